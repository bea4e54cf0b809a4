package com.briviza.ops.fosp.shared.domain.xmldata;

import java.io.Serializable;

/**
 * A piece of metadata kept as XML text (tech-cond, ope-cond, S1000D effectivity).
 */
public class XmlData implements Serializable {

    private static final long serialVersionUID = -8160874113407153893L;

    private String data = null;

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
