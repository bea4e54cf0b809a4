/*
 * Checks a transaction argument and its read-only flag, then hands it to one of three private
 * helpers that execute, commit or roll it back. The read-write entry points refuse read-only
 * transactions and the read-only entry points refuse read-write ones; both kinds then share the
 * same helpers, so the flag check is the only difference between the two families. Each refusal
 * and each caught failure is written to the technical log before being thrown as a
 * ServiceException. Execution rolls the transaction back itself when it fails, while commit and
 * rollback after a successful execution are left to the caller.
 */
package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.exception.NullArgumentException;
import com.briviza.ops.common.shared.service.BaseManager;
import com.briviza.ops.common.shared.service.exception.ServiceException;

/**
 * Default implementation of IDbTransactionManagementService.
 */
public class DbTransactionManagementService extends BaseManager implements IDbTransactionManagementService {

    private static final long serialVersionUID = 4883130956099858654L;

    /**
     * {@inheritDoc}
     * @see com.briviza.ops.common.shared.service.BaseManager#getServiceInterfaceName()
     */
    @Override
    public String getServiceInterfaceName() {
        return IDbTransactionManagementService.class.getName();
    }

    /**
     * {@inheritDoc}
     * @see com.briviza.ops.common.shared.service.operation.IDbTransactionManagementService
     *      #executeDbTransaction(com.briviza.ops.common.shared.service.operation.AbstractDbTransaction)
     */
    @Override
    public Object executeDbTransaction(AbstractDbTransaction transaction) throws ServiceException {

        // A null argument is logged and then wrapped in a ServiceException, so callers only ever
        // receive the declared checked type, never a bare NullArgumentException.
        if (transaction == null) {
        	NullArgumentException e = new NullArgumentException("transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);
            throw new ServiceException(e);
        }
        // Read-write entry point: a read-only transaction is refused before anything runs, so it
        // never reaches doExecuteDbTransaction through this method.
        if (transaction.isReadOnly()) {
        	IllegalArgumentException e = new IllegalArgumentException("transaction must not be a read-only transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);
            throw new ServiceException(e);
        }
        return doExecuteDbTransaction(transaction);
    }

    /**
     * {@inheritDoc}
     * @see com.briviza.ops.common.shared.service.operation.IDbTransactionManagementService
     *      #commitDbTransaction(com.briviza.ops.common.shared.service.operation.AbstractDbTransaction)
     */
    @Override
    public void commitDbTransaction(AbstractDbTransaction transaction) throws ServiceException {

        // Commit runs the same guards as execute; it does not check whether the transaction has
        // already been executed, only that it is not null and not read-only.
        if (transaction == null) {
        	NullArgumentException e = new NullArgumentException("transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);            
            throw new ServiceException(e);
        }
        if (transaction.isReadOnly()) {
        	IllegalArgumentException e = new IllegalArgumentException("transaction must not be a read-only transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);
            throw new ServiceException(e);
        }
        doCommitDbTransaction(transaction);
    }

    /**
     * {@inheritDoc}
     * @see com.briviza.ops.common.shared.service.operation.IDbTransactionManagementService
     *      #rollbackDbTransaction(com.briviza.ops.common.shared.service.operation.AbstractDbTransaction)
     */
    @Override
    public void rollbackDbTransaction(AbstractDbTransaction transaction) throws ServiceException {

        // Rollback uses the same guards as commit, so a read-only transaction must go through
        // rollbackDbTransactionReadOnly instead.
        if (transaction == null) {
        	NullArgumentException e = new NullArgumentException("transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);
            throw new ServiceException(e);
        }
        if (transaction.isReadOnly()) {
        	IllegalArgumentException e = new IllegalArgumentException("transaction must not be a read-only transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);
            throw new ServiceException(e);
        }
        doRollbackDbTransaction(transaction);
    }

    /**
     * {@inheritDoc}
     * @see com.briviza.ops.common.shared.service.operation.IDbTransactionManagementService
     *      #executeDbTransactionReadOnly(com.briviza.ops.common.shared.service.operation.AbstractDbTransaction)
     */
    @Override
    public Object executeDbTransactionReadOnly(AbstractDbTransaction transaction) throws ServiceException {

        if (transaction == null) {
        	NullArgumentException e = new NullArgumentException("transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);
            throw new ServiceException(e);
        }
        // Inverse check: only a transaction whose isReadOnly() returns true passes, after which it
        // runs through the same doExecuteDbTransaction as a read-write one.
        if (!transaction.isReadOnly()) {
        	IllegalArgumentException e = new IllegalArgumentException("transaction must be a read-only transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);
            throw new ServiceException(e);
        }
        return doExecuteDbTransaction(transaction);
    }

    /**
     * {@inheritDoc}
     * @see com.briviza.ops.common.shared.service.operation.IDbTransactionManagementService
     *      #commitDbTransactionReadOnly(com.briviza.ops.common.shared.service.operation.AbstractDbTransaction)
     */
    @Override
    public void commitDbTransactionReadOnly(AbstractDbTransaction transaction) throws ServiceException {

        if (transaction == null) {
        	NullArgumentException e = new NullArgumentException("transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);
            throw new ServiceException(e);
        }
        // Same guard as executeDbTransactionReadOnly; the commit itself is shared with the
        // read-write path.
        if (!transaction.isReadOnly()) {
        	IllegalArgumentException e = new IllegalArgumentException("transaction must be a read-only transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);
            throw new ServiceException(e);
        }
        doCommitDbTransaction(transaction);
    }

    /**
     * {@inheritDoc}
     * @see com.briviza.ops.common.shared.service.operation.IDbTransactionManagementService
     *      #rollbackDbTransactionReadOnly(com.briviza.ops.common.shared.service.operation.AbstractDbTransaction)
     */
    @Override
    public void rollbackDbTransactionReadOnly(AbstractDbTransaction transaction) throws ServiceException {

        if (transaction == null) {
        	NullArgumentException e = new NullArgumentException("transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);
            throw new ServiceException(e);
        }
        // Same guard again, so a read-write transaction can never be rolled back through this
        // entry point.
        if (!transaction.isReadOnly()) {
        	IllegalArgumentException e = new IllegalArgumentException("transaction must be a read-only transaction");
            getLogService().getTechnicalLog().error("Unexpected Error",e);
            throw new ServiceException(e);
        }
        doRollbackDbTransaction(transaction);
    }

    /**
     * Process DB transaction execution.
     */
    private Object doExecuteDbTransaction(AbstractDbTransaction transaction) throws ServiceException {
        try {
            // The executing flag is set just before execute and cleared in the finally block, so
            // it is false again after success, failure or any other exception.
            transaction.setInExecutingStep(true);
            return transaction.execute();
        } catch (ServiceException se) {
            getLogService().getTechnicalLog().error("Unexpected Error",se);
            // A failing rollback is only logged, so the caller receives the original execution
            // error rather than the rollback error.
            try {
                transaction.rollback();
            } catch (TransactionException te) {
                getLogService().getTechnicalLog().error("Unexpected Error",te);
            }
            // The original exception is rethrown unchanged, after the rollback attempt and before
            // the finally block runs.
            throw se;
        } finally {
            transaction.setInExecutingStep(false);
        }
    }

    /**
     * Process DB transaction commit.
     */
    private void doCommitDbTransaction(AbstractDbTransaction transaction) throws ServiceException {
        try {
            // Only TransactionException is caught here; it is logged and rethrown as it is, so the
            // caller can still read its commit phase and any saved result.
            transaction.commit();
        } catch (TransactionException te) {
            getLogService().getTechnicalLog().error("Unexpected Error",te);            
            throw te;
        }
    }

    /**
     * Process DB transaction rollback.
     */
    private void doRollbackDbTransaction(AbstractDbTransaction transaction) throws ServiceException {
        try {
            // Same pattern as commit: a TransactionException is logged and rethrown unchanged, and
            // on this path its commit-phase flag is whatever the transaction set when it created
            // it.
            transaction.rollback();
        } catch (TransactionException te) {
            getLogService().getTechnicalLog().error("Unexpected Error",te);
            throw te;
        }
    }
}
