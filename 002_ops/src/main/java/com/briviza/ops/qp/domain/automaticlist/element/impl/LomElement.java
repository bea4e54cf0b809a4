package com.briviza.ops.qp.domain.automaticlist.element.impl;

import com.briviza.ops.qp.domain.automaticlist.element.ILomElement;
import com.briviza.ops.qp.domain.highlight.IHighlightUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  
 * LomElement class regroup all elements obtained in a LOM automatic list 
 * 
 *
 */
public class LomElement implements ILomElement {
	
	private String revisionCode;
	private String title;
	private String effectivity;
	/**
	 * Format depends on type as LomItemComparator parses it: mod is an integer, mpm like "12 A3",
	 * sb like "34-12", mp like "A7".
	 */
	private String CritId;
	/**
	 * LomItemComparator parses this as an integer for sb items.
	 */
	private String critRev;
	/**
	 * Raw List, so element types are unchecked. The setters store the caller's list reference
	 * without copying it.
	 */
	private List linkedSbList;
	private List linkedModList;
	private String incorpDate;
	private String type;
	
	/**
	 * constructor instanciating a Mod/ Mp / MPM or SB.
	 * @param revisionCodeParam
	 * @param critId
	 * @param critRevParam
	 * @param linkedSbListParam
	 * @param linkedModList
	 * @param incorpDateParam
	 * @param titleParam
	 * @param effectivityParam
	 * @param typeParam
	 * @param highlights
	 */
	public LomElement(	String revisionCodeParam, 
						String critId, String critRevParam, 
						List linkedSbListParam, 
						List linkedModList, 
						String incorpDateParam,
						String titleParam,
						String effectivityParam,
						String typeParam,
						List<IHighlightUtils> highlights){
		setRevisionCode(revisionCodeParam);
		setCritId(critId);
		setCritRev(critRevParam);
		setLinkedSbList(linkedSbListParam);
		setLinkedModList(linkedModList);
		setIncorpDate(incorpDateParam);
		setTitle(titleParam);
		setEffectivity(effectivityParam);
		setType(typeParam);
		// Runs after the field initialiser below, so a null argument leaves highlights null rather
		// than empty.
		setHighlights(highlights);
	}
	
	
	/**
	 * setter on revision code
	 * @param revisionCodeParam
	 */
	private void setRevisionCode(String revisionCodeParam){
		this.revisionCode = revisionCodeParam;
	}
	
	/**
	 * getter on revision code
	 */
	@Override
	public String getRevisionCode(){
		return this.revisionCode;
	}
	
	/**
	 * Setter on title
	 * @param titleParam
	 */
	private void setTitle(String titleParam){
		this.title= titleParam;
	}
	
	/**
	 * getter on title.
	 */
	@Override
	public String getTitle(){
		return this.title;
	}
	
	/**
	 * Setter on effectivity
	 * @param effectivityParam
	 */
	private void setEffectivity(String effectivityParam){
		this.effectivity = effectivityParam;
	}
	
	/**
	 * getter on effectivity.
	 */
	@Override
	public String getEffectivity(){
		return this.effectivity;
	}
	
	/**
	 * getter on crit id
	 */
	@Override
	public String getCritId(){
		return this.CritId;
	}
	
	/**
	 * setter on crit id
	 * @param critIdParam
	 */
	private void setCritId(String critIdParam){
		this.CritId = critIdParam;
	}

	/**
	 * getter on crit Rev
	 */
	@Override
	public String getCritRev(){
		return this.critRev;
	}
	
	/**
	 * setter on crit rev
	 * @param critRevParam
	 */
	private void setCritRev(String critRevParam){
		this.critRev = critRevParam;
	}
	
	/**
	 * getter on linked sb list
	 */
	@Override
	public List getLinkedSbList(){
		return this.linkedSbList;
	}
	
	/**
	 * setter on linked sb list
	 * @param refListParam
	 */
	private void setLinkedSbList(List refListParam){
		this.linkedSbList = refListParam;
	}
	
	/**
	 * getter on linked mod list
	 */
	@Override
	public List getLinkedModList(){
		return linkedModList;
	}
	
	/**
	 * setter on linked mod list
	 * @param linkedModList
	 */
	private void setLinkedModList(List linkedModList){
		this.linkedModList = linkedModList;
	}
	
	/**
	 * getter on incorp date.
	 */
	@Override
	public String getIncorpDate(){
		return this.incorpDate;
	}
	
	/**
	 * Setter on incorp date
	 * @param incorpDateParam
	 */
	private void setIncorpDate(String incorpDateParam){
		this.incorpDate = incorpDateParam;
	}
	
	/**
	 * getter on Type
	 */
	@Override
	public String getType(){
		return this.type;
	}
	
	/**
	 * setter on type
	 * @param type
	 */
	private void setType(String type){
		this.type = type;
	}
	
	@Override
	public List<IHighlightUtils> getHighlights() {
		return highlights;
	}
	
	/**
	 * The constructor always overwrites this default.
	 */
	private List<IHighlightUtils> highlights = new ArrayList<IHighlightUtils> ();
	
	/**
	 * Public, so highlights is the one field that can be replaced after construction.
	 */
	public void setHighlights(List<IHighlightUtils> highlihts) {
		this.highlights = highlihts;
	}
	
	
}
