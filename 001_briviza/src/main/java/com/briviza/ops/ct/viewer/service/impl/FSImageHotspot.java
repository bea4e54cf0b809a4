/*
 * Holds the geometry of one image hotspot: an id, a map name, a list of coordinate strings, a
 * size, and the left/top offsets of its div and image. Values are set only through the full
 * constructor and read through getters. There are no setters.
 */
package com.briviza.ops.ct.viewer.service.impl;

import java.util.List;

public class FSImageHotspot {

    private String    id;
    private String    mapname;
    /**
     * Stored as the caller's list itself, so getListCoords returns that same list and changes made
     * through either reference are shared.
     */
    private List<String> listCoords;

    private float       width;
    private float       height;

    private float       divLeft;
    private float       divTop;

    private float       imgLeft;
    private float       imgTop;

    public FSImageHotspot() {

    }

    public FSImageHotspot(final String id, final String mapname, final List<String> listCoords, final float width, final float height, final float divLeft,
            final float divTop, final float imgLeft, final float imgTop) {
        this.id = id;
        this.mapname = mapname;
        this.listCoords = listCoords;

        this.width = width;
        this.height = height;
        this.divLeft = divLeft;
        this.divTop = divTop;
        this.imgLeft = imgLeft;
        this.imgTop = imgTop;

    }

    public String getId() {
        return this.id;
    }

    public String getMapname() {
        return this.mapname;
    }

    public List<String> getListCoords() {
        return this.listCoords;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public float getDivLeft() {
        return this.divLeft;
    }

    public float getDivTop() {
        return this.divTop;
    }

    public float getImgLeft() {
        return this.imgLeft;
    }

    public float getImgTop() {
        return this.imgTop;
    }

}
