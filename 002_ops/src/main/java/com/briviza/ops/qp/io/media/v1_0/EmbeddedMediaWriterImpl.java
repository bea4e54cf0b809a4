package com.briviza.ops.qp.io.media.v1_0;

import com.briviza.ops.common.io.XMLUtils;
import com.briviza.ops.ct.shared.domain.embeddedmedia.Hotspot;
import com.briviza.ops.ct.shared.domain.embeddedmedia.IEmbeddedMedia;
import com.briviza.ops.ct.shared.io.media.v1_0.AbstractEmbeddedMediaParser;
import com.briviza.ops.formatter.ManualLanguage;
import com.briviza.ops.qp.io.media.IEmbeddedMediaWriter;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Builds an XHTML page that shows the media image, an optional zoom and rotate toolbar, and an
 * image map of clickable hotspot areas.
 */
public class EmbeddedMediaWriterImpl extends AbstractEmbeddedMediaParser implements IEmbeddedMediaWriter
{

	@Override
	public void write(OutputStream out, IEmbeddedMedia embeddedMedia, boolean isDynamic, boolean isFullWidth)
			throws IOException
	{
		// Unlike the GDU writer, both building and writing are wrapped. Any failure, including one
		// while reading the media, is reported to the error handler and logged, then rethrown as
		// an IOException with its cause.
		try
		{
			// Create document
			Document document = getDocumentBuilder().newDocument();
			// creation of the embedded media root node
			Element embeddedmediaXHTMLElement = createEmbeddedMediaXHTMLElement(document, embeddedMedia, isDynamic,
					isFullWidth);
			// append embedded media tree to document
			document.appendChild(embeddedmediaXHTMLElement);

			// then we set the output;
			XMLUtils.writeXml(document, out, "UTF-8");

		}
		catch (Exception e)
		{
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			String message = MessageFormat.format("Error writting embedded media. {0}", e.getMessage());
			FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
			IOException ioe = new IOException(message);
			ioe.initCause(e);
			throw ioe;
		}

	}

	private Element createEmbeddedMediaXHTMLElement(Document document, IEmbeddedMedia embeddedMedia, boolean isDynamic,
			boolean isFullWidth)
	{

		// Creation of the root element
		Element embeddedMediaXHTMLElement = document.createElement("html");
		// The namespace is set as a plain attribute on an element created without a namespace.
		embeddedMediaXHTMLElement.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");

		// Creation of the head element
		Element embeddedMediaElementXHTMLElement = createHeadXHTMLElement(document, embeddedMedia);
		embeddedMediaXHTMLElement.appendChild(embeddedMediaElementXHTMLElement);

		// Creation of the body element
		embeddedMediaElementXHTMLElement = createBodyXHTMLElement(document, embeddedMedia, isDynamic, isFullWidth);
		embeddedMediaXHTMLElement.appendChild(embeddedMediaElementXHTMLElement);

		return embeddedMediaXHTMLElement;
	}

	/** Create the xml element representing the "head" of the embedded media */

