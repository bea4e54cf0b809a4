package com.briviza.ops.qp.io.automaticlist;

import com.briviza.ops.qp.domain.automaticlist.IPurposeOEB;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A PurposeOEB writer. It is able to generate {@link IPurposeOEB}.
 */
public interface IPurposeOEBWriter
{
  /**
   * Serializes the given object to the stream. Unlike the other writers, this one has no product
   * setter.
   */
  void write(OutputStream outputStream, IPurposeOEB purposeOEB, boolean insertXmlTags) throws IOException;
}
