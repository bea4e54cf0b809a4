package com.briviza.ops.qp.domain.automaticlist.element;

import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * This is a Comparator of {@link IEffectiveTemporaryRevision} that is order the List in a proper way depending on different rules.
 *
 */
public class EffectiveTemporaryRevisionComparator implements Comparator
{
	/**
	 * See if o1 is Greater than o2 -  alfanumeric
	 */
	@Override
	public int compare(Object o1, Object o2)
	{
		int comparer = 0;
		
		// If either argument is not an IEffectiveTemporaryRevision, the result is -1 whichever
		// side it is on.
		if ((o1 instanceof IEffectiveTemporaryRevision) && (o2 instanceof IEffectiveTemporaryRevision))
		{
			IEffectiveTemporaryRevision e1 = (IEffectiveTemporaryRevision)o1;
			IEffectiveTemporaryRevision e2 = (IEffectiveTemporaryRevision)o2;
			
			String packid1 = e1.getpackId();
			String packid2 = e2.getpackId(); 
			
			// A missing or empty pack id compares as pack 0, which is before any numbered pack.
			if (packid1 == null || packid1.equals(""))
				packid1 = "TR0";
			
			if (packid2 == null || packid2.equals(""))
				packid2 = "TR0";
			
			// The first two characters are dropped and the rest must parse as an int, so "TR12"
			// gives 12. A shorter id or a non-digit tail throws.
			String sPackId1 = packid1.substring(2);
			String sPackId2 = packid2.substring(2);
			
			int nPackId1 = Integer.parseInt(sPackId1);
			int nPackId2 = Integer.parseInt(sPackId2);
			
			// The pack number decides first; the pack issue only breaks ties.
			if (nPackId1 == nPackId2)
			{
				String packIssue1 = e1.getPackIssue();
				String packIssue2 = e2.getPackIssue();
				
				if (packIssue1 == null || packIssue1.equals(""))
					packIssue1 = "0";
				
				if (packIssue2 == null || packIssue2.equals(""))
					packIssue2 = "0";
				
				// Issues made only of digits and at most one dot compare as doubles, so "2" comes
				// before "10".
				if (this.isNumber(packIssue1) && this.isNumber(packIssue2))
				{
					if (packIssue1.indexOf('.') != packIssue1.lastIndexOf('.') || packIssue2.indexOf('.') != packIssue2.lastIndexOf('.'))
						return this.isGreater(packIssue1, packIssue2);
					double nPackIssue1 = Double.parseDouble(packIssue1);
					double nPackIssue2 = Double.parseDouble(packIssue2);
					
					if (nPackIssue1 == nPackIssue2)
						comparer = 0;
					else
						if (nPackIssue1 < nPackIssue2)
							comparer = -1;
						else
							comparer = 1;
				}
				else
					//packIssue1 is only number, so packIssue1 is less than packIssue2
					if (this.isNumber(packIssue1) && !this.isNumber(packIssue2))
						comparer = -1;
					else
						//packIssue2 is only number, so packIssue1 is greater than packIssue2
						if (!this.isNumber(packIssue1) && this.isNumber(packIssue2))
							comparer = 1;
						else
							//packIssue1 and packIssue2 are alfanumerics
							if (!this.isNumber(packIssue1) && !this.isNumber(packIssue2))
								comparer = this.isGreater(packIssue1, packIssue2);
				
				
				
			}
			else
				if (nPackId1 < nPackId2)
					comparer = -1;
				else
					comparer = 1;
			
		}
		else
		{
			comparer = -1;
		}

		return comparer;
	}
	
	/**
	 * Checks if the text send to method contains only numbers
	 * 
	 * @param value text to check
	 * @return true if all characters contained into text are numerical, or false in other case
	 */
	private boolean isNumber(String value)
	{
	    // Dots count as digits here, so "1.2" is a number; the empty string is not.
	    return value.matches("[0-9\\.]+");
	}
	
