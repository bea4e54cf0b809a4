/*
 * Maps a single double value from one unit to another.
 */
package com.briviza.ops.qp.domain.companion;

public interface IUnitConvertor {

	double convert(double inputValue);
}
