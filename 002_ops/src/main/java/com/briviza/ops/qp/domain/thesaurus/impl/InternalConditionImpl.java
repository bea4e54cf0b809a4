package com.briviza.ops.qp.domain.thesaurus.impl;

import com.briviza.ops.qp.domain.thesaurus.IInternalCondition;

/**
 * Implementation of interface {@link IInternalCondition}
 */
public class InternalConditionImpl
   implements IInternalCondition
{
   /** displayed text. */
   private String text;

   /** code in the thesaurus file. */
   private String code;

   public String getText()
   {
      return text;
   }

   public void setText(String text)
   {
      this.text = text;
   }

   public String getCode()
   {
      return code;
   }

   public void setCode(String code)
   {
      this.code = code;
   }
}
