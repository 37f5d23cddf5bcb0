/*
 * Holds one row of the C_REPOS_TASK_ASSIGNMENT table as typed fields and moves it between JDBC
 * result sets, prepared statements, XML attributes and Java serialization streams. populate and
 * fromXml fill the fields and mark the object existing. The setters mark it changed only when a
 * value really differs. commit reads the data status kept by the DataAccessObject base class and
 * runs an insert, delete or update, then moves the status on. setPrimaryKey keeps the base-class
 * key and mRowId equal, and writeExternal and readExternal must handle the fields in the same
 * order.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Status bookkeeping comes from the base class: setters call markAsChanged, loaders and successful
 * inserts or updates call markAsExisting, and a delete calls markAsNull, and commit decides what
 * SQL to run from that status.
 */
public class ReposTaskAssignmentDataAccessObject extends DataAccessObject 
                implements Externalizable, DataAccessObjectForDatabase,
				           ConvertableDataObject, Cloneable,
				           ReposTaskAssignmentDataObject {

//----------------------------------------------------------------------------
// Static Variables
//----------------------------------------------------------------------------
	private static Logger log = Logger
			.getLogger(ReposTaskAssignmentDataAccessObject.class);

//----------------------------------------------------------------------------
// Member Data Declarations
//----------------------------------------------------------------------------
	private String  mRowId;
	/**
	 * Boxed so that null can mean "no value": on insert a null leaves INTERACTION_ID out of the
	 * column list, and on update it leaves the column unchanged.
	 */
	private Long  mInteractionId;
	private String  mRowidUser;
	private String  mRowidSubjectArea;
	private String  mTaskType;
	private String  mComment;
	private String  mRowidPreviousUser;
	/**
	 * Defaults to the construction time rather than null, so a new object inserts a due date
	 * unless a caller clears it.
	 */
	private Timestamp mDueDate;
	/**
	 * Boxed like mInteractionId; null drops PRIORITY from both the insert column list and the
	 * update SET list.
	 */
	private Integer mPriority;
	private Timestamp mCreateDate;
	/**
	 * Has no public setter; commit overwrites it with the current time before every insert or
	 * update, so any loaded value is replaced on the next write.
	 */
	private Timestamp mLastUpdateDate;
	/**
	 * Starts as "CMXJ" in the constructor and in fromXml when the attribute is missing;
	 * forceExisting sets it to null so that a later update leaves the CREATOR column out.
	 */
	private String  mCreator;
	private String  mUpdatedBy;
	private String  mStatus;
	private String  mTitle;
	private String  mRowidPreviousTask;
	private String  mRowidWorkflowProcess;

//----------------------------------------------------------------------------
// Other Constants
//----------------------------------------------------------------------------
	public static final String ROWID_TASK = "ROWID_TASK";
	public static final String INTERACTION_ID = "INTERACTION_ID";
	public static final String ROWID_USER = "ROWID_USER";
	public static final String ROWID_SUBJECT_AREA = "ROWID_SUBJECT_AREA";
	public static final String TASK_TYPE = "TASK_TYPE";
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
	 * Table that the insert, update and delete statements in commit all target.
	 */
	public static final String C_REPOS_TASK_ASSIGNMENT = "C_REPOS_TASK_ASSIGNMENT";

//----------------------------------------------------------------------------
// Constructors
//----------------------------------------------------------------------------
	/**
	 * Main Constructor
	 *  
	 */
	public ReposTaskAssignmentDataAccessObject(DataObjectType dataObjectType) {
		// The base class stores the type; the field defaults below leave every value null except
		// the three timestamps, which get the construction time, and the creator.
		super(dataObjectType);

		mRowId = null;

        mInteractionId = null;

        mRowidUser = null;

        mRowidSubjectArea = null;

        mTaskType = null;

        mComment = null;

        mRowidPreviousUser = null;

        // Each timestamp takes its own reading of the clock, so the three values may differ by a
        // few milliseconds.
        mDueDate = new Timestamp(new java.util.Date().getTime());

        mPriority = null;

        mCreateDate = new Timestamp(new java.util.Date().getTime());

        mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

        mCreator = "CMXJ";

        mUpdatedBy = null;

        mStatus = null;

        mTitle = null;

        mRowidPreviousTask = null;

        mRowidWorkflowProcess = null;

	}

	/**
	 * Goes through the overridden setPrimaryKey, so the given key lands in both the base class and
	 * mRowId.
	 */
	public ReposTaskAssignmentDataAccessObject(
			DataObjectType dataObjectType, String fulPrimaryKey) {
		this(dataObjectType);
		setPrimaryKey(fulPrimaryKey);
	}

	/**
	 * Public no-argument constructor, which Externalizable needs to rebuild the object before
	 * readExternal runs; it uses the TASK_ASSIGNMENT type.
	 */
	public ReposTaskAssignmentDataAccessObject() {
		this(DataObjectType.TASK_ASSIGNMENT);
	}

	/**
	 * Shorthand for the keyed constructor with the TASK_ASSIGNMENT type.
	 */
	public ReposTaskAssignmentDataAccessObject(String rowId) {
		this(DataObjectType.TASK_ASSIGNMENT, rowId);
	}

//----------------------------------------------------------------------------
// Public Methods
//----------------------------------------------------------------------------
	public boolean equals(Object dataObject) {
		// Two objects are equal when both have a primary key and their full keys match. If either
		// key is null, only the same instance counts as equal, so two unsaved objects with
		// identical field values are still unequal.
		if (dataObject instanceof ReposTaskAssignmentDataAccessObject) {
			ReposTaskAssignmentDataAccessObject convertedObject = (ReposTaskAssignmentDataAccessObject)dataObject;
			if ((convertedObject.getPrimaryKey() == null) ||
			    (this.getPrimaryKey() == null)) {
				return (convertedObject == this);
			}
			else {
				return (convertedObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
			}
		}
		return false;
	}

	/**
	 * Only the two numeric fields can change here: a null interaction id becomes 0 and a null
	 * priority becomes 0. Every other branch assigns null to a field that is already null.
	 */
	public void setToInitialValues() {
		if (mRowId == null)
			mRowId = null;
		if (mInteractionId == null)
			mInteractionId = 0L;
		if (mRowidUser == null)
			mRowidUser = null;
		if (mRowidSubjectArea == null)
			mRowidSubjectArea = null;
		if (mTaskType == null)
			mTaskType = null;
		if (mComment == null)
			mComment = null;
		if (mRowidPreviousUser == null)
			mRowidPreviousUser = null;
		if (mDueDate == null)
			mDueDate = null;
		if (mPriority == null)
			mPriority = 0;
		if (mCreateDate == null)
			mCreateDate = null;
		if (mLastUpdateDate == null)
			mLastUpdateDate = null;
		if (mCreator == null)
			mCreator = null;
		if (mUpdatedBy == null)
			mUpdatedBy = null;
		if (mStatus == null)
			mStatus = null;
		if (mTitle == null)
			mTitle = null;
		if (mRowidPreviousTask == null)
			mRowidPreviousTask = null;
		if (mRowidWorkflowProcess == null)
			mRowidWorkflowProcess = null;

	}

	/**
	 * After the base class marks the object existing, the creator is cleared so that a later
	 * CHANGED commit leaves the CREATOR column out of its SET list (update adds CREATOR only when
	 * non-null) and does not overwrite the stored creator.
	 */
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;

	}

	/**
	 * The table has a single key column, so the full key is just the ROWID_TASK value.
	 */
	public String getFullPrimaryKey() {

		return getPrimaryKey();
	}

//----------------------------------------------------------------------------
// ConvertableObject Implementations (pointers to ConvertableDataObject):
//----------------------------------------------------------------------------

	public Element toXml(Document document) {

		return null;
	}

	/**
	 * DOM getAttribute returns an empty string for a missing attribute, so each length check
	 * treats absent and empty the same, and for most string fields that case gives null.
	 * ROWID_TASK must be present, because the key is set from mRowId.toString() at the end.
	 */
	public void fromXml(Element element) {
		String fieldValue;

		fieldValue = element.getAttribute ( ROWID_TASK );
		if (fieldValue.length() > 0) {
			
			mRowId = fieldValue;
			
		} else {
			mRowId = null;
		}
		fieldValue = element.getAttribute ( INTERACTION_ID );
		if (fieldValue.length() > 0) {
			
			mInteractionId = null;
			
		} else {
			mInteractionId = null;
		}
		fieldValue = element.getAttribute ( ROWID_USER );
		if (fieldValue.length() > 0) {
			
			mRowidUser = fieldValue;
			
		} else {
			mRowidUser = null;
		}
		fieldValue = element.getAttribute ( ROWID_SUBJECT_AREA );
		if (fieldValue.length() > 0) {
			
			mRowidSubjectArea = fieldValue;
			
		} else {
			mRowidSubjectArea = null;
		}
		fieldValue = element.getAttribute ( TASK_TYPE );
		if (fieldValue.length() > 0) {
			
			mTaskType = fieldValue;
			
		} else {
			mTaskType = null;
		}
		fieldValue = element.getAttribute ( TASK_COMMENT );
		if (fieldValue.length() > 0) {
			
			mComment = fieldValue;
			
		} else {
			mComment = null;
		}
		fieldValue = element.getAttribute ( ROWID_PREVIOUS_USER );
		if (fieldValue.length() > 0) {
			
			mRowidPreviousUser = fieldValue;
			
		} else {
			mRowidPreviousUser = null;
		}
		// A present DUE_DATE attribute is read as a timestamp (null if it cannot be read), and an
		// absent one sets it to now; CREATE_DATE and LAST_UPDATE_DATE are cleared to null when
		// present and set to now when absent.
		fieldValue = element.getAttribute ( DUE_DATE );
		if (fieldValue.length() > 0) {
			
			try {
				mDueDate = Timestamp.valueOf(fieldValue);
			} catch (IllegalArgumentException ex) {
				mDueDate = null;
			}
			
		} else {
			mDueDate = new Timestamp(new java.util.Date().getTime());
		}
		fieldValue = element.getAttribute ( PRIORITY );
		if (fieldValue.length() > 0) {
			
			mPriority = null;
			
		} else {
			mPriority = null;
		}
		fieldValue = element.getAttribute ( CREATE_DATE );
		if (fieldValue.length() > 0) {
			
			mCreateDate = null;
			
		} else {
			mCreateDate = new Timestamp(new java.util.Date().getTime());
		}
		fieldValue = element.getAttribute ( LAST_UPDATE_DATE );
		if (fieldValue.length() > 0) {
			
			mLastUpdateDate = null;
			
		} else {
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
		}
		// A missing or empty CREATOR attribute falls back to the same "CMXJ" default that the
		// constructor uses.
		fieldValue = element.getAttribute ( CREATOR );
		if (fieldValue.length() > 0) {
			
			mCreator = fieldValue;
			
		} else {
			mCreator = "CMXJ";
		}
		fieldValue = element.getAttribute ( UPDATED_BY );
		if (fieldValue.length() > 0) {
			
			mUpdatedBy = fieldValue;
			
		} else {
			mUpdatedBy = null;
		}
		fieldValue = element.getAttribute ( STATUS );
		if (fieldValue.length() > 0) {
			
			mStatus = fieldValue;
			
		} else {
			mStatus = null;
		}
		fieldValue = element.getAttribute ( TITLE );
		if (fieldValue.length() > 0) {
			
			mTitle = fieldValue;
			
		} else {
			mTitle = null;
		}
		fieldValue = element.getAttribute ( ROWID_PREVIOUS_TASK );
		if (fieldValue.length() > 0) {
			
			mRowidPreviousTask = fieldValue;
			
		} else {
			mRowidPreviousTask = null;
		}
		fieldValue = element.getAttribute ( ROWID_WORKFLOW_PROCESS );
		if (fieldValue.length() > 0) {
			
			mRowidWorkflowProcess = fieldValue;
			
		} else {
			mRowidWorkflowProcess = null;
		}
		// mRowId is already set, so only the base-class key is updated here. Marking the object
		// existing makes commit treat freshly parsed XML as unchanged.
		super.setPrimaryKey(mRowId.toString());

		markAsExisting();
	}

//----------------------------------------------------------------------------
// Interface Implementation:  DataAccessObjectForDatabase
//----------------------------------------------------------------------------

	public void commit(ConnectionData connectionData, Connection connection)
			throws SQLException, DataAccessException {

		// The steps depend on the status. EXISTING is a no-op and NULL throws. NEW inserts and
		// becomes EXISTING, DELETED deletes and becomes NULL, and CHANGED updates and becomes
		// EXISTING. Any other status reaches the try block without matching a branch, so it only
		// stamps mLastUpdateDate.
		log.debug ( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );
		
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing." );
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  "
					                    + "It cannot be commited: "
					                    + getDataAccessObjectDescription(), log);
		} else  {

			// A new row gets a generated key when mRowId is null, or when keyType is 1 and mRowId
			// is empty; setPrimaryKey then writes that key to both the base class and mRowId
			// before the insert binds it.
			if (getDataStatus().equals(DataStatus.NEW)) {
                if ((mRowId == null) || (keyType == 1 && mRowId.toString().equals("")))
		            setPrimaryKey(generateNewRowId(connectionData, connection));
			}

			PreparedStatement preparedStatement = null;
			String statementQuery = null;

			try {

				// Stamped once before the statement is built, so an insert or update writes the
				// commit time into LAST_UPDATE_DATE; the delete path does not use it.
				mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
				
				if (getDataStatus().equals(DataStatus.NEW)) {
					InsertStatementBuilder insertStatementBuilder =  getBuilderFactory().createInsertStatementBuilder();

					insertStatementBuilder.setTableToInsertInto(C_REPOS_TASK_ASSIGNMENT);

						// Empty strings become null so that the null checks below leave those
						// columns out of the insert instead of storing empty text.
						if (mRowId != null && mRowId.equals(""))
							mRowId = null;
						if (mRowidUser != null && mRowidUser.equals(""))
							mRowidUser = null;
						if (mRowidSubjectArea != null && mRowidSubjectArea.equals(""))
							mRowidSubjectArea = null;
						if (mTaskType != null && mTaskType.equals(""))
							mTaskType = null;
						if (mComment != null && mComment.equals(""))
							mComment = null;
						if (mRowidPreviousUser != null && mRowidPreviousUser.equals(""))
							mRowidPreviousUser = null;
						if (mCreator != null && mCreator.equals(""))
							mCreator = null;
						if (mUpdatedBy != null && mUpdatedBy.equals(""))
							mUpdatedBy = null;
						if (mStatus != null && mStatus.equals(""))
							mStatus = null;
						if (mTitle != null && mTitle.equals(""))
							mTitle = null;
						if (mRowidPreviousTask != null && mRowidPreviousTask.equals(""))
							mRowidPreviousTask = null;
						if (mRowidWorkflowProcess != null && mRowidWorkflowProcess.equals(""))
							mRowidWorkflowProcess = null;
							
					// The column list here and the parameter binding below must test the same
					// conditions in the same order, because parameterCount only counts non-null
					// fields. For example, with mRowId set, mInteractionId null and mRowidUser
					// set, ROWID_TASK binds as parameter 1 and ROWID_USER as parameter 2.
					if (mRowId != null) {
						insertStatementBuilder.addToColumnList(ROWID_TASK);
					}
					if (mInteractionId != null) {
						insertStatementBuilder.addToColumnList(INTERACTION_ID);
					}
					if (mRowidUser != null) {
						insertStatementBuilder.addToColumnList(ROWID_USER);
					}
					if (mRowidSubjectArea != null) {
						insertStatementBuilder.addToColumnList(ROWID_SUBJECT_AREA);
					}
					if (mTaskType != null) {
						insertStatementBuilder.addToColumnList(TASK_TYPE);
					}
					if (mComment != null) {
						insertStatementBuilder.addToColumnList(TASK_COMMENT);
					}
					if (mRowidPreviousUser != null) {
						insertStatementBuilder.addToColumnList(ROWID_PREVIOUS_USER);
					}
					if (mDueDate != null) {
						insertStatementBuilder.addToColumnList(DUE_DATE);
					}
					if (mPriority != null) {
						insertStatementBuilder.addToColumnList(PRIORITY);
					}
					if (mCreateDate != null) {
						insertStatementBuilder.addToColumnList(CREATE_DATE);
					}
					if (mLastUpdateDate != null) {
						insertStatementBuilder.addToColumnList(LAST_UPDATE_DATE);
					}
					if (mCreator != null) {
						insertStatementBuilder.addToColumnList(CREATOR);
					}
					if (mUpdatedBy != null) {
						insertStatementBuilder.addToColumnList(UPDATED_BY);
					}
					if (mStatus != null) {
						insertStatementBuilder.addToColumnList(STATUS);
					}
					if (mTitle != null) {
						insertStatementBuilder.addToColumnList(TITLE);
					}
					if (mRowidPreviousTask != null) {
						insertStatementBuilder.addToColumnList(ROWID_PREVIOUS_TASK);
					}
					if (mRowidWorkflowProcess != null) {
						insertStatementBuilder.addToColumnList(ROWID_WORKFLOW_PROCESS);
					}

					// The query text is kept so that the SQLException handler can report which
					// statement failed.
					preparedStatement = insertStatementBuilder.getPreparedStatement(connection);
					statementQuery = insertStatementBuilder.getPreparedStatementQuery();
		            int parameterCount = 1;
		            
		            // Called after the statement is prepared and before binding, so the debug line
		            // shows the values about to be written.
		            logObjectValues();

		            if (mRowId != null) {
						preparedStatement.setString(parameterCount++, mRowId);
		            }
		            if (mInteractionId != null) {
						preparedStatement.setLong(parameterCount++, mInteractionId.longValue());
		            }
		            if (mRowidUser != null) {
						preparedStatement.setString(parameterCount++, mRowidUser);
		            }
		            if (mRowidSubjectArea != null) {
						preparedStatement.setString(parameterCount++, mRowidSubjectArea);
		            }
		            if (mTaskType != null) {
						preparedStatement.setString(parameterCount++, mTaskType);
		            }
		            if (mComment != null) {
						preparedStatement.setString(parameterCount++, mComment);
		            }
		            if (mRowidPreviousUser != null) {
						preparedStatement.setString(parameterCount++, mRowidPreviousUser);
		            }
		            if (mDueDate != null) {
						preparedStatement.setTimestamp(parameterCount++, mDueDate);
		            }
		            if (mPriority != null) {
						preparedStatement.setInt(parameterCount++, mPriority.intValue());
		            }
		            if (mCreateDate != null) {
						preparedStatement.setTimestamp(parameterCount++, mCreateDate);
		            }
		            if (mLastUpdateDate != null) {
						preparedStatement.setTimestamp(parameterCount++, mLastUpdateDate);
		            }
		            if (mCreator != null) {
						preparedStatement.setString(parameterCount++, mCreator);
		            }
		            if (mUpdatedBy != null) {
						preparedStatement.setString(parameterCount++, mUpdatedBy);
		            }
		            if (mStatus != null) {
						preparedStatement.setString(parameterCount++, mStatus);
		            }
		            if (mTitle != null) {
						preparedStatement.setString(parameterCount++, mTitle);
		            }
		            if (mRowidPreviousTask != null) {
						preparedStatement.setString(parameterCount++, mRowidPreviousTask);
		            }
		            if (mRowidWorkflowProcess != null) {
						preparedStatement.setString(parameterCount++, mRowidWorkflowProcess);
		            }

					// A result of zero or fewer rows throws before markAsExisting, so the object
					// stays NEW.
					int count = preparedStatement.executeUpdate();
					if (count <= 0) {
						throw new DataAccessException("dataObject insert failed: count = " + count, log);
					}
					// The base key is set again from mRowId after a successful insert, so the two
					// agree even when mRowId was assigned outside setPrimaryKey.
					super.setPrimaryKey(mRowId.toString());

					markAsExisting();
				} else if (getDataStatus().equals(DataStatus.DELETED)) {

					DeleteStatementBuilder deleteStatementBuilder = 
						getBuilderFactory().createDeleteStatementBuilder();

					deleteStatementBuilder.setTableToDeleteFrom(C_REPOS_TASK_ASSIGNMENT);

					// The key predicate is written by hand, and its single placeholder is bound
					// below as the only parameter.
					StringBuffer primaryKeyString = new StringBuffer();

					primaryKeyString.append("ROWID_TASK");
					primaryKeyString.append(" = ?");
					
					deleteStatementBuilder.getWhereClause().setClause(primaryKeyString.toString());

					preparedStatement = deleteStatementBuilder.getPreparedStatement(connection);
					statementQuery = deleteStatementBuilder.getPreparedStatementQuery();
		            int parameterCount = 1;

		            logObjectValues();

		            // The key goes through padString with a width of 14, the same as the key bound
		            // in the WHERE clause of the update path.
		            preparedStatement.setString(parameterCount++, padString(mRowId, 14));
		            
		    
					int count = preparedStatement.executeUpdate();

					// Unlike insert and update, a delete that matches no row is only logged, and
					// the object is still marked null.
					if (count <= 0) {
						log.error("dataObject delete failed: count = " + count );
					}
					markAsNull();

				} else if (getDataStatus().equals(DataStatus.CHANGED)) {

						// Empty strings become null here as well; for most columns that means the
						// column is left out of the SET list and keeps its stored value.
						if (mRowId != null && mRowId.equals(""))
							mRowId = null;
						if (mRowidUser != null && mRowidUser.equals(""))
							mRowidUser = null;
						if (mRowidSubjectArea != null && mRowidSubjectArea.equals(""))
							mRowidSubjectArea = null;
						if (mTaskType != null && mTaskType.equals(""))
							mTaskType = null;
						if (mComment != null && mComment.equals(""))
							mComment = null;
						if (mRowidPreviousUser != null && mRowidPreviousUser.equals(""))
							mRowidPreviousUser = null;
						if (mCreator != null && mCreator.equals(""))
							mCreator = null;
						if (mUpdatedBy != null && mUpdatedBy.equals(""))
							mUpdatedBy = null;
						if (mStatus != null && mStatus.equals(""))
							mStatus = null;
						if (mTitle != null && mTitle.equals(""))
							mTitle = null;
						if (mRowidPreviousTask != null && mRowidPreviousTask.equals(""))
							mRowidPreviousTask = null;
						if (mRowidWorkflowProcess != null && mRowidWorkflowProcess.equals(""))
							mRowidWorkflowProcess = null;
							
					UpdateStatementBuilder updateStatementBuilder = getBuilderFactory()
							.createUpdateStatementBuilder();

					updateStatementBuilder.setTableToUpdate(C_REPOS_TASK_ASSIGNMENT);

					StringBuffer primaryKeyString = new StringBuffer();

					primaryKeyString.append("ROWID_TASK");
					primaryKeyString.append(" = ?");

					updateStatementBuilder.getWhereClause().setClause(primaryKeyString.toString());
					
					// Most columns join the SET list only when non-null, so null leaves them
					// unchanged. ROWID_USER, ROWID_PREVIOUS_USER, DUE_DATE and ROWID_PREVIOUS_TASK
					// are added in both branches and get SQL NULL below, so setting one of them to
					// null clears it in the table.
					if (mRowId != null) {
						updateStatementBuilder.addColumn(ROWID_TASK);
					}
					if (mInteractionId != null) {
						updateStatementBuilder.addColumn(INTERACTION_ID);
					}
					if (mRowidUser != null) {
						updateStatementBuilder.addColumn(ROWID_USER);
					} else {
						updateStatementBuilder.addColumn(ROWID_USER);
					}
					if (mRowidSubjectArea != null) {
						updateStatementBuilder.addColumn(ROWID_SUBJECT_AREA);
					}
					if (mTaskType != null) {
						updateStatementBuilder.addColumn(TASK_TYPE);
					}
					if (mComment != null) {
						updateStatementBuilder.addColumn(TASK_COMMENT);
					}
					if (mRowidPreviousUser != null) {
						updateStatementBuilder.addColumn(ROWID_PREVIOUS_USER);
					} else {
						updateStatementBuilder.addColumn(ROWID_PREVIOUS_USER);
					}
					if (mDueDate != null) {
						updateStatementBuilder.addColumn(DUE_DATE);
					} else {
						updateStatementBuilder.addColumn(DUE_DATE);
					}
					if (mPriority != null) {
						updateStatementBuilder.addColumn(PRIORITY);
					}
					if (mCreateDate != null) {
						updateStatementBuilder.addColumn(CREATE_DATE);
					}
					if (mLastUpdateDate != null) {
						updateStatementBuilder.addColumn(LAST_UPDATE_DATE);
					}
					if (mCreator != null) {
						updateStatementBuilder.addColumn(CREATOR);
					}
					if (mUpdatedBy != null) {
						updateStatementBuilder.addColumn(UPDATED_BY);
					}
					if (mStatus != null) {
						updateStatementBuilder.addColumn(STATUS);
					}
					if (mTitle != null) {
						updateStatementBuilder.addColumn(TITLE);
					}
					if (mRowidPreviousTask != null) {
						updateStatementBuilder.addColumn(ROWID_PREVIOUS_TASK);
					} else {
						updateStatementBuilder.addColumn(ROWID_PREVIOUS_TASK);
					}
					if (mRowidWorkflowProcess != null) {
						updateStatementBuilder.addColumn(ROWID_WORKFLOW_PROCESS);
					}

					preparedStatement = updateStatementBuilder
							.getPreparedStatement(connection);
					statementQuery = updateStatementBuilder
							.getPreparedStatementQuery();
		            int parameterCount = 1;

		            logObjectValues();

		            // Binding follows the same conditions and order as the SET list above. The
		            // four always-present columns bind setNull with their SQL type when their
		            // field is null, so they still use up a parameter position.
		            if (mRowId != null) {
						preparedStatement.setString(parameterCount++, mRowId);
		            }
		            if (mInteractionId != null) {
						preparedStatement.setLong(parameterCount++, mInteractionId.longValue());
		            }
		            if (mRowidUser != null) {
						preparedStatement.setString(parameterCount++, mRowidUser);
		            } else {
						preparedStatement.setNull(parameterCount++, Types.VARCHAR);
		            }
		            if (mRowidSubjectArea != null) {
						preparedStatement.setString(parameterCount++, mRowidSubjectArea);
		            }
		            if (mTaskType != null) {
						preparedStatement.setString(parameterCount++, mTaskType);
		            }
		            if (mComment != null) {
						preparedStatement.setString(parameterCount++, mComment);
		            }
		            if (mRowidPreviousUser != null) {
						preparedStatement.setString(parameterCount++, mRowidPreviousUser);
		            } else {
						preparedStatement.setNull(parameterCount++, Types.VARCHAR);
		            }
		            if (mDueDate != null) {
						preparedStatement.setTimestamp(parameterCount++, mDueDate);
		            } else {
						preparedStatement.setNull(parameterCount++, Types.TIMESTAMP);
		            }
		            if (mPriority != null) {
						preparedStatement.setInt(parameterCount++, mPriority.intValue());
		            }
		            if (mCreateDate != null) {
						preparedStatement.setTimestamp(parameterCount++, mCreateDate);
		            }
		            if (mLastUpdateDate != null) {
						preparedStatement.setTimestamp(parameterCount++, mLastUpdateDate);
		            }
		            if (mCreator != null) {
						preparedStatement.setString(parameterCount++, mCreator);
		            }
		            if (mUpdatedBy != null) {
						preparedStatement.setString(parameterCount++, mUpdatedBy);
		            }
		            if (mStatus != null) {
						preparedStatement.setString(parameterCount++, mStatus);
		            }
		            if (mTitle != null) {
						preparedStatement.setString(parameterCount++, mTitle);
		            }
		            if (mRowidPreviousTask != null) {
						preparedStatement.setString(parameterCount++, mRowidPreviousTask);
		            } else {
						preparedStatement.setNull(parameterCount++, Types.VARCHAR);
		            }
		            if (mRowidWorkflowProcess != null) {
						preparedStatement.setString(parameterCount++, mRowidWorkflowProcess);
		            }
		            
			        // The WHERE key is the last parameter, one past the SET values. If all 17
			        // fields are in the SET list, the key is parameter 18. mLastUpdateDate was
			        // just set and the four columns above are always present, so the SET list is
			        // never empty.
			        preparedStatement.setString(parameterCount++, padString(mRowId, 14));

					int count = preparedStatement.executeUpdate();
					if (count <= 0) {
						throw new DataAccessException("dataObject update failed: count = " + count, log);
					}
					markAsExisting();
				}
					
			} catch (SQLException ex) {
				// Wraps any JDBC failure with a message code and the failing query text;
				// statementQuery is still null if a builder failed before producing a statement.
				throw new DataAccessException("SIP-05001",null, statementQuery, ex);				
			} finally {
				// Closing in finally releases the statement on every path; a failure to close is
				// only logged, so it cannot hide an exception already in flight.
				try {
					if (preparedStatement != null) {
						preparedStatement.close();
					}
				} catch (SQLException ex) {
					log.warn("Failure when trying to close statement during commit", ex);
				}
			}
		}
	}

	/**
	 * Reads every column by its label and uses wasNull after each read, because getLong and getInt
	 * return 0 for SQL NULL and only wasNull tells that apart from a stored zero.
	 */
	public void populate(ResultSet resultSet) throws SQLException,
			DataAccessException {

		// trim is applied before the wasNull check, so ROWID_TASK must be non-null in the row; a
		// key stored with trailing spaces is loaded without them.
		mRowId = resultSet.getString ( ROWID_TASK ).trim();
		if (resultSet.wasNull()) {
			mRowId = null;
		}

		// For example, a NULL INTERACTION_ID comes back from getLong as 0L, wasNull is then true,
		// and the field becomes null rather than 0.
		mInteractionId = Long.valueOf(resultSet.getLong ( INTERACTION_ID ));
		if (resultSet.wasNull()) {
			mInteractionId = null;
		}

		mRowidUser = resultSet.getString ( ROWID_USER );
		if (resultSet.wasNull()) {
			mRowidUser = null;
		}

		mRowidSubjectArea = resultSet.getString ( ROWID_SUBJECT_AREA );
		if (resultSet.wasNull()) {
			mRowidSubjectArea = null;
		}

		mTaskType = resultSet.getString ( TASK_TYPE );
		if (resultSet.wasNull()) {
			mTaskType = null;
		}

		mComment = resultSet.getString ( TASK_COMMENT );
		if (resultSet.wasNull()) {
			mComment = null;
		}

		mRowidPreviousUser = resultSet.getString ( ROWID_PREVIOUS_USER );
		if (resultSet.wasNull()) {
			mRowidPreviousUser = null;
		}

		mDueDate = resultSet.getTimestamp ( DUE_DATE );
		if (resultSet.wasNull()) {
			mDueDate = null;
		}

		mPriority = Integer.valueOf(resultSet.getInt ( PRIORITY ));
		if (resultSet.wasNull()) {
			mPriority = null;
		}

		mCreateDate = resultSet.getTimestamp ( CREATE_DATE );
		if (resultSet.wasNull()) {
			mCreateDate = null;
		}

		mLastUpdateDate = resultSet.getTimestamp ( LAST_UPDATE_DATE );
		if (resultSet.wasNull()) {
			mLastUpdateDate = null;
		}

		mCreator = resultSet.getString ( CREATOR );
		if (resultSet.wasNull()) {
			mCreator = null;
		}

		mUpdatedBy = resultSet.getString ( UPDATED_BY );
		if (resultSet.wasNull()) {
			mUpdatedBy = null;
		}

		mStatus = resultSet.getString ( STATUS );
		if (resultSet.wasNull()) {
			mStatus = null;
		}

		mTitle = resultSet.getString ( TITLE );
		if (resultSet.wasNull()) {
			mTitle = null;
		}

		mRowidPreviousTask = resultSet.getString ( ROWID_PREVIOUS_TASK );
		if (resultSet.wasNull()) {
			mRowidPreviousTask = null;
		}

		mRowidWorkflowProcess = resultSet.getString ( ROWID_WORKFLOW_PROCESS );
		if (resultSet.wasNull()) {
			mRowidWorkflowProcess = null;
		}

			// Empty strings from the row become null, matching the normalisation commit applies
			// before writing, so an unchanged loaded object compares the same way as a new one.
			if (mRowId != null && mRowId.equals(""))
				mRowId = null;
			if (mRowidUser != null && mRowidUser.equals(""))
				mRowidUser = null;
			if (mRowidSubjectArea != null && mRowidSubjectArea.equals(""))
				mRowidSubjectArea = null;
			if (mTaskType != null && mTaskType.equals(""))
				mTaskType = null;
			if (mComment != null && mComment.equals(""))
				mComment = null;
			if (mRowidPreviousUser != null && mRowidPreviousUser.equals(""))
				mRowidPreviousUser = null;
			if (mCreator != null && mCreator.equals(""))
				mCreator = null;
			if (mUpdatedBy != null && mUpdatedBy.equals(""))
				mUpdatedBy = null;
			if (mStatus != null && mStatus.equals(""))
				mStatus = null;
			if (mTitle != null && mTitle.equals(""))
				mTitle = null;
			if (mRowidPreviousTask != null && mRowidPreviousTask.equals(""))
				mRowidPreviousTask = null;
			if (mRowidWorkflowProcess != null && mRowidWorkflowProcess.equals(""))
				mRowidWorkflowProcess = null;
		// Goes through the overridden setPrimaryKey, which writes the key to both the base class
		// and mRowId.
		setPrimaryKey(mRowId.toString());

		// Marked existing so that commit skips the object until a setter changes a field;
		// clearOldStatus is left to the base class.
		markAsExisting();
		clearOldStatus();
	}

