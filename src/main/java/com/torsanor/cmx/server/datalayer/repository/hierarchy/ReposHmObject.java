package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

abstract public class ReposHmObject extends ReposHmBase {

    protected ReposTable table = null;

    public ReposTable getTable() {
        return table;
    }

    public boolean isValidPackage(final ReposPackage pkg, final boolean forPut) throws ReposException {

        // Packages used for put must be put-enabled
        if (forPut && !pkg.isPutEnabled()) {
            return false;
        }

        // The package should have a ROWID_OBJECT column based on the ROWID_OBJECT column
        ReposColumn col = pkg.getColumnByPhysicalName("ROWID_OBJECT");

        // The column must both exist and come from the base ROWID_OBJECT column; a column of that
        // name mapped from another source is rejected.
        if (col == null || !"ROWID_OBJECT".equals(col.getParentColumn().getPhysicalName())) {
            return false;
        }

        // Packages used for put must not have a read-only ROWID_OBJECT column
        if (forPut && col.isReadOnly()) {
            return false;
        }

        return true;
    }
}
