package com.briviza.ops.qp.io.automaticlist;

import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.qp.domain.automaticlist.ISummaryOfHighlights;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A summary of highlights writer. It is able to generate {@link ISummaryOfHighlights}.
 */
public interface ISummaryOfHighlightsWriter
{
  void write(OutputStream outputStream, ISummaryOfHighlights summaryOfHighlights, boolean insertXmlTags) throws IOException;

  void setProduct(IProduct product);

  /**
   * Returns the product last set on this writer.
   */
  IProduct getProduct();
  
  /**
   * Returns the DTD version this writer targets.
   */
  String getDtdVersion();
}
