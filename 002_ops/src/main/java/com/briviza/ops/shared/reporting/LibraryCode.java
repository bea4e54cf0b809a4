/*
 * Registers two-letter reporting codes and exposes each as a public constant. Every getCode-backed
 * constant runs its checks and duplicate test once, in declaration order, while the class is first
 * initialized, and a rejected or repeated code aborts that initialization. The returned strings
 * are the letters passed in. LibraryLoggerTracer joins a code, a MessageTypeCode digit and a
 * message key, so COMMON_DAO with an error key k gives "CD3" + k.
 */
package com.briviza.ops.shared.reporting;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is to be used as a source of unique identifier for the internal
 * reporting codes system. 2 upper case letters (except I and O) defined here
 * lead to the message file. Digits are rejected. This class is maintained by
 * hand, so every new node added into the library should have added here if it
 * is not identify by an heritated code. If a class maps in its super class
 * directory, then the constant MUST be in the super class.
 */
public class LibraryCode {

    /**
     * Stays null until the first getCode call creates it. Static initializers run in textual
     * order, so the map must exist before the first constant below is assigned; a map assigned
     * after the constants would discard the codes already registered.
     */
    private static Map<String, String> codes;

    /**
     * Field names and letters are independent: CT holds "FF" while OPS_LIBRARY_BROWSER_STUB holds
     * "CT". Uniqueness is checked on the letters only.
     */
    public static final String COMMON_DAO = getCode("CD");

    public static final String COMMON_HYPERLINKLABEL = getCode("CH");

    public static final String COMMON_IO = getCode("CZ");

    public static final String COMMON_LIGHTGREENSHELL = getCode("CL");

    public static final String COMMON_PRINT = getCode("CP");

    public static final String COMMON_VIEWER = getCode("CV");

    public static final String CT = getCode("FF");

    public static final String CT_ACCESS = getCode("AA");

    public static final String CT_ACCESS_AIRCRAFTLINKS = getCode("AK");

    public static final String CT_ACCESS_ALERTS = getCode("AT");

    public static final String CT_ACCESS_BOOKMARK = getCode("AB");

    public static final String CT_ACCESS_COMMON = getCode("AC");

    public static final String CT_ACCESS_LIBRARY = getCode("AL");

    public static final String CT_ACCESS_LOGBOOK = getCode("AE");

    public static final String CT_ACCESS_SEARCH = getCode("AS");

    public static final String CT_APPLICATION_SESSION = getCode("FA");

    public static final String CT_BROWSER_AUTOMATA = getCode("TB");

    public static final String CT_BROWSER_BASKET = getCode("BS");

    public static final String CT_BROWSER_BASKET_AUTOMATA = getCode("TK");

    public static final String CT_BROWSER_BOOKMARK = getCode("BB");

    public static final String CT_BROWSER_COMMON = getCode("BC");

    public static final String CT_BROWSER_DUREFBAR = getCode("BD");

    public static final String CT_BROWSER_HISTORY = getCode("BH");

    public static final String CT_BROWSER_MANAGER = getCode("BM");

    public static final String CT_CHECK = getCode("FK");

    public static final String CT_COMMON = getCode("FC");

    public static final String CT_CONSULTATION = getCode("FU");

    public static final String CT_DAO = getCode("FD");

    public static final String CT_DOMAIN = getCode("FY");

    public static final String CT_IO = getCode("FZ");

    public static final String CT_MEDIA = getCode("FM");

    public static final String CT_MEDIA_LBA = getCode("FL");

    public static final String CT_MEDIA_OMSDB = getCode("FB");

    public static final String CT_NAVTREE = getCode("FN");

    public static final String CT_SEARCH_SERVICE = getCode("SV");

    public static final String CT_SERVICE = getCode("FS");

    public static final String CT_SERVICE_BULLETIN = getCode("SB");

    public static final String CT_SHARED = getCode("CS");

    public static final String CT_SHARED_DOMAIN = getCode("SD");

