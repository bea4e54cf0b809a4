package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.exception.NullArgumentException;
import com.briviza.ops.common.shared.service.exception.ServiceException;

/**
 * This is an abstract database transaction implementation.
 * It manages the database transaction step and allow the run method to handle the problems for you.
 */
public abstract class AbstractDbTransaction extends AbstractTransaction {

	/**
	 * The database transaction management service.
	 */
	private IDbTransactionManagementService dbTransactionManagementService = null;
	
	/**
	 * <code>true</code> if the transaction is a read only transaction.
	 */
	private final boolean readOnly;
	
	/**
	 * This is true, if the DB Transaction is currently inside 'execute'
	 */
	private boolean inExecutingStep;
	
	/**
	 * Constructor.
	 * @param _dbTransactionManagementService the database transaction management service.
	 */
	public AbstractDbTransaction(IDbTransactionManagementService _dbTransactionManagementService) {
		// Defaults to a read-write transaction.
		this(_dbTransactionManagementService, false);
	}

	/**
	 * Constructor.
	 * @param _dbTransactionManagementService the database transaction management service.
	 * @param readOnly <code>true</code> if the transaction is a read only transaction.
	 */
	public AbstractDbTransaction(IDbTransactionManagementService _dbTransactionManagementService, boolean readOnly) {
		super();
		this.readOnly = readOnly;
		dbTransactionManagementService = _dbTransactionManagementService;
		setInExecutingStep(false);
	}

	/**
	 * Gets the database transaction management service.
	 * @return the database transaction management service.
	 */
	protected final IDbTransactionManagementService getDbTransactionManagementService() {
		return dbTransactionManagementService;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.AbstractTransaction#run()
	 */
	@Override
	public Object run() throws ServiceException {
	
        // Test for requirements
        if (getDbTransactionManagementService() == null) {
            // A missing service is thrown at once rather than returned as the result, and no
            // commit or rollback is attempted.
            throw new ServiceException(new NullArgumentException("database transaction management service"));
        }

        boolean succeed = false;
        Object result = null;
        //This is the execution step
        try {
            // The readOnly flag picks the read-only variant for execute, commit and rollback
            // alike; the three calls must stay consistent.
            if (readOnly)
                result = getDbTransactionManagementService().executeDbTransactionReadOnly(this);
            else
                result = getDbTransactionManagementService().executeDbTransaction(this);
            succeed = true;
        } catch (ServiceException se) {
            // Execution failures are not thrown. They become the result, and succeed stays false
            // so rollback runs.
            result = se;
        } catch (Exception e) {
            // get the cause of the exception and transform it in a service
            // exception
            result = new ServiceException(e);
        }

        // this is the commit/rollback step
        try {
            if (succeed) {
                if (readOnly)
                    getDbTransactionManagementService().commitDbTransactionReadOnly(this);
                else
                    getDbTransactionManagementService().commitDbTransaction(this);
            } else {
                if (readOnly)
                    getDbTransactionManagementService().rollbackDbTransactionReadOnly(this);
                else
                    getDbTransactionManagementService().rollbackDbTransaction(this);
            }
        } catch (TransactionException e) {
            // A commit or rollback TransactionException is returned as the value, carrying the
            // execution result or failure.
            e.setResult(result);
            return e;
        } catch (ServiceException e) {
            // Other ServiceExceptions from commit or rollback are rethrown unchanged; any other
            // exception is wrapped.
            throw e;
        } catch (Exception e) {
            throw new ServiceException(e);
        } finally {
            // Runs on every path, including the throws above.
            clearProperties();
        }
        return result;
	}

	/**
	 * @return <code>true</code> if the transaction is a read only transaction.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Record if in executing step
	 * @param inExecutingStep
	 */
	public void setInExecutingStep(boolean inExecutingStep) {
		this.inExecutingStep = inExecutingStep;
	}

	/**
	 * Return whether if in execting step
	 * @return boolean
	 */
	public boolean isInExecutingStep() {
		return inExecutingStep;
	}
	
}
