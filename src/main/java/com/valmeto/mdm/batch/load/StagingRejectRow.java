/*
 * Row for one rejected staging record, setting the job rowid, source rowid, error description and
 * last update date columns by name through the inherited set call.
 */
package com.valmeto.mdm.batch.load;

import com.valmeto.mdm.dba.deala.Row;

import java.sql.Timestamp;

public class StagingRejectRow extends Row {
    public void setRowidJob(String rowid) {
        set("ROWID_JOB",rowid);
    }
    
    public void setSrcRowid(Object rowid) {
        set("SRC_ROWID",rowid);
    }
    
    public void setErrorDescription(String desc) {
        set("ERROR_DESCRIPTION",desc);
    }
    
    public void setLastUpdateDate(Timestamp lud) {
        set("LAST_UPDATE_DATE",lud);
    }
}
