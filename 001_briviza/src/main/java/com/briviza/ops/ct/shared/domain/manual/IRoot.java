/*
 * Marks the top of the element tree, whose children come from getManualElements.
 */
package com.briviza.ops.ct.shared.domain.manual;

import java.util.List;

public interface IRoot extends IElement {
  
  @Override
public List getManualElements();
}
