package com.briviza.ops.ct.viewer.model;

import javax.swing.DefaultComboBoxModel;

/**
 * This class extends the ComboBoxModel to manage what if combo box. It hides the first stored item from combo box list.
 *  
 */
public class WhatIfModel extends DefaultComboBoxModel {
  
  /**
   * This method returns the object stored after the specified index in the model. If the index is the one right after the last visible index, it returns null.
   * @param index The visible index position.
   * @return Object
   */
  @Override
  public Object getElementAt(int index) {
    Object object = null;
    // Visible index i maps to stored index i+1, and the index equal to the visible size yields
    // null. Stored [H, A, B]: 0→A, 1→B, 2→null.
    if (index == super.getSize() - 1) {
      object = null;
    }
    else {
      object = super.getElementAt(index+1);
    }
    return object;
  }

  /**
   * This method returns length of data visible in model.
   * @return int
   */
  @Override
  public int getSize() {
    // An empty model reports 0, never -1.
    if(super.getSize() == 0){
      return super.getSize();
    }else{
      return super.getSize()-1;
    }
  }

}
