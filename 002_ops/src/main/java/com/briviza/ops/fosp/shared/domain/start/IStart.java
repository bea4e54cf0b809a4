/*
 * Read-only view of a manual's start data: single locations as strings and component locations as
 * collections, three of which are typed subsets that Start filters from one shared set.
 */
package com.briviza.ops.fosp.shared.domain.start;

import java.util.Collection;

/**
 * To retrieve start information.<br>
 */
public interface IStart {
    
    public String getProductPath();
    public String getProductMDataPath();
    public String getDuContentPath();
    public String getModelPath();
    public Collection<ComponentPath> getComponentPaths();
    public Collection<ComponentPath> getDuMDataPaths();
    public Collection<ComponentPath> getIllustrationPaths();
    public Collection<ComponentPath> getExtObjPaths();
    public String getHashcodePath();
    public String getThesaurusPath();
    public String getDuLinkPath();
}
