/*
 * Builds, from one or more queued data-change records of a repository, everything needed to
 * publish a single change event, then sends it and records the outcome on those records. The
 * constructor resolves, in order, the queue rule and its message queue, the changed table, the
 * source and target systems, and the current row data of the rule's package. It caches rules and
 * tables on the shared messenger under a key made of the database primary key plus the trimmed
 * rowid. sendMessage then renders either legacy SIP_EVENT XML or a reflectively built JMS event
 * bean, applies an optional size limit, audits, and sends through the queue's MessageSender. Every
 * outcome, including worker assignment and failure, is written back through
 * setChangeMessagingStatus, which runs one UPDATE per record.
 */
package com.torsanor.cmx.server.messaging;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.SentStateId;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueDataChangeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposDependentObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposRemotePackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.util.AppProperties;
import com.torsanor.util.I18N;
import com.torsanor.util.XmlUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.torsanor.util.messaging.MessageSender;
import com.torsanor.util.messaging.MessagingException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.client.util.EjbLookup;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepositorySetting;
import com.quanotro.mrm.server.audit.Auditor;
import com.quanotro.sif.autogen.JmsEventSchemaGenerator;
import com.quanotro.sif.client.JEEContainer;
import com.quanotro.sif.client.JeeContainerFactory;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.event.EventBase;
import com.quanotro.sif.message.event.EventMetadata;
import com.quanotro.sif.message.event.QuanotroEvent;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.ejb.AdminSif;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Encapsulates all information needed to send the data change event.
 */
class DataChangeInfo
{
    /**
     * Set once when the class is loaded, from the license check; it decides whether remote
     * packages can be read and whether a queue counts as the AM rules queue.
     */
    private static boolean amEnabled = false;
    /**
     * Byte limit for an outgoing message, read once from application properties with a default of
     * 0; a value of 0 or less turns the size check in sendMessage off, while for example 5000
     * makes any message over 5000 bytes be marked FAILED instead of sent.
     */
    public static final int MESSAGE_QUEUE_MAX_BYTES_THRESHOLD;

    /**
     * Runs on first use of the class, so license and property changes made afterwards are not seen
     * by later instances.
     */
    static
    {
        amEnabled = LicenseManager.getInstance().isFeatureEnabled("quanotro.activity_manager");
        MESSAGE_QUEUE_MAX_BYTES_THRESHOLD = AppProperties.getInstance().getIntProperty(
                "com.valmeto.mdm.message.queue.max.bytes.threshold", 0);
    }

    private static final Logger LOG = Logger.getLogger(DataChangeInfo.class);

    /**
     * Shared holder of the rule and table caches and of the queue and system lookups; every
     * instance built from the same messenger reads and fills the same caches.
     */
    private final DataChangeMessengerBase       messenger;

    private ConnectionData     connectionData;
    /**
     * First record of the list; its rule, table, object rowid, change type, create date and
     * originating system are taken to describe the whole event.
     */
    private ReposMessageQueueDataChangeDataObject dataChangeObject;
    /**
     * One record per cross reference of the event; its size is the xref count, and each of its
     * rows gets the status update.
     */
    private List<ReposMessageQueueDataChangeDataObject> dataChangeDataObjects;
    private ReposMessageQueueRule queueRule;
    private ReposMessageQueue  messageQueue;
    private ReposDatabase      sourceDatabase;
    private ReposTable         table;
    /**
     * outputSystems and pkeys are parallel to dataChangeDataObjects by index, and an entry stays
     * null wherever that record has no target system.
     */
    private ReposSystem        outputSystems[]                     = null;
    private String             pkeys[]                             = null;
    /**
     * Holds only the non-null merge rowids, packed from index 0, and stays null when no record
     * carries one.
     */
    private Object             mergedRowidObjectsArray[]           = null;
    private ReposSystem        sourceSystem;
    /**
     * Rows of the rule's package for the changed object; null when nothing was found or the
     * package is neither a local nor a remote package.
     */
    private ObjectDataObject   dataToSend[];
    /**
     * Parameters in order are sent state, status message, updated-by and the rowid of one
     * data-change record; the update date comes from the database clock.
     */
    private static final String DEFAULT_UPDATE_STATUS_SQL = "UPDATE C_REPOS_MQ_DATA_CHANGE SET SENT_STATE_ID=?, STATUS_MESSAGE=?, UPDATED_BY=?, LAST_UPDATE_DATE=CURRENT_TIMESTAMP WHERE ROWID_MQ_DATA_CHANGE=?";

    /**
     * Creates object which encapsulates all information needed to send the data change event.
     * 
     * @param messenger the messenger holding the rule, table and system caches
     * @param connectionData data that identifies the repository
     * @param dataChangeDataObjects the data change records of this event; must not be empty
     * @throws DataAccessException
     * @throws ReposException
     */
    public DataChangeInfo(DataChangeMessengerBase messenger,
                          ConnectionData connectionData,
                          List<ReposMessageQueueDataChangeDataObject> dataChangeDataObjects) throws ReposException, DataAccessException
    {
        this.messenger = messenger;
        // Checked first because every loader below reads dataChangeObject, which is element 0 of
        // this list.
        if(dataChangeDataObjects.isEmpty()) {
            throw new IllegalArgumentException("dataChangeDataObjects list must not be empty");
        }
        this.connectionData = connectionData;
        this.dataChangeDataObjects = dataChangeDataObjects;
        this.dataChangeObject = dataChangeDataObjects.get(0);
        // The connection data must be a ConnectionDataDetails, or the cast fails before anything
        // is loaded.
        this.sourceDatabase = ((ConnectionDataDetails) connectionData).getConnectedDatabaseInfo();

        // Order matters: getChangedData reads queueRule set by getMessagingObjects, and its remote
        // path reads table set by getTableObject; any exception here leaves no usable instance.
        getMessagingObjects();
        getTableObject();
        getSystemObjects();
        getChangedData();
    }

    /**
     * Returns the change data
     * 
     * @return a <code>ObjectDataObject[]</code> value
     */
    public ObjectDataObject[] getDataChange()
    {
        // Returns the array held by this instance, or null when getChangedData found no rows.
        return dataToSend;
    }

