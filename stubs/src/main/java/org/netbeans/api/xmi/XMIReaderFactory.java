/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the factory of XMI readers. A reader reads an XMI document into an extent of the CWM package
 * ExtRelational (CwmXmi).
 */
package org.netbeans.api.xmi;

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
        // Ignores uri, which the real reader uses.
        return (stream, uri, extent) -> CwmXmi.read(stream, extent);
    }
}
