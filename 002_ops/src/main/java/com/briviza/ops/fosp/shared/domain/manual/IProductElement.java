package com.briviza.ops.fosp.shared.domain.manual;

/**
 * ProductElement
 * 
 * 
 * Element of structure or related to the structure.
 */
public interface IProductElement {

    /**
     * getIdentifier Name (identifier) of the element; this identifier should be
     * unique in the entire product
     * 
     * @return identifier : the identifier of the element
     */
    public String getIdentifier();

    /**
     * getTitle productElement displayed label (name or title) for the
     * structureElement which is used through the screen for the display and the
     * user interactions.
     * 
     * @return title : the product Element title
     */
    public String getTitle();

    /**
     * getParent Parent StructuralElement of the current productElement Some
     * ProductElement(s) don't have a parent though
     * 
     * @return parent : the parent of this productElement.
     */
    public StructuralElement getParent();

    /**
     * getProduct associated Product of the productElement
     * 
     * @return the product associated to this ProductElement
     */
    public Product getProduct();

    /**
     * @param parent the structuralElement to be associated as the parent of
     *            this productElement
     */
    public void setParent(StructuralElement parent);

}
