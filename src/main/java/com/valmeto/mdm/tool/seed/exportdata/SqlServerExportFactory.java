/*
 * Builds the SQL Server export factory, which normalises numeric default values before the shared
 * cleanup runs.
 */
package com.valmeto.mdm.tool.seed.exportdata;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DataTypeNotFoundException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;

public class SqlServerExportFactory extends AbstractExportFactory {

    public SqlServerExportFactory(MetaDataLoader metaDataLoader, DatabaseType databaseType, Deala deala) {
        super(metaDataLoader, databaseType, deala);
    }

    @Override
    public SchemaMetaData prepareBeforeExport(SchemaMetaData curentSchemaMetaData) throws DataTypeNotFoundException {
        for (Object tableObj : curentSchemaMetaData.getTables()) {
            TableMetaData tableMetaData = (TableMetaData) tableObj;
            for (ColumnMetaData columnMetaData : tableMetaData.getColumns()) {
                // Every column's type name is mapped, even when the column has no default.
                DataType dataType = DataType.mapFromReposDataTypeName(columnMetaData.getMdmTypeName());
                // Only integer or numeric columns with a default are rewritten; others reach the
                // parent's quote stripping untouched. The NULL check ignores case, so null also
                // clears the default.
                if (columnMetaData.getDefaultValue() != null
                        && (dataType.isInteger() || dataType.isNumeric())) {
                    // SQL Server may return numeric default values wrapped in extra
                    // brackets such as ((0)); strip them to export the simplest format.
                    String defValue = StringUtil.removeBracketsCascaded(columnMetaData.getDefaultValue());
                    // A default value of NULL (without quotes) means no default
                    columnMetaData.setDefaultValue("NULL".equalsIgnoreCase(defValue) ? null: defValue);
                }
            }
        }
        // Runs after the bracket removal, so the parent's quote stripping sees the already
        // simplified values.
        return super.prepareBeforeExport(curentSchemaMetaData);
    }
}
