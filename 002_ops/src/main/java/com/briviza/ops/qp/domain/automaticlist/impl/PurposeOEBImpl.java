/*
 * Holds three strings, the manual name, aircraft program and CSS link, and each is null until its
 * setter runs. It carries no entry list, only the header values that the other holders in this
 * package, such as LeTrImpl, also keep.
 */
package com.briviza.ops.qp.domain.automaticlist.impl;

import com.briviza.ops.qp.domain.automaticlist.IPurposeOEB;

public class PurposeOEBImpl implements IPurposeOEB {

    private String manualName;
    private String aircraftProgram;
    private String indicCssLink;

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
