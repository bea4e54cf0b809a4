/*
 * Paints scroll bars in the avionics theme on top of Metal's scroll bar UI and keeps them out of
 * focus traversal. installUI records the component's focusable flag and then forces it to false;
 * uninstallUI writes the recorded flag back, so the two work as a pair on the same component.
 * paintThumb draws a filled, edged and shaded thumb with three grip lines across its middle, and
 * it does so only when the bar is enabled.
 */
package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.AvTheme;
import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollBarUI;

/**
 * <p>
 * Title: AvionicsLookAndFeel avionics theme.
 * </p>
 * <p>
 * Description: This class is used in order to change JScrollBar look and feel
 * to fit avionics theme.
 * </p>
 * 
 */
public class AvScrollBarUI extends MetalScrollBarUI {

  /**
   * Saves isFocusable flag.
   */
  private boolean saveIsFocusable = true;



  public AvScrollBarUI() {
    AvUtilities.testClassRedefinition(getClass(), (this.avScrollBarUIClass == null) ? (this.avScrollBarUIClass = AvScrollBarUI.loadClass("com.briviza.ois.bs.plaf.avionics.comp.AvScrollBarUI")) : this.avScrollBarUIClass);
  }



  public static ComponentUI createUI(JComponent c) {
    // A new instance for each scroll bar keeps the saved focusable flag separate per component.
    return new AvScrollBarUI();
  }



  /**
   * The method call here is used with mix of this class and super class
   * informations.
   */
  public void installUI(JComponent c) {
    super.installUI(c);
    // Saved before the change so that uninstallUI can restore the component's own setting.
    this.saveIsFocusable = c.isFocusable();
    c.setFocusable(false);
  }



  /**
   * Call super class install in order to register listeners
   */
  protected void installListeners() {
    super.installListeners();
  }



  /**
   * Call super class uninstall and restore the saved focusable flag
   */
  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
    c.setFocusable(this.saveIsFocusable);
  }



  /**
   * Call super class uninstall in order to uninstall listeners
   */
  protected void uninstallListeners() {
    super.uninstallListeners();
  }



  public void paint(Graphics g, JComponent c) {
    super.paint(g, c);
  }



  protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
    AvTheme theme = AvionicsLookAndFeel.getCurrentTheme();
    ColorUIResource componentBackgroundColor = theme.getComponentBackgroundColor();
    ColorUIResource borderColorEnabled1 = theme.getBorderColorEnabled1();
    ColorUIResource borderColorEnabled2 = theme.getBorderColorEnabled2();
    ColorUIResource enabledTextColor = theme.getEnabledTextColor();
    int x = 0;
    int y = 0;
    final boolean enabled = c.isEnabled();
    // A disabled bar gets no thumb painted at all.
    if (enabled) {
      final boolean isLeftToRight = c.getComponentOrientation().isLeftToRight();
      // All coordinates below are relative to the thumb; the final translate by the negative thumb
      // position undoes this.
      g.translate(thumbBounds.x, thumbBounds.y);

      if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
        // A free-standing bar shifts right by 1 and narrows by 1. Otherwise the thumb widens by 1
        // and shifts 1 right for left-to-right or 1 left for right-to-left.
        int rW = -1;
        int lW = 1;
        if (!isFreeStanding) {
          rW = 1;
          if (!isLeftToRight) {
            lW = -1;
          }
        }
        g.translate(lW, 0);
        // thumbBounds is the caller's rectangle, so this width change is undone after drawing.
        thumbBounds.width += rW;

        // paint background
        g.setColor(componentBackgroundColor);
        g.fillRect(0, 0, thumbBounds.width - 2, thumbBounds.height - 1);

        // paint edges
        g.setColor(borderColorEnabled1);
        g.drawRect(0, 0, thumbBounds.width - 2, thumbBounds.height - 1);

        // paint shade
        g.setColor(borderColorEnabled2);
        g.drawLine(1, 1, thumbBounds.width - 3, 1); // top shadow
        g.drawLine(1, 1, 1, thumbBounds.height - 2); // left shadow

        // paint geometry
        g.setColor(enabledTextColor);
        // The grip lines sit at the middle and 3 pixels above and below it; a 30 pixel tall thumb
        // gets lines at y 15, 12 and 18.
        int iconSpace = thumbBounds.height / 2;
        g.drawLine(4, iconSpace, thumbBounds.width - 5, iconSpace);

        iconSpace = (thumbBounds.height / 2 - 3);
        g.drawLine(4, iconSpace, thumbBounds.width - 5, iconSpace);

        iconSpace = (thumbBounds.height / 2 + 3);
        g.drawLine(4, iconSpace, thumbBounds.width - 5, iconSpace);
        g.translate(-lW, 0);
        thumbBounds.width -= rW;
      }
      else {// !VERTICAL
        // A bar that isn't free standing gets a thumb 2 pixels taller, reverted after drawing, and
        // everything is drawn one pixel lower.
        if (!isFreeStanding) {
          thumbBounds.height += 2;
        }
        g.translate(0, 1);

        // paint background
        g.setColor(componentBackgroundColor);
        g.fillRect(0, 0, thumbBounds.width - 1, thumbBounds.height - 2);

        // paint edges
        g.setColor(borderColorEnabled1);
        g.drawRect(0, 0, thumbBounds.width - 1, thumbBounds.height - 2);

        // paint shade
        g.setColor(borderColorEnabled2);
        g.drawLine(1, 1, thumbBounds.width - 3, 1); // top shadow
        g.drawLine(1, 1, 1, thumbBounds.height - 3); // left shadow

        // paint geometry
        g.setColor(enabledTextColor);
        // The grip lines are vertical here, at the centre and 3 pixels either side, running from y
        // 4 to the height minus 6.
        int iconSpace = thumbBounds.width / 2;
        g.drawLine(iconSpace, 4, iconSpace, thumbBounds.height - 6);

        iconSpace = (thumbBounds.width / 2 - 3);
        g.drawLine(iconSpace, 4, iconSpace, thumbBounds.height - 6);

        iconSpace = (thumbBounds.width / 2 + 3);
        g.drawLine(iconSpace, 4, iconSpace, thumbBounds.height - 6);
        if (!isFreeStanding) {
          thumbBounds.height -= 2;
        }
        g.translate(0, -1);
      }
      g.translate(-thumbBounds.x, -thumbBounds.y);
    }
  }



  static Class avScrollBarUIClass;


  /**
   * Looks the class up by name and rethrows ClassNotFoundException as NoClassDefFoundError,
   * keeping the original as its cause.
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
