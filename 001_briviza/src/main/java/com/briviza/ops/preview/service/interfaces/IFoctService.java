package com.briviza.ops.preview.service.interfaces;

import com.briviza.ops.preview.foct.IFoctWrapper;

/**
 * Gives access to the IFoctWrapper instance (Spring bean "foctServices").
 */
public interface IFoctService {

	IFoctWrapper getFoctInst();
}
