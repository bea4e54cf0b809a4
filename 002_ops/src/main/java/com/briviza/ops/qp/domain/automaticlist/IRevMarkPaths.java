package com.briviza.ops.qp.domain.automaticlist;

import java.util.SortedMap;

/**
 * Both maps are raw SortedMap, so key and value types are not checked at compile time; entries are
 * kept in key order.
 */
public interface IRevMarkPaths {

    /**
     * Set the Map containing the revmark.
     */
    public void setRevMarkPathsMap(SortedMap revMarkPathsMap) ;
    
    /**
     * @return the revmark map
     */
    public SortedMap getRevMarkPathsMap() ;
    
    /**
     * Sets the pcdata list associated to the highlight
     * 
     * @param pcdataList
     */
    public void setPcdataList(String pcdataList) ;

    /**
     * Gets the pcdata to the highlight
     * @return the pcdataList
     *           The list of pcdata
     */
	public String getPcdataList();

    
}
