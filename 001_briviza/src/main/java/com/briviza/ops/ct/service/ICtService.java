package com.briviza.ops.ct.service;

import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.service.manual.IManualService;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.highlights.Highlight;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IGdu;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.SearchedTopicData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This is a CT Facade for the Store.
 */
public interface ICtService extends IElementSearcher {

    /**
     * Get a Gdu from a invariant id (un-indexed gdu reference id)
     * 
     * @param invariant
     *            the invariant id
     * @return the Gdu
     */
    IGdu getGduFromInvariantId(String invariant);

    /**
     * Get the Highlight associated to the provided reference id.
     * 
     * @param referenceId
     *            the String referenceId to use for search
     * @return the <code>Highlight</code>
     */
    Highlight getHighlightFromId(String referenceId);

    /**
     * Get the TDU referenced by the given key (referenced key)
     * 
     * @param referencedKey
     *            the referenced key
     * @return the TDU
     */
    String getTDUFromReferencedKey(String referencedKey);

    /**
     * Free the sources of the manual provider.
     */
    void close();

    /**
     * Performs an ecam search on a given list of manual and for the given criteria.
     * 
     * @param searchId
     *            : The ecam id to search
     * @param searchCriteria
     *            a wrapper containing the specific parameters to apply for the search
     * @return the Map containing the topics corresponding to the search id
     */
    Map<IManual, Map<ITopic, SearchedTopicData>> ecamSearch(String searchId, Collection searchCriteria);

    /**
     * Performs a du type search (PDU or TDU) on a given list of manual and for the given criteria.
     * 
     * @param searchString
     *            the du's type name like "FCOM PDU"
     * @param searchCriteria
     *            a wrapper containing the specific parameters to apply for the search
     * @return the Map containing the topics corresponding to the search
     */
    Map<IManual, Map<ITopic, SearchedTopicData>> duTypeSearch(String searchString, Collection searchCriteria);

    /**
     * Performs a functional code search on search criteria.
     * 
     * @param searchString
     *            the string used for search
     * @param searchCriteria
     *            a wrapper containing the specific parameters to apply for the search
     * @return the Map containing the topics corresponding to the search
     */
    Map<IManual, Map<ITopic, SearchedTopicData>> functionalCodeSearch(String searchString, Collection searchCriteria);

    /**
     * Performs a du code search (index value for sorting used as document code) on a given list of manual and for the
     * given criteria.
     * 
     * @param searchString
     *            the du code
     * @param searchCriteria
     *            a wrapper containing the specific parameters to apply for the search
     * @return the Map containing the topics corresponding to the search
     */
    Map<IManual, Map<ITopic, SearchedTopicData>> duCodeSearch(String searchString, Collection searchCriteria);

    /**
     * Get the default capability acces mode as defined into
     * {@link com.briviza.ops.store.api.capabilities.impl.AccessMode}
     * 
     * @return the defaultAccessMode
     */
    byte getDefaultAccessMode();

    /**
     * Get the search default capability acces mode as defined into
     * {@link com.briviza.ops.store.api.capabilities.impl.AccessMode}
     * 
     * @return the defaultSearchAccessMode
     */
    byte getDefaultSearchAccessMode();

    /**
     * get Map of Assessment Keys and associated ITopics
     * 
     * @param faultCode
     *            fault code of the assessments wanted
     * @return Map containing ITopic associated to AssessmentKey
     */
    Map getDispatchAssessmentKey(String faultCode);

    /***
     * get IDispatchCondition related to given id
     * 
     * @param id
     *            Id of the IDispatchCondition
     * @return IDispatchCondition
     **/
    IDispatchCondition getDispatchCondition(String id);

    /***
     * get IDispatchCondition related to given id
     * 
     * @param conditionKey
     *            Id of the IDispatchCondition
     * @param itemKey
     *            end of the invariant key of the dispatch item holding the condition
     * @return IDispatchCondition
     **/
    IDispatchCondition getDispatchCondition(String conditionKey, String itemKey);

    /**
     * get IDispatchItem related to given Condition
     * 
     * @param condition
     *            IDispatchCondition container's condition
     * @return IDispatchItem
     **/
    IDispatchItem getDispatchItem(IDispatchCondition condition);

    /**
     * get IDispatchItem related to given id
     * 
     * @param id
     *            String
     * @return IDispatchItem
     **/
    IDispatchItem getDispatchItem(String id);

    /**
     * get IDispatchItem related to given id
     * 
     * @param id
     *            UID topic id
     * @return IDispatchItem
     **/
    IDispatchItem getDispatchItemFromTopic(String id);

    /**
     * @param item
     *            : the list of topic which correspond begin this DU
     * @return datas for the DU
     * */
    ITopic getDuRef(IItem item);

    /**
     * get the dispatchElement related to the the manual file name given in param with the associated start page
     * 
     * @param key
     *            should match manual file name
     * @return List of ECAM message
     **/
    List getEcamMessagesFormated(String key);

    /**
     * Get the real path for the da, source, media access.
     * 
     * @param key
     *            the pathref key like <code>/media/folder/../ressources/image.png</code> <code>/da/bookmark.da</code>
     * @return a string path on null if not found
     */
    String getElementBasePath(String key);

    /**
     * get the dispatchElement related to the the manual file name given in param
     * 
     * @param key
     *            should match manual file name
     * @return List of IReadableManual
     **/
    List<IReadableManual> getReadableManuals(String key);

