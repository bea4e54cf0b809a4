package com.briviza.ops.ct.viewer.service.impl;

/**
 * Holds div and image offsets as strings, with no parsing or checks. The no-argument constructor
 * leaves all four null.
 */
public class FSPositonDivImg {
    private String divLeft;
    private String divTop;
    private String imgLeft;
    private String imgTop;

    public FSPositonDivImg() {

    }

    /**
     * Constructeur
     * 
     * @param divLeft divLeft
     * @param divTop divTop
     * @param imgLeft imgLeft
     * @param imgTop imgTop
     */
    public FSPositonDivImg(final String divLeft, final String divTop, final String imgLeft, final String imgTop) {
        this.divLeft = divLeft;
        this.divTop = divTop;
        this.imgLeft = imgLeft;
        this.imgTop = imgTop;

    }

    /**
     * @return the divLeft
     */
    public String getDivLeft() {
        return this.divLeft;
    }

    /**
     * @param divLeft the divLeft to set
     */
    public void setDivLeft(final String divLeft) {
        this.divLeft = divLeft;
    }

    /**
     * @return the divTop
     */
    public String getDivTop() {
        return this.divTop;
    }

    /**
     * @param divTop the divTop to set
     */
    public void setDivTop(final String divTop) {
        this.divTop = divTop;
    }

    /**
     * @return the imgLeft
     */
    public String getImgLeft() {
        return this.imgLeft;
    }

    /**
     * @param imgLeft the imgLeft to set
     */
    public void setImgLeft(final String imgLeft) {
        this.imgLeft = imgLeft;
    }

    /**
     * @return the imgTop
     */
    public String getImgTop() {
        return this.imgTop;
    }

    /**
     * @param imgTop the imgTop to set
     */
    public void setImgTop(final String imgTop) {
        this.imgTop = imgTop;
    }

}
