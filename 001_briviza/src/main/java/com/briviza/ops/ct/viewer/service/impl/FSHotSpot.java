/*
 * Keeps a DOM reference to a div named by id inside the "body_content" div of an XHTML document,
 * creating that div when it is missing. The constructor and clear() both look up the body and the
 * target div through getElementFromOtherPanel and then set canvas to the div found after any
 * creation. clear() also empties an existing div with KillChildNode and resets the htm string, so
 * clear() can be called repeatedly on the same document.
 */
package com.briviza.ops.ct.viewer.service.impl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FSHotSpot {

    private Element body;

    private Element canvas;

    /*
     * Chaine globale de code htm
     */
    private String htm;

    private Element element;

    /*
     * La couleur et l'épaisseur de ce trait
     */
    private String color;
    /**
     * Thickness of the stroke; the constructor fixes it at 3.
     */
    private int stroke;

    public FSHotSpot() {

    }

    public FSHotSpot(String divName, String color, Document xmlDoc) {

        stroke = 3;
        this.color = color;
        this.body = getElementFromOtherPanel("body_content", "div", xmlDoc);

        // The div is looked up again after this block, so canvas ends up pointing at either the
        // existing div or the one just appended.
        Element divLocal = getElementFromOtherPanel(divName, "div", xmlDoc);
        if (divLocal == null) {
            this.element = xmlDoc.createElement("div");
            this.element.setAttribute("id", divName);
            this.body.appendChild(element);
        }
        this.canvas = getElementFromOtherPanel(divName, "div", xmlDoc);
        this.htm = "";
    }

    /**
     * Unlike the constructor, an existing div is emptied rather than left as is.
     */
    public void clear(String divName, Document xmlDoc) {

        this.htm = "";

        this.body = getElementFromOtherPanel("body_content", "div", xmlDoc);
        Element divLocal = getElementFromOtherPanel(divName, "div", xmlDoc);

        if (divLocal != null) {
            this.KillChildNode(divLocal);
        } else {
            /* n'existe pas : création d'une div */
            this.element = xmlDoc.createElement("div");
            this.element.setAttribute("id", divName);
            this.body.appendChild(element);
        }

        this.canvas = getElementFromOtherPanel(divName, "div", xmlDoc);
    }

    /*
     * fonction qui recherche un élément du type donné par son attribut id
     */
    public Element getElementFromOtherPanel(String id, String nomType, Document xmlDoc) {
        Element elemReturn = null;
        Element xmlDocEl = xmlDoc.getDocumentElement(); // xhtml
        NodeList hotSpotList = xmlDocEl.getElementsByTagName(nomType); // div dans le xhtml

        for (int i = 0; i < hotSpotList.getLength(); i++) {
            if (hotSpotList.item(i).hasAttributes()) {
                Element node = (Element) hotSpotList.item(i);

                if (node.getAttributeNode("id") != null) {

                    String liid = node.getAttribute("id");
                    if (liid.equalsIgnoreCase(id)) {
                        elemReturn = node;
                    }
                }
            }
        }
        return elemReturn;
    }

    /*
     * Function qui efface tous les enfants d'un father
     */
    public void KillChildNode(final Node parentNode) {
        try {
            if (parentNode != null) {
                while (parentNode.hasChildNodes()) {
                    parentNode.removeChild(parentNode.getChildNodes().item(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
