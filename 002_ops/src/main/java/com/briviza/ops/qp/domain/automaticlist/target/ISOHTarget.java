/*
 * Contract for a highlight-based list target. It exposes the revision mark and highlight it was
 * built from, the ListAutoService category it is routed to, the revision and highlight types, the
 * belong indicator, and a derived revision path and product element type. The
 * duplicatedForOLB7dot1 flag is the only property this interface lets callers set.
 */
package com.briviza.ops.qp.domain.automaticlist.target;

import com.briviza.ops.fosp.shared.domain.manual.IProductElement;
import com.briviza.ops.fosp.shared.domain.revision.Highlight;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.qp.service.publisher.automaticlist.ListAutoService;

public interface  ISOHTarget extends IListAutoTarget{
	public String getEffectivityGroupId();
	public ListAutoService getTargetedSOH();
	/**
	 * @return the hlType
	 */
	public String getHlType() ;
	/**
	 * @return the revType
	 */
	public String getRevType();
	public String getBelongIndicator();
	public Highlight getHl();
	public IProductElement getTargetedProductElement();
	public String getProductElementType();
	public String getRevPath();
	public RevMark getRevmark();
	
	public boolean isDuplicatedForOLB7dot1();
	
	public void setDuplicatedForOLB7dot1(boolean duplicatedForOLB7dot1);
}
