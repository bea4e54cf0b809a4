/*
 * Builds one DispatchItem from a dispatch item XML fragment by wiring anonymous SAX tag trackers
 * into a tree and sharing one stack between them. When the root tracker is deactivated it clears
 * the stack and pushes a fresh DispatchItem. Each dispcond element then pushes its
 * DispatchCondition, and the trackers nested under it peek at the top of the stack to fill in the
 * title, the normal condition values, the ops procedure flag, the task references and the
 * qualifiers. At the end of the dispcond the condition is popped, and getMappedObject returns the
 * DispatchItem left at the bottom of the stack.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.DispatchCondition;
import com.briviza.ops.fosp.shared.domain.manual.DispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.IDispatchCondition;
import com.briviza.ops.fosp.shared.domain.manual.Qualifier;
import com.briviza.ops.fosp.shared.domain.manual.TaskRef;

import java.io.CharArrayWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DispatchItemContentParser extends SaxMapper implements SolutionParserConsts {

	/**
	 * The DispatchItem sits at the bottom and the current DispatchCondition, if any, is on top;
	 * every tracker casts what it peeks, so pushes and pops must stay paired.
	 */
	private Stack<Serializable> stack = null;
	/**
	 * Used only by the qualifier tracker, to warn about qualifiers without a value.
	 */
	private static Log         log   = LogFactory.getLog(CdlItemContentParser.class);

	public DispatchItemContentParser() throws SAXException {
		super();
		this.stack = new Stack<Serializable>();
	}

	/**
	 * Reads index 0, which is the DispatchItem pushed in the root onDeactivate; on an empty stack
	 * Vector.firstElement throws NoSuchElementException.
	 */
	public Object getMappedObject() {
		return stack.firstElement();
	}

	public TagTracker createTagTrackerNetwork() {

		final TagTracker dispItem = new TagTracker() {
			public void onDeactivate() {
				// Clearing first drops anything left over from an earlier parse, so the new
				// DispatchItem lands at index 0, where getMappedObject reads it.
				stack.removeAllElements();

				final DispatchItem dis = new DispatchItem();
				stack.push(dis);
			}
		};

		TagTracker disItem = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				final DispatchItem dis = (DispatchItem) (stack.peek());
				// Null when the attribute is absent, and that null is stored as the func code.
				String funcCode = attr.getValue("func-code");
				dis.setFuncCode(funcCode);
			}
		};

		dispItem.track("dispatchitem", disItem);

		final TagTracker dispCond = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				final DispatchItem dis = (DispatchItem) (stack.peek());
				final List<DispatchCondition> dispatchConditions = dis.getDispatchConditions();

				String id = attr.getValue("dispcond-id");
				DispatchCondition disCond = new DispatchCondition();
				disCond.setId(id);

				String label = attr.getValue("dispcond-label");
				disCond.setLabel(label);

				// If an equal condition is already in the list, the existing instance is found and
				// pushed instead, so a repeated dispcond adds its task refs and qualifiers to the
				// first one and the list keeps a single entry; otherwise the new condition is
				// appended.
				if (dispatchConditions.contains(disCond)) {
					Iterator<DispatchCondition> it = dispatchConditions.iterator();
					while (it.hasNext()) {
						DispatchCondition d = it.next();
						if (disCond.equals(d)) {
							disCond = d;
							break;
						}
					}
				}
				else {
					dispatchConditions.add(disCond);
				}

				// Pushed so that the title, normal-dispcond and deeper trackers act on this
				// condition; onEnd pops it, leaving the DispatchItem on top again.
				stack.push(disCond);

			}

			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				stack.pop();
			}

		};

		disItem.track("ditembody/dispcond", dispCond);

		TagTracker titleDisCond = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents) throws SAXException {
				final DispatchCondition disCond = (DispatchCondition) (stack.peek());
				// The accumulated text of the title element becomes the title of the condition on
				// top of the stack.
				disCond.setTitle(contents.toString());
				super.onEnd(namespaceURI, localName, name, contents);
			}
		};
		dispCond.track("title", titleDisCond);

		final TagTracker normDisCond = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				final DispatchCondition disCond = (DispatchCondition) (stack.peek());
				String rectInt = attr.getValue("rectification-interval");
				// Both values are stored as raw attribute strings with no conversion, and they are
				// null when absent.
				disCond.setRectificationInterval(rectInt);

				String nbRequired = attr.getValue("nb-required");
				disCond.setNbRequired(nbRequired);

			}
		};
		dispCond.track("normal-dispcond", normDisCond);

		TagTracker duRefInOpsProcInReqByReg = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				final DispatchCondition disCond = (DispatchCondition) (stack.peek());
				String duRef = attr.getValue("ref");

				// The flag is only ever set to true here, never reset; for example ref="" or a
				// missing ref leaves it as it was.
				if ((duRef != null) && (duRef.length() > 0)) {
					disCond.setOpsProcRef(true);
				}
			}
		};
		dispCond.track("as-required-by-regulation/opsproc-ref/duref", duRefInOpsProcInReqByReg);

		TagTracker duRefInOpsProcInRemarkInNormalDispCond = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				final DispatchCondition disCond = (DispatchCondition) (stack.peek());
				String duRef = attr.getValue("ref");

				if ((duRef != null) && (duRef.length() > 0)) {
					disCond.setOpsProcRef(true);
				}
			}
		};
		normDisCond.track("remark/requirement/opsproc-ref/duref", duRefInOpsProcInRemarkInNormalDispCond);

		// Registered under three remark paths; each match adds a new TaskRef to the condition's
		// set, so whether repeated references collapse depends on TaskRef equality.
		TagTracker taskRef = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				final IDispatchCondition disCond = (IDispatchCondition) (stack.peek());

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
				taskRefs.add(taskRef);
			}
		};
		normDisCond.track("remark/requirement/maintenance-ref/taskref", taskRef);
		/* Taskrefs inside requirementblock and addrequ elements of the normal-dispcond are collected too */
		normDisCond.track("remark/requirementblock/requirement/maintenance-ref/taskref", taskRef);
		normDisCond.track("remark/requirementblock/addrequ/requirement/maintenance-ref/taskref", taskRef);

		TagTracker qualifier = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				final IDispatchCondition disCond = (IDispatchCondition) (stack.peek());

				Qualifier qualifier = new Qualifier();

				String value = attr.getValue("value");

				// An empty or missing value only logs a warning; the qualifier is still added with
				// that value.
				if (disCond != null && (value == null || value.isEmpty())) {
					log.warn("The value attribute associated to the qualifier tag in the DU should not be empty.");
				}

				qualifier.setValue(value);

				Set<Qualifier> qualifiers = disCond.getQualifiers();
				qualifiers.add(qualifier);
			}
		};
		normDisCond.track("remark/requirement/qualifiers/qualifier", qualifier);
		/* Qualifiers inside requirementblock and addrequ elements of the normal-dispcond are collected too */
		normDisCond.track("remark/requirementblock/requirement/qualifiers/qualifier", qualifier);
		normDisCond.track("remark/requirementblock/addrequ/requirement/qualifiers/qualifier", qualifier);

		// The caller receives the root tracker; the nested trackers are reachable only through the
		// track registrations above.
		return dispItem;
	}

}
