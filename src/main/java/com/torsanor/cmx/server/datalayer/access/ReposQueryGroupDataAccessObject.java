/*
 * Maps one row of table C_REPOS_QUERY_GROUP (a row id, a group name and a description) to a data
 * object, and writes that object's changes back to the table. Rows are loaded through populate, or
 * through fromXml from an XML element; the setters then mark the object as changed. commit turns
 * the inherited data status into one INSERT, UPDATE or DELETE built by the builder factory, and
 * afterwards moves the status on to existing or null. mRowId and the inherited primary key are
 * kept equal by setPrimaryKey, populate, fromXml and commit. writeExternal and readExternal carry
 * the three fields after the superclass state.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Stateful data object: each instance holds one group's three column values, plus the status and
 * primary key kept by DataAccessObject.
 */
public class ReposQueryGroupDataAccessObject extends DataAccessObject
    implements
      Externalizable,
      DataAccessObjectForDatabase,
      ConvertableDataObject,
      Cloneable,
      ReposQueryGroupDataObject {
	
	private static Logger log = Logger.getLogger(ReposQueryGroupDataAccessObject.class);
	
	/**
	 * Row id, which is also the primary key; an empty string is stored as null by commit and
	 * populate.
	 */
	private String mRowId = null;
	private String mGroupName = null;
	private String mDescription = null;
	
	/**
	 * Column and table names, used both to build the SQL and to label the debug log line.
	 */
	public static final String ROWID_QUERY_GROUP = "ROWID_QUERY_GROUP";
	public static final String QUERY_GROUP_NAME = "QUERY_GROUP_NAME";
	public static final String QUERY_GROUP_DESC = "QUERY_GROUP_DESC";
	public static final String C_REPOS_QUERY_GROUP = "C_REPOS_QUERY_GROUP";
	
	
	
	/**
	 * Leaves all three columns null; the status starts as whatever the superclass constructor
	 * sets.
	 */
	public ReposQueryGroupDataAccessObject( DataObjectType objType ) {
		super( objType );
		
	    mRowId = null;
	    mGroupName = null;
	    mDescription = null;
	}


	/**
	 * Goes through the overridden setPrimaryKey, so mRowId takes the key as well.
	 */
	public ReposQueryGroupDataAccessObject( DataObjectType objType, String primaryKey ) {
		this(objType);
		setPrimaryKey(primaryKey);
	}

	public ReposQueryGroupDataAccessObject() {
		this(DataObjectType.QUERY_GROUP);
	}

	public ReposQueryGroupDataAccessObject( String primaryKey ) {
		this(DataObjectType.QUERY_GROUP, primaryKey);
	}

	/**
	 * Two objects are equal by full primary key only when both have a key; otherwise only the same
	 * instance is equal to itself.
	 */
	public boolean equals(Object object) {
	    if ( object instanceof ReposQueryGroupDataAccessObject ) {
	    	ReposQueryGroupDataAccessObject dataObj = (ReposQueryGroupDataAccessObject) object;
		    if (dataObj.getPrimaryKey() != null && getPrimaryKey() != null) {
		    	return dataObj.getFullPrimaryKey().equals(this.getFullPrimaryKey());
		    } else {
		    	return dataObj == this;	
		    }
		} else {
			return false;
		}
	}

	public void setToInitialValues() {
	    if (mRowId == null)
	      mRowId = null;
	    if (mGroupName == null)
		    mGroupName = null;
	    if (mDescription == null)
		    mDescription = null;
	}

	public String getFullPrimaryKey() {
	    return getPrimaryKey();
	}

	public org.w3c.dom.Element toXml( org.w3c.dom.Document doc ) {
		return null;
	}

	/**
	 * Attributes that are missing or empty become null fields, the same as the empty-string rule
	 * in commit and populate. The object is then keyed by the row id attribute and marked
	 * existing, so a later commit does nothing until a setter changes it.
	 */
	public void fromXml( org.w3c.dom.Element xmlElement ) {

		String value = null;
		value = xmlElement.getAttribute("ROWID_QUERY_GROUP");
		if (value.length() > 0)
			mRowId = value;
		else
			mRowId = null;
		value = xmlElement.getAttribute("QUERY_GROUP_NAME");
		if (value.length() > 0)
			mGroupName = value;
		else
			mGroupName = null;
		value = xmlElement.getAttribute("QUERY_GROUP_DESC");
		if (value.length() > 0)
			mDescription = value;
		else
			mDescription = null;
		// Calls the superclass setter directly, because mRowId already holds this value.
		super.setPrimaryKey(mRowId.toString());
		this.markAsExisting();
	}

	/**
	 * Chooses the statement by status: EXISTING returns at once, NULL throws, NEW inserts, DELETED
	 * deletes and CHANGED updates. Any SQLException from building or running the statement is
	 * rethrown as a DataAccessException that carries the prepared query text.
	 */
	public void commit(ConnectionData dbConnection, Connection conn) throws SQLException, DataAccessException {
		int columnIndex = 1, resultCnt;
		String preparedStatementQuery=null;
		java.sql.Statement statement = null;
	
		log.debug("Executing commit (current status = " +
		                              getDataStatus() + ") on " +
		                              getDataAccessObjectDescription());
		if (this.getDataStatus().equals(DataStatus.EXISTING)) {
			// don't commit an existing data object that has not changed
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (this.getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  " +
			                              "It cannot be commited: " + 
			                              getDataAccessObjectDescription(), log);
		}
	  	// A new object with no row id gets one from generateNewRowId before the INSERT is built;
	  	// setPrimaryKey also stores it in mRowId.
	  	if ( this.getDataStatus().equals(DataStatus.NEW)) {
			if( (mRowId == null) || 
				(keyType == 1 && mRowId.toString().equals("")) ){
				setPrimaryKey(generateNewRowId(dbConnection, conn));
			}
		}
		try {
			if (this.getDataStatus().equals(DataStatus.NEW)) {
				InsertStatementBuilder stmt = getBuilderFactory().createInsertStatementBuilder();
				stmt.setTableToInsertInto("C_REPOS_QUERY_GROUP");
				// clear out the string fields that are empty
				if (mRowId != null && mRowId.equals("")) mRowId = null;
				if (mGroupName != null && mGroupName.equals("")) mGroupName = null;
				if (mDescription != null && mDescription.equals("")) mDescription = null;
				if (mRowId != null)
					stmt.addToColumnList(ROWID_QUERY_GROUP);
				if (mGroupName != null)
					stmt.addToColumnList(QUERY_GROUP_NAME);
				if (mDescription != null)
					stmt.addToColumnList(QUERY_GROUP_DESC);
				statement = stmt.getPreparedStatement(conn);
				preparedStatementQuery = stmt.getPreparedStatementQuery();
				columnIndex = 1;
				logObjectValues();
				if (mRowId != null)
					((PreparedStatement)statement).setString(columnIndex++, mRowId);
				if (mGroupName != null)
					((PreparedStatement)statement).setString(columnIndex++, mGroupName);
				if (mDescription != null)
					((PreparedStatement)statement).setString(columnIndex++, mDescription);
				resultCnt = ((PreparedStatement)statement).executeUpdate();
				// A successful insert re-keys the object by its row id and marks it existing, so a
				// second commit makes no second insert.
				if (resultCnt > 0) {
					super.setPrimaryKey(mRowId.toString());
					this.markAsExisting();
				} else {
					throw new DataAccessException("dataObject insert failed: count = " +
					                              resultCnt, log);
				}
			} else if (this.getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder stmt = getBuilderFactory().createDeleteStatementBuilder();
				stmt.setTableToDeleteFrom("C_REPOS_QUERY_GROUP");
				// The delete and the update both match the row on ROWID_QUERY_GROUP; the bound
				// value is mRowId passed through padString with width 14.
				StringBuffer whereClause = new StringBuffer("ROWID_QUERY_GROUP = ?" );
				stmt.getWhereClause().setClause(whereClause.toString());
				statement = stmt.getPreparedStatement( conn );
				preparedStatementQuery = stmt.getPreparedStatementQuery();
	
				columnIndex = 1;
				logObjectValues();
				((PreparedStatement)statement).setString(columnIndex++ ,
				                                        padString(mRowId, 14));
				resultCnt = ((PreparedStatement)statement).executeUpdate();
	
				// A delete that affects no rows is only logged, not thrown, and the object still
				// becomes NULL below.
				if (resultCnt <= 0) {
					log.error("dataObject delete failed: count = " +
					      resultCnt);
				}
				this.markAsNull();
			} else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
				if (mRowId != null && mRowId.equals("")) mRowId = null;
				if (mGroupName != null && mGroupName.equals("")) mGroupName = null;
				if (mDescription != null && mDescription.equals("")) mDescription = null;
				UpdateStatementBuilder stmt = getBuilderFactory().createUpdateStatementBuilder();
				stmt.setTableToUpdate("C_REPOS_QUERY_GROUP");
				// The SET columns are bound first and the WHERE row id is bound last, so the row
				// id parameter follows the column values.
				StringBuffer whereClause = new StringBuffer("ROWID_QUERY_GROUP = ?" );
				stmt.getWhereClause().setClause(whereClause.toString());
				if ( mRowId != null )
					stmt.addColumn(ROWID_QUERY_GROUP);
				if ( mGroupName != null )
					stmt.addColumn(QUERY_GROUP_NAME);
				// QUERY_GROUP_DESC is always in the SET list: a null description is written as SQL
				// NULL, while a null row id or name leaves that column out.
				if ( mDescription != null )
					stmt.addColumn(QUERY_GROUP_DESC);
				else			
					stmt.addColumn(QUERY_GROUP_DESC);

				statement = stmt.getPreparedStatement(conn);
				preparedStatementQuery = stmt.getPreparedStatementQuery();
	
				columnIndex = 1;
				logObjectValues();
				if (mRowId != null)
					((PreparedStatement)statement).setString(columnIndex++, mRowId);
				if (mGroupName != null)
					((PreparedStatement)statement).setString(columnIndex++, mGroupName);
				if (mDescription != null)
					((PreparedStatement)statement).setString(columnIndex++, mDescription);
				else					
					((PreparedStatement)statement).setNull(columnIndex++, java.sql.Types.VARCHAR);	
				((PreparedStatement)statement).setString(columnIndex++, padString(mRowId, 14));	
				resultCnt = ((PreparedStatement)statement).executeUpdate();
				if (resultCnt > 0) {
					this.markAsExisting();
				} else {
					throw new DataAccessException("dataObject update failed: count = " +
					                              resultCnt, log);
				}
			}
		} catch (java.sql.SQLException sqle) {
			throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("SIP-05001", null, preparedStatementQuery, sqle);
		} finally {
			// The statement is closed whatever the outcome; a failure to close is only logged, so
			// it cannot hide the exception from commit.
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
		   		log.warn("Failure when trying to close statement during commit", e);
		    }
		}
	}

	/**
	 * Reads one result row by column name. wasNull and the empty-string checks leave every absent
	 * value as null. The object is then keyed by its row id and marked existing with its old
	 * status cleared, so it counts as unchanged.
	 */
	public void populate(java.sql.ResultSet rs) throws SQLException, DataAccessException {
		// Row id values can come back with spaces around them, and trim removes them before the id
		// becomes the key.
		this.mRowId = rs.getString("ROWID_QUERY_GROUP").trim();
		if ( rs.wasNull() ) mRowId = null;
	
		this.mGroupName = rs.getString("QUERY_GROUP_NAME");
		if ( rs.wasNull() ) mGroupName = null;
	
		this.mDescription = rs.getString("QUERY_GROUP_DESC");
		if ( rs.wasNull() ) mDescription = null;
		if (mRowId != null && mRowId.equals("")) mRowId = null;
		if (mGroupName != null && mGroupName.equals("")) mGroupName = null;
		if (mDescription != null && mDescription.equals("")) mDescription = null;

		this.setPrimaryKey(mRowId.toString());
		this.markAsExisting();
		this.clearOldStatus();
	}

	private byte[] byteArray(java.sql.Blob blob) throws SQLException {
	    if (blob == null) return null;
	    return blob.getBytes(1, (int) blob.length());
	}

	/**
	 * Keeps the superclass key and mRowId the same; every path that sets a key through this method
	 * updates both.
	 */
	public void setPrimaryKey(String oKey) {
	    super.setPrimaryKey(oKey);
	    this.mRowId = oKey;
	}

	/**
	 * The field order here must match readExternal, since the values are written with no names.
	 */
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
	  super.writeExternal(out);
    out.writeObject( mRowId );
    out.writeObject( mGroupName );
    out.writeObject( mDescription );
  }

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException {
	  super.readExternal(in);
    mRowId = (String)in.readObject();
    mGroupName = (String)in.readObject();
    mDescription = (String)in.readObject();
  }

	public String getRowId() {
		return this.mRowId;
	}
	/**
	 * Nothing is marked changed when the new value is the same reference or an equal string.
	 * Example: setRowId("A") when the row id is already "A" leaves the status as it was, but
	 * setting null over "A" marks it changed.
	 */
	public void setRowId(String oRowId) {
		if (oRowId != mRowId && (oRowId == null || !oRowId.equals(mRowId))) {
			this.mRowId = oRowId;
			this.markAsChanged();
			super.setPrimaryKey(String.valueOf(oRowId));
		}
	}
	public String getGroupName() {
		return this.mGroupName;
	}
	public void setGroupName(String oGroupName) {
		if ( oGroupName != mGroupName && 
			( oGroupName == null || !oGroupName.equals(mGroupName)) ) {
			this.mGroupName = oGroupName;
			this.markAsChanged();
		}
	}
	
	public String getDescription() {
		return this.mDescription;
	}
	public void setDescription(String oDescription) {
		if ( oDescription != mDescription && 
			( oDescription == null || !oDescription.equals(mDescription)) ) {
			this.mDescription = oDescription;
			this.markAsChanged();
		}
	}
	
	/**
	 * The log line is built only when debug is on, so a normal commit does not build it.
	 */
	private void logObjectValues() {
		if ( log.isDebugEnabled() ) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append( C_REPOS_QUERY_GROUP );
			stringBuffer.append( "[ " );
			stringBuffer.append(ROWID_QUERY_GROUP );
			stringBuffer.append( "=" );
			if ( mRowId == null )
				stringBuffer.append( "null" );
			else
				stringBuffer.append( mRowId.toString() );
			stringBuffer.append( ' ' );
			stringBuffer.append(QUERY_GROUP_NAME );
			stringBuffer.append( "=" );
			if ( mGroupName == null )
				stringBuffer.append( "null" );
			else
				stringBuffer.append( mGroupName.toString() );
			stringBuffer.append( ' ' );
			stringBuffer.append(QUERY_GROUP_DESC );
			stringBuffer.append( "=" );
			if ( mDescription == null )
				stringBuffer.append( "null" );
			else
				stringBuffer.append( mDescription.toString() );
			stringBuffer.append( ' ' );
			stringBuffer.append("]");
			log.debug(stringBuffer.toString());
		}
	}

	
}
