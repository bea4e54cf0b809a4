package com.briviza.ops.formatter;

import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.qp.service.publisher.PublisherImpl;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.ITrace;

import java.io.File;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Works out, for layers 1 to 3, which of the NOS, ROS and MOS operating standards appear in the
 * document. Each layer is exposed as a three-digit string. All of the work runs in the
 * constructor.
 */
public class SearchOperatingStandard
{
	protected DocumentBuilder documentBuilder;

	/**
	 * This method creates the document builder.
	 * 
	 * @throws ParserConfigurationException
	 */
	private DocumentBuilder createDocumentBuilder() throws ParserConfigurationException
	{

		// creation d'une fabrique de documents
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// creation d'un constructeur de documents
		factory.setValidating(false);
		// pas de resolution des entites externes
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory.newDocumentBuilder();
	}

	/**
	 * In each array, index 0 is NOS, 1 is ROS and 2 is MOS. Flags are only ever ORed to true and
	 * are never reset.
	 */
	private boolean[] layer1OPSTD = new boolean[] { false, false, false };
	private boolean[] layer2OPSTD = new boolean[] { false, false, false };
	private boolean[] layer3OPSTD = new boolean[] { false, false, false };
	/**
	 * Null until defineOpStdAttribute runs. Both constructors run it, so these are set after
	 * construction unless a setter later replaces them.
	 */
	private String NOSROSMOSLayer1 = null;
	private String NOSROSMOSLayer2 = null;
	private String NOSROSMOSLayer3 = null;

	private final String LAYER_TAG = "layer";
	private final String OPERATING_STANDARD_TAG = "op-std";

	private final String NOS_ATTRIBUT = "NOS";
	private final String ROS_ATTRIBUT = "ROS";
	private final String MOS_ATTRIBUT = "MOS";

	private Document du = null;

	/*
	 * Construteur XML
	 */
	public SearchOperatingStandard(String fileName) throws Exception
	{
		// parse entry Document
		initDocument();
		File contentFile = new File(fileName);
		du = documentBuilder.parse(contentFile);

		execute();
	}

	/**
	 * Constructeur Document
	 * @param du
	 */
	public SearchOperatingStandard(Document du)
	{
		// The document is read once, during construction, so later changes to it are not reflected
		// in the results.
		this.du = du;

		execute();
	}

	/**
	 * Controle de la mise à jour des layers et des opérating-standard
	 */
	private void execute()
	{
		// Order matters: the flags must be fully gathered before they are turned into strings.
		searchLayersOperatingStandard();
		defineOpStdAttribute();
	}

	/**
	 * Documents preparation from the parser.
	 * 
	 * @throws FormatterException
	 */
	private void initDocument() throws FormatterException
	{
		try
		{
			documentBuilder = createDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			final String message = "Error while searching operating standards tags in XML document : " + e.getMessage();
			if (FormatterLogger.isLoggable(ITrace.ERROR))
			{
				FormatterLogger.log(message, ITrace.ERROR);
			}
			// The error is reported to the shared handler and also rethrown, so the file
			// constructor fails after the report.
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new FormatterException(e);
		}
	}