    public static final String CT_SHARED_IO = getCode("SZ");

    public static final String CT_SHARED_LUCENE = getCode("SL");

    public static final String CT_SPLASHSCREEN = getCode("FP");

    public static final String CT_VIEWER = getCode("VW");

    public static final String CT_VIEWER_AFMITEM = getCode("VA");

    public static final String CT_VIEWER_API = getCode("VS");

    public static final String CT_VIEWER_AUDIO_VIDEO = getCode("VV");

    public static final String CT_VIEWER_AUTOMATA = getCode("TV");

    public static final String CT_VIEWER_COMMON = getCode("VC");

    public static final String CT_VIEWER_ELEMENT = getCode("VE");

    public static final String CT_VIEWER_ITEM = getCode("VJ");

    /**
     * CT_VIEWER_FS_HTML below copies this value without calling getCode, so "VH" gets a second
     * name without tripping the duplicate check.
     */
    public static final String CT_VIEWER_JREX_HTML = getCode("VH");

    /** The same code, under the name the viewer's HTML viewer uses. */
    public static final String CT_VIEWER_FS_HTML = CT_VIEWER_JREX_HTML;

    public static final String CT_VIEWER_NOTE = getCode("VN");

    public static final String CT_VIEWER_PDF = getCode("VP");

    public static final String CT_VIEWER_RTF = getCode("VR");

    public static final String CT_VIEWER_SERVICE = getCode("VK");

    public static final String CT_VIEWER_TOPIC = getCode("VT");

    public static final String CT_WRAPPER = getCode("WD");

    public static final String CT_WRAPPER_AIRBUS = getCode("WL");

    public static final String CT_WRAPPER_COMMON = getCode("WC");

    public static final String OPS_LIBRARY_BROWSER_STUB = getCode("CT");

    public static final String FOR_TEST_ONLY = getCode("TT");

    public static final String OPS_LIBRARY_PUBLISHER_INDEXER = getCode("QN");

    public static final String OPS_LIBRARY_PUBLISHER_IO = getCode("QE");

    public static final String LIGHT_GREEN_SHELL = getCode("LG");

    public static final String NAVTREE = getCode("CN");

    /**
     * LibraryLoggerTracer uses this code for its message code prefixes until its constructor
     * replaces them with the real library code.
     */
    public static final String NOT_INITIALIZED = getCode("NS");

    public static final String OIS_CONTROL = getCode("GC");

    public static final String OIS_SHELL = getCode("ZS");

    public static final String PUBLISHER = getCode("PR");

    public static final String SHARED = getCode("SH");

    public static final String SHARED_CONF = getCode("SC");

    public static final String SHARED_SWING = getCode("SS");

    public static final String SHARED_UTIL = getCode("SU");

    public static final String SW_AIRBUS_XABDC = getCode("XA");

    public static final String SW_EFF_AIRBUS_WRAPPER = getCode("AW");

    public static final String SW_EFF_APP_BOARD = getCode("PB");

    public static final String SW_EFF_APP_GROUND = getCode("AG");

    public static final String SW_EFF_APP_GROUND_SERVER = getCode("GS");

    public static final String SW_EFF_APP_STANDALONE = getCode("PS");

    public static final String SW_EFF_APPLICATION_CONFIGURATION = getCode("EA");

    public static final String SW_EFF_AVIONICS = getCode("AV");

    public static final String SW_EFF_CLIENT = getCode("EC");

    public static final String SW_EFF_COMMON_IO = getCode("CK");

    public static final String SW_EFF_COMMON_JAXB = getCode("CJ");

    public static final String SW_EFF_DOMAIN = getCode("ED");

    public static final String SW_EFF_DOMAIN_CLEANER = getCode("DC");

    public static final String SW_EFF_DOMAIN_DATABASE_SERVICES = getCode("DS");

    public static final String SW_EFF_DOMAIN_EXCHANGE = getCode("DE");

    public static final String SW_EFF_DOMAIN_EXCHANGE_INTERFACES = getCode("DX");

