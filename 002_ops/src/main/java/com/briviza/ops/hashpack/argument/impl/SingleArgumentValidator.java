package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.Resources;

/**
 * Argument checker that checks that only one argument has been entered.
 */
class SingleArgumentValidator implements IArgumentValidator {
  
  /**
   * Constructor.
   */
  public SingleArgumentValidator() {    
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void check(String [] values) {
    // Exactly one value is required; zero or two or more are rejected.
    if (values.length != 1) {
      String message = Resources.getErrorResource().getString("hashpack-err-004");                
      throw new IllegalArgumentException(message);                              
    }
  }
}
