/*
 * Builds a new list holding, in their original order, the library manuals that the subclass's
 * isLibraryManualMatch accepts. The input list is left unchanged.
 */
package com.briviza.ops.ct.service.manual.impl;

import com.briviza.ops.ct.dao.library.ILibraryManualsFilter;
import com.briviza.ops.ct.domain.library.ILibraryManual;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractLibraryManualsFilter implements ILibraryManualsFilter {

  protected AbstractLibraryManualsFilter() {

  }

  @SuppressWarnings("unchecked")
  @Override
  public List filter(final List libraryManuals) {
    List result = new ArrayList();

    Iterator iterator = libraryManuals.iterator();
    while (iterator.hasNext()) {
      // Each element is cast, so a list holding anything other than ILibraryManual fails with
      // ClassCastException.
      ILibraryManual next = (ILibraryManual) iterator.next();

      if (this.isLibraryManualMatch(next)) {
        result.add(next);
      }
    }

    return result;
  }

  /**
   * @param libraryManual
   */
  public abstract boolean isLibraryManualMatch(final ILibraryManual libraryManual);
}
