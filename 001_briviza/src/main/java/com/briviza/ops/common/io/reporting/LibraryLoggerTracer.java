/*
 * Lets a library report through the shared ApplicationLoggerTracer. Each instance registers its
 * resource with the shared composite under the library code, and prefixes each message key with
 * that code plus a digit that depends on the level. Reporting calls prepend that prefix and
 * forward to the shared instance, while the debug and trace calls pass raw text on unchanged. The
 * enabled checks simply reflect the shared instance's levels.
 */
package com.briviza.ops.common.io.reporting;

import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.IResource;
import com.briviza.ops.shared.reporting.LibraryCode;

public class LibraryLoggerTracer implements ILogger{
	public LibraryLoggerTracer(String libraryCode, String tracerName, String loggerName, IResource resource){
		this(libraryCode, resource);
	}
	
	/**
	 * Registration happens before the prefixes are set, and the shared instance keeps every
	 * resource added by earlier instances.
	 */
	public LibraryLoggerTracer(String libraryCode, IResource resource){
		getInstance().addResource(resource, libraryCode);
		setLibraryCode(libraryCode);
	}

	private static ApplicationLoggerTracer getInstance(){
		if (instance == null){
			instance = ApplicationLoggerTracer.getInstance();
		}
		return instance;
	}
	
    /**
     * Bite and security use digit 2, fatal and error 3, warning 4, info 6. With library code "AB",
     * error key "X" becomes "AB3X".
     */
    private void setLibraryCode(String libraryCode ){
    	LIBRARY_CODE_BITE	= libraryCode + '2';
    	LIBRARY_CODE_SECURITY	= libraryCode + '2';
    	LIBRARY_CODE_FATAL	= libraryCode + '3';
    	LIBRARY_CODE_ERROR	= libraryCode + '3';
    	LIBRARY_CODE_WARNING	= libraryCode + '4';
    	LIBRARY_CODE_INFO	= libraryCode + '6';
    }

	@Override
	public void bite(String key, String stackTrace,  Object[] parameters, int contextType, Throwable throwable )
	{
		getInstance().bite(LIBRARY_CODE_BITE + key, stackTrace, parameters, contextType, throwable);
	}
	
	@Override
	public void security(String key, String stackTrace,  Object[] parameters, int contextType, Throwable throwable )
	{
		// Uses the security prefix but forwards to the shared bite method, so it is logged at
		// ERROR and BITE levels.
		getInstance().bite(LIBRARY_CODE_SECURITY + key, stackTrace, parameters, contextType, throwable);
	}

	@Override
	public void fatal(String key, String stackTrace,  Object[] parameters, int contextType, Throwable throwable)
	{
		// Forwards to error with the fatal prefix, so the "FATAL: " stack marker added by the
		// shared fatal method does not appear.
		getInstance().error(LIBRARY_CODE_FATAL + key, stackTrace, parameters, contextType, throwable);
	}

	@Override
	public void error(String key, String stackTrace,  Object[] parameters, int contextType, Throwable throwable)
	{
		getInstance().error(LIBRARY_CODE_ERROR + key, stackTrace, parameters, contextType, throwable);
	}

	@Override
	public void warning(String key, String stackTrace,  Object[] parameters, int contextType, Throwable throwable)
	{
		getInstance().warning(LIBRARY_CODE_WARNING + key, stackTrace, parameters, contextType, throwable);
	}

	@Override
	public void info(String key, Object[] parameters)
	{
		getInstance().info(LIBRARY_CODE_INFO + key, parameters);
	}

	@Override
	public void debug(String traceMessage, Object[] parameters)
	{
		// No prefix, because debug text is a literal message rather than a resource key.
		getInstance().debug(traceMessage, parameters);
	}

	@Override
	public boolean isBiteEnabled()
	{
		return getInstance().isBiteEnabled();
	}

	


	@Override
	public boolean isDebugEnabled()
	{
		return getInstance().isDebugEnabled();
	}

	@Override
	public boolean isErrorEnabled()
	{
		return getInstance().isErrorEnabled();
	}

	@Override
	public boolean isFatalEnabled()
	{
		return getInstance().isFatalEnabled();
	}

	@Override
	public boolean isInfoEnabled()
	{
		return getInstance().isInfoEnabled();
	}


	@Override
	public boolean isTraceEnabled()
	{
		return getInstance().isTraceEnabled();
	}


	@Override
	public boolean isWarningEnabled()
	{
		return getInstance().isWarningEnabled();
	}


	@Override
	public void trace(String traceMessage, Object[] parameters)
	{
		getInstance().trace(traceMessage, parameters);
	}

    /**
     * These defaults exist only until the constructor runs, since both constructors reach
     * setLibraryCode and overwrite all six fields.
     */
    private String LIBRARY_CODE_BITE	= LibraryCode.NOT_INITIALIZED + '2';

    private String LIBRARY_CODE_SECURITY	= LibraryCode.NOT_INITIALIZED + '2';

    private String LIBRARY_CODE_FATAL	= LibraryCode.NOT_INITIALIZED + '3';

    private String LIBRARY_CODE_ERROR	= LibraryCode.NOT_INITIALIZED + '3';

    private String LIBRARY_CODE_WARNING	= LibraryCode.NOT_INITIALIZED + '4';

    private String LIBRARY_CODE_INFO	= LibraryCode.NOT_INITIALIZED + '6';
    
    /**
     * Caches the application singleton on first use; all instances of this class share it.
     */
    private static ApplicationLoggerTracer instance; 


}
