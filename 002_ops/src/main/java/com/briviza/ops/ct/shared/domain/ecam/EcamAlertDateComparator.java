/*
 * Orders ECAM alerts from the newest date to the oldest. Alerts without a date come after all
 * dated ones, and null alerts come last. Any other non-null argument that is not an IEcamAlert is
 * logged under SD3001 and rejected with IllegalArgumentException.
 */
package com.briviza.ops.ct.shared.domain.ecam;

import com.briviza.ops.ct.shared.domain.reporting.CtSharedDomainLoggerTracer;
import com.briviza.ops.ct.shared.domain.reporting.CtSharedDomainResource;

import java.util.Comparator;
import java.util.Date;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Class allowing sorting a collection of IECAM alerts based on their date, most recent first.
 */
public class EcamAlertDateComparator implements Comparator {

    /** {@inheritDoc} */
    @Override
    public int compare(Object o1, Object o2) {
        if (o1 == null) {
            if (o2 == null) {
                return 0;
            } else {
                return Integer.MAX_VALUE;
            }
        } else if (o2 == null) {
            return Integer.MIN_VALUE;
        } else if (o1 instanceof IEcamAlert && o2 instanceof IEcamAlert) {

            Date date1 = ((IEcamAlert) o1).getDate();
            Date date2 = ((IEcamAlert) o2).getDate();
            if (date1 == null) {
                if (date2 == null) {
                    return 0;
                } else {
                    return Integer.MAX_VALUE;
                }
            } else if (date2 == null) {
                return Integer.MIN_VALUE;
            } else {
                // The arguments are swapped to reverse the natural order: when date1 is earlier
                // than date2 the result is positive, so the later date sorts first.
                return date2.compareTo(date1);
            }
        } else {
            // Logs SD3001, then throws with the message looked up under the same code.
            CtSharedDomainLoggerTracer.getInstance().error("SD3001", null, null, ILogger.INTERNAL_CONTEXT, null);
            String message = CtSharedDomainResource.getInstance().getMessage("SD3001");
            throw new IllegalArgumentException(message);
        }

    }
}
