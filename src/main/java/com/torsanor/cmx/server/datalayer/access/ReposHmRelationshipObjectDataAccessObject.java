/*
 * Maps one row of the C_REPOS_HM_RELATIONSHIP_OBJECT table to an object holding ten column values,
 * and moves those values between the database, XML attributes and Java externalization. Values
 * come in through populate (a result-set row), fromXml (element attributes) or the setters, and
 * each setter marks the object changed only when the value really differs. commit reads the
 * inherited data status to pick an INSERT, UPDATE or DELETE, binds parameters in the same
 * conditional order it added the columns, and then moves the status on to existing or null.
 * writeExternal and readExternal must handle the fields in the same order, with a presence byte
 * written ahead of the Boolean indicator.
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
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The ten m-prefixed fields at the bottom hold the row values, while the primary key and the data
 * status live in DataAccessObject and are driven through setPrimaryKey, markAsExisting,
 * markAsChanged and markAsNull.
 */
public class ReposHmRelationshipObjectDataAccessObject extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
	ReposHmRelationshipObjectDataObject
{
	/**
	 * A single logger is shared by all instances; commit, logObjectValues and the
	 * DataAccessException constructors all write through it.
	 */
	private static Logger log = Logger.getLogger( ReposHmRelationshipObjectDataAccessObject.class );

	/**
	 * Every column field starts as null except the creator, which gets a fixed default name until
	 * commit or forceExisting replaces it; the data status is set by the superclass constructor.
	 */
	public ReposHmRelationshipObjectDataAccessObject( DataObjectType theType )
	{
		super( theType );
		mRowid = null;
		mFkRelIndicator = null;
		mRowidTable = null;
		mRowidSandbox = null;
		mRowidFkHierarchy = null;
		mRowidFkRelType = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	public ReposHmRelationshipObjectDataAccessObject( DataObjectType theType, String primaryKey )
	{
		// The field defaults must be applied first, because the overridden setPrimaryKey then
		// copies the key into mRowid and would otherwise be overwritten by null.
		this( theType );
		setPrimaryKey( primaryKey );
	}

	/**
	 * Externalizable needs a public no-argument constructor to rebuild an instance before
	 * readExternal runs.
	 */
	public ReposHmRelationshipObjectDataAccessObject()
	{
		this( DataObjectType.HM_RELATIONSHIP_OBJECT );
	}

	public ReposHmRelationshipObjectDataAccessObject(String primaryKey)
	{
		this( DataObjectType.HM_RELATIONSHIP_OBJECT, primaryKey );
	}

	/**
	 * When both objects carry a primary key they are compared by full key, otherwise only identity
	 * counts; for example, two instances both keyed "A1" are equal, but an instance with a null
	 * key equals only itself.
	 */
	public boolean equals(Object object)
	{
		if ( object instanceof ReposHmRelationshipObjectDataAccessObject )
		{
			return (((ReposHmRelationshipObjectDataAccessObject)object).getPrimaryKey() != null) && (getPrimaryKey() != null)
				? ( ((ReposHmRelationshipObjectDataAccessObject)object).getFullPrimaryKey().equals( this.getFullPrimaryKey() ) )
				: ( object == this );
		}
		else
		{
			return false;
		}
	}

	public void setToInitialValues()
	{

		if (mRowid == null)
		{
			mRowid = null;
		}


		if (mFkRelIndicator == null)
		{
			mFkRelIndicator = null;
		}


		if (mRowidTable == null)
		{
			mRowidTable = null;
		}


		if (mRowidSandbox == null)
		{
			mRowidSandbox = null;
		}


		if (mRowidFkHierarchy == null)
		{
			mRowidFkHierarchy = null;
		}


		if (mRowidFkRelType == null)
		{
			mRowidFkRelType = null;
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
	}

	/** Marks this object as existing and clears the creator. */
	public void forceExisting()
	{
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * The full key is the single primary key, which is what equals compares.
	 */
	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}

	public Element toXml(Document doc)
	{
		return null;
	}

	/**
	 * Each column is read from an attribute of the same name. DOM getAttribute returns an empty
	 * string for a missing attribute, so the length checks treat missing and empty attributes
	 * alike.
	 */
	public void fromXml(Element currentElement)
	{
		String xmlValue;

		xmlValue = currentElement.getAttribute("ROWID_RELATIONSHIP_OBJECT");
		if (xmlValue.length() > 0)
		{
			mRowid = xmlValue;
		}
		else
		{
			mRowid = null;
		}

		xmlValue = currentElement.getAttribute("FK_REL_IND");
		if (xmlValue.length() > 0)
		{
			mFkRelIndicator = null;
		}
		else
		{
			mFkRelIndicator = null;
		}

		xmlValue = currentElement.getAttribute("ROWID_TABLE");
		if (xmlValue.length() > 0)
		{
			mRowidTable = xmlValue;
		}
		else
		{
			mRowidTable = null;
		}

		xmlValue = currentElement.getAttribute("ROWID_HM_SANDBOX");
		if (xmlValue.length() > 0)
		{
			mRowidSandbox = xmlValue;
		}
		else
		{
			mRowidSandbox = null;
		}

		xmlValue = currentElement.getAttribute("ROWID_FKEY_HIERARCHY");
		if (xmlValue.length() > 0)
		{
			mRowidFkHierarchy = xmlValue;
		}
		else
		{
			mRowidFkHierarchy = null;
		}

		xmlValue = currentElement.getAttribute("ROWID_FKEY_REL_TYPE");
		if (xmlValue.length() > 0)
		{
			mRowidFkRelType = xmlValue;
		}
		else
		{
			mRowidFkRelType = null;
		}

		xmlValue = currentElement.getAttribute("CREATE_DATE");
		if (xmlValue.length() > 0)
		{
			mCreateDate = null;
		}
		else
		{
			mCreateDate = null;
		}

		xmlValue = currentElement.getAttribute("CREATOR");
		if (xmlValue.length() > 0)
		{
			mCreator = xmlValue;
		}
		else
		{
			// A missing or empty CREATOR attribute falls back to the same default name the
			// constructor uses.
			mCreator = "CMX";
		}

		xmlValue = currentElement.getAttribute("LAST_UPDATE_DATE");
		if (xmlValue.length() > 0)
		{
			mLastUpdateDate = null;
		}
		else
		{
			mLastUpdateDate = null;
		}

		xmlValue = currentElement.getAttribute("UPDATED_BY");
		if (xmlValue.length() > 0)
		{
			mUpdatedBy = xmlValue;
		}
		else
		{
			mUpdatedBy = null;
		}

		// The key is taken from the row id and the object is marked existing, so a commit straight
		// after loading writes nothing until a setter changes a value.
		super.setPrimaryKey( mRowid.toString() );
		markAsExisting();
	}

	/**
	 * Writes this object to the database according to its status: inserts a
	 *   new object, deletes a deleted one and updates a changed one.
	 */
	public void commit(ConnectionData connectionData, Connection conn) throws java.sql.SQLException, DataAccessException
	{
		log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		if ( getDataStatus().equals( DataStatus.EXISTING ) == true )
		{
			//  Not changed, so don't write
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		else if ( getDataStatus().equals( DataStatus.NULL ) == true )
		{
			//  No valid info.  Can not be committed.
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(), log);
		}
		else if ( (getDataStatus().equals(DataStatus.NEW) == true) &&
			((mRowid == null) || ((keyType==1) && (mRowid.toString().equals("")))) )
		{
			// A NEW object with no row id, or with an empty one when keyType is 1, gets a
			// generated key, and the setPrimaryKey override copies it into mRowid so the INSERT
			// includes the key column.
			String newPrimaryKey = generateNewRowId(connectionData,conn);
			setPrimaryKey( newPrimaryKey );
		}

		// Declared outside the try so that finally can close the statement and the catch can
		// report the SQL text.
		java.sql.PreparedStatement statement = null;
		String statementString = null;
		try
		{
			// The timestamp is taken before branching, so both INSERT and UPDATE write the current
			// time; DELETE does not use it.
			mLastUpdateDate = new Timestamp( (new Date()).getTime() );
			if (getDataStatus().equals(DataStatus.NEW) == true)
			{
				// On insert, creator and updater are both set to the modifying user, replacing any
				// values set earlier.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				InsertStatementBuilder builder = getBuilderFactory().createInsertStatementBuilder();
				builder.setTableToInsertInto("C_REPOS_HM_RELATIONSHIP_OBJECT");
				// Empty strings become null here so those columns are left out of the INSERT
				// rather than written as empty values.
				if ((mRowid != null) && (mRowid.equals("")))
				{
					mRowid = null;
				}
				if ((mRowidTable != null) && (mRowidTable.equals("")))
				{
					mRowidTable = null;
				}
				if ((mRowidSandbox != null) && (mRowidSandbox.equals("")))
				{
					mRowidSandbox = null;
				}
				if ((mRowidFkHierarchy != null) && (mRowidFkHierarchy.equals("")))
				{
					mRowidFkHierarchy = null;
				}
				if ((mRowidFkRelType != null) && (mRowidFkRelType.equals("")))
				{
					mRowidFkRelType = null;
				}
				if ((mCreator != null) && (mCreator.equals("")))
				{
					mCreator = null;
				}
				if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
				{
					mUpdatedBy = null;
				}
				// A column is listed only when its field is non-null, and CREATE_DATE is never
				// listed. For example, with only the row id, table, creator and timestamp set, the
				// columns are ROWID_RELATIONSHIP_OBJECT, ROWID_TABLE, CREATOR and
				// LAST_UPDATE_DATE.
				if (mRowid != null)
				{
					builder.addToColumnList("ROWID_RELATIONSHIP_OBJECT");
				}
				if (mFkRelIndicator != null)
				{
					builder.addToColumnList("FK_REL_IND");
				}
				if (mRowidTable != null)
				{
					builder.addToColumnList("ROWID_TABLE");
				}
				if (mRowidSandbox != null)
				{
					builder.addToColumnList("ROWID_HM_SANDBOX");
				}
				if (mRowidFkHierarchy != null)
				{
					builder.addToColumnList("ROWID_FKEY_HIERARCHY");
				}
				if (mRowidFkRelType != null)
				{
					builder.addToColumnList("ROWID_FKEY_REL_TYPE");
				}
				if (mCreator != null)
				{
					builder.addToColumnList("CREATOR");
				}
				if (mLastUpdateDate != null)
				{
					builder.addToColumnList("LAST_UPDATE_DATE");
				}
				if (mUpdatedBy != null)
				{
					builder.addToColumnList("UPDATED_BY");
				}

				// Placeholders are numbered in the order the columns were added, so the binding
				// checks below must repeat the same conditions in the same order; in the
				// four-column example, indexes 1 to 4 take the row id, table, creator and
				// timestamp.
				statement = (builder.getPreparedStatement(conn));
				statementString = builder.getPreparedStatementQuery();
				// Set the values for each place holder in the prepared statement.
				int currIndex = 1;
				logObjectValues();
				if (mRowid != null)
				{
					statement.setString( currIndex++, mRowid );
				}
				if (mFkRelIndicator != null)
				{
					// The Boolean is stored as the integer 1 or 0, and populate turns it back with
					// a non-zero test.
					statement.setInt( currIndex++, mFkRelIndicator == true ? 1 : 0 );
				}
				if (mRowidTable != null)
				{
					statement.setString( currIndex++, mRowidTable );
				}
				if (mRowidSandbox != null)
				{
					statement.setString( currIndex++, mRowidSandbox );
				}
				if (mRowidFkHierarchy != null)
				{
					statement.setString( currIndex++, mRowidFkHierarchy );
				}
				if (mRowidFkRelType != null)
				{
					statement.setString( currIndex++, mRowidFkRelType );
				}
				if (mCreator != null)
				{
					statement.setString( currIndex++, mCreator );
				}
				if (mLastUpdateDate != null)
				{
					statement.setTimestamp( currIndex++, mLastUpdateDate );
				}
				if (mUpdatedBy != null)
				{
					statement.setString( currIndex++, mUpdatedBy );
				}

				int numberAffected = statement.executeUpdate();
				// If no row is inserted an exception is thrown and the status stays NEW, so the
				// object can be committed again.
				if ( numberAffected <= 0 )
				{
					throw new DataAccessException("dataObject insert failed: count = "+numberAffected, log);
				}
				else
				{
					//we were successful.
					super.setPrimaryKey( mRowid.toString() );
					markAsExisting();
				}
			}
			else if (getDataStatus().equals(DataStatus.DELETED) == true)
			{
				// The row is deleted by matching its row id only.
				DeleteStatementBuilder builder = getBuilderFactory().createDeleteStatementBuilder();
				builder.setTableToDeleteFrom("C_REPOS_HM_RELATIONSHIP_OBJECT");
				StringBuffer whereClause = new StringBuffer();
				whereClause.append("ROWID_RELATIONSHIP_OBJECT = ?");
				builder.getWhereClause().setClause( whereClause.toString() );

				statement = (builder.getPreparedStatement(conn));
				statementString = builder.getPreparedStatementQuery();

				// Set the values for each place holder in the prepared statement.
				int currIndex = 1;
				logObjectValues();

				// The only placeholder is the WHERE key, passed through padString with width 14,
				// just as the UPDATE branch does.
				statement.setString( currIndex++, padString( mRowid, 14 ) );

				int numberAffected = statement.executeUpdate();
				// A delete that matches no row is only logged, and the object is marked null
				// either way, so a later commit on it throws the no-valid-data exception.
				if ( numberAffected <= 0 )
				{
					log.error("dataObject delete failed: count = "+numberAffected);
				}
				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED) == true)
			{
				// Empty strings are turned into null here too, so those columns are left out of
				// the SET list.
				if ((mRowid != null) && (mRowid.equals("")))
				{
					mRowid = null;
				}
				if ((mRowidTable != null) && (mRowidTable.equals("")))
				{
					mRowidTable = null;
				}
				if ((mRowidSandbox != null) && (mRowidSandbox.equals("")))
				{
					mRowidSandbox = null;
				}
				if ((mRowidFkHierarchy != null) && (mRowidFkHierarchy.equals("")))
				{
					mRowidFkHierarchy = null;
				}
				if ((mRowidFkRelType != null) && (mRowidFkRelType.equals("")))
				{
					mRowidFkRelType = null;
				}
				if ((mCreator != null) && (mCreator.equals("")))
				{
					mCreator = null;
				}
				if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
				{
					mUpdatedBy = null;
				}
				// The creator is always cleared before an update, so the CREATOR column is never
				// rewritten, and the updater becomes the modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();
				UpdateStatementBuilder builder = getBuilderFactory().createUpdateStatementBuilder();
				builder.setTableToUpdate("C_REPOS_HM_RELATIONSHIP_OBJECT");
				StringBuffer whereClause = new StringBuffer();
				whereClause.append("ROWID_RELATIONSHIP_OBJECT = ?");
				builder.getWhereClause().setClause( whereClause.toString() );
				if (mRowid != null)
				{
					builder.addColumn("ROWID_RELATIONSHIP_OBJECT");
				}
				if (mFkRelIndicator != null)
				{
					builder.addColumn("FK_REL_IND");
				}
				if (mRowidTable != null)
				{
					builder.addColumn("ROWID_TABLE");
				}
				if (mRowidSandbox != null)
				{
					builder.addColumn("ROWID_HM_SANDBOX");
				}
				// The hierarchy and relationship-type columns are added in both branches, so a
				// null in memory is written as SQL NULL through setNull below. Other null fields
				// are simply left out, so their stored values stay as they are.
				if (mRowidFkHierarchy != null)
				{
					builder.addColumn("ROWID_FKEY_HIERARCHY");
				}
				else
				{
					builder.addColumn("ROWID_FKEY_HIERARCHY");
				}
				if (mRowidFkRelType != null)
				{
					builder.addColumn("ROWID_FKEY_REL_TYPE");
				}
				else
				{
					builder.addColumn("ROWID_FKEY_REL_TYPE");
				}
				if (mCreator != null)
				{
					builder.addColumn("CREATOR");
				}
				if (mLastUpdateDate != null)
				{
					builder.addColumn("LAST_UPDATE_DATE");
				}
				if (mUpdatedBy != null)
				{
					builder.addColumn("UPDATED_BY");
				}

				// The SET placeholders come first, in the order of the conditions above, and the
				// WHERE key is bound last.
				statement = (builder.getPreparedStatement(conn));
				statementString = builder.getPreparedStatementQuery();

				// Set the values for each place holder in the prepared statement.
				int currIndex = 1;
				logObjectValues();
				if (mRowid != null)
				{
					statement.setString( currIndex++, mRowid );
				}
				if (mFkRelIndicator != null)
				{
					statement.setInt( currIndex++, mFkRelIndicator == true ? 1 : 0 );
				}
				if (mRowidTable != null)
				{
					statement.setString( currIndex++, mRowidTable );
				}
				if (mRowidSandbox != null)
				{
					statement.setString( currIndex++, mRowidSandbox );
				}
				if (mRowidFkHierarchy != null)
				{
					statement.setString( currIndex++, mRowidFkHierarchy );
				}
				else
				{
					statement.setNull( currIndex++, Types.VARCHAR );
				}
				if (mRowidFkRelType != null)
				{
					statement.setString( currIndex++, mRowidFkRelType );
				}
				else
				{
					statement.setNull( currIndex++, Types.VARCHAR );
				}
				if (mCreator != null)
				{
					statement.setString( currIndex++, mCreator );
				}
				if (mLastUpdateDate != null)
				{
					statement.setTimestamp( currIndex++, mLastUpdateDate );
				}
				if (mUpdatedBy != null)
				{
					statement.setString( currIndex++, mUpdatedBy );
				}

				// The WHERE key is padded as in DELETE, while the SET value for
				// ROWID_RELATIONSHIP_OBJECT uses the unpadded mRowid.
				statement.setString( currIndex++, padString( mRowid, 14 ) );

				int numberAffected = statement.executeUpdate();
				// If no row is updated an exception is thrown and the status stays CHANGED, so the
				// update can be retried.
				if ( numberAffected <= 0 )
				{
					throw new DataAccessException("dataObject update failed: count = "+numberAffected, log);
				}
				else
				{
					//we were successful.
					markAsExisting();
				}
			}
		}
		catch (SQLException e)
		{
			// An SQLException is wrapped together with the code SIP-05001 and the prepared SQL
			// text, which is still null if the failure happened before a builder produced it.
			throw new DataAccessException("SIP-05001", null, statementString, (Exception)e);
		}
		finally
		{
			try
			{
				// The statement is closed on every path, and a failure to close is only logged so
				// that it cannot hide the outcome or exception of the commit.
				if ( statement != null )
					statement.close();
			}
			catch (SQLException e)
			{
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}

	/**
	 * This method populates the current Data Object with the values of the
	 * current row of the given result set.
	 */
	public void populate(java.sql.ResultSet resultSet) throws java.sql.SQLException, DataAccessException
	{
		mRowid = resultSet.getString("ROWID_RELATIONSHIP_OBJECT").trim();
		// JDBC wasNull refers to the column read most recently, so it has to be checked straight
		// after each getter.
		if ( resultSet.wasNull() == true )
		{
			mRowid = null;
		}
		// getInt returns 0 for SQL NULL, so only the wasNull check tells a null indicator apart
		// from false.
		mFkRelIndicator = resultSet.getInt("FK_REL_IND") != 0;
		if ( resultSet.wasNull() == true )
		{
			mFkRelIndicator = null;
		}
		mRowidTable = resultSet.getString("ROWID_TABLE");
		if ( resultSet.wasNull() == true )
		{
			mRowidTable = null;
		}
		mRowidSandbox = resultSet.getString("ROWID_HM_SANDBOX");
		if ( resultSet.wasNull() == true )
		{
			mRowidSandbox = null;
		}
		mRowidFkHierarchy = resultSet.getString("ROWID_FKEY_HIERARCHY");
		if ( resultSet.wasNull() == true )
		{
			mRowidFkHierarchy = null;
		}
		mRowidFkRelType = resultSet.getString("ROWID_FKEY_REL_TYPE");
		if ( resultSet.wasNull() == true )
		{
			mRowidFkRelType = null;
		}
		mCreateDate = resultSet.getTimestamp("CREATE_DATE");
		if ( resultSet.wasNull() == true )
		{
			mCreateDate = null;
		}
		mCreator = resultSet.getString("CREATOR");
		if ( resultSet.wasNull() == true )
		{
			mCreator = null;
		}
		mLastUpdateDate = resultSet.getTimestamp("LAST_UPDATE_DATE");
		if ( resultSet.wasNull() == true )
		{
			mLastUpdateDate = null;
		}
		mUpdatedBy = resultSet.getString("UPDATED_BY");
		if ( resultSet.wasNull() == true )
		{
			mUpdatedBy = null;
		}

		// As in commit, empty strings are turned into null so that the in-memory values match what
		// commit would write.
		if ((mRowid != null) && (mRowid.equals("")))
		{
			mRowid = null;
		}
		if ((mRowidTable != null) && (mRowidTable.equals("")))
		{
			mRowidTable = null;
		}
		if ((mRowidSandbox != null) && (mRowidSandbox.equals("")))
		{
			mRowidSandbox = null;
		}
		if ((mRowidFkHierarchy != null) && (mRowidFkHierarchy.equals("")))
		{
			mRowidFkHierarchy = null;
		}
		if ((mRowidFkRelType != null) && (mRowidFkRelType.equals("")))
		{
			mRowidFkRelType = null;
		}
		if ((mCreator != null) && (mCreator.equals("")))
		{
			mCreator = null;
		}
		if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
		{
			mUpdatedBy = null;
		}

		// Syncing the key, marking the object existing and clearing the old status mean a freshly
		// loaded row is not written back by commit.
		setPrimaryKey( mRowid.toString() );
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * A convenience method which converts a Blob to a byte array.
	 */
	private byte[] byteArray(java.sql.Blob blob) throws java.sql.SQLException
	{
		if (blob == null)
		{
			return null;
		}
		return blob.getBytes(1,(int)blob.length());
	}

	/**
	 * Sets the primary key and keeps the row id in step with it.
	 */
	public void setPrimaryKey(String primaryKey)
	{
		// Unlike setRowid, this does not mark the object changed; the constructors, commit and
		// populate use it to set the key without creating work for commit.
		super.setPrimaryKey( primaryKey );
		mRowid = primaryKey;
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{

		// The superclass state goes first, then the fields in a fixed order that readExternal
		// reads back in the same sequence.
		super.writeExternal( out );

		out.writeObject( mRowid );


		//include an indicator if mFkRelIndicator is null or not.
		if (mFkRelIndicator == null)
		{
			// The Boolean is written as a presence byte, followed by a value byte only when
			// present; TRUE writes 1 then 1, FALSE writes 1 then 0, and null writes a single 0.
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeByte( (mFkRelIndicator == true ? 1 : 0) );
		}
		out.writeObject( mRowidTable );
		out.writeObject( mRowidSandbox );
		out.writeObject( mRowidFkHierarchy );
		out.writeObject( mRowidFkRelType );
		out.writeObject( mCreateDate );
		out.writeObject( mCreator );
		out.writeObject( mLastUpdateDate );
		out.writeObject( mUpdatedBy );
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{

		super.readExternal( in );
		mRowid = (java.lang.String)in.readObject();

		//readin the indicator that determines if mFkRelIndicator is null.
		byte tmpIndicator = in.readByte();
		// Any presence byte other than 1 gives null and reads no value byte, which matches the
		// single byte written for null.
		mFkRelIndicator = tmpIndicator == 1 ? Boolean.valueOf( (in.readByte() != 0) ) : null;
		mRowidTable = (java.lang.String)in.readObject();
		mRowidSandbox = (java.lang.String)in.readObject();
		mRowidFkHierarchy = (java.lang.String)in.readObject();
		mRowidFkRelType = (java.lang.String)in.readObject();
		mCreateDate = (java.sql.Timestamp)in.readObject();
		mCreator = (java.lang.String)in.readObject();
		mLastUpdateDate = (java.sql.Timestamp)in.readObject();
		mUpdatedBy = (java.lang.String)in.readObject();
	}

	public java.lang.String getRowid()
	{
		return mRowid;
	}

	public void setRowid(java.lang.String newValue)
	{
		// Equal values, including null against null, leave both the field and the status
		// untouched. When the value differs, the object is marked changed and the inherited key
		// follows the new row id.
		if (! (newValue == mRowid || (newValue != null && newValue.equals(mRowid))) )
		{
			mRowid = newValue;
			markAsChanged();
			super.setPrimaryKey( String.valueOf( newValue ) );
		}
	}

	public Boolean getFkRelIndicator()
	{
		return mFkRelIndicator;
	}

	public void setFkRelIndicator(Boolean newValue)
	{
		// The same equality test guards each setter below, so calling a setter with the current
		// value never marks the object changed.
		if (! (newValue == mFkRelIndicator || (newValue != null && newValue.equals(mFkRelIndicator))) )
		{
			mFkRelIndicator = newValue;
			markAsChanged();
		}
	}

	public java.lang.String getRowidTable()
	{
		return mRowidTable;
	}

	public void setRowidTable(java.lang.String newValue)
	{
		if (! (newValue == mRowidTable || (newValue != null && newValue.equals(mRowidTable))) )
		{
			mRowidTable = newValue;
			markAsChanged();
		}
	}

	public java.lang.String getRowidSandbox()
	{
		return mRowidSandbox;
	}

	public void setRowidSandbox(java.lang.String newValue)
	{
		if (! (newValue == mRowidSandbox || (newValue != null && newValue.equals(mRowidSandbox))) )
		{
			mRowidSandbox = newValue;
			markAsChanged();
		}
	}

	public java.lang.String getRowidFkHierarchy()
	{
		return mRowidFkHierarchy;
	}

	public void setRowidFkHierarchy(java.lang.String newValue)
	{
		if (! (newValue == mRowidFkHierarchy || (newValue != null && newValue.equals(mRowidFkHierarchy))) )
		{
			mRowidFkHierarchy = newValue;
			markAsChanged();
		}
	}

	public java.lang.String getRowidFkRelType()
	{
		return mRowidFkRelType;
	}

	public void setRowidFkRelType(java.lang.String newValue)
	{
		if (! (newValue == mRowidFkRelType || (newValue != null && newValue.equals(mRowidFkRelType))) )
		{
			mRowidFkRelType = newValue;
			markAsChanged();
		}
	}

	/**
	 * There is no setter; the value comes only from populate or readExternal, and commit never
	 * writes it.
	 */
	public java.sql.Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	public java.lang.String getCreator()
	{
		return mCreator;
	}

	public void setCreator(java.lang.String newValue)
	{
		if (! (newValue == mCreator || (newValue != null && newValue.equals(mCreator))) )
		{
			mCreator = newValue;
			markAsChanged();
		}
	}

	/**
	 * commit sets this to the current time before every insert or update, even when the statement
	 * then fails.
	 */
	public java.sql.Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	/**
	 * commit sets this to the modifying user on both insert and update.
	 */
	public java.lang.String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	private void logObjectValues()
	{
		// The string is built only when debug logging is on, which avoids formatting ten fields on
		// every commit. The output looks like C_REPOS_HM_RELATIONSHIP_OBJECT[
		// ROWID_RELATIONSHIP_OBJECT=… UPDATED_BY=… ], with CREATE_DATE left out.
		if (log.isDebugEnabled() == true)
		{
			StringBuffer toLog = new StringBuffer();
			toLog.append(C_REPOS_HM_RELATIONSHIP_OBJECT).append("[ ");

			toLog.append(ROWID_RELATIONSHIP_OBJECT).append("=");
			if (mRowid == null)
			{
				toLog.append("null");
			}
			else
			{
				toLog.append(mRowid.toString());
			}
			toLog.append(' ');

			toLog.append(FK_REL_IND).append("=");
			if (mFkRelIndicator == null)
			{
				toLog.append("null");
			}
			else
			{
				toLog.append(mFkRelIndicator.toString());
			}
			toLog.append(' ');

			toLog.append(ROWID_TABLE).append("=");
			if (mRowidTable == null)
			{
				toLog.append("null");
			}
			else
			{
				toLog.append(mRowidTable.toString());
			}
			toLog.append(' ');

			toLog.append(ROWID_HM_SANDBOX).append("=");
			if (mRowidSandbox == null)
			{
				toLog.append("null");
			}
			else
			{
				toLog.append(mRowidSandbox.toString());
			}
			toLog.append(' ');

			toLog.append(ROWID_FKEY_HIERARCHY).append("=");
			if (mRowidFkHierarchy == null)
			{
				toLog.append("null");
			}
			else
			{
				toLog.append(mRowidFkHierarchy.toString());
			}
			toLog.append(' ');

			toLog.append(ROWID_FKEY_REL_TYPE).append("=");
			if (mRowidFkRelType == null)
			{
				toLog.append("null");
			}
			else
			{
				toLog.append(mRowidFkRelType.toString());
			}
			toLog.append(' ');

			toLog.append(CREATOR).append("=");
			if (mCreator == null)
			{
				toLog.append("null");
			}
			else
			{
				toLog.append(mCreator.toString());
			}
			toLog.append(' ');

			toLog.append(LAST_UPDATE_DATE).append("=");
			if (mLastUpdateDate == null)
			{
				toLog.append("null");
			}
			else
			{
				toLog.append(mLastUpdateDate.toString());
			}
			toLog.append(' ');

			toLog.append(UPDATED_BY).append("=");
			if (mUpdatedBy == null)
			{
				toLog.append("null");
			}
			else
			{
				toLog.append(mUpdatedBy.toString());
			}
			toLog.append(' ');

			toLog.append("]");
			log.debug( toLog.toString() );
		}
	}

	/**
	 * Kept equal to the inherited primary key by setPrimaryKey and setRowid, and bound as the
	 * WHERE key in DELETE and UPDATE.
	 */
	private java.lang.String mRowid;
	/**
	 * A three-state value, where null means no value and is left out of INSERT and UPDATE, while
	 * true and false are stored as 1 and 0.
	 */
	private Boolean mFkRelIndicator;
	private java.lang.String mRowidTable;
	private java.lang.String mRowidSandbox;
	private java.lang.String mRowidFkHierarchy;
	private java.lang.String mRowidFkRelType;
	private java.sql.Timestamp mCreateDate;
	private java.lang.String mCreator;
	private java.sql.Timestamp mLastUpdateDate;
	private java.lang.String mUpdatedBy;

/**
 * These column names are used only by logObjectValues; commit, populate and fromXml spell the same
 * names as literals, so renaming a column means changing both places.
 */
public static final java.lang.String ROWID_RELATIONSHIP_OBJECT = "ROWID_RELATIONSHIP_OBJECT";
public static final java.lang.String FK_REL_IND = "FK_REL_IND";
public static final java.lang.String ROWID_TABLE = "ROWID_TABLE";
public static final java.lang.String ROWID_HM_SANDBOX = "ROWID_HM_SANDBOX";
public static final java.lang.String ROWID_FKEY_HIERARCHY = "ROWID_FKEY_HIERARCHY";
public static final java.lang.String ROWID_FKEY_REL_TYPE = "ROWID_FKEY_REL_TYPE";
public static final java.lang.String CREATE_DATE = "CREATE_DATE";
public static final java.lang.String CREATOR = "CREATOR";
public static final java.lang.String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
public static final java.lang.String UPDATED_BY = "UPDATED_BY";
public static final java.lang.String C_REPOS_HM_RELATIONSHIP_OBJECT = "C_REPOS_HM_RELATIONSHIP_OBJECT";

}
