package com.briviza.ops.ct.shared.domain.ecam.impl;

import com.briviza.ops.ct.shared.domain.CtSharedDomainConfigurationLoader;
import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;

import java.awt.Color;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of {@link IEcamAlert} interface.
 * 
 *  
 */
public class EcamAlertImpl implements IEcamAlert {

	// ------------------------------------------------------------
	// Ecam importances

	/**
	 * AMBER Ecam color
	 */
	public static final Color AMBER = CtSharedDomainConfigurationLoader
			.getInstance().getColorFromRessource("AMBER");

	/**
	 * BLACK Ecam color
	 */
	public static final Color BLACK = CtSharedDomainConfigurationLoader
			.getInstance().getColorFromRessource("BLACK");

	/**
	 * BLUE Ecam color
	 */
	public static final Color BLUE = CtSharedDomainConfigurationLoader
			.getInstance().getColorFromRessource("BLUE");

	/**
	 * CYAN Ecam color
	 */
	public static final Color CYAN = CtSharedDomainConfigurationLoader
			.getInstance().getColorFromRessource("CYAN");

	/**
	 * GREEN Ecam color
	 */
	public static final Color GREEN = CtSharedDomainConfigurationLoader
			.getInstance().getColorFromRessource("GREEN");

	/**
	 * GREY Ecam color
	 */
	public static final Color GREY = CtSharedDomainConfigurationLoader
			.getInstance().getColorFromRessource("GREY");

	/**
	 * MAGENTA Ecam color
	 */
	public static final Color MAGENTA = CtSharedDomainConfigurationLoader
			.getInstance().getColorFromRessource("MAGENTA");

	/**
	 * RED Ecam color
	 */
	public static final Color RED = CtSharedDomainConfigurationLoader
			.getInstance().getColorFromRessource("RED");

	/**
	 * WHITE Ecam color
	 */
	public static final Color WHITE = CtSharedDomainConfigurationLoader
			.getInstance().getColorFromRessource("WHITE");

	/**
	 * YELLOW Ecam color
	 */
	public static final Color YELLOW = CtSharedDomainConfigurationLoader
			.getInstance().getColorFromRessource("YELLOW");

	/**
	 * Date of the ECAM
	 */
	private Date date;

	/**
	 * importance of the ECAM
	 */
	private Color ecamImportance;

	/**
	 * Rough message of the ECAM
	 */
	private String message;

	/**
	 * Formated message of the ECAM
	 */
	private String messageFormated;

	/**
	 * Unique identifier of the ECAM
	 */
	private String messageCode;

	/**
	 * SubSystem of the ECAM
	 */
	private String subSystem;

	/**
	 * System of the ECAM
	 */
	private String system;

	/**
	 * Every field stays null until its setter is called.
	 */
	public EcamAlertImpl() {
		super();
	}

