/*
 * Gives three separate layers of a document unit, each read on its own.
 */
package com.briviza.ops.ct.domain.document;

public interface IDocumentUnitMetadata
{
	ILayer getLayer1();
	
	ILayer getLayer2();
	
	ILayer getLayer3();
}
