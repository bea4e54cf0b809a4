package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.INote;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * An abstract implementation of an IElement. Serializable: the viewer caches manuals with
 * ObjectOutputStream.
 */
public abstract class AbstractElement implements IElement, Serializable {
    private static final long serialVersionUID = -5700867467638724088L;

    /** key */
    private String key;

    /** key in new view */
    private String keyNewView;

    /** title */
    private String title;

    /** Note */
    private INote note;

    /** unique key of the manual holding this element */
    private String manualUniqueKey;

    /**
     * Constructor of an abstract element
     */
    protected AbstractElement() {
        super();
    }

    /**
     * @return the key
     */
    @Override
    public String getKey() {
        return key;
    }

    /**
     * @param newKey the key to set
     */
    public void setKey(String newKey) {
        this.key = newKey;
    }
    
    /**
     * @return the unique key of the manual holding this element, null when not set
     */
    public String getManualUniqueKey() {
        return manualUniqueKey;
    }

    /**
     * @param value the unique key of the manual holding this element
     */
    public void setManualUniqueKey(String value) {
        manualUniqueKey = value;
    }

    /**
     * @return the key in the new view
     */
    public String getKeyNewView() {
        return keyNewView;
    }
    
    /**
     * @param keyNewView the key in the new view to set
     */
    public void setKeyNewView(String keyNewView) {
        this.keyNewView = keyNewView;
    }

    /**
     * @return the title
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * @param newTitle the title to set
     */
    public void setTitle(String newTitle) {
        this.title = newTitle;
    }

    /**
     * @return the note
     */
    @Override
    public INote getNote() {
        return this.note;
    }

    @Override
    public void setNote(final INote newNote) {
        note = newNote;
    }
    
    private boolean isSearched = false;
    
    /**
     * @return true if the search pattern given by user is found in TDU
     */
    public boolean isSearched()
    {
		return this.isSearched;
    }
    
	/**
	 * @param newIsSearched the isSearched to set
	 */
    public void setSearched(boolean newIsSearched)
    {
		this.isSearched = newIsSearched;
    }

    /**
     * Any IElement of the same class with the same key and title is equal. Note and search flag
     * are ignored. A null key or title equals only another null.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        // Subclasses call this first and add their own checks only when it returns true.
        if ( o == null ) {
            ret = false;
        }
        else if ( o == this ) {
            ret = true;
        }
        else if ( o instanceof IElement && o.getClass() == getClass() ) {
            IElement e = (IElement) o;
            // Compare key
            ret = ((getKey() == e.getKey()) || ((getKey() != null) && getKey().equals(e.getKey())));
            // Compare title
            if ( ret ) {
                ret = ((getTitle() == e.getTitle()) || ((getTitle() != null) && getTitle().equals(e.getTitle())));
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {
        // Hashes only the key. That stays consistent with equals, because equal elements always
        // have equal keys.
        return new HashCodeBuilder().append(getKey()).toHashCode();
    }

    @Override
    public String toString() {
        // May return null when no key has been set.
        return getKey();
    }
}
