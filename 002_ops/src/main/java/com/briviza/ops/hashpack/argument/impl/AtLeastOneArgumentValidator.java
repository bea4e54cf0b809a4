package com.briviza.ops.hashpack.argument.impl;

import com.briviza.ops.hashpack.Resources;

/**
 * Argument checker that checks that at least one value has been entered.
 */
class AtLeastOneArgumentValidator implements IArgumentValidator {
  
  /**
   * Constructor.
   */
  public AtLeastOneArgumentValidator() {    
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void check(String [] values) {
    // Rejects an empty array; any number of values from one upward, including empty strings,
    // passes.
    if (values.length == 0) {
      String message = Resources.getErrorResource().getString("hashpack-err-012");                
      throw new IllegalArgumentException(message);                              
    }
  }
}
