/*
 * Serializes a collection of dispatch items into a UTF-8 XML document whose root is a
 * "dispatch-items" element tagged version 3.0. The write method builds the whole DOM tree in
 * memory first, using the document builder from the inherited parser base. Each item becomes a
 * "dispatch-item" element that holds exactly one "dispatch-assessments" child, with one
 * "dispatch-assessment" element per assessment. Only once the tree is complete is it written to
 * the stream. A write failure is reported, logged and traced, then rethrown as a wrapped
 * IOException.
 */
package com.briviza.ops.qp.io.dispatch.v3_0;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchAssessment;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.io.dispatch.v3_0.AbstractDispatchLinksParser;
import com.briviza.ops.qp.io.dispatch.IDispatchLinksWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Writer class responsible of the writing of the list of IDispatchItem element to an OutputStream
 */
public class DispatchLinksWriterImpl extends AbstractDispatchLinksParser implements IDispatchLinksWriter
{
    
    
    /**
     * Replaces "&amp;amp;" by "&amp;", then escapes apostrophes, quotes and angle brackets as XML entities.
     * 
     * @param string the string to change, may be null
     * @return the corresponding string after replacement, or an empty string if the given string is null
     */
    public static String replaceReservedCharactersRevMark(String string)
    {
        String oName = "";
        if (string != null)
        {
            // Ampersands are handled first and are not escaped again afterwards. Then apostrophes,
            // quotes and angle brackets become entities, so "a &amp;amp; \"b\"" becomes "a &amp;
            // &amp;quot;b&amp;quot;".
            oName = string.replaceAll("&amp;", "&");
            oName = oName.replaceAll("'", "&apos;");
            oName = oName.replaceAll("\"", "&quot;");
            oName = oName.replaceAll("<", "&lt;");
            oName = oName.replaceAll(">", "&gt;");
        }
        return oName;
    }
    
    
    /**
     * Builds the full tree before any byte reaches the stream, so a failure while building leaves
     * the stream untouched.
     */
    @Override
    public void write( OutputStream out, Collection<DispatchItemImpl> dispatchItems ) throws IOException
    {
        Document document = getDocumentBuilder().newDocument();
        
        // Create the dispatch items XML element
        Element dispatchItemsXMLElement = createDispatchItemsXMLElement( document, dispatchItems );
        document.appendChild( dispatchItemsXMLElement );
        
        // Only IOExceptions raised by the XML writer are caught here; runtime errors from building
        // the tree propagate unchanged.
        try
        {
            // Write the DOM object to the output stream
            XMLUtils.writeXml( document, out, "UTF-8" );
        }
        catch ( IOException e )
        {
            // The error is signalled to the global handler before logging, so handlers see it even
            // if logging or tracing fail afterwards.
            ErrorManager.getInstance().getErrorHandler().processError( IErrorHandler.ERROR );
            String message = FpIoLogger.log( AbstractLogger.ERROR_LEVEL, "QE3022" );
            // The final message is the logged text for code QE3022 followed by the original
            // exception message.
            message = message + e.getMessage();
            FpIoTracer.trace( message, ITrace.LEVEL3, this.getClass().getName(), 
                "write", "out, dispatchLinks" );
            // Wrapping keeps the original exception as the cause, so callers can still inspect the
            // underlying stream failure.
            IOException ioe = new IOException( message );
            ioe.initCause( e );
            throw ioe;
        }
    }
    
    
    private Element createDispatchAssessmentsXMLElement( Document document,
        Collection<IDispatchAssessment> dispatchAssesssements )
    {
        Element dispatchAssesssementsXMLElement = document.createElement( "dispatch-assessments" );
        
        // This collection has no null check, unlike the items collection, so each item must return
        // a non-null assessment collection.
        for ( Iterator<IDispatchAssessment> i = dispatchAssesssements.iterator(); i.hasNext(); )
        {
            IDispatchAssessment dispatchAssessment = i.next();
            Element dispatchAssessmentXMLElement = createDispatchAssessmentXMLElement( document,
                dispatchAssessment );
            dispatchAssesssementsXMLElement.appendChild( dispatchAssessmentXMLElement );
        }
        
        return dispatchAssesssementsXMLElement;
    }
    
    
    private Element createDispatchAssessmentXMLElement( Document document,
        IDispatchAssessment dispatchAssesssement )
    {
        Element dispatchAssesssementXMLElement = document.createElement( "dispatch-assessment" );
        
        // the title special characters are converted before being written
        String title = dispatchAssesssement.getTitle();
        // The title is passed through the shared converter instance before being stored, rather
        // than through replaceReservedCharactersRevMark above.
        dispatchAssesssementXMLElement.setAttribute( "title",
            HTMLSpecialCharISOConverter.getInstance().convert( title ) );
        
        dispatchAssesssementXMLElement.setAttribute( "key", dispatchAssesssement.getKey() );
        
        String group = dispatchAssesssement.getEffectivityGroup();
        // The effectivity group and solution key are optional: when null, the attribute is omitted
        // entirely instead of being written empty.
        if ( group != null )
        {
            dispatchAssesssementXMLElement.setAttribute( "effectivity-group", group );
        }
        
        String solKey = dispatchAssesssement.getSolKey();
        if ( solKey != null )
        {
            dispatchAssesssementXMLElement.setAttribute( "sol-key", solKey );
        }
        
        return dispatchAssesssementXMLElement;
    }
    
    
    private Element createDispatchItemsXMLElement( Document document,
        Collection<DispatchItemImpl> dispatchItems )
    {
        Element dispatchItemsXMLElement = document.createElement( "dispatch-items" );
        // The version attribute is fixed, so every document from this writer is labelled 3.0
        // whatever the input.
        dispatchItemsXMLElement.setAttribute( "version", "3.0" );
        
        // if dispatchItems is null, an empty "dispatch-items" element is produced (only version attribute)
        if ( dispatchItems != null )
        {
            // Items are appended in the collection's iteration order, which the output keeps.
            for ( Iterator<DispatchItemImpl> i = dispatchItems.iterator(); i.hasNext(); )
            {
                IDispatchItem dispatchItem = i.next();
                Element dispatchItemXMLElement = createDispatchItemXMLElement( document, dispatchItem );
                dispatchItemsXMLElement.appendChild( dispatchItemXMLElement );
            }
        }
        return dispatchItemsXMLElement;
    }
    
    
    private Element createDispatchItemXMLElement( Document document, IDispatchItem dispatchItem )
    {
        Element dispatchItemXMLElement = document.createElement( "dispatch-item" );
        // These two keys are copied as they are, with no null check, unlike the optional
        // assessment attributes.
        dispatchItemXMLElement.setAttribute( "du-sol-code", dispatchItem.getSolutionKey() );
        dispatchItemXMLElement.setAttribute( "du-inv-code", dispatchItem.getInvariantKey() );
        
        // The assessments wrapper is appended even when an item has no assessments, giving an
        // empty "dispatch-assessments" element.
        Element dispatchAssessmentsXMLElement = createDispatchAssessmentsXMLElement( document, dispatchItem
            .getDispatchAssessments() );
        dispatchItemXMLElement.appendChild( dispatchAssessmentsXMLElement );
        
        return dispatchItemXMLElement;
    }
    
    
}
