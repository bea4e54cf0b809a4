/*
 * Parses a dispatch-items XML stream into a set of dispatch items, each with its key and its
 * dispatch conditions. read builds a DOM and walks it from the top: the root name is checked, each
 * dispatch-item is read, and each dispatch-condition under it is read and given the item's key.
 * Titles are read only to check them. Each level that fails wraps the error under FZ2009 with an
 * XPath-like location from the path helpers, and read wraps the result once more under FZ2007. The
 * AFM mode and manual key setters have no effect here.
 */
package com.briviza.ops.ct.io.dispatch.v2_1;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.dispatch.IDispatchItemsReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchConditionImpl;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.io.dispatch.v2_1.AbstractDispatchItemsParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * 
 * <p>
 * ADCT-CT Next
 * </p>
 * <p>
 * Implementation of {@link IDispatchItemsReader}
 * </p>
 */

public class DispatchItemsReaderImpl extends AbstractDispatchItemsParser implements
		IDispatchItemsReader {

	public DispatchItemsReaderImpl() {
		super();
	}

	
	/**
	 * Both setters ignore their argument, so parsing works the same whatever mode or manual key a
	 * caller sets.
	 */
	public void setAfmMode(boolean afmMode) {
		//irrelevant here
	}
	
	public void setManualUniqueKey(String manualUID) {
		//irrelevant here		
	}
	
	/**
	 * The whole stream is parsed into a DOM before any item is read. Every exception, including
	 * the FZ2009 IOExceptions from below, is logged through bite and rethrown under FZ2007 with
	 * its cause kept.
	 */
	public Collection read(InputStream in) throws IOException {
		try {
			Document document = this.getDocumentBuilder().parse(in);
			return this.readDispatchItems(document.getDocumentElement());
		} catch (Exception cause) {
			CtIoLoggerTracer.getInstance().bite("FZ2007", null, null, ILogger.INTERNAL_CONTEXT,
					cause);
			String message = CtIoResource.getInstance().getMessage("FZ2007");
			IOException ex = new IOException(message);
			ex.initCause(cause);
			throw ex;
		}
	}

	private Collection readDispatchItems(Element dispatchItemsElt)
			throws IOException {

		XmlIoUtils.checkTagName("dispatch-items", dispatchItemsElt
				.getNodeName());
		// A HashSet does not keep document order, and items that are equal under the item
		// implementation's equals are stored only once.
		Collection<IDispatchItem> dispatchItems = new HashSet<IDispatchItem>();
		try {
			// getElementsByTagName matches descendants at any depth, in document order, not only
			// the root's direct children.
			NodeList dispatchItemNodeList = dispatchItemsElt
					.getElementsByTagName("dispatch-item");

			for (int i = 0; i < dispatchItemNodeList.getLength(); i++) {

				Element dispatchItemElt = (Element) dispatchItemNodeList
						.item(i);
				IDispatchItem item = this.readDispatchItem(dispatchItemElt);
				dispatchItems.add(item);
			}

		} catch (Exception e) {
			// At this level the location is only the root, for example /dispatch-items; the
			// failing item's own path, when known, is in the cause's message.
			String path = this.getDispatchItemsPath(dispatchItemsElt);
			CtIoLoggerTracer.getInstance().bite("FZ2009",
					null, new Object[] { path }, ILogger.INTERNAL_CONTEXT, e);
			String message = CtIoResource.getInstance().getMessage("FZ2009",
					new Object[] { path });
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;

		}
		return dispatchItems;
	}

	private IDispatchItem readDispatchItem(Element dispatchItemElt)
			throws IOException {

		try {
			// The key goes through checkAttribute before any of the item's conditions are read.
			String key = dispatchItemElt.getAttribute("key");
			XmlIoUtils.checkAttribute("key", key);

			List<IDispatchCondition> dispatchConditionList = new ArrayList<IDispatchCondition>();
			NodeList dispatchConditionNodeList = dispatchItemElt
					.getElementsByTagName("dispatch-condition");

			for (int m = 0; m < dispatchConditionNodeList.getLength(); m++) {
				Element dispatchConditionElt = (Element) dispatchConditionNodeList
						.item(m);

				// readDispatchCondition builds a DispatchConditionImpl, which is why the cast
				// below succeeds; each condition then also records the key of the item that holds
				// it.
				IDispatchCondition condition = this
						.readDispatchCondition(dispatchConditionElt);

				((DispatchConditionImpl) condition).setItemKey(key);
				dispatchConditionList.add(condition);
			}

			DispatchItemImpl item = new DispatchItemImpl();
			item.setInvariantKey(key);
			item.setDispatchConditions(dispatchConditionList);
			return item;
		} catch (IOException e) {
			// Only IOException is caught here, so runtime exceptions pass up to readDispatchItems.
			// For item key A1 the path is /dispatch-items/dispatch-item[@key= A1].
			String path = this.getDispatchElementPath(dispatchItemElt);
			CtIoLoggerTracer.getInstance().bite("FZ2009",
					null, new Object[] { path }, ILogger.INTERNAL_CONTEXT, e);
			String message = CtIoResource.getInstance().getMessage("FZ2009",
					new Object[] { path });
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;
		}

	}

	private IDispatchCondition readDispatchCondition(
			Element dispatchConditionElt) throws IOException {

		try {
			String key = dispatchConditionElt.getAttribute("key");
			XmlIoUtils.checkAttribute("key", key);

			// titles are parsed (and validated) but not attached to the condition
			Map titles = new HashMap();
			NodeList titleNodeList = dispatchConditionElt
					.getElementsByTagName("title");

			// Each title goes through readTitle, so a bad title fails the whole condition; a later
			// title with the same effectivity-group replaces an earlier one in the map.
			for (int j = 0; j < titleNodeList.getLength(); j++) {

				Element titleElt = (Element) titleNodeList.item(j);
				Map.Entry entry = this.readTitle(titleElt);
				titles.put(entry.getKey(), entry.getValue());
			}

			// The condition gets only its own key here, and readDispatchItem sets the item key
			// afterwards.
			DispatchConditionImpl condition = new DispatchConditionImpl();
			condition.setKey(key);

			return condition;

		} catch (IOException e) {

			String path = this.getDispatchElementPath(dispatchConditionElt);
			CtIoLoggerTracer.getInstance().bite("FZ2009",
					null, new Object[] { path }, ILogger.INTERNAL_CONTEXT, e);
			String message = CtIoResource.getInstance().getMessage("FZ2009",
					new Object[] { path });
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;

		}
	}

	/**
	 * Returns an entry that maps the effectivity-group attribute to the title text; the text is
	 * null when the element has no Text child.
	 */
	private Map.Entry readTitle(Element titleElt) throws IOException {

		try {
			final String effGroupId = titleElt
					.getAttribute("effectivity-group");
			XmlIoUtils.checkAttribute("effectivity-group", effGroupId);

			String text = null;

			// the title is the first text child
			NodeList childNodes = titleElt.getChildNodes();
			String data = "";
			for (int j = 0; j < childNodes.getLength(); j++) {

				Node child = childNodes.item(j);
				// Only the first Text child counts, so for <title>Abc<b/>Def</title> the value is
				// Abc. In DOM, CDATA sections are Text nodes, so they count as well.
				if (child instanceof Text) {
					Text textNode = (Text) child;
					data = textNode.getData();
					text = data;
					break;
				}
			}

			final String title = text;

			// setValue discards its argument and returns the current title, so the entry cannot be
			// changed.
			return new Map.Entry() {

				public Object getKey() {
					return effGroupId;
				}

				public Object getValue() {
					return title;
				}

				public Object setValue(Object newValue) {
					return title;
				}
			};
		} catch (Exception e) {
			String path = this.getTitlePath(titleElt);
			CtIoLoggerTracer.getInstance().bite("FZ2009",
					null, new Object[] { path }, ILogger.INTERNAL_CONTEXT, e);
			String message = CtIoResource.getInstance().getMessage("FZ2009",
					new Object[] { path });
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;
		}

	}

	private String getDispatchItemsPath(Element dispatchItemsElt) {
		String s = "/{0}";
		return MessageFormat.format(s, dispatchItemsElt.getNodeName());
	}

	private String getDispatchElementPath(Element dispatchElt) {

		Element parentElement = (Element) dispatchElt.getParentNode();
		String parentPath;
		if ("dispatch-items".equals(parentElement.getNodeName()))
			parentPath = this.getDispatchItemsPath(parentElement);
		else
			parentPath = this.getDispatchElementPath(parentElement);
		String[] s = {parentPath, dispatchElt.getNodeName(), "key", dispatchElt.getAttribute("key")};
		return MessageFormat.format("{0}/{1}[@{2}= {3}]", s);
	}

	private String getTitlePath(Element titleElt) {
		String s = "{0}/{1}";
		return MessageFormat.format(s, new Object[] { new String(this.getDispatchElementPath((Element) titleElt.getParentNode())), titleElt.getNodeName() });
		
	}
}
