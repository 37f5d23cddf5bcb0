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
 * Data access object for the C_REPOS_KEY_CONSTRAINT repository table.
 *
 */

public class ReposKeyConstraintDataAccessObject
  extends DataAccessObject
  implements
   Externalizable,
   DataAccessObjectForDatabase,
   ConvertableDataObject,
   Cloneable,
   ReposKeyConstraintDataObject
{

  /**
   * Class logger; commit, the insert, update and delete failures and logObjectValues all report
   * through it.
   */
  private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ReposKeyConstraintDataAccessObject.class);


  private String		   mRowId						  = null;
  private Timestamp    mCreateDate				  = null;
  // Used to track which user originally created this information
  private String		   mCreator               = null;
  private Timestamp    mLastUpdateDate		  = null;
  // Used to track which user last updated the information
  private String		   mUpdatedBy             = null;
  // Unique name of the foreign key constraint
  private String		   mKeyConstraintName	    = null;
  // Foreign key to  C_REPOS_TABLE containing child table in FK constraint
  private String		   mConstraintTableRowId	= null;
  // Foreign key to  C_REPOS_TABLE containing parent table in FK constraint
  private String		   mParentTableRowId			= null;
  // Flag indicating whether the foreign key is enabled
  private Integer 	   mEnforcedIndicator	 	  = null;
  // Method used in ddl to enforce the constraint
  private String		   mEnforcedMethod	   		= null;
  // Flag indicating that an index on the foreign key columns exists
  private Integer     mIndexOnFkIndicator    = null;
  // Description of the foreign key constraint
  private String		   mDescription	   	   	  = null;
  // Logical name of the constraint type
  private String		   mConstraintType	   	   = null;
  // Flag indicating that the child rows will be and need to be deleted
  private Integer 	   mCascadeDeleteIndicator= null;
  // Flag indicating that the child rows will be updated if the
  // primary key of the parent table is updated.
  private Integer 	   mCascadeUpdateIndicator= null;
  // Indicates if this constraint is system-defined
  private Integer 	   mSystemIndicator       = null;
  // Causes the child row to be removed when the parent is unmerged
  private Boolean     mCascadeUnmergeOnParentIndicator	     = null;
 


	public static final String ROWID_KEY_CONSTRAINT = "ROWID_KEY_CONSTRAINT";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String KEY_NAME = "KEY_NAME";
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String ROWID_PARENT_TABLE = "ROWID_PARENT_TABLE";
	public static final String ENFORCED_IND = "ENFORCED_IND";
	public static final String ENFORCED_METHOD_STR = "ENFORCED_METHOD_STR";
	public static final String INDEX_ON_FK_IND = "INDEX_ON_FK_IND";
	public static final String KEY_DESC_NAME = "KEY_DESC_NAME";
	public static final String KEY_TYPE_STR = "KEY_TYPE_STR";
	public static final String CASCADE_DELETE_IND = "CASCADE_DELETE_IND";
	public static final String CASCADE_UPDATE_IND = "CASCADE_UPDATE_IND";
	public static final String SYS_IND = "SYS_IND";
	public static final String CASCADE_UNMERGE_ON_PARENT_IND = "CASCADE_UNMERGE_ON_PARENT_IND";

	/**
	 * The actual database table name.
	 */
	public static final String C_REPOS_KEY_CONSTRAINT = "C_REPOS_KEY_CONSTRAINT";


  /**
   * constructor
   * @param subclassDataObjectType				The type of object this class represents
   */
  public ReposKeyConstraintDataAccessObject(DataObjectType subclassDataObjectType) {
    // These defaults apply to every new object: creator "CMX", enforced and index-on-FK indicators
    // 1, system indicator 0 and cascade-unmerge false. The cascade delete and update indicators
    // stay null, so a plain insert leaves those two columns out.
    super(subclassDataObjectType);
    mRowId                  = null;
    mCreateDate             = null;
    mCreator                = "CMX";
    mLastUpdateDate         = null;
    mUpdatedBy              = null;
    mKeyConstraintName      = null;
    mConstraintTableRowId   = null;
    mParentTableRowId       = null;
    mEnforcedIndicator      = 1;
    mEnforcedMethod         = null;
    mIndexOnFkIndicator     = 1;
    mDescription            = null;
    mConstraintType         = null;
    mCascadeDeleteIndicator = null;
    mCascadeUpdateIndicator = null;
    mSystemIndicator        = 0;
    mCascadeUnmergeOnParentIndicator                 = false;

  }


  /**
   * Constructor that accepts the primary key as an argument.
   *
   * @param subclassDataObjectType				The type of object this class represents
   * @param primaryKey                    Value to set as the primary key of this data object
   */
  public ReposKeyConstraintDataAccessObject(DataObjectType subclassDataObjectType, String primaryKey) {
    // Delegates first so the defaults are in place, then sets the key. setPrimaryKey also copies
    // the key into mRowId, so the two stay in step.
    this(subclassDataObjectType);
    setPrimaryKey(primaryKey);
  }

  /**
   * no-arg constructor
   */
  public ReposKeyConstraintDataAccessObject() {
    // Objects built without a type are always KEY_CONSTRAINT.
    this(DataObjectType.KEY_CONSTRAINT);
  }

  /**
   * Constructor that requires a primary key value.
   *
   * @param primaryKey       row id value for the key constraint
   */
  public ReposKeyConstraintDataAccessObject(String primaryKey) {
    this(DataObjectType.KEY_CONSTRAINT, primaryKey);
  }


  /**
   * Checks the two objects for object equality.
   *
   * @param obj										Object to compare to this object
   * @return												Whether the two objects are equal
   */
  public boolean equals(Object obj) {
    // Two objects with keys are equal when their full keys match. If either key is null, only the
    // same instance counts as equal, so two new unsaved objects are never equal to each other.
    if (obj instanceof ReposKeyConstraintDataAccessObject) {
      ReposKeyConstraintDataAccessObject dataObject = (ReposKeyConstraintDataAccessObject) obj;
      if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null) {
        return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());    // comparing 2 keys
      } else {
        return dataObject == this;   // comparing references
      }
    } else {
      return false;
    }
  }


  /**
   * Sets the values of the data object to their default values.  This is considered a null set.
   */
  public void setToInitialValues() {

    // Only a null field is touched. A field that already holds a value keeps it, so this never
    // overwrites loaded data. The integer indicators end up 0 when they were null.
    if (mRowId == null) {
      mRowId                  = null;
    }
    if (mCreateDate == null) {
      mCreateDate             = null;
    }
    if (mCreator == null) {
      mCreator                = null;
    }
    if (mLastUpdateDate == null) {
      mLastUpdateDate         = null;
    }
    if (mUpdatedBy == null) {
      mUpdatedBy              = null;
    }
    if (mKeyConstraintName == null) {
      mKeyConstraintName      = null;
    }
    if (mConstraintTableRowId == null) {
      mConstraintTableRowId   = null;
    }
    if (mParentTableRowId == null) {
      mParentTableRowId       = null;
    }
    if (mEnforcedIndicator == null) {
      mEnforcedIndicator      = 0;
    }
    if (mEnforcedMethod == null) {
      mEnforcedMethod         = null;
    }
    if (mIndexOnFkIndicator == null) {
      mIndexOnFkIndicator     = 0;
    }
    if (mDescription == null) {
      mDescription            = null;
    }
    if (mConstraintType == null) {
      mConstraintType         = null;
    }
    if (mCascadeDeleteIndicator == null) {
      mCascadeDeleteIndicator = 0;
    }
    if (mCascadeUpdateIndicator == null) {
      mCascadeUpdateIndicator = 0;
    }
    if (mSystemIndicator == null) {
      mSystemIndicator        = 0;
    }
    if (mCascadeUnmergeOnParentIndicator == null) {
      mCascadeUnmergeOnParentIndicator                 = null;
    }

  }


  /**
   *  Forces the object into the existing status and clears the creator.
   */
  public void forceExisting() {
    // The creator is cleared after the status change. An object forced to existing then carries no
    // creator, so a later update sends no CREATOR column.
    super.forceExisting();
    mCreator = null;

  }


  /**
   * Gets the complete primary key as a string.
   *
   * @return 											String representation of the complete primary key
   */
  public String getFullPrimaryKey() {
    // The key is a single column, so the full key is the plain primary key.
    return getPrimaryKey();
  }


  /**
   * Gets an XML representation of this object.
   *
   * @return 			null 						this method must be overridden at a lower level
   */
  public Element toXml(Document targetDocument) {
    return null;                    // this method must be overridden at a lower level
  }


  /**
   * Initializes the data object with data from an XML representation of the object.
   *
   * @param xmlElement							XML representation to populate this object with
   */
  public void fromXml(Element xmlElement) {

      String columnData;

      // getAttribute returns an empty string for a missing attribute, so each field tests the
      // length rather than null. A missing attribute takes the branch's fallback value.
      columnData = xmlElement.getAttribute(ROWID_KEY_CONSTRAINT);
      if (columnData.length() > 0) {
                mRowId                  = columnData;

			} else {
				mRowId                  = null;
			}

      columnData = xmlElement.getAttribute(CREATE_DATE);
      if (columnData.length() > 0) {
                mCreateDate             = null;

			} else {
				mCreateDate             = null;
			}

      columnData = xmlElement.getAttribute(CREATOR);
      if (columnData.length() > 0) {
                mCreator                = columnData;

			} else {
				// A missing CREATOR attribute falls back to the same "CMX" the constructor uses.
				mCreator                = "CMX";
			}

      columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
      if (columnData.length() > 0) {
                mLastUpdateDate         = null;

			} else {
				mLastUpdateDate         = null;
			}

      columnData = xmlElement.getAttribute(UPDATED_BY);
      if (columnData.length() > 0) {
                mUpdatedBy              = columnData;

			} else {
				mUpdatedBy              = null;
			}

      columnData = xmlElement.getAttribute(KEY_NAME);
      if (columnData.length() > 0) {
                mKeyConstraintName      = columnData;

			} else {
				mKeyConstraintName      = null;
			}

      columnData = xmlElement.getAttribute(ROWID_TABLE);
      if (columnData.length() > 0) {
                mConstraintTableRowId   = columnData;

			} else {
				mConstraintTableRowId   = null;
			}

      columnData = xmlElement.getAttribute(ROWID_PARENT_TABLE);
      if (columnData.length() > 0) {
                mParentTableRowId       = columnData;

			} else {
				mParentTableRowId       = null;
			}

      columnData = xmlElement.getAttribute(ENFORCED_IND);
      if (columnData.length() > 0) {
                mEnforcedIndicator      = null;

			} else {
				mEnforcedIndicator      = 1;
			}

      columnData = xmlElement.getAttribute(ENFORCED_METHOD_STR);
      if (columnData.length() > 0) {
                mEnforcedMethod         = columnData;

			} else {
				mEnforcedMethod         = null;
			}

      columnData = xmlElement.getAttribute(INDEX_ON_FK_IND);
      if (columnData.length() > 0) {
                mIndexOnFkIndicator     = null;

			} else {
				mIndexOnFkIndicator     = 1;
			}

      columnData = xmlElement.getAttribute(KEY_DESC_NAME);
      if (columnData.length() > 0) {
                mDescription            = columnData;

			} else {
				mDescription            = null;
			}

      columnData = xmlElement.getAttribute(KEY_TYPE_STR);
      if (columnData.length() > 0) {
                mConstraintType         = columnData;

			} else {
				mConstraintType         = null;
			}

      columnData = xmlElement.getAttribute(CASCADE_DELETE_IND);
      if (columnData.length() > 0) {
                mCascadeDeleteIndicator = null;

			} else {
				mCascadeDeleteIndicator = null;
			}

      columnData = xmlElement.getAttribute(CASCADE_UPDATE_IND);
      if (columnData.length() > 0) {
                mCascadeUpdateIndicator = null;

			} else {
				mCascadeUpdateIndicator = null;
			}

      columnData = xmlElement.getAttribute(SYS_IND);
      if (columnData.length() > 0) {
                mSystemIndicator        = null;

			} else {
				mSystemIndicator        = 0;
			}

      columnData = xmlElement.getAttribute(CASCADE_UNMERGE_ON_PARENT_IND);
      if (columnData.length() > 0) {
                mCascadeUnmergeOnParentIndicator                 = null;

			} else {
				mCascadeUnmergeOnParentIndicator                 = false;
			}


    // The object read from XML is taken to match a stored row, so it is marked existing. A commit
    // right after this does nothing until a setter marks it changed.
    super.setPrimaryKey(mRowId.toString());
    markAsExisting();
  }


  /**
   * Updates the database with the changes in the object.  The data status affects the action.  If the
   * data object is new, it is inserted.  If it is marked as deleted, it is deleted in the database.
   * If it is marked as changed, it is updated in the database.
   * <p>
   * The caller is responsible for ensuring the following:<ul>
   *   <li>The object exists, and has been populated in some way - either been populated from xml
   *       or from a database, and the data status has been set appropriately.
   *   <li>The connection is valid
   * </ul>
   * @param conn                    Data layer connection to use
   * @param connection              Database connection to use
   */
  public void commit(ConnectionData conn, Connection connection) throws java.sql.SQLException,
                                    DataAccessException {
    // Status decides the action. EXISTING is a no-op, NULL is refused, and NEW, DELETED and
    // CHANGED map to insert, delete and update.
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

    PreparedStatement sqlStatementPrepared = null;
    String preparedStatementQuery = null;
    // don't bother if unnecessary
    if (getDataStatus().equals(DataStatus.EXISTING)) {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    } else if (getDataStatus().equals(DataStatus.NULL)) {
      // A NULL object has no valid data, so committing it throws instead of writing an empty row.
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    }

    // A new row gets a generated key when it has none. When keyType is 1, an empty-string key also
    // counts as none. This runs outside the try, so an SQLException from key generation is not
    // wrapped with the query text below.
    if (getDataStatus().equals(DataStatus.NEW) && (mRowId == null || (keyType == 1 && mRowId.toString().equals("")))) {
       setPrimaryKey( generateNewRowId( conn, connection ) );

    }


    try {

      // The timestamp is taken once before the branch, so the insert and update bind the same
      // instant that logObjectValues prints. The delete branch sets it too but never writes it.
      mLastUpdateDate = new Timestamp(new Date().getTime());
      if (getDataStatus().equals(DataStatus.NEW)) {
         //  Same creator and updatedby
         mCreator = getModifyingUser();
         mUpdatedBy = getModifyingUser();
         InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
         insertStatement.setTableToInsertInto(C_REPOS_KEY_CONSTRAINT);
         // strings need to be checked for null
         if (mRowId != null && mRowId.equals("")) {
           mRowId = null;
         }
         if (mCreator != null && mCreator.equals("")) {
           mCreator = null;
         }
         if (mUpdatedBy != null && mUpdatedBy.equals("")) {
           mUpdatedBy = null;
         }
         if (mKeyConstraintName != null && mKeyConstraintName.equals("")) {
           mKeyConstraintName = null;
         }
         if (mConstraintTableRowId != null && mConstraintTableRowId.equals("")) {
           mConstraintTableRowId = null;
         }
         if (mParentTableRowId != null && mParentTableRowId.equals("")) {
           mParentTableRowId = null;
         }
         if (mEnforcedMethod != null && mEnforcedMethod.equals("")) {
           mEnforcedMethod = null;
         }
         if (mDescription != null && mDescription.equals("")) {
           mDescription = null;
         }
         if (mConstraintType != null && mConstraintType.equals("")) {
           mConstraintType = null;
         }
    
         // Add non-null data to insert statement
          if (mRowId != null) {
            insertStatement.addToColumnList(ROWID_KEY_CONSTRAINT);
          }
          if (mCreator != null) {
            insertStatement.addToColumnList(CREATOR);
          }
          if (mLastUpdateDate != null) {
            insertStatement.addToColumnList(LAST_UPDATE_DATE);
          }
          if (mUpdatedBy != null) {
            insertStatement.addToColumnList(UPDATED_BY);
          }
          if (mKeyConstraintName != null) {
            insertStatement.addToColumnList(KEY_NAME);
          }
          if (mConstraintTableRowId != null) {
            insertStatement.addToColumnList(ROWID_TABLE);
          }
          if (mParentTableRowId != null) {
            insertStatement.addToColumnList(ROWID_PARENT_TABLE);
          }
          if (mEnforcedIndicator != null) {
            insertStatement.addToColumnList(ENFORCED_IND);
          }
          if (mEnforcedMethod != null) {
            insertStatement.addToColumnList(ENFORCED_METHOD_STR);
          }
          if (mIndexOnFkIndicator != null) {
            insertStatement.addToColumnList(INDEX_ON_FK_IND);
          }
          if (mDescription != null) {
            insertStatement.addToColumnList(KEY_DESC_NAME);
          }
          if (mConstraintType != null) {
            insertStatement.addToColumnList(KEY_TYPE_STR);
          }
          if (mCascadeDeleteIndicator != null) {
            insertStatement.addToColumnList(CASCADE_DELETE_IND);
          }
          if (mCascadeUpdateIndicator != null) {
            insertStatement.addToColumnList(CASCADE_UPDATE_IND);
          }
          if (mSystemIndicator != null) {
            insertStatement.addToColumnList(SYS_IND);
          }
          if (mCascadeUnmergeOnParentIndicator != null) {
            insertStatement.addToColumnList(CASCADE_UNMERGE_ON_PARENT_IND);
          }


         //      the prepared statement and the query - save the query in case of error
         sqlStatementPrepared = insertStatement.getPreparedStatement(connection);
         preparedStatementQuery = insertStatement.getPreparedStatementQuery();
         // JDBC parameter indexes start at 1. columnIndex advances only when a value is bound, so
         // it tracks the columns added above one for one.
         int columnIndex = 1;
         // Values are logged before execution so a failing statement can be matched to its data in
         // the debug log.
         logObjectValues();

            // Set non-null values to statement
            if (mRowId != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mRowId
          );
            }
            if (mCreator != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mCreator
          );
            }
            if (mLastUpdateDate != null) {
              sqlStatementPrepared.setTimestamp(columnIndex++,
                        mLastUpdateDate
          );
            }
            if (mUpdatedBy != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mUpdatedBy
          );
            }
            if (mKeyConstraintName != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mKeyConstraintName
          );
            }
            if (mConstraintTableRowId != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mConstraintTableRowId
          );
            }
            if (mParentTableRowId != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mParentTableRowId
          );
            }
            if (mEnforcedIndicator != null) {
              sqlStatementPrepared.setInt(columnIndex++,
                        mEnforcedIndicator
          );
            }
            if (mEnforcedMethod != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mEnforcedMethod
          );
            }
            if (mIndexOnFkIndicator != null) {
              sqlStatementPrepared.setInt(columnIndex++,
                        mIndexOnFkIndicator
          );
            }
            if (mDescription != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mDescription
          );
            }
            if (mConstraintType != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mConstraintType
          );
            }
            if (mCascadeDeleteIndicator != null) {
              sqlStatementPrepared.setInt(columnIndex++,
                        mCascadeDeleteIndicator
          );
            }
            if (mCascadeUpdateIndicator != null) {
              sqlStatementPrepared.setInt(columnIndex++,
                        mCascadeUpdateIndicator
          );
            }
            if (mSystemIndicator != null) {
              sqlStatementPrepared.setInt(columnIndex++,
                        mSystemIndicator
          );
            }
            if (mCascadeUnmergeOnParentIndicator != null) {
              // The Boolean is stored as an integer: true becomes 1 and false becomes 0. populate
              // reads it back with any non-zero value meaning true.
              sqlStatementPrepared.setInt(columnIndex++, (mCascadeUnmergeOnParentIndicator.booleanValue() == true) ? 1 : 0);
            }


         int count = sqlStatementPrepared.executeUpdate();
         // An insert that touched no row is an error and throws. The status stays NEW, so the
         // caller can retry.
         if (count <= 0) {
          throw new DataAccessException("dataObject insert failed: count = " + count, log);
         }

         // The base-class key is re-synced from mRowId after the insert, then the object counts as
         // existing.
         super.setPrimaryKey(mRowId.toString());
         markAsExisting();

      }

      else if (getDataStatus().equals(DataStatus.DELETED)) {

         DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
         deleteStatement.setTableToDeleteFrom(C_REPOS_KEY_CONSTRAINT);
         StringBuffer whereClause = new StringBuffer();
         // The delete targets the single row whose key matches the bound parameter.
         whereClause.append(ROWID_KEY_CONSTRAINT + " = ?");
         deleteStatement.getWhereClause().setClause(whereClause.toString());
            //      the prepared statement and the query - save the query in case of error

         sqlStatementPrepared = deleteStatement.getPreparedStatement(connection);
         preparedStatementQuery = deleteStatement.getPreparedStatementQuery();
         int columnIndex = 1;

         logObjectValues();

            // The key is passed through padString to a width of 14 before matching. The update's
            // WHERE parameter uses the same padding, so both match a key stored in that form.
            sqlStatementPrepared.setString(columnIndex++,
                        padString(mRowId,14)
                      );

         int count = sqlStatementPrepared.executeUpdate();
         // Unlike insert and update, a delete that removes no row is only logged. The object is
         // still marked null, since the row is absent either way.
         if (count <= 0) {
           log.error("dataObject delete failed: count = " + count);
         }

         // After a delete the object holds no valid data, so a further commit throws rather than
         // writing again.
         markAsNull();

      }
      else if (getDataStatus().equals(DataStatus.CHANGED)) {

         // strings need to be checked for null
         if (mRowId != null && mRowId.equals("")) {
           mRowId = null;
         }
         if (mCreator != null && mCreator.equals("")) {
           mCreator = null;
         }
         if (mUpdatedBy != null && mUpdatedBy.equals("")) {
           mUpdatedBy = null;
         }
         if (mKeyConstraintName != null && mKeyConstraintName.equals("")) {
           mKeyConstraintName = null;
         }
         if (mConstraintTableRowId != null && mConstraintTableRowId.equals("")) {
           mConstraintTableRowId = null;
         }
         if (mParentTableRowId != null && mParentTableRowId.equals("")) {
           mParentTableRowId = null;
         }
         if (mEnforcedMethod != null && mEnforcedMethod.equals("")) {
           mEnforcedMethod = null;
         }
         if (mDescription != null && mDescription.equals("")) {
           mDescription = null;
         }
         if (mConstraintType != null && mConstraintType.equals("")) {
           mConstraintType = null;
         }

        // The last update date was set above; the creator is left out of the update
        mCreator = null;
        // The updater is always the current modifying user, whatever was loaded.
        mUpdatedBy = getModifyingUser();

         UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
         updateStatement.setTableToUpdate(C_REPOS_KEY_CONSTRAINT);
         StringBuffer whereClause = new StringBuffer();
         whereClause.append(ROWID_KEY_CONSTRAINT + " = ?");
         updateStatement.getWhereClause().setClause(whereClause.toString());


         // add non-null data to update statement
          if (mRowId != null) {
            // The key itself is also in the SET list when present. The update writes the same
            // value back, and the WHERE clause locates the row by the padded form.
            updateStatement.addColumn(ROWID_KEY_CONSTRAINT);
          }
          if (mCreator != null) {
            updateStatement.addColumn(CREATOR);
          }
          if (mLastUpdateDate != null) {
            updateStatement.addColumn(LAST_UPDATE_DATE);
          }
          if (mUpdatedBy != null) {
            updateStatement.addColumn(UPDATED_BY);
          }
          if (mKeyConstraintName != null) {
            updateStatement.addColumn(KEY_NAME);
          }
          if (mConstraintTableRowId != null) {
            updateStatement.addColumn(ROWID_TABLE);
          }
          if (mParentTableRowId != null) {
            updateStatement.addColumn(ROWID_PARENT_TABLE);
          }
          if (mEnforcedIndicator != null) {
            updateStatement.addColumn(ENFORCED_IND);
          }
          // Both branches add the column. ENFORCED_METHOD_STR is always in the SET list, so
          // clearing the method in the object clears it in the row; it is matched by the setNull
          // below.
          if (mEnforcedMethod != null) {
            updateStatement.addColumn(ENFORCED_METHOD_STR);
          } else {
            updateStatement.addColumn(ENFORCED_METHOD_STR);
          }
          if (mIndexOnFkIndicator != null) {
            updateStatement.addColumn(INDEX_ON_FK_IND);
          }
          // Like the enforced method, the description is always written, so a null or empty
          // description clears the stored one.
          if (mDescription != null) {
            updateStatement.addColumn(KEY_DESC_NAME);
          } else {
            updateStatement.addColumn(KEY_DESC_NAME);
          }
          if (mConstraintType != null) {
            updateStatement.addColumn(KEY_TYPE_STR);
          }
          if (mCascadeDeleteIndicator != null) {
            updateStatement.addColumn(CASCADE_DELETE_IND);
          }
          if (mCascadeUpdateIndicator != null) {
            updateStatement.addColumn(CASCADE_UPDATE_IND);
          }
          if (mSystemIndicator != null) {
            updateStatement.addColumn(SYS_IND);
          }
          if (mCascadeUnmergeOnParentIndicator != null) {
            updateStatement.addColumn(CASCADE_UNMERGE_ON_PARENT_IND);
          }


         // the prepared statement and the query - save the query in case of error
         sqlStatementPrepared = updateStatement.getPreparedStatement(connection);
         preparedStatementQuery = updateStatement.getPreparedStatementQuery();
         // Parameters are bound in the SET column order first; the WHERE key comes last.
         int columnIndex = 1;

         logObjectValues();

            // Set non-null values to statement
            if (mRowId != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mRowId
          );
            }
            if (mCreator != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mCreator
          );
            }
            if (mLastUpdateDate != null) {
              sqlStatementPrepared.setTimestamp(columnIndex++,
                        mLastUpdateDate
          );
            }
            if (mUpdatedBy != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mUpdatedBy
          );
            }
            if (mKeyConstraintName != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mKeyConstraintName
          );
            }
            if (mConstraintTableRowId != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mConstraintTableRowId
          );
            }
            if (mParentTableRowId != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mParentTableRowId
          );
            }
            if (mEnforcedIndicator != null) {
              sqlStatementPrepared.setInt(columnIndex++,
                        mEnforcedIndicator
          );
            }
            if (mEnforcedMethod != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mEnforcedMethod
          );
            } else {
              // This keeps the parameter count equal to the always-added ENFORCED_METHOD_STR
              // column. Without it every later value would shift one slot.
              sqlStatementPrepared.setNull(columnIndex++, java.sql.Types.VARCHAR);
            }
            if (mIndexOnFkIndicator != null) {
              sqlStatementPrepared.setInt(columnIndex++,
                        mIndexOnFkIndicator
          );
            }
            if (mDescription != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mDescription
          );
            } else {
              // Same reason as the enforced method: KEY_DESC_NAME is always a column, so a null
              // needs its own parameter.
              sqlStatementPrepared.setNull(columnIndex++, java.sql.Types.VARCHAR);
            }
            if (mConstraintType != null) {
              sqlStatementPrepared.setString(columnIndex++,
                        mConstraintType
          );
            }
            if (mCascadeDeleteIndicator != null) {
              sqlStatementPrepared.setInt(columnIndex++,
                        mCascadeDeleteIndicator
          );
            }
            if (mCascadeUpdateIndicator != null) {
              sqlStatementPrepared.setInt(columnIndex++,
                        mCascadeUpdateIndicator
          );
            }
            if (mSystemIndicator != null) {
              sqlStatementPrepared.setInt(columnIndex++,
                        mSystemIndicator
          );
            }
            if (mCascadeUnmergeOnParentIndicator != null) {
              sqlStatementPrepared.setInt(columnIndex++, (mCascadeUnmergeOnParentIndicator.booleanValue() == true) ? 1 : 0);
            }


        // and the primary key

          sqlStatementPrepared.setString(columnIndex++,
                        padString(mRowId,14)
                      );

         // The WHERE key was bound last, after all SET values, matching the "= ?" at the end of
         // the statement.
         int count = sqlStatementPrepared.executeUpdate();
         // An update that matches no row throws, and the status stays CHANGED.
         if (count <= 0) {
          throw new DataAccessException("dataObject update failed: count = " + count, log);
         }
         markAsExisting();

      }

    } catch (SQLException sqle) {

      // SQL failures from all three branches are rethrown with the text of the statement being
      // run. If the failure came before a statement was built, the query is null.
      throw new DataAccessException("SIP-05001", null, preparedStatementQuery, sqle);

    } finally {
      try {
        // The statement is closed in every case. A failure while closing is only logged, so it
        // cannot hide the original exception.
        if (sqlStatementPrepared != null) {
          sqlStatementPrepared.close();
        }
      } catch (SQLException sqle) {
         log.warn("Failure when trying to close statement during commit", sqle);
      }
    }
  }


  /**
   * Since this is intended for a database data object, it creats itself from a result set row.
   *
   * @param data										Result set to create his object from
   */
  public void populate(ResultSet data)
    throws SQLException, DataAccessException
  {

      // The key is trimmed, which removes the padding that padString adds when matching. A SQL
      // NULL key would fail here before wasNull is reached.
      mRowId = data.getString(ROWID_KEY_CONSTRAINT).trim();
      if (data.wasNull()) {
        mRowId = null;
      }
      mCreateDate = data.getTimestamp(CREATE_DATE);
      if (data.wasNull()) {
        mCreateDate = null;
      }

      mCreator = data.getString(CREATOR);
      if (data.wasNull()) {
        mCreator = null;
      }

      mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
      if (data.wasNull()) {
        mLastUpdateDate = null;
      }

      mUpdatedBy = data.getString(UPDATED_BY);
      if (data.wasNull()) {
        mUpdatedBy = null;
      }

      mKeyConstraintName = data.getString(KEY_NAME);
      if (data.wasNull()) {
        mKeyConstraintName = null;
      }

      mConstraintTableRowId = data.getString(ROWID_TABLE);
      if (data.wasNull()) {
        mConstraintTableRowId = null;
      }

      mParentTableRowId = data.getString(ROWID_PARENT_TABLE);
      if (data.wasNull()) {
        mParentTableRowId = null;
      }

      // getInt returns 0 for SQL NULL, so wasNull is the only way to tell a stored 0 from a
      // missing value. The same pattern is used for each integer indicator.
      mEnforcedIndicator = data.getInt(ENFORCED_IND);
      if (data.wasNull()) {
        mEnforcedIndicator = null;
      }

      mEnforcedMethod = data.getString(ENFORCED_METHOD_STR);
      if (data.wasNull()) {
        mEnforcedMethod = null;
      }

      mIndexOnFkIndicator = data.getInt(INDEX_ON_FK_IND);
      if (data.wasNull()) {
        mIndexOnFkIndicator = null;
      }

      mDescription = data.getString(KEY_DESC_NAME);
      if (data.wasNull()) {
        mDescription = null;
      }

      mConstraintType = data.getString(KEY_TYPE_STR);
      if (data.wasNull()) {
        mConstraintType = null;
      }

      mCascadeDeleteIndicator = data.getInt(CASCADE_DELETE_IND);
      if (data.wasNull()) {
        mCascadeDeleteIndicator = null;
      }

      mCascadeUpdateIndicator = data.getInt(CASCADE_UPDATE_IND);
      if (data.wasNull()) {
        mCascadeUpdateIndicator = null;
      }

      mSystemIndicator = data.getInt(SYS_IND);
      if (data.wasNull()) {
        mSystemIndicator = null;
      }

      // Any non-zero value reads as true. The wasNull check after it turns a SQL NULL back into
      // null instead of false.
      mCascadeUnmergeOnParentIndicator = data.getInt(CASCADE_UNMERGE_ON_PARENT_IND) == 0 ? false : true;
      if (data.wasNull()) {
        mCascadeUnmergeOnParentIndicator = null;
      }


    // strings need to be checked for null
      if (mRowId != null && mRowId.equals("")) {
        mRowId = null;
      }
      if (mCreator != null && mCreator.equals("")) {
        mCreator = null;
      }
      if (mUpdatedBy != null && mUpdatedBy.equals("")) {
        mUpdatedBy = null;
      }
      if (mKeyConstraintName != null && mKeyConstraintName.equals("")) {
        mKeyConstraintName = null;
      }
      if (mConstraintTableRowId != null && mConstraintTableRowId.equals("")) {
        mConstraintTableRowId = null;
      }
      if (mParentTableRowId != null && mParentTableRowId.equals("")) {
        mParentTableRowId = null;
      }
      if (mEnforcedMethod != null && mEnforcedMethod.equals("")) {
        mEnforcedMethod = null;
      }
      if (mDescription != null && mDescription.equals("")) {
        mDescription = null;
      }
      if (mConstraintType != null && mConstraintType.equals("")) {
        mConstraintType = null;
      }


    // The base-class key is synced from the loaded row. The row is then existing with no prior
    // status remembered, so the next commit is a no-op until something changes.
    setPrimaryKey(mRowId.toString());
    markAsExisting();
    clearOldStatus();

  }


  /**
   * Converts a blob into a byte array.
   *
   * @param blob										Blob to read data from
   * @return												Byte array representation of the blob
   * @exception  SQLException
   */
  private byte[] byteArray(Blob blob) throws SQLException {
    if (blob == null) {
      return null;
    }
    // Blob positions start at 1. The length is cast to int, so this only suits blobs under 2 GB.
    return blob.getBytes(1, (int) blob.length());
  }


  /**
   * Sets the primary key of this data object.
   *
   * @param primaryKey											String representation of the object primary key
   */
  public void setPrimaryKey(String primaryKey) {
    // Both the base-class key and mRowId are set, so getRowId and getPrimaryKey agree afterwards.
    super.setPrimaryKey(primaryKey);
    mRowId                  = primaryKey;
  }


  /**
   * Writes the external representation of this object to Java object output stream.
   *
   * @param out						ObjectOutput stream to write the object to
   * @exception IOException
   */
  public void writeExternal(ObjectOutput out) throws java.io.IOException
  {

      // The field order here is the wire format. readExternal must read the same fields in the
      // same order, after the base class's own fields.
      super.writeExternal(out);
      out.writeObject(mRowId);
      out.writeObject(mCreateDate);
      out.writeObject(mCreator);
      out.writeObject(mLastUpdateDate);
      out.writeObject(mUpdatedBy);
      out.writeObject(mKeyConstraintName);
      out.writeObject(mConstraintTableRowId);
      out.writeObject(mParentTableRowId);
      // Each nullable indicator is written as a presence byte followed by its value only when
      // present. For example, a null indicator takes 1 byte (0), and a value of 1 takes 5 bytes
      // (1, then the 4-byte int).
      if (mEnforcedIndicator == null) {
        out.writeByte(0);
      } else {
        out.writeByte(1);
        out.writeInt(mEnforcedIndicator.intValue());
      }
      out.writeObject(mEnforcedMethod);
      if (mIndexOnFkIndicator == null) {
        out.writeByte(0);
      } else {
        out.writeByte(1);
        out.writeInt(mIndexOnFkIndicator.intValue());
      }
      out.writeObject(mDescription);
      out.writeObject(mConstraintType);
      if (mCascadeDeleteIndicator == null) {
        out.writeByte(0);
      } else {
        out.writeByte(1);
        out.writeInt(mCascadeDeleteIndicator.intValue());
      }
      if (mCascadeUpdateIndicator == null) {
        out.writeByte(0);
      } else {
        out.writeByte(1);
        out.writeInt(mCascadeUpdateIndicator.intValue());
      }
      if (mSystemIndicator == null) {
        out.writeByte(0);
      } else {
        out.writeByte(1);
        out.writeInt(mSystemIndicator.intValue());
      }
      if (mCascadeUnmergeOnParentIndicator == null) {
        out.writeByte(0);
      } else {
        out.writeByte(1);
        // The Boolean goes out as a presence byte, then one byte 1 for true or 0 for false.
        out.writeByte((mCascadeUnmergeOnParentIndicator.booleanValue() == true) ? 1 : 0);
      }


  }


  /**
   * Reads the object from the Java object stream.
   *
   * @param in						ObjectInput stream to read object from
   * @exception ClassNotFoundException
   * @exception IOException
   */
  public void readExternal(ObjectInput  in)
    throws IOException, ClassNotFoundException
  {

      super.readExternal(in);
      mRowId                  = (String)(in.readObject());
      mCreateDate             = (java.sql.Timestamp)(in.readObject());
      mCreator                = (String)(in.readObject());
      mLastUpdateDate         = (java.sql.Timestamp)(in.readObject());
      mUpdatedBy              = (String)(in.readObject());
      mKeyConstraintName      = (String)(in.readObject());
      mConstraintTableRowId   = (String)(in.readObject());
      mParentTableRowId       = (String)(in.readObject());
      // _isNotNull is reused for each indicator. Only the value 1 means a value follows, matching
      // writeExternal.
      byte _isNotNull         = in.readByte();
      mEnforcedIndicator      = (_isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
      mEnforcedMethod         = (String)(in.readObject());
      _isNotNull              = in.readByte();
      mIndexOnFkIndicator     = (_isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
      mDescription            = (String)(in.readObject());
      mConstraintType         = (String)(in.readObject());
      _isNotNull              = in.readByte();
      mCascadeDeleteIndicator = (_isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
      _isNotNull              = in.readByte();
      mCascadeUpdateIndicator = (_isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
      _isNotNull              = in.readByte();
      mSystemIndicator        = (_isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
      _isNotNull              = in.readByte();
      // Two bytes at most: presence, then the value, with 0 read as false and anything else as
      // true.
      mCascadeUnmergeOnParentIndicator                 = (_isNotNull == 1) ? (in.readByte() == 0 ? false : true) : null;


  }

  // Accessor methods for the data fields


  /**
   * Returns the unique identifier column.
   *
   * @return
   */
  public String getRowId() {
    return mRowId;
   }
  /**
   * Sets the unique identifier column.
   *
   * @param value
   */
  public void setRowId(String value) {
    // The reference check catches the same object and both-null. The equals check catches equal
    // values, so setting an unchanged value does not mark the object changed.
    if ((value != mRowId) && (value == null || !value.equals(mRowId))) {
      mRowId = value;
      markAsChanged();
      // The base-class key is kept in step with the new row id.
      super.setPrimaryKey(String.valueOf(value));
    }
  }



  /**
   * Returns the create date.
   *
   * @return
   */
  public Timestamp getCreateDate() {
    return mCreateDate;
  }


  /**
   * Returns the creator.
   *
   * @return
   */
  public String getCreator() {
    return mCreator;
  }
  /**
   * Sets the creator.
   *
   * @param value
   */
  public void setCreator(String value) {
    // Like every setter here, this marks the object changed only on a real change of value. A
    // CHANGED commit still drops the creator before the update.
    if ((value != mCreator) && (value == null || !value.equals(mCreator))) {
      mCreator = value;
      markAsChanged();
    }
  }



  /**
   * Returns the date of last update.
   *
   * @return
   */
  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }


  /**
   * Returns the user who last performed an update.
   *
   * @return
   */
  public String getUpdatedBy() {
    return mUpdatedBy;
  }



  /**
   * Returns the name of the key constraint.
   *
   * @return
   */
  public String getKeyConstraintName() {
    return mKeyConstraintName;
  }
  /**
   * Sets the name of the key constraint.
   *
   * @param value
   */
  public void setKeyConstraintName(String value) {
    if ((value != mKeyConstraintName) && (value == null || !value.equals(mKeyConstraintName))) {
      mKeyConstraintName = value;
      markAsChanged();
    }
  }




  /**
   * Returns the foreign key to the table containing the foreign key.
   *
   * @return
   */
  public String getConstraintTableRowId() {
    return mConstraintTableRowId;
  }
  /**
   * Sets the foreign key to the table containing the foreign key.
   *
   * @param value
   */
  public void setConstraintTableRowId(String value) {
    if ((value != mConstraintTableRowId) && (value == null || !value.equals(mConstraintTableRowId))) {
      mConstraintTableRowId = value;
      markAsChanged();
    }
  }



  /**
   * Returns the foreign key to the table containing the primary key.
   *
   * @return
   */
  public String getParentTableRowId() {
    return mParentTableRowId;
  }
  /**
   * Sets the foreign key to the table containing the primary key.
   *
   * @param value
   */
  public void setParentTableRowId(String value) {
    if ((value != mParentTableRowId) && (value == null || !value.equals(mParentTableRowId))) {
      mParentTableRowId = value;
      markAsChanged();
    }
  }




  /**
   * Returns the flag indicating whether this constraint is enforced.
   *
   * @return
   */
  public Integer getEnforcedIndicator() {
    return mEnforcedIndicator;
  }
  /**
   * Sets the flag indicating whether this constraint is enforced.
   *
   * @param value
   */
  public void setEnforcedIndicator(Integer value) {
    // The indicators are Integer, so null is a distinct state from 0. A null indicator is left out
    // of insert and update statements altogether.
    if ((value != mEnforcedIndicator) && (value == null || !value.equals(mEnforcedIndicator))) {
      mEnforcedIndicator = value;
      markAsChanged();
    }
  }



  /**
   * Returns the method used to enforce the foreign key.
   *
   * @return
   */
  public String getEnforcedMethod() {
    return mEnforcedMethod;
  }
  /**
   * Sets the method used to enforce the foreign key.
   *
   * @param value
   */
  public void setEnforcedMethod(String value) {
    if ((value != mEnforcedMethod) && (value == null || !value.equals(mEnforcedMethod))) {
      mEnforcedMethod = value;
      markAsChanged();
    }
  }



  /**
   * Returns the index on foreign key indicator.
   *
   * @return
   */
  public Integer getIndexOnFkIndicator() {
    return mIndexOnFkIndicator;
  }
  /**
   * Sets the index on foreign key indicator.
   *
   * @param value
   */
  public void setIndexOnFkIndicator(Integer value) {
    if ((value != mIndexOnFkIndicator) && (value == null || !value.equals(mIndexOnFkIndicator))) {
      mIndexOnFkIndicator = value;
      markAsChanged();
    }
  }



  /**
   * Returns user defined description of this constraint.
   *
   * @return
   */
  public String getDescription() {
    return mDescription;
  }
  /**
   * Sets user defined description of this constraint.
   *
   * @param value
   */
  public void setDescription(String value) {
    if ((value != mDescription) && (value == null || !value.equals(mDescription))) {
      mDescription = value;
      markAsChanged();
    }
  }




  /**
   * Returns the logical name of the foreign key constraint type.
   *
   * @return
   */
  public String getConstraintType() {
    return mConstraintType;
  }
  /**
   * Sets the logical name of the foreign key constraint type.
   *
   * @param value
   */
  public void setConstraintType(String value) {
    if ((value != mConstraintType) && (value == null || !value.equals(mConstraintType))) {
      mConstraintType = value;
      markAsChanged();
    }
  }



  /**
   * Returns the flag indicating whether the database engine should delete child records if
   * a parent record is deleted.
   *
   * @return
   */
  public Integer getCascadeDeleteIndicator() {
    return mCascadeDeleteIndicator;
  }
  /**
   * Sets the flag indicating whether the database engine should delete child records if
   * a parent record is deleted.
   *
   * @param value
   */
  public void setCascadeDeleteIndicator(Integer value) {
    if ((value != mCascadeDeleteIndicator) && (value == null || !value.equals(mCascadeDeleteIndicator))) {
      mCascadeDeleteIndicator = value;
      markAsChanged();
    }
  }



  /**
   * Returns the flag indicating whether the database engine should update child records if
   * the primary key on the table with primary key is updated.
   *
   * @return
   */
  public Integer getCascadeUpdateIndicator() {
    return mCascadeUpdateIndicator;
  }
  /**
   * Sets the flag indicating whether the database engine should update child records if
   * the primary key on the table with primary key is updated.
   *
   * @param value
   */
  public void setCascadeUpdateIndicator(Integer value) {
    if ((value != mCascadeUpdateIndicator) && (value == null || !value.equals(mCascadeUpdateIndicator))) {
      mCascadeUpdateIndicator = value;
      markAsChanged();
    }
  }



  /**
   * Returns  indicator that this constraint is system-defined.
   *
   * @return
   */
  public Integer getSystemIndicator() {
    return mSystemIndicator;
  }
  /**
   * Sets indicator that this constraint is system-defined.
   *
   * @param value
   */
  public void setSystemIndicator(Integer value) {
    if ((value != mSystemIndicator) && (value == null || !value.equals(mSystemIndicator))) {
      mSystemIndicator = value;
      markAsChanged();
    }
  }




  /**
   * Returns  indicator that when a merge where the
   * composite parent is unmerged, that the child constrainted record will be removed
   * from the parent.
   *
   * @return
   */
  public Boolean getCascadeUnmergeOnParentIndicator() {
    return mCascadeUnmergeOnParentIndicator;
  }
  /**
   * Sets indicator that when a merge where the
   * composite parent is unmerged, that the child constrainted record will be removed
   * from the parent.
   *
   * @param value
   */
  public void setCascadeUnmergeOnParentIndicator(Boolean value) {
    // null, TRUE and FALSE are three distinct states. Only a non-null value is written to the
    // database.
    if ((value != mCascadeUnmergeOnParentIndicator) && (value == null || !value.equals(mCascadeUnmergeOnParentIndicator))) {
      mCascadeUnmergeOnParentIndicator = value;
      markAsChanged();
    }
  }



   /**
    * Writes one debug line with every persisted field, or "null" for missing ones. The create date
    * is left out because commit never writes it.
    */
   private void logObjectValues() {
       // The string is built only when debug logging is on, so commits pay nothing for it
       // otherwise.
       if (log.isDebugEnabled()) {
         StringBuffer sb = new StringBuffer();
         sb.append(C_REPOS_KEY_CONSTRAINT);
         sb.append("[ ");
         sb.append(ROWID_KEY_CONSTRAINT+ "=");
         if (mRowId == null) {
             sb.append("null");
         } else {
             sb.append(mRowId.toString());
         }
         sb.append(' ');
         sb.append(CREATOR+ "=");
         if (mCreator == null) {
             sb.append("null");
         } else {
             sb.append(mCreator.toString());
         }
         sb.append(' ');
         sb.append(LAST_UPDATE_DATE+ "=");
         if (mLastUpdateDate == null) {
             sb.append("null");
         } else {
             sb.append(mLastUpdateDate.toString());
         }
         sb.append(' ');
         sb.append(UPDATED_BY+ "=");
         if (mUpdatedBy == null) {
             sb.append("null");
         } else {
             sb.append(mUpdatedBy.toString());
         }
         sb.append(' ');
         sb.append(KEY_NAME+ "=");
         if (mKeyConstraintName == null) {
             sb.append("null");
         } else {
             sb.append(mKeyConstraintName.toString());
         }
         sb.append(' ');
         sb.append(ROWID_TABLE+ "=");
         if (mConstraintTableRowId == null) {
             sb.append("null");
         } else {
             sb.append(mConstraintTableRowId.toString());
         }
         sb.append(' ');
         sb.append(ROWID_PARENT_TABLE+ "=");
         if (mParentTableRowId == null) {
             sb.append("null");
         } else {
             sb.append(mParentTableRowId.toString());
         }
         sb.append(' ');
         sb.append(ENFORCED_IND+ "=");
         if (mEnforcedIndicator == null) {
             sb.append("null");
         } else {
             sb.append(mEnforcedIndicator.toString());
         }
         sb.append(' ');
         sb.append(ENFORCED_METHOD_STR+ "=");
         if (mEnforcedMethod == null) {
             sb.append("null");
         } else {
             sb.append(mEnforcedMethod.toString());
         }
         sb.append(' ');
         sb.append(INDEX_ON_FK_IND+ "=");
         if (mIndexOnFkIndicator == null) {
             sb.append("null");
         } else {
             sb.append(mIndexOnFkIndicator.toString());
         }
         sb.append(' ');
         sb.append(KEY_DESC_NAME+ "=");
         if (mDescription == null) {
             sb.append("null");
         } else {
             sb.append(mDescription.toString());
         }
         sb.append(' ');
         sb.append(KEY_TYPE_STR+ "=");
         if (mConstraintType == null) {
             sb.append("null");
         } else {
             sb.append(mConstraintType.toString());
         }
         sb.append(' ');
         sb.append(CASCADE_DELETE_IND+ "=");
         if (mCascadeDeleteIndicator == null) {
             sb.append("null");
         } else {
             sb.append(mCascadeDeleteIndicator.toString());
         }
         sb.append(' ');
         sb.append(CASCADE_UPDATE_IND+ "=");
         if (mCascadeUpdateIndicator == null) {
             sb.append("null");
         } else {
             sb.append(mCascadeUpdateIndicator.toString());
         }
         sb.append(' ');
         sb.append(SYS_IND+ "=");
         if (mSystemIndicator == null) {
             sb.append("null");
         } else {
             sb.append(mSystemIndicator.toString());
         }
         sb.append(' ');
         sb.append(CASCADE_UNMERGE_ON_PARENT_IND+ "=");
         if (mCascadeUnmergeOnParentIndicator == null) {
             sb.append("null");
         } else {
             sb.append(mCascadeUnmergeOnParentIndicator.toString());
         }
         sb.append(' ');
         sb.append("]");
         log.debug(sb.toString());
       }

  }  // end logObjectValues

}
