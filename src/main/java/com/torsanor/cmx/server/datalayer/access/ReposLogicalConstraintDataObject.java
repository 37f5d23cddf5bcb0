/*
 * Declares the read and write methods for one logical constraint record, on top of the DataObject
 * contract, with a string value for each field except the two timestamps.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposLogicalConstraintDataObject extends DataObject {

    public void setPrimaryKey(String primaryKey);

    public String getRowId();

    public void setRowId(String value);

    public String getRowidKeyConstraint();

    public void setRowidKeyConstraint(String value);

    public String getLogicalConstraintType();

    public void setLogicalConstraintType(String value);

    public String getDataChangeEvent();

    public void setDataChangeEvent(String value);

    public String getEnforcementAction();

    public void setEnforcementAction(String value);

    /**
     * No setter is declared for the create date, last update date or updated-by values, so this
     * interface only reads them.
     */
    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String value);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

}
