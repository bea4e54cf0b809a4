package com.briviza.ops.ct.service.manual;

import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;

import java.util.List;
import java.util.Map;

/**
 * Interface to manage the filtering of manuals when there is a search requested.
 */
public interface ISearchedManualsFilter {

  /**
   * Get the list of the objects to show.
   * 
   * @param searchedManuals the search result
   * @param ctService the service containing the Manual
   * @return the list of the found topics.
   */
  List getSearchedManuals(Map<IManual, Map<ITopic, SearchedTopicData>> searchedManuals, ICtService ctService);

  /**
   * Get the list of the objects to show. The return a list of du filtered, and with a count of dus.
   * 
   * @param searchedManuals the search result
   * @param countDuCodes
   * @param ctService the service containing the Manual
   * @param foundCode the Code searched or null
   * @return the list of the found topics.
   */
  List getSearchedManualsWithDuCount(Map<IManual, Map<ITopic, SearchedTopicData>> searchedManuals,
      List<String> countDuCodes, ICtService ctService, String foundCode);

  int getNumberOfResultDU();
}
