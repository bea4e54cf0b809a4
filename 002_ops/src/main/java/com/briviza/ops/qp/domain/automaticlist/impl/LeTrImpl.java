/*
 * Carries the data for a temporary-revision list: a list of IEffectiveTemporaryRevision entries, a
 * status string, manual name, aircraft program and CSS link. Each field starts null and changes
 * only through its setter, which stores the given reference without copying it.
 */
package com.briviza.ops.qp.domain.automaticlist.impl;

import com.briviza.ops.qp.domain.automaticlist.ILeTr;
import com.briviza.ops.qp.domain.automaticlist.element.IEffectiveTemporaryRevision;

import java.util.List;

public class LeTrImpl implements ILeTr {

    /**
     * Any getter call before the setter returns null, and a caller holding the returned list
     * shares it with this object.
     */
    private List<IEffectiveTemporaryRevision> effectiveTemporaryRevisionList;
    private String letrStatus;
    private String manualName;
    private String aircraftProgram;
    private String indicCssLink;

    @Override
    public List<IEffectiveTemporaryRevision> getEffectiveTemporaryRevisionList() {
        return effectiveTemporaryRevisionList;
    }

    @Override
    public void setEffectiveTemporaryRevisionList(
            final List<IEffectiveTemporaryRevision> effectiveTemporaryRevisionListParam) {
        this.effectiveTemporaryRevisionList = effectiveTemporaryRevisionListParam;
    }

    @Override
    public void setLetrStatus(final String letrStatusParam) {
        this.letrStatus = letrStatusParam;
    }

    @Override
    public String getLetrStatus() {
        return this.letrStatus;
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
