/*
 * Orders alerts by formatted message in ascending order, ignoring case, surrounding spaces and one
 * leading ">" marker. If either argument is not an alert, the pair compares as equal.
 */
package com.briviza.ops.ct.shared.domain.ecam;

import java.util.Comparator;

/**
 * Compare {@link IEcamAlert} on their message
 * 
 */
public class EcamAlertMsgComparator implements Comparator {

	private static final String GREATER_THAN = ">";

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object inObject, Object inOther) {

		int result = 0;
		if (inObject instanceof IEcamAlert && inOther instanceof IEcamAlert) {
			IEcamAlert objA = (IEcamAlert) inObject;
			IEcamAlert objB = (IEcamAlert) inOther;
			// The formatted message must be non-null here, because trim is called on it directly.
			String stringA = objA.getMessageFormated().trim().toUpperCase();

			if (stringA.startsWith(GREATER_THAN)) {
				// "> ENG FIRE" becomes "ENG FIRE", so marked and unmarked messages sort together.
				stringA = stringA.substring(1).trim();
			}

			String stringB = objB.getMessageFormated().trim().toUpperCase();

			if (stringB.startsWith(GREATER_THAN)) {
				stringB = stringB.substring(1).trim();
			}
			// "ABD".compareTo("ABC") gives 1, which becomes -1, so "ABC" sorts first and the order
			// stays ascending.
			result = stringB.compareTo(stringA);
			if (result < 0) {
				result = 1;
			} else {
				if (result > 0) {
					result = -1;
				}
			}

		}

		return result;

	}
}
