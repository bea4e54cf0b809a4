/*
 * Exposes the embedded document held by an unanchored document.
 */
package com.briviza.ops.ct.domain.document;

public interface IUnanchoredDocument
{
	IEmbeddedDoc getEmbeddedDoc();
}