    /**
     * Gets the MQ rule and message queue.
     * 
     * @throws ReposException for I/O errors
     */
    private void  getMessagingObjects() throws ReposException
    {
        // The rowid is trimmed and then prefixed with the database key without a separator, so a
        // database key "ORS1" and rule rowid "12" give the cache key "ORS112", keeping equal
        // rowids of different databases apart.
        String queueRuleRowId = dataChangeObject.getMessageQueueRuleRowId().trim();
        String queueDbUniqueRowId = sourceDatabase.getPrimaryKey() + queueRuleRowId;

        // get the queue rule
        queueRule = messenger.queueRuleCache.get(queueDbUniqueRowId);
        // On a miss the rule is read from the repository, and its package and the package's parent
        // table are loaded before it is cached, so cached rules are always fully loaded.
        if (queueRule == null) {
            // rule not in cache
            queueRule = ReposMessageQueueRule.getMessageQueueRule(connectionData, queueRuleRowId);
            // A missing rule is raised as an unchecked exception carrying the record rowid and the
            // rule rowid, not as a ReposException.
            if (queueRule == null) {
                throw SipRuntimeException.createNotExternalized("No MQ rule found", "dataChangeObject=" + dataChangeObject.getRowId() + "; queueRuleRowId=" + queueRuleRowId, null);
            }

            // get packges
            queueRule.loadPackage(connectionData);

            // get packge parent table
            if (queueRule.getMessagePackage() != null) {
                // The parent table is needed later to choose how getChangedData restricts its
                // query.
                queueRule.getMessagePackage().loadParentTable(connectionData);
            }

            // Stored only after loading succeeded, so a failed load leaves nothing in the cache
            // and is retried by the next instance.
            messenger.queueRuleCache.put(queueDbUniqueRowId, queueRule);
        }

        // get the message queue
        if (queueRule.getMessageQueueRowId() != null) {
            // A rule without a queue leaves messageQueue null, and sendMessage then marks the
            // change sent without sending anything.
            messageQueue = messenger.getMessageQueue(queueRule.getMessageQueueRowId());
        }
        else {
            messageQueue = null;
        }
    }

    /**
     * Gets the table being changed.
     * 
     * @exception ReposException if an error occurs
     */
    private void getTableObject() throws ReposException
    {
        String tableRowId = dataChangeObject.getTableRowId().trim();
        // Same key scheme as the rule cache: database key followed by the trimmed table rowid.
        String tableDbUniqueRowId = sourceDatabase.getPrimaryKey() + tableRowId;
        table = messenger.tableCache.get(tableDbUniqueRowId);
        if (table == null) {
            // Takes the first table returned by the rowid query and caches it for later instances
            // on this database.
            table = (ReposTable)ReposTable
                    .getTables(connectionData, new QueryCriteriaTableByRowId(tableRowId))
                    .get(0);
            messenger.tableCache.put(tableDbUniqueRowId, table);
        }
    }

    /**
     * Gets the systems involved in the change.
     */
    private void getSystemObjects()
    {
        // The system list comes from the messenger for this database and is turned into a map that
        // is then read with trimmed system rowids.
        List allSystems = messenger.getSystems(sourceDatabase.getPrimaryKey());
        Map allSystemsMap = ReposUtil.convertReposObjectListToMap(allSystems);

        sourceSystem = (ReposSystem) allSystemsMap.get(dataChangeObject.getOriginatingSystemRowId().trim());
        // Both arrays get one slot per record so index i always refers to record i.
        outputSystems = new ReposSystem[getXrefCount()];
        pkeys = new String[getXrefCount()];
        Object tempMergedRowidObjects[] = null;
        int nonnullrowidcounter = 0;

        // Example: three records with targets A, none and B and merge rowids none, "7" and "9"
        // give outputSystems [A, null, B], pkeys filled at indexes 0 and 2, and merged rowids
        // ["7", "9"].
        for (int i = 0; i < getXrefCount(); i++) {
            ReposMessageQueueDataChangeDataObject mqdcdo = dataChangeDataObjects.get(i);
            // only records with a target system contribute an output xref
            if (mqdcdo.getTargetSystemRowId() != null)
            {
                outputSystems[i] = (ReposSystem) allSystemsMap.get(mqdcdo.getTargetSystemRowId().trim());
                pkeys[i] = mqdcdo.getOriginatingSourceObjectPrimaryKey();
            }

            String mergedRowidObject = mqdcdo.getMergeSourceRowIdObject();
            // collect the merged rowids that are present
            if (mergedRowidObject != null)
            {
                // Allocated lazily at full record count, because how many merge rowids exist is
                // only known after the loop.
                if (tempMergedRowidObjects == null) {
                    tempMergedRowidObjects = new Object[getXrefCount()];
                }
                tempMergedRowidObjects[nonnullrowidcounter] = mergedRowidObject;
                nonnullrowidcounter++;
            }
        }
        if (tempMergedRowidObjects != null) {
            if (mergedRowidObjectsArray == null) {
                mergedRowidObjectsArray = new Object[nonnullrowidcounter];
            }
            // Copies just the filled prefix, so the stored array has no trailing null slots.
            System.arraycopy(tempMergedRowidObjects, 0, mergedRowidObjectsArray, 0, nonnullrowidcounter);
        }
    }

