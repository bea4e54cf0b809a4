/*
 * Declares a global service that executes, commits or rolls back an AbstractDbTransaction, with a
 * parallel set of three methods for read-only use. Executing returns the transaction's result as a
 * plain Object, and every method reports failure as a ServiceException.
 */
package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.service.IGlobalService;
import com.briviza.ops.common.shared.service.exception.ServiceException;

public interface IDbTransactionManagementService
    extends IGlobalService
{

    Object executeDbTransaction( AbstractDbTransaction transaction )
        throws ServiceException;

    void commitDbTransaction( AbstractDbTransaction transaction )
        throws ServiceException;
    
    void rollbackDbTransaction( AbstractDbTransaction transaction )
        throws ServiceException;
    

    Object executeDbTransactionReadOnly( AbstractDbTransaction transaction )
        throws ServiceException;

    void commitDbTransactionReadOnly( AbstractDbTransaction transaction )
        throws ServiceException;
    
    void rollbackDbTransactionReadOnly( AbstractDbTransaction transaction )
        throws ServiceException;
}
