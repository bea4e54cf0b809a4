package com.briviza.ops.hashpack.argument.impl;

/**
 * Checks the values given to one argument.
 */
public interface IArgumentValidator {

	/**
	 * @throws IllegalArgumentException if the values do not fit the argument.
	 */
	void check(String[] values);
}
