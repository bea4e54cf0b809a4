package com.briviza.ops.ct.dao.quickAccess;

import com.briviza.ops.ct.domain.quickAccess.IQuickAccessItem;

import java.util.Collection;

/**
 * to access the quick access items.
 * 
 */
public interface IQuickAccessItemsDao {
	/**
	 * returns the quick access items.
	 * @param quickAccessFileName the full quick access file name.
	 * @param previewMode the preview mode flag passed to the reader
	 * @return the quick access items.
	 */
	Collection<IQuickAccessItem> getQuickAccessItems(String quickAccessFileName, boolean previewMode);
	
	/**
	 * returns importations of QuickAccess items
	 * @param importedFileName the imported zip file name
	 * @param previewMode the preview mode flag passed to the reader
	 * @return list of QuickAccesItems
	 */
	Collection<IQuickAccessItem> getImportQuickAccessItems(String importedFileName, boolean previewMode);
}
