/*
 * Maps a start.xml document onto a Start object using the SAX tag trackers built by
 * createTagTrackerNetwork. The start element pushes a Start onto a shared stack and leaves it
 * there. Each component-path element pushes a ComponentPath, then pops it on close and copies its
 * text into the Start beneath it. When start closes, the required paths are checked, and any gap
 * raises a SAXException wrapping InvalidStartException. getMappedObject then returns the bottom of
 * the stack, which is that Start.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser;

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
 * Parser du start.xml, vers un objet Start
 */
public class StartParser extends SaxMapper implements StartParserConsts {

  /** pile des objet affectes a chaque tag, push a la lecture de la balise puis pop a la fermeture */
  private Stack<Serializable> stack = null;

  /**
   * Instantiates a new start parser.
   * 
   * @throws SAXException the SAX exception
   */
  public StartParser() throws SAXException {
    // The Start sits at the base of the stack; a ComponentPath is stacked above it only while its
    // element is open.
    stack = new Stack<Serializable>();
  }

  public Object getMappedObject() {
    // firstElement throws NoSuchElementException on an empty stack, so a start element must have
    // been read and the stack not yet cleared by the root tracker.
    return stack.firstElement();
  }

  public TagTracker createTagTrackerNetwork() {

    TagTracker root = new TagTracker() {
      public void onDeactivate() {
        // Once this runs the stack is empty, and getMappedObject can no longer return the parsed
        // Start.
        stack.removeAllElements();
      }

    };

    // TAG start
    TagTracker startTag = new TagTracker() {
      public void onStart(String ns, String localName, String qName, Attributes atts) {
        Start start = new Start();
        stack.push(start);
      }

      @Override
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        // recup de l'objet du dessus de la stack
        IStart start = (IStart) stack.peek();

        // Product, product metadata, model and DU content paths are required regardless of any
        // configured setting.
        if ((start.getProductPath() == null) || (start.getProductMDataPath() == null) || (start.getModelPath() == null) || (start.getDuContentPath() == null)) {
          throw new SAXException(new InvalidStartException());
        }

        // Boolean.valueOf gives true only for the text "true" in any letter case, so a configured
        // value such as "false" or "no" skips this du-link check. The hash file and thesaurus
        // checks below follow the same pattern.
        if ((Boolean.valueOf(ReaderResource.message("bmr.load.start.level.attribute.duLink.EXCHANGE_8.0", "true"))) && (start.getDuLinkPath() == null)) {
          throw new SAXException(new InvalidStartException());
        }

        if ((Boolean.valueOf(ReaderResource.message("bmr.load.start.level.attribute.hashFile.EXCHANGE_8.0", "true"))) && (start.getHashcodePath() == null)) {
          throw new SAXException(new InvalidStartException());
        }

        if ((Boolean.valueOf(ReaderResource.message("bmr.load.start.level.attribute.thesaurusPath.EXCHANGE_8.0", "true"))) && (start.getThesaurusPath() == null)) {
          throw new SAXException(new InvalidStartException());
        }

        Collection<ComponentPath> mDataPaths = start.getDuMDataPaths();

        // A null or empty collection fails, so at least one DU metadata path must have been
        // collected.
        if ((mDataPaths == null) || (mDataPaths.size() == 0)) {
          throw new SAXException(new InvalidStartException());
        }

      }
    };

    root.track(START_TAG, startTag);

    // TAG starter
    TagTracker starterTag = new TagTracker() {

      @Override
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        // recup de l'objet du dessus de la stack
        Start start = (Start) stack.peek();
        // There is no duplicate check here. A starter followed by a component-path of type product
        // therefore makes the component branch throw, because the product path is already set.
        start.setProductPath(contents.toString());
      }
    };

    startTag.track(STARTER_TAG, starterTag);

    TagTracker componentTag = new TagTracker() {
      @Override
      public void onStart(String ns, String localName, String qName, Attributes atts) throws SAXException {
        ComponentPath comp = new ComponentPath();
        comp.setNature(atts.getValue(NATURE_ATT));
        comp.setType(atts.getValue(TYPE_ATT));
        stack.push(comp);
      }

      @Override
      public void onEnd(String ns, String localName, String qName, CharArrayWriter contents) throws SAXException {
        // Affecte le chemin du composant au Start selon son type ; un type unique deja renseigne est une erreur
        ComponentPath comp = (ComponentPath) stack.pop();
        // The ComponentPath was popped just before, so peek yields the Start pushed by the start
        // element.
        Start start = (Start) stack.peek();
        if (COMPONENT_TYPE_PRODUCT.equals(comp.getType())) {
          if (start.getProductPath() != null) {
            throw new SAXException(new InvalidStartException());
          } else {
            start.setProductPath(contents.toString());
          }
        } else if (COMPONENT_TYPE_PRODUCTMDATA.equals(comp.getType())) {
          if (start.getProductMDataPath() != null) {
            throw new SAXException(new InvalidStartException());
          } else {
            start.setProductMDataPath(contents.toString());
          }
        } else if (COMPONENT_TYPE_DUCONTENT.equals(comp.getType())) {
          if (start.getDuContentPath() != null) {
            throw new SAXException(new InvalidStartException());
          } else {
            start.setDuContentPath(contents.toString());
          }
        } else if (COMPONENT_TYPE_MODEL.equals(comp.getType())) {
          if (start.getModelPath() != null) {
            throw new SAXException(new InvalidStartException());
          } else {
            start.setModelPath(contents.toString());
          }
        } else if (COMPONENT_TYPE_DU_LINK.equals(comp.getType())) {
          if (start.getDuLinkPath() != null) {
            throw new SAXException(new InvalidStartException());
          } else {
            start.setDuLinkPath(contents.toString());
          }
        } else if ("thesaurus".equals(comp.getType())) {
          if (start.getThesaurusPath() != null) {
            throw new SAXException(new InvalidStartException());
          } else {
            start.setThesaurusPath(contents.toString());
          }
        } else if ("hashcode".equals(comp.getType())) {
          if (start.getHashcodePath() != null) {
            throw new SAXException(new InvalidStartException());
          } else {
            start.setHashcodePath(contents.toString());
          }
        } else {
          // Any type not matched above is stored as a generic ComponentPath with its text as the
          // path. This includes du-metadata, illustration, or a missing type, since equals called
          // on a constant handles null.
          comp.setPath(contents.toString());
          start.addComponentPath(comp);
        }
      }
    };

    // The tracker is registered for the nested path components-path/component-path under the start
    // element.
    startTag.track(COMPONENTS_PATH_TAG + "/" + COMPONENT_PATH_TAG, componentTag);

    return root;
  }

}
