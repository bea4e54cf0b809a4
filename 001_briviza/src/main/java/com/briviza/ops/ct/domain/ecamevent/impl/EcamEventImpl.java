/*
 * Mutable event bean holding a code, message, origin flag, date, procedure, colour and an optional
 * linked alert event. The event type is either set directly or, when left null, derived from the
 * code on first read and then cached. Because of that cache, changing the code later does not
 * update the type. Equality and hashing use only the code and the linked alert, so two events that
 * differ only in message, date or type compare equal.
 */
package com.briviza.ops.ct.domain.ecamevent.impl;

import java.awt.Color;
import java.util.Date;
import java.util.regex.Pattern;

public class EcamEventImpl implements IEcamEvent
{
	private String code;
	private String ecamEventType;
	/**
	 * Optional linked alert, and one of the two fields that equals and hashCode compare.
	 */
	private IEcamEvent ecamAlert;
	private String message;
	/**
	 * A new event counts as from FWS until setFromFWS(false) is called.
	 */
	private boolean fromFWS = true;
	private Date date;
	private String procedure;
	private Color ecamImportance;

	public void setEcamEventType(String string)
	{
		this.ecamEventType = string;
	}

	public String getEcamEventType()
	{

		// Derives the type once and caches it in the field. For example, code 1234W010 yields
		// EcamAlertAlone, and that value stays even if setCode later changes the code. An
		// unmatched code caches an empty string, which is non-null, so derivation never runs
		// again. A null code returns null and is tried again on the next call.
		if (ecamEventType == null && code != null)
		{
			ecamEventType = getEcamEventType(code);
		}
		return ecamEventType;
	}

	public void setProcedure(String procedure)
	{
		this.procedure = procedure;
	}

	public String getProcedure()
	{
		return procedure;
	}

	@Override
	public void setCode(String code)
	{
		this.code = code;
	}

	@Override
	public String getCode()
	{
		return code;
	}

	@Override
	public void setMessage(String message)
	{
		this.message = message;
	}

	@Override
	public String getMessage()
	{
		return message;
	}

	@Override
	public boolean isFromFWS()
	{
		return fromFWS;
	}

	@Override
	public void setFromFWS(boolean fromFWS)
	{
		this.fromFWS = fromFWS;
	}

	public final Date getDate()
	{
		return date;
	}

	public final void setDate(Date date)
	{
		this.date = date;
	}

	@Override
	public IEcamEvent getEcamAlert()
	{
		return ecamAlert;
	}

	@Override
	public void setEcamAlert(IEcamEvent ecamAlert)
	{
		this.ecamAlert = ecamAlert;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		// Includes the linked alert's hash, so hashCode stays consistent with equals, which
		// compares the same two fields.
		result = prime * result + ((ecamAlert == null) ? 0 : ecamAlert.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals an EcamEventImpl.
		if (getClass() != obj.getClass())
			return false;
		final EcamEventImpl other = (EcamEventImpl) obj;
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		if (ecamAlert == null) {
			if (other.ecamAlert != null)
				return false;
		} else if (!ecamAlert.equals(other.ecamAlert))
			return false;
		return true;
	}

	// Derives the event type from the code pattern; empty when no pattern matches
	private String getEcamEventType(final String code)
	{
		String ecamEvent = "";
		// Codes must fully match four digits, then W or H, then three digits. A final 0 selects
		// the alone variant and a final 1-9 selects the sub-title or associated variant. For
		// example, 1234H015 gives DMAssociatedWithEcamAlert, while 1234h015 matches nothing
		// because the letter test is case-sensitive.
		if (Pattern.matches("\\d\\d\\d\\dW\\d\\d0", code))
		{
			ecamEvent = ECAM_ALERT_ALONE;
		}
		else if (Pattern.matches("\\d\\d\\d\\dW\\d\\d[1-9]", code))
		{
			ecamEvent = ECAM_ALERT_SUB_TITLE;
		}
		else if (Pattern.matches("\\d\\d\\d\\dH\\d\\d[1-9]", code))
		{
			ecamEvent = DM_ASSOCIATED_WITH_ECAM_ALERT;
		}
		else if (Pattern.matches("\\d\\d\\d\\dH\\d\\d0", code))
		{
			ecamEvent = DM_ALONE;
		}
		return ecamEvent;
	}

	@Override
	public Color getEcamImportance()
	{
		return ecamImportance;
	}

	@Override
	public void setEcamImportance(Color ecamImportance)
	{
		this.ecamImportance = ecamImportance;
	}
}
