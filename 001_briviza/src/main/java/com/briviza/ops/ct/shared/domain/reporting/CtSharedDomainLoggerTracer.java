/*
 * Lazily fetches the application logger on the first synchronized call and registers this
 * library's message resource under the CT_SHARED_DOMAIN code; every later call returns that cached
 * logger.
 */
package com.briviza.ops.ct.shared.domain.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

public class CtSharedDomainLoggerTracer
{
  private static ILogger instance = null;
    
  public static synchronized ILogger getInstance()
  {
    if (instance == null)
    {
      instance = ApplicationLoggerTracer.getInstance();

      ((ApplicationLoggerTracer)instance).addResource(CtSharedDomainResource.getInstance(),LibraryCode.CT_SHARED_DOMAIN);
    }
    
    return instance;
  }
  
}
