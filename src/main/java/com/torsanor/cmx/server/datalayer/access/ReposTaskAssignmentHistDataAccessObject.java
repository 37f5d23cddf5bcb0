/*
 * Maps one row of C_REPOS_TASK_ASSIGNMENT_HIST to an object with one field per column, and moves
 * that row between the database, a JDBC ResultSet, the attributes of an XML element and Java
 * externalization. The status kept by the superclass ties these paths together. Setters call
 * markAsChanged only when a value really differs, populate and fromXml mark the object existing,
 * and commit chooses INSERT, UPDATE or DELETE from the status before moving it on. The row id
 * field mirrors the primary key, so setPrimaryKey, setRowId, populate and commit all keep the two
 * equal. Blank strings never reach the database, and null columns are left out of INSERT
 * statements.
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
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the data object class that represents the table C_REPOS_TASK_ASSIGNMENT_HIST
 * for the ReposTaskAssignmentHist object.  This object is
 * an entity that persists in the database.
 *
 *
 * This object has change tracking so a commit only writes when something changed.
 */
public class ReposTaskAssignmentHistDataAccessObject
extends DataAccessObject
implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTaskAssignmentHistDataObject
{
	/**
	 * One logger shared by every instance; commit also hands it to DataAccessException so that
	 * failures are logged where they are raised.
	 */
	private static Logger log = Logger.getLogger( ReposTaskAssignmentHistDataAccessObject.class );

	
	
	/**
	 * Fields that hold dates are set to the current time by the constructor and by fromXml when no
	 * value is given, so a new row gets timestamps even if no caller sets them.
	 */
	private java.sql.Timestamp mHistCreateDate = null;
	
	
	/**
	 * Backs the ROWID_TASK column, not a column named after the field, and always holds the same
	 * value as the superclass primary key once setPrimaryKey or populate has run.
	 */
	private String mRowId = null;
	
	
	/**
	 * Boxed so that null can mean "no value"; commit leaves a null column out of INSERT, and
	 * writeExternal writes a flag byte in its place.
	 */
	private Long mInteractionId = null;
	
	
	private String mRowidUser = null;
	
	
	private String mRowidSubjectArea = null;
	
	
	private String mTaskType = null;
	
	
	private String mComment = null;
	
	
	/**
	 * One of three columns (with ROWID_USER and ROWID_PREVIOUS_TASK) that an UPDATE writes even
	 * when null, so clearing it in memory clears it in the table.
	 */
	private String mRowidPreviousUser = null;
	
	
	private java.sql.Timestamp mDueDate = null;
	
	
	/**
	 * Boxed for the same reason as the interaction id; populate uses wasNull to tell a stored 0
	 * from SQL NULL.
	 */
	private Integer mPriority = null;
	
	
	private java.sql.Timestamp mCreateDate = null;
	
	
	/**
	 * Has no setter; commit overwrites it with the current time each time it reaches the
	 * statement-building step.
	 */
	private java.sql.Timestamp mLastUpdateDate = null;
	
	
	/**
	 * Starts as "CMXJ" for new objects; forceExisting clears it, which keeps CREATOR out of later
	 * UPDATE statements.
	 */
	private String mCreator = null;
	
	
	private String mUpdatedBy = null;
	
	
	private String mStatus = null;
	
	
	private String mTitle = null;
	
	
	private String mRowidPreviousTask = null;
	
	
	private String mRowidWorkflowProcess = null;
	
	
	/**
	 * These column names also serve as XML attribute names in fromXml and as labels in the debug
	 * log, so renaming one changes all three.
	 */
	public static final String HIST_CREATE_DATE = "HIST_CREATE_DATE";
	/**
	 * Note that ROWID_TASK is the column for mRowId and is the only column used in the WHERE
	 * clauses of DELETE and UPDATE.
	 */
	public static final String ROWID_TASK = "ROWID_TASK";
	public static final String INTERACTION_ID = "INTERACTION_ID";
	public static final String ROWID_USER = "ROWID_USER";
	public static final String ROWID_SUBJECT_AREA = "ROWID_SUBJECT_AREA";
	public static final String TASK_TYPE = "TASK_TYPE";
	/**
	 * The column is TASK_COMMENT although the field and accessors are named comment.
	 */
	public static final String TASK_COMMENT = "TASK_COMMENT";
	public static final String ROWID_PREVIOUS_USER = "ROWID_PREVIOUS_USER";
	public static final String DUE_DATE = "DUE_DATE";
	public static final String PRIORITY = "PRIORITY";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String STATUS = "STATUS";
	public static final String TITLE = "TITLE";
	public static final String ROWID_PREVIOUS_TASK = "ROWID_PREVIOUS_TASK";
	public static final String ROWID_WORKFLOW_PROCESS = "ROWID_WORKFLOW_PROCESS";
	/**
	 * Table name passed to each statement builder and used as the prefix of the debug log line.
	 */
	public static final String C_REPOS_TASK_ASSIGNMENT_HIST = "C_REPOS_TASK_ASSIGNMENT_HIST";

	/**
	 * Gives a new object its defaults: HIST_CREATE_DATE, DUE_DATE, CREATE_DATE and
	 * LAST_UPDATE_DATE are each set to the current time, CREATOR is "CMXJ", and every other field
	 * is null.
	 */
	public ReposTaskAssignmentHistDataAccessObject( DataObjectType dataObjectType )
	{
		super( dataObjectType );

		// Each timestamp is built from its own new Date call, so the four dates may differ by a
		// millisecond and are separate mutable Timestamp objects.
		mHistCreateDate = new Timestamp( ( new Date() ).getTime() );
		
		mRowId = null;
		
		mInteractionId = null;
		
		mRowidUser = null;
		
		mRowidSubjectArea = null;
		
		mTaskType = null;
		
		mComment = null;
		
		mRowidPreviousUser = null;
		
		mDueDate = new Timestamp( ( new Date() ).getTime() );
		
		mPriority = null;
		
		mCreateDate = new Timestamp( ( new Date() ).getTime() );
		
		mLastUpdateDate = new Timestamp( ( new Date() ).getTime() );
		
		mCreator = "CMXJ";
		
		mUpdatedBy = null;
		
		mStatus = null;
		
		mTitle = null;
		
		mRowidPreviousTask = null;
		
		mRowidWorkflowProcess = null;
		
	}
	

	/**
	 * The whole primary key constructor.
	 * @param primaryKey - the primary key not broken into the pieces that make it up (which may be none).
	 */
	public ReposTaskAssignmentHistDataAccessObject( DataObjectType dataObjectType, String primaryKey )
	{
		// The defaults must exist first, because setPrimaryKey then overwrites mRowId with the
		// given key.
		this(  dataObjectType );
		// Calls the override below, so the key is copied into mRowId as well as into the
		// superclass.
		setPrimaryKey( primaryKey );
	}


