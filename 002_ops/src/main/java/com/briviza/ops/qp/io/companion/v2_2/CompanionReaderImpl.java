/*
 * Turns an XML companion document into a companion object that holds the image size and its
 * graphic objects, with every length converted from millimetres to pixels at the given dpi. read
 * parses the stream with a DOM builder, which getDocumentBuilder creates once and keeps in a
 * field. It then reads the first imgsize element and each grobject element, building a shape for
 * each one from its region type and coordinates. rotateX and rotateY turn coordinates a quarter
 * turn when rotate asks for one, and every y is flipped against the image height. Errors the code
 * detects are passed to the shared error handler, and read then throws an IOException.
 */
package com.briviza.ops.qp.io.companion.v2_2;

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

public class CompanionReaderImpl implements ICompanionReader {
	
	/**
	 * Created on the first call to getDocumentBuilder and reused by every later read on this
	 * instance.
	 */
	private DocumentBuilder documentBuilder;
	
	private DocumentBuilder getDocumentBuilder() {
		
		if (documentBuilder == null) {
			
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setIgnoringElementContentWhitespace(true); 
				dbf.setIgnoringComments(true); 
				dbf.setValidating(false);
				// The factory is not validating, and external DTDs are not loaded; the next two
				// features also stop external entities from being expanded.
				dbf.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE);
				// do not resolve external entities
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilder = dbf.newDocumentBuilder();
				
			} catch (Exception e) {
			
				String message = "Unable to get a document builder : " + e.getMessage();
				if (FpIoLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
					FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
				}
				// Setup failures are reported and then rethrown unchecked, so callers of read get
				// a RuntimeException here rather than an IOException.
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new RuntimeException(e);
			}
		}
		
		return documentBuilder;
	}
	
	/**
	 * coord is the point's original y, and x is the value kept when there is no quarter turn;
	 * rotate must not be null. Callers pass the already swapped width, which equals the original
	 * height. Example: an image 100 wide and 50 high, turned anticlockwise, has width 50; the
	 * point (10,20) gets x = 50 - 20 = 30.
	 */
	private double rotateX(double coord, String rotate, double oldHeight, double x) {
		if (rotate.equals("anticlockwise"))
			return oldHeight - coord;
		else if (rotate.equals("clockwise"))
			return coord;
		else
			return x;
	}
	/**
	 * coord is the point's original x, and oldWidth is the swapped height, which equals the
	 * original width. Example: the same 100 by 50 image turned clockwise has height 100, so the
	 * point (10,20) gets y = 100 - 10 = 90, and rotateX gives x = 20.
	 */
	private double rotateY(double coord, String rotate, double oldWidth, double y) {
		if (rotate.equals("anticlockwise"))
			return coord;
		else if (rotate.equals("clockwise"))
			return oldWidth - coord;
		else
			return y;
	}
	
	@Override
	public ICompanion read(InputStream in, int dpi, boolean check, String rotate) throws IOException {
		
		Document doc;
		try {
			// A SAXException is wrapped in an IOException with its cause kept; an IOException from
			// parse passes straight through.
			doc = getDocumentBuilder().parse(in);
		} catch (SAXException e) {
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			String message = "Error parsing companion file : " + e.getMessage();
			if (FpIoLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
			}
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
		
		CompanionImpl companion = new CompanionImpl();
		
		// read imgsize
		Element node = (Element)doc.getElementsByTagName("imgsize").item(0);
		String message;
		if (node == null) {
			message = "Missing element imgsize";
			if (FpIoLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				FpIoLogger.log("Missing element imgsize", AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new IOException("Missing element imgsize");
		}
		// A blank unit counts as mm; any other unit, compared without case, is rejected.
		String value = node.getAttribute("unit").trim();
		if (value.length() == 0) {
			value = "mm";
		}
		if (!"mm".equalsIgnoreCase(value)) {
			message = MessageFormat.format("Invalid /v4sheet/imgsize/@unit value: {0}", value);
			if (FpIoLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
				FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new IOException(message);
		}
		IUnitConvertor unitConvertor = new MillimeterToPixelConvertor(dpi);
		double height;
		value = node.getAttribute("imghgt").trim();
		// A missing size gives 0, so every later flip of y against height becomes -y.
		if (value.length() == 0) {
			height = 0;
		}
		else {
			double d = Double.parseDouble(value);
			height = unitConvertor.convert(d);
		}
		double width;
		value = node.getAttribute("imgwid").trim();
		if (value.length() == 0) {
			width = 0;
		}
		else {
			double d = Double.parseDouble(value);
			width = unitConvertor.convert(d);
		}
		// The size is swapped for a quarter turn so that width and height describe the turned
		// image; the rotate helpers depend on this swap.
		if (rotate.equals("clockwise") || rotate.equals("anticlockwise")) {
			double temp = width;
			width = height;
			height = temp;
		}
		companion.setImageHeight(height);
		companion.setImageWidth(width);
		
		// read grobject's
		NodeList nodeList = doc.getElementsByTagName("grobject");
		int graphicObjectCount = nodeList.getLength();
		
		if (graphicObjectCount > 0) {

			// The loop runs backwards, so the last grobject in the document is added to the
			// companion first.
			for (int i = graphicObjectCount-1; i >= 0; i--) {
				
				node = (Element)nodeList.item(i);
				
				// create graphic object
				GraphicObjectImpl graphicObject = new GraphicObjectImpl();
				
				// read id
				value = node.getAttribute("id").trim();
				graphicObject.setId(value);
				
				// read screentip
				value = node.getAttribute("screentip").trim();
				if (value.length() != 0) {
					graphicObject.setToolTip(value);
				}
				
				// read regiontype
				value = node.getAttribute("regiontype").trim();
				int type;
				// With check set, a missing regiontype fails.
				if (value.length() == 0 && check) {
					message = MessageFormat.format("Missing attribute: /v4sheet/grobject[@id={0}]/@regiontype", graphicObject.getId());
					ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
					throw new IOException(message);
				}
				// Without check, a grobject that has no regiontype is skipped and never added.
				if (value.length() != 0 || check) {
					// 0: rectangle, 1: ellipse, 2: polygon
					if ("rectangular".equalsIgnoreCase(value)) {
						type = IShape.RECTANGLE_TYPE;
					}
					else if ("elliptical".equalsIgnoreCase(value)) {
						type = IShape.ELLIPSE_TYPE;
					}
					else if ("polygonal".equalsIgnoreCase(value)) {
						type = IShape.POLYGON_TYPE;
					}
					else {
						// An unknown regiontype fails whether or not check is set.
						message = MessageFormat.format("Invalid /v4sheet/grobject[@id={0}]/@regiontype value: {1}", graphicObject.getId(), value);
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
						throw new IOException(message);
					}
					// create shape
					ShapeImpl shape = new ShapeImpl();
					shape.setType(type);

					// read region
					value = node.getAttribute("region").trim();
					if (value.length() == 0 && check) {
						message = MessageFormat.format("Missing attribute: /v4sheet/grobject[@id={0}]/@region", graphicObject.getId());
						ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
						throw new IOException(message);
					}
					// Without check, a missing region skips the object, because adding it happens
					// only inside this block.
					if (value.length() != 0 || check) {
						// Numbers must be separated by exactly one whitespace character; an empty
						// token fails parseDouble and ends up as an IOException.
						String[] values = value.split("\\s");
						double[] boundValues = new double[values.length];
						try {	
							for (int j = values.length-1; j >= 0; j--) {
									boundValues[j] = Double.parseDouble(values[j]);
									boundValues[j] = unitConvertor.convert(boundValues[j]);
							}
						} catch (NumberFormatException e) {
							ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
							message = MessageFormat.format("Error parsing attribute /v4sheet/grobject[@id={0}]/@region value: {1}", graphicObject.getId(), value);
							if (FpIoLogger.isLoggable(AbstractLogger.ERROR_LEVEL)) {
								FpIoLogger.log(message, AbstractLogger.ERROR_LEVEL);
							}
							IOException ioe = new IOException(message);
							ioe.initCause(e);
							throw ioe;
						}  
						List<Double> listX = new ArrayList<Double>();
						List<Double> listY = new ArrayList<Double>();
						switch (type) {
						case IShape.RECTANGLE_TYPE:
							
							// Two opposite corners are expected, as x1 y1 x2 y2.
							if (boundValues.length != 4) {
								message = MessageFormat.format("Invalid /v4sheet/grobject[@id={0}]/@region value: {1}", graphicObject.getId(), value);
								ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
								throw new IOException(message);
							}
							
							// minX, minY
							Double x1 = new Double(boundValues[0]);
							Double x2 = new Double(boundValues[2]);
							Double y1 = new Double(boundValues[1]);
							Double y2 = new Double(boundValues[3]);
							// temp keeps the original x, because x1 is overwritten before rotateY
							// needs it.
							double temp = x1;
							x1 = rotateX(y1, rotate, width, x1);
							y1 = rotateY(temp, rotate, height, y1);
							temp = x2;
							x2 = rotateX(y2, rotate, width, x2);
							y2 = rotateY(temp, rotate, height, y2);
							
							//			x := x
							//			y := imgheight - y
							Double x;
							Double y;
							// The stored point is always the smallest x, and height minus the
							// largest y, whatever order the corners come in. Example: with height
							// 100 and corners (40,20) and (10,70), the point is (10, 100 - 70 =
							// 30), the width is 30 and the height is 50.
							if (x1 > x2) {
								if (y1 < y2) {
									x = x2;
									y = new Double(height - y2);
								}
								else {
									x = x2;
									y = new Double(height - y1);
								}
							}
							else {
								if (y1 > y2) {
									x = x1;
									y = new Double(height - y1);
								}
								else {
									x = x1;
									y = new Double(height - y2);
								}
							}
							listX.add(x);
							listY.add(y);
							shape.setListX(listX);
							shape.setListY(listY);
							
							// Absolute spans make the size independent of corner order.
							shape.setWidth(Math.abs(x2-x1));
							shape.setHeight(Math.abs(y2-y1));
							break;

						case IShape.ELLIPSE_TYPE:
							
							// x,y define the upper left corner of the bounding box
							// it should match the minimum X coordinate, maximum Y coordinate of the ellipse
							if (boundValues.length != 6) {
								message = MessageFormat.format("Invalid /v4sheet/grobject[@id={0}]/@region value: {1}", graphicObject.getId(), value);
								ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
								throw new IOException(message);
							}
							x1 = new Double(boundValues[0]);
							y1 = new Double(boundValues[1]);
							x2 = new Double(boundValues[2]);
							y2 = new Double(boundValues[3]);
							
							Double x3 = new Double(boundValues[4]);
							Double y3 = new Double(boundValues[5]);
							
							temp = x1;
							x1 = rotateX(y1, rotate, width, x1);
							y1 = rotateY(temp, rotate, height, y1);
							temp = x2;
							x2 = rotateX(y2, rotate, width, x2);
							y2 = rotateY(temp, rotate, height, y2);
							temp = x3;
							x3 = rotateX(y3, rotate, width, x3);
							y3 = rotateY(temp, rotate, height, y3);
							
							// The deltas of the second and third points are measured from the
							// first point.
							double smallDeltaX = Math.abs(x2-x1);
							double smallDeltaY = Math.abs(y2-y1);
							
							double largeDeltaX = Math.abs(x3-x1);
							double largeDeltaY = Math.abs(y3-y1);
							
							double xRadius, yRadius;
							// If the second point shares the first point's x, it gives the y
							// radius and the third point gives the x radius; otherwise the roles
							// swap. Example: the points (50,50), (50,80) and (90,50) give xRadius
							// 40 and yRadius 30, so the shape is 80 wide and 60 high.
							if (smallDeltaX == 0) {
								xRadius = largeDeltaX;
								yRadius = smallDeltaY;
							}
							else {
							    xRadius = smallDeltaX;
							    yRadius = largeDeltaY;	
							}

							// The reference point is the first point, with its y flipped against
							// the image height.
							x = new Double(x1);
							y = new Double(height - y1);
							listX.add(x);
							listY.add(y);
							shape.setListX(listX);
							shape.setListY(listY);
							
							shape.setWidth(xRadius*2);
							shape.setHeight(yRadius*2);
							
							break;
						case IShape.POLYGON_TYPE:
							// Coordinates come in x,y pairs, so an odd count such as 5 numbers is
							// rejected.
							if (boundValues.length % 2 != 0) {
								message = MessageFormat.format("Invalid /v4sheet/grobject[@id={0}]/@region value: {1}", graphicObject.getId(), value);
								ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
								throw new IOException(message);
							}
							for (int k = 0; k < boundValues.length/2; k++) {
								x = new Double(boundValues[k*2]);
								y = new Double(boundValues[k*2+1]);
								temp = x;
								x = rotateX(y, rotate, width, x);
								y = rotateY(temp, rotate, height, y);
								// Because k equals the current list size, this insert appends,
								// keeping the vertices in source order.
								listX.add(k, x);
								listY.add(k, new Double(height - y));
							}
							shape.setListX(listX);
							shape.setListY(listY);
							break;
						}
						graphicObject.setShape(shape);
						// Only objects whose region was processed reach the companion.
						companion.addGraphicObjects(graphicObject);
					}
				}
			} 
		}
		return companion;
	}
}
