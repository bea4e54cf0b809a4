/*
 * Exposes content bytes with its context, Ecam and func code identifiers.
 */
package com.briviza.ops.qp.domain.du;

import java.util.List;
import java.util.Set;

public interface IIndexedDU {

	byte[] getContent();

	List<String> getContextIds();

	Set<Comparable> getEcamIds();

	List<String> getFuncCodeIds();

}
