package com.briviza.ops.ct.service.manual;

import com.briviza.ops.ct.common.listener.IProgressEmitter;
import com.briviza.ops.ct.dao.dispatch.IDispatchItemsDao;
import com.briviza.ops.ct.dao.ecam.IEcamDao;
import com.briviza.ops.ct.dao.effectivity.ICrtDao;
import com.briviza.ops.ct.dao.effectivity.IEffectivityGroupsDao;
import com.briviza.ops.ct.dao.highlights.IHighlightsDao;
import com.briviza.ops.ct.dao.manual.IGdusDao;
import com.briviza.ops.ct.dao.manual.IManualDao;
import com.briviza.ops.ct.dao.serviceBulletin.IInstalledServiceBulletinListDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinEffectivitiesDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinFormulasDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinListDao;
import com.briviza.ops.ct.dao.serviceBulletin.IServiceBulletinManagementListDao;
import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.service.IElementSearcher;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * This interface represents a Service for one unique manual containing a Manual object.
 */
public interface IManualService extends IManualDao, IDispatchItemsDao, IElementSearcher, IEffectivityGroupsDao,
    ICrtDao, IEcamDao, IGdusDao, IProgressEmitter, IServiceBulletinFormulasDao, IServiceBulletinEffectivitiesDao,
    IInstalledServiceBulletinListDao, IServiceBulletinListDao, IServiceBulletinManagementListDao, IHighlightsDao {

  /**
   * Because this interface extends all these DAO interfaces, any implementation, wrappers
   * included, has to provide every one of their methods for its manual.
   */
  IItem getParentItem(String topicKey);

  /**
   * Search the items with this ecamCode in the contents.
   * 
   * @param ecamCodeRegEx the regex to find in the content.
   * @return the Map<ITopic, SearchedTopicData> containing the list of topics.
   */
  Map<ITopic, SearchedTopicData> ecamSearch(String ecamCodeRegEx);

  /**
   * Search the items with this duTypeRegEx in the contents of the service manual.
   * 
   * @param duTypeRegEx the regex to find in the content.
   * @return the Map<ITopic, SearchedTopicData> containing the list of topics.
   */
  Map<ITopic, SearchedTopicData> duTypeSearch(String duTypeRegEx);

  /**
   * Like the documented searches, this takes a pattern and maps each matching topic to its search
   * data.
   */
  Map<ITopic, SearchedTopicData> functionalCodeSearch(String regEx);

  Map<ITopic, SearchedTopicData> duCodeSearch(String regEx);

  String getDispatchAssessmentKey(String faultCode);

  /**
   * The identifiers of these groups are what the effectivity filters in this package keep or
   * reject.
   */
  IEffectivityGroup getEffectivityGroup(String effectivityGroupId);

  /**
   * 
   * @param folderItemId
   * @return the path of the Element
   */
  String getElementBasePath(String folderItemId);

  /**
   * @param elementKey
   * @return the path of the folder.
   */
  URL getElementUrl(String elementKey);

  /**
   * IManualServiceFactory builds a service from a location string of this kind.
   */
  String getLocation();

  /**
   * Search the items with this regEx in the indexes.
   * 
   * @param searchText the regex to find in the indexes.
   * @return the Map<ITopic, SearchedTopicData> containing the list of topics.
   */
  Map<ITopic, SearchedTopicData> indexSearch(String searchText);

  /**
   * Search the items with this regEx in the interfaces.
   * 
   * @param searchText the regex to find in the interfaces.
   * @return the Map<ITopic, SearchedTopicData> containing the list of topics.
   */
  Map<ITopic, SearchedTopicData> interfaceSearch(String searchText);

  /**
   * Search the items with this regEx in the lom.
   * 
   * @param searchText the regex to find in the lom.
   * @return the Map<ITopic, SearchedTopicData> containing the list of topics.
   */
  Map<ITopic, SearchedTopicData> lomSearch(String searchText);

  /**
   * Search the items with this regex in the content.
   * 
   * @param regEx the regex to find in the content.
   * @return the Map<ITopic, SearchedTopicData> containing the list of topics.
   */
  Map<ITopic, SearchedTopicData> wordSearch(String regEx);

  /**
   * Unlike the searches, this returns plain words rather than topics.
   */
  List<String> getApproximateWords(String wordRegEx);

  /**
   * Its method to retrieve, from External Libraries, references of Manuals, also with IFoct referencing this ReadableManual.
   * 
   * @return the readable manuals referenced thru IFoct
   */
  List<IReadableManual> getReadableManuals();

  List<IReadableManual> getElementReadableManuals(String elementID);

}
