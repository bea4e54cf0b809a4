package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IFolder;

import java.util.List;

/**
 * A simple implementation of an IFolder
 */
public class FolderImpl extends AbstractElement implements IFolder {    
    /** Elements */
    private List elements;
    /**
     * Constructor
     */
    public FolderImpl() {
    	super();
    	// Both start as empty strings rather than null, unlike the key and title inherited fields.
    	this.folderCode = "";
    	this.keyNewView = "";
    }

    /**
     * @return the elements
     */
    @Override
    public List getManualElements() {
        // Returned as stored, so it is null until setElements is called.
        return elements;
    }

    /**
     * @param elements the elements to set
     */
    public void setElements(final List elements) {
        this.elements = elements;
    }

    /**
     * Equal only if the other object is an IFolder with the same key, title and element list.
     * List.equals also compares the order of the elements.
     */
    @Override
    public boolean equals(final Object o) {
        boolean ret = super.equals(o);

        if ( ret ) {
            if ( o instanceof IFolder ) {
                IFolder f = (IFolder) o;
                List elements = this.getManualElements();
                List oElements = f.getManualElements();
                ret = ((elements == oElements) || ((elements != null) && elements.equals(oElements)));
            }
            else {
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public String toString() {
        return getKey();
    }
    
    /**
     * Read through getCode and starts as "". Pack importance is not part of equality.
     */
    private String folderCode;
    
	/**
	 * @return the code of folder.
	 */
	public String getCode() {
		return this.folderCode;
	}
	
	/**
	 * @param codeParam : code to set.
	 */
    public void setCode(String codeParam) {
    	this.folderCode = codeParam;
    }

    /**
     * Holds 0, 1 or 2 as given by the IFolder constants. The setter stores any int unchecked.
     */
    private int packImportance     = IFolder.DEFAULT_PACK_IMPORTANCE;
    
	/**
	 * @return Color Pack code of folder.
	 * <br>    0 = default color
	 * <br>    1 = red
	 * <br>    2 = white
	 */
	public int getPackImportance() {
		return this.packImportance;
	}

	public void setPackImportance(int importance) {
		this.packImportance = importance;
	}

	// <<<=== For the new multilingual view ===>>>   Begin
	
    /** key in new view */
    private String keyNewView;

    /**
     * @return the key in the new view
     */
    public String getKeyNewView() {
        return keyNewView;
    }
    
    @Override
    public void setKeyNewView(final String keyNewView) {
    	this.keyNewView = keyNewView;
    }
    
    /**
     * Changes of the new view
     * line text : red line text
     */
    private String hl ;
    public String getHl() {
		return hl;
	}
	public void setHl(String hl) {
		this.hl = hl;
	}

    private String hlTitle;
	public String getHlTitle() {
		return hlTitle;
	}

	public void setHlTitle(String hlTitle) {
		this.hlTitle = hlTitle;
	}

	private String abbreviation;

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String value) {
		abbreviation = value;
	}
	
	// <<<=== End ===>>>
}
