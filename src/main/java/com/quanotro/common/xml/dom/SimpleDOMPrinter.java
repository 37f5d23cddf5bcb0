package com.quanotro.common.xml.dom;

import com.quanotro.common.SipRuntimeException;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Prints DOM nodes as compact XML text: no XML declaration and no added whitespace, as used for
 * requests that are sent as strings.
 */
public final class SimpleDOMPrinter {

    private SimpleDOMPrinter() {
    }

    /**
     * Prints a node, which need not be attached to its document, as XML text.
     *
     * @param node the element, document or other node
     * @return the XML text
     */
    public static String writeToString(Node node) {
        StringWriter writer = new StringWriter();
        try {
            // A new transformer per call, so none is shared between threads.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            // Without a declaration the text can be embedded in another document or request
            // string.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            // Whitespace already in the node is written unchanged; nothing is added.
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            transformer.transform(new DOMSource(node), new StreamResult(writer));
        } catch (TransformerException e) {
            throw SipRuntimeException.createNotExternalized("Can't print XML node.", node.getNodeName(), e);
        }
        return writer.toString();
    }
}
