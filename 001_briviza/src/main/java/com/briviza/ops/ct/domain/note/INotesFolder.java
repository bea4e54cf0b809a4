package com.briviza.ops.ct.domain.note;

import java.util.List;

/**
 * This interface defines Notes Folder.
 *
 */
public interface INotesFolder {

	/**
	 * 
	 * @return The folder key. 
	 */
	public String getKey();
	
	/**
	 * 
	 * @return The folder title.
	 */
	public String getTitle();
	
	/**
	 * 
	 * @return The list of manual elements contained in the folder.
	 */
	public List getManualElements();
	
}
