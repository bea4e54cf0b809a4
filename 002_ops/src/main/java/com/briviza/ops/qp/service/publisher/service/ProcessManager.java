package com.briviza.ops.qp.service.publisher.service;

import com.briviza.ops.pm.IProcessMonitoring;
import com.briviza.ops.pm.IProcessStatus;
import com.briviza.ops.pm.ProcessStatus;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import org.apache.commons.io.FileUtils;
import com.briviza.ops.shared.reporting.AbstractLogger;

/**
 * Process monitoring for publication.
 */
public final class ProcessManager implements IProcessMonitoring
{
  /**
   * Singleton instance.
   */
  private static ProcessManager instance;

  /**
   * The status of the process.
   */
  private ProcessStatus processStatus = new ProcessStatus();

  /**
   * return the singleton instance.
   * 
   * @return singleInstance
   */
  public static synchronized ProcessManager getInstance()
  {
    // Lazy singleton; the synchronized getter creates only one instance.
    if (instance == null)
    {
      instance = new ProcessManager();
    }
    return instance;
  }

  /**
   * default constructor private for singleton.
   */
  private ProcessManager()
  {
  }

  private int currentTaskNb;

  private int currentTaskCount;

  private int overallTaskNb;

  private int overallTaskCount = 0;

  private File outputDirectory;

  /**
   * @return the processStatus
   */
  @Override
  public IProcessStatus getProcessStatus()
  {
    return this.processStatus;
  }

  /**
   * Increase the current task index number and update current task progress.
   */
  public void updateCurrentTask()
  {
    // Pre-increment: the counter moves to the next step before the progress is computed.
    this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
  }

  /**
   * Update current task progress according to current task index number and overall task stage.
   * 
   * @param step the index number of the current task
   * @param totalSteps the index for overall task stage
   */
  private void updateCurrentTask(int step, int totalSteps)
  {
    // Out-of-range steps are only logged. Progress is still set, so it can go above 100.
    if (step > totalSteps)
    {
      String pattern = "*** Process monitoring - Warning: unable to set current task step {0} on total step {1} for task {2}";
      String message = MessageFormat.format(pattern, String.valueOf(step), String.valueOf(totalSteps), this.processStatus.getCurrentTaskName());
      if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL))
      {
        PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
      }
    }

    // Integer percentage, e.g. step 3 of 8 gives 37. A zero step count throws ArithmeticException.
    this.processStatus.setCurrentTaskProgress(100 * step / totalSteps);
  }

  /**
   * Update the task number, update the progress of the overall process and set the current task progress to 0. Don't update the task if the new overall
   * task name is empty.
   * 
   * @param newOverallTaskName new overall task name
   */
  public void updateOverallTask(String newOverallTaskName)
  {
    // Unlike updateOverallAndCurrentTask, this keeps overallTaskNb unchanged and only renames or
    // re-checks the current stage.
    this.updateOverallTask(this.overallTaskNb, this.overallTaskCount, newOverallTaskName);
  }

  /**
   * update overall task progress and current task name.
   * 
   * @param task index of the current task, zero for not start
   * @param totalTask number of task
   * @param newTaskName new current task name
   */
  private void updateOverallTask(int task, int totalTask, String newTaskName)
  {
    if (task > totalTask)
    {
      String pattern = "*** Process monitoring - Warning: unable to set overall task {0} on total task {1}";
      String message = MessageFormat.format(pattern, String.valueOf(task), String.valueOf(totalTask));
      if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL))
      {
        PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
      }
    }

    if (task > 0 && this.currentTaskNb != this.currentTaskCount)
    {
      String pattern = "*** Process monitoring - Warning: the current task is not finished when overall task is updated to {0}";
      String message = MessageFormat.format(pattern, newTaskName);
      if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL))
      {
        PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
      }
    }

    // Same integer percentage as for the current task, so overallTaskCount must be set to a
    // non-zero value first.
    this.processStatus.setOverallProgress(100 * task / totalTask);

    // A null name throws NullPointerException. A non-empty name starts a new stage at step 0. An
    // empty name keeps the current stage and is expected only once the last overall task is
    // reached.
    if (newTaskName.length() != 0)
    {
      this.processStatus.setCurrentTaskName(newTaskName);
      this.processStatus.setCurrentTaskProgress(0);
      this.currentTaskNb = 0;
    }
    else if (task != totalTask)
    {
      String pattern = "*** Process monitoring - Warning: the overall task count {0} is invalid - Expected {1}";
      String message = MessageFormat.format(pattern, String.valueOf(totalTask), String.valueOf(task));
      if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL))
      {
        PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
      }
    }
  }

  /**
   * Increment current and overall task index. Update overall task stage when overall task is changed
   * 
   * @param newOverallTaskName overall task name
   */
  public void updateOverallAndCurrentTask(String newOverallTaskName)
  {
    this.updateOverallAndCurrentTask(++this.overallTaskNb, this.overallTaskCount, newOverallTaskName);
  }

  /**
   * @param task index of the current task, zero for not start
   * @param totalTask total number of tasks
   * @param newTaskName task name
   */
  private void updateOverallAndCurrentTask(int task, int totalTask, String newTaskName)
  {
    // The finishing stage gets its last step recorded before updateOverallTask may reset
    // currentTaskNb for the new stage.
    if (task > 0)
    {
      this.updateCurrentTask(++this.currentTaskNb, this.currentTaskCount);
    }
    this.updateOverallTask(task, totalTask, newTaskName);
  }

  /**
   * @param directory the output directory
   */
  public void setOutputDirectory(File directory)
  {
    this.outputDirectory = directory;
  }

  /**
   * Cancel the process by deleting the output directory.
   */
  @Override
  public void cancelProcess()
  {
    try
    {
      if (outputDirectory != null && outputDirectory.exists())
      {
        // Recursively removes the whole output directory. A failure is only logged, so
        // cancellation never throws IOException.
        FileUtils.forceDelete(outputDirectory);
      }
    }
    catch (IOException e)
    {
      String message = "Unable to delete file :" + outputDirectory.getPath();
      if (PublisherLogger.isLoggable(AbstractLogger.WARNING_LEVEL))
      {
        PublisherLogger.log(message, AbstractLogger.WARNING_LEVEL);
      }
    }
  }

  /**
   * @param nb the overall task number
   */
  public void setOverallTaskNb(int nb)
  {
    this.overallTaskNb = nb;
  }

  /**
   * @param nb the number of sub step of current task
   */
  public void setCurrentTaskCount(int nb)
  {
    this.currentTaskCount = nb;
  }

  /**
   * @param nb the number of task on the list
   */
  public void setOverallTaskCount(int nb)
  {
    this.overallTaskCount = nb;
  }

  /**
   * increase the task number with the number of sub task on this target and refresh the current task to the max.
   * 
   * @param nb the number of sub task on this target
   */
  public void finishCurrentTask(int nb)
  {
    // nb is added to the steps already counted. A total above currentTaskCount is logged and shows
    // as over 100 percent.
    this.currentTaskNb += nb;
    this.updateCurrentTask(this.currentTaskNb, this.currentTaskCount);
  }
}
