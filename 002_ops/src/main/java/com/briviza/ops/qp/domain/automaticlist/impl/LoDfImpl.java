/*
 * Holds the data of a list built from ILoDfElement entries, in the same shape as LeDuImpl but with
 * no list-type switch: a flat list, a map of element lists keyed by string, a status, manual name,
 * aircraft program, CSS link and an approval flag. Values are stored and returned by reference,
 * with no copying or checks.
 */
package com.briviza.ops.qp.domain.automaticlist.impl;

import com.briviza.ops.qp.domain.automaticlist.ILoDf;
import com.briviza.ops.qp.domain.automaticlist.element.ILoDfElement;

import java.util.HashMap;
import java.util.List;

public class LoDfImpl implements ILoDf {

    /**
     * Null until setEffectiveDUList is called; the getter does not substitute an empty list.
     */
    private List<ILoDfElement> effectiveDUList;
    /**
     * The getter hands back this same HashMap, so changes a caller makes to it are seen here too.
     */
    private HashMap<String, List<ILoDfElement>> dynamicEffectiveDUList;
    private String lodfStatus;
    private String manualName;
    private String aircraftProgram;
    private String indicCssLink;
    /**
     * Stays false unless setApproToBe(true) is called.
     */
    private boolean approToBe = false;

    @Override
    public boolean isApproToBe() {
        return approToBe;
    }

    @Override
    public void setApproToBe(final boolean approToBe) {
        this.approToBe = approToBe;
    }

    @Override
    public List<ILoDfElement> getEffectiveDUList() {
        return effectiveDUList;
    }

    @Override
    public void setEffectiveDUList(final List<ILoDfElement> effectiveDUListParam) {
        this.effectiveDUList = effectiveDUListParam;
    }

    @Override
    public HashMap<String, List<ILoDfElement>> getDynamicEffectiveDUList() {
        return dynamicEffectiveDUList;
    }

    @Override
    public void setDynamicEffectiveDUList(final HashMap<String, List<ILoDfElement>> dynamicEffectiveDUListParam) {
        this.dynamicEffectiveDUList = dynamicEffectiveDUListParam;
    }

    @Override
    public void setLodfStatus(final String lodfStatusParam) {
        this.lodfStatus = lodfStatusParam;
    }

    @Override
    public String getLodfStatus() {
        return this.lodfStatus;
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

}
