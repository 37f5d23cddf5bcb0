/*
 * Wraps a cleanse-mapping data object as a hub object of type MAPPING, reading its ids and name
 * from that object, and holds a separate map of column mappings. The rowid, function id and name
 * getters tolerate null values, while the source and target table ids assume they are present. The
 * column-mapping map starts empty; it can be replaced as a whole, and the getter returns the same
 * instance for in-place edits.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an entry from C_REPOS_CLEANSE_MAPPING
 */
public class MrmMapping extends HubObject implements DataObjectProvider
{
    private ReposCleanseMappingDataObject mapping;
    /**
     * Kept apart from the data object; setColumnMappings replaces the reference rather than
     * copying entries.
     */
    private Map<String, String> columnMappings = new HashMap<String, String>();

    public ReposCleanseMappingDataObject getMapping()
    {
        return mapping;
    }

    public void setMapping(ReposCleanseMappingDataObject mapping)
    {
        this.mapping = mapping;
    }

    @Override
    public void setDataObject(DataObject dataObject)
    {
        this.mapping = (ReposCleanseMappingDataObject) dataObject;
    }


    public Map<String,String> getColumnMappings() 
    {
        return columnMappings;
    }

    public void setColumnMappings( Map<String,String> columnMappings )
    {
        this.columnMappings = columnMappings;
    }

    public String getSourceTableId()
    {
        // No null check here, unlike getFunctionId, so a missing source table rowid fails.
        return mapping.getSourceTableRowid().trim();
    }

    public String getTargetTableId()
    {
        return mapping.getTargetTableRowid().trim();
    }

    public String getFunctionId()
    {
        String id = mapping.getFunctionRowid();
        if( id != null )
            id = id.trim();
        return id;
    }

    @Override
    public String getName()
    {
        String name = mapping.getName();
        name = ( name != null ? name.trim() : name );
        return name;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) 
    {
        // The path is the fixed folder "Mappings" plus the trimmed name, which may be null.
        return new String[]{ "Mappings",  getName() };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository){
        return QuanotroObjectType.MAPPING;
    }
    
    @Override
    public DataObject getDataObject()
    {
        return mapping;
    }

    public String getId()
    {
        String id = mapping.getRowid();
        if( id != null )
            id = id.trim();
        return id;
    }

    @Override
    protected void attach( MrmRepository repos ) 
    {
        //noop
    }

    @Override
    protected void detach()
    {
        //noop
    }

    @Override
    protected String getRowid()
    {
        // The rowid is the same trimmed value that getId returns.
        return getId();
    }

}
