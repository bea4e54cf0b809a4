/*
 * Builds each message id by appending a three-digit suffix to the application id that
 * MessageSourceServicePreview reads from the parser bean. Reading any constant first initializes
 * the whole interface. That calls getApplicationIdPreview, which can load the Spring context and
 * parse the message XML files before the value is available. MessageParserPreview.resolveCode
 * takes one of these ids and looks it up first in the errors map, then in the infos map. If
 * neither map has the id, it uses the undefined-error entry instead. Callers pass the ids to
 * MessageSourceServicePreview.getMessage or to logMessageAndExit.
 */
package com.briviza.ops.preview.messages;

/**
 * This class gives a list of constants for handling error messages
 * 
 * 
 */
public interface IErrorsMessageConstPreview
{

	/**
	 * MESS_UNDIFINED_ERROR: undefined error
	 */
	String			MESS_UNDIFINED_ERROR	= MessageSourceServicePreview.getApplicationIdPreview() + "999";

	/* ---------------------------------------------------------------------------- */
	/* Exceptions : 001 to 028 */
	
	String			MESS_001				= MessageSourceServicePreview.getApplicationIdPreview() + "001";
	/**
	 * If the parser's application code id were "APP", this id would be "APP002". It passes the
	 * startsWith test in resolveCode because every constant here begins with that same prefix, and
	 * is then looked up in the errors map before the infos map.
	 */
	String			MESS_002				= MessageSourceServicePreview.getApplicationIdPreview() + "002";
	String			MESS_003				= MessageSourceServicePreview.getApplicationIdPreview() + "003";
	String			MESS_004				= MessageSourceServicePreview.getApplicationIdPreview() + "004";
	String			MESS_005				= MessageSourceServicePreview.getApplicationIdPreview() + "005";
	String			MESS_006				= MessageSourceServicePreview.getApplicationIdPreview() + "006";
	String			MESS_007				= MessageSourceServicePreview.getApplicationIdPreview() + "007";
	String			MESS_008				= MessageSourceServicePreview.getApplicationIdPreview() + "008";
	String			MESS_009				= MessageSourceServicePreview.getApplicationIdPreview() + "009";
	String			MESS_010				= MessageSourceServicePreview.getApplicationIdPreview() + "010";
	String			MESS_011				= MessageSourceServicePreview.getApplicationIdPreview() + "011";
	String			MESS_012				= MessageSourceServicePreview.getApplicationIdPreview() + "012";
	String			MESS_013				= MessageSourceServicePreview.getApplicationIdPreview() + "013";
	String			MESS_014				= MessageSourceServicePreview.getApplicationIdPreview() + "014";
	String			MESS_015				= MessageSourceServicePreview.getApplicationIdPreview() + "015";
	String			MESS_016				= MessageSourceServicePreview.getApplicationIdPreview() + "016";
	String			MESS_017				= MessageSourceServicePreview.getApplicationIdPreview() + "017";
	String			MESS_018				= MessageSourceServicePreview.getApplicationIdPreview() + "018";
	String			MESS_019				= MessageSourceServicePreview.getApplicationIdPreview() + "019";
	String			MESS_020				= MessageSourceServicePreview.getApplicationIdPreview() + "020";
	String			MESS_021				= MessageSourceServicePreview.getApplicationIdPreview() + "021";
	String			MESS_022				= MessageSourceServicePreview.getApplicationIdPreview() + "022";
	String			MESS_023				= MessageSourceServicePreview.getApplicationIdPreview() + "023";
	String			MESS_024				= MessageSourceServicePreview.getApplicationIdPreview() + "024";
	String			MESS_025				= MessageSourceServicePreview.getApplicationIdPreview() + "025";
	String			MESS_026				= MessageSourceServicePreview.getApplicationIdPreview() + "026";
	String			MESS_027				= MessageSourceServicePreview.getApplicationIdPreview() + "027";
	String			MESS_028				= MessageSourceServicePreview.getApplicationIdPreview() + "028";
	
	
	/* ---------------------------------------------------------------------------- */
	/* errors from 100 to 141 */
	
