/*
 * Declares a global service that starts asynchronous work, as a plain operation, a transaction or
 * a database transaction, each built from a two-dimensional array of delays and returned as an
 * AsyncOperationStatus. Afterwards callers refer to the operation by an integer id to poll its
 * status, cancel it or close it.
 */
package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.service.IGlobalService;
import com.briviza.ops.common.shared.service.exception.ServiceException;

public interface IAsyncOperationManagementService
    extends IGlobalService
{
    public AsyncOperationStatus createAsyncOperation( int[][] delays )
        throws ServiceException;
    
    public AsyncOperationStatus createAsyncTransaction( int[][] delays )
        throws ServiceException;
    
    public AsyncOperationStatus createAsyncDbTransaction( int[][] delays )
        throws ServiceException;
    
    public AsyncOperationStatus getAsyncOperationStatus( int operationId )
        throws ServiceException;
    
    public void cancelAsyncOperation( int operationId )
        throws ServiceException;
    
    
    public void closeAsyncOperation( int operationId )
        throws ServiceException;
    
}
