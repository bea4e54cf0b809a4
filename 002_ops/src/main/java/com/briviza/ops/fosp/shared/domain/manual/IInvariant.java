package com.briviza.ops.fosp.shared.domain.manual;

import java.util.Set;

/**
 * This is the type returned by DuRef.getTargetInvariant. It exposes triggered links, the procedure
 * number and the function code.
 */
public interface IInvariant {

    /**
     * Retourne tous les liens triggérés sur cet invariant
     * 
     * @return tous les liens triggérés sur cet invariant
     */
    public Set<TriggeredInvariant> getAllTriggeredInv();

    /**
     * Retourne le numero de procedure de l'invariant.
     * 
     * @return le numero de procedure de l'invariant
     */
    public String getProcNbr();

    /**
     * Retourne le code fonctionnel associé à cet invariant
     * 
     * @return le code fonctionnel associé à cet invariant
     */
    public String getFuncCode();
}
