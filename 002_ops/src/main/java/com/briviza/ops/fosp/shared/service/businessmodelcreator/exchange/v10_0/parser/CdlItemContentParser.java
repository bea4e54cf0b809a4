/*
 * Maps a cdlitem XML fragment to a CdlItem with its dispatch conditions, task references and
 * qualifiers, driven by SAX callbacks on a tree of tag trackers. The shared stack holds the
 * CdlItem at the bottom and, while a dispcond element is open, the current DispatchCondition on
 * top. Trackers nested under dispcond peek and cast that top entry. The root's onDeactivate resets
 * the stack to one new CdlItem, which getMappedObject returns. Because dispcond pushes in onStart
 * and pops in onEnd, handlers for title, normal-dispcond and their descendants must only be
 * reached inside an open dispcond.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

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
 * 
 * Parser for the content of a CDL item. This parser uses the SAX parser.
 * It tracks the XML tags and creates a hierarchy of TagTracker objects to parse
 * the XML that composes the content of the CDL item.
 * 
 * 
 */
public class CdlItemContentParser extends SaxMapper implements SolutionParserConsts {

	/**
	 * logger
	 */
	private static Log log	= LogFactory.getLog(CdlItemContentParser.class);
	
	/**
	 * content of the CDL item
	 */
	private Stack<Serializable> stack = null;

	
	/**
	 * Constructor
	 * 
	 * @throws SAXException
	 */
	public CdlItemContentParser() throws SAXException {
		super();
		// The stack mixes CdlItem and DispatchCondition entries, so it is typed as Serializable
		// and each handler casts what it peeks.
		this.stack = new Stack<Serializable>();
	}


	@Override
	public Object getMappedObject() {
		// firstElement rather than peek returns the CdlItem even if a DispatchCondition were still
		// on top.
		return this.stack.firstElement();
	}


