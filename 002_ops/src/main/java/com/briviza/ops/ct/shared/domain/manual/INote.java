package com.briviza.ops.ct.shared.domain.manual;

/**
 * A NOTE is an element of a manual
 */
public interface INote {
    /**
     * @return the text of the note
     */
    public String getText();

    /**
     * @param text the text to set
     */
    public void setText(String text);

    /**
     * @return the IElement that includes this note
     */
    public IElement getNoteElement();

    /**
     * @return the key
     */
    String getKey();
}
