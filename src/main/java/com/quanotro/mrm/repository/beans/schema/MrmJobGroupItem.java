/*
 * Thin wrapper over a job-group item data object whose level, execution parameter and table-object
 * rowid getters and setters read and write straight through to it. The no-argument constructor
 * creates a new data access object, so the setters work at once; the other constructor wraps an
 * existing one.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;

public class MrmJobGroupItem implements HubChildObject
{

    /////////////////////////////////////////////////////
    //            DATA OBJECT IMPLEMENTATION           //
    /////////////////////////////////////////////////////
    public ReposJobGroupItemDataObject jobGroupItem;
    
    public MrmJobGroupItem() {
        jobGroupItem = new ReposJobGroupItemDataAccessObject();
    }
    
    /**
     * The given object is kept as is, so later setters change it directly; a null argument makes
     * every accessor fail.
     */
    public MrmJobGroupItem( ReposJobGroupItemDataObject dao) {
        jobGroupItem = dao;
    }

    public Integer getLevel() {
        return jobGroupItem.getLevel();
    }
    
    public void setLevel( Integer level ) {
        jobGroupItem.setLevel( level );
    }

    
    public String getExecParam() {
        return jobGroupItem.getExecParam();
    }
    
    public void setExecParam( String execParam ) {
        jobGroupItem.setExecParam( execParam );
    }
    
    
    public String getRowidTableObject() {
        return jobGroupItem.getRowidTableObject();
    }
    
    public void setRowidTableObject( String rowidTableObject ) {
        jobGroupItem.setRowidTableObject( rowidTableObject );
    }
}
