/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a writer of extents as XMI documents. Only the call the project makes is declared.
 */
package org.netbeans.api.xmi;

import java.io.IOException;
import java.io.OutputStream;

import javax.jmi.reflect.RefPackage;

/**
 * Writes extents of a metadata repository as XMI documents.
 */
public interface XMIWriter {

    /**
     * Writes all the objects of an extent as an XMI document.
     *
     * @param stream the stream receiving the document
     * @param extent the extent to write
     * @param xmiVersion the XMI version of the document, e.g. "1.2"
     * @throws IOException if the document cannot be written
     */
    void write(OutputStream stream, RefPackage extent, String xmiVersion) throws IOException;
}
