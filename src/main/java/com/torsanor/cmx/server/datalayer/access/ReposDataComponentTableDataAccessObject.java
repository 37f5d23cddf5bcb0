/*
 * Holds one row of the C_REPOS_DATA_COMPONENT table in memory and writes it back to the database.
 * A row is filled by populate from a ResultSet, by fromXml from an XML element, or by readExternal
 * from a stream, and the setters record edits by marking the object changed. commit then reads the
 * data status kept by DataAccessObject and runs an INSERT, DELETE or UPDATE built with the SQL
 * builder classes. mtypeName doubles as the primary key, and mOriginaltypeName remembers the name
 * last read or written so a rename can still find its row.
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
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data object for one row of C_REPOS_DATA_COMPONENT, keyed by TYPE_NAME. The type name and the
 * primary key are kept equal by setPrimaryKey and settypeName, so commit can use mtypeName as the
 * key in its WHERE clauses, except that an update matches the name the row was last loaded or
 * written with.
 */
public class ReposDataComponentTableDataAccessObject extends DataAccessObject
 implements Externalizable, DataAccessObjectForDatabase
 , ConvertableDataObject, Cloneable, ReposDataComponentTableDataObject
{
	private static Logger log = Logger.getLogger(ReposDataComponentTableDataAccessObject.class);
	private java.lang.String mtypeName = null;
	private java.sql.Timestamp mCreateDate = null;
	private java.lang.String mCreator = null;
	private java.sql.Timestamp mLastUpdateDate = null;
	private java.lang.String mUpdatedBy = null;
	/**
	 * Both byte arrays hold whole BLOB column contents; populate copies each blob fully into
	 * memory through byteArray.
	 */
	private byte[] mMetValidator = null;
	private byte[] mCodebase = null;
	/**
	 * Set by fromXml, populate and each successful insert or update, and read only as the WHERE
	 * value of an update. writeExternal does not write it, so after readExternal it keeps its
	 * construction value of null and an update falls back to mtypeName.
	 */
	private java.lang.String mOriginaltypeName = null;

	// Column and table names.
	public static final String TYPE_NAME = "TYPE_NAME";
	/**
	 * These names serve as SQL column names, as ResultSet column labels in populate, and as XML
	 * attribute names in fromXml.
	 */
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATED_BY = "CREATED_BY";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String MET_VALIDATOR = "MET_VALIDATOR";
	public static final String CODEBASE = "CODEBASE";
	public static final String C_REPOS_DATA_COMPONENT = "C_REPOS_DATA_COMPONENT";

	/***************************************************************************
	* Constructor for ReposDataComponentTableDataAccessObject.
	**************************************************************************/
	public ReposDataComponentTableDataAccessObject(DataObjectType type)
	{
		super(type);
		mtypeName = null;
		// Both timestamps start at the current time, so a new row inserted without calling the
		// date setters still gets CREATE_DATE and LAST_UPDATE_DATE, because commit adds every
		// non-null field to the insert.
		mCreateDate = new java.sql.Timestamp(new java.util.Date().getTime());
		mCreator = null;
		mLastUpdateDate = new java.sql.Timestamp(new java.util.Date().getTime());
		mUpdatedBy = null;
		mMetValidator = null;
		mCodebase = null;
	}
	
	public ReposDataComponentTableDataAccessObject(DataObjectType type, String rowId)
	{
		// setPrimaryKey also copies rowId into mtypeName, so a commit of a new object inserts it
		// under that name.
		this(type);
		// Additional logic for new object with possible id.

		setPrimaryKey(rowId);
	}
	
	/***************************************************************************
	* Constructor for ReposDataComponentTableDataAccessObject.
	**************************************************************************/
	public ReposDataComponentTableDataAccessObject()
	{
		this(DataObjectType.DATA_COMPONENT_TABLE);
	}
	
	public ReposDataComponentTableDataAccessObject(String rowId)
	{
		this(DataObjectType.DATA_COMPONENT_TABLE, rowId);
	}
	
	/**
	 * Two objects are equal only when both have a non-null primary key and the keys match. If
	 * either key is null, only the same instance counts as equal; for example two fresh unkeyed
	 * objects are never equal, while two objects each loaded for the same type name are.
	 */
	public boolean equals( Object obj)
	{
		boolean bResult = false;
		
		if (obj instanceof ReposDataComponentTableDataAccessObject)
		{
			ReposDataComponentTableDataAccessObject dataObject = (ReposDataComponentTableDataAccessObject) obj;
			if ((dataObject.getPrimaryKey() != null) && (getPrimaryKey() != null))
			{
				bResult = dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			}
			else
			{
				bResult = (dataObject == this);
			}
		}
		return bResult;
	}
	
	public void setToInitialValues() 
	{
		if (mtypeName == null)
		{
			mtypeName = null;
		}
		if (mCreateDate == null)
		{
			mCreateDate = null;
		}
		if (mCreator == null)
		{
			mCreator = null;
		}
		if (mLastUpdateDate == null)
		{
			mLastUpdateDate = null;
		}
		if (mUpdatedBy == null)
		{
			mUpdatedBy = null;
		}
		if (mMetValidator == null)
		{
			mMetValidator = null;
		}
		if (mCodebase == null)
		{
			mCodebase = null;
		}
	}

	/***************************************************************************
	* Returns the full primary key of this data object.
	*
	* @return String The value of the primary keyValue identifying retrieved data object.
	**************************************************************************/
	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}
	
	/***************************************************************************
	* Converts the DAO data object into an XML document for transport.
	*
	* @param targetDocument XML document converting this object into.
	**************************************************************************/
	public Element toXml(Document targetDocument)
	{
		return null;
	}
	
	
	/***************************************************************************
	* Constructs the DAO data object from an XML document.
	*
	* @param xmlElement XML node of the object instance being converted from.
	**************************************************************************/
	public void fromXml(Element xmlElement)
	{
		String columnData = null;
		
		// DOM getAttribute returns an empty string for an absent attribute, so the length test
		// treats a missing attribute and an empty one the same way.
		columnData = xmlElement.getAttribute(TYPE_NAME);
		if (columnData.length() > 0)
		{
			mtypeName = columnData;
		}
		else
		{
			mtypeName = null;
		}
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0)
		{
			mCreateDate = null;
		}
		else
		{
			mCreateDate = new java.sql.Timestamp(new java.util.Date().getTime());
		}
		columnData = xmlElement.getAttribute(CREATED_BY);
		if (columnData.length() > 0)
		{
			mCreator = columnData;
		}
		else
		{
			mCreator = null;
		}
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0)
		{
			mLastUpdateDate = null;
		}
		else
		{
			mLastUpdateDate = new java.sql.Timestamp(new java.util.Date().getTime());
		}
		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0)
		{
			mUpdatedBy = columnData;
		}
		else
		{
			mUpdatedBy = null;
		}
		columnData = xmlElement.getAttribute(MET_VALIDATOR);
		if (columnData.length() > 0)
		{
			mMetValidator = null;
		}
		else
		{
			mMetValidator = null;
		}
		columnData = xmlElement.getAttribute(CODEBASE);
		if (columnData.length() > 0)
		{
			mCodebase = null;
		}
		else
		{
			mCodebase = null;
		}
		// Needs a non-empty TYPE_NAME attribute: otherwise mtypeName is null here and toString
		// throws NullPointerException. The parent setter is called directly because mtypeName is
		// already set, and markAsExisting makes a later commit do nothing until a setter records a
		// change.
		super.setPrimaryKey(mtypeName.toString());
		mOriginaltypeName = mtypeName;
		markAsExisting();
	}
	
	
	/***************************************************************************
	* Takes the stored data object in memory and updates the corresponding data in the database.
	**************************************************************************/
	public void commit(ConnectionData connectionData, Connection connection)
		throws SQLException, DataAccessException
	{
		// Chooses its work from the data status: EXISTING does nothing, NULL throws, and NEW,
		// DELETED and CHANGED each run one statement that leaves the status EXISTING or NULL on
		// success.
		log.debug("Executing commit (current status = " + getDataStatus()
			+ ") on " + getDataAccessObjectDescription());
		
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			// Nothing has changed so no need to commit.
			log.debug("Hasn't changed, so doesn't need committing.");
		}
		else if (getDataStatus().equals(DataStatus.NULL))
		{
			// No valid data exists.
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
					 + getDataAccessObjectDescription(), log);
		}
		else
		{
			// A new row gets a generated key when it has no type name, or when keyType is 1 and
			// the name is empty. setPrimaryKey copies the generated id into mtypeName, so the
			// insert below includes it.
			if (getDataStatus().equals(DataStatus.NEW)
				&& ((mtypeName == null)
					|| ((this.keyType == 1)
						&& mtypeName.toString().equals(""))))
			{
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
			PreparedStatement ps = null;
			String query = null;
			try
			{
				if (getDataStatus().equals(DataStatus.NEW))
				{
					InsertStatementBuilder insertStatement
						= getBuilderFactory().createInsertStatementBuilder();
					insertStatement.setTableToInsertInto(C_REPOS_DATA_COMPONENT);

					// Empty strings become null before the column list is built, so those columns
					// are left out of the insert and the database applies its own default or NULL.
					if (mtypeName != null && mtypeName.equals(""))
						mtypeName = null;
					if (mCreator != null && mCreator.equals(""))
						mCreator = null;
					if (mUpdatedBy != null && mUpdatedBy.equals(""))
						mUpdatedBy = null;
					// The column list here and the bindings below must test the same fields in the
					// same order, because the placeholders are positional. For example, with only
					// mCreator null, TYPE_NAME binds at 1, CREATE_DATE at 2, LAST_UPDATE_DATE at 3
					// and UPDATED_BY at 4.
					if (mtypeName != null)
					{
						insertStatement.addToColumnList(TYPE_NAME);
					}
					if (mCreateDate != null)
					{
						insertStatement.addToColumnList(CREATE_DATE);
					}
					if (mCreator != null)
					{
						insertStatement.addToColumnList(CREATED_BY);
					}
					if (mLastUpdateDate != null)
					{
						insertStatement.addToColumnList(LAST_UPDATE_DATE);
					}
					if (mUpdatedBy != null)
					{
						insertStatement.addToColumnList(UPDATED_BY);
					}
					if (mMetValidator != null)
					{
						insertStatement.addToColumnList(MET_VALIDATOR);
					}
					if (mCodebase != null)
					{
						insertStatement.addToColumnList(CODEBASE);
					}
					ps = insertStatement.getPreparedStatement(connection);
					query = insertStatement.getPreparedStatementQuery();
				
					int columnIndex = 1;
					logObjectValues();
					if (mtypeName != null)
					{
						ps.setString(columnIndex++, mtypeName);
					} // end of if
					if (mCreateDate != null)
					{
						ps.setTimestamp(columnIndex++, mCreateDate);
					} // end of if
					if (mCreator != null)
					{
						ps.setString(columnIndex++, mCreator);
					} // end of if
					if (mLastUpdateDate != null)
					{
						ps.setTimestamp(columnIndex++, mLastUpdateDate);
					} // end of if
					if (mUpdatedBy != null)
					{
						ps.setString(columnIndex++, mUpdatedBy);
					} // end of if
					if (mMetValidator != null)
					{
						ps.setBytes(columnIndex++, mMetValidator);
					} // end of if
					if (mCodebase != null)
					{
						ps.setBytes(columnIndex++, mCodebase);
					} // end of if
					
					// A positive count records the inserted name as both the key and the original
					// name, so a later update's WHERE clause finds this row; a count of zero
					// throws and leaves the status NEW.
					int rowCount = ps.executeUpdate();
					if (rowCount > 0)
					{
						super.setPrimaryKey(mtypeName.toString());
						mOriginaltypeName = mtypeName;
						markAsExisting();
					}
					else
					{
						throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
					}
				}
				else if (getDataStatus().equals(DataStatus.DELETED))
				{
					// The delete matches the current mtypeName, not mOriginaltypeName, so a row
					// renamed through settypeName and then deleted is looked up under its new
					// name.
					DeleteStatementBuilder deleteStatement
						= getBuilderFactory().createDeleteStatementBuilder();
					deleteStatement.setTableToDeleteFrom(C_REPOS_DATA_COMPONENT);
					StringBuffer whereClause 
						= new StringBuffer(TYPE_NAME);
					whereClause.append(" = ").append("?");
					deleteStatement.getWhereClause().setClause(whereClause.toString());
					ps = deleteStatement.getPreparedStatement(connection);
					query = deleteStatement.getPreparedStatementQuery();
				
					int columnIndex = 1;
					logObjectValues();
					ps.setString(columnIndex++, mtypeName);
					
					int rowCount = ps.executeUpdate();
					// A delete that matches no row is only logged; the object is marked NULL
					// either way, so any further commit on it throws.
					if (rowCount <= 0)
					{
						log.error("dataObject delete failed: count = " + rowCount);
					}
					markAsNull();
				}
				else if (getDataStatus().equals(DataStatus.CHANGED))
				{
					if (mtypeName != null && mtypeName.equals(""))
						mtypeName = null;
					if (mCreator != null && mCreator.equals(""))
						mCreator = null;
					if (mUpdatedBy != null && mUpdatedBy.equals(""))
						mUpdatedBy = null;
					UpdateStatementBuilder updateStatement
						= getBuilderFactory().createUpdateStatementBuilder();
					updateStatement.setTableToUpdate(C_REPOS_DATA_COMPONENT);
					StringBuffer whereClause 
						= new StringBuffer(TYPE_NAME);
					whereClause.append(" = ").append("?");
					updateStatement.getWhereClause().setClause(whereClause.toString());
					// String and timestamp columns are put into SET only when non-null, so
					// clearing one leaves the stored value unchanged. MET_VALIDATOR and CODEBASE
					// are always put in, so clearing either writes NULL.
					if (mtypeName != null)
					{
						updateStatement.addColumn(TYPE_NAME);
					}
					if (mCreateDate != null)
					{
						updateStatement.addColumn(CREATE_DATE);
					}
					if (mCreator != null)
					{
						updateStatement.addColumn(CREATED_BY);
					}
					if (mLastUpdateDate != null)
					{
						updateStatement.addColumn(LAST_UPDATE_DATE);
					}
					if (mUpdatedBy != null)
					{
						updateStatement.addColumn(UPDATED_BY);
					}
					if (mMetValidator != null)
					{
						updateStatement.addColumn(MET_VALIDATOR);
					}
					else
					{
						updateStatement.addColumn(MET_VALIDATOR);
					}
					if (mCodebase != null)
					{
						updateStatement.addColumn(CODEBASE);
					}
					else
					{
						updateStatement.addColumn(CODEBASE);
					}
					ps = updateStatement.getPreparedStatement(connection);
					query = updateStatement.getPreparedStatementQuery();
				
					int columnIndex = 1;
					logObjectValues();
					// Bindings follow the SET column order and the WHERE placeholder comes last.
					// With every field non-null there are seven SET values at positions 1 to 7 and
					// the WHERE name at 8; with only mCreator null the WHERE name moves to 7.
					if (mtypeName != null)
					{
						ps.setString(columnIndex++, mtypeName);
					}
					if (mCreateDate != null)
					{
						ps.setTimestamp(columnIndex++, mCreateDate);
					}
					if (mCreator != null)
					{
						ps.setString(columnIndex++, mCreator);
					}
					if (mLastUpdateDate != null)
					{
						ps.setTimestamp(columnIndex++, mLastUpdateDate);
					}
					if (mUpdatedBy != null)
					{
						ps.setString(columnIndex++, mUpdatedBy);
					}
					if (mMetValidator != null)
					{
						ps.setBytes(columnIndex++, mMetValidator);
					}
					else
					{
						ps.setNull(columnIndex++, Types.BLOB);
					}
					if (mCodebase != null)
					{
						ps.setBytes(columnIndex++, mCodebase);
					}
					else
					{
						ps.setNull(columnIndex++, Types.BLOB);
					}
					// The WHERE clause uses the type name the row was last loaded or written with,
					// falling back to the current type name when that is not known.
					ps.setString(columnIndex++, (mOriginaltypeName != null) ? mOriginaltypeName : mtypeName);
					
					int rowCount = ps.executeUpdate();
					if (rowCount > 0)
					{
						// After a successful update the current name becomes the original, so a
						// second rename is matched against this one.
						mOriginaltypeName = mtypeName;
						markAsExisting();
					}
					else
					{
						throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
					}
				}
			}
			catch (SQLException e)
			{
				// Every SQL failure is wrapped with a fixed code and the query text. The query is
				// null when the failure comes before a builder produced its statement.
				throw new DataAccessException("SIP-05001", null, query, e);
			}
			finally 
			{
				// The statement is closed on every path. A close failure is only logged, so it
				// does not hide an exception already thrown from the try block.
				try
				{
					if (ps != null)
					{
						ps.close();
					} // end of if
				} // end of try
				catch (SQLException e)
				{
					log.warn("Failure when trying to close statement during commit", e);
				} // end of catch
			}
		}
	}
	
	/***************************************************************************
	* Extracts the values from the ResultSet and populates this object for the
	* passed-in resultset.
	*
	* @param data ResultSet The results from the SQL query Statement.
	**************************************************************************/
	public void populate( ResultSet data ) throws SQLException, DataAccessException
	{
		// Each getter is followed by wasNull so that SQL NULL ends up as a Java null for every
		// column type.
		mtypeName = data.getString(TYPE_NAME);
		if(data.wasNull()){
			mtypeName = null;
		}
		mCreateDate = data.getTimestamp(CREATE_DATE);
		if(data.wasNull()){
			mCreateDate = null;
		}
		mCreator = data.getString(CREATED_BY);
		if(data.wasNull()){
			mCreator = null;
		}
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if(data.wasNull()){
			mLastUpdateDate = null;
		}
		mUpdatedBy = data.getString(UPDATED_BY);
		if(data.wasNull()){
			mUpdatedBy = null;
		}
		mMetValidator = byteArray(data.getBlob(MET_VALIDATOR));
		if(data.wasNull()){
			mMetValidator = null;
		}
		mCodebase = byteArray(data.getBlob(CODEBASE));
		if(data.wasNull()){
			mCodebase = null;
		}
		// Empty strings are normalized to null the same way commit does, so a reloaded row
		// compares the same as it was written.
		if (mtypeName != null && mtypeName.equals(""))
			mtypeName = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;
		// Needs a non-null TYPE_NAME in the row, otherwise toString throws NullPointerException.
		// The row is then marked EXISTING, so committing an unedited loaded object runs no SQL.
		setPrimaryKey(mtypeName.toString());
		mOriginaltypeName = mtypeName;
		markAsExisting();
		clearOldStatus();
	}
	
	private byte[] byteArray(Blob blob)
		throws SQLException
	{
		if (blob == null)
		{
			return null;
		}
		else
		{
			// JDBC Blob positions start at 1, so this reads the whole blob from its first byte for
			// its full length.
			return blob.getBytes(1,(int) blob.length());
		}
	}

	/** Sets the primary key and keeps the type name in sync with it.
	 * 
	 * @param primaryKey java.lang.String*/
	public void setPrimaryKey( String primaryKey )
	{
		// Unlike settypeName, this mirrors the key into mtypeName without marking the object
		// changed. Constructors, populate and the key generation in commit all rely on that.
		super.setPrimaryKey( primaryKey );
		mtypeName = primaryKey;
	
	}

	/**
	 * Used to save the current object state saving to the stream passed in.
	 * @param out ObjectOutput
	 * @throws IOException
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The fields are written in a fixed order that readExternal reads back in the same order;
		// reordering one side alone breaks deserialization.
		super.writeExternal(out);
		out.writeObject(mtypeName);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mMetValidator);
		out.writeObject(mCodebase);
	}

	/**
	 * Used to restore the old object state from the stream passed in.
	 * @param in ObjectInput - The object stream to restore data from.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Reads the fields in the order writeExternal wrote them, after the parent restores its
		// own state.
		super.readExternal(in);
		mtypeName = (java.lang.String) in.readObject();
		mCreateDate = (java.sql.Timestamp) in.readObject();
		mCreator = (java.lang.String) in.readObject();
		mLastUpdateDate = (java.sql.Timestamp) in.readObject();
		mUpdatedBy = (java.lang.String) in.readObject();
		mMetValidator = (byte[]) in.readObject();
		mCodebase = (byte[]) in.readObject();
	}

	/** Access for the columns in the retrieved record.*/	public java.lang.String gettypeName()
	{
		return mtypeName;
	}	public void settypeName(java.lang.String value)
	{
		// Skips the same reference and equal strings, so setting the current name again does not
		// mark a change. The key is updated along with the name; for a null value String.valueOf
		// gives the four-character string "null" as the key.
		if ( ((value != mtypeName) && ((value == null) || (! value.equals(mtypeName)))))
		{
			mtypeName = value;
			this.markAsChanged();
			// The row's key is kept in sync here.
			super.setPrimaryKey(String.valueOf(value));
		}
	}	public java.sql.Timestamp getCreateDate()
	{
		return mCreateDate;
	}	public void setCreateDate(java.sql.Timestamp value)
	{
		// The same change test as settypeName: a null value differs from any non-null one, and an
		// equal timestamp leaves the status alone.
		if ( ((value != mCreateDate) && ((value == null) || (! value.equals(mCreateDate)))))
		{
			mCreateDate = value;
			this.markAsChanged();
		}
	}	public java.lang.String getCreator()
	{
		return mCreator;
	}	public void setCreator(java.lang.String value)
	{
		if ( ((value != mCreator) && ((value == null) || (! value.equals(mCreator)))))
		{
			mCreator = value;
			this.markAsChanged();
		}
	}	public java.sql.Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}	public void setLastUpdateDate(java.sql.Timestamp value)
	{
		if ( ((value != mLastUpdateDate) && ((value == null) || (! value.equals(mLastUpdateDate)))))
		{
			mLastUpdateDate = value;
			this.markAsChanged();
		}
	}	public java.lang.String getUpdatedBy()
	{
		return mUpdatedBy;
	}	public void setUpdatedBy(java.lang.String value)
	{
		if ( ((value != mUpdatedBy) && ((value == null) || (! value.equals(mUpdatedBy)))))
		{
			mUpdatedBy = value;
			this.markAsChanged();
		}
	}	public byte[] getMetValidator()
	{
		return mMetValidator;
	}	public void setMetValidator(byte[] value)
	{
		// Arrays compare by reference here, so a different array with the same bytes still counts
		// as a change and marks the object changed.
		if ( ((value != mMetValidator) && ((value == null) || (! value.equals(mMetValidator)))))
		{
			mMetValidator = value;
			this.markAsChanged();
		}
	}	public byte[] getCodebase()
	{
		return mCodebase;
	}	public void setCodebase(byte[] value)
	{
		if ( ((value != mCodebase) && ((value == null) || (! value.equals(mCodebase)))))
		{
			mCodebase = value;
			this.markAsChanged();
		}
	}	private void logObjectValues()
	{
		// The text is built only when debug logging is on, so commit pays nothing when it is off.
		// The byte arrays print their array identity, not their contents.
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_DATA_COMPONENT).append("[ ");
			sb.append(TYPE_NAME).append('=');
			if (mtypeName == null)
				sb.append("null");
			else
				sb.append(mtypeName.toString());
			sb.append(' ');
			sb.append(CREATE_DATE).append('=');
			if (mCreateDate == null)
				sb.append("null");
			else
				sb.append(mCreateDate.toString());
			sb.append(' ');
			sb.append(CREATED_BY).append('=');
			if (mCreator == null)
				sb.append("null");
			else
				sb.append(mCreator.toString());
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE).append('=');
			if (mLastUpdateDate == null)
				sb.append("null");
			else
				sb.append(mLastUpdateDate.toString());
			sb.append(' ');
			sb.append(UPDATED_BY).append('=');
			if (mUpdatedBy == null)
				sb.append("null");
			else
				sb.append(mUpdatedBy.toString());
			sb.append(' ');
			sb.append(MET_VALIDATOR).append('=');
			if (mMetValidator == null)
				sb.append("null");
			else
				sb.append(mMetValidator.toString());
			sb.append(' ');
			sb.append(CODEBASE).append('=');
			if (mCodebase == null)
				sb.append("null");
			else
				sb.append(mCodebase.toString());
			sb.append(' ');
			sb.append(']');
			log.debug(sb.toString());
		}
	}
}
