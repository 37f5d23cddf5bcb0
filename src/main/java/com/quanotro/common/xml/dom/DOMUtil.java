package com.quanotro.common.xml.dom;

import com.quanotro.common.SipRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Static helpers to parse, build and read DOM documents. Elements are matched by their tag name,
 * or by their local name in namespace aware documents; only direct children are searched. Parse
 * and lookup failures are thrown unchecked as {@link SipRuntimeException}.
 */
public final class DOMUtil {

    private DOMUtil() {
    }

    /**
     * Creates an empty document.
     *
     * @return the new document
     */
    public static Document newDocument() {
        return newDocumentBuilder(false, false).newDocument();
    }

    /**
     * Parses XML text, without validation and without namespace awareness.
     *
     * @param xml the XML text
     * @return the parsed document
     */
    public static Document createDocument(String xml) {
        return createDocument(xml, false, false);
    }

    /**
     * Parses XML text.
     *
     * @param xml the XML text
     * @param validating true to validate the document against its DTD
     * @param namespaceAware true to parse with namespace support
     * @return the parsed document
     */
    public static Document createDocument(String xml, boolean validating, boolean namespaceAware) {
        if (xml == null) {
            // Checked up front so that a missing text fails as SipRuntimeException, like any other
            // parse failure, and not with an exception from the reader.
            throw SipRuntimeException.createNotExternalized("Can't parse XML document.", "no XML text", null);
        }
        return parse(new InputSource(new StringReader(xml)), validating, namespaceAware, "XML text");
    }

    /**
     * Parses XML held as bytes; the encoding is taken from the XML declaration, UTF-8 otherwise.
     *
     * @param xml the XML bytes
     * @return the parsed document
     */
    public static Document createDocument(byte[] xml) {
        if (xml == null) {
            // Same reason as for the text overload: a null array fails as SipRuntimeException and
            // not with an exception from the stream.
            throw SipRuntimeException.createNotExternalized("Can't parse XML document.", "no XML data", null);
        }
        return parse(new InputSource(new ByteArrayInputStream(xml)), false, false, "XML data");
    }

    /**
     * Parses an XML file.
     *
     * @param file the file
     * @return the parsed document
     */
    public static Document createDocument(File file) {
        // The file is passed as a URI, so relative DTD and entity references are resolved against
        // the file's directory. A null file fails with NullPointerException, not
        // SipRuntimeException.
        return parse(new InputSource(file.toURI().toString()), false, false, file.getAbsolutePath());
    }

    /**
     * Appends a new child element holding a text.
     *
     * @param parent the parent element
     * @param name the tag name of the new child
     * @param text the text of the child; null leaves it empty
     * @return the new child element
     */
    public static Element appendChild(Element parent, String name, String text) {
        // The child is created by the parent's own document, so it can be appended without
        // importing. It has no namespace, and so has no local name.
        Element child = parent.getOwnerDocument().createElement(name);
        setText(child, text);
        parent.appendChild(child);
        return child;
    }

    /**
     * Returns the child elements of an element, in document order.
     *
     * @param parent the parent element
     * @return the child elements; empty when there are none
     */
    public static Element[] getChildren(Element parent) {
        return getChildren(parent, null);
    }

