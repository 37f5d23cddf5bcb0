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
* Class that represents the C_REPOS_AUDIT_MQ table 
* as a database table.
*/
public class ReposAuditMQDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAuditMQDataObject {

    /** 
    * Log4j logging category. 
    */
    private static Logger log = Logger.getLogger(ReposAuditMQDataAccessObject.class);

    /** 
    * Data values for the C_REPOS_AUDIT_MQ table fields. 
    * In particular, includes the values of:
    * row_id_audit
    * last_update_date
    * updated_by.
    */

    private String mRowidAudit = null;
	private Timestamp mCreateDate = null;
    private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
	private String mRowidMqQueue = null;
    private Boolean mXmlIndicator = null;

    /**
    * Define database column names as string constants.
    */
	
    public static final String ROWID_AUDIT	= "ROWID_AUDIT";		
	public static final String CREATE_DATE	 = "CREATE_DATE";	
    public static final String CREATOR       = "CREATOR";        
   	public static final String LAST_UPDATE_DATE   = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY       = "UPDATED_BY";     
	public static final String ROWID_MQ_QUEUE = "ROWID_MQ_QUEUE";	
    public static final String XML_IND       = "XML_IND";        

    /**
    * Database table name, this data access object deals with.
    */
    public static final String C_REPOS_AUDIT_MQ = "C_REPOS_AUDIT_MQ";

	/**
	* Constructor method, used by the adapter.
	* This initialises an instance of the class <i>ReposAuditMQDataAccessObject</i> of the given
	* <i>DataObjectType</i>.
	* <p>
	* All values are set according to predefinded default values.
	* <P>
	* Provides the mechanism to allow adapters of materialized systems to construct a 'bare' instance of the class for population.
	* @param dataObjectType The data object type of the object instance.
	*/
    public ReposAuditMQDataAccessObject(DataObjectType dataObjectType ) {
    	// The superclass must be set up first, because it holds the data status and key that the
    	// field defaults below are later checked against.
    	super(dataObjectType);

		mRowidAudit = null;
		mCreateDate = null;
		// New objects default the creator to "CMX"; commit replaces it with the modifying user
		// before an insert anyway.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mRowidMqQueue = null;
		mXmlIndicator = null;

    } // end of constructor

	/**
	* Constructor method, used by the adapter.
	* This initialises an instance of the class <i>ReposAuditMQDataAccessObject</i> of the given
	* <i>DataObjectType</i>.
	* <p>
	* In addition it sets the primary key to the <tt>rowIdAudit</tt> value provided as a parameter.
	* <p>
	* All values are set according to pre-definded default values.
	* <P>
	* Provides the mechanism to allow adapters of materialized systems
	* to construct a 'bare' instance of the class ready for population.
	* @param dataObjectType The data object type of the object instance.
	* @param rowIdAudit The primary key for the C_REPOS_AUDIT_MQ table.
	*/
	public ReposAuditMQDataAccessObject(DataObjectType dataObjectType, String rowIdAudit) {
		this(dataObjectType);
		// Goes through the overridden setPrimaryKey, so both the superclass key and mRowidAudit
		// hold the same value.
		setPrimaryKey(rowIdAudit);
	}

	/**
	* Constructor method, used by the adapter.
	* This initialises an instance of the class <i>ReposAuditMQDataAccessObject</i> with the
	* <i>DataObjectType</i> of <tt>DataObjectType.AUDIT_MQ</tt>.
	* <p>
	* In addition it sets the primary key to the <tt>rowIdAudit</tt> value provided as a parameter.
	* <p>
	* All values are set according to pre-defined default values.
	* <P>
	* Provides the mechanism to allow adapters of materialised systems
	* to construct a 'bare' instance of the class ready for population.
	* @param rowIdAudit The primary key for the C_REPOS_AUDIT_MQ table.
	*/
	public ReposAuditMQDataAccessObject(String rowIdAudit ) {
		// Fixes the type to AUDIT_MQ for callers that only have a key.
		this(DataObjectType.AUDIT_MQ,rowIdAudit);
	}

