package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides access to the data of an Audit Prop Config, stored in the table
 * C_REPOS_AUDIT_RT_MSG_CONFIG.
 *
 * @see DataAccessObject
 * @see ConvertableDataObject
 *
 */
public class ReposAuditPropDataAccessObject extends DataAccessObject
    implements java.io.Externalizable, DataAccessObjectForDatabase, 
               ConvertableDataObject, Cloneable, ReposAuditPropDataObject
{

	private static Logger log = Logger.getLogger(ReposAuditPropDataAccessObject.class);
	
	/**********************************************************************
	 * member data
	 **********************************************************************/

	/**
	 * this table's primary key
	 */

	private String	mRowidAudit = null;


	/**
	 * non-key data
	 */

	
	private Timestamp	mCreateDate = null;
	
	
	private String	mCreator = null;
	
	
	private Timestamp	mLastUpdateDate = null;
	
	
	private String	mUpdatedBy = null;
	
	
	private String	mComponent = null;
	
	
	private String	mAction = null;
	
	
	private String	mStatus = null;
	
	
	private Boolean	mXmlIndicator = null;
	


	/**********************************************************************
	 * static column names
	 **********************************************************************/

	public static final String ROWID_AUDIT_RT_MSG_CONFIG = "ROWID_AUDIT_RT_MSG_CONFIG";
	public static final String	CREATE_DATE = "CREATE_DATE";
	public static final String	CREATOR = "CREATOR";
	public static final String	LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String	UPDATED_BY = "UPDATED_BY";
	public static final String	RT_MSG_COMPONENT_NAME = "RT_MSG_COMPONENT_NAME";
	public static final String	AUDIT_ACTION = "AUDIT_ACTION";
	public static final String	AUDIT_STATUS = "AUDIT_STATUS";
	public static final String	AUDIT_IN_XML_IND = "AUDIT_IN_XML_IND";
	/**********************************************************************
	 * base table name
	 **********************************************************************/

	static public final String C_REPOS_AUDIT_RT_MSG_CONFIG = "C_REPOS_AUDIT_RT_MSG_CONFIG"; // the name of the base table

	/**********************************************************************
	 * methods
	 **********************************************************************/

	/**
	 * Creates an empty data object of the given type.
	 */
	public ReposAuditPropDataAccessObject(DataObjectType dtype) {
		super(dtype);

        mRowidAudit = null;
		mCreateDate = null;
		// A new object starts with the creator "CMX"; commit replaces it with the modifying user
		// before insert, and forceExisting clears it.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mComponent = null;
		mAction = null;
		mStatus = null;
		mXmlIndicator = null;
	}

	public ReposAuditPropDataAccessObject(DataObjectType dtype, String primaryKey) {
		this(dtype);
		setPrimaryKey(primaryKey);
	}

	public ReposAuditPropDataAccessObject()
		{
		this(DataObjectType.AUDIT_PROP);
		}
		
	public ReposAuditPropDataAccessObject(String primaryKey)
		{
		this(DataObjectType.AUDIT_PROP, primaryKey);
		}


	/**
	 * Compares two objects (this object with a supplied object) for equality.  If the supplied object
	 * is a ReposAuditPropDataAccessObject and both objects have a primary key, they are
	 * considered equal when their primary keys are equal; if either primary key is null,
	 * they are equal only if they are the same instance.
	 * @param obj is the object to compare to the current object for equality
	 * @return true if the supplied object has the same key as this - otherwise, false
	 */
	public boolean equals(Object obj) {

		if (obj instanceof ReposAuditPropDataAccessObject) {
			ReposAuditPropDataAccessObject dobj = (ReposAuditPropDataAccessObject)obj;
			// Objects without a key are equal only to themselves, so two unsaved objects never
			// compare equal even when all their fields match.
			if (dobj.getPrimaryKey() == null || this.getPrimaryKey() == null) {
				return (dobj == this);
			} else {
				return dobj.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			}
		}
		return false;
	}

	/**
	 * Sets every field that is still null to its initial value; for this table
	 * all initial values are null.
	 */
    public void setToInitialValues() {

        if ( mRowidAudit == null) {
            mRowidAudit = null;
        }
        if ( mCreateDate == null) {
            mCreateDate = null;
        }
        if ( mCreator == null) {
            mCreator = null;
        }
        if ( mLastUpdateDate == null) {
            mLastUpdateDate = null;
        }
        if ( mUpdatedBy == null) {
            mUpdatedBy = null;
        }
        if ( mComponent == null) {
            mComponent = null;
        }
        if ( mAction == null) {
            mAction = null;
        }
        if ( mStatus == null) {
            mStatus = null;
        }
        if ( mXmlIndicator == null) {
            mXmlIndicator = null;
        }
    }
	
	
	/**
	 * marks the data as existing and clears the creator
	 */
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * getFullPrimaryKey returns this data object's primary key
	 */
	public String getFullPrimaryKey() {
		return getPrimaryKey();
	}
	
	/**
	 * toXml is not supported for this data object and always returns null
	 */
	public Element toXml(Document doc) {
	
		return null;

	}

	/**
	 * fromXml copies a Xml Element representing this DataObject
	 * this changes the contents of this object
	 */
	public void fromXml(Element elem)
		{
		// An attribute that is absent gives an empty string, which is why length 0 is read as not
		// set. Both dates and the XML indicator are always left null whatever the element holds.
		String col = elem.getAttribute(ROWID_AUDIT_RT_MSG_CONFIG);
		// If the tag was there, then it has some value.
		if (col.length() > 0)
			{
            mRowidAudit = col;
			}
		else
			{
			mRowidAudit = null;
			}
		col = elem.getAttribute(CREATE_DATE);
		// If the tag was there, then it has some value.
		if (col.length() > 0)
			{
            mCreateDate = null;
			}
		else
			{
			mCreateDate = null;
			}
		col = elem.getAttribute(CREATOR);
		// If the tag was there, then it has some value.
		if (col.length() > 0)
			{
            mCreator = col;
			}
		else
			{
			mCreator = "CMX";
			}
		col = elem.getAttribute(LAST_UPDATE_DATE);
		// If the tag was there, then it has some value.
		if (col.length() > 0)
			{
            mLastUpdateDate = null;
			}
		else
			{
			mLastUpdateDate = null;
			}
		col = elem.getAttribute(UPDATED_BY);
		// If the tag was there, then it has some value.
		if (col.length() > 0)
			{
            mUpdatedBy = col;
			}
		else
			{
			mUpdatedBy = null;
			}
		col = elem.getAttribute(RT_MSG_COMPONENT_NAME);
		// If the tag was there, then it has some value.
		if (col.length() > 0)
			{
            mComponent = col;
			}
		else
			{
			mComponent = null;
			}
		col = elem.getAttribute(AUDIT_ACTION);
		// If the tag was there, then it has some value.
		if (col.length() > 0)
			{
            mAction = col;
			}
		else
			{
			mAction = null;
			}
		col = elem.getAttribute(AUDIT_STATUS);
		// If the tag was there, then it has some value.
		if (col.length() > 0)
			{
            mStatus = col;
			}
		else
			{
			mStatus = null;
			}
		col = elem.getAttribute(AUDIT_IN_XML_IND);
		// If the tag was there, then it has some value.
		if (col.length() > 0)
			{
            mXmlIndicator = null;
			}
		else
			{
			mXmlIndicator = null;
			}
		// This dereferences mRowidAudit, so the element must carry a non-empty
		// ROWID_AUDIT_RT_MSG_CONFIG attribute.
		super.setPrimaryKey(mRowidAudit.toString());
		markAsExisting();
		} // end fromXml


	/**
	 * Writes the data to a database table - performs an insert, a delete or an update
	 * depending on the data status of this data object.
	 * Existing (unchanged) data is not written; null data cannot be committed.
	 */
	public void commit(ConnectionData con, Connection conn)
		throws java.sql.SQLException, DataAccessException {
		
		log.debug("Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription());
		
		// EXISTING objects are skipped without touching the database, and NULL objects are
		// rejected; only NEW, DELETED and CHANGED reach the statements below.
		if( getDataStatus().equals( DataStatus.EXISTING ))
			{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
			}

		if( getDataStatus().equals( DataStatus.NULL ))
			{
			throw new DataAccessException( 
				"This data object has no valid data.  It cannot be commited: "+
				getDataAccessObjectDescription(),
				log);
			}
        if( getDataStatus().equals( DataStatus.NEW ) )
            {
            // A NEW row gets a generated row id when it has none, or when keyType is 1 and the id
            // is an empty string; setPrimaryKey also copies it into mRowidAudit, so the insert
            // below always has a key column to write.
            if (mRowidAudit == null || ((keyType == 1) && (mRowidAudit.toString().equals("") == true)))
                {
                setPrimaryKey(generateNewRowId(con,conn));
                }
            }

		
		PreparedStatement pstmt = null;
		String pquery = null;
		try
			{

			/* always modify the updatedDate to the current timestamp */
			mLastUpdateDate = new Timestamp(new Date().getTime());

			if( getDataStatus().equals( DataStatus.NEW ))
				{
				/* set the creator on a new entry */
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				
				InsertStatementBuilder insert = 
					getBuilderFactory().createInsertStatementBuilder();

				insert.setTableToInsertInto(C_REPOS_AUDIT_RT_MSG_CONFIG);
				
				/* treat empty strings as null */
				if (mRowidAudit != null && mRowidAudit.equals("") == true)
					mRowidAudit = null;
				if (mCreator != null && mCreator.equals("") == true)
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals("") == true)
					mUpdatedBy = null;
				if (mComponent != null && mComponent.equals("") == true)
					mComponent = null;
				if (mAction != null && mAction.equals("") == true)
					mAction = null;
				if (mStatus != null && mStatus.equals("") == true)
					mStatus = null;
				 
				// Add non-null column into the statement.	
				if (mRowidAudit != null) {
                    insert.addToColumnList(ROWID_AUDIT_RT_MSG_CONFIG);
					}
				// Add non-null column into the statement.
				if (mCreator != null) {
                    insert.addToColumnList(CREATOR);
					}
				// Add non-null column into the statement.
				if (mLastUpdateDate != null) {
                    insert.addToColumnList(LAST_UPDATE_DATE);
					}
				// Add non-null column into the statement.
				if (mUpdatedBy != null) {
                    insert.addToColumnList(UPDATED_BY);
					}
				// Add non-null column into the statement.
				if (mComponent != null) {
                    insert.addToColumnList(RT_MSG_COMPONENT_NAME);
					}
				// Add non-null column into the statement.
				if (mAction != null) {
                    insert.addToColumnList(AUDIT_ACTION);
					}
				// Add non-null column into the statement.
				if (mStatus != null) {
                    insert.addToColumnList(AUDIT_STATUS);
					}
				// Add non-null column into the statement.
				if (mXmlIndicator != null) {
                    insert.addToColumnList(AUDIT_IN_XML_IND);
					}
				
				pstmt = insert.getPreparedStatement(conn);
				pquery = insert.getPreparedStatementQuery();
				int basecount = 1;				
				// set the values
				logObjectValues();
				// Bind values in exactly the same order and under the same null tests as the
				// columns added above; parameter indexes come from basecount, so skipping or
				// reordering one check shifts every later value into the wrong column.
				if(mRowidAudit != null)
					pstmt.setString(basecount++,mRowidAudit);
				if(mCreator != null)
					pstmt.setString(basecount++,mCreator);
				if(mLastUpdateDate != null)
					pstmt.setTimestamp(basecount++,mLastUpdateDate);
				if(mUpdatedBy != null)
					pstmt.setString(basecount++,mUpdatedBy);
				if(mComponent != null)
					pstmt.setString(basecount++,mComponent);
				if(mAction != null)
					pstmt.setString(basecount++,mAction);
				if(mStatus != null)
					pstmt.setString(basecount++,mStatus);
				if(mXmlIndicator != null)
					pstmt.setInt(basecount++,(mXmlIndicator.booleanValue()) ? 1 : 0);

				int count = pstmt.executeUpdate();
				if (count <= 0)
				 	{
					throw new DataAccessException("dataObject insert failed: count = "+count,log);
				 	}
				// The key is refreshed from mRowidAudit after the insert; this dereferences
				// mRowidAudit, so it relies on the key having been set by the generation step at
				// the top of commit.
				super.setPrimaryKey(mRowidAudit.toString());
				markAsExisting();
				}
			else if (getDataStatus().equals( DataStatus.DELETED ))
				{
		
				DeleteStatementBuilder delete = getBuilderFactory().createDeleteStatementBuilder();

				delete.setTableToDeleteFrom(C_REPOS_AUDIT_RT_MSG_CONFIG);
				
				StringBuffer where = new StringBuffer(ROWID_AUDIT_RT_MSG_CONFIG + " = ?");
				 
				delete.getWhereClause().setClause(where.toString());
				
				pstmt = delete.getPreparedStatement(conn);							
				pquery = delete.getPreparedStatementQuery();							

				int basecount = 1;				
				// Set base table key value
				logObjectValues();
				// The key is padded to 14 characters before it is bound, both here and in the
				// update WHERE clause, so a key read back trimmed by populate still matches the
				// stored value.
				pstmt.setString(basecount++,(padString(mRowidAudit,14)));
				int count = pstmt.executeUpdate();
				if (count <= 0)
					{
	                // A delete that matches no row is only logged, unlike insert and update, and
	                // the object is still marked null afterwards.
	                log.error("dataObject delete failed: count = "+count);
					}
				markAsNull();
				}
				// end DELETE
			else if( getDataStatus().equals( DataStatus.CHANGED ))
				{
				/* treat empty strings as null */
				if (mRowidAudit != null && mRowidAudit.equals("") == true)
					mRowidAudit = null;
				if (mCreator != null && mCreator.equals("") == true)
					mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals("") == true)
					mUpdatedBy = null;
				if (mComponent != null && mComponent.equals("") == true)
					mComponent = null;
				if (mAction != null && mAction.equals("") == true)
					mAction = null;
				if (mStatus != null && mStatus.equals("") == true)
					mStatus = null;
				 
				/* don't rely on the previous creator value */
				mCreator = null;
				

				/* updatedBy is set to currently logged in user value */
				mUpdatedBy = getModifyingUser();
				
				UpdateStatementBuilder update =
					getBuilderFactory().createUpdateStatementBuilder();

				update.setTableToUpdate(C_REPOS_AUDIT_RT_MSG_CONFIG);
				
				StringBuffer where = new StringBuffer(ROWID_AUDIT_RT_MSG_CONFIG + " = ?");
				 
				update.getWhereClause().setClause(where.toString());
				// Add non-null column into the statement.	
				if (mRowidAudit != null) {
                    update.addColumn(ROWID_AUDIT_RT_MSG_CONFIG);
					}
				// Add non-null column into the statement.
				if (mCreator != null) {
                    update.addColumn(CREATOR);
					}
				// Add non-null column into the statement.
				if (mLastUpdateDate != null) {
                    update.addColumn(LAST_UPDATE_DATE);
					}
				// Add non-null column into the statement.
				if (mUpdatedBy != null) {
                    update.addColumn(UPDATED_BY);
					}
				// Add non-null column into the statement.
				if (mComponent != null) {
                    update.addColumn(RT_MSG_COMPONENT_NAME);
					}
				// Add non-null column into the statement.
				if (mAction != null) {
                    update.addColumn(AUDIT_ACTION);
					}
				// Add non-null column into the statement.
				if (mStatus != null) {
                    update.addColumn(AUDIT_STATUS);
					}
				// Add non-null column into the statement.
				if (mXmlIndicator != null) {
                    update.addColumn(AUDIT_IN_XML_IND);
					}
				
				pstmt = update.getPreparedStatement(conn);
				pquery = update.getPreparedStatementQuery();
				int basecount = 1;				
				// set the values
				logObjectValues();
				// Same ordering rule as the insert: the SET values are bound in column order
				// first, and the padded key for the WHERE clause is always bound last.
				if(mRowidAudit != null)
					pstmt.setString(basecount++,mRowidAudit);
				if(mCreator != null)
					pstmt.setString(basecount++,mCreator);
				if(mLastUpdateDate != null)
					pstmt.setTimestamp(basecount++,mLastUpdateDate);
				if(mUpdatedBy != null)
					pstmt.setString(basecount++,mUpdatedBy);
				if(mComponent != null)
					pstmt.setString(basecount++,mComponent);
				if(mAction != null)
					pstmt.setString(basecount++,mAction);
				if(mStatus != null)
					pstmt.setString(basecount++,mStatus);
				if(mXmlIndicator != null)
					pstmt.setInt(basecount++,(mXmlIndicator.booleanValue()) ? 1 : 0);
				pstmt.setString(basecount++,padString(mRowidAudit,14));
				int zcount = pstmt.executeUpdate();
				if (zcount <= 0)
					{
					throw new DataAccessException("dataObject update failed: count = "+zcount,log);
					}
				markAsExisting();

		} // end UPDATE
 		} // end try
		catch( java.sql.SQLException sqle )
			{
			// Every SQL failure is rethrown with the query text that was being prepared, so the
			// failing statement can be identified; pquery is still null if preparing the statement
			// itself failed.
			throw new DataAccessException("SIP-05001",null,pquery,sqle);
			}
		finally
			{
			try
				{
				// The statement is closed on every path, including early failures; a failure while
				// closing is only logged so that it cannot hide the original exception.
				if( pstmt != null ) pstmt.close();
				}
			catch( java.sql.SQLException sqle )
				{
				log.warn("Failure when trying to close statement during commit",sqle);
				}
			}

		} // end commit


	/*****************
	 * Populate object from data in the resultset.
	 * The ResultSet extracted should have all  columns defined by the
	 * table map definition from AUDIT_PROP
	 * from the current row.
	 */
	public void populate( ResultSet rs )
		throws java.sql.SQLException, DataAccessException
		{

		/*** first extract the primary key ***/
			
		mRowidAudit = rs.getString( ROWID_AUDIT_RT_MSG_CONFIG ).trim();
		if (rs.wasNull()==true)
			mRowidAudit = null;

		/*** now extract the non key fields ***/
			
		mCreateDate = rs.getTimestamp( CREATE_DATE );
		if (rs.wasNull()==true)
			mCreateDate = null;

		mCreator = rs.getString( CREATOR );
		if (rs.wasNull()==true)
			mCreator = null;

		mLastUpdateDate = rs.getTimestamp( LAST_UPDATE_DATE );
		if (rs.wasNull()==true)
			mLastUpdateDate = null;

		mUpdatedBy = rs.getString( UPDATED_BY );
		if (rs.wasNull()==true)
			mUpdatedBy = null;

		mComponent = rs.getString( RT_MSG_COMPONENT_NAME );
		if (rs.wasNull()==true)
			mComponent = null;

		mAction = rs.getString( AUDIT_ACTION );
		if (rs.wasNull()==true)
			mAction = null;

		mStatus = rs.getString( AUDIT_STATUS );
		if (rs.wasNull()==true)
			mStatus = null;

		// AUDIT_IN_XML_IND is stored as an integer: any non-zero value reads as true and 0 reads
		// as false, while SQL NULL is caught by wasNull below and becomes a null Boolean.
		mXmlIndicator = Boolean.valueOf(0 != rs.getInt( AUDIT_IN_XML_IND ));
		if (rs.wasNull()==true)
			mXmlIndicator = null;


		// post-process the values for zero-length strings
		if (mRowidAudit != null && mRowidAudit.equals("") == true)
			mRowidAudit = null;
		if (mCreator != null && mCreator.equals("") == true)
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals("") == true)
			mUpdatedBy = null;
		if (mComponent != null && mComponent.equals("") == true)
			mComponent = null;
		if (mAction != null && mAction.equals("") == true)
			mAction = null;
		if (mStatus != null && mStatus.equals("") == true)
			mStatus = null;
		 
        // This dereferences mRowidAudit, so a row with a null or empty key column makes populate
        // fail here.
        setPrimaryKey(mRowidAudit.toString());
		markAsExisting();

		// post-process to clear out flags for changes
		clearOldStatus();

		} // end populate


	/**
	 * Returns null for a null Blob; the cast to int limits a blob to Integer.MAX_VALUE bytes.
	 */
	private byte[] byteArray(java.sql.Blob blob)
		throws java.sql.SQLException
		{
		return blob==null? null:
			blob.getBytes(1L, (int) blob.length());
		}

	/**
	 * Sets the primary key and the row id column to the given key.
	 * @param key is the new primary key.
	 */
	public void setPrimaryKey( String key )
		{
		super.setPrimaryKey(key);
        mRowidAudit = key;
		}
	 
	/**
	 * @exception java.io.IOException if object cannot be serialized correctly.
	 * @param oo is the stream to which the object is serialized.
	 */
	public void writeExternal(java.io.ObjectOutput oo) throws java.io.IOException {
		// Fields are written in a fixed order that readExternal reads back one for one; adding or
		// reordering a field means changing both methods together.
		super.writeExternal( oo );
      	oo.writeObject(mRowidAudit);
		oo.writeObject(mCreateDate);
		oo.writeObject(mCreator);
		oo.writeObject(mLastUpdateDate);
		oo.writeObject(mUpdatedBy);
		oo.writeObject(mComponent);
		oo.writeObject(mAction);
		oo.writeObject(mStatus);
		// The nullable Boolean is written as a presence byte (0 = null, 1 = present) followed,
		// when present, by a value byte of 1 or 0; readExternal must read the bytes in the same
		// order.
		if(mXmlIndicator == null )
			{
			oo.writeByte(0);
			}
		else
			{
			oo.writeByte(1);		
			oo.writeByte((mXmlIndicator.booleanValue()) ? 1 : 0);
			}
	} // writeExternal

	/**
	 * @exception java.io.IOException if object cannot be deserialized correctly.
	 * @param oi is the stream from which the object is deserialized.
	 */
	public void readExternal(java.io.ObjectInput oi) throws java.io.IOException, java.lang.ClassNotFoundException {
		super.readExternal( oi );
        mRowidAudit = (String)oi.readObject();
		mCreateDate = (java.sql.Timestamp)oi.readObject();
		mCreator = (String)oi.readObject();
		mLastUpdateDate = (java.sql.Timestamp)oi.readObject();
		mUpdatedBy = (String)oi.readObject();
		mComponent = (String)oi.readObject();
		mAction = (String)oi.readObject();
		mStatus = (String)oi.readObject();
		byte mscIsNull = oi.readByte();
		// A presence byte of 1 is followed by a value byte where 0 means false and anything else
		// true; any other presence value gives null and no second byte is read.
		mXmlIndicator = (mscIsNull == 1) ? Boolean.valueOf((oi.readByte() == 0) ? false : true) : (Boolean)null;
	} // readExternal

  
	/**
	 * Column string accessor.
	 */
	public String getRowidAudit(  )
		{
			return (mRowidAudit);
		}

	/**
	 * Column string mutator.
	 */
	public void setRowidAudit( String val )
		{
		// The change flag is set only when the value really differs; the reference check covers
		// two nulls and identical instances, and equals covers equal strings. The base key is set
		// through String.valueOf, so a null value gives the string "null" there while mRowidAudit
		// itself stays null.
		if( val != mRowidAudit &&
			(val == null || (val.equals(mRowidAudit) == false)))
			{
			mRowidAudit = val;
			markAsChanged();
			super.setPrimaryKey(String.valueOf(val));
			}
		}

	/**
	 * Column timestamp accessor.
	 */
	public java.sql.Timestamp getCreateDate(  )
		{
			return (mCreateDate);
		}

	/**
	 * Column string accessor.
	 */
	public String getCreator(  )
		{
			return (mCreator);
		}

	/**
	 * Column string mutator.
	 */
	public void setCreator( String val )
		{
		if( val != mCreator &&
			(val == null || (val.equals(mCreator) == false)))
			{
			mCreator = val;
			markAsChanged();
			}
		}

	/**
	 * Column timestamp accessor.
	 */
	public java.sql.Timestamp getLastUpdateDate(  )
		{
			return (mLastUpdateDate);
		}

	/**
	 * Column string accessor.
	 */
	public String getUpdatedBy(  )
		{
			return (mUpdatedBy);
		}

	/**
	 * Column string accessor.
	 */
	public String getComponent(  )
		{
			return (mComponent);
		}

	/**
	 * Column string mutator.
	 */
	public void setComponent( String val )
		{
		if( val != mComponent &&
			(val == null || (val.equals(mComponent) == false)))
			{
			mComponent = val;
			markAsChanged();
			}
		}

	/**
	 * Column string accessor.
	 */
	public String getAction(  )
		{
			return (mAction);
		}

	/**
	 * Column string mutator.
	 */
	public void setAction( String val )
		{
		if( val != mAction &&
			(val == null || (val.equals(mAction) == false)))
			{
			mAction = val;
			markAsChanged();
			}
		}

	/**
	 * Column string accessor.
	 */
	public String getStatus(  )
		{
			return (mStatus);
		}

	/**
	 * Column string mutator.
	 */
	public void setStatus( String val )
		{
		if( val != mStatus &&
			(val == null || (val.equals(mStatus) == false)))
			{
			mStatus = val;
			markAsChanged();
			}
		}

	/**
	 * Column boolean accessor.
	 */
	public Boolean getXmlIndicator(  )
		{
			return (mXmlIndicator);
		}

	/**
	 * Column boolean mutator.
	 */
	public void setXmlIndicator( Boolean val )
		{
		// Same rule as the string setters: setting an equal Boolean, or null over null, leaves the
		// data status unchanged.
		if( val != mXmlIndicator &&
			(val == null || (val.equals(mXmlIndicator) == false)))
			{
			mXmlIndicator = val;
			markAsChanged();
			}
		}

	private void logObjectValues()
		{
		// The string is built only when debug logging is on, so commit does no extra work
		// otherwise.
		if (log.isDebugEnabled())
			{
			StringBuffer values = new StringBuffer();
			values.append(C_REPOS_AUDIT_RT_MSG_CONFIG);
			values.append("[ "); 
			values.append(ROWID_AUDIT_RT_MSG_CONFIG + "=");
			if (mRowidAudit == null)
				values.append("null");
			else
				values.append(mRowidAudit.toString());
			values.append(' ');
			values.append(CREATOR + "=");
			if (mCreator == null)
				values.append("null");
			else
				values.append(mCreator.toString());
			values.append(' ');
			values.append(LAST_UPDATE_DATE + "=");
			if (mLastUpdateDate == null)
				values.append("null");
			else
				values.append(mLastUpdateDate.toString());
			values.append(' ');
			values.append(UPDATED_BY + "=");
			if (mUpdatedBy == null)
				values.append("null");
			else
				values.append(mUpdatedBy.toString());
			values.append(' ');
			values.append(RT_MSG_COMPONENT_NAME + "=");
			if (mComponent == null)
				values.append("null");
			else
				values.append(mComponent.toString());
			values.append(' ');
			values.append(AUDIT_ACTION + "=");
			if (mAction == null)
				values.append("null");
			else
				values.append(mAction.toString());
			values.append(' ');
			values.append(AUDIT_STATUS + "=");
			if (mStatus == null)
				values.append("null");
			else
				values.append(mStatus.toString());
			values.append(' ');
			values.append(AUDIT_IN_XML_IND + "=");
			if (mXmlIndicator == null)
				values.append("null");
			else
				values.append(mXmlIndicator.toString());
			values.append(' ');
			values.append("]"); 
			log.debug(values.toString());
			}
		}

}	

// end of file
