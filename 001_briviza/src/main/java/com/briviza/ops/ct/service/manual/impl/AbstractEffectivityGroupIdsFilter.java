/*
 * Holds the collection of effectivity group identifiers that the manual and dispatch-item filters
 * check membership against with contains.
 */
package com.briviza.ops.ct.service.manual.impl;

import java.util.Collection;

public abstract class AbstractEffectivityGroupIdsFilter {

  private Collection effectivityGroupIds;

  /**
   * 
   * @param effectivityGroupIds
   */
  protected AbstractEffectivityGroupIdsFilter(final Collection effectivityGroupIds) {

    this.setEffectivityGroupIds(effectivityGroupIds);
  }

  /**
   * @return the effectivityGroupIds
   */
  public Collection getEffectivityGroupIds() {
    return this.effectivityGroupIds;
  }

  /**
   * @param effectivityGroupIds
   *          the effectivityGroupIds to set
   */
  public void setEffectivityGroupIds(final Collection effectivityGroupIds) {
    // Rejecting null here means subclasses can call contains without a null check, and the
    // constructor goes through this setter, so the rule also holds from construction on.
    if (effectivityGroupIds == null) {
      throw new NullPointerException();
    }
    this.effectivityGroupIds = effectivityGroupIds;
  }
}
