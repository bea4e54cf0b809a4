/*
 * Keeps the highlight attribute names from publisher.config in three categories (before, along,
 * package) plus their union, built once on first use and then shared. getInstance pulls each list
 * from PublisherConfigurationLoader, the constructor merges them, and the is* methods and contains
 * test a name against one category or against all of them.
 */
package com.briviza.ops.qp.service.publisher;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class HighlightAttributesList{
    private List<String> attributesBefore = null;
    private List<String> attributesAlong = null;
    private List<String> attributesPackage = null;
    private List<String> allTrackedAttributes = null;
    /**
     * Created lazily by getInstance and kept for the life of the class, so configuration read
     * later is not picked up.
     */
    private static HighlightAttributesList instance;
    
    private HighlightAttributesList(List<String> beforeList, List<String> alongList, List<String> packageList) {
        this.attributesBefore = beforeList;
        this.attributesAlong = alongList;
        this.attributesPackage = packageList;
        // The merge takes two steps because union accepts two collections; a name listed once in
        // both before and along appears once in the result.
        this.allTrackedAttributes = (List<String>) CollectionUtils.union(this.attributesBefore,this.attributesAlong);
        this.allTrackedAttributes = (List<String>) CollectionUtils.union(this.allTrackedAttributes, this.attributesPackage);
    }
    
    public static HighlightAttributesList getInstance(){
        if (instance == null){
            // Each loader getter returns an empty list when its key is missing, so none of the
            // three fields is null.
            instance = new HighlightAttributesList(PublisherConfigurationLoader.getInstance().getHlAttributesBefore(),
                                                                PublisherConfigurationLoader.getInstance().getHlAttributesAlong(),
                                                                PublisherConfigurationLoader.getInstance().getHlAttributesPackage());
        }
        return instance;
    }
    
    public List<String> getAttributesBefore() {
        return attributesBefore;
    }

    public List<String> getAttributesAlong() {
        return attributesAlong;
    }

    public List<String> getAttributesPackage() {
        return attributesPackage;
    }

    public List<String> getAllTrackedAttributes() {
        return allTrackedAttributes;
    }

    public boolean isBeforeAttribute(String attribute){
        return attributesBefore.contains(attribute);
    }

    public boolean isAlongAttribute(String attribute){
        return attributesAlong.contains(attribute);
    }

    public boolean isPackageAttribute(String attribute){
        return attributesPackage.contains(attribute);
    }
    
    public boolean contains(String attribute){
        return allTrackedAttributes.contains(attribute);
    }
    
    
}
