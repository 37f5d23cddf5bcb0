/*
 * Declares get and set access to the fields of a SAM resource record, on top of DataObject. The
 * create date, last update date and updated-by fields are exposed only as getters, so callers
 * cannot set them through this interface.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposSamResourceDataObject extends DataObject
{

    public void setPrimaryKey(String primaryKey) ;

    public String getRowId() ;

    public void setRowId(String value) ;

    public Timestamp getCreateDate() ;

    public String getCreator() ;

    public void setCreator(String value) ;

    public Timestamp getLastUpdateDate() ;

    public String getUpdatedBy() ;

    public String getName() ;

    public void setName(String value) ;

    public String getType() ;

    public void setType(String value) ;

    public String getUid() ;

    public void setUid(String value) ;

    public String getStatus() ;

    public void setStatus(String value) ;

    public String getDisplayName() ;

    public void setDisplayName(String value) ;

    /**
     * The flag is a boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean getGroupInd() ;

    public void setGroupInd(Boolean value) ;

    public String getRowidResourceMapping() ;

    public void setRowidResourceMapping(String value) ;

} //end interface
