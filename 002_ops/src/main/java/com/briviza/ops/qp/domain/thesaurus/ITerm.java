package com.briviza.ops.qp.domain.thesaurus;

/**
 * Interface that represents an ECL Thesaurus term (ECL internal condition)
 */
public interface ITerm
{
   /**
    * Gets the text displayes for this term.
    * Texts are written in english.
    * @return the text
    */
   public String getValue();
}
