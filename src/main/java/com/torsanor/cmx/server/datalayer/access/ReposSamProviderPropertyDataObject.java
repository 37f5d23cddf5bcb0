/*
 * Declares what callers may read and change on a SAM provider property; only name, creator and
 * value have setters, while both dates and the updater are read-only.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * <p>Data object interface for ReposSamProviderProperty.</p>
 *
 */
public interface ReposSamProviderPropertyDataObject extends DataObject
{
    public void setPrimaryKey( String rowId );
    
    public String getRowId();

    public String getName();

    /**
     * The shown implementation keeps the stored name on a rename, so its update still finds the
     * row.
     */
    public void setName( String name );

    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator( String creator );

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

    public String getValue();

    public void setValue( String value );
}
