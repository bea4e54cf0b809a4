package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.api.IUnpack;

/**
 * Base of the tools built on the unpack API.
 */
abstract class AbstractUnpack extends AbstractTool {

	protected AbstractUnpack(IUnpack unpack) {
		super(unpack);
	}

	protected IUnpack getUnpack() {
		return (IUnpack) getTool();
	}
}
