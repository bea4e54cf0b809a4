/*
 * Bookmark item that holds an access context and a raw map of access parameters on top of the
 * inherited quick-access fields. Equality and hash code use only the access context and the
 * consulted element. Two bookmarks that differ only in path, id, aircraft type or parameters
 * therefore compare equal.
 */
package com.briviza.ops.ct.domain.bookmark.impl;

import com.briviza.ops.ct.domain.bookmark.IBookmarkItem;
import com.briviza.ops.ct.domain.bookmarkquickaccess.AbstractBookmarkQuickAccessItem;
import com.briviza.ops.ct.shared.domain.manual.IElement;

import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Bookmark object implementation extended from AbstractBookmarkQuickAccessItem
 * 
 */
public class BookmarkItemImpl extends AbstractBookmarkQuickAccessItem implements IBookmarkItem {
	private String accessContext;
	private Map accessParameters;

	/**
	 * Returns the acess context path
	 */
	@Override
	public String getAccessContext() {
		return accessContext;
	}

	/**
	 * Sets the access context path
	 * @param accessContext
	 */
	public void setAccessContext(String accessContext) {
		this.accessContext = accessContext;
	}

	/**
	 * Returns the access parameters map
	 */
	@Override
	public Map getAccessParameters() {
		return accessParameters;
	}

	/**
	 * Sets the access parameters map
	 * @param accessParameters
	 */
	public void setAccessParameters(Map accessParameters) {
		this.accessParameters = accessParameters;
	}
	
	@Override
	public int hashCode() {
		// Hashes the same two values that equals compares, so equal items always get equal hash
		// codes.
		return new HashCodeBuilder().append(getAccessContext()).append(getConsultedElement()).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (obj == null) {
			result = false;
		} else if (obj == this) {
			result = true;
		} else if (obj instanceof IBookmarkItem) {
			IBookmarkItem objItem = (IBookmarkItem) obj;
			String leftContext = getAccessContext();
			String rightContext = objItem.getAccessContext();
			// Null-tolerant match: two null contexts are equal, while a null on only one side is
			// not.
			result = (leftContext == rightContext) || ((leftContext != null) && leftContext.equals(rightContext));
			if (result) {
				IElement leftElement = getConsultedElement();
				IElement rightElement = objItem.getConsultedElement();
				result = (leftElement == rightElement) || ((leftElement != null) && leftElement.equals(rightElement));				
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Falls back to the element key when the title is null or empty; for example, an empty
		// title with key 12 gives "id: 12". A null consulted element throws here.
		String result = getConsultedElement().getTitle();
		if (result == null || result.length() <= 0) {
			result = "id: " + getConsultedElement().getKey();
		}
		return result;
	}

}
