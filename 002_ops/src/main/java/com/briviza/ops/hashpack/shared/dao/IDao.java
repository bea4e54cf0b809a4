package com.briviza.ops.hashpack.shared.dao;

/**
 * A data access object bound to one version of a file format.
 */
public interface IDao {

	/**
	 * @return the version of the format this DAO reads or writes.
	 */
	float getVersion();
}
