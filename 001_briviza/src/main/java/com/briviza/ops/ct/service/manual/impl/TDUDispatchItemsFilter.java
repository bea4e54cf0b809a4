/*
 * A dispatch filter that keeps every item, returning the given collection unchanged.
 */
package com.briviza.ops.ct.service.manual.impl;

import java.util.Collection;

/**
 * Special filter for 'dispatch' relation.
 */
public class TDUDispatchItemsFilter implements IDispatchItemsFilter {

  @Override
  public Collection filterDispatchItems(Collection col) {
    return col;
  }

}