	/**
	 * Create an ECAM alert with the given parameters
	 * 
	 * @param inCode
	 *            Unique identifier
	 * @param inDate
	 *            date of the alert
	 * @param inImportance
	 *            Importance of the alert
	 * @param inMessage
	 *            Message of the alert
	 * @param inSystem
	 *            System
	 * @param inSubSystem
	 *            SubSystem
	 */
	public EcamAlertImpl(final String inCode, final Date inDate,
			final Color inImportance, final String inMessage,
			final String inSystem, final String inSubSystem) {
		// The formatted message is not set here. It stays null until formatMessage is called, so
		// toString and EcamAlertMsgComparator depend on that call.
		super();
		setCode(inCode);
		setDate(inDate);
		setImportance(inImportance);
		setMessage(inMessage);
		setSystem(inSystem);
		setSubSystem(inSubSystem);

	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public final Object clone() {
		// The copy is built with the no-arg constructor, not super.clone. Code and message are
		// copied without a null check, so both must be set. The formatted message is not carried
		// over.
		EcamAlertImpl result = new EcamAlertImpl();
		result.setCode(new String(getCode()));
		if (getDate() != null)
			result.setDate((Date) getDate().clone());
		if (getImportance() != null)
			result.setImportance(new Color(getImportance().getRGB()));
		result.setMessage(new String(getMessage()));
		if (getSystem() != null)
			result.setSystem(new String(getSystem()));
		if (getSubSystem() != null)
			result.setSubSystem(new String(getSubSystem()));
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		// Alerts are equal by code alone. Date, message and importance are ignored.
		boolean result = false;
		if (object == null) {
			result = false;
		}

		else if (object == this) {
			result = true;
		}

		else if (object instanceof IEcamAlert) {
			IEcamAlert c = (IEcamAlert) object;
			String code1 = getCode();
			String code2 = c.getCode();
			// Two alerts with null codes are equal.
			result = code1 == code2
					|| (code1 != null && code1.equals(code2)) ? true : false;
		}

		return result;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return getCode() == null ? 0 : getCode().hashCode();
	}

	/**
	 * @see com.briviza.ops.ct.shared.domain.ecam.IEcamAlert#getCode()
	 */
	public final String getCode() {
		return messageCode;
	}

	/**
	 * @see com.briviza.ops.ct.shared.domain.ecam.IEcamAlert#getDate()
	 */
	public final Date getDate() {
		return date;
	}

	/**
	 * @see com.briviza.ops.ct.shared.domain.ecam.IEcamAlert#getImportance()
	 */
	public final Color getImportance() {
		return ecamImportance;
	}

	/**
	 * @see com.briviza.ops.ct.shared.domain.ecam.IEcamAlert#getMessage()
	 */
	public final String getMessage() {
		return message;
	}

	/**
	 * @see com.briviza.ops.ct.shared.domain.ecam.IEcamAlert#getMessageFormated()
	 */
	public String getMessageFormated() {
		return messageFormated;
	}

	/**
	 * Sets the messageFormated field.
	 * 
	 * @param inMessageFormated
	 *            the value to assign to messageFormated
	 */
	public void setMessageFormated(String inMessageFormated) {
		messageFormated = inMessageFormated;
	}

	/**
	 * @see com.briviza.ops.ct.shared.domain.ecam.IEcamAlert#getSubSystem()
	 */
	public String getSubSystem() {
		return subSystem;
	}

	/**
	 * @see com.briviza.ops.ct.shared.domain.ecam.IEcamAlert#getSystem()
	 */
	public String getSystem() {
		return system;
	}

	/**
	 * @param inCode
	 *            The code to set.
	 */
	public final void setCode(String inCode) {
		messageCode = inCode;
	}

	/**
	 * @param inDate
	 *            the date to set
	 */
	public final void setDate(Date inDate) {
		date = inDate;
	}

	/**
	 * @param inImportance
	 *            the importance to set
	 */
	public final void setImportance(Color inImportance) {
		ecamImportance = inImportance;
	}

	/**
	 * @param inMessage
	 *            the message to set
	 */
	public final void setMessage(String inMessage) {
		message = inMessage;
	}

	/**
	 * Sets the subSystem field.
	 * 
	 * @param inSubSystem
	 *            the value to assign to subSystem
	 */
	public void setSubSystem(String inSubSystem) {
		subSystem = inSubSystem;
	}

	/**
	 * Sets the system field.
	 * 
	 * @param inSystem
	 *            the value to assign to system
	 */
	public void setSystem(String inSystem) {
		system = inSystem;
	}

	/**
	 * This method returns the message formatted
	 */
	public final String toString() {
		// Returns null until formatMessage has been called.
		return getMessageFormated();
	}

	/**
	 * Keeps the part of the message after the first delimiter followed by
	 * "&gt;", then replaces delimiters and line feeds by " " (space)
	 * 
	 * @param inDelimiter2
	 *            the delimiter used in the rough message
	 * 
	 * @return the formatted message
	 */
	private String formatedMessage(final String inDelimiter2) {

		// The delimiter is used as regex text and as replacement text, so regex or "$" characters
		// in it must be escaped by the caller. This step removes blanks between the delimiter and
		// ">". A null rough message throws.
		String result = getMessage().replaceAll(
				"(" + inDelimiter2 + "\\s*>)", inDelimiter2 + ">");
		// The text after the first delimiter followed by ">" is kept. With the escaped "\\|",
		// "A|  >ENG FIRE|LEFT" becomes "A|>ENG FIRE|LEFT" and then "ENG FIRE|LEFT". Without the
		// marker the whole message is kept.
		Matcher marker = Pattern.compile(inDelimiter2 + ">").matcher(result);
		if (marker.find())
			result = result.substring(marker.end());
		// The remaining delimiters turn into spaces, and runs of blanks, CR and LF collapse into
		// one space. So "ENG FIRE|LEFT" gives "ENG FIRE LEFT". Leading and trailing spaces are not
		// trimmed.
		return result.replaceAll("(" + inDelimiter2 + ")", " ").replaceAll(
				"([\n\r\\s]+)", " ");
	}

	/**
	 * Formats the rough message and stores it as the formatted message
	 * 
	 * @param inDelimiter2
	 *            the delimiter used in the rough message
	 */
	public void formatMessage(final String inDelimiter2) {
		// Must run after setMessage. It overwrites any formatted message set earlier.
		setMessageFormated(formatedMessage(inDelimiter2));
	}

}
