/*
 * A topic found by a search, carrying its search data; it always reports exactly one found DU and
 * ignores increments.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.ISearchedElement;

/**
 * Implementation class of the {@link ITopic}.<br>
 * 
 */
public class SearchedTopicImpl extends TopicImpl implements ISearchedElement {

	/** Generated UID. */
	private static final long serialVersionUID = 7704411336943247413L;
	
	private SearchedTopicData searchedTopicData;

	/** {@inheritDoc} */
	@Override
	public int getFoundDUs() {
		// Fixed at one, whatever incrementFoundDUs was called with.
		return 1;
	}
	
	public void incrementFoundDUs(int found) {
		// do nothing
	}

	public SearchedTopicData getSearchedTopicData() {
		return searchedTopicData;
	}

	public void setSearchedTopicData(SearchedTopicData searchedTopicData) {
		this.searchedTopicData = searchedTopicData;
	}
}
