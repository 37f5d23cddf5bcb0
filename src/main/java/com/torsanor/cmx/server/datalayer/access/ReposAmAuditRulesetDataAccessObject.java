/*
 * Maps one row of table C_REPOS_AM_AUDIT_RULESET to an object whose fields mirror its columns, and
 * tracks changes through the data status inherited from DataAccessObject. Rows come in through
 * populate from a ResultSet or through fromXml from DOM attributes, and both end by setting the
 * key and marking the object existing. Setters mark the object changed only when a value really
 * differs. commit then picks INSERT, UPDATE or DELETE from the data status and resets the status
 * afterwards. writeExternal and readExternal move the same fields in a fixed order, so the two
 * must always change together.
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
 * The Data Access Object for database table C_REPOS_AM_AUDIT_RULESET.
 */
public class ReposAmAuditRulesetDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAmAuditRulesetDataObject
{
    private static Logger log = Logger.getLogger(ReposAmAuditRulesetDataAccessObject.class);
	
    /**
     * The ROWID_AUDIT key, kept in step with the base primary key by setPrimaryKey, setRowidAudit,
     * populate and fromXml.
     */
    private String mRowidAudit = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mRowidRuleset = null;
    /**
     * Nullable three-state flag: stored as 1 or 0 in XML_IND, and serialized as a presence byte
     * plus a value byte.
     */
    private Boolean mXmlIndicator = null;
    
    
    /**
     * Column names used both in the SQL built by commit and as the attribute names read by
     * fromXml.
     */
    public static final String ROWID_AUDIT = "ROWID_AUDIT";    
    public static final String CREATE_DATE = "CREATE_DATE";    
    public static final String CREATOR = "CREATOR";    
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";    
    public static final String UPDATED_BY = "UPDATED_BY";    
    public static final String ROWID_RULESET = "ROWID_RULESET";    
    public static final String XML_IND = "XML_IND";    
    public static final String C_REPOS_AM_AUDIT_RULESET = "C_REPOS_AM_AUDIT_RULESET";    


    /**
     * Starts with every column null except the creator, which defaults to "CMX" until an insert
     * overwrites it with the modifying user.
     */
    public ReposAmAuditRulesetDataAccessObject(DataObjectType type)
    {
    	
        super(type);
        
        mRowidAudit = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mRowidRuleset = null;
        mXmlIndicator = null;
        
    }

    
    /**
     * Goes through setPrimaryKey so that both the base key and mRowidAudit carry the given row id.
     */
    public ReposAmAuditRulesetDataAccessObject(DataObjectType type, String rowid)
    {
    
        this(type);
        
        this.setPrimaryKey(rowid);
    }
    
    public ReposAmAuditRulesetDataAccessObject()
    {
        
        this(DataObjectType.AM_AUDIT_RULESET);
        
    }

    
    public ReposAmAuditRulesetDataAccessObject(String rowid)
    {
        
        this(DataObjectType.AM_AUDIT_RULESET, rowid);
        
    }


