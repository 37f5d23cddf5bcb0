/*
 * Maps one row of the C_REPOS_MQ_RECEIVED_MSG table onto a bean that holds ten column values. It
 * moves those values between the table, a JDBC ResultSet, an XML element and Java externalized
 * streams. Setters record edits through markAsChanged, and commit reads the inherited data status
 * to choose between skipping, inserting, updating or deleting, then moves the status on. populate
 * and fromXml load values and mark the object existing, so a later commit does nothing until a
 * setter changes something. The row id field mirrors the primary key kept by the superclass, and
 * setPrimaryKey and setRowId keep the two in step; writeExternal and readExternal must keep the
 * same field order.
 */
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
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>Class file for data object bean <b>ReposReceivedQueueMessageDataAccessObject</b>.  Data type object for received message queue, C_REPOS_MQ_RECEIVED_MSG</p>
 */
public class ReposReceivedQueueMessageDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposReceivedQueueMessageDataObject {
   
        /**
         * One logger is shared by every instance; debug output is guarded by isDebugEnabled so
         * that message strings are only built when debug logging is on.
         */
        private static Logger log = Logger.getLogger( ReposReceivedQueueMessageDataAccessObject.class );

        /**
         * Value of the ROWID_MQ_RECEIVED_MSG column, which doubles as the primary key.
         * setPrimaryKey writes both this field and the superclass key, and commit binds it into
         * the WHERE clause of UPDATE and DELETE.
         */
        private String                    mRowId;
        /**
         * Filled only by populate and readExternal; commit never adds CREATE_DATE to an INSERT or
         * UPDATE column list.
         */
        private Timestamp                 mCreateDate;
        /**
         * Starts as CMX from the constructor. On insert commit replaces it with the modifying
         * user, and on update it is nulled so that CREATOR is left out of the SET list.
         */
        private String                    mCreator;
        /**
         * Stamped with the current time at the start of every commit that reaches the database, so
         * each INSERT and UPDATE writes LAST_UPDATE_DATE.
         */
        private Timestamp                 mLastUpdateDate;
        /**
         * Set to the modifying user by commit for both insert and update, whatever value a caller
         * had loaded.
         */
        private String                    mUpdatedBy;
        /**
         * Foreign row id of the queue the message arrived on, written to ROWID_MQ_QUEUE; the three
         * text fields below follow the same rule that null or empty values are left out of the
         * SQL.
         */
        private String                    mMessageQueueRowId;
        private String                    mMessageQueueDisplayName;
        private String                    mMessageText;
        private String                    mStatusMessage;
        private String                    mMessageResponse;

        /**
         * These names serve three purposes: SQL column names for the statement builders, the XML
         * attribute names read by fromXml, and the labels in the debug log. Renaming one changes
         * all three. populate uses matching string literals rather than these constants.
         */
        public final static String ROWID_MQ_RECEIVED_MSG = "ROWID_MQ_RECEIVED_MSG";
        public final static String CREATE_DATE = "CREATE_DATE";
        public final static String CREATOR = "CREATOR";
        public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
        public final static String UPDATED_BY = "UPDATED_BY";
        public final static String ROWID_MQ_QUEUE = "ROWID_MQ_QUEUE";
        public final static String QUEUE_DISPLAY_NAME = "QUEUE_DISPLAY_NAME";
        public final static String MESSAGE_TEXT = "MESSAGE_TEXT";
        public final static String STATUS_MESSAGE = "STATUS_MESSAGE";
        public final static String MESSAGE_RESPONSE = "MESSAGE_RESPONSE";
        /**
         * Table name passed to the insert, update and delete builders, and also used as the prefix
         * of the debug log line.
         */
        public final static String C_REPOS_MQ_RECEIVED_MSG = "C_REPOS_MQ_RECEIVED_MSG";

	/**
	 * Every field starts out null except the creator. The data status comes from the superclass
	 * constructor together with the given object type.
	 */
	public ReposReceivedQueueMessageDataAccessObject(DataObjectType resultingDataOjbectType) {
                super(resultingDataOjbectType);
                mRowId = null;
                mCreateDate = null;
                mCreator = null;     
                // A fresh object carries CMX as its creator until commit replaces it with the
                // modifying user on insert, or forceExisting clears it.
                mCreator = "CMX";
                mLastUpdateDate = null;
                mUpdatedBy = null;
                mMessageQueueRowId = null;
                mMessageQueueDisplayName = null;
                mMessageText = null;
                mStatusMessage = null;
                mMessageResponse = null;
	}

        /**
         * Goes through this class's setPrimaryKey override, so the key lands both in the
         * superclass and in mRowId.
         */
        public ReposReceivedQueueMessageDataAccessObject(DataObjectType resultingDataOjbectType, String primaryKey) {
                this( resultingDataOjbectType);
                setPrimaryKey(primaryKey);
        }
        
