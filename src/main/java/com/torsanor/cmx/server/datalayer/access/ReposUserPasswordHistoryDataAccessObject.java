package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Data object for one row of C_REPOS_USER_PASSWORD_HISTORY: an earlier password of a user. The
 * primary key is the user rowid (ROWID_USER); a user has one row per stored password, and the
 * rows of one user are told apart and ordered by CREATE_DATE, which is set when the row is
 * inserted. commit() chooses an INSERT, UPDATE or DELETE by the current DataStatus.
 */
public class ReposUserPasswordHistoryDataAccessObject extends DataAccessObject
	implements DataAccessObjectForDatabase, ReposUserPasswordHistoryDataObject
{
	private static Logger log = Logger.getLogger(ReposUserPasswordHistoryDataAccessObject.class);

	private String mUserRowId = null;
	private String mPassword = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	public static final String ROWID_USER = "ROWID_USER";
	public static final String PASSWORD = "PASSWORD";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	public static final String C_REPOS_USER_PASSWORD_HISTORY = "C_REPOS_USER_PASSWORD_HISTORY";

	/**
	 * Creates a new, empty password history entry of the given type.
	 */
	public ReposUserPasswordHistoryDataAccessObject(DataObjectType type)
	{
		super(type);
	}

	/**
	 * Creates a new password history entry for the user with the given rowid.
	 */
	public ReposUserPasswordHistoryDataAccessObject(DataObjectType type, String userRowId)
	{
		// setPrimaryKey also stores the rowid in mUserRowId, so both stay the same from the start.
		this(type);
		setPrimaryKey(userRowId);
	}

	/**
	 * Creates a new, empty password history entry; also used when the object is deserialized.
	 */
	public ReposUserPasswordHistoryDataAccessObject()
	{
		this(DataObjectType.USER_PASSWORD_HISTORY);
	}

	/**
	 * The rows of one user differ by their create date, so the full key joins both.
	 */
	public String getFullPrimaryKey()
	{
		// Timestamp.toString is appended to the rowid. With no create date yet, as before insert,
		// the full key is just the rowid.
		return getPrimaryKey() + (mCreateDate == null ? "" : mCreateDate.toString());
	}

	/**
	 * No column of a history entry has an initial value other than null: the password is set by
	 * the caller, and the dates and users are set when the entry is committed.
	 */
	public void setToInitialValues()
	{
		// Nothing to reset; see above.
	}

	/**
	 * Writes pending changes. EXISTING does nothing and NULL throws; NEW inserts with the current
	 * time as CREATE_DATE, CHANGED updates and DELETED deletes the row of this user with this
	 * CREATE_DATE. Any SQLException is wrapped with code SIP-05001 and the failing query.
	 */
	public void commit(ConnectionData connectionData, Connection connection)
		throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		// Nothing is checked against the database for an unchanged object, and no statement is
		// prepared.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException(
				"This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		PreparedStatement ps = null;
		String query = null;
		try
		{
			// One timestamp is used, so on insert CREATE_DATE and LAST_UPDATE_DATE are equal.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			if (getDataStatus().equals(DataStatus.NEW))
			{
				// CREATE_DATE is set here, before the insert. Later updates and deletes of this
				// object find their row by it.
				mCreateDate = now;
				mLastUpdateDate = now;
				mCreator = getModifyingUser();
				mUpdatedBy = mCreator;

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_USER_PASSWORD_HISTORY);
				insertStatement.addToColumnList(ROWID_USER);
				insertStatement.addToColumnList(PASSWORD);
				insertStatement.addToColumnList(CREATE_DATE);
				insertStatement.addToColumnList(CREATOR);
				insertStatement.addToColumnList(LAST_UPDATE_DATE);
				insertStatement.addToColumnList(UPDATED_BY);
				ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();

				// The parameters follow the order of addToColumnList above; changing one order
				// without the other swaps column values.
				ps.setString(1, mUserRowId);
				ps.setString(2, mPassword);
				ps.setTimestamp(3, mCreateDate);
				ps.setString(4, mCreator);
				ps.setTimestamp(5, mLastUpdateDate);
				ps.setString(6, mUpdatedBy);
				int rowCount = ps.executeUpdate();
				// This DataAccessException is not an SQLException, so the catch below does not
				// wrap it.
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_USER_PASSWORD_HISTORY);
				// A user has many history rows, so matching ROWID_USER alone would delete them
				// all. If mCreateDate is null, no row matches.
				deleteStatement.getWhereClause().setClause(ROWID_USER + " = ? AND " + CREATE_DATE + " = ?");
				ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();

				// populate trims the rowid, so it is padded back to 14 characters before it is
				// compared with ROWID_USER.
				ps.setString(1, padString(mUserRowId, 14));
				ps.setTimestamp(2, mCreateDate);
				int rowCount = ps.executeUpdate();
				// A delete that matches no row is only logged, and the object still becomes NULL.
				if (rowCount <= 0)
				{
					log.error("dataObject delete failed: count = " + rowCount);
				}
				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				mLastUpdateDate = now;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_USER_PASSWORD_HISTORY);
				// CREATE_DATE narrows the update to one history row of the user. With a null
				// create date nothing matches, and the count check throws.
				updateStatement.getWhereClause().setClause(ROWID_USER + " = ? AND " + CREATE_DATE + " = ?");
				updateStatement.addColumn(PASSWORD);
				updateStatement.addColumn(LAST_UPDATE_DATE);
				updateStatement.addColumn(UPDATED_BY);
				ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();

				// The SET columns take parameters 1 to 3 and the WHERE clause takes 4 and 5.
				ps.setString(1, mPassword);
				ps.setTimestamp(2, mLastUpdateDate);
				ps.setString(3, mUpdatedBy);
				ps.setString(4, padString(mUserRowId, 14));
				ps.setTimestamp(5, mCreateDate);
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
				markAsExisting();
			}
		}
		catch (SQLException e)
		{
			// query stays null if the failure comes before a statement was prepared.
			throw new DataAccessException("SIP-05001", null, query, e);
		}
		finally
		{
			// A failure to close only logs a warning, so it cannot replace an exception already
			// thrown.
			try
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			catch (SQLException e)
			{
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}

	/**
	 * Loads one result row and marks the object EXISTING with no pending status.
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException
	{
		mUserRowId = data.getString(ROWID_USER);
		// The stored rowid may carry trailing blanks; they are cut so the key compares equal to
		// untrimmed input.
		mUserRowId = mUserRowId == null ? null : mUserRowId.trim();
		mPassword = data.getString(PASSWORD);
		mCreateDate = data.getTimestamp(CREATE_DATE);
		mCreator = data.getString(CREATOR);
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		mUpdatedBy = data.getString(UPDATED_BY);

		// The base class is called directly because mUserRowId already holds the trimmed value.
		super.setPrimaryKey(mUserRowId);
		markAsExisting();
		// This clears the old status, so a freshly loaded row carries no pending change.
		clearOldStatus();
	}

	/**
	 * Keeps the base-class key and the user rowid the same.
	 */
	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);
		// The key is not trimmed here and the object is not marked changed.
		mUserRowId = primaryKey;
	}

	/**
	 * The field order must match readExternal exactly.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeObject(mUserRowId);
		out.writeObject(mPassword);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// The superclass fields must be read first, matching the order in writeExternal.
		super.readExternal(in);
		mUserRowId = (String) in.readObject();
		mPassword = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
	}

	/**
	 * The hashed password, with its salt at the end.
	 */
	public String getPassword()
	{
		return mPassword;
	}

	/**
	 * Marks the object changed only when the value really differs; two nulls count as equal.
	 */
	public void setPassword(String password)
	{
		// The reference check covers two nulls and the same object. A new null against a stored
		// value counts as a change.
		if (password != mPassword && (password == null || !password.equals(mPassword)))
		{
			mPassword = password;
			markAsChanged();
		}
	}
}
