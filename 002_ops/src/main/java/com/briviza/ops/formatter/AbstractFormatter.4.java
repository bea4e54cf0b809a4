package com.briviza.ops.formatter;
import com.briviza.ops.qp.domain.image.IImageResolution;
import com.briviza.ops.qp.io.image.IImageResolutionReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import javax.xml.parsers.DocumentBuilder;
import org.apache.commons.lang3.StringUtils;
import org.jdom.Element;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public abstract class AbstractFormatter implements IFormatter {

	private static final int HEIGHT_OF_ITEM_AREA = 64;

	private boolean isSynthesisitem = false;

	/**
	 * Documents builder.
	 */
	protected DocumentBuilder documentBuilder;

	/**
	 * The image resolution reader.
	 */
	protected IImageResolutionReader imageResolutionReader;

	/**
	 * Add the XHTML namespace to the html tag and styles on special entities.
	 * 
	 * @param duOutputStream
	 *            the HTML document
	 * @return the modified HTML document
	 * @throws IOException
	 */
	private ByteArrayOutputStream addXmlnsAlphaAttribute(final ByteArrayOutputStream duOutputStream) throws IOException {

		// The bytes are decoded as UTF-8 and encoded back the same way at the end, so non-ASCII
		// entities survive the round trip.
		String htmlContent = new String(duOutputStream.toByteArray(), "UTF-8");

		// Add attribute xmlns="http://www.w3.org/1999/xhtml"
		htmlContent = StringUtils.replace(htmlContent, "<html>", "<html xmlns=\"http://www.w3.org/1999/xhtml\">");

		// Add style on alpha
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.ALPHA);

		// Add style on arrows
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.LEFT_ARROW);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.UP_ARROW);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.RIGHT_ARROW);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.DOWN_ARROW);

		// Add style on symbols
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.TILDE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.IDENTICAL_TO);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent, HtmlSpecialEntityWithStyle.BLACK_SQUARE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.BLACK_UP_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.WHITE_DOWN_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.BLACK_DOWN_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.WHITE_LEFT_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.BLACK_LEFT_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.BLACK_RIGHT_POINTING_SMALL_TRIANGLE);
		htmlContent = HtmlSpecialEntityWithStyle.addStyle(htmlContent,
				HtmlSpecialEntityWithStyle.WHITE_UP_POINTING_SMALL_TRIANGLE);

		final ByteArrayOutputStream newDuOutputStream = new ByteArrayOutputStream();
		newDuOutputStream.write(htmlContent.getBytes("UTF-8"));
		return newDuOutputStream;
	}

	/**
	 * Append to indexContent the ";"-separated units of content it does not
	 * already hold (case-insensitive).
	 * 
	 * @param content
	 *            the units to add
	 * @param indexContent
	 *            the existing units
	 * @return the merged units
	 */
	private String compareContent(final String content, String indexContent) {
		// StringTokenizer skips empty tokens, so ";;" or a trailing ";" adds nothing.
		final StringTokenizer tokenizer = new StringTokenizer(content.trim(), ";");

		while (tokenizer.hasMoreTokens()) {
			final String contentUnit = tokenizer.nextToken();
			// The existing list is re-tokenized for each unit, so units appended earlier in this
			// call are also checked. Repeats inside content are therefore added only once. For
			// example, content "a;B;b" merged into "A" gives "A;B".
			final StringTokenizer tokenizerContext = new StringTokenizer(indexContent, ";");

			boolean found = false;
			while (tokenizerContext.hasMoreTokens() && !found) {
				final String indexContentUnit = tokenizerContext.nextToken();
				// Matching ignores case, and the spelling already in indexContent is the one kept.
				if (indexContentUnit.equalsIgnoreCase(contentUnit)) {
					found = true;
				}
			}
			if (!found) {
				indexContent = indexContent.concat(";" + contentUnit);
			}
		}
		return indexContent;
	}

	/**
	 * Compute the thumbnail height from an image name.
	 * 
	 * @param imageName
	 *            the image name
	 * @return the thumbnail height.
	 */
	private int computeThumbnailHeight(final String imageName) {
		final IImageResolution imageResolution = imageResolutionReader.read(imageName, "");
		int width = imageResolution.getImageWidth();
		int height = imageResolution.getImageHeight();
		// A missing or zero dimension falls back to a 64x64 square. A square image keeps 64 on
		// both sides because only a strictly wider image shrinks the height.
		if (width == 0 || height == 0) {
			height = HEIGHT_OF_ITEM_AREA;
		} else {
			if (width > height) {
				// The division is done on ints before rounding, so the result is truncated. A
				// 300x200 image gives 12800 / 300 = 42, not 43, and a 200x100 image gives 32.
				height = Math.round((HEIGHT_OF_ITEM_AREA * height) / width);
			} else {
				height = HEIGHT_OF_ITEM_AREA;
			}
		}
		return height;
	}

	/**
	 * Compute the thumbnail width from an image name.
	 * 
	 * @param imageName
	 *            the image name
	 * @return the thumbnail width
	 */
	private int computeThumbnailWidth(final String imageName) {
		final IImageResolution imageResolution = imageResolutionReader.read(imageName, "");
		int width = imageResolution.getImageWidth();
		int height = imageResolution.getImageHeight();
		if (width == 0 || height == 0) {
			width = HEIGHT_OF_ITEM_AREA;
		} else {
			if (width > height) {
				width = HEIGHT_OF_ITEM_AREA;
			} else {
				// Portrait images keep the full height of 64 and scale the width. A 100x200 image
				// gives 64 * 100 / 200 = 32.
				width = Math.round((HEIGHT_OF_ITEM_AREA * width) / height);
			}
		}

		return width;
	}

	/**
	 * Concatenate a list of HTML documents of a same gdu into an unique document.
	 * 
	 * @param duList
	 *            list of HTML documents
	 * @param restricted
	 *            whether blank lines are added at the top of the body content
	 * @return an unique document
	 * @throws IOException
	 */
	@SuppressWarnings("boxing")
	private ByteArrayOutputStream concatLayers(final List<ByteArrayOutputStream> duList, final boolean restricted)
			throws IOException {

		ByteArrayOutputStream concatOutputStream = null;
		
		// An empty list returns null. A single document is returned as the same stream, without
		// the restricted blank lines or footnote merging.
		if (!duList.isEmpty()) {
			final int duCount = duList.size();
			final ByteArrayOutputStream firstDu = duList.get(0);

			if (duCount == 1) {
			    concatOutputStream = firstDu;

			} else {
			    String htmlContent = firstDu.toString("UTF-8");
	            final String firstHeadContent = FormatterUtils.getTagContent(htmlContent, "head");
	            String funcCodeContent = null;
	            String contextContent = null;
	            String firstFtnoteContent = null;
	            String firstBodyContentWithoutFtNote = null;

	            final String firstBodyContent = FormatterUtils.getTagContent(htmlContent, "body");
	            if (isSynthesisitem) {
	                firstFtnoteContent = FormatterUtils.getFtnoteContent(firstBodyContent);
	                if (firstFtnoteContent != null) {
	                    firstBodyContentWithoutFtNote = FormatterUtils.deleteFtnoteContent(firstBodyContent);
	                } else {
	                    firstBodyContentWithoutFtNote = firstBodyContent;
	                }
	            } else {
	                firstBodyContentWithoutFtNote = firstBodyContent;
	            }

	            // Add two blank lines at the top of the body content when restricted
	            if (restricted) {
	                // Every opening body_content div in the first layer receives the two
	                // non-breaking-space lines.
	                firstBodyContentWithoutFtNote = firstBodyContentWithoutFtNote.replace(
	                        "<div id=\"body_content\">", "<div id=\"body_content\">"
	                                + "<div>&#160;</div><div>&#160;</div>");
	            }

	            final StringBuffer concatBodyContent = new StringBuffer(firstBodyContentWithoutFtNote);
	            StringBuffer concatFtnoteContent = null;

	            if (isSynthesisitem) {
	                // The footnote cell must appear after position 0 to be kept. Otherwise the
	                // merged footnotes start empty, but the footnote block is still removed from
	                // the body.
	                if (firstFtnoteContent != null && firstFtnoteContent.indexOf("<td class=\"ftnote\">") > 0) {
	                    concatFtnoteContent = new StringBuffer(firstFtnoteContent);
	                } else {
	                    concatFtnoteContent = new StringBuffer("");
	                }
	            }

	            // The fixed part `<meta name="` (12 chars) plus `" content="` (11 chars) gives 23.
	            // Adding the name length moves past the opening quote of the content value, so
	            // "context" gives an offset of 30 from the match.
	            final int tagSize = 19 + "meta".length();

	            for (int i = 1; i < duCount; i++) {
	                String bodyContent = FormatterUtils.getTagContent(duList.get(i).toString("UTF-8"), "body");
	                if (isSynthesisitem) {
	                    final String ftnoteContent = FormatterUtils.getFtnoteContent(bodyContent);
	                    if (ftnoteContent != null) {
	                        if (ftnoteContent.indexOf("<td class=\"ftnote\">") > 0) {
	                            // concatFtnoteContent is always set when isSynthesisitem is true,
	                            // so the append has a buffer.
	                            concatFtnoteContent.append(ftnoteContent);
	                        }
	                        bodyContent = FormatterUtils.deleteFtnoteContent(bodyContent);
	                    }

	                }
	                concatBodyContent.append(bodyContent);

	                final String headContent = FormatterUtils.getTagContent(duList.get(i).toString("UTF-8"), "head");
	                // Only the exact layout `<meta name="context" content="` is found, with name
	                // before content and double quotes. Any other form counts as absent.
	                int startValue = headContent.indexOf("<" + "meta" + " name=\"" + "context" + "\" content=\"");
	                int endValue;
	                if (startValue != -1) {
	                    startValue += tagSize + "context".length();
	                    endValue = headContent.indexOf("\"", startValue);
	                    if (contextContent != null) {
	                        String indexUnit = headContent.substring(startValue, endValue);
	                        contextContent = this.compareContent(indexUnit, contextContent);
	                    } else {
	                        contextContent = headContent.substring(startValue, endValue);
	                    }
	                }

	                startValue = headContent.indexOf("<" + "meta" + " name=\"" + "func-code" + "\" content=\"");

	                if (startValue != -1) {
	                    startValue += tagSize + "func-code".length();
	                    endValue = headContent.indexOf('"', startValue);
	                    if (funcCodeContent != null) {
	                        String indexUnit = headContent.substring(startValue, endValue);
	                        funcCodeContent = this.compareContent(indexUnit, funcCodeContent);
	                    } else {
	                        funcCodeContent = headContent.substring(startValue, endValue);
	                    }
	                }
	            }

	            String headWithContext = null;
	            String headWithFuncCode = null;
	            // The first layer's head is merged last because it is the head written into the
	            // result. Units from later layers come first in the merged list, followed by new
	            // units from the first layer.
	            int startValue = firstHeadContent.indexOf("<" + "meta" + " name=\"" + "context" + "\" content=\"");
	            int endValue;

	            if (startValue != -1) {
	                startValue += tagSize + "context".length();
	                endValue = firstHeadContent.indexOf('"', startValue);
	                if (contextContent != null) {
	                    String indexUnit = firstHeadContent.substring(startValue, endValue);
	                    contextContent = this.compareContent(indexUnit, contextContent);
	                    // The old value is located by its "content=" prefix, and every such
	                    // occurrence in the head is rewritten.
	                    headWithContext = StringUtils.replace(firstHeadContent, "content=\"" + indexUnit, "content=\""
	                            + contextContent);
	                } else {
	                    headWithContext = firstHeadContent;
	                }
	            } else {
	                if (contextContent != null) {
	                    // If only later layers carry the meta, a new tag is prepended to the first
	                    // head.
	                    headWithContext = "<" + "meta" + " name=\"" + "context" + "\" content=\"" + contextContent
	                            + "\"/>";
	                    headWithContext = headWithContext.concat(firstHeadContent);
	                } else {
	                    headWithContext = firstHeadContent;
	                }
	            }

	            startValue = headWithContext.indexOf("<" + "meta" + " name=\"" + "func-code" + "\" content=\"");

	            if (startValue != -1) {
	                startValue += tagSize + "func-code".length();
	                endValue = headWithContext.indexOf('"', startValue);
	                if (funcCodeContent != null) {
	                    final String indexUnit = headWithContext.substring(startValue, endValue);
	                    funcCodeContent = this.compareContent(indexUnit, funcCodeContent);
	                    // This replaces every occurrence of the first layer's func-code value in
	                    // the head, not only the one inside the meta tag.
	                    headWithFuncCode = StringUtils.replace(headWithContext, indexUnit, funcCodeContent);
	                } else {
	                    headWithFuncCode = headWithContext;
	                }
	            } else {
	                if (funcCodeContent != null) {
	                    headWithFuncCode = "<" + "meta" + " name=\"" + "func-code" + "\" content=\"" + funcCodeContent
	                            + "\"/>";
	                    headWithFuncCode = headWithFuncCode.concat(headWithContext);
	                } else {
	                    headWithFuncCode = headWithContext;
	                }
	            }

	            htmlContent = StringUtils.replace(htmlContent, firstHeadContent, headWithFuncCode);

	            StringBuffer newConcatBodyContent = null;
	            if (isSynthesisitem) {
	                // Footnotes from every layer are gathered into the position of the last
	                // footnote table in the joined body. The +8 skips the length of "</table>".
	                final int indexDebFtNote = concatBodyContent.lastIndexOf("<table class=\"ftnote\"");
	                final int indexFinFtNote = concatBodyContent.indexOf("</table>", indexDebFtNote) + 8;
	                newConcatBodyContent = new StringBuffer(concatBodyContent.substring(0, indexDebFtNote)
	                        + concatFtnoteContent + concatBodyContent.substring(indexFinFtNote));
	            } else {
	                newConcatBodyContent = concatBodyContent;
	            }

	            // The first layer's body is swapped for the joined body of all layers. This must
	            // follow the head replacement, which searched the original text.
	            htmlContent = StringUtils.replace(htmlContent, firstBodyContent, newConcatBodyContent.toString());

	            htmlContent = FormatterUtils.deleteEmptyFtnoteContent(htmlContent);
	            htmlContent = FormatterUtils.replaceDispatchTagContent(htmlContent, "em");

               // The char count is only a starting capacity, since the UTF-8 byte count can be
               // larger.
               concatOutputStream = new ByteArrayOutputStream(htmlContent.length());
               concatOutputStream.write(htmlContent.getBytes("UTF-8"));
			}
		}
		return concatOutputStream;
	}

	/**
	 * Concatenate metadata files in the document list.
	 * 
	 * @param documentList
	 *            the metadata files list
	 * @param gduSolutionId
	 *            : gduSolutionId
	 * @param layer
	 *            : layer number
	 * @return concatenated MTD document
	 * @throws DOMException
	 */
	private Document concatMetadata(final List<Document> documentList, final String gduSolutionId, final int layer)
			throws DOMException {
		final Document document = documentBuilder.newDocument();
		org.w3c.dom.Element root = document.createElement("layerMetadata");
		root.setAttribute("version", "1.0");
		// For gduSolutionId "G1" and layer 2, the reference is "G1_layer2.xhtml".
		root.setAttribute("reference", gduSolutionId + "_layer" + layer + ".xhtml");
		// The sets appear in the output in the order of these calls. Sets found in no document are
		// left out.
		root = concatMTDElementSet(documentList, document, root, "embeddedMedias");
		root = concatMTDElementSet(documentList, document, root, "subtopics");
		root = concatMTDElementSet(documentList, document, root, "whatifs");
		root = concatMTDElementSet(documentList, document, root, "paragraphs");
		root = concatMTDElementSet(documentList, document, root, "unanchoredDocuments");
		root = concatMTDElementSet(documentList, document, root, "perfos");
		root = concatMTDElementSet(documentList, document, root, "externalApps");
		document.appendChild(root);
		return document;
	}

	/**
	 * Concatenate all MTD elements.
	 * 
	 * @param documentList
	 *            list of metadata files
	 * @param document
	 *            result file
	 * @param root
	 *            root node
	 * @param elementSetName
	 *            MTD element name
	 * @return root node with MTD elements
	 */
	private org.w3c.dom.Element concatMTDElementSet(final List<Document> documentList, final Document document,
			final org.w3c.dom.Element root, final String elementSetName) {
		final org.w3c.dom.Element elementSet = document.createElement(elementSetName);
		boolean createNewElementBlock = false;
		for (final Document mtd : documentList) {
			final NodeList elementSetList = mtd.getElementsByTagName(elementSetName);
			// Only the first element of that name in each document contributes. A present but
			// empty set still produces an empty block.
			if (elementSetList.getLength() > 0) {
				createNewElementBlock = true;
				final NodeList elementList = mtd.getElementsByTagName(elementSetName).item(0).getChildNodes();
				for (int j = 0; j < elementList.getLength(); j++) {
					// Nodes from another document must be imported before they can be appended.
					// The deep copy also brings text and whitespace children.
					elementSet.appendChild(document.importNode(elementList.item(j), true));
				}
			}
		}
		if (createNewElementBlock) {
			root.appendChild(elementSet);
		}
		return root;
	}
}
