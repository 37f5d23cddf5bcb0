package com.torsanor.cmx.server.datalayer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data object must implement this interface to function correctly with UVListeners (This
 * includes all done-actions)
 * 
 */
public interface ConvertableDataObject {
    /**
     * Used to convert the Java object into XML. Does not include the outside element. For
     * example a DataObject would include a change element here.
     * 
     * @param doc
     *            The Document used for creating DOM Elements
     * @return The XML value of this
     */
    public Element toXml(Document doc);

    /**
     * Sets the value from the xml document.
     * 
     * @param elem
     */
    public void fromXml(Element elem);
}
