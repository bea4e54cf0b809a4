package com.briviza.ops.qp.domain.thesaurus.impl;

import com.briviza.ops.qp.domain.thesaurus.ITerm;
import com.briviza.ops.qp.domain.thesaurus.ITermGroup;

import java.util.List;

/**
 * Implementation of the interface {@link ITermGroup}.
 */
public class TermGroupImpl
   implements ITermGroup
{
   /** List of the group terms. */
   private List<ITerm> terms;
   
   /** constructor. */
   public TermGroupImpl()
   {
   }
   
   /**
    * Gets the terms belonging to this group.
    * @return the terms belonging to this group.
    */
   public List<ITerm> getTerms()
   {
      // The stored list itself is returned, and it is null until setTerms is called. Caller
      // changes to it are seen by this group.
      return terms;
   }

   /**
    * Sets the terms belonging to this group
    * @param terms The terms belonging to this group. 
    */
   public void setTerms(List<ITerm> terms)
   {
      // The reference is stored as given, without a copy.
      this.terms = terms;
   }

}
