/*
 * Maps a CdlItem content XML document onto a CdlItem and its dispatch conditions through a
 * SaxMapper tag-tracker network. All handlers share a stack with the CdlItem at the bottom. Each
 * dispcond element pushes its DispatchCondition when it starts and pops it when it ends. While it
 * is open, the nested title, normal-dispcond, duref, taskref and qualifier handlers peek that
 * condition. The root's onDeactivate resets the stack to one fresh CdlItem, and getMappedObject
 * returns that bottom element.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.CdlItem;
import com.briviza.ops.fosp.shared.domain.manual.DispatchCondition;
import com.briviza.ops.fosp.shared.domain.manual.IDispatchCondition;
import com.briviza.ops.fosp.shared.domain.manual.Qualifier;
import com.briviza.ops.fosp.shared.domain.manual.TaskRef;

import java.io.CharArrayWriter;
import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parse CdlItem exchange format "v9.0" xml file.
 *
 * <br/>This parser allows to read the content of a CdlItem delivery unity and created the corresponding business
 * model object.
 */

public class CdlItemContentParser extends SaxMapper implements SolutionParserConsts
{
    private static Log log = LogFactory.getLog( CdlItemContentParser.class );

    /**
     * Typed Serializable because it carries both the CdlItem at index 0 and the DispatchCondition
     * pushed above it while a dispcond element is open.
     */
    private Stack<Serializable> stack = null;

    public CdlItemContentParser() throws SAXException
    {
        stack = new Stack<Serializable>();
    }

    @Override
    public Object getMappedObject()
    {
        // Index 0 stays the CdlItem while conditions are pushed and popped above it; an empty
        // stack throws NoSuchElementException.
        return stack.firstElement();
    }

