/*
 * Gives each concrete manual node its key, title, note and search flag, together with shared
 * equality and hashing. Subclasses supply the child list and the manual unique key. FolderImpl,
 * GduImpl and ItemImpl extend equals by calling this version first and then adding their own
 * checks.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.INote;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class AbstractElement implements IElement, Serializable {

  private static final long serialVersionUID = -5700867467638724088L;
  private String key;
  private String title;
  private INote note;

  protected AbstractElement() {
    super();
  }
  
  @Override
public String getKey() {
    return key;
  }

  public void setKey(String value) {
    key = value;
  }

  @Override
public String getTitle() {
    return title;
  }

  public void setTitle(String value) {
    title = value;
  }

  @Override
public INote getNote() {
    return note;
  }

  @Override
public void setNote(INote value) {
    note = value;
  }

  /**
   * Starts false for every new element and changes only through setSearched.
   */
  private boolean isSearched = false;

  @Override
public boolean isSearched() {
    return isSearched;
  }

  public void setSearched(boolean value) {
    isSearched = value;
  }
  
  /**
   * Any IElement of the same class with the same key and the same title is equal. For both fields, two nulls count
   * as equal.
   */
  @Override
public boolean equals(Object obj) {

    boolean result;

    if (obj == null) {
      result = false;
    } 
    else {
      
      if (obj == this) {
        result = true;
      } 
      else {

        // The exact-class check means a FolderImpl never equals an ItemImpl, even with the same
        // key and title, and it keeps the relation symmetric across subclasses.
        if (!(obj instanceof IElement) || obj.getClass() != getClass()) {
          result = false;
        } 
        else {

          IElement elt = (IElement) obj;
          
          String key1 = this.getKey();
          String key2 = elt.getKey();

          // The comparison is null-safe: two null keys match, and a null key never matches a
          // non-null one. The title is compared only once the keys agree.
          result = (key1 == key2) || ((key1 != null) && (key1.equals(key2)));
          if (result) {
            String title1 = this.getTitle();
            String title2 = elt.getTitle();
            result = (title1 == title2) || ((title1 != null) && (title1.equals(title2)));
          }
        }
      }
    }

    return result;
  }

  @Override
public int hashCode() {
    // Hashing uses the key alone, which stays consistent with equals because equal objects always
    // share a key; elements that differ only by title simply collide.
    return new HashCodeBuilder().append(getKey()).toHashCode();
  }

  @Override
public String toString() {
    return getKey();
  }
}
