package com.briviza.ops.ct.viewer.xhtmlrenderer;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.resource.CSSResource;
import org.xhtmlrenderer.resource.ImageResource;
import org.xhtmlrenderer.resource.XMLResource;
import org.xhtmlrenderer.swing.AWTFSImage;
import org.xhtmlrenderer.util.XRLog;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * User agent callback loading documents, css, images and binary resources
 * from URLs, with a navigation history and an image cache.
 */
public class FSCallAgent implements UserAgentCallback {

	/**
	 * Image URIs with this prefix are cut down to the remainder, which then resolves against the
	 * base URL.
	 */
	private static final String HTTP_WWW_W3_ORG_1999 = "http://www.w3.org/1999/";
	/**
	 * Base URL from which URIs are resolved.
	 */
	private String baseUrl;

	/** Path to current DU file **/
	private String actualDU;

	/** History to supprt back and forward functionnality **/
	private int index;

	/** Current used css file **/
	private String externalCss;

	/** The table containing visited document **/
	private ArrayList<String> history;

	/**
	 * With capacity 0, removeEldestEntry is true after every put, so each image leaves the cache
	 * as soon as it is added.
	 */
	private int imageCacheCapacity = 0;

	private LinkedHashMap<String, ImageResource> imageCache;

	public FSCallAgent(String externalCss) {
		// An index of -1 means an empty history. Otherwise index points at the current entry in
		// history.
		index = -1;
		history = new ArrayList<String>();
		this.setExternalCss(externalCss);
		// The third argument true makes the map access-ordered, so get() moves an entry to the end
		// and the eldest entry is the least recently used one.
		this.imageCache = new LinkedHashMap<String, ImageResource>(
				this.imageCacheCapacity, 0.75f, true) {
			/** Deletes oldest image from cache if cache is beyond it's limit. */
			protected boolean removeEldestEntry(Map.Entry eldest) {
				return size() > FSCallAgent.this.imageCacheCapacity;
			}
		};
	}

	@Override
	public CSSResource getCSSResource(String uri) {

		// If the URL cannot be opened, the stream stays null and a CSSResource over null is
		// returned instead of an exception.
		String jsUrl = resolveURI(uri);
		InputStream is = null;
		try {

			java.net.URL url = null;
			java.net.URLConnection connection;
			url = new java.net.URL(jsUrl);
			connection = url.openConnection();
			connection.connect();
			is = connection.getInputStream();

		} catch (java.net.MalformedURLException e) {
			XRLog.exception("bad URL given: " + jsUrl, e);
		} catch (java.io.IOException e) {
			XRLog.exception("IO problem for " + jsUrl, e);
		}

		return new CSSResource(is);

	}

	@Override
	public ImageResource getImageResource(String uri) {

		ImageResource ir = null;
		if (uri.startsWith(HTTP_WWW_W3_ORG_1999)) {
			uri = uri.substring(HTTP_WWW_W3_ORG_1999.length());
		}
		
		String jsUrl = resolveURI(uri);
		// The cache key is the resolved URL, so one image reached through different relative paths
		// shares a single entry.
		ir = imageCache.get(jsUrl);
		if (ir == null) {

			// First parse the URL without checking the protocol
			InputStream is = null;
			java.awt.image.BufferedImage img = null;
			try {
				java.net.URL url = null;
				java.net.URLConnection connection;
				url = new java.net.URL(jsUrl);
				connection = url.openConnection();
				connection.connect();
				is = connection.getInputStream();
			} catch (java.net.MalformedURLException e) {
				XRLog.exception("bad URL given: " + jsUrl, e);
			} catch (java.io.IOException e) {
				XRLog.exception("IO problem for " + jsUrl, e);
			}

			// Here the URL have to be correctly parsed
			// (The protocol handler is present and the URL format is OK)
			if (is != null) {
				try {
					img = javax.imageio.ImageIO.read(is);
					is.close();
					if (img != null) {
						ir = new ImageResource(AWTFSImage.createLegacyImage(img));
						imageCache.put(jsUrl, ir);

						img.flush();
					}
				}

				catch (java.io.IOException e) {
					XRLog.exception(
							"Can't read image file; unexpected problem for URI '"
									+ jsUrl + "'", e);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
					}
				}

			}

		}

