package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import java.util.Map;

/**
 * This interface is responsible of parsing attributes from solution .<br>
 */
public interface ISolutionAttributeParser {

    public static final String CODE_ATT = "code";
    public static final String LID_ATT = "lid";
    
    /**
     * Instances come from BusinessModelParserFactory through the SOLUTIONATTRIBUTE_PARSER key; the
     * result is a raw Map.
     */
    public Map createAttributeMap(String contentFileName) throws BusinessModelParserException;

}
