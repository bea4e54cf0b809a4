package com.briviza.ops.ct.domain.bookmarkquickaccess;

import com.briviza.ops.ct.shared.domain.manual.IElement;

/**
 * BookmarkQuickAccessItem object defintion
 * 
 */
public interface IBookmarkQuickAccessItem {
	/**
	 * Returns the path to access the page
	 * @return the path
	 */
	public String getPath();

	/**
	 * Sets the path to the access page
	 * @param path
	 */
	public void setPath(String path);

	/**
	 * Returns the {@link IElement} object
	 * @return {@link IElement} object
	 */
	public IElement getConsultedElement();

	/**
	 * Sets the {@link IElement} consulted
	 * @param consultedElement
	 */
	public void setConsultedElement(IElement consultedElement);

	/**
	 * Returns the ID
	 * @return the ID
	 */
	public String getId();

	/**
	 * Sets the ID
	 * @param id
	 */
	public void setId(String id);

	/**
	 * Returns the aircraft type
	 * @return the aircraft type
	 */
	public String getAircraftType();

	/**
	 * Sets the aircraft type
	 * @param aircraftType
	 */
	public void setAircraftType(String aircraftType);
}
