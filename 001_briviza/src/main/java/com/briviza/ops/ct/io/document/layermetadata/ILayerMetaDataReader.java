/*
 * Contract that reads a stream with a base external path and returns an untyped List.
 */
package com.briviza.ops.ct.io.document.layermetadata;

import java.io.InputStream;
import java.util.List;

public interface ILayerMetaDataReader
{
    List read(InputStream jobAidInput, String baseExternalPath);
}
