package com.briviza.ops.formatter;

import com.briviza.ops.qp.domain.image.IImageParam;
import com.briviza.ops.qp.domain.image.impl.ImageParamImpl;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to parse full XML documents to collect image and companion file names.
 * 
 */
public class XmlDocumentParser
{
	/**
	 * Passed to the configuration loader on every lookup.
	 */
	private static final String CLASSNAME = XmlDocumentParser.class.getName();

	/**
	 * Parses document and find out images and its companion files name added into a HashMap. This HashMap is stored inside a HashMap Extension <-> ImageFileFullPath,
	 * CompanionFileFullPath
	 * 
	 * @param document:
	 * The {@link Document} to be parsed.
	 * @param extension:
	 * Extension used to filter files in the document
	 * @return Map containing associated image/companion file names for the given extension.
	 */
	public Map parseImageAndCompanionFiles(Document document, String extension)
	{
		Map filesMap = new HashMap();

		// Returns null when the document has no image with this extension. Keys are lower-cased,
		// so a mixed-case extension never matches.
		filesMap = getImageFileNameMapByExtension(document).get(extension);

		return filesMap;
	}

	/**
	 * Gets the Image Map with file name as a key and the associated companion file name as a value
	 * @param document: The document to be parsed
	 * @return Map with Image file name as a key and the associated companion file name as a value
	 */
	public Map<String,Map> getImageFileNameMapByExtension(Document document)
	{
		// map to store File list
		// Key: Extension
		// Value: Map < File name, companion FileName>
		Map<String,Map> imageFileNameMap = new HashMap<String, Map>();

		// 1- Initialize all the image tags that references to image Files
		ImageFileTag[] imageFileTags = initializeImageFileTag();

		// Get the name of symbol and graphref element types that
		// can be included in the XML document
		String symbolType = FormatterConfigurationLoader.getInstance().getXmlSymbolTag(CLASSNAME);
		String graphrefType = FormatterConfigurationLoader.getInstance().getXmlGraphRefTypeTag(CLASSNAME);

		// Create the xml path that gives file associated by extension
		for (int i = 0; i < imageFileTags.length; i++)
		{
			// One Image file tag at a time
			ImageFileTag imageFileTag = imageFileTags[i];

			// Get all the tags associated to files
			NodeList imageElementList = document.getElementsByTagName(imageFileTag.getImageFileTagName());
			// For each tag node,
		
			// add the file name associated to the HashMap
			// For each tag found
			for (int j = imageElementList.getLength() -1; j >= 0 ; j--)
			{
				// getElementsByTagName returns only Element nodes, so this cast holds. The loop
				// runs last to first, so for a file name seen twice, the element earliest in the
				// document is put last and its companion wins.
				Element imageElement = (Element) imageElementList.item(j);


				// check if parent node name is symbol or graphref as we do not support mounted images inside para
				// Or media elements inside graphic /img /graphicopt
				if (imageElement.getTagName().equalsIgnoreCase(symbolType) || imageElement.getParentNode().getNodeName().equalsIgnoreCase(graphrefType))
				{
					// get image file name from attribute
					String imageFileName = imageElement.getAttribute(imageFileTag.getImageFileAttributeName());

					String companionFileName = null;
					// get companion file name from parent node of image element.
					// (There should be only one companion tag in any parent node)
					NodeList companionElements = ((Element) imageElement.getParentNode()).getElementsByTagName(imageFileTag.getCompanionFileTagName());
					// The companion search covers every descendant of the parent, not only its
					// direct children, and takes the first match in document order. If none is
					// found, the companion stays null.
					if (companionElements.getLength() > 0) companionFileName = ((Element) companionElements.item(0)).getAttribute(imageFileTag.getCompanionFileAttributeName());

					// retrieve extension of image file
					String extension = imageFileName.substring(imageFileName.lastIndexOf('.') + 1).toLowerCase();

					// add in Map
					Map<String, String> extensionMap = imageFileNameMap.get(extension);
					// The extension key is the text after the last dot, lower-cased: "Fig1.CGM"
					// gives "cgm". A name without a dot is used whole, so "fig1" gives "fig1".
					// Each extension gets its own inner map on first use.
					if (extensionMap == null)
					{
						extensionMap = new HashMap<String, String>();
						imageFileNameMap.put(extension, extensionMap);
					}
					
					// rotate is read from the fourth ancestor of the image element. If any step of
					// that walk throws, the exception is logged at level 6 and rotate keeps its
					// initial value.
					String rotate="";
				    try {
				    	if (imageElement.getParentNode()!=null){
				    		if(imageElement.getParentNode().getParentNode()!=null){
				    		if(imageElement.getParentNode().getParentNode().getParentNode()!=null){
				    		if(imageElement.getParentNode().getParentNode().getParentNode().getParentNode()!=null){
				    		if(imageElement.getParentNode().getParentNode().getParentNode().getParentNode() instanceof Element) {
				    		if (((Element) imageElement.getParentNode().getParentNode().getParentNode().getParentNode()).getAttribute("rotate")!=null)
				    		rotate = ((Element) imageElement.getParentNode().getParentNode().getParentNode().getParentNode()).getAttribute("rotate");
				    		}
				    		}
				    		}
				    		}
				    	}
				    } 
				    catch (Exception e) {
				    	if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)){
				    		 PublisherLogger.log("--  Info: convertImage rotate exception", AbstractLogger.INFO_LEVEL);
				              }
				    }

					// The key is the file name combined with rotate through getFileNameWithRotate,
					// so a later put under the same combined key replaces the earlier one.
					extensionMap.put(ImageParamImpl.getFileNameWithRotate(imageFileName, rotate), companionFileName);
				}
			}
		}

		return imageFileNameMap;
	}

	
	
	
	/**
	 * Gets the Image Map with file name as a key and the associated graphref mode as a value
	 * @param document: The document to be parsed
	 * @return Map with Image file name as a key and the associated image parameters as a value
	 */
	public Map<String,Map<String, IImageParam>> getImageModeMapByExtension(Document document)
	{
		// map to store File list
		// Key: Extension
		// Value: Map < File name, image parameters>
		Map<String,Map<String, IImageParam>> imageModeMap = new HashMap<String, Map<String, IImageParam>>();

		// 1- Initialize all the image tags that references to image Files
		ImageFileTag[] imageFileTags = initializeImageFileTag();

		// Get the name of symbol and graphref element types that
		// can be included in the XML document
		String symbolType = FormatterConfigurationLoader.getInstance().getXmlSymbolTag(CLASSNAME);
		String graphrefType = FormatterConfigurationLoader.getInstance().getXmlGraphRefTypeTag(CLASSNAME);

		// Create the xml path that gives file associated by extension
		for (int i = 0; i < imageFileTags.length; i++)
		{
			// One Image file tag at a time
			ImageFileTag imageFileTag = imageFileTags[i];

			// Get all the tags associated to files
			NodeList imageElementList = document.getElementsByTagName(imageFileTag.getImageFileTagName());
			// For each tag node,
		
			// add the file name associated to the HashMap
			// For each tag found
			for (int j = imageElementList.getLength() -1; j >= 0 ; j--)
			{
				Element imageElement = (Element) imageElementList.item(j);


				// check if parent node name is symbol or graphref as we do not support mounted images inside para
				// Or mediaobjects elements inside graphic /img /graphicopt
				if (imageElement.getTagName().equalsIgnoreCase(symbolType) || imageElement.getParentNode().getNodeName().equalsIgnoreCase(graphrefType))
				{
					// get image file name from attribute
					String imageFileName = imageElement.getAttribute(imageFileTag.getImageFileAttributeName());

					String graphrefMode;
					
					// If the configured mode attribute name is itself "inline", that name is used
					// as the mode without any lookup. Otherwise the attribute is read from the
					// fourth ancestor, and a missing or empty value falls back to "inline".
					if ("inline".equals(imageFileTag.getGraphrefModeAttributeName())) {
						graphrefMode = imageFileTag.getGraphrefModeAttributeName();
					}
					else { 
						Node modeNode = imageElement.getParentNode();
						for (int k = 0; k < 3 && modeNode != null; k++) modeNode = modeNode.getParentNode();
						graphrefMode = (modeNode instanceof Element) ? ((Element) modeNode).getAttribute(imageFileTag.getGraphrefModeAttributeName()) : null;
						if (graphrefMode==null || graphrefMode.length()==0)
							graphrefMode = "inline";
					}
					
					
					String rotate="";
				    try {
				    	if (imageElement.getParentNode()!=null){
				    		if(imageElement.getParentNode().getParentNode()!=null){
				    		if(imageElement.getParentNode().getParentNode().getParentNode()!=null){
				    		if(imageElement.getParentNode().getParentNode().getParentNode().getParentNode()!=null){
				    		if(imageElement.getParentNode().getParentNode().getParentNode().getParentNode() instanceof Element) {
				    		if (((Element) imageElement.getParentNode().getParentNode().getParentNode().getParentNode()).getAttribute("rotate")!=null)
				    		rotate = ((Element) imageElement.getParentNode().getParentNode().getParentNode().getParentNode()).getAttribute("rotate");
				    		}
				    		}
				    		}
				    		}
				    	}
				    } 
				    catch (Exception e) {
				    	if (PublisherLogger.isLoggable(AbstractLogger.INFO_LEVEL)){
				    		 PublisherLogger.log("--  Info: convertImage rotate exception", AbstractLogger.INFO_LEVEL);
				              }
				    }
				    
					// retrieve extension of image file
					String extension = imageFileName.substring(imageFileName.lastIndexOf('.') + 1).toLowerCase();

					// add in Map
					Map<String,IImageParam> modeMap = imageModeMap.get(extension);
					String imageFileNameRotate= ImageParamImpl.getFileNameWithRotate(imageFileName, rotate); 
					
					// An existing entry is replaced only when it has no mode or the new mode is
					// "thumbnail", so "thumbnail" wins over any other mode for the same key.
					// Elements are scanned last to first, so among non-thumbnail entries the last
					// one in document order is kept.
					if (modeMap == null)
					{
						modeMap = new HashMap<String,IImageParam>();
						ImageParamImpl image = new ImageParamImpl();
						image.setGraphrefMode(graphrefMode);
						image.setGraphrefRotate(rotate);
						modeMap.put(imageFileNameRotate, image);
						imageModeMap.put(extension, modeMap);
					}
					else
					{
						String currentMode=null;
						if (modeMap.get(imageFileNameRotate)!=null) {
							currentMode = (modeMap.get(imageFileNameRotate)).getGraphrefMode();
						}

						if (currentMode==null){
							ImageParamImpl image = new ImageParamImpl();
							image.setGraphrefMode(graphrefMode);
							image.setGraphrefRotate(rotate);
							modeMap.put(imageFileNameRotate, image);
						}
						else { 
							if (graphrefMode.equals("thumbnail")){
								ImageParamImpl image = new ImageParamImpl();
								image.setGraphrefMode(graphrefMode);
								image.setGraphrefRotate(rotate);
								modeMap.put(imageFileNameRotate, image);
								}
							}
					}
				}
			}
		}

		return imageModeMap;
	}
	
	/**
	 * Initializes the image file tags from the formatter configuration.
	 */
	private ImageFileTag[] initializeImageFileTag()
	{
		List<ImageFileTag> imageFileTagList = new ArrayList<ImageFileTag>();

		// list of file elements from the configuration
		String fileElementsList = FormatterConfigurationLoader.getInstance().getFileElements(CLASSNAME);

		// With no configured file elements the array is empty, and both map methods then return
		// empty maps.
		if (fileElementsList != null)
		{
			// tokenizer to parse list of "(" and ")"
			final StringTokenizer listTokens = new StringTokenizer(fileElementsList, "()");
			String element;

			// scan tokenizer and create an ImageFileTag for each token
			while (listTokens.hasMoreTokens())
			{
				element = listTokens.nextToken();
				// tokenizer to extract 5 parameters
				final StringTokenizer nodeTokens = new StringTokenizer(element, ",");

				// Each entry must hold at least five comma-separated values, each of which is
				// trimmed. Fewer values throw NoSuchElementException, and extra ones are ignored.
				imageFileTagList.add(new ImageFileTag(nodeTokens.nextToken().trim(), nodeTokens.nextToken().trim(), nodeTokens.nextToken().trim(), nodeTokens
						.nextToken().trim(), nodeTokens.nextToken().trim()));
			}
		}

		// transform the file image list into table of file image for uniformisation
		return imageFileTagList.toArray(new ImageFileTag[imageFileTagList.size()]);
	}
}
