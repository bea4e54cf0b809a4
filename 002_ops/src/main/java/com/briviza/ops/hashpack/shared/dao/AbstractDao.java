package com.briviza.ops.hashpack.shared.dao;

/**
 * Base for versioned DAOs. The version is fixed at construction because its setter is private.
 */
public abstract class AbstractDao implements IDao {

	/**
	 * The version of this DAO.
	 */
	private float version;

	/**
	 * Constructor with version argument.
	 * @param version
	 */
	protected AbstractDao(float version) {
		setVersion(version);
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.hashpack.shared.dao.IDao#getVersion()
	 */
	public float getVersion() {
		return version;
	}

	/**
	 * Sets the version of this DAO.
	 * @param version version of this <code>IDao</code>.
	 */
	private void setVersion(float version) {
		this.version = version;
	}
}
