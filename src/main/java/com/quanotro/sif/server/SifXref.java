package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 * SifTable implementation for cross-reference tables.
 * <p/>
 * Developer Note: For the sake of dealing with Quanotro Objects, an instance record in the
 * C_REPOS_TABLE whose TABLE_TYPE is TableType.XREF is considered to be a Quanotro Object. For sanity's sake, this
 * table's objectName will be that of the 'parent' cleanse source BO
 * <p/>
 * <p><b>Title:</b> SifXref</p>
 *
 */
class SifXref extends SifCmTable {
    /**
     * populates metadata for just cmx xref
     *
     * @param objectName - the name of the parent source base object
     */
    SifXref(ConnectionData conn,
            String objectName,
            QuanotroRequest request) throws SipException {
        // The xref suffix selects the xref table belonging to the named parent base object, which
        // stays the object name.
        super(conn, objectName, TableType.XREF.getTableSuffix(), request);
    }

    /**
     * Returns the {@link QuanotroObjectType#XREF QuanotroObjectType.XREF} form of the object name
     */
    @Override
    public String fullObjectUid() {
        // The uid is built from the parent base object name, not from the xref table's own name.
        return QuanotroObjectType.XREF.makeUid(parentObjectName);
    }
}
