/*
 * Gives a step number and estimated time per step key, and manages progress listeners.
 */
package com.briviza.ops.ct.common.listener;

public interface IProgressEmitter
{
	int getStepNumber(String pStepKey);
	int getEstimatedTime(String pStepKey);
	void addProgressListener(IProgressListener pListener);
	void removeProgressListener(IProgressListener pListener);
}
