/*
 * Top-level element that keeps a child list alongside the fields inherited from AbstractElement.
 * Equality adds a list comparison to the inherited check, and its text form is the title.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IRoot;

import java.io.Serializable;
import java.util.List;

/** Implementation class of the {@link IRoot}.<br> */
@SuppressWarnings({"serial", "rawtypes"})
public class RootImpl extends AbstractElement implements IRoot, Serializable {

   private static final long serialVersionUID = 1034167881010017314L;

   private List elements;

   /** {@inheritDoc} */
   public List getManualElements() {
      return elements;
   }

   /**
    * @param elements the elements to set
    */
   public void setElements(List elements) {
      this.elements = elements;
   }

   /** {@inheritDoc} */
   @Override
   public boolean equals(Object obj) {

      // The inherited comparison runs first; only then must obj be an IRoot whose child list is
      // the same object, both null, or equal element by element.
      boolean ret = super.equals(obj);
      if (ret) {

         if (obj instanceof IRoot) {

            IRoot rhs = (IRoot) obj;

            List l1 = this.getManualElements();
            List l2 = rhs.getManualElements();
            ret = (l1 == l2) || (l1 != null && l1.equals(l2));

         } else {
            ret = false;
         }

      }

      return ret;
   }

   @Override
   public String toString() {
      return this.getTitle();
   }

   /** {@inheritDoc} */
   @Override
   public String getManualUniqueKey() {
      // A root has no manual unique key of its own, so this is always null.
      return null;
   }
}
