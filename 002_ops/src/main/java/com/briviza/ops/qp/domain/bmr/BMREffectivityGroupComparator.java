package com.briviza.ops.qp.domain.bmr;

import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Larger groups sort first. Groups of equal size are ranked by their aircraft, compared pair by
 * pair in MSN order.
 */
public class BMREffectivityGroupComparator implements Comparator {

	/**
	 * Compare two {@link EffectivityGroup} objects
	 */
	@Override
	public int compare(Object o1, Object o2) {
		int comparer = 0;
		if (o1 instanceof EffectivityGroup && o2 instanceof EffectivityGroup) {

			// 1st step : convert objects to EffectivityGroup
			EffectivityGroup a1 = (EffectivityGroup) o1;
			EffectivityGroup a2 = (EffectivityGroup) o2;

			// 2nd step : retrieve list of FospAircraft in EffectivityGroup
			// create new lists so that sorting does not modify the existing lists
			List aircrafts1 = new ArrayList<>(a1.getAircrafts());
			List aircrafts2 = new ArrayList<>(a2.getAircrafts());

			// 3rd step : firstly compare by list size
			if (aircrafts1.size() < aircrafts2.size()) {
				// a1.aircrafts < a2.aircrafts
				comparer = 1;
			} else if (aircrafts1.size() > aircrafts2.size()) {
				// a1.aircrafts > a2.aircrafts
				comparer = -1;
			} else {

				// 4th step : sizes are equal
				// so now compare objets in the list

				BMRAircraftComparator comp = new BMRAircraftComparator();
				// sort the aircraft list
				Collections.sort(aircrafts1, comp);
				// sort the aircraft list
				Collections.sort(aircrafts2, comp);

				Iterator iter1 = aircrafts1.iterator();
				Iterator iter2 = aircrafts2.iterator();

				// looping while comparer is 0-zero and elements remain
				while (iter1.hasNext() && comparer == 0) {

					Object o3 = iter1.next();
					// Sizes are equal here, so iter2 never runs out before iter1.
					Object o4 = iter2.next();
					comparer = comp.compare(o3, o4);
				}
			}
		} else {
			comparer = -1;
		}

		return comparer;

	}

}
