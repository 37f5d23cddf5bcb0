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
 * This class provides general database access to the table C_REPOS_MATCH_RULE.
 */
public class ReposMatchRuleDataAccessObject extends DataAccessObject
														   implements Externalizable, 
																	  DataAccessObjectForDatabase, 
																	  ConvertableDataObject, 
																	  Cloneable, 
																	  ReposMatchRuleDataObject
{
	// logging category
	private static Logger log = Logger.getLogger(ReposMatchRuleDataAccessObject.class);

	//--------------
	//$
	// Instance Data
	//$
	//--------------

	/**
	 * Primary key unique identifier
	 */
	private String mMatchRuleRowId = null;

	/**
	 * Record (row) creation time stamp
	 */
	private Timestamp mCreateDate = null;

	/**
	 * User which created the record (row)
	 */
	private String mCreator = null;

	/**
	 * Record (row) last update time stamp
	 */
	private Timestamp mLastUpdateDate = null;

	/**
	 * User which last updated the record (row) 
	 */
	private String mUpdatedBy = null;

	/**
	 * Row id of the match rule set.
	 */
	private String mMatchRuleSetRowId = null;

	/**
	 * Row id of the table to match for.
	 */
	private String mMatchForTableRowId = null;

	/**
	 * Int value which records the sequential order of the rule with in 
	 * the rule set.
	 */
	private Integer mRuleNumber = null;

	/**
	 * Integer field which indicates the permission to merge an attribute 
	 * if an exact match is found.
	 */
	private Integer mAutoMergeIndicator = null;

	/**
	 * Purpose of attribute match rule.
	 */
	private String mMatchPurpose = null;

	/**
	 * Flag for exact or likely match
	 */
	private String mMatchLevel = null;

	/**
	 * Flag to force a match to be exact without the need to score the match.
	 */
	private Boolean mExactRuleIndicator = null;

	/**
	 * Used for certain types of exact matching using SQL.
	 */
	private String mExactRuleRowIdMatchPackage = null;

	/**
	 * Adjustment to the accept and review score limits, for a particular rule.
	 */
	private Integer mRuleAcceptLimitAdjustment = null;

	/**
	 * Radius of search.  This value is the same unit of measure as used
	 * in the geocode data for x, y coordinates.
	 */
	private Integer mGeocodeRadius = null;

	/**
	 * Name value pair containing optional attributes and values for a 
	 * rule.
	 */
	private String mMatchOptions = null;


	//-----------------------------------------------------------------------
	//$
	//  constants which identify the columns on the virtual table  
	//$
	//-----------------------------------------------------------------------
	/**
	 * Primary key unique identifier
	 */
	public static final String ROWID_MATCH_RULE = "ROWID_MATCH_RULE";

	/**
	 * Record (row) creation time stamp
	 */
	public static final String CREATE_DATE = "CREATE_DATE";

	/**
	 * User which created the record (row)
	 */
	public static final String CREATOR = "CREATOR";

	/**
	 * Record (row) last update time stamp
	 */
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

	/**
	 * User which last updated the record (row) 
	 */
	public static final String UPDATED_BY = "UPDATED_BY";

	/**
	 * Row id of the match rule set.
	 */
	public static final String ROWID_MATCH_SET = "ROWID_MATCH_SET";

	/**
	 * Row id of the table to match for.
	 */
	public static final String MATCH_FOR_ROWID_TABLE = "MATCH_FOR_ROWID_TABLE";

	/**
	 * Int value which records the sequential order of the rule with in 
	 * the rule set.
	 */
	public static final String RULE_NO = "RULE_NO";

	/**
	 * Integer field which indicates the permission to merge an attribute 
	 * if an exact match is found.
	 */
	public static final String AUTOMERGE_IND = "AUTOMERGE_IND";

	/**
	 * Purpose of attribute match rule.
	 */
	public static final String MATCH_PURPOSE_STR = "MATCH_PURPOSE_STR";

	/**
	 * Flag for exact or likely match
	 */
	public static final String MATCH_LEVEL_STR = "MATCH_LEVEL_STR";

	/**
	 * Flag to force a match to be exact without the need to score the match.
	 */
	public static final String EXACT_RULE_IND = "EXACT_RULE_IND";

	/**
	 * Used for certain types of exact matching using SQL.
	 */
	public static final String EXACT_RULE_ROWID_MATCH_PACKAGE = "EXACT_RULE_ROWID_MATCH_PACKAGE";

	/**
	 * Adjustment to the accept and review score limits, for a particular rule.
	 */
	public static final String RULE_ACCEPT_LIMIT_ADJUSTMENT = "RULE_ACCEPT_LIMIT_ADJUSTMENT";

	/**
	 * Radius of search.  This value is the same unit of measure as used
	 * in the geocode data for x, y coordinates.
	 */
	public static final String GEOCODE_RADIUS = "GEOCODE_RADIUS";

	/**
	 * Name value pair containing optional attributes and values for a 
	 * rule.
	 */
	public static final String MATCH_OPTIONS = "MATCH_OPTIONS";

	//*******************************CONSTANTS
	public static final String C_REPOS_MATCH_RULE = "C_REPOS_MATCH_RULE";

	//---------------
	//$
	//$ Public Methods
	//$
	//---------------

	/**
	 * Basic constructor; sets the initial field values.
	 */
	public ReposMatchRuleDataAccessObject(DataObjectType dataObjectType)
	{
		super(dataObjectType);
		//Instance Data Initialization
		mMatchRuleRowId              =  null;
		mCreateDate                  =  null;
		mCreator                     =  "CMX";
		mLastUpdateDate              =  null;
		mUpdatedBy                   =  null;
		mMatchRuleSetRowId           =  null;
		mMatchForTableRowId          =  null;
		mRuleNumber                  =  null;
		mAutoMergeIndicator          =  0;
		mMatchPurpose                =  null;
		mMatchLevel                  =  null;
		mExactRuleIndicator          =  false;
		mExactRuleRowIdMatchPackage  =  null;
		mRuleAcceptLimitAdjustment   =  0;
		mGeocodeRadius               =  null;
		mMatchOptions                =  null;
	}

	public ReposMatchRuleDataAccessObject(DataObjectType dataObjectType, String primaryKey)
	{
		// setPrimaryKey also stores the key in mMatchRuleRowId, so the field and the base key
		// agree from the start.
		this(dataObjectType);
		setPrimaryKey(primaryKey);
	}

	public ReposMatchRuleDataAccessObject()
	{
		// With no type given, the object uses DataObjectType.MATCH_RULE.
		this(DataObjectType.MATCH_RULE);
	}

	public ReposMatchRuleDataAccessObject(String primaryKey)
	{
		this(DataObjectType.MATCH_RULE, primaryKey);
	}


	/**
	 * Checks for equality by comparing primary keys
	 */
	public boolean equals(Object other)
	{
		if ( other instanceof ReposMatchRuleDataAccessObject ) 
		{
			ReposMatchRuleDataAccessObject dataObjectToCompare = (ReposMatchRuleDataAccessObject)other;

			// Two objects with keys are equal when their keys are equal. If either key is null,
			// only the same instance is equal.
			if ( dataObjectToCompare.getPrimaryKey() != null
				 && this.getPrimaryKey() != null )
			{
				// are both of the objects the same primary key
				return( dataObjectToCompare.getFullPrimaryKey().equals(this.getFullPrimaryKey()) );
			}
			else
			{
				// if either of the keys are null (than an Object comparison could be made)
				return( dataObjectToCompare == this );
			}
		}
		else
		{
			return false;
		}
	}


	/**
	 * Use this method for setting a NULL data object to initial values.
	 */
	public void setToInitialValues()
	{
		if ( mMatchRuleRowId == null )
		{
			mMatchRuleRowId = null;
		}

		if ( mCreateDate == null )
		{
			mCreateDate = null;
		}

		if ( mCreator == null )
		{
			mCreator = null;
		}

		if ( mLastUpdateDate == null )
		{
			mLastUpdateDate = null;
		}

		if ( mUpdatedBy == null )
		{
			mUpdatedBy = null;
		}

		if ( mMatchRuleSetRowId == null )
		{
			mMatchRuleSetRowId = null;
		}

		if ( mMatchForTableRowId == null )
		{
			mMatchForTableRowId = null;
		}

		if ( mRuleNumber == null )
		{
			mRuleNumber = 0;
		}

		if ( mAutoMergeIndicator == null )
		{
			mAutoMergeIndicator = 0;
		}

		if ( mMatchPurpose == null )
		{
			mMatchPurpose = null;
		}

		if ( mMatchLevel == null )
		{
			mMatchLevel = null;
		}

		if ( mExactRuleIndicator == null )
		{
			mExactRuleIndicator = null;
		}

		if ( mExactRuleRowIdMatchPackage == null )
		{
			mExactRuleRowIdMatchPackage = null;
		}

		if ( mRuleAcceptLimitAdjustment == null )
		{
			mRuleAcceptLimitAdjustment = 0;
		}

		if ( mGeocodeRadius == null )
		{
			mGeocodeRadius = null;
		}

		if ( mMatchOptions == null )
		{
			mMatchOptions = null;
		}
	}


	/**
	 * This method marks the data object as existing and clears the creator.
	 */
	public void forceExisting()
	{
		// call the base class
		super.forceExisting();
		// Clearing the creator keeps it from being written if this object is later committed.
		mCreator = null;
	}

	/**
	 * Returns the full primary key of this object.
	 */
	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}


	/**
	 * Convert to an XML Element
	 * @param    document    The document to create element
	 */
	public Element toXml(Document document)
	{
		return null;
	}


	/**
	 * Convert from an XML Element
	 * @param    xmlElement    The element to convert
	 */
	public void fromXml(Element xmlElement)
	{
		String str = "";
		// process attribute values
		str = xmlElement.getAttribute(ROWID_MATCH_RULE);

		if ( str.length() > 0 )
		{
			mMatchRuleRowId =  str;
		}
		else
		{
			mMatchRuleRowId =  null;
		}

		str = xmlElement.getAttribute(CREATE_DATE);

		if ( str.length() > 0 )
		{
			mCreateDate =  null;
		}
		else
		{
			mCreateDate =  null;
		}

		str = xmlElement.getAttribute(CREATOR);

		if ( str.length() > 0 )
		{
			mCreator =  str;
		}
		else
		{
			mCreator =  "CMX";
		}

		str = xmlElement.getAttribute(LAST_UPDATE_DATE);

		if ( str.length() > 0 )
		{
			mLastUpdateDate =  null;
		}
		else
		{
			mLastUpdateDate =  null;
		}

		str = xmlElement.getAttribute(UPDATED_BY);

		if ( str.length() > 0 )
		{
			mUpdatedBy =  str;
		}
		else
		{
			mUpdatedBy =  null;
		}

		str = xmlElement.getAttribute(ROWID_MATCH_SET);

		if ( str.length() > 0 )
		{
			mMatchRuleSetRowId =  str;
		}
		else
		{
			mMatchRuleSetRowId =  null;
		}

		str = xmlElement.getAttribute(MATCH_FOR_ROWID_TABLE);

		if ( str.length() > 0 )
		{
			mMatchForTableRowId =  str;
		}
		else
		{
			mMatchForTableRowId =  null;
		}

		str = xmlElement.getAttribute(RULE_NO);

		if ( str.length() > 0 )
		{
			mRuleNumber =  Integer.valueOf(str);
		}
		else
		{
			mRuleNumber =  null;
		}

		str = xmlElement.getAttribute(AUTOMERGE_IND);

		if ( str.length() > 0 )
		{
			mAutoMergeIndicator =  Integer.valueOf(str);
		}
		else
		{
			mAutoMergeIndicator =  0;
		}

		str = xmlElement.getAttribute(MATCH_PURPOSE_STR);

		if ( str.length() > 0 )
		{
			mMatchPurpose =  str;
		}
		else
		{
			mMatchPurpose =  null;
		}

		str = xmlElement.getAttribute(MATCH_LEVEL_STR);

		if ( str.length() > 0 )
		{
			mMatchLevel =  str;
		}
		else
		{
			mMatchLevel =  null;
		}

		str = xmlElement.getAttribute(EXACT_RULE_IND);

		if ( str.length() > 0 )
		{
			mExactRuleIndicator =  Boolean.valueOf(str.equals("1") || Boolean.parseBoolean(str));
		}
		else
		{
			mExactRuleIndicator =  false;
		}

		str = xmlElement.getAttribute(EXACT_RULE_ROWID_MATCH_PACKAGE);

		if ( str.length() > 0 )
		{
			mExactRuleRowIdMatchPackage =  str;
		}
		else
		{
			mExactRuleRowIdMatchPackage =  null;
		}

		str = xmlElement.getAttribute(RULE_ACCEPT_LIMIT_ADJUSTMENT);

		if ( str.length() > 0 )
		{
			mRuleAcceptLimitAdjustment =  Integer.valueOf(str);
		}
		else
		{
			mRuleAcceptLimitAdjustment =  0;
		}

		str = xmlElement.getAttribute(GEOCODE_RADIUS);

		if ( str.length() > 0 )
		{
			mGeocodeRadius =  Integer.valueOf(str);
		}
		else
		{
			mGeocodeRadius =  null;
		}

		str = xmlElement.getAttribute(MATCH_OPTIONS);

		if ( str.length() > 0 )
		{
			mMatchOptions =  str;
		}
		else
		{
			mMatchOptions =  null;
		}

		// Set the primary key from the XML data
		super.setPrimaryKey(mMatchRuleRowId.toString());

		// Mark as an existing object
		markAsExisting();
	}


	/**
	 * Commits the contents of the data object.
	 */
	public void commit(ConnectionData connectionData, Connection conn) throws SQLException, DataAccessException
	{
		// Logs the status so the log shows which branch the commit will take.
		log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription()) ;

		// EXISTING means nothing has changed since the last load or commit, so no SQL is run.
		if ( getDataStatus().equals(DataStatus.EXISTING) )
		{
			// no need to commit, it hasn't been changed
			log.debug("Hasn't changed, so doesn't need committing.") ;
			return;
		}
		else if ( getDataStatus().equals(DataStatus.NULL) )
		{
			// commiting a null object doesn't make any sense
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log) ;
		}

		// A new object without a row id gets a newly generated one
		if ( getDataStatus().equals(DataStatus.NEW) && (mMatchRuleRowId == null || (keyType==1 && mMatchRuleRowId.toString().equals(""))) )
		{
			setPrimaryKey(generateNewRowId(connectionData, conn));
		}
		
		Statement stmt = null;
		String logInfo = null;
		 //Write values to the database
		try
		{
			// Set before the branch, so both insert and update always write LAST_UPDATE_DATE.
			// CREATE_DATE is never bound by commit.
			mLastUpdateDate = new Timestamp(new Date().getTime());

			if ( getDataStatus().equals(DataStatus.NEW) )
			{
				// New data to be inserted

				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				// Create Statement builder
				InsertStatementBuilder sqlStmt = getBuilderFactory().createInsertStatementBuilder();

				sqlStmt.setTableToInsertInto(C_REPOS_MATCH_RULE);

				//***************************************
				// If object contains any empty strings set it to null.
				//***************************************
				if ( mMatchRuleRowId != null && mMatchRuleRowId.equals("")  ) 
				{
					mMatchRuleRowId = null;
				}
				if ( mCreator != null && mCreator.equals("")  ) 
				{
					mCreator = null;
				}
				if ( mUpdatedBy != null && mUpdatedBy.equals("")  ) 
				{
					mUpdatedBy = null;
				}
				if ( mMatchRuleSetRowId != null && mMatchRuleSetRowId.equals("")  ) 
				{
					mMatchRuleSetRowId = null;
				}
				if ( mMatchForTableRowId != null && mMatchForTableRowId.equals("")  ) 
				{
					mMatchForTableRowId = null;
				}
				
				if ( mMatchPurpose != null && mMatchPurpose.equals("")  ) 
				{
					mMatchPurpose = null;
				}
				if ( mMatchLevel != null && mMatchLevel.equals("")  ) 
				{
					mMatchLevel = null;
				}
				if ( mExactRuleRowIdMatchPackage != null && mExactRuleRowIdMatchPackage.equals("")  ) 
				{
					mExactRuleRowIdMatchPackage = null;
				}
				
				if ( mMatchOptions != null && mMatchOptions.equals("")  ) 
				{
					mMatchOptions = null;
				}
				

				// Add each field for insertion
				if ( this.mMatchRuleRowId != null )
				{
					sqlStmt.addToColumnList(ROWID_MATCH_RULE);
				}

				if ( this.mCreator != null )
				{
					sqlStmt.addToColumnList(CREATOR);
				}

				if ( this.mLastUpdateDate != null )
				{
					sqlStmt.addToColumnList(LAST_UPDATE_DATE);
				}

				if ( this.mUpdatedBy != null )
				{
					sqlStmt.addToColumnList(UPDATED_BY);
				}

				if ( this.mMatchRuleSetRowId != null )
				{
					sqlStmt.addToColumnList(ROWID_MATCH_SET);
				}

				if ( this.mMatchForTableRowId != null )
				{
					sqlStmt.addToColumnList(MATCH_FOR_ROWID_TABLE);
				}

				if ( this.mRuleNumber != null )
				{
					sqlStmt.addToColumnList(RULE_NO);
				}

				if ( this.mAutoMergeIndicator != null )
				{
					sqlStmt.addToColumnList(AUTOMERGE_IND);
				}

				if ( this.mMatchPurpose != null )
				{
					sqlStmt.addToColumnList(MATCH_PURPOSE_STR);
				}

				if ( this.mMatchLevel != null )
				{
					sqlStmt.addToColumnList(MATCH_LEVEL_STR);
				}

				if ( this.mExactRuleIndicator != null )
				{
					sqlStmt.addToColumnList(EXACT_RULE_IND);
				}

				if ( this.mExactRuleRowIdMatchPackage != null )
				{
					sqlStmt.addToColumnList(EXACT_RULE_ROWID_MATCH_PACKAGE);
				}

				if ( this.mRuleAcceptLimitAdjustment != null )
				{
					sqlStmt.addToColumnList(RULE_ACCEPT_LIMIT_ADJUSTMENT);
				}

				if ( this.mGeocodeRadius != null )
				{
					sqlStmt.addToColumnList(GEOCODE_RADIUS);
				}

				if ( this.mMatchOptions != null )
				{
					sqlStmt.addToColumnList(MATCH_OPTIONS);
				}

				stmt = sqlStmt.getPreparedStatement(conn);

				// log the query 
				logInfo = sqlStmt.getPreparedStatementQuery();

				// Parameter indexes start at 1 and advance only for the non-null fields added as
				// columns above. The binding order below must match the column order exactly, or
				// values land in the wrong columns. For example, with a null mCreator,
				// LAST_UPDATE_DATE is bound at index 2 rather than 3.
				int i = 1;
				int count;

				logObjectValues();

				// Inserting the data values

				PreparedStatement pStmt = (PreparedStatement)stmt;

				if ( this.mMatchRuleRowId != null )
				{
					pStmt.setString(i++, this.mMatchRuleRowId);
				}

				if ( this.mCreator != null )
				{
					pStmt.setString(i++, this.mCreator);
				}

				if ( this.mLastUpdateDate != null )
				{
					pStmt.setTimestamp(i++, this.mLastUpdateDate);
				}

				if ( this.mUpdatedBy != null )
				{
					pStmt.setString(i++, this.mUpdatedBy);
				}

				if ( this.mMatchRuleSetRowId != null )
				{
					pStmt.setString(i++, this.mMatchRuleSetRowId);
				}

				if ( this.mMatchForTableRowId != null )
				{
					pStmt.setString(i++, this.mMatchForTableRowId);
				}

				if ( this.mRuleNumber != null )
				{
					pStmt.setInt(i++, this.mRuleNumber.intValue());
				}

				if ( this.mAutoMergeIndicator != null )
				{
					pStmt.setInt(i++, this.mAutoMergeIndicator.intValue());
				}

				if ( this.mMatchPurpose != null )
				{
					pStmt.setString(i++, this.mMatchPurpose);
				}

				if ( this.mMatchLevel != null )
				{
					pStmt.setString(i++, this.mMatchLevel);
				}

				if ( this.mExactRuleIndicator != null )
				{
					// The Boolean flag is stored as an integer, 1 for true and 0 for false.
					// populate reads any non-zero value back as true.
					pStmt.setInt(i++, this.mExactRuleIndicator.booleanValue() ? 1 : 0);
				}

				if ( this.mExactRuleRowIdMatchPackage != null )
				{
					pStmt.setString(i++, this.mExactRuleRowIdMatchPackage);
				}

				if ( this.mRuleAcceptLimitAdjustment != null )
				{
					pStmt.setInt(i++, this.mRuleAcceptLimitAdjustment.intValue());
				}

				if ( this.mGeocodeRadius != null )
				{
					pStmt.setInt(i++, this.mGeocodeRadius.intValue());
				}

				if ( this.mMatchOptions != null )
				{
					pStmt.setString(i++, this.mMatchOptions);
				}


				count = pStmt.executeUpdate();
				// Zero affected rows counts as a failed insert, and the object keeps its NEW
				// status.
				if ( count <= 0 )
				{
					throw new DataAccessException("dataObject insert failed: count = " + count, log) ;
				}

				// Dataobject has been created - Mark it as Existing.
				{
					// Set the primary key to the just inserted data object
					super.setPrimaryKey(mMatchRuleRowId.toString());
				}

				markAsExisting();
			}
			else if ( getDataStatus().equals(DataStatus.DELETED) )
			{
				// Create Statement builder
				DeleteStatementBuilder sqlStmt = getBuilderFactory().createDeleteStatementBuilder();

				sqlStmt.setTableToDeleteFrom(C_REPOS_MATCH_RULE);

				// The where statement 
				StringBuffer where = new StringBuffer("" + ROWID_MATCH_RULE + " = ?");

				sqlStmt.getWhereClause().setClause(where.toString());

				stmt = sqlStmt.getPreparedStatement(conn);

				// log the query 
				logInfo = sqlStmt.getPreparedStatementQuery();

				int i = 1;
				int count;

				logObjectValues();

				PreparedStatement pStmt = (PreparedStatement)stmt;

				// The row id is padded to width 14 before it is compared with ROWID_MATCH_RULE.
				pStmt.setString(i++, padString(mMatchRuleRowId, 14));

				//Executing Statement
				count = pStmt.executeUpdate();
				// A delete that matches no row is only logged. The object is still marked null,
				// unlike insert and update, which throw.
				if ( count <= 0 )
				{
					log.error("dataObject delete failed: count = " + count) ;
				}

				// To indicate that this row has been deleted from the database. 
				markAsNull();
			}
			else if ( getDataStatus().equals(DataStatus.CHANGED) )
			{
				//***************************************
				// If object contains any empty strings set it to null.
				//***************************************
				if ( mMatchRuleRowId != null && mMatchRuleRowId.equals("")  ) 
				{
					mMatchRuleRowId = null;
				}
				if ( mCreator != null && mCreator.equals("")  ) 
				{
					mCreator = null;
				}
				if ( mUpdatedBy != null && mUpdatedBy.equals("")  ) 
				{
					mUpdatedBy = null;
				}
				if ( mMatchRuleSetRowId != null && mMatchRuleSetRowId.equals("")  ) 
				{
					mMatchRuleSetRowId = null;
				}
				if ( mMatchForTableRowId != null && mMatchForTableRowId.equals("")  ) 
				{
					mMatchForTableRowId = null;
				}
				
				if ( mMatchPurpose != null && mMatchPurpose.equals("")  ) 
				{
					mMatchPurpose = null;
				}
				if ( mMatchLevel != null && mMatchLevel.equals("")  ) 
				{
					mMatchLevel = null;
				}
				if ( mExactRuleRowIdMatchPackage != null && mExactRuleRowIdMatchPackage.equals("")  ) 
				{
					mExactRuleRowIdMatchPackage = null;
				}
				
				if ( mMatchOptions != null && mMatchOptions.equals("")  ) 
				{
					mMatchOptions = null;
				}
				

				// The creator is not written on update
				mCreator = null;
				mUpdatedBy = getModifyingUser();

				UpdateStatementBuilder sqlStmt = getBuilderFactory().createUpdateStatementBuilder();

				sqlStmt.setTableToUpdate(C_REPOS_MATCH_RULE);

				// Primary key
				StringBuffer where = new StringBuffer("" + ROWID_MATCH_RULE + " = ?");

				sqlStmt.getWhereClause().setClause(where.toString());

				// Columns to update
				if ( this.mMatchRuleRowId != null )
				{
					sqlStmt.addColumn(ROWID_MATCH_RULE);
				}

				if ( this.mCreator != null )
				{
					sqlStmt.addColumn(CREATOR);
				}

				if ( this.mLastUpdateDate != null )
				{
					sqlStmt.addColumn(LAST_UPDATE_DATE);
				}

				if ( this.mUpdatedBy != null )
				{
					sqlStmt.addColumn(UPDATED_BY);
				}

				if ( this.mMatchRuleSetRowId != null )
				{
					sqlStmt.addColumn(ROWID_MATCH_SET);
				}

				if ( this.mMatchForTableRowId != null )
				{
					sqlStmt.addColumn(MATCH_FOR_ROWID_TABLE);
				}

				if ( this.mRuleNumber != null )
				{
					sqlStmt.addColumn(RULE_NO);
				}

				if ( this.mAutoMergeIndicator != null )
				{
					sqlStmt.addColumn(AUTOMERGE_IND);
				}

				if ( this.mMatchPurpose != null )
				{
					sqlStmt.addColumn(MATCH_PURPOSE_STR);
				}
				else
				{
					// MATCH_PURPOSE_STR is always in the SET list, so a null purpose clears the
					// column. Columns added only when non-null are left unchanged by a null field.
					sqlStmt.addColumn(MATCH_PURPOSE_STR);
				}

				if ( this.mMatchLevel != null )
				{
					sqlStmt.addColumn(MATCH_LEVEL_STR);
				}
				else
				{
					sqlStmt.addColumn(MATCH_LEVEL_STR);
				}

				if ( this.mExactRuleIndicator != null )
				{
					sqlStmt.addColumn(EXACT_RULE_IND);
				}

				if ( this.mExactRuleRowIdMatchPackage != null )
				{
					sqlStmt.addColumn(EXACT_RULE_ROWID_MATCH_PACKAGE);
				}

				if ( this.mRuleAcceptLimitAdjustment != null )
				{
					sqlStmt.addColumn(RULE_ACCEPT_LIMIT_ADJUSTMENT);
				}

				if ( this.mGeocodeRadius != null )
				{
					sqlStmt.addColumn(GEOCODE_RADIUS);
				}
				else
				{
					// GEOCODE_RADIUS, MATCH_LEVEL_STR and MATCH_OPTIONS are likewise always
					// written, so null clears them on update.
					sqlStmt.addColumn(GEOCODE_RADIUS);
				}

				if ( this.mMatchOptions != null )
				{
					sqlStmt.addColumn(MATCH_OPTIONS);
				}
				else
				{
					sqlStmt.addColumn(MATCH_OPTIONS);
				}


				stmt = sqlStmt.getPreparedStatement(conn);

				// log the query 
				logInfo = sqlStmt.getPreparedStatementQuery();

				// Same positional rule as the insert. Every column added above takes one index
				// here, in the same order, and the WHERE key is bound last.
				int i = 1;
				int count;

				logObjectValues();

				PreparedStatement pStmt = (PreparedStatement)stmt;

				if ( this.mMatchRuleRowId != null )
				{
					pStmt.setString(i++, this.mMatchRuleRowId);
				}

				if ( this.mCreator != null )
				{
					pStmt.setString(i++, this.mCreator);
				}

				if ( this.mLastUpdateDate != null )
				{
					pStmt.setTimestamp(i++, this.mLastUpdateDate);
				}

				if ( this.mUpdatedBy != null )
				{
					pStmt.setString(i++, this.mUpdatedBy);
				}

				if ( this.mMatchRuleSetRowId != null )
				{
					pStmt.setString(i++, this.mMatchRuleSetRowId);
				}

				if ( this.mMatchForTableRowId != null )
				{
					pStmt.setString(i++, this.mMatchForTableRowId);
				}

				if ( this.mRuleNumber != null )
				{
					pStmt.setInt(i++, this.mRuleNumber.intValue());
				}

				if ( this.mAutoMergeIndicator != null )
				{
					pStmt.setInt(i++, this.mAutoMergeIndicator.intValue());
				}

				if ( this.mMatchPurpose != null )
				{
					pStmt.setString(i++, this.mMatchPurpose);
				}
				else
				{
					// Binds SQL NULL so the index count stays aligned with the column that was
					// always added above.
					pStmt.setNull(i++, Types.VARCHAR);
				}

				if ( this.mMatchLevel != null )
				{
					pStmt.setString(i++, this.mMatchLevel);
				}
				else
				{
					pStmt.setNull(i++, Types.VARCHAR);
				}

				if ( this.mExactRuleIndicator != null )
				{
					pStmt.setInt(i++, this.mExactRuleIndicator.booleanValue() ? 1 : 0);
				}

				if ( this.mExactRuleRowIdMatchPackage != null )
				{
					pStmt.setString(i++, this.mExactRuleRowIdMatchPackage);
				}

				if ( this.mRuleAcceptLimitAdjustment != null )
				{
					pStmt.setInt(i++, this.mRuleAcceptLimitAdjustment.intValue());
				}

				if ( this.mGeocodeRadius != null )
				{
					pStmt.setInt(i++, this.mGeocodeRadius.intValue());
				}
				else
				{
					pStmt.setNull(i++, Types.INTEGER);
				}

				if ( this.mMatchOptions != null )
				{
					pStmt.setString(i++, this.mMatchOptions);
				}
				else
				{
					pStmt.setNull(i++, Types.VARCHAR);
				}

				// The key for the WHERE clause is padded to width 14 before binding, the same way
				// as in the delete.
				pStmt.setString(i++, padString(mMatchRuleRowId, 14));

				count = pStmt.executeUpdate();
				if ( count <= 0 )
				{
					// Zero affected rows means no row had this key, and the object stays CHANGED.
					throw new DataAccessException("dataObject update failed: count = " + count, log) ;
				}

				// Data was wrote into database:Changed-->Existing
				markAsExisting();
			}
		}
		catch ( SQLException sqlE )
		{
			// Any SQL failure is wrapped with the prepared query text, which is null if the
			// failure came before the statement was built.
			throw new DataAccessException("SIP-05001", null, logInfo, sqlE) ;
		}
		finally
		{
			// A failure when closing the statement is only logged, so it never hides the outcome
			// or exception of the commit itself.
			try
			{
				// Finally close the open statement.
				if ( stmt != null )
				{
					stmt.close();
				}
			}
			catch ( SQLException sqlE )
			{
				log.warn("Failure when trying to close statement during commit",sqlE);
			}
		}
	}


	/**
	 * Populate the data object using the result set row.
	 */
	public void populate(ResultSet rset) throws SQLException, DataAccessException
	{
		//Read the value to the Member values

		//Checking whether column is null or not to avoid warning for null data values
		mMatchRuleRowId =  rset.getString(ROWID_MATCH_RULE).trim();
		// A NULL string column gives null from getString, and this check keeps the field null.
		if ( rset.wasNull() )
		{
			mMatchRuleRowId =  null;
		}

		
		mCreateDate =  rset.getTimestamp(CREATE_DATE);
		if ( rset.wasNull() )
		{
			mCreateDate =  null;
		}

		mCreator =  rset.getString(CREATOR);
		if ( rset.wasNull() )
		{
			mCreator =  null;
		}

		
		mLastUpdateDate =  rset.getTimestamp(LAST_UPDATE_DATE);
		if ( rset.wasNull() )
		{
			mLastUpdateDate =  null;
		}

		mUpdatedBy =  rset.getString(UPDATED_BY);
		if ( rset.wasNull() )
		{
			mUpdatedBy =  null;
		}

		mMatchRuleSetRowId =  rset.getString(ROWID_MATCH_SET);
		if ( rset.wasNull() )
		{
			mMatchRuleSetRowId =  null;
		}

		mMatchForTableRowId =  rset.getString(MATCH_FOR_ROWID_TABLE);
		if ( rset.wasNull() )
		{
			mMatchForTableRowId =  null;
		}

		// getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 apart from a missing
		// value.
		mRuleNumber =  rset.getInt(RULE_NO);
		if ( rset.wasNull() )
		{
			mRuleNumber =  null;
		}

		mAutoMergeIndicator =  rset.getInt(AUTOMERGE_IND);
		if ( rset.wasNull() )
		{
			mAutoMergeIndicator =  null;
		}

		mMatchPurpose =  rset.getString(MATCH_PURPOSE_STR);
		if ( rset.wasNull() )
		{
			mMatchPurpose =  null;
		}

		mMatchLevel =  rset.getString(MATCH_LEVEL_STR);
		if ( rset.wasNull() )
		{
			mMatchLevel =  null;
		}

		// A NULL column first yields false here, then is reset to null by the wasNull check.
		mExactRuleIndicator =  rset.getInt(EXACT_RULE_IND) != 0;
		if ( rset.wasNull() )
		{
			mExactRuleIndicator =  null;
		}

		mExactRuleRowIdMatchPackage =  rset.getString(EXACT_RULE_ROWID_MATCH_PACKAGE);
		if ( rset.wasNull() )
		{
			mExactRuleRowIdMatchPackage =  null;
		}

		mRuleAcceptLimitAdjustment =  rset.getInt(RULE_ACCEPT_LIMIT_ADJUSTMENT);
		if ( rset.wasNull() )
		{
			mRuleAcceptLimitAdjustment =  null;
		}

		mGeocodeRadius =  rset.getInt(GEOCODE_RADIUS);
		if ( rset.wasNull() )
		{
			mGeocodeRadius =  null;
		}

		mMatchOptions =  rset.getString(MATCH_OPTIONS);
		if ( rset.wasNull() )
		{
			mMatchOptions =  null;
		}


		// Empty strings fetched from the database are treated as null
		if ( mMatchRuleRowId != null && mMatchRuleRowId.equals("")  ) 
		{
			mMatchRuleRowId = null;
		}
		if ( mCreator != null && mCreator.equals("")  ) 
		{
			mCreator = null;
		}
		if ( mUpdatedBy != null && mUpdatedBy.equals("")  ) 
		{
			mUpdatedBy = null;
		}
		if ( mMatchRuleSetRowId != null && mMatchRuleSetRowId.equals("")  ) 
		{
			mMatchRuleSetRowId = null;
		}
		if ( mMatchForTableRowId != null && mMatchForTableRowId.equals("")  ) 
		{
			mMatchForTableRowId = null;
		}
		
		if ( mMatchPurpose != null && mMatchPurpose.equals("")  ) 
		{
			mMatchPurpose = null;
		}
		if ( mMatchLevel != null && mMatchLevel.equals("")  ) 
		{
			mMatchLevel = null;
		}
		if ( mExactRuleRowIdMatchPackage != null && mExactRuleRowIdMatchPackage.equals("")  ) 
		{
			mExactRuleRowIdMatchPackage = null;
		}
		
		if ( mMatchOptions != null && mMatchOptions.equals("")  ) 
		{
			mMatchOptions = null;
		}
		

		// Set the primary key from the fetched row
		setPrimaryKey(mMatchRuleRowId.toString());

		// Dataobject has been fetched from Database : ->Existing
		markAsExisting();
		// remove the future status value
		clearOldStatus();
	}

	/**
	 * Returns null for a null Blob. The cast limits a read to int range, and the first byte is at
	 * position 1, as JDBC Blob positions start at 1.
	 */
	private byte[] byteArray(Blob b) throws SQLException
	{
		if ( b == null )
		{
			return null;
		}

		// Reads the whole Blob in one call. A length above Integer.MAX_VALUE would be truncated by
		// the cast.
		return ( b.getBytes(1L, (int)b.length()) );
	}

	/**
	 * setPrimaryKey() standard entity DAO interface
	 */
	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);
		// Keeps the row-id field equal to the base-class key. It does not mark the object as
		// changed.
		mMatchRuleRowId = primaryKey;
	}


	/**
	 *
	 * THIS IS AN EXTERNALIZABLE MEMBER FUNCTION
	 *
	 * This method allows the data object to be saved and restored by another
	 * process.
	 */
	public void writeExternal( ObjectOutput out ) throws IOException
	{
		// Inherited classes should call the super function explicitly
		super.writeExternal(out);

		// Write the classes Instance variables

		out.writeObject( mMatchRuleRowId );

		out.writeObject( mCreateDate );

		out.writeObject( mCreator );

		out.writeObject( mLastUpdateDate );

		out.writeObject( mUpdatedBy );

		out.writeObject( mMatchRuleSetRowId );

		out.writeObject( mMatchForTableRowId );

		// Nullable numbers are written as a presence byte, 0 for null and 1 for a value, followed
		// by the value only when present. readExternal must read fields in exactly this order.
		if ( mRuleNumber == null )
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt( mRuleNumber.intValue() );
		}

		if ( mAutoMergeIndicator == null )
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt( mAutoMergeIndicator.intValue() );
		}

		out.writeObject( mMatchPurpose );

		out.writeObject( mMatchLevel );

		if ( mExactRuleIndicator == null )
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			// The Boolean is written as one byte, 1 for true and 0 for false, after its presence
			// byte.
			out.writeByte( mExactRuleIndicator.booleanValue() ? (byte)1 : 0 );
		}

		out.writeObject( mExactRuleRowIdMatchPackage );

		if ( mRuleAcceptLimitAdjustment == null )
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt( mRuleAcceptLimitAdjustment.intValue() );
		}

		if ( mGeocodeRadius == null )
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt( mGeocodeRadius.intValue() );
		}

		out.writeObject( mMatchOptions );

	}

	/**
	 * THIS IS AN EXTERNALIZABLE MEMBER FUNCTION
	 */
	public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
	{
		// Inherited classes should call the super function explicitly
		super.readExternal(in);

		byte isNotNull;

		// Read the classes Instance variables

		mMatchRuleRowId = (String)in.readObject();

		mCreateDate = (Timestamp)in.readObject();

		mCreator = (String)in.readObject();

		mLastUpdateDate = (Timestamp)in.readObject();

		mUpdatedBy = (String)in.readObject();

		mMatchRuleSetRowId = (String)in.readObject();

		mMatchForTableRowId = (String)in.readObject();

		// The presence byte must be read before the value. Only 1 means a value follows, and any
		// other byte gives null with nothing more read.
		isNotNull = in.readByte();
		mRuleNumber = ( isNotNull == 1 ) ? Integer.valueOf(in.readInt()) : null;

		isNotNull = in.readByte();
		mAutoMergeIndicator = ( isNotNull == 1 ) ? Integer.valueOf(in.readInt()) : null;

		mMatchPurpose = (String)in.readObject();

		mMatchLevel = (String)in.readObject();

		isNotNull = in.readByte();
		mExactRuleIndicator = ( isNotNull == 1 ) ? Boolean.valueOf(in.readByte() != 0) : null;

		mExactRuleRowIdMatchPackage = (String)in.readObject();

		isNotNull = in.readByte();
		mRuleAcceptLimitAdjustment = ( isNotNull == 1 ) ? Integer.valueOf(in.readInt()) : null;

		isNotNull = in.readByte();
		mGeocodeRadius = ( isNotNull == 1 ) ? Integer.valueOf(in.readInt()) : null;

		mMatchOptions = (String)in.readObject();

	}


	//************************
	//Accessor Methods
	//************************

	// getMatchRuleRowId -
	public String getMatchRuleRowId()
		{ return mMatchRuleRowId; }

	// setMatchRuleRowId -
	public void setMatchRuleRowId( String newMatchRuleRowId )
	{
		// Check if the values are same
		
		if ( newMatchRuleRowId != mMatchRuleRowId && (newMatchRuleRowId == null || !newMatchRuleRowId.equals(this.mMatchRuleRowId)) )
		{
			mMatchRuleRowId = newMatchRuleRowId;

			markAsChanged();

			// Keep the base class primary key in sync
			super.setPrimaryKey(String.valueOf( newMatchRuleRowId ));
		}
	}

	// getCreateDate -
	public Timestamp getCreateDate()
		{ return mCreateDate; }

	// getCreator -
	public String getCreator()
		{ return mCreator; }

	// setCreator -
	public void setCreator( String newCreator )
	{
		// Check if the values are same
		
		if ( newCreator != mCreator && (newCreator == null || !newCreator.equals(this.mCreator)) )
		{
			mCreator = newCreator;

			markAsChanged();
		}
	}

	// getLastUpdateDate -
	public Timestamp getLastUpdateDate()
		{ return mLastUpdateDate; }

	// getUpdatedBy -
	public String getUpdatedBy()
		{ return mUpdatedBy; }

	// getMatchRuleSetRowId -
	public String getMatchRuleSetRowId()
		{ return mMatchRuleSetRowId; }

	// setMatchRuleSetRowId -
	public void setMatchRuleSetRowId( String newMatchRuleSetRowId )
	{
		// Check if the values are same
		
		if ( newMatchRuleSetRowId != mMatchRuleSetRowId && (newMatchRuleSetRowId == null || !newMatchRuleSetRowId.equals(this.mMatchRuleSetRowId)) )
		{
			mMatchRuleSetRowId = newMatchRuleSetRowId;

			markAsChanged();
		}
	}

	// getMatchForTableRowId -
	public String getMatchForTableRowId()
		{ return mMatchForTableRowId; }

	// setMatchForTableRowId -
	public void setMatchForTableRowId( String newMatchForTableRowId )
	{
		// Check if the values are same
		
		if ( newMatchForTableRowId != mMatchForTableRowId && (newMatchForTableRowId == null || !newMatchForTableRowId.equals(this.mMatchForTableRowId)) )
		{
			mMatchForTableRowId = newMatchForTableRowId;

			markAsChanged();
		}
	}

	// getRuleNumber -
	public Integer getRuleNumber()
		{ return mRuleNumber; }

	// setRuleNumber -
	public void setRuleNumber( Integer newRuleNumber )
	{
		// Check if the values are same
		
		if ( newRuleNumber != mRuleNumber && (newRuleNumber == null || !newRuleNumber.equals(this.mRuleNumber)) )
		{
			mRuleNumber = newRuleNumber;

			markAsChanged();
		}
	}

	// getAutoMergeIndicator -
	public Integer getAutoMergeIndicator()
		{ return mAutoMergeIndicator; }

	// setAutoMergeIndicator -
	public void setAutoMergeIndicator( Integer newAutoMergeIndicator )
	{
		// Check if the values are same
		
		if ( newAutoMergeIndicator != mAutoMergeIndicator && (newAutoMergeIndicator == null || !newAutoMergeIndicator.equals(this.mAutoMergeIndicator)) )
		{
			mAutoMergeIndicator = newAutoMergeIndicator;

			markAsChanged();
		}
	}

	// getMatchPurpose -
	public String getMatchPurpose()
		{ return mMatchPurpose; }

	// setMatchPurpose -
	public void setMatchPurpose( String newMatchPurpose )
	{
		// Check if the values are same
		
		if ( newMatchPurpose != mMatchPurpose && (newMatchPurpose == null || !newMatchPurpose.equals(this.mMatchPurpose)) )
		{
			mMatchPurpose = newMatchPurpose;

			markAsChanged();
		}
	}

	// getMatchLevel -
	public String getMatchLevel()
		{ return mMatchLevel; }

	// setMatchLevel -
	public void setMatchLevel( String newMatchLevel )
	{
		// Check if the values are same
		
		if ( newMatchLevel != mMatchLevel && (newMatchLevel == null || !newMatchLevel.equals(this.mMatchLevel)) )
		{
			mMatchLevel = newMatchLevel;

			markAsChanged();
		}
	}

	// getExactRuleIndicator -
	public Boolean getExactRuleIndicator()
		{ return mExactRuleIndicator; }

	// setExactRuleIndicator -
	public void setExactRuleIndicator( Boolean newExactRuleIndicator )
	{
		// Check if the values are same
		
		if ( newExactRuleIndicator != mExactRuleIndicator && (newExactRuleIndicator == null || !newExactRuleIndicator.equals(this.mExactRuleIndicator)) )
		{
			mExactRuleIndicator = newExactRuleIndicator;

			markAsChanged();
		}
	}

	// getExactRuleRowIdMatchPackage -
	public String getExactRuleRowIdMatchPackage()
		{ return mExactRuleRowIdMatchPackage; }

	// setExactRuleRowIdMatchPackage -
	public void setExactRuleRowIdMatchPackage( String newExactRuleRowIdMatchPackage )
	{
		// Check if the values are same
		
		if ( newExactRuleRowIdMatchPackage != mExactRuleRowIdMatchPackage && (newExactRuleRowIdMatchPackage == null || !newExactRuleRowIdMatchPackage.equals(this.mExactRuleRowIdMatchPackage)) )
		{
			mExactRuleRowIdMatchPackage = newExactRuleRowIdMatchPackage;

			markAsChanged();
		}
	}

	// getRuleAcceptLimitAdjustment -
	public Integer getRuleAcceptLimitAdjustment()
		{ return mRuleAcceptLimitAdjustment; }

	// setRuleAcceptLimitAdjustment -
	public void setRuleAcceptLimitAdjustment( Integer newRuleAcceptLimitAdjustment )
	{
		// Check if the values are same
		
		if ( newRuleAcceptLimitAdjustment != mRuleAcceptLimitAdjustment && (newRuleAcceptLimitAdjustment == null || !newRuleAcceptLimitAdjustment.equals(this.mRuleAcceptLimitAdjustment)) )
		{
			mRuleAcceptLimitAdjustment = newRuleAcceptLimitAdjustment;

			markAsChanged();
		}
	}

	// getGeocodeRadius -
	public Integer getGeocodeRadius()
		{ return mGeocodeRadius; }

	// setGeocodeRadius -
	public void setGeocodeRadius( Integer newGeocodeRadius )
	{
		// Check if the values are same
		
		if ( newGeocodeRadius != mGeocodeRadius && (newGeocodeRadius == null || !newGeocodeRadius.equals(this.mGeocodeRadius)) )
		{
			mGeocodeRadius = newGeocodeRadius;

			markAsChanged();
		}
	}

	// getMatchOptions -
	public String getMatchOptions()
		{ return mMatchOptions; }

	// setMatchOptions -
	public void setMatchOptions( String newMatchOptions )
	{
		// Check if the values are same
		
		if ( newMatchOptions != mMatchOptions && (newMatchOptions == null || !newMatchOptions.equals(this.mMatchOptions)) )
		{
			mMatchOptions = newMatchOptions;

			markAsChanged();
		}
	}

	/**
	 * Convenience method which logs the table name and the object values.
	 */
	private void logObjectValues()
	{
		// The string is only built when debug logging is on, so commits pay nothing otherwise.
		if ( log.isDebugEnabled()) 
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_MATCH_RULE); sb.append("[ ");

			sb.append(ROWID_MATCH_RULE);
			sb.append("=");
			if ( mMatchRuleRowId == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mMatchRuleRowId.toString());
			}

			sb.append(' ');

			sb.append(CREATOR);
			sb.append("=");
			if ( mCreator == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mCreator.toString());
			}

			sb.append(' ');

			sb.append(LAST_UPDATE_DATE);
			sb.append("=");
			if ( mLastUpdateDate == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mLastUpdateDate.toString());
			}

			sb.append(' ');

			sb.append(UPDATED_BY);
			sb.append("=");
			if ( mUpdatedBy == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mUpdatedBy.toString());
			}

			sb.append(' ');

			sb.append(ROWID_MATCH_SET);
			sb.append("=");
			if ( mMatchRuleSetRowId == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mMatchRuleSetRowId.toString());
			}

			sb.append(' ');

			sb.append(MATCH_FOR_ROWID_TABLE);
			sb.append("=");
			if ( mMatchForTableRowId == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mMatchForTableRowId.toString());
			}

			sb.append(' ');

			sb.append(RULE_NO);
			sb.append("=");
			if ( mRuleNumber == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mRuleNumber.toString());
			}

			sb.append(' ');

			sb.append(AUTOMERGE_IND);
			sb.append("=");
			if ( mAutoMergeIndicator == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mAutoMergeIndicator.toString());
			}

			sb.append(' ');

			sb.append(MATCH_PURPOSE_STR);
			sb.append("=");
			if ( mMatchPurpose == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mMatchPurpose.toString());
			}

			sb.append(' ');

			sb.append(MATCH_LEVEL_STR);
			sb.append("=");
			if ( mMatchLevel == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mMatchLevel.toString());
			}

			sb.append(' ');

			sb.append(EXACT_RULE_IND);
			sb.append("=");
			if ( mExactRuleIndicator == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mExactRuleIndicator.toString());
			}

			sb.append(' ');

			sb.append(EXACT_RULE_ROWID_MATCH_PACKAGE);
			sb.append("=");
			if ( mExactRuleRowIdMatchPackage == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mExactRuleRowIdMatchPackage.toString());
			}

			sb.append(' ');

			sb.append(RULE_ACCEPT_LIMIT_ADJUSTMENT);
			sb.append("=");
			if ( mRuleAcceptLimitAdjustment == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mRuleAcceptLimitAdjustment.toString());
			}

			sb.append(' ');

			sb.append(GEOCODE_RADIUS);
			sb.append("=");
			if ( mGeocodeRadius == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mGeocodeRadius.toString());
			}

			sb.append(' ');

			sb.append(MATCH_OPTIONS);
			sb.append("=");
			if ( mMatchOptions == null )
			{
				sb.append("null");
			}
			else
			{
				sb.append(this.mMatchOptions.toString());
			}

			sb.append(' ');


			sb.append( "]" ); 


			log.debug( sb.toString() );
		}
	}
}
