/*
 * Plain concrete element with no children and no manual unique key: both accessors return null, so
 * callers must handle null rather than an empty list.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IElement;

import java.io.Serializable;
import java.util.List;

public class ElementImpl extends AbstractElement implements IElement, Serializable {

  private static final long serialVersionUID = 8567747814193897304L;

  @Override
public List getManualElements() {
    return null;
  }

  @Override
public String getManualUniqueKey() {
    return null;
  }
}
