package com.briviza.ops.shared.reporting;

import java.io.IOException;
import java.util.Calendar;

import org.apache.log4j.RollingFileAppender;

/**
 * Rolling file appender whose file name placeholder {SESSION_ID} is replaced by
 * the manual name, a timestamp and the temporary directory value. The file is
 * only opened once a manual name has been set.
 */
public class FpRollingFileAppender extends RollingFileAppender {

    /**
     * Only the last occurrence of this placeholder in the file name is replaced.
     */
    private static final String SESSION_ID = "{SESSION_ID}";
    private String timestamp;
	private String manualName;
	private boolean append;
	private boolean bufferedIO;
	private int bufferSize;
	private String tempDirValue;

	@Override
	public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize) throws IOException {
		
		// Until a manual name is set, super.setFile is never called, so no file is opened.
		if (manualName != null){
			if (fileName != null) {
				int session = fileName.lastIndexOf(SESSION_ID);
				if (session != -1) {
					// For example, "logs/{SESSION_ID}.log" with manual name "m" and temp dir value
					// "t" becomes "logs/m_<millis>_t.log".
					fileName = fileName.substring(0, session) + manualName + "_" + getTimestamp() + "_" + tempDirValue + fileName.substring(session + SESSION_ID.length(), fileName.length());
				}
			}
			super.setFile(fileName, append, bufferedIO, bufferSize);
		} else {
			// Remember the options until a manual name is known
			this.append = append;
			this.bufferedIO = bufferedIO;
			this.bufferSize = bufferSize;
		}
	}
	
	public void setManualName(String manualName, String tempDirValue) {
		this.manualName = manualName;
		this.tempDirValue = tempDirValue; 
		try {
			this.tempDirValue = tempDirValue; 
			// Reopens using the file name held by the parent and the options remembered while no
			// manual name was known.
			setFile(fileName, append, bufferedIO, bufferSize);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The timestamp is computed once per appender, so every later setFile call reuses the same
	 * milliseconds value.
	 */
	private String getTimestamp() {
		if (timestamp == null) {
			timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
		}
		return timestamp;
	}
}
