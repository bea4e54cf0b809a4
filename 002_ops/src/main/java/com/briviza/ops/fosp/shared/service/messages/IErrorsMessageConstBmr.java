/*
 * Error message keys, each formed by appending a three-digit code to the application id that the
 * "messageSource" parser bean is configured with. These fields are not compile-time constants, so
 * the first access to any of them builds the Spring context from bmr-message-beans.xml through
 * MessageSourceServiceBmr. MessageParserBmr resolves a key with that prefix against its loaded XML
 * entries and returns "key, description".
 */
package com.briviza.ops.fosp.shared.service.messages;

public interface IErrorsMessageConstBmr {
    /**
     * Fallback key. MessageParserBmr uses it for codes that lack the application prefix or have no
     * XML entry, so the loaded messages must define it.
     */
    public static final String MESS_UNDIFINED_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"000";
    
    public static final String LOADING_DU_SOL_NOT_FOUND_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"500";
    
    public static final String EFFECTIVITY_CORRUPTED_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"501";
    
    public static final String TAG_NOT_SUPPORTED_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"502";

    public static final String TAG_NOT_SUPPORTED_WITH_SOL_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"503";

    public static final String DU_PACK_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"504";

    public static final String DU_PACK_WITH_SOL_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"505";

    public static final String DU_PACK_WITH_SOL_AND_PACK_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"506";
    
    public static final String DO_CODE_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"507";
    
    public static final String START_DATA_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"508";

    public static final String PS_HIGHLIGHT_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"509";

    public static final String SOL_HIGHLIGHT_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"510";
    
    /**
     * Key of UnsupportedManualFormatException. ManualVersionResolver throws that exception when a
     * public id has no configured format.
     */
    public static final String UNSUPPORTED_MAN_FORMAT_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"511";
    
    public static final String LOADING_EXT_DOC_NOT_FOUND_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"512";

    public static final String DUPLICATED_INV_ERROR = MessageSourceServiceBmr.getApplicationIdBmr()+"513";
    
    public static final String INVALID_DU_LINK_TABLE = MessageSourceServiceBmr.getApplicationIdBmr()+"514";
}
