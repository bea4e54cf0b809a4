package com.briviza.ops.shared.conf.reporting;

import com.briviza.ops.shared.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class SharedConfLoggerTracer {

	private static ILogger instance;
	
	public static synchronized ILogger getInstance(){
		
		// The first call registers SharedConfResource with the shared application logger under
		// LibraryCode.SHARED_CONF; later calls reuse that instance.
		if(instance == null){
			// The instance wasn't created
			// Initialization LoggerTracer to get logs and traces from the Shared Conf library 
			instance = ApplicationLoggerTracer.getInstance();
			((ApplicationLoggerTracer)instance).addResource(SharedConfResource.getInstance(), LibraryCode.SHARED_CONF);
		}
		
		return instance;
	}

}
