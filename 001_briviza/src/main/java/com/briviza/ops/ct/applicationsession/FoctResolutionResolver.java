package com.briviza.ops.ct.applicationsession;

import java.awt.Component;

/**
 * This is a lazily created, process-wide singleton. Its dpi and touch flag are shared by every
 * caller.
 */
public class FoctResolutionResolver {

    private static final int DEFAULT_DPI = 96;
    private static final double INCH_PIXEL_CONSTANT = 25.4;
    private static FoctResolutionResolver INSTANCE = null;

    /**
     * @return the current INSTANCE
     */
    public synchronized static FoctResolutionResolver getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FoctResolutionResolver();
        }
        return INSTANCE;
    }

    /**
     * The value -1 means unset. getDpi() then falls back to 96 and keeps that value.
     */
    private int dpi = -1;

    private boolean isTouchScreenActivated = false;

    /**
     * Convert size from millimeter unit to pixel unit according to the screen's resolution.
     * @param sizeInMillimeters
     * @return size in pixel according the screen's resolution.
     */
    public int convertSizeFromMmToPixel(int sizeInMillimeters) {

        // For example, 10 mm at 96 dpi gives 10 / 25.4 * 96 = 37.8, which rounds to 38 pixels. The
        // double constant avoids integer division.
        return (int) Math.round((sizeInMillimeters / INCH_PIXEL_CONSTANT) * getDpi());

    }

    /**
     * @return the boolean true if touchscreen is activated else false
     */
    public boolean isTouchScreenActivated() {

        return isTouchScreenActivated;

    }

    /**
     * Retrieves the dot per inch value used in the current screen.
     * @param component the component which will be used to get the toolkit associated to retrieve the current screen's
     *        resolution.
     */
    public void setDpi(Component component) {

        // This overrides any default already applied by getDpi().
        dpi = component.getToolkit().getScreenResolution();

    }

    /**
     * @param isTouchScreen
     */
    public void setIsTouchScreenActivated(boolean isTouchScreen) {

        isTouchScreenActivated = isTouchScreen;

    }

    /**
     * if dpi not already initiated set default dpi.
     * @return the dpi
     */
    private int getDpi() {
        if (dpi == -1) {
            dpi = DEFAULT_DPI;
        }
        return dpi;
    }
}