    /**
     * Get the URL for the da, source, media access.
     * 
     * @param key
     *            the pathref key like <code>/media/folder/../ressources/image.png</code> <code>/da/bookmark.da</code>
     * @return a java URL for the key
     */
    URL getElementBasePathURL(String key) throws MalformedURLException;

    /**
     * Get the URL for the page access from the key.
     * 
     * @param key
     *            the pathref key like <code>/media/folder/../docDesc_0990_A_1_en-US_xxx.xsl</code>
     * @return a java URL for the key
     */
    URL getElementUrl(String key);

    /**
     * Get a media's access.
     * 
     * @param referenceId
     *            key like <code>/media/folder/../ressources/image.png<code>
     * @return the media access for the key
     */
    String getImgFromMedia(String referenceId);

    /**
     * Get the manuals from the library.
     * 
     * @return the manuals collection
     */
    Collection getLibraryElements();

    /**
     * get the IManual related to the dispatch element
     * 
     * @param element
     *            the dispatch element
     * @return IManual
     **/
    IManual getManual(IDispatchItem element);

    /**
     * Get the manuals as defined into the library.
     * 
     * @return the manuals collection
     */
    Collection getManuals();

    /**
     * @param source
     *            : the manual from which we want the service
     * @return the verticalSearch service
     * */
    IManualService getManualService(IElement source);

    /**
     * @param manualUid
     *            : the uid of the manual from which we want the service
     * @return the verticalSearch service
     * */
    IManualService getManualService(String manualUid);

    /**
     * Get the manuals as defined into the library.
     * 
     * @return the manuals collection
     */
    Collection getSearchableManuals();

    /**
     * Get the manuals for the search with filtering for airlines alias.
     * 
     * @param airLine
     *            the airlines alias
     * @return the manuals collection
     */
    Collection getSearchableManuals(String airLine);

    /**
     * Get the manuals for the search without DU types 'linear' as defined into the manifest and without groupref as
     * set into the home groupref.
     * 
     * @return the manuals collection
     */
    Collection getSearchableManualsWithNoLinearDU();

    /**
     * Get the manuals for the search without DU types 'linear' as defined into the manifest and without groupref as
     * set into the home groupref.
     * 
     * @param airlineCode
     *            the airline code to use for the search
     * @return the manuals collection
     */
    Collection getSearchableManualsWithNoLinearDU(String airlineCode);

    /**
     * Get the manuals filtered by matching context mapped in aircraft context into the manuals manifest.
     * 
     * @param manuals
     *            the manuals to use
     * @return the matching manuals list
     */
    Collection getSearchableManualsWithNoLinearMatchingContext(Map<IManual, Map<ITopic, SearchedTopicData>> manuals);

    /**
     * Get the Topic of the item that applies to the aircraft of the provided MSN.
     * 
     * @param item
     *            the item which references the topic
     * @param msn
     *            the MSN of the aircraft the topic must apply to
     * @return Topic the topic
     */
    ITopic getTopic(IItem item, String msn);

    /**
     * Performs an index search on a given list of manual and for the given criteria.
     * 
     * @param searchString
     *            the search string
     * @param searchCriteria
     *            a wrapper containing the specific parameters to apply for the search, see
     *            {@link com.briviza.ops.store.api.search.ISearchInfo#getProperty(Object)}
     * @return the Map containing the topics corresponding to the search
     */
    Map<IManual, Map<ITopic, SearchedTopicData>> indexSearch(String searchString, Collection searchCriteria);

    /**
     * Performs an interface search.
     * 
     * @param interfaceCode
     *            the interface code
     * @param manuals
     *            the manuals on which the search is based
     * @return the Map containing the topics corresponding to the search
     */
    Map<IManual, Map<ITopic, SearchedTopicData>> interfaceSearch(String interfaceCode, Collection manuals);

    /**
     * Return true if the CT feature is activated else false.
     * 
     * @param featureCode
     *            the code of the feature to test
     * @return true or false
     */
    boolean isFeatureActivated(String featureCode);

    /**
     * Check if the TDU target needs to display a Headband.
     * 
     * @param referencedKey
     *            the referenced key
     * @param topic
     *            the topic used to determine the source document and get the manual.
     * @param item
     *            the search result
     * @return true if we must display the headband
     */
    boolean isTDUHeadbandNeeded(String referencedKey, ITopic topic, IItem item);

    /**
     * Performs a logical operator mode search.
     * 
     * @param searchString
     *            the search string
     * @param searchCriteria
     *            a wrapper containing the specific parameters to apply for the search
     * @return the Map containing the topics corresponding to the search
     */
    Map<IManual, Map<ITopic, SearchedTopicData>> lomSearch(String searchString, Collection searchCriteria);

    /**
     * Performs a word search on a given list of manual and for the given criteria.
     * 
     * @param searchString
     *            the search string
     * @param searchCriteria
     *            a wrapper containing the specific parameters to apply for the search
     * @return the Map containing the topics corresponding to the search
     */
    Map<IManual, Map<ITopic, SearchedTopicData>> wordSearch(String searchString, Collection searchCriteria);

    /**
     * get approximate words of input word
     * 
     * @param word
     *            : input word
     * @param manuals
     *            : the manuals on which the search is based
     * @return List of approximate words
     */
    List<String> getApproximateWords(String word, Collection manuals);

    /**
     * Return element for Dispatch book UID.
     * 
     * @param uid
     *            UId of the Dispatch book
     * @return Associted element
     */
    IElement getElementForDispatch(String uid);

    /**
     * Returns the effectivity.
     * 
     * @return the effectivity
     */
    String getEffectivity();

}
