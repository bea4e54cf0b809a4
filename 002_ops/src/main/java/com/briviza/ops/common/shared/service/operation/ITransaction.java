/*
 * Unit of work whose execute yields a result; commit and rollback fail with TransactionException
 * instead of ServiceException.
 */
package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.service.exception.ServiceException;

public interface ITransaction
{
    Object execute()
        throws ServiceException;

    void commit()
        throws TransactionException;

    void rollback()
        throws TransactionException;
}
