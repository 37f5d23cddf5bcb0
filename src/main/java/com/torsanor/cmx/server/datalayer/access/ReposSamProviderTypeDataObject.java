/*
 * Declares a SAM provider type record keyed by its type id, with a description that can be read
 * and set.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * <p>Data object interface for ReposSamProviderType.</p>
 *
 */
public interface ReposSamProviderTypeDataObject extends DataObject
{
    public void setPrimaryKey( String typeId );
    
    public String getTypeDescription();

    public void setTypeDescription( String typeDescription );

}
