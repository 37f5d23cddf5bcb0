/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the factory of XMI readers. No repository engine is present to interpret a document against
 * its metamodel, so every read fails with IOException, the exception the project handles for
 * a document that cannot be read; nothing is added to the extent.
 */
package org.netbeans.api.xmi;

import java.io.IOException;
import java.io.InputStream;

import javax.jmi.reflect.RefPackage;

/**
 * Creates readers of XMI documents.
 */
public class XMIReaderFactory {

    private static final XMIReaderFactory DEFAULT = new XMIReaderFactory();

    private XMIReaderFactory() {
    }

    /**
     * Returns the default factory.
     *
     * @return the factory
     */
    public static XMIReaderFactory getDefault() {
        return DEFAULT;
    }

    /**
     * Creates a reader.
     *
     * @return a new reader
     */
    public XMIReader createXMIReader() {
        return new EngineLessReader();
    }

    /**
     * A reader without a repository engine behind it: it reads nothing.
     */
    private static final class EngineLessReader implements XMIReader {

        /** Fails: no repository engine is present to interpret the document. */
        @Override
        public void read(InputStream stream, String uri, RefPackage extent) throws IOException {
            throw new IOException("No metadata repository engine is present; XMI document "
                    + (uri == null ? "from stream" : uri) + " not read into " + extent);
        }
    }
}
