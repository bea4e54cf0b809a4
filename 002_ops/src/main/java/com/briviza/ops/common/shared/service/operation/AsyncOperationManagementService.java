/*
 * Starts background operations that only sleep and report progress, driven by an int[][] of delays
 * in seconds where each row is a stage and each entry a step. One create method exists for each
 * kind of run: a plain operation, a transaction with commit and rollback hooks, and a database
 * transaction routed through the injected database transaction service. Each create method wraps
 * its work in an AsynchronousOperation, starts it and returns its status. The other methods use
 * AsynchronousOperation's static lookup by identifier to read, cancel or remove a running
 * operation, and they reject identifier 0.
 */
package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.exception.NullArgumentException;
import com.briviza.ops.common.shared.service.exception.ServiceException;

/**
 * Business service for AsyncOperation.
 */
public class AsyncOperationManagementService extends AsyncOperationManagementEmptyService {

	private static final long serialVersionUID = 1606827373990990426L;

	/**
	 * The database transaction management service.
	 */
	private IDbTransactionManagementService dbTransactionManagementService = null;

	/**
	 * getter
	 * @return the database transaction management service.
	 */
	public IDbTransactionManagementService getDbTransactionManagementService() {
		return dbTransactionManagementService;
	}

	/**
	 * setter
	 * @param _dbTransactionManagementService database transaction management service.
	 */
	public void setDbTransactionManagementService(IDbTransactionManagementService _dbTransactionManagementService) {
		// createAsyncDbTransaction reads this value when it builds the transaction, so it must be
		// set before that call; changing it later does not affect transactions already created.
		dbTransactionManagementService = _dbTransactionManagementService;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.AsyncOperationManagementEmptyService#createAsyncOperation(int[][])
	 */
	@Override
	public AsyncOperationStatus createAsyncOperation(final int[][] delays)
			throws ServiceException {

		final AbstractOperation operation = new AbstractOperation() {
			
			// Holds the step count of each stage and stays null when delays is null.
			private int[] nbSteps = null;
			
			{
				// Runs once at construction, before start, so the operation has a step count and a
				// current position from the outset; for delays {{1,2},{3}} nbSteps becomes {2,1}
				// and the position {0,0}.
				if (delays != null) {
					nbSteps = new int[delays.length];
					for (int i = 0; i < delays.length; i++)
						nbSteps[i] = delays[i].length;
					setCurrentStep(new int[] {0, 0});
				}
			}

			@Override
			public Object execute() throws ServiceException {
				if (delays != null) {
					for (int i = 0; i < delays.length; i++) {
						for (int j = 0; j < delays[i].length; j++) {
							// Cancellation is only checked here and after each stage, so a request
							// made during a sleep takes effect once that sleep has finished.
							if (isCancelRequested())
								throw new AsyncCancelException();
							// Reports the step as {stage, step} before sleeping on it, so the
							// reported position is the step now in progress.
							notify(new int[] {i, j});
							try {
								// The entries are in seconds, converted to milliseconds; an
								// interrupt ends only the current sleep, and the loop goes on with
								// the next step.
								Thread.sleep(delays[i][j] * 1000);
							} catch (InterruptedException e) {
								e.toString();
							}
						}
						if (isCancelRequested())
							throw new AsyncCancelException();
						// Marks the stage as done by reporting a step index one past its last
						// step; for {{1,2},{3}} this gives {0,2} and then {1,1}.
						notify(new int[] {i, delays[i].length});
					}
					// The final report is one past the last stage, with the last stage's step
					// count; for {{1,2},{3}} that is {2,1}, and for an empty array it is {0,0}.
					notify(new int[] {delays.length, delays.length == 0 ? 0 : delays[delays.length - 1].length});
				}
				// A non-null result is needed because AsyncOperationStatus.isCompleted tests
				// result != null.
				return "Ok";
			}
			
			@Override
			public int getNbSteps(int[] step) {
				if (step == null)
					return nbSteps.length;
				if (step.length > 0) {
					// An out-of-range stage index gives the last stage's count (0 with no stage), a
					// null step the number of stages, and an empty step -1.
					if ((step[0] < 0) || (step[0] >= nbSteps.length))
						return nbSteps.length == 0 ? 0 : nbSteps[nbSteps.length - 1];
					return nbSteps[step[0]];
				}
				return -1;
			}
		};

        // start returns while the operation is still running, so the status returned here shows
        // its state at start; callers then poll with its identifier.
        final AsynchronousOperation asyncOperation = new AsynchronousOperation(operation);
        asyncOperation.start();
		return asyncOperation.getCopyOfStatus();
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.AsyncOperationManagementEmptyService#createAsyncTransaction(int[][])
	 */
	@Override
	public AsyncOperationStatus createAsyncTransaction(final int[][] delays)
			throws ServiceException {

		// The same stages as the plain operation, but the final report comes from commit or
		// rollback, which AbstractTransaction.run calls after execute succeeds or throws.
		final AbstractTransaction transaction = new AbstractTransaction() {
			
			private int[] nbSteps = null;
			
			{
				if (delays != null) {
					nbSteps = new int[delays.length];
					for (int i = 0; i < delays.length; i++)
						nbSteps[i] = delays[i].length;
					setCurrentStep(new int[] {0, 0});
				}
			}

			@Override
			public Object execute() throws ServiceException {
				if (delays != null) {
					for (int i = 0; i < delays.length; i++) {
						for (int j = 0; j < delays[i].length; j++) {
							if (isCancelRequested())
								throw new AsyncCancelException();
							notify(new int[] {i, j});
							try {
								Thread.sleep(delays[i][j] * 1000);
							} catch (InterruptedException e) {
								e.toString();
							}
						}
						if (isCancelRequested())
							throw new AsyncCancelException();
						notify(new int[] {i, delays[i].length});
					}
				}
				return "Ok";
			}
			
			@Override
			public int getNbSteps(int[] step) {
				if (step == null)
					return nbSteps.length;
				if (step.length > 0) {
					if ((step[0] < 0) || (step[0] >= nbSteps.length))
						return nbSteps.length == 0 ? 0 : nbSteps[nbSteps.length - 1];
					return nbSteps[step[0]];
				}
				return -1;
			}

			/* (non-Javadoc)
			 * @see com.briviza.ops.common.shared.service.operation.AbstractTransaction#commit()
			 */
			@Override
			public void commit() throws TransactionException {
				// Called after execute has returned without throwing; it reports the final
				// position one past the last stage, {0,0} when delays is empty.
				if (delays != null) {
					notify(new int[] {delays.length, delays.length == 0 ? 0 : delays[delays.length - 1].length});
				}
			}

			/* (non-Javadoc)
			 * @see com.briviza.ops.common.shared.service.operation.AbstractTransaction#rollback()
			 */
			@Override
			public void rollback() throws TransactionException {
				// Called when execute threw, including on cancellation, so the progress still ends
				// at the final position.
				if (delays != null) {
					notify(new int[] {delays.length, delays[delays.length - 1].length});
				}
			}
		};

        final AsynchronousOperation asyncOperation = new AsynchronousOperation(transaction);
        asyncOperation.start();
		return asyncOperation.getCopyOfStatus();
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.AsyncOperationManagementEmptyService#createAsyncDbTransaction(int[][])
	 */
	@Override
	public AsyncOperationStatus createAsyncDbTransaction(final int[][] delays)
			throws ServiceException {

		// The service is read now, not when the transaction runs. AbstractDbTransaction.run throws
		// ServiceException if it is null, and it does not call execute, commit or rollback itself
		// but passes this object to the service's execute and commit or rollback methods.
		final AbstractDbTransaction transaction = new AbstractDbTransaction(getDbTransactionManagementService()) {
			
			private int[] nbSteps = null;
			
			{
				if (delays != null) {
					nbSteps = new int[delays.length];
					for (int i = 0; i < delays.length; i++)
						nbSteps[i] = delays[i].length;
					setCurrentStep(new int[] {0, 0});
				}
			}

			@Override
			public Object execute() throws ServiceException {
				if (delays != null) {
					for (int i = 0; i < delays.length; i++) {
						for (int j = 0; j < delays[i].length; j++) {
							if (isCancelRequested())
								throw new AsyncCancelException();
							notify(new int[] {i, j});
							try {
								Thread.sleep(delays[i][j] * 1000);
							} catch (InterruptedException e) {
								e.toString();
							}
						}
						if (isCancelRequested())
							throw new AsyncCancelException();
						notify(new int[] {i, delays[i].length});
					}
				}
				return "Ok";
			}
			
			@Override
			public int getNbSteps(int[] step) {
				if (step == null)
					return nbSteps.length;
				if (step.length > 0) {
					if ((step[0] < 0) || (step[0] >= nbSteps.length))
						return nbSteps.length == 0 ? 0 : nbSteps[nbSteps.length - 1];
					return nbSteps[step[0]];
				}
				return -1;
			}

			/* (non-Javadoc)
			 * @see com.briviza.ops.common.shared.service.operation.AbstractTransaction#commit()
			 */
			@Override
			public void commit() throws TransactionException {
				if (delays != null) {
					notify(new int[] {delays.length, delays.length == 0 ? 0 : delays[delays.length - 1].length});
				}
			}

			/* (non-Javadoc)
			 * @see com.briviza.ops.common.shared.service.operation.AbstractTransaction#rollback()
			 */
			@Override
			public void rollback() throws TransactionException {
				if (delays != null) {
					notify(new int[] {delays.length, delays[delays.length - 1].length});
				}
			}
		};

        final AsynchronousOperation asyncOperation = new AsynchronousOperation(transaction);
        asyncOperation.start();
		return asyncOperation.getCopyOfStatus();
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.AsyncOperationManagementEmptyService#getAsyncOperationStatus(int)
	 */
	@Override
	public AsyncOperationStatus getAsyncOperationStatus(final int identifier) throws ServiceException {
		// Identifier 0 is treated as a missing argument; it is logged and then rethrown wrapped in
		// a ServiceException.
		if (identifier == 0) {
			final NullArgumentException e = new NullArgumentException("Asynchronous operation identifier");
			getLogService().getTechnicalLog().error("Unexpected Error", e);
			throw new ServiceException(e);
		}
        // A null result means no operation is registered under this identifier, for example after
        // closeAsyncOperation has removed it.
        final AsynchronousOperation operation = AsynchronousOperation.getAsyncOperation(identifier);
        if (operation == null) {
            final InvalidAsyncOperationException e = new InvalidAsyncOperationException("Asynchronous operation is null");
            getLogService().getTechnicalLog().error("Unexpected Error", e);
            throw new ServiceException(e);
        }
		final AsyncOperationStatus status = operation.getCopyOfStatus();	
		if (status == null) {
            final InvalidAsyncOperationException e = new InvalidAsyncOperationException("Asynchronous operation status is null");
            getLogService().getTechnicalLog().error("Unexpected Error", e);
            throw new ServiceException(e);
		}
		// A failed run keeps its ServiceException as the result, so the failure reaches the caller
		// as a thrown exception rather than inside the status.
		if (status.getResult() instanceof ServiceException)
			throw (ServiceException) status.getResult();
		return status;
	}
	
	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.AsyncOperationManagementEmptyService#cancelAsyncOperation(int)
	 */
	@Override
	public void cancelAsyncOperation(final int identifier) throws ServiceException {
		if (identifier == 0) {
			final NullArgumentException e = new NullArgumentException("Asynchronous operation identifier");
            getLogService().getTechnicalLog().error("Unexpected Error", e);
            throw new ServiceException(e);
		}
        final AsynchronousOperation operation = AsynchronousOperation.getAsyncOperation(identifier);
        if (operation == null) {
            final InvalidAsyncOperationException e = new InvalidAsyncOperationException("Asynchronous operation is null");
            getLogService().getTechnicalLog().error("Unexpected Error", e);
            throw new ServiceException(e);
        }
		// Only sets a request; the operation stops at its next cancellation check, before its next
		// step or at the end of its current stage.
		operation.requestCancellation();
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.AsyncOperationManagementEmptyService#closeAsyncOperation(int)
	 */
	@Override
	public void closeAsyncOperation(final int identifier) throws ServiceException {
		if (identifier == 0) {
			final NullArgumentException e = new NullArgumentException("Asynchronous operation identifier");
			getLogService().getTechnicalLog().error("Unexpected Error", e);
			throw new ServiceException(e);
		}
		// The removal fails when nothing is registered under the identifier, so closing the same
		// operation a second time throws.
		if (!AsynchronousOperation.removeAsyncOperation(identifier)) {
			final InvalidAsyncOperationException e = new InvalidAsyncOperationException("Asynchronous operation not removed");
        	getLogService().getTechnicalLog().error("Unexpected Error", e);
            throw new ServiceException(e);
		}
	}

}
