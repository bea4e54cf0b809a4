package com.briviza.ops.ct.applicationsession;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.UIManager;

/**
 * This class enables to have a FOCT session isolated from a FOCT one to another embedded in a single classloader.
 * When the environment allows, this isolation permits to share data between threads.<br>
 * Each relative data is packed in this class which will be stored in each {@link ApplicationThreadGroup} object linked
 * to each thread.
 * @see com.briviza.ops.ct
 */
public class FoctSession {

    /** Font name to support CJK */
    public static final String CJK_FONT_NAME = "Arial Unicode MS";

    /** LPCNG Datas */
    private boolean fromLPCNGMode = false;
    /**
     * The session holds plain fields with no locking. Each ApplicationThreadGroup owns one
     * instance, and the threads of that group share it.
     */
    private boolean isLPCNGGround = false;

    /** Is the display launched in LG mode */
    private boolean fromLGMode = false;

    /** Manuals of the current session */
    private final List listManuals = new ArrayList();

    /** From OIS datas **/
    private boolean fromOISMode = false;

    /** From MDS datas **/
    private boolean fromMDSMode = false;

    /**
     * @return the fromMDSMode
     */
    public boolean isFromMDSMode() {
        return fromMDSMode;
    }

    /**
     * @param fromMDSMode the fromMDSMode to set
     */
    public void setFromMDSMode(boolean fromMDSMode) {
        this.fromMDSMode = fromMDSMode;
    }

    /** AFM Datas */
    private boolean afmMode = false;
    private boolean completeFleetMode = false;
    private String effRMIPort;
    private boolean isConsultationModeInitialized = false;
    private boolean isLaunch = false;
    private String maintenanceLogId;
    private boolean orderCriteria;
    private String userId;
    private File userPathFile;
    private File sbmlPathFile;
    private boolean wasLaunchByExternal = false;
    private boolean ecamAlertsDisplayed = false;
    // Set to TRUE when SB is created
    private boolean sbCreated = false;

    private String airCraftType;

    // Whether the SB was launched from the topic internal layer
    private boolean fromTopicInternalLayer = false;

    /** The opstd value **/
    private String opstd;

    /** If the OS buttons are enabled or disabled **/
    private boolean enableOSButtons;

    /** Effectivity flags by key **/
    private Map<String, Boolean> WithEffectivity = new HashMap<String, Boolean>();
    /**
     * This flag is public, so it can be set without going through the setter below.
     */
    public boolean consultationFacadeInitialized;

    /**
     * @return the airCraftType
     */
    public String getAirCraftType() {
        return airCraftType;
    }

    /**
     * @param airCraftType
     */
    public void setAirCraftType(String airCraftType) {
        this.airCraftType = airCraftType;
    }

    /**
     * @return the ecamAlertsDisplayed
     */
    public boolean isEcamAlertsDisplayed() {
        return ecamAlertsDisplayed;
    }

    /**
     * @param ecamAlertsDisplayed the ecamAlertsDisplayed to set
     */
    public void setEcamAlertsDisplayed(boolean ecamAlertsDisplayed) {
        this.ecamAlertsDisplayed = ecamAlertsDisplayed;
    }

    /**
     * @return
     */
    public String getEffRMIPort() {
        return effRMIPort;
    }

    /**
     * @return the maintenanceLogId or null if doesn't exist
     */
    public String getMaintenanceLogId() {
        return maintenanceLogId;
    }

    /**
     * @return
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return
     */
    public File getUserPathFile() {
        return userPathFile;
    }

    /**
     * @return
     */
    public File getSBMLPathFile() {
        return sbmlPathFile;
    }

    /**
     * @return the alive
     */
    public boolean isActive() {
        // The active field is declared further down and starts out false.
        return active;
    }

    /**
     * @return
     */
    public boolean isAfmMode() {
        return afmMode;
    }

    /**
     * @return
     */
    public boolean isCompleteFleetMode() {
        return completeFleetMode;
    }

