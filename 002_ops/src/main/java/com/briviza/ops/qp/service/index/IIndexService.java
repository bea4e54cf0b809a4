/*
 * Single-operation contract for running an index build.
 */
package com.briviza.ops.qp.service.index;

public interface IIndexService {

	void index();
}
