package com.briviza.ops.qp.io.automaticlist;

import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.qp.domain.automaticlist.ILom;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A LoM writer. It is able to generate {@link ILom}.
 */
public interface ILomWriter
{
  /**
   * Serializes the given list to the stream; any I/O failure is passed on as IOException.
   */
  void write(OutputStream outputStream, ILom lom, boolean insertXmlTags) throws IOException;

  /**
   * Sets the product this writer works for.
   */
  void setProduct(IProduct product);
}
