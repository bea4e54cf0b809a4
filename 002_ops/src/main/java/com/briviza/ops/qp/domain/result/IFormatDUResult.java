package com.briviza.ops.qp.domain.result;

/**
 * Class describing the result of a FORMAT DU.
 */
public interface IFormatDUResult
   extends IAbstractFormatResult
{
}
