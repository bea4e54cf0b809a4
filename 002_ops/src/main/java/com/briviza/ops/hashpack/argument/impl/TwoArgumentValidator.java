package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.Resources;

/**
 * Argument checker that checks that exactly two arguments have been entered.
 */
class TwoArgumentValidator implements IArgumentValidator {
  
  /**
   * Constructor.
   */
  public TwoArgumentValidator() {    
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void check(String [] values) {
    // Exactly two values are required; fewer or more are rejected.
    if (values.length != 2) {
      String message = Resources.getErrorResource().getString("hashpack-err-013");                
      throw new IllegalArgumentException(message);                              
    }
  }
}
