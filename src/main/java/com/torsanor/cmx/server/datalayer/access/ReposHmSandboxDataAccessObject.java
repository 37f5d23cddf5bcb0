/*
 * Maps one row of the C_REPOS_HM_SANDBOX table to an object that can be filled from a JDBC result
 * set, from XML attributes or from Java serialization, and written back through commit. Setters
 * record edits with markAsChanged, and commit picks an INSERT, UPDATE or DELETE from the data
 * status kept by the superclass, builds it with the builders from getBuilderFactory and binds the
 * non-null fields. It then moves the status on to existing or null. The row id field and the
 * superclass primary key are kept in step by setPrimaryKey, setRowid, populate and fromXml. Empty
 * strings become null before writing and after reading, so an empty value and a missing value are
 * treated alike.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Combines the database access contract with Externalizable; the column name constants below serve
 * both as SQL column names and as the XML attribute names read by fromXml.
 */
public class ReposHmSandboxDataAccessObject extends DataAccessObject
        implements Externalizable,
        DataAccessObjectForDatabase,
        ConvertableDataObject,
        Cloneable,
        ReposHmSandboxDataObject
{

    /**
     * One logger for all instances; commit, logObjectValues and the DataAccessException
     * constructors write to it.
     */
    private static Logger log = Logger.getLogger(ReposHmSandboxDataAccessObject.class);

    //  Data Members

    private String mRowid;
    private String mName;
    private String mDescription;
    private String mStatus;
    /**
     * Null means the column is left out of both the INSERT and the UPDATE; populate sets it to
     * null only when the column is SQL NULL, not when it holds 0.
     */
    private Integer mPromotableIndicator;
    private String mRowidParent;
    /**
     * Filled by populate and carried through serialization, but commit never binds a CREATE_DATE
     * column, so a value here is not written.
     */
    private java.sql.Timestamp mCreateDate;
    private String mCreator;
    /**
     * Overwritten with the current time by every commit that gets past the status checks, before
     * the INSERT, UPDATE or DELETE branch is chosen.
     */
    private java.sql.Timestamp mLastUpdateDate;
    /**
     * Set by commit to getModifyingUser() on both insert and update; there is no setter.
     */
    private String mUpdatedBy;



    //  Constants

    public static final String ROWID_HM_SANDBOX = "ROWID_HM_SANDBOX";
    /**
     * Each of these names is used as written in SQL column lists, in result set lookups and as an
     * XML attribute name.
     */
    public static final String HM_SANDBOX_NAME = "HM_SANDBOX_NAME";
    public static final String HM_SANDBOX_DESC = "HM_SANDBOX_DESC";
    public static final String STATUS = "STATUS";
    public static final String PROMOTABLE_IND = "PROMOTABLE_IND";
    public static final String ROWID_PARENT = "ROWID_PARENT";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";

    /**
     * Target table for every statement commit builds.
     */
    public static final String C_REPOS_HM_SANDBOX = "C_REPOS_HM_SANDBOX";


    /**
     * Every other constructor ends here; the creator starts as the default string "CMX", which
     * forceExisting clears and an inserting commit replaces with the modifying user.
     */
    public ReposHmSandboxDataAccessObject(DataObjectType givenDataObjectType)
    {
        super(givenDataObjectType);
        mRowid = null;
        mName = null;
        mDescription = null;
        mStatus = null;
        mPromotableIndicator = null;
        mRowidParent = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;

    }


    /**
     *  Creates an object of the given type with the given row id as primary key.
     *
     *  @param givenDataObjectType - The type of object
     *  @param rowid - Row id of pk that is known or will be calculated
     */
    public ReposHmSandboxDataAccessObject(DataObjectType givenDataObjectType, String rowid)
    {
        this(givenDataObjectType);
        // Goes through this class's setPrimaryKey, so mRowid and the superclass key start with the
        // same value.
        setPrimaryKey(rowid);
    }

    /**
     * A public no-argument constructor is what Externalizable needs to rebuild an object before
     * readExternal fills it.
     */
    public ReposHmSandboxDataAccessObject(){ this(DataObjectType.HM_SANDBOX); }

    public ReposHmSandboxDataAccessObject(String rowid){ this(DataObjectType.HM_SANDBOX, rowid); }

    /**
     * Two instances are equal when both have a primary key and the keys match as strings, for
     * example two objects loaded for the same row id.
     */
    public boolean equals(Object argObject)
    {
        if (argObject instanceof ReposHmSandboxDataAccessObject)
        {
            ReposHmSandboxDataAccessObject dataObject = (ReposHmSandboxDataAccessObject) argObject;
            if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null)
            {
                return dataObject.getFullPrimaryKey()
                        .equals(getFullPrimaryKey());
            }
            // If either side has no key, only the very same instance counts as equal, so two
            // unsaved objects without row ids never match each other.
            return dataObject == this;
        }
        return false;
    }


    /**
     * Fills in defaults only for fields that are still null; already set values are kept.
     */
    @Override
    public void setToInitialValues()
    {
        if( mRowid == null )
        {
            mRowid = null;
        }

        if( mName == null )
        {
            mName = null;
        }

        if( mDescription == null )
        {
            mDescription = null;
        }

        if( mStatus == null )
        {
            mStatus = null;
        }

        if( mPromotableIndicator == null )
        {
            // The only branch with an effect: a null indicator becomes 0, so a later insert will
            // include PROMOTABLE_IND.
            mPromotableIndicator = 0;
        }

        if( mRowidParent == null )
        {
            mRowidParent = null;
        }

        if( mCreateDate == null )
        {
            mCreateDate = null;
        }

        if( mCreator == null )
        {
            mCreator = null;
        }

        if( mLastUpdateDate == null )
        {
            mLastUpdateDate = null;
        }

        if( mUpdatedBy == null )
        {
            mUpdatedBy = null;
        }

    }

    /**
     * Dropping the default creator means getCreator returns null for an object forced to existing
     * until populate or setCreator supplies a value.
     */
    public void forceExisting()
    {
        super.forceExisting();
        mCreator = null;
    }


    /**
     *  Wrapper for getPrimaryKey.
     */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }



    // Not implemented; always returns null.
    public Element toXml(Document targetDocument)
    {
        return null;
    }


    /**
     *  Reads the column values from the attributes of the given element and
     *  marks this object as existing.  Numeric and date attributes are not
     *  parsed and are left null.
     *
     *  @param childElement element holding the column values as attributes.
     *          The row id attribute must be set.
     */
    public void fromXml(Element childElement)
    {
        String fieldValue;

        // DOM getAttribute returns an empty string for an absent attribute, so each length test
        // maps both absent and empty attributes to null.
        fieldValue = childElement.getAttribute(ROWID_HM_SANDBOX);
        if( fieldValue.length() > 0 )
        {
            mRowid = fieldValue;
        }
        else
        {
            mRowid = null;
        }

        fieldValue = childElement.getAttribute(HM_SANDBOX_NAME);
        if( fieldValue.length() > 0 )
        {
            mName = fieldValue;
        }
        else
        {
            mName = null;
        }

        fieldValue = childElement.getAttribute(HM_SANDBOX_DESC);
        if( fieldValue.length() > 0 )
        {
            mDescription = fieldValue;
        }
        else
        {
            mDescription = null;
        }

        fieldValue = childElement.getAttribute(STATUS);
        if( fieldValue.length() > 0 )
        {
            mStatus = fieldValue;
        }
        else
        {
            mStatus = null;
        }

        // Both branches store null here and for the two date attributes below, so any value these
        // fields held before the call is discarded.
        fieldValue = childElement.getAttribute(PROMOTABLE_IND);
        if( fieldValue.length() > 0 )
        {
            mPromotableIndicator = null;
        }
        else
        {
            mPromotableIndicator = null;
        }

        fieldValue = childElement.getAttribute(ROWID_PARENT);
        if( fieldValue.length() > 0 )
        {
            mRowidParent = fieldValue;
        }
        else
        {
            mRowidParent = null;
        }

        fieldValue = childElement.getAttribute(CREATE_DATE);
        if( fieldValue.length() > 0 )
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }

        fieldValue = childElement.getAttribute(CREATOR);
        if( fieldValue.length() > 0 )
        {
            mCreator = fieldValue;
        }
        else
        {
            // A missing creator attribute falls back to the same default the constructor sets.
            mCreator = "CMX";
        }

        fieldValue = childElement.getAttribute(LAST_UPDATE_DATE);
        if( fieldValue.length() > 0 )
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }

        fieldValue = childElement.getAttribute(UPDATED_BY);
        if( fieldValue.length() > 0 )
        {
            mUpdatedBy = fieldValue;
        }
        else
        {
            mUpdatedBy = null;
        }

        // Calls the superclass setter directly because mRowid is already assigned; this is why the
        // row id attribute must be present, since toString is called on it.
        super.setPrimaryKey(mRowid.toString());
        markAsExisting();

    }

    /**
     * Acts on the data status: existing returns at once, null throws, new inserts, deleted deletes
     * and changed updates; the prepared statement is closed in finally on every path.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
    {

        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // An unchanged object issues no SQL, and its last update date is not touched.
        if(getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        String query = null;

        if(getDataStatus().equals(DataStatus.NULL))
        {
            // Thrown before any statement is prepared, so nothing needs closing.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        PreparedStatement statement = null;

        if(getDataStatus().equals(DataStatus.NEW))
        {
            // The new row id is generated outside the try block, so an SQLException from
            // generateNewRowId reaches the caller unwrapped rather than as a DataAccessException.
            if((mRowid == null) || (keyType == 1 && mRowid.toString().equals("")))
            {
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }

        try
        {
            // JDBC parameter index, 1-based; each bind uses it and then increments it, so binds
            // must follow the exact order of the columns added to the builder.
            int columnCount = 1;

            // Update last update date to current time
            mLastUpdateDate = new java.sql.Timestamp((new java.util.Date()).getTime());

            if(getDataStatus().equals(DataStatus.NEW))
            {
                // The modifying user overwrites any creator set earlier, including the constructor
                // default.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_HM_SANDBOX);

                // Empty strings are turned into null so the column tests below leave those columns
                // out instead of inserting an empty value.
                if((mRowid != null) && (mRowid.equals("")))
                {
                    mRowid = null;
                }

                if((mName != null) && (mName.equals("")))
                {
                    mName = null;
                }

                if((mDescription != null) && (mDescription.equals("")))
                {
                    mDescription = null;
                }

                if((mStatus != null) && (mStatus.equals("")))
                {
                    mStatus = null;
                }

                if((mRowidParent != null) && (mRowidParent.equals("")))
                {
                    mRowidParent = null;
                }

                if((mCreator != null) && (mCreator.equals("")))
                {
                    mCreator = null;
                }

                if((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                {
                    mUpdatedBy = null;
                }

                // Columns are added under the same null tests and in the same order as the binds
                // after it; for example, a row id and name with every other field null give
                // ROWID_HM_SANDBOX, HM_SANDBOX_NAME, LAST_UPDATE_DATE and, when the modifying user
                // is not null, CREATOR and UPDATED_BY.
                if(mRowid != null)
                {
                    insertStatement.addToColumnList(ROWID_HM_SANDBOX);
                }

                if(mName != null)
                {
                    insertStatement.addToColumnList(HM_SANDBOX_NAME);
                }

                if(mDescription != null)
                {
                    insertStatement.addToColumnList(HM_SANDBOX_DESC);
                }

                if(mStatus != null)
                {
                    insertStatement.addToColumnList(STATUS);
                }

                if(mPromotableIndicator != null)
                {
                    insertStatement.addToColumnList(PROMOTABLE_IND);
                }

                if(mRowidParent != null)
                {
                    insertStatement.addToColumnList(ROWID_PARENT);
                }

                if(mCreator != null)
                {
                    insertStatement.addToColumnList(CREATOR);
                }

                if(mLastUpdateDate != null)
                {
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                }

                if(mUpdatedBy != null)
                {
                    insertStatement.addToColumnList(UPDATED_BY);
                }

                // The statement is prepared only after the column list is complete, since the
                // builder produces its SQL from that list.
                statement = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                logObjectValues();

                if(mRowid != null)
                {
                    statement.setString(columnCount++,mRowid);
                }

                if(mName != null)
                {
                    statement.setString(columnCount++,mName);
                }

                if(mDescription != null)
                {
                    statement.setString(columnCount++,mDescription);
                }

                if(mStatus != null)
                {
                    statement.setString(columnCount++,mStatus);
                }

                if(mPromotableIndicator != null)
                {
                    statement.setInt(columnCount++,mPromotableIndicator.intValue());
                }

                if(mRowidParent != null)
                {
                    statement.setString(columnCount++,mRowidParent);
                }

                if(mCreator != null)
                {
                    statement.setString(columnCount++,mCreator);
                }

                if(mLastUpdateDate != null)
                {
                    statement.setTimestamp(columnCount++,mLastUpdateDate);
                }

                if(mUpdatedBy != null)
                {
                    statement.setString(columnCount++,mUpdatedBy);
                }
                int count = statement.executeUpdate();

                // An insert that reports no rows is treated as an error; the object stays new, so
                // a retry attempts the insert again.
                if(count <= 0)
                {
                    throw new DataAccessException("dataObject insert failed: count = " + count,log);
                }

                // Syncs the superclass key with mRowid and marks the object existing, so a second
                // commit without changes returns early.
                super.setPrimaryKey(mRowid.toString());
                markAsExisting();
            }
            else if(getDataStatus().equals(DataStatus.DELETED))
            {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_HM_SANDBOX);
                StringBuffer sb = new StringBuffer();
                // The delete matches on the row id only, with its single placeholder bound below.
                sb.append(ROWID_HM_SANDBOX).append(" = ?");
                deleteStatement.getWhereClause().setClause(sb.toString());
                statement = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                logObjectValues();
                // The key goes through padString with a width of 14 before binding; the UPDATE
                // branch binds its WHERE parameter the same way.
                statement.setString(columnCount++,padString(mRowid, 14));

                int count = statement.executeUpdate();
                // A delete that matches no rows is only logged; the object is still marked null,
                // so any later commit on it throws.
                if(count <= 0)
                {
                    log.error("dataObject delete failed: count = " + count);
                }
                markAsNull();
            }
            else if(getDataStatus().equals(DataStatus.CHANGED))
            {

                // The same empty-to-null normalization as the insert branch, so an empty field is
                // skipped or written as NULL, never as an empty string.
                if((mRowid != null) && (mRowid.equals("")))
                {
                    mRowid = null;
                }

                if((mName != null) && (mName.equals("")))
                {
                    mName = null;
                }

                if((mDescription != null) && (mDescription.equals("")))
                {
                    mDescription = null;
                }

                if((mStatus != null) && (mStatus.equals("")))
                {
                    mStatus = null;
                }

                if((mRowidParent != null) && (mRowidParent.equals("")))
                {
                    mRowidParent = null;
                }

                if((mCreator != null) && (mCreator.equals("")))
                {
                    mCreator = null;
                }

                if((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                {
                    mUpdatedBy = null;
                }


                // Creator is only updated on insert.
                mCreator = null;
                // Updated By is changed for each update.
                mUpdatedBy = getModifyingUser();

                // Example: a row id and name set, description null, status null, indicator 0 and
                // parent null give SET columns ROWID_HM_SANDBOX, HM_SANDBOX_NAME, HM_SANDBOX_DESC,
                // PROMOTABLE_IND, ROWID_PARENT, LAST_UPDATE_DATE, UPDATED_BY, which are parameters
                // 1 to 7, so the WHERE key is parameter 8.
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_HM_SANDBOX);
                StringBuffer sb = new StringBuffer();
                sb.append(ROWID_HM_SANDBOX);
                sb.append(" = ?");
                updateStatement.getWhereClause().setClause(sb.toString());

                if(mRowid != null)
                {
                    updateStatement.addColumn(ROWID_HM_SANDBOX);
                }


                if(mName != null)
                {
                    updateStatement.addColumn(HM_SANDBOX_NAME);
                }


                // The description is added whether null or not and is bound as SQL NULL when
                // empty, so clearing it removes the stored value; the other nullable columns are
                // skipped when null and keep what the row already holds.
                if(mDescription != null)
                {
                    updateStatement.addColumn(HM_SANDBOX_DESC);
                }
                else
                {
                    updateStatement.addColumn(HM_SANDBOX_DESC);
                }


                if(mStatus != null)
                {
                    updateStatement.addColumn(STATUS);
                }


                if(mPromotableIndicator != null)
                {
                    updateStatement.addColumn(PROMOTABLE_IND);
                }


                // Like the description, the parent row id is always in the SET list, so a null
                // here clears the parent link in the table.
                if(mRowidParent != null)
                {
                    updateStatement.addColumn(ROWID_PARENT);
                }
                else
                {
                    updateStatement.addColumn(ROWID_PARENT);
                }


                // Never true on this path because the creator was nulled just before, so an update
                // never rewrites CREATOR.
                if(mCreator != null)
                {
                    updateStatement.addColumn(CREATOR);
                }



                if(mLastUpdateDate != null)
                {
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                }


                if(mUpdatedBy != null)
                {
                    updateStatement.addColumn(UPDATED_BY);
                }


                statement = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();

                logObjectValues();

                if(mRowid != null)
                {
                    statement.setString(columnCount++,mRowid);
                }


                if(mName != null)
                {
                    statement.setString(columnCount++,mName);
                }


                if(mDescription != null)
                {
                    statement.setString(columnCount++,mDescription);
                }
                else
                {
                    statement.setNull(columnCount++,java.sql.Types.VARCHAR);
                }


                if(mStatus != null)
                {
                    statement.setString(columnCount++,mStatus);
                }


                if(mPromotableIndicator != null)
                {
                    statement.setInt(columnCount++,mPromotableIndicator.intValue());
                }


                if(mRowidParent != null)
                {
                    statement.setString(columnCount++,mRowidParent);
                }
                else
                {
                    statement.setNull(columnCount++,java.sql.Types.VARCHAR);
                }


                if(mCreator != null)
                {
                    statement.setString(columnCount++,mCreator);
                }



                if(mLastUpdateDate != null)
                {
                    statement.setTimestamp(columnCount++,mLastUpdateDate);
                }


                if(mUpdatedBy != null)
                {
                    statement.setString(columnCount++,mUpdatedBy);
                }


                // The key is bound after all SET values because the WHERE placeholder comes last
                // in the built query.
                statement.setString(columnCount++, padString(mRowid, 14));

                int count = statement.executeUpdate();

                if(count <= 0)
                {
                    // Unlike delete, an update that matches no rows throws and leaves the status
                    // changed.
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }

                // Only reached after a successful update, so a failed update can be committed
                // again with the same edits.
                markAsExisting();
            }


        }
        catch (SQLException x)
        {
            // The query text is attached for diagnosis; it is still null if the failure came while
            // preparing the statement.
            throw new DataAccessException("SIP-05001", null, query, x);
        }
        finally
        {
            try
            {
                // The statement is null when preparation failed or the branch never built one, so
                // the null test avoids a second exception here.
                if(statement != null)
                {
                    statement.close();
                }
            }
            catch (SQLException x)
            {
                // A close failure is only logged, so it never hides the result or exception of the
                // commit itself.
                log.warn("Failure when trying to close statement during commit", x);
            }
        }
    }


    // populates this dataobject with data from the given resultset
	public void populate(ResultSet data)
		throws SQLException, DataAccessException
	{

        // The row id is trimmed so padding from the stored value does not reach the key used by
        // equals and setPrimaryKey.
        mRowid = data.getString("ROWID_HM_SANDBOX").trim();
        if( data.wasNull() )
        {
            mRowid = null;
        }

        mName = data.getString("HM_SANDBOX_NAME");
        if( data.wasNull() )
        {
            mName = null;
        }

        mDescription = data.getString("HM_SANDBOX_DESC");
        if( data.wasNull() )
        {
            mDescription = null;
        }

        mStatus = data.getString("STATUS");
        if( data.wasNull() )
        {
            mStatus = null;
        }

        // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a missing value.
        mPromotableIndicator = data.getInt("PROMOTABLE_IND");
        if( data.wasNull() )
        {
            mPromotableIndicator = null;
        }

        mRowidParent = data.getString("ROWID_PARENT");
        if( data.wasNull() )
        {
            mRowidParent = null;
        }

        mCreateDate = data.getTimestamp("CREATE_DATE");
        if( data.wasNull() )
        {
            mCreateDate = null;
        }

        mCreator = data.getString("CREATOR");
        if( data.wasNull() )
        {
            mCreator = null;
        }

        mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
        if( data.wasNull() )
        {
            mLastUpdateDate = null;
        }

        mUpdatedBy = data.getString("UPDATED_BY");
        if( data.wasNull() )
        {
            mUpdatedBy = null;
        }

        // Empty strings read from the table are normalized to null, matching what commit does
        // before writing.
        if((mRowid != null) && (mRowid.equals("")))
        {
            mRowid = null;
        }

        if((mName != null) && (mName.equals("")))
        {
            mName = null;
        }

        if((mDescription != null) && (mDescription.equals("")))
        {
            mDescription = null;
        }

        if((mStatus != null) && (mStatus.equals("")))
        {
            mStatus = null;
        }

        if((mRowidParent != null) && (mRowidParent.equals("")))
        {
            mRowidParent = null;
        }

        if((mCreator != null) && (mCreator.equals("")))
        {
            mCreator = null;
        }

        if((mUpdatedBy != null) && (mUpdatedBy.equals("")))
        {
            mUpdatedBy = null;
        }


        // The key is set and the object marked existing only after every column is read, so a
        // failing getter leaves the status as it was.
        setPrimaryKey(mRowid.toString());
        markAsExisting();
        clearOldStatus();
	}

    // translate Blob to a byte[]
    private byte[] byteArray(Blob blob)
            throws SQLException
    {
        // A null blob maps to a null array; otherwise the whole content is read from position 1,
        // as JDBC blob positions start at 1, with the length narrowed to int.
        if( blob == null )
        {
            return null;
        }

        return blob.getBytes(1,(int)blob.length());
    }


    /**
     * Keeps the superclass key and mRowid identical; unlike setRowid, it does not mark the object
     * changed.
     */
    public void setPrimaryKey(String primaryKey)
    {
        super.setPrimaryKey(primaryKey);
        mRowid = primaryKey;
    }

   	/**
   	 * Fields are written in a fixed order that readExternal must read back in exactly; adding a
   	 * field means changing both methods together.
   	 */
   	public void writeExternal(ObjectOutput out)
		throws IOException
	{
		// Write out the superclass.
		super.writeExternal(out);

        // Write out the local fields.
        out.writeObject(mRowid);
        out.writeObject(mName);
        out.writeObject(mDescription);
        out.writeObject(mStatus);
        // An Integer that may be null is written as a flag byte, 0 for null, or 1 followed by the
        // int, for example 1 then 5 for an indicator of 5.
        if (mPromotableIndicator == null)
        {
          out.writeByte(0);
        }
        else
        {
          out.writeByte(1);
          out.writeInt(mPromotableIndicator.intValue());
        }
        out.writeObject(mRowidParent);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
	}


	/**
	 * The superclass state is read first, mirroring writeExternal, and each cast assumes the
	 * writer stored the same types in the same order.
	 */
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		// read superclass
		super.readExternal(in);

        // Read in the local fields.
        int flagByte;
        mRowid = (String) in.readObject();
        mName = (String) in.readObject();
        mDescription = (String) in.readObject();
        mStatus = (String) in.readObject();
        flagByte = in.readByte();
        // Any flag other than 1 yields null without reading an int, so a flag of 0 consumes only
        // one byte.
        mPromotableIndicator = (flagByte == 1) ? Integer.valueOf(in.readInt()) : null;
        mRowidParent = (String) in.readObject();
        mCreateDate = (java.sql.Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (java.sql.Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();

	}



    public String getRowid()
    {
        return mRowid;
    }

    /**
     * The object is marked changed only if the value differs by reference and by equals; passing
     * null sets the superclass key to the string "null" through String.valueOf.
     */
    public void setRowid(String value)
    {
        if((value != mRowid) && ((value == null) || (!value.equals(mRowid)) ))
        {
            mRowid = value;


            markAsChanged();
            super.setPrimaryKey(String.valueOf(value));
        }
    }

    public String getName()
    {
        return mName;
    }

    /**
     * An equal value causes no change; for example, setName("A") when the name is already "A"
     * leaves the status untouched, while a new value marks the object changed.
     */
    public void setName(String value)
    {
        if((value != mName) && ((value == null) || (!value.equals(mName)) ))
        {
            mName = value;


            markAsChanged();
        }
    }

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String value)
    {
        if((value != mDescription) && ((value == null) || (!value.equals(mDescription)) ))
        {
            mDescription = value;


            markAsChanged();
        }
    }

    public String getStatus()
    {
        return mStatus;
    }

    public void setStatus(String value)
    {
        if((value != mStatus) && ((value == null) || (!value.equals(mStatus)) ))
        {
            mStatus = value;


            markAsChanged();
        }
    }

    public Integer getPromotableIndicator()
    {
        return mPromotableIndicator;
    }

    /**
     * Integer.equals compares values, so setting the indicator to an equal value such as 0 over 0
     * does not mark a change.
     */
    public void setPromotableIndicator(Integer value)
    {
        if((value != mPromotableIndicator) && ((value == null) || (!value.equals(mPromotableIndicator)) ))
        {
            mPromotableIndicator = value;


            markAsChanged();
        }
    }

    public String getRowidParent()
    {
        return mRowidParent;
    }

    public void setRowidParent(String value)
    {
        if((value != mRowidParent) && ((value == null) || (!value.equals(mRowidParent)) ))
        {
            mRowidParent = value;


            markAsChanged();
        }
    }

    /**
     * There is no setter; the value comes only from populate, readExternal or the row passed to
     * the constructor chain.
     */
    public java.sql.Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    public String getCreator()
    {
        return mCreator;
    }

    /**
     * Commit replaces this value with the modifying user on insert and nulls it on update, so a
     * value set here is not what commit writes.
     */
    public void setCreator(String value)
    {
        if((value != mCreator) && ((value == null) || (!value.equals(mCreator)) ))
        {
            mCreator = value;


            markAsChanged();
        }
    }

    /**
     * Set to the current time by commit; there is no setter.
     */
    public java.sql.Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }



    /**
     * Builds one debug line with the column names and current values, skipping all the work when
     * debug logging is off.
     */
    private void logObjectValues()
    {
        if(log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_HM_SANDBOX);
            sb.append("[ ");

            sb.append(ROWID_HM_SANDBOX).append('=');
            if(mRowid == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowid.toString());
            }
            sb.append(' ');

            sb.append(HM_SANDBOX_NAME).append('=');
            if(mName == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mName.toString());
            }
            sb.append(' ');

            sb.append(HM_SANDBOX_DESC).append('=');
            if(mDescription == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDescription.toString());
            }
            sb.append(' ');

            sb.append(STATUS).append('=');
            if(mStatus == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mStatus.toString());
            }
            sb.append(' ');

            sb.append(PROMOTABLE_IND).append('=');
            if(mPromotableIndicator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mPromotableIndicator.toString());
            }
            sb.append(' ');

            sb.append(ROWID_PARENT).append('=');
            if(mRowidParent == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowidParent.toString());
            }
            sb.append(' ');

            // CREATE_DATE is not included, matching the columns that commit binds.
            sb.append(CREATOR).append('=');
            if(mCreator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mCreator.toString());
            }
            sb.append(' ');

            sb.append(LAST_UPDATE_DATE).append('=');
            if(mLastUpdateDate == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');

            sb.append(UPDATED_BY).append('=');
            if(mUpdatedBy == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');

            // The line closes with a bracket after a trailing space, giving a form like
            // "C_REPOS_HM_SANDBOX[ ROWID_HM_SANDBOX=x ... ]".
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
