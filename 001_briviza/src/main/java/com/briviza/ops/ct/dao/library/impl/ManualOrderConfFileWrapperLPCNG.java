package com.briviza.ops.ct.dao.library.impl;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Wrapper providing methods to access the configuration file of the Manuals Order
 *
 */
public class ManualOrderConfFileWrapperLPCNG extends AbstractConfigurationLoader {
	
	
	/**
	 * Name of the key giving the separator to use in the Manual Order file
	 */
	private static final String CRITERIA_SEPARATOR="criteriaSeparator";
	
	/**
	 * Name of the key containing the list of criteria for the Manual Order
	 */
	private static final String CRITERIA_LIST="criteriaList";
	
	/**
	 * Name of the key containing the type of a particular criterion in the Manual Order file
	 */
	private static final String CRITERION_TYPE="type";
	
	/**
	 * Name of the key containing the value of a particular criterion in the Manual Order file
	 */
	private static final String CRITERION_VALUE="value";
	
	/**
	 * Name of the Manual Order configuration file
	 */
	private static final String MANUAL_ORDER_CONFIG = "manualOrderCriteria.config";
	
	/**
	 * Single instance of the ManualOrderConfFileWrapper
	 */
	private static ManualOrderConfFileWrapperLPCNG instance=null;
	
	/**
	 * This method returns an instance of the ManualOrderConfFileWrapper
	 * @return An instance of the ManualOrderConfFileWrapper
	 */
	public static ManualOrderConfFileWrapperLPCNG getInstance() {
		// Created on first call and reused afterwards, so the configuration file is read once.
		if(instance == null) {
			instance = new ManualOrderConfFileWrapperLPCNG();
		}
		return instance;
	}
	
	/**
	 * The separator to use when the criteria are parsed in the ManualOrder config file
	 */
	private String criteriaSeparator = null;
	
	/**
	 * HashMap containing criterion objects that will be used for the ordering of the manuals
	 */
	private HashMap criteriaList= null;
	
	/**
	 * Constructor loading the separator and the criteria from the Manual Order
	 * configuration file
	 */
	private ManualOrderConfFileWrapperLPCNG() {
		init();
	}
	
	/**
	 * This method returns the separator to use when the criteria are parsed in the ManualOrder config file.
	 * @return The separator to use when the criteria are parsed in the ManualOrder config file
	 */
	private String getCriteriaSeparator() {
		if (criteriaSeparator==null) 
			criteriaSeparator = getString(CRITERIA_SEPARATOR);
		
		return criteriaSeparator;
	}
	
	
	/**
	 * This method returns the criteria List	
	 * @return The criteria List	
	 */
	public HashMap getCriteriaList(){
		// Built once; later changes to the configuration are not seen.
		if (criteriaList==null)
		{
			criteriaList =new HashMap();
			String criteria = getString(CRITERIA_LIST);
			// Each token names a criterion whose settings are read from "<name>.type" and
			// "<name>.value".
			StringTokenizer  st1 = new StringTokenizer(criteria,getCriteriaSeparator());
			int i=0;
			
			String currentCriterion;
			String currentCriterionType;
			Object currentCriterionValue=null;
			
			while (st1.hasMoreTokens()) 
			{				
				currentCriterion = st1.nextToken();
				currentCriterionType=getCriterionType(currentCriterion);
				currentCriterionValue=null;
				
				// Criteria with a missing or empty type are skipped. i advances only for kept
				// ones, so keys stay 0..n-1 in file order.
				if (currentCriterionType != null &&  !currentCriterionType.equals("") ) {
				
					
					// A "list" value is split with the same separator; "A,B" with "," gives
					// {0:"A", 1:"B"}. Types other than "list" and "alphabetical" keep a null
					// value.
					if (currentCriterionType.equals("list") )
					{
						currentCriterionValue=getCriterionValue(currentCriterion);
						StringTokenizer  st2 = new StringTokenizer((String) currentCriterionValue,getCriteriaSeparator());
						currentCriterionValue=new HashMap();
						int j=0;
						String currentSubCriterionValue;
						while (st2.hasMoreTokens()) 
						{
							currentSubCriterionValue=st2.nextToken();
							((HashMap)currentCriterionValue).put(new Integer(j), currentSubCriterionValue);
							j++;
						}
					}
					else if (currentCriterionType.equals("alphabetical") )
					{
				
						currentCriterionValue=getCriterionValue(currentCriterion);
						
					}
					OrderingCriterionLPCNG criterionLPCNG= new OrderingCriterionLPCNG(currentCriterion,currentCriterionType,currentCriterionValue);
					criteriaList.put(new Integer(i), criterionLPCNG);
					
					i++;
				}
			}
		}
		return criteriaList;
	}
	
	
	private String getCriterionType(String criterionName)
	{
		String criterionType="";
		criterionType=getString(criterionName+'.'+CRITERION_TYPE);
		
		return criterionType;
	}

	private String getCriterionValue(String criterionName)
	{
		String criterionValue="";
		criterionValue=getString(criterionName+'.'+CRITERION_VALUE);
		
		return criterionValue;
	}
	
	/**
	 * Loads the separator and criteria at construction.
	 */
	private void init() {
		criteriaSeparator = getCriteriaSeparator();
		criteriaList=getCriteriaList();
		
		
	}

	
	// Implementation of the abstract method from superclass
	protected String getConfigurationFileName() {
		return MANUAL_ORDER_CONFIG;
	}

}
