/*
 * Pre-reads the start document of a solution into a single Start object that records where each
 * package component lies. It rejects a start whose required paths are missing or repeated.
 * createTagTrackerNetwork wires trackers for start, starter and each component-path, and they
 * share one stack. The start tracker pushes a Start at the bottom, and each component-path pushes
 * a ComponentPath above it for the length of that element. As a result, peek at the end of starter
 * or start finds the Start.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.start.ComponentPath;
import com.briviza.ops.fosp.shared.domain.start.IStart;
import com.briviza.ops.fosp.shared.domain.start.Start;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ReaderResource;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidStartException;

import java.io.CharArrayWriter;
import java.io.Serializable;
import java.util.Collection;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser dedicated to the pre-analysis of the XML solution
 *
 */
public class StartParser extends SaxMapper implements StartParserConsts {

	@Override
	public Object getMappedObject() {
		// Returns the Start pushed at index 0; firstElement throws NoSuchElementException on an
		// empty stack, as before any start element or after the root's onDeactivate has cleared
		// it.
		return stack.firstElement();
	}

	private Stack<Serializable> stack = null;

	/**
	 * Construction.
	 *
	 * @throws SAXException
	 *             Construction errors
	 */
	public StartParser() throws SAXException {
		stack = new Stack<Serializable>();
	}

	@Override
	public TagTracker createTagTrackerNetwork() {
		TagTracker root = new TagTracker() {
			@Override
			public void onDeactivate() {
				// Empties the stack so a later parse with this instance does not find a leftover
				// Start at index 0.
				stack.removeAllElements();
			}
		};

		TagTracker startTag = new TagTracker() {

			@Override
			public void onStart(String ns, String localName, String qName, Attributes atts) {
				stack.push(new Start());
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// Runs when start closes, after every nested component-path has been applied. The
				// first four paths are required in every case. The du-link, hashcode and thesaurus
				// paths are required only when their setting reads as true, and Boolean.valueOf
				// accepts only "true" in any case, so a value such as "yes" drops that check. Each
				// failure is wrapped in a SAXException, which stops the parse.
				IStart start = (IStart) stack.peek();

				// check start integrity
				if (start.getProductPath() == null || start.getProductMDataPath() == null || start.getModelPath() == null
						|| start.getDuContentPath() == null) {
					throw new SAXException(new InvalidStartException());

				} else if (Boolean.valueOf(
						ReaderResource.message("bmr.load.start.level.attribute.duLink.EXCHANGE_10.0", "true"))
						&& start.getDuLinkPath() == null) {
					throw new SAXException(new InvalidStartException());

				} else if (Boolean.valueOf(
						ReaderResource.message("bmr.load.start.level.attribute.hashFile.EXCHANGE_10.0", "true"))
						&& start.getHashcodePath() == null) {
					throw new SAXException(new InvalidStartException());

				} else if (Boolean.valueOf(ReaderResource
						.message("bmr.load.start.level.attribute.thesaurusPath.EXCHANGE_10.0", "true"))
						&& start.getThesaurusPath() == null) {
					throw new SAXException(new InvalidStartException());

				} else {
					// The getDuMDataPaths collection must hold at least one entry; null or empty
					// rejects the start.
					Collection<ComponentPath> mDataPaths = start.getDuMDataPaths();
					if (mDataPaths == null || mDataPaths.size() == 0) {
						throw new SAXException(new InvalidStartException());
					}
				}

			}
		};
		root.track(START_TAG, startTag);

		TagTracker starterTag = new TagTracker() {
			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// No duplicate check here, but a later component-path of type product then finds
				// the path set and throws: starter "a" followed by a product component fails.
				Start start = (Start) stack.peek();
				start.setProductPath(contents.toString());
			}
		};
		startTag.track(STARTER_TAG, starterTag);

		/*
		 * <component-path nature="file" type="du-metadata"> <path>Start/content/DU/SierT-344610_01_01_02_00_EN.XML</path> </component-path>
		 */
		TagTracker componentTag = new TagTracker() {
			@Override
			public void onStart(String ns, String localName, String qName, Attributes atts) throws SAXException {
				// Nature and type are read from attributes at the opening tag, while the path text
				// is complete only in onEnd; an absent attribute leaves null.
				ComponentPath comp = new ComponentPath();
				comp.setNature(atts.getValue(NATURE_ATT));
				comp.setType(atts.getValue(TYPE_ATT));
				stack.push(comp);
			}

			@Override
			public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
				// Pops its own ComponentPath first so peek reaches the Start beneath. Each
				// singular type may appear once, so a second model component, for example, throws.
				// Any other type, du-metadata included, gets its path set and is added as a
				// component entry.
				ComponentPath comp = (ComponentPath) stack.pop();
				Start start = (Start) stack.peek();

				if (COMPONENT_TYPE_PRODUCT.equals(comp.getType())) {
					if (start.getProductPath() != null) {
						throw new SAXException(new InvalidStartException());
					}
					start.setProductPath(contents.toString());

				} else if (COMPONENT_TYPE_PRODUCTMDATA.equals(comp.getType())) {
					if (start.getProductMDataPath() != null) {
						throw new SAXException(new InvalidStartException());
					}
					start.setProductMDataPath(contents.toString());

				} else if (COMPONENT_TYPE_DUCONTENT.equals(comp.getType())) {
					if (start.getDuContentPath() != null) {
						throw new SAXException(new InvalidStartException());
					}
					start.setDuContentPath(contents.toString());

				} else if (COMPONENT_TYPE_MODEL.equals(comp.getType())) {
					if (start.getModelPath() != null) {
						throw new SAXException(new InvalidStartException());
					}
					start.setModelPath(contents.toString());

				} else if (COMPONENT_TYPE_DU_LINK.equals(comp.getType())) {
					if (start.getDuLinkPath() != null) {
						throw new SAXException(new InvalidStartException());
					}
					start.setDuLinkPath(contents.toString());

				} else if ("thesaurus".equals(comp.getType())) {
					if (start.getThesaurusPath() != null) {
						throw new SAXException(new InvalidStartException());
					}
					start.setThesaurusPath(contents.toString());

				} else if ("hashcode".equals(comp.getType())) {
					if (start.getHashcodePath() != null) {
						throw new SAXException(new InvalidStartException());
					}
					start.setHashcodePath(contents.toString());

				} else {
					comp.setPath(contents.toString());
					start.addComponentPath(comp);
				}
			}
		};
		startTag.track(COMPONENTS_PATH_TAG + "/" + COMPONENT_PATH_TAG, componentTag);
		return root;
	}

}
