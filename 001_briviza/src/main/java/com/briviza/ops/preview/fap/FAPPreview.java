/*
 * Builds a browser preview for a set of DU files and opens it in Firefox. view first splits each
 * accepted .xhtml page of the output directory into one page and one metadata file per layer,
 * using two XSL stylesheets and the page's _layers_css.mtd file. It then runs a configured copy
 * strategy on the directory. generateTree and then addEffectivityList each parse preview.xhtml in
 * that directory, add to it and write it back, so the second works on the first's result and marks
 * as selected the DU id the first returns. Finally the page URL is handed to the configured
 * Firefox executable, and any failure in these later steps sets status 3, shows an error message
 * and ends in a PreviewException.
 */
package com.briviza.ops.preview.fap;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.preview.AbstractPreview;
import com.briviza.ops.shared.conf.gui.UserMessageManager;
import com.briviza.ops.preview.messages.IErrorsMessageConstPreview;
import com.briviza.ops.preview.messages.MessageSourceServicePreview;
import com.briviza.ops.preview.messages.PreviewException;
import com.briviza.ops.preview.oit.gui.PreviewFrame;
import com.briviza.ops.preview.reporting.PreviewLogger;
import com.briviza.ops.preview.reporting.Project;
import com.briviza.ops.preview.utils.XMLUtils;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.springframework.core.io.ClassPathResource;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xhtmlrenderer.resource.XMLResource;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Integration of IETM FAP in identified format.
 */
public final class FAPPreview extends AbstractPreview {
	
	/** Class name use in configuration loader. */
	private static final String CLASSNAME = FAPPreview.class.getName();

	/** Path to execute firefox */
	private String firefox;	

	/**
	 * Default constructor.
	 */
	public FAPPreview() {
		// Runs once per instance and reads two settings from FAPConfigurationLoader, whose keys
		// are this class's full name plus a suffix.
		String projectName = FAPConfigurationLoader.getInstance().getString(CLASSNAME + ".TivoliProjectName"); 

		// The name goes into the Project singleton, so it is shared state seen by every caller of
		// Project.getInstance(), not only this preview.
		Project.getInstance().setName(projectName);
		
		// Read once here and used as the first element of the exec command in view, so a
		// configuration change needs a new instance.
		firefox = FAPConfigurationLoader.getInstance().getString(CLASSNAME + ".firefoxPath"); 
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.preview.AbstractPreview#view()
	 */
	@Override
	protected void view(String workingSpacePath, String[] filesList, String prodFile, boolean isMilitaryProduction) throws PreviewException {
		
		Runtime runtime = Runtime.getRuntime();
		
		// prodFile names the directory holding the generated pages and metadata files; every later
		// step reads and writes there.
		File outputDirectory = new File(prodFile);
		
		FilenameFilter filter = new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				boolean isAccepted = false;

				if(filename.endsWith(".xhtml")) {
					isAccepted = true;
				}
				
				// Example: abc_css.xhtml is accepted and abc_layer1.xhtml is rejected;
				// lom_x_layers_css.xhtml is rejected, while abc_layers_css.xhtml is still accepted
				// because its prefix is not in the list.
				if(filename.endsWith("_layer1.xhtml")||(filename.endsWith("_layers_css.xhtml")&&(filename.startsWith("letr")||filename.startsWith("summary_of_highlights")||filename.startsWith("ledu")||filename.startsWith("lom")||filename.startsWith("oeb")||filename.startsWith("leodu")))) {
					isAccepted = false;
				}
					
				return isAccepted;
			}
		};
			
		
		// This runs before the try block, so a failure while splitting pages propagates without
		// the status-3 handling below.
		dynamicToStaticXhtml(outputDirectory, outputDirectory.listFiles(filter));
		
