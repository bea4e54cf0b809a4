/*
 * Parses a dispatch-items XML stream into a set of DispatchItemImpl objects, each holding its
 * DispatchConditionImpl list. read parses the stream with the inherited document builder and
 * passes the root to readDispatchItems. That method calls readDispatchItem for each dispatch-item,
 * which calls readDispatchCondition, which in turn calls readTitle. Each level catches failures,
 * logs them through CtIoLoggerTracer with the XML path of the failing element, and rethrows an
 * IOException that chains the cause, so one bad element yields a chain of messages from the
 * innermost element outward. Whether effectivity groups are required is read from the current
 * FoctSession, not from this object.
 */
package com.briviza.ops.ct.io.dispatch.v2_4;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.io.dispatch.IDispatchItemsReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchConditionImpl;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.io.dispatch.v2_4.AbstractDispatchItemsParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import com.briviza.ops.shared.reporting.ILogger;

public class DispatchItemsReaderImpl extends AbstractDispatchItemsParser implements IDispatchItemsReader
{

	/**
	 * Does nothing: readTitle and readDispatchCondition read AFM mode from
	 * FoctSession.getCurrentSession(), so calling this has no effect on parsing.
	 */
	public void setAfmMode(boolean afmMode)
	{
		// dummy
	}
	/**
	 * Does nothing: keys are stored exactly as they appear in the XML, with no manual prefix.
	 */
	public void setManualUniqueKey(String manualUniqueKey)
	{
		// dummy
	}

	/**
	 * Any failure, including the IOException already built by readDispatchItems, is logged under
	 * key FZ2007 and wrapped once more. The caller therefore sees the FZ2007 message, with the
	 * element-level FZ2009 exception as its cause.
	 */
	public Collection read(InputStream in) throws IOException
	{
		try
		{
			return readDispatchItems(getDocumentBuilder().parse(in).getDocumentElement());
		}
		catch (Exception e)
		{
			CtIoLoggerTracer.getInstance().bite("FZ2007", null, null, ILogger.INTERNAL_CONTEXT, e);
			
			String message = CtIoResource.getInstance().getMessage("FZ2007"); 
			
			IOException _e = new IOException(message);
			_e.initCause(e);
			throw _e;
		}
	}

