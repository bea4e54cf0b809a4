/*
 * Adds two strings to the shared bookmark fields, the column and the icon path, each stored and
 * returned unchanged and null until set; id, element, path and aircraft type come from the
 * superclass.
 */
package com.briviza.ops.ct.domain.quickAccess.impl;

import com.briviza.ops.ct.domain.bookmarkquickaccess.AbstractBookmarkQuickAccessItem;
import com.briviza.ops.ct.domain.quickAccess.IQuickAccessItem;

/**
 * Quick access item: a bookmark-like item placed in a column, with an icon.
 */
public class QuickAccessItemImpl extends AbstractBookmarkQuickAccessItem implements IQuickAccessItem {
	private String column;
	private String iconPath;

	@Override
	public String getColumn() {
		return column;
	}

	@Override
	public void setColumn(String value) {
		this.column = value;
	}

	@Override
	public String getIconPath() {
		return iconPath;
	}

	@Override
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
}
