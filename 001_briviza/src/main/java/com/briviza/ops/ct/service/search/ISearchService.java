package com.briviza.ops.ct.service.search;

import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;

import java.util.List;
import java.util.Map;

/** 
 * Generic interface for search functions.
 */
public interface ISearchService
{    /**
     * Peform a search using the passed query and return a map of topics found.
     *
     * @param query the query to be performed
     * 
     * @return the hits
     */
    Map<ITopic, SearchedTopicData> search(String query, boolean isRegEx);
    
    /**
     * Approximate  search query 
     * @param query the query to be performed
     * @return the hits
     */
    List<String> getApproximateWords(String query);
}
