/*
 * Writes trace text to a pluggable ITrace implementation when the inherited isActivated flag is
 * set. The tracer class comes from tracerClassName in tracer.config, which each instance reloads
 * from the class path, and is built with the name configured under the application key. The many
 * trace overloads resolve a key or take raw text, optionally format it, and build a
 * "method.class(params): message" line. That line then reaches the single dispatch method, which
 * picks the ITrace level method.
 */
package com.briviza.ops.common.io.reporting;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.shared.reporting.AbstractTracer;
import com.briviza.ops.shared.reporting.IResource;
import com.briviza.ops.shared.reporting.ITrace;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

public class BasicTracer extends AbstractTracer{
	
	private static final String TRACER_PROPERTIES="tracer.config";  
	private static final String TRACER_CLASS_NAME ="tracerClassName";


	public BasicTracer(String application, IResource resource){
		
		this.resource = resource;
		try{
			// When not activated nothing is loaded and tracer stays null, so isLoggable is always
			// false for this instance.
			if (isActivated){
				Properties properties = new Properties();
				
				InputStream   inputStream   = ClassLoaderSingleton.getInstance().getClassLoader().getResourceAsStream(TRACER_PROPERTIES);
								
				try{
					// A missing config file leaves inputStream null; the load then fails and the
					// outer catch reports it, leaving tracer null.
					properties.load(inputStream);
				}finally{
					if (inputStream != null){
						inputStream.close();
					}
				}
				
				
				
				String tracerClassName = properties.getProperty(TRACER_CLASS_NAME);
	
				String tracerName = properties.getProperty(application);
			tracer = (ITrace) Class.forName(tracerClassName).getConstructor(new Class[]{String.class}).newInstance(new Object[]{tracerName});
			}
		}catch (Exception e){
			e.printStackTrace();

			String message = MessageFormat.format("[{0}] The trace service is not available. Cause: {1}", new String[]{application, e.getMessage()});

			System.err.println(message);
		}
	}



	public boolean isLoggable(int level){
		// All three conditions are required, so callers that check this first never reach a null
		// tracer.
		return tracer != null && isActivated && tracer.isLoggable(level);
	}


	/**
	 * Does no level check of its own; callers are expected to test isLoggable first. Unknown
	 * levels fall back to level5, and a null tracer sends the text to standard error.
	 */
	public final void trace(String traceMessage, int level){
		if (isActivated){
			if (tracer == null){
				StringBuffer	buf	= new StringBuffer();
	
				buf.append("Trace message not logged: [");
				buf.append("level " + level);
				buf.append("] ");
				buf.append(traceMessage);
	
				System.err.println(buf.toString());
			}else{
				switch (level){
					case ITrace.LEVEL1:	tracer.level1(traceMessage);
										break;
	
					case ITrace.LEVEL2:	tracer.level2(traceMessage);
										break;
	
					case ITrace.LEVEL3:	tracer.level3(traceMessage);
										break;
	
					case ITrace.LEVEL4:	tracer.level4(traceMessage);
										break;
	
			        case ITrace.LEVEL5:	tracer.level5(traceMessage);
										break;
	
					default:			tracer.level5(traceMessage);
										break;
				}
			}
		}
	}


	public void addAppender(Appender appender){
		if (tracer != null){

			tracer.setLevel(Level.INFO);
			// Add appender
			tracer.addAppender(appender);
		}
	}

	/**
	 * The key is resolved only after the level check, so disabled levels cost no lookup.
	 */
	public final void trace(int level, String key, String methodName, String className, String parameters){
		if (isLoggable(level)){
			String	traceMessage	= resource.getMessage(key);
	
			trace(traceMessage, methodName, className, parameters, level);
		}
	}


	public final void trace(int level, String key, String methodName, String className){
		if (isLoggable(level)){
			String	traceMessage	= resource.getMessage(key);
	
			trace(traceMessage, methodName, className, level);
		}
	}


	public final void trace(int level, String key, Object[] messageParameters, String methodName, String className, String parameters){
		if (isLoggable(level)){
			String	messageString	= MessageFormat.format(resource.getMessage(key), messageParameters);
	
			trace(messageString, methodName, className, parameters, level);
		}
	}


	public final void trace(int level, String key, Object[] messageParameters, String methodName, String className ){
		if (isLoggable(level)){
			String	messageString	= MessageFormat.format(resource.getMessage(key), messageParameters);
	
			trace(messageString, methodName, className, level);
		}
	}


	public final void trace(String messageString, int level, String methodName, String className, String parameters){
		if (isLoggable(level)){
			trace(messageString, methodName, className, parameters, level);
		}
	}


	public final void trace(String messageString, Object[] messageParameters, int level, String methodName, String className, String parameters){
		if (isLoggable(level)){
			messageString = MessageFormat.format(messageString, messageParameters);
			trace(messageString, methodName, className, parameters, level);
		}
	}


	public final void trace(String messageString, Object[] messageParameters, int level, String methodName, String className ){
		if (isLoggable(level)){
			messageString = MessageFormat.format(messageString, messageParameters);

			trace(messageString, methodName, className, level);
		}
	}


	public final void trace(String messageString, int level, String methodName, String className){
		if (isLoggable(level)){
			trace(messageString, methodName, className, level);
		}
	}


	/**
	 * Builds the prefix in the order method, class, parameters. For example, "run", "Job", "x=1"
	 * and "done" give "run.Job(x=1): done".
	 */
	public final void trace(String messageString, String methodName, String className, String parameters, int level){
		StringBuffer	buf	= new StringBuffer();

		buf.append(methodName);
		buf.append('.');
		buf.append(className);
		buf.append('(');
		buf.append(parameters);
		buf.append("): ");
		buf.append(messageString);

		trace(buf.toString(), level);
	}


	/**
	 * Passes an empty parameter string, so the line reads like "run.Job(): done".
	 */
	public final void trace(String messageString, String methodName, String className, int level){
		trace(messageString, methodName, className, "", level);
	}


	private final IResource resource;
	protected ITrace tracer;
	


}