	/**
	 * Cette méthode recherche les "Layers" et "opérating-standards" dans l'arbre DOM.
	 */
	private void searchLayersOperatingStandard()
	{
		// first I define the first element of document
		Node node;
		// then the children of this node. I obtain the children on demand to reduce the costs in terms of memory.
		NodeList nodes;

		// Walks the tree with an explicit stack instead of recursion, so deep documents do not
		// grow the call stack.
		Stack<Node> stack = new Stack<Node>();
		stack.push(du.getDocumentElement()); // on part de la racine de l'arbre DOM
		// True only for the first element popped. That is always the root element, because it is
		// the only node pushed before the loop.
		boolean premierPassage = true;
		// Traversal of the XML tree.
		while (!stack.isEmpty())
		{
			node = stack.pop(); // Get the first element remains to parse.
			// Each item on the stack is a children of node we have dealt with in a previous stage. So if this sub-tree does not interest us, we have wasted time.
			if (node instanceof Element)
			{
				// We have the "Element Node". Yet we are looking to know if it has as a "layer" or "op-std" attribute.
				Element element = (Element) node;
				final String layer = element.getAttribute(LAYER_TAG);
				String opstd = element.getAttribute(OPERATING_STANDARD_TAG);
				// Each element with a layer or op-std attribute triggers its own scan of its
				// subtree on top of this walk. Nested markup is therefore visited more than once.
				if (layer.length() != 0)
				{
					// "layer" attribut present.
					manageLayers(node, layer);
				}
				if (opstd.length() != 0)
				{
					// "op-std" attribut present.
					manageOpstd(node, opstd);
					// Called once for every element that carries op-std.
					PublisherImpl.setOpStd();
					if (premierPassage)
					{
						// Matching is by substring, so "NOS-MOS" sets both NOS and MOS, and any
						// value containing "NOS" counts as NOS.
						if (opstd.contains(NOS_ATTRIBUT))
						{
							layer1OPSTD[0] = true;
						}
						if (opstd.contains(ROS_ATTRIBUT))
						{
							layer1OPSTD[1] = true;
						}
						if (opstd.contains(MOS_ATTRIBUT))
						{
							layer1OPSTD[2] = true;
						}
						premierPassage = false;
					}
				}
				else
				{
					if (premierPassage)
					{
						// A root without op-std is treated as carrying all three standards, so in
						// that case layer 1 always ends up "111".
						opstd = NOS_ATTRIBUT + "-" + ROS_ATTRIBUT + "-" + MOS_ATTRIBUT;
						// "op-std" attribut not present.
						manageOpstd(node, opstd);
						layer1OPSTD[0] = true;
						layer1OPSTD[1] = true;
						layer1OPSTD[2] = true;
						premierPassage = false;
					}
				}
			}

			if (node.hasChildNodes())
			{
				// Children are pushed last to first, so the first child is on top and is popped
				// next. Elements are therefore visited in document order.
				nodes = node.getChildNodes(); // We have a look to the children of this node
				// we put the first child node at the beginning of the stack (which is equivalent of traverses the tree from right to left).
				for (int i = nodes.getLength() - 1; 0 <= i; i--)
				{
					stack.push(nodes.item(i));
				}
			}
		}
	}

