/*
 * Abstract serializable root of the note types, with no state or behaviour of its own.
 */
package com.briviza.ops.fosp.shared.domain.note;

import java.io.Serializable;

/**
 * Base of the notes.
 */
public abstract class Note implements Serializable {

    private static final long serialVersionUID = -2096011669426457416L;

}
