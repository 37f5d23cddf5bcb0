package com.torsanor.cmx.server.api.readejb;

import com.quanotro.common.SipException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import javax.ejb.Stateless;

/**
 * Bean that resolves the rowid of a record from its record key (rowid, source key, GBIDs or xref
 * rowid) as {@link RequestProcessorAdaptor#getRowid(ConnectionData, ReposPackage, ReposTable, RecordKey)}
 * does; the caller needs the READ privilege on the package or base object read.
 */
@Stateless(name = "ReadEjb")
public class ReadEjbBean extends AbstractSipSessionBean implements ReadEjb {

    /**
     * Returns the rowid of the record, read through the package when one is given.
     */
    @Override
    public String getRowid(ConnectionData conData, ReposPackage pack, ReposTable tablePk, RecordKey recordKey)
        throws SipException
    {
        try {
            // The privilege check runs before any lookup, so a caller without READ gets an
            // exception and no rowid is resolved. The uid names the package when one is given and
            // the base object otherwise.
            checkPrivilege(conData, pack != null ? QuanotroObjectType.PACKAGE.makeUid(pack.getPhysicalName())
                    : QuanotroObjectType.BASE_OBJECT.makeUid(tablePk.getPhysicalName()), PrivilegeType.READ);
            return RequestProcessorAdaptor.getRowid(conData, pack, tablePk, recordKey);
        } catch (Throwable t) {
            // Every throwable, a failed privilege check included, goes through handleException,
            // and the method throws whatever handleException returns.
            throw handleException(t);
        }
    }

    /**
     * Returns the base object with the given table rowid and the rowid of the record in it.
     */
    @Override
    public Object[] getBaseObjectAndRowid(ConnectionData dcon, String rid, RecordKey recordKey) throws SipException {
        try {
            // The user is checked before the table lookup, so only a connected user reaches the
            // lookup and its error message.
            checkConnectedUser(dcon);
            ReposTable baseObject = ReposTable.getTableByRowId(dcon, rid);
            if (baseObject == null) {
                throw new ReposException("There is no base object with the rowid " + rid + ".");
            }
            checkPrivilege(dcon, QuanotroObjectType.BASE_OBJECT.makeUid(baseObject.getPhysicalName()), PrivilegeType.READ);
            // Index 0 holds the ReposTable and index 1 the rowid String, and callers must read
            // them in that order. The null package makes the lookup go through the base object,
            // matching the privilege checked above.
            return new Object[] {baseObject, RequestProcessorAdaptor.getRowid(dcon, null, baseObject, recordKey)};
        } catch (Throwable t) {
            throw handleException(t);
        }
    }
}
