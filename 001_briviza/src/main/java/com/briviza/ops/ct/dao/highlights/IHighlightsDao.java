package com.briviza.ops.ct.dao.highlights;

import com.briviza.ops.ct.shared.domain.highlights.Highlight;

import java.util.Map;

/**
 * Highlights data access.
 */
public interface IHighlightsDao {

    /**
     * Reads and returns the highlights map data source.
     * 
     * @return The data from the highlights map source.
     */
    Map<String , Highlight> getHighlightsMap();

}
