/*
 * Maps one row of the C_REPOS_MATCH_SET table onto a mutable Java object and writes it back.
 * Fields are filled from a JDBC ResultSet by populate, from DOM attributes by fromXml, or by
 * setters that mark the object changed only when a value really differs. populate and fromXml end
 * by copying the row id into the base class primary key, and the setPrimaryKey override keeps the
 * two in step. commit reads the status kept by the base class and issues an INSERT for a new
 * object, an UPDATE for a changed one or a DELETE for a deleted one, the last two keyed on
 * ROWID_MATCH_SET, then moves the status to existing or null. writeExternal and readExternal
 * stream the same fields in one fixed order after the base class state, so the two must change
 * together.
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
 * Object needed to access C_REPOS_MATCH_SET in the Database.
 */

public class ReposMatchRuleSetDataAccessObject
    extends DataAccessObject
    implements
        Externalizable,
        DataAccessObjectForDatabase,
        ConvertableDataObject,
        Cloneable,
        ReposMatchRuleSetDataObject
{

    /**
    * Logger.
    */
    private static Logger log = Logger.getLogger(ReposMatchRuleSetDataAccessObject.class);
 
    /**
    * Private members
    */
    private String mMatchRuleSetRowId = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mTableRowId = null;
    /**
     * Held as an Integer and bound with setInt; the constructor and fromXml default it to 1,
     * setToInitialValues to 0.
     */
    private Integer mDefaultIndicator = null;
    private String mName = null;
    private String mDescription = null;
    private String mSearchLevel = null;
    /**
     * The two Boolean indicators live in integer columns as 1 or 0, and populate maps any nonzero
     * value back to true.
     */
    private Boolean mSearchMatchSetIndicator = null;
    private Boolean mFilterIndicator = null;
    private String mFilterSql = null;
    private String mNm3KeywordsRangeGen = null;

    /**
    * Constants.
    */
    public static final String ROWID_MATCH_SET = "ROWID_MATCH_SET";
    /**
     * These column names double as SQL column names, ResultSet labels and XML attribute names, so
     * renaming one changes all three uses at once.
     */
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROWID_TABLE = "ROWID_TABLE";
    public static final String DEFAULT_IND = "DEFAULT_IND";
    public static final String MATCH_SET_NAME = "MATCH_SET_NAME";
    public static final String MATCH_SET_DESC = "MATCH_SET_DESC";
    public static final String SEARCH_LEVEL_STR = "SEARCH_LEVEL_STR";
    public static final String SEARCH_MATCH_SET_IND = "SEARCH_MATCH_SET_IND";
    public static final String RULESET_FILTER_IND = "RULESET_FILTER_IND";
    public static final String RULESET_FILTER_SQL = "RULESET_FILTER_SQL";
    public static final String NM3KEYWORDS_RANGEGEN = "NM3KEYWORDS_RANGEGEN";

    /**
     * Table name used by every statement commit builds and as the prefix of the debug log line.
     */
    public static final String C_REPOS_MATCH_SET = "C_REPOS_MATCH_SET";

    /**
      * Construct a new object of this type with default values.
      * @param type The DataObjectType of this DataObject.
      */
    public ReposMatchRuleSetDataAccessObject( DataObjectType type )
    {
        super( type );

        // Starts from the defaults a new rule set carries: creator "CMX", default indicator 1,
        // search level "TYPICAL" and both indicators false, with every other field null. fromXml
        // applies the same defaults for absent attributes.
        mMatchRuleSetRowId = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mTableRowId = null;
        mDefaultIndicator = 1;
        mName = null;
        mDescription = null;
        mSearchLevel = "TYPICAL";
        mSearchMatchSetIndicator = false;
        mFilterIndicator = false;
        mFilterSql = null;
        mNm3KeywordsRangeGen = null;

    }

    /**
      * Construct a new object of this type, referencing a specific row
      * in the database.
      * @param type The DataObjectType of this DataObject.
      * @param rowId The primary key to use to find the object.
      */
    public ReposMatchRuleSetDataAccessObject( DataObjectType type, String rowId )
    {
        this( type );
        // Goes through the override below, so the base key and the row id field both hold rowId.
        setPrimaryKey(rowId);
    }

    /**
      * Construct a new match rule set object with default values.
      */
    public ReposMatchRuleSetDataAccessObject()
    {
        // Fixes the object type to MATCH_RULE_SET; the rowId variant below does the same.
        this( DataObjectType.MATCH_RULE_SET );
    }

    /**
      * Construct a new match rule set object, referencing a specific row
      * in the database.
      * @param rowId The primary key to use to find the object.
      */
    public ReposMatchRuleSetDataAccessObject( String rowId )
    {
        this( DataObjectType.MATCH_RULE_SET, rowId );
    }

    public boolean equals( Object obj )
    {

        // Two objects whose primary keys are both non-null are equal when their full keys match,
        // so separate instances loaded from the same row compare equal; if either key is null,
        // only the same instance is equal.
        if ( obj instanceof ReposMatchRuleSetDataAccessObject )
        {
            ReposMatchRuleSetDataAccessObject dataObject = (ReposMatchRuleSetDataAccessObject) obj;

            if ( dataObject.getPrimaryKey() != null && getPrimaryKey() != null )
                return dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
            else
                return dataObject == this;
        }
        else return false;
    }

    /**
     * Set unset fields to their initial values.
     */
    public void setToInitialValues() {
        // The only field this method can change is the default indicator, which becomes 0 when
        // unset, unlike the constructor's 1.
        if ( mMatchRuleSetRowId == null ) mMatchRuleSetRowId = null;
        if ( mCreateDate == null ) mCreateDate = null;
        if ( mCreator == null ) mCreator = null;
        if ( mLastUpdateDate == null ) mLastUpdateDate = null;
        if ( mUpdatedBy == null ) mUpdatedBy = null;
        if ( mTableRowId == null ) mTableRowId = null;
        if ( mDefaultIndicator == null ) mDefaultIndicator = 0;
        if ( mName == null ) mName = null;
        if ( mDescription == null ) mDescription = null;
        if ( mSearchLevel == null ) mSearchLevel = null;
        if ( mSearchMatchSetIndicator == null ) mSearchMatchSetIndicator = null;
        if ( mFilterIndicator == null ) mFilterIndicator = null;
        if ( mFilterSql == null ) mFilterSql = null;
        if ( mNm3KeywordsRangeGen == null ) mNm3KeywordsRangeGen = null;
    }

    /**
     * Allows the user to force the object to existing status. Use
     * wisely...
     */
    public void forceExisting(){
        // Besides the base status change, the creator is cleared, including the "CMX" default of a
        // new object.
        super.forceExisting();
        mCreator = null;
    }

   /**
     * Method of getting info needed to find unique row in database.
     */
    public String getFullPrimaryKey(){
        // The row id alone identifies a row, so the full key is the primary key; equals relies on
        // this.
        return getPrimaryKey();        
    }

    public Element toXml(Document targetDocument)
    {
        return null;
    }

    public void fromXml(Element xmlElement)
    {
        // DOM getAttribute returns an empty string for a missing attribute, so a length of zero
        // means absent and selects the default.
        String columnData = null;
        //Assign the columns
        columnData = xmlElement.getAttribute(ROWID_MATCH_SET);
        if (columnData.length() > 0) mMatchRuleSetRowId = columnData;
        else mMatchRuleSetRowId = null;
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) mCreateDate = null;
        else mCreateDate = null;
        columnData = xmlElement.getAttribute(CREATOR);
        // An absent creator falls back to "CMX", as in the constructor.
        if (columnData.length() > 0) mCreator = columnData;
        else mCreator = "CMX";
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) mLastUpdateDate = null;
        else mLastUpdateDate = null;
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) mUpdatedBy = columnData;
        else mUpdatedBy = null;
        columnData = xmlElement.getAttribute(ROWID_TABLE);
        if (columnData.length() > 0) mTableRowId = columnData;
        else mTableRowId = null;
        columnData = xmlElement.getAttribute(DEFAULT_IND);
        // Integer.valueOf throws NumberFormatException for non-numeric text such as "Y"; an absent
        // attribute gives 1.
        if (columnData.length() > 0) mDefaultIndicator = Integer.valueOf(columnData);
        else mDefaultIndicator = 1;
        columnData = xmlElement.getAttribute(MATCH_SET_NAME);
        if (columnData.length() > 0) mName = columnData;
        else mName = null;
        columnData = xmlElement.getAttribute(MATCH_SET_DESC);
        if (columnData.length() > 0) mDescription = columnData;
        else mDescription = null;
        columnData = xmlElement.getAttribute(SEARCH_LEVEL_STR);
        if (columnData.length() > 0) mSearchLevel = columnData;
        else mSearchLevel = "TYPICAL";
        columnData = xmlElement.getAttribute(SEARCH_MATCH_SET_IND);
        // Accepts "1" or any casing of "true" as true, so "TRUE" and "1" give true while "0",
        // "yes" or "false" give false; an absent attribute gives false.
        if (columnData.length() > 0) mSearchMatchSetIndicator = Boolean.valueOf("1".equals(columnData) || Boolean.valueOf(columnData).booleanValue());
        else mSearchMatchSetIndicator = false;
        columnData = xmlElement.getAttribute(RULESET_FILTER_IND);
        if (columnData.length() > 0) mFilterIndicator = Boolean.valueOf("1".equals(columnData) || Boolean.valueOf(columnData).booleanValue());
        else mFilterIndicator = false;
        columnData = xmlElement.getAttribute(RULESET_FILTER_SQL);
        if (columnData.length() > 0) mFilterSql = columnData;
        else mFilterSql = null;
        columnData = xmlElement.getAttribute(NM3KEYWORDS_RANGEGEN);
        if (columnData.length() > 0) mNm3KeywordsRangeGen = columnData;
        else mNm3KeywordsRangeGen = null;

        // The row id attribute is used as the primary key (null when it is missing), and the object
        // is marked existing, so a commit right after fromXml writes nothing.
        super.setPrimaryKey( mMatchRuleSetRowId );
        markAsExisting();
    }

    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {

        // Dispatches on the status: EXISTING returns at once, NULL throws, NEW inserts, DELETED
        // deletes and CHANGED updates; any other status reaches the try block, sets the timestamp
        // and writes nothing.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        if (getDataStatus().equals(DataStatus.EXISTING)){
            log.debug("Hasn't changed, so doesn't need committing.");
            return ;
        } else if (getDataStatus().equals(DataStatus.NULL)){
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
        }

        if (getDataStatus().equals(DataStatus.NEW)){
            // A new object without a row id gets one from generateNewRowId before any SQL runs,
            // and with keyType 1 an empty id is treated the same way. This call sits outside the
            // try block, so its SQLException reaches the caller unwrapped.
            if (mMatchRuleSetRowId == null ||
                (keyType == 1 && mMatchRuleSetRowId.toString().equals(""))){
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }

        Statement statement = null;
        String query = null;

        try {
            // The timestamp is taken on every write path, including delete, and is the
            // LAST_UPDATE_DATE sent by insert and update.
            mLastUpdateDate = new Timestamp(new Date().getTime());
            if (getDataStatus().equals(DataStatus.NEW)){
                // On insert both creator and updater become the modifying user, replacing the
                // "CMX" default.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
insertStatement.setTableToInsertInto(C_REPOS_MATCH_SET);

//Remove blank values
if (mMatchRuleSetRowId != null && mMatchRuleSetRowId.equals("")) mMatchRuleSetRowId = null;
// Turning empty strings into null makes them drop out of the column list below rather than being
// inserted as empty text.
if (mCreator != null && mCreator.equals("")) mCreator = null;
if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
if (mTableRowId != null && mTableRowId.equals("")) mTableRowId = null;
if (mName != null && mName.equals("")) mName = null;
if (mDescription != null && mDescription.equals("")) mDescription = null;
if (mSearchLevel != null && mSearchLevel.equals("")) mSearchLevel = null;
if (mFilterSql != null && mFilterSql.equals("")) mFilterSql = null;
if (mNm3KeywordsRangeGen != null && mNm3KeywordsRangeGen.equals("")) mNm3KeywordsRangeGen = null;
// Only non-null fields become columns and CREATE_DATE is never listed; the binding below must test
// the same fields in the same order, since columnIndex advances once per listed column. With
// constructor defaults and a non-empty modifying user the list is ROWID_MATCH_SET, CREATOR,
// LAST_UPDATE_DATE, UPDATED_BY, DEFAULT_IND, SEARCH_LEVEL_STR, SEARCH_MATCH_SET_IND and
// RULESET_FILTER_IND, bound as parameters 1 to 8.
if (mMatchRuleSetRowId != null) insertStatement.addToColumnList(ROWID_MATCH_SET);
if (mCreator != null) insertStatement.addToColumnList(CREATOR);
if (mLastUpdateDate != null) insertStatement.addToColumnList(LAST_UPDATE_DATE);
if (mUpdatedBy != null) insertStatement.addToColumnList(UPDATED_BY);
if (mTableRowId != null) insertStatement.addToColumnList(ROWID_TABLE);
if (mDefaultIndicator != null) insertStatement.addToColumnList(DEFAULT_IND);
if (mName != null) insertStatement.addToColumnList(MATCH_SET_NAME);
if (mDescription != null) insertStatement.addToColumnList(MATCH_SET_DESC);
if (mSearchLevel != null) insertStatement.addToColumnList(SEARCH_LEVEL_STR);
if (mSearchMatchSetIndicator != null) insertStatement.addToColumnList(SEARCH_MATCH_SET_IND);
if (mFilterIndicator != null) insertStatement.addToColumnList(RULESET_FILTER_IND);
if (mFilterSql != null) insertStatement.addToColumnList(RULESET_FILTER_SQL);
if (mNm3KeywordsRangeGen != null) insertStatement.addToColumnList(NM3KEYWORDS_RANGEGEN);

// The query text is kept so a failure can report it in the wrapped exception, and statement lets
// the finally block close it.
PreparedStatement ps = insertStatement.getPreparedStatement(connection);
query = insertStatement.getPreparedStatementQuery();
statement = ps;
int columnIndex = 1;
logObjectValues();
if (mMatchRuleSetRowId != null) ps.setString(columnIndex++, mMatchRuleSetRowId);
if (mCreator != null) ps.setString(columnIndex++, mCreator);
if (mLastUpdateDate != null) ps.setTimestamp(columnIndex++, mLastUpdateDate);
if (mUpdatedBy != null) ps.setString(columnIndex++, mUpdatedBy);
if (mTableRowId != null) ps.setString(columnIndex++, mTableRowId);
if (mDefaultIndicator != null) ps.setInt(columnIndex++, mDefaultIndicator.intValue());
if (mName != null) ps.setString(columnIndex++, mName);
if (mDescription != null) ps.setString(columnIndex++, mDescription);
if (mSearchLevel != null) ps.setString(columnIndex++, mSearchLevel);
// Booleans are bound as integers, true as 1 and false as 0.
if (mSearchMatchSetIndicator != null) ps.setInt(columnIndex++, ( mSearchMatchSetIndicator.booleanValue() ? 1 : 0 ));
if (mFilterIndicator != null) ps.setInt(columnIndex++, ( mFilterIndicator.booleanValue() ? 1 : 0 ));
if (mFilterSql != null) ps.setString(columnIndex++, mFilterSql);
if (mNm3KeywordsRangeGen != null) ps.setString(columnIndex++, mNm3KeywordsRangeGen);

                int rowCount = ps.executeUpdate();

                // Zero affected rows is an error on insert; on success the base key is set from
                // the row id before the object is marked existing.
                if ( rowCount <= 0 )
                {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                } else {
                    super.setPrimaryKey(mMatchRuleSetRowId.toString());
                }
                markAsExisting();

            }
            else if (getDataStatus().equals(DataStatus.DELETED)){
DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
deleteStatement.setTableToDeleteFrom(C_REPOS_MATCH_SET);
// Deletes by key only, with WHERE ROWID_MATCH_SET = ? and a single parameter.
StringBuffer whereClause = new StringBuffer("");
whereClause.append(ROWID_MATCH_SET);
whereClause.append(" = ?");
deleteStatement.getWhereClause().setClause(whereClause.toString());
PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
query = deleteStatement.getPreparedStatementQuery();
statement = ps;
int columnIndex = 1;
logObjectValues();
// The key is passed through padString with width 14 before binding, as the update does too;
// populate trims the value it reads back.
ps.setString(columnIndex++, padString(mMatchRuleSetRowId, 14));
                int rowCount = ps.executeUpdate();

                // A delete that affects no rows is logged as an error but not thrown, and the
                // object still becomes NULL, so a later commit of it throws.
                if ( rowCount <= 0 )
                {
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED)){

//Remove blank values
if (mMatchRuleSetRowId != null && mMatchRuleSetRowId.equals("")) mMatchRuleSetRowId = null;
// As on insert, empty strings become null so the matching column drops out of the SET list.
if (mCreator != null && mCreator.equals("")) mCreator = null;
if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
if (mTableRowId != null && mTableRowId.equals("")) mTableRowId = null;
if (mName != null && mName.equals("")) mName = null;
if (mDescription != null && mDescription.equals("")) mDescription = null;
if (mSearchLevel != null && mSearchLevel.equals("")) mSearchLevel = null;
if (mFilterSql != null && mFilterSql.equals("")) mFilterSql = null;
if (mNm3KeywordsRangeGen != null && mNm3KeywordsRangeGen.equals("")) mNm3KeywordsRangeGen = null;
// CREATOR is never written on update: clearing the field keeps it out of the column list, while
// the updater becomes the modifying user.
mCreator = null;
mUpdatedBy = getModifyingUser();

UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
updateStatement.setTableToUpdate(C_REPOS_MATCH_SET);
StringBuffer whereClause = new StringBuffer("");
whereClause.append(ROWID_MATCH_SET);
whereClause.append(" = ?");
updateStatement.getWhereClause().setClause(whereClause.toString());

// A null field is left out of the SET list and keeps its stored value, except MATCH_SET_DESC,
// RULESET_FILTER_SQL and NM3KEYWORDS_RANGEGEN, which are always listed and bound to SQL NULL when
// empty, so clearing one of these really clears the column.
if (mMatchRuleSetRowId != null) updateStatement.addColumn(ROWID_MATCH_SET);
if (mCreator != null) updateStatement.addColumn(CREATOR);
if (mLastUpdateDate != null) updateStatement.addColumn(LAST_UPDATE_DATE);
if (mUpdatedBy != null) updateStatement.addColumn(UPDATED_BY);
if (mTableRowId != null) updateStatement.addColumn(ROWID_TABLE);
if (mDefaultIndicator != null) updateStatement.addColumn(DEFAULT_IND);
if (mName != null) updateStatement.addColumn(MATCH_SET_NAME);
if (mDescription != null) updateStatement.addColumn(MATCH_SET_DESC);
else updateStatement.addColumn(MATCH_SET_DESC);
if (mSearchLevel != null) updateStatement.addColumn(SEARCH_LEVEL_STR);
if (mSearchMatchSetIndicator != null) updateStatement.addColumn(SEARCH_MATCH_SET_IND);
if (mFilterIndicator != null) updateStatement.addColumn(RULESET_FILTER_IND);
if (mFilterSql != null) updateStatement.addColumn(RULESET_FILTER_SQL);
else updateStatement.addColumn(RULESET_FILTER_SQL);
if (mNm3KeywordsRangeGen != null) updateStatement.addColumn(NM3KEYWORDS_RANGEGEN);
else updateStatement.addColumn(NM3KEYWORDS_RANGEGEN);

PreparedStatement ps = updateStatement.getPreparedStatement(connection);
query = updateStatement.getPreparedStatementQuery();
statement = ps;
int columnIndex = 1;
logObjectValues();
// Binding repeats the column tests in the same order and the last parameter is the WHERE key. For
// example, with row id, timestamp, updater, default indicator, search level and both indicators
// set, name null and the three always-listed columns null, the SET list has 10 columns and the key
// goes in parameter 11.
if (mMatchRuleSetRowId != null) ps.setString(columnIndex++, mMatchRuleSetRowId);
if (mCreator != null) ps.setString(columnIndex++, mCreator);
if (mLastUpdateDate != null) ps.setTimestamp(columnIndex++, mLastUpdateDate);
if (mUpdatedBy != null) ps.setString(columnIndex++, mUpdatedBy);
if (mTableRowId != null) ps.setString(columnIndex++, mTableRowId);
if (mDefaultIndicator != null) ps.setInt(columnIndex++, mDefaultIndicator.intValue());
if (mName != null) ps.setString(columnIndex++, mName);
if (mDescription != null) ps.setString(columnIndex++, mDescription);
else ps.setNull(columnIndex++, Types.VARCHAR);
if (mSearchLevel != null) ps.setString(columnIndex++, mSearchLevel);
if (mSearchMatchSetIndicator != null) ps.setInt(columnIndex++, ( mSearchMatchSetIndicator.booleanValue() ? 1 : 0 ));
if (mFilterIndicator != null) ps.setInt(columnIndex++, ( mFilterIndicator.booleanValue() ? 1 : 0 ));
if (mFilterSql != null) ps.setString(columnIndex++, mFilterSql);
else ps.setNull(columnIndex++, Types.VARCHAR);
if (mNm3KeywordsRangeGen != null) ps.setString(columnIndex++, mNm3KeywordsRangeGen);
else ps.setNull(columnIndex++, Types.VARCHAR);
ps.setString(columnIndex++, padString(mMatchRuleSetRowId, 14));
                int rowCount = ps.executeUpdate();

                // Zero affected rows means no row matched the key; the exception skips
                // markAsExisting, so the object keeps its CHANGED status.
                if ( rowCount <= 0 )
                {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }

                markAsExisting();
            }
        }
        catch ( SQLException e )
        {
            // Any SQL error inside the try is wrapped with code SIP-05001 and the query text,
            // which is still null if the failure came before a statement was built.
            throw new DataAccessException("SIP-05001", null, query, e);
        }
        finally
        {
            try
            {
                // Closing in finally releases the statement on every path; a close failure is only
                // logged so it cannot replace the exception already in flight.
                if ( statement != null ) statement.close();
            }
            catch ( SQLException e ) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

    /**
     * Populates this object using a ResultSet.
     *
     * @param  data   the ResultSet to use to populate the data object.
     * @exception  SQLException  looks like there was a database error.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException
    {
        // Each getter is followed by wasNull because getInt returns 0 for SQL NULL, and wasNull is
        // what separates a stored 0 from a missing value. The row id is trimmed of surrounding
        // whitespace before use.
        mMatchRuleSetRowId = data.getString(ROWID_MATCH_SET).trim();
        if (data.wasNull()) mMatchRuleSetRowId = null;
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) mCreateDate = null;
        mCreator = data.getString(CREATOR);
        if (data.wasNull()) mCreator = null;
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull()) mLastUpdateDate = null;
        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull()) mUpdatedBy = null;
        mTableRowId = data.getString(ROWID_TABLE);
        if (data.wasNull()) mTableRowId = null;
        mDefaultIndicator = data.getInt(DEFAULT_IND);
        if (data.wasNull()) mDefaultIndicator = null;
        mName = data.getString(MATCH_SET_NAME);
        if (data.wasNull()) mName = null;
        mDescription = data.getString(MATCH_SET_DESC);
        if (data.wasNull()) mDescription = null;
        mSearchLevel = data.getString(SEARCH_LEVEL_STR);
        if (data.wasNull()) mSearchLevel = null;
        // Any nonzero value reads as true, so a stored 2 would also give true, while commit only
        // ever writes 1 or 0.
        mSearchMatchSetIndicator = data.getInt(SEARCH_MATCH_SET_IND) != 0;
        if (data.wasNull()) mSearchMatchSetIndicator = null;
        mFilterIndicator = data.getInt(RULESET_FILTER_IND) != 0;
        if (data.wasNull()) mFilterIndicator = null;
        mFilterSql = data.getString(RULESET_FILTER_SQL);
        if (data.wasNull()) mFilterSql = null;
        mNm3KeywordsRangeGen = data.getString(NM3KEYWORDS_RANGEGEN);
        if (data.wasNull()) mNm3KeywordsRangeGen = null;
        //Remove blank values
        if (mMatchRuleSetRowId != null && mMatchRuleSetRowId.equals("")) mMatchRuleSetRowId = null;
        if (mCreator != null && mCreator.equals("")) mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
        if (mTableRowId != null && mTableRowId.equals("")) mTableRowId = null;
        if (mName != null && mName.equals("")) mName = null;
        if (mDescription != null && mDescription.equals("")) mDescription = null;
        if (mSearchLevel != null && mSearchLevel.equals("")) mSearchLevel = null;
        if (mFilterSql != null && mFilterSql.equals("")) mFilterSql = null;
        if (mNm3KeywordsRangeGen != null && mNm3KeywordsRangeGen.equals("")) mNm3KeywordsRangeGen = null;
        // Setting the key, then marking EXISTING and clearing the old status means a freshly
        // loaded object commits nothing until a setter changes it.
        setPrimaryKey( mMatchRuleSetRowId.toString() );
        markAsExisting();
        clearOldStatus();
    }

    private byte[] byteArray( Blob blob ) throws SQLException
    {
        if ( blob == null ) return null;
        return blob.getBytes( 1, (int) blob.length() );
    }

    /**
     * Keeps the base class key and the row id field the same; the rowId constructors, populate and
     * key generation in commit all go through here.
     */
    public void setPrimaryKey( String primaryKey )
    {
        super.setPrimaryKey( primaryKey );
        mMatchRuleSetRowId = primaryKey;
    }

    public void writeExternal( ObjectOutput out ) throws IOException
    {
        // Fields follow the base class state in declaration order. Nullable Integer and Boolean
        // fields are written as a flag byte, 0 for null, followed by the value only when the flag
        // is 1: a true filter indicator becomes bytes 1 then 1, a null one the single byte 0.
        // readExternal must read in exactly this order.
        super.writeExternal( out );

        out.writeObject( mMatchRuleSetRowId );
        out.writeObject( mCreateDate );
        out.writeObject( mCreator );
        out.writeObject( mLastUpdateDate );
        out.writeObject( mUpdatedBy );
        out.writeObject( mTableRowId );

        if ( mDefaultIndicator == null )
            out.writeByte(0);
        else {
            out.writeByte(1);
            out.writeInt( mDefaultIndicator.intValue() );
        }

        out.writeObject( mName );
        out.writeObject( mDescription );
        out.writeObject( mSearchLevel );

        if ( mSearchMatchSetIndicator == null )
            out.writeByte(0);
        else {
            out.writeByte(1);
            out.writeByte( mSearchMatchSetIndicator.booleanValue() ? 1 : 0 );
        }

        if ( mFilterIndicator == null )
            out.writeByte(0);
        else {
            out.writeByte(1);
            out.writeByte( mFilterIndicator.booleanValue() ? 1 : 0 );
        }

        out.writeObject( mFilterSql );
        out.writeObject( mNm3KeywordsRangeGen );
    }

    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
    {
        super.readExternal( in );

        mMatchRuleSetRowId = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mTableRowId = (String) in.readObject();

        // The flag byte decides whether a value follows; reading a value after a 0 flag would
        // shift every later field.
        byte isNotNull = in.readByte();
        mDefaultIndicator = ( isNotNull == 1 ? Integer.valueOf( in.readInt() ) : null );

        mName = (String) in.readObject();
        mDescription = (String) in.readObject();
        mSearchLevel = (String) in.readObject();

        isNotNull = in.readByte();
        mSearchMatchSetIndicator = ( isNotNull == 1 ? Boolean.valueOf( in.readByte() != 0 ) : null );

        isNotNull = in.readByte();
        mFilterIndicator = ( isNotNull == 1 ? Boolean.valueOf( in.readByte() != 0 ) : null );

        mFilterSql = (String) in.readObject();
        mNm3KeywordsRangeGen = (String) in.readObject();

    }


    public String getMatchRuleSetRowId() { return mMatchRuleSetRowId; }

    public void setMatchRuleSetRowId(String value) {
        // Marks changed only when the value differs by reference and by equals, so setting the
        // current value again leaves the status alone. String.valueOf turns a null value into the
        // text "null" for the base key.
        if ((value != mMatchRuleSetRowId) && (( value == null ) || !value.equals( mMatchRuleSetRowId )) ){
            mMatchRuleSetRowId = value;
            markAsChanged();
            super.setPrimaryKey( String.valueOf( mMatchRuleSetRowId ) );
        }
    }

    /**
     * This field and the two below have no setters: create date comes from populate or
     * deserialization, while LAST_UPDATE_DATE and UPDATED_BY are set by commit.
     */
    public Timestamp getCreateDate() { return mCreateDate; }

    public String getCreator() { return mCreator; }

    public void setCreator(String value) {
        // Same change test as the other setters: a null or different value marks the object
        // changed, an equal one does not.
        if ((value != mCreator) && (( value == null ) || !value.equals( mCreator )) ){
            mCreator = value;
            markAsChanged();
        }
    }

    public Timestamp getLastUpdateDate() { return mLastUpdateDate; }

    public String getUpdatedBy() { return mUpdatedBy; }

    public String getTableRowId() { return mTableRowId; }

    public void setTableRowId(String value) {
        if ((value != mTableRowId) && (( value == null ) || !value.equals( mTableRowId )) ){
            mTableRowId = value;
            markAsChanged();
        }
    }

    public Integer getDefaultIndicator() { return mDefaultIndicator; }

    public void setDefaultIndicator(Integer value) {
        // Integer is compared with equals, so a separate Integer holding the same number does not
        // mark a change.
        if ((value != mDefaultIndicator) && (( value == null ) || !value.equals( mDefaultIndicator )) ){
            mDefaultIndicator = value;
            markAsChanged();
        }
    }

    public String getName() { return mName; }

    public void setName(String value) {
        if ((value != mName) && (( value == null ) || !value.equals( mName )) ){
            mName = value;
            markAsChanged();
        }
    }

    public String getDescription() { return mDescription; }

    public void setDescription(String value) {
        if ((value != mDescription) && (( value == null ) || !value.equals( mDescription )) ){
            mDescription = value;
            markAsChanged();
        }
    }

    public String getSearchLevel() { return mSearchLevel; }

    public void setSearchLevel(String value) {
        if ((value != mSearchLevel) && (( value == null ) || !value.equals( mSearchLevel )) ){
            mSearchLevel = value;
            markAsChanged();
        }
    }

    public Boolean getSearchMatchSetIndicator() { return mSearchMatchSetIndicator; }

    public void setSearchMatchSetIndicator(Boolean value) {
        // Boolean comparison works the same way; going from null to false counts as a change.
        if ((value != mSearchMatchSetIndicator) && (( value == null ) || !value.equals( mSearchMatchSetIndicator )) ){
            mSearchMatchSetIndicator = value;
            markAsChanged();
        }
    }

    public Boolean getFilterIndicator() { return mFilterIndicator; }

    public void setFilterIndicator(Boolean value) {
        if ((value != mFilterIndicator) && (( value == null ) || !value.equals( mFilterIndicator )) ){
            mFilterIndicator = value;
            markAsChanged();
        }
    }

    public String getFilterSql() { return mFilterSql; }

    public void setFilterSql(String value) {
        if ((value != mFilterSql) && (( value == null ) || !value.equals( mFilterSql )) ){
            mFilterSql = value;
            markAsChanged();
        }
    }

    public String getNm3KeywordsRangeGen() { return mNm3KeywordsRangeGen; }

    public void setNm3KeywordsRangeGen(String value) {
        if ((value != mNm3KeywordsRangeGen) && (( value == null ) || !value.equals( mNm3KeywordsRangeGen )) ){
            mNm3KeywordsRangeGen = value;
            markAsChanged();
        }
    }



    /*
     * Method call to write contents of this object to the log if the log
     * level is set to debug.
     */
    private void logObjectValues() {
        // The text is built only when debug logging is on, giving one line such as
        // C_REPOS_MATCH_SET[ ROWID_MATCH_SET=null CREATOR=... ] with each column and its value;
        // CREATE_DATE is not included.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_MATCH_SET);
            sb.append("[ ");
            sb.append("ROWID_MATCH_SET="); if (mMatchRuleSetRowId == null) sb.append("null"); else sb.append(mMatchRuleSetRowId.toString()); sb.append(' ');
            sb.append("CREATOR="); if (mCreator == null) sb.append("null"); else sb.append(mCreator.toString()); sb.append(' ');
            sb.append("LAST_UPDATE_DATE="); if (mLastUpdateDate == null) sb.append("null"); else sb.append(mLastUpdateDate.toString()); sb.append(' ');
            sb.append("UPDATED_BY="); if (mUpdatedBy == null) sb.append("null"); else sb.append(mUpdatedBy.toString()); sb.append(' ');
            sb.append("ROWID_TABLE="); if (mTableRowId == null) sb.append("null"); else sb.append(mTableRowId.toString()); sb.append(' ');
            sb.append("DEFAULT_IND="); if (mDefaultIndicator == null) sb.append("null"); else sb.append(mDefaultIndicator.toString()); sb.append(' ');
            sb.append("MATCH_SET_NAME="); if (mName == null) sb.append("null"); else sb.append(mName.toString()); sb.append(' ');
            sb.append("MATCH_SET_DESC="); if (mDescription == null) sb.append("null"); else sb.append(mDescription.toString()); sb.append(' ');
            sb.append("SEARCH_LEVEL_STR="); if (mSearchLevel == null) sb.append("null"); else sb.append(mSearchLevel.toString()); sb.append(' ');
            sb.append("SEARCH_MATCH_SET_IND="); if (mSearchMatchSetIndicator == null) sb.append("null"); else sb.append(mSearchMatchSetIndicator.toString()); sb.append(' ');
            sb.append("RULESET_FILTER_IND="); if (mFilterIndicator == null) sb.append("null"); else sb.append(mFilterIndicator.toString()); sb.append(' ');
            sb.append("RULESET_FILTER_SQL="); if (mFilterSql == null) sb.append("null"); else sb.append(mFilterSql.toString()); sb.append(' ');
            sb.append("NM3KEYWORDS_RANGEGEN="); if (mNm3KeywordsRangeGen == null) sb.append("null"); else sb.append(mNm3KeywordsRangeGen.toString()); sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }

}