        public ReposReceivedQueueMessageDataAccessObject() {
                // Default object type when the caller does not name one; the other constructors
                // all funnel into the one taking a DataObjectType.
                this( DataObjectType.RECEIVED_QUEUE_MESSAGE);
        }

        public ReposReceivedQueueMessageDataAccessObject(String primaryKey) {
                this( DataObjectType.RECEIVED_QUEUE_MESSAGE, primaryKey);
        }

        /**
         * <p>Performs an equals comparison on the contents of the class.</p>
         *
         * @param      compareTo object to compare to this one.
         */
        public boolean equals(Object compareTo) {
                // Starts false so that a null or foreign-typed argument falls straight through;
                // instanceof is false for null.
                boolean partialResult = false;
                partialResult = compareTo instanceof ReposReceivedQueueMessageDataAccessObject;
                if (partialResult) {
                        ReposReceivedQueueMessageDataAccessObject compareObject = (ReposReceivedQueueMessageDataAccessObject)compareTo;
                        // Identity is decided by key alone when both sides have one: two objects
                        // with key A are equal even if their message texts differ. If either key
                        // is null, only the same instance counts as equal, so an unsaved object
                        // equals nothing but itself.
                        if (compareObject.getPrimaryKey() != null && getPrimaryKey() != null) {
                               partialResult = compareObject.getFullPrimaryKey().equals(getFullPrimaryKey());
                        } else {
                                partialResult = compareObject == this;
                        }
                }
                return partialResult;
        }

        /**
         * <p>Sets all the object properties to their initial values.</p>
         */
        public void setToInitialValues() {
                if (mRowId        == null) { mRowId        = null; }
                if (mCreateDate        == null) { mCreateDate        = null; }
                if (mCreator        == null) { mCreator        = null; }
                if (mLastUpdateDate        == null) { mLastUpdateDate        = null; }
                if (mUpdatedBy        == null) { mUpdatedBy        = null; }
                if (mMessageQueueRowId        == null) { mMessageQueueRowId        = null; }
                if (mMessageQueueDisplayName        == null) { mMessageQueueDisplayName        = null; }
                if (mMessageText        == null) { mMessageText        = null; }
                if (mStatusMessage        == null) { mStatusMessage        = null; }
                if (mMessageResponse        == null) { mMessageResponse        = null; }
        }

        /**
         * <p>Forces this object to be considered an existing object - used by readers that create data access objects for updating/deleting</p>
         */
        public void forceExisting() {
                // After the superclass switches the status, the CMX default is dropped so that an
                // object built by a reader for update or delete reports no creator. An update
                // commit nulls the creator in any case.
                super.forceExisting();   
                mCreator = null;
        }

        /**
         * <p>Gets the full primary key</p>
         */
        public String getFullPrimaryKey() {
                // The table has a single-column key, so the full key is just the inherited primary
                // key; equals compares these values.
                return getPrimaryKey();
        }

        /**
         * <p>XML output is not supported by this data object.</p>
         *
         * @param      parentDocument Document that the object would be appended to as a child.
         * @return     always null.
         */
        public Element toXml(Document parentDocument) {
                return null;
        }

        /**
         * <p>Gathers all the information required to properly construct the data object from the XML Element object passed in.</p>
         *
         * @param      structuredDataObjectElement Element that contains all the structured data for the data access object
         */
        public void fromXml(Element structuredDataObjectElement) {
                // DOM getAttribute returns an empty string for a missing attribute, so each length
                // check below treats absent and empty attributes alike and stores null.
                String sResult;

                sResult = structuredDataObjectElement.getAttribute(ROWID_MQ_RECEIVED_MSG);
                if (sResult.length() > 0) {
                        mRowId = (sResult);
                } else {
                        mRowId = null;
                }

                sResult = structuredDataObjectElement.getAttribute(CREATE_DATE);
                if (sResult.length() > 0) {
                        mCreateDate = null;
                } else {
                        mCreateDate = null;
                } 

                // A missing creator falls back to CMX, the same default the constructor uses.
                sResult = structuredDataObjectElement.getAttribute(CREATOR);
                if (sResult.length() > 0) {
                        mCreator = (sResult);
                } else {
                        mCreator = "CMX";
                }

                sResult = structuredDataObjectElement.getAttribute(LAST_UPDATE_DATE);
                if (sResult.length() > 0) {
                        mLastUpdateDate = null;
                } else {
                        mLastUpdateDate = null;
                } 

                sResult = structuredDataObjectElement.getAttribute(UPDATED_BY);
                if (sResult.length() > 0) {
                        mUpdatedBy = (sResult);
                } else {
                        mUpdatedBy = null;
                }

                sResult = structuredDataObjectElement.getAttribute(ROWID_MQ_QUEUE);
                if (sResult.length() > 0) {
                        mMessageQueueRowId = (sResult);
                } else {
                        mMessageQueueRowId = null;
                }

                sResult = structuredDataObjectElement.getAttribute(QUEUE_DISPLAY_NAME);
                if (sResult.length() > 0) {
                        mMessageQueueDisplayName = (sResult);
                } else {
                        mMessageQueueDisplayName = null;
                }

                sResult = structuredDataObjectElement.getAttribute(MESSAGE_TEXT);
                if (sResult.length() > 0) {
                        mMessageText = (sResult);
                } else {
                        mMessageText = null;
                }

                sResult = structuredDataObjectElement.getAttribute(STATUS_MESSAGE);
                if (sResult.length() > 0) {
                        mStatusMessage = (sResult);
                } else {
                        mStatusMessage = null;
                }

                sResult = structuredDataObjectElement.getAttribute(MESSAGE_RESPONSE);
                if (sResult.length() > 0) {
                        mMessageResponse = (sResult);
                } else {
                        mMessageResponse = null;
                }

                // Precondition: the XML element must carry a non-empty ROWID_MQ_RECEIVED_MSG
                // attribute. Otherwise mRowId is null here and toString throws a
                // NullPointerException before the status is touched.
                super.setPrimaryKey(mRowId.toString());
                // Marked existing so that a commit straight after loading from XML returns without
                // any SQL until a setter changes a value.
                markAsExisting();
        }
                
