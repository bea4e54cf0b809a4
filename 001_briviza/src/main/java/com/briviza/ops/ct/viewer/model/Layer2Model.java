/*
 * Declares its own toggle model type; selection state comes unchanged from
 * JToggleButton.ToggleButtonModel.
 */
package com.briviza.ops.ct.viewer.model;

import javax.swing.JToggleButton;

public class Layer2Model extends JToggleButton.ToggleButtonModel {

}
