/*
 * Logs each validation error or fatal error found while JAXB reads or writes XML, with its line,
 * column and message under code FS6004. Warnings are ignored. Because the handler always returns
 * true, invalid content never stops processing and is only reported in the log.
 */
package com.briviza.ops.ct.service.cache.jaxb;

import com.briviza.ops.ct.service.reporting.CtServiceLoggerTracer;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.ValidationEventLocator;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Class to manage Errors/Warnings during XMLs validation.
 *
 */
public class XMLValidationEventHandler implements ValidationEventHandler {
  /**
   * Constructor.
   */
  public XMLValidationEventHandler() {
    super();
  }

  @Override
  public boolean handleEvent(final ValidationEvent event) {
    // Only the ERROR and FATAL_ERROR severities are logged, so WARNING events pass silently.
    if ((event.getSeverity() == ValidationEvent.FATAL_ERROR) || (event.getSeverity() == ValidationEvent.ERROR)) {
      ValidationEventLocator locator = event.getLocator();
      CtServiceLoggerTracer.getInstance().error("FS6004", null, new Object[] {locator.getLineNumber(),
          locator.getColumnNumber(), event.getMessage()}, ILogger.INTERNAL_CONTEXT, event.getLinkedException());
    }
    // Returning true tells JAXB to go on, so a schema violation does not abort marshalling or
    // unmarshalling by itself.
    return true;
  }
}