        /**
         * <p>Commits the data object to the data source, updating, inserting or removing it based on what the current status of the data object is.</p>
         *
         * @param	      connectionData This is the ConnectionData class provided by the commit/synchronize method call, typically coming from the DataAccessObjectService
         * @param	      databaseConnection Connection object used to send commands to the database during the commit operations
         * @exception DataAccessException If status is NULL, meaning the data object has null values for all its values
         */
        public void commit(ConnectionData connectionData, Connection databaseConnection) throws SQLException, DataAccessException {
                // Flow: skip when unchanged, refuse when NULL, make a key for a new object if
                // needed, then run exactly one of INSERT, DELETE or UPDATE inside a try block
                // whose finally clause closes the statement.
                if (log.isDebugEnabled()) {
                        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
                }

                // An EXISTING object returns before any statement is built. A NULL object, which
                // is also the state after a delete, raises DataAccessException, so a deleted
                // object cannot be committed again.
                if (getDataStatus().equals(DataStatus.EXISTING)) {
                        log.debug("Hasn't changed, so doesn't need committing.");
                        return;
                } else if (getDataStatus().equals(DataStatus.NULL)) {
                        throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(),log);
                }

                if (getDataStatus().equals(DataStatus.NEW)) {
                        // A key is generated for a NEW object with no row id. When keyType is 1,
                        // an empty row id also counts as missing. setPrimaryKey stores the
                        // generated value in mRowId, which the insert then binds as its first
                        // column.
                        if (mRowId == null || (keyType == 1 && mRowId.toString().equals(""))) {
                                setPrimaryKey(generateNewRowId(connectionData, databaseConnection));                
                        }
                }

                // Declared outside the try block so the finally clause can close whichever
                // statement a branch prepared. The SQL text is kept for the wrapped error message
                // and stays null if the failure happens before a statement is prepared.
                PreparedStatement statement = null;
                String objectInsertStatementText = null;

