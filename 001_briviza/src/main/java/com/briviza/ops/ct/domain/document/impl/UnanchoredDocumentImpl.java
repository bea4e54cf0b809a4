/*
 * Holds one embedded document. The setter accepts only the concrete EmbeddedDocImpl, while the
 * getter exposes it as IEmbeddedDoc.
 */
package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.IEmbeddedDoc;
import com.briviza.ops.ct.domain.document.IUnanchoredDocument;

public class UnanchoredDocumentImpl implements IUnanchoredDocument
{
	private EmbeddedDocImpl embeddedDoc;

	public IEmbeddedDoc getEmbeddedDoc()
	{
		return embeddedDoc;
	}
	
	public void setEmbeddedDoc(EmbeddedDocImpl embeddedDoc)
	{
		this.embeddedDoc = embeddedDoc;
	}
}
