/*
 * Deletes elements with given tag names anywhere in a change-list document, either unconditionally
 * or only where a predicate returns true, and logs each removal. A document without a root element
 * is returned unchanged.
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.common.util.LogWrapper;

import java.util.function.Function;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Removes changes of the specified types from the change list document.
 *
 */
public class ChangeRemover {
    private static final LogWrapper LOG = new LogWrapper(Logger.getLogger(ChangeRemover.class));

    /**
     * Equivalent to the predicate overload with a predicate that accepts every node.
     */
    public static Document remove(Document doc, String... changeTypes) throws Exception {
        Element root = doc.getDocumentElement();
        if (root != null) {
            for (String changeType : changeTypes) {
                removeChanges(doc, changeType, i -> true);
            }
        }
        return doc;
    }
    
    public static Document remove(Document doc, Function<Node, Boolean> validate, String... changeTypes) throws Exception {
        Element root = doc.getDocumentElement();
        if (root != null) {
            for (String changeType : changeTypes) {
                removeChanges(doc, changeType, validate);
            }
        }
        return doc;
    }

	private static void removeChanges(Document doc, String changeType, Function<Node, Boolean> validate) {
		NodeList nodeList = doc.getElementsByTagName(changeType);
		// Walks backwards because the NodeList is live: removing an element shifts the indexes of
		// the ones after it.
		for (int i = nodeList.getLength() - 1; i >= 0; i--) {
			Node item = nodeList.item(i);
            if (validate.apply(item)) {
    			item.getParentNode().removeChild(item);
    			// The message is built in a supplier, so the id lookup runs only when warn logging
    			// is enabled.
    			LOG.warn(() -> changeType + " with id [" +
    				item.getAttributes().getNamedItem("id").getNodeValue() + 
    			  "] was removed from CL as not supported!");
            }
		}
	}
}
