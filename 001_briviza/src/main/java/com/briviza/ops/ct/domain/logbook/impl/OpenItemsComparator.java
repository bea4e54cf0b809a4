/*
 * Sorts logbook dispatch items by rank, lowest first. Equal ranks, or either object not being an
 * ILogbookDispatch, compare as 0.
 */
package com.briviza.ops.ct.domain.logbook.impl;

import com.briviza.ops.ct.domain.logbook.ILogbookDispatch;

import java.util.Comparator;

public class OpenItemsComparator implements Comparator {

	public int compare(Object o1, Object o2) {

		int result = 0;
		
		if (o1 instanceof ILogbookDispatch && o2 instanceof ILogbookDispatch) {
			
			ILogbookDispatch d1 = (ILogbookDispatch) o1;
			ILogbookDispatch d2 = (ILogbookDispatch) o2;
			int rank1 = d1.getRank();
			int rank2 = d2.getRank();

			// Comparing directly avoids the overflow rank1 - rank2 would hit for ranks
			// Integer.MAX_VALUE and -1.
			if (rank1 < rank2) {
				result = -1;
			} else if (rank1 > rank2) {
				result = 1;
			}
			
		}
		
		return result;
	}

}
