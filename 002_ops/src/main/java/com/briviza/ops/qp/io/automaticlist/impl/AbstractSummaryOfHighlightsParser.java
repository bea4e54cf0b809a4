package com.briviza.ops.qp.io.automaticlist.impl;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * Base of the summary of highlights writer: gives it the document builder of {@link AbstractParser}.
 */
abstract class AbstractSummaryOfHighlightsParser extends AbstractParser
{
  /**
   * Protected, so only subclasses create instances.
   */
  protected AbstractSummaryOfHighlightsParser()
  {
  }
}