	/**
	 * Cette méthode va analyser le sous-layer à la recheche des "op-std".
	 * 
	 * Cela va mettre à jour les variables "layer1OPSTD", "layer2OPSTD" et "layer3OPSTD".
	 * 
	 * @param node:
	 * @param layer:
	 * The "layer" value.
	 */
	private void manageLayers(final Node node, final String layer)
	{
		// A non-numeric layer value throws NumberFormatException out of the constructor. Numeric
		// values other than 1, 2 or 3 are parsed but then ignored.
		int layerno = Integer.parseInt(layer);
		// aprés chaque layer dans le document, on regarde les opérating-standard.
		boolean[] opeSTD = searchOPSTDinLayers(node);

		switch (layerno)
		{
			case 1:
				for (int i = 0; i < opeSTD.length; i++)
				{
					// ORing keeps the standards found under earlier layer elements with the same
					// number.
					layer1OPSTD[i] = layer1OPSTD[i] | opeSTD[i];
				}
				break;
			case 2:
				for (int i = 0; i < opeSTD.length; i++)
				{
					layer2OPSTD[i] = layer2OPSTD[i] | opeSTD[i];
				}
				break;
			case 3:
				for (int i = 0; i < opeSTD.length; i++)
				{
					layer3OPSTD[i] = layer3OPSTD[i] | opeSTD[i];
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Cette méthode va analyser le sous-arbre d'un "op-std" à la recherche des layers.
	 * Les layers trouvés sont ajoutés aux "op-std" contenus dans la valeur donnée.
	 * 
	 * @param node
	 * @param opstd:
	 * The "op-std" value.
	 */
	private void manageOpstd(final Node node, final String opstd)
	{
		// aprés chaque op-std dans le document, on regarde les layers.
		boolean[] opeLay = searchLayersInOPSTD(node);
		// Mise à jour des layers au niveau racine(document).
		if (opstd.contains(NOS_ATTRIBUT))
		{
			// The mapping turns here: opeLay is indexed by layer, while the target arrays are
			// indexed by standard. Example: op-std="ROS" with a layer="3" descendant sets
			// layer3OPSTD[1].
			layer1OPSTD[0] = layer1OPSTD[0] | opeLay[0];
			layer2OPSTD[0] = layer2OPSTD[0] | opeLay[1];
			layer3OPSTD[0] = layer3OPSTD[0] | opeLay[2];
		}
		if (opstd.contains(ROS_ATTRIBUT))
		{
			layer1OPSTD[1] = layer1OPSTD[1] | opeLay[0];
			layer2OPSTD[1] = layer2OPSTD[1] | opeLay[1];
			layer3OPSTD[1] = layer3OPSTD[1] | opeLay[2];
		}
		if (opstd.contains(MOS_ATTRIBUT))
		{
			layer1OPSTD[2] = layer1OPSTD[2] | opeLay[0];
			layer2OPSTD[2] = layer2OPSTD[2] | opeLay[1];
			layer3OPSTD[2] = layer3OPSTD[2] | opeLay[2];
		}

	}

	/**
	 * Cette méthode recherche les "op-std" dans le sous-arbre d'un layer.
	 */
	private boolean[] searchOPSTDinLayers(Node node)
	{
		// The scan starts at the layer element itself, so an element carrying both layer and
		// op-std counts its own op-std.
		boolean[] results =
		{ false, false, false }; // NOS - ROS - MOS

		// We now are going to traverse the different children of layer in search of op-std to get values of NOS ROS MOS
		Stack<Node> stackOPSTD = new Stack<Node>();
		stackOPSTD.push(node); // We add the root of layer
		// Traveling through XML file
		while (!stackOPSTD.isEmpty())
		{
			node = stackOPSTD.pop();
			if (node instanceof Element)
			{
				// We know that it is an "Element Node" has the "op-std" attribute ?
				Element elementOPSTD = (Element) node;
				String opstd = elementOPSTD.getAttribute(OPERATING_STANDARD_TAG);
				if (opstd.length() != 0)
				{
					// so we know the presence of "op-std" attribute in a node.
					if (opstd.contains(NOS_ATTRIBUT))
					{
						results[0] = true;
					}
					if (opstd.contains(ROS_ATTRIBUT))
					{
						results[1] = true;
					}
					if (opstd.contains(MOS_ATTRIBUT))
					{
						results[2] = true;
					}
					// Stops as soon as all three standards are found, since nothing further can
					// change the result.
					if (allAreTrue(results)) return results;
				}
			}

			if (node.hasChildNodes())
			{
				NodeList nodesOPSTD = node.getChildNodes();

				for (int i = nodesOPSTD.getLength() - 1; 0 <= i; i--)
				{
					stackOPSTD.push(nodesOPSTD.item(i));
				}
			}
		}
		return results;

	}

	/**
	 * Cette méthode recherche les "Layers" dans le sous-arbre d'un "op-std".
	 */
	private boolean[] searchLayersInOPSTD(Node node)
	{
		boolean[] results =
		{ false, false, false }; // layer1 - layer2 - layer3

		// We now are going to traverse the different children of op-std in search of layer to get values of layer1 layer2 layer3
		Stack<Node> stackOPSTD = new Stack<Node>();
		stackOPSTD.push(node); // We add the root of op-std
		// Traveling through XML file
		while (!stackOPSTD.isEmpty())
		{
			node = stackOPSTD.pop();
			if (node instanceof Element)
			{
				// We know that it is an "Element Node" has the "layer" attribute ?
				Element elementOPSTD = (Element) node;
				// Here a layer value must equal "1", "2" or "3" exactly. manageLayers parses it as
				// an integer instead, so "01" counts as layer 1 there but not here.
				String opstd = elementOPSTD.getAttribute(LAYER_TAG);
				if (opstd.length() != 0)
				{
					// so we know the presence of "layer" attribute in a node.
					if (opstd.equals("1"))
					{
						results[0] = true;
					}
					if (opstd.equals("2"))
					{
						results[1] = true;
					}
					if (opstd.equals("3"))
					{
						results[2] = true;
					}
					if (allAreTrue(results)) return results;
				}
			}

			if (node.hasChildNodes())
			{
				NodeList nodesOPSTD = node.getChildNodes();

				for (int i = nodesOPSTD.getLength() - 1; 0 <= i; i--)
				{
					stackOPSTD.push(nodesOPSTD.item(i));
				}
			}
		}
		return results;

	}

	/**
	 * Cette méthode verifie si tous les élements d'un tabeau sont a vrai.
	 */
	boolean allAreTrue(boolean[] array)
	{
		// An empty array yields true.
		for (int i = 0; i < array.length; i++)
		{
			if (!array[i]) return false;
		}
		return true;
	}

	/**
	 * Cette méthode sera la responsable de la création des valeurs NOSROSMOSLayer1 NOSROSMOSLayer2 et NOSROSMOSLayer3.
	 */
	private void defineOpStdAttribute()
	{
		if (layer1OPSTD.length == 3 && layer2OPSTD.length == 3 && layer3OPSTD.length == 3)
		{
			// The leading "" makes + concatenate rather than add. With NOS and MOS but no ROS this
			// gives "101", not 2.
			NOSROSMOSLayer1 = "" + booleanToInt(layer1OPSTD[0]) + booleanToInt(layer1OPSTD[1]) + booleanToInt(layer1OPSTD[2]);
			NOSROSMOSLayer2 = "" + booleanToInt(layer2OPSTD[0]) + booleanToInt(layer2OPSTD[1]) + booleanToInt(layer2OPSTD[2]);
			NOSROSMOSLayer3 = "" + booleanToInt(layer3OPSTD[0]) + booleanToInt(layer3OPSTD[1]) + booleanToInt(layer3OPSTD[2]);
		}

	}

	/**
	 * Cette méthode retourne 0 si le boolean est à "false" et 1 si le boolean est à "true".
	 */
	public static int booleanToInt(boolean val)
	{
		if (val) return 1;
		else
			return 0;
	}

	/**
	 * @return the NOSROSMOSLayer1
	 */
	public String getNOSROSMOSLayer1()
	{
		return NOSROSMOSLayer1;
	}

	/**
	 * @param nOSROSMOSLayer1
	 * the NOSROSMOSLayer1 to set
	 */
	public void setNOSROSMOSLayer1(String nOSROSMOSLayer1)
	{
		NOSROSMOSLayer1 = nOSROSMOSLayer1;
	}

	/**
	 * @return the NOSROSMOSLayer2
	 */
	public String getNOSROSMOSLayer2()
	{
		return NOSROSMOSLayer2;
	}

	/**
	 * @param nOSROSMOSLayer2
	 * the NOSROSMOSLayer2 to set
	 */
	public void setNOSROSMOSLayer2(String nOSROSMOSLayer2)
	{
		NOSROSMOSLayer2 = nOSROSMOSLayer2;
	}

	/**
	 * @return the NOSROSMOSLayer3
	 */
	public String getNOSROSMOSLayer3()
	{
		return NOSROSMOSLayer3;
	}

	/**
	 * @param nOSROSMOSLayer3
	 * the NOSROSMOSLayer3 to set
	 */
	public void setNOSROSMOSLayer3(String nOSROSMOSLayer3)
	{
		NOSROSMOSLayer3 = nOSROSMOSLayer3;
	}

}
