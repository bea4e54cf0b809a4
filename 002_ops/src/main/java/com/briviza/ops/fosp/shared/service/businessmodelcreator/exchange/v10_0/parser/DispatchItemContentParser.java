/*
 * Turns a dispatchitem XML fragment into a DispatchItem holding its dispatch conditions, each with
 * title, intervals, an operations-procedure flag, task references and qualifiers. SAX events drive
 * a tree of tag trackers built by createTagTrackerNetwork, and they share one stack: the
 * DispatchItem at the bottom and, while a dispcond element is open, that DispatchCondition on top.
 * The root's onDeactivate resets the stack to a fresh DispatchItem, which getMappedObject later
 * returns. Handlers below dispcond depend on the push in its onStart and the pop in its onEnd to
 * see the right object.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.DispatchCondition;
import com.briviza.ops.fosp.shared.domain.manual.DispatchItem;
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
 * Parser for the content of a dispatch item. This parser uses the SAX parser.
 * It tracks the XML tags and creates a hierarchy of TagTracker objects to parse
 * the XML that composes the content of the dispatch item.
 * 
 * 
 */
public class DispatchItemContentParser extends SaxMapper implements SolutionParserConsts {

	/**
	 * logger
	 */
	private static Log log	= LogFactory.getLog(CdlItemContentParser.class);
	
	/**
	 * content of the dispatch item
	 */
	private Stack<Serializable> stack = null;

	
	/**
	 * Constructor
	 * 
	 * @throws SAXException
	 */
	public DispatchItemContentParser() throws SAXException {
		// The stack is Serializable-typed because it holds both the DispatchItem and
		// DispatchCondition entries.
		this.stack = new Stack<Serializable>();
	}


	@Override
	public Object getMappedObject() {
		// The DispatchItem is at the bottom, so firstElement returns it regardless of what is on
		// top; an empty stack makes firstElement throw NoSuchElementException.
		return this.stack.firstElement();
	}


