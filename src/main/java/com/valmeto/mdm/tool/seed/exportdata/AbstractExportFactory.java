/*
 * Turns a database schema into export streams. Metadata read through the loader can be merged with
 * a view XML file, is cleaned in place by prepareBeforeExport, and is then written as schema XML,
 * view streams and one binary stream of rows per table. Subclasses override prepareBeforeExport
 * with database-specific cleanup before calling this one. exportMetadataSchema calls it itself, so
 * schema XML is always written from prepared metadata.
 */
package com.valmeto.mdm.tool.seed.exportdata;

import com.torsanor.util.database.DataTypeNotFoundException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.SeedRow;
import com.valmeto.mdm.tool.seed.ExportImportUtils;
import com.valmeto.mdm.tool.seed.TableInputStreamHolder;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLException;

public abstract class AbstractExportFactory implements ExportFactory {
    private MetaDataLoader metaDataLoader;
    private DatabaseType databaseType;
    private Deala deala;
    final static Logger log = Logger.getLogger(AbstractExportFactory.class);

    public AbstractExportFactory(MetaDataLoader metaDataLoader, DatabaseType databaseType, Deala deala) {
        this.metaDataLoader = metaDataLoader;
        this.databaseType = databaseType;
        this.deala = deala;
    }

    @Override
    public SchemaMetaData getSchemaMetaData(Connection conn, String schema) throws SQLException {
        return metaDataLoader.getSchemaMetaData(conn, schema, null);
    }

    @Override
    public SchemaViewMetaData getSchemaViewMetaData(File viewFile, SchemaMetaData schemaMetaData)
            throws XMLException, MappingException, IOException {
        // The view file is opened as a URL stream and unmarshalled with the source view mapping.
        SchemaViewMetaData schemaView = ExportImportUtils.loadFromXml(viewFile.toURI().toURL().openStream(),
                ExportImportUtils.getSourceViewMapping(), SchemaViewMetaData.class);

        for (ViewMetaData view : schemaView.getViews()) {
            // Matching uses ViewMetaData.equals through indexOf. A view from the file with an
            // equal view in the database takes the database SQL; one with no match keeps the SQL
            // it was loaded with.
            int index = schemaMetaData.getViews().indexOf(view);
            if (index != -1) {
                view.setSql(schemaMetaData.getViews()
                        .get(index).getSql());
            }
        }
        return schemaView;
    }

    @Override
    public SchemaMetaData prepareBeforeExport(SchemaMetaData curentSchemaMetaData) throws DataTypeNotFoundException {
        // Views are cleaned before tables; both steps change the passed object, which is also the
        // return value.
        prepareViews(curentSchemaMetaData);
        prepareTables(curentSchemaMetaData);
        return curentSchemaMetaData;
    }

    void prepareTables(SchemaMetaData curentSchemaMetaData) throws DataTypeNotFoundException {
        Iterator<?> i = curentSchemaMetaData.getTables().iterator();
        while (i.hasNext()) {
            TableMetaData table = (TableMetaData) i.next();
            for (ColumnMetaData columnMetaData : table.getColumns()) {
                columnMetaData.setDefaultValue(getDefaultValueWithoutQuotes(columnMetaData.getDefaultValue()));
            }
        }
    }

    void prepareViews(SchemaMetaData curentSchemaMetaData) {
        for (ViewMetaData view : curentSchemaMetaData.getViews()) {
            if (view.getSql() != null && view.getSql().contains(String.valueOf((char) 0))) {
                log.info("Character 0 is found in view SQL: " + view.getName());
                // Only a NUL that is the very last character is removed. For SQL of length 9
                // ending in NUL, indexOf gives 8, which equals 9 - 1, so the first 8 characters
                // are kept. A NUL anywhere earlier is only logged and the SQL stays unchanged.
                if (view.getSql().indexOf(0) == view.getSql().length() - 1) {
                    String newSql = view.getSql().substring(0, view.getSql().length() - 1);
                    view.setSql(newSql);
                    log.info("Length: " + view.getSql().length());
                }
            }
        }
    }

    /**
     * Strips one enclosing pair of single quotes, so 'abc' (length 5) becomes abc. The length must
     * exceed 2, so '' stays as it is, and null or unquoted values come back unchanged.
     */
    private String getDefaultValueWithoutQuotes(String defaultValue) {
        if (defaultValue == null) {
            return defaultValue;
        }
        int len = defaultValue.length();
        if ((len > 2) && (defaultValue.charAt(0) == '\'') && (defaultValue.charAt(len - 1) == '\'')) {
            return defaultValue.substring(1, len - 1);
        } else {
            return defaultValue;
        }
    }

    @Override
    public TableInputStreamHolder exportMetadataSchema(SchemaMetaData schema)
            throws IOException, MappingException, ValidationException, MarshalException, DataTypeNotFoundException {
        // prepareBeforeExport dispatches to the subclass override, so the written XML reflects the
        // database-specific cleanup as well as this class's.
        return ExportImportUtils.saveToXmlStream(prepareBeforeExport(schema), ExportImportUtils.getMetadataMapping());
    }

    @Override
    public TableInputStreamHolder exportMetadataView(File viewFile)
            throws IOException {
        // The view file's bytes are copied into memory as they are, without parsing, and the
        // stream is named after the file.
        return new TableInputStreamHolder(new ByteArrayInputStream(FileUtils.readFileToByteArray(viewFile)),
                viewFile.getName());
    }

    @Override
    public List<TableInputStreamHolder> exportViews(SchemaViewMetaData schemaView) {
        return ExportImportUtils.saveToViewsStream(schemaView, getDatabaseType());
    }

    @Override
    public List<TableInputStreamHolder> exportData(SchemaMetaData schemaMetaData) {
        List<TableInputStreamHolder> streams = new ArrayList<TableInputStreamHolder>();
        for (Object objTable : schemaMetaData.getTables()) {
            TableMetaData tableMetaData = (TableMetaData) objTable;
            try {
                List<SeedRow> rows = deala.query(null, SeedRow.class, tableMetaData.getName(), null);
                // Empty tables produce no stream, so the result has entries only for tables that
                // returned rows.
                if (rows.isEmpty()) {
                    log.info("table " + tableMetaData.getName() + " is empty");
                    continue;
                }
                for (Row row : rows) {
                    // Each row is marked NEW before serialization, so the stored rows carry that
                    // state.
                    row.setState(Row.STATE.NEW);
                }
                log.info("export table: " + tableMetaData.getName());
                TableInputStreamHolder stream = ExportImportUtils
                        .serializeRowsInStream(rows, tableMetaData.getName() + ".bin");
                if (stream != null) {
                    streams.add(stream);
                }
            }
            catch (SQLException e) {
                log.error("error: ", e);
            }
            catch (IOException e) {
                log.error("error: ", e);
            }
        }
        return streams;
    }

    public DatabaseType getDatabaseType() {
        return databaseType;
    }
}
