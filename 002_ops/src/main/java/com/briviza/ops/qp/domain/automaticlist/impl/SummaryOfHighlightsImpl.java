/*
 * Gathers the highlight entries for a summary: a flat list of IRevHighlight objects, a map of such
 * lists keyed by string, a map of counts keyed by string, and the manual name, aircraft program
 * and CSS link. Each value is stored and returned by reference, with no copying, validation or
 * recounting. This class never updates the counts map when the lists change.
 */
package com.briviza.ops.qp.domain.automaticlist.impl;

import com.briviza.ops.qp.domain.automaticlist.ISummaryOfHighlights;
import com.briviza.ops.qp.domain.automaticlist.element.IRevHighlight;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryOfHighlightsImpl implements ISummaryOfHighlights {

    private List<IRevHighlight> highlightsList;
    /**
     * The getter returns this same HashMap instance, so a caller that adds or removes entries
     * changes this summary.
     */
    private HashMap<String, List<IRevHighlight>> dynamicHighlightsList;
    private String manualName;
    private String aircraftProgram;
    private String indicCssLink;
    /**
     * The counts come from outside through the setter. Nothing here derives them from
     * highlightsList, so they stay whatever the caller computed.
     */
    private Map<String, Integer> nbHighlightsByLocalizationMap;

    @Override
    public List<IRevHighlight> getHighlightsList() {
        return highlightsList;
    }

    /**
     * Stores the list as passed, including null. No copy is made.
     */
    @Override
    public void setHighlightsList(final List<IRevHighlight> HighlightsList) {
        this.highlightsList = HighlightsList;
    }

    @Override
    public HashMap<String, List<IRevHighlight>> getDynamicHighlightsList() {
        return dynamicHighlightsList;
    }

    @Override
    public void setDynamicHighlightsList(final HashMap<String, List<IRevHighlight>> DynamicHighlightsList) {
        this.dynamicHighlightsList = DynamicHighlightsList;
    }

    @Override
    public String getManualName() {
        return manualName;
    }

    @Override
    public void setManualName(final String manual_name) {
        this.manualName = manual_name;
    }

    @Override
    public String getAircraftProgram() {
        return aircraftProgram;
    }

    @Override
    public void setAircraftProgram(final String aircraft_program) {
        this.aircraftProgram = aircraft_program;
    }

    @Override
    public String getIndicCssLink() {
        return indicCssLink;
    }

    @Override
    public void setIndicCssLink(final String indic_css_link) {
        this.indicCssLink = indic_css_link;
    }

    @Override
    public void setNbHighlightsByLocalizationMap(final Map<String, Integer> nbHighlightsByLocalizationMapParam) {
        this.nbHighlightsByLocalizationMap = nbHighlightsByLocalizationMapParam;
    }

    @Override
    public Map<String, Integer> getNbHighlightsByLocalizationMap() {
        return nbHighlightsByLocalizationMap;
    }
}
