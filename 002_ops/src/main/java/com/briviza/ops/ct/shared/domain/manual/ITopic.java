package com.briviza.ops.ct.shared.domain.manual;

/**
 * An ITopic is an IElement with:  <br>
 *  - a reference to the corresponding Job Aids <br>
 *  - effectivity + comment (related to aircraft)
 */
public interface ITopic extends IElement {

	/**
	 * Effectivity group this topic applies to. getComment carries the related aircraft comment.
	 */
	public String getEffectivityGroupId();

	public IReference getReference();
	
	
	public boolean isToPublish();
	
	
	public IReference getReferenceNewView();
	

	public boolean isDynLiminaryP() ;

	
	
	public String getHl() ;

	/**
	 * @return the comment
	 */
	String getComment() ;
}