                try {
                        // Taken before the branch choice, so a delete also overwrites the
                        // in-memory timestamp even though DELETE does not write it.
                        mLastUpdateDate = new Timestamp((new Date()).getTime());                           

                        if (getDataStatus().equals(DataStatus.NEW)) {
                                // Both audit columns get the modifying user on insert, replacing
                                // the CMX default or any value a caller set.
                                mCreator = getModifyingUser();
                                mUpdatedBy = getModifyingUser();                                


                                // The builder comes from the superclass factory. Only non-null
                                // columns are added below, so the INSERT lists just the columns
                                // that have values.
                                InsertStatementBuilder objectInsert = getBuilderFactory().createInsertStatementBuilder();

                                objectInsert.setTableToInsertInto(C_REPOS_MQ_RECEIVED_MSG);                    
                                // Empty strings become null so that they are left out of the
                                // column list rather than inserted as empty text. The same rule is
                                // applied on update and on populate.
                                if (mRowId != null && mRowId.equals("")) { mRowId = null; } 
                                if (mCreator != null && mCreator.equals("")) { mCreator = null; } 
                                if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; } 
                                if (mMessageQueueRowId != null && mMessageQueueRowId.equals("")) { mMessageQueueRowId = null; } 
                                if (mMessageQueueDisplayName != null && mMessageQueueDisplayName.equals("")) { mMessageQueueDisplayName = null; } 
                                if (mMessageText != null && mMessageText.equals("")) { mMessageText = null; } 
                                if (mStatusMessage != null && mStatusMessage.equals("")) { mStatusMessage = null; } 
                                if (mMessageResponse != null && mMessageResponse.equals("")) { mMessageResponse = null; } 
                                // The column list and the setString calls below must use identical
                                // guards in the same order. For example, with row id, creator,
                                // date, updated-by, queue id and status message set but message
                                // text null, the placeholders are 1 to 6 and status message binds
                                // at 6.
                                if (mRowId != null) {
                                        objectInsert.addToColumnList(ROWID_MQ_RECEIVED_MSG);
                                }

                                if (mCreator != null) {
                                        objectInsert.addToColumnList(CREATOR);
                                }

                                if (mLastUpdateDate != null) {
                                        objectInsert.addToColumnList(LAST_UPDATE_DATE);
                                }

                                if (mUpdatedBy != null) {
                                        objectInsert.addToColumnList(UPDATED_BY);
                                }

                                if (mMessageQueueRowId != null) {
                                        objectInsert.addToColumnList(ROWID_MQ_QUEUE);
                                }

                                if (mMessageQueueDisplayName != null) {
                                        objectInsert.addToColumnList(QUEUE_DISPLAY_NAME);
                                }

                                if (mMessageText != null) {
                                        objectInsert.addToColumnList(MESSAGE_TEXT);
                                }

                                if (mStatusMessage != null) {
                                        objectInsert.addToColumnList(STATUS_MESSAGE);
                                }

                                if (mMessageResponse != null) {
                                        objectInsert.addToColumnList(MESSAGE_RESPONSE);
                                }
                                // The statement is prepared only after the column list is
                                // complete, and its SQL text is captured for the error message in
                                // the catch block.
                                statement = objectInsert.getPreparedStatement(databaseConnection);
                                // Advances only when a field is bound, so each value lands on the
                                // placeholder its column took in the list above.
                                int ixColumn = 1;
                                objectInsertStatementText = objectInsert.getPreparedStatementQuery();  
                                if (log.isDebugEnabled()) {
                                        // Logged after normalisation and the audit stamps, so the
                                        // debug line shows exactly the values about to be bound.
                                        logObjectValues();
                                }

                                if (mRowId != null) {
                                        statement.setString(ixColumn++,  mRowId); 
                                }

                                if (mCreator != null) {
                                        statement.setString(ixColumn++,  mCreator); 
                                }

                                if (mLastUpdateDate != null) {
                                        statement.setTimestamp(ixColumn++,  mLastUpdateDate); 
                                }

                                if (mUpdatedBy != null) {
                                        statement.setString(ixColumn++,  mUpdatedBy); 
                                }

                                if (mMessageQueueRowId != null) {
                                        statement.setString(ixColumn++,  mMessageQueueRowId); 
                                }

                                if (mMessageQueueDisplayName != null) {
                                        statement.setString(ixColumn++,  mMessageQueueDisplayName); 
                                }

                                if (mMessageText != null) {
                                        statement.setString(ixColumn++,  mMessageText);
                                }

                                if (mStatusMessage != null) {
                                        statement.setString(ixColumn++,  mStatusMessage);
                                }

                                if (mMessageResponse != null) {
                                        statement.setString(ixColumn++,  mMessageResponse);
                                }

                                // Returns the number of rows inserted. Zero raises a
                                // DataAccessException; that is not an SQLException, so it passes
                                // the catch below unchanged while finally still closes the
                                // statement.
                                int affectedObjectCount = statement.executeUpdate();

                                if (affectedObjectCount > 0) {
                                        // Successful insert
                                } else {
                                        throw new DataAccessException("dataObject insert failed: count = " + affectedObjectCount, log);
                                }                              
                           
                                // The superclass key is refreshed from mRowId and the object
                                // becomes EXISTING, so a second commit without changes is a no-op.
                                super.setPrimaryKey(mRowId.toString());
                                markAsExisting();
                        } else if (getDataStatus().equals(DataStatus.DELETED)) {

                                // The delete matches only on the row-id column through one
                                // placeholder.
                                DeleteStatementBuilder objectDelete = getBuilderFactory().createDeleteStatementBuilder();

                                objectDelete.setTableToDeleteFrom(C_REPOS_MQ_RECEIVED_MSG);                    
                                StringBuffer where = new StringBuffer();
 
                                where.append(ROWID_MQ_RECEIVED_MSG).append(" = ").append("?");  

                                objectDelete.getWhereClause().setClause(where.toString());

                                statement = objectDelete.getPreparedStatement(databaseConnection);
                                int ixColumn = 1;
                                objectInsertStatementText = objectDelete.getPreparedStatementQuery();  
                                if (log.isDebugEnabled()) {
                                        logObjectValues();
                                }
                                // The key is passed through padString with a width of 14 before
                                // binding; the INSERT and the UPDATE SET list bind mRowId
                                // unpadded.
                                statement.setString(ixColumn++, padString(mRowId, 14));  

                                int affectedObjectCount = statement.executeUpdate();

                                // A delete that matches no rows is only logged as an error, not
                                // thrown, and the object is still marked NULL.
                                if (affectedObjectCount > 0) {
                                        // Successful delete
                                } else {
                                        log.error("dataObject delete failed: count = " + affectedObjectCount);
                                }
                                // After a delete the status is NULL, so any further commit on this
                                // object throws.
                                markAsNull();
                        } else if (getDataStatus().equals(DataStatus.CHANGED)) {

                                // Same empty-to-null rule as the insert, so an empty field is left
                                // out of the SET list and its column keeps the value already
                                // stored.
                                if (mRowId != null && mRowId.equals("")) { mRowId = null; } 
                                if (mCreator != null && mCreator.equals("")) { mCreator = null; } 
                                if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; } 
                                if (mMessageQueueRowId != null && mMessageQueueRowId.equals("")) { mMessageQueueRowId = null; } 
                                if (mMessageQueueDisplayName != null && mMessageQueueDisplayName.equals("")) { mMessageQueueDisplayName = null; } 
                                if (mMessageText != null && mMessageText.equals("")) { mMessageText = null; } 
                                if (mStatusMessage != null && mStatusMessage.equals("")) { mStatusMessage = null; } 
                                if (mMessageResponse != null && mMessageResponse.equals("")) { mMessageResponse = null; } 
                                // Nulling the creator keeps CREATOR out of the SET list, so an
                                // update never rewrites who created the row; UPDATED_BY gets the
                                // modifying user instead.
                                mCreator = null;
                                mUpdatedBy = getModifyingUser();                                

