/*
 * Orders alerts by date, newest first. Null arguments, and alerts without a date, go after all
 * others, and two of them tie. If either argument is not an alert, the code logs code SD3001 and
 * throws an IllegalArgumentException carrying the message for that code.
 */
package com.briviza.ops.ct.shared.domain.ecam;

import com.briviza.ops.ct.shared.domain.reporting.CtSharedDomainLoggerTracer;
import com.briviza.ops.ct.shared.domain.reporting.CtSharedDomainResource;

import java.util.Comparator;
import java.util.Date;

/**
 * Compare {@link IEcamAlert} on their {@link java.util.Date} in descendant
 * order.
 * 
 */
public class EcamAlertDateComparator implements Comparator {

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object inObject, Object inOther) {
		if (inObject == null) {
			if (inOther == null) {
				return 0;
			}
			// Only the sign matters to callers: a positive value places the null first argument
			// after the other.
			return Integer.MAX_VALUE;
		}

		if (inOther == null) {
			return Integer.MIN_VALUE;
		}

		if (!(inObject instanceof IEcamAlert) || !(inOther instanceof IEcamAlert)) {
			CtSharedDomainLoggerTracer.getInstance().error("SD3001", null,
					null, 1, null);
			throw new IllegalArgumentException(CtSharedDomainResource
					.getInstance().getMessage("SD3001"));
		}
		Date dateA = ((IEcamAlert) inObject).getDate();
		Date dateB = ((IEcamAlert) inOther).getDate();

		if (dateA == null) {
			if (dateB == null) {
				return 0;
			}
			return Integer.MAX_VALUE;
		}

		if (dateB == null) {
			return Integer.MIN_VALUE;
		}

		// The operands are swapped to reverse date order: with A at 10:00 and B at 09:00 the
		// result is negative, so A sorts first.
		return dateB.compareTo(dateA);
	}

}
