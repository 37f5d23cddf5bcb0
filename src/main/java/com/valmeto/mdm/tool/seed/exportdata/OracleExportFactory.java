/*
 * Builds the Oracle export factory, whose preparation first prunes the schema and then runs the
 * shared cleanup. Tables and views with a dollar sign in their names are dropped, as are tables
 * listed in notExportedTables.
 */
package com.valmeto.mdm.tool.seed.exportdata;

import com.torsanor.util.database.DataTypeNotFoundException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class OracleExportFactory extends AbstractExportFactory {
    // Tables that are never exported
    private static final Set<String> notExportedTables = new HashSet<String>(Arrays.asList("PLAN_TABLE"));

    public OracleExportFactory(MetaDataLoader metaDataLoader, DatabaseType databaseType, Deala deala) {
        super(metaDataLoader, databaseType, deala);
    }

    @Override
    public SchemaMetaData prepareBeforeExport(SchemaMetaData curentSchemaMetaData) throws DataTypeNotFoundException {
        // Removal goes through the iterator so entries can be dropped while the collection is
        // walked.
        Iterator<?> i = curentSchemaMetaData.getTables().iterator();
        while (i.hasNext()) {
            TableMetaData table = (TableMetaData) i.next();
            // A dollar sign anywhere in the name drops the table. Otherwise the name is
            // upper-cased before the lookup, so plan_table is dropped as well as PLAN_TABLE.
            if (table.getName().contains("$")) {
                i.remove();
            }
            else if (notExportedTables.contains(table.getName().toUpperCase())) {
                i.remove();
            }
        }
        Iterator<?> i1 = curentSchemaMetaData.getViews().iterator();
        while (i1.hasNext()) {
            ViewMetaData view = (ViewMetaData) i1.next();
            if (view.getName().contains("$")) {
                i1.remove();
            }
        }
        // Shared cleanup runs only on the tables and views that survived pruning.
        return super.prepareBeforeExport(curentSchemaMetaData);
    }

}
