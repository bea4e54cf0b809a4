/*
 * Builds one DispatchItem from a dispatch item XML fragment using SAX tag trackers. The
 * DispatchItem sits at the base of the stack. Each dispcond pushes its DispatchCondition on entry
 * and pops it on exit, so the nested title, normal-dispcond, duref and taskref trackers work on
 * that condition. The root's onDeactivate resets the stack to a fresh DispatchItem, and
 * getMappedObject returns the stack's first element, which is always that item.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.manual.DispatchCondition;
import com.briviza.ops.fosp.shared.domain.manual.DispatchItem;
import com.briviza.ops.fosp.shared.domain.manual.IDispatchCondition;
import com.briviza.ops.fosp.shared.domain.manual.TaskRef;

import java.io.CharArrayWriter;
import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DispatchItemContentParser extends SaxMapper implements SolutionParserConsts {

	/**
	 * Holds the DispatchItem at the base and, inside a dispcond, the current DispatchCondition on
	 * top, so each tracker casts what it peeks.
	 */
	private Stack<Serializable> stack = null;

	public DispatchItemContentParser() throws SAXException {
		super();

		stack = new Stack<>();
	}

	@Override
	public Object getMappedObject() {
		return stack.firstElement();
	}

	@Override
	public TagTracker createTagTrackerNetwork() {
		TagTracker root = new TagTracker() {

			@Override
			public void onDeactivate() {
				// getMappedObject relies on this having run, because firstElement on the empty
				// initial Stack throws NoSuchElementException.
				stack.removeAllElements();
				DispatchItem dis = new DispatchItem();
				stack.push(dis);
			}
		};

		TagTracker disItem = new TagTracker() {

			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchItem dis = (DispatchItem) stack.peek();
				// Stored even when the attribute is missing, in which case null is set.
				String funcCode = attr.getValue("func-code");
				dis.setFuncCode(funcCode);

			}
		};
		root.track("dispatchitem", disItem);

		TagTracker dispCondTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchItem dis = (DispatchItem) stack.peek();
				List<DispatchCondition> dispatchConditions = dis.getDispatchConditions();

				// creating a temp disCond in order to test it against disCond already loaded
				String id = attr.getValue("dispcond-id");
				DispatchCondition disCond = new DispatchCondition();
				disCond.setId(id);

				// label
				String label = attr.getValue("dispcond-label");
				disCond.setLabel(label);

				// Matching goes through DispatchCondition.equals. When an equal condition is
				// already listed, that instance is pushed and reused, and the label read here is
				// lost with the temporary object.
				if (dispatchConditions.contains(disCond)) {
					for (DispatchCondition d : dispatchConditions) {
						if (disCond.equals(d)) {
							disCond = d;
							break;
						}
					}
				} else { // only adds if it is not already present in the list
					dispatchConditions.add(disCond);
				}

				// in any case, we push the disCond as it will also be used to collect titleDisCond remarks and normDisCond
				// remarks

				stack.push(disCond);
			}

			@Override
			public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// Restores the DispatchItem to the top so that a following dispcond peeks the item
				// and not the previous condition.
				stack.pop();
			}

		};
		disItem.track("ditembody/dispcond", dispCondTag);

		TagTracker titleDisCondTag = new TagTracker() {
			@Override
			public void onEnd(String namespaceURI, String localName, String name, CharArrayWriter contents)
					throws SAXException {
				DispatchCondition disCond = (DispatchCondition) stack.peek();

				// we just collect title
				disCond.setTitle(contents.toString());
				// The title is kept exactly as read, including surrounding whitespace.
				super.onEnd(namespaceURI, localName, name, contents);
			}
		};
		dispCondTag.track("title", titleDisCondTag);

		TagTracker normDisCondTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchCondition disCond = (DispatchCondition) stack.peek();

				// rect interval
				String rectInt = attr.getValue("rectification-interval");
				// Both attributes are copied as strings; a missing one sets null and overwrites
				// any earlier value on a reused condition.
				disCond.setRectificationInterval(rectInt);

				String nbRequired = attr.getValue("nb-required");
				disCond.setNbRequired(nbRequired);
			}
		};
		dispCondTag.track("normal-dispcond", normDisCondTag);

		/*
		 * a non-empty ref on a duref tag marks the dispatch condition as referencing an ops procedure
		 */
		TagTracker duRefInOpsProcInReqByRegTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchCondition disCond = (DispatchCondition) stack.peek();

				String duRef = attr.getValue("ref");
				// An empty or absent ref leaves the flag as it was; it is only ever switched to
				// true here.
				if (duRef != null && duRef.length() > 0) {
					disCond.setOpsProcRef(true);
				}
			}
		};
		dispCondTag.track("as-required-by-regulation/opsproc-ref/duref", duRefInOpsProcInReqByRegTag);

		TagTracker duRefInOpsProcInRemarkInNormalDispCondTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				DispatchCondition disCond = (DispatchCondition) stack.peek();

				String duRef = attr.getValue("ref");
				if (duRef != null && duRef.length() > 0) {
					disCond.setOpsProcRef(true);
				}
			}
		};
		normDisCondTag.track("remark/requirement/opsproc-ref/duref", duRefInOpsProcInRemarkInNormalDispCondTag);

		/*
		 * the task ref appears on normal dispcond as well as in requirement blocks of the remark bloc
		 */
		TagTracker taskRefTag = new TagTracker() {
			@Override
			public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
				// The enclosing dispcond's DispatchCondition is on top of the stack at this point.
				IDispatchCondition disCond = (IDispatchCondition) stack.peek();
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
				// Whether a repeated task reference is stored once depends on TaskRef equality in
				// this Set.
				taskRefs.add(taskRef);
			}
		};
		// The same tracker instance serves all three remark paths, so every matching taskref adds
		// to one set per condition.
		normDisCondTag.track("remark/requirement/maintenance-ref/taskref", taskRefTag);

		normDisCondTag.track("remark/requirementblock/requirement/maintenance-ref/taskref", taskRefTag);

		normDisCondTag.track("remark/requirementblock/addrequ/requirement/maintenance-ref/taskref", taskRefTag);

		return root;
	}

}
