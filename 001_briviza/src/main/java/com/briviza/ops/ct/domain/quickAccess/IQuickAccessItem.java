/*
 * Quick-access item contract that adds a column value and an icon path to the bookmark item
 * contract, with two shared string constants.
 */
package com.briviza.ops.ct.domain.quickAccess;

import com.briviza.ops.ct.domain.bookmarkquickaccess.IBookmarkQuickAccessItem;

public interface IQuickAccessItem extends IBookmarkQuickAccessItem {
	public static final String NO_ICON_PATH = "NO_ICON";
	public static final String DATA_ICON_NAME = "icon";

    abstract public String getColumn();
    abstract public void setColumn(String value);

	abstract public String getIconPath();
	abstract public void setIconPath(String iconPath);


}
