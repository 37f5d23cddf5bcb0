/*
 * Writes a log row for a change-list execution and one child row for each change, through
 * RepositoryLogging, on a duplicated copy of the context's connection data in its own transaction.
 * The expected order is logStartExecution, then matched pairs of logStartChangeExecution and
 * logEndChangeExecution, then logEndExecution. The first commit of each row inserts it, and
 * forceExisting turns later commits into updates of that row. When no RepositoryLogging is given,
 * every log method returns at once.
 */
package com.quanotro.mrm.repository.change;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionItemDataObject;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.ejbs.RepositoryLogging;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * This class isolates transactional issues for metamanager logging functions.
 */
class LogEjbWrapper {
    private static Logger g_log = Logger.getLogger(UberUtil.getThisClass());

    /**
     * The context supplies the connection data to duplicate and the error list that decides the
     * final status.
     */
    ExecutionContext m_context;

    ConnectionData m_connData;
    DataAccessManager m_manager;
    RepositoryLogging m_logEjb;
    ReposMetChangeExecutionDataObject m_logObject;
    String m_userName;
    long m_start;

    /**
     * The connection data, manager and user name are set only when logEjb is non-null; otherwise
     * they stay null.
     */
    LogEjbWrapper(ExecutionContext context, RepositoryLogging logEjb, String userName) {
        m_context = context;
        m_logEjb = logEjb;
        if (m_logEjb != null) {
            // logging works on its own copy of the connection data
            m_connData = m_context.getConnectionData().duplicate();
            m_manager = new DataAccessManager(m_connData);
            m_userName = userName;
        }
    }

    /**
     * The connection data must be an AbstractConnectionData, or this cast throws
     * ClassCastException.
     */
    void startSingleTransaction()
            throws DataAccessException {
        // logging has its own transaction
        ((AbstractConnectionData) m_connData).startSingleTransaction();
    }

    public void endSingleTransaction()
            throws DataAccessException {
        ((AbstractConnectionData) m_connData).endSingleTransaction();
    }

    /**
     * Must run before the other log methods, which read m_logObject and m_start.
     */
    void logStartExecution()
            throws DataAccessException {
        if (m_logEjb == null) {
            return;
        }
        m_start = System.currentTimeMillis();
        m_logObject = (ReposMetChangeExecutionDataObject)
                                                          m_manager.createDataObject(DataObjectType.MET_CHANGE_EXECUTION);
        m_logObject.setPrimaryKey(ChangeUtil.generateNewRowId((AbstractConnectionData) m_connData, 1));
        m_logObject.setCreateDate(new Timestamp(m_start));
        m_logObject.setCreator(m_userName);
        m_logEjb.commitChangeListLoggingObject(m_connData, m_logObject);
        // The status is switched only if the commit left the row marked NEW.
        if (m_logObject.getDataStatus().equals(DataStatus.NEW)) {
            m_logObject.forceExisting(); // so that the next commit updates the stored row
        }
    }

    void logEndExecution()
            throws DataAccessException {
        if (m_logEjb == null) {
            return;
        }
        long end = System.currentTimeMillis();
        // Any error in the context, of whatever level, marks the run IN_MIGRATION; only an empty
        // error list gives SUCCESSFUL_MIGRATION.
        boolean success = m_context.getErrors().size() == 0;
        // The duration is stored in whole seconds and truncated; for example, 4500 ms becomes 4.
        m_logObject.setDuration((int) (end - m_start) / 1000);
        if (success) {
            m_logObject.setExecutionStatusCode(ExecutionContext.SUCCESSFUL_MIGRATION);
        } else {
            m_logObject.setExecutionStatusCode(ExecutionContext.IN_MIGRATION);
        }
        m_logEjb.commitChangeListLoggingObject(m_connData, m_logObject);
    }

    /**
     * Holds the item currently being logged; each start replaces it, so change starts and ends
     * must pair one at a time.
     */
    ReposMetChangeExecutionItemDataObject changeLogObject;

    String logStartChangeExecution(long startTime, int no, Change change)
            throws Exception {
        if (m_logEjb == null) {
            return null;
        }
        changeLogObject = (ReposMetChangeExecutionItemDataObject)
                                                                 m_manager.createDataObject(DataObjectType.MET_CHANGE_EXECUTION_ITEM);
        changeLogObject.setPrimaryKey(ChangeUtil.generateNewRowId((AbstractConnectionData) m_connData, 1));
        // Links the item to the execution row by that row's key, so logStartExecution must already
        // have run.
        changeLogObject.setRowidChange(m_logObject.getPrimaryKey());
        // The sequence is one-based: change number 0 is stored as 1.
        changeLogObject.setSeq(no + 1);

        // A null change is logged with an empty change type and no XML.
        String changeId = "";

        if (change != null) {
            changeId = change.getChangeId();
        }

        changeLogObject.setChangeType(changeId);
        changeLogObject.setCreateDate(new Timestamp(startTime));
        changeLogObject.setCreator(m_logObject.getCreator());

        // The description is cut to at most 200 characters.
        changeLogObject.setChangeDescription(StringUtil.trimLength(MessageUtil.getChangeDescription(change), 200));
        if (change != null) {
            String xml = getChangeXml(change);
            changeLogObject.setChangeXml(xml);
        }
        m_logEjb.commitChangeListItemLoggingObject(m_connData, changeLogObject);
        if (changeLogObject.getDataStatus().equals(DataStatus.NEW)) {
            changeLogObject.forceExisting(); // so that the next commit updates the stored row
        }
        // Returns the new item's key; it returns null when logging is off.
        return changeLogObject.getPrimaryKey();
    }

    void logEndChangeExecution(long end, boolean success)
            throws Exception {
        if (m_logEjb == null) {
            return;
        }
        changeLogObject.setSuccess(success);
        // The duration is measured from the item's create date, that is, the start time it was
        // given. For example, starting at 1000 ms and ending at 3999 ms gives 2 seconds.
        changeLogObject.setDuration((int) (end - changeLogObject.getCreateDate().getTime()) / 1000);

        m_logEjb.commitChangeListItemLoggingObject(m_connData, changeLogObject);
    }

    /**
     * A failed XML conversion does not stop logging: the error is logged and the change header
     * from ChangeUtil is stored instead.
     */
    String getChangeXml(Change change) {
        try {
            return MetManagerXmlUtil.toXml(change);
        } catch (Throwable x) {
            g_log.error("unable to convert change to xml", x);
            return ChangeUtil.getChangeHeader(change);
        }
    }
}
