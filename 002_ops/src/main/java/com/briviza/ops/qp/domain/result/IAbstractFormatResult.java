package com.briviza.ops.qp.domain.result;

/**
 * Class describing the result of a format list.
 */
public interface IAbstractFormatResult
{
   /**
    * Gets the title of the format lists.
    * @return The title of the format lists.
    */
   String getResultTitle();
}
