/*
 * Holds an immutable progress value and passed time.
 */
package com.briviza.ops.ct.common.listener;

public class ProgressEvent
{
	public ProgressEvent(int pProgressValue, int pPassedTime)
	{
		progressValue = pProgressValue;
		passedTime = pPassedTime;
	}
	
	/**
	 * Field initializers run before the constructor body, so these defaults of 1 and 0 are always
	 * overwritten.
	 */
	private int progressValue = 1;
	private int passedTime = 0;
	
	
	public int getProgressValue()
	{
		return progressValue;
	}
	
	public int getPassedTime()
	{
		return passedTime;
	}
}
