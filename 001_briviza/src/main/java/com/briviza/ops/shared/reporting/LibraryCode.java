package com.briviza.ops.shared.reporting;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>LibraryCode</code> class holds the two-letter codes identifying each library.
 * Every code is validated (two upper-case letters, no digits, no I or O) and must be unique.
 */
public class LibraryCode
{
    /**
     * This declaration must stay above every getCode call. Static initializers run in textual
     * order, so an "= null" placed after the constants would wipe the codes they registered.
     */
    private static Map codes = null;

    /**
     * Each constant's value is the prefix CompositeResource uses to pick a library resource, so
     * these codes must stay unique.
     */
    public static final String CT_VIEWER = getCode("VW");
   
    public static final String CT_VIEWER_ELEMENT = getCode("VE");
    
    public static final String CT_VIEWER_ITEM = getCode("VJ");
    
    public static final String CT_VIEWER_FS_HTML = getCode("VH");
    
    public static final String CT_VIEWER_AFMITEM = getCode("VA");

    public static final String CT_VIEWER_SERVICE = getCode("VK");

    public static final String CT_VIEWER_TOPIC = getCode("VT");

    public static final String CT_VIEWER_PDF = getCode("VP");

    public static final String CT_VIEWER_COMMON = getCode("VC");

    public static final String CT_VIEWER_RTF = getCode("VR");
    
    public static final String CT_VIEWER_NOTE = getCode("VN");
    
    public static final String CT_VIEWER_API = getCode("VS");

    public static final String CT_VIEWER_AUTOMATA = getCode("TV");
    
    public static final String CT_VIEWER_AUDIO_VIDEO = getCode("VV");

    public static final String CT_WRAPPER = getCode("WD");

    public static final String CT_WRAPPER_COMMON = getCode("WC");

    public static final String CT_WRAPPER_AIRBUS = getCode("WL");
    
    public static final String FOCT_STUB = getCode("CT");

    public static final String OIS_CONTROL = getCode("GC");

    public static final String NAVTREE = getCode("CN");

    public static final String CT_CONSULTATION = getCode("FU");

    public static final String LIGHT_GREEN_SHELL = getCode("LG");

    public static final String OIS_SHELL = getCode("ZS");

    public static final String CT_ACCESS = getCode("AA");

    public static final String CT_ACCESS_COMMON = getCode("AC");

    public static final String CT_ACCESS_SEARCH = getCode("AS");
    
    public static final String CT_ACCESS_LIBRARY = getCode("AL");
    
    public static final String CT_ACCESS_ALERTS = getCode("AT");

    //search navigation (bookmark / history)
    public static final String CT_ACCESS_BOOKMARK = getCode("AB");

    //Cross(aircraft) links
    public static final String CT_ACCESS_AIRCRAFTLINKS = getCode("AK");

    public static final String CT_BROWSER_AUTOMATA = getCode("TB");
    
    public static final String CT_BROWSER_COMMON = getCode("BC");

    public static final String CT_BROWSER_DUREFBAR = getCode("BD");
    
    // logbook browser
    public static final String CT_ACCESS_LOGBOOK = getCode("AE");
    public static final String CT_ACCESS_ECAM_EVENTS = getCode("EE");
        
    // Favorites
    public static final String CT_BROWSER_BASKET = getCode("BS");
    public static final String CT_BROWSER_BASKET_AUTOMATA = getCode("TK");
    public static final String CT_BROWSER_BOOKMARK = getCode("BB");

    // navigation history
    public static final String CT_BROWSER_HISTORY = getCode("BH");

    // Manager
    public static final String CT_BROWSER_MANAGER = getCode("BM");
     
    public static final String CT_QUICK_ACCESS = getCode("QA");   

    //fastpub desktop indexer
    public static final String FP_INDEXER = getCode("QN");   
    
    //fastpub desktop io
    public static final String FP_IO = getCode("QE");
 
    //OutillagePourTester
  	public static final String FOR_TEST_ONLY = getCode("TT");
  	
    public static final String CT_NAVTREE = getCode("FN");

    public static final String CT_COMMON = getCode("FC");

    public static final String CT_IO = getCode("FZ");

    public static final String SW_EFF_COMMON_JAXB = getCode("CJ");
    
    public static final String SHARED_SWING = getCode("SS");

    public static final String CT_SHARED_DOMAIN = getCode("SD");
    
    public static final String CT_SHARED_IO = getCode("SZ");    
    
    public static final String CT_SHARED_LUCENE = getCode("SL");

    public static final String CT_SHARED = getCode("CS");

    public static final String SHARED_UTIL = getCode("SU");

    public static final String SHARED_CONF = getCode("SC");

    public static final String CT_APPLICATION_SESSION = getCode("FA");

    public static final String CT_MEDIA = getCode("FM");

    public static final String CT_MEDIA_LBA = getCode("FL");

    public static final String CT_MEDIA_OMSDB = getCode("FB");

    public static final String CT_SPLASHSCREEN = getCode("FP");

    public static final String CT_CHECK = getCode("FK");
    
    public static final String CT_DAO = getCode("FD");

