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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This data object class represents a Role defined for an exchange repository within the cMX Server.
 * The C_REPOS_SAM_ROLE table is the database table that stores repository roles.
 * The ROWID_SAM_ROLE column is the column we use to identify the role. Other columns are
 * the create date, the create user, the update date, the
 * update user, the role name, the role description, and the name of the
 * role in the external system.
 *
 * <p>Objects of this DataAccessObject class represent the data object interface
 * known as <code>ReposSamRoleDataObject</code>.
 */
public class ReposSamRoleDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase,ConvertableDataObject, Cloneable, ReposSamRoleDataObject 
{
    /** Logger for this class. */
    private static Logger log = Logger.getLogger (ReposSamRoleDataAccessObject.class);

    /**
     * Held as a String: the primary key and the row id are kept in step by setPrimaryKey.
     */
    private String mRowId;
    /**
     * Read from the database only; commit never writes this column, so it is set by the table
     * itself or left empty.
     */
    private Timestamp mCreateDate;
    private String mCreator;
    private Timestamp mLastUpdateDate;
    private String mUpdatedBy;
    private String mName;
    private String mDescription;
    private String mExternalRoleName;

    /**
     * The column in the database that contains the unique internal identifier
     * for this repository role.
     */
    public static final String ROWID_SAM_ROLE = "ROWID_SAM_ROLE";
	
    /**
     * The column in the database that contains the date and time when this
     * repository role was created in the internal data system.
     */
    public static final String CREATE_DATE = "CREATE_DATE";

    /**
     * The column in the database that contains the name of the user who
     * created this repository role in the internal data system.
     */
    public static final String CREATOR = "CREATOR";

    /**
     * The column in the database that contains the date and time when this
     * this repository role was last updated in the internal data system.
     */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /**
     * The column in the database that contains the name of the user who
     * last updated this repository role in the internal data system.
     */
    public static final String UPDATED_BY = "UPDATED_BY";


    /**
     * The column in the database that contains the name of this repository role.
     */
    public static final String ROLE_NAME = "ROLE_NAME";

    /**
     * The column in the database that contains the description of this repository role.
     */
    public static final String ROLE_DESC = "ROLE_DESC";

    /**
     * The column in the database that contains name of the external role that
     * is associated with this repository role.
     */
    public static final String EXTERNAL_ROLE_NAME = "EXTERNAL_ROLE_NAME";

    /**
     * The name of the table in the database where this repository role
     * are stored.
     */
    public static final String C_REPOS_SAM_ROLE = "C_REPOS_SAM_ROLE";

    /**
     * Creates an empty role data object of the given type.
     */
    public ReposSamRoleDataAccessObject(DataObjectType dot)
    {
	super(dot);
        mRowId = null;
        mCreateDate = null;
        // A new object starts with creator "CMX"; commit replaces it with the modifying user
        // before any insert.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mName = null;
        mDescription = null;
        mExternalRoleName = null;
    }

    /**
     * Creates a role data object of the given type with the given primary key.
     *
     * @param primaryKey The primary key of this object's row in the database.
     */
    public ReposSamRoleDataAccessObject(DataObjectType dot, String primaryKey)
    {
	// The primary key goes through the overriding setPrimaryKey, so the row id field gets the same
	// value.
	this(dot);
	setPrimaryKey(primaryKey);
    }

    /**
     * Creates an empty role data object of the SAM_ROLE type.
     */
    public ReposSamRoleDataAccessObject()
    {
	this(DataObjectType.SAM_ROLE);
    }

    /**
     * Creates a role data object of the SAM_ROLE type with the given primary key.
     *
     * @param primaryKey The primary key of this object's row in the database.
     */
    public ReposSamRoleDataAccessObject(String primaryKey)
    {
	this(DataObjectType.SAM_ROLE, primaryKey);
    }

    /**
     * Determines whether this instance is "equal to" another instance.
     * The equals method implements an equivalence relation on non-null object references; these are
     * detailed in the documentation of the equals method in the class
     * java.lang.Object.
     *
     * @param obj The other object that is being compared to this object.
     *
     * @return Whether or not the two objects are equal.
     */
    public boolean equals(Object obj)
    {
	// Two objects with keys are equal when their keys match; if either key is null, only the same
	// instance is equal.
	boolean result = false;

	// checking to see that both the primary keys are not null in case there is a null pointer exception
	if ((obj instanceof ReposSamRoleDataAccessObject))
	{
	    ReposSamRoleDataAccessObject dataObject = (ReposSamRoleDataAccessObject) obj;
      
	    // Both keys must be non-null before calling equals on one of them, or a key-less object
	    // would throw.
	    if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null) 
	    {
		result = dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
	    }
	    else 
	    {
		result = (dataObject == this);
	    }
        }

