package com.briviza.ops.shared.worker;

/**
 * Interface to a worker job.
 */
public interface IWorkerJob {

	/**
	 * Run the job.
	 *
	 * @return an object that is passed to the job finalize method.
	 */
	Object doJob();

	/**
	 * Finalize job after the job is completed. To return an exception from the job simply return a throwable from the
	 * <code>doJob</code> method.
	 *
	 * @param result the result returned by the <code>doJob</code> method.
	 */
	void finalizeJob(Object result);
}
