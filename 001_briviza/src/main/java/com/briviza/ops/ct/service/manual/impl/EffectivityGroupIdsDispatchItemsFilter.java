/*
 * Prunes dispatch items in place by effectivity group. For each item it removes the conditions
 * whose group id is not in the set. If no condition is left, the whole item is removed. Otherwise
 * the item's assessments whose group is not in the set are removed as well. The same collection
 * that was passed in is returned, now modified.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;

import java.util.Collection;
import java.util.Iterator;

public class EffectivityGroupIdsDispatchItemsFilter extends AbstractEffectivityGroupIdsFilter implements
    IDispatchItemsFilter {

  /**
   * @param effectivityGroupIds
   */
  public EffectivityGroupIdsDispatchItemsFilter(final Collection effectivityGroupIds) {

    super(effectivityGroupIds);
  }

  @Override
  public Collection filterDispatchItems(final Collection dispatchItems) {
    IDispatchItem dispatchItem = null;

    Iterator iterator = dispatchItems.iterator();
    while (iterator.hasNext()) {
      dispatchItem = (IDispatchItem) iterator.next();

      // filterDispatchItem also modifies the item's own condition and assessment collections, even
      // for items it then drops.
      if (this.filterDispatchItem(dispatchItem) == null) {
        iterator.remove();
      }
    }

    return dispatchItems;
  }

  /**
   * @param dispatchAssessment
   * @return the input element or null if it is to be filtered
   */
  private IDispatchAssessment filterDispatchAssessment(final IDispatchAssessment dispatchAssessment) {
    IDispatchAssessment result = null;

    // Assessments are checked through getEffectivityGroup, while conditions use
    // getEffectivityGroupID. Both must be members of the same id set.
    if (this.getEffectivityGroupIds().contains(dispatchAssessment.getEffectivityGroup())) {
      result = dispatchAssessment;
    }

    return result;
  }

  /**
   * @param dispatchCondition
   * @return the input element or null if it is to be filtered
   */
  private IDispatchCondition filterDispatchCondition(final IDispatchCondition dispatchCondition) {

    IDispatchCondition result = null;

    if (this.getEffectivityGroupIds().contains(dispatchCondition.getEffectivityGroupID())) {
      result = dispatchCondition;
    }

    return result;
  }

  private IDispatchItem filterDispatchItem(final IDispatchItem dispatchItem) {
    IDispatchAssessment dispatchAssessment = null;
    IDispatchCondition dispatchCondition = null;
    Iterator iterator = null;
    Iterator subIterator = null;

    IDispatchItem result = null;

    Collection dispatchConditions = dispatchItem.getDispatchConditions();
    iterator = dispatchConditions.iterator();
    while (iterator.hasNext()) {
      dispatchCondition = (IDispatchCondition) iterator.next();

      if (this.filterDispatchCondition(dispatchCondition) == null) {
        iterator.remove();
      }
    }

    // an item without any remaining condition is filtered as a whole
    if (dispatchConditions.isEmpty()) {
      return result;
    }
    // Assessments are pruned only for surviving items. For example, with the id set {B}, an item
    // with conditions in groups A and B keeps only its B condition, and its assessments outside B
    // are removed. With the set {C}, the item is dropped and its assessments are left untouched.
    result = dispatchItem;

    subIterator = dispatchItem.getDispatchAssessments().iterator();
    while (subIterator.hasNext()) {
      dispatchAssessment = (IDispatchAssessment) subIterator.next();

      // An item stays even if every one of its assessments is removed, as long as one condition
      // remains.
      if (this.filterDispatchAssessment(dispatchAssessment) == null) {
        subIterator.remove();
      }
    }

    return result;
  }
}