	return result;
    }

    /**
     * Puts all member data variables that need it into their start condition.
     * Most values should always be set to null.  Only values that have to
     * contain other then null should be set to a default value.  Generally, if
     * you set a value in this method, you need to understand what will happen
     * with that value in all insert, update, and delete statements.  
     */
    public void setToInitialValues()
    {
	// Each field is assigned null only when it is already null, so this call changes no field.
	if (mRowId == null)
            mRowId = null;
        if (mCreateDate == null)
            mCreateDate = null;
        if (mCreator == null)
            mCreator = null;
        if (mLastUpdateDate == null)
            mLastUpdateDate = null;
        if (mUpdatedBy == null)
            mUpdatedBy = null;
        if (mName == null)
            mName = null;
        if (mDescription == null)
            mDescription = null;
        if (mExternalRoleName == null)
            mExternalRoleName = null;
    }

    /**
     * Marks this object as existing and clears the creator.
     */
    public void forceExisting()
    {
	super.forceExisting();
	// Creator is cleared so it is not treated as a value to write for a row that already exists.
	mCreator = null;
    }

    /**
     *	This returns a String that can be used to test if two objects are equal,
     *	but it's not a be all and end all way of doing it.  It can be used
     *	however to test if two objects are in the same database row.
     *
     * @return The primary key for this object.
     */
    public String getFullPrimaryKey()
    {
	// The full key is the plain primary key; no other column takes part.
	return getPrimaryKey();
    }

    /**
     * XML output is not supported for this object.
     *
     * @return Always null.
     */
    public Element toXml(Document document)
    {
	// Callers must handle null here; fromXml reads attributes but nothing is written back out.
	return null;
    }

    /**
     * Sets the data in this object to the values contained in the XML passed in.
     * The date columns are always reset to null.
     *
     * @param xml The XML that contains the data for this setting of the data in this object.
     */
    public void fromXml(Element xml)
    {
	// An empty attribute, which is what getAttribute returns when the attribute is absent, is
	// mapped to null.
	String value = null;

	value = xml.getAttribute(ROWID_SAM_ROLE);
	if (value.length() > 0)
	{
            mRowId = value;
	}
	else
	{
            mRowId = null;
	}
	// Both branches set null, so a date given in the XML is ignored.
	value = xml.getAttribute(CREATE_DATE);
	if (value.length() > 0)
	{
            mCreateDate = null;
	}
	else
	{
            mCreateDate = null;
	}
	value = xml.getAttribute(CREATOR);
	if (value.length() > 0)
	{
            mCreator = value;
	}
	else
	{
            // A missing creator falls back to "CMX", the same default the constructor uses.
            mCreator = "CMX";
	}
	value = xml.getAttribute(LAST_UPDATE_DATE);
	if (value.length() > 0)
	{
            mLastUpdateDate = null;
	}
	else
	{
            mLastUpdateDate = null;
	}
	value = xml.getAttribute(UPDATED_BY);
	if (value.length() > 0)
	{
            mUpdatedBy = value;
	}
	else
	{
            mUpdatedBy = null;
	}
	value = xml.getAttribute(ROLE_NAME);
	if (value.length() > 0)
	{
            mName = value;
	}
	else
	{
            mName = null;
	}
	value = xml.getAttribute(ROLE_DESC);
	if (value.length() > 0)
	{
            mDescription = value;
	}
	else
	{
            mDescription = null;
	}
	value = xml.getAttribute(EXTERNAL_ROLE_NAME);
	if (value.length() > 0)
	{
            mExternalRoleName = value;
	}
	else
	{
            mExternalRoleName = null;
	}
	// Needs a ROWID_SAM_ROLE attribute; with none, mRowId is null and this call throws
	// NullPointerException.
	super.setPrimaryKey(mRowId.toString());
	markAsExisting();
    }

    /**
     * Writes this data object to the database.  New objects are inserted,
     * deleted objects are removed and changed objects are updated.  Objects
     * that have not changed are left alone.
     *
     * @param connObj The connection data used to generate a new row id.
     * @param conn The connection to the database to commit the changes to.
     *
     * @throws SQLException if a database access error occurs.
     * @throws DataAccessException if the object has no valid data or the statement fails.
     */
    public void commit(ConnectionData connObj, Connection conn)
    throws SQLException, DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus()
                  + ") on " + getDataAccessObjectDescription());
	// Unchanged rows are skipped, so commit can be called repeatedly at no cost.
	if (getDataStatus().equals(DataStatus.EXISTING))
	{
	    log.debug("Hasn't changed, so doesn't need committing.");
	    return;
	}

	if (getDataStatus().equals(DataStatus.NULL))
	{
	    throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
	}

	// A key is generated only for new objects with no row id, or with an empty one when keyType is
	// 1.
	if (getDataStatus().equals(DataStatus.NEW) && (mRowId == null || (keyType == 1 && mRowId.toString().equals(""))))
	{
	    String nextId = generateNewRowId(connObj, conn);
	    setPrimaryKey(nextId);
	}

	PreparedStatement ps = null;
	String toRun = null;

	try
	{
            // The update stamp is set before any branch, so insert and update both write the
            // current time.
            mLastUpdateDate = new Timestamp((new Date()).getTime());

	    // For new objects, an INSERT statement is performed to
	    // insert the object's attributes into the data source
	    if (getDataStatus().equals(DataStatus.NEW))
	    {
                // Creator and updater are both the modifying user, so the "CMX" default never
                // reaches an insert.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
		InsertStatementBuilder sb = getBuilderFactory().createInsertStatementBuilder();
		sb.setTableToInsertInto(C_REPOS_SAM_ROLE);

		// Empty strings become null so those columns are left out and the database stores no empty
		// text.
		if (mRowId != null && mRowId.equals(""))
		{
		    mRowId = null;
		}
                if (mCreator != null && mCreator.equals(""))
		{
		    mCreator = null;
		}
                if (mUpdatedBy != null && mUpdatedBy.equals(""))
		{
		    mUpdatedBy = null;
		}
                if (mName != null && mName.equals(""))
		{
		    mName = null;
		}
                if (mDescription != null && mDescription.equals(""))
		{
		    mDescription = null;
		}
                if (mExternalRoleName != null && mExternalRoleName.equals(""))
		{
		    mExternalRoleName = null;
		}

		// Columns are added only when not null; the bind loop below must test the same fields in
		// the same order, or parameters shift.
		if (mRowId != null)
		{
		    sb.addToColumnList(ROWID_SAM_ROLE);
		}
                if (mCreator != null)
		{
		    sb.addToColumnList(CREATOR);
		}
                if (mLastUpdateDate != null)
		{
		    sb.addToColumnList(LAST_UPDATE_DATE);
		}
                if (mUpdatedBy != null)
		{
		    sb.addToColumnList(UPDATED_BY);
		}
                if (mName != null)
		{
		    sb.addToColumnList(ROLE_NAME);
		}
                if (mDescription != null)
		{
		    sb.addToColumnList(ROLE_DESC);
		}
                if (mExternalRoleName != null)
		{
		    sb.addToColumnList(EXTERNAL_ROLE_NAME);
		}
		ps = sb.getPreparedStatement(conn);
		toRun = sb.getPreparedStatementQuery();

		// The term "col" is used to keep track of the column number
		int col = 1;

		logObjectValues();

		// Parameter order must match the column order added above; col counts from 1 as JDBC
		// requires.
		if (mRowId != null)
		{
		    ps.setString(col++, mRowId);
		}
                if (mCreator != null)
		{
		    ps.setString(col++, mCreator);
		}
                if (mLastUpdateDate != null)
		{
		    ps.setTimestamp(col++, mLastUpdateDate);
		}
                if (mUpdatedBy != null)
		{
		    ps.setString(col++, mUpdatedBy);
		}
                if (mName != null)
		{
		    ps.setString(col++, mName);
		}
                if (mDescription != null)
		{
		    ps.setString(col++, mDescription);
		}
                if (mExternalRoleName != null)
		{
		    ps.setString(col++, mExternalRoleName);
		}

		// Perform the INSERT, verify at least 1 row was inserted
		int numRows = ps.executeUpdate();

		if (numRows <= 0)
		{
		    throw new DataAccessException("dataObject insert failed: count = " + numRows, log);
		}
		// Needs a non-null row id; the empty-to-null step above would make this throw for an empty
		// key.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	    }
	    // For DELETED objects, a DELETE statement is performed to remove
	    // the object's attributes from the data source
	    else if (getDataStatus().equals(DataStatus.DELETED))
	    {
                DeleteStatementBuilder sb = getBuilderFactory().createDeleteStatementBuilder();
                sb.setTableToDeleteFrom(C_REPOS_SAM_ROLE);
		StringBuffer sql = new StringBuffer();
		sql.append(ROWID_SAM_ROLE).append(" = ?");
		sb.getWhereClause().setClause(sql.toString());

		ps = sb.getPreparedStatement(conn);
		toRun = sb.getPreparedStatementQuery();

		// The term "col" is used to keep track of the column number
		int col = 1;

		logObjectValues();

      		// The key is padded to 14 characters to match the stored width of the row id.
      		ps.setString(col++, padString(mRowId,14));

		// Perform the DELETE, a failure is only logged
		int numRows = ps.executeUpdate();

		// A delete that removes no row is logged rather than thrown, and the object is still
		// marked null.
		if (numRows <= 0)
		{
                    log.error("dataObject delete failed: count = " + numRows);
		}
		markAsNull();
	    }
	    // For CHANGED objects an UPDATE statement is performed to update
	    // the object's attributes in the data source
	    else if (getDataStatus().equals(DataStatus.CHANGED))
	    {
		if (mRowId != null && mRowId.equals(""))
		{
		    mRowId = null;
		}
                if (mCreator != null && mCreator.equals(""))
		{
		    mCreator = null;
		}
                if (mUpdatedBy != null && mUpdatedBy.equals(""))
		{
		    mUpdatedBy = null;
		}
                if (mName != null && mName.equals(""))
		{
		    mName = null;
		}
                if (mDescription != null && mDescription.equals(""))
		{
		    mDescription = null;
		}
                if (mExternalRoleName != null && mExternalRoleName.equals(""))
		{
		    mExternalRoleName = null;
		}

                // Creator is never rewritten on update; clearing it leaves CREATOR out of the SET
                // list.
                mCreator = null;
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder sb = getBuilderFactory().createUpdateStatementBuilder();
                sb.setTableToUpdate(C_REPOS_SAM_ROLE);
		StringBuffer sql = new StringBuffer();
		sql.append(ROWID_SAM_ROLE).append(" = ?");
		sb.getWhereClause().setClause(sql.toString());

                if (mRowId != null)
		{
		    sb.addColumn(ROWID_SAM_ROLE);
		}
                if (mCreator != null)
		{
		    sb.addColumn(CREATOR);
		}
                if (mLastUpdateDate != null)
		{
		    sb.addColumn(LAST_UPDATE_DATE);
		}
                if (mUpdatedBy != null)
		{
		    sb.addColumn(UPDATED_BY);
		}
                if (mName != null)
		{
		    sb.addColumn(ROLE_NAME);
		}
                // Description and external name are always in the SET list, so a null value clears
                // the column.
                if (mDescription != null)
		{
		    sb.addColumn(ROLE_DESC);
		}
                else
		{
		    sb.addColumn(ROLE_DESC);
		}
                if (mExternalRoleName != null)
		{
		    sb.addColumn(EXTERNAL_ROLE_NAME);
		}
                else
		{
		    sb.addColumn(EXTERNAL_ROLE_NAME);
		}

		ps = sb.getPreparedStatement(conn);
		toRun = sb.getPreparedStatementQuery();

		// The term "col" is used to keep track of the column number
		int col = 1;

		logObjectValues();

		// Binding order must follow the SET list exactly, with the WHERE key bound last.
		if (mRowId != null)
		{
		    ps.setString(col++, mRowId);
		}
                if (mCreator != null)
		{
		    ps.setString(col++, mCreator);
		}
                if (mLastUpdateDate != null)
		{
		    ps.setTimestamp(col++, mLastUpdateDate);
		}
                if (mUpdatedBy != null)
		{
		    ps.setString(col++, mUpdatedBy);
		}
                if (mName != null)
		{
		    ps.setString(col++, mName);
		}
                if (mDescription != null)
		{
		    ps.setString(col++, mDescription);
		}
                else
		{
		    ps.setNull(col++, Types.VARCHAR);
		}
                if (mExternalRoleName != null)
		{
		    ps.setString(col++, mExternalRoleName);
		}
                else
		{
		    ps.setNull(col++, Types.VARCHAR);
		}
	 	// The WHERE key is padded to 14 characters, the same as in delete.
	 	ps.setString(col++, padString(mRowId,14));

		// Perform the UPDATE, verify at least 1 row was updated
		int numRows = ps.executeUpdate();

		if (numRows <= 0)
		{
		    throw new DataAccessException("dataObject update failed: count = " + numRows, log);
		}
		markAsExisting();
	    }
	}
	catch (SQLException sqle)
	{
	    // Any SQL failure is wrapped with the query text that was prepared, which is null if
	    // preparation failed.
	    throw new DataAccessException("SIP-05001",
					  null, toRun, sqle);
	}
	finally
	{
	    // The statement is closed on every path; a close failure is only logged so the original
	    // exception is not lost.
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
     * Populates this object with data in a ResultSet object.  The data contained
     * in the given ResultSet object will be inserted into the data objects.
     *
     * @param rs The ResultSet to get the data from
     * @throws SQLException if a database access error occurs
     */
    public void populate(ResultSet rs)
    throws SQLException, DataAccessException
    {
        // trim() runs before the null check, so a NULL row id throws NullPointerException here.
        mRowId                  = rs.getString(ROWID_SAM_ROLE).trim();
        if (rs.wasNull())
            mRowId = null;
        mCreateDate             = rs.getTimestamp(CREATE_DATE);
        if (rs.wasNull())
            mCreateDate = null;
        mCreator                = rs.getString(CREATOR);
        if (rs.wasNull())
            mCreator = null;
        mLastUpdateDate         = rs.getTimestamp(LAST_UPDATE_DATE);
        if (rs.wasNull())
            mLastUpdateDate = null;
        mUpdatedBy              = rs.getString(UPDATED_BY);
        if (rs.wasNull())
            mUpdatedBy = null;
        mName                   = rs.getString(ROLE_NAME);
        if (rs.wasNull())
            mName = null;
        mDescription            = rs.getString(ROLE_DESC);
        if (rs.wasNull())
            mDescription = null;
        mExternalRoleName       = rs.getString(EXTERNAL_ROLE_NAME);
        if (rs.wasNull())
            mExternalRoleName = null;
	// Empty strings read from the database become null, as commit does, so reads and writes agree.
	if (mRowId != null && mRowId.equals(""))
	{
	    mRowId = null;
	}
	if (mCreator != null && mCreator.equals(""))
	{
	    mCreator = null;
	}
	if (mUpdatedBy != null && mUpdatedBy.equals(""))
	{
	    mUpdatedBy = null;
	}
	if (mName != null && mName.equals(""))
	{
	    mName = null;
	}
	if (mDescription != null && mDescription.equals(""))
	{
	    mDescription = null;
	}
	if (mExternalRoleName != null && mExternalRoleName.equals(""))
	{
	    mExternalRoleName = null;
	}

	// Set through setPrimaryKey so the superclass key matches the row id read.
	setPrimaryKey(mRowId.toString());
	markAsExisting();
	// The old status is cleared so the freshly loaded row is not seen as having changed.
	clearOldStatus();
    }

    /**
     * A helper method to return the byte object from the BLOB
     *
     * @param theBlob The Blob to parse
     *
     * @return the byte[] contained in the given Blob column
     */
    private byte[] byteArray(Blob theBlob)
    throws SQLException
    {
        if (theBlob == null)
        {
            return null;
        }
        else
        {
            // A Blob is indexed from 1; the cast limits it to blobs under 2 GB.
            return theBlob.getBytes(1,(int)theBlob.length());
        }
    }

    /**
     * Tells the program to write the data inside this data access object.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
	// readExternal must read the fields in exactly this order.
	super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mName);
        out.writeObject(mDescription);
        out.writeObject(mExternalRoleName);
    }

    /**
     * Tells the program to read external data and put that data into the
     * data in this object.
     */
    public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
    {
	super.readExternal(in);
        mRowId = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mName = (String) in.readObject();
        mDescription = (String) in.readObject();
        mExternalRoleName = (String) in.readObject();
    }

    /**
     * Sets the primary key for this data object, which is also its row id.
     */
    public void setPrimaryKey(String primaryKey)
    {
	super.setPrimaryKey(primaryKey);
        mRowId                  = primaryKey;
    }

    /**
     * This returns the primary key of this object.
     *
     * @return The row id of this Role.
     */
    public String getRowId()
    {
        return mRowId;

    }

    /**
     * This sets the primary key of this object.
     *
     * @param aRowId The new row id.
     */
    public void setRowId(String aRowId)
    {
        // Nothing is marked changed when the value is the same, both null included.
        if (!(aRowId == mRowId || (aRowId != null && aRowId.equals(mRowId))))
        {
            mRowId = aRowId;
            markAsChanged();
            // String.valueOf turns a null id into the text "null" for the superclass key.
            super.setPrimaryKey(String.valueOf(mRowId));
        }

    }

    /**
     * This returns the create date of this Role.
     *
     * @return The create date of this Role.
     */
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    /**
     * This returns the create user of this Role.
     *
     * @return The create user of this Role.
     */
    public String getCreator()
    {
        return mCreator;

    }

    /**
     * This sets the create user of this Role.
     *
     * @param aCreator The value to change the column to contain.
     */
    public void setCreator(String aCreator)
    {
        // Setters mark the object changed only on a real change, so commit skips objects that have
        // not changed.
        if (!(aCreator == mCreator || (aCreator != null && aCreator.equals(mCreator))))
        {
            mCreator = aCreator;
            markAsChanged();
        }

    }

    /**
     * Get the date this object was last updated.
     *
     * @return The date that this object was last updated.
     */
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    /**
     * This returns the update user of this Role.
     *
     * @return The update user of this Role.
     */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    /**
     * This returns the role name of this Role.
     *
     * @return The role name of this Role.
     */
    public String getName()
    {
        return mName;

    }

    /**
     * This sets the role name of this Role.
     *
     * @param aName The value to change the column to contain.
     */
    public void setName(String aName)
    {
        if (!(aName == mName || (aName != null && aName.equals(mName))))
        {
            mName = aName;
            markAsChanged();
        }

    }

    /**
     * This returns the description of the repository's role.
     *
     * @return The description of the role.
     */
    public String getDescription()
    {
        return mDescription;

    }

    /**
     * This sets the description of the repository's role.
     *
     * @param aDescription The value to change the column to contain.
     */
    public void setDescription(String aDescription)
    {
        if (!(aDescription == mDescription || (aDescription != null && aDescription.equals(mDescription))))
        {
            mDescription = aDescription;
            markAsChanged();
        }

    }

    /**
     * This returns the external name of the repository's role.
     *
     * @return The external name of the role.
     */
    public String getExternalRoleName()
    {
        return mExternalRoleName;

    }

    /**
     * This sets the external name of the repository's role.
     *
     * @param aExternalRoleName The value to change the column to contain.
     */
    public void setExternalRoleName(String aExternalRoleName)
    {
        if (!(aExternalRoleName == mExternalRoleName || (aExternalRoleName != null && aExternalRoleName.equals(mExternalRoleName))))
        {
            mExternalRoleName = aExternalRoleName;
            markAsChanged();
        }

    }

    /**
     * This logs data from the object when the logging level is DEBUG.
     */
    private void logObjectValues()
    {
	// The message is built only at DEBUG level, so it costs nothing otherwise.
	if (log.isDebugEnabled())
	{
	    StringBuffer sb = new StringBuffer();
	    sb.append(C_REPOS_SAM_ROLE);
	    sb.append("[ ");
	    sb.append(ROWID_SAM_ROLE).append('=');
            if (mRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowId.toString());
            }
	    sb.append(' ');
	    sb.append(CREATOR).append('=');
            if (mCreator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mCreator.toString());
            }
	    sb.append(' ');
	    sb.append(LAST_UPDATE_DATE).append('=');
            if (mLastUpdateDate == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mLastUpdateDate.toString());
            }
	    sb.append(' ');
	    sb.append(UPDATED_BY).append('=');
            if (mUpdatedBy == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUpdatedBy.toString());
            }
	    sb.append(' ');
	    sb.append(ROLE_NAME).append('=');
            if (mName == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mName.toString());
            }
	    sb.append(' ');
	    sb.append(ROLE_DESC).append('=');
            if (mDescription == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDescription.toString());
            }
	    sb.append(' ');
	    sb.append(EXTERNAL_ROLE_NAME).append('=');
            if (mExternalRoleName == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mExternalRoleName.toString());
            }
	    sb.append(' ');
	    sb.append("]");
	    log.debug(sb.toString());
	}
    }

}
