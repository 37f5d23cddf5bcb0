/*
 * Keeps one message queue rule in memory and writes it either to a database or into a hub
 * repository model. A backing data object holds the rule's name, description, trigger flags and
 * owning table, message package and queue row ids. Three sets hold the row ids of the rule's
 * listening columns, input systems and output systems. getMessageQueueRules merges the joined rows
 * loaded for each rule into one object, and the two buildRelationships methods then attach table,
 * package and queue objects. commit(ConnectionData) first calls delete and then re-inserts the
 * rule, its system and column rows and its queue relation, under transactions on the caller's
 * connection and on a master database connection.
 */
package com.torsanor.cmx.server.datalayer.repository.messaging;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleIOSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleListeningColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueToRuleRelBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueToRuleRelDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.messaging.QueryCriteriaQueueRule;
import com.torsanor.cmx.server.datalayer.access.queries.messaging.QueryCriteriaQueueRuleRelationship;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Equality depends only on the trimmed primary key, so two instances loaded separately for the
 * same rule compare equal.
 */
public class ReposMessageQueueRule extends ReposObjectControlAdapter
    implements ReposObject, Serializable, ConvertableDataObject {

    private static final long serialVersionUID = 1L;

    /**
     * Usage type values stored on each rule-system record; commitSystems and getHubObject write
     * them, and addSystem reads them back to choose the input or output set.
     */
    public static final Integer INPUT_SYSTEM = new Integer( 0 );

    /**
     * addSystem sends a record to the output set only when its indicator equals this value; any
     * other value counts as input.
     */
    public static final Integer OUTPUT_SYSTEM = new Integer( 1 );

    /**
     * Backing record that every getter and setter reads or writes; the constructor also casts it
     * to the listening-column and I/O-system views of the same row.
     */
    private ReposMessageQueueRuleDataObject messageQueueRuleDataObject;

    /**
     * Set by setOwningTable or buildRelationshipsWithTables; rules returned by the loaders have it
     * null until one of those runs.
     */
    private ReposTable owningTable = null;

    /**
     * Set by setMessagePackage, loadPackage or buildRelationshipsWithTables; null when the rule
     * has no package.
     */
    private ReposTableWithParentAdapter messagePackage = null;

    /**
     * A set, so the same column arriving on several joined rows is kept once; commit writes these
     * only when the rule does not listen on any column.
     */
    private Set<String> listeningColumnRowIds = new HashSet<String>();

    /**
     * Row ids of systems with a usage type other than OUTPUT_SYSTEM; each one becomes one
     * rule-system record tagged INPUT_SYSTEM on commit.
     */
    private Set<String> inputSystemRowIds = new HashSet<String>();

    /**
     * Row ids of systems tagged OUTPUT_SYSTEM; committed before the input systems.
     */
    private Set<String> outputSystemRowIds = new HashSet<String>();

    /**
     * When non-null at commit time, a queue-to-rule relation row is written in the master
     * database, and the two transactions are ended jointly instead of separately.
     */
    private ReposMessageQueue messageQueue = null;

    /**
     * Rule name as it was before the first setRuleName since the last repository commit;
     * commit(ConnectionData, MrmRepository) uses it to drop the entry filed under the old name and
     * then resets it to null.
     */
    private String originalName = null;

    private static Logger log = Logger.getLogger( ReposMessageQueueRule.class );

    /**
     * Leaves the backing data object unset; the instance methods below all dereference it.
     */
    public ReposMessageQueueRule() {
    };

    /**
     * A stored record arrives already joined with at most one listening column and one system, so
     * the constructor records those two; getMessageQueueRules adds the remaining rows for the same
     * rule.
     */
    public ReposMessageQueueRule(
        ReposMessageQueueRuleDataObject messageQueueRuleDataObject ) {

        this.messageQueueRuleDataObject = messageQueueRuleDataObject;

        // if this is a new record, there is nothing to add as a listening
        // column
        // or as a system element.
        if ( !messageQueueRuleDataObject.isNew() ) {
            // adds this record's listening column to the list: (it may be
            // null)
            addListeningColumn( ( ReposMessageQueueRuleListeningColumnDataObject )messageQueueRuleDataObject );

            // adds this record's i/o system to the list
            addSystem( ( ReposMessageQueueRuleIOSystemDataObject )messageQueueRuleDataObject );
        }
    }

    /**
     * Skips rows that carry no column row id, and trims the id so it matches the trimmed keys used
     * elsewhere; for example " C1 " is stored as "C1".
     */
    private void addListeningColumn(
        ReposMessageQueueRuleListeningColumnDataObject listeningColumnDataObject ) {

        if ( listeningColumnDataObject.getListeningColumnRowId() != null ) {
            listeningColumnRowIds.add( listeningColumnDataObject.getListeningColumnRowId()
                    .trim() );
        }
    }

    /**
     * The indicator is kept as a number in the data object and converted with BooleanUtil; when
     * true, commit writes no column rows even if columns are held in the set.
     */
    public boolean isListenOnAnyColumn() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getAnyColumnIndicator() );
    }

    /**
     * Changes only the indicator; the listening column set is left as it is.
     */
    public void setToListenOnAnyColumn( boolean bool ) {
        messageQueueRuleDataObject.setAnyColumnIndicator( BooleanUtil.asInteger( bool ) );
    }

    /**
     * Requires a non-null system row id and a non-null usage indicator on the row, since both are
     * dereferenced without a check; a null in either throws NullPointerException.
     */
    private void addSystem( ReposMessageQueueRuleIOSystemDataObject systemDataObject ) {

        String rowid = systemDataObject.getSystemRowId()
            .trim();

        // For example an indicator of 1 puts the trimmed id into outputSystemRowIds, while 0 puts
        // it into inputSystemRowIds.
        if ( systemDataObject.getSystemUsageTypeIndicator()
            .equals( OUTPUT_SYSTEM ) ) {
            outputSystemRowIds.add( rowid );
        } else {
            inputSystemRowIds.add( rowid );
        }
    }

    /**
     * Removes the queue-to-rule relation rows for this rule in the master database; the bulk
     * delete is committed through the master manager, so it runs inside whatever transaction is
     * open on that connection.
     */
    private void deleteQueueRelationships(
        DataAccessManager dataAccessManagerForMaster,
        ReposDatabase database )
        throws DataAccessException {

        ReposMessageQueueToRuleRelBulkDelete queueToRuleRelBulkDelete = ( ReposMessageQueueToRuleRelBulkDelete )dataAccessManagerForMaster.createDataObjectBulkDelete( DataObjectType.MESSAGE_QUEUE_TO_RULE_REL );

        // Filters by both the rule key and the database key, so relations recorded for other
        // databases are left in place.
        queueToRuleRelBulkDelete.setQueryCriteria( new QueryCriteriaQueueRuleRelationship( this.getPrimaryKey(), database.getPrimaryKey() ) );

        dataAccessManagerForMaster.commitBulkProcess( queueToRuleRelBulkDelete );

    }

    /**
     * Each loaded row is one rule joined with at most one column and one system, so a rule with
     * several of these comes back as several rows with the same row id. Rows are grouped by
     * trimmed row id: for rows (R1, C1, S1 output), (R1, C2, S1 output) and (R2, no column, S2
     * input), the result is R1 with columns {C1, C2} and outputs {S1}, and R2 with inputs {S2}.
     */
    private static List getMessageQueueRules(
        ConnectionData connectionData,
        QueryCriteria queueRuleQuery )
        throws ReposException {

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(
                                                                         connectionData );
            List queues = dataAccessManager.loadDataObjects( DataObjectType.MESSAGE_QUEUE_RULE,
                                                             queueRuleQuery );
            Map queueRuleObjects = new OrderedHashMap();

            for ( Iterator queuesIterator = queues.iterator(); queuesIterator.hasNext(); ) {
                ReposMessageQueueRuleDataObject queueRuleDataObject = (ReposMessageQueueRuleDataObject)queuesIterator.next();
                String ruleRowId = queueRuleDataObject.getRowId()
                    .trim();
                // The first row for a rule id builds the rule through the constructor; later rows
                // add only their column and system, and their other fields are not read.
                ReposMessageQueueRule queueRule = (ReposMessageQueueRule)queueRuleObjects.get( ruleRowId );
                if ( queueRule == null ) {
                    queueRuleObjects.put( ruleRowId,
                                          new ReposMessageQueueRule( queueRuleDataObject ) );
                } else {
                    queueRule.addListeningColumn( ( ReposMessageQueueRuleListeningColumnDataObject )queueRuleDataObject );
                    queueRule.addSystem( ( ReposMessageQueueRuleIOSystemDataObject )queueRuleDataObject );
                }
            }

            // A query that matches nothing yields an empty list.
            return new ArrayList( queueRuleObjects.values() );
        } catch ( DataAccessException e ) {
            // Data access failures are rethrown as ReposException, passing the class logger along.
            throw new ReposException( e,
                                      "Couldn't load the message queue rule definitions due to data access error.",
                                      log );
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
     */
    public String getPrimaryKey() {
        // Trimmed like the row ids collected elsewhere in this class, so equals and the set
        // lookups compare trimmed values; a null key in the data object throws
        // NullPointerException here.
        return messageQueueRuleDataObject.getPrimaryKey()
            .trim();
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
     */
    public ReposObject duplicate() {
        // The copy is built from a duplicated data object, so its column and system sets hold only
        // what the constructor reads from that one record, and owningTable, messagePackage,
        // messageQueue and originalName are not carried over.
        ReposMessageQueueRule messageQueueRule = new ReposMessageQueueRule(
                                                                            (ReposMessageQueueRuleDataObject)messageQueueRuleDataObject.duplicate() );
        // setting state information on the new object:
        duplicateControlAdapterState( this, messageQueueRule );
        return messageQueueRule;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    public void commit( ConnectionData connectionData )
        throws ReposException {

        // Saves the rule as delete then insert. Transactions are opened on the caller's connection
        // and on a new master connection. delete removes the stored rule and its relations. Then
        // the rule, its output systems, its input systems, its listening columns and its queue
        // relation are written, in that order.
        log.debug( "Committing message queue rule definition \"" + getRuleName()
            + "\"" );

        oldCommitWarning( connectionData );

        try {
            ( ( ConnectionDataDetails )connectionData ).startSingleTransaction();

            // A new master connection is opened on every commit; it is handed to delete through a
            // property rather than as a parameter.
            ConnectionData masterDbConnectionData = DataSourceConnectionData.createMasterDatabaseConnection();

            // keeping it open (this is done to commitQueue the delete of old
            // queue rule relationships)
            ( ( ConnectionDataDetails )masterDbConnectionData ).startSingleTransaction();

            // delete looks up this property and reuses the connection, so the relation bulk delete
            // and the new relation insert run on the same master transaction.
            setPropertyObject( "master_db_connection", masterDbConnectionData );

            try {
                // For a rule that was never stored, delete returns at once; otherwise it removes
                // the rule row and this database's queue relations before they are written again
                // below.
                delete( connectionData );

                DataAccessManager dataAccessManager = new DataAccessManager(
                                                                             connectionData );

                // preparing to commitQueue the object and related systems &
                // columns
                // using new primary keys if it is a new record
                if ( messageQueueRuleDataObject.isNull() ) {
                    messageQueueRuleDataObject.forceInsert();
                }

                // The rule row is committed before the dependent rows, each of which takes the
                // rule's getPrimaryKey() as its own row id.
                dataAccessManager.commit( messageQueueRuleDataObject );

                // One rule-system record is written per held row id; an empty set writes nothing.
                commitSystems( dataAccessManager,
                               outputSystemRowIds,
                               OUTPUT_SYSTEM );

                commitSystems( dataAccessManager,
                               inputSystemRowIds,
                               INPUT_SYSTEM );

                if ( !isListenOnAnyColumn() ) {
                    // One column record per listening column, linked to the rule through its row
                    // id; the set's iteration order decides the write order.
                    for ( Iterator columnsIterator = listeningColumnRowIds.iterator(); columnsIterator.hasNext(); ) {
                        String columnRowId = ( String )columnsIterator.next();
                        ReposMessageQueueRuleColumnDataObject columnRuleDataObject = dataAccessManager.createDataObject( DataObjectType.MESSAGE_QUEUE_RULE_COLUMN );
                        columnRuleDataObject.setRowId( getPrimaryKey() );
                        columnRuleDataObject.setListeningColumnRowId( columnRowId );
                        dataAccessManager.commit( columnRuleDataObject );
                    }
                }

                // commitQueue the relationship with the message queue if
                // applicable:
                if ( messageQueue != null ) {
                    // The relation is written through the master connection opened above, so it
                    // belongs to the same master transaction as the relation delete.
                    DataAccessManager dataAccessManagerForMaster = new DataAccessManager(
                                                                                          masterDbConnectionData );

                    ReposMessageQueueToRuleRelDataObject queueToRuleRelDataObject = dataAccessManagerForMaster.createDataObject( DataObjectType.MESSAGE_QUEUE_TO_RULE_REL,
                                                                                                                                                                    messageQueue.getPrimaryKey() );

                    // The database key is taken from the caller's connection, which is the same
                    // key deleteQueueRelationships filters on, so a later commit replaces exactly
                    // this row.
                    queueToRuleRelDataObject.setDatabaseRowId( ( ( ConnectionDataDetails )connectionData ).getConnectedDatabaseInfo()
                        .getPrimaryKey() );
                    queueToRuleRelDataObject.setMessageQueueRuleRowId( this.getPrimaryKey() );
                    dataAccessManagerForMaster.commit( queueToRuleRelDataObject );
                }
            } finally {
                // the transactions are ended separately if this was a new
                // message queue rule object
                // AND there was no message queue associated:
                if ( ( messageQueueRuleDataObject.wasNew() )
                    && ( messageQueue == null ) ) {
                    ( ( ConnectionDataDetails )connectionData ).endSingleTransaction();
                    ( ( ConnectionDataDetails )masterDbConnectionData ).endSingleTransaction();
                } else {
                    ( ( ConnectionDataDetails )connectionData ).endJoinedSingleTransactions( masterDbConnectionData );
                }

                // Removed inside the finally block so the master connection is not left on this
                // object after a failure either; a later direct call to delete then opens its own.
                removeProperty( "master_db_connection" );
            }
        } catch ( DataAccessException e ) {
            throw new ReposException(
                                      e,
                                      "Failed to delete message queue definition due to data access error",
                                      log );
        }
    }

    /**
     * Writes one MESSAGE_QUEUE_RULE_SYSTEM record per row id, each carrying the rule's primary key
     * and the given usage type, committed one at a time; the key is read once before the loop.
     */
    private void commitSystems(
        DataAccessManager dataAccessManager,
        Set systemRowids,
        Integer usageType )
        throws DataAccessException {

        String primaryKey = getPrimaryKey();

        for ( Iterator systemsIterator = systemRowids.iterator(); systemsIterator.hasNext(); ) {
            String systemRowId = ( String )systemsIterator.next();
            ReposMessageQueueRuleSystemDataObject ruleSystemDataObject = dataAccessManager.createDataObject( DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM );
            ruleSystemDataObject.setRowId( primaryKey );
            ruleSystemDataObject.setSystemRowId( systemRowId );
            ruleSystemDataObject.setSystemUsageTypeIndicator( usageType );
            dataAccessManager.commit( ruleSystemDataObject );
        }
    }

    /**
     * Copies every rule field onto a new Rule2 data access object for getHubObject; a field added
     * to the rule data object reaches the hub model only if it is also copied here.
     */
    private ReposMessageQueueRule2DataObject mqRuleDoToMqRule2Do( ReposMessageQueueRuleDataObject q ) {

        ReposMessageQueueRule2DataObject q2 = new ReposMessageQueueRule2DataAccessObject();
        q2.setPrimaryKey( q.getPrimaryKey() );
        q2.setOwningTableRowId( q.getOwningTableRowId() );
        q2.setRuleName( q.getRuleName() );
        q2.setDescription( q.getDescription() );
        q2.setMessagePackageRowId( q.getMessagePackageRowId() );
        q2.setTriggerOnInsertIndicator( q.getTriggerOnInsertIndicator() );
        q2.setTriggerOnUpdateIndicator( q.getTriggerOnUpdateIndicator() );
        q2.setTriggerOnDeleteIndicator( q.getTriggerOnDeleteIndicator() );
        q2.setTriggerOnMergeIndicator( q.getTriggerOnMergeIndicator() );
        q2.setTriggerOnUniqueIndicator( q.getTriggerOnUniqueIndicator() );
        q2.setTriggerOnUpdateXrefIndicator( q.getTriggerOnUpdateXrefIndicator() );
        q2.setTriggerOnMergeUpdateIndicator( q.getTriggerOnMergeUpdateIndicator() );
        q2.setTriggerOnUnMergeIndicator( q.getTriggerOnUnMergeIndicator() );
        q2.setTriggerOnNoActionIndicator( q.getTriggerOnNoActionIndicator() );
        q2.setTriggerOnBODeleteIndicator( q.getTriggerOnBODeleteIndicator() );
        q2.setTriggerOnXrefDeleteIndicator( q.getTriggerOnXrefDeleteIndicator() );
        q2.setTriggerOnPendingInsertIndicator( q.getTriggerOnPendingInsertIndicator() );
        q2.setTriggerOnPendingUpdateIndicator( q.getTriggerOnPendingUpdateIndicator() );
        q2.setTriggerOnPendingUpdateXrefIndicator( q.getTriggerOnPendingUpdateXrefIndicator() );
        q2.setTriggerOnBOStateDeleteIndicator( q.getTriggerOnBOStateDeleteIndicator() );
        q2.setTriggerOnXrefStateDeleteIndicator( q.getTriggerOnXrefStateDeleteIndicator() );
        q2.setTriggerOnRestoreIndicator( q.getTriggerOnRestoreIndicator() );
        q2.setAnyColumnIndicator( q.getAnyColumnIndicator() );
        q2.setMessageQueueRowId( q.getMessageQueueRowId() );

        return q2;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getHubObject(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public HubObject getHubObject( MrmRepository repository ) {
        // Builds the hub form of the rule from new detached records: one rule record, one column
        // record per listening column and one system record per input and output system.
        // MrmMqRule.createInstances assembles them into a rule instance, and nothing is read from
        // or written to a database.
        List<ReposMessageQueueRule2DataObject> mqRuleRecs = new ArrayList<ReposMessageQueueRule2DataObject>();
        List<ReposMessageQueueRuleColumnDataObject> ruleColumns = new ArrayList<ReposMessageQueueRuleColumnDataObject>();
        List<ReposMessageQueueRuleSystemDataObject> ruleSystems = new ArrayList<ReposMessageQueueRuleSystemDataObject>();

        ReposMessageQueueRule2DataObject mqRuleDo = mqRuleDoToMqRule2Do( messageQueueRuleDataObject );

        // A rule that was never stored has no key, so the copy gets a generated row id that the
        // child records then use; the backing data object keeps its own key, and each call on a
        // new rule generates a different id.
        if ( messageQueueRuleDataObject.isNew() ) {
            mqRuleDo.setPrimaryKey( ChangeUtil.generateNewRowId() );
        }

        mqRuleRecs.add( mqRuleDo );

        // A column record is built for every held column id, whatever the any-column indicator
        // says.
        for ( String columnRowid : listeningColumnRowIds ) {
            ReposMessageQueueRuleColumnDataObject ruleColumnDo = new ReposMessageQueueRuleColumnDataAccessObject();
            ruleColumnDo.setPrimaryKey( mqRuleDo.getPrimaryKey() );
            ruleColumnDo.setListeningColumnRowId( columnRowid );
            ruleColumns.add( ruleColumnDo );
        }

        // Input systems are added first with INPUT_SYSTEM, then output systems with OUTPUT_SYSTEM,
        // so the usage type travels with each record.
        for ( String systemRowid : inputSystemRowIds ) {
            ReposMessageQueueRuleSystemDataObject ruleSystemDo = new ReposMessageQueueRuleSystemDataAccessObject();
            ruleSystemDo.setPrimaryKey( mqRuleDo.getRowId() );
            ruleSystemDo.setSystemRowId( systemRowid );
            ruleSystemDo.setSystemUsageTypeIndicator( INPUT_SYSTEM );
            ruleSystems.add( ruleSystemDo );
        }

        for ( String systemRowid : outputSystemRowIds ) {
            ReposMessageQueueRuleSystemDataObject ruleSystemDo = new ReposMessageQueueRuleSystemDataAccessObject();
            ruleSystemDo.setPrimaryKey( mqRuleDo.getRowId() );
            ruleSystemDo.setSystemRowId( systemRowid );
            ruleSystemDo.setSystemUsageTypeIndicator( OUTPUT_SYSTEM );
            ruleSystems.add( ruleSystemDo );
        }

        // Only one rule record is passed in, and the first instance returned is taken as this
        // rule's hub object.
        Collection< MrmMqRule> mrmMqRules = MrmMqRule.createInstances( mqRuleRecs,
                                                                          ruleSystems,
                                                                          ruleColumns );

        return mrmMqRules.iterator()
            .next();
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData,
     *      com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public void commit( ConnectionData connectionData,
                        MrmRepository repository )
        throws ReposException {

        // Updates only the in-memory hub model on the owning table. If the rule was renamed, the
        // entry under the old name is removed first, and then the entry with the current name is
        // replaced. For a rename from "A" to "B", "A" is removed, any existing "B" is removed, and
        // the freshly built "B" is added.
        if (originalName != null) {
            // The owning table is found by the data object's owning table row id, and the cast
            // requires that object to be an MrmBaseObject.
            MrmBaseObject baseObject = (MrmBaseObject)repository.findTableById( messageQueueRuleDataObject.getOwningTableRowId() );

            MrmMqRule oldRule = baseObject.findMessageQueueRuleByName( originalName );

            baseObject.getMessageQueueRules()
                .remove( oldRule );

            // Cleared so that a later setRuleName records the name current at that point as the
            // new original.
            originalName = null;
        }

        MrmMqRule mrmMqRule = ( MrmMqRule )getHubObject( repository );

        // The owning table id is read from the hub object's own copy of the record, which carries
        // the same value as the data object.
        MrmBaseObject baseObject = (MrmBaseObject)repository.findTableById( ( ( ReposMessageQueueRule2DataObject )mrmMqRule.getDataObject() ).getOwningTableRowId() );

        // Removing before adding keeps at most one entry per rule name on the table.
        MrmMqRule oldRule = baseObject.findMessageQueueRuleByName( mrmMqRule.getName() );

        baseObject.getMessageQueueRules()
            .remove( oldRule );

        baseObject.getMessageQueueRules()
            .add( mrmMqRule );

    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#delete(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    public void delete( ConnectionData connectionData )
        throws ReposException {

        // Removes the stored rule. Nothing is done for a rule that was never stored. Otherwise
        // transactions are opened on the caller's connection and on a master connection, the
        // master connection being the one commit stored as a property or a new one. The rule row
        // is deleted, then its queue relations for the connected database are bulk deleted, and
        // both transactions are ended together.
        log.debug( "Deleting message queue rule definition \"" + getRuleName()
            + "\"" );

        oldCommitWarning( connectionData );

        try {
            // The check comes before any transaction is started, so the early return leaves
            // nothing open to end.
            if ( messageQueueRuleDataObject.isNew() ) {
                log.debug( "Message queue rule definition \"" + getRuleName()
                    + "\" is new, so not attempting to delete" );
                return;
            }

            ( ( ConnectionDataDetails )connectionData ).startSingleTransaction();

            ConnectionData masterDbConnectionData = null;
            // Non-null only while called from commit, which stores the master connection under
            // this name.
            masterDbConnectionData = ( ConnectionData )getPropertyObject( "master_db_connection" );

            if ( masterDbConnectionData == null ) {
                masterDbConnectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            }

            ( ( ConnectionDataDetails )masterDbConnectionData ).startSingleTransaction();

            try {
                // Marks the data object so that the commit below removes the rule row rather than
                // writing it.
                messageQueueRuleDataObject.markAsDeleted();

                DataAccessManager dataAccessManager = new DataAccessManager(
                                                                             connectionData );

                dataAccessManager.commit( messageQueueRuleDataObject );

                DataAccessManager dataAccessManagerForMaster = new DataAccessManager(
                                                                                      masterDbConnectionData );

                // The relation delete goes through the master connection, filtered by this rule's
                // key and the key of the database the caller's connection points at.
                deleteQueueRelationships( dataAccessManagerForMaster,
                                          ( ( ConnectionDataDetails )connectionData ).getConnectedDatabaseInfo() );
            }

            finally {
                ( ( ConnectionDataDetails )connectionData ).endJoinedSingleTransactions( masterDbConnectionData );
            }

        } catch ( DataAccessException e ) {
            // Data access failures, including those from the transaction calls, are rethrown as
            // ReposException.
            throw new ReposException(
                                      e,
                                      "Failed to delete message queue rule definition due to data access error",
                                      log );
        }

    }
    
    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#delete(com.torsanor.cmx.server.datalayer.ConnectionData, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public void delete( ConnectionData connectionData,
                        MrmRepository repository )
        throws ReposException {

        // Builds the hub object only to learn the owning table id and the current name, then
        // removes the entry with that name from the table's rule list. A rule renamed but not yet
        // committed is looked up by its new name, not by originalName.
        MrmMqRule mrmMqRule = ( MrmMqRule )getHubObject( repository );

        MrmBaseObject baseObject = (MrmBaseObject)repository.findTableById( ( ( ReposMessageQueueRule2DataObject )mrmMqRule.getDataObject() ).getOwningTableRowId() );

        MrmMqRule oldRule = baseObject.findMessageQueueRuleByName( mrmMqRule.getName() );

        baseObject.getMessageQueueRules()
            .remove( oldRule );
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#toXml(org.w3c.dom.Document)
     */
    public Element toXml( Document targetDocument ) {
        return null;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#fromXml(org.w3c.dom.Element)
     */
    public void fromXml( Element xmlElement ) {

    }

    /**
     * This class is a data container only, therefore equality looks only at
     * the primary key in the database. If these objects are required to be put
     * in a hash object, to check only if the primary key is equal to one
     * another, this is not the only way it does this comparison and the parent
     * hashCode() is used.
     * 
     * @param obj
     *            An object of the same class to compare for equality.
     * @return True if both objects have the same primary key, false otherwise.
     */
    public boolean equals( Object obj ) {

        // Anything that is not a ReposMessageQueueRule, null included, is unequal; otherwise the
        // trimmed primary keys are compared, and a rule whose key is null throws
        // NullPointerException.
        if ( obj instanceof ReposMessageQueueRule ) {
            ReposMessageQueueRule queue = ( ReposMessageQueueRule )obj;
            return queue.getPrimaryKey()
                .equals( getPrimaryKey() );
        } else {
            return false;
        }
    }

    /**
     * Note: the following setters and getters currently do not put the object
     * in a dirty state.
     */

    public String getRuleName() {
        return messageQueueRuleDataObject.getRuleName();
    }

    /**
     * Only the first rename since the last repository commit records the original. Renaming "A" to
     * "B" and then to "C" keeps originalName "A", so the repository commit removes "A" and files
     * "C".
     */
    public void setRuleName( String queueRuleName ) {
        if (originalName == null){
            originalName = messageQueueRuleDataObject.getRuleName();
        }

        messageQueueRuleDataObject.setRuleName( queueRuleName );
    }

    public String getDescription() {
        return messageQueueRuleDataObject.getDescription();
    }

    public void setDescription( String description ) {
        messageQueueRuleDataObject.setDescription( description );
    }

    /**
     * @return Returns the isSetToTriggerOnInsert.
     */
    public boolean isSetToTriggerOnInsert() {
        // BooleanUtil.isTrue turns the stored numeric indicator into a boolean; the other trigger
        // getters below work the same way.
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnInsertIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnInsert to set.
     */
    public void setToTriggerOnInsert( boolean trigger ) {
        // The insert, update, update-xref and delete setters store 1 or 0 directly, and the
        // setters from merge onward convert through BooleanUtil.asInteger.
        messageQueueRuleDataObject.setTriggerOnInsertIndicator( trigger
                ? 1
                : 0 );
    }

    /**
     * @return Returns the isSetToTriggerOnUpdate.
     */
    public boolean isSetToTriggerOnUpdate() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnUpdateIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnUpdate to set.
     */
    public void setToTriggerOnUpdate( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnUpdateIndicator( trigger
                ? 1
                : 0 );
    }

    /**
     * @return Returns the isSetToTriggerOnUpdateXref.
     */
    public boolean isSetToTriggerOnUpdateXref() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnUpdateXrefIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnUpdateXref to set.
     */
    public void setToTriggerOnUpdateXref( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnUpdateXrefIndicator( trigger
                ? 1
                : 0 );
    }

    /**
     * @return Returns the isSetToTriggerOnDelete.
     */
    public boolean isSetToTriggerOnDelete() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnDeleteIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnDelete to set.
     */
    public void setToTriggerOnDelete( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnDeleteIndicator( trigger
                ? 1
                : 0 );
    }

    /**
     * @return Returns the triggerOnMergeIndicator.
     */
    public boolean isSetToTriggerOnMerge() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnMergeIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnMerge to set.
     */
    public void setToTriggerOnMerge( boolean trigger ) {
        // From here on the trigger setters use BooleanUtil.asInteger; each getter and setter pair
        // reads and writes one indicator that mqRuleDoToMqRule2Do also copies.
        messageQueueRuleDataObject.setTriggerOnMergeIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the isSetToTriggerOnMergeUpdate.
     */
    public boolean isSetToTriggerOnMergeUpdate() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnMergeUpdateIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnMergeUpdate to set.
     */
    public void setToTriggerOnMergeUpdate( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnMergeUpdateIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the triggerOnUnMergeIndicator.
     */
    public boolean isSetToTriggerOnUnmerge() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnUnMergeIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnUnmerge to set.
     */
    public void setToTriggerOnUnmerge( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnUnMergeIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the triggerOnUniqueIndicator.
     */
    public boolean isSetToTriggerOnUnique() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnUniqueIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnUnique to set.
     */
    public void setToTriggerOnUnique( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnUniqueIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the triggerOnPendingInsertIndicator.
     */
    public boolean isSetToTriggerOnPendingInsert() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnPendingInsertIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnPendingInsert to set.
     */
    public void setToTriggerOnPendingInsert( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnPendingInsertIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the triggerOnPendingUpdateIndicator.
     */
    public boolean isSetToTriggerOnPendingUpdate() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnPendingUpdateIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnPendingUpdate to set.
     */
    public void setToTriggerOnPendingUpdate( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnPendingUpdateIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the
     *         triggerOnPendingUpdateXrefIndicator.
     */
    public boolean isSetToTriggerOnPendingUpdateXref() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnPendingUpdateXrefIndicator() );
    }

    /**
     * @param trigger
     *            The
     *            isSetToTriggerOnPendingUpdateXref to set.
     */
    public void setToTriggerOnPendingUpdateXref( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnPendingUpdateXrefIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the triggerOnBODeleteIndicator.
     */
    public boolean isSetToTriggerOnBODelete() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnBODeleteIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnBODelete to set.
     */
    public void setToTriggerOnBODelete( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnBODeleteIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the triggerOnBOStateDeleteIndicator.
     */
    public boolean isSetToTriggerOnBOStateDelete() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnBOStateDeleteIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnBOStateDelete to set.
     */
    public void setToTriggerOnBOStateDelete( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnBOStateDeleteIndicator(

        BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the triggerOnXrefDeleteIndicator.
     */
    public boolean isSetToTriggerOnXrefDelete() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnXrefDeleteIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnXrefDelete to set.
     */
    public void setToTriggerOnXrefDelete( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnXrefDeleteIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the
     *         triggerOnXrefStateDeleteIndicator.
     */
    public boolean isSetToTriggerOnXrefStateDelete() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnXrefStateDeleteIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnXrefStateDelete to set.
     */
    public void setToTriggerOnXrefStateDelete( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnXrefStateDeleteIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the triggerOnNoAction.
     */
    public boolean isSetToTriggerOnNoAction() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnNoActionIndicator() );
    }

    /**
     * @param trigger
     *            The trigger on no action to set.
     */
    public void setToTriggerOnNoAction( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnNoActionIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * @return Returns the isSetToTriggerOnRestore.
     */
    public boolean isSetToTriggerOnRestore() {
        return BooleanUtil.isTrue( messageQueueRuleDataObject.getTriggerOnRestoreIndicator() );
    }

    /**
     * @param trigger
     *            The isSetToTriggerOnRestore to set.
     */
    public void setToTriggerOnRestore( boolean trigger ) {
        messageQueueRuleDataObject.setTriggerOnRestoreIndicator( BooleanUtil.asInteger( trigger ) );
    }

    /**
     * Note: The following getters and setters affect the message queue rule
     * data object, and also affect the referenced objects. This has to be the
     * case for the referenced object to be kept consistent with the related
     * keys in this object.
     */

    public ReposTable getOwningTable() {
        // Null after a load until buildRelationshipsWithTables or setOwningTable runs.
        return owningTable;
    }

    public void setOwningTable( ReposTable owningTable ) {
        this.owningTable = owningTable;
        // Requires a non-null table, since its key is read; keeps the object reference and the
        // stored owning table row id in step.
        messageQueueRuleDataObject.setOwningTableRowId( owningTable.getPrimaryKey() );
    }

    public ReposTableWithParentAdapter getMessagePackage() {
        return messagePackage;
    }

    /**
     * Keeps the reference and the stored package row id in step; passing null clears both.
     */
    public void setMessagePackage( ReposTableWithParentAdapter messagePackage ) {
        this.messagePackage = messagePackage;

        if ( messagePackage == null ) {
            messageQueueRuleDataObject.setMessagePackageRowId( null );
        } else {
            messageQueueRuleDataObject.setMessagePackageRowId( this.messagePackage.getPrimaryKey() );
        }
    }

    public ReposMessageQueue getMessageQueue() {
        return messageQueue;
    }

    /**
     * Besides storing the row id, this decides whether commit writes a queue relation and how it
     * ends its transactions.
     */
    public void setMessageQueue( ReposMessageQueue messageQueue ) {
        this.messageQueue = messageQueue;

        if ( messageQueue == null ) {
            messageQueueRuleDataObject.setMessageQueueRowId( null );
        } else {
            messageQueueRuleDataObject.setMessageQueueRowId( messageQueue.getPrimaryKey() );
        }
    }

    /**
     * An exact string match against the held ids; loaded ids are trimmed, while ids from
     * setListenerColumns are stored as the column's getPrimaryKey returns them.
     */
    public boolean isColumnSetAsListenerColumn( ReposColumn column ) {
        return listeningColumnRowIds.contains( column.getPrimaryKey() );
    }

    /**
     * Replaces the whole set, so an empty list clears it; each element must be a ReposColumn or a
     * ClassCastException is thrown. The any-column indicator is not changed.
     */
    public void setListenerColumns( List listenerColumns ) {
        listeningColumnRowIds.clear();

        for ( Iterator columnsIterator = listenerColumns.iterator(); columnsIterator.hasNext(); ) {
            ReposColumn column = ( ReposColumn )columnsIterator.next();
            listeningColumnRowIds.add( column.getPrimaryKey() );
        }
    }

    /**
     * Matches the system's primary key against the output set only; a system may also appear in
     * the input set.
     */
    public boolean isSystemSetAsOutputSystem( ReposSystem system ) {
        return outputSystemRowIds.contains( system.getPrimaryKey() );
    }

    public boolean isSystemSetAsInputSystem( ReposSystem system ) {
        return inputSystemRowIds.contains( system.getPrimaryKey() );
    }

    /**
     * Replaces the whole output set with the keys of the given systems.
     */
    public void setOutputSystems( List systems ) {
        setSystems( systems,
                    outputSystemRowIds );
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it alter what commit
     * writes.
     */
    public Collection getOutputSystems() {
        return outputSystemRowIds;
    }

    /**
     * Replaces the whole input set with the keys of the given systems.
     */
    public void setInputSystems( List systems ) {
        setSystems( systems,
                    inputSystemRowIds );
    }

    /**
     * Also the live set, as with getOutputSystems.
     */
    public Collection getInputSystems() {
        return inputSystemRowIds;
    }

    /**
     * Shared by the input and output setters: clears the target set and refills it with each
     * system's key. A system given to both setters ends up in both sets.
     */
    private void setSystems(
        List outputSystems,
        Set<String> systemRowids ) {

        systemRowids.clear();

        for ( Iterator systemsIterator = outputSystems.iterator(); systemsIterator.hasNext(); ) {
            ReposSystem system = ( ReposSystem )systemsIterator.next();
            systemRowids.add( system.getPrimaryKey() );
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    // INTERNAL DATA ACCESS METHODS

    /**
     * Get the database row id of the message queue related to this rule. This
     * row id may be null if no message queue is associated with this rule.
     * returns String.
     */
    public String getMessageQueueRowId() {
        // A null row id is passed through; otherwise the value is trimmed to match the keys used
        // in buildRelationshipsWithQueues.
        if ( messageQueueRuleDataObject.getMessageQueueRowId() == null ) {
            return null;
        }

        return messageQueueRuleDataObject.getMessageQueueRowId()
            .trim();
    }

    /**
     * Returns the backing record itself; changes made through it bypass the originalName tracking
     * and the owning table, package and queue references.
     */
    public ReposMessageQueueRuleDataObject getMessageQueueRuleDataObject() {
        return messageQueueRuleDataObject;
    }

    /**
     * Loads every rule of the given table; the returned rules have no owning table, package or
     * queue objects until the buildRelationships methods or loadPackage are called.
     */
    public static List getMessageQueueRulesForTable( ConnectionData connectionData,
                                                     ReposTable table )
        throws ReposException {

        return getMessageQueueRules( connectionData,
                                     new QueryCriteriaTableByRowId( table.getPrimaryKey() ) );
    }

    /**
     * Grouping by rule row id yields one rule for an existing id; any other count, including zero
     * for an unknown id, gives null.
     */
    public static ReposMessageQueueRule getMessageQueueRule( ConnectionData connectionData,
                                                             String queueRuleRowId )
        throws ReposException {

        List rules = getMessageQueueRules( connectionData,
                                           new QueryCriteriaQueueRule( queueRuleRowId ) );

        if ( rules.size() == 1 ) {
            return ( ReposMessageQueueRule )rules.get( 0 );
        } else {
            return null;
        }
    }

    /**
     * Does nothing when there is no package row id, so an existing messagePackage reference is
     * then left as it was.
     */
    public void loadPackage( ConnectionData connectionData )
        throws ReposException {

        if ( messageQueueRuleDataObject.getMessagePackageRowId() != null ) {
            messagePackage = ( ReposTableWithParentAdapter )ReposTableWithParentAdapter.getTableByRowId( connectionData,
                                                                                                         messageQueueRuleDataObject.getMessagePackageRowId() );
        }
    }

    /**
     * Assigns the fields directly rather than through the setters, so the stored row ids stay
     * unchanged. A rule whose table is not in the list gets a null owningTable, and a null owning
     * table row id throws NullPointerException on trim.
     */
    public static void buildRelationshipsWithTables( List queueRules,
                                                    List tables ) {

        Map tablesMap = ReposUtil.convertReposObjectListToMap( tables );

        for ( Iterator queueRulesIterator = queueRules.iterator(); queueRulesIterator.hasNext(); ) {
            ReposMessageQueueRule messageQueueRule = ( ReposMessageQueueRule )queueRulesIterator.next();
            messageQueueRule.owningTable = ( ReposTable )tablesMap.get( messageQueueRule.messageQueueRuleDataObject.getOwningTableRowId()
                .trim() );

            if ( messageQueueRule.messageQueueRuleDataObject.getMessagePackageRowId() != null ) {
                messageQueueRule.messagePackage = ( ReposTableWithParentAdapter )tablesMap.get( messageQueueRule.messageQueueRuleDataObject.getMessagePackageRowId()
                    .trim() );
            } else {
                messageQueueRule.messagePackage = null;
            }
        }
    }

    /**
     * Rules without a queue row id keep whatever messageQueue they already had; an id missing from
     * the list sets the field to null.
     */
    public static void buildRelationshipsWithQueues( List queueRules,
                                                     List messageQueues ) {

        Map queuesMap = ReposUtil.convertReposObjectListToMap( messageQueues );

        for ( Iterator queueRulesIterator = queueRules.iterator(); queueRulesIterator.hasNext(); ) {
            ReposMessageQueueRule messageQueueRule = ( ReposMessageQueueRule )queueRulesIterator.next();
            String messageQueueRowid = messageQueueRule.messageQueueRuleDataObject.getMessageQueueRowId();

            if ( messageQueueRowid != null ) {
                messageQueueRule.messageQueue = ( ReposMessageQueue )queuesMap.get( messageQueueRowid.trim() );
            }
        }
    }

    /**
     * Creates the data object through a DataAccessManager built without a connection, so no
     * database is touched.
     */
    public static ReposMessageQueueRule createMessageQueueRule()
        throws ReposException {
        try {
            ReposMessageQueueRuleDataObject queueRuleDataObject = ( ReposMessageQueueRuleDataObject )( new DataAccessManager() ).createDataObject( DataObjectType.MESSAGE_QUEUE_RULE );
            // The constructor adds columns and systems only for a data object that does not report
            // itself new, so a freshly created rule starts with all three sets empty.
            return new ReposMessageQueueRule( queueRuleDataObject );
        } catch ( DataAccessException e ) {
            throw new ReposException(
                                      e,
                                      "Couldn't create new message queue rule repository instance",
                                      log );
        }
    }

}
