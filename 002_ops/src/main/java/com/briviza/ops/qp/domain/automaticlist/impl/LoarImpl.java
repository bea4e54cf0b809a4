/*
 * Groups the ILoarElement entries of one list with the manual name and CSS link that go with them.
 * Each field starts null, and each setter replaces the stored reference without copying, so
 * getLoarList returns the very list that was passed in.
 */
package com.briviza.ops.qp.domain.automaticlist.impl;

import com.briviza.ops.qp.domain.automaticlist.ILoar;
import com.briviza.ops.qp.domain.automaticlist.element.ILoarElement;

import java.util.List;

public class LoarImpl implements ILoar {

    private List<ILoarElement> loarList;
    private String manualName;
    private String indicCssLink;

    @Override
    public List<ILoarElement> getLoarList() {
        return loarList;
    }

    @Override
    public void setLoarList(final List<ILoarElement> loarList) {
        this.loarList = loarList;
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
    public String getIndicCssLink() {
        return indicCssLink;
    }

    @Override
    public void setIndicCssLink(final String indic_css_link) {
        this.indicCssLink = indic_css_link;
    }
}
