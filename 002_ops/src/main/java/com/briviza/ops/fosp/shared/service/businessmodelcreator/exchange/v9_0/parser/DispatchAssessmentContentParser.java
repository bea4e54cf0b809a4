/*
 * Maps a malfunction or failure assessment content XML document onto one DispatchAssessment
 * through a SaxMapper tag-tracker network. The root's onDeactivate resets a shared stack to one
 * fresh DispatchAssessment. The malfunctionassessment and failureassessment handlers take the
 * fault code from whichever of the two is the document element. One shared duref handler collects
 * dispatch item references under either, and getMappedObject returns the bottom of the stack.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.DispatchAssessment;

import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parse DispatchAssessment exchange format "v9.0" xml file.
 *
 * <br/>This parser allows to read the content format of a MFA delivery unity and created the corresponding business
 * model object.
 */
public class DispatchAssessmentContentParser extends SaxMapper implements SolutionParserConsts
{

    /**
     * After a reset it holds exactly one DispatchAssessment; no handler pushes anything else.
     */
    private Stack<DispatchAssessment> stack = null;

    public DispatchAssessmentContentParser() throws SAXException
    {
        stack = new Stack<DispatchAssessment>();
    }

    @Override
    public Object getMappedObject()
    {
        // Empty until the root's onDeactivate runs, and firstElement then throws
        // NoSuchElementException.
        return stack.firstElement();

    }

    /**
     * Creates a new network for malfunction and failure assessment tags.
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

                    stack.removeAllElements();
                    DispatchAssessment mfa = new DispatchAssessment();
                    stack.push( mfa );

                }
            };

        TagTracker mfaTag = new TagTracker()
            {
                @Override
                public void onStart( String namespaceURI, String localName, String qName, Attributes attr )
                {

                    // A blank or absent fault-code leaves faultCode untouched; any other value is
                    // stored as read, without trimming.
                    String faultCode = attr.getValue( "fault-code" );
                    if ( faultCode != null && !faultCode.trim().equals( "" ) )
                    {
                        DispatchAssessment mfa = stack.peek();
                        mfa.setFaultCode( faultCode );
                    }

                }

            };

        // Both document element names are tracked from root, so either kind of assessment fills
        // the same object.
        root.track( "malfunctionassessment", mfaTag );
        
        // Follows the same fault-code rule as the malfunctionassessment handler.
        TagTracker failureTag = new TagTracker()
        {
            @Override
            public void onStart( String namespaceURI, String localName, String qName, Attributes attr )
            {

                String faultCode = attr.getValue( "fault-code" );
                if ( faultCode != null && !faultCode.trim().equals( "" ) )
                {
                    DispatchAssessment mfa = stack.peek();
                    mfa.setFaultCode( faultCode );
                }

            }

        };

        root.track( "failureassessment", failureTag );


        TagTracker duRefTag = new TagTracker()
            {

                @Override
                public void onStart( String namespaceURI, String localName, String qName, Attributes attr )
                {
                    DispatchAssessment mfa = stack.peek();
                    // Refs accumulate in the assessment's own set, and the contains check keeps
                    // each one once, so refs A, B, A leave A and B.
                    Set<String> dispatchItems = mfa.getDispatchItems();

                    String ref = attr.getValue( "ref" );
                    if ( !dispatchItems.contains( ref ) )
                    {
                        dispatchItems.add( ref );
                    }

                }

            };

        // The same handler covers direct dispatchitemref entries and entries wrapped in a dablock,
        // under both document element names, for four paths in all.
        mfaTag.track( "assessment/dispatch-assessment/dispatchitemref/duref", duRefTag );
        mfaTag.track( "assessment/dispatch-assessment/dablock/dispatchitemref/duref", duRefTag );

        failureTag.track( "assessment/dispatch-assessment/dispatchitemref/duref", duRefTag );
        failureTag.track( "assessment/dispatch-assessment/dablock/dispatchitemref/duref", duRefTag );
            
        return root;
    }
}
