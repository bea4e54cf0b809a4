/*
 * A what-if whose target is given by a search reference.
 */
package com.briviza.ops.ct.domain.document;

public interface ISearchWhatIf extends IWhatIf
{
	ISearchReference getSearchReference();
}
