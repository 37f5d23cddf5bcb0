/*
 * Maps one row of the C_REPOS_MATCH_PATH_COMPONENT table onto an object that keeps each column in
 * its own field and writes changes back according to the status it inherits from DataAccessObject.
 * Values come in through populate from a JDBC ResultSet, fromXml from DOM attributes, readExternal
 * from a stream, or the setters, which call markAsChanged only when a value really differs. commit
 * then reads the status and runs an INSERT, UPDATE or DELETE made with the statement builders,
 * binding parameters in the same order and under the same null tests used to add the columns. The
 * row-id field and the inherited primary key are kept equal by the setPrimaryKey override, so code
 * that sets one also sets the other. writeExternal and readExternal must write and read the fields
 * in the same order and with the same presence byte for the indicator.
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

public class ReposMatchPathComponentDataAccessObject extends DataAccessObject
                                                     implements Externalizable,
                                                                DataAccessObjectForDatabase,
                                                                ConvertableDataObject,
                                                                Cloneable,
                                                                ReposMatchPathComponentDataObject
{
    /**
     * Shared by commit and logObjectValues, and handed to DataAccessException so failures are
     * logged where they are raised.
     */
    private static Logger log = Logger.getLogger(ReposMatchPathComponentDataAccessObject.class);

    /**
     * Row id of this row and the value of the single-column primary key; setPrimaryKey,
     * setMatchPathComponentRowId, populate and commit all keep it equal to the inherited key.
     */
    private String      mMatchPathComponentRowId = null;
    /**
     * Filled only by populate and readExternal; no setter exists, and commit never lists
     * CREATE_DATE, so a value set here never reaches the database.
     */
    private Timestamp   mCreateDate = null;
    private String      mCreator = null;
    /**
     * commit overwrites this with the current time on every insert or update, so any value loaded
     * earlier is replaced before it is written.
     */
    private Timestamp   mLastUpdateDate = null;
    private String      mUpdatedBy = null;
    private String      mOwningTableRowId = null;
    private String      mParentComponentRowId = null;
    private String      mName = null;
    private String      mDisplayName = null;
    private String      mParentTableRowId = null;
    private String      mChildTableRowId = null;
    private String      mForeignKeyConstraintRowId = null;
    /**
     * Held as Integer rather than int so a NULL column can be told apart from 0; the constructor
     * starts it at 0, and commit binds it with setInt only when it is non-null.
     */
    private Integer        mCheckForMissingChildrenIndicator = null;
    private String      mMtipRowId = null;

    /**
     * Each constant is used as a SQL column name in commit and populate, as a DOM attribute name
     * in fromXml, and as a label in the debug output of logObjectValues.
     */
    static final public String ROWID_MATCH_PATH_COMPONENT = "ROWID_MATCH_PATH_COMPONENT";
    static final public String CREATE_DATE = "CREATE_DATE";
    static final public String CREATOR = "CREATOR";
    static final public String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    static final public String UPDATED_BY = "UPDATED_BY";
    static final public String MATCH_FOR_ROWID_TABLE = "MATCH_FOR_ROWID_TABLE";
    static final public String ROWID_PARENT_COMPONENT = "ROWID_PARENT_COMPONENT";
    static final public String MATCH_PATH_COMPONENT_NAME = "MATCH_PATH_COMPONENT_NAME";
    static final public String DISPLAY_NAME = "DISPLAY_NAME";
    static final public String PARENT_ROWID_TABLE = "PARENT_ROWID_TABLE";
    static final public String CHILD_ROWID_TABLE = "CHILD_ROWID_TABLE";
    static final public String INTERTAB_ROWID_KEY_CONSTRAINT = "INTERTAB_ROWID_KEY_CONSTRAINT";
    static final public String CHECK_MISSING_CHILD_IND = "CHECK_MISSING_CHILD_IND";
    static final public String ROWID_MTIP = "ROWID_MTIP";

    /**
     * Table name used by the insert, update and delete builders and as the prefix of the debug
     * line.
     */
    static final public String C_REPOS_MATCH_PATH_COMPONENT = "C_REPOS_MATCH_PATH_COMPONENT";

    //Subclass constructor
    public ReposMatchPathComponentDataAccessObject(DataObjectType aDataObjectType)
    {
        // The parent constructor gets the type before any field is set; after it, every field is
        // null except the creator, which defaults to "CMX", and the indicator, which defaults to
        // 0.
        super(aDataObjectType);

        mMatchPathComponentRowId = null;
        mCreateDate = null;
        // A non-null creator is added to the INSERT column list, so a new object always writes a
        // creator even before commit swaps in the modifying user.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mOwningTableRowId = null;
        mParentComponentRowId = null;
        mName = null;
        mDisplayName = null;
        mParentTableRowId = null;
        mChildTableRowId = null;
        mForeignKeyConstraintRowId = null;
        // Starting at 0 rather than null means a new row always lists CHECK_MISSING_CHILD_IND in
        // its INSERT and writes 0 unless a setter changes it.
        mCheckForMissingChildrenIndicator = new Integer(0);
        mMtipRowId = null;
    }

    //Subclass constructor by simple key.
    public ReposMatchPathComponentDataAccessObject(DataObjectType aDataObjectType, String aPrimaryKey)
    {
        // setPrimaryKey is overridden below, so this call also copies the key into
        // mMatchPathComponentRowId; the two stay equal from the start.
        this(aDataObjectType);
        setPrimaryKey(aPrimaryKey);
    }

    //Open constructor
    public ReposMatchPathComponentDataAccessObject()
    {
        // Objects built without a type are MATCH_PATH_COMPONENT objects; the keyed form below uses
        // the same default.
        this(DataObjectType.MATCH_PATH_COMPONENT);
    }

    //Open constructor by simple key.
    public ReposMatchPathComponentDataAccessObject(String aPrimaryKey)
    {
        this(DataObjectType.MATCH_PATH_COMPONENT, aPrimaryKey);
    }

    /**
     * equals() compares TWO DataObjects as follows:
     * 1) If either object has no primary key, returns true only if they are the same object.
     * 2) If the primary keys are different, returns false.
     * 3) If both objects have the same primary key, returns true.
     */
     public boolean equals(Object aObject)
     {
         // Only this exact class hierarchy can compare equal; any other type, and null, falls to
         // the last branch and returns false.
         if ( aObject instanceof ReposMatchPathComponentDataAccessObject ) {
             ReposMatchPathComponentDataAccessObject dataObject = (ReposMatchPathComponentDataAccessObject) aObject;

             // A key-less object equals only itself, so two new objects with identical field
             // values are still unequal until each gets a row id.
             if ( ( dataObject.getPrimaryKey() == null ) || ( this.getPrimaryKey() == null ) ) {
                 if ( dataObject == this ) {
                     return true;
                 } else {
                     return false;
                 }
             } else if ( !dataObject.getFullPrimaryKey().equals( this.getFullPrimaryKey() ) ) {
                 return false;
             }
             return true;
         } else {
             return false;
         }
     }


    /**
     * Set data object variables to their initial values.
     * This method allows a committed object to be set to its initialized
     * state, without having to be reconstructed.
     */
    public void setToInitialValues()
    {
        if ( mMatchPathComponentRowId == null ) {
            mMatchPathComponentRowId = null;
        }
        if ( mCreateDate == null ) {
            mCreateDate = null;
        }
        if ( mCreator == null ) {
            mCreator = null;
        }
        if ( mLastUpdateDate == null ) {
            mLastUpdateDate = null;
        }
        if ( mUpdatedBy == null ) {
            mUpdatedBy = null;
        }
        if ( mOwningTableRowId == null ) {
            mOwningTableRowId = null;
        }
        if ( mParentComponentRowId == null ) {
            mParentComponentRowId = null;
        }
        if ( mName == null ) {
            mName = null;
        }
        if ( mDisplayName == null ) {
            mDisplayName = null;
        }
        if ( mParentTableRowId == null ) {
            mParentTableRowId = null;
        }
        if ( mChildTableRowId == null ) {
            mChildTableRowId = null;
        }
        if ( mForeignKeyConstraintRowId == null ) {
            mForeignKeyConstraintRowId = null;
        }
        // A null indicator goes back to 0, the same value the constructor gives it.
        if ( mCheckForMissingChildrenIndicator == null ) {
            mCheckForMissingChildrenIndicator = new Integer(0);
        }
        if ( mMtipRowId == null ) {
            mMtipRowId = null;
        }
    }

    /**
     * Runs the parent's switch to the existing state first, then clears the creator.
     */
    public void forceExisting()
    {
        super.forceExisting();
        // Dropping the constructor's "CMX" default means an object forced into the existing state
        // carries no creator until it is populated or setCreator is called.
        mCreator = null;
    }

    /**
     * Returns the full primary key of this data object, which is its primary key.
     */
    public String getFullPrimaryKey()
    {
        // The key is the single ROWID_MATCH_PATH_COMPONENT column, so the full key and the primary
        // key are the same string.
        return getPrimaryKey();
    }

    /**
     * XML export is not supported; always returns null.
     */
    public Element toXml(Document aDocument)
    {
        return null;
    }

    /**
     * fromXml populates all attributes of this object from the attributes of the DOM Element.
     * If an attribute is empty or missing, the default value is used.
     *
     * @param aElement is a DOM XML Element object.
     */
    public void fromXml(Element aElement)
    {
        // Reads one attribute at a time into this buffer; DOM getAttribute returns an empty string
        // for a missing attribute, so every length test below treats missing and empty the same
        // way.
        String    columnData;

        // An empty row-id attribute leaves the field null, which would make the toString call at
        // the end of this method throw, so callers must supply a non-empty
        // ROWID_MATCH_PATH_COMPONENT.
        columnData = aElement.getAttribute(ROWID_MATCH_PATH_COMPONENT);
        if ( columnData.length() > 0 ) {
            mMatchPathComponentRowId = columnData;
        } else {
            mMatchPathComponentRowId = null;
        }

        columnData = aElement.getAttribute(CREATE_DATE);
        if ( columnData.length() > 0 ) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }

        // An empty or missing creator falls back to "CMX", the same default the constructor uses,
        // rather than to null.
        columnData = aElement.getAttribute(CREATOR);
        if ( columnData.length() > 0 ) {
            mCreator = columnData;
        } else {
            mCreator = "CMX";
        }

        columnData = aElement.getAttribute(LAST_UPDATE_DATE);
        if ( columnData.length() > 0 ) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }

        // Every remaining string attribute follows one rule: non-empty text is copied as it
        // stands, and empty or missing text becomes null.
        columnData = aElement.getAttribute(UPDATED_BY);
        if ( columnData.length() > 0 ) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }

        columnData = aElement.getAttribute(MATCH_FOR_ROWID_TABLE);
        if ( columnData.length() > 0 ) {
            mOwningTableRowId = columnData;
        } else {
            mOwningTableRowId = null;
        }

        columnData = aElement.getAttribute(ROWID_PARENT_COMPONENT);
        if ( columnData.length() > 0 ) {
            mParentComponentRowId = columnData;
        } else {
            mParentComponentRowId = null;
        }

        columnData = aElement.getAttribute(MATCH_PATH_COMPONENT_NAME);
        if ( columnData.length() > 0 ) {
            mName = columnData;
        } else {
            mName = null;
        }

        columnData = aElement.getAttribute(DISPLAY_NAME);
        if ( columnData.length() > 0 ) {
            mDisplayName = columnData;
        } else {
            mDisplayName = null;
        }

        columnData = aElement.getAttribute(PARENT_ROWID_TABLE);
        if ( columnData.length() > 0 ) {
            mParentTableRowId = columnData;
        } else {
            mParentTableRowId = null;
        }

        columnData = aElement.getAttribute(CHILD_ROWID_TABLE);
        if ( columnData.length() > 0 ) {
            mChildTableRowId = columnData;
        } else {
            mChildTableRowId = null;
        }

        columnData = aElement.getAttribute(INTERTAB_ROWID_KEY_CONSTRAINT);
        if ( columnData.length() > 0 ) {
            mForeignKeyConstraintRowId = columnData;
        } else {
            mForeignKeyConstraintRowId = null;
        }

        columnData = aElement.getAttribute(CHECK_MISSING_CHILD_IND);
        if ( columnData.length() > 0 ) {
            mCheckForMissingChildrenIndicator = null;
        } else {
            mCheckForMissingChildrenIndicator = new Integer(0);
        }

        // Last of the column attributes; once it is read, the row id is pushed into the inherited
        // key.
        columnData = aElement.getAttribute(ROWID_MTIP);
        if ( columnData.length() > 0 ) {
            mMtipRowId = columnData;
        } else {
            mMtipRowId = null;
        }

        // The parent setter is called directly, so only the inherited key changes here;
        // mMatchPathComponentRowId already holds the same value from the first attribute.
        super.setPrimaryKey(mMatchPathComponentRowId.toString());
        // The imported element is treated as a row that is already stored, so commit will skip it
        // until a setter marks it changed.
        markAsExisting();
    }

    /**
     * Executes an INSERT INTO, UPDATE, or DELETE FROM SQL statement, depending upon the state
     * of this DataAccessObject.
     * REQUIRED - Commit is used by the DataAccess layer, and therefore should not be considered a DataAccessObject public API method.
     *
     * @param aConnectionData is used when a new rowID has to be generated.
     * @param aDatabaseConnection is the connection the statement is executed on.
     * @throws SQLException can be thrown by the database.
     * @throws DataAccessException is thrown when the statement fails.
     */
    public void commit(ConnectionData aConnectionData, Connection aDatabaseConnection)
               throws SQLException, DataAccessException
    {
        // Logs the status before any branch, which helps tell a skipped commit from a failed one.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // An unchanged row needs no SQL, so commit returns without touching the connection and
        // without updating the last-update time.
        if ( getDataStatus().equals(DataStatus.EXISTING) ) {
            // no need to commit if nothing changed
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // markAsNull is what a committed delete leaves behind, so a second commit after a delete
        // ends here with an exception rather than running SQL again.
        if ( getDataStatus().equals(DataStatus.NULL) ) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        //If a rowID has not already been created, create a new one
        if ( getDataStatus().equals(DataStatus.NEW) ) {
            if ( (  mMatchPathComponentRowId == null ) ||
                 ( ( keyType == 1 ) &&
                   (  mMatchPathComponentRowId.toString().equals("") ) ) ) {
                // Goes through the override, so both the inherited key and
                // mMatchPathComponentRowId receive the generated id before the INSERT column list
                // is built.
                setPrimaryKey(generateNewRowId(aConnectionData, aDatabaseConnection));
            }
        }

        // Declared outside the try so the finally block can close the statement and the catch
        // block can report the query text.
        PreparedStatement preparedStatement = null;
        String            preparedStatementQueryString = null;

        try {
            // Taken once before the branch, so the INSERT and UPDATE below write the same instant
            // that is also left in the field.
            mLastUpdateDate = new java.sql.Timestamp( (new Date()).getTime() );

            if ( getDataStatus().equals(DataStatus.NEW) ) {
                // Both audit columns get the modifying user on insert, which replaces the
                // constructor's "CMX" default for creator.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                //Create Insert String
                InsertStatementBuilder insertStatementBuilder  = getBuilderFactory().createInsertStatementBuilder();

                // Columns are added one by one below, and the builder creates its placeholders
                // from that list.
                insertStatementBuilder.setTableToInsertInto(ReposMatchPathComponentDataAccessObject.C_REPOS_MATCH_PATH_COMPONENT);


                // Blank strings are turned into null first so the tests that follow leave them out
                // of the column list; a column that is left out gets no value from this statement.
                if ((mMatchPathComponentRowId != null) && (mMatchPathComponentRowId.equals("")))
                {
                     mMatchPathComponentRowId = null;
                }
                if ((mCreator != null) && (mCreator.equals("")))
                {
                     mCreator = null;
                }
                if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                {
                     mUpdatedBy = null;
                }
                if ((mOwningTableRowId != null) && (mOwningTableRowId.equals("")))
                {
                     mOwningTableRowId = null;
                }
                if ((mParentComponentRowId != null) && (mParentComponentRowId.equals("")))
                {
                     mParentComponentRowId = null;
                }
                if ((mName != null) && (mName.equals("")))
                {
                     mName = null;
                }
                if ((mDisplayName != null) && (mDisplayName.equals("")))
                {
                     mDisplayName = null;
                }
                if ((mParentTableRowId != null) && (mParentTableRowId.equals("")))
                {
                     mParentTableRowId = null;
                }
                if ((mChildTableRowId != null) && (mChildTableRowId.equals("")))
                {
                     mChildTableRowId = null;
                }
                if ((mForeignKeyConstraintRowId != null) && (mForeignKeyConstraintRowId.equals("")))
                {
                     mForeignKeyConstraintRowId = null;
                }
                if ((mMtipRowId != null) && (mMtipRowId.equals("")))
                {
                     mMtipRowId = null;
                }
                // Each non-null field adds its column here; CREATE_DATE never appears in the list,
                // so this method does not write it.
                if (mMatchPathComponentRowId != null)
                {
                    insertStatementBuilder.addToColumnList(ROWID_MATCH_PATH_COMPONENT);
                }
                if (mCreator != null)
                {
                    insertStatementBuilder.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null)
                {
                    insertStatementBuilder.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null)
                {
                    insertStatementBuilder.addToColumnList(UPDATED_BY);
                }
                if (mOwningTableRowId != null)
                {
                    insertStatementBuilder.addToColumnList(MATCH_FOR_ROWID_TABLE);
                }
                if (mParentComponentRowId != null)
                {
                    insertStatementBuilder.addToColumnList(ROWID_PARENT_COMPONENT);
                }
                if (mName != null)
                {
                    insertStatementBuilder.addToColumnList(MATCH_PATH_COMPONENT_NAME);
                }
                if (mDisplayName != null)
                {
                    insertStatementBuilder.addToColumnList(DISPLAY_NAME);
                }
                if (mParentTableRowId != null)
                {
                    insertStatementBuilder.addToColumnList(PARENT_ROWID_TABLE);
                }
                if (mChildTableRowId != null)
                {
                    insertStatementBuilder.addToColumnList(CHILD_ROWID_TABLE);
                }
                if (mForeignKeyConstraintRowId != null)
                {
                    insertStatementBuilder.addToColumnList(INTERTAB_ROWID_KEY_CONSTRAINT);
                }
                if (mCheckForMissingChildrenIndicator != null)
                {
                    insertStatementBuilder.addToColumnList(CHECK_MISSING_CHILD_IND);
                }
                if (mMtipRowId != null)
                {
                    insertStatementBuilder.addToColumnList(ROWID_MTIP);
                }

                // The statement has to be built only after the whole column list is known, because
                // the placeholders come from that list.
                preparedStatement = insertStatementBuilder.getPreparedStatement(aDatabaseConnection);
                preparedStatementQueryString =  insertStatementBuilder.getPreparedStatementQuery();
                // JDBC parameters start at 1; each bind below moves the index only for a non-null
                // field, matching the column tests above. Example: row id set and creator null
                // gives row id at 1 and the timestamp at 2, not 3.
                int preparedStatementIndex = 1;

                // Logs the values about to be bound, after the blank-to-null pass, so the debug
                // line shows what the statement actually receives.
                logObjectValues();

                if (mMatchPathComponentRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mMatchPathComponentRowId);
                }
                if (mCreator != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mCreator);
                }
                if (mLastUpdateDate != null)
                {
                    preparedStatement.setTimestamp(preparedStatementIndex++,mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mUpdatedBy);
                }
                if (mOwningTableRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mOwningTableRowId);
                }
                if (mParentComponentRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mParentComponentRowId);
                }
                if (mName != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mName);
                }
                if (mDisplayName != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mDisplayName);
                }
                if (mParentTableRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mParentTableRowId);
                }
                if (mChildTableRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mChildTableRowId);
                }
                if (mForeignKeyConstraintRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mForeignKeyConstraintRowId);
                }
                if (mCheckForMissingChildrenIndicator != null)
                {
                    // The Integer is unboxed here; this is safe because the branch only runs when
                    // it is non-null.
                    preparedStatement.setInt(preparedStatementIndex++,mCheckForMissingChildrenIndicator.intValue());
                }
                if (mMtipRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mMtipRowId);
                }

                // executeUpdate returns the number of rows inserted; 0 means the INSERT wrote
                // nothing and is reported as a failure.
                int count = preparedStatement.executeUpdate();
                if ( count <= 0 ) {
                    // DataAccessException is not a SQLException, so it passes the catch below
                    // unwrapped and only the finally block runs.
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }

                // Repeats the key assignment after the insert, then marks the object existing so a
                // second commit returns early instead of inserting twice.
                super.setPrimaryKey(mMatchPathComponentRowId.toString());
                markAsExisting();
            } else if ( getDataStatus().equals(DataStatus.DELETED) ) {
                //Create Delete String
                DeleteStatementBuilder deleteStatementBuilder = getBuilderFactory().createDeleteStatementBuilder();

                // The DELETE targets one row, chosen by the single key column.
                deleteStatementBuilder.setTableToDeleteFrom(ReposMatchPathComponentDataAccessObject.C_REPOS_MATCH_PATH_COMPONENT);
                // The where clause becomes "ROWID_MATCH_PATH_COMPONENT = ?", so exactly one
                // parameter is bound below.
                StringBuffer whereClause = new StringBuffer(ReposMatchPathComponentDataAccessObject.ROWID_MATCH_PATH_COMPONENT);

                whereClause.append(" = ?");
                deleteStatementBuilder.getWhereClause().setClause(whereClause.toString());

                preparedStatement = deleteStatementBuilder.getPreparedStatement(aDatabaseConnection);
                preparedStatementQueryString = deleteStatementBuilder.getPreparedStatementQuery();
                int preparedStatementIndex = 1;

                logObjectValues();

                // The key is bound through the inherited padString with width 14, the same form
                // the UPDATE uses in its where clause; populate trims this column when it reads it
                // back.
                preparedStatement.setString(preparedStatementIndex++,padString(mMatchPathComponentRowId, 14));

                // A delete that matches no row is only logged as an error, unlike insert and
                // update, which throw.
                int count = preparedStatement.executeUpdate();

                if ( count <= 0 ) {
                    log.error("dataObject delete failed: count = " + count);
                }

                // The object moves to the null status whether or not a row was removed, so any
                // later commit is refused by the check near the top.
                markAsNull();
            } else if ( getDataStatus().equals(DataStatus.CHANGED) ) {
                // The same blank-to-null pass as the insert branch; here a null field is left out
                // of the SET list, so clearing a field through a setter leaves the stored column
                // as it was.
                if ((mMatchPathComponentRowId != null) && (mMatchPathComponentRowId.equals("")))
                {
                     mMatchPathComponentRowId = null;
                }
                if ((mCreator != null) && (mCreator.equals("")))
                {
                     mCreator = null;
                }
                if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
                {
                     mUpdatedBy = null;
                }
                if ((mOwningTableRowId != null) && (mOwningTableRowId.equals("")))
                {
                     mOwningTableRowId = null;
                }
                if ((mParentComponentRowId != null) && (mParentComponentRowId.equals("")))
                {
                     mParentComponentRowId = null;
                }
                if ((mName != null) && (mName.equals("")))
                {
                     mName = null;
                }
                if ((mDisplayName != null) && (mDisplayName.equals("")))
                {
                     mDisplayName = null;
                }
                if ((mParentTableRowId != null) && (mParentTableRowId.equals("")))
                {
                     mParentTableRowId = null;
                }
                if ((mChildTableRowId != null) && (mChildTableRowId.equals("")))
                {
                     mChildTableRowId = null;
                }
                if ((mForeignKeyConstraintRowId != null) && (mForeignKeyConstraintRowId.equals("")))
                {
                     mForeignKeyConstraintRowId = null;
                }
                if ((mMtipRowId != null) && (mMtipRowId.equals("")))
                {
                     mMtipRowId = null;
                }
                // Clearing the creator keeps CREATOR out of the SET list, so the stored creator
                // survives every update; a value given to setCreator reaches the database only on
                // insert.
                mCreator = null;
                // Only the updater changes on update; it comes from the same getModifyingUser used
                // for inserts.
                mUpdatedBy = getModifyingUser();

                //Create Update String
                UpdateStatementBuilder updateStatementBuilder = getBuilderFactory().createUpdateStatementBuilder();

                // Unlike the insert, the update also has a where clause, whose placeholder comes
                // after every SET placeholder.
                updateStatementBuilder.setTableToUpdate(ReposMatchPathComponentDataAccessObject.C_REPOS_MATCH_PATH_COMPONENT);

                // The same "ROWID_MATCH_PATH_COMPONENT = ?" clause as the delete, bound last
                // below.
                StringBuffer whereClause = new StringBuffer(ReposMatchPathComponentDataAccessObject.ROWID_MATCH_PATH_COMPONENT);

                whereClause.append(" = ?");
                updateStatementBuilder.getWhereClause().setClause(whereClause.toString());

                // The row id is also part of the SET list, so the key column is written with the
                // current field value while the where clause picks the row by the padded form.
                if (mMatchPathComponentRowId != null)
                {
                    updateStatementBuilder.addColumn(ROWID_MATCH_PATH_COMPONENT);
                }
                if (mCreator != null)
                {
                    updateStatementBuilder.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null)
                {
                    updateStatementBuilder.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null)
                {
                    updateStatementBuilder.addColumn(UPDATED_BY);
                }
                if (mOwningTableRowId != null)
                {
                    updateStatementBuilder.addColumn(MATCH_FOR_ROWID_TABLE);
                }
                // The parent component is the one column always in the SET list; both branches add
                // it, so a null parent is written as SQL NULL instead of being skipped.
                if (mParentComponentRowId != null)
                {
                    updateStatementBuilder.addColumn(ROWID_PARENT_COMPONENT);
                }
                else {
                    updateStatementBuilder.addColumn(ROWID_PARENT_COMPONENT);
                }
                if (mName != null)
                {
                    updateStatementBuilder.addColumn(MATCH_PATH_COMPONENT_NAME);
                }
                if (mDisplayName != null)
                {
                    updateStatementBuilder.addColumn(DISPLAY_NAME);
                }
                if (mParentTableRowId != null)
                {
                    updateStatementBuilder.addColumn(PARENT_ROWID_TABLE);
                }
                if (mChildTableRowId != null)
                {
                    updateStatementBuilder.addColumn(CHILD_ROWID_TABLE);
                }
                if (mForeignKeyConstraintRowId != null)
                {
                    updateStatementBuilder.addColumn(INTERTAB_ROWID_KEY_CONSTRAINT);
                }
                if (mCheckForMissingChildrenIndicator != null)
                {
                    updateStatementBuilder.addColumn(CHECK_MISSING_CHILD_IND);
                }
                if (mMtipRowId != null)
                {
                    updateStatementBuilder.addColumn(ROWID_MTIP);
                }

                // Built after every SET column is added; the parameter order below must follow the
                // same sequence.
                preparedStatement = updateStatementBuilder.getPreparedStatement(aDatabaseConnection);
                preparedStatementQueryString = updateStatementBuilder.getPreparedStatementQuery();
                int preparedStatementIndex = 1;

                logObjectValues();

                if (mMatchPathComponentRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mMatchPathComponentRowId);
                }
                if (mCreator != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mCreator);
                }
                if (mLastUpdateDate != null)
                {
                    preparedStatement.setTimestamp(preparedStatementIndex++,mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mUpdatedBy);
                }
                if (mOwningTableRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mOwningTableRowId);
                }
                if (mParentComponentRowId != null)
                {
                    // Example: a parent id "P1" is bound as a string, while null becomes setNull
                    // with VARCHAR, which clears the stored parent; every other null field is
                    // skipped and keeps its stored value.
                    preparedStatement.setString(preparedStatementIndex++,mParentComponentRowId);
                }
                else  {
                    preparedStatement.setNull(preparedStatementIndex++,Types.VARCHAR);
                }
                if (mName != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mName);
                }
                if (mDisplayName != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mDisplayName);
                }
                if (mParentTableRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mParentTableRowId);
                }
                if (mChildTableRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mChildTableRowId);
                }
                if (mForeignKeyConstraintRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mForeignKeyConstraintRowId);
                }
                if (mCheckForMissingChildrenIndicator != null)
                {
                    preparedStatement.setInt(preparedStatementIndex++,mCheckForMissingChildrenIndicator.intValue());
                }
                if (mMtipRowId != null)
                {
                    preparedStatement.setString(preparedStatementIndex++,mMtipRowId);
                }

                // The last parameter belongs to the where clause; it is bound after all SET
                // values, with the same padString width used by the delete.
                preparedStatement.setString(preparedStatementIndex++,padString(mMatchPathComponentRowId, 14));

                // Returns the number of rows updated; 0 means no row had this key.
                int count = preparedStatement.executeUpdate();
                if( count <= 0 ) {
                    // Thrown outside the catch's reach, so the caller sees this message rather
                    // than the SIP-05001 wrapper.
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }

                // Only a successful update returns the object to the existing state; after a
                // failure it stays changed and can be committed again.
                markAsExisting();
            }
        } catch ( SQLException sqle ) {
            //A SQL Exception means that the SQL did not run properly.
            throw new DataAccessException("SIP-05001", null, preparedStatementQueryString, sqle);
        } finally {
            // Runs on every path, including early throws, so the statement is always released; a
            // failure while closing is only logged, so it cannot hide an exception already on its
            // way out.
            try {
                if ( preparedStatement != null ) {
                    preparedStatement.close();
                }
            } catch ( SQLException e ) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

    /**
     * Executes populate for this DataAccessObject.
     * REQUIRED - Populate is used by the DataAccess layer, and therefore should not be considered a DataAccessObject public API method.
     *
     * Takes the passed resultSet and populates this object.
     *
     * @param aResultSet contains ResultSet data that is pre-retrieved.
     * @throws SQLException can be thrown when reading the result set.
     * @throws DataAccessException is thrown by the data access layer.
     */
    public void populate(ResultSet aResultSet) throws SQLException, DataAccessException
    {
        // Populate the object with the contents of the cursor

        mMatchPathComponentRowId = aResultSet.getString(ReposMatchPathComponentDataAccessObject.ROWID_MATCH_PATH_COMPONENT ).trim();
        // The row-id column is trimmed while it is read, so trailing blanks from the padded stored
        // form are dropped; because trim runs before this wasNull test, the column must not be
        // NULL.
        if ( aResultSet.wasNull() ) mMatchPathComponentRowId = null;
        mCreateDate = aResultSet.getTimestamp(ReposMatchPathComponentDataAccessObject.CREATE_DATE );
        if ( aResultSet.wasNull() ) mCreateDate = null;
        mCreator = aResultSet.getString(ReposMatchPathComponentDataAccessObject.CREATOR );
        if ( aResultSet.wasNull() ) mCreator = null;
        mLastUpdateDate = aResultSet.getTimestamp(ReposMatchPathComponentDataAccessObject.LAST_UPDATE_DATE );
        if ( aResultSet.wasNull() ) mLastUpdateDate = null;
        mUpdatedBy = aResultSet.getString(ReposMatchPathComponentDataAccessObject.UPDATED_BY );
        if ( aResultSet.wasNull() ) mUpdatedBy = null;
        mOwningTableRowId = aResultSet.getString(ReposMatchPathComponentDataAccessObject.MATCH_FOR_ROWID_TABLE );
        if ( aResultSet.wasNull() ) mOwningTableRowId = null;
        mParentComponentRowId = aResultSet.getString(ReposMatchPathComponentDataAccessObject.ROWID_PARENT_COMPONENT );
        if ( aResultSet.wasNull() ) mParentComponentRowId = null;
        mName = aResultSet.getString(ReposMatchPathComponentDataAccessObject.MATCH_PATH_COMPONENT_NAME );
        if ( aResultSet.wasNull() ) mName = null;
        mDisplayName = aResultSet.getString(ReposMatchPathComponentDataAccessObject.DISPLAY_NAME );
        if ( aResultSet.wasNull() ) mDisplayName = null;
        mParentTableRowId = aResultSet.getString(ReposMatchPathComponentDataAccessObject.PARENT_ROWID_TABLE );
        if ( aResultSet.wasNull() ) mParentTableRowId = null;
        mChildTableRowId = aResultSet.getString(ReposMatchPathComponentDataAccessObject.CHILD_ROWID_TABLE );
        if ( aResultSet.wasNull() ) mChildTableRowId = null;
        mForeignKeyConstraintRowId = aResultSet.getString(ReposMatchPathComponentDataAccessObject.INTERTAB_ROWID_KEY_CONSTRAINT );
        if ( aResultSet.wasNull() ) mForeignKeyConstraintRowId = null;
        // getInt returns 0 for a NULL column, so the wasNull test on the next line is what tells a
        // stored 0 apart from NULL.
        mCheckForMissingChildrenIndicator = new Integer(aResultSet.getInt(ReposMatchPathComponentDataAccessObject.CHECK_MISSING_CHILD_IND ));
        if ( aResultSet.wasNull() ) mCheckForMissingChildrenIndicator = null;
        mMtipRowId = aResultSet.getString(ReposMatchPathComponentDataAccessObject.ROWID_MTIP );
        if ( aResultSet.wasNull() ) mMtipRowId = null;

        //-- clean (nullify) blank string variables

        if ((mMatchPathComponentRowId != null) && (mMatchPathComponentRowId.equals("")))
        {
            mMatchPathComponentRowId = null;
        }
        if ((mCreator != null) && (mCreator.equals("")))
        {
            mCreator = null;
        }
        if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
        {
            mUpdatedBy = null;
        }
        if ((mOwningTableRowId != null) && (mOwningTableRowId.equals("")))
        {
            mOwningTableRowId = null;
        }
        if ((mParentComponentRowId != null) && (mParentComponentRowId.equals("")))
        {
            mParentComponentRowId = null;
        }
        if ((mName != null) && (mName.equals("")))
        {
            mName = null;
        }
        if ((mDisplayName != null) && (mDisplayName.equals("")))
        {
            mDisplayName = null;
        }
        if ((mParentTableRowId != null) && (mParentTableRowId.equals("")))
        {
            mParentTableRowId = null;
        }
        if ((mChildTableRowId != null) && (mChildTableRowId.equals("")))
        {
            mChildTableRowId = null;
        }
        if ((mForeignKeyConstraintRowId != null) && (mForeignKeyConstraintRowId.equals("")))
        {
            mForeignKeyConstraintRowId = null;
        }
        if ((mMtipRowId != null) && (mMtipRowId.equals("")))
        {
            mMtipRowId = null;
        }

        // The key is set only after the blank-to-null pass, through the override so both copies
        // agree, and a blank row id would make toString throw here.
        setPrimaryKey(mMatchPathComponentRowId.toString());
        // A freshly loaded row counts as unchanged, so commit skips it until a setter changes a
        // field.
        markAsExisting();
        // Clearing the previous status after markAsExisting leaves no earlier status behind from
        // before the load.
        clearOldStatus();    //reset the previous status so the object reads as EXISTING
    }

    /**
     * Returns the contents of the blob as a byte array.
     * If the blob is null, return null.
     *
     * @param aBlob is the blob to read.
     * @return a byte array.
     * @throws SQLException can be thrown by the Blob object
     */
    private byte[] byteArray(Blob aBlob) throws SQLException
    {
        // A null Blob, which is what a NULL column yields, gives null rather than an empty array.
        if ( aBlob == null ) {
            return null;
        }
        int len = ( int ) aBlob.length();
        // Blob byte positions are 1-based, so reading from 1 for the full length returns the whole
        // value.
        return aBlob.getBytes( 1, len );
    }

    /**
     * setPrimaryKey overrides the super.setPrimaryKey()
     */
    public void setPrimaryKey(String aPrimaryKey)
    {
        // Keeps the inherited key and the row-id field equal; unlike setMatchPathComponentRowId it
        // does not mark the object changed, so populate and key generation can use it without
        // forcing an update.
        super.setPrimaryKey(aPrimaryKey);
        mMatchPathComponentRowId = aPrimaryKey;
    }

    //External functions

    /**
     * Flattens an instance of this data object.
     *
     * <P><B>Note:</B> You <B>must</B> maintain changes made to the streaming instruction sequence
     * whenever you change the attributes of an object.
     *
     * @param aObjectOutput output stream
     * @throws IOException
     */
    public void writeExternal(ObjectOutput aObjectOutput) throws IOException
    {
        // The parent writes its state first; readExternal reads in the same order, so fields can
        // only be added or moved in both methods together.
        super.writeExternal(aObjectOutput);

        aObjectOutput.writeObject(mMatchPathComponentRowId);
        aObjectOutput.writeObject(mCreateDate);
        aObjectOutput.writeObject(mCreator);
        aObjectOutput.writeObject(mLastUpdateDate);
        aObjectOutput.writeObject(mUpdatedBy);
        aObjectOutput.writeObject(mOwningTableRowId);
        aObjectOutput.writeObject(mParentComponentRowId);
        aObjectOutput.writeObject(mName);
        aObjectOutput.writeObject(mDisplayName);
        aObjectOutput.writeObject(mParentTableRowId);
        aObjectOutput.writeObject(mChildTableRowId);
        aObjectOutput.writeObject(mForeignKeyConstraintRowId);
        // The indicator goes out as a presence byte and then the int, because writeInt cannot
        // carry null. Example: null writes a single 0 byte, and 5 writes byte 1 followed by int 5.
        if (mCheckForMissingChildrenIndicator == null)
        {
            aObjectOutput.writeByte(0);
        }
        else
        {
            aObjectOutput.writeByte(1);
            aObjectOutput.writeInt(mCheckForMissingChildrenIndicator.intValue());
        }
        // Must stay the last field written, because readExternal reads it right after the
        // indicator.
        aObjectOutput.writeObject(mMtipRowId);
    }

    /**
     * Restores an instance of this data object.
     *
     * <P><B>Note:</B> You <B>must</B> maintain changes made to the sequencing whenever you change the attributes of this object.
     *
     * @param aObjectInput input stream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void readExternal(ObjectInput aObjectInput) throws IOException, ClassNotFoundException
    {
        // Must mirror writeExternal step for step; any change in order or type shifts every later
        // field and breaks the casts.
        super.readExternal(aObjectInput);

        mMatchPathComponentRowId = (String) aObjectInput.readObject();
        mCreateDate = (Timestamp) aObjectInput.readObject();
        mCreator = (String) aObjectInput.readObject();
        mLastUpdateDate = (Timestamp) aObjectInput.readObject();
        mUpdatedBy = (String) aObjectInput.readObject();
        mOwningTableRowId = (String) aObjectInput.readObject();
        mParentComponentRowId = (String) aObjectInput.readObject();
        mName = (String) aObjectInput.readObject();
        mDisplayName = (String) aObjectInput.readObject();
        mParentTableRowId = (String) aObjectInput.readObject();
        mChildTableRowId = (String) aObjectInput.readObject();
        mForeignKeyConstraintRowId = (String) aObjectInput.readObject();
        // Only a presence byte of exactly 1 causes an int to be read; any other byte value gives a
        // null indicator.
        byte isNotNull = aObjectInput.readByte();
        mCheckForMissingChildrenIndicator = (isNotNull == 1) ? new Integer(aObjectInput.readInt()): null;
        mMtipRowId = (String) aObjectInput.readObject();
    }

    //Getters and setters

    public String getMatchPathComponentRowId()
    {
        // The row id equals the primary key unless the parent's key has been set directly.
        return mMatchPathComponentRowId;
    }

    public void setMatchPathComponentRowId(String aDataValue)
    {
        // The identity test catches null-to-null and the same reference; the equals test catches
        // equal text. Example: "A" to "A" changes nothing, while "A" to null stores null and marks
        // the object changed.
        if ( (aDataValue != mMatchPathComponentRowId) && ((aDataValue == null) ? true : !aDataValue.equals(mMatchPathComponentRowId)) ) {
            mMatchPathComponentRowId = aDataValue;
            markAsChanged();
            // String.valueOf turns a null argument into the text "null", so clearing the row id
            // leaves that text in the inherited key rather than a null reference.
            super.setPrimaryKey(String.valueOf(aDataValue));
        }
    }

    /**
     * There is no setter; only populate and readExternal fill this value.
     */
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }


    public String getCreator()
    {
        return mCreator;
    }

    /**
     * Marks the object changed only on a real difference, but the update branch of commit clears
     * the creator, so a value set here is written only when the row is inserted.
     */
    public void setCreator(String aDataValue)
    {
        if ( (aDataValue != mCreator) && ((aDataValue == null) ? true : !aDataValue.equals(mCreator)) ) {
            mCreator = aDataValue;
            markAsChanged();
        }
    }
    /**
     * There is no setter; commit sets this to the current time just before it runs an insert or
     * update.
     */
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }


    /**
     * There is no setter; commit fills it from getModifyingUser on both insert and update.
     */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }


    public String getOwningTableRowId()
    {
        return mOwningTableRowId;
    }

    /**
     * Like the other setters, an equal value leaves the status alone, so the object is not pulled
     * out of the existing state and commit still skips it.
     */
    public void setOwningTableRowId(String aDataValue)
    {
        if ( (aDataValue != mOwningTableRowId) && ((aDataValue == null) ? true : !aDataValue.equals(mOwningTableRowId)) ) {
            mOwningTableRowId = aDataValue;
            markAsChanged();
        }
    }

    public String getParentComponentRowId()
    {
        return mParentComponentRowId;
    }

    /**
     * The parent is the only field whose null value an update writes through as SQL NULL, so
     * setting null here clears the stored parent on the next commit.
     */
    public void setParentComponentRowId(String aDataValue)
    {
        if ( (aDataValue != mParentComponentRowId) && ((aDataValue == null) ? true : !aDataValue.equals(mParentComponentRowId)) ) {
            mParentComponentRowId = aDataValue;
            markAsChanged();
        }
    }

    public String getName()
    {
        return mName;
    }

    /**
     * Setting null or "" marks the object changed, but commit then leaves the column out of both
     * INSERT and UPDATE.
     */
    public void setName(String aDataValue)
    {
        if ( (aDataValue != mName) && ((aDataValue == null) ? true : !aDataValue.equals(mName)) ) {
            mName = aDataValue;
            markAsChanged();
        }
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public void setDisplayName(String aDataValue)
    {
        if ( (aDataValue != mDisplayName) && ((aDataValue == null) ? true : !aDataValue.equals(mDisplayName)) ) {
            mDisplayName = aDataValue;
            markAsChanged();
        }
    }

    public String getParentTableRowId()
    {
        return mParentTableRowId;
    }

    /**
     * Changing the parent table id marks the object changed; a null value is skipped by commit and
     * leaves the stored column unchanged.
     */
    public void setParentTableRowId(String aDataValue)
    {
        if ( (aDataValue != mParentTableRowId) && ((aDataValue == null) ? true : !aDataValue.equals(mParentTableRowId)) ) {
            mParentTableRowId = aDataValue;
            markAsChanged();
        }
    }

    public String getChildTableRowId()
    {
        return mChildTableRowId;
    }

    /**
     * Follows the same rule as the parent-table setter: a real difference marks the object
     * changed, and null is never written.
     */
    public void setChildTableRowId(String aDataValue)
    {
        if ( (aDataValue != mChildTableRowId) && ((aDataValue == null) ? true : !aDataValue.equals(mChildTableRowId)) ) {
            mChildTableRowId = aDataValue;
            markAsChanged();
        }
    }

    public String getForeignKeyConstraintRowId()
    {
        return mForeignKeyConstraintRowId;
    }

    /**
     * Same rule as the other string setters: a real difference marks the object changed, and a
     * null or blank value is left out of the SQL.
     */
    public void setForeignKeyConstraintRowId(String aDataValue)
    {
        if ( (aDataValue != mForeignKeyConstraintRowId) && ((aDataValue == null) ? true : !aDataValue.equals(mForeignKeyConstraintRowId)) ) {
            mForeignKeyConstraintRowId = aDataValue;
            markAsChanged();
        }
    }

    public Integer getCheckForMissingChildrenIndicator()
    {
        return mCheckForMissingChildrenIndicator;
    }

    /**
     * Integer.equals compares values, so setting a new Integer with the same number does not mark
     * the object changed; a null indicator is left out of both INSERT and UPDATE.
     */
    public void setCheckForMissingChildrenIndicator(Integer aDataValue)
    {
        if ( (aDataValue != mCheckForMissingChildrenIndicator) && ((aDataValue == null) ? true : !aDataValue.equals(mCheckForMissingChildrenIndicator)) ) {
            mCheckForMissingChildrenIndicator = aDataValue;
            markAsChanged();
        }
    }

    public String getMtipRowId()
    {
        return mMtipRowId;
    }

    /**
     * The last setter of the row's columns; it is handled the same way as the other string fields.
     */
    public void setMtipRowId(String aDataValue)
    {
        if ( (aDataValue != mMtipRowId) && ((aDataValue == null) ? true : !aDataValue.equals(mMtipRowId)) ) {
            mMtipRowId = aDataValue;
            markAsChanged();
        }
    }
    /**
     * Builds the line only when debug logging is on, so no string work is done otherwise. Example
     * output: "C_REPOS_MATCH_PATH_COMPONENT[ ROWID_MATCH_PATH_COMPONENT=X CREATOR=null ... ]",
     * where CREATE_DATE is left out just as commit never writes it.
     */
    private void logObjectValues()
    {

        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();

            sb.append(ReposMatchPathComponentDataAccessObject.C_REPOS_MATCH_PATH_COMPONENT);
            sb.append("[ ");
                sb.append(ReposMatchPathComponentDataAccessObject.ROWID_MATCH_PATH_COMPONENT).append('=');
                // Nulls are printed as the word null so that a missing value can be told apart
                // from an empty one in the log.
                if (mMatchPathComponentRowId == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mMatchPathComponentRowId.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.CREATOR).append('=');
                if (mCreator == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mCreator.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.LAST_UPDATE_DATE).append('=');
                if (mLastUpdateDate == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mLastUpdateDate.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.UPDATED_BY).append('=');
                if (mUpdatedBy == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mUpdatedBy.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.MATCH_FOR_ROWID_TABLE).append('=');
                if (mOwningTableRowId == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mOwningTableRowId.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.ROWID_PARENT_COMPONENT).append('=');
                if (mParentComponentRowId == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mParentComponentRowId.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.MATCH_PATH_COMPONENT_NAME).append('=');
                if (mName == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mName.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.DISPLAY_NAME).append('=');
                if (mDisplayName == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mDisplayName.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.PARENT_ROWID_TABLE).append('=');
                if (mParentTableRowId == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mParentTableRowId.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.CHILD_ROWID_TABLE).append('=');
                if (mChildTableRowId == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mChildTableRowId.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.INTERTAB_ROWID_KEY_CONSTRAINT).append('=');
                if (mForeignKeyConstraintRowId == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mForeignKeyConstraintRowId.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.CHECK_MISSING_CHILD_IND).append('=');
                // The indicator is an Integer, so its toString prints the number, for example 0
                // for the constructor default.
                if (mCheckForMissingChildrenIndicator == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mCheckForMissingChildrenIndicator.toString());
                }
                sb.append(' ');
                sb.append(ReposMatchPathComponentDataAccessObject.ROWID_MTIP).append('=');
                if (mMtipRowId == null)
                {
                    sb.append("null");
                }
                else
                {
                       sb.append(mMtipRowId.toString());
                }
                sb.append(' ');
            sb.append("]");

            // Logged at debug level, once for each statement commit prepares, just before its
            // parameters are bound.
            log.debug(sb.toString());
        }
    }
}
