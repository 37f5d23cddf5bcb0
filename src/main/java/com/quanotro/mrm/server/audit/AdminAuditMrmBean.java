package com.quanotro.mrm.server.audit;

import com.quanotro.common.SipException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.util.List;

import javax.ejb.Stateless;

/**
 * Bean of the audit configuration of an ORS that {@link Auditor} reads: audited message queues,
 * audited API requests and audited components. A save commits each given row as it is marked:
 * new rows are inserted, changed rows updated and rows marked as deleted removed. Changes are made
 * under the caller's write lock.
 */
@Stateless(name = "AdminAuditMrmBean")
public class AdminAuditMrmBean extends AbstractSipSessionBean implements AdminAuditMrm {

    /**
     * Returns all audited message queues.
     */
    @Override
    public List selectAuditMQs(ConnectionData conn) throws SipException {
        try {
            // Reads check ORS access only; no write lock is needed.
            checkOrsAccess(conn);
            return new DataAccessManager(conn).loadDataObjects(DataObjectType.AUDIT_MQ);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Saves audited message queues.
     */
    @Override
    public void saveAuditMQs(ConnectionData conn, List auditMQs) throws SipException {
        save(conn, auditMQs);
    }

    /**
     * Returns all audited API requests.
     */
    @Override
    public List selectAuditApiRequests(ConnectionData conn) throws SipException {
        try {
            checkOrsAccess(conn);
            return new DataAccessManager(conn).loadDataObjects(DataObjectType.AUDIT_API_REQUEST);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the audited API requests of a source system.
     */
    @Override
    public List selectAuditApiRequestsBySystem(ConnectionData conn, ReposSystem system) throws SipException {
        try {
            checkOrsAccess(conn);
            // Rows are filtered on ROWID_SYSTEM equal to the system's primary key. A null system
            // fails inside the try and is converted by handleException.
            return new DataAccessManager(conn).loadDataObjects(DataObjectType.AUDIT_API_REQUEST,
                    new QueryCriteriaSimple("ROWID_SYSTEM", ComparisonOperator.EQUALS, system.getPrimaryKey()));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Saves audited API requests.
     */
    @Override
    public void saveAuditApiRequests(ConnectionData conn, List apiRequests) throws SipException {
        save(conn, apiRequests);
    }

    /**
     * Returns the audited actions of a component.
     */
    @Override
    public List selectAuditProps(ConnectionData conn, String component) throws SipException {
        try {
            checkOrsAccess(conn);
            // Exact match on RT_MSG_COMPONENT_NAME, so only rows of that one component are
            // returned.
            return new DataAccessManager(conn).loadDataObjects(DataObjectType.AUDIT_PROP,
                    new QueryCriteriaSimple("RT_MSG_COMPONENT_NAME", ComparisonOperator.EQUALS, component));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Saves audited actions of components.
     */
    @Override
    public void saveAuditProps(ConnectionData conn, List auditMQs) throws SipException {
        save(conn, auditMQs);
    }

    /**
     * All three saves share this path. The ORS access check runs before the write lock check, and
     * both run before anything is committed. Any failure, runtime errors included, goes through
     * handleException and leaves as a SipException.
     */
    private void save(ConnectionData conn, List rows) throws SipException {
        try {
            checkOrsAccess(conn);
            checkWriteLock(conn);
            new DataAccessManager(conn).commit(rows);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }
}
