package com.briviza.ops.pm;

/**
 * Read-only view of progress; ProcessStatus adds the setters.
 */
public interface IProcessStatus
{
    /**
     * @return the progression of the overall process
     */
    int getOverallProgress() ;

    /**
     * @return the progression of the current task
     */
    int getCurrentTaskProgress() ;

    /**
     * @return the name of the current task
     */
    String getCurrentTaskName() ;
}
