/*
 * Represents a key sequence record in the repository. It may also be backed by a real database
 * sequence, the "enforced" case. createSequence builds an unsaved record, and commit then assigns
 * the next free key type and fills in the machine id. For an enforced sequence, commit also
 * creates the database sequence, plus grants on Oracle. delete removes the record first and then
 * tries to drop the database sequence. The static helpers load records by key type or all at once,
 * and copy each sequence's type onto the tables that use it.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaWithParameters;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaMaximumKeyType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.CreateSequenceBuilder;
import com.torsanor.util.database.ddl.DropSequenceBuilder;
import com.torsanor.util.database.ddl.OracleGrantSequenceBuilder;
import com.quanotro.common.util.Pair;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposSequence extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {

    /**
     * Passed to setKeyCount as the starting count of each new sequence.
     */
    private static final float DEFAULT_SEQ_START_VALUE = 1;
    /**
     * Machine id marker meaning the sequence is backed by a database sequence. commit keeps this
     * value instead of replacing it with the connected machine id.
     */
    public static String DATABASE_SEQUENCE = "SEQ";

    private ReposSequenceDataObject sequenceDataObject;
    private static Category log = Category.getInstance(ReposSequence.class);
    private static final long serialVersionUID = 1L;

    public ReposSequence() {
    }

    public ReposSequence(ReposSequenceDataObject sequenceDataObject) {
        this.sequenceDataObject = sequenceDataObject;
    }

    @Override
    public String getPrimaryKey() {
        // Trimmed, so keys that differ only by padding compare equal in equals.
        return sequenceDataObject.getPrimaryKey().trim();
    }

    public String getMachineId() {
        return sequenceDataObject.getMachineId();
    }

    public void setMachineId(String machineId) {
        sequenceDataObject.setMachineId(machineId);
    }

    public boolean isEnforced() {
        Boolean b = sequenceDataObject.getEnforcedIndicator();
        // A missing indicator is read as not enforced.
        if (b == null) {
            return false;
        }
        return b.booleanValue();
    }

    public void setEnforced(boolean enforced) {
        sequenceDataObject.setEnforcedIndicator(enforced);
    }

    public String getName() {
        return sequenceDataObject.getSequenceName();
    }

    public void setName(String name) {
        sequenceDataObject.setSequenceName(name);
    }

    @Override
    public ReposObject duplicate() {
        return new ReposSequence((ReposSequenceDataObject)sequenceDataObject.duplicate());
    }

    @Override
    public void commit(ConnectionData connectionData) throws ReposException {
        oldCommitWarning(connectionData);
        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

                if (sequenceDataObject.isNew()) {
                    ObjectDataObject dataObject = dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaMaximumKeyType());
                    // The next key type is one above the current maximum, so a stored maximum of
                    // 41 gives 42. This is assigned only on the first commit of a new record.
                    sequenceDataObject.setKeyType(Integer.parseInt(dataObject.getColumnObject("MAX_KEY_TYPE").toString()) + 1);

                    String machineId = sequenceDataObject.getMachineId();

                    // Insert the machine id if we are not using a database sequence
                    if (machineId == null || !machineId.equals(DATABASE_SEQUENCE)) {
                        // Any machine id other than the marker, including null, is overwritten
                        // with the connected database's machine id.
                        sequenceDataObject.setMachineId(((ConnectionDataDetails) connectionData).getConnectedDatabaseInfo().getMachineId());
                    }

                    // The database sequence uses getName() as its name. On Oracle it also gets
                    // SELECT and ALTER grants.
                    if (isEnforced()) {
                        CreateSequenceBuilder createSequenceDdl = new CreateSequenceBuilder(getName());
                        dataAccessManager.executeDdl(createSequenceDdl);
                        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                            OracleGrantSequenceBuilder grantBuilder = new OracleGrantSequenceBuilder(getName());
                            grantBuilder.setSelect(true);
                            grantBuilder.setAlter(true);
                            dataAccessManager.executeDdl(grantBuilder);
                        }
                    }
                }
                // Runs for both new and existing records. Existing ones skip all the steps above
                // and are written as they are.
                dataAccessManager.commit(sequenceDataObject);
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }

        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to commit sequence " + getKeyType() + " due to data access error.", log);
        }
    }

    @Override
    public void delete(ConnectionData connectionData) throws ReposException {
        oldCommitWarning(connectionData);
        try {
            System.err.println("deleting sequence");
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // The row is deleted and committed before the drop is tried, so the record stays
            // deleted even when the drop fails. Unlike commit, this does not open a single
            // transaction.
            sequenceDataObject.markAsDeleted();
            dataAccessManager.commit(sequenceDataObject);
            System.err.println("is enforced: " + isEnforced());
            if (isEnforced()) {
                DropSequenceBuilder dropSequenceDdl = new DropSequenceBuilder(getName());
                try {
                    System.err.println("dropping sequence: " + getName());
                    dataAccessManager.executeDdl(dropSequenceDdl);
                    System.err.println("dropped");
                } catch (Exception e) {
                    // failures dropping the database sequence are ignored
                }
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to delete match list type " + getKeyType() + " due to data access error.", log);
        }
    }

    @Override
    public Element toXml(Document targetDocument) {
        return null;
    }

    @Override
    public void fromXml(Element xmlElement) {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ReposSequence) {
            ReposSequence sequence = (ReposSequence) obj;
            return sequence.getPrimaryKey().equals(getPrimaryKey());
        }
        return false;
    }

    public int getKeyType() {
        return sequenceDataObject.getKeyType();
    }

    public SequenceType getSequenceType() {
        // A true numeric indicator gives NUMERIC; any other value gives BASE36.
        return BooleanUtil.isTrue(sequenceDataObject.getNumericIndicator()) ? SequenceType.NUMERIC : SequenceType.BASE36;
    }

    public void setSequenceType(SequenceType sequenceType) {
        // Stored as an integer flag set from whether the type is NUMERIC.
        sequenceDataObject.setNumericIndicator(BooleanUtil.asInteger(sequenceType.equals(SequenceType.NUMERIC)));
    }

    public static List getSequences(ConnectionData connectionData) throws ReposException {
        log.debug("Getting all sequences");
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Each loaded data object is wrapped without further loading, and the order of the
            // query result is kept.
            List sequenceDataObjects = dataAccessManager.loadDataObjects(DataObjectType.SEQUENCE);

            List sequences = new LinkedList();
            Iterator sequenceDataObjectsIterator = sequenceDataObjects.iterator();
            while (sequenceDataObjectsIterator.hasNext()) {
                ReposSequenceDataObject sequenceDataObject = (ReposSequenceDataObject) sequenceDataObjectsIterator.next();
                sequences.add(new ReposSequence(sequenceDataObject));
            }

            return sequences;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to get sequences due to data access error.", log);
        }
    }

    public static ReposSequence getSequenceByType(ConnectionData connectionData, int type) throws ReposException {
        log.debug("Getting sequence");
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Looks up the one record whose KEY_TYPE column equals the given type.
            ReposSequenceDataObject sequenceDataObject = dataAccessManager.loadDataObject(DataObjectType.SEQUENCE, new QueryCriteriaWithParameters(new Pair("KEY_TYPE", Integer.valueOf(type))));
            return new ReposSequence(sequenceDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to get sequences due to data access error.", log);
        }
    }

    public static ReposSequence createSequence(SequenceType sequenceType, boolean createDatabaseSequence, String sequenceName) throws ReposException {
        try {
            // The data object is created without a connection and is not persisted until commit is
            // called.
            ReposSequenceDataObject sequenceDataObject = new DataAccessManager().createDataObject(DataObjectType.SEQUENCE);
            sequenceDataObject.setNumericIndicator(sequenceType.getType());
            sequenceDataObject.setEnforcedIndicator(createDatabaseSequence);
            sequenceDataObject.setKeyCount(DEFAULT_SEQ_START_VALUE);
            if (createDatabaseSequence) {
                // Only database-backed sequences get the marker machine id and a name. Others get
                // their machine id at commit.
                sequenceDataObject.setMachineId(DATABASE_SEQUENCE);
                sequenceDataObject.setSequenceName(sequenceName);
            }
            return new ReposSequence(sequenceDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to create sequence due to data access error.", log);
        }
    }

    public static void deleteSequence(ConnectionData connectionData, int keyType) throws ReposException {
        log.debug("Deleting sequence of key type " + keyType);
        // Loads the record by key type first, so delete works on a fully loaded object.
        ReposSequence sequence = getSequenceByType(connectionData, keyType);
        sequence.delete(connectionData);
    }

    public static void loadSequenceTypesIntoTables(ConnectionData connectionData, List tables) throws ReposException {
        log.debug("Loading sequence types into tables");
        List sequences = getSequences(connectionData);
        Map sequencesMap = ReposUtil.convertReposObjectListToMap(sequences);
        Iterator tablesIterator = tables.iterator();
        while (tablesIterator.hasNext()) {
            ReposTable table = (ReposTable) tablesIterator.next();
            if (table instanceof ReposTableWithSequence) {
                ReposTableWithSequence tableWithSequence = (ReposTableWithSequence) table;
                // Lookup uses the table's key type as a string, so key type 7 is looked up as "7".
                ReposSequence sequence = (ReposSequence) sequencesMap.get("" + tableWithSequence.getKeyType());
                if (sequence == null) {
                    // Stops at the first table with no matching sequence. Tables earlier in the
                    // list have already had their type set.
                    throw new ReposException("Couldn't locate sequence type for table " + table.getPhysicalName(), log);
                }
                tableWithSequence.setSequenceType(sequence.getSequenceType());
            }
        }
    }
}