    public static final String COMMON_LIGHTGREENSHELL = getCode("CL");
    public static final String COMMON_DAO = getCode("CD");
    public static final String COMMON_IO = getCode("CZ");
    public static final String COMMON_VIEWER = getCode("CV");
    public static final String COMMON_HYPERLINKLABEL = getCode("CH");
    public static final String COMMON_PRINT = getCode("CP");

    public static final String NOT_INITIALIZED = getCode("NS");

    public static final String CT_DOMAIN = getCode("FY");
   
    public static final String SW_EFF_DOMAIN = getCode("ED");

    public static final String SW_EFF_DOMAIN_EXCHANGE = getCode("DE");

    public static final String SW_EFF_DOMAIN_EXCHANGE_INTERFACES = getCode("DX");

    public static final String SW_EFF_DOMAINDATABASE = getCode("DD");

    public static final String SW_EFF_DOMAIN_CLEANER = getCode("DC");

    public static final String SW_EFF_DOMAIN_DATABASE_SERVICES = getCode("DS");

    public static final String SW_EFF_DOMAIN_IO = getCode("ZZ");

    public static final String SW_EFF_AVIONICS = getCode("AV");

    public static final String SW_EFF_SYNCHRONIZATION = getCode("SY");

    public static final String SW_EFF_IMPORT_EXPORT = getCode("EX");

    public static final String SW_EFF_PACK = getCode("PA");

    public static final String SW_EFF_PACKER = getCode("PK");

    public static final String SW_EFF_MAIN = getCode("MA");

    public static final String SW_EFF_CLIENT = getCode("EC");

    public static final String SW_EFF_SERVER = getCode("ES");

    public static final String SHARED = getCode("SH");

    public static final String SW_EFF_APPLICATION_CONFIGURATION = getCode("EA");

    public static final String SW_EFF_AIRBUS_WRAPPER = getCode("AW");

    public static final String SW_EFF_STORE = getCode("ST");

    public static final String SW_EFF_APP_BOARD = getCode("PB");

    public static final String SW_EFF_APP_STANDALONE = getCode("PS");

    public static final String SW_EFF_APP_GROUND = getCode("AG");

    public static final String SW_EFF_APP_GROUND_SERVER = getCode("GS");

    public static final String SW_EFF_LPCNG_WRAPPER = getCode("LW");

    public static final String SW_EFF_NSS_WRAPPER = getCode("NW");

    public static final String CT_SERVICE = getCode("FS");

    public static final String CT_SEARCH_SERVICE = getCode("SV");

    public static final String CT_SERVICE_BULLETIN = getCode("SB");

    public static final String SW_EFF_COMMON_IO = getCode("CK");

    public static final String SW_EFF_NAVIGATION_TREE = getCode("ET");

    public static final String SW_AIRBUS_XABDC = getCode("XA");

    public static final String SW_EFF_DOMAIN_PROXY = getCode("DP");

    public static final String SW_EFF_DOMAIN_PROXY_INTERFACES = getCode("PX");

    public static final String SW_EFF_SESSION_SERVICE = getCode("SE");

    public static final String SW_EFF_STORE_SERVICE = getCode("SR");

    public static final String SW_EFF_SERVICE_INTERFACES = getCode("SN");

    public static final String SW_EFF_PURGE = getCode("PU");

    public static final String SW_EFF_DOMAIN_XML = getCode("JX");
    
    static synchronized String getCode(String value)
    {
        if (codes == null)
        {
            codes = new HashMap();
        }
        
        if (value == null)
        {
            throw new RuntimeException("Code must not be null.");
        }
        
        if (value.length() != 2)
        {
            throw new RuntimeException("Code must exactly be 2 characters lenght, code: " + value);
        }
        
        // Only rejects lower-case letters; punctuation such as "A-" passes here and is caught by
        // the A to Z check below.
        if (!value.equals(value.toUpperCase()))
        {
            throw new RuntimeException("Code must ne in upper case, code: " + value);
        }
        
        char[] characters = value.toCharArray();
        for (int i = 0; i < characters.length; i++)
        {
            // Digits would also fail the A to Z check; this loop exists so the message names the
            // digit.
            if (characters[i] >= '0' && characters[i] <= '9')
            {
                throw new RuntimeException("Character code[" + i + "] is numeric and should be avoided for lisibility, code: " + value);
            }
        }
        
        for (int i = 0; i < characters.length; i++)
        {
            // A character like 'É' is already upper case and passes the earlier check, but it is
            // rejected here.
            if (characters[i] < 'A' || characters[i] > 'Z')
            {
                throw new RuntimeException("Character code[" + i + "] must be alpha, code: " + value);
            }
        }
        
        for (int i = 0; i < characters.length; i++)
        {
            // For example "OK" and "IA" are rejected.
            if (characters[i] == 'I' || characters[i] == 'O')
            {
                throw new RuntimeException("Character code[" + i + "] must not be I or O, code: " + value);
            }
        }
        
        // The value is stored as both key and value, so a non-null get() means the code is already
        // taken. Adding a constant with an existing code makes class loading fail.
        if (codes.get(value) != null)
        {
            throw new RuntimeException("Duplicate code: " + value);
        }
        
        codes.put(value, value);
        
        return value;
    }
}
