/*
 * Base what-if contract, carrying only a title.
 */
package com.briviza.ops.ct.domain.document;

public interface IWhatIf
{
	String getTitle();	
}
