/*
 * Fetches the shared application logger tracer once and registers the session message resource on
 * it under its library code.
 */
package com.briviza.ops.ct.exceptionoutput.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * Gives the application logger tracer with the CT application session resource registered.
 */
public class ExceptionOutputLoggerTracer
{
  private static ILogger instance = null;
  public static synchronized ILogger getInstance() {
    if (instance == null){
      // The cast expects the shared instance to be an ApplicationLoggerTracer; synchronized makes
      // the null check and registration run once per class load.
      instance = ApplicationLoggerTracer.getInstance();
      ( (ApplicationLoggerTracer) instance).addResource(
          ExceptionOutputResource.getInstance(), LibraryCode.CT_APPLICATION_SESSION);
    }
    return instance;
  }
}