	/**
	* Constructor method, used by the adapter.
	* This initialises an instance of the class <i>ReposAuditMQDataAccessObject</i> with the
	* <i>DataObjectType</i> of <tt>DataObjectType.AUDIT_MQ</tt>.
	* <p>
	* All values are set according to pre-definded default values.
	* <P>
	* Provides the mechanism to allow adapters of materialized systems
	* to construct a 'bare' instance of the class for population.
	*/
	public ReposAuditMQDataAccessObject() {
		// The no-argument form is needed by Externalizable, which builds a bare instance before
		// readExternal fills it.
		this(DataObjectType.AUDIT_MQ);
	}

	/**
	* Overrides <i>equals</i> as defined in the superclass <i>DataAccessObject</i>.
	* @param other The other object to be compared.
	* @return <tt>true</tt>or <tt>false</tt> according to whether the other object is equivalent to this object. 
	*/
	public boolean equals(Object other) {
		if (other instanceof ReposAuditMQDataAccessObject) {
			ReposAuditMQDataAccessObject ao = (ReposAuditMQDataAccessObject)other;
			// Objects without a key are equal only to themselves, so two unsaved new objects never
			// compare equal even if every field matches.
			if ((ao.getPrimaryKey() ==  null) || (getPrimaryKey() == null))
				return ao == this;
			// Compares the full key, which for this table is the same as the plain primary key.
			return ao.getFullPrimaryKey().equals(getFullPrimaryKey());
		}
		return false;
	}



	/**
	* Sets all the field values to their 'initial' values.
	*/
	public void setToInitialValues() {

		// Each field is reassigned only when it is already null, so values that are set are kept
		// as they are.
		if (mRowidAudit == null)
			mRowidAudit = null;

		if (mCreateDate == null)
			mCreateDate = null;

		if (mCreator == null)
			mCreator = null;

		if (mLastUpdateDate == null)
			mLastUpdateDate = null;

		if (mUpdatedBy == null)
			mUpdatedBy = null;

		if (mRowidMqQueue == null)
			mRowidMqQueue = null;

		if (mXmlIndicator == null)
			mXmlIndicator = null;


	}

	/**
	* Overrides <i>forceExisting</i> as defined in the superclass <i>DataAccessObject</i>.
	* <P>
	* Used to record and manage the status of the object/class
	*/
	public void forceExisting() {
		// Let the superclass record the EXISTING status before the creator is cleared.
		super.forceExisting();
		
		// Clear the creator so it is not written back.
		mCreator = null;
	}

	/**
	* Get the full primary key of the object.
	* This may be different to the primary key if the table is segment by some other type of value.
	* For example, if the table is a history table, this would be the date range as well as
	* the primary key.
	* @return A string for the primary key of the ReposAuditMQDataAccessObject object.
	*/
	public String getFullPrimaryKey() {
		// This table is not segmented by date or anything else, so the full key is just the
		// primary key.
		return getPrimaryKey();
	}

	/**
	* Converts the ReposAuditMQDataAccessObject to XML for the C_REPOS_AUDIT_MQ table.
	* <P>
	* Not implemented for this object.
	* @param targetDocument The XML document to build the XML in.
	* @return always <tt>null</tt>.
	*/
	public Element toXml(Document targetDocument) {

		// Callers must accept a null element; no XML is produced for this table.
		return null;
	}