    /**
     * Creates a new network for CdlItem tags.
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
                    // Clears leftovers and seeds exactly one new CdlItem, which every later
                    // handler depends on when it peeks.
                    stack.removeAllElements();
                    CdlItem cdl = new CdlItem();
                    stack.push( cdl );
                }
            };

        TagTracker cdlItem = new TagTracker()
        {
            @Override
            public void onStart( String namespaceURI, String localName, String qName, Attributes attr )
            {
                // funcCode is set even when the attribute is absent, which stores null. faultCode
                // is set only when it is non-blank; otherwise it keeps its earlier value.
                CdlItem cdl = (CdlItem) stack.peek();
                String funcCode = attr.getValue( "func-code" );
                cdl.setFuncCode( funcCode );
                String faultCode = attr.getValue( "fault-code" );
                if ( faultCode != null && !faultCode.trim().equals( "" ) )
                {
                    cdl.setFaultCode( faultCode );
                }
            }
        };

        // cdlitem is tracked from root, so it must be the document element; the dispcond path
        // below is relative to cdlitem.
        root.track( "cdlitem", cdlItem );
        
        TagTracker dispCondTag = new TagTracker()
        {

            @Override
            public void onStart( String namespaceURI, String localName, String qName, Attributes attr )
            {
                CdlItem cdl = (CdlItem) stack.peek();
                // getDispatchConditions must return a non-null, modifiable list, because it is
                // searched and appended to in place.
                List<DispatchCondition> dispatchConditions = cdl.getDispatchConditions();
                DispatchCondition disCond;
                String id = attr.getValue( "dispcond-id" );
                disCond = new DispatchCondition();
                disCond.setId( id );
                String label = attr.getValue( "dispcond-label" );
                disCond.setLabel( label );
                
                // reuse the already registered condition so nested tags fill the same instance
                if (dispatchConditions.contains(disCond)) {
                    // Matching uses DispatchCondition.equals, so two dispcond elements that
                    // compare equal share one list entry, and the later element's title and
                    // attributes overwrite the earlier ones.
                    for(DispatchCondition d : dispatchConditions) {
                        if (disCond.equals(d)) {
                            disCond = d;
                            break;
                        }
                    }
                } else {
                    dispatchConditions.add( disCond );
                }
                // The chosen instance, new or reused, is pushed so the nested handlers fill it.
                stack.push( disCond );


            }

            @Override
            public void onEnd( String namespaceURI, String localName, String qName, CharArrayWriter contents )
            throws SAXException
            {
                // Balances the push made at start, so once the element closes the stack holds only
                // the CdlItem again.
                stack.pop();
            }

        };

        cdlItem.track( "cdlitembody/dispcond", dispCondTag );

        TagTracker titleDisCondTag = new TagTracker()
            {
                @Override
                public void onEnd( String namespaceURI, String localName, String name,
                    CharArrayWriter contents )
                throws SAXException
                {
                    // The title text is stored untrimmed on the condition at the top of the stack
                    // before the base TagTracker finishes its own end handling.
                    DispatchCondition disCond = (DispatchCondition) stack.peek();
                    disCond.setTitle( contents.toString() );
                    super.onEnd( namespaceURI, localName, name, contents );
                }
            };

        dispCondTag.track( "title", titleDisCondTag );

        TagTracker normDisCondTag = new TagTracker()
            {

                @Override
                public void onStart( String namespaceURI, String localName, String qName, Attributes attr )
                {

                    // Both values are kept as raw strings; an absent attribute sets null, and a
                    // reused condition has its earlier values overwritten.
                    DispatchCondition disCond = (DispatchCondition) stack.peek();
                    String rectInt = attr.getValue( "rectification-interval" );
                    disCond.setRectificationInterval( rectInt );
                    String nbRequiredAtt = attr.getValue( "nb-required" );
                    disCond.setNbRequired( nbRequiredAtt );

                }
            };

        dispCondTag.track( "normal-dispcond", normDisCondTag );


        
        TagTracker duRefInOpsProcInReqByRegTag = new TagTracker()
        {
            @Override
            public void onStart( String namespaceURI, String localName, String qName, Attributes attr )
            {
                // A non-empty ref sets the ops-procedure flag. The flag is only ever set to true,
                // never cleared, so one matching duref is enough.
                DispatchCondition disCond = (DispatchCondition) stack.peek();
                String duRef = attr.getValue( "ref" );
                if ( duRef != null && duRef.length() > 0 )
                {
                    disCond.setOpsProcRef( true );
                }
            }
        };

        // Full path here is
        // cdlitem/cdlitembody/dispcond/as-required-by-regulation/opsproc-ref/duref.
        dispCondTag.track( "as-required-by-regulation/opsproc-ref/duref", duRefInOpsProcInReqByRegTag );

        TagTracker duRefInOpsProcInRemarkInNormalDispCondTag = new TagTracker()
        {
            @Override
            public void onStart( String namespaceURI, String localName, String qName, Attributes attr )
            {
                // Applies the same rule as the regulation duref handler to a duref reached through
                // normal-dispcond/remark/requirement.
                DispatchCondition disCond = (DispatchCondition) stack.peek();
                String duRef = attr.getValue( "ref" );
                if ( duRef != null && duRef.length() > 0 )
                {
                    disCond.setOpsProcRef( true );
                }
            }
        };

        normDisCondTag.track( "remark/requirement/opsproc-ref/duref", duRefInOpsProcInRemarkInNormalDispCondTag );

        TagTracker taskRefTag = new TagTracker()
            {

                @Override
                public void onStart( String namespaceURI, String localName, String qName, Attributes attr )
                {

                    // Builds a TaskRef from six attributes, each null when absent, and adds it to
                    // the condition's set, so whether duplicates collapse depends on TaskRef
                    // equality.
                    IDispatchCondition disCond = (IDispatchCondition) stack.peek();
                    TaskRef taskRef = new TaskRef();
                    String chap = attr.getValue( "chap-nbr" );
                    String sect = attr.getValue( "sect-nbr" );
                    String subj = attr.getValue( "subj-nbr" );
                    String func = attr.getValue( "func" );
                    String seq = attr.getValue( "seq" );
                    String dmIdent = attr.getValue( "dm-ident" );

                    taskRef.setChapNbr( chap );
                    taskRef.setSectNbr( sect );
                    taskRef.setSubjNbr( subj );
                    taskRef.setFunc( func );
                    taskRef.setSeq( seq );
                    taskRef.setDmIdent( dmIdent );

                    Set<TaskRef> taskRefs = disCond.getTaskrefs();

                    taskRefs.add( taskRef );

                }
            };

        // One handler instance serves three paths: a requirement directly under remark, one inside
        // a requirementblock, and one inside that block's addrequ. An example of the last is
        // cdlitem/cdlitembody/dispcond/normal-dispcond/remark/requirementblock/addrequ/requirement/maintenance-ref/taskref.
        normDisCondTag.track( "remark/requirement/maintenance-ref/taskref", taskRefTag );        
        normDisCondTag.track( "remark/requirementblock/requirement/maintenance-ref/taskref", taskRefTag );
        normDisCondTag.track( "remark/requirementblock/addrequ/requirement/maintenance-ref/taskref", taskRefTag );
    
        TagTracker qualifierTag = new TagTracker()
            {

                @Override
                public void onStart( String namespaceURI, String localName, String qName, Attributes attr )
                {

                    IDispatchCondition disCond = (IDispatchCondition) stack.peek();
                    Qualifier qualifier = new Qualifier();
                    String value = attr.getValue( "value" );
                    // A missing or empty value only logs a warning; the qualifier is still added
                    // with that null or empty value.
                    if ( disCond != null && ( value == null || value.isEmpty() ) ) {
                        log.warn( "The value attribute associated to the qualifier tag in the DU should not be empty." );
                    }
                    qualifier.setValue( value );

                    Set<Qualifier> qualifiers = disCond.getQualifiers();
                    qualifiers.add( qualifier );

                }
            };

        // Registered on the same three requirement paths as the taskref handler.
        normDisCondTag.track( "remark/requirement/qualifiers/qualifier", qualifierTag );

        normDisCondTag.track( "remark/requirementblock/requirement/qualifiers/qualifier", qualifierTag );


        normDisCondTag.track( "remark/requirementblock/addrequ/requirement/qualifiers/qualifier", qualifierTag );

        return root;
    }
}
