package com.valmeto.mdm.batch.load;

import com.valmeto.mdm.dba.deala.Row;

/**
 * Object corresponding to a staging row while performing a batch load. The
 * meta data includes the following fields.
 * 
 * PKEY_SRC_OBJECT : string identifying the source row. VERSION_SEQ : version
 * sequence of the row. SRC_ROWID : rowid of the source row.
 * 
 */
public class StagingRow extends Row
{

    /* Column names from staging table definition. */

    public Object getSourceKey()
    {
        // Returns the raw column value; no type conversion is done, so callers get whatever the
        // row holds.
        return get("PKEY_SRC_OBJECT");
    }

    /**
     * Despite the parameter name, this writes the source key column, not a rowid.
     */
    public void setSourceKey(Object rowid)
    {
        set("PKEY_SRC_OBJECT", rowid);
    }

    public Object getVersionSeq()
    {
        return get("VERSION_SEQ");
    }

    public void setVersionSeq(Object versionSeq)
    {
        set("VERSION_SEQ", versionSeq);
    }

    /**
     * SRC_ROWID is distinct from PKEY_SRC_OBJECT; do not use one in place of the other.
     */
    public Object getSrcRowid()
    {
        return get("SRC_ROWID");
    }

    public void setSrcRowid(Object rowid)
    {
        set("SRC_ROWID", rowid);
    }
}
