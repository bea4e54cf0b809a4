package com.briviza.ops.pm;

/**
 * Simple interface to drive a process and follow its progression
 */
public interface IProcessMonitoring
{
    /**
     * Stops the process, cancel the action
     */
    void cancelProcess() ;

    /**
     * @return the status of the process
     */
    IProcessStatus getProcessStatus() ;
}