    /**
     * @return
     */
    public boolean isConsultationModeInitialized() {
        return isConsultationModeInitialized;
    }

    /**
     * @return
     */
    public boolean isLaunched() {
        return isLaunch;
    }

    /**
     * @return
     */
    public boolean isOrderCriteria() {
        return orderCriteria;
    }

    /**
     * @param alive
     */
    public void setActive(boolean alive) {
        active = alive;
    }

    /**
     * This returns the value just passed in, not the previous one.
     */
    public boolean setAfmMode(boolean afmMode) {
        this.afmMode = afmMode;
        return afmMode;
    }

    /**
     * @param completeFleetMode
     */
    public void setCompleteFleetMode(boolean completeFleetMode) {
        this.completeFleetMode = completeFleetMode;
    }

    /**
     * @param isConsultationModeInitialized
     */
    public void setConsultationModeInitialized(boolean isConsultationModeInitialized) {
        this.isConsultationModeInitialized = isConsultationModeInitialized;
    }

    /**
     * @param effRMIPort
     */
    public void setEffRMIPort(String effRMIPort) {
        this.effRMIPort = effRMIPort;
    }

    /**
     * @param isLaunched
     */
    public void setIsLaunched(boolean isLaunched) {
        // notifyAll requires the caller to hold this session's monitor, otherwise it throws
        // IllegalMonitorStateException. The dispatch thread holds that monitor while it runs a
        // batch.
        isLaunch = isLaunched;
        // Wake up threads waiting on this session
        notifyAll();
    }

    /**
     * Set maintenanceLogId
     * @param maintenanceLogId
     */
    public void setMaintenanceLogId(String maintenanceLogId) {
        this.maintenanceLogId = maintenanceLogId;
    }

    /**
     * @param orderCriteria
     */
    public void setOrderCriteria(boolean orderCriteria) {
        this.orderCriteria = orderCriteria;
    }

    /**
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @param userPathFile
     */
    public void setUserPathFile(File userPathFile) {
        this.userPathFile = userPathFile;
    }

    /**
     * @param sbmlPathFile
     */
    public void setSBMLPathFile(File sbmlPathFile) {
        this.sbmlPathFile = sbmlPathFile;
    }

    /**
     * @param wasLaunchedByExternal
     */
    public void setWasLaunchByExternal(boolean wasLaunchedByExternal) {
        wasLaunchByExternal = wasLaunchedByExternal;
    }

    /**
     * @return
     */
    public boolean wasLaunchedByExternal() {
        return wasLaunchByExternal;
    }

    /**
     * Session activity flag
     */
    private boolean active;

    /**
     * @return the withEffectivity
     */
    public Map<String, Boolean> getWithEffectivity() {
        // This returns the live map, so changes made by callers are seen by every user of this
        // session without any locking.
        return WithEffectivity;
    }

    /**
     * @return the fromLGMode
     */
    public boolean isFromLGMode() {
        return fromLGMode;
    }

    /**
     * @param fromLG the fromLGMode to set
     */
    public void setFromLGMode(boolean fromLG) {
        fromLGMode = fromLG;
    }

    /**
     * @return the consultationFacadeInitialized
     */
    public boolean isConsultationFacadeInitialized() {
        return consultationFacadeInitialized;
    }

    /**
     * @param consultationFacadeInitialized the consultationFacadeInitialized to set
     */
    public void setConsultationFacadeInitialized(boolean consultationFacadeInitialized) {
        this.consultationFacadeInitialized = consultationFacadeInitialized;
    }

    /**
     * List the manual headers
     * @return the listManuals linked to current session.
     */
    public List getListManuals() {
        // This returns the live list, which cannot be replaced but can be changed by callers.
        return listManuals;
    }

    public static FoctSession getCurrentSession() {
        // The session comes from the calling thread's ApplicationThreadGroup, or from the static
        // fallback instance. If neither exists, getCurrentInstance() returns null and this call
        // throws NullPointerException. A session is created on first access.
        return ApplicationThreadGroup.getCurrentInstance().getFoctSession();
    }

