package com.briviza.ops.qp.domain.automaticlist.target;

/**
 * Declares no methods, so callers need the list-specific subinterface to read any data.
 */
public interface IListAutoTarget {
	// tagging interface for the target elements of the automatic lists
}
