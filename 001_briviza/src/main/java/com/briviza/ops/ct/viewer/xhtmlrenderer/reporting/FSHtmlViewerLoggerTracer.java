/*
 * Fetches the shared application logger on first use, registers this viewer's message resource on
 * it under the HTML viewer library code, and caches it for later calls.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.reporting;

import com.briviza.ops.common.io.reporting.ApplicationLoggerTracer;
import com.briviza.ops.shared.reporting.ILogger;
import com.briviza.ops.shared.reporting.LibraryCode;

/**
 * Tracer class for libFS-HtmlViewer
 */
public class FSHtmlViewerLoggerTracer {

  /**
   * Singleton instance of the tracer class.
   */
  static private ILogger instance;

  /**
   * Synchronized so concurrent first calls register the resource only once.
   */
  public static synchronized ILogger getInstance() {
    if (instance == null) {
      instance = ApplicationLoggerTracer.getInstance();
      ((ApplicationLoggerTracer) instance).addResource(FSHtmlViewerResource.getInstance(), LibraryCode.CT_VIEWER_FS_HTML);
    }
    return instance;
  }
}