	@Override
	public TagTracker createTagTrackerNetwork() {
		
		// root tag. Reset the stack and add a new DispatchItem element.
		TagTracker root = new TagTracker() {
			@Override
			public void onDeactivate() {
				// Clearing before pushing leaves exactly one DispatchItem, so results from an
				// earlier parse are not returned again.
				DispatchItemContentParser.this.stack.removeAllElements();
				DispatchItem dis = new DispatchItem();
				DispatchItemContentParser.this.stack.push(dis);
			}
		};

		
		// dispatch item
		TagTracker disItem = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				// The cast is valid because dispatchitem is tracked directly under the root, where
				// nothing but the DispatchItem is on the stack.
				DispatchItem dis = (DispatchItem)DispatchItemContentParser.this.stack.peek();
				String funcCode = attr.getValue("func-code");
				// The attribute is stored as is, including null when absent.
				dis.setFuncCode(funcCode);
			}
		}; 
		root.track("dispatchitem", disItem);
		
		
		
		// dispatch condition
		TagTracker dispCondTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				
				// At dispcond start the enclosing DispatchItem is on top, as any previous dispcond
				// has already been popped.
				DispatchItem dis = (DispatchItem)DispatchItemContentParser.this.stack.peek();
				List<DispatchCondition> dispatchConditions = dis.getDispatchConditions();
				
				String id = attr.getValue("dispcond-id");
				// This object is first used only as the key for the equality lookup below.
				DispatchCondition disCond = new DispatchCondition();
				disCond.setId(id);
				
				String label = attr.getValue("dispcond-label");
				disCond.setLabel(label);

				// if dispCond already exist use it else add it
				if(dispatchConditions.contains(disCond)){
					// get dispCond
					for(DispatchCondition d: dispatchConditions){
						// Taking the stored equal instance merges a repeated dispcond into the
						// existing condition instead of creating a second entry.
						if(disCond.equals(d)){
							// found present dispcond
							disCond = d;
							break;
						}
					}
				}else{
					// Unseen conditions are appended, keeping document order in the list.
					dispatchConditions.add(disCond);
				}
				// add disp cond to stack
				DispatchItemContentParser.this.stack.push(disCond);
			}

			/**
			 * dispCond can be repeated => pop stack after dispatchCondition ends
			 */
			@Override
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) throws SAXException {
				// Popping restores the DispatchItem to the top; skipping it would make the next
				// dispcond's cast to DispatchItem fail.
				DispatchItemContentParser.this.stack.pop();
			}
			
		}; 
		// Relative to the dispatchitem tracker, so only dispcond elements under ditembody are
		// mapped.
		disItem.track("ditembody/dispcond", dispCondTag);		
				
		
		
		// dispatch condition title
		TagTracker titleDisCondTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String name,
					CharArrayWriter contents) throws SAXException {
				
				DispatchCondition disCond = (DispatchCondition)DispatchItemContentParser.this.stack.peek();
				// The element text is stored untrimmed, and a later title in the same condition
				// replaces it.
				disCond.setTitle(contents.toString());
				super.onEnd(namespaceURI, localName, name, contents);
			}
		}; 
		dispCondTag.track("title", titleDisCondTag);		

		
		// dispcond normal impact step
		TagTracker normDisCondTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchCondition disCond = (DispatchCondition)DispatchItemContentParser.this.stack.peek();				
				String rectInt = attr.getValue("rectification-interval");
				// Both values are raw strings, null when missing, and are overwritten by any later
				// normal-dispcond in the same condition.
				disCond.setRectificationInterval(rectInt);
				String nbRequired = attr.getValue("nb-required");
				disCond.setNbRequired(nbRequired);
			}
		}; 
		dispCondTag.track("normal-dispcond", normDisCondTag);		


		
		// As required by regulation
		TagTracker duRefInOpsProcInReqByRegTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchCondition disCond = (DispatchCondition)DispatchItemContentParser.this.stack.peek();				
				String duRef = attr.getValue("ref");
				// Only a non-null, non-empty ref sets the flag, and nothing here resets it to
				// false.
				if (duRef != null && duRef.length() > 0) {
					disCond.setOpsProcRef(true);
				}
			}
		}; 
		// Together with the remark path below, either location marks the condition as referring to
		// an operations procedure.
		dispCondTag.track("as-required-by-regulation/opsproc-ref/duref", duRefInOpsProcInReqByRegTag);		
		
		// ref operator procedure
		TagTracker duRefInOpsProcInRemarkInNormalDispCondTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchCondition disCond = (DispatchCondition)DispatchItemContentParser.this.stack.peek();				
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
				// The condition pushed by the enclosing dispcond is used through its interface to
				// reach its task refs.
				IDispatchCondition disCond = (IDispatchCondition)DispatchItemContentParser.this.stack.peek();				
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
				// Set semantics drop a TaskRef equal to one already present.
				taskRefs.add(taskRef);
			}
		};

		// The same tracker is reused for the plain requirement, requirementblock and addrequ
		// nestings so all three feed the same set.
		normDisCondTag.track("remark/requirement/maintenance-ref/taskref", taskRefTag);		
		normDisCondTag.track("remark/requirementblock/requirement/maintenance-ref/taskref", taskRefTag);
		normDisCondTag.track("remark/requirementblock/addrequ/requirement/maintenance-ref/taskref", taskRefTag);
		
		
		// qualifier
		TagTracker qualifierTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				IDispatchCondition disCond = (IDispatchCondition)DispatchItemContentParser.this.stack.peek();				
				Qualifier qualifier = new Qualifier();
				String value = attr.getValue("value");
				// An empty or missing value is logged but not rejected; the qualifier is still
				// created and added.
				if(disCond!=null && (value == null || value.isEmpty())){
					log.warn("The value attribute associated to the qualifier tag in the DU should not be empty.");
				}
				
				qualifier.setValue(value);
				
				Set<Qualifier> qualifiers = disCond.getQualifiers();
				qualifiers.add(qualifier);
			}
		};
		// Registered on the same three requirement nestings as the task refs above.
		normDisCondTag.track("remark/requirement/qualifiers/qualifier", qualifierTag);
		normDisCondTag.track("remark/requirementblock/requirement/qualifiers/qualifier", qualifierTag);
		normDisCondTag.track("remark/requirementblock/addrequ/requirement/qualifiers/qualifier", qualifierTag);
		
		return root;
	}


}
