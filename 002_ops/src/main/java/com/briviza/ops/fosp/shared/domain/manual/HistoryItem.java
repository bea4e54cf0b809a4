package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;

/**
 * An entry of the history of an external document.
 */
public class HistoryItem implements Serializable {

    private static final long serialVersionUID = -3322873035436171207L;

}
