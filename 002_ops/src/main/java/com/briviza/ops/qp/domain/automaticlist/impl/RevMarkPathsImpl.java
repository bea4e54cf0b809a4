/*
 * Holds a raw SortedMap of revmark paths together with one string. The map has no generic types,
 * so its key and value types are not checked here and callers must cast what they read. Its order
 * comes from the comparator or natural ordering of whatever map is passed in.
 */
package com.briviza.ops.qp.domain.automaticlist.impl;

import com.briviza.ops.qp.domain.automaticlist.IRevMarkPaths;

import java.util.SortedMap;

public class RevMarkPathsImpl implements IRevMarkPaths {

    /**
     * sorted Map.
     */
    @SuppressWarnings("rawtypes")
    private SortedMap revMarkPathsMap;

    /**
     * Null until setPcdataList is called; the string is stored as given, with no parsing or
     * splitting.
     */
    private String pcdataList;

    @Override
    public String getPcdataList() {
        return pcdataList;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public SortedMap getRevMarkPathsMap() {
        return revMarkPathsMap;
    }

    /**
     * Setter for revMarkPathsMap.
     *
     * @param revMarkPathsMapParam
     *            the revMarkPathsMap to set
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void setRevMarkPathsMap(final SortedMap revMarkPathsMapParam) {
        this.revMarkPathsMap = revMarkPathsMapParam;
    }

    /**
     * Setter for pcdataList.
     *
     * @param pcdataListParam
     *            the pcdataList to set
     */
    @Override
    public void setPcdataList(final String pcdataListParam) {
        this.pcdataList = pcdataListParam;
    }

}
