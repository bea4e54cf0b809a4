package com.briviza.ops.qp.domain.thesaurus;

/**
 * Interface that represents an internal condition.
 */
public interface IInternalCondition
{
   /**
    * Gets the text displayes for this condition.
    * Texts are written in english
    * @return the text
    */
   public String getText();
   
   /**
    * Gets the code identifying the condition in thesaurus file.
    * @return the code
    */
   public String getCode();
}
