/*
 * Declares the key, audit and parameter accessors callers use on an action-parameter row; the
 * create date, last-update date and updated-by fields have no setters, so commit alone fills them.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposAmActionParamDataObject 
    extends DataObject 
{

    void setPrimaryKey(String primaryKey);
    String getRowidParent();
    void setRowidParent(String value);
    String getName();
    void setName(String value);
    Timestamp getCreateDate();
    String getCreator();
    void setCreator(String value);
    Timestamp getLastUpdateDate();
    String getUpdatedBy();
    String getDescription();
    void setDescription(String value);
    String getValue();
    void setValue(String value);

}