		try{
		// The strategy class name comes from configuration and is created through its no-argument
		// constructor; a missing class or one that is not an ICopyStrategy ends in the catch
		// below.
		ICopyStrategy copyStrategy = (ICopyStrategy)Class.forName(FAPConfigurationLoader.getInstance()
				.getString(CLASSNAME + ".copyStrategy")).newInstance();
		copyStrategy.copyUsefullFilesToDiretory(outputDirectory);
		
		// Must run before addEffectivityList: it returns the DU id that the list marks as
		// selected, and both rewrite preview.xhtml in turn.
		String shownDu = generateTree(filesList, workingSpacePath, outputDirectory);
		
		addEffectivityList(outputDirectory, shownDu);
		
		File previewHtmlMainPageFile = new File(outputDirectory, "preview.xhtml");
		String previewHtmlMainPage = previewHtmlMainPageFile
				.toURI().toURL().toExternalForm();
		
		// The page URL is passed as one argument, so workspace paths may contain spaces.
		String command = previewHtmlMainPage;
		
		// Only a URL with fewer than two colons has its "file:" prefix rewritten.
		// "file:/C:/ws/preview.xhtml" has two colons because of the drive letter, so it is left as
		// is. "file:/ws/preview.xhtml" has one colon, so it is rewritten.
		if(StringUtils.countMatches(previewHtmlMainPage, ":") < 2){
			command = command.replaceAll("file:", "file:///");
		}
		
		// The returned Process is neither kept nor waited for, so view returns once the browser
		// has started, and the browser's exit status is never checked.
		runtime.exec(new String[] { firefox, command });
		
		}
		catch(Exception ex){
			// Every exception from the try block lands here, including the PreviewException that
			// generateTree or addEffectivityList throws after its own handling, so the user then
			// sees that step's message followed by this one.
			String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_017);
			
