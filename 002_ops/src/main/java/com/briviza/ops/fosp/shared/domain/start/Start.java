/*
 * Holds the start data of a manual as mutable, serializable properties that are filled through
 * setters. Single locations are plain string fields. Component locations share one set, and the
 * three typed getters build filtered copies from it on each call. Every access to that set goes
 * through getComponentPaths, which recreates it if a setter stored null.
 */
package com.briviza.ops.fosp.shared.domain.start;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class represents the initial content of a manual.<br>
 * It references all informations about the manual.
 */
public class Start implements Serializable, IStart {

    private static final long serialVersionUID = -2566174316631495814L;

    private String productPath;
    private String productMDataPath;
    private String duContentPath;
    private String modelPath;
    /**
     * Backing set for all component paths; the typed getters only read it and keep no collections
     * of their own.
     */
    private Set<ComponentPath> componentPaths = new HashSet<ComponentPath>();
    private String hashcodePath;
    private String thesaurusPath;
    private String duLinkPath;

    public String getProductPath() {
        return productPath;
    }

    public void setProductPath(String productPath) {
        this.productPath = productPath;
    }

    public String getProductMDataPath() {
        return productMDataPath;
    }

    public void setProductMDataPath(String productMDataPath) {
        this.productMDataPath = productMDataPath;
    }

    public String getDuContentPath() {
        return duContentPath;
    }

    public void setDuContentPath(String duContentPath) {
        this.duContentPath = duContentPath;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public Collection<ComponentPath> getComponentPaths() {
        // setComponentPaths(null) is allowed, so the set is rebuilt empty here instead of failing
        // later in add or the filters.
        if(componentPaths == null) {
            componentPaths = new HashSet<ComponentPath>();
        }
        return componentPaths;
    }

    /**
     * Keeps the given set itself, so later additions through addComponentPath go into the caller's
     * set.
     */
    public void setComponentPaths(Set<ComponentPath> componentPaths) {
        this.componentPaths = componentPaths;
    }

    public void addComponentPath(ComponentPath componentPath) {
        getComponentPaths().add(componentPath);
    }

    /**
     * Walks the whole set and keeps entries whose type equals the given key exactly, with case
     * counted; a component with a null type never matches. Returns a new list in the set's
     * iteration order, empty when nothing matches.
     */
    private Collection<ComponentPath> getComponentPathOfType(String type) {
        Collection<ComponentPath> returnedList = new ArrayList<ComponentPath>();
        Iterator<ComponentPath> iterator = getComponentPaths().iterator();
        while (iterator.hasNext()) {
            ComponentPath comp = iterator.next();
            if (type.equals(comp.getType())) {
                returnedList.add(comp);
            }
        }
        return returnedList;

    }

    /**
     * For example, entries typed du-metadata, illustration and du-metadata yield the two
     * du-metadata entries.
     */
    public Collection<ComponentPath> getDuMDataPaths() {
        return getComponentPathOfType("du-metadata");
    }

    public Collection<ComponentPath> getIllustrationPaths() {
        return getComponentPathOfType("illustration");
    }

    public Collection<ComponentPath> getExtObjPaths() {
        return getComponentPathOfType("extobject");
    }

    public String getDuLinkPath() {
        return duLinkPath;
    }

    public void setDuLinkPath(String duLinkPath) {
        this.duLinkPath = duLinkPath;
    }

    public String getHashcodePath() {
        return hashcodePath;
    }

    public void setHashcodePath(String hascodePath) {
        this.hashcodePath = hascodePath;
    }

    public String getThesaurusPath() {
        return thesaurusPath;
    }

    public void setThesaurusPath(String thesaurusPath) {
        this.thesaurusPath = thesaurusPath;
    }

}
