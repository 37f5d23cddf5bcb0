/*
 * Migrates a version 0 coconfig DOM to version 1 in place. upgrade first deletes every
 * referenceMany element. It then repeatedly replaces referenceOne elements with a "one" element
 * holding a deep copy of the referenced object's children, and finally stamps version 1.
 * References are resolved by dotted paths built from the name attributes of an element and its
 * ancestors. A reference that points at itself or an ancestor is dropped with a warning, and
 * targets inside a lookup are not inlined.
 */
package com.torsanor.cmx.server.datalayer.migration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Upgrades a coconfig document: removes all referenceMany references and inlines referenceOne references.
 * 
 */
public class UpgradeCOConfigToV1 extends UpgradeCOConfigBase {

    private static final Logger LOG = Logger.getLogger(UpgradeCOConfigToV1.class);
    public static final int VERSION_AFTER_UPGRADE = 1;
    public static final int VERSION_TO_UPGRADE = VERSION_AFTER_UPGRADE - 1;

    @Override
    public Document upgrade(Document document) throws XPathExpressionException {
        // Runs before inlining, so referenceMany elements inside a referenced object are already
        // gone when its children are cloned.
        removeReferenceMany(document);
        inlineReferenceOne(document);
        document.getDocumentElement().setAttribute("version", Integer.toString(VERSION_AFTER_UPGRADE));
        return document;
    }

    @Override
    public int versionToUpgrade() {
        return VERSION_TO_UPGRADE;
    }

    @Override
    public int upgradedVersion() {
        return VERSION_AFTER_UPGRADE;
    }

    private void removeReferenceMany(Document document) throws XPathExpressionException {
        Element documentElement = document.getDocumentElement();
        XPathExpression refManyExpr = getXPath().compile("//referenceMany");
        NodeList nodeList = (NodeList) refManyExpr.evaluate(documentElement, XPathConstants.NODESET);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            Node parentNode = node.getParentNode();
            parentNode.removeChild(node);
        }
    }

    private void inlineReferenceOne(Document document) throws XPathExpressionException {
        Element documentElement = document.getDocumentElement();
        XPathExpression refOneExpr = getXPath().compile("//referenceOne");
        // Inlining copies children that can themselves hold referenceOne elements, so the document
        // is searched again after any pass that inlined something. A pass with no inlining ends
        // the loop.
        boolean modified = true;

        // iteratively scan for reference one
        while (modified) {
            modified = false;
            NodeList nodeList = (NodeList) refOneExpr.evaluate(documentElement, XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node instanceof Element) {
                    Element referenceOne = (Element) node;
                    String refPath = getPath(referenceOne);
                    String object = referenceOne.getAttribute("object");
                    // A reference at "Person.address" whose object is "Person" points at its own
                    // ancestor, and inlining it would copy the reference into itself, so it is
                    // removed. An object of "Per" does not match, because the prefix check needs
                    // the trailing dot.
                    if (object.length() > 0 && (refPath.equals(object) || refPath.startsWith(object + "."))) {
                        LOG.warn("Cycle referenced detected: " + refPath + " --> "
                                + object + ". Node is removed.");
                        referenceOne.getParentNode().removeChild(referenceOne);
                    } else {
                        Element referencedNode = getNode(documentElement, object);
                        // References to unknown paths or to lookups stay in place and leave
                        // modified unset, so they do not keep the loop running.
                        if (referencedNode != null) {
                            if (!isLookup(referencedNode)) {
                                inlineReference(document, referenceOne, referencedNode);
                                modified = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects non-blank name attributes from the node up to the document element and joins them
     * root-first. A co named "Person" holding a reference named "address" gives "Person.address";
     * unnamed ancestors add nothing.
     */
    private static String getPath(Node node) {
        List<String> names = new ArrayList<String>();
        while (node instanceof Element) {
            String name = ((Element) node).getAttribute("name");
            if (StringUtils.isNotBlank(name)) {
                names.add(0, name);
            }
            node = node.getParentNode();
        }
        return StringUtils.join(names, ".");
    }

    private void inlineReference(Document document, Element reference, Element referencedNode)
            throws XPathExpressionException {
        // The new element keeps the reference's attributes except object, and takes hubObject from
        // the referenced node.
        Element inlined = document.createElement("one");
        // copy all attributes from the reference
        NamedNodeMap attributes = reference.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            inlined.setAttribute(attr.getName(), attr.getValue());
        }
        inlined.removeAttribute("object");
        inlined.setAttribute("hubObject", referencedNode.getAttribute("hubObject"));
        NodeList childNodes = referencedNode.getChildNodes();
        for (int c = 0; c < childNodes.getLength(); c++) {
            Node child = childNodes.item(c);
            Node clonedChild = child.cloneNode(true);
            inlined.appendChild(clonedChild);
        }
        // now extend meta data's dependencies with the new path
        String referencePath = getPath(reference);
        NodeList dependsOns = (NodeList) getXPath().evaluate("//meta:dependsOn", inlined, XPathConstants.NODESET);
        for (int d = 0; d < dependsOns.getLength(); d++) {
            Element dependsOn = (Element) dependsOns.item(d);
            String target = dependsOn.getAttribute("target");
            // Targets are relative to the referenced object, so its path is swapped for the
            // reference's. Object "Address", target "Address.street" and reference path
            // "Person.address" give "Person.address.street".
            target = referencePath + StringUtils.removeStart(target, reference.getAttribute("object"));
            dependsOn.setAttribute("target", target);
        }
        Node parentNode = reference.getParentNode();
        parentNode.replaceChild(inlined, reference);
    }

    private Element getNode(Element documentElement, String coPath) throws XPathExpressionException {
        String[] split = coPath.split("\\.");
        StringBuilder path = new StringBuilder("/coConfiguration");
        for (String s : split) {
            path.append("/*[@name='").append(s).append("']");
        }
        Object evaluate = getXPath().evaluate(path.toString(), documentElement, XPathConstants.NODE);
        return evaluate instanceof Element ? (Element) evaluate : null;
    }

    /**
     * True when the node or any ancestor has the node name lookup.
     */
    private static boolean isLookup(Node node) {
        Node current = node;
        while (current != null) {
            if (current.getNodeName().equals("lookup")) {
                return true;
            }
            current = current.getParentNode();
        }
        return false;
    }

}
