package com.briviza.ois.bs.plaf.avionics.comp;

import javax.swing.plaf.metal.MetalComboBoxIcon;

/**
 * Arrow of the Avionics combo box button: the Metal triangle, drawn in the theme control text
 * colour (AvTheme.getControlInfo).
 */
public class AvComboBoxIcon extends MetalComboBoxIcon {
}
