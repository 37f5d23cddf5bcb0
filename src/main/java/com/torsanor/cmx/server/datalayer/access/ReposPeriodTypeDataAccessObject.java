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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *This class adds database IO methods to the ReposPeriodType DataAccessObject.
 */
public class
ReposPeriodTypeDataAccessObject
		extends
		DataAccessObject
	implements
		Externalizable,
		DataAccessObjectForDatabase,
		ConvertableDataObject,
		Cloneable,
		ReposPeriodTypeDataObject	{

	//Logger 
	private static Logger log = Logger.getLogger(ReposPeriodTypeDataAccessObject.class);
	//Class members for data representation
	//Primary keys
		private String mRowidPeriodType = null;
	//Other data members
		private String mPeriodTypeName = null;
		private String mPeriodTypeDesc = null;
		private String mPeriodIntervalCode = null;
		private Timestamp mStartDate = null;
		private Integer mNoOfFuturePeriods = null;
		private Timestamp mCreateDate = null;
		private String mCreator = null;
		private Timestamp mLastUpdateDate = null;
		private String mUpdatedBy = null;
		
	//Names for columns in the queries
	public static final String ROWID_PERIOD_TYPE = "ROWID_PERIOD_TYPE";
	public static final String PERIOD_TYPE_NAME = "PERIOD_TYPE_NAME";
	public static final String PERIOD_TYPE_DESC = "PERIOD_TYPE_DESC";
	public static final String PERIOD_INTERVAL_CODE = "PERIOD_INTERVAL_CODE";
	public static final String START_DATE = "START_DATE";
	public static final String NO_OF_FUTURE_PERIODS = "NO_OF_FUTURE_PERIODS";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String C_REPOS_PERIOD_TYPE = "C_REPOS_PERIOD_TYPE";

	/*
	 * Constructs a ReposPeriodTypeDataAccessObject of the given type with default
	 * values: the start date is the current time and the creator is "CMX".
	 *@param type the data object type
	 */
	public
	ReposPeriodTypeDataAccessObject(
		DataObjectType type	)	{
			super(type);
		
		//Primary keys
		mRowidPeriodType = null;

		mPeriodTypeName = null;
		mPeriodTypeDesc = null;
		mPeriodIntervalCode = null;
		// The start date defaults to the construction time, so new rows insert a START_DATE unless
		// it is overwritten.
		mStartDate = new Timestamp(new Date().getTime());
		mNoOfFuturePeriods = null;
		mCreateDate = null;
		// This default is replaced by the modifying user when a NEW object is committed.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/*
	 * Constructs an ReposPeriodTypeDataAccessObject with the key field set.
	 *@param type the data object type
	 *@param rowidPeriodType_Tmp the primary key
	 */
	public
	ReposPeriodTypeDataAccessObject(
		DataObjectType type,
		String rowidPeriodType_Tmp
		)	{
		this(type);
		
		setPrimaryKey(rowidPeriodType_Tmp);
	}

	public
	ReposPeriodTypeDataAccessObject()	{
		// The no-argument constructor always uses the PERIOD_TYPE data object type.
		this(DataObjectType.PERIOD_TYPE);
	}

	/*
	 * Constructs an ReposPeriodTypeDataAccessObject with only the key field set.
	 */
	public
	ReposPeriodTypeDataAccessObject(
		String _primaryKey)	{
		// The key is set through setPrimaryKey, so both the base-class key and the field hold it.
		this(DataObjectType.PERIOD_TYPE,_primaryKey);
	}

	/**
	 * Two objects are equal when their full primary keys match, or when either
	 * key is null and they are the same instance.
	 */
	public boolean equals(Object obj)	{
		// When either key is null, equality falls back to identity, so two unsaved objects are
		// never equal.
		if (obj instanceof ReposPeriodTypeDataAccessObject)	{
			ReposPeriodTypeDataAccessObject dataObject = 
				(ReposPeriodTypeDataAccessObject) obj;
			
			//either key is null
			if (	dataObject.getPrimaryKey() == null 
					|| 
					getPrimaryKey() == null	)	{
				return (dataObject == this);
			}
			//if the keys are non-null, use them for equality
			return 
			dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
						
		}
		return false;
	}

	public void
	setToInitialValues()	{
		//Primary keys
		if (mRowidPeriodType == null)	{
			mRowidPeriodType = null;
		}

		if (mPeriodTypeName == null)	{
			mPeriodTypeName = null;
		}

		if (mPeriodTypeDesc == null)	{
			mPeriodTypeDesc = null;
		}

		if (mPeriodIntervalCode == null)	{
			mPeriodIntervalCode = null;
		}

		if (mStartDate == null)	{
			mStartDate = null;
		}

		// Only the future period count gets a non-null default (0); every other field keeps its
		// current value.
		if (mNoOfFuturePeriods == null)	{
			mNoOfFuturePeriods = 0;
		}

		if (mCreateDate == null)	{
			mCreateDate = null;
		}

		if (mCreator == null)	{
			mCreator = null;
		}

		if (mLastUpdateDate == null)	{
			mLastUpdateDate = null;
		}

		if (mUpdatedBy == null)	{
			mUpdatedBy = null;
		}
	}
	
	public void
	forceExisting()	{
		// Creator is cleared when forcing EXISTING, so a later commit as CHANGED does not write
		// CREATOR.
		super.forceExisting();
		//Make sure Creator is set to null;
		mCreator = null;

	}
	public String
	getFullPrimaryKey()	{
		// The full key is the single row id column, since this table has one key column.
		return getPrimaryKey();
	}
	//-------------------------------XML
	/*
	 *Conversion to XML is not implemented; this always returns null.
	 *
	 *@param targetDocument The Document which would encapsulate the XML nodes.
	 */
	public Element
	toXml(Document targetDocument)	{
		return null;
	}

	/*
	 *This method fills out the internal structure of <code>this<code> from the
	 * XML stream in <code>xmlElement<code>.
	 *
	 *@param xmlElement The node containing the valid XML in which to read in 
	 * and use to fill in data.
	 */
	public void
	fromXml(Element xmlElement)	{
		String columnData ;
		columnData = xmlElement.getAttribute(ROWID_PERIOD_TYPE) ;
		// DOM getAttribute returns an empty string for a missing attribute, so an absent and an
		// empty attribute are both treated as no value.
		if (columnData.length() > 0)	{
			mRowidPeriodType = columnData;
		}
		else	{
			mRowidPeriodType = null;
		}
		columnData = xmlElement.getAttribute(PERIOD_TYPE_NAME) ;
		if (columnData.length() > 0)	{
			mPeriodTypeName = columnData;
		}
		else	{
			mPeriodTypeName = null;
		}
		columnData = xmlElement.getAttribute(PERIOD_TYPE_DESC) ;
		if (columnData.length() > 0)	{
			mPeriodTypeDesc = columnData;
		}
		else	{
			mPeriodTypeDesc = null;
		}
		columnData = xmlElement.getAttribute(PERIOD_INTERVAL_CODE) ;
		if (columnData.length() > 0)	{
			mPeriodIntervalCode = columnData;
		}
		else	{
			mPeriodIntervalCode = null;
		}
		columnData = xmlElement.getAttribute(START_DATE) ;
		if (columnData.length() > 0)	{
			mStartDate = null;
		}
		else	{
			mStartDate = new Timestamp(new Date().getTime());
		}
		columnData = xmlElement.getAttribute(NO_OF_FUTURE_PERIODS) ;
		if (columnData.length() > 0)	{
			mNoOfFuturePeriods = null;
		}
		else	{
			mNoOfFuturePeriods = null;
		}
		columnData = xmlElement.getAttribute(CREATE_DATE) ;
		if (columnData.length() > 0)	{
			mCreateDate = null;
		}
		else	{
			mCreateDate = null;
		}
		columnData = xmlElement.getAttribute(CREATOR) ;
		if (columnData.length() > 0)	{
			mCreator = columnData;
		}
		else	{
			// A missing creator attribute falls back to "CMX", the same default the constructor
			// uses.
			mCreator = "CMX";
		}
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE) ;
		if (columnData.length() > 0)	{
			mLastUpdateDate = null;
		}
		else	{
			mLastUpdateDate = null;
		}
		columnData = xmlElement.getAttribute(UPDATED_BY) ;
		if (columnData.length() > 0)	{
			mUpdatedBy = columnData;
		}
		else	{
			mUpdatedBy = null;
		}
		
		// After reading, the key is copied into the base class and the object is marked EXISTING,
		// so it is treated as already stored.
		super.setPrimaryKey(mRowidPeriodType.toString());		
		markAsExisting();
	}

	//-------------------------------XML
	/*
	 * This method compares the current status of the DataAccessObject to the goal
	 * and makes sure the current status has the result intended.  If the current 
	 * status is NEW, then an insert statement will be executed (i.e. the row will 
	 * be added to the database).  If the current status is CHANGED, then a modify
	 * statement will be submitted.  If the current status is 
	 * DELETED, then a delete statement will be used to remove the row from the database. 
	 * A status of NULL causes an exception to be thrown.
	 *
	 *@throws SQLException java.sql.SQLException DatabaseErrors
	 *@throws DataAccessException data access errors, including wrapped SQL errors
	 *@param connectionData connection information used to generate new row ids
	 *@param connection java.sql.Connection  database connection
	 */
	public void commit(
		ConnectionData connectionData,
		Connection connection)  throws SQLException, DataAccessException	{
		
		log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());

		// EXISTING objects have nothing to write; this return happens before any key generation or
		// timestamp change.
		if (this.getDataStatus().equals(DataStatus.EXISTING))	{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}

		// NULL status, for example after a delete has been committed, cannot be committed again.
		if (this.getDataStatus().equals(DataStatus.NULL))	{
			throw new DataAccessException(
				"This data object has no valid data.  It cannot be commited: "
				+ getDataAccessObjectDescription(),
				log );
		}

		if (this.getDataStatus().equals(DataStatus.NEW))	{
			//Generate a key if there is none, or if it is empty and the key type is 1
			if (mRowidPeriodType == null ||
			    (keyType == 1 &&  mRowidPeriodType.toString().equals(""))	) {
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
		}

		PreparedStatement ps = null;
		String query = null;
		try	{

			// The last update time is set before the status branches, so inserts and updates both
			// carry the commit time.
			mLastUpdateDate = new Timestamp(new Date().getTime());
			if (this.getDataStatus().equals(DataStatus.NEW))	{
				//Set the fields common to changed and inserted
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				
				//Insert if the data is not already in the database
				InsertStatementBuilder insertStatement =
					getBuilderFactory().createInsertStatementBuilder() ;
				insertStatement.setTableToInsertInto(C_REPOS_PERIOD_TYPE);
				//------------- treat empty strings as null
				if (mRowidPeriodType != null )	{
					if ( mRowidPeriodType.equals("") ) {
						mRowidPeriodType = null;
					} 
				}
				if (mPeriodTypeName != null )	{
					if ( mPeriodTypeName.equals("") ) {
						mPeriodTypeName = null;
					} 
				}
				if (mPeriodTypeDesc != null )	{
					if ( mPeriodTypeDesc.equals("") ) {
						mPeriodTypeDesc = null;
					} 
				}
				if (mPeriodIntervalCode != null )	{
					if ( mPeriodIntervalCode.equals("") ) {
						mPeriodIntervalCode = null;
					} 
				}
				if (mCreator != null ) {
					if ( mCreator.equals("") ) {
						mCreator = null;
					}
				}
				if (mUpdatedBy != null ) {
					if ( mUpdatedBy.equals("") ) {
						mUpdatedBy = null;
					}
				}
				
				//------------- end treat empty strings as null
					
				//Add columns to the query if the field is non-null.
				if (mRowidPeriodType != null)	{
					insertStatement.addToColumnList(ROWID_PERIOD_TYPE);
				}
				if (mPeriodTypeName != null)	{
					insertStatement.addToColumnList(PERIOD_TYPE_NAME);
				}
				if (mPeriodTypeDesc != null)	{
					insertStatement.addToColumnList(PERIOD_TYPE_DESC);
				}
				if (mPeriodIntervalCode != null)	{
					insertStatement.addToColumnList(PERIOD_INTERVAL_CODE);
				}
				if (mStartDate != null)	{
					insertStatement.addToColumnList(START_DATE);
				}
				if (mNoOfFuturePeriods != null)	{
					insertStatement.addToColumnList(NO_OF_FUTURE_PERIODS);
				}
				if (mCreator != null)	{
					insertStatement.addToColumnList(CREATOR);
				}
				if (mLastUpdateDate != null)	{
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null)	{
					insertStatement.addToColumnList(UPDATED_BY);
				}
				int columnIndex = 1;
				
				// Placeholders are bound in the same order the columns were added above, and
				// columnIndex only advances for non-null fields. For example, with a null
				// description, the name is bound at 2 and the interval code at 3. Any column added
				// or reordered must change both lists together.
				ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				logObjectValues();
				
				if (mRowidPeriodType != null)
					 ps.setString(columnIndex++, mRowidPeriodType); 
				if (mPeriodTypeName != null)
					 ps.setString(columnIndex++, mPeriodTypeName); 
				if (mPeriodTypeDesc != null)
					 ps.setString(columnIndex++, mPeriodTypeDesc); 
				if (mPeriodIntervalCode != null)
					 ps.setString(columnIndex++, mPeriodIntervalCode); 
				if (mStartDate != null)
					 ps.setTimestamp(columnIndex++, mStartDate); 
				if (mNoOfFuturePeriods != null)
					 ps.setInt(columnIndex++, mNoOfFuturePeriods.intValue()); 
		
				if (mCreator != null)
					 ps.setString(columnIndex++, mCreator); 
				
				if (mLastUpdateDate != null)
					 ps.setTimestamp(columnIndex++, mLastUpdateDate); 
				
				if (mUpdatedBy != null)
					 ps.setString(columnIndex++, mUpdatedBy); 
				
				//Execute the query
				int rowCount = ps.executeUpdate();
				// An insert that affects no rows throws, leaving the status NEW so the object is
				// not recorded as existing.
				if (rowCount <= 0)	{		
					throw new DataAccessException(
						"dataObject insert failed: count = " + rowCount,
						log);
				}
				// The key is recorded in the base class only after a successful insert, and the
				// object then counts as EXISTING.
				super.setPrimaryKey(mRowidPeriodType.toString());		
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))	{
				//Delete if the data is already in the database
				DeleteStatementBuilder deleteStatement
						= getBuilderFactory().createDeleteStatementBuilder() ;
				deleteStatement.setTableToDeleteFrom(C_REPOS_PERIOD_TYPE);	
				StringBuffer whereClause = 
						new StringBuffer(ROWID_PERIOD_TYPE + " = ?");
				// A single placeholder for the row id, bound as the first parameter below.
				deleteStatement.getWhereClause().setClause(whereClause.toString());

				int columnIndex = 1;

				ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				logObjectValues();

				// The delete matches on the key alone, passed through padString with width 14, the
				// same as the update's WHERE clause.
				ps.setString(columnIndex++, padString(mRowidPeriodType,14));
				
				//Execute the query
				int rowCount = ps.executeUpdate();
				// A delete that affects no rows is only logged; the object is still marked NULL
				// below.
				if (rowCount <= 0)	{	
					log.error("dataObject delete failed: count = " + rowCount );
				}
				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))	{
				//------------- treat empty strings as null
				if (mRowidPeriodType != null )	{
					if ( mRowidPeriodType.equals("") ) {
						mRowidPeriodType = null;
					} 
				}
				if (mPeriodTypeName != null )	{
					if ( mPeriodTypeName.equals("") ) {
						mPeriodTypeName = null;
					} 
				}
				if (mPeriodTypeDesc != null )	{
					if ( mPeriodTypeDesc.equals("") ) {
						mPeriodTypeDesc = null;
					} 
				}
				if (mPeriodIntervalCode != null )	{
					if ( mPeriodIntervalCode.equals("") ) {
						mPeriodIntervalCode = null;
					} 
				}
				if (mCreator != null ) {
					if ( mCreator.equals("") ) {
						mCreator = null;
					}
				}
				if (mUpdatedBy != null ) {
					if ( mUpdatedBy.equals("") ) {
						mUpdatedBy = null;
					}
				}
					
				//------------- end treat empty strings as null
				mCreator = null;
				mUpdatedBy = getModifyingUser();
				
				//Update if the data is already in the database
				UpdateStatementBuilder updateStatement
						= getBuilderFactory().createUpdateStatementBuilder() ;
				updateStatement.setTableToUpdate(C_REPOS_PERIOD_TYPE);	
				
				StringBuffer whereClause = 
						new StringBuffer(ROWID_PERIOD_TYPE + " = ?");
						
				// The WHERE placeholder comes after all SET columns in parameter order.
				updateStatement.getWhereClause().setClause(whereClause.toString());

				//Add columns to the query if the field is non-null.
				if (mRowidPeriodType != null)	{
					updateStatement.addColumn(ROWID_PERIOD_TYPE);
				}
				if (mPeriodTypeName != null)	{
					updateStatement.addColumn(PERIOD_TYPE_NAME);
				}
				if (mPeriodTypeDesc != null)	{
					// The description column is added whether or not it is null, so clearing the
					// description writes SQL NULL. Every other null field is simply left out and
					// keeps its stored value.
					updateStatement.addColumn(PERIOD_TYPE_DESC);
				}
				else	{
					updateStatement.addColumn(PERIOD_TYPE_DESC);
				}
				if (mPeriodIntervalCode != null)	{
					updateStatement.addColumn(PERIOD_INTERVAL_CODE);
				}
				if (mStartDate != null)	{
					updateStatement.addColumn(START_DATE);
				}
				if (mNoOfFuturePeriods != null)	{
					updateStatement.addColumn(NO_OF_FUTURE_PERIODS);
				}
				if (mCreator != null)	{
					updateStatement.addColumn(CREATOR);
				}
				if (mLastUpdateDate != null)	{
					updateStatement.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null)	{
					updateStatement.addColumn(UPDATED_BY);
				}
				
				int columnIndex = 1;

				ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				logObjectValues();

				//Assumes you are only going to modify primary key, and 
				//other non-key fields.
				//Only set the values for the fields which were added...
				//Since the where clause doesn't change
				if (mRowidPeriodType != null)
					 ps.setString(columnIndex++, mRowidPeriodType); 
				if (mPeriodTypeName != null)
					 ps.setString(columnIndex++, mPeriodTypeName); 
				if (mPeriodTypeDesc != null)
					 ps.setString(columnIndex++, mPeriodTypeDesc); 
				else	{ 
					// This matches the unconditional description column above. Without it every
					// later placeholder would be off by one.
					ps.setNull(columnIndex++,Types.VARCHAR); 
				}
				if (mPeriodIntervalCode != null)
					 ps.setString(columnIndex++, mPeriodIntervalCode); 
				if (mStartDate != null)
					 ps.setTimestamp(columnIndex++, mStartDate); 
				if (mNoOfFuturePeriods != null)
					 ps.setInt(columnIndex++, mNoOfFuturePeriods.intValue()); 
		
				if (mCreator != null)
					 ps.setString(columnIndex++, mCreator); 
				
				if (mLastUpdateDate != null)
					 ps.setTimestamp(columnIndex++, mLastUpdateDate); 
				
				if (mUpdatedBy != null)
					 ps.setString(columnIndex++, mUpdatedBy); 
				
				//Where clause
				ps.setString(columnIndex++, padString(mRowidPeriodType,14));

				//Execute the query
				int rowCount = ps.executeUpdate();
				// An update that affects no rows throws before the object is marked EXISTING, so
				// it stays CHANGED.
				if (rowCount <= 0)	{
					throw new DataAccessException(
						"dataObject update failed: count = " + rowCount,
						log);
				}
				markAsExisting();

			}
		}
		catch (SQLException e)	{
			// Wrap the SQLException together with the query that failed.
			throw new DataAccessException("SIP-05001", null, query, e);
		}
		finally	{
			// Close failures are only logged, so they never replace an exception already thrown
			// from the try block.
			try	{
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)	{
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}

	/*
	 * This method assumes the data is in the symbolic locations that are defined by 
	 * the <col_name> constants.
	 *@param data Set containing the data that was generated as a result of a query
	 * constructed by the table .
	 *@throws <eol>
	 *<li>SQLException throws java SQL exceptions upwards</li>
	 *<li>DataAccessException throws data access framework exceptions upwards</li>
	 */
	public void
	populate(
		ResultSet data)	throws SQLException, DataAccessException	{
			
			mRowidPeriodType = data.getString(ROWID_PERIOD_TYPE);
			mRowidPeriodType = mRowidPeriodType.trim();
			
			// wasNull refers to the column read most recently, so each check must follow its own
			// getter directly.
			if (data.wasNull())	{
				mRowidPeriodType = null;
			}
		
			mPeriodTypeName = data.getString(PERIOD_TYPE_NAME);
			
			if (data.wasNull())	{
				mPeriodTypeName = null;
			}
						
			mPeriodTypeDesc = data.getString(PERIOD_TYPE_DESC);
			
			if (data.wasNull())	{
				mPeriodTypeDesc = null;
			}
						
			mPeriodIntervalCode = data.getString(PERIOD_INTERVAL_CODE);
			
			if (data.wasNull())	{
				mPeriodIntervalCode = null;
			}
						
			mStartDate = data.getTimestamp(START_DATE);			
			if (data.wasNull())	{
				mStartDate = null;
			}			
						
			// getInt returns 0 for SQL NULL, so wasNull is the only way to tell a stored 0 from a
			// missing value.
			mNoOfFuturePeriods = Integer.valueOf(data.getInt(NO_OF_FUTURE_PERIODS));
			
			if (data.wasNull())	{
				mNoOfFuturePeriods = null;
			}
						
			mCreateDate = data.getTimestamp(CREATE_DATE);			
			if (data.wasNull())	{
				mCreateDate = null;
			}			
						
			mCreator = data.getString(CREATOR);
			
			if (data.wasNull())	{
				mCreator = null;
			}
						
			mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);			
			if (data.wasNull())	{
				mLastUpdateDate = null;
			}			
						
			mUpdatedBy = data.getString(UPDATED_BY);
			
			if (data.wasNull())	{
				mUpdatedBy = null;
			}
		
		//treat empty strings as null
		if (mRowidPeriodType != null ) {
			if ( mRowidPeriodType.equals("") ) {
				mRowidPeriodType = null;
			} 
		}
		if (mPeriodTypeName != null ) {
			if ( mPeriodTypeName.equals("") ) {
				mPeriodTypeName = null;
			} 
		}
		if (mPeriodTypeDesc != null ) {
			if ( mPeriodTypeDesc.equals("") ) {
				mPeriodTypeDesc = null;
			} 
		}
		if (mPeriodIntervalCode != null ) {
			if ( mPeriodIntervalCode.equals("") ) {
				mPeriodIntervalCode = null;
			} 
		}
		if (mCreator != null ) {
			if ( mCreator.equals("") ) {
				mCreator = null;
			} 
		}
		if (mUpdatedBy != null ) {
			if ( mUpdatedBy.equals("") ) {
				mUpdatedBy = null;
			} 
		}
		
		// Populating leaves the object EXISTING with its old status cleared, so a commit right
		// after a load does nothing.
		setPrimaryKey(mRowidPeriodType.toString());
		markAsExisting();
		clearOldStatus();

	}

	/*
	 *Reads the whole content of a Blob.
	 *@param blob database blob, may be null
	 *@returns the bytes of the blob in a byte array, or null
	 */
	private byte[]
	byteArray(Blob blob) throws SQLException	{
	
		if (blob == null)	{
			return null;
		}							
		// Blob positions start at 1. The length is cast to int, so only blobs that fit in an int
		// length can be read whole.
		return blob.getBytes(1,(int)blob.length());
	}

	/**
	 * Override of the setPrimary key...it sets both the primary key (defined in DataAccessObject)
	 * and the local primary key.
	 *@param primaryKey String the primaryKey
	 */
	public void  setPrimaryKey(String primaryKey)	{
		// Both copies of the key are set together; getPrimaryKey and the field must not diverge.
		super.setPrimaryKey(primaryKey);
		mRowidPeriodType = primaryKey ;
	}

	

	//-----------------------------------------------------------
	// Externality methods
	/*
	 *@param out The outputstream to which to write the object.
	 *@throws IOException Some type of io error.
	 */
	public void writeExternal(ObjectOutput out) throws IOException	{
		super.writeExternal(out);
		//Primary keys
		out.writeObject(mRowidPeriodType);
		//Other data members
		out.writeObject(mPeriodTypeName);
		out.writeObject(mPeriodTypeDesc);
		out.writeObject(mPeriodIntervalCode);
		out.writeObject(mStartDate);
			// A marker byte (0 = null, 1 = present) precedes the int because a primitive cannot
			// carry null. readExternal must read the fields in exactly this order.
			if (mNoOfFuturePeriods == null)
				out.writeByte(0);
			else {
				out.writeByte(1);
			out.writeInt(mNoOfFuturePeriods.intValue());
			}
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}

	/*
	 *@param in The inputstream from which to read in the object data.
	 *@throws IOException Some type of io error.
	 */
	public void readExternal(ObjectInput in)  
			throws IOException, ClassNotFoundException	{
		super.readExternal(in);
		byte isNotNull;
		
		//Primary keys
		 mRowidPeriodType = (String) in.readObject();
		//Other data members
		 mPeriodTypeName = (String) in.readObject();
		 mPeriodTypeDesc = (String) in.readObject();
		 mPeriodIntervalCode = (String) in.readObject();
		 mStartDate = (Timestamp) in.readObject();
				// This mirrors the marker byte written by writeExternal; any value other than 1
				// means null.
				isNotNull = in.readByte();
				if (isNotNull == 1)
					mNoOfFuturePeriods = Integer.valueOf(in.readInt());
				else
				mNoOfFuturePeriods = null;
		 mCreateDate = (Timestamp) in.readObject();
		 mCreator = (String) in.readObject();
		 mLastUpdateDate = (Timestamp) in.readObject();
		 mUpdatedBy = (String) in.readObject();
		 
	}

	public String	 getRowidPeriodType()	{
		return mRowidPeriodType;
	}
	public void	setRowidPeriodType(
	String value)	{
		// The setter does nothing when the value is unchanged, so the object is not marked
		// CHANGED. Reference equality also covers null equal to null.
		if (value == mRowidPeriodType || 
				(value != null && value.equals(mRowidPeriodType))	)	{
			return;
		}
		
		mRowidPeriodType = value;
		markAsChanged();
		// The base-class key is kept in step with the field, since getFullPrimaryKey and equals
		// read it from there.
		super.setPrimaryKey(String.valueOf(	value) );		
	}

	public String	 getPeriodTypeName()	{
		return mPeriodTypeName;
	}
	public void	setPeriodTypeName(
	String value)	{
		// An unchanged value, including null equal to null, returns without marking the object
		// CHANGED.
		if (value == mPeriodTypeName || 
				(value != null && value.equals(mPeriodTypeName))	)	{
			return;
		}
		mPeriodTypeName = value;
		markAsChanged();
	}

	public String	 getPeriodTypeDesc()	{
		return mPeriodTypeDesc;
	}
	public void	setPeriodTypeDesc(
	String value)	{
		if (value == mPeriodTypeDesc || 
				(value != null && value.equals(mPeriodTypeDesc))	)	{
			return;
		}
		mPeriodTypeDesc = value;
		markAsChanged();
	}

	public String	 getPeriodIntervalCode()	{
		return mPeriodIntervalCode;
	}
	public void	setPeriodIntervalCode(
	String value)	{
		if (value == mPeriodIntervalCode || 
				(value != null && value.equals(mPeriodIntervalCode))	)	{
			return;
		}
		mPeriodIntervalCode = value;
		markAsChanged();
	}

	public Timestamp	 getStartDate()	{
		return mStartDate;
	}
	public void	setStartDate(
	Timestamp value)	{
		if (value == mStartDate || 
				(value != null && value.equals(mStartDate))	)	{
			return;
		}

		mStartDate = value;
		markAsChanged();
	}

	public Integer	 getNoOfFuturePeriods()	{
		return mNoOfFuturePeriods;
	}
	public void	setNoOfFuturePeriods(
	Integer value)	{
		if (value == mNoOfFuturePeriods || 
				(value != null && value.equals(mNoOfFuturePeriods))	)	{
			return;
		}
		mNoOfFuturePeriods = value;
		markAsChanged();
	}

	public Timestamp	 getCreateDate()	{
		return mCreateDate;
	}
	
	public String	 getCreator()	{
		return mCreator;
	}
	public void	setCreator(
	String value)	{
		if (value == mCreator || 
				(value != null && value.equals(mCreator))	)	{
			return;
		}
		
		mCreator = value;
		markAsChanged();
	}

	public Timestamp	 getLastUpdateDate()	{
		return mLastUpdateDate;
	}
	
	public String	 getUpdatedBy()	{
		return mUpdatedBy;
	}
	
	private void
	logObjectValues( )	{	
	// The message is built only when debug logging is on, since it concatenates every field.
	if (log.isDebugEnabled())	{
	StringBuffer sb = new StringBuffer();
	sb.append(C_REPOS_PERIOD_TYPE);
	sb.append( "[ ");
	sb.append(ROWID_PERIOD_TYPE);	
	sb.append("=");
	if (mRowidPeriodType == null)	{
		sb.append("null");
	}	
	else	{
		sb.append(mRowidPeriodType.toString());
	}
	sb.append(' ');
	sb.append(PERIOD_TYPE_NAME);	
	sb.append("=");
	if (mPeriodTypeName == null)	{
		sb.append("null");
	}	
	else	{
		sb.append(mPeriodTypeName.toString());
	}
	sb.append(' ');
	sb.append(PERIOD_TYPE_DESC);	
	sb.append("=");
	if (mPeriodTypeDesc == null)	{
		sb.append("null");
	}	
	else	{
		sb.append(mPeriodTypeDesc.toString());
	}
	sb.append(' ');
	sb.append(PERIOD_INTERVAL_CODE);	
	sb.append("=");
	if (mPeriodIntervalCode == null)	{
		sb.append("null");
	}	
	else	{
		sb.append(mPeriodIntervalCode.toString());
	}
	sb.append(' ');
	sb.append(START_DATE);	
	sb.append("=");
	if (mStartDate == null)	{
		sb.append("null");
	}	
	else	{
		sb.append(mStartDate.toString());
	}
	sb.append(' ');
	sb.append(NO_OF_FUTURE_PERIODS);	
	sb.append("=");
	if (mNoOfFuturePeriods == null)	{
		sb.append("null");
	}	
	else	{
		sb.append(mNoOfFuturePeriods.toString());
	}
	sb.append(' ');
	sb.append(CREATOR);	
	sb.append("=");
	if (mCreator == null)	{
		sb.append("null");
	}	
	else	{
		sb.append(mCreator.toString());
	}
	sb.append(' ');
	sb.append(LAST_UPDATE_DATE);	
	sb.append("=");
	if (mLastUpdateDate == null)	{
		sb.append("null");
	}	
	else	{
		sb.append(mLastUpdateDate.toString());
	}
	sb.append(' ');
	sb.append(UPDATED_BY);	
	sb.append("=");
	if (mUpdatedBy == null)	{
		sb.append("null");
	}	
	else	{
		sb.append(mUpdatedBy.toString());
	}
	sb.append(' ');
	sb.append("]");
	log.debug(sb.toString());
	}
	}

}
