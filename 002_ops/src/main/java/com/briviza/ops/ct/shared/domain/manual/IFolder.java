package com.briviza.ops.ct.shared.domain.manual;

import java.util.List;

/**
 * An IFolder is an IElement with:
 * - a list of IManualElement.
 */
public interface IFolder extends IManualElement {

	/**
	 * Codes returned by getPackImportance. FolderImpl starts at DEFAULT_PACK_IMPORTANCE, so 0
	 * means no colour was set.
	 */
	public static final int DEFAULT_PACK_IMPORTANCE = 0;
	public static final int RED_PACK_IMPORTANCE = 1;
	public static final int WHITE_PACK_IMPORTANCE = 2;

    /**
     * @return a list of IManualElement
     */
    public List getManualElements();
    
    public String getCode();
    public int getPackImportance();
    
    public String getKeyNewView();

    public String getHl();
    public String getHlTitle();

    public String getAbbreviation();
}
