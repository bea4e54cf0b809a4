/*
 * Serializable bean of seven string fields (chapNbr, sectNbr, subjNbr, func, seq, dmIdent and
 * uid), each null until its setter is called, with no validation or conversion in any accessor.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;

public class TaskRef implements Serializable {

    private static final long serialVersionUID = 8373983833085609450L;

    private String uid;

    private String chapNbr;
    private String sectNbr;
    private String subjNbr;
    private String func;
    private String seq;
    private String dmIdent;
    
    public String getUid() {
        return uid;
    }
    /**
     * An empty string is stored as is; RevisionDate and TriggeredInvariant turn an empty uid into
     * null instead.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getChapNbr() {
        return chapNbr;
    }
    public void setChapNbr(String chapNbr) {
        this.chapNbr = chapNbr;
    }
    public String getSectNbr() {
        return sectNbr;
    }
    public void setSectNbr(String sectNbr) {
        this.sectNbr = sectNbr;
    }
    public String getSubjNbr() {
        return subjNbr;
    }
    public void setSubjNbr(String subjNbr) {
        this.subjNbr = subjNbr;
    }
    public String getFunc() {
        return func;
    }
    public void setFunc(String func) {
        this.func = func;
    }
    public String getSeq() {
        return seq;
    }
    public void setSeq(String seq) {
        this.seq = seq;
    }
    public String getDmIdent() {
        return dmIdent;
    }
    public void setDmIdent(String dmIdent) {
        this.dmIdent = dmIdent;
    }
    
    
}
