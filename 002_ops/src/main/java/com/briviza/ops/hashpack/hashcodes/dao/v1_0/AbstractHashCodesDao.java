package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

import com.briviza.ops.hashpack.shared.dao.AbstractDao;

/**
 * Base of the hash codes file v1.0 reader and writer.
 */
public abstract class AbstractHashCodesDao extends AbstractDao {

	protected AbstractHashCodesDao() {
		super(1.0f);
	}
}
