/*
 * Keeps an item only when at least one of its ITopic contents passes isTopicMatching. It counts
 * the failing topics and compares that count with the size of the whole topic collection.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.ITopic;

import java.util.Collection;
import java.util.Iterator;

public class PartialEffectivityGroupIdsManualFilter extends AbstractEffectivityGroupIdsManualFilter {

   /**
    * Creates partial effectivity group id manual filter.
    *
    * @param effectivityGroupIds effectivity group ids.
    */
   public PartialEffectivityGroupIdsManualFilter(Collection effectivityGroupIds) {
      super(effectivityGroupIds);
   }

   protected IItem filterItem(IItem item) {
      IItem result = null;
      int filteredTopics = 0;
      final Collection topics = item.getTopics();
      final int topicsCount = topics.size();
      for (Iterator it = topics.iterator(); it.hasNext();) {
         Object content = it.next();

         if (content instanceof ITopic) {
            ITopic topic = (ITopic) content;
            if (! isTopicMatching(topic)) {
               filteredTopics++;
            }
         }
      }

      // Non-ITopic contents raise topicsCount but never filteredTopics, so they keep the item. For
      // example, 3 topics with 2 failing gives 3 != 2 and the item is returned, while an empty
      // collection gives 0 == 0 and null.
      if (topicsCount != filteredTopics) {
         result = item;
      }

      return result;
   }

}
