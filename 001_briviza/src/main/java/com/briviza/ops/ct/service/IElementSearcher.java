package com.briviza.ops.ct.service;

import com.briviza.ops.ct.shared.domain.manual.IElement;

/**
 * Element searcher.
 */
public interface IElementSearcher {

    /**
     * Get the element form the given media style key : <code>/fc/asecma/bookmarks/../../mydu.da</code>
     * 
     * @param key
     *            the key to search
     * @return the corresponding element
     */
    IElement getElement(String key);

    /**
     * Get the filtered element form the given page style key : <code>/fc/asecma/bookmarks/../../mydu.da</code>
     * 
     * @param key
     *            the key to search
     * @return the corresponding element
     */
    IElement getFiltredElement(String key);

}
