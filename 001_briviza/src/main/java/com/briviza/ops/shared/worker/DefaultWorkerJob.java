/*
 * Provides a job that does no work: doJob yields null and finalizeJob ignores whatever result it
 * receives.
 */
package com.briviza.ops.shared.worker;

/**
 * Default worker job.
 */
public class DefaultWorkerJob implements IWorkerJob {

	/**
	 * @see com.briviza.ops.shared.worker.IWorkerJob#doJob()
	 */
	@Override
	public Object doJob() {
		// Worker passes this null on as the finalizeJob argument when the job runs in a thread.
		return null;
	}

	/**
	 * @see com.briviza.ops.shared.worker.IWorkerJob#finalizeJob(java.lang.Object)
	 */
	@Override
	public void finalizeJob(Object result) {
	}
}
