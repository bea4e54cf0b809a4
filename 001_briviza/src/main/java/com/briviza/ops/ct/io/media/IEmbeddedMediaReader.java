/*
 * Contract for turning an anchor string into embedded media.
 */
package com.briviza.ops.ct.io.media;

import com.briviza.ops.ct.shared.domain.embeddedmedia.IEmbeddedMedia;

public interface IEmbeddedMediaReader {

    IEmbeddedMedia read(String anchor);
}
