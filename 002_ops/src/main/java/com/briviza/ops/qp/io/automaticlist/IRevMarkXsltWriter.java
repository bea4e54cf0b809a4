package com.briviza.ops.qp.io.automaticlist;

import com.briviza.ops.qp.domain.automaticlist.IRevMarkPaths;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A RevMark XSLT writer. It is able to generate a XSLT from {@link IRevMarkPaths}.
 */
public interface IRevMarkXsltWriter
{
  /**
   * Interface fields are implicitly public static final, so implementors and callers share these
   * exact values.
   */
  static final String HL_SEP = "hl_sep";
  static final String REVMARK_ATTRIBUTE = "revmark";

  /**
   * Writes the XSLT built from the given paths to the stream.
   */
  void write(OutputStream outputStream, IRevMarkPaths revMarkPaths) throws IOException;
}
