package com.briviza.ops.qp.io.du.fap.v1_1;

import com.briviza.ops.qp.io.du.foct.v2_5.XhtmlParser;

/**
 * Parser of the FAP DUs: the same XHTML parser as the FOCT DUs.
 */
public class FapParser extends XhtmlParser {

	private static final long serialVersionUID = 1L;
}
