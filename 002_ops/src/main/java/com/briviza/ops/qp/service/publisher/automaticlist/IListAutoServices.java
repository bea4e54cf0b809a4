/*
 * Declares the contract for an automatic-list publishing service. It offers emptiness checks for
 * several list kinds, a publish call that returns a list of ItemImpl for one ListAutoService type
 * under given manual, formatter and product settings, and a setter for a duIntegrityMap.
 */
package com.briviza.ops.qp.service.publisher.automaticlist;

import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.formatter.IFormatter;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.qp.service.publisher.PublisherException;

import java.util.List;
import java.util.Map;

public interface IListAutoServices {
	public static final String EFFECT_GROUP_ALL = "all";
	public static final String EFFECT_GROUP_1 = "1";
	public static final String EFFECT_GROUP_NO_FILTERING_ONLY = "0";
	public static final String EFFECT_GROUPS_SEPARATOR = ",";
	
	public boolean isLeTrEmpty();
	public String getPSLsParent(DUSolution duSolution);
	public boolean isLeDuEmpty();
	public boolean isLoDfEmpty();
	public boolean isLomEmpty();
	public boolean isSohEmpty(ListAutoService listAutoService);
	public boolean isLaDuEmpty();
	/**
	 * Declared to throw PublisherException, so callers must handle a failed publication. The type
	 * argument carries that list's file names, key prefixes and titles as defined in
	 * ListAutoService.
	 */
	public List<ItemImpl> publish(IFormatter formatter, ListAutoService type, 
			   	String manualName, String acProgram, String indicCssLink, String GenerateHotspotTooltip, 
			   	IProduct product, boolean oebIntro, boolean effectivityMode, String dtdVersion)	throws PublisherException;
	public void setDuIntegrityMap(Map duIntegrityMap);
}
