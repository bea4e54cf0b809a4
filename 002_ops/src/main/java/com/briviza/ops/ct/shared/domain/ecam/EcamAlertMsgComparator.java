/*
 * Orders ECAM alerts by message, ascending and ignoring case.
 */
package com.briviza.ops.ct.shared.domain.ecam;

import java.util.Comparator;

/**
 * Class allowing to sort a collection of IECAM alerts based on their message
 */
public class EcamAlertMsgComparator implements Comparator {

   @Override
   public int compare(final Object o1, final Object o2) {
      // Stays 0 when either argument is not an IEcamAlert, so such pairs count as equal.
      int comparer = 0;

      if (o1 instanceof IEcamAlert && o2 instanceof IEcamAlert) {

         final IEcamAlert a1 = (IEcamAlert) o1;
         final IEcamAlert a2 = (IEcamAlert) o2;

         // Example: "alpha" against "Beta" gives a positive result, which is mapped to -1, so
         // "alpha" sorts first.
         comparer = a2.getMessage().toUpperCase().compareTo(a1.getMessage().toUpperCase());

         if (comparer < 0) {
            comparer = 1;
         } else if (comparer > 0) {
            comparer = -1;
         }

      }

      return comparer;
   }
}
