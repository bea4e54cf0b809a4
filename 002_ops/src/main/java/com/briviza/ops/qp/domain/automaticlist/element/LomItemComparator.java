package com.briviza.ops.qp.domain.automaticlist.element;

import com.briviza.ops.qp.domain.automaticlist.element.impl.LomElement;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.util.Comparator;

/**
 * Orders lom items either by modification type or, within one type, by crit id, depending on mode.
 * Pairs it cannot handle compare as 0.
 */
public class LomItemComparator implements Comparator<Object>{

	/**
	 * Matched with equals against the two constants below. The default constructor leaves it
	 * empty, so every pair compares as 0 until a mode is set.
	 */
	public String mode = "";
	
	public static final String SORT_BY_MOD = "sortByMod";
	public static final String SORT_MOD = "sortMod";
	
	/**
	 * This enum regroup the possible lom elements.
	 */
	public enum ModificationType{
		mod,
		mp,
		mpm,
		sb
	} 
	
	
	/** default constructor */
	public LomItemComparator(){
		
	}
	
	/** 
	 * constructor using mode param to decide method to use.
	 * SORT_BY_MOD = sort lomElements by their modification type.
	 * SORT_MOD = sort lomElements of the same type by their crit id.
	 * @param sortCase
	 */
	public LomItemComparator(String sortCase){
		this.mode = sortCase;
	}
	
	/**
	 * Compare 2 lomItems and, depending on the current mode, return an int based on the lomElement types
	 * or on the crit ids of 2 lomElements of the same type.
	 */
	@Override
	public int compare(Object item1, Object item2) {
		// Stays 0 when either item is not an ILomElement or the mode matches neither constant.
		int comparer = 0;
		LomElement lomItem1 = null;
		LomElement lomItem2 = null;
		String type1;
		String type2;
		
		if(item1 instanceof ILomElement && item2 instanceof ILomElement){
			// handle the case where parameters are ILomElement
			lomItem1 = (LomElement) item1;
			lomItem2 = (LomElement) item2;
			
			if(SORT_BY_MOD.equals(this.mode)){
				type1 = lomItem1.getType();
				type2 = lomItem2.getType();
				comparer = sortListByModificationType(type1,type2);
			}
			else if(SORT_MOD.equals(this.mode)){
				comparer = sortEachModificationList(lomItem1,lomItem2);
			}
		}
		return comparer;
	}

	/**
	 * Compare 2 lomElement types: mod first, then mpm, then sb, then mp.
	 * @param lomElementType1
	 * @param lomElementType2
	 * @return
	 */
	private int sortListByModificationType(String lomElementType1,String lomElementType2){
		int comparer = 0;


		// An unrecognised or null type gives null here, and switching on a null enum throws
		// NullPointerException.
		ModificationType modType1 = getModificationType(lomElementType1);
		ModificationType modType2 = getModificationType(lomElementType2);

		switch(modType1){
		case mod:{
			switch (modType2) {
			case mod:
				comparer = 0;
				break;
			case mpm:
				comparer = -1;
				break;
			case mp:
				comparer = -1;
				break;
			case sb:
				comparer = -1;
				break;
			default:
				break;
			}
			break;
		}
		case mpm:{
			switch(modType2){
			case mod:
				comparer = 1;
				break;
			case mpm:
				comparer = 0;
				break;
			case mp:
				comparer = -1;
				break;
			case sb:
				comparer = -1;
				break;
			default:
				break;
			}
			break;
		}
		case mp:{
			switch(modType2){
			case mod:
				comparer = 1;
				break;
			case mpm:
				comparer = 1;
				break;
			case mp:
				comparer = 0;
				break;
			case sb:
				comparer = 1;
				break;
			default:
				break;
			}
			break;
		}
		case sb:{
			switch (modType2) {
			case mod:
				comparer = 1;
				break;
			case mpm:
				comparer = 1;
				break;
			case mp:
				comparer = -1;
				break;
			case sb:
				comparer = 0;
				break;
			default:
				break;
			}
			break;
		}
		default:
			break;
		}

		return comparer;
	}

	/**
	 * Exact, case-sensitive match on "mod", "mpm", "mp" or "sb"; anything else, including null,
	 * returns null.
	 */
	private ModificationType getModificationType(String lomElementType) {

		ModificationType mType = null;

		if("mod".equals(lomElementType)){
			mType = ModificationType.mod;
		}
		else if("mpm".equals(lomElementType)){
			mType = ModificationType.mpm;
		}
		else if("mp".equals(lomElementType)){
			mType = ModificationType.mp;
		}
		else if("sb".equals(lomElementType)){
			mType = ModificationType.sb;
		}		

		return mType;
	}
	
