package com.quanotro.mrm.server.audit;

import com.quanotro.common.SipException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

/**
 * Writes the audit rows of {@link Auditor}, each in a transaction of its own so that an audit
 * survives the rollback of the work it describes.
 */
@Stateless(name = "AuditLocal")
public class AuditBean extends AbstractSipSessionBean implements Audit {

    /**
     * Inserts the audit row into the database of the connection. Audits are also written for
     * requests whose caller was refused, so only the connection is required.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public String insert(ConnectionData conn, ReposAuditDataObject dataObject) throws SipException {
        try {
            // Thrown inside the try, so a missing argument also leaves through handleException as
            // a SipException.
            if (conn == null || dataObject == null) {
                throw new AccessException(AccessStatus.INVALID_PARAM);
            }
            // The commit comes first so the rowid returned is the one of the committed object.
            new DataAccessManager(conn).commit(dataObject);
            return dataObject.getRowidAudit();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }
}