    /**
     * @return the fromTopicInternalLayer
     */
    public boolean isFromTopicInternalLayer() {
        return fromTopicInternalLayer;
    }

    /**
     * @param fromTopicInternalLayer the fromTopicInternalLayer to set
     */
    public void setFromTopicInternalLayer(boolean fromTopicInternalLayer) {
        this.fromTopicInternalLayer = fromTopicInternalLayer;
    }

    /**
     * @return the fromLPCNGMode
     */
    public boolean isFromLPCNGMode() {
        return fromLPCNGMode;
    }

    /**
     * @param fromLPCNG the fromLPCNGMode to set
     */
    public void setFromLPCNGMode(boolean fromLPCNG) {
        fromLPCNGMode = fromLPCNG;
    }

    /**
     * @return the isLPCNGGround
     */
    public boolean isLPCNGGround() {
        return isLPCNGGround;
    }

    /**
     * @param isLPCNGGround the isLPCNGGround to set
     */
    public void setLPCNGGround(boolean isLPCNGGround) {
        this.isLPCNGGround = isLPCNGGround;
    }

    /**
     * @return the fromOISMode
     */
    public boolean isFromOISMode() {
        return fromOISMode;
    }

    /**
     * @param fromOIS the fromOISMode to set
     */
    public void setFromOISMode(boolean fromOIS) {
        fromOISMode = fromOIS;
    }

    /**
     * @return the sbCreated
     */
    public boolean isSbCreated() {
        return sbCreated;
    }

    /**
     * @param sbCreated the sbCreated to set
     */
    public void setSbCreated(boolean sbCreated) {
        this.sbCreated = sbCreated;
    }

    /**
     * Flag to manage wether Logbook popup is displayed by FOCT or not
     */
    private boolean logbookDisplayed = false;

    /**
     * @return the logbookDisplayed
     */
    public boolean isLogbookDisplayed() {
        return logbookDisplayed;
    }

    /**
     * @param logbookDisplayed the logbookDisplayed to set
     */
    public void setLogbookDisplayed(boolean logbookDisplayed) {
        this.logbookDisplayed = logbookDisplayed;
    }

    /** The export directory */
    private String exportDirectory;

    /**
     * @return OutExportDirectory
     */
    public String getExportDirectory() {
        return exportDirectory;
    }

    /**
     * @param PathName the OutExportDirectory to set
     */
    public void setExportDirectory(String PathName) {
        exportDirectory = PathName;
    }

    /**
     * Flag to manage wether Ecam Events popup is dispayed by FOCT or not
     */
    private boolean ecamEventsDisplayed = false;

    /**
     * @return the ecamDisplayed
     */
    public boolean isEcamEventsDisplayed() {
        return ecamEventsDisplayed;
    }

    /**
     * @param ecamDisplayed the ecamDisplayed to set
     */
    public void setEcamEventsDisplayed(boolean ecamDisplayed) {
        ecamEventsDisplayed = ecamDisplayed;
    }

    /**
     * Path of mds record sent as parameter
     */
    private String mdsPath = "";

    /**
     * @return the mdsPath
     */
    public String getMdsPath() {
        return mdsPath;
    }

    /**
     * @param mdsPath the mdsPath to set
     */
    public void setMdsPath(String mdsPath) {
        this.mdsPath = mdsPath;
    }

    /**
     * Detects whether FOCT was launched from A350 platform
     */
    private boolean fromA350Platform = false;

    /**
     * @return returns if wether FOCT was started from A350
     */
    public boolean isFromA350Platform() {
        return fromA350Platform;
    }

    /**
     * @param fromA350Platform
     */
    public void setFromA350Platform(boolean fromA350Platform) {
        this.fromA350Platform = fromA350Platform;
    }

    /**
     * This detects if LEDU print is to be done
     */
    private boolean isLEDUPrint = true;

