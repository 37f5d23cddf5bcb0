/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the factory of XMI writers. No repository engine is present to serialise an extent against
 * its metamodel, so every write fails with IOException, the exception the project handles for
 * a document that cannot be written; nothing is written to the stream.
 */
package org.netbeans.api.xmi;

import java.io.IOException;
import java.io.OutputStream;

import javax.jmi.reflect.RefPackage;

/**
 * Creates writers of XMI documents.
 */
public class XMIWriterFactory {

    private static final XMIWriterFactory DEFAULT = new XMIWriterFactory();

    private XMIWriterFactory() {
    }

    /**
     * Returns the default factory.
     *
     * @return the factory
     */
    public static XMIWriterFactory getDefault() {
        return DEFAULT;
    }

    /**
     * Creates a writer.
     *
     * @return a new writer
     */
    public XMIWriter createXMIWriter() {
        return new EngineLessWriter();
    }

    /**
     * A writer without a repository engine behind it: it writes nothing.
     */
    private static final class EngineLessWriter implements XMIWriter {

        /** Fails: no repository engine is present to serialise the extent. */
        @Override
        public void write(OutputStream stream, RefPackage extent, String xmiVersion) throws IOException {
            throw new IOException("No metadata repository engine is present; extent " + extent
                    + " not written as XMI " + xmiVersion);
        }
    }
}
