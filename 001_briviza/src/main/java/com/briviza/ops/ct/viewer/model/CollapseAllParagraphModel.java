/*
 * Declares its own button model type, adding no state or behaviour to DefaultButtonModel.
 */
package com.briviza.ops.ct.viewer.model;

import javax.swing.DefaultButtonModel;

public class CollapseAllParagraphModel extends DefaultButtonModel {

}