	/**
	 * Default constructor
	 */
	public ReposTaskAssignmentHistDataAccessObject()
	{
		// Without an explicit type, the object is typed as TASK_ASSIGNMENT_HIST.
		this( DataObjectType.TASK_ASSIGNMENT_HIST);
	}

	
	/**
	 * Primary Key constructor
	 * @param primaryKey - the primary key not broken into the pieces that make it up (which may be none).
	 */
	public ReposTaskAssignmentHistDataAccessObject( String primaryKey  )
	{
		// Same as the default constructor, but it also sets the key and the row id.
		this( DataObjectType.TASK_ASSIGNMENT_HIST, primaryKey );
	}



	/**
	 * Indicates whether another DataAccessObject is equal.  For two objects to be equal they
	 * have to be of the same class, they have to be the same object, or they have to have the same
	 * primary key.  We ignore the values since if the values of two objects with the same primary key 
	 * have different values, there is some other way it got out of synch rather than coming
	 * from a database and there are probably bigger problems.
	 *
	 * Note: This equality function only works with the assumpiton that there is only one instance
	 * for any given primary key.  If there are multiple instances for a single primary key (which there
	 * might be because there is one in memory and one from the database, or there are two from the database
	 * in 2 different JVMs) then there will be duplicate entries in the database after the commits.
	 *
	 * @param obj
	 * @return
	 */
	public boolean equals( Object obj )
	{
		// Any subclass instance also passes this test, so equality is decided by key alone across
		// the hierarchy.
		if( obj instanceof ReposTaskAssignmentHistDataAccessObject )
		{
			ReposTaskAssignmentHistDataAccessObject theObject = (ReposTaskAssignmentHistDataAccessObject) obj;
	
			// When either side has no key yet, for example two unsaved objects, only the same
			// instance counts as equal.
			if( theObject.getPrimaryKey() == null ||
				getPrimaryKey() == null )
			{
				return theObject == this;
			}
	
			// Two objects loaded with the same key, say "ABC", are equal even if every other field
			// differs.
			return theObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
		}
		else
		{
			return false;
		}
	}

	/**
	 * Re-initializes the values of the object to placeholders so it can be re-used.
	 *
	 * Only values that are still null are touched: the interaction id and the
	 * priority become zero, everything else stays null.
	 */
	public void setToInitialValues()
	{

		if( mHistCreateDate == null )
		{
		mHistCreateDate = null;
		}
			
		if( mRowId == null )
		{
		mRowId = null;
		}
			
		if( mInteractionId == null )
		{
		// For example, an object from the no-argument constructor has a null interaction id and
		// priority; after this call they read 0 and 0, the timestamps keep their construction
		// times, and no call to markAsChanged is made.
		mInteractionId = 0L;
		}
			
		if( mRowidUser == null )
		{
		mRowidUser = null;
		}
			
		if( mRowidSubjectArea == null )
		{
		mRowidSubjectArea = null;
		}
			
		if( mTaskType == null )
		{
		mTaskType = null;
		}
			
		if( mComment == null )
		{
		mComment = null;
		}
			
		if( mRowidPreviousUser == null )
		{
		mRowidPreviousUser = null;
		}
			
		if( mDueDate == null )
		{
		mDueDate = null;
		}
			
		if( mPriority == null )
		{
		mPriority = 0;
		}
			
		if( mCreateDate == null )
		{
		mCreateDate = null;
		}
			
		if( mLastUpdateDate == null )
		{
		mLastUpdateDate = null;
		}
			
		if( mCreator == null )
		{
		mCreator = null;
		}
			
		if( mUpdatedBy == null )
		{
		mUpdatedBy = null;
		}
			
		if( mStatus == null )
		{
		mStatus = null;
		}
			
		if( mTitle == null )
		{
		mTitle = null;
		}
			
		if( mRowidPreviousTask == null )
		{
		mRowidPreviousTask = null;
		}
			
		if( mRowidWorkflowProcess == null )
		{
		mRowidWorkflowProcess = null;
		}
			

	}


	/**
	 * Sets the data status to existing and clears the creator.
	 */
	public void forceExisting()
	{
		// The superclass sets the status to existing; a later commit then writes only if a setter
		// changes something.
		super.forceExisting();
		
		// With the creator null, a later commit that runs an UPDATE leaves the CREATOR column out,
		// so the stored creator is kept.
		mCreator = null;
			
	}
	/**
	 * Returns the full primary key, which is just the row id.
	 */
	public String getFullPrimaryKey()
	{
		// The key has only one part, so the full key equals the row id.
		return getPrimaryKey();
	}

	/**
	 * XML conversion is not supported for this object.
	 * @return always null.
	 */
	public Element toXml( Document targetDocument )
	{

		return null;

	}


