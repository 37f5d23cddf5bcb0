/*
 * Declares the accessors of a cleanse mapping record: its row id, the row ids of a function, a
 * source table and a target table, a name and description, the text of an SQL where clause and an
 * Integer distinct indicator, plus audit fields.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface
    ReposCleanseMappingDataObject
    extends DataObject
{
    /**
     * Both setPrimaryKey and setRowid are declared, and how the two relate is left to the
     * implementing class.
     */
    void
        setPrimaryKey(String primaryKey);

    String
        getRowid();

    void
        setRowid(String rowid);

    String
        getFunctionRowid();

    void
        setFunctionRowid(String functionRowid);

    String
        getSourceTableRowid();

    void
        setSourceTableRowid(String sourceTableRowid);

    String
        getTargetTableRowid();

    void
        setTargetTableRowid(String targetTableRowid);

    String
        getName();

    void
        setName(String name);

    String
        getDescription();

    void
        setDescription(String description);

    String
        getSqlWhereClause();

    void
        setSqlWhereClause(String sqlWhereClause);

    Integer
        getDistinctIndicator();

    void
        setDistinctIndicator(Integer distinctIndicator);

    /**
     * Creation date, last update date and updated-by have getters only, unlike creator, which also
     * has a setter.
     */
    Timestamp
        getCreateDate();

    String
        getCreator();

    void
        setCreator(String creator);

    Timestamp
        getLastUpdateDate();

    String
        getUpdatedBy();
}
