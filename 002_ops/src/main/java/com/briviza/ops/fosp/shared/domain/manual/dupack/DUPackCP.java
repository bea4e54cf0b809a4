package com.briviza.ops.fosp.shared.domain.manual.dupack;

/**
 * A DU pack of type CP.
 */
public class DUPackCP extends DUPack {

	private static final long serialVersionUID = -7012683937617338571L;

}
