package com.briviza.ops.shared.worker;

/**
 * Worker executes jobs.
 */
public class Worker {

	/**
	 * Executes a job in a worker thread. This method blocks until the job has finished running if runInThread is
	 * true; otherwise it returns immediately.
	 *
	 * @param job The job to be executed.
	 * @param runInThread true to run the job in a thread
	 */
	public void execute(final IWorkerJob job, final boolean runInThread) {
		// A null job is ignored.
		if (job != null) {
			if (runInThread) {
				// Create a worker thread to execute the job
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// If doJob throws, finalizeJob is skipped. Failures are meant to be
						// returned as a Throwable value.
						final Object value = job.doJob();
						job.finalizeJob(value);
					}
				};
				final Thread thread = new Thread(runnable);
				thread.start();
				// The caller waits until both doJob and finalizeJob have finished. An interrupt
				// ends the wait early while the job thread keeps running.
				try {
					// Wait for thread to finish
					thread.join();
				} catch (InterruptedException e) {
					// Restore the interrupt status
					Thread.currentThread().interrupt();
				}
			} else {
				// This branch returns at once. finalized receives the value from construct()
				// through getValue().
				final SwingWorker worker = new SwingWorker() {
					@Override
					public Object construct() {
						return job.doJob();
					}

					@Override
					public void finished() {
						job.finalizeJob(getValue());
					}
				};
				worker.start();
			}
		}
	}

}