	/**
	 * Build this object from XML.
	 * @param dataObjectKnode  This needs the data object K node, not the one it would
	 * normally show up in under a data object
	 */
	public void fromXml( Element dataObjectKnode )
	{
        
		// The DOM getAttribute call returns an empty string for a missing attribute, so a missing
		// attribute and an empty one are handled the same way in each block below.
		String value = dataObjectKnode.getAttribute( HIST_CREATE_DATE );
		
		if( value.length() > 0 )
		{
			// Timestamp.valueOf needs JDBC escape form such as "2020-01-31 13:45:00" and throws
			// IllegalArgumentException otherwise.
			mHistCreateDate = Timestamp.valueOf( value );
		}
		else
		{
			// A missing date falls back to the current time, as the constructor does, rather than
			// to null.
			mHistCreateDate = new Timestamp( ( new Date() ).getTime() );
		}
		
		value = dataObjectKnode.getAttribute( ROWID_TASK );
		
		if( value.length() > 0 )
		{
			mRowId = value;
		}
		else
		{
			mRowId = null;
		}
		
		value = dataObjectKnode.getAttribute( INTERACTION_ID );
		
		if( value.length() > 0 )
		{
			// Long.valueOf throws NumberFormatException for text that is not a plain integer;
			// nothing here catches it.
			mInteractionId = Long.valueOf( value );
		}
		else
		{
			mInteractionId = null;
		}
		
		value = dataObjectKnode.getAttribute( ROWID_USER );
		
		if( value.length() > 0 )
		{
			mRowidUser = value;
		}
		else
		{
			mRowidUser = null;
		}
		
		value = dataObjectKnode.getAttribute( ROWID_SUBJECT_AREA );
		
		if( value.length() > 0 )
		{
			mRowidSubjectArea = value;
		}
		else
		{
			mRowidSubjectArea = null;
		}
		
		value = dataObjectKnode.getAttribute( TASK_TYPE );
		
		if( value.length() > 0 )
		{
			mTaskType = value;
		}
		else
		{
			mTaskType = null;
		}
		
		value = dataObjectKnode.getAttribute( TASK_COMMENT );
		
		if( value.length() > 0 )
		{
			mComment = value;
		}
		else
		{
			mComment = null;
		}
		
		value = dataObjectKnode.getAttribute( ROWID_PREVIOUS_USER );
		
		if( value.length() > 0 )
		{
			mRowidPreviousUser = value;
		}
		else
		{
			mRowidPreviousUser = null;
		}
		
		value = dataObjectKnode.getAttribute( DUE_DATE );
		
		if( value.length() > 0 )
		{
			mDueDate = Timestamp.valueOf( value );
		}
		else
		{
			mDueDate = new Timestamp( ( new Date() ).getTime() );
		}
		
		value = dataObjectKnode.getAttribute( PRIORITY );
		
		if( value.length() > 0 )
		{
			// Integer.valueOf accepts only values that fit in an int, so "3000000000" would throw.
			mPriority = Integer.valueOf( value );
		}
		else
		{
			mPriority = null;
		}
		
		value = dataObjectKnode.getAttribute( CREATE_DATE );
		
		if( value.length() > 0 )
		{
			mCreateDate = Timestamp.valueOf( value );
		}
		else
		{
			mCreateDate = new Timestamp( ( new Date() ).getTime() );
		}
		
		value = dataObjectKnode.getAttribute( LAST_UPDATE_DATE );
		
		if( value.length() > 0 )
		{
			mLastUpdateDate = Timestamp.valueOf( value );
		}
		else
		{
			mLastUpdateDate = new Timestamp( ( new Date() ).getTime() );
		}
		
		value = dataObjectKnode.getAttribute( CREATOR );
		
		if( value.length() > 0 )
		{
			mCreator = value;
		}
		else
		{
			// A missing creator gets the same "CMXJ" default as a new object.
			mCreator = "CMXJ";
		}
		
		value = dataObjectKnode.getAttribute( UPDATED_BY );
		
		if( value.length() > 0 )
		{
			mUpdatedBy = value;
		}
		else
		{
			mUpdatedBy = null;
		}
		
		value = dataObjectKnode.getAttribute( STATUS );
		
		if( value.length() > 0 )
		{
			mStatus = value;
		}
		else
		{
			mStatus = null;
		}
		
		value = dataObjectKnode.getAttribute( TITLE );
		
		if( value.length() > 0 )
		{
			mTitle = value;
		}
		else
		{
			mTitle = null;
		}
		
		value = dataObjectKnode.getAttribute( ROWID_PREVIOUS_TASK );
		
		if( value.length() > 0 )
		{
			mRowidPreviousTask = value;
		}
		else
		{
			mRowidPreviousTask = null;
		}
		
		value = dataObjectKnode.getAttribute( ROWID_WORKFLOW_PROCESS );
		
		if( value.length() > 0 )
		{
			mRowidWorkflowProcess = value;
		}
		else
		{
			mRowidWorkflowProcess = null;
		}
		
		// The ROWID_TASK attribute must be present, because its value becomes the primary key here
		// through the superclass setter, which does not touch mRowId again.
		super.setPrimaryKey( mRowId.toString() );
		// The loaded object counts as already stored, so committing it right away does nothing.
		markAsExisting();
	}



	/**
	 * Writes the object to the database according to its status and moves the status on. An
	 * existing object is skipped, a null one is refused, a new one is inserted and becomes
	 * existing, a changed one is updated and becomes existing, and a deleted one has its row
	 * removed and becomes null. The given connection is used as is, and nothing here commits a
	 * transaction.
	 */
	public void commit( ConnectionData connData, Connection dbConnection )
	throws SQLException, DataAccessException
	{
		log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );

