package com.briviza.ops.shared.reporting;

import java.io.IOException;
import java.util.Calendar;

import org.apache.log4j.RollingFileAppender;

/**
 * The <code>FpRollingFileAppender</code> extends {@link RollingFileAppender} to allow users to 
 * manually specify the "category" for rolling file logging
 * 
 *
 */
public class FpRollingFileAppender extends RollingFileAppender
{
    private static final String SESSION_ID = "{SESSION_ID}";
    
    private String manualName;
    
    private String timestamp;
    
    private boolean append, bufferedIO;
    
    private int bufferSize;

    @Override
    public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize)
        throws IOException
    {
        // Until a manual name is set, no file is opened here; the flags are only recorded so
        // setManualName can replay them.
        if (manualName != null)
        {
            String file = fileName;
            if (file != null)
            {
                int index = file.lastIndexOf(SESSION_ID);
                if (index != -1)
                {
                    // Only the last {SESSION_ID} is replaced, e.g. "logs/app_{SESSION_ID}.log"
                    // with name "viewer" gives "logs/viewer_1700000000000.log".
                    file = file.substring(0, index) + manualName + "_" + getTimestamp() + 
                        file.substring(index + SESSION_ID.length(), file.length());
                }
            }
            super.setFile(file, append, bufferedIO, bufferSize);
        }
        else
        {
            this.append = append;
            this.bufferedIO = bufferedIO;
            this.bufferSize = bufferSize;
        }
    }

    /**
     * Sets the "category" for this file logger
     * @param logCategory
     */
    public void setManualName(String logCategory)
    {
        this.manualName = logCategory;
        try
        {
            // If setFile has not run yet, append and bufferedIO are false and bufferSize is 0. An
            // IOException is only printed.
            setFile(this.fileName, this.append, this.bufferedIO, this.bufferSize);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @return the timestamp used in the file name, computed once
     */
    private String getTimestamp()
    {
        // Computed once per appender, so later setFile calls reuse the same file name.
        if (timestamp == null)
        {
            timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        }
        return timestamp;
    }
}