	/**
	* Sets the field data values from the XML for the C_REPOS_AUDIT_MQ table.
	* <P>
	* The implementation of this is adapter specific (i.e. the structure of the XML is 
	* adapter specific) and as such may not be used by other adapters.
	* <P>
	* This is used for setting data in the database with data sent to the server as XML.
	* @param xmlElement Element object representing the XML to set the field data from.
	*/
	public void fromXml(Element xmlElement) {

		String columnData;

		// getAttribute returns an empty string for a missing attribute, so length zero is taken to
		// mean an absent value.
		columnData = xmlElement.getAttribute("ROWID_AUDIT");
		if (columnData.length() > 0) { 
			mRowidAudit = columnData;
		} else {
			mRowidAudit = null;
		}

		columnData = xmlElement.getAttribute("CREATE_DATE");
		if (columnData.length() > 0) { 
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}

		columnData = xmlElement.getAttribute("CREATOR");
		if (columnData.length() > 0) { 
			mCreator = columnData;
		} else {
			// A missing CREATOR falls back to the same "CMX" default the constructor uses.
			mCreator = "CMX";
		}

		columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
		if (columnData.length() > 0) { 
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}

		columnData = xmlElement.getAttribute("UPDATED_BY");
		if (columnData.length() > 0) { 
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}

		columnData = xmlElement.getAttribute("ROWID_MQ_QUEUE");
		if (columnData.length() > 0) { 
			mRowidMqQueue = columnData;
		} else {
			mRowidMqQueue = null;
		}

		columnData = xmlElement.getAttribute("XML_IND");
		if (columnData.length() > 0) { 
			mXmlIndicator = null;
		} else {
			mXmlIndicator = null;
		}

		// Requires ROWID_AUDIT in the XML; a missing attribute leaves mRowidAudit null and this
		// call throws NullPointerException.
		super.setPrimaryKey(mRowidAudit.toString());

		// The object then counts as a stored row, so a following commit does nothing unless a
		// setter marks it as changed.
		markAsExisting();
	}

