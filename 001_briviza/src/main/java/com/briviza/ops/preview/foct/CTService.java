package com.briviza.ops.preview.foct;

import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.service.ICtService;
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
 * Mock CT service are needed by CTviewer to run correctly.
 * As FAP doesn't use any features of CT (only viewer) we implement all DP to return null.
 * TODO: all methods are required to avoid potential null exceptions in FAP you should implement required features.
 */
public class CTService implements ICtService {

	/**
	 * Every query here answers as if nothing exists. Object lookups and collections return null
	 * rather than empty values, flags return false and access modes return 0. No method throws or
	 * fills in defaults, so every caller must accept null.
	 */
	@Override
	public IElement getElement(final String key) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getFiltredElement(java.lang.String)
	 */
	@Override
	public IElement getFiltredElement(final String key) {
		// Filtered and unfiltered lookups behave the same way: null for any key, including null.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getGduFromInvariantId(java.lang.String)
	 */
	@Override
	public IGdu getGduFromInvariantId(final String invId) {
		// No GDU is ever found, whatever the invariant id.
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.briviza.ops.ct.service.ICtService#getHighlightFromId(java.lang.String)
	 */
	@Override
	public Highlight getHighlightFromId(final String eltId) {
		// No highlight exists for any element id.
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.briviza.ops.ct.service.ICtService#getTDUFromReferencedKey(java.lang.String)
	 */
	@Override
	public String getTDUFromReferencedKey(final String pReferencedKey) {
		// No TDU key is ever resolved.
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.briviza.ops.ct.service.shared.IService#close()
	 */
	@Override
	public void close() {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.briviza.ops.ct.service.ICtService#ecamSearch(java.lang.String, java.util.Collection)
	 */
	@Override
	public Map<IManual, Map<ITopic, SearchedTopicData>> ecamSearch(final String query, final Collection manualKeys) {
		// Searches never report results, not even an empty map, so check for null before
		// iterating. The query and manual keys are ignored.
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.briviza.ops.ct.service.ICtService#duTypeSearch(java.lang.String, java.util.Collection)
	 */
	@Override
	public Map<IManual, Map<ITopic, SearchedTopicData>> duTypeSearch(final String query, final Collection manualKeys) {
		// Same as ecamSearch: null whatever the query or manuals.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#functionalCodeSearch(java.lang.String, java.util.Collection)
	 */
	@Override
	public Map<IManual, Map<ITopic, SearchedTopicData>> functionalCodeSearch(final String query, final Collection someManuals) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#duCodeSearch(java.lang.String, java.util.Collection)
	 */
	@Override
	public Map<IManual, Map<ITopic, SearchedTopicData>> duCodeSearch(final String query, final Collection someManuals) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getDefaultAccessMode()
	 */
	@Override
	public byte getDefaultAccessMode() {
		// 0 is the only access mode ever reported, both here and for search.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getDefaultSearchAccessMode()
	 */
	@Override
	public byte getDefaultSearchAccessMode() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.briviza.ops.ct.service.ICtService#getDispatchAssessmentKey(java.lang.String)
	 */
	@Override
	public Map getDispatchAssessmentKey(final String faultCode) {
		// This returns null, not an empty map, for every fault code.
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.briviza.ops.ct.service.shared.IService#getDispatchCondition(java.lang
	 * .String)
	 */
	@Override
	public IDispatchCondition getDispatchCondition(final String key) {
		// Dispatch conditions and items are never found, whether looked up by key, item key,
		// condition or topic.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getDispatchCondition(java.lang.String, java.lang.String)
	 */
	@Override
	public IDispatchCondition getDispatchCondition(final String conditionKey, final String itemKey) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getDispatchItem(com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition)
	 */
	@Override
	public IDispatchItem getDispatchItem(final IDispatchCondition dispatchCondition) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.briviza.ops.ct.service.shared.IService#getDispatchItem(java.lang.String)
	 */
	@Override
	public IDispatchItem getDispatchItem(final String key) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getDispatchItemFromTopic(java.lang.String)
	 */
	@Override
	public IDispatchItem getDispatchItemFromTopic(final String key) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getDuRef(com.briviza.ops.ct.shared.domain.manual.IItem)
	 */
	@Override
	public ITopic getDuRef(final IItem item) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.briviza.ops.ct.service.ICtService#getEcamMessagesFormated(java.lang.String)
	 */
	@Override
	public List getEcamMessagesFormated(final String key) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.briviza.ops.ct.service.shared.IService#getElementBasePath(java.lang.String)
	 */
	@Override
	public String getElementBasePath(final String key) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.briviza.ops.ct.service.shared.IService#getElementBasePathURL(java.lang.String)
	 */
	@Override
	public URL getElementBasePathURL(final String key) throws MalformedURLException {
		// This is declared to throw MalformedURLException, but it only ever returns null.
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.briviza.ops.ct.service.shared.IService#getElementUrl(java.lang.String)
	 */
	@Override
	public URL getElementUrl(final String key) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.briviza.ops.ct.service.ICtService#getImgFromMedia(java.lang.String)
	 */
	@Override
	public String getImgFromMedia(final String pFile) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getLibraryElements()
	 */
	@Override
	public Collection getLibraryElements() {
		// The library, manual and searchable-manual collections are null, never empty, so size()
		// or iteration needs a guard.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getManual(com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem)
	 */
	@Override
	public IManual getManual(final IDispatchItem dispatchItem) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getManuals()
	 */
	@Override
	public Collection getManuals() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getManualService(com.briviza.ops.ct.shared.domain.manual.IElement)
	 */
	@Override
	public IManualService getManualService(final IElement pElement) {
		// No manual service exists for any element or key.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getManualService(java.lang.String)
	 */
	@Override
	public IManualService getManualService(final String key) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getSearchableManuals()
	 */
	@Override
	public Collection getSearchableManuals() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getSearchableManuals(java.lang.String)
	 */
	@Override
	public Collection getSearchableManuals(final String uniqueKey) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getSearchableManualsWithNoLinearDU()
	 */
	@Override
	public Collection getSearchableManualsWithNoLinearDU() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getSearchableManualsWithNoLinearDU(java.lang.String)
	 */
	@Override
	public Collection getSearchableManualsWithNoLinearDU(final String uniqueKey) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.briviza.ops.ct.service.ICtService#
	 * getSearchableManualsWithNoLinearMatchingContext(java.util.Map)
	 */
	@Override
	public Collection getSearchableManualsWithNoLinearMatchingContext(final Map<IManual, Map<ITopic, SearchedTopicData>> searchResults) {
		// The search results passed in are ignored.
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.briviza.ops.ct.service.shared.IService#getTopic(com.briviza.ops.ct.domain
	 * .shared.Item, java.lang.String)
	 */
	@Override
	public ITopic getTopic(final IItem item, final String msn) {
		// No topic is found, whatever MSN is given.
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.briviza.ops.ct.service.shared.IService#indexSearch(java.lang.String)
	 */
	@Override
	public Map<IManual, Map<ITopic, SearchedTopicData>> indexSearch(final String query, final Collection someManuals) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.briviza.ops.ct.service.shared.IService#interfaceSearch(java.lang.String)
	 */
	@Override
	public Map<IManual, Map<ITopic, SearchedTopicData>> interfaceSearch(final String query, final Collection someManuals) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.briviza.ops.ct.service.shared.IService#isFeatureActivated(java.lang.String
	 * )
	 */
	@Override
	public boolean isFeatureActivated(final String featureName) {
		// Every feature reads as off, so any check through this method sees the feature disabled.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#isTDUHeadbandNeeded(java.lang.String, com.briviza.ops.ct.shared.domain.manual.ITopic, com.briviza.ops.ct.shared.domain.manual.IItem)
	 */
	@Override
	public boolean isTDUHeadbandNeeded(final String referencedKey, final ITopic duRef, final IItem item) {
		// The TDU headband is never requested.
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.briviza.ops.ct.service.shared.IService#wordSearch(java.lang.String)
	 */
	@Override
	public Map<IManual, Map<ITopic, SearchedTopicData>> wordSearch(final String query, final Collection someManuals) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.briviza.ops.ct.service.shared.IService#getApproximateWords(java.lang.String
	 * )
	 */
	@Override
	public List<String> getApproximateWords(final String query, final Collection pLibraryElements) {
		// There are no spelling alternatives: this returns null rather than an empty list.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getElementForDispatch(java.lang.String)
	 */
	@Override
	public IElement getElementForDispatch(final String key) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getEffectivity()
	 */
	@Override
	public String getEffectivity() {
		// Effectivity is null, not an empty string.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#lomSearch(java.lang.String, java.util.Collection)
	 */
	@Override
	public Map<IManual, Map<ITopic, SearchedTopicData>> lomSearch(final String query, final Collection manualKeys) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.ct.service.ICtService#getReadableManuals(java.lang.String)
	 */
	@Override
	public List<IReadableManual> getReadableManuals(final String key) {
		// This returns null for every key, not an empty list.
		return null;
	}
}
