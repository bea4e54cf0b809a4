/*
 * Holds the fixed highlight texts that HighlightContent returns or fills in. Patterns with {0} or
 * {1} go through MessageFormat, and each START_ constant wraps an HTML-escaped attribute name
 * together with its END_ partner.
 */
package com.briviza.ops.qp.domain.highlight;

/**
 * List of highlights constants.
 */
public interface HighlightMessages {

    String NEW_SOLUTION_IN_PSL_GDU = "Documentation update: addition of the \"{0} {1}\" part.";
    String REVMARK_ON_CRITERIA = "Configuration update: the list of criteria has changed.";

    // Generic highlights
    String REVMARK_NEW_NO_HL = "Documentation update: addition of text \"{0} ...\"";
    /**
     * getHlNewRevmark returns this when the content is empty but not EMPTY_HIGHLIGHT.
     */
    String REVMARK_NEW_EMPTY_CONTENT = "Documentation update: addition of information";
    String CONTENT_REV_NO_HLGHT_CONTENT_REVISED = "Documentation update: content revised.";
    String MESSAGE_ADDITION_OF_INFORMATION = "Documentation update: addition of information.";
    String MESSAGE_DELETION_OF_TEXT = "Documentation update: deletion of text.";

    // Messages related to the attributes
    String START_MESS_ATTRIBUTE = "Documentation update: deletion of "; 
    /**
     * Deletions use it only for attributes found in the highlight attributes list.
     */
    String END_MESS_ATTRIBUTE = " attribute."; 
    String START_ADD_ATTRIBUTE = "Documentation update: addition of "; 
    String END_ADD_ATTRIBUTE = " attribute."; 
    String START_UPDATE_ATTRIBUTE = "Documentation update: update of "; 
    String END_UPDATE_ATTRIBUTE = " attribute."; 


    // Constants
    String EMPTY_HIGHLIGHT = "<parahl></parahl>";

    // Highlight specific SOH versions
    String SOH_REVMARK_NEW_NO_HL = "Documentation update: addition of text \"{0} ...\"";
    String SOH_REVMARK_NEW_EMPTY_CONTENT = "Documentation update: addition of information";
    String SOH_REVMARK_ON_CRITERIA = "Configuration update: the list of criteria has changed.";

    String SOH_NEW_SOLUTION_IN_PSL_GDU = "Documentation update: addition of the \"{0} {1}\" part.";
    /**
     * A structural deletion fills {0} with the escaped element id and {1} with its escaped title.
     */
    String MESSAGE_DELETION_OF_PART = "Documentation update: deletion of the \"{0} {1}\" part.";

    /**
     * {2} is placed directly after the period, with no space.
     */
    String NEW_PART_IN_STRUCTURE = "Documentation update: addition of the \"{0} {1}\" part.{2}";

    String HIGHLIGHT_GENERIC = "generic";



}
