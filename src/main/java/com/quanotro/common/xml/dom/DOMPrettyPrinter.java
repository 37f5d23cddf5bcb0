package com.quanotro.common.xml.dom;

import com.quanotro.common.SipRuntimeException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Prints DOM documents and nodes as indented XML text. The node given is not changed: whitespace
 * between elements is dropped from a copy, so text parsed with its own indentation is laid out
 * afresh instead of getting blank lines.
 */
public final class DOMPrettyPrinter {

    /**
     * Spaces per nesting level.
     */
    private static final String INDENT_AMOUNT = "4";

    private DOMPrettyPrinter() {
    }

    /**
     * Writes a document or node as indented XML, preceded by the XML declaration.
     *
     * @param node the document or node
     * @param writer the writer; it is neither flushed nor closed
     * @throws IOException when the XML can not be written
     */
    public static void write(Node node, Writer writer) throws IOException {
        try {
            transform(node, writer, true, true);
        } catch (TransformerException e) {
            // Callers only have to handle IOException; the transformer's exception is kept as the
            // cause.
            throw new IOException("Can't write XML document: " + e.getMessage(), e);
        }
    }

    /**
     * Prints a document or node as XML text.
     *
     * @param node the document or node
     * @param xmlDeclaration true to start the text with the XML declaration
     * @param indent true to put each element on a line of its own, indented by its depth
     * @return the XML text
     */
    public static String writeToString(Node node, boolean xmlDeclaration, boolean indent) {
        StringWriter writer = new StringWriter();
        try {
            transform(node, writer, xmlDeclaration, indent);
        } catch (TransformerException e) {
            throw SipRuntimeException.createNotExternalized("Can't print XML document.", node.getNodeName(), e);
        }
        return writer.toString();
    }

    private static void transform(Node node, Writer writer, boolean xmlDeclaration, boolean indent)
            throws TransformerException {
        Node source = node;
        if (indent) {
            // Deep copy because removeWhitespace removes nodes; without it the caller's node would
            // lose its whitespace text. Without indenting, the node is printed as it is,
            // whitespace included.
            source = node.cloneNode(true);
            removeWhitespace(source);
        }
        // A new factory and transformer per call, so concurrent calls share no transformer.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, xmlDeclaration ? "no" : "yes");
        if (indent) {
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // A namespace-qualified property outside the standard output keys. A transformer that
            // does not know it ignores it and uses its own indent width.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", INDENT_AMOUNT);
        }
        transformer.transform(new DOMSource(source), new StreamResult(writer));
    }

    /**
     * Removes the whitespace-only text nodes of elements that also hold child elements; the text
     * of elements holding text only is kept as it is.
     */
    private static void removeWhitespace(Node node) {
        // This first pass decides for the whole element. Whitespace is dropped only when at least
        // one child element exists, so in "<a> </a>" the space is kept.
        boolean hasElements = false;
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                hasElements = true;
                break;
            }
        }
        Node child = node.getFirstChild();
        while (child != null) {
            // The next sibling has to be read before the child is removed; a removed node has no
            // next sibling, and the walk would stop there.
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE) {
                // Only TEXT_NODE is checked, so blank CDATA sections are always kept.
                if (hasElements && child.getNodeValue().trim().length() == 0) {
                    node.removeChild(child);
                }
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                removeWhitespace(child);
            }
            child = next;
        }
    }
}