                                UpdateStatementBuilder objectUpdate = getBuilderFactory().createUpdateStatementBuilder();

                                objectUpdate.setTableToUpdate(C_REPOS_MQ_RECEIVED_MSG);                            
                                StringBuffer where = new StringBuffer();
                                where.append(ROWID_MQ_RECEIVED_MSG).append(" = ").append("?");  

                                // WHERE uses one placeholder on the row-id column, which is bound
                                // last, after every SET value.
                                objectUpdate.getWhereClause().setClause(where.toString());

                                // The row-id column also appears in the SET list whenever mRowId
                                // is set, bound to the current value.
                                if (mRowId != null) {
                                        objectUpdate.addColumn(ROWID_MQ_RECEIVED_MSG);
                                }

                                if (mCreator != null) {
                                        objectUpdate.addColumn(CREATOR);
                                }

                                if (mLastUpdateDate != null) {
                                        objectUpdate.addColumn(LAST_UPDATE_DATE);
                                }

                                if (mUpdatedBy != null) {
                                        objectUpdate.addColumn(UPDATED_BY);
                                }

                                if (mMessageQueueRowId != null) {
                                        objectUpdate.addColumn(ROWID_MQ_QUEUE);
                                }

                                if (mMessageQueueDisplayName != null) {
                                        objectUpdate.addColumn(QUEUE_DISPLAY_NAME);
                                }

                                if (mMessageText != null) {
                                        objectUpdate.addColumn(MESSAGE_TEXT);
                                }

                                if (mStatusMessage != null) {
                                        objectUpdate.addColumn(STATUS_MESSAGE);
                                }

                                if (mMessageResponse != null) {
                                        objectUpdate.addColumn(MESSAGE_RESPONSE);
                                }

                                statement = objectUpdate.getPreparedStatement(databaseConnection);
                                int ixColumn = 1;
                                objectInsertStatementText = objectUpdate.getPreparedStatementQuery();  
                                if (log.isDebugEnabled()) {
                                        logObjectValues();
                                }

                                // Guards and order mirror the addColumn calls above. For example,
                                // with row id, date, updated-by and queue id set, SET takes
                                // placeholders 1 to 4.
                                if (mRowId != null) {
                                        statement.setString(ixColumn++,  mRowId); 
                                }

                                if (mCreator != null) {
                                        statement.setString(ixColumn++,  mCreator); 
                                }

                                if (mLastUpdateDate != null) {
                                        statement.setTimestamp(ixColumn++,  mLastUpdateDate); 
                                }

                                if (mUpdatedBy != null) {
                                        statement.setString(ixColumn++,  mUpdatedBy); 
                                }

                                if (mMessageQueueRowId != null) {
                                        statement.setString(ixColumn++,  mMessageQueueRowId); 
                                }

                                if (mMessageQueueDisplayName != null) {
                                        statement.setString(ixColumn++,  mMessageQueueDisplayName); 
                                }

                                if (mMessageText != null) {
                                        statement.setString(ixColumn++,  mMessageText);
                                }

                                if (mStatusMessage != null) {
                                        statement.setString(ixColumn++,  mStatusMessage);
                                }

