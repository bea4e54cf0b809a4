/*
 * A what-if whose target is given by an element reference.
 */
package com.briviza.ops.ct.domain.document;

public interface IReferenceWhatIf extends IWhatIf
{
	IElementReference getElementReference();
}
