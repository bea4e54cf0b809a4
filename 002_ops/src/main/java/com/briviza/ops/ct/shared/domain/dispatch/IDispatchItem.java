/*
 * Contract for a dispatch item: both keys and both lists can be read, but only the two keys can be
 * set here.
 */
package com.briviza.ops.ct.shared.domain.dispatch;

import java.util.List;

public interface IDispatchItem
{

	public abstract String getSolutionKey();

	public abstract String getInvariantKey();

	public abstract List getDispatchConditions();
	
	public abstract List getDispatchAssessments();

	public abstract void setSolutionKey(String solKey);

	public abstract void setInvariantKey(String key);	

}
