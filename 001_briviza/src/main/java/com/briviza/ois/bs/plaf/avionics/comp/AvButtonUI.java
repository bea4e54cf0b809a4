package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.AvTheme;
import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * AvionicsButtonUI implementation. The focus is shown by the button border (see getButtonBorder).
 */
public class AvButtonUI extends MetalButtonUI {

    /** a static instance of the AvButtonUI. */
    private static AvButtonUI avButtonUI = new AvButtonUI();

    /** border shared by buttons and toggle buttons. */
    private static Border buttonBorder = null;

    // default constructor
    public AvButtonUI() {
        super();
        AvUtilities.testClassRedefinition(getClass(), AvButtonUI.class);
    }

    /**
     * return the unique static instance of AvButtonUI.
     */
    public static ComponentUI createUI(final JComponent c) {
        return avButtonUI;
    }

    /**
     * the UI instance getter.
     */
    public static AvButtonUI getInstance() {
        return avButtonUI;
    }

    /**
     * Returns the border of buttons and toggle buttons.
     */
    public static Border getButtonBorder() {
        if (buttonBorder == null) {
            buttonBorder = new ButtonBorder();
        }
        return buttonBorder;
    }

    public void installUI(final JComponent c) {
        super.installUI(c);
        AvUtilities.installDefaultFocusKeys(c);
    }

    protected void installListeners(final AbstractButton b) {
        super.installListeners(b);
        AvFocusManager.install(b);
    }

    protected void uninstallListeners(final AbstractButton b) {
        super.uninstallListeners(b);
        AvFocusManager.uninstall(b);
    }

    /**
     * The focus is painted by the border.
     */
    protected void paintFocus(final Graphics g, final AbstractButton b, final Rectangle viewRect,
            final Rectangle textRect, final Rectangle iconRect) {
        // do nothing
    }

    /**
     * Border of buttons and toggle buttons, in the colours of the current theme: focus colour
     * when focused, the selected colours when pressed or selected, the disabled colour when
     * disabled. The insets add the button margin.
     */
    private static class ButtonBorder extends AbstractBorder implements UIResource {
        private static final int EXTRA_SPACE = 3;

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            AbstractButton b = (AbstractButton) c;
            ButtonModel model = b.getModel();
            AvTheme theme = AvionicsLookAndFeel.getCurrentTheme();
            Color topLeft;
            Color bottomRight;
            if (!model.isEnabled()) {
                topLeft = theme.getBorderColorDisabled();
                bottomRight = topLeft;
            } else if (b.hasFocus() && b.isFocusPainted()) {
                topLeft = theme.getFocusColor();
                bottomRight = topLeft;
            } else if ((model.isPressed() && model.isArmed()) || model.isSelected()) {
                topLeft = theme.getBorderColorSelected1();
                bottomRight = theme.getBorderColorSelected2();
            } else {
                topLeft = theme.getBorderColorEnabled1();
                bottomRight = theme.getBorderColorEnabled2();
            }
            AvBorders.drawBorder(g, x, y, w, h, topLeft, bottomRight);
        }

        public Insets getBorderInsets(Component c, Insets insets) {
            Insets margin = ((AbstractButton) c).getMargin();
            if (margin == null) {
                margin = new Insets(0, 0, 0, 0);
            }
            insets.set(margin.top + EXTRA_SPACE, margin.left + EXTRA_SPACE,
                    margin.bottom + EXTRA_SPACE, margin.right + EXTRA_SPACE);
            return insets;
        }
    }
}
