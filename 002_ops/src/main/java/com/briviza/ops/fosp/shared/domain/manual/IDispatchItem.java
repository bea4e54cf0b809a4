package com.briviza.ops.fosp.shared.domain.manual;

import java.util.List;

/**
 * Dispatch item: its dispatch conditions, kept in list order, and its function code.
 */
public interface IDispatchItem extends ISolution {

    /**
     * Retourne la liste des conditions de dispatch associées à cet item
     * 
     * @return la liste des conditions de dispatch
     */
    List<DispatchCondition> getDispatchConditions();

    /**
     * Retourne le code fonctionnel de cet item
     * 
     * @return Retourne le code fonctionnel de cet item
     */
    public String getFuncCode();

}
