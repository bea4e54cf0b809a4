/*
 * Contract for a resource reached at a URL and described by a MIME type string.
 */
package com.briviza.ops.ct.domain.document;

import java.net.URL;

public interface IBaseDocument
{
	URL getURL();

	String getMimeType();
}
