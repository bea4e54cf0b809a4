package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.service.exception.ServiceException;

/**
 * This is an abstract transaction implementation.
 * It manages the transaction step and allow the {@link #run()} method to handle the problems for you.
 */
public abstract class AbstractTransaction extends AbstractOperation implements ITransaction {

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.ITransaction#run()
	 */
	@Override
	public Object run() throws ServiceException {
	
        boolean succeed = false;
        Object result = null;
        // This is the execution step
        try {
            // Any exception from execute is kept as the result rather than thrown; succeed alone
            // decides between commit and rollback.
            result = execute();
            succeed = true;
        } catch (ServiceException se) {
            result = se;
        } catch (Exception e) {
            // get the cause of the exception and transform it in a service
            // exception
            result = new ServiceException(e);
        }

        // This is the commit/rollback step
        try {
            if (succeed) {
                commit();
            } else {
                rollback();
            }
        } catch (TransactionException e) {
            // The TransactionException is returned, not thrown, with the execution result attached
            // so the caller still sees it.
            e.setResult(result);
            return e;
        } catch (Exception e) {
            // Any other failure in commit or rollback, ServiceException included, is wrapped in a
            // new ServiceException.
            throw new ServiceException(e);
        } finally {
            // Properties are cleared whatever happened in the two steps.
            clearProperties();
        }
        return result;
	}

    /* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.ITransaction#commit()
	 */
	@Override
	public abstract void commit() throws TransactionException;

    /* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.ITransaction#execute()
	 */
	@Override
	public abstract Object execute() throws ServiceException;

    /* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.ITransaction#rollback()
	 */
	@Override
	public abstract void rollback() throws TransactionException;

}
