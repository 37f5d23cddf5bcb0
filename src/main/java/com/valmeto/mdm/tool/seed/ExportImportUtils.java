/*
 * Builds and reads seed export data. Schema metadata is marshalled to UTF-8 XML through a Castor
 * mapping loaded from the classpath. View SQL and serialized row lists are wrapped as named
 * in-memory streams. The list of named streams is then written either as entries of one ZIP file
 * or as separate files in a folder. On import, ZIP entries are matched by case-insensitive name
 * and the XML is unmarshalled with the same mapping resource, so export and import must name the
 * same mapping path; small helpers also read one ZIP entry into memory and pick values out of
 * argument lists.
 */
package com.valmeto.mdm.tool.seed;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.SeedRow;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.xml.dom.DOMPrettyPrinter;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.w3c.dom.Document;

public class ExportImportUtils {
    /**
     * Entry name given to the metadata XML on export and searched for by the single-argument
     * extractSchemaMetaData on import.
     */
    public static final String METADATA_FILE = "seed_metadata.xml";
    public static final String METADATA_VIEW_FILE = "mdm_view.xml";

    /**
     * Both mapping paths are resolved with MetaDataLoader.class.getResource, so the leading slash
     * makes them absolute classpath resource names.
     */
    public static final String MAPPING_LOC = "/com/quanotro/mrm/jdbcmd/dbadapter/mapping.xml";
    public static final String MAPPING_VIEW = "/com/quanotro/mrm/jdbcmd/dbadapter/view_mapping.xml";

