/*
 * Maps one row of the C_REPOS_TABLE_OBJECT table to an in-memory object that can be filled from a
 * JDBC result set, an XML element or Java object serialization, and written back with commit. Each
 * setter records a real change through markAsChanged. commit then reads the status held by the
 * base class and issues an INSERT, UPDATE or DELETE, or nothing for EXISTING, and resets the
 * status afterwards. In commit and populate, blank strings are turned into null, and a null field
 * is left out of the generated column list. Parameters are bound in the same field order in which
 * the columns were added. The row id field and the base-class primary key are kept in step through
 * setPrimaryKey.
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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Column-name constants double as XML attribute names in fromXml. Each field holds one column
 * value, and null means no value in every path. Status transitions such as markAsExisting,
 * markAsChanged and markAsNull come from DataAccessObject and decide which branch commit takes.
 */
public class ReposTableObjectTableDataAccessObject extends DataAccessObject
				implements Externalizable, DataAccessObjectForDatabase,
                            ConvertableDataObject, Cloneable, ReposTableObjectTableDataObject
{
				/** Logging constant */
				private static Logger log =
								Logger.getLogger(ReposTableObjectTableDataAccessObject.class);

    /**
     * Mirrors the base-class primary key: setPrimaryKey writes both, so code that changes the key
     * should go through that method.
     */
    private String mRowId;
    /**
     * Filled only by populate and readExternal; no INSERT or UPDATE built here ever writes
     * CREATE_DATE.
     */
    private Timestamp mCreateDate;
    /**
     * Starts as the constructor default. On insert it is replaced by the modifying user, and
     * before every update it is set to null so the column is left out.
     */
    private String mCreator;
    /**
     * Set to the current time at the start of each commit that reaches the try block, so it is
     * always among the inserted or updated columns.
     */
    private Timestamp mLastUpdateDate;
    /**
     * Set to the modifying user on every insert and update.
     */
    private String mUpdatedBy;
    private String mObjectName;
    private String mOwningTableRowId;
    private String mDescription;
    private String mPublicIndicator;
    private String mParameter;
    private String mObjectTypeCode;
    private String mObjectFunctionTypeCode;

    /**
     * Column names used both in SQL building and as XML attribute keys in fromXml; renaming one
     * changes both.
     */
    public static final String ROWID_TABLE_OBJECT = 	"ROWID_TABLE_OBJECT";
    public static final String CREATE_DATE = 	"CREATE_DATE";
    public static final String CREATOR = 	"CREATOR";
    public static final String LAST_UPDATE_DATE = 	"LAST_UPDATE_DATE";
    public static final String UPDATED_BY = 	"UPDATED_BY";
    public static final String OBJECT_NAME = 	"OBJECT_NAME";
    public static final String ROWID_TABLE = 	"ROWID_TABLE";
    public static final String OBJECT_DESC = 	"OBJECT_DESC";
    public static final String PUBLIC_IND = 	"PUBLIC_IND";
    public static final String PARAMETER = 	"PARAMETER";
    public static final String OBJECT_TYPE_CODE = 	"OBJECT_TYPE_CODE";
    public static final String OBJECT_FUNCTION_TYPE_CODE = 	"OBJECT_FUNCTION_TYPE_CODE";
    /**
     * Table name used as the target of the INSERT, UPDATE and DELETE in commit and as the prefix
     * of the debug log line.
     */
    public static final String C_REPOS_TABLE_OBJECT =
      "C_REPOS_TABLE_OBJECT";

				/** Basic constructor for an dataObject object */
				public ReposTableObjectTableDataAccessObject(DataObjectType type)
				{
				    // The base class receives the type first, so later steps in this constructor
				    // and in the chained ones run on an initialized parent.
				    super(type);

        mRowId = null;
        mCreateDate = null;
				    // Only the creator gets a non-null default. forceExisting and commit later
				    // replace it, so it mainly appears on a new object before its first insert.
				    mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mObjectName = null;
        mOwningTableRowId = null;
        mDescription = null;
        mPublicIndicator = null;
        mParameter = null;
        mObjectTypeCode = null;
        mObjectFunctionTypeCode = null;
    }

				/** Constructor for an dataObject object with a primary key already assigned */
				public ReposTableObjectTableDataAccessObject(DataObjectType type, String primaryKey)
				{
				    // Chains to the typed constructor before assigning the key, so the key is
				    // written after the field defaults and is not reset to null by them.
				    this(type);
        setPrimaryKey(primaryKey);
    }

				/** Basic constructor for an dataObject object */
				public ReposTableObjectTableDataAccessObject()
				{
				    // The no-argument form always uses DataObjectType.TABLE_OBJECT_TABLE.
				    this(DataObjectType.TABLE_OBJECT_TABLE);
    }

				/** Constructor for an dataObject object with a primary key already assigned */
				public ReposTableObjectTableDataAccessObject(String primaryKey)
				{
				    this(DataObjectType.TABLE_OBJECT_TABLE, primaryKey);
    }

    /**
     * Two objects are equal by key only when both have a non-null primary key. If either key is
     * missing, only the same instance is equal. For example, two fresh unsaved objects with no key
     * are never equal to each other.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposTableObjectTableDataAccessObject) {
            ReposTableObjectTableDataAccessObject dataObject = (ReposTableObjectTableDataAccessObject) obj;
            if ((dataObject.getPrimaryKey() != null) && (getPrimaryKey() != null)) {
						    // getFullPrimaryKey returns the plain primary key, so this compares
						    // the key strings directly.
						    return (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()));
          } else {
				        return (dataObject == this);
            }
        } else {
            return false;
          }
    }

    /**
     * Each field is tested for null and then assigned null again, so a call leaves every field
     * with the value it already had.
     */
    public void setToInitialValues()
    {
        if (mRowId == null) {
          mRowId = null;
        }
        if (mCreateDate == null) {
          mCreateDate = null;
        }
        if (mCreator == null) {
          mCreator = null;
        }
        if (mLastUpdateDate == null) {
          mLastUpdateDate = null;
        }
        if (mUpdatedBy == null) {
          mUpdatedBy = null;
        }
        if (mObjectName == null) {
          mObjectName = null;
        }
        if (mOwningTableRowId == null) {
          mOwningTableRowId = null;
        }
        if (mDescription == null) {
          mDescription = null;
        }
        if (mPublicIndicator == null) {
          mPublicIndicator = null;
        }
        if (mParameter == null) {
          mParameter = null;
        }
        if (mObjectTypeCode == null) {
          mObjectTypeCode = null;
        }
        if (mObjectFunctionTypeCode == null) {
          mObjectFunctionTypeCode = null;
        }
    }

				/**
				 * Runs the base transition first and then clears the creator, so an object forced
				 * to existing no longer carries the constructor's default creator.
				 */
				public void forceExisting()
				{
				    super.forceExisting();
				    mCreator = null;
				}

    /**
     * The key is a single column, so the full key is just the primary key.
     */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }

    /**
     * Returns null instead of building an element.
     */
    public Element toXml(Document targetDocument)
    {
        return null;
    }

    /**
     * Reads each column from the attribute with the same name. DOM getAttribute returns an empty
     * string for a missing attribute, so missing and blank both become null, except for the
     * creator, which falls back to the constructor default.
     */
    public void fromXml(Element xmlElement)
    {
       	String columnData = xmlElement.getAttribute(ROWID_TABLE_OBJECT);
       	if (columnData.length() > 0) {
       		mRowId = columnData;
       	} else {
       		mRowId = null;
       	}
       	// Both branches assign null, so the two date fields never take a value from XML.
       	columnData = xmlElement.getAttribute(CREATE_DATE);
       	if (columnData.length() > 0) {
       		mCreateDate = null;
       	} else {
       		mCreateDate = null;
       	}
       	columnData = xmlElement.getAttribute(CREATOR);
       	if (columnData.length() > 0) {
       		mCreator = columnData;
       	} else {
       		mCreator = "CMX";
       	}
       	columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
       	if (columnData.length() > 0) {
       		mLastUpdateDate = null;
       	} else {
       		mLastUpdateDate = null;
       	}
       	columnData = xmlElement.getAttribute(UPDATED_BY);
       	if (columnData.length() > 0) {
       		mUpdatedBy = columnData;
       	} else {
       		mUpdatedBy = null;
       	}
       	columnData = xmlElement.getAttribute(OBJECT_NAME);
       	if (columnData.length() > 0) {
       		mObjectName = columnData;
       	} else {
       		mObjectName = null;
       	}
       	columnData = xmlElement.getAttribute(ROWID_TABLE);
       	if (columnData.length() > 0) {
       		mOwningTableRowId = columnData;
       	} else {
       		mOwningTableRowId = null;
       	}
       	columnData = xmlElement.getAttribute(OBJECT_DESC);
       	if (columnData.length() > 0) {
       		mDescription = columnData;
       	} else {
       		mDescription = null;
       	}
       	columnData = xmlElement.getAttribute(PUBLIC_IND);
       	if (columnData.length() > 0) {
       		mPublicIndicator = columnData;
       	} else {
       		mPublicIndicator = null;
       	}
       	columnData = xmlElement.getAttribute(PARAMETER);
       	if (columnData.length() > 0) {
       		mParameter = columnData;
       	} else {
       		mParameter = null;
       	}
       	columnData = xmlElement.getAttribute(OBJECT_TYPE_CODE);
       	if (columnData.length() > 0) {
       		mObjectTypeCode = columnData;
       	} else {
       		mObjectTypeCode = null;
       	}
       	columnData = xmlElement.getAttribute(OBJECT_FUNCTION_TYPE_CODE);
       	if (columnData.length() > 0) {
       		mObjectFunctionTypeCode = columnData;
       	} else {
       		mObjectFunctionTypeCode = null;
       	}
        // Sets the key on the base class from the row id attribute and marks the object as
        // existing. A later commit with no setter calls therefore does nothing.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }

				/** Commits <tt>this</tt> to the database */
				public void commit(ConnectionData connectionData, Connection connection)
				  throws SQLException, DataAccessException
				{
				    // The status is read several times in the steps below, and each branch
				    // compares it with equals against a DataStatus constant.
				    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // EXISTING means nothing changed since the last load or commit, so no statement is
        // prepared and no connection work is done.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            // Hasn't changed
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
          }

        // A NULL object, for example one whose delete already ran, cannot be committed and raises
        // an error instead of issuing SQL.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
          }

        // A new object gets a generated key when it has none, or when keyType equals 1 and the row
        // id is empty. setPrimaryKey stores the result in both the base key and mRowId before the
        // INSERT is built.
        if (getDataStatus().equals(DataStatus.NEW)) {
            if ((mRowId == null)
					      || (((keyType == 1) && mRowId.toString().equals("")))) {
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
          }

				    // Holds whichever prepared statement was created so the finally block can
				    // close it. It stays null if the failure comes before preparing.
				    Statement statement = null;
				    // Keeps the text of the last prepared query so a SQLException can be reported
				    // together with the SQL that failed.
				    String DEBUG_SQL_STRING = null;

				    try {
            /* set the timestamps to now */
            mLastUpdateDate =
              new Timestamp((new Date()).getTime());

            // Insert path: the creator and updated-by are both set to the modifying user, so a new
            // row starts with the same value in both columns.
            if (getDataStatus().equals(DataStatus.NEW)) {
                /* set the creator to the user who triggered this call */
                mCreator = getModifyingUser();

                /* keep the updated by in sync with creator */
                mUpdatedBy = getModifyingUser();

                InsertStatementBuilder insertStatement =
                  getBuilderFactory().createInsertStatementBuilder();
		            insertStatement.setTableToInsertInto(C_REPOS_TABLE_OBJECT);

					         // Blank strings are turned into null before the column list is built.
					         // A blank field is therefore left out of the INSERT exactly like a
					         // null one.
					         if ((mRowId != null) && mRowId.equals("")) {
							           mRowId = null;
							       }
					         if ((mCreator != null) && mCreator.equals("")) {
							           mCreator = null;
							       }
					         if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
							           mUpdatedBy = null;
							       }
					         if ((mObjectName != null) && mObjectName.equals("")) {
							           mObjectName = null;
							       }
					         if ((mOwningTableRowId != null) && mOwningTableRowId.equals("")) {
							           mOwningTableRowId = null;
							       }
					         if ((mDescription != null) && mDescription.equals("")) {
							           mDescription = null;
							       }
					         if ((mPublicIndicator != null) && mPublicIndicator.equals("")) {
							           mPublicIndicator = null;
							       }
					         if ((mParameter != null) && mParameter.equals("")) {
							           mParameter = null;
							       }
					         if ((mObjectTypeCode != null) && mObjectTypeCode.equals("")) {
							           mObjectTypeCode = null;
							       }
					         if ((mObjectFunctionTypeCode != null) && mObjectFunctionTypeCode.equals("")) {
							           mObjectFunctionTypeCode = null;
							       }

            // Only non-null fields become columns. The binding loop below tests the same fields in
            // the same order, which keeps column positions and parameter indexes aligned. Any
            // field added to one list must be added to the other.
            if (mRowId != null) {
              insertStatement.addToColumnList(ROWID_TABLE_OBJECT);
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
            if (mObjectName != null) {
              insertStatement.addToColumnList(OBJECT_NAME);
            }
            if (mOwningTableRowId != null) {
              insertStatement.addToColumnList(ROWID_TABLE);
            }
            if (mDescription != null) {
              insertStatement.addToColumnList(OBJECT_DESC);
            }
            if (mPublicIndicator != null) {
              insertStatement.addToColumnList(PUBLIC_IND);
            }
            if (mParameter != null) {
              insertStatement.addToColumnList(PARAMETER);
            }
            if (mObjectTypeCode != null) {
              insertStatement.addToColumnList(OBJECT_TYPE_CODE);
            }
            if (mObjectFunctionTypeCode != null) {
              insertStatement.addToColumnList(OBJECT_FUNCTION_TYPE_CODE);
            }

				         // The statement can only be prepared after the column list is complete,
				         // because the builder produces the SQL from that list.
				         PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				         DEBUG_SQL_STRING = insertStatement.getPreparedStatementQuery();
				         statement = ps;

                // Indexes start at 1, as in JDBC, and advance once per bound value. With only a
                // row id, creator, update date and updated-by set, they run 1 to 4 and the name
                // would take 5 if present.
                int columnIndex = 1;
                logObjectValues();
            if (mRowId != null) {
              ps.setString(columnIndex++, mRowId);
            }
            if (mCreator != null) {
              ps.setString(columnIndex++, mCreator);
            }
            if (mLastUpdateDate != null) {
              ps.setTimestamp(columnIndex++, mLastUpdateDate);
            }
            if (mUpdatedBy != null) {
              ps.setString(columnIndex++, mUpdatedBy);
            }
            if (mObjectName != null) {
              ps.setString(columnIndex++, mObjectName);
            }
            if (mOwningTableRowId != null) {
              ps.setString(columnIndex++, mOwningTableRowId);
            }
            if (mDescription != null) {
              ps.setString(columnIndex++, mDescription);
            }
            if (mPublicIndicator != null) {
              ps.setString(columnIndex++, mPublicIndicator);
            }
            if (mParameter != null) {
              ps.setString(columnIndex++, mParameter);
            }
            if (mObjectTypeCode != null) {
              ps.setString(columnIndex++, mObjectTypeCode);
            }
            if (mObjectFunctionTypeCode != null) {
              ps.setString(columnIndex++, mObjectFunctionTypeCode);
            }

				         // An INSERT that reports zero affected rows is treated as failure and
				         // raises an error. The object then keeps its NEW status.
				         int rowCount = ps.executeUpdate();
				         if (rowCount <= 0) {
								         throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
								     }

                // After a successful insert the key is written to the base class and the status
                // becomes EXISTING, so a repeated commit is a no-op.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
					         DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_TABLE_OBJECT);

                StringBuffer whereClause = new StringBuffer(ROWID_TABLE_OBJECT);
                whereClause.append(" = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());

					         PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
					         DEBUG_SQL_STRING = deleteStatement.getPreparedStatementQuery();
					         statement = ps;

                int columnIndex = 1;
                logObjectValues();
					         // The key goes through padString with width 14 before binding. The
					         // update path does the same, so both match rows in the same way.
					         ps.setString(columnIndex++, padString(mRowId, 14));

					         int rowCount = ps.executeUpdate();
					         // A delete that matches no row is only logged. The object still moves
					         // to NULL status and no exception reaches the caller.
					         if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
								     }
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
					         if ((mCreator != null) && mCreator.equals("")) {
							           mCreator = null;
							       }
					         if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
							           mUpdatedBy = null;
							       }
					         if ((mObjectName != null) && mObjectName.equals("")) {
							           mObjectName = null;
							       }
					         if ((mOwningTableRowId != null) && mOwningTableRowId.equals("")) {
							           mOwningTableRowId = null;
							       }
					         if ((mDescription != null) && mDescription.equals("")) {
							           mDescription = null;
							       }
					         if ((mPublicIndicator != null) && mPublicIndicator.equals("")) {
							           mPublicIndicator = null;
							       }
					         if ((mParameter != null) && mParameter.equals("")) {
							           mParameter = null;
							       }
					         if ((mObjectTypeCode != null) && mObjectTypeCode.equals("")) {
							           mObjectTypeCode = null;
							       }
					         if ((mObjectFunctionTypeCode != null) && mObjectFunctionTypeCode.equals("")) {
							           mObjectFunctionTypeCode = null;
							       }

                /* set the creator to null (don't update it) */
                mCreator = null;

                /* record the user who triggered this call */
                mUpdatedBy = getModifyingUser();

					         UpdateStatementBuilder updateStatement =
                  getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_TABLE_OBJECT);

                StringBuffer whereClause = new StringBuffer(ROWID_TABLE_OBJECT);
                whereClause.append(" = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());

            // A null field is left out of the SET list, which leaves the stored column unchanged.
            // Setting a field to null or blank therefore does not clear it in the database.
            if (mCreator != null) {
              updateStatement.addColumn(CREATOR);
            }
            if (mLastUpdateDate != null) {
              updateStatement.addColumn(LAST_UPDATE_DATE);
            }
            if (mUpdatedBy != null) {
              updateStatement.addColumn(UPDATED_BY);
            }
            if (mObjectName != null) {
              updateStatement.addColumn(OBJECT_NAME);
            }
            if (mOwningTableRowId != null) {
              updateStatement.addColumn(ROWID_TABLE);
            }
            // The description is the only column always present in the SET list. When it is null,
            // the binding below writes SQL NULL, so clearing the description does reach the
            // database.
            if (mDescription != null) {
              updateStatement.addColumn(OBJECT_DESC);
            } else {
              updateStatement.addColumn(OBJECT_DESC);
            }
            if (mPublicIndicator != null) {
              updateStatement.addColumn(PUBLIC_IND);
            }
            if (mParameter != null) {
              updateStatement.addColumn(PARAMETER);
            }
            if (mObjectTypeCode != null) {
              updateStatement.addColumn(OBJECT_TYPE_CODE);
            }
            if (mObjectFunctionTypeCode != null) {
              updateStatement.addColumn(OBJECT_FUNCTION_TYPE_CODE);
            }

					         PreparedStatement ps = updateStatement.getPreparedStatement(connection);
					         DEBUG_SQL_STRING = updateStatement.getPreparedStatementQuery();
					         statement = ps;

                // The bindings follow the same field order as the SET columns, and the row id for
                // the WHERE clause is bound last. For example, with only the update date,
                // updated-by and description present, they take indexes 1 to 3 and the row id
                // takes 4.
                int columnIndex = 1;
                logObjectValues();
            if (mCreator != null) {
              ps.setString(columnIndex++, mCreator);
            }
            if (mLastUpdateDate != null) {
              ps.setTimestamp(columnIndex++, mLastUpdateDate);
            }
            if (mUpdatedBy != null) {
              ps.setString(columnIndex++, mUpdatedBy);
            }
            if (mObjectName != null) {
              ps.setString(columnIndex++, mObjectName);
            }
            if (mOwningTableRowId != null) {
              ps.setString(columnIndex++, mOwningTableRowId);
            }
            if (mDescription != null) {
              ps.setString(columnIndex++, mDescription);
            } else {
              ps.setNull(columnIndex++, Types.VARCHAR);
            }
            if (mPublicIndicator != null) {
              ps.setString(columnIndex++, mPublicIndicator);
            }
            if (mParameter != null) {
              ps.setString(columnIndex++, mParameter);
            }
            if (mObjectTypeCode != null) {
              ps.setString(columnIndex++, mObjectTypeCode);
            }
            if (mObjectFunctionTypeCode != null) {
              ps.setString(columnIndex++, mObjectFunctionTypeCode);
            }
					         ps.setString(columnIndex++, padString(mRowId, 14));

				         // An UPDATE that matches no row raises an error and leaves the status as
				         // CHANGED, so the object can be committed again.
				         int rowCount = ps.executeUpdate();
				         if (rowCount <= 0) {
								         throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
								     }

                markAsExisting();
          }
        } catch (SQLException e) {
				        // Every JDBC failure in the three paths is wrapped in a
				        // DataAccessException that carries the last prepared SQL text. That text
				        // is null if preparing itself failed.
				        throw new DataAccessException("SIP-05001",
                                      null, DEBUG_SQL_STRING, e);
        } finally {
            // Closing runs on success and on failure. A failure while closing is only logged, so
            // it cannot replace the exception that is already propagating.
            try {
						           if (statement != null) statement.close();
						       } catch (SQLException e) {
									       log.warn("Failure when trying to close statement during commit", e);
						       }
        }
    }

    /**
     * Reads every column by name from the current row of the result set, then treats SQL NULL and
     * blank strings alike as null. Finally it sets the key and marks the object as existing with
     * no previous status, so a commit right after a load does nothing.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException
    {
       	// Only the row id is trimmed; the other strings keep any surrounding spaces they were
       	// stored with.
       	mRowId = data.getString(ROWID_TABLE_OBJECT).trim();
       	// wasNull applies to the column read just before it, so each check must come directly
       	// after its own get call.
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
       	mObjectName = data.getString(OBJECT_NAME);
       	if (data.wasNull()) {
       		mObjectName = null;
       	}
       	mOwningTableRowId = data.getString(ROWID_TABLE);
       	if (data.wasNull()) {
       		mOwningTableRowId = null;
       	}
       	mDescription = data.getString(OBJECT_DESC);
       	if (data.wasNull()) {
       		mDescription = null;
       	}
       	mPublicIndicator = data.getString(PUBLIC_IND);
       	if (data.wasNull()) {
       		mPublicIndicator = null;
       	}
       	mParameter = data.getString(PARAMETER);
       	if (data.wasNull()) {
       		mParameter = null;
       	}
       	mObjectTypeCode = data.getString(OBJECT_TYPE_CODE);
       	if (data.wasNull()) {
       		mObjectTypeCode = null;
       	}
       	mObjectFunctionTypeCode = data.getString(OBJECT_FUNCTION_TYPE_CODE);
       	if (data.wasNull()) {
       		mObjectFunctionTypeCode = null;
       	}
       	// The same blank-to-null rule as in commit, so a blank column read from the database is
       	// not later written back as an empty string.
       	if ((mRowId != null) && mRowId.equals("")) {
       		mRowId = null;
       	}
       	if ((mCreator != null) && mCreator.equals("")) {
       		mCreator = null;
       	}
       	if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
       		mUpdatedBy = null;
       	}
       	if ((mObjectName != null) && mObjectName.equals("")) {
       		mObjectName = null;
       	}
       	if ((mOwningTableRowId != null) && mOwningTableRowId.equals("")) {
       		mOwningTableRowId = null;
       	}
       	if ((mDescription != null) && mDescription.equals("")) {
       		mDescription = null;
       	}
       	if ((mPublicIndicator != null) && mPublicIndicator.equals("")) {
       		mPublicIndicator = null;
       	}
       	if ((mParameter != null) && mParameter.equals("")) {
       		mParameter = null;
       	}
       	if ((mObjectTypeCode != null) && mObjectTypeCode.equals("")) {
       		mObjectTypeCode = null;
       	}
       	if ((mObjectFunctionTypeCode != null) && mObjectFunctionTypeCode.equals("")) {
       		mObjectFunctionTypeCode = null;
       	}
        // The key is set through this class's setPrimaryKey, which also writes the trimmed value
        // back into mRowId.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        // Clearing the old status after markAsExisting leaves the object with no earlier state
        // recorded, matching a fresh read from the database.
        clearOldStatus();
    }

    /**
     * Copies the whole blob into a byte array starting at position 1, since JDBC blob offsets are
     * 1-based. The long length is cast to int, and a null blob gives null.
     */
    private byte[] byteArray(Blob blob) throws SQLException
    {
        if (blob == null) {
            return null;
          } else {
            return blob.getBytes(1, (int) blob.length());
          }
    }

    /**
     * Overridden so that the base key and mRowId can never differ after a key assignment.
     */
    public void setPrimaryKey(String primaryKey)
    {
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }

    /**
     * Writes the base state first and then each field in a fixed order. readExternal must read
     * them back in exactly the same order and with the same types.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mObjectName);
        out.writeObject(mOwningTableRowId);
        out.writeObject(mDescription);
        out.writeObject(mPublicIndicator);
        out.writeObject(mParameter);
        out.writeObject(mObjectTypeCode);
        out.writeObject(mObjectFunctionTypeCode);
    }

    /**
     * Each cast must match the type written at the same position by writeExternal; reordering
     * either method breaks existing serialized data.
     */
    public void readExternal(ObjectInput in) throws IOException, java.lang.ClassNotFoundException
    {
        super.readExternal(in);
        mRowId = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mObjectName = (String) in.readObject();
        mOwningTableRowId = (String) in.readObject();
        mDescription = (String) in.readObject();
        mPublicIndicator = (String) in.readObject();
        mParameter = (String) in.readObject();
        mObjectTypeCode = (String) in.readObject();
        mObjectFunctionTypeCode = (String) in.readObject();
    }

    public String getRowId()
    {
        return mRowId;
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
     * Returns early when the value equals the current one, including when both are null. Only a
     * real change calls markAsChanged, which moves the object away from EXISTING so commit writes
     * it.
     */
    public void setCreator(String value)
    {
        if ((value == mCreator) || ((value != null) && value.equals(mCreator))) {
            return;
          }
        mCreator = value;
				    markAsChanged();
    }
    /**
     * There is no setter for the update date; commit sets it to the current time.
     */
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    /**
     * There is no setter for updated-by; commit sets it from the modifying user on insert and
     * update.
     */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }
    public String getObjectName()
    {
        return mObjectName;
    }
    /**
     * Setting a blank name still marks the object as changed, but commit later turns the blank
     * into null and leaves the stored column untouched.
     */
    public void setObjectName(String value)
    {
        if ((value == mObjectName) || ((value != null) && value.equals(mObjectName))) {
            return;
          }
        mObjectName = value;
				    markAsChanged();
    }
    public String getOwningTableRowId()
    {
        return mOwningTableRowId;
    }
    /**
     * The value is written to the ROWID_TABLE column on insert and update.
     */
    public void setOwningTableRowId(String value)
    {
        if ((value == mOwningTableRowId) || ((value != null) && value.equals(mOwningTableRowId))) {
            return;
          }
        mOwningTableRowId = value;
				    markAsChanged();
    }
    public String getDescription()
    {
        return mDescription;
    }
    /**
     * This is the one setter whose null value the UPDATE writes through as SQL NULL.
     */
    public void setDescription(String value)
    {
        if ((value == mDescription) || ((value != null) && value.equals(mDescription))) {
            return;
          }
        mDescription = value;
				    markAsChanged();
    }
    public String getPublicIndicator()
    {
        return mPublicIndicator;
    }
    /**
     * Like the other setters, this compares the strings by value, so setting an equal but
     * different String instance does not mark a change.
     */
    public void setPublicIndicator(String value)
    {
        if ((value == mPublicIndicator) || ((value != null) && value.equals(mPublicIndicator))) {
            return;
          }
        mPublicIndicator = value;
				    markAsChanged();
    }
    public String getParameter()
    {
        return mParameter;
    }
    /**
     * Unchanged values are ignored and leave the status as it was.
     */
    public void setParameter(String value)
    {
        if ((value == mParameter) || ((value != null) && value.equals(mParameter))) {
            return;
          }
        mParameter = value;
				    markAsChanged();
    }
    public String getObjectTypeCode()
    {
        return mObjectTypeCode;
    }
    /**
     * Setting a new value marks the object as changed so the next commit includes this column.
     */
    public void setObjectTypeCode(String value)
    {
        if ((value == mObjectTypeCode) || ((value != null) && value.equals(mObjectTypeCode))) {
            return;
          }
        mObjectTypeCode = value;
				    markAsChanged();
    }
    public String getObjectFunctionTypeCode()
    {
        return mObjectFunctionTypeCode;
    }
    /**
     * Same change test as the other setters; only a different value triggers markAsChanged.
     */
    public void setObjectFunctionTypeCode(String value)
    {
        if ((value == mObjectFunctionTypeCode) || ((value != null) && value.equals(mObjectFunctionTypeCode))) {
            return;
          }
        mObjectFunctionTypeCode = value;
				    markAsChanged();
    }
    /**
     * Builds one debug line with each written column as name=value, printing "null" for missing
     * values. The string is only assembled when debug logging is on, and the create date is not
     * included.
     */
    private void logObjectValues()
    {
        // The check avoids building the string buffer on every commit when debug output is off.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
				        sb.append(C_REPOS_TABLE_OBJECT)
                .append("[ ")
                .append(ROWID_TABLE_OBJECT)
                .append("=")
            .append((mRowId == null) ? "null" : mRowId.toString())
            .append(' ');

            sb
                .append(CREATOR)
                .append("=")
            .append((mCreator == null) ? "null" : mCreator.toString())
            .append(' ');

            sb
                .append(LAST_UPDATE_DATE)
                .append("=")
            .append((mLastUpdateDate == null) ? "null" : mLastUpdateDate.toString())
            .append(' ');

            sb
                .append(UPDATED_BY)
                .append("=")
            .append((mUpdatedBy == null) ? "null" : mUpdatedBy.toString())
            .append(' ');

            sb
                .append(OBJECT_NAME)
                .append("=")
            .append((mObjectName == null) ? "null" : mObjectName.toString())
            .append(' ');

            sb
                .append(ROWID_TABLE)
                .append("=")
            .append((mOwningTableRowId == null) ? "null" : mOwningTableRowId.toString())
            .append(' ');

            sb
                .append(OBJECT_DESC)
                .append("=")
            .append((mDescription == null) ? "null" : mDescription.toString())
            .append(' ');

            sb
                .append(PUBLIC_IND)
                .append("=")
            .append((mPublicIndicator == null) ? "null" : mPublicIndicator.toString())
            .append(' ');

            sb
                .append(PARAMETER)
                .append("=")
            .append((mParameter == null) ? "null" : mParameter.toString())
            .append(' ');

            sb
                .append(OBJECT_TYPE_CODE)
                .append("=")
            .append((mObjectTypeCode == null) ? "null" : mObjectTypeCode.toString())
            .append(' ');

            sb
                .append(OBJECT_FUNCTION_TYPE_CODE)
                .append("=")
            .append((mObjectFunctionTypeCode == null) ? "null" : mObjectFunctionTypeCode.toString())
            .append(' ');
				        sb.append("]");

            // Called just before parameters are bound in each commit path, so the logged values
            // are the ones sent to the database after blank-to-null conversion.
            log.debug(sb.toString());
          }
    }
}
