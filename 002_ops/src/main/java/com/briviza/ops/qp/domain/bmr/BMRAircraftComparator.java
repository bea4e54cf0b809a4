/*
 * Orders FospAircraft objects by their MSN string, with a null MSN sorting before any non-null
 * one; any other pair of argument types yields -1.
 */
package com.briviza.ops.qp.domain.bmr;

import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;

import java.util.Comparator;

public class BMRAircraftComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		int comparer = -1;
		if (o1 instanceof FospAircraft && o2 instanceof FospAircraft) {
			FospAircraft a1 = (FospAircraft) o1;
			FospAircraft a2 = (FospAircraft) o2;

			// compare two aircraft by comparing their MSN

			String msn1 = a1.getMsn();
			String msn2 = a2.getMsn();

			// This checks reference equality, so two null MSNs give 0, and equal but distinct
			// strings fall through to compareTo, which also returns 0.
			if (msn1 == msn2) {
				comparer = 0; // equal
			} else {
				if (msn1 == null) {
					comparer = -1; // lesser-than
				} else if (msn2 == null) {
					comparer = 1; // greater-than
				} else {
					comparer = msn1.compareTo(msn2);
				}
			}
		}

		return comparer;
	}
}