	/**
	 * Sort each list depending on the modification type. Each condition depends on the associated modification list (lomElement)
	 * @param e1
	 * @param e2
	 * @return
	 */
	private int sortEachModificationList(LomElement e1,LomElement e2){
		// Only pairs of the same type are ordered; two items of different types return 0. Only
		// NumberFormatException is caught, so an id missing its separator or second part throws
		// out of compare.
		int comparer = 0;
		String critid1 = "";
		String critid2 = "";
		String critrev1 = "";
		String critrev2 = "";
		Integer nCritId1 = 0;
		Integer nCritId2 = 0;
		Integer nCritRev1 = 0;
		Integer nCritRev2 = 0;		
		Integer nCritId1Part1 = 0;
		Integer nCritId1Part2 = 0;
		Integer nCritId2Part1 = 0;
		Integer nCritId2Part2 = 0;
		String critId1Char; 
		String critId2Char;
		
		try{
			// Sort mods one by one
			if("mod".equals(e1.getType()) && "mod".equals(e2.getType())){
				critid1 = e1.getCritId();
				critid2 = e2.getCritId();
				// we parse the critId as it's an integer.
				nCritId1 = Integer.parseInt(critid1);
				nCritId2 = Integer.parseInt(critid2);
				comparer= nCritId1.compareTo(nCritId2);
			}
			// Sort mpm one by one
			else if("mpm".equals(e1.getType()) && "mpm".equals(e2.getType())){
				critid1 = e1.getCritId();
				critid2 = e2.getCritId();
				
				// Mpm id is a number, one space, one character and a number. For example "12 A3" <
				// "12 A10" < "12 B1" < "13 A1".
				String[]critId1Parts = critid1.split(" ");
				String [] critId2Parts = critid2.split(" ");
				
				nCritId1Part1 = Integer.parseInt(critId1Parts[0]);
				nCritId2Part1 = Integer.parseInt(critId2Parts[0]);				

				// String compareTo is case-sensitive, so "B" sorts before "a".
				critId1Char = critId1Parts[1].substring(0, 1);
				critId2Char = critId2Parts[1].substring(0, 1);
				
				nCritId1Part2 = Integer.parseInt(critId1Parts[1].substring(1));
				nCritId2Part2 = Integer.parseInt(critId2Parts[1].substring(1));
				
				// if the first numbers are the same, compare strings then compare string numbers
				if(nCritId1Part1.equals(nCritId2Part1)){
					// if strings are the same
					if(critId1Char.equals(critId2Char)){
						comparer = nCritId1Part2.compareTo(nCritId2Part2);
					}
					// if strings are not the same
					else{
						comparer = critId1Char.compareTo(critId2Char);
					}
				}
				// if the first number is the lowest
				else if(nCritId1Part1 < nCritId2Part1){
					comparer = -1;
				}
				else{
					comparer = 1;
				}
			}
			// Sort sb one by one
			else if("sb".equals(e1.getType()) && "sb".equals(e2.getType())){
				critid1 = e1.getCritId();
				critid2 = e2.getCritId();
				
				critrev1 = e1.getCritRev();
				critrev2 = e2.getCritRev();
				
				// Revisions are parsed before the ids are compared, so a non-numeric revision
				// fails the pair even when the ids differ.
				nCritRev1 = Integer.parseInt(critrev1);
				nCritRev2 = Integer.parseInt(critrev2);
				
				// Sb id is two dash-separated numbers compared in turn, then the revision. For
				// example "34-12" rev 1 < "34-12" rev 2 < "34-13" rev 0 < "35-1".
				String[] critId1Parts = critid1.split("-");
				String[] critId2Parts = critid2.split("-");
				
				nCritId1Part1 = Integer.parseInt(critId1Parts[0]);
				nCritId2Part1 = Integer.parseInt(critId2Parts[0]);	
				
				nCritId1Part2 = Integer.parseInt(critId1Parts[1]);
				nCritId2Part2 = Integer.parseInt(critId2Parts[1]);
			
				if(nCritId1Part1.equals(nCritId2Part1)){
					//if the second crit id fields are the same
					if(nCritId1Part2.equals(nCritId2Part2)){
						// we compare the revision numbers
						comparer = nCritRev1.compareTo(nCritRev2);
					}
					else if(nCritId1Part2 < nCritId2Part2){
						comparer = -1;
					}
					else{
						comparer = 1;
					}
				}
				else if(nCritId1Part1 < nCritId2Part1){
					comparer = -1;
				}
				else{
					comparer = 1;
				}
				
			}
			// Sort mp one by one 
			else if("mp".equals(e1.getType()) && "mp".equals(e2.getType())){
				critid1 = e1.getCritId();
				critid2 = e2.getCritId();
				// Mp id is one character followed by a number, for example "A7" < "A12" < "B1".
				critId1Char = critid1.substring(0, 1);
				critId2Char = critid2.substring(0, 1);
				nCritId1Part2 = Integer.parseInt(critid1.substring(1));
				nCritId2Part2 = Integer.parseInt(critid2.substring(1));
				if(critId1Char.equals(critId2Char)){
					comparer = nCritId1Part2.compareTo(nCritId2Part2);
				}
				else{
					comparer = critId1Char.compareTo(critId2Char);
				}
			}
		}catch(NumberFormatException e){
			PublisherLogger.log("crit id are not number, impossible to sort lom item " + e1.getCritId() + " " + e2.getCritId(), AbstractLogger.WARNING_LEVEL);
			// A non-numeric id in either item leaves the pair unordered.
			comparer = 0;
		}
		return comparer;
	}
}