		// An unchanged object causes no database round trip at all.
		if( getDataStatus().equals( DataStatus.EXISTING ) )
		{
			log.debug( "Hasn't changed, so doesn't need committing." );
			return;
		}
		// Null status means there is nothing to write, for example after a delete has already been
		// committed.
		if( getDataStatus().equals( DataStatus.NULL ) )
		{
			throw new DataAccessException( "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log );
		}

		// A key is only generated for a new row, and only when the row id is null or, with keyType
		// equal to 1, empty.
		if( getDataStatus().equals( DataStatus.NEW ) &&
			( mRowId == null ||
			  ( keyType == 1 && mRowId.toString().equals( "" ) )
			)
		  )
		{
			// The override also sets mRowId, which has to happen before the column list is built
			// so that ROWID_TASK is included in the INSERT.
			setPrimaryKey( generateNewRowId( connData, dbConnection ) );
		}

		// The query text is only kept for the error reported on failure,
		// so keeping only the last attempted one is enough.
		PreparedStatement ps = null;
		// Stays null if failure comes before a builder is asked for its query, so the wrapped
		// exception then carries no SQL text.
		String sqlStatement = null;
		
		
		
		try
		{
			// Stamped before the branch is chosen, so a DELETE or a failing statement still leaves
			// the new time in memory.
			mLastUpdateDate = new Timestamp( ( new Date() ).getTime() );

			if( getDataStatus().equals( DataStatus.NEW ) )
			{
				InsertStatementBuilder insertStatementBuilder = getBuilderFactory().createInsertStatementBuilder();

				insertStatementBuilder.setTableToInsertInto( C_REPOS_TASK_ASSIGNMENT_HIST );

				// Empty strings are stored as null.
				if( mRowId != null && mRowId.equals( "" ) )
				{
					mRowId = null;
				}
				
				if( mRowidUser != null && mRowidUser.equals( "" ) )
				{
					mRowidUser = null;
				}
				
				if( mRowidSubjectArea != null && mRowidSubjectArea.equals( "" ) )
				{
					mRowidSubjectArea = null;
				}
				
				if( mTaskType != null && mTaskType.equals( "" ) )
				{
					mTaskType = null;
				}
				
				if( mComment != null && mComment.equals( "" ) )
				{
					mComment = null;
				}
				
				if( mRowidPreviousUser != null && mRowidPreviousUser.equals( "" ) )
				{
					mRowidPreviousUser = null;
				}
				
				if( mCreator != null && mCreator.equals( "" ) )
				{
					mCreator = null;
				}
				
				if( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
				{
					mUpdatedBy = null;
				}
				
				if( mStatus != null && mStatus.equals( "" ) )
				{
					mStatus = null;
				}
				
				if( mTitle != null && mTitle.equals( "" ) )
				{
					mTitle = null;
				}
				
				if( mRowidPreviousTask != null && mRowidPreviousTask.equals( "" ) )
				{
					mRowidPreviousTask = null;
				}
				
				if( mRowidWorkflowProcess != null && mRowidWorkflowProcess.equals( "" ) )
				{
					mRowidWorkflowProcess = null;
				}
				
				// The column list built here and the binding block below must test the same fields
				// in the same order, because the placeholders are numbered by position. For a new
				// object with a generated key, the columns are HIST_CREATE_DATE, ROWID_TASK,
				// DUE_DATE, CREATE_DATE, LAST_UPDATE_DATE and CREATOR, bound at indexes 1 to 6.
				if( mHistCreateDate != null )
				{
					insertStatementBuilder.addToColumnList( HIST_CREATE_DATE );
				}
				
				if( mRowId != null )
				{
					insertStatementBuilder.addToColumnList( ROWID_TASK );
				}
				
				if( mInteractionId != null )
				{
					insertStatementBuilder.addToColumnList( INTERACTION_ID );
				}
				
				if( mRowidUser != null )
				{
					insertStatementBuilder.addToColumnList( ROWID_USER );
				}
				
				if( mRowidSubjectArea != null )
				{
					insertStatementBuilder.addToColumnList( ROWID_SUBJECT_AREA );
				}
				
				if( mTaskType != null )
				{
					insertStatementBuilder.addToColumnList( TASK_TYPE );
				}
				
				if( mComment != null )
				{
					insertStatementBuilder.addToColumnList( TASK_COMMENT );
				}
				
				if( mRowidPreviousUser != null )
				{
					insertStatementBuilder.addToColumnList( ROWID_PREVIOUS_USER );
				}
				
				if( mDueDate != null )
				{
					insertStatementBuilder.addToColumnList( DUE_DATE );
				}
				
				if( mPriority != null )
				{
					insertStatementBuilder.addToColumnList( PRIORITY );
				}
				
				if( mCreateDate != null )
				{
					insertStatementBuilder.addToColumnList( CREATE_DATE );
				}
				
				if( mLastUpdateDate != null )
				{
					insertStatementBuilder.addToColumnList( LAST_UPDATE_DATE );
				}
				
				if( mCreator != null )
				{
					insertStatementBuilder.addToColumnList( CREATOR );
				}
				
				if( mUpdatedBy != null )
				{
					insertStatementBuilder.addToColumnList( UPDATED_BY );
				}
				
				if( mStatus != null )
				{
					insertStatementBuilder.addToColumnList( STATUS );
				}
				
				if( mTitle != null )
				{
					insertStatementBuilder.addToColumnList( TITLE );
				}
				
				if( mRowidPreviousTask != null )
				{
					insertStatementBuilder.addToColumnList( ROWID_PREVIOUS_TASK );
				}
				
				if( mRowidWorkflowProcess != null )
				{
					insertStatementBuilder.addToColumnList( ROWID_WORKFLOW_PROCESS );
				}
				
				// The statement text comes from the column list, so every addToColumnList call has
				// to come before this one.
				ps = insertStatementBuilder.getPreparedStatement( dbConnection );
				
				sqlStatement = insertStatementBuilder.getPreparedStatementQuery();
				// JDBC parameter indexes start at 1; each bound value moves the index on by one.
				int i = 1;

				logObjectValues();

				
				if( mHistCreateDate != null )
				{
					ps.setTimestamp( i++, mHistCreateDate );
				}
				
				if( mRowId != null )
				{
					ps.setString( i++, mRowId );
				}
				
				if( mInteractionId != null )
				{
					// setLong takes a primitive, which is safe here only because the null check
					// has already passed.
					ps.setLong( i++, mInteractionId );
				}
				
				if( mRowidUser != null )
				{
					ps.setString( i++, mRowidUser );
				}
				
				if( mRowidSubjectArea != null )
				{
					ps.setString( i++, mRowidSubjectArea );
				}
				
				if( mTaskType != null )
				{
					ps.setString( i++, mTaskType );
				}
				
				if( mComment != null )
				{
					ps.setString( i++, mComment );
				}
				
				if( mRowidPreviousUser != null )
				{
					ps.setString( i++, mRowidPreviousUser );
				}
				
				if( mDueDate != null )
				{
					ps.setTimestamp( i++, mDueDate );
				}
				
				if( mPriority != null )
				{
					// setInt unboxes the priority in the same way, once the field is known not to
					// be null.
					ps.setInt( i++, mPriority );
				}
				
				if( mCreateDate != null )
				{
					ps.setTimestamp( i++, mCreateDate );
				}
				
				if( mLastUpdateDate != null )
				{
					ps.setTimestamp( i++, mLastUpdateDate );
				}
				
				if( mCreator != null )
				{
					ps.setString( i++, mCreator );
				}
				
				if( mUpdatedBy != null )
				{
					ps.setString( i++, mUpdatedBy );
				}
				
				if( mStatus != null )
				{
					ps.setString( i++, mStatus );
				}
				
				if( mTitle != null )
				{
					ps.setString( i++, mTitle );
				}
				
				if( mRowidPreviousTask != null )
				{
					ps.setString( i++, mRowidPreviousTask );
				}
				
				if( mRowidWorkflowProcess != null )
				{
					ps.setString( i++, mRowidWorkflowProcess );
				}
				
				// executeUpdate returns the number of rows affected; a single-row INSERT should
				// report 1.
				int numberUpdated = ps.executeUpdate();


				// Because the exception skips markAsExisting, the status stays NEW and a retried
				// commit would try the INSERT again.
				if( numberUpdated <= 0 )
				{
					throw new DataAccessException( "dataObject insert failed: count = " + numberUpdated, log );
				}

				// The row id is copied back into the superclass key so that both match after a
				// generated or blanked key, and the status becomes existing.
				super.setPrimaryKey( mRowId.toString() );
				markAsExisting();
				
			}
			else if( getDataStatus().equals( DataStatus.DELETED ) )
			{
				DeleteStatementBuilder deleteStatementBuilder =
					getBuilderFactory().createDeleteStatementBuilder();

				deleteStatementBuilder.setTableToDeleteFrom( C_REPOS_TASK_ASSIGNMENT_HIST );

				StringBuffer whereClause = new StringBuffer();
				// The WHERE clause has a single placeholder, and the row id is its only parameter.
				whereClause.append( "ROWID_TASK = ?" );
				deleteStatementBuilder.getWhereClause().setClause( whereClause.toString() );

				ps = deleteStatementBuilder.getPreparedStatement( dbConnection );
				sqlStatement = deleteStatementBuilder.getPreparedStatementQuery();
				int i = 1;

				logObjectValues();

				// The row id goes through padString with width 14, the same as the UPDATE WHERE
				// parameter, so both statements match stored keys in the same way.
				ps.setString( i++, padString( mRowId, 14 ) );
				
				int numberUpdated = ps.executeUpdate();
				
				// Unlike INSERT and UPDATE, a DELETE that affects no rows is only logged and does
				// not throw.
				if( numberUpdated <= 0 )
				{
					log.error( "dataObject delete failed: count = " + numberUpdated );
				}

				// Always mark as null even if the database doesn't change because
				// if the database doesn't change, the object is gone anyway.
				markAsNull();
			}
			else if( getDataStatus().equals( DataStatus.CHANGED ) )
			{
				// Empty strings are stored as null.
				if( mRowId != null && mRowId.equals( "" ) )
				{
					mRowId = null;
				}
				if( mRowidUser != null && mRowidUser.equals( "" ) )
				{
					mRowidUser = null;
				}
				if( mRowidSubjectArea != null && mRowidSubjectArea.equals( "" ) )
				{
					mRowidSubjectArea = null;
				}
				if( mTaskType != null && mTaskType.equals( "" ) )
				{
					mTaskType = null;
				}
				if( mComment != null && mComment.equals( "" ) )
				{
					mComment = null;
				}
				if( mRowidPreviousUser != null && mRowidPreviousUser.equals( "" ) )
				{
					mRowidPreviousUser = null;
				}
				if( mCreator != null && mCreator.equals( "" ) )
				{
					mCreator = null;
				}
				if( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
				{
					mUpdatedBy = null;
				}
				if( mStatus != null && mStatus.equals( "" ) )
				{
					mStatus = null;
				}
				if( mTitle != null && mTitle.equals( "" ) )
				{
					mTitle = null;
				}
				if( mRowidPreviousTask != null && mRowidPreviousTask.equals( "" ) )
				{
					mRowidPreviousTask = null;
				}
				if( mRowidWorkflowProcess != null && mRowidWorkflowProcess.equals( "" ) )
				{
					mRowidWorkflowProcess = null;
				}
				UpdateStatementBuilder updateStatementBuilder =
					getBuilderFactory().createUpdateStatementBuilder();

				// A changed object always has a key, so no key generation happens on this path.
				updateStatementBuilder.setTableToUpdate( C_REPOS_TASK_ASSIGNMENT_HIST );

				// Every non-null column is written, whether or not that particular value changed.

				StringBuffer whereClause = new StringBuffer();
				whereClause.append( "ROWID_TASK = ?" );
				updateStatementBuilder.getWhereClause().setClause( whereClause.toString() );

				
				// Most columns are SET only when their field is non-null, so nulling such a field
				// in memory leaves the stored value alone. The SET list and the binding block
				// below must stay in the same order.
				if( mHistCreateDate != null )
				{
					updateStatementBuilder.addColumn( HIST_CREATE_DATE );
				}
				
				if( mRowId != null )
				{
					updateStatementBuilder.addColumn( ROWID_TASK );
				}
				
				if( mInteractionId != null )
				{
					updateStatementBuilder.addColumn( INTERACTION_ID );
				}
				
				if( mRowidUser != null )
				{
					updateStatementBuilder.addColumn( ROWID_USER );
				}
				else
				{
					// ROWID_USER is added on both branches, so the UPDATE always includes it and a
					// null field clears the column.
					updateStatementBuilder.addColumn( ROWID_USER );
				}
				
				if( mRowidSubjectArea != null )
				{
					updateStatementBuilder.addColumn( ROWID_SUBJECT_AREA );
				}
				
				if( mTaskType != null )
				{
					updateStatementBuilder.addColumn( TASK_TYPE );
				}
				
				if( mComment != null )
				{
					updateStatementBuilder.addColumn( TASK_COMMENT );
				}
				
				if( mRowidPreviousUser != null )
				{
					updateStatementBuilder.addColumn( ROWID_PREVIOUS_USER );
				}
				else
				{
					// ROWID_PREVIOUS_USER is always included in the same way, so it too can be
					// cleared to NULL.
					updateStatementBuilder.addColumn( ROWID_PREVIOUS_USER );
				}
				
				if( mDueDate != null )
				{
					updateStatementBuilder.addColumn( DUE_DATE );
				}
				
				if( mPriority != null )
				{
					updateStatementBuilder.addColumn( PRIORITY );
				}
				
				if( mCreateDate != null )
				{
					updateStatementBuilder.addColumn( CREATE_DATE );
				}
				
				if( mLastUpdateDate != null )
				{
					updateStatementBuilder.addColumn( LAST_UPDATE_DATE );
				}
				
				if( mCreator != null )
				{
					updateStatementBuilder.addColumn( CREATOR );
				}
				
				if( mUpdatedBy != null )
				{
					updateStatementBuilder.addColumn( UPDATED_BY );
				}
				
				if( mStatus != null )
				{
					updateStatementBuilder.addColumn( STATUS );
				}
				
				if( mTitle != null )
				{
					updateStatementBuilder.addColumn( TITLE );
				}
				
				if( mRowidPreviousTask != null )
				{
					updateStatementBuilder.addColumn( ROWID_PREVIOUS_TASK );
				}
				else
				{
					// ROWID_PREVIOUS_TASK is always included as well, which gives three columns
					// that an UPDATE can clear.
					updateStatementBuilder.addColumn( ROWID_PREVIOUS_TASK );
				}
				
				if( mRowidWorkflowProcess != null )
				{
					updateStatementBuilder.addColumn( ROWID_WORKFLOW_PROCESS );
				}
				
				// The statement combines the SET list collected above with the WHERE clause set
				// earlier, so the SET placeholders come first.
				ps = updateStatementBuilder.getPreparedStatement( dbConnection );
				sqlStatement = updateStatementBuilder.getPreparedStatementQuery();
				int i = 1;

				logObjectValues();

				
				
				// Binding follows the SET list order exactly; a field tested here but not above
				// would shift every later index.
				if( mHistCreateDate != null )
				{
					ps.setTimestamp( i++, mHistCreateDate );
				}
				
				if( mRowId != null )
				{
					ps.setString( i++, mRowId );
				}
				
				if( mInteractionId != null )
				{
					ps.setLong( i++, mInteractionId );
				}
				
				if( mRowidUser != null )
				{
					ps.setString( i++, mRowidUser );
				}
				else
				{
					// A column that is always included still needs a bound value, so a null field
					// is bound as SQL NULL of type VARCHAR.
					ps.setNull( i++, Types.VARCHAR );
				}
				
				if( mRowidSubjectArea != null )
				{
					ps.setString( i++, mRowidSubjectArea );
				}
				
				if( mTaskType != null )
				{
					ps.setString( i++, mTaskType );
				}
				
				if( mComment != null )
				{
					ps.setString( i++, mComment );
				}
				
				if( mRowidPreviousUser != null )
				{
					ps.setString( i++, mRowidPreviousUser );
				}
				else
				{
					ps.setNull( i++, Types.VARCHAR );
				}
				
				if( mDueDate != null )
				{
					ps.setTimestamp( i++, mDueDate );
				}
				
				if( mPriority != null )
				{
					ps.setInt( i++, mPriority );
				}
				
				if( mCreateDate != null )
				{
					ps.setTimestamp( i++, mCreateDate );
				}
				
				if( mLastUpdateDate != null )
				{
					ps.setTimestamp( i++, mLastUpdateDate );
				}
				
				if( mCreator != null )
				{
					ps.setString( i++, mCreator );
				}
				
				if( mUpdatedBy != null )
				{
					ps.setString( i++, mUpdatedBy );
				}
				
				if( mStatus != null )
				{
					ps.setString( i++, mStatus );
				}
				
				if( mTitle != null )
				{
					ps.setString( i++, mTitle );
				}
				
				if( mRowidPreviousTask != null )
				{
					ps.setString( i++, mRowidPreviousTask );
				}
				else
				{
					ps.setNull( i++, Types.VARCHAR );
				}
				
				if( mRowidWorkflowProcess != null )
				{
					ps.setString( i++, mRowidWorkflowProcess );
				}
				
				// The WHERE placeholder comes last. With every field non-null there are 18 SET
				// values, so the row id is bound at index 19. With only the three always-written
				// columns plus the dates, creator and row id, the index is lower.
				ps.setString( i++, padString( mRowId, 14 ) );

				
				int numberUpdated = ps.executeUpdate();

				// No matching row, for example one deleted by another session, throws here and
				// leaves the status CHANGED.
				if( numberUpdated <= 0 )
				{
					throw new DataAccessException( "dataObject update failed: count = " + numberUpdated, log );
				}

				markAsExisting();
				
			}
		}
		catch( SQLException sqlException )
		{
			// Every SQLException from the statements is wrapped with the code "SIP-05001", the
			// last SQL text built and the original exception.
			throw new DataAccessException( "SIP-05001", null, sqlStatement, sqlException );
		}
		finally
		{
			// The statement is closed on every path. A close failure is only logged, so it cannot
			// hide the exception that is already propagating.
			try
			{
				if( ps != null )
				{
					ps.close();
				}
			}
			catch( SQLException e )
			{
				log.warn( "Failure when trying to close statement during commit", e );
			}

		}
	}

	/**
	 * Load up a data object from a ResultSet.  The Result set must contain
	 * the field names for all settable fields in the dataObjecyt.  This will
	 * generally be used from loader classes.
	 */
	public void populate( ResultSet rs )
	throws SQLException, DataAccessException
	{
		// Each read is followed by wasNull, which reports whether the last column read was SQL
		// NULL and is the only way to tell NULL apart for primitive getters.
		mHistCreateDate = rs.getTimestamp( "HIST_CREATE_DATE" );
		if( rs.wasNull() )
		{
			mHistCreateDate = null;
		}
		// The key is trimmed of leading and trailing whitespace before it is compared or stored;
		// the ResultSet must have a non-null ROWID_TASK for this call to succeed.
		mRowId = rs.getString( "ROWID_TASK" ).trim();
		if( rs.wasNull() )
		{
			mRowId = null;
		}
		// getLong returns 0 for SQL NULL, so a NULL interaction id first reads as 0 and is then
		// reset to null by the wasNull check.
		mInteractionId = rs.getLong( "INTERACTION_ID" );
		if( rs.wasNull() )
		{
			mInteractionId = null;
		}
		mRowidUser = rs.getString( "ROWID_USER" );
		if( rs.wasNull() )
		{
			mRowidUser = null;
		}
		mRowidSubjectArea = rs.getString( "ROWID_SUBJECT_AREA" );
		if( rs.wasNull() )
		{
			mRowidSubjectArea = null;
		}
		mTaskType = rs.getString( "TASK_TYPE" );
		if( rs.wasNull() )
		{
			mTaskType = null;
		}
		mComment = rs.getString( "TASK_COMMENT" );
		if( rs.wasNull() )
		{
			mComment = null;
		}
		mRowidPreviousUser = rs.getString( "ROWID_PREVIOUS_USER" );
		if( rs.wasNull() )
		{
			mRowidPreviousUser = null;
		}
		mDueDate = rs.getTimestamp( "DUE_DATE" );
		if( rs.wasNull() )
		{
			mDueDate = null;
		}
		// getInt behaves the same way: a NULL priority reads as 0 and becomes null here.
		mPriority = rs.getInt( "PRIORITY" );
		if( rs.wasNull() )
		{
			mPriority = null;
		}
		mCreateDate = rs.getTimestamp( "CREATE_DATE" );
		if( rs.wasNull() )
		{
			mCreateDate = null;
		}
		mLastUpdateDate = rs.getTimestamp( "LAST_UPDATE_DATE" );
		if( rs.wasNull() )
		{
			mLastUpdateDate = null;
		}
		mCreator = rs.getString( "CREATOR" );
		if( rs.wasNull() )
		{
			mCreator = null;
		}
		mUpdatedBy = rs.getString( "UPDATED_BY" );
		if( rs.wasNull() )
		{
			mUpdatedBy = null;
		}
		mStatus = rs.getString( "STATUS" );
		if( rs.wasNull() )
		{
			mStatus = null;
		}
		mTitle = rs.getString( "TITLE" );
		if( rs.wasNull() )
		{
			mTitle = null;
		}
		mRowidPreviousTask = rs.getString( "ROWID_PREVIOUS_TASK" );
		if( rs.wasNull() )
		{
			mRowidPreviousTask = null;
		}
		mRowidWorkflowProcess = rs.getString( "ROWID_WORKFLOW_PROCESS" );
		if( rs.wasNull() )
		{
			mRowidWorkflowProcess = null;
		}

		// Empty strings are stored as null.
		if( mRowId != null && mRowId.equals( "" ) )
		{
			mRowId = null;
		}
		if( mRowidUser != null && mRowidUser.equals( "" ) )
		{
			mRowidUser = null;
		}
		if( mRowidSubjectArea != null && mRowidSubjectArea.equals( "" ) )
		{
			mRowidSubjectArea = null;
		}
		if( mTaskType != null && mTaskType.equals( "" ) )
		{
			mTaskType = null;
		}
		if( mComment != null && mComment.equals( "" ) )
		{
			mComment = null;
		}
		if( mRowidPreviousUser != null && mRowidPreviousUser.equals( "" ) )
		{
			mRowidPreviousUser = null;
		}
		if( mCreator != null && mCreator.equals( "" ) )
		{
			mCreator = null;
		}
		if( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
		{
			mUpdatedBy = null;
		}
		if( mStatus != null && mStatus.equals( "" ) )
		{
			mStatus = null;
		}
		if( mTitle != null && mTitle.equals( "" ) )
		{
			mTitle = null;
		}
		if( mRowidPreviousTask != null && mRowidPreviousTask.equals( "" ) )
		{
			mRowidPreviousTask = null;
		}
		if( mRowidWorkflowProcess != null && mRowidWorkflowProcess.equals( "" ) )
		{
			mRowidWorkflowProcess = null;
		}

		// The override sets both the superclass key and mRowId from the trimmed value.
		setPrimaryKey( mRowId.toString() );
		// The row has just been read, so it is marked as stored, and a commit with no further
		// changes does nothing.
		markAsExisting();
		
		clearOldStatus();

	}

	/**
	 * Reads a whole Blob into memory. Blob positions start at 1, and the length is cast to int,
	 * which limits the result to Integer.MAX_VALUE bytes. A null blob gives null.
	 */
	private byte[] byteArray( Blob blob )
	throws SQLException
	{
		if( blob == null )
		{
			return null;
		}
		return blob.getBytes( 1, (int)blob.length() );
	}

	/**
	 * Sets the primary key together with the row id it maps to.
	 */
	public void setPrimaryKey( String pk )
	{
		// Unlike setRowId, this does not call markAsChanged, so loading or generating a key does
		// not by itself make a commit write.
		super.setPrimaryKey( pk );

		mRowId = pk;

	}

	/********************** Serialization methods **************************/
	/**
	 * Externalization uses this to save the state.
	 */
    public void writeExternal( ObjectOutput out )
    throws IOException
    {
		// The superclass state is written first; readExternal must read the same fields in exactly
		// this order.
		super.writeExternal( out );

		// writeObject handles null references itself, so object fields need no flag.
		out.writeObject( mHistCreateDate );
		out.writeObject( mRowId );
		// writeLong cannot carry null, so a flag byte comes first: a null id writes only the byte
		// 0, while 42 writes the byte 1 followed by eight bytes.
		if( mInteractionId == null )
		{
			out.writeByte( 0 );
		}
		else
		{
			out.writeByte( 1 );
			out.writeLong( mInteractionId );
		}
		out.writeObject( mRowidUser );
		out.writeObject( mRowidSubjectArea );
		out.writeObject( mTaskType );
		out.writeObject( mComment );
		out.writeObject( mRowidPreviousUser );
		out.writeObject( mDueDate );
		// The priority uses the same flag scheme, with writeInt adding four bytes after the flag.
		if( mPriority == null )
		{
			out.writeByte( 0 );
		}
		else
		{
			out.writeByte( 1 );
			out.writeInt( mPriority );
		}
		out.writeObject( mCreateDate );
		out.writeObject( mLastUpdateDate );
		out.writeObject( mCreator );
		out.writeObject( mUpdatedBy );
		out.writeObject( mStatus );
		out.writeObject( mTitle );
		out.writeObject( mRowidPreviousTask );
		out.writeObject( mRowidWorkflowProcess );

    }

    /**
     * Externalization uses this to put the state back.
     */
    public void readExternal( ObjectInput in )
    throws IOException, ClassNotFoundException
    {
		// The order here mirrors writeExternal field for field; any change to one must be made to
		// the other.
		super.readExternal( in );

		byte mask = 0;

		mHistCreateDate = (Timestamp) in.readObject();
		mRowId = (String) in.readObject();
		// Only a flag of exactly 1 is followed by a number; any other byte leaves the field null.
		mask = in.readByte();
		// Reset first so that a field carried over from earlier state cannot survive a null flag.
		mInteractionId = null;
		if( mask == 1 )
		{
			mInteractionId = Long.valueOf( in.readLong() );
		}
		mRowidUser = (String) in.readObject();
		mRowidSubjectArea = (String) in.readObject();
		mTaskType = (String) in.readObject();
		mComment = (String) in.readObject();
		mRowidPreviousUser = (String) in.readObject();
		mDueDate = (Timestamp) in.readObject();
		mask = in.readByte();
		mPriority = null;
		if( mask == 1 )
		{
			mPriority = Integer.valueOf( in.readInt() );
		}
		mCreateDate = (Timestamp) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mStatus = (String) in.readObject();
		mTitle = (String) in.readObject();
		mRowidPreviousTask = (String) in.readObject();
		mRowidWorkflowProcess = (String) in.readObject();

    }
    
	/********************** Getter and setter methods **************************/
	/**
	 * Gets the histCreateDate.
	 */
	public java.sql.Timestamp getHistCreateDate()
	{
		return mHistCreateDate;
	}

	/**
	 * Sets the histCreateDate, marking the object as changed if the value differs.
	 */
	public void setHistCreateDate( java.sql.Timestamp histCreateDate )
	{
		// The reference check handles two nulls and the same instance; equals then decides, so
		// setting null over a value or a new value over null both count as changes.
		if( histCreateDate != mHistCreateDate
		&&( histCreateDate == null || !histCreateDate.equals( mHistCreateDate ) ) )
		{
			mHistCreateDate = histCreateDate;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the rowId, which is the primary key of the table and is generated on
	 * commit when it isn't set.
	 */
	public String getRowId()
	{
		return mRowId;
	}

	/**
	 * Sets the rowId and the primary key, marking the object as changed if the value differs.
	 */
	public void setRowId( String rowId )
	{
		if( rowId != mRowId
		&&( rowId == null || !rowId.equals( mRowId ) ) )
		{
			mRowId = rowId;
            markAsChanged();
			// The superclass setter is called directly because mRowId is already set.
			// String.valueOf turns a null row id into the key "null", while mRowId itself stays
			// null.
			super.setPrimaryKey( String.valueOf( rowId ) );
		}
	}

	
	/**
	 * Gets the interactionId.
	 */
	public Long getInteractionId()
	{
		return mInteractionId;
	}

	/**
	 * Sets the interactionId, marking the object as changed if the value differs.
	 */
	public void setInteractionId( Long interactionId )
	{
		// Long.equals compares values, so passing a different Long object that holds the same
		// number does not mark the object changed.
		if( interactionId != mInteractionId
		&&( interactionId == null || !interactionId.equals( mInteractionId ) ) )
		{
			mInteractionId = interactionId;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the rowidUser.
	 */
	public String getRowidUser()
	{
		return mRowidUser;
	}

	/**
	 * Sets the rowidUser, marking the object as changed if the value differs.
	 */
	public void setRowidUser( String rowidUser )
	{
		if( rowidUser != mRowidUser
		&&( rowidUser == null || !rowidUser.equals( mRowidUser ) ) )
		{
			mRowidUser = rowidUser;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the rowidSubjectArea.
	 */
	public String getRowidSubjectArea()
	{
		return mRowidSubjectArea;
	}

	/**
	 * Sets the rowidSubjectArea, marking the object as changed if the value differs.
	 */
	public void setRowidSubjectArea( String rowidSubjectArea )
	{
		if( rowidSubjectArea != mRowidSubjectArea
		&&( rowidSubjectArea == null || !rowidSubjectArea.equals( mRowidSubjectArea ) ) )
		{
			mRowidSubjectArea = rowidSubjectArea;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the taskType.
	 */
	public String getTaskType()
	{
		return mTaskType;
	}

	/**
	 * Sets the taskType, marking the object as changed if the value differs.
	 */
	public void setTaskType( String taskType )
	{
		if( taskType != mTaskType
		&&( taskType == null || !taskType.equals( mTaskType ) ) )
		{
			mTaskType = taskType;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the comment.
	 */
	public String getComment()
	{
		return mComment;
	}

	/**
	 * Sets the comment, marking the object as changed if the value differs.
	 */
	public void setComment( String comment )
	{
		if( comment != mComment
		&&( comment == null || !comment.equals( mComment ) ) )
		{
			mComment = comment;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the rowidPreviousUser.
	 */
	public String getRowidPreviousUser()
	{
		return mRowidPreviousUser;
	}

	/**
	 * Sets the rowidPreviousUser, marking the object as changed if the value differs.
	 */
	public void setRowidPreviousUser( String rowidPreviousUser )
	{
		if( rowidPreviousUser != mRowidPreviousUser
		&&( rowidPreviousUser == null || !rowidPreviousUser.equals( mRowidPreviousUser ) ) )
		{
			mRowidPreviousUser = rowidPreviousUser;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the dueDate.
	 */
	public java.sql.Timestamp getDueDate()
	{
		return mDueDate;
	}

	/**
	 * Sets the dueDate, marking the object as changed if the value differs.
	 */
	public void setDueDate( java.sql.Timestamp dueDate )
	{
		// Timestamp.equals also compares nanoseconds, so two times that differ only below a
		// millisecond still count as a change.
		if( dueDate != mDueDate
		&&( dueDate == null || !dueDate.equals( mDueDate ) ) )
		{
			mDueDate = dueDate;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the priority.
	 */
	public Integer getPriority()
	{
		return mPriority;
	}

	/**
	 * Sets the priority, marking the object as changed if the value differs.
	 */
	public void setPriority( Integer priority )
	{
		// Integer.equals compares values, so only a different number or a switch to or from null
		// marks the object changed.
		if( priority != mPriority
		&&( priority == null || !priority.equals( mPriority ) ) )
		{
			mPriority = priority;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the createDate.
	 */
	public java.sql.Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	/**
	 * Sets the createDate, marking the object as changed if the value differs.
	 */
	public void setCreateDate( java.sql.Timestamp createDate )
	{
		if( createDate != mCreateDate
		&&( createDate == null || !createDate.equals( mCreateDate ) ) )
		{
			mCreateDate = createDate;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the lastUpdateDate, which is set on every commit.
	 */
	public java.sql.Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	
	/**
	 * Gets the creator.
	 */
	public String getCreator()
	{
		return mCreator;
	}

	/**
	 * Sets the creator, marking the object as changed if the value differs.
	 */
	public void setCreator( String creator )
	{
		if( creator != mCreator
		&&( creator == null || !creator.equals( mCreator ) ) )
		{
			mCreator = creator;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the updatedBy.
	 */
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	/**
	 * Sets the updatedBy, marking the object as changed if the value differs.
	 */
	public void setUpdatedBy( String updatedBy )
	{
		if( updatedBy != mUpdatedBy
		&&( updatedBy == null || !updatedBy.equals( mUpdatedBy ) ) )
		{
			mUpdatedBy = updatedBy;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the status.
	 */
	public String getStatus()
	{
		return mStatus;
	}

	/**
	 * Sets the status, marking the object as changed if the value differs.
	 */
	public void setStatus( String status )
	{
		if( status != mStatus
		&&( status == null || !status.equals( mStatus ) ) )
		{
			mStatus = status;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the title.
	 */
	public String getTitle()
	{
		return mTitle;
	}

	/**
	 * Sets the title, marking the object as changed if the value differs.
	 */
	public void setTitle( String title )
	{
		if( title != mTitle
		&&( title == null || !title.equals( mTitle ) ) )
		{
			mTitle = title;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the rowidPreviousTask.
	 */
	public String getRowidPreviousTask()
	{
		return mRowidPreviousTask;
	}

	/**
	 * Sets the rowidPreviousTask, marking the object as changed if the value differs.
	 */
	public void setRowidPreviousTask( String rowidPreviousTask )
	{
		if( rowidPreviousTask != mRowidPreviousTask
		&&( rowidPreviousTask == null || !rowidPreviousTask.equals( mRowidPreviousTask ) ) )
		{
			mRowidPreviousTask = rowidPreviousTask;
			markAsChanged();
		}
	}

	
	/**
	 * Gets the rowidWorkflowProcess.
	 */
	public String getRowidWorkflowProcess()
	{
		return mRowidWorkflowProcess;
	}

	/**
	 * Sets the rowidWorkflowProcess, marking the object as changed if the value differs.
	 */
	public void setRowidWorkflowProcess( String rowidWorkflowProcess )
	{
		if( rowidWorkflowProcess != mRowidWorkflowProcess
		&&( rowidWorkflowProcess == null || !rowidWorkflowProcess.equals( mRowidWorkflowProcess ) ) )
		{
			mRowidWorkflowProcess = rowidWorkflowProcess;
			markAsChanged();
		}
	}

	
 	/**
 	 * Convenience method to log the object's current values.
 	 */
	private void logObjectValues()
	{
		// The message is built only when debug logging is on, so commit pays nothing for it
		// otherwise.
		if( log.isDebugEnabled() )
		{
			// The line has the form C_REPOS_TASK_ASSIGNMENT_HIST[ HIST_CREATE_DATE=...
			// ROWID_TASK=null ... ROWID_WORKFLOW_PROCESS=... ], with columns in table order and a
			// space after each.
			StringBuffer sb = new StringBuffer();
			sb.append( C_REPOS_TASK_ASSIGNMENT_HIST );
			sb.append( "[ " );
			
			sb.append( HIST_CREATE_DATE ).append( "=" );
			if( mHistCreateDate == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mHistCreateDate.toString() );
			}
			sb.append( ' ' );
			
			sb.append( ROWID_TASK ).append( "=" );
			// A null field prints as the word null instead of calling toString on it, so the log
			// line can be built from any state.
			if( mRowId == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mRowId.toString() );
			}
			sb.append( ' ' );
			
			sb.append( INTERACTION_ID ).append( "=" );
			if( mInteractionId == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mInteractionId.toString() );
			}
			sb.append( ' ' );
			
			sb.append( ROWID_USER ).append( "=" );
			if( mRowidUser == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mRowidUser.toString() );
			}
			sb.append( ' ' );
			
			sb.append( ROWID_SUBJECT_AREA ).append( "=" );
			if( mRowidSubjectArea == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mRowidSubjectArea.toString() );
			}
			sb.append( ' ' );
			
			sb.append( TASK_TYPE ).append( "=" );
			if( mTaskType == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mTaskType.toString() );
			}
			sb.append( ' ' );
			
			sb.append( TASK_COMMENT ).append( "=" );
			if( mComment == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mComment.toString() );
			}
			sb.append( ' ' );
			
			sb.append( ROWID_PREVIOUS_USER ).append( "=" );
			if( mRowidPreviousUser == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mRowidPreviousUser.toString() );
			}
			sb.append( ' ' );
			
			sb.append( DUE_DATE ).append( "=" );
			if( mDueDate == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mDueDate.toString() );
			}
			sb.append( ' ' );
			
			sb.append( PRIORITY ).append( "=" );
			if( mPriority == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mPriority.toString() );
			}
			sb.append( ' ' );
			
			sb.append( CREATE_DATE ).append( "=" );
			if( mCreateDate == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mCreateDate.toString() );
			}
			sb.append( ' ' );
			
			sb.append( LAST_UPDATE_DATE ).append( "=" );
			if( mLastUpdateDate == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mLastUpdateDate.toString() );
			}
			sb.append( ' ' );
			
			sb.append( CREATOR ).append( "=" );
			if( mCreator == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mCreator.toString() );
			}
			sb.append( ' ' );
			
			sb.append( UPDATED_BY ).append( "=" );
			if( mUpdatedBy == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mUpdatedBy.toString() );
			}
			sb.append( ' ' );
			
			sb.append( STATUS ).append( "=" );
			if( mStatus == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mStatus.toString() );
			}
			sb.append( ' ' );
			
			sb.append( TITLE ).append( "=" );
			if( mTitle == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mTitle.toString() );
			}
			sb.append( ' ' );
			
			sb.append( ROWID_PREVIOUS_TASK ).append( "=" );
			if( mRowidPreviousTask == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mRowidPreviousTask.toString() );
			}
			sb.append( ' ' );
			
			sb.append( ROWID_WORKFLOW_PROCESS ).append( "=" );
			if( mRowidWorkflowProcess == null )
			{
				sb.append( "null" );
			} else {
				sb.append( mRowidWorkflowProcess.toString() );
			}
			sb.append( ' ' );
			
			sb.append( "]" );
			log.debug( sb.toString() );
		}

	}

}