    /**
     * Looks for data change.
     * 
     * @exception DataAccessException if an error occurs
     */
    private void getChangedData() throws DataAccessException
    {
        List<ObjectDataObject> data = null;
        // Stays true until a restricting condition on the changed object has been added, so an
        // unrestricted query of the whole package is never run.
        boolean noRowid = true;
        // This is only applicable to local repository packages
        if (queueRule.getMessagePackage() instanceof ReposPackage) {

            SelectStatementBuilder selectStatement = connectionData.createSelectStatementBuilder();

            ReposPackage messagePackage = (ReposPackage)queueRule.getMessagePackage();
            selectStatement.addToFromList(messagePackage.getPhysicalName());
            WhereClause whereClause = selectStatement.getWhereClause();

            // set the where clause to only fetch data for the changed object
            if (messagePackage.getParentTable() instanceof ReposCrossReferenceTable) {
                ReposColumn objectColumn = getColumnByParentName(messagePackage, "ROWID_OBJECT");
                if (objectColumn != null) {
                    noRowid = false;
                    // The object rowid is trimmed before comparison, matching how rowids are
                    // trimmed elsewhere in this class.
                    whereClause.addStringPrimaryKeyComparison(
                            new SimpleColumn(objectColumn.getPhysicalName()),
                            ComparisonOperator.EQUALS,
                            dataChangeObject.getObjectRowId().trim());
                    ReposColumn systemColumn = getColumnByParentName(messagePackage, "ROWID_SYSTEM");
                    if (systemColumn != null) {
                        // With the AND, only the cross-reference rows of the configured output
                        // systems are fetched for the object.
                        whereClause.addLogicalOperator(LogicalOperator.AND);
                        Collection<String> systems = queueRule.getOutputSystems();
                        whereClause.addInComparison(new SimpleColumn(systemColumn.getPhysicalName()),
                                systems.toArray(new String[systems.size()]));
                    } else {
                        // Without a system column the query still runs, filtered by object only,
                        // and a warning names the package.
                        LOG.warn(I18N.getInstance().getParametrizedString("server_data_change_info_msg1", new Object[]{messagePackage.getPhysicalName()}));
                    }
                }
            } else {
                ReposColumn pkeyColumn = null;
                // A dependent-object parent is matched through the package column mapped to
                // ROWID_OBJECT; any other parent uses the package's own primary key column.
                if (messagePackage.getParentTable() instanceof ReposDependentObject) {
                    pkeyColumn = getColumnByParentName(messagePackage, "ROWID_OBJECT");
                } else {
                    // A missing primary key column is swallowed here; pkeyColumn stays null and
                    // the noRowid branch below reports it.
                    try {
                        pkeyColumn = messagePackage.getPrimaryKeyColumn();
                    } catch (ReposException e) {
                        // no primary key column; reported as missing rowid below
                    }
                }
                if (pkeyColumn != null) {
                    noRowid = false;
                    whereClause.addStringPrimaryKeyComparison(
                            new SimpleColumn(pkeyColumn.getPhysicalName()),
                            ComparisonOperator.EQUALS,
                            dataChangeObject.getObjectRowId().trim());
                }

            }

            // Instead of querying, a single row whose ERROR column holds the localized message is
            // sent, so the event still goes out and carries the reason.
            if (noRowid) {
                String errorMessage = I18N.getInstance().getParametrizedString("server_data_change_info_msg2", new Object[]{messagePackage.getPhysicalName()});
                LOG.error(errorMessage);
                ObjectDataAccessObject obj = new ObjectDataAccessObject();
                obj.setColumnObject("ERROR", errorMessage);
                data = new ArrayList<ObjectDataObject>(1);
                data.add(obj);
            } else
                // get the data for the changed object
                data = Data.getData(connectionData, selectStatement, null).getDataList();
        } else if (queueRule.getMessagePackage() instanceof ReposRemotePackage) {
            // If package is remote retrieve the changes through the DQP connection
            data = getChangedDataRemotePackage();
        }

        // Reset before filling so a previous value never survives.
        dataToSend = null;
        // An empty result becomes null rather than a zero-length array, which is what generateXml
        // and generateSifXmlString test for.
        if (data != null && data.size() > 0) {
            ObjectDataObject array[] = new ObjectDataObject[data.size()];
            dataToSend = data.toArray(array);
        }
    }

    /**
     * Retrieve the data change information for a remote package using the DqpConnectionData object
     * on the remote package.
     * 
     * @return the changed data
     */
    private List<ObjectDataObject> getChangedDataRemotePackage()
    {
        List<ObjectDataObject> data = null;
        ReposRemotePackage remotePackage = (ReposRemotePackage)queueRule.getMessagePackage();

        // Without the AM license the remote data is not read; a one-row ERROR placeholder is
        // returned, as the local path does when no rowid column exists.
        if (!amEnabled) {
            LOG.warn("Unable to get data from remote package " + remotePackage.getPhysicalName() + " for trigger " +
                    queueRule.getRuleName() + ". AM must be enabled to use remote packages.");
            String errorMessage = I18N.getInstance().getParametrizedString("server_data_change_info_msg3", new String[] {remotePackage.getPhysicalName(), queueRule.getRuleName()});
            LOG.error(errorMessage);
            ObjectDataAccessObject obj = new ObjectDataAccessObject();
            obj.setColumnObject("ERROR", errorMessage);
            data = new ArrayList<ObjectDataObject>(1);
            data.add(obj);
        } else {
            // The remote query runs on a DQP connection derived from the repository connection,
            // through its own DataAccessManager.
            ConnectionData dqpConnectionData = ReposRemotePackage.getDqpConnectionData(connectionData);
            DataAccessManager dataAccessManager = new DataAccessManager(dqpConnectionData);
            try {
                // Determine restricting column and value: the package
                // column corresponding to the base object pkey column
                // and the changed object's rowid.
                String qryPkgColumn = null;
                String qryColumnData = dataChangeObject.getObjectRowId().trim();
                // The base table's primary key column id is compared, trimmed on both sides, to
                // each package column's parent column id to find the package column to filter on.
                String primaryKeyColumnId = table.getPrimaryKeyColumn().getPrimaryKey().trim();
                Iterator it = remotePackage.getColumns().iterator();
                // Stops at the first package column that maps to the key column.
                while (it.hasNext() && qryPkgColumn == null) {
                    ReposColumn column = (ReposColumn)it.next();

                    if (column.getParentColumnId() != null && primaryKeyColumnId.equals(column.getParentColumnId().trim())) {
                        qryPkgColumn = column.getPhysicalName();
                    }
                }

                // Start building
                SelectStatementBuilder selectStatement = dqpConnectionData.createSelectStatementBuilder();
                selectStatement.addToFromList(remotePackage.getPhysicalName());
                // The query selects the package rows whose mapped key column equals the trimmed
                // object rowid.
                selectStatement.getWhereClause().addStringPrimaryKeyComparison(
                        new SimpleColumn(qryPkgColumn), ComparisonOperator.EQUALS, qryColumnData);
                LOG.debug("Built query: " + selectStatement.getSqlStatement());
                QueryCriteria query = new QueryCriteriaSelectStatement(selectStatement);

                // Rows are loaded as OBJECT data objects so they have the same type as the local
                // path's result.
                data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
            } catch (Exception e) {
                // Any failure, from finding the key column to loading, is rethrown unchecked with
                // the package name and propagates out of the constructor.
                throw SipRuntimeException.create("SIP-09141",remotePackage.getPhysicalName(),null,e);
            }
        }

        return data;
    }

