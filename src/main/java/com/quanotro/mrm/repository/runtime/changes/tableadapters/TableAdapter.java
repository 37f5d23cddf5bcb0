/*
 * Defines the contract each table adapter fulfils. It is configured with a table type, a
 * dependent-object flag and a database type. It then supplies definitions of system columns,
 * primary key, indexes and foreign keys for creating a table, and matching lookups for locating
 * them on an existing MrmTable, plus sequence naming.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

/**
 * Interface for getting the tables specific data
 */

public interface TableAdapter
{
    /**
     * StagingTableSubTableAdapter chooses its system columns and indexes by table type, so set
     * this before calling the definition getters.
     */
    void setTableType(TableType tableType);

    /**
     * Decides whether the dependent key column DEP_PKEY_SRC_OBJECT is added for staging tables.
     */
    void setIsParentDependentObject(boolean isParentDependentObject);

    void setDatabaseType(DatabaseType databaseType);


    //for creating
    List<ColumnDefinition> getSystemColumnsDef(ReposTableDataObject dao);

    //for locating
    List getSystemColumns(ExecutionContext context, MrmTable mrmTable, MrmTable callingTable) throws DataAccessException;



    //for creating
    List<String> getPrimaryKeyColumnNames();

    //for locating
    void setPrimaryKeys(MrmTable mrmTable);


    //for creating
    List<IndexDefinition> getIndexesDef(ReposTableDataObject dao);

    //for locating
    List<MrmIndex> getIndexes(ExecutionContext context, MrmTable mrmTable) throws DataAccessException, ReposException;


    //for creating
    List<ForeignKeyDefinition> getForeignKeysDef(ReposTableDataObject dao);

    //for locating
    List<MrmForeignKey> getForeignKeys(ExecutionContext context, MrmTable mrmTable) throws DataAccessException, ReposException;

    /**
     * Reports whether the table uses a sequence; the two naming methods below go with it.
     */
    boolean hasSequence();

    String getSequenceNameExtension();

    String getSequenceName(String baseTableName);


}