    /**
     * Creates xml input stream for metadata object
     */
    public static TableInputStreamHolder saveToXmlStream(SchemaMetaData meta, String mappingString) throws IOException, MappingException, ValidationException, MarshalException {
        // The whole XML document is held in memory; the returned holder reads a copy made by
        // toByteArray, so closing fos afterwards does not affect it.
        ByteArrayOutputStream fos = new ByteArrayOutputStream();
        Writer out = new OutputStreamWriter(fos, "UTF-8");
        Mapping mapping = new Mapping();
        mapping.loadMapping(MetaDataLoader.class.getResource(mappingString));
        Document doc = null;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception ignored) {
        }
        // The marshaller fills the empty DOM document, which the pretty printer then serializes as
        // text into out.
        Marshaller marshaller = new Marshaller(doc);
        marshaller.setMapping(mapping);
        marshaller.marshal(meta);
        DOMPrettyPrinter.write(doc, out);
        // OutputStreamWriter buffers encoded characters, so without this flush toByteArray on the
        // next line could miss the end of the XML.
        out.flush();
        TableInputStreamHolder stream = new TableInputStreamHolder(new ByteArrayInputStream(fos.toByteArray()), METADATA_FILE);
        IOUtil.closeQuietly(out);
        IOUtil.closeQuietly(fos);
        return stream;
    }

    /**
     * Creates a list of streams based on view metadata object
     */
    public static List<TableInputStreamHolder> saveToViewsStream(SchemaViewMetaData schemaView, DatabaseType databaseType) {
        List<TableInputStreamHolder> holders = new ArrayList<TableInputStreamHolder>();
        for (ViewMetaData view : schemaView.getViews()) {
            // Entry name is view name, underscore and database representation, lowercased with
            // .sql appended: a view ORDERS_V with representation Oracle gives orders_v_oracle.sql.
            holders.add(new TableInputStreamHolder(new ByteArrayInputStream(view.getSql().getBytes(Charset.forName("UTF-8"))), (view.getName() + "_" + databaseType.getPrimaryRepresentation()).toLowerCase() + ".sql"));
        }
        return holders;
    }

    public static <T> T loadFromXml(InputStream is, String mappingString, Class<T> type) throws FileNotFoundException, ValidationException, MarshalException, MappingException, IOException {
        // The whole stream is read into a string before parsing; the caller's stream is not closed
        // here.
        StringReader reader = new StringReader(IOUtil.readToString(is, "UTF-8"));

        Mapping mapping = new Mapping();
        mapping.loadMapping(MetaDataLoader.class.getResource(mappingString));
        try {
            Unmarshaller unmarshaller = new Unmarshaller();
            unmarshaller.setMapping(mapping);
            // type.cast throws ClassCastException when the mapping produces an object of another
            // class than type.
            return type.cast(unmarshaller.unmarshal(reader));
        } finally {
            IOUtil.closeQuietly(reader);
        }
    }

    public static String getMetadataMapping() {
        return MAPPING_LOC;
    }

    public static String getSourceViewMapping() {
        return MAPPING_VIEW;
    }

    /**
     * Deserializes rows from the input stream
     */
    public static List<SeedRow> deserializeRows(InputStream is) throws IOException, ClassNotFoundException {
        // Closing the ObjectInputStream in the finally block also closes the caller's stream, even
        // when readObject fails.
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(is);
            return (List<SeedRow>) in.readObject();
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    /**
     * Serializes rows list into the input stream
     */
    public static TableInputStreamHolder serializeRowsInStream(List<SeedRow> rows, String fileName) throws IOException {
        ObjectOutputStream out = null;
        ByteArrayOutputStream stream = null;
        try {
            // An empty list yields null instead of a holder; makeArchiveFromStream skips null
            // holders, so no empty entry is written.
            if (rows.isEmpty()) {
                return null;
            }
            stream = new ByteArrayOutputStream();
            out = new ObjectOutputStream(stream);
            out.writeObject(rows);
        } finally {
            // Closing the ObjectOutputStream flushes its block buffer into stream, which must
            // happen before toByteArray on the next line copies the bytes.
            IOUtil.closeQuietly(out);
        }
        return new TableInputStreamHolder(new ByteArrayInputStream(stream.toByteArray()), fileName);
    }

    /**
     * Creates ZIP archive from input stream(s)
     */
    public static void makeArchiveFromStream(List<TableInputStreamHolder> streams, File fileDest) throws IOException {
        // A directory destination becomes export.zip inside it; any other path is used as the
        // archive file itself and is created or overwritten.
        if (fileDest.isDirectory()) {
            fileDest = new File(fileDest, "export.zip");
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fileDest));
        byte[] buffer = new byte[1024];
        for (TableInputStreamHolder stream : streams) {
            if (stream == null) {
                continue;
            }
            try {
                out.putNextEntry(new ZipEntry(stream.getFileName()));
                int length;
                // read returns -1 at the end of the source, which ends the loop; each chunk is at
                // most 1024 bytes.
                while ((length = stream.getInputStream().read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.closeEntry();
            } finally {
                // Each source stream is closed after it is copied, including when writing the
                // entry throws.
                IOUtil.closeQuietly(stream.getInputStream());
            }
        }
        // Closing the ZipOutputStream writes the archive's central directory; the file cannot be
        // read as a ZIP without it.
        IOUtil.closeQuietly(out);
    }

    /**
     * Creates files from input stream(s)
     */
    public static void makeFilesFromStream(List<TableInputStreamHolder> streams, File fileDest) throws IOException {
        // The target folder is fileDest when it is a directory, otherwise its parent:
        // /tmp/out/x.zip gives /tmp/out. A null fileDest leaves the empty string, so names start
        // with the separator alone.
        String folderName = "";
        if (fileDest != null && fileDest.isDirectory()) {
            folderName = fileDest.getPath();
        } else if (fileDest != null) {
            folderName = fileDest.getAbsoluteFile().getParent();
        }
        for (TableInputStreamHolder stream : streams) {
            String fileName = folderName + File.separator + stream.getFileName();
            // copyInputStreamToFile creates missing parent folders and overwrites an existing file
            // of the same name.
            FileUtils.copyInputStreamToFile(stream.getInputStream(), new File(fileName));
        }
    }

    /**
     * Extracts the named file from a ZIP input stream and unmarshals it with the given mapping
     */
    public static <T> T extractSchemaMetaData(InputStream is, Class<T> type, String extractFileName, String mappingFile) throws IOException, MarshalException, ValidationException, MappingException {
        T resultMetaData = null;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
        ZipEntry entry;
        // Every entry is scanned, so when several names match case-insensitively the last one
        // wins; no match returns null. The caller's stream is closed at the end.
        while ((entry = zis.getNextEntry()) != null) {
            if (entry.getName().equalsIgnoreCase(extractFileName)) {
                byte[] buffer = new byte[2048];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int size;
                // On a ZipInputStream, read returns -1 at the end of the current entry, so only
                // the matched entry's bytes are collected.
                while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, size);
                }
                bos.flush();
                resultMetaData = loadFromXml(new ByteArrayInputStream(bos.toByteArray()), mappingFile, type);
                IOUtil.closeQuietly(bos);
            }
        }
        IOUtil.closeQuietly(zis);
        IOUtil.closeQuietly(is);
        return resultMetaData;
    }

    public static SchemaMetaData extractSchemaMetaData(InputStream is) throws IOException, MarshalException, ValidationException, MappingException {
        return extractSchemaMetaData(is, SchemaMetaData.class, METADATA_FILE, getMetadataMapping());
    }

    public static SchemaViewMetaData extractSchemaViewMetaData(InputStream is) throws IOException, MarshalException, ValidationException, MappingException {
        return extractSchemaMetaData(is, SchemaViewMetaData.class, METADATA_VIEW_FILE, getSourceViewMapping());
    }

    /**
     * Returns inputStream for a single file from the ZipInputStream
     */
    public static InputStream readFileFromZip(ZipInputStream zis) throws IOException {
        // Reads from the current position to the end of the entry the caller selected with
        // getNextEntry; zis stays open so the caller can move on to the next entry.
        byte[] buffer = new byte[2048];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayInputStream is = null;
        try {
            int size;
            while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, size);
            }
            bos.flush();
            is = new ByteArrayInputStream(bos.toByteArray());
        } finally {
            IOUtil.closeQuietly(bos);
        }
        return is;
    }

    /**
     * Extract parameter value from list of String in format [-p value]
     * If value is not found, return the default value
     */
    public static String getParameter(List<String> argList, String key, String defaultValue) {
        // A null list or key returns null rather than the default. Only the first occurrence of
        // key counts. Example: [-p, x] with key -p gives x; [-p] alone gives the default. The next
        // item is not checked, so [-p, -q] gives -q.
        if (argList == null || key == null) {
            return null;
        }
        if (argList.contains(key)) {
            int index = argList.indexOf(key);
            if (index + 1 >= argList.size()) {
                return defaultValue;
            }
            return argList.get(index + 1);
        } else {
            return defaultValue;
        }
    }

    /**
     * Extract parameter value from list of String in format [-p value]
     */
    public static String getParameter(List<String> argList, String key) {
        return getParameter(argList, key, null);
    }

    /**
     * Only the presence of the flag is tested; any value that follows it is ignored.
     */
    public static boolean getParameterWithoutValue(List<String> argList, String key) {
        if (argList == null || key == null) {
            return false;
        }
        return argList.contains(key);
    }

    public static boolean zipContainsFile(URL zipFile, String fileName) throws IOException {
        // Each call opens a fresh stream from the URL and closes it on return, including when a
        // match returns early.
        InputStream fis = zipFile.openStream();
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().equalsIgnoreCase(fileName)) {
                    return true;
                }
            }
            return false;
        } finally {
            IOUtil.closeQuietly(zis);
            IOUtil.closeQuietly(fis);
        }
    }
}
