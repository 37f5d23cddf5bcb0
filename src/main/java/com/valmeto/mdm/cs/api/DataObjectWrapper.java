package com.valmeto.mdm.cs.api;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.impl.HelperProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Carries a data object across the composite service EJB. Within one JVM the data object itself
 * is handed over; when the wrapper is serialized, the object travels as its XML (gzip-compressed
 * when asked for) and is read back with the helper context of the receiver.
 */
public class DataObjectWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String typeName;
    private final boolean compressData;
    /**
     * Filled only when the wrapper is first serialized. It holds the XML, gzip-compressed when
     * compressData is set.
     */
    private byte[] data;
    /**
     * Transient, so only typeName, compressData and data are written. The receiver rebuilds the
     * object from data.
     */
    private transient DataObject dataObject;
    private transient HelperContext helperContext;

    /**
     * Wraps a data object, uncompressed.
     *
     * @param helperContext
     *            the helper context that defines the object's type, or null for the default one
     * @param dataObject
     *            the data object
     */
    public DataObjectWrapper(HelperContext helperContext, DataObject dataObject) {
        this(helperContext, dataObject, false);
    }

    /**
     * Wraps a data object.
     *
     * @param helperContext
     *            the helper context that defines the object's type, or null for the default one
     * @param dataObject
     *            the data object
     * @param compressData
     *            whether the XML of the object is compressed when the wrapper is serialized; the
     *            receiver answers in the same way
     */
    public DataObjectWrapper(HelperContext helperContext, DataObject dataObject, boolean compressData) {
        this.helperContext = helperContext;
        this.dataObject = dataObject;
        // Taken at construction, so the type name survives serialization and can name the type in
        // read errors.
        this.typeName = dataObject == null ? null : dataObject.getType().getName();
        this.compressData = compressData;
    }

    /**
     * Returns the name of the type of the wrapped object.
     *
     * @return the type name, or null when nothing is wrapped
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * Tells whether the XML of the object is compressed for transport, and so whether an answer
     * to it should be.
     *
     * @return true for compressed data
     */
    public boolean needCompressData() {
        return compressData;
    }

    /**
     * Returns the wrapped data object; a wrapper that was serialized reads it from its XML with
     * the given helper context.
     *
     * @param context
     *            the helper context that defines the object's type, or null for the default one
     * @return the data object, or null when nothing is wrapped
     */
    public DataObject getDataObject(HelperContext context) {
        // Read at most once. Afterwards, and for a wrapper that was never serialized, the context
        // argument is ignored.
        if (dataObject == null && data != null) {
            HelperContext readContext = context != null ? context : HelperProvider.getDefaultContext();
            try (InputStream in = compressData ? new GZIPInputStream(new ByteArrayInputStream(data))
                    : new ByteArrayInputStream(data)) {
                dataObject = readContext.getXMLHelper().load(in).getRootObject();
                // Keeps the context the object was read with, so serializing the wrapper again
                // writes with the same types.
                helperContext = readContext;
            } catch (IOException e) {
                throw new UncheckedIOException("Can't read data object of type " + typeName, e);
            }
        }
        return dataObject;
    }

    /**
     * Writes the object as XML before the wrapper is serialized.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The XML is made only once. Changes to the object after the first serialization are
        // therefore not sent again.
        if (data == null && dataObject != null) {
            HelperContext writeContext = helperContext != null ? helperContext : HelperProvider.getDefaultContext();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the gzip stream in the try writes its trailer before toByteArray reads the
            // bytes.
            try (OutputStream xml = compressData ? new GZIPOutputStream(bytes) : bytes) {
                // Saved as a root element named after the type, in the type's namespace URI.
                writeContext.getXMLHelper().save(dataObject, dataObject.getType().getURI(), typeName, xml);
            }
            data = bytes.toByteArray();
        }
        out.defaultWriteObject();
    }
}
