package com.briviza.ops.qp.domain.thesaurus.impl;

import com.briviza.ops.qp.domain.thesaurus.ITerm;

/**
 * Implementation of interface {@link ITerm}
 */
public class TermImpl
   implements ITerm
{
   /** text. */
   private String value;
   
   /**
    * Gets the text for this term.
    * @return the text.
    */   
   public String getValue()
   {
      return value;
   }

   /**
    * Sets the text for this term.
    * @param value The displayed text for this term.
    */   
   public void setValue(String value)
   {
      // Surrounding whitespace is dropped before storing. A blank value throws
      // IllegalArgumentException and keeps the old value, and null throws NullPointerException.
      String valueTmp = value.trim();
      if (valueTmp.length() == 0)
         throw new IllegalArgumentException();
      this.value = valueTmp;
   }

}
