/*
 * Pairs a list of ILomElement modification entries with a CSS link. Both start null and are stored
 * and returned by reference, so a caller that edits the returned list edits this object's list.
 */
package com.briviza.ops.qp.domain.automaticlist.impl;

import com.briviza.ops.qp.domain.automaticlist.ILom;
import com.briviza.ops.qp.domain.automaticlist.element.ILomElement;

import java.util.List;

public class LomImpl implements ILom {

    private String indicCssLink;
    private List<ILomElement> modificationsList;

    @Override
    public List<ILomElement> getModificationsList() {
        return modificationsList;
    }

    @Override
    public void setModificationsList(final List<ILomElement> modificationsListParam) {
        this.modificationsList = modificationsListParam;
    }

    @Override
    public String getIndicCssLink() {
        return indicCssLink;
    }

    @Override
    public void setIndicCssLink(final String indicCssLink) {
        this.indicCssLink = indicCssLink;
    }

}
