package com.briviza.ops.qp.domain.result.impl;

import com.briviza.ops.qp.domain.result.IFormatGDUResult;

/**
 * Class describing the result of a FORMAT GDU.
 */
public class FormatGDUResult
   extends AbstractFormatResult
   implements IFormatGDUResult
{
}