	private Element createHeadXHTMLElement(Document document, IEmbeddedMedia embeddedMedia)
	{
		// Creation of the head element
		Element headElement = document.createElement("head");

		// the night and day stylesheet links are added when requested
		if ("true".equals(embeddedMedia.getIndicCssLink()))
		{
			// the first link goes to the night css and is night
			Element linkElement = document.createElement("link");
			linkElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
			// we construct the url of the css file
			linkElement.setAttribute("href", "loadCss.do?elementKey=foct_night.css");
			linkElement.setAttribute("title", "night");
			linkElement.setAttribute("type", "text/css");
			// The links are added only when the indicator is exactly "true". Night is the main
			// stylesheet here.
			linkElement.setAttribute("rel", "stylesheet");
			headElement.appendChild(linkElement);

			// the second link goes to the day css and is an alternate
			linkElement = document.createElement("link");
			linkElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
			// we construct the url of the css file
			linkElement.setAttribute("href", "loadCss.do?elementKey=foct_day.css");
			linkElement.setAttribute("title", "day");
			linkElement.setAttribute("type", "text/css");
			// Day is only an alternate, so night applies by default.
			linkElement.setAttribute("rel", "alternate stylesheet");
			headElement.appendChild(linkElement);
		}

		Element scriptElement = document.createElement("script");
		scriptElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
		scriptElement.setAttribute("type", "text/javascript");
		scriptElement.setAttribute("xml:space", "preserve");
		// A no-op clearzoom is defined so the zoom in and zoom out handlers always have a function
		// to call after zoom().
		Text functionElement = document.createTextNode("function clearzoom(){}");
		scriptElement.appendChild(functionElement);
		headElement.appendChild(scriptElement);

		scriptElement = document.createElement("script");
		scriptElement.setAttribute("xmlns:xhtml", "http://www.w3.org/1999/xhtml");
		scriptElement.setAttribute("type", "text/javascript");
		scriptElement.setAttribute("src", "js/modal menu/menu_contextuel_lib.js");
		scriptElement.setAttribute("xml:space", "preserve");
		headElement.appendChild(scriptElement);

		Element currentElement = document.createElement("title");
		Text textElement = document.createTextNode("Hotspot page!");
		currentElement.appendChild(textElement);
		headElement.appendChild(currentElement);

		return headElement;
	}

	/**
	 * Create the xml element representing the "body" of the embedded media
	 * @param document
	 * @param embeddedMedia
	 * @param isDynamic
	 * @param isFullWidth
	 */