    /**
     * Finds the package column whose parent column has the given name.
     * 
     * @param messagePackage
     * @param columnName
     * @return column that has parenColumn with the parentColumnName==columnName
     */
    private ReposColumn getColumnByParentName(ReposTableWithParentAdapter messagePackage, String columnName)
    {
        // Despite its name it holds whichever column matched, or null when none did.
        ReposColumn systemColumn = null;
        for (ReposColumn column : messagePackage.getColumns()) {
            ReposColumn parentColumn = null;
            try {
                // Columns whose parent column cannot be resolved are skipped instead of ending the
                // search.
                parentColumn = column.getParentColumn();
            } catch (ReposException e) {
                continue;
            }
            // Compares the parent's physical name exactly and case-sensitively; the first matching
            // column wins.
            if (parentColumn.getPhysicalName().equals(columnName)) {
                systemColumn = column;
                break;
            }
        }
        return systemColumn;
    }
    
    /**
     * Gets the number of XREFs changed involved in change.
     * 
     * @return a <code>int</code> value
     */
    private int getXrefCount()
    {
        // One cross reference per data-change record, so this equals the record count.
        return dataChangeDataObjects.size();
    }

    /**
     * Returns a String representation of this change event type.
     * 
     * @return a <code>String</code> value
     */
    private String getChangeTypeString()
    {
        // Change types are numbered from 1, so type 3 reads index 2; a type outside the array's
        // range throws ArrayIndexOutOfBoundsException.
        return DataChangeMessenger.eventTypeDescriptions[dataChangeObject.getChangeType().intValue() - 1];
    }

    private String getChangeTypeJavaString()
    {
        // Same 1-based indexing; the entry found here becomes the prefix of the event class name
        // built in getEventMessageClassName.
        return DataChangeMessenger.eventTypes[dataChangeObject.getChangeType().intValue() - 1];
    }

    /**
     * Returns true if this data change event originates from an XREF table.
     * 
     * @return <code>true</code> for change types 2, 6 and 9.
     */
    private boolean hasOriginatingXref()
    {
        int changeType = dataChangeObject.getChangeType();
        // When true, generateXml adds a SOURCE_XREF block for the originating system.
        return changeType == 2
                || changeType == 6
                || changeType == 9;
    }

    /**
     * Returns the number of merged objects affected by this change.
     * 
     * @return a <code>int</code> value
     */
    private int getMergeRowidObjectCount()
    {
        // Zero when getSystemObjects found no merge rowids and left the array unset.
        if (mergedRowidObjectsArray == null) {
            return 0;
        }
        return mergedRowidObjectsArray.length;
    }

    /**
     * Sends a message to a message queue.
     * 
     * @exception SQLException if the status cannot be updated
     * @exception TransformerException if the legacy XML cannot be serialized
     */
    void sendMessage(Connection connection) throws SQLException, TransformerException
    {
        // Declared outside the try so the finally block can close a sender that was opened before
        // a failure.
        MessageSender ms = null;
        try {
            if (messageQueue != null) {
                String messageToSend;
                // SIF XML is built unless the queue asks for legacy XML or is the AM rules queue;
                // legacy XML is built as a DOM and then serialized.
                if (!messageQueue.isUseLegacyXml() && !isAmRulesQueue()) {
                    messageToSend = generateSifXmlString();
                } else {
                    messageToSend = XmlUtil.transformXmlToString(generateXml());
                }

                // Only generateSifXmlString returns an empty string; returning here skips the
                // SUCCESSFUL update so the record stays queued for resend.
                if (messageToSend.isEmpty()) {
                    // We get an empty string if the CastorUtil is not yet initialized. In this case the message is queued
                    // for resending until the cmx is initialized completely.
                    setChangeMessagingStatus(connection, SentStateId.QUEUED_FOR_RESEND, "JMS Configuration is getting initialized");
                    return;
                }

                // The size is the byte length in the platform default charset; for example a
                // 6000-byte message with a 5000-byte limit is marked FAILED with a message naming
                // both sizes and is never sent or audited.
                if (MESSAGE_QUEUE_MAX_BYTES_THRESHOLD > 0 &&
                        messageToSend.getBytes().length > MESSAGE_QUEUE_MAX_BYTES_THRESHOLD) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Message size : ".concat(Integer.toString(messageToSend.getBytes().length))
                                                   .concat(" exceeds the maximum threshold set ")
                                                   .concat(Integer.toString(MESSAGE_QUEUE_MAX_BYTES_THRESHOLD))
                                                   .concat(" , hence message not sent."));
                    }

                    setChangeMessagingStatus(connection, SentStateId.FAILED, "JMS message size "
                                                                             .concat(Integer.toString(messageToSend.getBytes().length))
                                                                             .concat(" bytes exceeds the threshold of ")
                                                                             .concat(MESSAGE_QUEUE_MAX_BYTES_THRESHOLD + " bytes"));
                    return;
                }

                // Logs the full message body at debug level.
                LOG.debug("Sending message \"" + messageToSend + "\" to queue \""
                        + messageQueue.getDisplayName() + "\"");

                // The audit runs before sending and cannot stop it, since auditDataChange logs its
                // own failures; a later send failure still leaves the audit entry.
                auditDataChange(messageToSend);

