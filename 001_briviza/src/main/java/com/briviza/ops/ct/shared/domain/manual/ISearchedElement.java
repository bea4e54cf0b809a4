/*
 * Tracks a count of found DUs that callers raise by given increments.
 */
package com.briviza.ops.ct.shared.domain.manual;

public interface ISearchedElement {
  
  public int getFoundDUs();

  public void incrementFoundDUs(int incrementValue);

}