    /**
     * Two objects that both have keys are equal when their full keys match, so two separately
     * loaded copies of the same row compare equal. If either side has no key yet, only the same
     * instance counts as equal.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposAmAuditRulesetDataAccessObject)
        {
            ReposAmAuditRulesetDataAccessObject dataObject = (ReposAmAuditRulesetDataAccessObject)obj;
            
            if ((dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null))
            {
                    return (dataObject == this);
            }
            else
            {
                    return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
        }
        else
        {
            return false;
        }
    }

    
    public void setToInitialValues()
    {
    
        if (mRowidAudit == null)
        {
            mRowidAudit = null;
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
        if (mRowidRuleset == null)
        {
            mRowidRuleset = null;
        }
        if (mXmlIndicator == null)
        {
            mXmlIndicator = null;
        }
        
    }

    
    
   /**
    * If an object loaded from the database has been changed and does not include the latest
    * data because someone else has changed the data, then this object is incorrectly committed
    * back to the database with no warning.  This method can reset all the values of the object
    * to force it to the "EXISTING" data status.  This allows the changes to be lost and no
    * changes be saved to the database.
    */
    public void forceExisting()
    {
    
        super.forceExisting();

        mCreator = null;
        
    }

    
    /**
    * Build the full key of this object.  For this table it is the primary key alone.
    *
    * @return The full primary key.
    */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }
        
	
	/**
	* Conversion into an XML DOM element is not supported for this object; always returns null.
	*/
	public Element toXml(Document targetDocument)
	{
        return null;
	}
	

	/**
	* This method is used to populate an object from an XML DOM element.  This allows a
	* comprehensive XML markup to be used as a means of populating a new object.
	*/
	public void fromXml(Element xmlElement)
	{
        // DOM getAttribute returns an empty string for an absent attribute, so each column below
        // treats length 0 as missing: strings become null and the creator falls back to "CMX".
        String columnData = xmlElement.getAttribute(ROWID_AUDIT);
        
        if (columnData.length() > 0)
        {
    		mRowidAudit = columnData;
  		}
  		else
  		{
            mRowidAudit = null;
  		}
        
        columnData = xmlElement.getAttribute(CREATE_DATE);
        
        if (columnData.length() > 0)
        {
    		mCreateDate = null;
  		}
  		else
  		{
            mCreateDate = null;
  		}
        
        columnData = xmlElement.getAttribute(CREATOR);
        
        if (columnData.length() > 0)
        {
    		mCreator = columnData;
  		}
  		else
  		{
            mCreator = "CMX";
  		}
        
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        
        if (columnData.length() > 0)
        {
    		mLastUpdateDate = null;
  		}
  		else
  		{
            mLastUpdateDate = null;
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
        
        columnData = xmlElement.getAttribute(ROWID_RULESET);
        
        if (columnData.length() > 0)
        {
    		mRowidRuleset = columnData;
  		}
  		else
  		{
            mRowidRuleset = null;
  		}
        
        columnData = xmlElement.getAttribute(XML_IND);
        
        if (columnData.length() > 0)
        {
    		mXmlIndicator = null;
  		}
  		else
  		{
            mXmlIndicator = null;
  		}
        
        // The base setter is called directly because mRowidAudit already holds the value; the
        // object is then treated as loaded rather than new.
        super.setPrimaryKey(mRowidAudit.toString());

        markAsExisting();
    }
    
    
    /**
     * Writes pending changes using the caller's connection. EXISTING is a no-op and NULL is
     * rejected. NEW, CHANGED and DELETED each run one INSERT, UPDATE or DELETE, after which the
     * status moves to EXISTING or NULL. An SQLException raised inside the try is wrapped with code
     * SIP-05001 and the SQL text.
     */
    public void commit(ConnectionData connectionData, Connection connection)
        throws SQLException, DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + this.getDataAccessObjectDescription());
        
        if (getDataStatus().equals(DataStatus.EXISTING))
        {
            // No need to commit.
            log.debug("Hasn't changed, so doesn't need committing.");
        }
        else
        {
            if (getDataStatus().equals(DataStatus.NULL))
            {
                throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
            }
                
            int count = 0;

            
            if (getDataStatus().equals(DataStatus.NEW))
            {
                // A key is generated for a new row when none is set, or, when keyType is 1, when
                // it is empty. setPrimaryKey stores it in both the base key and mRowidAudit before
                // the INSERT binds it.
                if ((mRowidAudit == null) || ((keyType == 1) && (mRowidAudit.toString().equals(""))))
                {
                        setPrimaryKey(generateNewRowId(connectionData, connection));
                }
	    	}
            
            Statement statement = null;
            String query = null;

            try
            {
                
                // Stamped before the status branch, so both inserts and updates write the current
                // time to LAST_UPDATE_DATE.
                mLastUpdateDate = new Timestamp(new Date().getTime());
                
                if (getDataStatus().equals(DataStatus.NEW))
                {
    
                    // A new row records the modifying user as both creator and updater, replacing
                    // the "CMX" default.
                    mCreator = this.getModifyingUser();
                    
                    mUpdatedBy = this.getModifyingUser();
                    
                    InsertStatementBuilder insertStatement = this.getBuilderFactory().createInsertStatementBuilder();
                    
                    insertStatement.setTableToInsertInto(C_REPOS_AM_AUDIT_RULESET);
                    
                    
                    // Empty strings are turned into null so that the column is left out of the
                    // INSERT below.
                    if ((mRowidAudit != null) && (mRowidAudit.equals("")))
                    {
                        mRowidAudit = null;
                    }
                    if ((mCreator != null) && (mCreator.equals("")))
                    {
                        mCreator = null;
                    }
                    if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                    {
                        mUpdatedBy = null;
                    }
                    if ((mRowidRuleset != null) && (mRowidRuleset.equals("")))
                    {
                        mRowidRuleset = null;
                    }
                    
                    // Only non-null fields become columns, and the binding code below must test
                    // the same fields in the same order, because offset advances once per column
                    // added here. For example, with only ROWID_AUDIT, LAST_UPDATE_DATE and
                    // UPDATED_BY set, they bind at positions 1, 2 and 3.
                    if (mRowidAudit != null)
                    {
                        insertStatement.addToColumnList(ROWID_AUDIT);
                    }
                    if (mCreator != null)
                    {
                        insertStatement.addToColumnList(CREATOR);
                    }
                    if (mLastUpdateDate != null)
                    {
                        insertStatement.addToColumnList(LAST_UPDATE_DATE);
                    }
                    if (mUpdatedBy != null)
                    {
                        insertStatement.addToColumnList(UPDATED_BY);
                    }
                    if (mRowidRuleset != null)
                    {
                        insertStatement.addToColumnList(ROWID_RULESET);
                    }
                    if (mXmlIndicator != null)
                    {
                        insertStatement.addToColumnList(XML_IND);
                    }

                    PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                    query = insertStatement.getPreparedStatementQuery();
                    
                    statement = ps;
                    
                    int offset = 1;
                    
                    logObjectValues();
                    
                    if (mRowidAudit != null)
                    {
                        ps.setString(offset++, mRowidAudit);
                    }
                    if (mCreator != null)
                    {
                        ps.setString(offset++, mCreator);
                    }
                    if (mLastUpdateDate != null)
                    {
                        ps.setTimestamp(offset++, mLastUpdateDate);
                    }
                    if (mUpdatedBy != null)
                    {
                        ps.setString(offset++, mUpdatedBy);
                    }
                    if (mRowidRuleset != null)
                    {
                        ps.setString(offset++, mRowidRuleset);
                    }
                    if (mXmlIndicator != null)
                    {
                        // The Boolean is stored as 1 for true and 0 for false.
                        ps.setInt(offset++, ((mXmlIndicator.booleanValue()) ? 1 : 0));
                    }
                    
                    count = ps.executeUpdate();
                    
                    // A zero count means no row was written; throwing here skips markAsExisting,
                    // so the status stays NEW and a later commit would attempt the insert again.
                    if (count <= 0)
                    {
	    				throw new DataAccessException("dataObject insert failed: count = " + count, log);
                    }
                    
                    // Re-syncs the base key with the final mRowidAudit before marking the object
                    // existing.
                    super.setPrimaryKey(mRowidAudit.toString());
                    
                    markAsExisting();
                }
	    		else if (getDataStatus().equals(DataStatus.DELETED))
                {
    	    		DeleteStatementBuilder deleteStatement = this.getBuilderFactory().createDeleteStatementBuilder();
                    
    	    		deleteStatement.setTableToDeleteFrom(C_REPOS_AM_AUDIT_RULESET);

        		// The row is matched on ROWID_AUDIT alone, the single key column.
        		StringBuffer whereClause = new StringBuffer();

        		whereClause.append("ROWID_AUDIT");
        		whereClause.append(" = ?");
        		
                    deleteStatement.getWhereClause().setClause(whereClause.toString());

    	    		PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                    query = deleteStatement.getPreparedStatementQuery();

                    statement = ps;

                    int offset = 1;

                    logObjectValues();

                    // The key is bound through padString with 14, the same form the update uses in
                    // its WHERE clause, while populate trims the key on load.
                    ps.setString(offset++, this.padString(mRowidAudit, 14));

    	    		count = ps.executeUpdate();
                
                    // Unlike insert and update, a delete that matches no row is only logged, and
                    // the object still moves to NULL status.
                    if (count <= 0)
                    {
                        log.error("dataObject delete failed: count = " + count);
                    }
                    
                    markAsNull();
        }
        else if (getDataStatus().equals(DataStatus.CHANGED))
        {
                    // Same empty-to-null rule as the insert, so blank strings are left out of the
                    // SET list.
                    if ((mRowidAudit != null) && (mRowidAudit.equals("")))
                    {
                        mRowidAudit = null;
                    }
                    if ((mCreator != null) && (mCreator.equals("")))
                    {
                        mCreator = null;
                    }
                    if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                    {
                        mUpdatedBy = null;
                    }
                    if ((mRowidRuleset != null) && (mRowidRuleset.equals("")))
                    {
                        mRowidRuleset = null;
                    }
            
            // Nulling the creator keeps CREATOR out of the SET list, so an update never rewrites
            // who created the row; the in-memory value stays null after commit.
            mCreator = null;
            
            mUpdatedBy = this.getModifyingUser();
                    
    	    		UpdateStatementBuilder updateStatement = this.getBuilderFactory().createUpdateStatementBuilder();
                    
    	    		updateStatement.setTableToUpdate(C_REPOS_AM_AUDIT_RULESET);

        		StringBuffer whereClause = new StringBuffer();
        		whereClause.append("ROWID_AUDIT");
        		whereClause.append(" = ?");
        		
                    updateStatement.getWhereClause().setClause(whereClause.toString());
    
                    
                    
                    
                    // As with the insert, each column added here needs a matching bind below, in
                    // the same order.
                    if (mRowidAudit != null)
                    {
                        updateStatement.addColumn(ROWID_AUDIT);
                    }
                    
                    if (mCreator != null)
                    {
                        updateStatement.addColumn(CREATOR);
                    }
                    
                    if (mLastUpdateDate != null)
                    {
                        updateStatement.addColumn(LAST_UPDATE_DATE);
                    }
                    
                    if (mUpdatedBy != null)
                    {
                        updateStatement.addColumn(UPDATED_BY);
                    }
                    
                    if (mRowidRuleset != null)
                    {
                        updateStatement.addColumn(ROWID_RULESET);
                    }
                    
                    if (mXmlIndicator != null)
                    {
                        updateStatement.addColumn(XML_IND);
                    }
                    
    
                    PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                    
                    query = updateStatement.getPreparedStatementQuery();

                    statement = ps;

                    int offset = 1;

                    logObjectValues();


                    if (mRowidAudit != null)
                    {
                        ps.setString(offset++, mRowidAudit);
                    }
                    
                    if (mCreator != null)
                    {
                        ps.setString(offset++, mCreator);
                    }
                    
                    if (mLastUpdateDate != null)
                    {
                        ps.setTimestamp(offset++, mLastUpdateDate);
                    }
                    
                    if (mUpdatedBy != null)
                    {
                        ps.setString(offset++, mUpdatedBy);
                    }
                    
                    if (mRowidRuleset != null)
                    {
                        ps.setString(offset++, mRowidRuleset);
                    }
                    
                    if (mXmlIndicator != null)
                    {
                        ps.setInt(offset++, ((mXmlIndicator.booleanValue()) ? 1 : 0));
                    }
                    
                    
                    // The WHERE placeholder comes after all the SET placeholders, so the key is
                    // bound last at the next offset; with four SET columns it lands at position 5.
                    ps.setString(offset++, this.padString(mRowidAudit, 14));
    
    	    		count = ps.executeUpdate();
                
                    if (count <= 0)
                    {
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                    }
                    
                    markAsExisting();
            }
        }
        catch(SQLException e)
        {
            // The SQL text of whichever statement was prepared goes into the exception; query
            // stays null if preparing the statement itself failed.
            throw new DataAccessException("SIP-05001", null, query, e);
        }
        finally
        {
                // Closing runs on every path; a close failure is only logged, so it cannot replace
                // the result or the original exception.
                try
                {
                    if (statement != null)
                    {
                        statement.close();
                    }
                }
                catch (SQLException e)
                {
                    log.warn("Failure when trying to close statement during commit", e);
                }
            }
        }
    }

    
    /**
     * Reads one row by column name and leaves the object EXISTING with no old status, so a freshly
     * loaded object commits as a no-op until a setter changes it.
     */
    public void populate(ResultSet data)
        throws SQLException, DataAccessException
    {
                // The key is trimmed, unlike the other strings. wasNull is checked right after
                // each get, as JDBC requires, to tell a SQL NULL from a value.
                mRowidAudit = data.getString("ROWID_AUDIT").trim();

                if (data.wasNull())
                {
                    mRowidAudit = null;
                }
        
                mCreateDate = data.getTimestamp("CREATE_DATE");

                if (data.wasNull())
                {
                    mCreateDate = null;
                }
        
                mCreator = data.getString("CREATOR");

                if (data.wasNull())
                {
                    mCreator = null;
                }
        
                mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");

                if (data.wasNull())
                {
                    mLastUpdateDate = null;
                }
        
                mUpdatedBy = data.getString("UPDATED_BY");

                if (data.wasNull())
                {
                    mUpdatedBy = null;
                }
        
                mRowidRuleset = data.getString("ROWID_RULESET");

                if (data.wasNull())
                {
                    mRowidRuleset = null;
                }
        
                // getInt returns 0 for SQL NULL, so the wasNull check below is what separates null
                // from false.
                mXmlIndicator = (data.getInt("XML_IND") != 0);

                if (data.wasNull())
                {
                    mXmlIndicator = null;
                }
        
        // Empty strings read from the database are normalised to null, matching the rule commit
        // applies before writing.
        if ((mRowidAudit != null) && (mRowidAudit.equals("")))
        {
            mRowidAudit = null;
        }
        if ((mCreator != null) && (mCreator.equals("")))
        {
            mCreator = null;
        }
        if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
        {
            mUpdatedBy = null;
        }
        if ((mRowidRuleset != null) && (mRowidRuleset.equals("")))
        {
            mRowidRuleset = null;
        }
        
        // setPrimaryKey also rewrites mRowidAudit, keeping the field and the base key identical.
        setPrimaryKey(mRowidAudit.toString());

        markAsExisting();
        
            clearOldStatus();
        }
    
    
    private byte[] byteArray(Blob b) throws SQLException
    {
        if (b == null)
        {
            return null;
        }
        return b.getBytes(1, (int)b.length());
    }
    
    
    /**
     * Update the objects primary key.  This is used internally by the Data Access
     * Objects to change the primary key of freshly created objects once the new
     * data has been committed to the database.  It should not be used by any
     * other code and may prove to be dangerous if used incorrectly.
     * <br/><br/>
     * <b>NOTE:</b> Remember to call markAsExisting() after this to cause the
     * object to be saved if future updates are called.
     */
    public void setPrimaryKey(String primaryKey)
    {
        
        super.setPrimaryKey(primaryKey);
        
        mRowidAudit = primaryKey;
        
    }
    
    
    /**
     * The field order written here must match readExternal exactly, after the base class state.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        out.writeObject(this.mRowidAudit);
        out.writeObject(this.mCreateDate);
        out.writeObject(this.mCreator);
        out.writeObject(this.mLastUpdateDate);
        out.writeObject(this.mUpdatedBy);
        out.writeObject(this.mRowidRuleset);
        // The nullable Boolean is written as a presence byte and then a value byte: null gives 0;
        // true gives 1 then 1; false gives 1 then 0.
        if (mXmlIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeByte((mXmlIndicator.booleanValue()) ? 1 : 0);
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        this.mRowidAudit = (String)in.readObject();
        this.mCreateDate = (Timestamp)in.readObject();
        this.mCreator = (String)in.readObject();
        this.mLastUpdateDate = (Timestamp)in.readObject();
        this.mUpdatedBy = (String)in.readObject();
        this.mRowidRuleset = (String)in.readObject();
        // Reads the presence byte, and only when it is 1 reads a value byte, so null and false
        // stay distinct across the round trip.
        byte isNotNull = in.readByte();
        if (isNotNull == 1)
        {
            this.mXmlIndicator = Boolean.valueOf(in.readByte() != 0);
        }
        else
        {
            this.mXmlIndicator = null;
        }
    }
    

    public String getRowidAudit()
    {
        return mRowidAudit;
    }

    
    public void setRowidAudit(final String argRowidAudit)
    {
        // Identical references, including null over null, are skipped. Otherwise the field changes
        // when the new value is null or not equal. So setting "A" over an equal "A" leaves the
        // status alone, while any real change calls markAsChanged.
        if ((argRowidAudit != this.mRowidAudit) && ((argRowidAudit == null) || (!argRowidAudit.equals(this.mRowidAudit))))
        {    
            mRowidAudit = argRowidAudit;
            
            markAsChanged();
            // The base key is updated too, so equals sees the new key at once.
            super.setPrimaryKey(String.valueOf(argRowidAudit));
        }
    }
    

    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    

    public String getCreator()
    {
        return mCreator;
    }

    
    /**
     * Same change test as setRowidAudit; note that commit still drops a changed creator from any
     * UPDATE.
     */
    public void setCreator(final String argCreator)
    {
        if ((argCreator != this.mCreator) && ((argCreator == null) || (!argCreator.equals(this.mCreator))))
        {    
            mCreator = argCreator;
            
            markAsChanged();
        }
    }
    

    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    

    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    

    public String getRowidRuleset()
    {
        return mRowidRuleset;
    }

    
    public void setRowidRuleset(final String argRowidRuleset)
    {
        if ((argRowidRuleset != this.mRowidRuleset) && ((argRowidRuleset == null) || (!argRowidRuleset.equals(this.mRowidRuleset))))
        {    
            mRowidRuleset = argRowidRuleset;
            
            markAsChanged();
        }
    }
    

    public Boolean getXmlIndicator()
    {
        return mXmlIndicator;
    }

    
    /**
     * Boolean equals compares the wrapped values, so two distinct true instances count as
     * unchanged.
     */
    public void setXmlIndicator(final Boolean argXmlIndicator)
    {
        if ((argXmlIndicator != this.mXmlIndicator) && ((argXmlIndicator == null) || (!argXmlIndicator.equals(this.mXmlIndicator))))
        {    
            mXmlIndicator = argXmlIndicator;
            
            markAsChanged();
        }
    }
    

    /**
     * Builds the one-line debug dump only when debug logging is on, for example
     * C_REPOS_AM_AUDIT_RULESET[ ROWID_AUDIT=... CREATOR=... XML_IND=null ]. commit calls it after
     * preparing the statement and before binding values.
     */
    private void logObjectValues()
    {
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            
            sb.append(C_REPOS_AM_AUDIT_RULESET);
            sb.append("[ ");
                
                
            sb.append("ROWID_AUDIT=");
                
            if (mRowidAudit == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowidAudit.toString());
            }
            sb.append(' ');
                
                
            sb.append("CREATOR=");
                
            if (mCreator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
                
                
            sb.append("LAST_UPDATE_DATE=");
                
            if (mLastUpdateDate == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
                
                
            sb.append("UPDATED_BY=");
                
            if (mUpdatedBy == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
                
                
            sb.append("ROWID_RULESET=");
                
            if (mRowidRuleset == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowidRuleset.toString());
            }
            sb.append(' ');
                
                
            sb.append("XML_IND=");
                
            if (mXmlIndicator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mXmlIndicator.toString());
            }
            sb.append(' ');
            
            sb.append("]");
            
            log.debug(sb.toString());
        }
    }
}
