package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.Resources;

/**
 * Argument checker that checks that no argument has been entered.
 */
class NoArgumentValidator implements IArgumentValidator {
  
  /**
   * Constructor.
   */
  public NoArgumentValidator() {    
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void check(String [] values) {
    // Used for flags: any value at all, even one empty string, is rejected.
    if (values.length != 0) {
      String message = Resources.getErrorResource().getString("hashpack-err-003");                
      throw new IllegalArgumentException(message);                              
    }
  }
}