			if(PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)){
				PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
			}
			
			ex.printStackTrace();
			
			// Status 3 is the value used for every failure handled in this class.
			setStatus(3);
			
			setStatusDescription(msg);
			
			String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_117);

			UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
			
			displayPreviewStatus();
			
			throw new PreviewException(IErrorsMessageConstPreview.MESS_117, 3);
		}
	}
	
	
	/**
	 * @return the id of the DU the page shows first (given to loadDu)
	 */
	private String generateTree(String[] filesList, String workingSpacePath,
			File outputDirectory) throws PreviewException {
		
		// Fills the div_tree_content list and the initFap script of preview.xhtml from the DU
		// files. The first file's MU metadata always gives the base code. With one file that code
		// is the DU to show; with several, the DU comes from the product file that Start.xml
		// names.
		try{
			
			org.w3c.dom.Document du;
			org.w3c.dom.Document document;
			org.w3c.dom.Element script;
			org.w3c.dom.Element ul;
			org.w3c.dom.Element li;
			org.w3c.dom.Element treeContent;
			
			
			NodeList scriptChildren;
			Text scriptText = null;
			Node scriptNode;
			Text text;
			String title;
			String context;
			String instructions;
			String duId = "";
			String baseName;
			String productFileName;
			String inputFile;
			String formattedFile;
			
			DocumentBuilder db = createDocumentBuilder();
			int duCount = filesList.length;
			
			// filesList must hold at least one name; an empty array throws here and ends in the
			// handler below.
			inputFile = filesList[0];
			File duFile;
			
			// split takes a regex, so the dot in ".xml" matches any character; for DU01.xml the
			// path is <workspace>/DATA/MU/DU01_mdata.xml.
			duFile = new File(workingSpacePath + "/DATA/MU/" + inputFile.split(".xml")[0] + "_mdata.xml");
			
			Document duDocument = XMLUtils.parserXML(duFile.getAbsolutePath());
			baseName = duDocument.getRootElement().getAttributeValue("code");
			formattedFile = baseName;
			if(duCount > 1){
				productFileName = null;
				File startFile = new File(workingSpacePath + "/Start.xml");
				Document productDocument = XMLUtils.parserXML(startFile.getAbsolutePath());
				productFileName = productDocument.getRootElement().getChildText("starter");
				File product = new File(workingSpacePath + "/" + productFileName);
				Document document1 = XMLUtils.parserXML(product.getAbsolutePath());
				
				Element pslElement = document1.getRootElement().getChild("psl");
				// Descends through nested psl elements until one holds a group or a du-inv child,
				// or the chain ends; if it ends, duId stays empty.
				while (pslElement != null && pslElement.getChild("group") == null && pslElement.getChild("du-inv") == null) {
					pslElement = pslElement.getChild("psl");
				}

				// A du-inv child gives the code attribute of its du-sol child as the DU id.
				if (pslElement != null && pslElement.getChild("du-inv") != null) {
					duId = pslElement.getChild("du-inv").getChild("du-sol").getAttribute("code").getValue();
				}
				// When both children exist, the group id wins because it is assigned last; for
				// example, group id G1 gives duId G1_1 and the formatted file G1_1.mtd.
				if (pslElement != null && pslElement.getChild("group") != null) {
					duId = pslElement.getChild("group").getAttribute("id").getValue() + "_1";
				}
				formattedFile = duId + ".mtd";
			}
			document = db.parse(new File(outputDirectory, "preview.xhtml"));
			// getElementById returns null if the page has no such div, which makes appendChild
			// throw and ends in the handler below.
			treeContent = getElementById(document, "div", "div_tree_content");
			ul = document.createElement("ul");
			treeContent.appendChild(ul);
			li = document.createElement("li");
			text = document.createTextNode("Location: " + workingSpacePath + "/DATA/DU/");
			li.appendChild(text);
			ul.appendChild(li);
			li = document.createElement("li");
			text = document.createTextNode("Formatted file: " + formattedFile);
			li.appendChild(text);
			ul.appendChild(li);
			if(duCount == 1){
				// With a single DU, the id to show is the code attribute of its metadata root,
				// ignoring Start.xml.
				duId = baseName;
				du = db.parse(new File(workingSpacePath + "/DATA/DU/", inputFile));
				// An exception while reading the title gives an empty title rather than failing
				// the preview; the context falls back the same way, for example when the first
				// context element has no child.
				try {title = getTitle(du.getElementsByTagName("title").item(0));} catch(Exception e) {title = "";}
				try {if(du.getElementsByTagName("context").getLength() > 0)
					{context = du.getElementsByTagName("context").item(0).getFirstChild().getNodeValue();}
				else	
					{context = "";}
				} catch(Exception e) {context = "";}
				li = document.createElement("li");
				text = document.createTextNode("Title: " + title);
				li.appendChild(text);
				ul.appendChild(li);
				li = document.createElement("li");
				text = document.createTextNode("Context: " + context);
				li.appendChild(text);
				ul.appendChild(li);
				li = document.createElement("li");
				text = document.createTextNode("Exchange file: " + inputFile);
				li.appendChild(text);
				ul.appendChild(li);
			}
			else {
				li = document.createElement("li");
					text = document.createTextNode("DU number: " + duCount);
				li.appendChild(text);
				ul.appendChild(li);
				// Each DU gets its own nested list, with the title at one level and its context
				// and exchange file one level deeper.
				for(int i = 0; i < duCount; i++) {
					org.w3c.dom.Element ulTitle;
					org.w3c.dom.Element ulParams;
					inputFile = filesList[i];
					du = db.parse(new File(workingSpacePath + "/DATA/DU/", inputFile));
					try {title = getTitle(du.getElementsByTagName("title").item(0));} catch(Exception e) {title = "";}
					try {if(du.getElementsByTagName("context").getLength() > 0)
						{context = du.getElementsByTagName("context").item(0).getFirstChild().getNodeValue();}
					else	
						{context = "";}
					} catch(Exception e) {context = "";}
					ulTitle = document.createElement("ul");
					ul.appendChild(ulTitle);
					li = document.createElement("li");
					text = document.createTextNode("Title: " + title);
					li.appendChild(text);
					ulTitle.appendChild(li);
					ulParams = document.createElement("ul");
					ulTitle.appendChild(ulParams);
					li = document.createElement("li");
					text = document.createTextNode("Context: " + context);
					li.appendChild(text);
					ulParams.appendChild(li);
					li = document.createElement("li");
					text = document.createTextNode("Exchange file: " + inputFile);
					li.appendChild(text);
					ulParams.appendChild(li);
				}
			}
			script = getElementById(document, "script", "initFap");
			scriptChildren = script.getChildNodes();
			// Takes the first text child of the initFap script; if the script has none, scriptText
			// stays null and the append below throws into the handler.
			for(int i = 0; i < scriptChildren.getLength() && scriptText == null; i++)
			{
				scriptNode = scriptChildren.item(i);
				if(Node.TEXT_NODE == scriptNode.getNodeType())
				{
					scriptText = (Text)scriptNode;
				}
			}
			
			// For duId G1_1 the code added is loadDu("G1_1",null,true);initTree();, placed after
			// the script's existing text.
			instructions = "loadDu(\"" + duId + "\",null,true);initTree();";
			scriptText.setNodeValue(scriptText.getNodeValue() + instructions);
			
			// The changes exist only in memory until this write; addEffectivityList parses the
			// file again and relies on them being saved.
			com.briviza.ops.common.io.XMLUtils.writeXmlFile(document, new File(outputDirectory, "preview.xhtml"), "UTF-8", false);
			
			return duId;
		}catch (Exception e) {
			e.printStackTrace();
			
			// The exception message is passed into both the logged text and the displayed text.
			String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_018, new Object[]{e.getMessage()});
			
			if(PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)){
				PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
			}
			
			setStatus(3);
			
			setStatusDescription(msg);
			
			String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_118, new Object[]{e.getMessage()});

			UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
			
			displayPreviewStatus();
			
			throw new PreviewException(IErrorsMessageConstPreview.MESS_118, 3);
		}		
	}
	
	/**
	 * Adds a select list of DU variants to the div_toolbar element of preview.xhtml and saves the
	 * page; choosing an option calls loadDu with the option's value. It reads the file as
	 * generateTree left it, so it must run after generateTree.
	 */
	private void addEffectivityList(File outputDirectory, String shownDu) throws PreviewException {
		
		org.w3c.dom.Document document;
		org.w3c.dom.Element toolbarContent;
		org.w3c.dom.Element combo;
		Node node;
		
		try{
	
			DocumentBuilder db = createDocumentBuilder();
			
			document = db.parse(new File(outputDirectory, "preview.xhtml"));
			toolbarContent = getElementById(document, "div", "div_toolbar");
			combo = document.createElement("select");
			combo.setAttribute("name", "EffectilityList");
			combo.setAttribute("id", "select_effectivity");
			combo.setAttribute("onchange", "loadDu(this.value,null,true);");
			
			// Names are .mtd file names without their extension, for example abc_css for
			// abc_css.mtd; the option order follows listFiles, which promises no order.
			List<String> lstFiles = getEffectivityFiles(outputDirectory);
			
			// The option of the DU the page shows first is selected. Each option tells how many
			// layer pages its DU has (data-layers), so the page offers only those layers.
			for (Iterator<String> it = lstFiles.iterator(); it.hasNext();) {
				node = document.createElement("option");
				String effect = it.next();
				// For shownDu abc, the option abc_css is the one marked selected.
				if(effect.equals(shownDu + "_css")) {
					Attr attrSelect = document.createAttribute("selected");
					attrSelect.setValue("selected");
					node.getAttributes().setNamedItem(attrSelect);
				 	
				}
				int layers = 0;
				// Counts consecutive layer pages from 1: with abc_layer1.xhtml and
				// abc_layer2.xhtml present but no abc_layer3.xhtml, effect abc_css gets
				// data-layers 2, and a gap stops the count.
				while (new File(outputDirectory, effect.replaceFirst("_css$", "") + "_layer" + (layers + 1) + ".xhtml").isFile()) {
					layers++;
				}
				Attr attrLayers = document.createAttribute("data-layers");
				attrLayers.setValue(String.valueOf(layers));
				node.getAttributes().setNamedItem(attrLayers);
				Attr attrVal = document.createAttribute("value");
				attrVal.setValue(effect);
				
				node.appendChild(document.createTextNode(effect));
				node.getAttributes().setNamedItem(attrVal);
				
				combo.appendChild(node);
				
			}
			
			// The select is appended after any content the toolbar already has.
			toolbarContent.appendChild(combo);
			
			com.briviza.ops.common.io.XMLUtils.writeXmlFile(document, new File(outputDirectory, "preview.xhtml"), "UTF-8", false);
			
		}catch (Exception e) {
			e.printStackTrace();
			
			String msg = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_018, new Object[]{e.getMessage()});
			
			if(PreviewLogger.isLoggable(AbstractLogger.SECURITY_LEVEL)){
				PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
			}
			
			setStatus(3);
			
			setStatusDescription(msg);
			
			String msg2 = MessageSourceServicePreview.getMessage(IErrorsMessageConstPreview.MESS_118, new Object[]{e.getMessage()});

			UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE);
			
			displayPreviewStatus();
			
			throw new PreviewException(IErrorsMessageConstPreview.MESS_118, 3);
		}
		
	}
	
	
	/**
	 * Returns the last element with the given tag name whose id matches, ignoring case, or null.
	 */
	private org.w3c.dom.Element getElementById(org.w3c.dom.Document document
			, String tagName, String id) {
		
		org.w3c.dom.Element current;
		org.w3c.dom.Element element = null;
		NodeList taggedElements;
		String currentId;
		
		// Scanning from the end and stopping at the first hit is what makes the last match win;
		// DOM getAttribute gives an empty string for a missing id, so such elements never match a
		// non-empty id.
		taggedElements = document.getElementsByTagName(tagName);
		for(int i = taggedElements.getLength() - 1; i >= 0 && element == null; i--)
		{
			current = (org.w3c.dom.Element)taggedElements.item(i);
			currentId = current.getAttribute("id");
			if(currentId != null && currentId.equalsIgnoreCase(id))
			{
				element = current;
			}
		}
		
		return element;
	}

	
	/**
	 * Retrieves the DU content in FIXED_NIGHT.
	 * <p/>
	 * @param is The input stream to DU content.
	 * @param outputFile The output file.
	 * @return The DU content in FIXED_NIGHT.
	 * @throws ServiceException If the input stream cannot be closed.
	 */
	public final String getDuContentInFixedNightMode(final InputStream is, final File outputFile) throws Exception {
		
		// Runs the DU stream through the classpath stylesheet fap/extractXhtml.xslt, saves the
		// result to outputFile as UTF-8 and returns the same text. The caller's stream is closed
		// here whether or not the transform succeeds, and a close failure in the finally block is
		// rethrown as ServiceException.
		InputSource in;
		XMLReader reader;
		SAXSource source;
		
		TransformerFactory tFactory;
		Transformer transformer;
		
		StringWriter writer;
		
		try {
			// System properties are JVM-wide, so this setting also reaches any later code in the
			// process that reads org.xml.sax.parser.
			System.setProperty("org.xml.sax.parser", "org.apache.xerces.parsers.SAXParser"); //$NON-NLS-1$ //$NON-NLS-2$
			in = new InputSource(is);
			// The byte stream is read with UTF-8 given as its encoding.
			in.setEncoding("UTF-8"); //$NON-NLS-1$
			reader = XMLReaderFactory.createXMLReader();
			source = new SAXSource(reader, in);
			
			tFactory = TransformerFactory.newInstance();
			// JAXP lets a factory throw IllegalArgumentException for an attribute it does not
			// recognize, so this line needs a factory that accepts the Xalan optimize attribute.
			tFactory.setAttribute("http://xml.apache.org/xalan/features/optimize", Boolean.TRUE); //$NON-NLS-1$
			InputStream xslStream = new ClassPathResource("fap/extractXhtml.xslt").getInputStream();
			// The stylesheet stream is closed right after compiling, since the compiled
			// Transformer no longer reads from it.
			try {
				transformer = tFactory.newTransformer(new StreamSource(xslStream));
			} finally {
				xslStream.close();
			}
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.METHOD, "xml"); //$NON-NLS-1$

			writer = new StringWriter();
			transformer.transform(source, new StreamResult(writer));
			is.close();

			
			// The text is written before it is returned, so a write failure means the caller gets
			// an exception instead of the text.
			FileUtils.writeStringToFile(outputFile, writer.toString(), "UTF-8");
			
			return writer.toString();
			
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					throw new ServiceException(e);
				}
			}
		}
	}
	

	
	/**
	 * Retrieves the files list for effectivity identification.
	 * <p/>
	 * @param outputDirectory The directory holding the generated metadata files.
	 * @return The files list for effectivity identification.
	 */
	public List<String> getEffectivityFiles(File outputDirectory) {
		
		// Returns base names of the variant metadata files: names ending in .mtd, without the
		// layer and layers files and without names starting with lom, ledu, leodu, letr, oeb or
		// summary. outputDirectory must be an existing directory, as the listFiles result is used
		// without a check.
		File[] files = outputDirectory.listFiles();
		List<String> result = new ArrayList<String>();
		
		for(int i=0; i<files.length; i++){
			
			if(files[i].getName().endsWith(".mtd") && (files[i].getName().indexOf("layers")==-1) && (!files[i].getName().startsWith("lom"))
			   && (!files[i].getName().startsWith("ledu")) && (!files[i].getName().startsWith("leodu")) && (!files[i].getName().startsWith("letr"))
			   && (!files[i].getName().startsWith("oeb")) && (!files[i].getName().startsWith("summary")) &&(files[i].getName().indexOf("layer1")==-1)
			   && (files[i].getName().indexOf("layer2")==-1)&& (files[i].getName().indexOf("layer3")==-1)){
				// Splitting on \.mtd keeps the part before the first ".mtd", so abc_css.mtd gives
				// abc_css, while abc_layer2.mtd and abc_layers_css.mtd were excluded above.
				result.add(files[i].getName().split("\\.mtd")[0]);
			}
		}
		
		return result;
	}

	/**
	 * No frame is supplied; the preview is shown by the external browser that view launches.
	 */
	@Override
	public PreviewFrame getWindow() {
		return null;
	}
	
	/**
	 * Splits each given page into one static page and one metadata file per layer. Each page's
	 * metadata file is found by replacing _css.xhtml with _layers_css.mtd. Its layerMetadata
	 * elements list the layers, and each non-empty layer attribute produces both outputs. Both
	 * stylesheets are compiled once and reused for every page and layer.
	 */
	public void dynamicToStaticXhtml(File outputDirectory, File[] filesToTransform) throws PreviewException {
		
		File[] metadataToTransform = new File[filesToTransform.length];
		
		for (int i = 0; i < filesToTransform.length; i++) {
			// For example, abc_css.xhtml is paired with abc_layers_css.mtd in the same directory.
			metadataToTransform[i] = new File(outputDirectory,filesToTransform[i].getName().replace("_css.xhtml", "_layers_css.mtd"));
		}
		
		Transformer transformerXhtml = null;
		Transformer transformerMetadata = null;
		
		TransformerFactory factory = TransformerFactory.newInstance();
		
		// Both stylesheets are looked up through the class loader, and getResource returns null
		// when one is not found.
		final URL urlXhtmlXsl = getClass().getClassLoader().getResource("filterFAPDu.xsl");
		final URL urlMetadataXsl = getClass().getClassLoader().getResource("filterFAPDuMetadata.xsl");
		
		try {
			// Compile xsl
			transformerXhtml = factory.newTransformer(new StreamSource(urlXhtmlXsl.toExternalForm()));
			transformerMetadata = factory.newTransformer(new StreamSource(urlMetadataXsl.toExternalForm()));
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_138, IErrorsMessageConstPreview.MESS_138, 
					null,
					null);
		}
		
		
		for (int i = 0; i < filesToTransform.length; i++) {
			
			URI uri = filesToTransform[i].toURI();
			URI uriMetadata = metadataToTransform[i].toURI();
			
			// get a Source object
			XMLResource xr = null;
			
			InputStream inputStream = null;
			XMLResource  xrMetadata = null;
			InputStream inputStreamMetadata = null;
			
			try {
				// Both files are loaded fully into DOM documents before finally closes the
				// streams, so the later transforms work from memory.
				URLConnection uc = uri.toURL().openConnection();
				uc.connect();
				inputStream = uc.getInputStream();
				xr = XMLResource.load(inputStream);
				
				uc = uriMetadata.toURL().openConnection();
				uc.connect();
				inputStreamMetadata = uc.getInputStream();
				xrMetadata = XMLResource.load(inputStreamMetadata);
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
				MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_139, IErrorsMessageConstPreview.MESS_139,
						new Object[] {uri.getPath(), uriMetadata.getPath()},
						new Object[] {uri.getPath(), uriMetadata.getPath()});
			} catch (IOException e) {
				MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_139, IErrorsMessageConstPreview.MESS_139, 
						new Object[] {uri.getPath(), uriMetadata.getPath()},
						new Object[] {uri.getPath(), uriMetadata.getPath()});
			} finally {
				if (inputStream != null || inputStreamMetadata != null) {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (inputStreamMetadata != null) {
							inputStreamMetadata.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_139, IErrorsMessageConstPreview.MESS_139,
								new Object[] {uri.getPath(), uriMetadata.getPath()},
								new Object[] {uri.getPath(), uriMetadata.getPath()});
					}
				}
			}
			
			// The same DOMSource objects are reused for every layer of this page; only the
			// stylesheet parameters change between runs.
			Source xmlSourceMetadata = new DOMSource(xrMetadata.getDocument());
			Source xmlSource = new DOMSource(xr.getDocument());

			// Transform in local file
			NodeList nodeList = xrMetadata.getDocument().getDocumentElement().getElementsByTagName("layerMetadata");
			for (int j = 0; j < nodeList.getLength(); j++) {
				
				org.w3c.dom.Element curElm = (org.w3c.dom.Element) nodeList.item(j);
				String elmLayer = curElm.getAttribute("layer");
				
				// Skips layerMetadata elements without a layer value, since getAttribute gives an
				// empty string when the attribute is absent.
				if (elmLayer == null || "".equalsIgnoreCase(elmLayer)) {
					continue;
				}

				// For each layer the metadata file is written first and then the page; for
				// example, layer 2 of abc_css.xhtml gives abc_layer2.mtd and abc_layer2.xhtml.
				transformMetadata(elmLayer, xmlSourceMetadata, transformerMetadata, outputDirectory, metadataToTransform[i].getName());
				
				transformFile("layer" + elmLayer, xmlSource, transformerXhtml, outputDirectory,
						filesToTransform[i].getName());
			}
		}
	}

	/**
	 * Runs the page stylesheet for one layer, passing that layer and the next two as parameters,
	 * and writes the result beside the source page with _css.xhtml replaced by _<layer>.xhtml.
	 */
	private void transformFile(String layer, Source xmlSource,Transformer transformer, File outputDirectory, String fileName) throws PreviewException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		Result outputTarget = new StreamResult(outputStream);

		// Apply the xsl file to the source file and write the result
		// to the target file

		String layerId1 = "layer2";
		String layerId2 = "layer3";
		
		
		
		// Picks the next two layer ids: layer2 gives layer3 and layer4, layer3 gives layer4 and
		// layer5, and any other value, including layer1, keeps layer2 and layer3.
		if("layer2".equals(layer)) {
			layerId1 = "layer3";
			layerId2 = "layer4";
		}
		else if("layer3".equals(layer)) {
			layerId1 = "layer4";
			layerId2 = "layer5";
		}
		
		// Parameters stay on the shared Transformer until replaced, so all three are set on every
		// call, which keeps an earlier layer's values from carrying over.
		transformer.setParameter("layerId", layer);
		transformer.setParameter("layerId1", layerId1);
		transformer.setParameter("layerId2", layerId2);
		
		try {
			 transformer.transform(xmlSource, outputTarget);
		} catch (TransformerException e) {
			e.printStackTrace();
			MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_140, IErrorsMessageConstPreview.MESS_140, 
					new Object[] {fileName},
					new Object[] {fileName});
		}
		
		// The output is copied byte by byte; each value read is in 0-255, so the char cast and
		// write(int) store it unchanged.
		ByteArrayInputStream is = new ByteArrayInputStream(outputStream.toByteArray());
		
		File newFile = new File(outputDirectory,  fileName.replace("_css.xhtml", "_" + layer  +".xhtml"));
		FileOutputStream fos= null;  
		try {
			fos = new FileOutputStream(newFile);
			int data;
			while ((data = is.read()) != -1) {
				char ch = (char) data;
				fos.write(ch);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_141, IErrorsMessageConstPreview.MESS_141, 
					new Object[] {newFile},
					new Object[] {newFile});
		} catch (IOException e) {
			e.printStackTrace();
			MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_141, IErrorsMessageConstPreview.MESS_141, 
					new Object[] {newFile},
					new Object[] {newFile});
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_141, IErrorsMessageConstPreview.MESS_141, 
						new Object[] {newFile},
						new Object[] {newFile});
			}
		}
	}
	
	
	
	/**
	 * Follows the same steps as transformFile for the metadata stylesheet, which gets only
	 * layerId, here the bare layer value such as 2 rather than layer2.
	 */
	private void transformMetadata(String layer, Source xmlSource,Transformer transformer, File outputDirectory, String fileName) throws PreviewException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		Result outputTarget = new StreamResult(outputStream);

		// Apply the xsl file to the source file and write the result
		// to the target file

		transformer.setParameter("layerId", layer);
		
		try {
			 transformer.transform(xmlSource, outputTarget);
		} catch (TransformerException e) {
			e.printStackTrace();
			MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_140, IErrorsMessageConstPreview.MESS_140, 
					new Object[] {fileName},
					new Object[] {fileName});
		}
		
		ByteArrayInputStream is = new ByteArrayInputStream(outputStream.toByteArray());
		
		// For example, abc_layers_css.mtd with layer 3 is written as abc_layer3.mtd.
		File newFile = new File(outputDirectory,  fileName.replace("_layers_css.mtd", "_layer" + layer  +".mtd"));
		FileOutputStream fos= null;  
		try {
			fos = new FileOutputStream(newFile);
			int data;
			while ((data = is.read()) != -1) {
				char ch = (char) data;
				fos.write(ch);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_141, IErrorsMessageConstPreview.MESS_141, 
					new Object[] {newFile},
					new Object[] {newFile});
		} catch (IOException e) {
			e.printStackTrace();
			MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_141, IErrorsMessageConstPreview.MESS_141, 
					new Object[] {newFile},
					new Object[] {newFile});
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				MessageSourceServicePreview.logMessageAndExit(IErrorsMessageConstPreview.MESS_141, IErrorsMessageConstPreview.MESS_141, 
						new Object[] {newFile},
						new Object[] {newFile});
			}
		}
	}

}
