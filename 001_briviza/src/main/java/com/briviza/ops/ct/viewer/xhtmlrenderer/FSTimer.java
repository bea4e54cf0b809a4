/*
 * Runs a one-shot time limit on a java.util.Timer: start clears the timeout flag and schedules a
 * task that sets it after timeLimit milliseconds, and callers poll isTimeOut or isNotTimeOut. stop
 * cancels the timer for good.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer;

import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FSTimer extends Timer {

	/** time limit */
	private int timeLimit;

	/** time out */
	private volatile boolean timeOut;

	/** xhtml timer task instance */
	private FSTimerTask timerTask;

	public FSTimer(int timeLimit) {
		super();
		this.setTimeLimit(timeLimit);
	}

	public FSTimer(boolean isDaemon, int timeLimit) {
		super(isDaemon);
		this.setTimeLimit(timeLimit);
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public boolean isTimeOut() {
		return this.timeOut;
	}

	public boolean isNotTimeOut() {
		return !this.timeOut;
	}

	public void setTimeOut(boolean value) {
		this.timeOut = value;
	}

	public void start() {

		FSHtmlViewerLoggerTracer.getInstance().trace("FS timer: start at {0}",
				new Object[] { new Date().toString() });
		this.setTimeOut(false);
		// start may be called only once per timer: Timer throws IllegalStateException when the
		// cached task is scheduled again or the timer was cancelled, and IllegalArgumentException
		// for a negative limit.
		this.schedule(getTimerTask(), this.getTimeLimit());

	}

	public void stop() {
		FSHtmlViewerLoggerTracer.getInstance().trace("FS timer: stop at {0}",
				new Object[] { new Date().toString() });
		this.cancel();
	}

	private FSTimerTask getTimerTask() {

		if (timerTask == null) {
			timerTask = new FSTimerTask();
		}
		return timerTask;
	}

	protected class FSTimerTask extends TimerTask {

		public void run() {

			// Runs on the timer thread; the flag is volatile, so polling threads see the change.
			FSTimer.this.setTimeOut(true);
		}
	}
}
