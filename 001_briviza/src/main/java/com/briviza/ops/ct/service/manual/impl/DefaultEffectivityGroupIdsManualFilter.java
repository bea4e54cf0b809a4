/*
 * Item filter for the mode where filtered topics are removed: an item is kept whole if at least
 * one of its topics matches, and yields null otherwise so the parent removes it. The topics inside
 * a kept item are not pruned.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.ITopic;

import java.util.Collection;
import java.util.Iterator;

public class DefaultEffectivityGroupIdsManualFilter extends AbstractEffectivityGroupIdsManualFilter {

  /**
   * @param effectivityGroupIds
   */
  public DefaultEffectivityGroupIdsManualFilter(final Collection effectivityGroupIds) {

    super(effectivityGroupIds);
  }

  @Override
  public IItem filterItem(final IItem item) {
    IItem result = null;
    int i = 0;

    Collection topics = item.getTopics();
    int topicsSize = topics.size();
    Iterator iterator = topics.iterator();
    while (iterator.hasNext()) {
      Object object = iterator.next();

      if (object instanceof ITopic) {
        ITopic topic = (ITopic) object;

        // i counts only ITopic entries that fail to match.
        if (!this.isTopicMatching(topic)) {
          i++;
        }
      }
    }

    // For example, with 3 topics of which 3 do not match, the item is dropped, but with 2 not
    // matching it is kept. An empty item gives 0 == 0 and is dropped too.
    if (topicsSize != i) {
      result = item;
    }

    return result;
  }
}
