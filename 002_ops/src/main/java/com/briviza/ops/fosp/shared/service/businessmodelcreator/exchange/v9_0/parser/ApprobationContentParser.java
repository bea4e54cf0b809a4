/*
 * Maps an approbation content XML document onto one Approbation through a SaxMapper tag-tracker
 * network. All handlers share a stack that holds that single Approbation. The root tracker's
 * onDeactivate clears the stack and pushes a fresh instance, and each element handler peeks it to
 * set a field. The env-data handler works from attributes when the element starts; the authority,
 * cancelled-by, approval-date and approval-reference handlers work from element text when the
 * element ends. getMappedObject returns the bottom of the stack, so the root must have been
 * deactivated before the result is read.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

import com.briviza.ops.common.shared.tools.DateUtils;
import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.Approbation;

import java.io.CharArrayWriter;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parse Approbation exchange format "v9.0" (fosp) file.
 *
 * <br/>This parser allows to read the content of an approbation delivery unity and created the corresponding business
 * model object.
 */
public class ApprobationContentParser extends SaxMapper implements SolutionParserConsts
{

    public static final String ENV_DATA_TAG = "env-data";

    /**
     * Read as an attribute of the env-data element rather than tracked as an element.
     */
    public static final String REV_NUM_TAG = "rev-num";

    /**
     * Empty after construction; once the root's onDeactivate runs it holds exactly one
     * Approbation, since nothing else pushes.
     */
    private Stack<Approbation> stack = null;

    public ApprobationContentParser() throws SAXException
    {
        this.stack = new Stack<Approbation>();
    }

    @Override
    public Object getMappedObject()
    {
        // On an empty stack firstElement throws NoSuchElementException, so this needs onDeactivate
        // to have run first.
        return stack.firstElement();
    }

    /**
     * Creates a new network.
     *
     * @return the root tag tracker of the network
     */
    @Override
    public TagTracker createTagTrackerNetwork()
    {

        TagTracker root = new TagTracker()
            {

                @Override
                public void onDeactivate()
                {

                    // Clearing before pushing makes every reset start from exactly one new
                    // Approbation and drops any earlier result.
                    stack.removeAllElements();
                    Approbation approb = new Approbation();
                    stack.push( approb );

                }
            };

        TagTracker envDataTag = new TagTracker()
            {

                @Override
                public void onStart( String ns, String localName, String qName, Attributes attr ) throws SAXException
                {

                    // Opening env-data is enough to set envData to true; revNum becomes null when
                    // the rev-num attribute is absent.
                    Approbation approb = stack.peek();
                    approb.setEnvData( true );
                    String revNum = attr.getValue( REV_NUM_TAG );
                    approb.setRevNum( revNum );
                }

            };

        // Paths are relative to the root tracker, so the document element must be approbation for
        // any handler here to fire.
        root.track( "approbation/" + ENV_DATA_TAG, envDataTag );

        TagTracker approbAuthorityTag = new TagTracker()
            {

                @Override
                public void onEnd( String namespaceURI, String localName, String qName,
                    final CharArrayWriter contents ) throws SAXException
                {

                    Approbation approb = stack.peek();
                    // The text is stored as read, without trimming, so an empty element sets an
                    // empty string.
                    String authority = contents.toString();
                    approb.setApprobAuthority( authority );
                }
            };

        root.track( "approbation/approbation-area/approbation-authority", approbAuthorityTag );

        TagTracker cancelledByTag = new TagTracker()
            {
                @Override
                public void onEnd( String namespaceURI, String localName, String qName,
                    final CharArrayWriter contents ) throws SAXException
                {

                    Approbation approb = stack.peek();
                    // Stored untrimmed in the same way as the authority, so an empty element also
                    // sets an empty string here.
                    String cancelledBy = contents.toString();
                    approb.setCancelledBy( cancelledBy );
                }
            };

        root.track( "approbation/tr-data/cancelled-by", cancelledByTag );

        TagTracker approvalDateTag = new TagTracker()
            {
                @Override
                public void onEnd( String namespaceURI, String localName, String qName, CharArrayWriter contents )
                throws SAXException
                {

                    Approbation approb = stack.peek();
                    try
                    {
                        // A null, blank or whitespace-only date is skipped and approvalDate stays
                        // unset; non-blank text goes to DateUtils.FospXmlToDate untrimmed.
                        if ( contents != null && !contents.toString().trim().equals( "" ) )
                        {
                            approb.setApprovalDate( DateUtils.FospXmlToDate( contents.toString() ) );
                        }
                    }
                    catch ( Exception e )
                    {
                        // A conversion failure becomes a SAXException, which stops the whole parse
                        // instead of leaving the date silently unset.
                        throw new SAXException( e );
                    }

                }
            };

        root.track( "approbation/approbation-area/approval-date", approvalDateTag );

        TagTracker approvalReferenceTag = new TagTracker()
            {
                @Override
                public void onEnd( String namespaceURI, String localName, String qName, CharArrayWriter contents )
                throws SAXException
                {
                    Approbation approb = stack.peek();
                    try
                    {
                        // Unlike authority and cancelled-by, a blank reference is ignored;
                        // non-blank text is stored untrimmed, surrounding whitespace included.
                        if ( contents != null && !contents.toString().trim().equals( "" ) )
                        {
                            approb.setApprobReference( contents.toString() );
                        }
                    }
                    catch ( Exception e )
                    {
                        throw new SAXException( e );
                    }
                }
            };
        root.track( "approbation/approbation-area/approval-reference", approvalReferenceTag );
    
        return root;
    }

}
