package com.briviza.ops.ct.shared.domain.manual;

/**
 * An IElement is a manual element with:
 * - a key
 * - a title
 */
public interface IElement {
    /**
     * @return the key
     */
    public String getKey();

    /**
     * @return the key in the new view
     */
    public String getKeyNewView();

    /**
     * @return the title
     */
    public String getTitle();

    /**
     * @return a note (can be null)
     */
    public INote getNote();

    /**
     * @param note the note to set
     */
    public void setNote(INote note);

    /**
     * @return true if the search pattern given by user is found in TDU
     */
    public boolean isSearched();

    /**
     * @return the unique key of the manual holding this element, null when not set
     */
    public String getManualUniqueKey();
}
