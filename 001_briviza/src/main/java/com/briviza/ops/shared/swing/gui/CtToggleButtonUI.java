package com.briviza.ops.shared.swing.gui;

import com.briviza.ois.bs.plaf.avionics.comp.AvToggleButtonUI;

import java.awt.Color;

import javax.swing.AbstractButton;

/**
 * Toggle button UI with settable selection and disabled text colors.
 */
public class CtToggleButtonUI extends AvToggleButtonUI {

    public CtToggleButtonUI() {
        super();
    } // end of Constructor CtToggleButtonUI


    public void installDefaults(AbstractButton b)
      {
        super.installDefaults(b);
        // Set after super.installDefaults() so it replaces the theme's value. Every install resets
        // it to mid grey, which also replaces a color given to setDisabledTextColor earlier.
        disabledTextColor = new Color(128,128,128);
      } // end of installDefaults

    public void setSelectColor(Color color) {
        selectColor = color;
    } // end of setSelectColor

    public void setDisabledTextColor(Color color) {
        disabledTextColor = color;
    } // end of setDisabledTextColor


} // end of class CtToggleButtonUI
