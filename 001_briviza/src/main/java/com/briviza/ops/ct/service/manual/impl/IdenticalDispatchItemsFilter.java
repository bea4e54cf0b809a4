/*
 * Pass-through dispatch items filter: returns the very collection it receives, including null.
 */
package com.briviza.ops.ct.service.manual.impl;

import java.util.Collection;

public class IdenticalDispatchItemsFilter implements IDispatchItemsFilter{

  public Collection filterDispatchItems(Collection dispatchItems) {
    return dispatchItems;
  }

}
