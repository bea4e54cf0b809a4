package com.briviza.ops.fosp.shared.domain.manual.extdoc;

/**
 * An external object referenced by a DU content (fileref inside a DO).
 */
public class ExtObject extends ExtDoc {

	private static final long serialVersionUID = -4434517271436693245L;

}
