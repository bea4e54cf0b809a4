package com.briviza.ops.ct.domain.print;

/**
 * This interface define document that can be printed
 * 
 *
 */
public interface IDocumentToPrint {

}
