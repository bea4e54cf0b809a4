package com.briviza.ops.fosp.shared.domain.manual;

import java.util.List;

/**
 * CDL item: carries dispatch conditions and a function code like IDispatchItem, plus a fault code
 * like IDispatchAssessment.
 */
public interface ICdlItem extends ISolution {

    /**
     * Retourne la liste des conditions de dispatch associées à cet item
     * 
     * @return la liste des conditions de dispatch
     */
    List<DispatchCondition> getDispatchConditions();

    /**
     * Retourne le code fonctionnel associé au fault code de cette assesment
     * 
     * @return Retourne le code fonctionnel associé au fault code de cette assesment
     */
    public String getFuncCode();

    /**
     * Retourne le fault code de cette assesment
     * 
     * @return Le fault code de cette assesment
     */
    public String getFaultCode();
}
