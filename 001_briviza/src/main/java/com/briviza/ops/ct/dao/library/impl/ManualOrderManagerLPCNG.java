package com.briviza.ops.ct.dao.library.impl;

import com.briviza.ops.ct.domain.library.impl.LibraryManualImpl;
import com.briviza.ops.ct.shared.domain.manual.IManual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * This class apply rules to order set of manual line.
 * 
 * 
 */
public class ManualOrderManagerLPCNG {

	/**
	 * Created on first use by getInstance and kept for the whole run, so the criteria list is read
	 * only once.
	 */
	private static ManualOrderManagerLPCNG instance;

	private ManualOrderConfFileWrapperLPCNG manualOrderConfFileWrapperLPCNG;
	private HashMap criteriaList = null;
	
	// Singleton
	public static ManualOrderManagerLPCNG getInstance(){
		// Every call after the first returns the same instance.
		if (instance == null){
			instance = new ManualOrderManagerLPCNG();
		}
		return instance;
	}

	
	/**
	 * Constructor
	 */
	private ManualOrderManagerLPCNG() {		
		init();
	}
	
	/**
	 * Loads the ordering criteria from the configuration wrapper.
	 */
	private void init(){
		
		try{
			manualOrderConfFileWrapperLPCNG = ManualOrderConfFileWrapperLPCNG.getInstance();
			criteriaList = manualOrderConfFileWrapperLPCNG.getCriteriaList();
		}catch(Exception e){
			// If loading fails for any reason, the criteria list is empty; no criterion is then
			// applied and manuals come out in the key order of the input map.
			criteriaList = new HashMap();
		}
	}
	
	
	/**
	 * @param manuals : HashMap
	 * @return ArrayList with order line list.
	 */
	public ArrayList orderManualsByCriteria(HashMap manuals) {

		// init result
		ArrayList orderedManuals = new ArrayList();
				
		// init variables
		int criteriaOrdered = 0;	// Stop condition
		// Groups are keyed by Integer 0..n-1, and that numbering is the final order. Each group
		// maps IManual keys to LibraryManualImpl values.
		HashMap groups = new HashMap();	// Each group represents a sub-group in manual line order process.
		groups.put(new Integer(0), manuals);
		
		// Loop on each criterion of criteria list.
		for (int c = 0; c < criteriaList.size() && criteriaOrdered == 0; c++){
			
			// Get the criterion number c.
			Integer keyCriterion = new Integer(c);
			OrderingCriterionLPCNG criteria = (OrderingCriterionLPCNG) criteriaList.get(keyCriterion);
			
			// Order manual line with the current criterion.
			groups = orderSubGroupHyperLinkLines(criteria, groups);
			
			// Verify if the manual line list is completely ordered.  
			criteriaOrdered = 1;
			// The list counts as ordered only when every group holds at most one manual.
			for (int g = 0; g < groups.size(); g++){
				if (((HashMap)groups.get(new Integer(g))).size() > 1){
					// At least one group contains more than 1 line of manual.
					criteriaOrdered = 0;					
				}
			}
		}
		
		// Create ArrayList of ordered manual line.
		for (int g = 0; g < groups.size(); g++){
			HashMap currentGroup = (HashMap) groups.get(new Integer(g));
			
			// Manuals still sharing a group after the last criterion come out in HashMap key
			// order.
			Set<IManual> keySet = currentGroup.keySet();
			for (IManual manual : keySet){
				// Values are taken from the input map, so every key must be present there.
				orderedManuals.add((LibraryManualImpl) manuals.get(manual));
			}						
		}
		
		return orderedManuals;
	}
	
	
	/**
	 * @param criterion : OrderingCriterionLPCNG. A criterion used to sort each subset of manual line.
	 * @param subGroups : HashMap. A set of manual line group.
	 * @return HashMap. The hyperlinks lines ordered in sub groups by the criterion.
	 */
	private HashMap orderSubGroupHyperLinkLines(OrderingCriterionLPCNG criterion, HashMap subGroups){
		
		// Init result object.
		HashMap result = new HashMap();
		
		// Init HashMap to keep values used to sort manual line.
		HashMap valuesList = new HashMap();
		
		// Init list with each sub set of manuals.
		ArrayList manualsSubSet = new ArrayList();
		
		// With a "list" criterion, the value is an Integer-keyed map of strings in preferred
		// order. A group of several manuals is split into one subgroup per listed value, in that
		// order, followed by one group for values not in the list.
		if (criterion.getType().equals("list")){ 
			// This criterion request a set of value to order manual line.
			
			int sizeGroup = 0;
			HashMap groupsByValue = new HashMap();						
			
			// Loop on each subgroup.
			for (int s = 0 ; s < subGroups.size(); s++){				
				
				// Get the current subgroup.
				HashMap groupToOrder = (HashMap) subGroups.get(new Integer(s)); 
				
				// A group with one manual is already placed and keeps its position.
				if (groupToOrder.size() == 1){					
					// The current subgroup is still ordered, only one line of manual is present.	
					groupsByValue.put(new Integer(sizeGroup), groupToOrder);
					sizeGroup++;
				}else{
					// The subgroup contains more than one line of manual.
	
					// Get all values of the current criterion.
					HashMap values = (HashMap) criterion.getValue();
											
					// Init HashMap with the non significant values for the current criterion.
					HashMap otherValues = new HashMap();
					
					// Loop on the set of values of the current criterion.
					for (int v = 0; v < values.size(); v++){
						
						// Get the current value in the set of values of the current criterion.
						String currentValue = (String) values.get(new Integer(v));
						
						// Init a subgroup for the current value of the current criterion.
						HashMap mySubgroup = new HashMap();
										
						// Loop on the manual lines of the current subgroup.								
						Set<IManual> entrySet = groupToOrder.keySet();
						// valuesList gathers every listed value. It is later used to tell listed
						// values from other ones.
						for (IManual key : entrySet){

							// Get the current manual line.
							LibraryManualImpl myManual = (LibraryManualImpl) groupToOrder.get(key);
							
							// Get the value of the current criterion. 
							String valueManual = getValueManual(key, criterion.getName());
							
							// If the value of the current criterion is equal to the current value of this criterion.
							if (valueManual != null && valueManual.equals(currentValue)){
								
								// Add this manual line to the current subgroup with the same current value.
								mySubgroup.put(key, myManual);
							}
							
							// Add value in unique list of value used in the current group.
							valuesList.put(currentValue, new Boolean(true));
						}
						
						// Empty subgroups are not added, so the group numbering stays contiguous.
						if (mySubgroup.size() > 0){
							// The current subgroup with the current value is not empty.
							groupsByValue.put(new Integer(sizeGroup), mySubgroup);
							sizeGroup++;
						}
					}
					
					// Get the current subgroup.
					HashMap other = groupToOrder;
					
					if (other.size() > 1){					
						
						// Loop on the manual lines of the subgroup.
						Set<IManual> entrySet1 = other.keySet();
						for(IManual key : entrySet1){
						
							// Get the current manual line.
							LibraryManualImpl currentManual = (LibraryManualImpl) other.get(key);
							
							// Get the current value of the current criterion. 
							String valueCurrentManual = getValueManual(key, criterion.getName());
							
							// Verify if the value if significant or not.
							if (valueCurrentManual == null || !valuesList.containsKey(valueCurrentManual)){
								
								// Add the current manual line to an other group.
								otherValues.put(key, currentManual);
							}																									
						}
					} 
	
					// The group of unlisted values goes after all listed-value groups.
					if (otherValues.size() > 0){
						
						// Add the group of manual lines corresponding to other values.
						groupsByValue.put(new Integer(sizeGroup), otherValues);
						sizeGroup++;
					}											
				}												
			}
		
			// Set sorted manual line list to result.
			result = groupsByValue;			
		}else if(criterion.getType().equals("alphabetical")){
			
			// Init HashMap of the subsubgroups
			ArrayList listOfValues = new ArrayList();
			
			// Get the sort command.
			String cmd = (String) criterion.getValue();
			
			int size = 0;

			// Loop on each subgroup to order.
			for(int g = 0; g < subGroups.size(); g++){
				
				// Get the current subgroup to order.
				HashMap currentSubGroup = (HashMap) subGroups.get(new Integer(g));
				
				if (currentSubGroup.size() > 1){
					// The current subgroup contains more than one manual lines.
					
					// Loop on each manual lines of the current subgroup to order.
					Set<IManual> keySetGroup = currentSubGroup.keySet();
					for(IManual manlink : keySetGroup){
						
						// Get the value of the current manual line and the current criterion.
						String valueOfManualLine = getValueManual(manlink, criterion.getName());
						// Null values, empty values and repeated values are left out of the sort
						// keys.
						if ( (valueOfManualLine != null) && (!valueOfManualLine.equals("")) && (!listOfValues.contains(valueOfManualLine)) ){
							listOfValues.add(valueOfManualLine);
						}
					}
											
					// Returning here gives back the input grouping for the whole call, and drops
					// any groups already built in this call.
					if (listOfValues.isEmpty()){
						// The list of value is empty so the sort procedure stops.						
						return subGroups;
					}else{
						// Sort the list of value alphabetically and in the sort order given by the command.
						Collections.sort(listOfValues);						
						// Any other command leaves the input grouping unchanged.
						if (cmd.equals("INCREASE")){
							// Increasing order
						}else if(cmd.equals("DECREASE")){
							// Decreasing order
							Collections.reverse(listOfValues);
						}else{
							// Sort command is not valid, the manual line list is not sorted.
							// TODO LOGGER
							return subGroups;
						}						
					}			
							
					// Loop on each value in the sorted list of values.
					for (int subList = 0; subList < listOfValues.size(); subList++){
						
						// Init a subgroup for the current value of the list.
						HashMap orderedSubGroup = new HashMap();
						
						// Loop on each manual lines the manuals of the subgroup to order.
						Set<IManual> keySet = currentSubGroup.keySet();
						for (IManual mmanual : keySet){
							
							// Get the current manual line.
							LibraryManualImpl currentManualLIne = (LibraryManualImpl) currentSubGroup.get(mmanual);
							
							// Get the value of the current manual line and the current criterion.
							String currentValue = getValueManual(mmanual, criterion.getName());
							
							if (currentValue != null && currentValue.equals(listOfValues.get(subList))){
								// The value of the manual is significant and equal to the current value of the list.
								
								// Add the current manual line to the subgroup of manual lines correroping to the current value.
								orderedSubGroup.put(mmanual, currentManualLIne);
							}																
						}
											
						// Add subgroup to set of subgroups.
						result.put(new Integer(size), orderedSubGroup);
						size++;
					}																				
					// Manuals without a value go after all valued groups.
					HashMap noValueSubGroup = new HashMap();
					for (IManual nmanual : keySetGroup){
						String noValue = getValueManual(nmanual, criterion.getName());
						if (noValue == null || noValue.equals("")){
							noValueSubGroup.put(nmanual, currentSubGroup.get(nmanual));
						}
					}
					if (noValueSubGroup.size() > 0){
						result.put(new Integer(size), noValueSubGroup);
						size++;
					}
				}else{
					// The current subgroup contains only one manual and keep the same value for next
					// sort operation.
					result.put(new Integer(size), currentSubGroup);
					size++;
				}
			}
		}else{
			// TODO LOGGER
			// Error, criterion type is not valid.
			return subGroups;
		}
		
		return result;		
	}
	
	
	
	/**
	 * @param manlink : IManual. The manual line from which the value is needed.
	 * @param criterionName : String. 
	 * @return String. The Value of the manual line correspoding to the criterion name.
	 */
	private String getValueManual(IManual manlink, String criterionName){
		
		// An unknown criterion name gives "" for every manual. In alphabetical mode that yields no
		// sort keys, so the input grouping is returned unchanged.
		if (criterionName.equals("doc-id")){
			return manlink.getDocId();
		}else if (criterionName.equals("key")){
			return manlink.getKey();
		}else if (criterionName.equals("norm")){
			return manlink.getNorm();
		}else if (criterionName.equals("ac-set-type")){
			return manlink.getAcSetType();
		}else if (criterionName.equals("ac-set-value")){
			return manlink.getAcSetValue();
		}
			
		return "";
	}	
	
	
}