                // These JMS properties carry the message kind and rule name alongside the body.
                Properties msgProp = new Properties();
                msgProp.setProperty("MessageType", "SIP_EVENT");
                msgProp.setProperty("QuanotroRuleName", queueRule.getRuleName());
                ms = messageQueue.getMessageSender();
                // The whole event goes out as one text message on the queue's name.
                ms.sendMessagesAsText(messageQueue.getQueueName(), new String[] { messageToSend }, msgProp);
            } else {
                // With no queue the change still reaches the SUCCESSFUL update below.
                LOG.debug("No message queue, mark as sent");
            }

            // everything OK
            // mark the change as successfully sent, also setting the current user and current date
            setChangeMessagingStatus(connection, SentStateId.SUCCESSFUL, null);
        } catch (MessagingException e) {
            // Only messaging failures are caught and stored as FAILED; SQL and runtime exceptions
            // propagate without a status change, while SipExceptions from generateSifXmlString
            // arrive here converted to MessagingException.
            dataChangeMessagingFailed(connection, e); // mark as bad
            return;
        } finally {
            if (ms != null) {
                // Runs on every exit, including the early returns for an empty or oversize
                // message, so an opened sender is always closed.
                ms.close();
            }
        }
    }

    /**
     * Writes an info audit entry for the outgoing message when the "mrm.datachange" auditor is
     * enabled for this queue, adding the XML body only when XML auditing is on.
     */
    private void auditDataChange(String messageToSend)
    {
        try {
            // The auditor is bound to this repository connection and to this queue's key before
            // its enabled state is checked.
            Auditor auditor = new Auditor("mrm.datachange");
            auditor.setConnectionData(connectionData);
            auditor.initMQ(messageQueue.getPrimaryKey());

            if (auditor.isEnabled()) {
                ReposAuditDataObject audit = new ReposAuditDataAccessObject();
                audit.setAction(messageQueue.getQueueName());
                audit.setStatus("info");
                audit.setRowidObject(dataChangeObject.getObjectRowId());
                // The from-system recorded is the repository's default system, not the change's
                // originating system.
                audit.setFromSystem(ReposSystem.getDefaultSystem(connectionData).getName());
                if (queueRule.getMessagePackage() != null) {
                    audit.setTableName(queueRule.getMessagePackage().getPhysicalName());
                }
                if (dataChangeObject.getInteractionId() != null) {
                    audit.setInteractionId(dataChangeObject.getInteractionId());
                }
                if (auditor.isEnabledWithXml()) {
                    audit.setDataXml(messageToSend);
                }
                auditor.insertTX(audit);
            }
        } catch (Exception e) {
            // Any audit failure is only logged with the queue name and message, so sending
            // continues.
            LOG.warn("failed audit: " + messageQueue.getQueueName() + ": " + messageToSend, e);
        }
    }


    /**
     * Sets a status on this data change event. It also sets the Updated by, Last Update date and Sent
     * State Id.
     * 
     * @param connection DB connection
     * @param sentStateId the new status for this data change
     * @param statusMsg Message indicating the status of the change. Whatever is passed in this message will be truncated to a
     * length of 200.
     * @throws SQLException in case of DB error
     */
    private void setChangeMessagingStatus(Connection connection, SentStateId sentStateId, String statusMsg)
            throws SQLException
    {
        PreparedStatement statement = null;
        try {
            final String updateStatusSql = DEFAULT_UPDATE_STATUS_SQL;
            // A single prepared statement serves every record of the event.
            statement = connection.prepareStatement(updateStatusSql);

            statement.setInt(1, sentStateId.getId());
            // A null message is written as SQL NULL; anything else is cut to 200 characters.
            if (statusMsg == null) {
                statement.setNull(2, Types.CHAR);
            } else {
                statement.setString(2, StringUtil.trimLength(statusMsg, 200));
            }
            // UPDATED_BY is always the fixed value "CMX".
            statement.setString(3, "CMX");

            // set the sent column to be according to input for each operation
            synchronized (dataChangeDataObjects) {
                // The statement runs once per record with only the rowid parameter changed, so n
                // records cause n updates; locking the list keeps its iteration from overlapping
                // other code that locks it.
                for(Iterator it = dataChangeDataObjects.iterator(); it.hasNext();) {
                    ReposMessageQueueDataChangeDataObject dcDO = (ReposMessageQueueDataChangeDataObject)it.next();
                    // Each record is addressed by its own primary key, the rowid matched in the
                    // UPDATE's WHERE clause.
                    statement.setString(4, dcDO.getPrimaryKey());
                    statement.executeUpdate();
                }
            }
        } finally {
            // Closed even when an update throws; updates already executed stay on the connection,
            // whose commit is left to the caller.
            DBUtil.closeQuietly(statement);
        }
    }


    /**
     * Called when a change events message did not succeed. Sets the flag in the database indicating that the message was
     * not sent.
     */
    void dataChangeMessagingFailed(Connection connection, Throwable throwable) throws SQLException
    {
        // The stack trace is logged before the status write, so it is kept even if that write
        // fails.
        LOG.error("Error occured while trying to send data change to queue", throwable);
        // The exception message becomes the status text; a null message is stored as SQL NULL.
        setChangeMessagingStatus(connection, SentStateId.FAILED, throwable.getMessage());
    }


    /**
     * Called when a worker has been assigned to processes the change<br>
     * @param connection SQL connection
     * @param workerId id of the worker
     * @throws SQLException in case of DB error
     */
    void dataChangeMessagingAssign(Connection connection, int workerId) throws SQLException
    {
        // The worker id is written as the sent state itself, which is how the record shows which
        // worker took it.
        setChangeMessagingStatus(connection, new SentStateId(workerId), null);
    }


    /**
     * Builds the legacy SIP_EVENT document: a CONTROLAREA with event, table, rule, cross-reference
     * and merge details, and a DATAAREA only when rows were found.
     */
    private Document generateXml()
    {
        Document dataChangeXmlDoc = DOMUtil.newDocument();

        Element dataChangeRoot = dataChangeXmlDoc.createElement("SIP_EVENT");
        dataChangeXmlDoc.appendChild(dataChangeRoot);

        Element controlArea = dataChangeXmlDoc.createElement("CONTROLAREA");
        dataChangeRoot.appendChild(controlArea);

        // ACTION uses the description entry for the change type.
        XmlUtil.appendChildElement(controlArea, "ACTION", getChangeTypeString());

        // The create date is written with its toString form.
        XmlUtil.appendChildElement(controlArea, "MESSAGE_DATE", dataChangeObject.getCreateDate().toString());

        XmlUtil.appendChildElement(controlArea, "TABLE_NAME", table.getPhysicalName());

        // PACKAGE is omitted when the rule has no package.
        if (queueRule.getMessagePackage() != null) {
            XmlUtil.appendChildElement(controlArea, "PACKAGE", queueRule.getMessagePackage().getPhysicalName());
        }

        XmlUtil.appendChildElement(controlArea, "RULE_NAME", queueRule.getRuleName());

        XmlUtil.appendChildElement(controlArea, "RULE_ID", queueRule.getPrimaryKey());

        XmlUtil.appendChildElement(controlArea, "ROWID_OBJECT", dataChangeObject.getObjectRowId());

        XmlUtil.appendChildElement(controlArea, "DATABASE", connectionData.getDatabaseId());

        if (dataChangeObject.getInteractionId() != null) {
            XmlUtil.appendChildElement(controlArea, "INTERACTION_ID", dataChangeObject.getInteractionId().toString());
        }

        // Only some change types carry the originating system and its source key.
        if (hasOriginatingXref()) {
            Element srcXref = dataChangeXmlDoc.createElement("SOURCE_XREF");
            controlArea.appendChild(srcXref);
            XmlUtil.appendChildElement(srcXref, "SYSTEM", sourceSystem.getName());
            XmlUtil.appendChildElement(srcXref, "PKEY_SRC_OBJECT", dataChangeObject
                    .getSourceObjectPrimaryKey());
        }

        Element xrefs = dataChangeXmlDoc.createElement("XREFS");
        controlArea.appendChild(xrefs);

        // Records without a target system were left null in getSystemObjects and are skipped, so
        // XREFS may be empty.
        for (int i = 0; i < getXrefCount(); i++) {
            if (outputSystems[i] != null) {
                Element xref = dataChangeXmlDoc.createElement("XREF");

                XmlUtil.appendChildElement(xref, "SYSTEM", outputSystems[i].getName());
                XmlUtil.appendChildElement(xref, "PKEY_SRC_OBJECT", pkeys[i]);

                xrefs.appendChild(xref);
            }
        }

        int mergeCount = getMergeRowidObjectCount();
        // MERGED_OBJECTS appears only when at least one record carried a merge rowid.
        if (mergeCount > 0) {
            Element merged = dataChangeXmlDoc.createElement("MERGED_OBJECTS");
            controlArea.appendChild(merged);

            for (int i = 0; i < mergeCount; i++) {
                XmlUtil.appendChildElement(merged, "ROWID_OBJECT", (String) mergedRowidObjectsArray[i]);
            }
        }
        
        // Related PKEY and SRC_RELATED_PKEY
        if(dataChangeObject.getRelatedSourceObjectPrimaryKey() != null) {
            Element relatedSourcePrimaryKey = dataChangeXmlDoc.createElement("RELATED_PKEY_SRC_OBJECT");
            XmlUtil.setTextForElement(relatedSourcePrimaryKey, dataChangeObject.getRelatedSourceObjectPrimaryKey());
            controlArea.appendChild(relatedSourcePrimaryKey);
        }
        if(dataChangeObject.getOriginatingRelatedSourceObjectPrimaryKey() != null) {
            Element relatedSourcePrimaryKey = dataChangeXmlDoc.createElement("SRC_RELATED_PKEY_SRC_OBJECT");
            XmlUtil.setTextForElement(relatedSourcePrimaryKey, dataChangeObject.getOriginatingRelatedSourceObjectPrimaryKey());
            controlArea.appendChild(relatedSourcePrimaryKey);
        }
        
        // Each row becomes an element, has its null-flagged children filled with the database's
        // null text, and keeps element form.
        if (dataToSend != null && dataToSend.length > 0) {
            Element dataArea = dataChangeXmlDoc.createElement("DATAAREA");
            dataChangeRoot.appendChild(dataArea);

            for (int i = 0; i < dataToSend.length; i++) {
                // Rows must implement ConvertableDataObject for this cast, including the one-row
                // ERROR placeholder.
                Element dataXml = ((ConvertableDataObject) dataToSend[i]).toXml(dataChangeXmlDoc);
                dataXml = reformatDataObjectXml(sourceDatabase, dataXml, true);
                dataArea.appendChild(dataXml);
            }
        }

        return dataChangeXmlDoc;
    }

    private String generateSifXmlString() throws MessagingException
    {
        try {

            // Returning early skips all class loading; sendMessage reads the empty string as
            // "queue for resend".
            if (!CastorUtil.getJMSInstance().isInitialized()) {
                // JMS Configuration has not yet completed, hence we should hold off on sending the message.
                return "";
            }

            // The ORS config supplies the Java name that locates the generated event classes.
            ReposSifOrsConfigDataObject orsConfig = getOrsConfig();
            // get sipevent class
            final String quanotroEventClassName = getQuanotroEventClassName(orsConfig);
            QuanotroEvent sipEvent = null;
            try {
                // Generated classes are loaded through the JMS instance's class loader, and any
                // load or instantiation failure is rethrown unchecked with the class name.
                Class<?> quanotroEventClass = Class.forName(quanotroEventClassName, true, CastorUtil.getJMSInstance().getClassLoader());
                sipEvent = (QuanotroEvent) quanotroEventClass.newInstance();
            } catch (Exception e) {
                throw SipRuntimeException.create("SIP-09142", quanotroEventClassName, null, e);
            }

            // The metadata identifies the base object, package, ORS, trigger rule, message rowid,
            // date and optional interaction id of the event.
            EventMetadata eventMetadata = new EventMetadata();
            eventMetadata.setEventType(getChangeTypeString());
            eventMetadata.setBaseObjectUid(QuanotroObjectType.BASE_OBJECT.makeUid(table.getPhysicalName()));
            if (queueRule.getMessagePackage() != null) {
                eventMetadata.setPackageUid(QuanotroObjectType.PACKAGE.makeUid(queueRule.getMessagePackage()
                        .getPhysicalName()));
            }
            eventMetadata.setOrsId(connectionData.getDatabaseId());
            eventMetadata.setTriggerUid(QuanotroObjectType.MESSAGE_QUEUE_RULE.makeUid(queueRule.getRuleName()));
            eventMetadata.setMessageId(dataChangeObject.getRowId());
            eventMetadata.setMessageDate(dataChangeObject.getCreateDate());
            if (dataChangeObject.getInteractionId() != null) {
                eventMetadata.setInteractionId(dataChangeObject.getInteractionId().toString());
            }
            sipEvent.setEventMetadata(eventMetadata);

            // instantiate the change event specific message (e.g. InsertEvent class)
            final String messageClassName = getEventMessageClassName(orsConfig);
            // Kept as a Class so methods that exist only on the generated type can be found by
            // name below.
            Class<?> eventSpecificMsgClass = null;
            Object eventSpecificMsg = null;
            try {
                // The change-type-specific message class is loaded the same way as the event
                // class.
                eventSpecificMsgClass = Class.forName(messageClassName, true, CastorUtil.getJMSInstance().getClassLoader());
                eventSpecificMsg = eventSpecificMsgClass.newInstance();
            } catch (Exception e) {
                throw SipRuntimeException.create("SIP-09142", messageClassName, null, e);
            }

            // Add mergedRowids
            if (((dataChangeObject.getChangeType()).intValue() == 4
                    || (dataChangeObject.getChangeType()).intValue() == 7
                    || (dataChangeObject.getChangeType()).intValue() == 8)
                    && getMergeRowidObjectCount() > 0) {
                // Each merged rowid is passed to the generated addMergedRowid(String) method; a
                // missing method or failed call aborts the build.
                try {
                    Method addMergedRowidMethod = eventSpecificMsgClass.getMethod("addMergedRowid", new Class<?>[] {String.class});
                    for (int i = 0; i < getMergeRowidObjectCount(); i++) {
                        addMergedRowidMethod.invoke(eventSpecificMsg, new Object[] {(String) (mergedRowidObjectsArray[i])});
                        LOG.debug("mergedRowid " + mergedRowidObjectsArray[i] + " added.");
                    }
                } catch (Exception e) {
                    throw SipRuntimeException.create("SIP-09143", null, null, e);
                }
            }

            // add DependentSourceKey
            if (((dataChangeObject.getChangeType()).intValue() == 1 || (dataChangeObject
                    .getChangeType()).intValue() == 2)
                    && dataChangeObject.getRelatedSourceObjectPrimaryKey() != null) {
                // The related source key is set through the generated
                // setDependentSourceKey(String) method only for the change types checked above.
                try {
                    Method setDependentSourceKeyMethod = eventSpecificMsgClass.getMethod("setDependentSourceKey", new Class<?>[] {String.class});
                    setDependentSourceKeyMethod.invoke(eventSpecificMsg, new Object[] {dataChangeObject.getRelatedSourceObjectPrimaryKey()});
                    LOG.debug("dependentSourceKey " + dataChangeObject.getRelatedSourceObjectPrimaryKey() + " set.");
                } catch (Exception e) {
                    throw SipRuntimeException.create("SIP-09144", null, null, e);
                }
            }

            // get package
            if (queueRule.getMessagePackage() != null) {
                // Rows are only added when dataToSend is set; without rows the message carries no
                // package record.
                Object pkgRecord = null;
                String packageJavaName = JmsEventSchemaGenerator.makeJavaName(queueRule.getMessagePackage()
                        .getPhysicalName());
                // add the package
                if (dataToSend != null) {
                    try {
                        // Remote packages use the REMOTE_PACKAGE type for both the generated class
                        // package and the record uid; all other packages use PACKAGE.
                        String packageRecordClassName =
                                JmsEventSchemaGenerator.getEventDataObjectJavaPackage(
                                        orsConfig.getJavaName(),
                                        queueRule.getMessagePackage() instanceof ReposRemotePackage
                                                ? QuanotroObjectType.REMOTE_PACKAGE
                                                : QuanotroObjectType.PACKAGE);

                        String packageUid = queueRule.getMessagePackage() instanceof ReposRemotePackage
                                ? QuanotroObjectType.REMOTE_PACKAGE.makeUid(queueRule.getMessagePackage().getPhysicalName())
                                : QuanotroObjectType.PACKAGE.makeUid(queueRule.getMessagePackage().getPhysicalName());

                        // The record class is the generated data-object package plus the package's
                        // Java name, loaded through the JMS class loader.
                        Class pkgClass = Class.forName(packageRecordClassName + "." + packageJavaName, true,
                                CastorUtil
                                .getJMSInstance()
                                .getClassLoader());
                        // The record class must have a public constructor taking a Record.
                        Constructor pkgCt = pkgClass.getConstructor(new Class<?>[] { Record.class });

                        // Each row is converted to a Record under the package uid, wrapped in the
                        // generated record class, and passed to the message's setter, in row
                        // order.
                        for (int i = 0; dataToSend != null && i < dataToSend.length; i++) {
                            Record record = RequestProcessorAdaptor.objectDataObjectToRecord(dataToSend[i], packageUid);
                            pkgRecord = pkgCt.newInstance(new Object[] { record });
                            // The setter is named "set" plus the package Java name and is found by
                            // the exact class of the constructed record.
                            Method setPackageRecordMethod =
                                    eventSpecificMsgClass.getMethod("set" + packageJavaName,
                                            new Class<?>[]{pkgRecord.getClass()});
                            setPackageRecordMethod.invoke(eventSpecificMsg, new Object[]{pkgRecord});
                        }
                    } catch (Exception e) {
                        throw SipRuntimeException.create("SIP-09145", packageJavaName, null, e);
                    }
                }
            }

            // The generated message class must extend EventBase for this cast to succeed.
            EventBase eventBase = (EventBase) eventSpecificMsg;
            eventBase.setEventDate(dataChangeObject.getCreateDate());
            // Rowid, source key and source system come from the first record, while the xref keys
            // below come from every record.
            eventBase.setRowid(dataChangeObject.getObjectRowId());
            eventBase.setSourceKey(dataChangeObject.getSourceObjectPrimaryKey());
            eventBase.setSourceSystemName(sourceSystem.getName());

            // add the xref keys of the output systems
            for (int i = 0; i < getXrefCount(); i++) {
                // Only records with a target system add an XrefKey, in record order.
                if (outputSystems[i] != null) {
                    XrefKey key = new XrefKey();
                    key.setSystemName(outputSystems[i].getName());
                    key.setSourceKey(pkeys[i]);
                    eventBase.addXrefKey(key);
                }
            }
            // add event base to the event message
            sipEvent.setEventBase(eventBase);

            // Checked again because the JMS configuration state can change while the event is
            // being built; if it is no longer usable, the empty string makes the caller queue for
            // resend.
            if (CastorUtil.getJMSInstance().isInitialized()) {
                String xmlString = CastorUtil.getJMSInstance().beanToXmlString(sipEvent, true, false, true);
                LOG.debug("Returning xmlString=" + xmlString);
                return xmlString;
            } else {
                // JMS Configuration has not yet completed, hence we should hold off on sending the message.
                LOG.debug("MQ processor In pocess of getting initialized, skipping");
                return "";
            }
        } catch (SipException e) {
            // Checked SipExceptions become MessagingException so sendMessage marks the change
            // FAILED; the unchecked SipRuntimeExceptions thrown above pass through instead.
            throw new MessagingException(e.getMessage());
        }
    }

    private String getQuanotroEventClassName(ReposSifOrsConfigDataObject orsConfig)
    {
        // event java package
        String quanotroEventJavaPackage = JmsEventSchemaGenerator.getEventMessageJavaPackage(orsConfig.getJavaName());
        // The event class is the generated event package followed by ".QuanotroEvent".
        return quanotroEventJavaPackage + ".QuanotroEvent";
    }

    private String getEventMessageClassName(ReposSifOrsConfigDataObject orsConfig)
    {
        // event java package
        String eventMessageJavaPackage = JmsEventSchemaGenerator.getEventMessageJavaPackage(orsConfig.getJavaName());

        String eventJavaName = getChangeTypeJavaString();
        // For example a generated package "p" and a type entry "T" give "p.TEvent".
        return eventMessageJavaPackage + "." + eventJavaName + "Event";
    }

    private ReposSifOrsConfigDataObject getOrsConfig() throws SipException
    {
        // When this boolean property is set, the ORS config of type JMS_EVENT is read from
        // repository settings and the first match is returned; without a match the code falls
        // through to the EJB lookup.
        if (AppProperties.getInstance().getBooleanProperty("CLEANSE_MARKER")) {
            // read the ORS config directly from the repository metadata
            MrmRepository mr = MetaDataUtils.getMrmRepository(connectionData);
            MrmRepositorySetting mrs = mr.getReposSettings();

            // check for orsConfig
            List<ReposSifOrsConfigDataObject> orsConfigs = mrs.getSifOrsConfigList();
            for (ReposSifOrsConfigDataObject orsConfig : orsConfigs) {
                if (orsConfig.getGeneratedObjectType().equals("JMS_EVENT")) {
                    return orsConfig;
                }
            }
        }

        try {
            // Otherwise the config comes from the AdminSifBean looked up through the JEE
            // container.
            JEEContainer containerFactory = JeeContainerFactory.createContainer();
            EjbLookup ejbLookup = containerFactory.createEjbLookup();
            AdminSif adminSifBean = ejbLookup.lookup("AdminSifBean", AdminSif.class);
            ReposSifOrsConfigDataObject orsConfig =
                    adminSifBean.getOrsConfigData(connectionData, "JMS_EVENT");
            // A missing config or one not yet generated is an error, because the event classes it
            // names would not exist.
            if ((orsConfig == null) || (orsConfig.getGeneratedIndicator() == false)) {
                String errorMsg = "JMS event schema has not been generated.";
                throw SipRuntimeException.create("SIP-09146", connectionData.getDatabaseId(), null, new Exception(errorMsg));
            }
            return orsConfig;
        } catch (Exception e) {
            // Every failure here, including the not-generated case, is rethrown as SIP-09151 with
            // this object's toString.
            throw SipRuntimeException.create("SIP-09151", toString(), null, e);
        }
    }

    /**
     * Tests each child element of the dataXml element. If the element is flagged null, replaces its
     * content with the null replacement string of the source database and removes the flag.
     * Optionally converts the child elements to attributes.
     * 
     * @param dataXml the source XML (sent to this method as an Element)
     * @return an <code>Element</code> value
     */
    public static Element reformatDataObjectXml(ReposDatabase sourceDatabase, Element dataXml,
            boolean returnElementBasedData)
    {
        // Without a source database the null flags are left untouched.
        if (sourceDatabase != null) {
            replaceNullAttr(dataXml, sourceDatabase.getXmlNullRepresentation());
        }

        // convert child elements to attributes unless element based data is requested
        if (!returnElementBasedData) {
            // When element-based data is not requested, the child elements are converted to
            // attributes and that result is returned.
            return XmlUtil.convertChildElementsToAttributes(dataXml);
        }

        return dataXml;
    }

    private static void replaceNullAttr(Element elem, String replaceWith)
    {
        // Only direct children of the data element are processed.
        Element children[] = DOMUtil.getChildren(elem);
        for (Element child : children) {
            String isNull = child.getAttribute("null");
            if (isNull != null) {
                // A flag of "true" in any case, such as null="TRUE", replaces the text with the
                // database's null representation; any other value only has the flag removed.
                if (isNull.equalsIgnoreCase("true")) {
                    XmlUtil.setTextForElement(child, replaceWith);
                }
                child.removeAttribute("null");
            }
        }
    }
    
    private boolean isAmRulesQueue() {
        // The AM rules queue needs the license and a queue name ending in the fixed suffix;
        // sendMessage sends legacy XML to such a queue.
        return amEnabled && messageQueue.getQueueName() != null && messageQueue.getQueueName().endsWith("quanotro.am.rules.jms.queue");
    }
}
