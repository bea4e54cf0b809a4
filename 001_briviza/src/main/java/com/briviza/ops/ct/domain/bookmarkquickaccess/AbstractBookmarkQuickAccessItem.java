/*
 * Plain fields behind the IBookmarkQuickAccessItem getters and setters, which subclasses such as
 * QuickAccessItemImpl extend; nothing here validates or links the values, and each stays null
 * until its setter runs.
 */
package com.briviza.ops.ct.domain.bookmarkquickaccess;

import com.briviza.ops.ct.shared.domain.manual.IElement;

/**
 * What bookmarks and quick access items share: id, consulted element, its path and the aircraft
 * type.
 */
public abstract class AbstractBookmarkQuickAccessItem implements IBookmarkQuickAccessItem {
	private String id;
	private IElement consultedElement;
	/**
	 * Stored as given and not derived from consultedElement, so the path and the element can
	 * disagree unless callers set both.
	 */
	private String path;
	private String aircraftType;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public IElement getConsultedElement() {
		return consultedElement;
	}

	@Override
	public void setConsultedElement(IElement consultedElement) {
		this.consultedElement = consultedElement;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String getAircraftType() {
		return aircraftType;
	}

	@Override
	public void setAircraftType(String aircraftType) {
		this.aircraftType = aircraftType;
	}
}
