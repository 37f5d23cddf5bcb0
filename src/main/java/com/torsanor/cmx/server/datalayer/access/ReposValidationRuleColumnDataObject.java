/*
 * Declares the per-column record of a validation rule, linking a rule row id to a column row id
 * and carrying a downgrade percentage, a reserve minimum trust and audit fields.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposValidationRuleColumnDataObject extends DataObject {
    public abstract void setPrimaryKey(String primaryKey);

    public abstract String getValidationRuleRowId();

    public abstract void setValidationRuleRowId(String string);

    /**
     * The create date, last update date and updater have only getters here; the creator is the one
     * audit field with a setter.
     */
    public abstract Timestamp getCreateDate();

    public abstract String getCreator();

    public abstract void setCreator(String string);

    public abstract Timestamp getLastUpdateDate();

    public abstract String getUpdatedBy();

    public abstract String getColumnRowId();

    public abstract void setColumnRowId(String string);

    public abstract Integer getDowngradePercentage();

    public abstract void setDowngradePercentage(Integer integer);

    public abstract Integer getReserveMinimumTrust();

    public abstract void setReserveMinimumTrust(Integer integer);
}
