package com.briviza.ops.qp.domain.thesaurus.impl;

import com.briviza.ops.qp.domain.thesaurus.IInternalCondition;
import com.briviza.ops.qp.domain.thesaurus.ITerm;
import com.briviza.ops.qp.domain.thesaurus.ITermGroup;
import com.briviza.ops.qp.domain.thesaurus.IThesaurus;

import java.util.Map;

/**
 * Implementation of the interface {@link IThesaurus}
 */
public class ThesaurusImpl
   implements IThesaurus
{
   /** conditions internes. */
   private Map<String, InternalConditionImpl> conds;

   /** terms. */
   private Map<String, TermImpl> terms;
   
   /** groups. */
   private Map<String, ITermGroup> termGroups;

   /**
    * Gets the conditions interne associes au code
    * @param code code de la condition interne
    * @return condition interne associe au code passe en parametre, null si aucune condition interne ne correspond
    */
   public IInternalCondition getInternalCondition(String code)
   {
      // Each map is null until its setter runs, so a lookup before that throws
      // NullPointerException. A missing key returns null.
      return conds.get(code);
   }
   
   /**
    * The parameter is named id here but code in IThesaurus; either way it is the key of the terms
    * map.
    */
   public ITerm getTerm(String id)
   {
      return terms.get(id);
   }

   public ITermGroup getTermGroup(String id)
   {
      return termGroups.get(id);
   }

   /**
    * The maps are kept by reference, so later changes by the caller show up in lookups.
    */
   public void setInternalConditions(Map<String, InternalConditionImpl> conds)
   {
      this.conds = conds;
   }

   public void setTermGroups(Map<String, ITermGroup> termGroups)
   {
      this.termGroups = termGroups;
   }

   public void setTerms(Map<String, TermImpl> terms)
   {
      this.terms = terms;
   }

}
