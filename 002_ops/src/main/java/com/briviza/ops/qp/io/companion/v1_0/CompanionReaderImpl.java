/*
 * Parses a graphic companion XML document into a CompanionImpl holding the image size and the
 * graphic objects, with every length converted from millimetres to pixels at the DPI the caller
 * passes. The DOM builder is created on the first read and then kept in a field, so later reads
 * reuse the same parser. Objects are read only when the root's interactive attribute is "yes" and
 * at least one grobject element exists; otherwise an empty companion is returned. Most errors are
 * reported to the shared error handler and then thrown as an IOException; a failure to build the
 * parser becomes a RuntimeException.
 */
package com.briviza.ops.qp.io.companion.v1_0;

import com.briviza.ops.qp.domain.companion.ICompanion;
import com.briviza.ops.qp.domain.companion.IShape;
import com.briviza.ops.qp.domain.companion.IUnitConvertor;
import com.briviza.ops.qp.domain.companion.impl.CompanionImpl;
import com.briviza.ops.qp.domain.companion.impl.GraphicObjectImpl;
import com.briviza.ops.qp.domain.companion.impl.MillimeterToPixelConvertor;
import com.briviza.ops.qp.domain.companion.impl.ShapeImpl;
import com.briviza.ops.qp.io.companion.ICompanionReader;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implementation class of {@link ICompanionReader} interface.
 */
public class CompanionReaderImpl implements ICompanionReader{
	
	// Document builder
	private DocumentBuilder documentBuilder;
	
