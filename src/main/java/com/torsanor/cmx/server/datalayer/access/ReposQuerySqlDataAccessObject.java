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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The ReposQuerySqlDataAccessObject class is a data access object for the C_REPOS_QUERY_SQL database table.  
 *
 */
public class ReposQuerySqlDataAccessObject extends DataAccessObject
	implements Externalizable,
		DataAccessObjectForDatabase,
		ConvertableDataObject,
		Cloneable,
		ReposQuerySqlDataObject

{

	/* Class Variables */

	private static Logger log = Logger.getLogger(ReposQuerySqlDataAccessObject.class);

	/**
	 * Holds the ROWID_QUERY value and is kept in step with the superclass primary key by
	 * setPrimaryKey and setRowId.
	 */
	private String mRowId = null;
	private String mSqlDetail = null;
	/**
	 * Second half of the record key: getFullPrimaryKey, equals and the delete and update WHERE
	 * clauses all use it.
	 */
	private Integer mSqlSeq = null;

	/* Class Constants */

	/** Name of the ROWID_QUERY database column. */
	@SuppressWarnings("hiding")
	public static final String ROWID_QUERY = "ROWID_QUERY";
	/** Name of the SQL_DETAIL database column. */
	@SuppressWarnings("hiding")
	public static final String SQL_DETAIL = "SQL_DETAIL";
	/** Name of the SQL_SEQ database column. */
	@SuppressWarnings("hiding")
	public static final String SQL_SEQ = "SQL_SEQ";
	/** Name of the database table this data object represents. */
	public static final String C_REPOS_QUERY_SQL = "C_REPOS_QUERY_SQL";

	/* Class Methods */

	/**
	 * Create a new, empty ReposQuerySqlDataAccessObject.
	 * @param dataObjectType All data objects are assigned an internal type that
	 * there subclass sets.
	 */
	public ReposQuerySqlDataAccessObject(DataObjectType dataObjectType)
	{
		// The fields are already null at this point, so these assignments only restate the empty
		// starting state.
		super(dataObjectType);
		mRowId = null;
		mSqlDetail = null;
		mSqlSeq = null;
	}

	/**
	 * Create a new, empty ReposQuerySqlDataAccessObject.
	 * @param dataObjectType All data objects are assigned an internal type
	 * that there subclass sets.
	 * @param rowId The value of the primary key of the new
	 * ReposQuerySqlDataAccessObject.
	 */
	public ReposQuerySqlDataAccessObject(DataObjectType dataObjectType, String rowId)
	{
		this(dataObjectType);
		// Goes through the overridden setPrimaryKey so mRowId and the superclass key start out
		// equal.
		setPrimaryKey(rowId);
	}

	/**
	 * Create a new, empty ReposQuerySqlDataAccessObject.
	 */
	public ReposQuerySqlDataAccessObject()
	{
		this(DataObjectType.QUERY_SQL);
	}

	/**
	 * Create a new ReposQuerySqlDataAccessObject with the given primary key
	 * value.  The internal data type is DataObjectType.QUERY_SQL.
	 * @param rowId Primary key value of the data object record.
	 */
	public ReposQuerySqlDataAccessObject(String rowId)
	{
		this(DataObjectType.QUERY_SQL, rowId);
	}

	/**
	 * Return true if both data objects have the same full primary key.
	 * @param object The ReposQuerySqlDataAccessObject to compare to.
	 */
	@Override
	public boolean equals(Object object)
	{
		// A null argument fails instanceof, so equals(null) returns false.
		if (!(object instanceof ReposQuerySqlDataAccessObject))
		{
			return false;
		}
		else
		{
			ReposQuerySqlDataAccessObject dataObject = (ReposQuerySqlDataAccessObject)object;
			// Two objects with keys compare by row id plus sequence; if either has no key, only
			// the same instance is equal.
			if ((dataObject.getPrimaryKey() != null) &&
				(getPrimaryKey() != null))
			{
				// The full key is the row id followed by the sequence with no separator, so "AB"
				// with 12 and "AB1" with 2 both give "AB12" and compare equal.
				return (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()));
			}
			else
			{
				return (dataObject == this);
			}
		}
	}

	/**
	 * Set undefined variables to initial values.
	 */
	@Override
	public void setToInitialValues()
	{
		// Only SQL_SEQ gets a real default (0); the two String fields stay null when undefined.
		if (mRowId == null)
		{
			mRowId = null;
		}
		if (mSqlDetail == null)
		{
			mSqlDetail = null;
		}
		if (mSqlSeq == null)
		{
			mSqlSeq = 0;
		}
	}

	/**
	 * Returns the full primary key for the record represented by the data
	 * object: the primary key followed by the SQL sequence number.
	 */
	@Override
	public String getFullPrimaryKey()
	{
		String fullPrimaryKey = getPrimaryKey();
		// A null sequence is appended as the text "null", so "AB" with no sequence gives "ABnull".
		fullPrimaryKey = fullPrimaryKey + mSqlSeq;
		return fullPrimaryKey;
	}

	/**
	 * Not implemented; always returns null.  Must exist due to the
	 * ConvertableDataObject implementation.
	 * @param targetDocument Document used to create the Element.
	 * @return null
	 */
	@Override
	public Element toXml(Document targetDocument)
	{
		// Always returns null; callers must not rely on an XML form of this object.
		return null;
	}

	/**
	 * Processes the values in the C_REPOS_QUERY_SQL XML Element and updates
	 * the data contained in the data object accordingly.  Must implement this
	 * method due to the ConvertableDataObject implementation.
	 * @param xmlElement XML Element that contains the data in a
	 * C_REPOS_QUERY_SQL record.
	 */
	@Override
	public void fromXml(Element xmlElement)
	{
		String columnData;

		// getAttribute returns an empty string for a missing attribute, so an empty value is
		// stored as null.
		columnData = xmlElement.getAttribute(ReposQuerySqlDataAccessObject.ROWID_QUERY);
		if (columnData.length() > 0)
		{
			mRowId = columnData;
		}
		else
		{
			mRowId = null;
		}

		columnData = xmlElement.getAttribute(ReposQuerySqlDataAccessObject.SQL_DETAIL);
		if (columnData.length() > 0)
		{
			mSqlDetail = columnData;
		}
		else
		{
			mSqlDetail = null;
		}

		columnData = xmlElement.getAttribute(ReposQuerySqlDataAccessObject.SQL_SEQ);
		if (columnData.length() > 0)
		{
			mSqlSeq = Integer.valueOf(columnData);
		}
		else
		{
			mSqlSeq = null;
		}

		// The row id becomes the primary key, so a missing ROWID_QUERY attribute throws
		// NullPointerException here.
		super.setPrimaryKey(mRowId.toString());
		// Data read from XML is treated as already stored, so a later commit does nothing until a
		// setter marks it changed.
		markAsExisting();
	}

	/**
	 * If needed, inserts, updates or deletes the C_REPOS_QUERY_SQL record
	 * represented by the data object, using the given connection.
	 * @param connectionData the connection information for the database
	 *  that is being committed to.  Provides driver information,
	 *  as well the table owner information.
	 * @param connection the JDBC Connection to use when committing
	 *  the data object
	 * @throws SQLException if the commit of the C_REPOS_QUERY_SQL record that
	 *  represents the data object fails.
	 * @throws DataAccessException if the data object does not have
	 *  any data to commit, because it is a null data object.
	 */
	@Override
	public void commit(ConnectionData connectionData, Connection connection)
		throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + this.getDataAccessObjectDescription());
		// EXISTING means the object matches the database, so no statement is built.
		if (this.getDataStatus().equals(DataStatus.EXISTING))
		{
			// Already in the database, so no update is needed.
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		// A NULL object has no data to write, so the commit is refused with an exception.
		if (this.getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		// Create a rowId for insertion if needed.
		if ( (this.getDataStatus().equals(DataStatus.NEW)) &&
			 ((this.mRowId == null) ||
				 ((this.keyType == 1) &&
				  (this.mRowId.toString().equals("")))))
		{
			// Only new rows with no row id get a generated one; keyType 1 also treats an empty row
			// id as missing.
			setPrimaryKey(generateNewRowId(connectionData, connection));
		}

		// Build the SQL statement for the current status and bind its parameters.
		Statement statement = null;
		String query = null;
		try
		{
			if (this.getDataStatus().equals(DataStatus.NEW))
			{
				InsertStatementBuilder insertStatement =
					getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(ReposQuerySqlDataAccessObject.C_REPOS_QUERY_SQL);
				// Empty strings are turned into null so those columns are left out of the INSERT
				// and receive the database default or NULL.
				if ((mRowId != null) &&
					(mRowId.equals("")))
				{
					mRowId = null;
				}
				if ((mSqlDetail != null) &&
					(mSqlDetail.equals("")))
				{
					mSqlDetail = null;
				}

				// The column list and the bind order below must match exactly, because parameters
				// are numbered in the order columns were added.
				if (mRowId != null)
				{
					insertStatement.addToColumnList(ReposQuerySqlDataAccessObject.ROWID_QUERY);
				}
				if (mSqlDetail != null)
				{
					insertStatement.addToColumnList(ReposQuerySqlDataAccessObject.SQL_DETAIL);
				}
				if (mSqlSeq != null)
				{
					insertStatement.addToColumnList(ReposQuerySqlDataAccessObject.SQL_SEQ);
				}

				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

				// JDBC parameter indexes start at 1.
				int i = 1;

				this.logObjectValues();

				if (mRowId != null)
				{
					ps.setString(i++, mRowId);
				}
				if (mSqlDetail != null)
				{
					ps.setString(i++, mSqlDetail);
				}
				if (mSqlSeq != null)
				{
					ps.setInt(i++, mSqlSeq);
				}

				// Zero rows inserted is treated as a failure and not reported as success.
				int count = ps.executeUpdate();

				if (count > 0)
				{
					// Re-sets the superclass key from mRowId after the insert; mRowId must not be
					// null here.
					super.setPrimaryKey(mRowId.toString());
					markAsExisting();
				}
				else
				{
					throw new DataAccessException("dataObject insert failed: count = " + count, log);
				}
			}
			else if (this.getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement =
					getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_QUERY_SQL);

				// A row is found by row id and sequence together, so both must be set before a
				// delete.
				StringBuffer whereClauseContents = new StringBuffer(ROWID_QUERY);
				whereClauseContents.append(" = ?");

				whereClauseContents.append(" AND " + SQL_SEQ + " = ?");

				deleteStatement.getWhereClause().setClause(whereClauseContents.toString());

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				int i = 1;

				this.logObjectValues();

				// The row id is padded to 14 characters to match the blank-padded fixed-length key
				// column.
				ps.setString(i++, padString(mRowId, 14));

				ps.setInt(i++, mSqlSeq.intValue());

				int count = ps.executeUpdate();
				// A delete that matches no row is only logged; the object is still marked NULL
				// afterwards.
				if (count <= 0)
				{
					log.error("dataObject delete failed: count = " + count);
				}
				// After a delete the object has no valid data, so another commit throws.
				markAsNull();
			}
			else if (this.getDataStatus().equals(DataStatus.CHANGED))
			{
				// The same empty-string-to-null rule as for inserts, applied before the SET column
				// list is built.
				if ((mRowId != null) &&
					(mRowId.equals("")))
				{
					mRowId = null;
				}
				if ((mSqlDetail != null) &&
					(mSqlDetail.equals("")))
				{
					mSqlDetail = null;
				}
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_QUERY_SQL);

				StringBuffer whereClauseContents = new StringBuffer(ROWID_QUERY);
				whereClauseContents.append(" = ?");

				whereClauseContents.append(" AND " + SQL_SEQ + " = ?");

				updateStatement.getWhereClause().setClause(whereClauseContents.toString());

				// SET parameters are bound first in column order, then the two WHERE parameters,
				// so the order here must match the bind order below.
				if (mRowId != null)
				{
					updateStatement.addColumn(ReposQuerySqlDataAccessObject.ROWID_QUERY);
				}
				if (mSqlDetail != null)
				{
					updateStatement.addColumn(ReposQuerySqlDataAccessObject.SQL_DETAIL);
				}
				if (mSqlSeq != null)
				{
					updateStatement.addColumn(ReposQuerySqlDataAccessObject.SQL_SEQ);
				}

				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;

				int i = 1;

				this.logObjectValues();

				if (mRowId != null)
				{
					ps.setString(i++, mRowId);
				}
				if (mSqlDetail != null)
				{
					ps.setString(i++, mSqlDetail);
				}
				if (mSqlSeq != null)
				{
					ps.setInt(i++, mSqlSeq);
				}

				// Where clause parameters: padded row id and sequence number.
				ps.setString(i++, padString(mRowId, 14));
				// The WHERE clause uses the current sequence value; if the sequence was changed,
				// the statement looks for a row with the new value.
				ps.setInt(i++, mSqlSeq.intValue());
				int count = ps.executeUpdate();
				// An update that matches no row throws, and the object keeps its CHANGED status.
				if (count > 0)
				{
					markAsExisting();
				}
				else
				{
					throw new DataAccessException("dataObject update failed: count = " + count, log);
				}
			}
		}
		catch ( SQLException e )
		{
			// Every SQL failure in this block is wrapped with the statement text to help
			// diagnosis.
			throw new DataAccessException("SIP-05001", null, query, e);
		}
		finally
		{
			try
			{
				// The statement is closed whether the commit succeeds or fails; a failure to close
				// is only logged so it does not hide the original exception.
				if (statement != null)
					statement.close();
			}
			catch ( SQLException e )
			{
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}

	/**
	 * Populates the data object with data results from a record in the
	 * C_REPOS_QUERY_SQL database table.  No other tables will be used to
	 * populate the data object, as the table is the one table that
	 * represents a single row.
	 * @param data ResultSet row from the C_REPOS_QUERY_SQL database
	 *  table.
	 * @throws DataAccessException if the information contained in the
	 *  ResultSet follows incorrect assumptions.
	 * @throws SQLException if the information contained in the
	 *  ResultSet cannot be utilized due to an SQL access
	 *  problem.
	 */
	@Override
	public void populate(ResultSet data)
		throws SQLException, DataAccessException
	{
		// Fixed-length char column values are padded with blanks, so trim the row id.
		this.mRowId = data.getString(ReposQuerySqlDataAccessObject.ROWID_QUERY).trim();
		// wasNull refers to the last column read, so each check must come straight after its
		// getString or getInt.
		if (data.wasNull())
		{
			mRowId = null;
		}

		this.mSqlDetail = data.getString(ReposQuerySqlDataAccessObject.SQL_DETAIL);
		if (data.wasNull())
		{
			mSqlDetail = null;
		}

		// getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a missing
		// sequence.
		this.mSqlSeq = new Integer( data.getInt(ReposQuerySqlDataAccessObject.SQL_SEQ));
		if (data.wasNull())
		{
			mSqlSeq = null;
		}

		// An empty row id or detail is stored as null, the same as for an SQL NULL.
		if ((mRowId != null) &&
			(mRowId.equals("")))
		{
			mRowId = null;
		}
		if ((mSqlDetail != null) &&
			(mSqlDetail.equals("")))
		{
			mSqlDetail = null;
		}

		// A row with no ROWID_QUERY throws NullPointerException here.
		setPrimaryKey(mRowId.toString());

		// A freshly loaded row matches the database, so it is marked existing and any previous
		// status is cleared.
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Return a byte[] that contains the data in the given BLOB object.
	 * @param blob The BLOB that contains the data to convert.
	 * @return byte[] Our wrapped object.
	 * @throws SQLException if an error occurs grabbing the binary data from
	 * the BLOB.
	 */
	private byte[] byteArray(Blob blob)
		throws SQLException
	{
		if (blob == null)
		{
			return null;
		}
		else
		{
			// BLOB positions start at 1, and the length is cast to int, so only BLOBs under 2 GB
			// are read in full.
			return blob.getBytes(1, (int)blob.length());
		}
	}

	/**
	 * Sets the primary key of the DataObject and determines primary key
	 * match to other DataObjects.  The primary key may consist of multiple
	 * database columns.
	 * @param primaryKey Primary key value represented as a string.
	 */
	@Override
	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);
		// Keeps mRowId equal to the key; this does not mark the object changed.
		mRowId = primaryKey;
	}

	/**
	 * Writes the data held in the ReposQuerySqlDataAccessObject to the given
	 * output stream.  Will cover writing out the super class' data as well.
	 * @param out The ObjectOutput stream to which the data will be written.
	 * @throws IOException if an error occurs writing the data to the
	 * stream.
	 */
	@Override
	public void writeExternal(ObjectOutput out)
		throws IOException
	{

		// The superclass data is written first; readExternal must read in exactly the same order.
		super.writeExternal(out);

		out.writeObject(mRowId);
		out.writeObject(mSqlDetail);
		// A flag byte (0 or 1) comes before the sequence value because writeInt cannot represent
		// null.
		if (mSqlSeq == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt(mSqlSeq.intValue());
		}
	}

	/**
	 * Read the data for this ReposQuerySqlDataObject from the given input stream.
	 * Will also cover reading the super class' data from the stream.
	 * @param in The ObjectInput stream to which the data will be read.
	 * @throws IOException if an error occurs reading the data from the stream.
	 * @throws ClassNotFoundException if the class file for an objected read
	 * from the stream cannot be found.
	 */
	@Override
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		super.readExternal(in);

		mRowId = (String)in.readObject();
		mSqlDetail = (String)in.readObject();

		byte isNotNull = in.readByte();

		// Any flag other than 1 is read as a null sequence, and in that case no int follows in the
		// stream.
		mSqlSeq = (isNotNull == 1) ? new Integer(in.readInt()) : null;
	}

	/**
	 * Returns the value of the ROWID_QUERY database column (primary key)
	 * in the C_REPOS_QUERY_SQL database table.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject#getRowId()
	 */
	@Override
	public String getRowId()
	{
		return mRowId;
	}
	/**
	 * Sets the new value of the ROWID_QUERY database column (primary key)
	 * in the C_REPOS_QUERY_SQL database table.  Marks the data object as
	 * being changed.
	 * @param value New value of the ROWID_QUERY column in the database.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject#setRowId(java.lang.String)
	 */
	@Override
	public void setRowId(String value)
	{
		// Nothing happens when the value is unchanged (same reference or equal), so the status is
		// not set to changed needlessly.
		if ( ((value == mRowId) ||
		 ((value != null) && (value.equals(mRowId)))) == false)
		{
			mRowId = value;
			markAsChanged();
			// String.valueOf turns a null value into the text "null" for the superclass key, while
			// mRowId itself stays null.
			super.setPrimaryKey(String.valueOf(value));
		}
	}

	/**
	 * Returns the value of the SQL_DETAIL database column
	 * in the C_REPOS_QUERY_SQL database table.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject#getSqlDetail()
	 */
	@Override
	public String getSqlDetail()
	{
		return mSqlDetail;
	}

	/**
	 * Sets the new value of the SQL_DETAIL database column
	 * in the C_REPOS_QUERY_SQL database table.  Marks the data object as
	 * being changed.
	 * @param value New value of the SQL_DETAIL column in the database.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject#setSqlDetail(java.lang.String)
	 */
	@Override
	public void setSqlDetail(String value)
	{
		// Unchanged values, including null replaced by null, leave the status as it is.
		if ( ((value == mSqlDetail) ||
		 ((value != null) && (value.equals(mSqlDetail)))) == false)
		{
			mSqlDetail = value;
			markAsChanged();
		}
	}

	/**
	 * Returns the value of the SQL_SEQ database column
	 * in the C_REPOS_QUERY_SQL database table.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject#getSqlSeq()
	 */
	@Override
	public Integer getSqlSeq()
	{
		return mSqlSeq;
	}

	/**
	 * Sets the new value of the SQL_SEQ database column
	 * in the C_REPOS_QUERY_SQL database table.  Marks the data object as
	 * being changed.
	 * @param value New value of the SQL_SEQ column in the database.
	 * @see com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject#setSqlSeq(java.lang.Integer)
	 */
	@Override
	public void setSqlSeq(Integer value)
	{
		// Integer is compared by value, so setting an equal sequence does not mark the object
		// changed.
		if ( ((value == mSqlSeq) ||
		 ((value != null) && (value.equals(mSqlSeq)))) == false)
		{
			mSqlSeq = value;
			markAsChanged();
		}
	}

	/**
	 * Writes all column values at debug level before a statement runs; nothing is built when debug
	 * is off.
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(ReposQuerySqlDataAccessObject.C_REPOS_QUERY_SQL);
			sb.append("[ ");
			sb.append(ReposQuerySqlDataAccessObject.ROWID_QUERY);
			sb.append("=");
			if (mRowId == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mRowId.toString());
			}
			sb.append(' ');
			sb.append(ReposQuerySqlDataAccessObject.SQL_DETAIL);
			sb.append("=");
			if (mSqlDetail == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mSqlDetail.toString());
			}
			sb.append(' ');
			sb.append(ReposQuerySqlDataAccessObject.SQL_SEQ);
			sb.append("=");
			if (mSqlSeq == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mSqlSeq.toString());
			}
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