	private Element createBodyXHTMLElement(Document document, IEmbeddedMedia embeddedMedia, boolean isDynamic,
			boolean isFullWidth)
	{
		// Creation of the body element
		Element bodyElement = document.createElement("body");
		// The onload handler calls functions on the parent window, so the page expects to be
		// loaded inside a frame that defines them.
		bodyElement.setAttribute("onload", "window.parent.getBodyUrl();window.parent.initMediaViewerStyle();");
		// The language CSS class is applied only to dynamic pages.
		if (isDynamic)
		{
			// apply the CSS class of the current manual language
			bodyElement.setAttribute("class", ManualLanguage.getCurrentManualLanguage().getCssClass());
		}

		Element divBodyContent = document.createElement("div");
		divBodyContent.setAttribute("id", "body_content");
		// The toolbar is added unless the mode is exactly "inline". A null mode still gets the
		// toolbar.
		if (!"inline".equals(embeddedMedia.getGraphrefMode()))
		{
			// we construct the div tag with the buttons to resize the image
			Element divElement = document.createElement("div");

			// we construct the a tag which will contain the button to resize
			// the image
			Element aElement = document.createElement("a");
			aElement.setAttribute("href", "#");
			// Every toolbar handler targets the image by the id set further down. Both must change
			// together.
			aElement.setAttribute("onclick", "javascript:zoom('imageEmbeddedMedia','in');clearzoom();");
			// the button for zoom in
			Element imgElement = document.createElement("button");
			imgElement.setAttribute("class", "zoom_plus");
			// An empty comment child makes the serialiser write separate start and end tags
			// instead of a self-closing button.
			Comment comment = document.createComment("");
			imgElement.appendChild(comment);
			aElement.appendChild(imgElement);
			divElement.appendChild(aElement);

			Text textElement = document.createTextNode(" ");
			divElement.appendChild(textElement);

			// we construct the a tag which will contain the button to resize
			// the image
			aElement = document.createElement("a");
			aElement.setAttribute("href", "#");
			aElement.setAttribute("onclick", "javascript:zoom('imageEmbeddedMedia','out');clearzoom();");
			// the button for zoom out
			imgElement = document.createElement("button");
			imgElement.setAttribute("class", "zoom_moins");
			comment = document.createComment("");
			imgElement.appendChild(comment);
			aElement.appendChild(imgElement);
			divElement.appendChild(aElement);

			textElement = document.createTextNode(" ");
			divElement.appendChild(textElement);

			aElement = document.createElement("a");
			aElement.setAttribute("href", "#");
			// Restore does not call clearzoom, unlike zoom in and zoom out.
			aElement.setAttribute("onclick", "javascript:zoom('imageEmbeddedMedia','restore');");
			// the button for zoom back to original size
			imgElement = document.createElement("button");
			imgElement.setAttribute("class", "zoom_reset");
			comment = document.createComment("");
			imgElement.appendChild(comment);
			aElement.appendChild(imgElement);
			divElement.appendChild(aElement);

			textElement = document.createTextNode(" ");
			divElement.appendChild(textElement);

			aElement = document.createElement("a");
			aElement.setAttribute("href", "#");
			aElement.setAttribute("onclick", "javascript:rotate('imageEmbeddedMedia');");
			// the button for rotation
			imgElement = document.createElement("button");
			imgElement.setAttribute("class", "rotation");
			comment = document.createComment("");
			imgElement.appendChild(comment);
			aElement.appendChild(imgElement);
			divElement.appendChild(aElement);

			Element brElement = document.createElement("br");
			divElement.appendChild(brElement);

			divBodyContent.appendChild(divElement);
		}
		// we construct the div tag which will contain the img tag and its
		// areas tag
		Element divElement = document.createElement("div");
		String style = "";
		if (isFullWidth)
		{
			// Full width fixes only the width. Otherwise a 400 by 300 medium gives
			// "width:400px;height:300px;". The same style goes on both the div and the img.
			style = "width:100%;";
		}
		else
		{
			style = "width:" + embeddedMedia.getWidth() + "px;height:" + embeddedMedia.getHeight() + "px;";
		}
		divElement.setAttribute("id", "div_imageEmbeddedMedia");
		divElement.setAttribute("style", style);

		// we construct the img tag which contains the background image
		Element imgElement = document.createElement("img");
		imgElement.setAttribute("id", "imageEmbeddedMedia");
		imgElement.setAttribute("style", style);
		imgElement.setAttribute("src", embeddedMedia.getImageName());
		if (embeddedMedia.getHotspotsList().size() > 0)
		{
			// "#map1" must match the map name below. It is set only when there are hotspots.
			imgElement.setAttribute("usemap", "#map1");
		}
		imgElement.setAttribute("alt", "");

		// we construct the map tag which contains the areas tags
		Element mapElement = document.createElement("map");
		mapElement.setAttribute("id", "map1");
		mapElement.setAttribute("name", "map1");

		// For every hotspot we construct an area tag and we add it inside
		// the map tag
		for (int i = 0; i < embeddedMedia.getHotspotsList().size(); i++)
		{
			// Every list entry must be a Hotspot, or this cast throws ClassCastException.
			Hotspot currentHotspot = embeddedMedia.getHotspotsList().get(i);
			Element areaElement = document.createElement("area");
			areaElement.setAttribute("shape", currentHotspot.getShape());
			areaElement.setAttribute("coords", currentHotspot.getCoords());
			areaElement.setAttribute("href", currentHotspot.getAction());
			// we put the tooltip contents on the title attribute if the
			// qp hotspot tooltip is set on "true"
			if ("true".equals(embeddedMedia.getIndicHotspotTooltip()))
			{
				// A tooltip is added only when the indicator is exactly "true".
				areaElement.setAttribute("title", currentHotspot.getTooltip());
			}
			areaElement.setAttribute("alt", "");
			mapElement.appendChild(areaElement);
		}

		// we add the img element to div element
		divElement.appendChild(imgElement);

		// we add the map element to the div element if it has hotspots
		if (embeddedMedia.getHotspotsList().size() > 0)
		{
			// With no hotspots the empty map is left out, matching the missing usemap attribute.
			divElement.appendChild(mapElement);
		}

		// we add the div element to the body element
		divBodyContent.appendChild(divElement);
		bodyElement.appendChild(divBodyContent);

		return bodyElement;
	}

}