   /**
	 * Getting document builder.
	 * 
	 * @return DocumentBuilder builder
	 */
	private DocumentBuilder getDocumentBuilder() {
		// The builder is built once; after the first success the field is non-null and this block
		// is skipped.
		if (documentBuilder == null) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				dbf.setIgnoringElementContentWhitespace(true);
				dbf.setIgnoringComments(true);
				dbf.setValidating(false);
				// This parser-specific attribute stops the non-validating parser from loading an
				// external DTD; a factory that does not recognise it throws, and that lands in the
				// catch below.
				dbf.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd",
						Boolean.FALSE);
				// Do not resolve external entities
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilder = dbf.newDocumentBuilder();
			} catch (Exception e) {
				String message = "Unable to get a document builder : "
						+ e.getMessage();
				if (FpIoLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
					FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
				}
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				// Setup failures are wrapped unchecked because this getter declares no checked
				// exception, so callers of read see a RuntimeException here, not an IOException.
				throw new RuntimeException(e);
			}
		}
		return this.documentBuilder;
	}
	
	/**
	 * 
	 * @see com.briviza.ops.qp.io.companion.ICompanionReader#read(java.io.InputStream, int, boolean, java.lang.String)
	 */
	@Override
	public ICompanion read(InputStream in, int imageDPI, boolean reformatting, String rotatedGraphs) throws IOException {
		// Parsing
		Document doc;
		try {
			// Only SAXException is translated below; an IOException raised while reading the
			// stream passes straight to the caller.
			doc = getDocumentBuilder().parse(in);
		} catch (SAXException e) {
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			String message = "Error parsing companion file : "+e.getMessage();
			if(FpIoLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
			}
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		} 
		
		CompanionImpl companion = new CompanionImpl();
		// getAttribute returns an empty string for a missing attribute, so a root without
		// interactive is treated like any value other than "yes".
		String value = doc.getDocumentElement().getAttribute("interactive").trim();
		if("yes".equals(value)) {
		
			// Objects
			NodeList nodeList = doc.getElementsByTagName("grobject");
			int graphicObjectCount = nodeList.getLength();
	
			if (graphicObjectCount > 0) {
	
				// Size & unit
				Element node = (Element)doc.getElementsByTagName("size").item(0);
				// Only the first size element in the document is used, wherever it sits.
				if (node == null) {
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					throw new IOException("Missing element: /graph_companion/size");
				}
				value = node.getAttribute("unit").trim();
				if (value.length() == 0) {
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					String message = "Missing attribute: /graph_companion/size/@unit";
					throw new IOException("Missing attribute: /graph_companion/size/@unit");
				} else {
					// The unit check ignores case, so "MM" is accepted; any other unit is rejected
					// because only a millimetre convertor is built.
					if (!"mm".equalsIgnoreCase(value)) {
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
						String message = MessageFormat.format("Invalid /graph_companion/size/@unit value: {0}", value);
						throw new IOException(message); 
					}
				}
		
				// Millimeters to pixels convertor
				IUnitConvertor unitConvertor = new MillimeterToPixelConvertor(imageDPI);
		
				// Image height
				double height; 
				value = node.getAttribute("height").trim();
				if (value.length() == 0) {
					// A missing height gives 0, which makes each object's y below equal to minus
					// its converted top bound.
					height = 0;
				} else {
					double d = Double.parseDouble(value);
					height = unitConvertor.convert(d);
				}
				companion.setImageHeight(height);
		
				// Image width
				double width;
				value = node.getAttribute("width").trim();
				if (value.length() == 0) {
					width = 0;
				} else {
					double d = Double.parseDouble(value);
					width = unitConvertor.convert(d);
				}
				companion.setImageWidth(width);
				
				// Objects
				for (int i=graphicObjectCount-1;i>=0;i--) {
					node = (Element)nodeList.item(i);
					
					// Graphic object
					GraphicObjectImpl graphicObject = new GraphicObjectImpl(); 
		
					// Id
					value = node.getAttribute("id").trim();
					graphicObject.setId(value);
		
					// Tooltip
					value = node.getAttribute("screentip").trim();
					// The tooltip is set only when screentip is non-empty; otherwise the object
					// keeps whatever GraphicObjectImpl starts with.
					if (value.length() != 0) {
						graphicObject.setToolTip(value);
					}
					
					// Region type : 0 rectangle, 1 ellipse
					int type;
					value = node.getAttribute("region_type").trim();
					if (value.length() == 0) {
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
						String message = MessageFormat.format("Missing attribute: /graph_companion/grobjectlist/grobject[@id={0}]/@region_type", graphicObject.getId());
						throw new IOException(message);
					} else {
						// Region type names are matched ignoring case; anything other than
						// rectangular or elliptical is rejected.
						if ("rectangular".equalsIgnoreCase(value)) {
							type = IShape.RECTANGLE_TYPE;
						} else {
							if ("elliptical".equalsIgnoreCase(value)) {
								type = IShape.ELLIPSE_TYPE;
							} else {
								ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
								String message = MessageFormat.format("Invalid /graph_companion/grobjectlist/grobject[@id={0}]/@region_type value: {1}", 
																	  graphicObject.getId(), value);
								throw new IOException(message);
							}
						}
					}
					
					// Shape
					ShapeImpl shape = new ShapeImpl();
					shape.setType(type);
		
					// Region
					value = node.getAttribute("region").trim();
					if (value.length() == 0) {
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
						String message = MessageFormat.format("Missing attribute: /graph_companion/grobjectlist/grobject[@id={0}]/@region", 
															  graphicObject.getId()); 
						throw new IOException(message);
					} else {
						// The split is on single whitespace characters, so "1  2" yields an empty
						// token, which makes parseDouble throw and is reported as a parse error.
						String[] values = value.split("\\s");
						double[] boundValues = new double[values.length];
						try {
							// Each token is parsed, then overwritten in place by its pixel value,
							// so boundValues holds pixels only.
							for(int j=values.length-1;j>=0;j--) {
								boundValues[j]=Double.parseDouble(values[j]);
								boundValues[j] = unitConvertor.convert(boundValues[j]);
							}
						} catch(NumberFormatException e) {
							String message = MessageFormat.format("Error parsing attribute /graph_companion/grobjectlist/grobject[@id={0}]/@region value: {1}",graphicObject.getId(),value);
							if(FpIoLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
								FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
							}
							ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
							throw new IOException(message);
						}
						List<Double> listX = new ArrayList<Double>();
						List<Double> listY = new ArrayList<Double>();
						switch(type) {
							case IShape.ELLIPSE_TYPE:
							case IShape.RECTANGLE_TYPE:
								// The region must be exactly four numbers, x1 y1 x2 y2; both
								// shapes use the same bounding box. Worked example with converted
								// values: height 500 and region 10 20 110 70 give the point (10,
								// 480), width 100 and height 50.
								if(boundValues.length==4) {
									// upper left corner point
									Double x = new Double(boundValues[0]);
									// Subtracting from the image height flips the y axis, so y is
									// measured from the bottom of the image, not the top.
									Double y = new Double(height-boundValues[1]);
									listX.add(x);
									listY.add(y);
									
									// shape attributes
									shape.setListX(listX);
									shape.setListY(listY);
		
									// Math.abs keeps width and height positive even when the
									// second corner lies left of or above the first.
									shape.setWidth(Math.abs(boundValues[2]-boundValues[0]));
									shape.setHeight(Math.abs(boundValues[3]-boundValues[1]));
								} else {
									ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
									String message = MessageFormat.format("Invalid /graph_companion/grobjectlist/grobject[@id={0}]/@region value: {1}", 
																		  graphicObject.getId(), value);
									throw new IOException(message);
								}
								
								break;
							default:
								break;
						}
					}
		
					// Set shape into graphic object
					graphicObject.setShape(shape);
		
					// Set graphic object into companion
					companion.addGraphicObjects(graphicObject);
				}
			}
		}
		
		return companion;
	}
}