	@Override
	public TagTracker createTagTrackerNetwork() {
		
		// root tag. Reset the stack and add a new CdlItem element.
		TagTracker root = new TagTracker() {
			@Override
			public void onDeactivate() {
				CdlItemContentParser.this.stack.removeAllElements();
				CdlItem cdl = new CdlItem();
				CdlItemContentParser.this.stack.push(cdl);
			}
		};

		
		// cdl item
		TagTracker cdlItem = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				// The cast holds because cdlitem is tracked directly under the root, before any
				// dispcond push.
				CdlItem cdl = (CdlItem)CdlItemContentParser.this.stack.peek();
				String funcCode = attr.getValue("func-code");
				// func-code is stored even when absent (null), while a blank fault-code leaves the
				// earlier value untouched.
				cdl.setFuncCode(funcCode);
				String faultCode = attr.getValue("fault-code");
				// For example, fault-code=" " trims to "" and is ignored.
				if (faultCode != null && ! faultCode.trim().equals("")) {
					cdl.setFaultCode(faultCode);
				}
			}
		}; 
		root.track("cdlitem", cdlItem);
		
		
		
		// dispatch condition
		TagTracker dispCondTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				
				CdlItem cdl = (CdlItem)CdlItemContentParser.this.stack.peek();
				List<DispatchCondition> dispatchConditions = cdl.getDispatchConditions();
				
				String id = attr.getValue("dispcond-id");
				// The new condition first serves as a lookup key; contains and the loop below use
				// DispatchCondition.equals.
				DispatchCondition disCond = new DispatchCondition();
				disCond.setId(id);
				
				String label = attr.getValue("dispcond-label");
				disCond.setLabel(label);

				// if dispCond already exist use it else add it
				if(dispatchConditions.contains(disCond)){
					// get dispCond
					for(DispatchCondition d: dispatchConditions){
						// When an equal condition is already in the list, that stored instance is
						// taken so attributes from this element land on it rather than on a
						// discarded copy.
						if(disCond.equals(d)){
							// found present dispcond
							disCond = d;
							break;
						}
					}
				}else{
					// Conditions not seen before are appended in document order.
					dispatchConditions.add(disCond);
				}
				// add disp cond to stack
				CdlItemContentParser.this.stack.push(disCond);
			}

			/**
			 * dispCond can be repeated => pop stack after CDL dispatchCondition ends
			 */
			@Override
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) throws SAXException {
				// The pop balances the push in onStart, putting the CdlItem back on top; without
				// it a following dispcond would peek a DispatchCondition and the cast to CdlItem
				// would fail.
				CdlItemContentParser.this.stack.pop();
			}
			
		}; 
		// The path is relative to the cdlitem tracker, so only dispcond elements inside
		// cdlitembody are handled.
		cdlItem.track("cdlitembody/dispcond", dispCondTag);		
				
		
		
		// dispatch condition title
		TagTracker titleDisCondTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String name,
					CharArrayWriter contents) throws SAXException {
				
				DispatchCondition disCond = (DispatchCondition)CdlItemContentParser.this.stack.peek();
				// The title text is stored as given, and a repeated title element in the same
				// condition overwrites it.
				disCond.setTitle(contents.toString());
				super.onEnd(namespaceURI, localName, name, contents);
			}
		}; 
		dispCondTag.track("title", titleDisCondTag);		

		
		// dispcond normal impact step
		TagTracker normDisCondTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchCondition disCond = (DispatchCondition)CdlItemContentParser.this.stack.peek();				
				String rectInt = attr.getValue("rectification-interval");
				// Both values are stored as raw strings and are null when the attribute is
				// missing.
				disCond.setRectificationInterval(rectInt);
				String nbRequiredAtt = attr.getValue("nb-required");
				disCond.setNbRequired(nbRequiredAtt);
			}
		}; 
		dispCondTag.track("normal-dispcond", normDisCondTag);		


		
		// As required by regulation
		TagTracker duRefInOpsProcInReqByRegTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchCondition disCond = (DispatchCondition)CdlItemContentParser.this.stack.peek();				
				String duRef = attr.getValue("ref");
				// The flag is only ever set to true here, so one non-empty ref is enough and later
				// empty refs do not clear it.
				if (duRef != null && duRef.length() > 0) {
					disCond.setOpsProcRef(true);
				}
			}
		}; 
		// This and the remark path under normal-dispcond set the same flag through two separate
		// trackers.
		dispCondTag.track("as-required-by-regulation/opsproc-ref/duref", duRefInOpsProcInReqByRegTag);		
		
		// ref operator procedure
		TagTracker duRefInOpsProcInRemarkInNormalDispCondTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchCondition disCond = (DispatchCondition)CdlItemContentParser.this.stack.peek();				
				String duRef = attr.getValue("ref");
				if (duRef != null && duRef.length() > 0) {
					disCond.setOpsProcRef(true);
				}
			}
		}; 
		normDisCondTag.track("remark/requirement/opsproc-ref/duref", duRefInOpsProcInRemarkInNormalDispCondTag);		


		// task ref
		TagTracker taskRefTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				// The top of the stack is the DispatchCondition pushed by the enclosing dispcond,
				// reached here through its interface.
				IDispatchCondition disCond = (IDispatchCondition)CdlItemContentParser.this.stack.peek();				
				TaskRef taskRef = new TaskRef();
				
				String chap = attr.getValue("chap-nbr");
				String sect = attr.getValue("sect-nbr");
				String subj = attr.getValue("subj-nbr");
				String func = attr.getValue("func");
				String seq = attr.getValue("seq");
				String dmIdent = attr.getValue("dm-ident");
				
				taskRef.setChapNbr(chap);
				taskRef.setSectNbr(sect);
				taskRef.setSubjNbr(subj);
				taskRef.setFunc(func);
				taskRef.setSeq(seq);
				taskRef.setDmIdent(dmIdent);
				
				Set<TaskRef> taskRefs = disCond.getTaskrefs();
				// Adding to a Set means a TaskRef equal to one already collected is not stored
				// twice.
				taskRefs.add(taskRef);
			}
		};

		// One tracker instance serves three requirement nestings, so task refs are collected
		// whether they sit in a plain requirement, a requirementblock or an addrequ block.
		normDisCondTag.track("remark/requirement/maintenance-ref/taskref", taskRefTag);		
		normDisCondTag.track("remark/requirementblock/requirement/maintenance-ref/taskref", taskRefTag);
		normDisCondTag.track("remark/requirementblock/addrequ/requirement/maintenance-ref/taskref", taskRefTag);
		
		
		// qualifier
		TagTracker qualifierTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				IDispatchCondition disCond = (IDispatchCondition)CdlItemContentParser.this.stack.peek();				
				Qualifier qualifier = new Qualifier();
				String value = attr.getValue("value");
				// A missing or empty value only produces a warning; the qualifier is still added
				// with that value.
				if(disCond!=null && (value == null || value.isEmpty())){
					log.warn("The value attribute associated to the qualifier tag in the DU should not be empty.");
				}
				qualifier.setValue(value);
				
				Set<Qualifier> qualifiers = disCond.getQualifiers();
				qualifiers.add(qualifier);
			}
		};
		// Registered for the same three requirement nestings as the task refs.
		normDisCondTag.track("remark/requirement/qualifiers/qualifier", qualifierTag);
		normDisCondTag.track("remark/requirementblock/requirement/qualifiers/qualifier", qualifierTag);
		normDisCondTag.track("remark/requirementblock/addrequ/requirement/qualifiers/qualifier", qualifierTag);
		
		return root;
	}


}
