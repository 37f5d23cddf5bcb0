/*
 * Declares the top-level record of a validation rule: its row id, name, rule type, base object id,
 * SQL where-clause text and execution sequence, plus audit fields.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposValidationRuleDataObject extends DataObject {
    public abstract void setPrimaryKey(String primaryKey);

    public abstract String getRowId();

    public abstract void setRowId(String string);

    /**
     * The create date, last update date and updater can only be read through this interface; the
     * creator is the only one of them with a setter.
     */
    public abstract Timestamp getCreateDate();

    public abstract String getCreator();

    public abstract void setCreator(String string);

    public abstract Timestamp getLastUpdateDate();

    public abstract String getUpdatedBy();

    /**
     * The rule type id is an Integer, unlike the String row ids.
     */
    public abstract Integer getValidRuleTypeRowId();

    public abstract void setValidRuleTypeRowId(Integer integer);

    public abstract String getBaseObjectId();

    public abstract void setBaseObjectId(String string);

    public abstract String getSqlWhereClause();

    public abstract void setSqlWhereClause(String string);

    public abstract Integer getExecutionSequence();

    public abstract void setExecutionSequence(Integer integer);

    public abstract String getName();

    public abstract void setName(String string);
}
