package com.briviza.ops.fosp.shared.domain.manual;

import java.util.List;

/**
 * IStructuralElement
 */
public interface IStructuralElement extends IProductElement {

    /**
     * constante pour le type de StructuralElement PSL
     */
    public static final String PSL = "PSL";

    /**
     * constante pour le type de StructuralElement GDU
     */
    public static final String GDU = "GDU";

    /**
     * constante pour le type de StructuralElement INVARIANT
     */
    public static final String INVARIANT = "INVARIANT";

    /**
     * getChildren: liste of children structures
     *
     * @return list children
     */
    public List getChildren();

    /**
     * @param children list to be associated as the children of this element
     */
    public void setChildren(List children);

    /**
     * @param child adds the given productElement as the new child of this IStructuralElement
     */
    public void addChildren(ProductElement child);

    /**
     * Renvoie le type de l'elementStructurel
     *
     * @return le type
     */
    public String getType();
}
