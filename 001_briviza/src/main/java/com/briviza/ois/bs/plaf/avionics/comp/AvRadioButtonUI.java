/*
 * Draws radio buttons in the avionics theme on top of Metal's radio button UI. One shared instance
 * serves every radio button, because createUI and getInstance both return it. paint stores the
 * button being drawn in jradioButton, and paintFocus sizes its border against that button. The
 * indicator is a 13 by 13 icon drawn in theme colors and created lazily by getRadioButtonIcon;
 * paintFocus also reads that icon's width. Installing adds default focus keys and the avionics
 * focus manager, and uninstalling the listeners removes the focus manager again.
 */
package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.AvTheme;
import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalRadioButtonUI;

/**
 * <p>
 * Title: AvionicsLookAndFeel avionics theme.
 * </p>
 * <p>
 * Description: This class is used in order to change JRadioButton look and feel to fit
 * avionics look and feel.
 * </p>
 * 
 */
public class AvRadioButtonUI extends MetalRadioButtonUI{

    /**
     * Created on the first call to getRadioButtonIcon; paintFocus reads its width, so that call
     * has to happen before a focus border is painted.
     */
    private static Icon radioButtonIcon = null;
    /**
     * The button the shared instance is painting right now; every paint call overwrites it first,
     * and paintFocus reads it, so it only means something while painting.
     */
    private JRadioButton jradioButton = null;

    /**
     * Built during class initialization; the constructor's class check reads avRadioButtonUIClass,
     * which still holds its default null here and is then loaded by name.
     */
    private static AvRadioButtonUI avRadioButtonUI = new AvRadioButtonUI();


    
    public AvRadioButtonUI() {
        AvUtilities.testClassRedefinition(getClass(), (this.avRadioButtonUIClass == null) ? (this.avRadioButtonUIClass = AvRadioButtonUI.loadClass("com.briviza.ois.bs.plaf.avionics.comp.AvRadioButtonUI")) : this.avRadioButtonUIClass);
    }


    
    /**
     * Returns the shared instance, so per-button state such as jradioButton is replaced on each
     * paint rather than kept per component.
     */
    public static ComponentUI createUI(JComponent c) {
        return avRadioButtonUI;
    }



    public static AvRadioButtonUI getInstance() {
        return avRadioButtonUI;
    }



    public void installUI(JComponent c) {
        super.installUI(c);
        AvUtilities.installDefaultFocusKeys(c);
    }



    /**
     * Call super method of this class in order to add component registration
     * listeners
     */
    protected void installListeners(AbstractButton b) {
        super.installListeners(b);
        AvFocusManager.install(b);
    }