	private Collection readDispatchItems(Element dispatchItemsElt) throws IOException
	{
		XmlIoUtils.checkTagName("dispatch-items", dispatchItemsElt.getNodeName());

		// A HashSet keeps no document order, and items that are equal under DispatchItemImpl's
		// equals collapse into one.
		Collection dispatchItems = new HashSet();

		try
		{
			// getElementsByTagName matches dispatch-item elements at any depth below the root, not
			// only direct children.
			NodeList nNodeList = dispatchItemsElt.getElementsByTagName("dispatch-item");
			for (int i = 0; i < nNodeList.getLength(); i++)
			{
				Element node = (Element) nNodeList.item(i);
				dispatchItems.add(readDispatchItem(node));
			}
			return dispatchItems;
		}
		catch (Exception e)
		{
			// Catches every exception type. A NullPointerException from a missing child element
			// further down passes through the IOException-only handlers and is reported here with
			// the root path "/dispatch-items".
			String dispatchItemsPath = getDispatchItemsPath(dispatchItemsElt);

			CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[]{dispatchItemsPath}, ILogger.INTERNAL_CONTEXT, e);
			
			String message = CtIoResource.getInstance().getMessage("FZ2009", new Object[]{dispatchItemsPath}); 
			
			IOException _e = new IOException(message);
			_e.initCause(e);
			throw _e;
		}
	}

	private IDispatchItem readDispatchItem(Element dispatchItemElt) throws IOException
	{
		try
		{
			// Dispatch item
			String invariantKey = dispatchItemElt.getAttribute("du-inv-code");
			XmlIoUtils.checkAttribute("du-inv-code", invariantKey);

			String solutionKey = dispatchItemElt.getAttribute("du-sol-code");
			XmlIoUtils.checkAttribute("du-sol-code", solutionKey);

			List dispatchConditions = new ArrayList();
			// This is also a descendant search, so conditions nested at any depth under this item
			// are collected. Each one gets this item's raw du-inv-code as its item key.
			NodeList ddNodeList = dispatchItemElt.getElementsByTagName("dispatch-condition");

			for (int j = 0; j < ddNodeList.getLength(); j++)
			{
				Element dispatchConditionElt = (Element) ddNodeList.item(j);
				IDispatchCondition dispatchCondition = readDispatchCondition(dispatchConditionElt);
				((DispatchConditionImpl)dispatchCondition).setItemKey(invariantKey); 
				dispatchConditions.add(dispatchCondition);
			}

			DispatchItemImpl dispatchItem = new DispatchItemImpl();
			dispatchItem.setSolutionKey(solutionKey);
			dispatchItem.setInvariantKey(invariantKey);
			dispatchItem.setDispatchConditions(dispatchConditions);

			return dispatchItem;
		}
		catch (IOException e)
		{
			// Path example: a du-inv-code of "A1" gives
			// "/dispatch-items/dispatch-item[@du-inv-code= A1]".
			String dispatchItemPath = getDispatchElementPath(dispatchItemElt);

			CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[]{dispatchItemPath}, ILogger.INTERNAL_CONTEXT, e);
			String message = CtIoResource.getInstance().getMessage("FZ2009", new Object[]{dispatchItemPath}); 
			
			IOException _e = new IOException(message);
			_e.initCause(e);
			throw _e;
		}
	}

	private IDispatchCondition readDispatchCondition(Element dispatchConditionElt) throws IOException
	{
		try
		{
			// Dispatch Condition
			String key = dispatchConditionElt.getAttribute("dispcond-id");
			XmlIoUtils.checkAttribute("dispcond-id", key);

			// Effectivity group ID
			Node title = dispatchConditionElt.getElementsByTagName("title").item(0);
			// Only the first title descendant is read, and its effectivity-group attribute becomes
			// the condition's effectivity group ID.
			Map.Entry effectivityGroup =readTitle((Element)title);
			Map titles = new HashMap();
			titles.put(effectivityGroup.getKey(), effectivityGroup.getValue());
			String effectivityGroupID = effectivityGroup.getKey().toString();
			
			// en mode AFM l'effectivity group (<airline-code>|<manu-code>) n'est pas oblgatoire
			if (!FoctSession.getCurrentSession().isAfmMode()) {
				XmlIoUtils.checkAttribute("effectivity-group", effectivityGroupID);
			}
			
			// Functional Code
			String functCode = dispatchConditionElt.getElementsByTagName("functional-code").item(0).getFirstChild().getNodeValue();

			// MEL Title
			String melTitle = dispatchConditionElt.getElementsByTagName("mel-title").item(0).getFirstChild().getNodeValue();

			// Exception ID
			String exceptionID = dispatchConditionElt.getElementsByTagName("exception").item(0).getFirstChild().getNodeValue();

			// Each of the three lookups above takes the first child of the first matching
			// descendant. If that element is missing or empty, the call chain throws a
			// NullPointerException, which this method's IOException handler does not catch.
			DispatchConditionImpl dispatchCondition = new DispatchConditionImpl();
			dispatchCondition.setKey(key);
			dispatchCondition.setFunctCode(functCode);
			dispatchCondition.setMelTitle(melTitle);
			dispatchCondition.setExceptionID(exceptionID);
			dispatchCondition.setEffectivityGroupID(effectivityGroupID);

			return dispatchCondition;
		}
		catch (IOException e) 
		{
			// error reporting
			String dispatchIconditionPath = getDispatchElementPath(dispatchConditionElt);
			CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[]{dispatchIconditionPath}, ILogger.INTERNAL_CONTEXT, e);

			String message = CtIoResource.getInstance().getMessage("FZ2009", new Object[]{dispatchIconditionPath});

			IOException _e = new IOException(message);
			_e.initCause(e);
			throw _e;
		}
	}

	private Map.Entry readTitle(Element titleElt) throws IOException
	{
		try
		{
			// Effectivity group
			final String effectivityGroup = titleElt.getAttribute("effectivity-group");
			// Outside AFM mode the attribute goes through checkAttribute. In AFM mode an absent
			// attribute is accepted as the empty string that DOM getAttribute returns.
			if (!FoctSession.getCurrentSession().isAfmMode()) {
				XmlIoUtils.checkAttribute("effectivity-group", effectivityGroup);
			}

			// Title
			String _title = null;
			NodeList children = titleElt.getChildNodes();
			// The title is the data of the first Text child, and CDATA sections count because they
			// are Text nodes. For example, <title effectivity-group="G1">Pump</title> yields the
			// entry (G1, Pump); with no text child the value is null.
			for (int j = 0; j < children.getLength(); j++)
			{
				Node node = children.item(j);
				if (node instanceof Text)
				{
					_title = ((Text)node).getData();
					break;
				}
			}
			final String title = _title;

			// The returned entry is fixed: setValue changes nothing and returns the title.
			return new Map.Entry()
			{
				public Object getKey()
				{
					return effectivityGroup;
				}

				public Object getValue()
				{
					return title;
				}

				public Object setValue(Object value)
				{
					return title;
				}
			};
		}
		catch (Exception e)
		{
			String titlePath = getTitlePath(titleElt);

			CtIoLoggerTracer.getInstance().bite("FZ2009", null, new Object[]{titlePath}, ILogger.INTERNAL_CONTEXT, e);

			String message = CtIoResource.getInstance().getMessage("FZ2009", new Object[]{titlePath});

			IOException _e = new IOException(message);
			_e.initCause(e);
			throw _e;
		}
	}

	private String getDispatchItemsPath(Element currentElt)
	{
		String currentTagName = currentElt.getNodeName();

		// The root step is the tag name with a leading slash, e.g. "/dispatch-items".
		return MessageFormat.format("/{0}", currentTagName);
	}

	private String getDispatchElementPath(Element dispatchElt)
	{
		// Recurses up the parent chain until a parent named dispatch-items is reached, appending
		// one "tag[@key= value]" step per level.
		Element parentElt = (Element) dispatchElt.getParentNode();
		String parentPath;
		if ("dispatch-items".equals(parentElt.getNodeName()))
		{
			parentPath = getDispatchItemsPath(parentElt);
		}
		else
		{
			parentPath = getDispatchElementPath(parentElt);
		}

		String currentTagName = dispatchElt.getNodeName();
		String keyAttributeName = getKeyAttributeName(dispatchElt);
		String currentKey = dispatchElt.getAttribute(keyAttributeName);

		return MessageFormat.format("{0}/{1}[@{2}= {3}]", parentPath, currentTagName, keyAttributeName, currentKey);
	}

	private String getKeyAttributeName(Element dispatchElt)
	{
		if ("dispatch-item".equals(dispatchElt.getNodeName()))
		{
			return "du-inv-code";
		}
		if ("dispatch-condition".equals(dispatchElt.getNodeName()))
		{
			return "dispcond-id";
		}
		return "key";
	}

	private String getTitlePath(Element titleElt)
	{
		// Example: a title inside condition C7 of item A1 gives
		// "/dispatch-items/dispatch-item[@du-inv-code= A1]/dispatch-condition[@dispcond-id=
		// C7]/title".
		String parentPath = getDispatchElementPath((Element)titleElt.getParentNode());
		String currentTagName = titleElt.getNodeName();

		return MessageFormat.format("{0}/{1}", parentPath, currentTagName);
	}
}
