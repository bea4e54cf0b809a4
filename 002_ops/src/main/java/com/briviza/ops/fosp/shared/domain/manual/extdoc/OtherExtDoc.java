package com.briviza.ops.fosp.shared.domain.manual.extdoc;

/**
 * Any other external document referenced by a DU content.
 */
public class OtherExtDoc extends ExtDoc {

	private static final long serialVersionUID = 3155735512452337436L;

}
