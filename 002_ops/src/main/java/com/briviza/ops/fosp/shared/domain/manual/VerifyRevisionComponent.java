/*
 * Mutable holder that ties a manual and a product to a revision date and an integer index; the
 * two-argument constructor sets only the manual and product, leaving the revision date null and
 * the index zero until their setters are called.
 */
package com.briviza.ops.fosp.shared.domain.manual;

public class VerifyRevisionComponent {

	public VerifyRevisionComponent() {
		super();
	}

	public VerifyRevisionComponent(Manual manual, Product product) {
		super();
		this.manual = manual;
		this.product = product;
	}

	private RevisionDate revisionDate = null;

	/**
	 * Starts at zero; setIndex enforces no range.
	 */
	private int index = 0;

	private Manual manual = null;
	
	private Product product = null;

	public RevisionDate getRevisionDate() {
		return revisionDate;
	}

	public void setRevisionDate(RevisionDate revDate) {
		this.revisionDate = revDate;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return the manual
	 */
	public Manual getManual() {
		return manual;
	}

	/**
	 * @param manual the manual to set
	 */
	public void setManual(Manual manual) {
		this.manual = manual;
	}

	/**
	 * @return the product
	 */
	public Product getProduct() {
		return product;
	}

	/**
	 * @param product the product to set
	 */
	public void setProduct(Product product) {
		this.product = product;
	}

}