                                if (mMessageResponse != null) {
                                        statement.setString(ixColumn++,  mMessageResponse);
                                }
                                // The WHERE placeholder comes after all SET values; in that
                                // example it is 5. The key is padded to width 14 here as in the
                                // delete.
                                statement.setString(ixColumn++, padString(mRowId, 14));                                   

                                int affectedObjectCount = statement.executeUpdate();

                                if (affectedObjectCount > 0) {
                                        // Successful update
                                } else {
                                        // Zero matched rows raise an exception before
                                        // markAsExisting, so the object stays CHANGED and a later
                                        // commit will try again.
                                        throw new DataAccessException("dataObject update failed: count = " + affectedObjectCount, log);
                                }
                                
                                // After a successful update the object counts as unchanged until a
                                // setter runs again.
                                markAsExisting(); 
                        } 
                } catch (SQLException e) {
                        // Every SQLException from preparing, binding or executing is wrapped with
                        // a fixed message code, a null second argument, the SQL text and the
                        // original cause.
                        throw new DataAccessException("SIP-05001", null, objectInsertStatementText, e);
                } finally {
                        // A failure to close is only logged as a warning, so it cannot replace an
                        // exception already thrown from the try block.
                        try {
                                if (statement != null) {
                                        statement.close();
                                        statement = null;
                                }                                                                                               
                        } catch (SQLException e) {
                                log.warn("Failure when trying to close statement during commit", e);
                        }
                }

        }
        
        /**
         * <p>Populates the object with data from a JDBC ResultSet object.</p>
         *
         * @param	      resultSet is a JDBC ResultSet that will provide the data for populating the data object
         * @exception SQLException If the ResultSet cannot be read
         */
        public void populate(ResultSet resultSet) throws SQLException, DataAccessException {

                // getString returns null for SQL NULL, and trim is called before wasNull, so this
                // code requires the row-id column to hold a value. Only this column is trimmed.
                mRowId = resultSet.getString("ROWID_MQ_RECEIVED_MSG").trim();
                if (resultSet.wasNull()) {
                        mRowId = null;
                } 

                // wasNull after each read turns SQL NULL into a Java null explicitly for every
                // column.
                mCreateDate = resultSet.getTimestamp("CREATE_DATE");                 
                if (resultSet.wasNull()) {
                        mCreateDate = null;
                } 

                mCreator = resultSet.getString("CREATOR");
                if (resultSet.wasNull()) {
                        mCreator = null;
                } 

                mLastUpdateDate = resultSet.getTimestamp("LAST_UPDATE_DATE");                 
                if (resultSet.wasNull()) {
                        mLastUpdateDate = null;
                } 

                mUpdatedBy = resultSet.getString("UPDATED_BY");
                if (resultSet.wasNull()) {
                        mUpdatedBy = null;
                } 

                mMessageQueueRowId = resultSet.getString("ROWID_MQ_QUEUE");
                if (resultSet.wasNull()) {
                        mMessageQueueRowId = null;
                } 

                mMessageQueueDisplayName = resultSet.getString("QUEUE_DISPLAY_NAME");
                if (resultSet.wasNull()) {
                        mMessageQueueDisplayName = null;
                } 

                mMessageText = resultSet.getString("MESSAGE_TEXT");
                if (resultSet.wasNull()) {
                        mMessageText = null;
                } 

                mStatusMessage = resultSet.getString("STATUS_MESSAGE");
                if (resultSet.wasNull()) {
                        mStatusMessage = null;
                } 

                mMessageResponse = resultSet.getString("MESSAGE_RESPONSE");
                if (resultSet.wasNull()) {
                        mMessageResponse = null;
                } 

                // Empty strings become null, matching how commit treats them, so a column stored
                // as empty text round-trips as null.
                if (mRowId != null && mRowId.equals("")) { mRowId = null; } 
                if (mCreator != null && mCreator.equals("")) { mCreator = null; } 
                if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; } 
                if (mMessageQueueRowId != null && mMessageQueueRowId.equals("")) { mMessageQueueRowId = null; } 
                if (mMessageQueueDisplayName != null && mMessageQueueDisplayName.equals("")) { mMessageQueueDisplayName = null; } 
                if (mMessageText != null && mMessageText.equals("")) { mMessageText = null; } 
                if (mStatusMessage != null && mStatusMessage.equals("")) { mStatusMessage = null; } 
                if (mMessageResponse != null && mMessageResponse.equals("")) { mMessageResponse = null; } 
                // The key is copied into the superclass before the status is set to existing;
                // clearOldStatus is called last.
                setPrimaryKey(mRowId.toString());
                markAsExisting();
                clearOldStatus();
        }

        /**
         * Returns null for a null Blob; otherwise reads the whole value from position 1, because
         * JDBC Blob positions start at 1. The length is cast to int, so it must fit in an int.
         */
        private byte[] byteArray(Blob blobData) throws SQLException {
            byte[] byteArray = null;
            if (blobData == null) {
              return null;
            }
            byteArray = blobData.getBytes(1,(int)blobData.length());
            return byteArray;
        }
        
        /**
         * <p>Sets the primary key of the object.  In this case, it is the ROWID_MQ_RECEIVED_MSG column</p>
         *
         * @param  primaryKey is the string that is the unique identifier into the object's table.
         */
         public void setPrimaryKey(String primaryKey) {
                // Keeps the superclass key and mRowId in step. Unlike setRowId, this method does
                // not call markAsChanged itself.
                super.setPrimaryKey(primaryKey);
                mRowId = primaryKey;
         }

        /**
         * <p>Writes out all the data properties as external objects</p>
         *
         * @param  oos is the external object output stream that is to be written to.
         */
         public void writeExternal(ObjectOutput oos) throws IOException {
                // Superclass state is written first, then the ten fields in a fixed order.
                // writeObject accepts null, so unset fields serialize as null.
                super.writeExternal(oos);
                oos.writeObject(mRowId);
                oos.writeObject(mCreateDate);
                oos.writeObject(mCreator);
                oos.writeObject(mLastUpdateDate);
                oos.writeObject(mUpdatedBy);
                oos.writeObject(mMessageQueueRowId);
                oos.writeObject(mMessageQueueDisplayName);
                oos.writeObject(mMessageText);
                oos.writeObject(mStatusMessage);
                oos.writeObject(mMessageResponse);
        }

        /**
         * <p>Reads in all the data properties from the external objects passed in.</p>
         *
         * @param  ois is the external object input stream that is to be read from.
         */
        public void readExternal(ObjectInput ois) throws IOException, ClassNotFoundException {
                // Must read in exactly the order writeExternal writes. Swapping two lines would
                // produce a ClassCastException or silently swapped values.
                super.readExternal(ois);
                mRowId = (String)ois.readObject();
                mCreateDate = (Timestamp)ois.readObject();
                mCreator = (String)ois.readObject();
                mLastUpdateDate = (Timestamp)ois.readObject();
                mUpdatedBy = (String)ois.readObject();
                mMessageQueueRowId = (String)ois.readObject();
                mMessageQueueDisplayName = (String)ois.readObject();
                mMessageText = (String)ois.readObject();
                mStatusMessage = (String)ois.readObject();
                mMessageResponse = (String)ois.readObject();
        }   


        /**
         * <p>Returns value of mRowId</p>
         */
        public String getRowId() {
                return mRowId;
        }
        /**
         * <p>Sets mRowId</p>
         *
         * @param	 value is the new value for mRowId
         */
        public void setRowId(String value) {
                // Null-safe change test: equal content leaves the status alone, and null replacing
                // null does too. For example, "A" replacing "A" makes no change, while null
                // replacing "A" does. String.valueOf turns a null value into the text null in the
                // superclass key while mRowId itself becomes null.
                if (value != mRowId && (value == null || !value.equals(mRowId))) {  
                        mRowId = value;
                        markAsChanged();
                        super.setPrimaryKey(String.valueOf(value));
                }
        }
        /**
         * <p>Returns value of mCreateDate</p>
         */
        public Timestamp getCreateDate() {
                return mCreateDate;
        }
        /**
         * <p>Returns value of mCreator</p>
         */
        public String getCreator() {
                return mCreator;
        }
        /**
         * <p>Sets mCreator</p>
         *
         * @param	 value is the new value for mCreator
         */
        public void setCreator(String value) {
                // Same change test as setRowId. Commit still overwrites this value on insert and
                // nulls it on update.
                if (value != mCreator && (value == null || !value.equals(mCreator))) {  
                        mCreator = value;
                        markAsChanged();
                }
        }
        /**
         * <p>Returns value of mLastUpdateDate</p>
         */
        public Timestamp getLastUpdateDate() {
                return mLastUpdateDate;
        }
        /**
         * <p>Returns value of mUpdatedBy</p>
         */
        public String getUpdatedBy() {
                return mUpdatedBy;
        }
        /**
         * <p>Returns value of mMessageQueueRowId</p>
         */
        public String getMessageQueueRowId() {
                return mMessageQueueRowId;
        }
        /**
         * <p>Sets mMessageQueueRowId</p>
         *
         * @param	 value is the new value for mMessageQueueRowId
         */
        public void setMessageQueueRowId(String value) {
                // Same null-safe test; only a real change calls markAsChanged, so setting an equal
                // value leaves an EXISTING object with nothing to commit.
                if (value != mMessageQueueRowId && (value == null || !value.equals(mMessageQueueRowId))) {  
                        mMessageQueueRowId = value;
                        markAsChanged();
                }
        }
        /**
         * <p>Returns value of mMessageQueueDisplayName</p>
         */
        public String getMessageQueueDisplayName() {
                return mMessageQueueDisplayName;
        }
        /**
         * <p>Sets mMessageQueueDisplayName</p>
         *
         * @param	 value is the new value for mMessageQueueDisplayName
         */
        public void setMessageQueueDisplayName(String value) {
                // Same change test as the other setters.
                if (value != mMessageQueueDisplayName && (value == null || !value.equals(mMessageQueueDisplayName))) {  
                        mMessageQueueDisplayName = value;
                        markAsChanged();
                }
        }
        /**
         * <p>Returns value of mMessageText</p>
         */
        public String getMessageText() {
                return mMessageText;
        }
        /**
         * <p>Sets mMessageText</p>
         *
         * @param	 value is the new value for mMessageText
         */
        public void setMessageText(String value) {
                // Same change test. A null or empty value is left out of the next INSERT or UPDATE
                // column list.
                if (value != mMessageText && (value == null || !value.equals(mMessageText))) {  
                        mMessageText = value;
                        markAsChanged();
                }
        }
        /**
         * <p>Returns value of mStatusMessage</p>
         */
        public String getStatusMessage() {
                return mStatusMessage;
        }
        /**
         * <p>Sets mStatusMessage</p>
         *
         * @param	 value is the new value for mStatusMessage
         */
        public void setStatusMessage(String value) {
                // Same change test as the other setters.
                if (value != mStatusMessage && (value == null || !value.equals(mStatusMessage))) {  
                        mStatusMessage = value;
                        markAsChanged();
                }
        }
        /**
         * <p>Returns value of mMessageResponse</p>
         */
        public String getMessageResponse() {
                return mMessageResponse;
        }
        /**
         * <p>Sets mMessageResponse</p>
         *
         * @param	 value is the new value for mMessageResponse
         */
        public void setMessageResponse(String value) {
                // Same change test as the other setters.
                if (value != mMessageResponse && (value == null || !value.equals(mMessageResponse))) {  
                        mMessageResponse = value;
                        markAsChanged();
                }
        }

        /**
         * <p>A logging utility method; logs the object's column values at debug level</p>
         */
        private void logObjectValues() {

                // Checked again because the method is private, and building the line is costly for
                // long message texts. The output has the form C_REPOS_MQ_RECEIVED_MSG[
                // ROWID_MQ_RECEIVED_MSG=value CREATOR=value ... ], with the word null for unset
                // fields. CREATE_DATE is not included.
                if (log.isDebugEnabled()) {
                        StringBuffer logStatement = new StringBuffer();
                        logStatement.append(C_REPOS_MQ_RECEIVED_MSG);
                        logStatement.append("[ ");
                        logStatement.append("ROWID_MQ_RECEIVED_MSG=");
                        if (mRowId == null) {
                                logStatement.append("null");
                        } else {
                                logStatement.append(mRowId.toString()); 
                        }
                        logStatement.append(' ');
                        logStatement.append("CREATOR=");
                        if (mCreator == null) {
                                logStatement.append("null");
                        } else {
                                logStatement.append(mCreator.toString()); 
                        }
                        logStatement.append(' ');
                        logStatement.append("LAST_UPDATE_DATE=");
                        if (mLastUpdateDate == null) {
                                logStatement.append("null");
                        } else {
                                logStatement.append(mLastUpdateDate.toString()); 
                        }
                        logStatement.append(' ');
                        logStatement.append("UPDATED_BY=");
                        if (mUpdatedBy == null) {
                                logStatement.append("null");
                        } else {
                                logStatement.append(mUpdatedBy.toString()); 
                        }
                        logStatement.append(' ');
                        logStatement.append("ROWID_MQ_QUEUE=");
                        if (mMessageQueueRowId == null) {
                                logStatement.append("null");
                        } else {
                                logStatement.append(mMessageQueueRowId.toString()); 
                        }
                        logStatement.append(' ');
                        logStatement.append("QUEUE_DISPLAY_NAME=");
                        if (mMessageQueueDisplayName == null) {
                                logStatement.append("null");
                        } else {
                                logStatement.append(mMessageQueueDisplayName.toString()); 
                        }
                        logStatement.append(' ');
                        logStatement.append("MESSAGE_TEXT=");
                        if (mMessageText == null) {
                                logStatement.append("null");
                        } else {
                                logStatement.append(mMessageText.toString()); 
                        }
                        logStatement.append(' ');
                        logStatement.append("STATUS_MESSAGE=");
                        if (mStatusMessage == null) {
                                logStatement.append("null");
                        } else {
                                logStatement.append(mStatusMessage.toString()); 
                        }
                        logStatement.append(' ');
                        logStatement.append("MESSAGE_RESPONSE=");
                        if (mMessageResponse == null) {
                                logStatement.append("null");
                        } else {
                                logStatement.append(mMessageResponse.toString()); 
                        }
                        logStatement.append(' ');
                        logStatement.append("]");
                        log.debug(logStatement.toString());
                }
        }
}
