package com.briviza.ops.qp.domain.result.impl;

import com.briviza.ops.qp.domain.result.IFormatDUResult;

/**
 * Class describing the result of a FORMAT DU.
 */
public class FormatDUResult
   extends AbstractFormatResult
   implements IFormatDUResult
{
}
