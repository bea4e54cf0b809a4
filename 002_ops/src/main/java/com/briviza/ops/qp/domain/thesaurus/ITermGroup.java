package com.briviza.ops.qp.domain.thesaurus;

import java.util.List;

/**
 * Interface that represents a group of ECL Thesaurus terms (ECL internal condition)
 */
public interface ITermGroup
{
   /**
    * Gets the terms belonging to this group.
    * @return the terms belonging to this group.
    */
   public List<ITerm> getTerms();
}