	/**
	* Overrides <i>commit</i> as defined in the superclass <i>DataAccessObjectForDatabase</i>.
	* <P>
	* Commits the C_REPOS_AUDIT_MQ.
	* @param connectionData The connection data object used when connecting to a database for the commit.
	* @param con The connection to commit the C_REPOS_AUDIT_MQ object to.
	* @throws SQLException If database (SQL) level errors occur during this operation.
	* @throws DataAccessException If other data access level errors occur during this operation.
	*/
	public void commit(ConnectionData connectionData, Connection con)  throws SQLException, DataAccessException {

		// Logged before any status check, so skipped commits also show up in the debug log.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		//// If this data object doesn't have any changes, just exit.

		if (getDataStatus().equals(DataStatus.EXISTING)) {
			// EXISTING means nothing has changed since the last load or save, so no SQL runs.
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			// NULL status means the object was deleted or never filled in; committing it is an
			// error, not a silent no-op.
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		//// Get next primary key if this new.

		if(getDataStatus().equals(DataStatus.NEW)) {
		
			// A key is generated only for new rows with no key. When keyType is 1, an empty string
			// also counts as missing.
			if (mRowidAudit == null || (keyType == 1 && mRowidAudit.toString().equals(""))) {
				setPrimaryKey(generateNewRowId(connectionData, con));
			}
		}

		// Kept outside the try block so the finally block can close whichever statement branch
		// ran.
		Statement stmt = null;
		String sql = null;
		
		try {

			// Replace null value(s) for properties that we automatically default.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

			// Creator and updated-by are both stamped with the modifying user only on insert.
			if(getDataStatus().equals(DataStatus.NEW)) {
				
				mCreator = this.getModifyingUser();
				mUpdatedBy = this.getModifyingUser();

				// Save this record.

				InsertStatementBuilder ins = getBuilderFactory().createInsertStatementBuilder();

				ins.setTableToInsertInto(C_REPOS_AUDIT_MQ);

				// Empty strings are turned into null so the column is left out of the insert and
				// the database default or NULL applies.
				if (mRowidAudit != null && mRowidAudit.equals(""))
					mRowidAudit = null;
				if (mCreator != null && mCreator.equals("")) 
					mCreator = null; 
				if (mUpdatedBy != null && mUpdatedBy.equals("")) 
					mUpdatedBy = null; 
				if (mRowidMqQueue != null && mRowidMqQueue.equals("")) 
					mRowidMqQueue = null; 

				// The column list and the parameter binding below must test the same conditions in
				// the same order. For example, with only ROWID_AUDIT and LAST_UPDATE_DATE set,
				// they become parameters 1 and 2.
				if (mRowidAudit != null)
					ins.addToColumnList(ROWID_AUDIT);
				if (mCreator != null)
					ins.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					ins.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					ins.addToColumnList(UPDATED_BY);
				if (mRowidMqQueue != null)
					ins.addToColumnList(ROWID_MQ_QUEUE);
				if (mXmlIndicator != null)
					ins.addToColumnList(XML_IND);

				// The statement is taken only after the column list is complete, because the
				// builder produces placeholders for the columns added so far.
				PreparedStatement ps = ins.getPreparedStatement(con);
				sql = ins.getPreparedStatementQuery();
				stmt = ps;

				// JDBC parameter positions are 1-based.
				int dataElementPos = 1;

					logObjectValues();

				if (mRowidAudit != null)
					ps.setString(dataElementPos++,mRowidAudit);

				if (mCreator != null)
					ps.setString(dataElementPos++,mCreator);

				if (mLastUpdateDate != null)
					ps.setTimestamp(dataElementPos++,mLastUpdateDate);

				if (mUpdatedBy != null)
					ps.setString(dataElementPos++,mUpdatedBy);

				if (mRowidMqQueue != null)
					ps.setString(dataElementPos++,mRowidMqQueue);

				if (mXmlIndicator != null)
					ps.setInt(dataElementPos++, (mXmlIndicator.booleanValue() ? 1 : 0));


				int resultReadDoc = ps.executeUpdate();
				// Zero affected rows is treated as a failure, so the object is not marked as
				// existing.
				if (resultReadDoc <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + resultReadDoc, log);
				}

				// Make sure that this data object is not 'null'.

				super.setPrimaryKey(mRowidAudit.toString());

				// After a successful insert, the object counts as unchanged until the next setter
				// call.
				markAsExisting();

			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder del = getBuilderFactory().createDeleteStatementBuilder();

				del.setTableToDeleteFrom(C_REPOS_AUDIT_MQ);

				// Setup the where condition.
				StringBuffer whereClauseBuffer = new StringBuffer();


				whereClauseBuffer.append("ROWID_AUDIT = ?");

				del.getWhereClause().setClause(whereClauseBuffer.toString());

				PreparedStatement ps = del.getPreparedStatement(con);
				sql = del.getPreparedStatementQuery();
				stmt = ps;

				int dataElementPos = 1;

				logObjectValues();

				// The key is padded to 14 characters to match a fixed-width key column. populate
				// trims on read, so the value held in memory is unpadded.
				ps.setString(dataElementPos++,padString(mRowidAudit,14));

				int resultReadDoc = ps.executeUpdate();
				if (resultReadDoc <= 0) {
					// A delete that matches no rows is only logged; the object is still marked
					// null below.
					log.error("dataObject delete failed: count = " + resultReadDoc);
				}

				// Marked null, so any further commit of this object throws.
				markAsNull();

			} else if(getDataStatus().equals(DataStatus.CHANGED)) {

				// Save this record.

				// Replace null value(s) for properties that we allow default values for.
				if (mRowidAudit != null && mRowidAudit.equals(""))
					mRowidAudit = null;
				if (mCreator != null && mCreator.equals("")) 
					mCreator = null; 
				if (mUpdatedBy != null && mUpdatedBy.equals("")) 
					mUpdatedBy = null; 
				if (mRowidMqQueue != null && mRowidMqQueue.equals("")) 
					mRowidMqQueue = null; 

				// Ensure that values defaulted on creation can no longer be updated.

				mCreator = null;

				// Populate the fields that are automatically populated.

				mUpdatedBy = this.getModifyingUser();

				UpdateStatementBuilder upd = getBuilderFactory().createUpdateStatementBuilder();

				upd.setTableToUpdate(C_REPOS_AUDIT_MQ);

				// Setup the where condition.
				StringBuffer whereClauseBuffer = new StringBuffer();

				// The WHERE placeholder comes after all SET placeholders, so its value is bound
				// last.
				whereClauseBuffer.append("ROWID_AUDIT = ?");

				upd.getWhereClause().setClause(whereClauseBuffer.toString());

				if (mRowidAudit != null)
					upd.addColumn(ROWID_AUDIT);

				if (mCreator != null)
					upd.addColumn(CREATOR);

				if (mLastUpdateDate != null)
					upd.addColumn(LAST_UPDATE_DATE);

				if (mUpdatedBy != null)
					upd.addColumn(UPDATED_BY);

				if (mRowidMqQueue != null)
					upd.addColumn(ROWID_MQ_QUEUE);

				if (mXmlIndicator != null)
					upd.addColumn(XML_IND);

				PreparedStatement ps = upd.getPreparedStatement(con);
				sql = upd.getPreparedStatementQuery();
				stmt = ps;

				int dataElementPos = 1;

				logObjectValues();

				if (mRowidAudit != null)
					ps.setString(dataElementPos++,mRowidAudit);

				if (mCreator != null)
					ps.setString(dataElementPos++,mCreator);

				if (mLastUpdateDate != null)
					ps.setTimestamp(dataElementPos++,mLastUpdateDate);

				if (mUpdatedBy != null)
					ps.setString(dataElementPos++,mUpdatedBy);

				if (mRowidMqQueue != null)
					ps.setString(dataElementPos++,mRowidMqQueue);

				if (mXmlIndicator != null)
					ps.setInt(dataElementPos++, (mXmlIndicator.booleanValue() ? 1 : 0));


				// This is the WHERE key parameter, bound after every SET value and padded like the
				// delete key.
				ps.setString(dataElementPos++,padString(mRowidAudit,14));

				int resultReadDoc = ps.executeUpdate();
				if (resultReadDoc <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + resultReadDoc, log);
				}

				markAsExisting();
			}

		} catch (SQLException e) {
			// The SQL text is passed along, but it is null if the failure happened before a
			// statement was built.
			throw new DataAccessException("SIP-05001", null, sql, e);
		} finally {
			try {
				// Closing the statement fails with only a warning, so a close error never hides
				// the outcome of the commit.
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			}
		}

	} // end of method commit

	/**
	* Overrides <i>populate</i> as defined in the superclass <i>DataAccessObjectForDatabase</i>.
	* <P>
	* Populates the data access object with the data from the table. 
	* @param data A result set that has all data fields returned that are required for this data access object, at the current record position.
	* @throws SQLException If database (SQL) level errors occur during this operation.
	* @throws DataAccessException If other data access level errors occur during this operation.
	*/
	public void populate(ResultSet data) throws SQLException, DataAccessException {

		// Column names must match C_REPOS_AUDIT_MQ. Each wasNull check follows straight after its
		// own get, as JDBC requires.
		mRowidAudit = data.getString("ROWID_AUDIT");
		if (data.wasNull()) {
			mRowidAudit = null;
		}
		// Trims the padding that the fixed-width key column adds; a null ROWID_AUDIT throws here.
		mRowidAudit = mRowidAudit.trim();

		mCreateDate = data.getTimestamp("CREATE_DATE");
		if (data.wasNull()) {
			mCreateDate = null;
		}

		mCreator = data.getString("CREATOR");
		if (data.wasNull()) {
			mCreator = null;
		}

		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull()) {
			mLastUpdateDate = null;
		}

		mUpdatedBy = data.getString("UPDATED_BY");
		if (data.wasNull()) {
			mUpdatedBy = null;
		}

		mRowidMqQueue = data.getString("ROWID_MQ_QUEUE");
		if (data.wasNull()) {
			mRowidMqQueue = null;
		}

		// getInt returns 0 for SQL NULL, so the wasNull check below is what tells false apart from
		// absent.
		mXmlIndicator = (data.getInt("XML_IND") != 0);
		if (data.wasNull()) {
			mXmlIndicator = null;
		}

		// Empty strings are normalised to null, the same way commit does it.
		if (mRowidAudit != null && mRowidAudit.equals("")) 
			mRowidAudit = null; 
		if (mCreator != null && mCreator.equals("")) 
			mCreator = null; 
		if (mUpdatedBy != null && mUpdatedBy.equals("")) 
			mUpdatedBy = null; 
		if (mRowidMqQueue != null && mRowidMqQueue.equals("")) 
			mRowidMqQueue = null; 

		// Update the status.
		setPrimaryKey(mRowidAudit.toString());
		// A freshly loaded row is EXISTING, so committing it without changes does nothing.
		markAsExisting();
		// Clears the previous status so the loaded state becomes the baseline.
		clearOldStatus();

	} // end of method populate

	/**
	* Method to turn a BLOB into a byte array.
	* @param inputBlob The blob to turn into a byte array.
	* @return the contents of the BLOB as a byte array.
	*/
	private byte[] byteArray(Blob inputBlob) throws SQLException {

		// A null blob gives null, not an empty array. The length is cast to int, so blobs over 2
		// GB would overflow the cast.
		if (inputBlob == null)
			return null;
		else
			return inputBlob.getBytes(1,(int)inputBlob.length());
	}

	/**
	* Overrides <i>setPrimaryKey</i> as defined in the superclass <i>DataAccessObject</i>.
	* Sets the primary key of the C_REPOS_AUDIT_MQ.
	* @param primaryKey A primary key representing this C_REPOS_AUDIT_MQ.
	*/
	public void setPrimaryKey(String primaryKey) {
		// Call superclass implementation.
		super.setPrimaryKey(primaryKey);

		//Set the specific primary key value.

		mRowidAudit = primaryKey;
	}



	/**
	* Allows this object to be Externalizable.
	* For more info see documentation for <i>Externalizable</i>.
	* @param out The stream to write the contents of this object to.
	*/
    public void writeExternal( java.io.ObjectOutput out ) throws IOException {

		// Call the super first.
		super.writeExternal(out);

		// Field order must match readExternal exactly; inserting a field in one place alone
		// corrupts the stream.
		out.writeObject(mRowidAudit);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mRowidMqQueue);

		// Handle the xml indicator as an atomic type (so we don't have to create an object just to represent this).
		if(mXmlIndicator == null) {
			// The leading byte 0 marks null; 1 is followed by a value byte of 1 or 0.
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeByte(mXmlIndicator.booleanValue() ? 1 : 0);
		}

	}

	/**
	* Allows this object to be Externalizable.
	* For more info see documentation for <i>Externalizable</i>.
	* @param in The stream to read the contents of this object from.
	*/
	public void readExternal( java.io.ObjectInput in ) throws IOException, ClassNotFoundException {

		// Call the super first.
		super.readExternal(in);

		// Reads in the same order writeExternal wrote, after the superclass state.
		mRowidAudit = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		mRowidMqQueue = (String)in.readObject();

		// Handle the xml indicator as an atomic type (so we don't have to create an object just to represent this).
		byte xmlIndicatorFlag = in.readByte();
		// The second byte is read only when the flag is 1, mirroring the two-byte form that
		// writeExternal writes.
		mXmlIndicator = (xmlIndicatorFlag == 1 ? Boolean.valueOf(in.readByte() != 0) : null );
	}


	/**
	* Returns the RowidAudit field.
	* <P>
	* The primary key of the C_REPOS_AUDIT_MQ table.
	* @return the primary key of C_REPOS_AUDIT_MQ table.
	*/
	public String getRowidAudit() {
		return mRowidAudit;
	}



	/**
	* Sets the RowidAudit field.
	* <P>
	* The primary key of the C_REPOS_AUDIT_MQ table.
	* @param value the key for the C_REPOS_AUDIT_MQ table.
	*/
	public void setRowidAudit(String value) {
		// Reference equality lets two nulls or the same instance count as no change; otherwise
		// equals decides. An unchanged value does not mark the object as changed.
		if (value != mRowidAudit && (value == null || !value.equals(mRowidAudit))) {
			mRowidAudit = value;
			// Any real change moves the status to CHANGED, so the next commit issues an update.
			markAsChanged();
			// Set the primary key to this value as well.
			super.setPrimaryKey(String.valueOf(value));
		}
	}

	/**
	* Returns the CreateDate field.
	* <P>
	* Create date and time.
	* @return the create date and time of the C_REPOS_AUDIT_MQ table row.
	*/
	public Timestamp getCreateDate() {
		return mCreateDate;
	}


	/**
	* Returns the Creator field.
	* <P>
	* Userid of the database process creating the row.
	* @return the userid that created the row.
	*/
	public String getCreator() {
		return mCreator;
	}



	/**
	* Sets the Creator field.
	* <P>
	* Userid of the database process creating the row.
	* @param value the userid that created the row
	*/
	public void setCreator(String value) {
		// Same change test as the other setters; setting an equal value leaves the status alone.
		if (value != mCreator && (value == null || !value.equals(mCreator))) {
			mCreator = value;
			markAsChanged();
		}
	}
	/**
	* Returns the LastUpdateDate field.
	* <P>
	* Last update date and time.
	* @return the date and time of the last update of the record.
	*/
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}
	
	
	/**
	* Returns the UpdatedBy field.
	* <P>
	* Update userid of the database process updating the row.
	* @return The userid that updated the row.
	*/
	public String getUpdatedBy() {
		return mUpdatedBy;
	}
	
	/**
	* Returns the RowidMqQueue field.
	* <P>
	* The ROWID_MQ_QUEUE key of the related C_MQ_QUEUE table row.
	* @return value, the ROWID_MQ_QUEUE key of the related C_MQ_QUEUE table row.
	*/
	public String getRowidMqQueue() {
		return mRowidMqQueue;
	}

	/**
	* Sets the C_MQ_QUEUE.ROWID_MQ_QUEUE field.
	* <P>
	* The ROWID_MQ_QUEUE key of the related C_MQ_QUEUE table row.
	* @param value the ROWID_MQ_QUEUE key of the related C_MQ_QUEUE table row.
	*/
	public void setRowidMqQueue(String value) {
		if (value != mRowidMqQueue && (value == null || !value.equals(mRowidMqQueue))) {
			mRowidMqQueue = value;
			markAsChanged();
		}
	}

	/**
	* Returns the XmlIndicator field.
	* <P>
	* Xml indicator which marks whether the C_MQ_QUEUE.COMMMAND_DATA column is XML.
	* @return C_MQ_QUEUE.COMMMAND_DATA column is XML.
	*/
	public Boolean getXmlIndicator() {
		return mXmlIndicator;
	}

	/**
	* Sets the XML_IND field.
	* <P>
	* Xml indicator which marks whether the C_MQ_QUEUE.COMMMAND_DATA column is XML.
	* @param value C_MQ_QUEUE.COMMMAND_DATA column is XML.
	*/
	public void setXmlIndicator(Boolean value) {
		// Boolean.equals compares values, so switching between two instances that both hold true
		// does not mark a change.
		if (value != mXmlIndicator && (value == null || !value.equals(mXmlIndicator))) {
			mXmlIndicator = value;
			markAsChanged();
		}
	}


	/**
	* Logs the values for the object to the debug level when debugging
	* <p>
	* Function is used to get all the values of the object to log.
	*/
	private void logObjectValues() {

		// The string is built only when debug is enabled, so the cost is paid only when it will be
		// logged.
		if (log.isDebugEnabled()) {

			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_AUDIT_MQ);
			sb.append("[ ");
			// CREATE_DATE is left out of this dump because commit never writes it.
			sb.append("ROWID_AUDIT"); sb.append("="); 
			if (mRowidAudit == null)
				sb.append("null");
			else
				sb.append(mRowidAudit.toString());
			sb.append(' ');
			sb.append("CREATOR"); sb.append("="); 
			if (mCreator == null)
				sb.append("null");
			else
				sb.append(mCreator.toString());
			sb.append(' ');
			sb.append("LAST_UPDATE_DATE"); sb.append("="); 
			if (mLastUpdateDate == null)
				sb.append("null");
			else
				sb.append(mLastUpdateDate.toString());
			sb.append(' ');
			sb.append("UPDATED_BY"); sb.append("="); 
			if (mUpdatedBy == null)
				sb.append("null");
			else
				sb.append(mUpdatedBy.toString());
			sb.append(' ');
			sb.append("ROWID_MQ_QUEUE"); sb.append("="); 
			if (mRowidMqQueue == null)
				sb.append("null");
			else
				sb.append(mRowidMqQueue.toString());
			sb.append(' ');
			sb.append("XML_IND"); sb.append("="); 
			if (mXmlIndicator == null)
				sb.append("null");
			else
				sb.append(mXmlIndicator.toString());
			sb.append(' ');
			sb.append("]");

			log.debug(sb.toString());

		}

	}


} // end of class ReposAuditMQDataAccessObject
