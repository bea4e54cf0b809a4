/*
 * Holds a viewer type and a parameter string that together describe a reference. Equality compares
 * both fields, while hashing uses only the viewer type.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IReference;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

/** Implementation class of the {@link IReference}.<br> */
@SuppressWarnings("serial")
public class ReferenceImpl implements IReference, Serializable {

   private static final long serialVersionUID = 2582957907306313737L;

   private String viewerType;
   public String parameter;

   public ReferenceImpl() {
   }

   /**
    * Copies both fields from another reference; ref must not be null, since its getters are called
    * directly.
    */
   public ReferenceImpl(IReference ref) {
      setParameter(ref.getParameter());
      setViewerType(ref.getViewerType());
   }

   /** {@inheritDoc} */
   public String getViewerType() {
      return viewerType;
   }

   /**
    * @param viewerType the viewerType to set
    */
   public void setViewerType(String viewerType) {
      this.viewerType = viewerType;
   }

   /** {@inheritDoc} */
   public String getParameter() {
      return parameter;
   }

   /**
    * @param parameter the parameter to set
    */
   public void setParameter(String parameter) {
      this.parameter = parameter;
   }

   /** {@inheritDoc} */
   @Override
   public boolean equals(Object obj) {

      boolean ret = false;

      if (obj == null) {
         ret = false;
      } else if (obj == this) {
         ret = true;
      } else if (obj instanceof IReference) {
         IReference rhs = (IReference) obj;

         // Two references are equal only when their viewer types match and then their parameters
         // match, with two nulls counting as a match; a null or non-IReference argument gives
         // false.
         String l1 = this.getViewerType();
         String l2 = rhs.getViewerType();
         ret = (l1 == l2) || (l1 != null && l1.equals(l2));

         if (ret) {
            l1 = this.getParameter();
            l2 = rhs.getParameter();
            ret = (l1 == l2) || (l1 != null && l1.equals(l2));
         }
      }

      return ret;
   }

   /** {@inheritDoc} */
   @Override
   public int hashCode() {
      // Only the viewer type feeds the hash, which stays consistent with equals because equal
      // references always share a viewer type.
      return new HashCodeBuilder().append(this.getViewerType()).toHashCode();
   }

   @Override
   public String toString() {
      // Returns the parameter as the text form, so it may be null.
      return this.getParameter();
   }
}
