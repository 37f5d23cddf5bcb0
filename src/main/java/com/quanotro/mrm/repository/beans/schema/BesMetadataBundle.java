/*
 * Packs the bundle's named Properties sets into one in-memory zip and stores the bytes on the
 * bundle's data object. generateConfig reads the properties map as it is at call time, writing
 * each key as an entry name and each Properties set as UTF-8 text.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds a zip file of BES metadata files.
 *
 */
public class BesMetadataBundle extends AbstractPropertiesBundle {
    private static final long serialVersionUID = 4268756857655828252L;
    
    public static final String BES_METADATA = "besMetadata";

    public BesMetadataBundle() {
        super("BES_METADATA_BUNDLE", QuanotroObjectType.BES_METADATA_BUNDLE, "BesMetadataBundle", BES_METADATA);
    }

    public void generateConfig() throws DataAccessException {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            try (ZipOutputStream zos = new ZipOutputStream(baos);
                    Writer writer = new OutputStreamWriter(zos, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, Properties> entry : getPropertiesMap().entrySet()) {
                    ZipEntry zipEntry = new ZipEntry(entry.getKey());
                    zos.putNextEntry(zipEntry);
                    // Properties.store flushes the writer once it has written, so the buffered
                    // characters reach this entry before closeEntry.
                    entry.getValue().store(writer, "");
                    zos.closeEntry();
                }
                // Closing here finishes the zip, writing its directory, before the byte array is
                // read on the next line.
                zos.close();

                getDataObject().setData(baos.toByteArray());
            }
        } catch (IOException e) {
            // Any write failure is rethrown as a DataAccessException carrying the config type.
            throw new DataAccessException("SIP-50000", getConfigType(), e.toString(), e);
        }
    }
}
