package com.briviza.ops.qp.domain.result.impl;

import com.briviza.ops.qp.domain.result.IAbstractFormatResult;

/**
 * Class describing the abstract result of a format.
 */
public abstract class AbstractFormatResult
   implements IAbstractFormatResult
{
   /** Title of the list. */
   protected String title;

   /**
    * default constructor
    */
   protected AbstractFormatResult()
   {
      //nothing to do
   }

   /**
    * Set the  Title of the format list
    * @param resultTitle
    */
   public void setResultTitle(String resultTitle)
   {
      // The title starts null. FormatDUResult and FormatGDUResult add nothing, so it is the only
      // state they carry.
      this.title = resultTitle;
   }

   /**
    * Gets the title of the format list.
    * @return title of the format list.
    */
   public String getResultTitle()
   {
      return this.title;
   }

}