	String			MESS_100			    = MessageSourceServicePreview.getApplicationIdPreview() + "100";
	/**
	 * The text returned for these ids is "id, description", which resolveCode compiles as a
	 * MessageFormat pattern. With the id "APP101" and the description "File {0} missing", passing
	 * the argument "a.xml" gives "APP101, File a.xml missing".
	 */
	String			MESS_101				= MessageSourceServicePreview.getApplicationIdPreview() + "101";
	String			MESS_102				= MessageSourceServicePreview.getApplicationIdPreview() + "102";
	String			MESS_103				= MessageSourceServicePreview.getApplicationIdPreview() + "103";
	String			MESS_104				= MessageSourceServicePreview.getApplicationIdPreview() + "104";
	String			MESS_105				= MessageSourceServicePreview.getApplicationIdPreview() + "105";
	String			MESS_106				= MessageSourceServicePreview.getApplicationIdPreview() + "106";
	String			MESS_107				= MessageSourceServicePreview.getApplicationIdPreview() + "107";
	String			MESS_108				= MessageSourceServicePreview.getApplicationIdPreview() + "108";
	String			MESS_109				= MessageSourceServicePreview.getApplicationIdPreview() + "109";
	String			MESS_110				= MessageSourceServicePreview.getApplicationIdPreview() + "110";
	String			MESS_111				= MessageSourceServicePreview.getApplicationIdPreview() + "111";
	String			MESS_112				= MessageSourceServicePreview.getApplicationIdPreview() + "112";
	String			MESS_113				= MessageSourceServicePreview.getApplicationIdPreview() + "113";
	String			MESS_114				= MessageSourceServicePreview.getApplicationIdPreview() + "114";
	String			MESS_115				= MessageSourceServicePreview.getApplicationIdPreview() + "115";
	String			MESS_116				= MessageSourceServicePreview.getApplicationIdPreview() + "116";
	String			MESS_117				= MessageSourceServicePreview.getApplicationIdPreview() + "117";
	String			MESS_118				= MessageSourceServicePreview.getApplicationIdPreview() + "118";
	String			MESS_119				= MessageSourceServicePreview.getApplicationIdPreview() + "119";
	String			MESS_120				= MessageSourceServicePreview.getApplicationIdPreview() + "120";
	String			MESS_121				= MessageSourceServicePreview.getApplicationIdPreview() + "121";
	String			MESS_122				= MessageSourceServicePreview.getApplicationIdPreview() + "122";
	String			MESS_123				= MessageSourceServicePreview.getApplicationIdPreview() + "123";
	String			MESS_124				= MessageSourceServicePreview.getApplicationIdPreview() + "124";
	String			MESS_125				= MessageSourceServicePreview.getApplicationIdPreview() + "125";
	String			MESS_126				= MessageSourceServicePreview.getApplicationIdPreview() + "126";
	String			MESS_127				= MessageSourceServicePreview.getApplicationIdPreview() + "127";
	String			MESS_128				= MessageSourceServicePreview.getApplicationIdPreview() + "128";
	String			MESS_129				= MessageSourceServicePreview.getApplicationIdPreview() + "129";
	String			MESS_130				= MessageSourceServicePreview.getApplicationIdPreview() + "130";
	String			MESS_131				= MessageSourceServicePreview.getApplicationIdPreview() + "131";
	/**
	 * Holds the same string as IInfosMessageConstPreview.MESS_132. resolveCode checks the errors
	 * map first, so an entry for this id in the errors file wins over the one in the infos file.
	 */
	String			MESS_132				= MessageSourceServicePreview.getApplicationIdPreview() + "132";
	
	/**
	 * These ids resolve only if the loaded errors or infos file defines them. An id missing from
	 * both is shown with the undefined-error id and its description instead of its own, so a new
	 * constant here needs a matching entry in one of those files.
	 */
	String			MESS_133				= MessageSourceServicePreview.getApplicationIdPreview() + "133";
	String			MESS_134				= MessageSourceServicePreview.getApplicationIdPreview() + "134";
	String			MESS_135				= MessageSourceServicePreview.getApplicationIdPreview() + "135";
	String			MESS_136				= MessageSourceServicePreview.getApplicationIdPreview() + "136";
	String			MESS_137				= MessageSourceServicePreview.getApplicationIdPreview() + "137";
	String			MESS_138				= MessageSourceServicePreview.getApplicationIdPreview() + "138";
	String			MESS_139				= MessageSourceServicePreview.getApplicationIdPreview() + "139";
	String			MESS_140				= MessageSourceServicePreview.getApplicationIdPreview() + "140";
	/**
	 * Adding a suffix means adding a constant here and a matching entry in the messages XML. Ids
	 * beyond the ones defined here still resolve, but to the undefined-error message ending in
	 * "999".
	 */
	String			MESS_141				= MessageSourceServicePreview.getApplicationIdPreview() + "141";

}
