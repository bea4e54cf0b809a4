package com.briviza.ops.fosp.shared.domain.revision;

import java.io.Serializable;

/**
 * A revision description of an authoring highlight: a paragraph (ParaHl) or a list (UnList).
 */
public abstract class RevDesc implements Serializable {

    private static final long serialVersionUID = -6139846335718349224L;

}
