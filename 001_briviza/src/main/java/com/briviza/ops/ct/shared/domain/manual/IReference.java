/*
 * Describes a link target as a viewer type plus a replaceable parameter.
 */
package com.briviza.ops.ct.shared.domain.manual;

public interface IReference {

  public String getViewerType();
  
  public String getParameter();
  
  public void setParameter(String parameterValue);
}