    /**
     * Returns the child elements of an element with the given name, in document order. The array
     * is a snapshot, so the children may be moved while it is walked.
     *
     * @param parent the parent element
     * @param name the element name, or null for all child elements
     * @return the matching child elements; empty when there are none
     */
    public static Element[] getChildren(Element parent, String name) {
        List<Element> children = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (isElement(child, name)) {
                children.add((Element) child);
            }
        }
        return children.toArray(new Element[children.size()]);
    }

    /**
     * Returns the first child element with the given name.
     *
     * @param parent the parent element
     * @param name the element name
     * @return the child element, or null when there is none
     */
    public static Element getFirstChild(Element parent, String name) {
        // Only direct children are looked at. With several matches, the first in document order
        // wins.
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (isElement(child, name)) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * Returns the first child element with the given name, which must exist.
     *
     * @param parent the parent element
     * @param name the element name
     * @return the child element
     */
    public static Element getFirstChildRequired(Element parent, String name) {
        Element child = getFirstChild(parent, name);
        if (child == null) {
            throw SipRuntimeException.createNotExternalized("Required element '" + name + "' is missing.",
                    "parent element: " + parent.getNodeName(), null);
        }
        return child;
    }

    /**
     * Returns the text of the first child element with the given name.
     *
     * @param parent the parent element
     * @param name the element name
     * @return the text of the child, or null when there is no such child
     * @see #getText(Element)
     */
    public static String getFirstChildText(Element parent, String name) {
        Element child = getFirstChild(parent, name);
        // A missing child gives null, while an empty child gives "", so callers can tell the two
        // apart.
        return child != null ? getText(child) : null;
    }

    /**
     * Returns the text of the first child element with the given name, which must exist.
     *
     * @param parent the parent element
     * @param name the element name
     * @return the text of the child
     */
    public static String getFirstChildTextRequired(Element parent, String name) {
        return getText(getFirstChildRequired(parent, name));
    }

    /**
     * Returns the text of an element: its text and CDATA children joined, without the text of
     * nested elements.
     *
     * @param element the element
     * @return the text; empty when the element holds none
     */
    public static String getText(Element element) {
        StringBuilder text = new StringBuilder();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only direct text counts: "<a>x<b>y</b>z</a>" gives "xz". Comments and processing
            // instructions are skipped.
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString();
    }

    /**
     * Replaces the content of an element with a text.
     *
     * @param element the element
     * @param text the new text; null leaves the element empty
     */
    public static void setText(Element element, String text) {
        // Every child node goes, elements included. Attributes stay, since they are not child
        // nodes.
        while (element.getFirstChild() != null) {
            element.removeChild(element.getFirstChild());
        }
        if (text != null) {
            // A text node is escaped when printed, so a "<" in the text comes out as "&lt;".
            element.appendChild(element.getOwnerDocument().createTextNode(text));
        }
    }

    /**
     * Returns an attribute value.
     *
     * @param element the element
     * @param name the attribute name
     * @return the value, or null when the element has no such attribute
     */
    public static String getAttribute(Element element, String name) {
        // DOM getAttribute returns "" for a missing attribute, so hasAttribute is needed to tell
        // missing from empty.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Returns an attribute value that must be present.
     *
     * @param element the element
     * @param name the attribute name
     * @return the value
     */
    public static String getAttributeRequired(Element element, String name) {
        if (!element.hasAttribute(name)) {
            throw SipRuntimeException.createNotExternalized("Required attribute '" + name + "' is missing.",
                    "element: " + element.getNodeName(), null);
        }
        // A present but empty attribute passes the check and gives "".
        return element.getAttribute(name);
    }

    /**
     * Returns an attribute as an integer.
     *
     * @param element the element
     * @param name the attribute name
     * @param defaultValue the value for a missing or blank attribute
     * @return the value
     */
    public static int getIntegerAttribute(Element element, String name, int defaultValue) {
        String value = getAttribute(element, name);
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        try {
            // " 42 " gives 42. "4.2", "abc" and values beyond the int range, such as "3000000000",
            // fail.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw SipRuntimeException.createNotExternalized("Attribute '" + name + "' is not an integer: " + value,
                    "element: " + element.getNodeName(), e);
        }
    }

    /**
     * Returns an attribute as a boolean; "true" in any case is true, any other value false.
     *
     * @param element the element
     * @param name the attribute name
     * @param defaultValue the value for a missing or blank attribute
     * @return the value
     */
    public static boolean getBooleanAttribute(Element element, String name, boolean defaultValue) {
        String value = getAttribute(element, name);
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        // "TRUE" gives true, while "yes" and "1" give false.
        return Boolean.parseBoolean(value.trim());
    }

    /**
     * Sets an attribute; a null value leaves the element without it.
     *
     * @param element the element
     * @param name the attribute name
     * @param value the value, may be null
     */
    public static void setAttribute(Element element, String name, String value) {
        // With a null value nothing is touched, so an attribute already set keeps its old value.
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    /**
     * Sets an integer attribute.
     *
     * @param element the element
     * @param name the attribute name
     * @param value the value
     */
    public static void setAttribute(Element element, String name, int value) {
        element.setAttribute(name, Integer.toString(value));
    }

    /**
     * Sets a boolean attribute, written as "true" or "false".
     *
     * @param element the element
     * @param name the attribute name
     * @param value the value
     */
    public static void setAttribute(Element element, String name, boolean value) {
        element.setAttribute(name, Boolean.toString(value));
    }

    /**
     * Evaluates an XPath expression and returns the text of the selected nodes, joined.
     *
     * @param context the node the expression is evaluated against
     * @param xpath the XPath expression, e.g. "Records/Notes/text()"
     * @return the text, or null when the expression selects no node
     */
    public static String selectText(Node context, String xpath) {
        NodeList nodes = selectNodes(context, xpath);
        // Null means nothing matched. A matched node without text still gives "".
        if (nodes.getLength() == 0) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < nodes.getLength(); i++) {
            // For an element, getTextContent joins the text of all its descendants, not only its
            // direct text.
            text.append(nodes.item(i).getTextContent());
        }
        return text.toString();
    }

    /**
     * Evaluates an XPath expression and returns an iterator over the selected nodes, in document
     * order.
     *
     * @param context the node the expression is evaluated against
     * @param xpath the XPath expression, e.g. "/Records/Record"
     * @return the iterator over the selected nodes
     */
    public static NodeIterator selectNodeIterator(Node context, String xpath) {
        return new NodeListIterator(context, selectNodes(context, xpath));
    }

    private static NodeList selectNodes(Node context, String xpath) {
        try {
            // No namespace context is set, so unprefixed name tests match only elements in no
            // namespace. A new factory per call means nothing is shared between threads.
            return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, context, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw SipRuntimeException.createNotExternalized("Can't evaluate XPath expression: " + xpath, null, e);
        }
    }

    private static boolean isElement(Node node, String name) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return false;
        }
        // Comparing both names finds "ns:Record" by "Record" in namespace-aware documents. Without
        // namespace awareness the local name is null, so only the tag name can match.
        return name == null || name.equals(node.getNodeName()) || name.equals(node.getLocalName());
    }

    private static DocumentBuilder newDocumentBuilder(boolean validating, boolean namespaceAware) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validating);
        factory.setNamespaceAware(namespaceAware);
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            if (validating) {
                // Makes validity errors fail the parse; by default the parser treats them as
                // recoverable and goes on.
                builder.setErrorHandler(new ErrorHandler() {
                    // Warnings are dropped without being logged.
                    @Override
                    public void warning(SAXParseException e) {
                    }

                    @Override
                    public void error(SAXParseException e) throws SAXException {
                        // Rethrown so that parse turns it into a SipRuntimeException.
                        throw e;
                    }

                    @Override
                    public void fatalError(SAXParseException e) throws SAXException {
                        throw e;
                    }
                });
            }
            return builder;
        } catch (ParserConfigurationException e) {
            throw SipRuntimeException.createNotExternalized("Can't create XML document builder.", null, e);
        }
    }

    private static Document parse(InputSource source, boolean validating, boolean namespaceAware, String what) {
        try {
            // A new builder per parse, since document builders are not shared between threads.
            return newDocumentBuilder(validating, namespaceAware).parse(source);
        } catch (SAXException e) {
            throw SipRuntimeException.createNotExternalized("Can't parse XML document.", what, e);
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Can't read XML document.", what, e);
        }
    }

    /**
     * A node iterator over the nodes selected by an XPath expression.
     */
    private static final class NodeListIterator implements NodeIterator {

        private final Node root;

        private final NodeList nodes;

        /**
         * Index of the node the next call of nextNode returns.
         */
        private int next;

        private boolean detached;

        NodeListIterator(Node root, NodeList nodes) {
            this.root = root;
            this.nodes = nodes;
        }

        @Override
        public Node getRoot() {
            return root;
        }

        @Override
        public int getWhatToShow() {
            // The XPath result is handed out unfiltered, so all nodes are shown and no filter is
            // reported.
            return NodeFilter.SHOW_ALL;
        }

        @Override
        public NodeFilter getFilter() {
            return null;
        }

        @Override
        public boolean getExpandEntityReferences() {
            return false;
        }

        @Override
        public Node nextNode() {
            checkAttached();
            // next always points one past the node last returned going forward. With nodes A and
            // B, nextNode gives A (next becomes 1), then previousNode gives A again (next becomes
            // 0), as a DOM node iterator does.
            return next < nodes.getLength() ? nodes.item(next++) : null;
        }

        @Override
        public Node previousNode() {
            checkAttached();
            return next > 0 ? nodes.item(--next) : null;
        }

        @Override
        public void detach() {
            // Detaching can not be undone; every later nextNode or previousNode call throws.
            detached = true;
        }

        private void checkAttached() {
            if (detached) {
                throw new DOMException(DOMException.INVALID_STATE_ERR, "The iterator has been detached.");
            }
        }
    }
}
