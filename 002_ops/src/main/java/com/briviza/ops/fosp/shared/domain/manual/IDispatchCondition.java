package com.briviza.ops.fosp.shared.domain.manual;

import java.util.Set;

/**
 * Représente une condition de dispatch
 *
 */
public interface IDispatchCondition {

    /**
     * Retourne l'intervalle de rectification de cette condition de dispatch
     * 
     * @return l'intervalle de rectification de cette condition de dispatch
     */
    String getRectificationInterval();

    /**
     * Retourne la liste des taskref associées à cette condition de dispatch
     * 
     * @return Retourne la liste des taskref associées à cette condition de dispatch
     */
    Set<TaskRef> getTaskrefs();

    /**
     * Indique si la condition de dispatch possède une référence vers du contenu opérationnel
     * 
     * @return <code>true</code> si la condition de dispatch possède une référence vers du contenu opérationnel, false sinon
     */
    boolean hasOpsProcRef();

    /**
     * Retourne le titre de cette condition de dispatch
     * 
     * @return le titre de cette condition de dispatch
     */
    String getTitle();

    /**
     * Retourne la liste des qualificatifs associés à cette condition de dispatch
     * 
     * @return la liste des qualificatifs associés à cette condition de dispatch
     */
    Set<Qualifier> getQualifiers();
}
