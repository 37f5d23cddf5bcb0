package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to access the data in database table <code>C_REPOS_MET_VALID_MSG</code>.
 *
 */
public class ReposMetValidMsgDataAccessObject extends DataAccessObject
        implements Externalizable, DataAccessObjectForDatabase,
        ConvertableDataObject, Cloneable, ReposMetValidMsgDataObject {


    /** this is a static reference to the logger */
    private static Logger log = Logger.getLogger(ReposMetValidMsgDataAccessObject.class);


    /** mapped from column <code>ROWID_MET_VALID_RESULT</code>: Internal row ID (primary key). */
    private String mRowId = null;

    /** mapped from column <code>SEQ</code>: Error Sequence. */
    private Integer mSeq = null;

    /** mapped from column <code>ERROR_ID</code>: Error Id. */
    private String mErrorId = null;

    /** mapped from column <code>ERROR_LEVEL</code>: Error Level. */
    private Integer mLevel = null;

    /** mapped from column <code>ERROR_PARAMETER</code>: List of Error Parameters. */
    private String mParameters = null;

    /** mapped from column <code>ERROR_MSG</code>: Message. */
    private String mMessage = null;

    /** mapped from column <code>REPAIR_IND</code>: Indicator that specifies whether error has been successfully repaired. If null, error has not been challenged. */
    private Integer mRepairIndicator = null;

    /** mapped from column <code>REPAIR_FAIL_MESSAGE</code>: Reason repair request was denied. */
    private String mRepairFailMessage = null;

    /** mapped from column <code>CREATE_DATE</code>: Create Date. */
    private Timestamp mCreateDate = null;

    /** mapped from column <code>CREATOR</code>: Creator. */
    private String mCreator = null;

    // mapped table and column names:

    public static final String ROWID_MET_VALID_RESULT = "ROWID_MET_VALID_RESULT";
    public static final String SEQ = "SEQ";
    public static final String ERROR_ID = "ERROR_ID";
    public static final String ERROR_LEVEL = "ERROR_LEVEL";
    public static final String ERROR_PARAMETER = "ERROR_PARAMETER";
    public static final String ERROR_MSG = "ERROR_MSG";
    public static final String REPAIR_IND = "REPAIR_IND";
    public static final String REPAIR_FAIL_MESSAGE = "REPAIR_FAIL_MESSAGE";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String C_REPOS_MET_VALID_MSG = "C_REPOS_MET_VALID_MSG";


    /**
     * This method is used to Initiate the dataobject for a new row.
     */
    public ReposMetValidMsgDataAccessObject(DataObjectType typeID) {
        super(typeID);
        //primary key
        mRowId = null;
        mSeq = null;
        mErrorId = null;
        mLevel = null;
        mParameters = null;
        mMessage = null;
        mRepairIndicator = null;
        mRepairFailMessage = null;
        // set the default values for the creation date.
        mCreateDate = new Timestamp(new java.util.Date().getTime());
        mCreator = null;
    }

    /**
     * This method is used to initiate a DataOject.  (The primary key is required.)
     * @param rowId  -- the primary key of the reference being initiated
     */
    public ReposMetValidMsgDataAccessObject(DataObjectType typeID, String rowId) {
        this(typeID);
        setPrimaryKey(rowId);
    }

    /**
     * This method is used to initiate a DataOject.
     */
    public ReposMetValidMsgDataAccessObject() {
        this(DataObjectType.MET_VALID_MSG);
    }

    /**
     * This method is used to initiate a DataOject.  (The primary key is required.)
     * @param rowId  -- the primary key of the reference being initiated
     */
    public ReposMetValidMsgDataAccessObject(String rowId) {
        this(DataObjectType.MET_VALID_MSG, rowId);
    }


    /**
     * This method tests the passed object to see if it is equal to this
     * object.
     */
    public boolean equals(final Object object) {


        if (!(object instanceof ReposMetValidMsgDataAccessObject)) {
            return false;
        }

        ReposMetValidMsgDataAccessObject dataObject = (ReposMetValidMsgDataAccessObject) object;

        // While either side has no primary key, only the same instance counts as equal, so two
        // unsaved objects with identical fields stay distinct.
        if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {

            return dataObject == this;

        } else {

            // Once both sides have keys, equality uses the row id plus SEQ, matching the composite
            // key the WHERE clauses use.
            return dataObject.getFullPrimaryKey().equals(
                       getFullPrimaryKey());

        }
    }

    /**
     * This method is used to set all the primitive datamembers of the object,
     * that have a NULL status, to be a default  value.  ie. booleans to
     * false, etc.
     */
    public void setToInitialValues() {
        if (mRowId == null) {
            mRowId = null;
        }

        if (mSeq == null) {
            // Only the numeric fields get a default, 0. String and date fields that are null stay
            // null.
            mSeq = Integer.valueOf(0);
        }

        if (mErrorId == null) {
            mErrorId = null;
        }

        if (mLevel == null) {
            mLevel = Integer.valueOf(0);
        }

        if (mParameters == null) {
            mParameters = null;
        }

        if (mMessage == null) {
            mMessage = null;
        }

        if (mRepairIndicator == null) {
            mRepairIndicator = Integer.valueOf(0);
        }

        if (mRepairFailMessage == null) {
            mRepairFailMessage = null;
        }

        if (mCreateDate == null) {
            mCreateDate = null;
        }

        if (mCreator == null) {
            mCreator = null;
        }

    }    // end setToInitialValues()


    /**
     * This method determines the full primary key.  This methods returns a
     * string value of the full primary keys.  (Note:  This value is used
     * internally by this class for hash tables, etc.  Therefore, it's value is
     * less important than that it will be constant over time.)
     */
    public String getFullPrimaryKey() {
        // The full key is the row id followed directly by SEQ. For example, "ABC" with SEQ 3 gives
        // "ABC3", and a null SEQ gives "ABCnull".
        String fullPrimaryKey = getPrimaryKey();

        fullPrimaryKey = fullPrimaryKey + mSeq;

        return fullPrimaryKey;
    }    // end getFullPrimaryKey()


    /**
     * This method is used to get an xml description of the object.
     *
     * @param doc the document that the xml element is associated with.
     * @returns an xml element
     */
    public Element toXml(Document doc) {
        //@TODO Add XML generation to this class

        return null;
    }


    /**
     * This method is used from the xml file to populate the dataaccessobject.
     * @param xmlElement an xml element describing the object.
     */
    public void fromXml(Element xmlElement) {

        // A missing attribute reads as an empty string, and empty is stored as null.
        String data = xmlElement.getAttribute(ROWID_MET_VALID_RESULT);

        if (data.length() > 0) {
            mRowId = data;
        } else {
            mRowId = null;
        }

        data = xmlElement.getAttribute(SEQ);

        if (data.length() > 0) {
            mSeq = Integer.valueOf(data);
        } else {
            mSeq = null;
        }

        data = xmlElement.getAttribute(ERROR_ID);

        if (data.length() > 0) {
            mErrorId = data;
        } else {
            mErrorId = null;
        }

        data = xmlElement.getAttribute(ERROR_LEVEL);

        if (data.length() > 0) {
            mLevel = Integer.valueOf(data);
        } else {
            mLevel = null;
        }

        data = xmlElement.getAttribute(ERROR_PARAMETER);

        if (data.length() > 0) {
            mParameters = data;
        } else {
            mParameters = null;
        }

        data = xmlElement.getAttribute(ERROR_MSG);

        if (data.length() > 0) {
            mMessage = data;
        } else {
            mMessage = null;
        }

        data = xmlElement.getAttribute(REPAIR_IND);

        if (data.length() > 0) {
            mRepairIndicator = Integer.valueOf(data);
        } else {
            mRepairIndicator = null;
        }

        data = xmlElement.getAttribute(REPAIR_FAIL_MESSAGE);
        if (data.length() > 0) {
            mRepairFailMessage = data;
        } else {
            mRepairFailMessage = null;
        }

        data = xmlElement.getAttribute(CREATE_DATE);
        if (data.length() > 0) {
            mCreateDate = Timestamp.valueOf(data);
        } else {
            // With no CREATE_DATE attribute, the current time is used, as for a new object.
            mCreateDate = new Timestamp(new java.util.Date().getTime());
        }

        data = xmlElement.getAttribute(CREATOR);
        if (data.length() > 0) {
            mCreator = data;
        } else {
            mCreator = null;
        }


        // A missing ROWID_MET_VALID_RESULT attribute leaves mRowId and the primary key null. The
        // object is then treated as an existing row.
        super.setPrimaryKey(mRowId);
        markAsExisting();
    }


    /**
     * This method writes the data of the object to the database, depending on
     * its status: new rows are inserted, changed rows updated and deleted rows
     * removed.
     *
     * @param sipUserdata user information required for internal audit trail.
     * @param connection  a valid connection to the database.
     * @exception SQLException thrown by java jdbc methods.
     */
    public void commit(ConnectionData sipUserdata, Connection connection)
            throws SQLException, DataAccessException {
        if (log.isDebugEnabled()) {
            log.debug("Executing commit (current status = "
                    + getDataStatus()
                    + ") on "
                    + getDataAccessObjectDescription());
        }

        // An unchanged row needs no SQL, so commit returns before any statement is built or any
        // row id generated.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            if (log.isDebugEnabled()) {
                log.debug("Hasn't changed, so doesn't need committing.");
            }
            return;
        }

        // A NULL status means the row was deleted and already committed, or holds no data, so
        // there is nothing valid to write.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
                    + getDataAccessObjectDescription(),log);
        }

        // if the row id has not been set yet, generate one.
        if (getDataStatus().equals(DataStatus.NEW) &&
                (mRowId == null ||
                        keyType == 1 && mRowId.toString().equals(""))) {
            // A new row gets a generated row id when it has none, or when keyType is 1 and the id
            // is an empty string. The id goes through setPrimaryKey so the base key and mRowId
            // stay equal.
            setPrimaryKey(generateNewRowId(sipUserdata, connection));
        }

		Statement stmt = null;
        String stmtQuery = null;

        try {
            // if the status of the datamember is new
            // then create an insert statement to insert the data.
            if (getDataStatus().equals(DataStatus.NEW)) {

                /*
                 * create a jdbc statement
                 */
                InsertStatementBuilder stmtBuilder = getBuilderFactory().createInsertStatementBuilder();

                stmtBuilder.setTableToInsertInto("C_REPOS_MET_VALID_MSG");

                // change any empty strings to null values.
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }

                if (mErrorId != null && mErrorId.equals("")) {
                    mErrorId = null;
                }

                if (mParameters != null && mParameters.equals("")) {
                    mParameters = null;
                }

                if (mMessage != null && mMessage.equals("")) {
                    mMessage = null;
                }


                if (mRepairFailMessage != null && mRepairFailMessage.equals("")) {
                    mRepairFailMessage = null;
                }


                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }


                // The columns added here and the values bound from 465 use the same null tests in
                // the same order. Placeholder i must line up with the i-th listed column, so
                // change both lists together.
                if (mRowId != null) {
                    stmtBuilder.addToColumnList("ROWID_MET_VALID_RESULT");

                }

                if (mSeq != null) {
                    stmtBuilder.addToColumnList("SEQ");

                }

                if (mErrorId != null) {
                    stmtBuilder.addToColumnList("ERROR_ID");

                }

                if (mLevel != null) {
                    stmtBuilder.addToColumnList("ERROR_LEVEL");

                }

                if (mParameters != null) {
                    stmtBuilder.addToColumnList("ERROR_PARAMETER");

                }

                if (mMessage != null) {
                    stmtBuilder.addToColumnList("ERROR_MSG");

                }

                if (mRepairIndicator != null) {
                    stmtBuilder.addToColumnList("REPAIR_IND");

                }

                if (mRepairFailMessage != null) {
                    stmtBuilder.addToColumnList("REPAIR_FAIL_MESSAGE");

                }

                if (mCreateDate != null) {
                    stmtBuilder.addToColumnList("CREATE_DATE");

                }

                if (mCreator != null) {
                    stmtBuilder.addToColumnList("CREATOR");

                }


                // The column list must be complete before the statement is prepared, because the
                // builder produces its SQL from the columns added so far.
                PreparedStatement prepedStmt =
                    stmtBuilder.getPreparedStatement(connection);

                stmtQuery = stmtBuilder.getPreparedStatementQuery();

                stmt = prepedStmt;

                // set the values in the preparedStatement

                int i = 1;

                // Logged after the statement is prepared and before any value is bound, so the
                // debug line shows exactly what is about to be written.
                logObjectValues();

                if (mRowId != null) {
                    prepedStmt.setString(i++, mRowId);
                }

                if (mSeq != null) {
                    prepedStmt.setInt(i++, mSeq.intValue());
                }

                if (mErrorId != null) {
                    prepedStmt.setString(i++, mErrorId);
                }

                if (mLevel != null) {
                    prepedStmt.setInt(i++, mLevel.intValue());
                }

                if (mParameters != null) {
                    prepedStmt.setString(i++, mParameters);
                }

                if (mMessage != null) {
                    prepedStmt.setString(i++, mMessage);
                }

                if (mRepairIndicator != null) {
                    prepedStmt.setInt(i++, mRepairIndicator.intValue());
                }

                if (mRepairFailMessage != null) {
                    prepedStmt.setString(i++, mRepairFailMessage);
                }

                if (mCreateDate != null) {
                    prepedStmt.setTimestamp(i++, mCreateDate);
                }

                if (mCreator != null) {
                    prepedStmt.setString(i++, mCreator);
                }


                // execute the prepared statement
                int result = prepedStmt.executeUpdate();

                // if no row was inserted an error is generated.
                if (result <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = "
                                                  + result,log);
                }

                // the object has had its state synched with the database.  This
                // is a significant state change in the object.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            }

            // if the status of the object is deleted
            // then create a delete statement to delete the data.
            else if (getDataStatus().equals(DataStatus.DELETED)) {

                /*
                 * create a jdbc statement
                 */
                DeleteStatementBuilder stmtBuilder = getBuilderFactory().createDeleteStatementBuilder();

                // set the table to delete from
                stmtBuilder.setTableToDeleteFrom(C_REPOS_MET_VALID_MSG);

                // set the where clause for the delete statement.

                StringBuffer tempBuff =
                    new StringBuffer(ROWID_MET_VALID_RESULT);
                // The row is identified by row id and SEQ together, so a delete or update touches
                // one message of a validation result, not all of its messages.
                tempBuff.append(" = ?");
                tempBuff.append(" AND " + SEQ + " = ?");
                stmtBuilder.getWhereClause().setClause(tempBuff.toString());

                PreparedStatement prepedStmt =
                    stmtBuilder.getPreparedStatement(connection);

                stmtQuery = stmtBuilder.getPreparedStatementQuery();

                stmt = prepedStmt;

                // set the values in the preparedStatement

                int i = 1;

                logObjectValues();

                // The row id is passed through padString to width 14 before it is compared in the
                // WHERE clause. The update at 736 does the same.
                prepedStmt.setString(i++, padString(mRowId, 14));

                // SEQ must be set before a delete or update, because its intValue is read without
                // a null check.
                prepedStmt.setInt(i++, mSeq.intValue());

                // execute the prepared statement
                int result = prepedStmt.executeUpdate();

                // if no row was deleted an error is logged.
                if (result <= 0) {
                    // A delete that removes nothing is only logged. The object is still marked
                    // NULL below, so a second commit will throw instead of retrying.
                    log.error("dataObject delete failed: count = " + result);
                }

                // the object has had its state synched with the database.  This
                // is a significant state change in the object.

                markAsNull();
            }

            // if the status of the object is changed
            // then create an update statement to update the data.
            else if (getDataStatus().equals(DataStatus.CHANGED)) {

                // change any empty strings to null values.
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }

                if (mErrorId != null && mErrorId.equals("")) {
                    mErrorId = null;
                }

                if (mParameters != null && mParameters.equals("")) {
                    mParameters = null;
                }

                if (mMessage != null && mMessage.equals("")) {
                    mMessage = null;
                }


                if (mRepairFailMessage != null && mRepairFailMessage.equals("")) {
                    mRepairFailMessage = null;
                }


                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }


                /*
                 * create a jdbc statement
                 */
                UpdateStatementBuilder stmtBuilder = getBuilderFactory().createUpdateStatementBuilder();

                // set the table to update
                stmtBuilder.setTableToUpdate("C_REPOS_MET_VALID_MSG");

                // set the where clause for the update statement.

                StringBuffer tempBuff =
                    new StringBuffer(ROWID_MET_VALID_RESULT);
                tempBuff.append(" = ?");
                tempBuff.append(" AND " + SEQ + " = ?");
                stmtBuilder.getWhereClause().setClause(tempBuff.toString());

                // Null columns are left out of the SET list, so setting a field to null does not
                // clear it in the database. The only exceptions are REPAIR_IND and
                // REPAIR_FAIL_MESSAGE.
                if (mRowId != null) {
                    stmtBuilder.addColumn("ROWID_MET_VALID_RESULT");

                }

                if (mSeq != null) {
                    stmtBuilder.addColumn("SEQ");

                }

                if (mErrorId != null) {
                    stmtBuilder.addColumn("ERROR_ID");

                }

                if (mLevel != null) {
                    stmtBuilder.addColumn("ERROR_LEVEL");

                }

                if (mParameters != null) {
                    stmtBuilder.addColumn("ERROR_PARAMETER");

                }

                if (mMessage != null) {
                    stmtBuilder.addColumn("ERROR_MSG");

                }

                // REPAIR_IND is always in the SET list, in both branches, so that clearing the
                // indicator writes NULL back and the error becomes unchallenged again.
                if (mRepairIndicator != null) {
                    stmtBuilder.addColumn("REPAIR_IND");

                } else {
                    stmtBuilder.addColumn("REPAIR_IND");

                }

                // REPAIR_FAIL_MESSAGE is always updated for the same reason, so a stale denial
                // reason can be removed.
                if (mRepairFailMessage != null) {
                    stmtBuilder.addColumn("REPAIR_FAIL_MESSAGE");

                } else {
                    stmtBuilder.addColumn("REPAIR_FAIL_MESSAGE");

                }

                if (mCreateDate != null) {
                    stmtBuilder.addColumn("CREATE_DATE");

                }

                if (mCreator != null) {
                    stmtBuilder.addColumn("CREATOR");

                }


                PreparedStatement prepedStmt =
                    stmtBuilder.getPreparedStatement(connection);

                stmtQuery = stmtBuilder.getPreparedStatementQuery();

                stmt = prepedStmt;

                // set the values in the preparedStatement

                int i = 1;

                logObjectValues();

                if (mRowId != null) {
                    prepedStmt.setString(i++, mRowId);
                }

                if (mSeq != null) {
                    prepedStmt.setInt(i++, mSeq.intValue());
                }

                if (mErrorId != null) {
                    prepedStmt.setString(i++, mErrorId);
                }

                if (mLevel != null) {
                    prepedStmt.setInt(i++, mLevel.intValue());
                }

                if (mParameters != null) {
                    prepedStmt.setString(i++, mParameters);
                }

                if (mMessage != null) {
                    prepedStmt.setString(i++, mMessage);
                }

                // The null branches here bind typed NULLs, keeping the placeholder count equal to
                // the column list built at 650 and 658.
                if (mRepairIndicator != null) {
                    prepedStmt.setInt(i++, mRepairIndicator.intValue());
                } else {
                    prepedStmt.setNull(i++, Types.INTEGER);

                }

                if (mRepairFailMessage != null) {
                    prepedStmt.setString(i++, mRepairFailMessage);
                } else {
                    prepedStmt.setNull(i++, Types.VARCHAR);

                }

                if (mCreateDate != null) {
                    prepedStmt.setTimestamp(i++, mCreateDate);
                }

                if (mCreator != null) {
                    prepedStmt.setString(i++, mCreator);
                }

                // The WHERE values come after all SET values. For example, with all ten fields
                // set, the SET values use placeholders 1 to 10, the row id is 11 and SEQ is 12.
                // With REPAIR_FAIL_MESSAGE and CREATOR null, the SET has nine columns, so the row
                // id is 10 and SEQ is 11.
                prepedStmt.setString(i++, padString(mRowId, 14));
                prepedStmt.setInt(i++, mSeq.intValue());

                // execute the prepared statement
                int result = prepedStmt.executeUpdate();

                // if no row was updated an error is generated.
                if (result <= 0) {
                    // Zero updated rows means no row matched the row id and SEQ pair, and it is
                    // reported as a failure.
                    throw new DataAccessException("dataObject update failed: count = "
                                                  + result,log);
                }

                // the object has had its state synched with the database.  This
                // is a significant state change in the object.
                markAsExisting();
            }
        } catch (SQLException e) {
        	// Every SQL failure is rethrown with the text of the statement that was prepared,
        	// which is null if preparing it failed.
        	throw new DataAccessException("SIP-05001",
        			  (Object[])null,
        			  stmtQuery,
        			  e);


        } finally {
            // The statement is closed whether the commit succeeds or fails. A failure to close is
            // only logged, so it never hides the original exception.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit",
                        e);
            }
        }
    } // end commit()


    /**
     * This method is used to populate the dataobject with data directly from
     * the database, instead from a xml description.
     *
     * @param resultSet a valid <code>ResultSet</code> from a query that selects
     *     data from the corresponding database table for this object.
     */
    public void populate(final ResultSet resultSet)
            throws SQLException, DataAccessException {

        // A row read from the database also has its row id trimmed, so it matches ids set in code.
        mRowId = resultSet.getString(ROWID_MET_VALID_RESULT).trim();

        if (resultSet.wasNull()) {
            mRowId = null;
        }

        // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a missing value.
        // The same applies to ERROR_LEVEL and REPAIR_IND.
        mSeq = Integer.valueOf(resultSet.getInt(SEQ));

        if (resultSet.wasNull()) {
            mSeq = null;
        }

        mErrorId = resultSet.getString(ERROR_ID);

        if (resultSet.wasNull()) {
            mErrorId = null;
        }

        mLevel = Integer.valueOf(resultSet.getInt(ERROR_LEVEL));

        if (resultSet.wasNull()) {
            mLevel = null;
        }

        mParameters = resultSet.getString(ERROR_PARAMETER);

        if (resultSet.wasNull()) {
            mParameters = null;
        }

        mMessage = resultSet.getString(ERROR_MSG);

        if (resultSet.wasNull()) {
            mMessage = null;
        }

        mRepairIndicator = Integer.valueOf(resultSet.getInt(REPAIR_IND));

        if (resultSet.wasNull()) {
            mRepairIndicator = null;
        }

        mRepairFailMessage = resultSet.getString(REPAIR_FAIL_MESSAGE);

        if (resultSet.wasNull()) {
            mRepairFailMessage = null;
        }

        mCreateDate = resultSet.getTimestamp(CREATE_DATE);

        if (resultSet.wasNull()) {
            mCreateDate = null;
        }

        mCreator = resultSet.getString(CREATOR);

        if (resultSet.wasNull()) {
            mCreator = null;
        }


        // change any empty strings to null values.
        if (mRowId != null && mRowId.equals("")) {
            mRowId = null;
        }

        if (mErrorId != null && mErrorId.equals("")) {
            mErrorId = null;
        }

        if (mParameters != null && mParameters.equals("")) {
            mParameters = null;
        }

        if (mMessage != null && mMessage.equals("")) {
            mMessage = null;
        }


        if (mRepairFailMessage != null && mRepairFailMessage.equals("")) {
            mRepairFailMessage = null;
        }


        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }


        // the object now reflects the database row.

        setPrimaryKey(mRowId.toString());


        // The object is marked as existing and its old status cleared, so freshly loaded data does
        // not count as a pending change.
        markAsExisting();
        clearOldStatus();
    }


    /**
     * This method converts a Blob to a byteArray.
     */
    private byte[] byteArray(Blob blob) throws SQLException {

        if (blob == null) {
            return null;
        }

        return blob.getBytes(1, (int) blob.length());

    }


    /** this method is used to set the primary key */
    public void setPrimaryKey(String value) {
        super.setPrimaryKey(value);

        // This keeps mRowId and the base class key the same value. Call it, not a plain
        // assignment, when the row id changes.
        mRowId = value;

    }


    public void writeExternal(ObjectOutput out) throws IOException {
        // The base class state is written first, and readExternal reads it first. The field order
        // below must match readExternal exactly.
        super.writeExternal(out);

        out.writeObject(mRowId);
        // Each Integer is written as a flag byte, 0 for null or 1 for present, followed by its int
        // only when present.
        if (mSeq == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mSeq.intValue());
        }
        out.writeObject(mErrorId);
        if (mLevel == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mLevel.intValue());
        }
        out.writeObject(mParameters);
        out.writeObject(mMessage);
        if (mRepairIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mRepairIndicator.intValue());
        }
        out.writeObject(mRepairFailMessage);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
    }


    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException {
        super.readExternal(in);

        mRowId = (String) in.readObject();
        byte isNotNull = in.readByte();
        // Only a flag of 1 reads an int. Any other flag value gives null without consuming more
        // input.
        mSeq = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;
        mErrorId = (String) in.readObject();
        isNotNull = in.readByte();
        mLevel = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;
        mParameters = (String) in.readObject();
        mMessage = (String) in.readObject();
        isNotNull = in.readByte();
        mRepairIndicator = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;
        mRepairFailMessage = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
    }


    /**
     * Get the value of mRowId which is mapped from column <code>ROWID_MET_VALID_RESULT</code>.
     */

    public String getRowId() {
        return mRowId;
    }

    /**
     * Set the value of mRowId which is mapped from column <code>ROWID_MET_VALID_RESULT</code>,
     * the primary key of the object.
     */
    public void setRowId(String rowIdNew) {

        // A change is recorded only when the value really differs. The identity check catches
        // equal references and null to null, and the equals check catches equal strings.
        if (rowIdNew != mRowId) {
            if (rowIdNew == null || !rowIdNew.equals(mRowId)) {

                mRowId = rowIdNew;

                markAsChanged();
                // String.valueOf on a null id sets the base key to the text "null", not to null.
                super.setPrimaryKey(String.valueOf(rowIdNew));
            }
        }
    }

    /**
     * Get the value of mSeq which is mapped from column <code>SEQ</code>.
     */

    public Integer getSeq() {
        return mSeq;
    }

    /**
     * Set the value of mSeq which is mapped from column <code>SEQ</code>.
     */

    public void setSeq(Integer seqNew) {

        // This is the same change test as setRowId. SEQ is part of the key but does not update the
        // base key.
        if (seqNew != mSeq) {
            if (seqNew == null || !seqNew.equals(mSeq)) {

                mSeq = seqNew;

                markAsChanged();

            }
        }
    }

    /**
     * Get the value of mErrorId which is mapped from column <code>ERROR_ID</code>.
     */

    public String getErrorId() {
        return mErrorId;
    }

    /**
     * Set the value of mErrorId which is mapped from column <code>ERROR_ID</code>.
     */

    public void setErrorId(String errorIdNew) {

        if (errorIdNew != mErrorId) {
            if (errorIdNew == null || !errorIdNew.equals(mErrorId)) {

                mErrorId = errorIdNew;

                markAsChanged();

            }
        }
    }

    /**
     * Get the value of mLevel which is mapped from column <code>ERROR_LEVEL</code>.
     */

    public Integer getLevel() {
        return mLevel;
    }

    /**
     * Set the value of mLevel which is mapped from column <code>ERROR_LEVEL</code>.
     */

    public void setLevel(Integer levelNew) {

        if (levelNew != mLevel) {
            if (levelNew == null || !levelNew.equals(mLevel)) {

                mLevel = levelNew;

                markAsChanged();

            }
        }
    }

    /**
     * Get the value of mParameters which is mapped from column <code>ERROR_PARAMETER</code>.
     */

    public String getParameters() {
        return mParameters;
    }

    /**
     * Set the value of mParameters which is mapped from column <code>ERROR_PARAMETER</code>.
     */

    public void setParameters(String parametersNew) {

        if (parametersNew != mParameters) {
            if (parametersNew == null || !parametersNew.equals(mParameters)) {

                mParameters = parametersNew;

                markAsChanged();

            }
        }
    }

    /**
     * Get the value of mMessage which is mapped from column <code>ERROR_MSG</code>.
     */

    public String getMessage() {
        return mMessage;
    }

    /**
     * Set the value of mMessage which is mapped from column <code>ERROR_MSG</code>.
     */

    public void setMessage(String messageNew) {

        if (messageNew != mMessage) {
            if (messageNew == null || !messageNew.equals(mMessage)) {

                mMessage = messageNew;

                markAsChanged();

            }
        }
    }

    /**
     * Get the value of mRepairIndicator which is mapped from column <code>REPAIR_IND</code>.
     */

    public Integer getRepairIndicator() {
        return mRepairIndicator;
    }

    /**
     * Set the value of mRepairIndicator which is mapped from column <code>REPAIR_IND</code>.
     */

    public void setRepairIndicator(Integer repairIndicatorNew) {

        // Setting the indicator to null is a real change, and the next update writes NULL to
        // REPAIR_IND.
        if (repairIndicatorNew != mRepairIndicator) {
            if (repairIndicatorNew == null || !repairIndicatorNew.equals(mRepairIndicator)) {

                mRepairIndicator = repairIndicatorNew;

                markAsChanged();

            }
        }
    }

    /**
     * Get the value of mRepairFailMessage which is mapped from column <code>REPAIR_FAIL_MESSAGE</code>.
     */

    public String getRepairFailMessage() {
        return mRepairFailMessage;
    }

    /**
     * Set the value of mRepairFailMessage which is mapped from column <code>REPAIR_FAIL_MESSAGE</code>.
     */

    public void setRepairFailMessage(String repairFailMessageNew) {

        if (repairFailMessageNew != mRepairFailMessage) {
            if (repairFailMessageNew == null || !repairFailMessageNew.equals(mRepairFailMessage)) {

                mRepairFailMessage = repairFailMessageNew;

                markAsChanged();

            }
        }
    }

    /**
     * Get the value of mCreateDate which is mapped from column <code>CREATE_DATE</code>.
     */

    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    /**
     * Set the value of mCreateDate which is mapped from column <code>CREATE_DATE</code>.
     */

    public void setCreateDate(Timestamp createDateNew) {

        if (createDateNew != mCreateDate) {
            if (createDateNew == null || !createDateNew.equals(mCreateDate)) {

                mCreateDate = createDateNew;

                markAsChanged();

            }
        }
    }

    /**
     * Get the value of mCreator which is mapped from column <code>CREATOR</code>.
     */

    public String getCreator() {
        return mCreator;
    }

    /**
     * Set the value of mCreator which is mapped from column <code>CREATOR</code>.
     */

    public void setCreator(String creatorNew) {

        if (creatorNew != mCreator) {
            if (creatorNew == null || !creatorNew.equals(mCreator)) {

                mCreator = creatorNew;

                markAsChanged();

            }
        }
    }



    /**
     * This method logs all the values of the object at debug level.
     */
    private void logObjectValues() {
    	// The message is built only when debug logging is on, so commits pay nothing for it
    	// otherwise.
    	if (log.isDebugEnabled()) {
	        StringBuffer sb = new StringBuffer();
	        sb.append(C_REPOS_MET_VALID_MSG);
	
	        sb.append("[ ");
	
	        sb.append("ROWID_MET_VALID_RESULT=");
	        if (mRowId == null) {
	            sb.append("null");
	        } else {
	            sb.append(mRowId.toString());
	        }
	        sb.append(' ');
	        sb.append("SEQ=");
	        if (mSeq == null) {
	            sb.append("null");
	        } else {
	            sb.append(mSeq.toString());
	        }
	        sb.append(' ');
	        sb.append("ERROR_ID=");
	        if (mErrorId == null) {
	            sb.append("null");
	        } else {
	            sb.append(mErrorId.toString());
	        }
	        sb.append(' ');
	        sb.append("ERROR_LEVEL=");
	        if (mLevel == null) {
	            sb.append("null");
	        } else {
	            sb.append(mLevel.toString());
	        }
	        sb.append(' ');
	        sb.append("ERROR_PARAMETER=");
	        if (mParameters == null) {
	            sb.append("null");
	        } else {
	            sb.append(mParameters.toString());
	        }
	        sb.append(' ');
	        sb.append("ERROR_MSG=");
	        if (mMessage == null) {
	            sb.append("null");
	        } else {
	            sb.append(mMessage.toString());
	        }
	        sb.append(' ');
	        sb.append("REPAIR_IND=");
	        if (mRepairIndicator == null) {
	            sb.append("null");
	        } else {
	            sb.append(mRepairIndicator.toString());
	        }
	        sb.append(' ');
	        sb.append("REPAIR_FAIL_MESSAGE=");
	        if (mRepairFailMessage == null) {
	            sb.append("null");
	        } else {
	            sb.append(mRepairFailMessage.toString());
	        }
	        sb.append(' ');
	        sb.append("CREATE_DATE=");
	        if (mCreateDate == null) {
	            sb.append("null");
	        } else {
	            sb.append(mCreateDate.toString());
	        }
	        sb.append(' ');
	        sb.append("CREATOR=");
	        if (mCreator == null) {
	            sb.append("null");
	        } else {
	            sb.append(mCreator.toString());
	        }
	        sb.append(' ');
	
	        sb.append("]");
	
	        log.debug(sb.toString());
    	}
    }

}
