/*
 * Strategy that filters a whole manual or one element; FilteringManualService treats a null
 * element result as removed.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IManual;

public interface IManualFilter {

    public IManual filterManual(IManual manual);
    public IElement filterElement(IElement element);
}
