package com.briviza.ops.ct.viewer.xhtmlrenderer.reporting;

import com.briviza.ops.common.io.reporting.AbstractResource;

/**
 * Resource bundle for html viewer.
 */
public class FSHtmlViewerResource extends AbstractResource {

  static private FSHtmlViewerResource instance;

  @Override
  protected String getMessageResourceFileName() {
    // Base name of the message bundle used to resolve messages.
    return "ct-viewer-FShtml-messages";
  }

  static public FSHtmlViewerResource getInstance() {
    // Created on first call and reused afterwards.
    if (instance == null) {
      instance = new FSHtmlViewerResource();
    }
    return instance;
  }

  // we don't want anyone to create instance of this object

  private FSHtmlViewerResource() {
  }
}
