/*
 * Declares the steps of a schema export. It reads schema metadata from a connection, merges a view
 * XML file with it and cleans the metadata. It then produces named streams for the schema XML, the
 * view file, the views and the table data. ExportProvider picks the implementation for a
 * connection's database type.
 */
package com.valmeto.mdm.tool.seed.exportdata;

import com.torsanor.util.database.DataTypeNotFoundException;
import com.valmeto.mdm.tool.seed.TableInputStreamHolder;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLException;

public interface ExportFactory {
    public SchemaMetaData getSchemaMetaData(Connection conn, String schema) throws SQLException;

    public SchemaViewMetaData getSchemaViewMetaData(File viewFile, SchemaMetaData curentSchemaMetaData)
            throws XMLException, MappingException, IOException;

    /**
     * Each implementation here returns the same object it was given, changed in place.
     */
    public SchemaMetaData prepareBeforeExport(SchemaMetaData curentSchemaMetaData) throws DataTypeNotFoundException;

    public TableInputStreamHolder exportMetadataSchema(SchemaMetaData schema)
            throws IOException, MappingException, ValidationException, MarshalException, DataTypeNotFoundException;

    public TableInputStreamHolder exportMetadataView(File viewFile)
            throws IOException;

    public List<TableInputStreamHolder> exportViews(SchemaViewMetaData schemaView);

    public List<TableInputStreamHolder> exportData(SchemaMetaData schemaMetaData);
}
