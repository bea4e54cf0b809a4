package com.briviza.ops.common.shared.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;

/**
 * Logs the standard and error output of an external process.
 * 
 */
public final class ProcessOutputLogger implements Runnable {
    private Process process;
    private Log log;

    private String outPrefix;

    private String errPrefix;

    /**
     * Creates a new instance of this logger. The logger will log to standard output.
     *
     * @param process the process to log
     */
    public ProcessOutputLogger(final Process process) {
				this(process, null, null, null);
    }

    /**
     * Creates a new instance of this logger. The logger will log to the specified log.
     *
     * @param process the process to log
     * @param log log to send process output to
     */
    public ProcessOutputLogger(final Process process, final Log log) {
				this(process, log, null, null);
    }

    /**
     * Creates a new instance of this logger. The logger will log to standard output.
     *
     * @param process the process to log
     * @param outPrefix prefix to put before the standard output messages being logged
     * @param errPrefix prefix to put before the error output messages being logged
     */
    public ProcessOutputLogger(final Process process, final String outPrefix, final String errPrefix) {
				this(process, null, outPrefix, errPrefix);
    }

    /**
     * Creates a new instance of this logger. The logger will log to the specified log.
     *
     * @param process the process to log
     * @param log log to send process output to
     * @param outPrefix prefix to put before the standard output messages being logged
     * @param errPrefix prefix to put before the error output messages being logged
     */
    public ProcessOutputLogger(final Process process, final Log log, final String outPrefix, final String errPrefix) {
				setProcess(process);
				setLog(log);
				setOutPrefix(outPrefix);
				setErrPrefix(errPrefix);
    }

    /**
     * Starts logging the process output. At the point at which the process output is exhausted, the
     * method returns.
     */
    public final void run() {
				// redirect the process streams
				if(getProcess() != null) {
						final InputStream errStream = getProcess().getErrorStream();
						final Thread errThread = new Thread(new Runnable() {
								public void run() {
										log(errStream, true);
								}
						});
						errThread.start();
						log(getProcess().getInputStream(), false);
						try {
								errThread.join();
						} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
						}
				}
    }

    /**
     * Logs the data for a process stream.
     *
     * @param inputStream stream to send to any attached logger
     */
    private void log(final InputStream inputStream, boolean err) {
				// bail out if there is no stream to read from
				if(inputStream == null)
						return;

				// set up a line reader to this stream
				final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

				// continue pulling data out of this stream until it ends
				try {
						for(String line = in.readLine(); line != null; line = in.readLine()) {
								writeLine(line, err);
						}
				}
				catch(final IOException e) {
						e.toString();
				}
				// Close reader
				try {
						in.close();
				} catch (IOException e) {
						e.toString();
				}
    }

    private void writeLine(String line, boolean err) {
				String prefix = null;
				if(err) { 
						prefix = getErrPrefix();
				} else {
						prefix = getOutPrefix();
				}
				if(prefix != null) {
						line = prefix + line;
				}
				if(getLog() == null) {
						if(err) {
								System.err.println(line); 
						} else {
								System.out.println(line); 
						}
				} else if(err) {
						getLog().error(line); 
				} else {
						getLog().info(line); 
				}
    }

		
    private Process getProcess() { return process; }
    private Log getLog() { return log; }
    private String getOutPrefix() { return outPrefix; }
    private String getErrPrefix() { return errPrefix; }

    private void setProcess(Process process) { this.process = process; }
    private void setLog(Log log) { this.log = log; }
    private void setOutPrefix(String outPrefix) { this.outPrefix = outPrefix; }
    private void setErrPrefix(String errPrefix) { this.errPrefix = errPrefix; }

}
