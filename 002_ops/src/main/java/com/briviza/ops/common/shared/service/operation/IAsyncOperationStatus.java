/*
 * Reports operation progress as value of maximum, completion, and result.
 */
package com.briviza.ops.common.shared.service.operation;

public interface IAsyncOperationStatus
{
    long getMaximum();

    long getValue();

    boolean isCompleted();

    Object getResult();

}
