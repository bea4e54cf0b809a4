/*
 * Holds the data of one list built from ILeDuElement entries: a flat list, a map of element lists
 * keyed by string, a status, manual name, aircraft program, CSS link and an approval flag. Each
 * setter stores the reference it is given, with no copying or checks, and each getter returns that
 * same reference. A ListType value decides which of isLedu, isLeodu and isLadu answers true; at
 * most one can.
 */
package com.briviza.ops.qp.domain.automaticlist.impl;

import com.briviza.ops.qp.domain.automaticlist.ILeDu;
import com.briviza.ops.qp.domain.automaticlist.element.ILeDuElement;

import java.util.HashMap;
import java.util.List;

public class LeDuImpl implements ILeDu {

    private List<ILeDuElement> effectiveDUList;
    /**
     * The getter returns this same HashMap, so a caller that changes it changes this object's
     * state.
     */
    private HashMap<String, List<ILeDuElement>> dynamicEffectiveDUList;
    private String leduStatus;
    private String manualName;
    private String aircraftProgram;
    private String indicCssLink;
    /**
     * Stays false unless setApproToBe(true) is called.
     */
    private boolean approToBe = false;
    /**
     * Null until setListType runs, and while null all three list-type checks return false.
     */
    private ListType listType;

    @Override
    public boolean isApproToBe() {
        return approToBe;
    }

    @Override
    public void setApproToBe(final boolean approToBe) {
        this.approToBe = approToBe;
    }

    @Override
    public List<ILeDuElement> getEffectiveDUList() {
        return effectiveDUList;
    }

    @Override
    public void setEffectiveDUList(final List<ILeDuElement> effectiveDUListParam) {
        this.effectiveDUList = effectiveDUListParam;
    }
    @Override
    public HashMap<String, List<ILeDuElement>> getDynamicEffectiveDUList() {
        return dynamicEffectiveDUList;
    }
    @Override
    public void setDynamicEffectiveDUList(final HashMap<String, List<ILeDuElement>> dynamicEffectiveDUListParam) {
        this.dynamicEffectiveDUList = dynamicEffectiveDUListParam;
    }

    @Override
    public void setLeduStatus(final String leduStatusParam) {
        this.leduStatus = leduStatusParam;
    }

    @Override
    public String getLeduStatus() {
        return this.leduStatus;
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
    public boolean isLedu() {
        // Compares by reference with the constant, so a null listType gives false rather than
        // throwing.
        return this.listType == ListType.LEDU;
    }

    @Override
    public boolean isLeodu() {
        return this.listType == ListType.LEODU;
    }

    @Override
    public boolean isLadu() {
        return this.listType == ListType.LADU;
    }

    @Override
    public void setListType(final ListType listType) {
        this.listType = listType;
    }
}
