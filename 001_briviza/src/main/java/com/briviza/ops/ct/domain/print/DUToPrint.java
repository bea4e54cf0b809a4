/*
 * Mutable print-document bean, marked by the empty IDocumentToPrint interface. It holds a path, a
 * layer number, an OS string, and CSS and image directory names, and none of these values is
 * validated.
 */
package com.briviza.ops.ct.domain.print;

public class DUToPrint implements IDocumentToPrint {
    private String mtdPath;
    /**
     * A primitive int, so it reads as zero until setLayer is called and is never null.
     */
    private int layer;
    private String OS;
    private String cssDirectoryName;
    private String imgDirectoryName;

	public int getLayer() {
        return layer;
    }
    public void setLayer(int layer) {
        this.layer = layer;
    }
    public String getMtdPath() {
        return mtdPath;
    }
    public void setMtdPath(String mtdPath) {
        this.mtdPath = mtdPath;
    }
    public String getOS() {
        return OS;
    }
    public void setOS(String os) {
        this.OS = os;
    }
    public String getCssDirectoryName() {
        return cssDirectoryName;
    }
    public void setCssDirectoryName(String cssDirectoryName) {
        this.cssDirectoryName = cssDirectoryName;
    }
    public String getImgDirectoryName() {
        return imgDirectoryName;
    }
    public void setImgDirectoryName(String imgDirectoryName) {
        this.imgDirectoryName = imgDirectoryName;
    }
}
