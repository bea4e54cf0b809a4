package com.briviza.ops.preview.messages;

/**
 * This class gives a list of constants for handling info messages
 * 
 * 
 */
public interface IInfosMessageConstPreview
{

	/**
	 * Info ids share the error prefix; resolveCode checks errors first, then infos.
	 */
	String			MESS_000	= MessageSourceServicePreview.getApplicationIdPreview() + "000";
	
	
	/**
	 * Messages from 132
	 */
	String			MESS_132	= MessageSourceServicePreview.getApplicationIdPreview() + "132";

}
