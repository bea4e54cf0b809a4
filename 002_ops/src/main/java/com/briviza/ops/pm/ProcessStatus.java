package com.briviza.ops.pm;

/*
 * Used to monitored a process. 
 */
public class ProcessStatus implements IProcessStatus
{
    /**
     * The overall progression.
     */
    private int overallProgress ;

    /**
     * The current progression of the task
     */
    private int currentTaskProgress ;

    /**
     * The current task name
     */
    private String taskName ;

    /**
     * @return the overallProgress
     */
    public int getOverallProgress()
    {
        // Both progress values start at 0 and the task name starts as null until a setter runs.
        return overallProgress ;
    }

    /**
     * @param overallProgress
     *            the overallProgress to set
     */
    public void setOverallProgress( int overallProgress )
    {
        // No range check is made: any int is stored, so callers decide the scale of progress.
        this.overallProgress = overallProgress ;
    }

    /**
     * @param currentTaskProgress
     *            the currentTaskProgress to set
     */
    public void setCurrentTaskProgress( int currentTaskProgress )
    {
        this.currentTaskProgress = currentTaskProgress ;
    }

    /**
     * @return the currentTaskProgress
     */
    public int getCurrentTaskProgress()
    {
        return currentTaskProgress ;
    }

    /**
     * @return the current task
     */
    public String getCurrentTaskName()
    {
        return taskName ;
    }

    /**
     * @param taskName
     *            The current task
     */
    public void setCurrentTaskName( String taskName )
    {
        // Null is accepted here and is returned as is by getCurrentTaskName.
        this.taskName = taskName ;
    }
}