    /**
     * @return the isLEDUPrint
     */
    public boolean isLEDUPrint() {
        return isLEDUPrint;
    }

    /**
     * @param isLEDUPrint the isLEDUPrint to set
     */
    public void setLEDUPrint(boolean isLEDUPrint) {
        this.isLEDUPrint = isLEDUPrint;
    }

    /**
     * mainFrame
     */
    private Window mainFrame;

    /**
     * @return the mainFrame if it has been set, or the focused window if not
     */
    public Window getMainFrame() {
        // If no main frame is set, the focused window is looked up again on each call and is not
        // stored. It is null when no window has focus.
        if (mainFrame != null) {
            return mainFrame;
        }
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        return kfm.getFocusedWindow();
    }

    /**
     * Set the main Frame
     */
    public void setMainFrame(Window mainFrame) {
        this.mainFrame = mainFrame;
    }

    /**
     * Flag which authorize using a specific Font in order to support CJK
     */
    private boolean existsCJKManual = false;

    /**
     * @return the existsCJKManual
     */
    public boolean isExistsCJKManual() {
        return existsCJKManual;
    }

    /**
     * @param existsCJKManual the existsCJKManual to set
     */
    public void setExistsCJKManual(boolean existsCJKManual) {
        this.existsCJKManual = existsCJKManual;
    }

    /**
     * The FOCT session specific CJK font
     */
    private Font cjkFont = null;

    /**
     * Get the specific foct font used to display CJK character
     * @return the CJK font, or null if not available
     */
    public Font getCjkFont() {
        // A found font is cached and kept even if existsCJKManual is later cleared. While none is
        // found, every call rescans all installed fonts.
        if (cjkFont == null && existsCJKManual) {
            for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
                // Either the logical name or the face name may match, ignoring case.
                if (CJK_FONT_NAME.equalsIgnoreCase(f.getName()) || CJK_FONT_NAME.equalsIgnoreCase(f.getFontName())) {
                    cjkFont = f;
                    break;
                }
            }
        }
        return cjkFont;
    }

    /**
     * Get the specific foct font used to display CJK character
     * @param currentFont the original word font will be used to set attribute to the new font
     * @return the Font if it could be found, the same one if not
     */
    public Font getCjkFont(Font currentFont) {
        // By default return the initial font
        Font result = currentFont;

        if (getCjkFont() != null) {
            // The style and size of the given font are kept. That font is dereferenced only when a
            // CJK font exists.
            result = new Font(getCjkFont().getFontName(), currentFont.getStyle(), currentFont.getSize());
        }
        return result;
    }

    /**
     * Get the specific foct font used to display CJK character
     * @param currentFont the original word font will be used to set attribute to the new font
     * @param size The size needed for the font
     * @return the Font if it could be found, the same one if not
     */
    public Font getCjkFont(Font currentFont, int size) {
        // By default return the initial font
        Font result = currentFont;

        if (getCjkFont() != null) {
            // Same as above, but the size argument replaces the original size.
            result = new Font(getCjkFont().getFontName(), currentFont.getStyle(), size);
        }
        return result;
    }

    /**
     * Set the tooltip font to the CJK font if one is available
     */
    public void setFontElements() {
        if (getCjkFont() != null) {
            // Style 0 is Font.PLAIN and the size is 15 points. UIManager defaults are not per
            // session, so this tooltip font applies to every session that shares them.
            UIManager.put("ToolTip.font", new Font(getCjkFont().getFontName(), 0, 15));
        }
    }

    /**
     * @return the opstd
     */
    public String getOpstd() {
        return opstd;
    }

    /**
     * @param opstd the opstd to set
     */
    public void setOpstd(String opstd) {
        this.opstd = opstd;
    }

    /**
     * @return enableOSButtons
     */
    public boolean isEnableOSButtons() {
        return enableOSButtons;
    }

    /**
     * @param enableOSButtons
     */
    public void setEnableOSButtons(boolean enableOSButtons) {
        this.enableOSButtons = enableOSButtons;
    }
}