    public static final String SW_EFF_DOMAIN_IO = getCode("ZZ");

    public static final String SW_EFF_DOMAIN_PROXY = getCode("DP");

    public static final String SW_EFF_DOMAIN_PROXY_INTERFACES = getCode("PX");

    public static final String SW_EFF_DOMAIN_XML = getCode("JX");

    public static final String SW_EFF_DOMAINDATABASE = getCode("DD");

    public static final String SW_EFF_IMPORT_EXPORT = getCode("EX");

    public static final String SW_EFF_LPCNG_WRAPPER = getCode("LW");

    public static final String SW_EFF_MAIN = getCode("MA");

    public static final String SW_EFF_NAVIGATION_TREE = getCode("ET");

    public static final String SW_EFF_NSS_WRAPPER = getCode("NW");

    public static final String SW_EFF_PACK = getCode("PA");

    public static final String SW_EFF_PACKER = getCode("PK");

    public static final String SW_EFF_PURGE = getCode("PU");

    public static final String SW_EFF_SERVER = getCode("ES");

    public static final String SW_EFF_SERVICE_INTERFACES = getCode("SN");

    public static final String SW_EFF_SESSION_SERVICE = getCode("SE");

    public static final String SW_EFF_SHARED = getCode("EH");

    public static final String SW_EFF_STORE = getCode("ST");

    public static final String SW_EFF_STORE_SERVICE = getCode("SR");

    public static final String SW_EFF_SYNCHRONIZATION = getCode("SY");

    /**
     * 
     * @param key
     *            to register on this JVM, codes are unique
     * @return the code that have been asked to register
     */
    static synchronized String getCode(String key) {
        // Lazy creation is needed because the first call comes from a static field initializer.
        // The method is synchronized on the class object, so map creation and later put calls do
        // not interleave.
        if (codes == null) {
            codes = new HashMap<String, String>();
        }
        // Checked first, because every later test calls methods on key.
        if (key == null) {
            throw new RuntimeException("Code must not be null.");
        }
        // Length is counted in chars, so "ABC" and "" both fail here.
        if (key.length() != 2) {
            throw new RuntimeException("Code must exactly be 2 characters lenght, code: " + key);
        }
        // Only lowercase letters change under toUpperCase, so "Cd" fails here while "C-" or "C1"
        // continue to the loops below.
        if (!key.equals(key.toUpperCase())) {
            throw new RuntimeException("Code must ne in upper case, code: " + key);
        }
        char[] charCode = key.toCharArray();
        for (int i = 0; i < charCode.length; i++) {
            // Digits are tested before the general A to Z range so they get their own message;
            // "C1" stops here at index 1.
            if (charCode[i] >= '0' && charCode[i] <= '9') {
                throw new RuntimeException("Character code[" + i
                        + "] is numeric and should be avoided for lisibility, code: " + key);
            }
        }
        for (int i = 0; i < charCode.length; i++) {
            // Any other char outside A to Z, such as '-' or an accented capital, fails here.
            if (charCode[i] < 'A' || charCode[i] > 'Z') {
                throw new RuntimeException("Character code[" + i + "] must be alpha, code: " + key);
            }
        }
        for (int i = 0; i < charCode.length; i++) {
            if (charCode[i] == 'I' || charCode[i] == 'O') {
                throw new RuntimeException("Character code[" + i + "] must not be I or O, code: " + key);
            }
        }
        // Registering the same letters again, even under another field name, throws. Inside a
        // static initializer that makes class initialization fail with
        // ExceptionInInitializerError, and later uses of LibraryCode then get
        // NoClassDefFoundError.
        if (codes.get(key) != null) {
            throw new RuntimeException("Duplicate code: " + key);
        }
        // Only presence matters; the key is stored as its own value so the get above returns
        // non-null for it.
        codes.put(key, key);
        // The input comes back unchanged, so each constant equals the literal it passed.
        return key;
    }

}
