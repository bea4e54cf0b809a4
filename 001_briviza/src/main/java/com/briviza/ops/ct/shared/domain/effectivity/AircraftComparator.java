/*
 * Orders aircraft by MSN, then by ACN with surrounding spaces trimmed. Null arguments and null MSN
 * or ACN values sort before non-null ones. An argument that is not an aircraft fails with
 * ClassCastException at the cast.
 */
package com.briviza.ops.ct.shared.domain.effectivity;

import java.util.Comparator;

/**
 * Compare {@link IAircraft} object thanks to its MSN and ACN
 * 
 */
public final class AircraftComparator implements Comparator {

	/**
	 * (@inheritDoc)
	 */
	public int compare(Object inObject1, Object inObject2) {
		int result = 0;
		// First, test references
		if (inObject1 == inObject2) {
			return result;
		}

		if (inObject1 == null) {
			return -1;
		}

		if (inObject2 == null) {
			return 1;
		}

		IAircraft obj1 = (IAircraft) inObject1;
		IAircraft obj2 = (IAircraft) inObject2;
		String msn1 = obj1.getMsn();
		String msn2 = obj2.getMsn();
		if (obj1 == obj2) {
			return result;
		}

		if (msn1 == null && msn2 != null) {
			return -1;
		}

		if (msn2 == null && msn1 != null) {
			return 1;
		}

		// Past the checks above, the MSNs are either both null or both set. Two null MSNs give 0
		// and fall through to the ACN comparison.
		result = msn1 == null ? 0 : msn1.compareTo(msn2);
		if (result != 0) {
			return result;
		}
		String acn1 = obj1.getAcn();
		String acn2 = obj2.getAcn();
		// Reference equality also covers two null ACNs.
		if (acn1 == acn2) {
			return 0;
		}

		if (acn1 == null) {
			return -1;
		}

		if (acn2 == null) {
			return 1;
		}

		// Trimming makes "12 " and "12" compare equal.
		acn1 = acn1.trim();
		acn2 = acn2.trim();
		return acn1.compareTo(acn2);
	}
}
