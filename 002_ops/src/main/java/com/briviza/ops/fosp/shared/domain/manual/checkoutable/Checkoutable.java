/*
 * Plain serializable holder for checkout and checkin metadata: a read-only flag plus the date and
 * user of the checkout and of the checkin, each set independently with no validation. A new
 * instance is not checked out and has every date and user null; ExtDoc creates one per document
 * and forwards its ICheckoutable calls to it.
 */
package com.briviza.ops.fosp.shared.domain.manual.checkoutable;

import com.briviza.ops.common.shared.domain.user.User;

import java.io.Serializable;
import java.util.Date;

/**
 * Entité représentant l'objet implémentant le Design Pattern Checkoutable.
 * 
 *
 */
public class Checkoutable implements ICheckoutable, Serializable {

	private static final long serialVersionUID = -8379409411369875498L;
	
	/**
	 * Nothing here links this flag to the dates or users, so callers must update them together
	 * themselves.
	 */
	private boolean checkoutState = false;
	private Date checkoutDate = null;
	private User checkoutUser = null;
	private Date checkinDate = null;
	private User checkinUser = null;
	
	public boolean isCheckoutState() {
		return checkoutState;
	}
	public void setCheckoutState(boolean checkoutState) {
		this.checkoutState = checkoutState;
	}
	public Date getCheckoutDate() {
		return checkoutDate;
	}
	public void setCheckoutDate(Date checkoutDate) {
		this.checkoutDate = checkoutDate;
	}
	public User getCheckoutUser() {
		return checkoutUser;
	}
	public void setCheckoutUser(User checkoutUser) {
		this.checkoutUser = checkoutUser;
	}
	public Date getCheckinDate() {
		return checkinDate;
	}
	public void setCheckinDate(Date checkinDate) {
		this.checkinDate = checkinDate;
	}
	public User getCheckinUser() {
		return checkinUser;
	}
	public void setCheckinUser(User checkinUser) {
		this.checkinUser = checkinUser;
	}
}
