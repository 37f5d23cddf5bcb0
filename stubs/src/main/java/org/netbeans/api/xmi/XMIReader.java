/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a reader of XMI documents into extents. Only the call the project makes is declared.
 */
package org.netbeans.api.xmi;

import java.io.IOException;
import java.io.InputStream;

import javax.jmi.reflect.RefPackage;
import javax.jmi.xmi.MalformedXMIException;

/**
 * Reads XMI documents into extents of a metadata repository.
 */
public interface XMIReader {

    /**
     * Reads an XMI document and adds the objects it describes to an extent.
     *
     * @param stream the XMI document
     * @param uri the document's location, used to resolve references to other documents; may be null
     * @param extent the extent receiving the objects
     * @throws IOException if the document cannot be read
     * @throws MalformedXMIException if the document is not valid XMI for the extent
     */
    void read(InputStream stream, String uri, RefPackage extent) throws IOException, MalformedXMIException;
}
