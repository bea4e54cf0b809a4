package com.briviza.ops.qp.domain.result;

/**
 * Class describing the result of a FORMAT GDU.
 */
public interface IFormatGDUResult
   extends IAbstractFormatResult
{
}
