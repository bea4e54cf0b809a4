package com.briviza.ops.ct.shared.domain.manual;

/**
 * A manual element is an IElement
 */
public interface IManualElement extends IElement {

}
