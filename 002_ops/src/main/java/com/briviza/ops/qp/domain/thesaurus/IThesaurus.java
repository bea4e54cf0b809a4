package com.briviza.ops.qp.domain.thesaurus;

/**
 * Interface that represents the ECL Thesaurus
 */
public interface IThesaurus
{
   /**
    * ThesaurusImpl returns null for a code or id with no entry.
    */
   public IInternalCondition getInternalCondition(String code);
   
   public ITerm getTerm(String code);
   
   public ITermGroup getTermGroup(String id);
}
