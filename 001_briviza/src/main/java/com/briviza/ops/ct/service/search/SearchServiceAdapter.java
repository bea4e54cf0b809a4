/*
 * Implements ISearchService with no behaviour. search always returns an empty map and
 * getApproximateWords an empty list, whatever the input.
 */
package com.briviza.ops.ct.service.search;

import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Search service adapter class with empty default implementation.
 */
public class SearchServiceAdapter implements ISearchService
{
   /** {@inheritDoc} */
   public Map<ITopic, SearchedTopicData> search(String query, boolean isRegEx)
   {
      // The empty map is immutable, so a caller that adds results to it gets an
      // UnsupportedOperationException.
      return Collections.emptyMap();
   }

   /** {@inheritDoc} */
   public List<String> getApproximateWords(String query)
   {
      // A new mutable list is returned on each call, so callers may add to it.
      return new ArrayList<String>();
   }
}