    /**
     * Call super method of this class in order to uninstall the UI
     */
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
    }



    /**
     * Call super method of this class in order to remove listener called
     * methods
     */
    protected void uninstallListeners(AbstractButton b) {
        super.uninstallListeners(b);
        AvFocusManager.uninstall(b);
    }



    protected void paintFocus(Graphics sg, Rectangle textRect, Dimension size) {
        int ARROW_WIDTH = 4;
        // With the 13 pixel icon, i is 2*4+13 = 21, so the border starts 21 pixels left of the
        // text and takes in the icon and its gap.
        int i = 2 * ARROW_WIDTH + radioButtonIcon.getIconWidth();
        int x = textRect.x - i;
        int y = 0;
        // The border is never smaller than the button: a 40 wide text on a 100 wide button gives
        // max(40+21+3, 100) = 100.
        int w = Math.max(textRect.width + i + 3, jradioButton.getWidth());
        int h = Math.max(textRect.height + ARROW_WIDTH + 1, jradioButton.getHeight());

        // An all-zero rectangle is what paint passes for a button without text; it makes the
        // border frame the whole button from its origin.
        if (textRect.height == 0 && textRect.width == 0) {
            x = 0;
            y = 0;
            w = jradioButton.getWidth();
            h = jradioButton.getHeight();
        }

        // The installed focus color has to be a ColorUIResource for this cast to succeed.
        AvBorders.drawSimpleBorder(sg, x, y, w, h,(ColorUIResource) getFocusColor());
    }



    public void paint(Graphics g, JComponent c) {
        // Stored before super.paint so that any paintFocus call made during it measures this
        // button.
        jradioButton = (JRadioButton) c;
        super.paint(g, c);

        AbstractButton b = (AbstractButton) c;
        String text = ((JRadioButton) c).getText();
        Dimension size = c.getSize();

        // For null or empty text the focus border is drawn here with an empty rectangle, so it
        // outlines the whole button.
        if (text == null || text.equals("")) {
            if (b.hasFocus() && b.isFocusPainted()) {
                paintFocus(g, new Rectangle(), size);
            }

        }

    }



    public static Icon getRadioButtonIcon() {
        if (radioButtonIcon == null) {
            radioButtonIcon = new AvRadioButtonIcon();
          }
          return radioButtonIcon;
      }

    private static class AvRadioButtonIcon implements Icon, UIResource, Serializable {
    	private Color background = null; 
    	private Color dot = null;
    	private Color border = null;
    	  public void paintIcon(Component c, Graphics g, int x, int y) {
    	    JRadioButton b = (JRadioButton) c;
    	    ButtonModel model = b.getModel();
    	    boolean selected = model.isSelected();
    	    
    	    // Paint Button background
    	   
    	    AvTheme theme = AvionicsLookAndFeel.getCurrentTheme();
    		ColorUIResource iconEnabledBackgroundColor = theme.getIconEnabledBackgroundColor();
    		ColorUIResource iconEnabledBorderColor = theme.getIconEnabledBorderColor();
    		ColorUIResource iconEnabledPointColor = theme.getIconEnabledPointColor();
      		ColorUIResource iconDisabledBackgroundColor = theme.getIconDisabledBackgroundColor();
    		ColorUIResource iconDisabledBorderColor = theme.getIconDisabledBorderColor();
    		ColorUIResource iconDisabledPointColor = theme.getIconDisabledPointColor();
    		ColorUIResource pressedBackgroundColor = theme.getPressedBackgroundColor();
    	   
    		 // The colors start from the enabled set on every call; a disabled model replaces all
    		 // three, while pressed and armed replaces only the background.
    		 background = iconEnabledBackgroundColor;
    		 dot = iconEnabledPointColor;
    		 border = iconEnabledBorderColor;

    	    if (!model.isEnabled()) {
    	      background = iconDisabledBackgroundColor;
    	      dot = iconDisabledPointColor;
    	      border = iconDisabledBorderColor;
    	    } else if (model.isPressed() && model.isArmed()) {
    	      background = pressedBackgroundColor;
    	    }
    	    // Shifting to the icon origin makes the fixed coordinates below relative to it; the
    	    // opposite translate at the end puts the Graphics back.
    	    g.translate(x,y);
    	    g.setColor(background);
    	    g.fillArc(0,0,12,12,0,360);

    	    // Paint radiobutton edges
    	   
    
    	    g.setColor(border);
    
    	    // Twelve segments trace the ring of the 12 pixel circle over the filled disc, covering
    	    // pixels 0 to 11 on each axis.
    	    g.drawLine(4,  0,  7,  0);
    	    g.drawLine(8,  1,  9,  1);
    	    g.drawLine(10, 2, 10,  3);
    	    g.drawLine(11, 4, 11,  7);
    	    g.drawLine(10, 8, 10,  9);
    	    g.drawLine(9, 10,  8, 10);
    	    g.drawLine(7, 11,  4, 11);
    	    g.drawLine(3, 10,  2, 10);
    	    g.drawLine(1,  9,  1,  8);
    	    g.drawLine(0,  7,  0,  4);
    	    g.drawLine(1,  3,  1,  2);
    	    g.drawLine(2,  1,  3,  1);
    
       	    // Paint point
    	    if (selected) {
    	      g.setColor(dot);
    	      // A 4 by 4 square at 4 to 7, plus edge lines on rows and columns 3 and 8, makes a
    	      // rounded dot in the middle of the ring.
    	      g.fillRect(4,4,4,4);
    	      g.drawLine(4,3,7,3);
    	      g.drawLine(8,4,8,7);
    	      g.drawLine(7,8,4,8);
    	      g.drawLine(3,7,3,4);
    	    }
    	    g.translate(-x,-y);
    	  }

    	  /**
    	   * Reports 13 even though the drawing only reaches pixel 11, which leaves a free edge.
    	   */
    	  public int getIconWidth() {
    	    return 13;
    	  }

    	  public int getIconHeight() {
    	    return 13;
    	  }
    	}
    
    static Class avRadioButtonUIClass;


    /**
     * Looks the class up by name and rethrows ClassNotFoundException as NoClassDefFoundError, with
     * the original exception as the cause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
         }
        catch (final ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
