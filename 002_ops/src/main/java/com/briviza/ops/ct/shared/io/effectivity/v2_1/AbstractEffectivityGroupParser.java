/*
 * Defines only a single-space aircraft separator constant for subclasses to share.
 */
package com.briviza.ops.ct.shared.io.effectivity.v2_1;

public class AbstractEffectivityGroupParser {

    protected static final String AIRCRAFT_SEPARATOR = " ";
}
