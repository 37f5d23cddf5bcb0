/*
 * Maps one row of the C_REPOS_SIF_ORS_CONFIG table onto fields: a row id, audit columns, names, a
 * generation date and flag, four byte-array blob columns, an object type and a version id. Values
 * arrive from a JDBC ResultSet in populate, from XML attributes in fromXml, or from a stream in
 * readExternal. populate and fromXml both finish by setting the primary key and marking the object
 * existing. Setters mark the object changed only when the value really differs. commit then reads
 * the inherited data status and runs an insert, update or delete built through statement builders.
 * Each statement lists only non-null columns and binds its parameters positionally in that same
 * order.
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The row is both a database-backed data object and an Externalizable value, so its field set must
 * be kept consistent across populate, commit, writeExternal, readExternal and logObjectValues.
 */
public class ReposSifOrsConfigBlobsDataAccessObject extends DataAccessObject implements Externalizable,
		DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSifOrsConfigBlobsDataObject  {

	/**
	 * Used for debug tracing of commits and passed into DataAccessException so failures are logged
	 * under this class.
	 */
	private static Logger log = Logger.getLogger(ReposSifOrsConfigBlobsDataAccessObject.class);

	/**
	 * Holds the table's single key column; the setPrimaryKey override keeps it equal to the key
	 * stored by the superclass.
	 */
	private String mRowId = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	private String mLogicalName = null;
	private String mJavaName = null;
	private String mPreviousJavaName = null;
	private Timestamp mGeneratedDate = null;
	/**
	 * A Boolean rather than a boolean, so null can mean the column is absent; commit stores it as
	 * the integer 1 or 0.
	 */
	private Boolean mGeneratedIndicator = null;
	/**
	 * Each of the four blob fields holds the whole column content in memory, because populate
	 * copies every blob fully into an array.
	 */
	private byte[] mServerJar = null;
	private byte[] mClientJar = null;
	private byte[] mMappingFile = null;
	private byte[] mSchemaFile = null;
	private String mGeneratedObjectType = null;
	private String mVersionId = null;

	/**
	 * These names serve at once as SQL column names, ResultSet column labels and XML attribute
	 * names, so renaming one affects all three paths.
	 */
	public static final String ROWID_SIF_ORS_CONFIG = "ROWID_SIF_ORS_CONFIG";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String LOGICAL_NAME = "LOGICAL_NAME";
	public static final String JAVA_NAME = "JAVA_NAME";
	public static final String PREVIOUS_JAVA_NAME = "PREVIOUS_JAVA_NAME";
	public static final String GENERATED_DATE = "GENERATED_DATE";
	public static final String GENERATED_IND = "GENERATED_IND";
	public static final String SERVER_JAR = "SERVER_JAR";
	public static final String CLIENT_JAR = "CLIENT_JAR";
	public static final String MAPPING_FILE = "MAPPING_FILE";
	public static final String SCHEMA_FILE = "SCHEMA_FILE";
	public static final String GENERATED_OBJECT_TYPE = "GENERATED_OBJECT_TYPE";
	public static final String VERSION_ID = "VERSION_ID";

	/**
	 * Target table for every insert, update and delete built in commit.
	 */
	public static final String C_REPOS_SIF_ORS_CONFIG = "C_REPOS_SIF_ORS_CONFIG";



	/**
	 * Starts with a fixed default creator string and a generation date of the current time, with
	 * all other fields null. The null row id means a commit in NEW status will generate one.
	 */
	public ReposSifOrsConfigBlobsDataAccessObject(DataObjectType dataObjectType) {
		super(dataObjectType);

		mRowId = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mLogicalName = null;
		mJavaName = null;
		mPreviousJavaName = null;
		mGeneratedDate = new Timestamp(new Date().getTime());
		mGeneratedIndicator = null;
		mServerJar = null;
		mClientJar = null;
		mMappingFile = null;
		mSchemaFile = null;
		mGeneratedObjectType = null;
		mVersionId = null;
	}

	/**
	 * Goes through the overridden setPrimaryKey, so both the superclass key and mRowId receive the
	 * id.
	 */
	public ReposSifOrsConfigBlobsDataAccessObject (DataObjectType dataObjectType,
		String id) {
		this(dataObjectType);
		setPrimaryKey(id);
	}

	/**
	 * Defaults the type to SIF_ORS_CONFIG_BLOBS.
	 */
	public ReposSifOrsConfigBlobsDataAccessObject () {
		this(DataObjectType.SIF_ORS_CONFIG_BLOBS);
	}

	public ReposSifOrsConfigBlobsDataAccessObject(String id) {
		this(DataObjectType.SIF_ORS_CONFIG_BLOBS, id);
	}



	/**
	 * Objects are equal only by key. If either key is null, only the same instance counts as
	 * equal. Otherwise two objects whose key is "ABC" are equal even if every other field differs.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ReposSifOrsConfigBlobsDataAccessObject) {
			ReposSifOrsConfigBlobsDataAccessObject dataObject = (ReposSifOrsConfigBlobsDataAccessObject) obj;

			if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
				return (dataObject == this);
			}

			return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
		} else {
			return false;
		}
	}

	/**
	 * Sets all data members to their default values
	 */
	public void setToInitialValues() {

		if (mRowId==null) { mRowId = null; };
		if (mCreateDate==null) { mCreateDate = null; };
		if (mCreator==null) { mCreator = null; };
		if (mLastUpdateDate==null) { mLastUpdateDate = null; };
		if (mUpdatedBy==null) { mUpdatedBy = null; };
		if (mLogicalName==null) { mLogicalName = null; };
		if (mJavaName==null) { mJavaName = null; };
		if (mPreviousJavaName==null) { mPreviousJavaName = null; };
		if (mGeneratedDate==null) { mGeneratedDate = null; };
		if (mGeneratedIndicator==null) { mGeneratedIndicator = null; };
		if (mServerJar==null) { mServerJar = null; };
		if (mClientJar==null) { mClientJar = null; };
		if (mMappingFile==null) { mMappingFile = null; };
		if (mSchemaFile==null) { mSchemaFile = null; };
		if (mGeneratedObjectType==null) { mGeneratedObjectType = null; };
		if (mVersionId==null) { mVersionId = null; };
	}

    /**
     * Force the "Creator" column to be null.
     */
    public void forceExisting() {
        super.forceExisting();
        mCreator=null;
    }

	/**
	 * The table has one key column, so the full key is just the primary key; equals depends on
	 * this value.
	 */
	public String getFullPrimaryKey() { String fullPrimaryKey = this.getPrimaryKey();

        return fullPrimaryKey;
	}

	public Element toXml(Document targetDocument) {
		return null;
	}

	/**
	 * Copies each column from the attribute of the same name. Per DOM, a missing attribute reads
	 * as the empty string, so an empty or missing string attribute becomes null. CREATOR instead
	 * falls back to the default creator string, and an empty GENERATED_DATE falls back to the
	 * current time.
	 */
	public void fromXml (Element xmlElement) {

		String columnData;

		columnData = xmlElement.getAttribute (ROWID_SIF_ORS_CONFIG);
		if (columnData.length() > 0) {
			mRowId = columnData;
		} else {
			mRowId = null;
		}
		columnData = xmlElement.getAttribute (CREATE_DATE);
		if (columnData.length() > 0) {
			mCreateDate =null;
		} else {
			mCreateDate = null;
		}
		columnData = xmlElement.getAttribute (CREATOR);
		if (columnData.length() > 0) {
			mCreator = columnData;
		} else {
			mCreator = "CMX";
		}
		columnData = xmlElement.getAttribute (LAST_UPDATE_DATE);
		if (columnData.length() > 0) {
			mLastUpdateDate =null;
		} else {
			mLastUpdateDate = null;
		}
		columnData = xmlElement.getAttribute (UPDATED_BY);
		if (columnData.length() > 0) {
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}
		columnData = xmlElement.getAttribute (LOGICAL_NAME);
		if (columnData.length() > 0) {
			mLogicalName = columnData;
		} else {
			mLogicalName = null;
		}
		columnData = xmlElement.getAttribute (JAVA_NAME);
		if (columnData.length() > 0) {
			mJavaName = columnData;
		} else {
			mJavaName = null;
		}
		columnData = xmlElement.getAttribute (PREVIOUS_JAVA_NAME);
		if (columnData.length() > 0) {
			mPreviousJavaName = columnData;
		} else {
			mPreviousJavaName = null;
		}
		columnData = xmlElement.getAttribute (GENERATED_DATE);
		if (columnData.length() > 0) {
			mGeneratedDate =null;
		} else {
			mGeneratedDate = new Timestamp(new Date().getTime());
		}
		columnData = xmlElement.getAttribute (GENERATED_IND);
		if (columnData.length() > 0) {
			mGeneratedIndicator =null;
		} else {
			mGeneratedIndicator = null;
		}
		columnData = xmlElement.getAttribute (SERVER_JAR);
		if (columnData.length() > 0) {
			mServerJar =null;
		} else {
			mServerJar = null;
		}
		columnData = xmlElement.getAttribute (CLIENT_JAR);
		if (columnData.length() > 0) {
			mClientJar =null;
		} else {
			mClientJar = null;
		}
		columnData = xmlElement.getAttribute (MAPPING_FILE);
		if (columnData.length() > 0) {
			mMappingFile =null;
		} else {
			mMappingFile = null;
		}
		columnData = xmlElement.getAttribute (SCHEMA_FILE);
		if (columnData.length() > 0) {
			mSchemaFile =null;
		} else {
			mSchemaFile = null;
		}
		columnData = xmlElement.getAttribute (GENERATED_OBJECT_TYPE);
		if (columnData.length() > 0) {
			mGeneratedObjectType = columnData;
		} else {
			mGeneratedObjectType = null;
		}
		columnData = xmlElement.getAttribute (VERSION_ID);
		if (columnData.length() > 0) {
			mVersionId = columnData;
		} else {
			mVersionId = null;
		}

		// The element must carry a non-empty ROWID_SIF_ORS_CONFIG attribute; otherwise mRowId is
		// null here and toString throws NullPointerException. Marking the object existing makes a
		// later commit a no-op until a setter changes a value.
		super.setPrimaryKey (mRowId.toString());
		markAsExisting();
	}

	/**
	 * Updates the database by executing an insert, update or delete statement.
	 *
	 * @param connectionData
	 * @param connection
	 * @exception SQLException
	 * @exception DataAccessException
	 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + 
					getDataAccessObjectDescription());

		// ---- First check to see if we even need to save the data ----
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		// An object in NULL status is rejected with an exception rather than skipped like an
		// EXISTING one.
		if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
				getDataAccessObjectDescription(), log);
		}



   		// Check if a new database key needs to be created
		if (getDataStatus().equals(DataStatus.NEW)) {
			// A key is generated only for NEW objects whose row id is null, or empty while keyType
			// is 1. The result goes through setPrimaryKey, so mRowId is filled before the insert
			// reads it.
			if (mRowId == null
				|| (keyType == 1
					&& mRowId.toString().equals(""))) {
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}


		// Needs to save the data, so lets do it --
		Statement usedStatement = null;
		// Declared outside the try so the finally block can close whichever statement was
		// prepared, and the catch can report the query text. The query is still null if preparing
		// the statement itself failed.
		String usedQuery =  null;
		try {
			// Stamped before choosing a branch, so both insert and update write the current time
			// into LAST_UPDATE_DATE.
			this.mLastUpdateDate = new Timestamp(new Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW)) {
				// On insert, creator and updated-by are both overwritten with the modifying user,
				// replacing the constructor's default creator.
				this.mCreator = getModifyingUser();
				this.mUpdatedBy = getModifyingUser();
				// Build the insert statement
				InsertStatementBuilder insertStatementBuilder = getBuilderFactory().createInsertStatementBuilder();
				insertStatementBuilder.setTableToInsertInto(C_REPOS_SIF_ORS_CONFIG);

				// Empty strings are turned into null so they are never written; such a column is
				// simply left out of the insert.
				if (mRowId != null && mRowId.equals("")) { mRowId = null; }
				if (mCreator != null && mCreator.equals("")) { mCreator = null; }
				if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; }
				if (mLogicalName != null && mLogicalName.equals("")) { mLogicalName = null; }
				if (mJavaName != null && mJavaName.equals("")) { mJavaName = null; }
				if (mPreviousJavaName != null && mPreviousJavaName.equals("")) { mPreviousJavaName = null; }
				if (mGeneratedObjectType != null && mGeneratedObjectType.equals("")) { mGeneratedObjectType = null; }
				if (mVersionId != null && mVersionId.equals("")) { mVersionId = null; }


				// Add the parameters to the statement
				if (mRowId != null) { insertStatementBuilder.addToColumnList(ROWID_SIF_ORS_CONFIG); }
				if (mCreator != null) { insertStatementBuilder.addToColumnList(CREATOR); }
				if (mLastUpdateDate != null) { insertStatementBuilder.addToColumnList(LAST_UPDATE_DATE); }
				if (mUpdatedBy != null) { insertStatementBuilder.addToColumnList(UPDATED_BY); }
				if (mLogicalName != null) { insertStatementBuilder.addToColumnList(LOGICAL_NAME); }
				if (mJavaName != null) { insertStatementBuilder.addToColumnList(JAVA_NAME); }
				if (mPreviousJavaName != null) { insertStatementBuilder.addToColumnList(PREVIOUS_JAVA_NAME); }
				if (mGeneratedDate != null) { insertStatementBuilder.addToColumnList(GENERATED_DATE); }
				if (mGeneratedIndicator != null) { insertStatementBuilder.addToColumnList(GENERATED_IND); }
				if (mServerJar != null) { insertStatementBuilder.addToColumnList(SERVER_JAR); }
				if (mClientJar != null) { insertStatementBuilder.addToColumnList(CLIENT_JAR); }
				if (mMappingFile != null) { insertStatementBuilder.addToColumnList(MAPPING_FILE); }
				if (mSchemaFile != null) { insertStatementBuilder.addToColumnList(SCHEMA_FILE); }
				if (mGeneratedObjectType != null) { insertStatementBuilder.addToColumnList(GENERATED_OBJECT_TYPE); }
				if (mVersionId != null) { insertStatementBuilder.addToColumnList(VERSION_ID); }

				// Prepare the statement
				PreparedStatement statement = insertStatementBuilder.getPreparedStatement(connection);
				usedStatement = statement;
				String query = insertStatementBuilder.getPreparedStatementQuery();
				usedQuery = query;

				// Inspect the data members to determine what  parameters to set.
				int counter = 1;

				logObjectValues();
				if (mRowId != null) { statement.setString(counter++, mRowId); }
				if (mCreator != null) { statement.setString(counter++, mCreator); }
				if (mLastUpdateDate != null) { statement.setTimestamp(counter++, mLastUpdateDate); }
				if (mUpdatedBy != null) { statement.setString(counter++, mUpdatedBy); }
				if (mLogicalName != null) { statement.setString(counter++, mLogicalName); }
				if (mJavaName != null) { statement.setString(counter++, mJavaName); }
				if (mPreviousJavaName != null) { statement.setString(counter++, mPreviousJavaName); }
				if (mGeneratedDate != null) { statement.setTimestamp(counter++, mGeneratedDate); }
				// The Boolean flag is bound as the integer 1 for true and 0 for false, the same
				// encoding populate reads back.
				if (mGeneratedIndicator != null) { statement.setInt(counter++, mGeneratedIndicator.booleanValue() ? 1 : 0); }
				if (mServerJar != null) { statement.setBytes(counter++, mServerJar); }
				if (mClientJar != null) { statement.setBytes(counter++, mClientJar); }
				if (mMappingFile != null) { statement.setBytes(counter++, mMappingFile); }
				if (mSchemaFile != null) { statement.setBytes(counter++, mSchemaFile); }
				if (mGeneratedObjectType != null) { statement.setString(counter++, mGeneratedObjectType); }
				if (mVersionId != null) { statement.setString(counter++, mVersionId); }

	
				// Execute the statement and check if it was successful
				int count = statement.executeUpdate();
				// An insert that reports zero affected rows is treated as a failure and thrown
				// rather than logged.
				if (count > 0) {
					// Success, this data object now exists
				} else {
					throw new DataAccessException("dataObject insert failed: count = " + count, log);
				}

				// Once the insert succeeds, the key is re-set from mRowId and the object marked
				// existing, so an immediate second commit does nothing.
				super.setPrimaryKey(mRowId.toString());
				markAsExisting();

			} else if (getDataStatus().equals(DataStatus.DELETED)) {

				// Build the delete statement
				DeleteStatementBuilder deleteStatementBuilder = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatementBuilder.setTableToDeleteFrom(C_REPOS_SIF_ORS_CONFIG);
				// The delete matches a single row by its row id, bound as the only parameter.
				StringBuffer sb = new StringBuffer("ROWID_SIF_ORS_CONFIG = ?");
				deleteStatementBuilder.getWhereClause().setClause(sb.toString());

				// Prepare the statement
				PreparedStatement statement = deleteStatementBuilder.getPreparedStatement(connection);
				usedStatement = statement;
				String query = deleteStatementBuilder.getPreparedStatementQuery();
				usedQuery = query;

				// Inspect the data members to determine what  parameters to set.
				int counter = 1;


				logObjectValues();
				// The row id is passed through padString with the argument 14 before binding; the
				// update's WHERE parameter uses the same call.
				statement.setString(counter++, this.padString(mRowId, 14));
	
				// Execute the statement and check if it was successful
				int count = statement.executeUpdate();
				// Unlike insert and update, a delete that affects zero rows is only logged, and
				// the object is still marked null.
				if (count > 0) {
					// Success, the row has been deleted
				} else {
					log.error("dataObject delete failed: count = " + count);
				}

				markAsNull();

			} else if (getDataStatus().equals(DataStatus.CHANGED)) {

				// The same empty-to-null normalisation as the insert, except that the row id is
				// left alone because it appears only in the WHERE clause.
				if (mCreator != null && mCreator.equals("")) { mCreator = null; }
				if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; }
				if (mLogicalName != null && mLogicalName.equals("")) { mLogicalName = null; }
				if (mJavaName != null && mJavaName.equals("")) { mJavaName = null; }
				if (mPreviousJavaName != null && mPreviousJavaName.equals("")) { mPreviousJavaName = null; }
				if (mGeneratedObjectType != null && mGeneratedObjectType.equals("")) { mGeneratedObjectType = null; }
				if (mVersionId != null && mVersionId.equals("")) { mVersionId = null; }

				// Forcing the creator to null keeps the CREATOR column out of the update. The
				// stored creator is therefore left as is, while UPDATED_BY takes the modifying
				// user.
				this.mCreator = null;
				this.mUpdatedBy = getModifyingUser();
				// Build the update statement
				UpdateStatementBuilder updateStatementBuilder = getBuilderFactory().createUpdateStatementBuilder();
				updateStatementBuilder.setTableToUpdate(C_REPOS_SIF_ORS_CONFIG);
				StringBuffer sb = new StringBuffer("ROWID_SIF_ORS_CONFIG = ?");
				updateStatementBuilder.getWhereClause().setClause(sb.toString());

				// Add the parameters to the statement
				// (keys should not be added)
				if (mCreator != null) { updateStatementBuilder.addColumn(CREATOR); }
				if (mLastUpdateDate != null) { updateStatementBuilder.addColumn(LAST_UPDATE_DATE); }
				if (mUpdatedBy != null) { updateStatementBuilder.addColumn(UPDATED_BY); }
				if (mLogicalName != null) { updateStatementBuilder.addColumn(LOGICAL_NAME); }
				if (mJavaName != null) { updateStatementBuilder.addColumn(JAVA_NAME); }
				if (mPreviousJavaName != null) { updateStatementBuilder.addColumn(PREVIOUS_JAVA_NAME); }
				if (mGeneratedDate != null) { updateStatementBuilder.addColumn(GENERATED_DATE); }
				if (mGeneratedIndicator != null) { updateStatementBuilder.addColumn(GENERATED_IND); }
				if (mServerJar != null) { updateStatementBuilder.addColumn(SERVER_JAR); }
				if (mClientJar != null) { updateStatementBuilder.addColumn(CLIENT_JAR); }
				if (mMappingFile != null) { updateStatementBuilder.addColumn(MAPPING_FILE); }
				if (mSchemaFile != null) { updateStatementBuilder.addColumn(SCHEMA_FILE); }
				if (mGeneratedObjectType != null) { updateStatementBuilder.addColumn(GENERATED_OBJECT_TYPE); }
				if (mVersionId != null) { updateStatementBuilder.addColumn(VERSION_ID); }

				// Prepare the statement
				PreparedStatement statement = updateStatementBuilder.getPreparedStatement(connection);
				usedStatement = statement;
				String query = updateStatementBuilder.getPreparedStatementQuery();
				usedQuery = query;

				// Inspect the data members to determine what  parameters to set.
				int counter = 1;


				logObjectValues();
				if (mCreator != null) { statement.setString(counter++, mCreator); }
				if (mLastUpdateDate != null) { statement.setTimestamp(counter++, mLastUpdateDate); }
				if (mUpdatedBy != null) { statement.setString(counter++, mUpdatedBy); }
				if (mLogicalName != null) { statement.setString(counter++, mLogicalName); }
				if (mJavaName != null) { statement.setString(counter++, mJavaName); }
				if (mPreviousJavaName != null) { statement.setString(counter++, mPreviousJavaName); }
				if (mGeneratedDate != null) { statement.setTimestamp(counter++, mGeneratedDate); }
				if (mGeneratedIndicator != null) { statement.setInt(counter++, mGeneratedIndicator.booleanValue() ? 1 : 0); }
				if (mServerJar != null) { statement.setBytes(counter++, mServerJar); }
				if (mClientJar != null) { statement.setBytes(counter++, mClientJar); }
				if (mMappingFile != null) { statement.setBytes(counter++, mMappingFile); }
				if (mSchemaFile != null) { statement.setBytes(counter++, mSchemaFile); }
				if (mGeneratedObjectType != null) { statement.setString(counter++, mGeneratedObjectType); }
				if (mVersionId != null) { statement.setString(counter++, mVersionId); }

				// The WHERE parameter is bound after every SET parameter. If only
				// LAST_UPDATE_DATE, UPDATED_BY and GENERATED_DATE are non-null, counter is 4 here.
				statement.setString(counter++, this.padString(mRowId, 14));

	
				// Execute the statement and check if it was successful
				int count = statement.executeUpdate();
				if (count > 0) {
					// Success, the row has been updated
				} else {
					throw new DataAccessException("dataObject update failed: count = " + count, log);
				}

				markAsExisting();
			}
		} catch (SQLException sqlException) {
			// Any SQLException inside the try is wrapped with a fixed error code and the query
			// text, so callers see a DataAccessException instead.
			throw new DataAccessException("SIP-05001", null, usedQuery, sqlException);
		} finally {
			// A failure while closing the statement is only logged, so it neither hides an
			// exception already thrown nor turns a successful commit into a failure.
			try {
				if (usedStatement != null) {
					usedStatement.close();
				}
			} catch (SQLException sqlException) {
				log.warn("Failure when trying to close statement during commit", sqlException);
			}
		}

	}

	/**
	 * Fills the data members from the current row of the result set.
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException {
		// The row id column must be non-null, because trim is called on the value before wasNull
		// is checked. Trimming strips surrounding whitespace from the stored key.
		mRowId = data.getString(ROWID_SIF_ORS_CONFIG).trim();
		// Each wasNull check must follow its own getter, because wasNull reports only on the last
		// column read.
		if (data.wasNull()) { mRowId = null; }
		mCreateDate =data.getTimestamp(CREATE_DATE);
		if (data.wasNull()) { mCreateDate = null; }
		mCreator = data.getString(CREATOR);
		if (data.wasNull()) { mCreator = null; }
		mLastUpdateDate =data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull()) { mLastUpdateDate = null; }
		mUpdatedBy = data.getString(UPDATED_BY);
		if (data.wasNull()) { mUpdatedBy = null; }
		mLogicalName = data.getString(LOGICAL_NAME);
		if (data.wasNull()) { mLogicalName = null; }
		mJavaName = data.getString(JAVA_NAME);
		if (data.wasNull()) { mJavaName = null; }
		mPreviousJavaName = data.getString(PREVIOUS_JAVA_NAME);
		if (data.wasNull()) { mPreviousJavaName = null; }
		mGeneratedDate =data.getTimestamp(GENERATED_DATE);
		if (data.wasNull()) { mGeneratedDate = null; }
		// getInt returns 0 for SQL NULL, so the wasNull check is what separates null from false;
		// any non-zero value becomes true.
		mGeneratedIndicator = data.getInt(GENERATED_IND) != 0;
		if (data.wasNull()) { mGeneratedIndicator = null; }
		// byteArray reads from the Blob and not from the ResultSet, so the following wasNull still
		// refers to this getBlob call.
		mServerJar = byteArray(data.getBlob(SERVER_JAR));
		if (data.wasNull()) { mServerJar = null; }
		mClientJar = byteArray(data.getBlob(CLIENT_JAR));
		if (data.wasNull()) { mClientJar = null; }
		mMappingFile = byteArray(data.getBlob(MAPPING_FILE));
		if (data.wasNull()) { mMappingFile = null; }
		mSchemaFile = byteArray(data.getBlob(SCHEMA_FILE));
		if (data.wasNull()) { mSchemaFile = null; }
		mGeneratedObjectType = data.getString(GENERATED_OBJECT_TYPE);
		if (data.wasNull()) { mGeneratedObjectType = null; }
		mVersionId = data.getString(VERSION_ID);
		if (data.wasNull()) { mVersionId = null; }


		// Empty strings become null, matching the normalisation commit applies before writing.
		if (mRowId!= null && mRowId.equals("")) { mRowId = null; }
		if (mCreator!= null && mCreator.equals("")) { mCreator = null; }
		if (mUpdatedBy!= null && mUpdatedBy.equals("")) { mUpdatedBy = null; }
		if (mLogicalName!= null && mLogicalName.equals("")) { mLogicalName = null; }
		if (mJavaName!= null && mJavaName.equals("")) { mJavaName = null; }
		if (mPreviousJavaName!= null && mPreviousJavaName.equals("")) { mPreviousJavaName = null; }
		if (mGeneratedObjectType!= null && mGeneratedObjectType.equals("")) { mGeneratedObjectType = null; }
		if (mVersionId!= null && mVersionId.equals("")) { mVersionId = null; }

		// Key, status and old status are set last, so the freshly loaded object counts as
		// unchanged and a commit right after populate does nothing.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Copies the whole blob into a new array, starting at position 1 because JDBC Blob positions
	 * are 1-based. A null Blob yields null.
	 */
	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null) { return null; }

		return blob.getBytes(1, (int) blob.length());
	}

	/**
	 * Sets the primary key and the row id of this data object.
	 */
	public void setPrimaryKey(String primaryKey) {
		// Constructors, key generation in commit, fromXml and populate all set the key through
		// this method, which keeps mRowId and the superclass key the same.
		super.setPrimaryKey(primaryKey);
		mRowId = primaryKey;
	}

	/**
	 * Field order here must match readExternal exactly, since the stream carries no field names.
	 * The flag is written as a presence byte and then a value byte: null gives 0, true gives 1 1,
	 * and false gives 1 0.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		out.writeObject(mRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mLogicalName);
		out.writeObject(mJavaName);
		out.writeObject(mPreviousJavaName);
		out.writeObject(mGeneratedDate);
		if (mGeneratedIndicator == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeByte(mGeneratedIndicator.booleanValue() ? 1 : 0);
		}

		out.writeObject(mServerJar);
		out.writeObject(mClientJar);
		out.writeObject(mMappingFile);
		out.writeObject(mSchemaFile);
		out.writeObject(mGeneratedObjectType);
		out.writeObject(mVersionId);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);

		mRowId = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mLogicalName = (String) in.readObject();
		mJavaName = (String) in.readObject();
		mPreviousJavaName = (String) in.readObject();
		mGeneratedDate = (Timestamp) in.readObject();
		byte isNotNull = in.readByte();
		// The value byte is read only when the presence byte is 1, mirroring writeExternal; any
		// other presence value leaves the flag null.
		mGeneratedIndicator = isNotNull == 1 ? Boolean.valueOf(in.readByte() != 0) : null;
		mServerJar = (byte[]) in.readObject();
		mClientJar = (byte[]) in.readObject();
		mMappingFile = (byte[]) in.readObject();
		mSchemaFile = (byte[]) in.readObject();
		mGeneratedObjectType = (String) in.readObject();
		mVersionId = (String) in.readObject();
	}



	/**
	 * Row id, create date, last update date and updated-by have getters but no setters; they
	 * change only through populate, fromXml, readExternal, setPrimaryKey or commit.
	 */
	public String getRowId() { return mRowId; }
	public Timestamp getCreateDate() { return mCreateDate; }
	public String getCreator() { return mCreator; }
	/**
	 * Each setter checks identity first and then equals, and marks the object changed only when
	 * the value differs. Calling setCreator with the current value leaves the status alone, while
	 * setting null over a non-null value marks a change.
	 */
	public void setCreator(String value) {
		if (value != mCreator && (value == null || !value.equals(mCreator))) {
			this.mCreator = value;
			markAsChanged();
		}
	}
	public Timestamp getLastUpdateDate() { return mLastUpdateDate; }
	public String getUpdatedBy() { return mUpdatedBy; }
	public String getLogicalName() { return mLogicalName; }
	public void setLogicalName(String value) {
		if (value != mLogicalName && (value == null || !value.equals(mLogicalName))) {
			this.mLogicalName = value;
			markAsChanged();
		}
	}
	public String getJavaName() { return mJavaName; }
	public void setJavaName(String value) {
		if (value != mJavaName && (value == null || !value.equals(mJavaName))) {
			this.mJavaName = value;
			markAsChanged();
		}
	}
	public String getPreviousJavaName() { return mPreviousJavaName; }
	public void setPreviousJavaName(String value) {
		if (value != mPreviousJavaName && (value == null || !value.equals(mPreviousJavaName))) {
			this.mPreviousJavaName = value;
			markAsChanged();
		}
	}
	public Timestamp getGeneratedDate() { return mGeneratedDate; }
	public void setGeneratedDate(Timestamp value) {
		if (value != mGeneratedDate && (value == null || !value.equals(mGeneratedDate))) {
			this.mGeneratedDate = value;
			markAsChanged();
		}
	}
	public Boolean getGeneratedIndicator() { return mGeneratedIndicator; }
	public void setGeneratedIndicator(Boolean value) {
		if (value != mGeneratedIndicator && (value == null || !value.equals(mGeneratedIndicator))) {
			this.mGeneratedIndicator = value;
			markAsChanged();
		}
	}
	public byte[] getServerJar() { return mServerJar; }
	public void setServerJar(byte[] value) {
		// Arrays compare by reference here, so passing a new array with identical bytes still
		// marks the object changed.
		if (value != mServerJar && (value == null || !value.equals(mServerJar))) {
			this.mServerJar = value;
			markAsChanged();
		}
	}
	public byte[] getClientJar() { return mClientJar; }
	public void setClientJar(byte[] value) {
		if (value != mClientJar && (value == null || !value.equals(mClientJar))) {
			this.mClientJar = value;
			markAsChanged();
		}
	}
	public byte[] getMappingFile() { return mMappingFile; }
	public void setMappingFile(byte[] value) {
		if (value != mMappingFile && (value == null || !value.equals(mMappingFile))) {
			this.mMappingFile = value;
			markAsChanged();
		}
	}
	public byte[] getSchemaFile() { return mSchemaFile; }
	public void setSchemaFile(byte[] value) {
		if (value != mSchemaFile && (value == null || !value.equals(mSchemaFile))) {
			this.mSchemaFile = value;
			markAsChanged();
		}
	}
	public String getGeneratedObjectType() { return mGeneratedObjectType; }
	public void setGeneratedObjectType(String value) {
		if (value != mGeneratedObjectType && (value == null || !value.equals(mGeneratedObjectType))) {
			this.mGeneratedObjectType = value;
			markAsChanged();
		}
	}
	public String getVersionId() { return mVersionId; }
	public void setVersionId(String value) {
		if (value != mVersionId && (value == null || !value.equals(mVersionId))) {
			this.mVersionId = value;
			markAsChanged();
		}
	}

	// ======================================================================
	// 	 LOG methods
	// ======================================================================

	private void logObjectValues() {
		// The message is built only when debug logging is on, since every commit calls this.
		// CREATE_DATE is not listed, and the byte arrays print through Object.toString, showing
		// type and hash rather than contents.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_SIF_ORS_CONFIG);
			sb.append("[ ");
			sb.append(ROWID_SIF_ORS_CONFIG + "=");
			if (this.mRowId == null) { sb.append("null"); } else { sb.append(mRowId.toString()); }
			sb.append(' ');
			sb.append(CREATOR + "=");
			if (this.mCreator == null) { sb.append("null"); } else { sb.append(mCreator.toString()); }
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE + "=");
			if (this.mLastUpdateDate == null) { sb.append("null"); } else { sb.append(mLastUpdateDate.toString()); }
			sb.append(' ');
			sb.append(UPDATED_BY + "=");
			if (this.mUpdatedBy == null) { sb.append("null"); } else { sb.append(mUpdatedBy.toString()); }
			sb.append(' ');
			sb.append(LOGICAL_NAME + "=");
			if (this.mLogicalName == null) { sb.append("null"); } else { sb.append(mLogicalName.toString()); }
			sb.append(' ');
			sb.append(JAVA_NAME + "=");
			if (this.mJavaName == null) { sb.append("null"); } else { sb.append(mJavaName.toString()); }
			sb.append(' ');
			sb.append(PREVIOUS_JAVA_NAME + "=");
			if (this.mPreviousJavaName == null) { sb.append("null"); } else { sb.append(mPreviousJavaName.toString()); }
			sb.append(' ');
			sb.append(GENERATED_DATE + "=");
			if (this.mGeneratedDate == null) { sb.append("null"); } else { sb.append(mGeneratedDate.toString()); }
			sb.append(' ');
			sb.append(GENERATED_IND + "=");
			if (this.mGeneratedIndicator == null) { sb.append("null"); } else { sb.append(mGeneratedIndicator.toString()); }
			sb.append(' ');
			sb.append(SERVER_JAR + "=");
			if (this.mServerJar == null) { sb.append("null"); } else { sb.append(mServerJar.toString()); }
			sb.append(' ');
			sb.append(CLIENT_JAR + "=");
			if (this.mClientJar == null) { sb.append("null"); } else { sb.append(mClientJar.toString()); }
			sb.append(' ');
			sb.append(MAPPING_FILE + "=");
			if (this.mMappingFile == null) { sb.append("null"); } else { sb.append(mMappingFile.toString()); }
			sb.append(' ');
			sb.append(SCHEMA_FILE + "=");
			if (this.mSchemaFile == null) { sb.append("null"); } else { sb.append(mSchemaFile.toString()); }
			sb.append(' ');
			sb.append(GENERATED_OBJECT_TYPE + "=");
			if (this.mGeneratedObjectType == null) { sb.append("null"); } else { sb.append(mGeneratedObjectType.toString()); }
			sb.append(' ');
			sb.append(VERSION_ID + "=");
			if (this.mVersionId == null) { sb.append("null"); } else { sb.append(mVersionId.toString()); }
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
