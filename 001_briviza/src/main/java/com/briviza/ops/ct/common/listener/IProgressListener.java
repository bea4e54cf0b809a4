/*
 * Receives progress notifications as ProgressEvent objects.
 */
package com.briviza.ops.ct.common.listener;

public interface IProgressListener
{
	void progress(ProgressEvent pEvent);
}
