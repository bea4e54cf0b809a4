/*
 * Serializable holder pairing a uid with an ordered list of ParaHl entries, which starts empty and
 * grows through addParaHl.
 */
package com.briviza.ops.fosp.shared.domain.revision;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class Item implements Serializable {

    private static final long serialVersionUID = -2452186199198488819L;

    private String uid = null;

    private Collection<ParaHl> paraHlList = null;

    /**
     * Item constructor
     */
    public Item() {
        super();
        this.paraHlList = new ArrayList<ParaHl>();
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        // An empty uid is stored as null, so getUid never returns an empty string.
        if ((uid != null) && (uid.length() == 0)) {
            uid = null;
        }
        this.uid = uid;
    }

    /**
     * @return the paraHlList
     */
    public Collection<ParaHl> getParaHlList() {
        return this.paraHlList;
    }

    /**
     * @param paraHlList
     *            the paraHlList to set
     */
    public void setParaHlList(Collection<ParaHl> paraHlList) {
        // Stores the caller's collection itself, so later addParaHl calls modify that same
        // collection.
        this.paraHlList = paraHlList;
    }

    /**
     * add a paragraph to this item
     * 
     * @param paraHl
     */
    public void addParaHl(ParaHl paraHl) {
        // Appends to the current list; after setParaHlList(null) this throws NullPointerException
        // because the list is not recreated.
        this.paraHlList.add(paraHl);
    }

}
