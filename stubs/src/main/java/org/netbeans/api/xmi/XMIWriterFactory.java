/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the factory of XMI writers. A writer writes an extent of the CWM package ExtRelational as an XMI
 * document (CwmXmi).
 */
package org.netbeans.api.xmi;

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
        return CwmXmi::write;
    }
}
