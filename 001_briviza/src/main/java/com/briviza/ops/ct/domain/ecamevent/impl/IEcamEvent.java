/*
 * Contract for ECAM events. Its four constants are the only non-empty type values that
 * EcamEventImpl derives from an event code.
 */
package com.briviza.ops.ct.domain.ecamevent.impl;

import java.awt.Color;

public interface IEcamEvent
{
	static final String DM_ASSOCIATED_WITH_ECAM_ALERT = "DMAssociatedWithEcamAlert";
	static final String ECAM_ALERT_ALONE = "EcamAlertAlone";
	static final String ECAM_ALERT_SUB_TITLE = "EcamAlertSubTitle";
	static final String DM_ALONE = "DMAlone";

	String getEcamEventType();

	void setEcamEventType(String ecamEventType);

	String getCode();

	void setCode(String code);

	String getMessage();

	void setMessage(String msg);

	boolean isFromFWS();

	void setFromFWS(boolean fromfws);

	IEcamEvent getEcamAlert();

	void setEcamAlert(IEcamEvent ecamAlert);

	Color getEcamImportance();

	void setEcamImportance(Color ecamImportance);
}
