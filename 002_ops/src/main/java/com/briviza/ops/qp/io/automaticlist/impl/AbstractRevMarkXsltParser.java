package com.briviza.ops.qp.io.automaticlist.impl;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * Base of the revision mark XSLT writer: gives it the document builder of {@link AbstractParser}.
 */
abstract class AbstractRevMarkXsltParser extends AbstractParser
{
  /**
   * Protected, so only subclasses create instances.
   */
  protected AbstractRevMarkXsltParser()
  {
  }
}
