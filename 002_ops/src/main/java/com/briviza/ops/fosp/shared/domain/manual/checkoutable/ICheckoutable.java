package com.briviza.ops.fosp.shared.domain.manual.checkoutable;

import com.briviza.ops.common.shared.domain.user.User;

import java.util.Date;

/**
 * Interface du Design Pattern Checkoutable.
 * 
 *
 */
public interface ICheckoutable {
	/**
	 * Identifie si l'objet est protégé en lecture seule ou non.
	 */
	boolean isCheckoutState();
	/**
	 * Every getter has a matching setter, so ExtDoc can forward all six values to a held
	 * Checkoutable instead of storing them itself.
	 */
	void setCheckoutState(boolean checkoutState);
	
	/**
	 * Date du checkout de l'objet.
	 */
	Date getCheckoutDate();
	void setCheckoutDate(Date checkoutDate);
	
	/**
	 * User qui a effectué le checkout.
	 */
	User getCheckoutUser();
	void setCheckoutUser(User checkoutUser);
	
	/**
	 * Date du checkin de l'objet.
	 */
	Date getCheckinDate();
	void setCheckinDate(Date checkinDate);
	
	/**
	 * User qui a effectué le checkin.
	 */
	User getCheckinUser();
	void setCheckinUser(User checkinUser);
}