		// If the image could not be parsed or the URL is malformed an
		// ImageResource without image is returned
		if (ir == null)
			ir = new ImageResource(null);
		return ir;

	}

	public LinkedHashMap<String, ImageResource> getImageCache() {
		return imageCache;
	}

	@Override
	public byte[] getBinaryResource(String uri) {

		InputStream bin = null;
		try {
			// Unlike the other loaders, this one does not resolve the URI against the base URL.
			// Any read failure returns null.
			java.net.URL url = new java.net.URL(uri);
			java.net.URLConnection connection = url.openConnection();
			bin = connection.getInputStream();
			java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[10240];
			int read;
			while ((read = bin.read(buf)) != -1) {
				bout.write(buf, 0, read);
			}
			bin.close();
			// Set to null after a successful close so the finally block does not close the stream
			// a second time.
			bin = null;
			return bout.toByteArray();
		} catch (java.io.IOException e) {
			return null;

		} finally {
			try {
				if (bin != null)
					bin.close();
			} catch (IOException e) {
			}
		}

	}

	@Override
	public XMLResource getXMLResource(String uri) {

		String jsUrl = resolveURI(uri);
		XMLResource rv = null;

		InputStream is = null;
		try {
			java.net.URL url = null;
			java.net.URLConnection connection;
			url = new java.net.URL(jsUrl);
			connection = url.openConnection();
			connection.connect();
			is = connection.getInputStream();

			String fileToViewer = jsUrl;

			// Keeps the URL up to and including the first "../". For example,
			// file:/a/b/../c/d.html becomes file:/a/b/../ before the folder walk.
			if (jsUrl.contains("../")) {
				fileToViewer = jsUrl.substring(0,
						jsUrl.indexOf("../") + "../".length());
			}

			// extract the root path by crossing three folders starting by the
			// viwed one (e.g
			// /ie4123342/HTML/LU/file.hmtl->/ie4123342)
			URL u = null;
			URL fileURL = new URL(fileToViewer);
			File file;
			try {
				file = new File(fileURL.toURI());
			} catch (URISyntaxException e) {
				file = new File(fileURL.getPath());
			} catch (IllegalArgumentException e) {
				file = new File(fileURL.getPath());
			}

			// The file must sit at least three folders below the filesystem root, otherwise the
			// document is reported as not found.
			File parent = file.getParentFile();
			File root = (parent == null) ? null : parent.getParentFile();
			if (root == null || root.getParent() == null) {
				throw new java.io.IOException("No root folder for " + jsUrl);
			}
			String rootPath = root.getParent();
			u = FileUtils.getURL(rootPath);
			// Fallback when FileUtils returns no URL: rebuild one from the document's protocol,
			// host and port, with backslashes turned into forward slashes.
			if (u == null) {
				rootPath = rootPath.replaceAll("\\\\", "/");
				u = new URL(fileURL.getProtocol(), fileURL.getHost(),
						fileURL.getPort(), rootPath);
			}

			rv = XMLResource.load(is);
			// If the external CSS cannot be located, prepocessingCSS throws a RuntimeException.
			// That exception is not caught here and leaves this method.
			rv = this.prepocessingCSS(rv, u);

			this.addTopAnchor(rv);

		} catch (java.net.MalformedURLException e) {
			XRLog.exception("bad URL given: " + jsUrl, e);
		} catch (java.io.IOException e) {
			XRLog.exception("IO problem for " + jsUrl, e);
		} finally {
			if (is != null) {

				try {
					is.close();

				} catch (IOException e) {
				}
			}
		}

		// Any load failure yields a placeholder page instead of null.
		if (rv == null) {
			rv = XMLResource.load(new StringReader("<h1>Document not found</h1>"));
		}
		return rv;
	}

	/**
	 * Fill the document with a special anchor (#topFS) this will allow to
	 * navigate to the top of the document in case of component reuse.
	 * 
	 * @param rv
	 */
	private void addTopAnchor(XMLResource rv) {

		Document docE = rv.getDocument();
		Element a = docE.createElement("a");
		a.setAttribute("name", "topFS"); 
		// Inserted as the first child of the root element, ahead of head. If the root has no
		// children, insertBefore with a null reference appends the anchor.
		docE.getDocumentElement().insertBefore(a, docE.getDocumentElement().getFirstChild());

	}

	/**
	 * Add the external css in the head of the current file
	 * 
	 * @param rv
	 */
	private XMLResource prepocessingCSS(XMLResource rv, URL fileURL) {

		Document docE = rv.getDocument();

		// If the document has no head element, one is created.
		NodeList listHead = docE.getElementsByTagName("head");

		Element eCss = docE.createElement("link");
		eCss.setAttribute("title", "night");
		eCss.setAttribute("rel", "stylesheet");
		eCss.setAttribute("type", "text/css");

		URL url = null;
		try {
			// The CSS path is taken relative to the root URL computed in getXMLResource.
			url = FileUtils.getURL(fileURL + "/" + this.getExternalCss());
		} catch (Exception e) {
			FSHtmlViewerLoggerTracer.getInstance().error(
					"VH6503" , null, null, ILogger.INTERNAL_CONTEXT, null);
			String cssNotFoundmessage = FSHtmlViewerResource.getInstance()
					.getMessage("VH6503");
			throw new RuntimeException(cssNotFoundmessage, e);
		}

		eCss.setAttribute("href", url.toExternalForm());

		Element head = (Element) listHead.item(0);
		if (head == null) {
			head = docE.createElement("head");
			docE.getDocumentElement().insertBefore(head, docE.getDocumentElement().getFirstChild());
		}
		head.appendChild(eCss);
		return rv;
	}

	public boolean isVisited(String uri) {
		if (uri == null)
			return false;
		String url = resolveURI(uri);
		return history.contains(url);
	}

	public void setBaseURL(String url) {

		// An unresolvable URL is stored as the marker error:FileNotFound, which resolveURI treats
		// as having no base.
		baseUrl = resolveURI(url);
		if (baseUrl == null) // bad url
			baseUrl = "error:FileNotFound";
		// Loading the current entry again leaves history unchanged. Any other URL drops the
		// entries after index and appends itself. For example, [a, b, c] at index 0 plus d gives
		// [a, d] at index 1.
		if (this.index < 0 || !history.get(index).equals(baseUrl)) { // new url
			// starting
			// not
			// from
			// on
			// url
			// of
			// the
			// collection
			this.index++;
			// remove the rest
			while (index < history.size())
				history.remove(index);
			history.add(index, baseUrl);
		}

	}

	/**
	 * Returns null for javascript: links and for URIs that fail to parse. A null or blank URI
	 * returns the base URL itself.
	 */
	public String resolveURI(String uri) {
		URL url = null;
		if (uri == null)
			return baseUrl;
		if (uri.trim().equals(""))
			return baseUrl;

		if (uri.startsWith("du:")) { // start link with DU
			return ("file:///" + uri.substring(3));
		}
		if (uri.startsWith("javascript:"))
			return null;
		try {
			if (baseUrl == null || baseUrl.length() == 0
					|| "error:FileNotFound".equals(baseUrl)) {

				url = new URL(uri);
			} else {

				URL base = new URL(baseUrl);

				url = new URL(base, uri);

				// These two stylesheet names ignore the base. Under an http base the file: scheme
				// is stripped; otherwise file: is prefixed when absent.
				if (uri != null
						&& (uri.endsWith("olb_night.css") || uri
								.endsWith("olb_day.css"))) {

					if (base.getProtocol().startsWith("http")) {
						url = new URL(uri.replaceAll("file:", ""));
					} else {
						if (!uri.startsWith("file:")) {
							url = new URL("file:" + uri);
						}
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();

		}
		if (url == null)
			return null;
		return url.toExternalForm();
	}

	public String getActualDU() {
		return actualDU;
	}

	public String getBaseURL() {
		return baseUrl;
	}

	/**
	 * Has no bounds check. Call hasForward first, otherwise get() throws
	 * IndexOutOfBoundsException.
	 */
	public String getForward() {
		this.index++;
		return history.get(index);
	}

	/**
	 * The caller must keep index above 0. At index 0 this moves to -1 and get() throws
	 * IndexOutOfBoundsException.
	 */
	public String getBack() {
		this.index--;
		return history.get(index);
	}

	public boolean hasForward() {
		if (index + 1 >= history.size() || index < 0)
			return false;
		return true;
	}

	public boolean hasBack() {

		if (index <= 0)
			return false;

		return true;
	}

	public String getExternalCss() {
		return externalCss;
	}

	public void setExternalCss(String externalCss) {
		this.externalCss = externalCss;
	}
}
