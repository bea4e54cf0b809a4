/*
 * Parses a dispatch-items XML stream into a set of dispatch items and their conditions, visiting
 * only direct children at each level. read parses the stream with the inherited document builder.
 * readDispatchItems treats each child element as a dispatch-item, and readDispatchItem treats each
 * of its child elements as a dispatch-condition. readDispatchCondition reads the title,
 * functional-code, mel-title, exception and taskref children, calling readTitle for titles.
 * Out-of-order, repeated or stray content goes to XmlIoUtils.traceUnexpectedNode and parsing
 * continues, while caught failures are logged with the element's path and rethrown as a chained
 * IOException. setAfmMode and setManualUniqueKey should be called before read, because readTitle
 * and readDispatchItem consult that state.
 */
package com.briviza.ops.ct.io.dispatch.v2_8;

import com.briviza.ops.common.io.XmlIoUtils;
import com.briviza.ops.ct.io.dispatch.IDispatchItemsReader;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;
import com.briviza.ops.ct.io.reporting.CtIoResource;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchConditionImpl;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchItemImpl;
import com.briviza.ops.ct.shared.io.dispatch.v2_8.AbstractDispatchItemsParser;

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
	 * When true, readTitle skips the effectivity-group check. It is set only through setAfmMode
	 * and is false by default.
	 */
	private boolean afmMode;
	/**
	 * Joined with "_" in front of every du-inv-code and du-sol-code read. If it is never set,
	 * string concatenation writes it as "null", giving keys like "null_21-01".
	 */
	private String manualUniqueKey;
	
	public Collection read(InputStream in) throws IOException
	{
		try
		{
			return readDispatchItems(getDocumentBuilder().parse(in).getDocumentElement());			
		}
		catch (Exception e)
		{
			// Any failure, including the FZ2009 IOException from readDispatchItems, is logged
			// under key FZ2007 and wrapped again. The caller's cause chain therefore runs from
			// FZ2007 down to the element-level errors.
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
		// A HashSet loses document order, and items that are equal under DispatchItemImpl's
		// equality are merged.
		Collection dispatchItems = new HashSet();		
		try
		{			
			NodeList childNodes = dispatchItemsElt.getChildNodes();
			
			// Only direct children are visited. Every element child goes to readDispatchItem,
			// whose first step is the dispatch-item tag check. Whitespace-only text between
			// elements is skipped, and any other non-blank text is traced without stopping the
			// loop.
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				if ( childNodes.item(i).getNodeType()== Node.ELEMENT_NODE)
				{
					Element node = (Element) childNodes.item(i);
					dispatchItems.add(readDispatchItem(node));
				}
				else	if ( childNodes.item(i).getNodeType()== Node.COMMENT_NODE)
				{
					// comments ignored
				}
				else			
				{
					String nodeValue = childNodes.item(i).getNodeValue();
					// si pas une chaine vide => warning
					if (!(nodeValue == null || nodeValue.trim().length() == 0))
					{
						XmlIoUtils.traceUnexpectedNode(nodeValue);
					}
				}
			}
			return dispatchItems;
		}
		catch (Exception e)
		{
			// Catches every exception type, so errors not already converted, such as a failed
			// cast, are reported with the root path "dispatch-items".
			String dispatchItemsPath = getDispatchItemsPath(dispatchItemsElt);
			

			Object[] errLoc = new Object[]{dispatchItemsPath};
			
			CtIoLoggerTracer.getInstance().error("FZ2009", null, errLoc, ILogger.INTERNAL_CONTEXT, e);
			
			// The resource text is used as a MessageFormat pattern, and any {0} in it receives the
			// element path held in errLoc.
			String message = CtIoResource.getInstance().getMessage("FZ2009"); 
			// formatage du message a afficher avec les informations dans l'ordre du fichier e traiter
	        message = MessageFormat.format(message, errLoc);
	
			IOException _e = new IOException(message);
			_e.initCause(e);
			throw _e;
		}
	}

	private IDispatchItem readDispatchItem(Element dispatchItemElt) throws IOException
	{
		// This tag check sits outside the try, so whatever it throws skips this method's path
		// reporting and reaches the handler in readDispatchItems.
		XmlIoUtils.checkTagName("dispatch-item", dispatchItemElt.getNodeName());
		
		// les dènres inv et sol ont comme préfixe cette clé unique
		String manualUniqueKey = getManualUniqueKey();
		
		try
		{
			// Dispatch item
			String invariantKey = dispatchItemElt.getAttribute("du-inv-code");
			XmlIoUtils.checkAttribute("du-inv-code", invariantKey);
			
			// The prefix is added after the check, so the check sees the raw code. For example,
			// key "M1" and du-inv-code "21-01" give "M1_21-01".
			invariantKey = manualUniqueKey + "_" + invariantKey;

			String solutionKey = dispatchItemElt.getAttribute("du-sol-code");
			XmlIoUtils.checkAttribute("du-sol-code", solutionKey);

			solutionKey = manualUniqueKey + "_" + solutionKey;
			
			List dispatchConditions = new ArrayList();
			
			NodeList childNodes = dispatchItemElt.getChildNodes();
			
			// Every element child is taken as a dispatch condition and tagged with the prefixed
			// invariant key, so each condition carries the same key form as its item.
			for (int j = 0; j < childNodes.getLength(); j++)
			{			
				if ( childNodes.item(j).getNodeType()== Node.ELEMENT_NODE)
				{
					Element dispatchConditionElt = (Element) childNodes.item(j);
					IDispatchCondition dispatchCondition = readDispatchCondition(dispatchConditionElt);
					((DispatchConditionImpl)dispatchCondition).setItemKey(invariantKey);
					dispatchConditions.add(dispatchCondition);
				}
				else if ( childNodes.item(j).getNodeType()== Node.COMMENT_NODE)
				{
					// comments ignored
				}
				else			
				{
					String nodeValue = childNodes.item(j).getNodeValue();
					// si pas une chaine vide => warning
					if (!(nodeValue == null || nodeValue.trim().length() == 0))
					{
						XmlIoUtils.traceUnexpectedNode(nodeValue);
					}
				}
			}

			DispatchItemImpl dispatchItem = new DispatchItemImpl();
			dispatchItem.setSolutionKey(solutionKey);
			dispatchItem.setInvariantKey(invariantKey);
			dispatchItem.setDispatchConditions(dispatchConditions);

			return dispatchItem;

		}
		catch (IOException e)
		{
			String dispatchItemPath = getDispatchElementPath(dispatchItemElt);
			Object[] errLoc = new Object[]{dispatchItemPath};
			
			CtIoLoggerTracer.getInstance().error("FZ2009", null, errLoc, ILogger.INTERNAL_CONTEXT, e);
			
			String message = CtIoResource.getInstance().getMessage("FZ2009"); 
			// formatage du message a afficher avec les informations dans l'ordre du fichier e traiter
	        message = MessageFormat.format(message, errLoc);
			
			IOException _e = new IOException(message);
			_e.initCause(e);
			throw _e;
			
			
		}
	}

	private IDispatchCondition readDispatchCondition(Element dispatchConditionElt) throws IOException
	{
		// As in readDispatchItem, this tag check comes before the try, so its failure is not
		// reported with this condition's path here.
		XmlIoUtils.checkTagName("dispatch-condition", dispatchConditionElt.getNodeName());
		
		try
		{
			// Dispatch Condition
			Element taskrefElt = null;
			String taskRefIdent = null;

			String functCode = null ;
			String melTitle = null ;
			String exceptionID = null;
			String effectivityGroupID = null;
			
			// These counters check the expected child order: titles, then functional-code,
			// mel-title, exception and taskref. A violation is only traced, never thrown, and
			// parsing continues.
			int nbFunctCodeTag = 0;
			int nbMelTitleTag = 0;
			int nbExceptionTag = 0;
			int nbTitleTag = 0;
			
			Map titles = new HashMap();
			
			NodeList childNodes = dispatchConditionElt.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++)
			{
				Element dispatchConditionFieldElt = null;
				if ( childNodes.item(j).getNodeType()== Node.ELEMENT_NODE)
				{
					dispatchConditionFieldElt = (Element) childNodes.item(j);
					
					String currentTagName = dispatchConditionFieldElt.getNodeName();
					if ("title".equals(currentTagName))
					{
						// A title that follows any of the three later fields is traced. Titles may
						// repeat, and the last one read sets effectivityGroupID.
						if ((nbExceptionTag > 0) || (nbMelTitleTag > 0) || (nbFunctCodeTag > 0))
						{
							XmlIoUtils.traceUnexpectedNode(currentTagName);
						}
						
						nbTitleTag++;
						// Effectivity group ID
						Map.Entry effectivityGroup = readTitle(dispatchConditionFieldElt);
						titles.put(effectivityGroup.getKey(), effectivityGroup.getValue());
						effectivityGroupID = effectivityGroup.getKey().toString();
					}
					else if ("functional-code".equals(currentTagName))
					{
						// Functional Code
						if (dispatchConditionFieldElt.hasChildNodes())
						{
							// Only the first child's value is kept. An empty element leaves the
							// field unchanged, and a repeated element overwrites the earlier
							// value.
							functCode = dispatchConditionFieldElt.getFirstChild().getNodeValue();
						}
						
						// Traced when repeated or when no title came before it. For example, the
						// sequence title, functional-code, functional-code traces only the second
						// functional-code.
						if ((nbFunctCodeTag > 0) || (nbTitleTag == 0))
						{
							XmlIoUtils.traceUnexpectedNode(currentTagName);
						}
						
						nbFunctCodeTag ++;
					}
					else if ("mel-title".equals(currentTagName))
					{
						// MEL Title
						if (dispatchConditionFieldElt.hasChildNodes())
						{
							melTitle = dispatchConditionFieldElt.getFirstChild().getNodeValue();
						}
						
						// Each later field requires the one before it. For example, with mel-title
						// missing, the exception element is traced.
						if ((nbMelTitleTag > 0) || (nbFunctCodeTag == 0))
						{
							XmlIoUtils.traceUnexpectedNode(currentTagName);
						}
						
						nbMelTitleTag ++;
					}
					else if ("exception".equals(currentTagName))
					{						
						// Exception ID
						if (dispatchConditionFieldElt.hasChildNodes())
						{
							exceptionID = dispatchConditionFieldElt.getFirstChild().getNodeValue();
						}
						
						if ((nbExceptionTag > 0) || (nbMelTitleTag == 0))
						{
							XmlIoUtils.traceUnexpectedNode(currentTagName);
						}
						
						nbExceptionTag ++;
					}
					else if ("taskref".equals(currentTagName))
					{
						// V2.8 et supérieur : ajout d'un tag de reference a une tâche dans une impasse
						
						if (nbExceptionTag==0)
						{
							// A taskref is traced unless an exception came before it. If several
							// taskref elements appear, the last one's ident is kept.
							XmlIoUtils.traceUnexpectedNode(currentTagName);
						}

						taskrefElt = dispatchConditionFieldElt;
						
						taskRefIdent =  dispatchConditionFieldElt.getAttribute("ident");
					}
					
					else if (dispatchConditionFieldElt.getNodeType()== Node.COMMENT_NODE)
					{
						// comments ignored
					}
					else
					{
						String nodeValue = dispatchConditionFieldElt.getNodeValue();
						// si pas une chaine vide => warning
						if (!(nodeValue == null || nodeValue.trim().length() == 0))
						{
							XmlIoUtils.traceUnexpectedNode(nodeValue);
						}
					}
						
				}
				else if ( childNodes.item(j).getNodeType()== Node.COMMENT_NODE)
				{
					// comments ignored
				}
				else			
				{
					String nodeValue = childNodes.item(j).getNodeValue();
					// si pas une chaine vide => warning
					if (!(nodeValue == null || nodeValue.trim().length() == 0))
					{
						XmlIoUtils.traceUnexpectedNode(nodeValue);
					}
				}
			}			
			
			// A condition with no exception element is traced but still built, with a null
			// exception ID.
			if (nbExceptionTag==0)
			{
				// il faut avoir au moins une exception
				XmlIoUtils.traceUnexpectedNode("dispatch-condition");
			}

		
			// Dispatch Condition
			String key = dispatchConditionElt.getAttribute("dispcond-id");
			XmlIoUtils.checkAttribute("dispcond-id", key);

			// Stored as read, with no check; an absent attribute gives an empty string under DOM
			// rules.
			String repairInterval = dispatchConditionElt.getAttribute("repair-interval");

			// opsProcAvailable : l'attribut est obligatoire
			String operationalProceduresAvailable = dispatchConditionElt.getAttribute("ops-proc-available");
			
			XmlIoUtils.checkAttribute("ops-proc-available", operationalProceduresAvailable);
			// Boolean.valueOf yields true only for "true" in any letter case. For example, "TRUE"
			// gives true, while "yes" or "1" gives false.
			boolean opsProcAvailable = Boolean.valueOf(operationalProceduresAvailable).booleanValue();
			
			/*
			 * Le type d'item : nouvel attribut dans le fichier xml 
			 * type = "mel" | "cdl" | "st"
			 * item type = mel = 1, cdl = 2, st = 3
			 * valeur ignorée si absente ou si autre que les valeurs attendues (sauf erreur de lecture)
			 */
			int itemType = 3; // s'applique aussi en mode AFM
			// The match ignores case: "CDL" gives 2 and "Mel" gives 1. An absent or unrecognised
			// value keeps the default of 3.
			String itemTypeAtt = dispatchConditionElt.getAttribute("type");
			if (itemTypeAtt != null)
			{
				if (itemTypeAtt.equalsIgnoreCase("cdl"))
				{
					itemType = 2;
				}
				else if (itemTypeAtt.equalsIgnoreCase("mel"))
				{
					itemType = 1;
				}
			}

			DispatchConditionImpl dispatchCondition = new DispatchConditionImpl();
			dispatchCondition.setKey(key);
			dispatchCondition.setRepairInterval(repairInterval);
			dispatchCondition.setOperationalProcedureAvailable(opsProcAvailable);
			dispatchCondition.setFunctCode(functCode);
			dispatchCondition.setMelTitle(melTitle);
			dispatchCondition.setExceptionID(exceptionID);
			dispatchCondition.setEffectivityGroupID(effectivityGroupID);
			
			// Only a taskref child sets the maintenance procedure and marks it available. Without
			// one, both setters are skipped and the condition keeps whatever defaults
			// DispatchConditionImpl has.
			if (taskrefElt!=null)
			{
				// mise e jour de la référence à une maintenance task (v2.8)
				dispatchCondition.setMaintenanceProcedure(taskRefIdent);
				dispatchCondition.setMaintenanceProcedureAvailable(true);
			}
			
			dispatchCondition.setItemType(itemType);

			return dispatchCondition;
		}
		catch (IOException e) 
		{
			// error reporting
			String dispatchIconditionPath = getDispatchElementPath(dispatchConditionElt);
			Object[] errLoc = new Object[]{dispatchIconditionPath};
			
			CtIoLoggerTracer.getInstance().error("FZ2009", null, errLoc, ILogger.INTERNAL_CONTEXT, e);
			
			String message = CtIoResource.getInstance().getMessage("FZ2009"); 
			// formatage du message a afficher avec les informations dans l'ordre du fichier e traiter
	        message = MessageFormat.format(message, errLoc);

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
			
			// Reads this reader's own afmMode field rather than the session, so setAfmMode must be
			// called before read for AFM mode to apply.
			if (!isAfmMode()) {	
				XmlIoUtils.checkAttribute("effectivity-group", effectivityGroup);
			}

			// Title
			String _title = null;
			NodeList children = titleElt.getChildNodes();
			// The title is the data of the first Text child, CDATA sections included. With no text
			// child the value stays null.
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

			// The returned entry is read-only in effect: setValue returns the title and changes
			// nothing.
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
			Object[] errLoc = new Object[]{titlePath};
			
			CtIoLoggerTracer.getInstance().error("FZ2009", null, errLoc, ILogger.INTERNAL_CONTEXT, e);
			
			String message = CtIoResource.getInstance().getMessage("FZ2009"); 
			// formatage du message a afficher avec les informations dans l'ordre du fichier e traiter
	        message = MessageFormat.format(message, errLoc);
			
			IOException _e = new IOException(message);
			_e.initCause(e);
			throw _e;
		}
	}

	private String getDispatchItemsPath(Element currentElt)
	{
		String currentTagName = currentElt.getNodeName();

		// The root step is the bare tag name with no leading slash, e.g. "dispatch-items".
		return MessageFormat.format("{0}", currentTagName);
	}

	private String getDispatchElementPath(Element dispatchElt)
	{
		// Recurses up the parent chain until a parent named dispatch-items is reached, adding one
		// step per level.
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
		
		String currentKeyName=null;
		String currentKey=null;
		if ("dispatch-condition".equals(currentTagName))
		  currentKeyName = "dispcond-id";
		else if ("dispatch-item".equals(currentTagName))
			currentKeyName = "du-inv-code";
		
		Object[] errLoc;
		// Elements other than dispatch-condition and dispatch-item get an empty attribute name and
		// value, which formats as "tag[@= ]".
		if ( currentKeyName == null )
		{
			errLoc = new Object[]{parentPath, currentTagName, "", ""};
		}
		else
		{	currentKey = dispatchElt.getAttribute(currentKeyName);
			errLoc = new Object[]{parentPath, currentTagName, currentKeyName, currentKey};
		}
		// Example: condition C7 in an item whose du-inv-code is 21-01 gives
		// "dispatch-items/dispatch-item[@du-inv-code= 21-01]/dispatch-condition[@dispcond-id=
		// C7]". The path uses the raw attribute, not the prefixed key.
		return MessageFormat.format("{0}/{1}[@{2}= {3}]", errLoc);
	}

	private String getTitlePath(Element titleElt)
	{
		String parentPath = getDispatchElementPath((Element)titleElt.getParentNode());
		String currentTagName = titleElt.getNodeName();

		// Appends "/title" to the path of the enclosing condition, whose own path is built by
		// getDispatchElementPath.
		return MessageFormat.format("{0}/{1}", parentPath, currentTagName);
	}

	private boolean isAfmMode()
	{
		return afmMode;
	}
	public void setAfmMode(boolean afmMode)
	{
		this.afmMode = afmMode;
	}
	
	/**
	 * @return le manualUniqueKey
	 */
	public String getManualUniqueKey()
	{
		return manualUniqueKey;
	}
	/**
	 * @param manualUniqueKey the manualUniqueKey to set
	 *  les dènres inv et sol ont comme préfixe cette clé unique
	 */
	public void setManualUniqueKey(String manualUniqueKey)
	{
		this.manualUniqueKey = manualUniqueKey;
	}
}
