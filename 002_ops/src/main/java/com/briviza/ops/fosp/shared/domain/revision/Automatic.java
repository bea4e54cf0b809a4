/*
 * Serializable base for automatic highlight details, holding a uid and an int automaticType code
 * that starts at -1. Each subclass constructor shown sets it to one of the AUTOMATIC_TYPE_ codes
 * (0 to 4), so the code matches the concrete subclass unless setAutomaticType changes it later.
 */
package com.briviza.ops.fosp.shared.domain.revision;

import java.io.Serializable;

public class Automatic implements Serializable {	

    private static final long serialVersionUID = 297757154879774551L;

    public static final int AUTOMATIC_TYPE_DEL = 0;	
    public static final int AUTOMATIC_TYPE_EFFECT = 1;	
    public static final int AUTOMATIC_TYPE_MINOR = 2;	
    public static final int AUTOMATIC_TYPE_MOVE = 3;
    public static final int AUTOMATIC_TYPE_RENAME = 4;

    /**
     * String names exist for minor, del, effect and move only; they are separate from the int
     * codes and nothing here converts between them.
     */
    public static final String TYPE_MINOR = "minor";
    public static final String TYPE_DEL = "del";
    public static final String TYPE_EFFECT = "effect";
    public static final String TYPE_MOVE = "move";	

    private String uid = null;
    private int automaticType = -1;

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAutomaticType() {
        return this.automaticType;
    }

    public void setAutomaticType(int automaticType) {
        this.automaticType = automaticType;
    }

}
