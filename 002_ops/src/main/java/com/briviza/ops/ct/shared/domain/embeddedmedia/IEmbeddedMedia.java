/*
 * Declares accessors for an embedded image: its name, its width and height as doubles, its graph
 * reference mode, its hotspot list and indicator CSS link and tooltip settings.
 */
package com.briviza.ops.ct.shared.domain.embeddedmedia;

import java.util.List;

public interface IEmbeddedMedia {

    void setHotspotsList(final List<Hotspot> hotspotsList);

    List<Hotspot> getHotspotsList();

    void setGraphrefMode(final String graphrefMode);

    String getGraphrefMode();

    void setWidth(final double width);

    double getWidth();

    void setHeight(final double height);

    double getHeight();

    String getImageName();

    void setImageName(final String imageName);

    /**
     * The image path has a getter only, with no matching setter.
     */
    String getImagePath();

    String getIndicCssLink();

    void setIndicCssLink(final String indicCssLink);

    String getIndicHotspotTooltip();

    void setIndicHotspotTooltip(final String indicHotspotTooltip);
}
