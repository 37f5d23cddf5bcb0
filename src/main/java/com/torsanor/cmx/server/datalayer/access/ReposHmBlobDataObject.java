package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface for the implementation of the abstract
 * com.torsanor.cmx.server.datalayer.access.DataObject class for manipulating
 * data objects from the C_REPOS_HM_BLOB table.
 * <p>
 * This class has the following constraints:
 * <ul>
 * <li>primaryKeyColumnIndicator is <code>true</code> that has the following
 * database columns associated with it:
 * <ul>
 * <li>ROWID_HM_BLOB
 * </ul>
 * 
 */
public interface ReposHmBlobDataObject extends DataObject {
    /**
     * {@inheritDoc}
     */
    public void setPrimaryKey( String primaryKey );
    // KEY AND REQUIRED FIELD SPECIFIC METHODS

    public String getRowid();

    /**
     * The implementation marks the object as changed and moves the base primary key along with the
     * row id.
     */
    public void setRowid( String rowid );

    // REGULAR FIELD SPECIFIC METHODS
    public String getName();

    /**
     * The setters here mark the object as changed only when the value actually differs.
     */
    public void setName( String name );

    public String getDescription();

    public void setDescription( String description );

    public String getType();

    public void setType( String type );

    public Boolean getActiveIndicator();

    public void setActiveIndicator( Boolean activeIndicator );

    /**
     * No setter is offered. The implementation fills this only from the database or from
     * serialized state.
     */
    public Timestamp getCreateDate();

    public String getCreator();

    /**
     * The implementation drops this value on update commits, so it only takes effect on insert,
     * where commit replaces it with the modifying user.
     */
    public void setCreator( String creator );

    /**
     * The implementation sets this itself to the current time on every commit that writes.
     */
    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();
}