	/**
	 * 
	 * See if packIssue1 is Greater than packIssue2 - alfanumeric
	 * 
	 *
	 */
	private int isGreater(String packIssue1, String packIssue2)
    {
		//-1 packIssue1 is less than packIssue2
		//0 packIssue1 is equal to packIssue2
		//1 packIssue1 is greater than packIssue2
		int comparer = 0;
		
		String[] aPackIssue1 = packIssue1.split("\\.");
    	String[] aPackIssue2 = packIssue2.split("\\.");
    	String number1, number2,character1,character2;
    	// Digits are collected only when the segment starts with a digit, and letters only when it
    	// ends with a letter: "12B" gives "12" and "B", while "B12" gives "" for both.
    	String patternNum ="(^[0-9])+"; //get number
        String patternChar ="([a-zA-Z]+$)"; //get Character 
    	
        int nPackIssue1, nPackIssue2;
        
    	// Segments are compared only when both issues have the same number of dot-separated parts;
    	// otherwise the shorter one sorts first.
    	if (aPackIssue1.length == aPackIssue2.length)
    	{
	    	for (int i = 0; i < aPackIssue1.length; i++)
	    	{
	    		 number1 = this.splitPackIssue(aPackIssue1[i], patternNum);
	    		 number2 = this.splitPackIssue(aPackIssue2[i], patternNum);
	    		
		    	 if (this.isNumber(number1) && this.isNumber(number2))
		    	 {
		    		  
		    		 nPackIssue1 = Integer.parseInt(number1);
		    		 nPackIssue2 = Integer.parseInt(number2);
		    		 
		    		 if (nPackIssue1 != nPackIssue2)
		    		 {
		    			 if (nPackIssue1 < nPackIssue2)
		    			 {
		    				 comparer = -1;
		    				 return comparer;
		    			 }
		    			 else
		    			 {
		    				 comparer = 1;
		    				 return comparer;
		    			 }
		    		 }
		    		 else
		    		 {
		    			 character1 = this.splitPackIssue(aPackIssue1[i], patternChar);
		    			 character2 = this.splitPackIssue(aPackIssue2[i], patternChar);
		    			 
		    			 // Letter parts compare by String.compareTo, so "B" is after "A" and
		    			 // lowercase sorts after uppercase.
		    			 if (character1.compareTo(character2) != 0)
		    			 {
		    				 if (character1.compareTo(character2) > 0)
		    				 {
		    					 comparer = 1;
		    					 return comparer;
		    				 }
		    				 else
		    				 {
		    					 comparer = -1;
		    					 return comparer;
		    				 }
		    			 }
		    			 else
		    			 {
		    				 comparer = 0;
		    			 }
		    		     		    			 
		    		 }
		    	 }
		    	//packIssue1 is only number, so packIssue1 is less than packIssue2
				 else if (this.isNumber(number1) && !this.isNumber(number2))
					 return -1;
				//packIssue2 is only number, so packIssue1 is greater than packIssue2
				 else if (!this.isNumber(number1) && this.isNumber(number2))
					 return 1;
				//packIssue1 is alphanumeric and packIssue2 is alphanumeric 
				 else if (!this.isNumber(number1) && !this.isNumber(number2))
				 {
					 character1 = this.splitPackIssue(aPackIssue1[i], patternChar);
	    			 character2 = this.splitPackIssue(aPackIssue2[i], patternChar);
	    			 
	    			 if (character1.compareTo(character2) != 0)
	    			 {
	    				 if (character1.compareTo(character2) > 0)
	    				 {
	    					 comparer = 1;
	    					 return comparer;
	    				 }
	    				 else
	    				 {
	    					 comparer = -1;
	    					 return comparer;
	    				 }
	    			 }
	    			 else
	    			 {
	    				 comparer = 0;
	    			 }
					 
				 }
				
	    		
	    	}
    	}
    	else
    	{
    		if (aPackIssue1.length < aPackIssue2.length)
    			comparer = -1;
    		else
    			comparer = 1;
    	}

		return comparer;    		
		
	}
	
	
	/**
	 * Split the text by character passed by parameter and comparing it with the pattern used
	 * @param packIssue text to be splitted
	 * @param pattern pattern to be used
	 * @return a String, with the number or character splitted by method
	 */
	private String splitPackIssue(String packIssue, String pattern)
	{
		String resultado = "";
				
		Pattern p = Pattern.compile(pattern);
		
		if (p.matcher(packIssue).find())
		{
			// Splitting on (?!^) gives one element per character with no leading empty element.
			String[] array = packIssue.split("(?!^)");
			
			for (int i = 0; i < array.length; i++)
			{
				if (array[i].matches(pattern))
				{
					resultado = resultado + array[i];
				}
			}			
			
		}
		
				
		return resultado;
	}

}
