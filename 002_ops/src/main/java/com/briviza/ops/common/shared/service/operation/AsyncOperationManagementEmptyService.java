/*
 * A placeholder implementation of the asynchronous operation service that starts nothing: each
 * create method and the status lookup return null, and cancel and close do nothing. Subclasses
 * override the methods they actually support.
 */
package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.service.AbstractObservableBaseManager;
import com.briviza.ops.common.shared.service.exception.ServiceException;

/**
 * Empty Business service for AsyncOperation.
 */
public class AsyncOperationManagementEmptyService extends AbstractObservableBaseManager implements IAsyncOperationManagementService {

	private static final long serialVersionUID = -2892239054698076535L;

	/**
	 * The service is identified by its interface name, so a subclass that extends this class is
	 * found under the same name without overriding this method.
	 */
	@Override
	public String getServiceInterfaceName() {
		return IAsyncOperationManagementService.class.getName();
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.IAsyncOperationManagementService#createAsyncOperation(int[][])
	 */
	@Override
	public AsyncOperationStatus createAsyncOperation(final int[][] delays)
			throws ServiceException {
		// No operation is created, so callers of this class get a null status and must not read an
		// identifier from it.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.IAsyncOperationManagementService#createAsyncTransaction(int[][])
	 */
	@Override
	public AsyncOperationStatus createAsyncTransaction(final int[][] delays)
			throws ServiceException {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.IAsyncOperationManagementService#createAsyncDbTransaction(int[][])
	 */
	@Override
	public AsyncOperationStatus createAsyncDbTransaction(final int[][] delays)
			throws ServiceException {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.IAsyncOperationManagementService#getAsyncOperationStatus(int)
	 */
	@Override
	public AsyncOperationStatus getAsyncOperationStatus(final int identifier)
			throws ServiceException {
		// Null for any identifier, including 0, because nothing is ever registered here.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.IAsyncOperationManagementService#cancelAsyncOperation(int)
	 */
	@Override
	public void cancelAsyncOperation(final int identifier) throws ServiceException {
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.IAsyncOperationManagementService#closeAsyncOperation(int)
	 */
	@Override
	public void closeAsyncOperation(final int identifier) throws ServiceException {
	}

}