//----------------------------------------------------------------------------
// Utility routines for the Implementations
//----------------------------------------------------------------------------
    private byte[] byteArray(java.sql.Blob blob) throws SQLException {
		if (blob == null) {
			return null;
		} else {
			return blob.getBytes(1,(int)blob.length());
		}    	
    }

//----------------------------------------------------------------------------
// Other Implementations
//----------------------------------------------------------------------------

	public void setPrimaryKey(String primaryKey) {
		super.setPrimaryKey(primaryKey);
		mRowId = primaryKey;	
	}


//----------------------------------------------------------------------------
// Interface Implementations:  Externalizable
//----------------------------------------------------------------------------
	public void writeExternal(ObjectOutput out) throws IOException {
		// Base-class state is written first, then the fields in a fixed order that readExternal
		// repeats. Objects go through writeObject, which carries null as is. The boxed numbers are
		// written as a presence byte followed by the value; for example, priority 5 is written as
		// byte 1 then int 5, and a null priority as byte 0 alone.
		super.writeExternal(out);

		out.writeObject(mRowId);

        if (mInteractionId == null) {
    	    out.writeByte(0);
        } else {
    	    out.writeByte(1);
	        out.writeLong(mInteractionId.longValue());
        }

		out.writeObject(mRowidUser);

		out.writeObject(mRowidSubjectArea);

		out.writeObject(mTaskType);

		out.writeObject(mComment);

		out.writeObject(mRowidPreviousUser);

		out.writeObject(mDueDate);

        if (mPriority == null) {
    	    out.writeByte(0);
        } else {
    	    out.writeByte(1);
	        out.writeInt(mPriority.intValue());
        }

		out.writeObject(mCreateDate);

		out.writeObject(mLastUpdateDate);

		out.writeObject(mCreator);

		out.writeObject(mUpdatedBy);

		out.writeObject(mStatus);

		out.writeObject(mTitle);

		out.writeObject(mRowidPreviousTask);

		out.writeObject(mRowidWorkflowProcess);

	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Must read in exactly the order writeExternal writes. A presence byte other than 1 yields
		// null and reads no value after it, which keeps the stream aligned only if the writer did
		// the same.
		super.readExternal(in);

		mRowId = (String) in.readObject();

		byte isNotNull = in.readByte();
        mInteractionId = isNotNull == 1 ?  Long.valueOf (in.readLong()) : null;

		mRowidUser = (String) in.readObject();

		mRowidSubjectArea = (String) in.readObject();

		mTaskType = (String) in.readObject();

		mComment = (String) in.readObject();

		mRowidPreviousUser = (String) in.readObject();

		mDueDate = (java.sql.Timestamp) in.readObject();

		isNotNull = in.readByte();
        mPriority = isNotNull == 1 ?  Integer.valueOf (in.readInt()) : null;

		mCreateDate = (java.sql.Timestamp) in.readObject();

		mLastUpdateDate = (java.sql.Timestamp) in.readObject();

		mCreator = (String) in.readObject();

		mUpdatedBy = (String) in.readObject();

		mStatus = (String) in.readObject();

		mTitle = (String) in.readObject();

		mRowidPreviousTask = (String) in.readObject();

		mRowidWorkflowProcess = (String) in.readObject();

	}


