package com.briviza.ops.fosp.shared.domain.manual;

/**
 * GDU
 * 
 * Unite documentaire globale : element structurel regroupant des DU au sein
 * d'un manuel.
 */
public class GDU extends StructuralElement {

    private static final long serialVersionUID = -5113849182438595930L;

    /**
     * code de GDU
     */
    private String code = null;

    /**
     * @return code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code
     */
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getType() {
        // This constant string equals IStructuralElement.GDU, so a type check against that
        // constant matches.
        return "GDU";
    }

    public boolean equals(Object other) {
        // Only GDU instances can be equal; the field comparison is left to StructuralElement.
        if (!(other instanceof GDU)) {
            return false;
        }
        return super.equals(other);
    }

    /**
     * permet de retourner le chemin XPath par defaut du groupe de cette GDU.
     * 
     * @return xpath du groupe
     */
    public String getDefaultRevMarkXPath() {
        // The identifier is placed between single quotes. For example, identifier G12 gives
        // //group[@id='G12'].
        return new StringBuffer("//group[@id='").append(getIdentifier()).append("']").toString();
    }

}
