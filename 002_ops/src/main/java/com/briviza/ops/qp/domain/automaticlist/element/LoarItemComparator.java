package com.briviza.ops.qp.domain.automaticlist.element;

import com.briviza.ops.qp.domain.automaticlist.element.impl.LoarElement;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * This is a Comparator of {@link LoarElement} object that is order the List in
 * a proper way depending on different rules.
 * <p>
 * This comparator order the Loar by Approval Date.
 * </p>
 *
 */
public class LoarItemComparator implements Comparator<Object>
{
	
	@Override
	public int compare(Object o1, Object o2)
	{
		int comparer = 0;
		// A new formatter is made on each call, so no SimpleDateFormat is shared across threads.
		// The pattern is a two-digit day, an English month abbreviation and a two-digit year.
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yy",new Locale("EN"));
		
		// Any argument that is not a LoarElement throws ClassCastException.
		LoarElement loarElem1 = (LoarElement)o1;
		LoarElement loarElem2 = (LoarElement)o2;

		String sLoarApprovalDate1, sLoarApprovalDate2;
		Date dLoarApprovalDate1, dLoarApprovalDate2;
		
		sLoarApprovalDate1 = loarElem1.getApprovalDate();
		sLoarApprovalDate2 = loarElem2.getApprovalDate();
		 
		try 
		{
			if (sLoarApprovalDate1 == null)
			{
				// Elements without date go last; two undated elements are equal
				comparer = (sLoarApprovalDate2 == null) ? 0 : 1;
			}
			else
			{
				if (sLoarApprovalDate2 == null)
				{
					comparer = -1;
				}
				else
				{
					dLoarApprovalDate1 = formatter.parse(sLoarApprovalDate1);
					dLoarApprovalDate2 = formatter.parse(sLoarApprovalDate2);
					
					// The arguments are reversed so that later approval dates sort first.
					comparer = dLoarApprovalDate2.compareTo(dLoarApprovalDate1);
							
				}
			}
		} 
		catch (ParseException pae) 
		{
			// An unparsable date goes after every parsable date; two unparsable dates are ordered by their text.
			PublisherLogger.log("Error in Parsing Date from String inside LoarItemComparator", AbstractLogger.WARNING_LEVEL) ;		
			comparer = Boolean.compare(isUnparsable(formatter, sLoarApprovalDate1), isUnparsable(formatter, sLoarApprovalDate2));
			if (comparer == 0)
			{
				comparer = sLoarApprovalDate1.compareTo(sLoarApprovalDate2);
			}
		}
		
		return comparer;
	}

	private static boolean isUnparsable(SimpleDateFormat formatter, String date)
	{
		try
		{
			formatter.parse(date);
			return false;
		}
		catch (ParseException pe)
		{
			return true;
		}
	}
}