//----------------------------------------------------------------------------
// The set and get methods defined by ReposTaskAssignmentDataObject
//----------------------------------------------------------------------------

	public  String  getRowId() {
		return mRowId;
	}

	public void setRowId ( String value ) {
		// A value counts as changed unless it is the same reference or equals the current one.
		// Setting null over null, or an equal key, therefore leaves the status alone. A real
		// change also updates the base-class key so that equals and commit see the new key.
		if (value != mRowId && (value == null || !value.equals(mRowId))) 
		{
			mRowId = value;
			markAsChanged();
			super.setPrimaryKey(String.valueOf(value));
		}
	}

	public Long getInteractionId() {
		return mInteractionId;
	}

	public void setInteractionId ( Long value ) {
		// Long.equals compares values, so passing a different Long instance with the same number
		// does not mark the object changed.
		if (value != mInteractionId && (value == null || !value.equals(mInteractionId))) 
		{
			mInteractionId = value;
			markAsChanged();
		}
	}

	public  String  getRowidUser() {
		return mRowidUser;
	}

	public void setRowidUser ( String value ) {
		// Setting null here does carry through to the table, because update always includes
		// ROWID_USER and binds SQL NULL for it.
		if (value != mRowidUser && (value == null || !value.equals(mRowidUser))) 
		{
			mRowidUser = value;
			markAsChanged();
		}
	}

	public  String  getRowidSubjectArea() {
		return mRowidSubjectArea;
	}

	public void setRowidSubjectArea ( String value ) {
		// Setting null here (or an empty string, which commit also turns into null) leaves
		// ROWID_SUBJECT_AREA out of an update, so the stored value is kept.
		if (value != mRowidSubjectArea && (value == null || !value.equals(mRowidSubjectArea))) 
		{
			mRowidSubjectArea = value;
			markAsChanged();
		}
	}

	public  String  getTaskType() {
		return mTaskType;
	}

	public void setTaskType ( String value ) {
		if (value != mTaskType && (value == null || !value.equals(mTaskType))) 
		{
			mTaskType = value;
			markAsChanged();
		}
	}

	public  String  getComment() {
		return mComment;
	}

	public void setComment ( String value ) {
		if (value != mComment && (value == null || !value.equals(mComment))) 
		{
			mComment = value;
			markAsChanged();
		}
	}

	public  String  getRowidPreviousUser() {
		return mRowidPreviousUser;
	}

	public void setRowidPreviousUser ( String value ) {
		// Like ROWID_USER, a null value here is written as SQL NULL on update rather than skipped.
		if (value != mRowidPreviousUser && (value == null || !value.equals(mRowidPreviousUser))) 
		{
			mRowidPreviousUser = value;
			markAsChanged();
		}
	}

	public  Timestamp  getDueDate() {
		return mDueDate;
	}

	public void setDueDate ( Timestamp value ) {
		// Timestamp.equals also compares nanoseconds, so two timestamps with the same millisecond
		// but different nanos still count as a change. A null due date is written as SQL NULL on
		// update.
		if (value != mDueDate && (value == null || !value.equals(mDueDate))) 
		{
			mDueDate = value;
			markAsChanged();
		}
	}

	public Integer getPriority() {
		return mPriority;
	}

	public void setPriority ( Integer value ) {
		// Integer.equals compares values; a null priority is left out of an update, so the stored
		// priority is kept.
		if (value != mPriority && (value == null || !value.equals(mPriority))) 
		{
			mPriority = value;
			markAsChanged();
		}
	}

	public  Timestamp  getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate ( Timestamp value ) {
		// A new create date is written on the next update only when non-null; null keeps the
		// stored value.
		if (value != mCreateDate && (value == null || !value.equals(mCreateDate))) 
		{
			mCreateDate = value;
			markAsChanged();
		}
	}

	/**
	 * There is no matching setter; the value changes only through commit, populate, fromXml or
	 * readExternal.
	 */
	public  Timestamp  getLastUpdateDate() {
		return mLastUpdateDate;
	}


	public  String  getCreator() {
		return mCreator;
	}

	public void setCreator ( String value ) {
		// Setting a creator after forceExisting puts the CREATOR column back into the next update.
		if (value != mCreator && (value == null || !value.equals(mCreator))) 
		{
			mCreator = value;
			markAsChanged();
		}
	}

	public  String  getUpdatedBy() {
		return mUpdatedBy;
	}

	public void setUpdatedBy ( String value ) {
		if (value != mUpdatedBy && (value == null || !value.equals(mUpdatedBy))) 
		{
			mUpdatedBy = value;
			markAsChanged();
		}
	}

	public  String  getStatus() {
		return mStatus;
	}

	public void setStatus ( String value ) {
		// A null status is left out of an update, and on insert it leaves STATUS out of the column
		// list.
		if (value != mStatus && (value == null || !value.equals(mStatus))) 
		{
			mStatus = value;
			markAsChanged();
		}
	}

	public  String  getTitle() {
		return mTitle;
	}

	public void setTitle ( String value ) {
		if (value != mTitle && (value == null || !value.equals(mTitle))) 
		{
			mTitle = value;
			markAsChanged();
		}
	}

	public  String  getRowidPreviousTask() {
		return mRowidPreviousTask;
	}

	public void setRowidPreviousTask ( String value ) {
		// Like ROWID_USER and DUE_DATE, a null value is written as SQL NULL on update.
		if (value != mRowidPreviousTask && (value == null || !value.equals(mRowidPreviousTask))) 
		{
			mRowidPreviousTask = value;
			markAsChanged();
		}
	}

	public  String  getRowidWorkflowProcess() {
		return mRowidWorkflowProcess;
	}

	public void setRowidWorkflowProcess ( String value ) {
		// A null value leaves ROWID_WORKFLOW_PROCESS unchanged on update and out of the insert
		// column list.
		if (value != mRowidWorkflowProcess && (value == null || !value.equals(mRowidWorkflowProcess))) 
		{
			mRowidWorkflowProcess = value;
			markAsChanged();
		}
	}

	/**
	 * Builds one line of the form TABLE[ COLUMN=value ... ] with "null" for unset fields, and only
	 * when debug logging is on. The string work is skipped otherwise; commit calls it right before
	 * each insert, delete or update binds its values.
	 */
	private void logObjectValues() {

		if (log.isDebugEnabled()) {
			
			StringBuffer stringBuffer = new StringBuffer();
			
			stringBuffer.append(C_REPOS_TASK_ASSIGNMENT);
			stringBuffer.append("[ ");
			
			stringBuffer.append(ROWID_TASK);
			stringBuffer.append("=");
			if (mRowId == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mRowId.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(INTERACTION_ID);
			stringBuffer.append("=");
			if (mInteractionId == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mInteractionId.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(ROWID_USER);
			stringBuffer.append("=");
			if (mRowidUser == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mRowidUser.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(ROWID_SUBJECT_AREA);
			stringBuffer.append("=");
			if (mRowidSubjectArea == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mRowidSubjectArea.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(TASK_TYPE);
			stringBuffer.append("=");
			if (mTaskType == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mTaskType.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(TASK_COMMENT);
			stringBuffer.append("=");
			if (mComment == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mComment.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(ROWID_PREVIOUS_USER);
			stringBuffer.append("=");
			if (mRowidPreviousUser == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mRowidPreviousUser.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(DUE_DATE);
			stringBuffer.append("=");
			if (mDueDate == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mDueDate.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(PRIORITY);
			stringBuffer.append("=");
			if (mPriority == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mPriority.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(CREATE_DATE);
			stringBuffer.append("=");
			if (mCreateDate == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mCreateDate.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(LAST_UPDATE_DATE);
			stringBuffer.append("=");
			if (mLastUpdateDate == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mLastUpdateDate.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(CREATOR);
			stringBuffer.append("=");
			if (mCreator == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mCreator.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(UPDATED_BY);
			stringBuffer.append("=");
			if (mUpdatedBy == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mUpdatedBy.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(STATUS);
			stringBuffer.append("=");
			if (mStatus == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mStatus.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(TITLE);
			stringBuffer.append("=");
			if (mTitle == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mTitle.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(ROWID_PREVIOUS_TASK);
			stringBuffer.append("=");
			if (mRowidPreviousTask == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mRowidPreviousTask.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append(ROWID_WORKFLOW_PROCESS);
			stringBuffer.append("=");
			if (mRowidWorkflowProcess == null) {
			    stringBuffer.append("null");
			} else {
				stringBuffer.append(mRowidWorkflowProcess.toString());
			}
			stringBuffer.append(' ');

			stringBuffer.append("]");
			log.debug(stringBuffer.toString());
		}
    	
		
	}	
	
}
