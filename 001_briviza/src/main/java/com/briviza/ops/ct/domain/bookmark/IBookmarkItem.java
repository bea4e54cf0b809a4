/*
 * Adds an access context string and an untyped map of access parameters to the quick-access item
 * contract.
 */
package com.briviza.ops.ct.domain.bookmark;

import com.briviza.ops.ct.domain.bookmarkquickaccess.IBookmarkQuickAccessItem;

import java.util.Map;

/**
 * Bookmark item object defintion
 * 
 */
public interface IBookmarkItem extends IBookmarkQuickAccessItem {
	public String getAccessContext();

	public Map getAccessParameters();
}
