/*
 * Maps one row of C_REPOS_TABLE_OBJECT_V to an object with eight string columns and one integer
 * column, and writes changes back through JDBC. Objects are filled from a ResultSet by populate,
 * from XML attributes by fromXml, or from a stream by readExternal, while the setters mark the
 * object changed only when the new value differs from the stored one. commit then acts on the data
 * status: NEW runs an insert (generating a row id first when none is set), CHANGED runs an update
 * keyed on the row id, DELETED runs a delete, EXISTING does nothing and NULL is refused with an
 * exception. Insert and update statements come from the library's statement builders and hold only
 * the columns whose values are not null, so each block that binds placeholder values must test the
 * same fields in the same order as the block that listed the columns.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposTableObjectDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTableObjectDataObject  {
    private static Logger log = Logger.getLogger(ReposTableObjectDataAccessObject.class);
    /**
     * Each field holds one column value, with null for an absent value; populate, fromXml and
     * commit all turn empty strings into null, so "" and null end up treated alike.
     */
    private String mRowId = null;
    private String mObjectName = null;
    private String mOwningTableRowId = null;
    private String mDescription = null;
    private String mPublicIndicator = null;
    private String mParameter = null;
    private String mObjectTypeCode = null;
    private String mObjectFunctionTypeCode = null;
    /**
     * The only numeric column; it is bound with setInt and read with getInt, and a null value
     * leaves VALID_IND out of inserts and updates.
     */
    private Integer mValidIndicator = null;
    /**
     * These column names serve three purposes: attribute names in fromXml, column labels in
     * populate, and column names in the generated SQL.
     */
    public static final String ROWID_TABLE_OBJECT = "ROWID_TABLE_OBJECT";
    public static final String OBJECT_NAME = "OBJECT_NAME";
    public static final String ROWID_TABLE = "ROWID_TABLE";
    public static final String OBJECT_DESC = "OBJECT_DESC";
    public static final String PUBLIC_IND = "PUBLIC_IND";
    public static final String PARAMETER = "PARAMETER";
    public static final String OBJECT_TYPE_CODE = "OBJECT_TYPE_CODE";
    public static final String OBJECT_FUNCTION_TYPE_CODE = "OBJECT_FUNCTION_TYPE_CODE";
    public static final String VALID_IND = "VALID_IND";
    /**
     * Table name handed to the insert, update and delete builders in commit.
     */
    public static final String C_REPOS_TABLE_OBJECT_V = "C_REPOS_TABLE_OBJECT_V";
    
    public ReposTableObjectDataAccessObject(DataObjectType type) {
        super(type);
        mRowId = null;
        mObjectName = null;
        mOwningTableRowId = null;
        mDescription = null;
        mPublicIndicator = null;
        mParameter = null;
        mObjectTypeCode = null;
        mObjectFunctionTypeCode = null;
        mValidIndicator = null;
        
    }

    
    /**
     * Goes through the overridden setPrimaryKey, so the superclass key and mRowId start out equal.
     */
    public ReposTableObjectDataAccessObject(DataObjectType type, String rowId) {
        this(type);
        setPrimaryKey(rowId);
    }
    
    public ReposTableObjectDataAccessObject() {
        this(DataObjectType.TABLE_OBJECT);
    }
    
    public ReposTableObjectDataAccessObject(String pKey) {
        this(DataObjectType.TABLE_OBJECT, pKey);
    }
    

    /**
     * Two objects that both have a primary key are equal when their full keys match; if either key
     * is null, only the same instance counts as equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposTableObjectDataAccessObject) {
            ReposTableObjectDataAccessObject dataObject = (ReposTableObjectDataAccessObject) obj;

            if ((dataObject.getPrimaryKey() != null) && (getPrimaryKey() != null)) {
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }

            return (dataObject == this);
        } else {
            return false;
        }
    }

    /**
     * Only mValidIndicator changes here: a null value becomes 0. Every other branch assigns null
     * to a field that is already null, so those fields keep their current values.
     */
    public void setToInitialValues()
    {
        if (mRowId == null)
        {
            mRowId = null;
        }
        if (mObjectName == null)
        {
            mObjectName = null;
        }
        if (mOwningTableRowId == null)
        {
            mOwningTableRowId = null;
        }
        if (mDescription == null)
        {
            mDescription = null;
        }
        if (mPublicIndicator == null)
        {
            mPublicIndicator = null;
        }
        if (mParameter == null)
        {
            mParameter = null;
        }
        if (mObjectTypeCode == null)
        {
            mObjectTypeCode = null;
        }
        if (mObjectFunctionTypeCode == null)
        {
            mObjectFunctionTypeCode = null;
        }
        if (mValidIndicator == null)
        {
            mValidIndicator = 0;
        }
    }

    /**
     * The key has a single column, so the full key is just the primary key with nothing added.
     */
    public String getFullPrimaryKey() {
        String fullPrimaryKey;

        fullPrimaryKey = getPrimaryKey();

        return fullPrimaryKey;
    }
    
    public Element toXml(Document targetDocument) {
        return null;
    }

    /**
     * Loads every column from the same-named attribute of the element and marks the object as
     * existing, so a commit straight after this writes nothing.
     */
    public void fromXml(Element xmlElement) {
        String columnData;

        columnData = xmlElement.getAttribute(ROWID_TABLE_OBJECT);

        // DOM getAttribute returns an empty string for a missing attribute, so a missing attribute
        // and an empty one both leave the field null.
        if (columnData.length() > 0) {
            mRowId = columnData;
        } else {
            mRowId = null;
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
        columnData = xmlElement.getAttribute(VALID_IND);

        if (columnData.length() > 0) {
            // Integer.valueOf throws NumberFormatException when the attribute is not a whole
            // number, and in that case the key is never set.
            mValidIndicator = Integer.valueOf(columnData);
        } else {
            mValidIndicator = null;
        }

        // The ROWID_TABLE_OBJECT attribute must be non-empty, because mRowId is dereferenced here.
        // The super call is enough, since mRowId already holds the value.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }

    /**
     * The row is written through the given connection, and any generated row id is obtained
     * through connectionData and the connection. The prepared statement is closed before
     * returning, but the connection is left open.
     */
    public void commit(ConnectionData connectionData, Connection connection) 
        throws SQLException, DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        // An EXISTING object matches the database already, so no statement is built and no row id
        // is generated.
        if (getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
        }
        else if (getDataStatus().equals(DataStatus.NULL))
        {
            throw new DataAccessException(
                "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        else
        {
            // A new row id is generated only for NEW objects whose row id is null, or an empty
            // string when keyType is 1. For example, a NEW object with mRowId "" and keyType 1
            // gets a fresh id here, while one with mRowId "" and another keyType keeps "", which
            // the block below then turns into null.
            if ((getDataStatus().equals(DataStatus.NEW)) && 
                ((mRowId == null) || ((keyType == 1) && (mRowId.toString().equals("")))))
            {
                // The overridden setPrimaryKey stores the generated id both in the superclass and
                // in mRowId, so the insert below lists and binds it.
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }

            PreparedStatement ps = null;
            String query = null;

            try
            {
                if (getDataStatus().equals(DataStatus.NEW))
                {
                    InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();

                    insertStatement.setTableToInsertInto(C_REPOS_TABLE_OBJECT_V);
                    
                    // Empty strings become null so that those columns are left out of the INSERT
                    // column list, and the database then supplies their values itself.
                    if ((mRowId != null) && (mRowId.equals(""))) {
                        mRowId = null;
                    }

                    if ((mObjectName != null) && (mObjectName.equals(""))) {
                        mObjectName = null;
                    }

                    if ((mOwningTableRowId != null) && (mOwningTableRowId.equals(""))) {
                        mOwningTableRowId = null;
                    }

                    if ((mDescription != null) && (mDescription.equals(""))) {
                        mDescription = null;
                    }

                    if ((mPublicIndicator != null) && (mPublicIndicator.equals(""))) {
                        mPublicIndicator = null;
                    }

                    if ((mParameter != null) && (mParameter.equals(""))) {
                        mParameter = null;
                    }

                    if ((mObjectTypeCode != null) && (mObjectTypeCode.equals(""))) {
                        mObjectTypeCode = null;
                    }

                    if ((mObjectFunctionTypeCode != null) && (mObjectFunctionTypeCode.equals(""))) {
                        mObjectFunctionTypeCode = null;
                    }

                    // The column list is built in a fixed order, and the binding block below walks
                    // the same fields in the same order. For example, with only mRowId,
                    // mObjectName and mValidIndicator set, the columns are ROWID_TABLE_OBJECT,
                    // OBJECT_NAME, VALID_IND and the values go to placeholders 1, 2 and 3.
                    if (mRowId != null) {
                        insertStatement.addToColumnList(ROWID_TABLE_OBJECT);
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

                    if (mValidIndicator != null) {
                        insertStatement.addToColumnList(VALID_IND);
                    }


                    // The statement is prepared from the columns listed so far, so every column
                    // has to be added before this call.
                    ps = insertStatement.getPreparedStatement(connection);
                    query = insertStatement.getPreparedStatementQuery();

                    // Placeholder indexes start at 1 and go up only for the fields bound here,
                    // which keeps them aligned with the column list.
                    int columnIndex = 1;

                    logObjectValues();
                    if (mRowId != null) {
                        ps.setString(columnIndex++, mRowId);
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

                    if (mValidIndicator != null) {
                        ps.setInt(columnIndex++, mValidIndicator.intValue());
                    }

                    int rowCount;

                    rowCount = ps.executeUpdate();

                    // A count of zero or less means no row was written, which is reported as an
                    // exception instead of being marked as saved.
                    if (rowCount <= 0)
                    {
                        throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                    }
                    // The id goes to the superclass key directly because mRowId already holds it.
                    // Marking the object as existing makes the next commit a no-op until a setter
                    // changes something.
                    super.setPrimaryKey(mRowId.toString());
                    markAsExisting();
                }
                else if (getDataStatus().equals(DataStatus.DELETED))
                {
                    DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();

                    deleteStatement.setTableToDeleteFrom(C_REPOS_TABLE_OBJECT_V);

                    // The delete and the update both match exactly one row, by its
                    // ROWID_TABLE_OBJECT value.
                    StringBuffer whereClause = new StringBuffer(ROWID_TABLE_OBJECT+" = ?");

                    deleteStatement.getWhereClause().setClause(whereClause.toString());

                    ps = deleteStatement.getPreparedStatement(connection);
                    query = deleteStatement.getPreparedStatementQuery();

                    int columnIndex = 1;

                    logObjectValues();
                    // The row id is passed through padString with width 14 before binding, in the
                    // same way as for the update's WHERE placeholder.
                    ps.setString(columnIndex++, padString(mRowId,14));

                    int rowCount;

                    rowCount = ps.executeUpdate();

                    // A delete that removes nothing is only logged. The object is still marked
                    // NULL, so a later commit of it throws.
                    if (rowCount <= 0) {
                        log.error("dataObject delete failed: count = " + rowCount);
                    }
                    markAsNull();
                }
                else if (getDataStatus().equals(DataStatus.CHANGED))
                {
                    // The same empty-to-null step as for inserts, except that mRowId is left as it
                    // is because it is the key used in the WHERE clause.
                    if ((mObjectName != null) && (mObjectName.equals("")))
                    {
                        mObjectName = null;
                    }

                    if ((mOwningTableRowId != null) && (mOwningTableRowId.equals("")))
                    {
                        mOwningTableRowId = null;
                    }

                    if ((mDescription != null) && (mDescription.equals("")))
                    {
                        mDescription = null;
                    }

                    if ((mPublicIndicator != null) && (mPublicIndicator.equals("")))
                    {
                        mPublicIndicator = null;
                    }

                    if ((mParameter != null) && (mParameter.equals("")))
                    {
                        mParameter = null;
                    }

                    if ((mObjectTypeCode != null) && (mObjectTypeCode.equals("")))
                    {
                        mObjectTypeCode = null;
                    }

                    if ((mObjectFunctionTypeCode != null) && (mObjectFunctionTypeCode.equals("")))
                    {
                        mObjectFunctionTypeCode = null;
                    }


                    UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();

                    updateStatement.setTableToUpdate(C_REPOS_TABLE_OBJECT_V);

                    StringBuffer whereClause = new StringBuffer(ROWID_TABLE_OBJECT+" = ?");

                    updateStatement.getWhereClause().setClause(whereClause.toString());
                    // A null field is left out of the SET list, so setting a field to null does
                    // not clear the stored column; the only exception is OBJECT_DESC.
                    if (mObjectName != null)
                    {
                        updateStatement.addColumn(OBJECT_NAME);
                    }

                    if (mOwningTableRowId != null)
                    {
                        updateStatement.addColumn(ROWID_TABLE);
                    }

                    // OBJECT_DESC is added on both branches, so the description is written on
                    // every update, and a null description is bound as SQL NULL further down.
                    if (mDescription != null)
                    {
                        updateStatement.addColumn(OBJECT_DESC);
                    }
                    else 
                    {
                         updateStatement.addColumn(OBJECT_DESC);
                    }

                    if (mPublicIndicator != null)
                    {
                        updateStatement.addColumn(PUBLIC_IND);
                    }

                    if (mParameter != null)
                    {
                        updateStatement.addColumn(PARAMETER);
                    }

                    if (mObjectTypeCode != null)
                    {
                        updateStatement.addColumn(OBJECT_TYPE_CODE);
                    }

                    if (mObjectFunctionTypeCode != null)
                    {
                        updateStatement.addColumn(OBJECT_FUNCTION_TYPE_CODE);
                    }

                    if (mValidIndicator != null)
                    {
                        updateStatement.addColumn(VALID_IND);
                    }

                    ps = updateStatement.getPreparedStatement(connection);
                    query = updateStatement.getPreparedStatementQuery();

                    // Binding follows the SET list and puts the key last. For example, with a
                    // name, a null description and a valid indicator, the values are: 1 name, 2
                    // NULL description, 3 indicator, 4 row id.
                    int columnIndex = 1;
                    logObjectValues();
                    if (mObjectName != null)
                    {
                        ps.setString(columnIndex++, mObjectName);
                    }

                    if (mOwningTableRowId != null)
                    {
                        ps.setString(columnIndex++, mOwningTableRowId);
                    }

                    if (mDescription != null)
                    {
                        ps.setString(columnIndex++, mDescription);
                    }
                    else 
                    {
                        // Types.VARCHAR tells the driver the SQL type of the NULL it is binding.
                        ps.setNull(columnIndex++, Types.VARCHAR);
                    }

                    if (mPublicIndicator != null)
                    {
                        ps.setString(columnIndex++, mPublicIndicator);
                    }

                    if (mParameter != null)
                    {
                        ps.setString(columnIndex++, mParameter);
                    }

                    if (mObjectTypeCode != null)
                    {
                        ps.setString(columnIndex++, mObjectTypeCode);
                    }

                    if (mObjectFunctionTypeCode != null)
                    {
                        ps.setString(columnIndex++, mObjectFunctionTypeCode);
                    }

                    if (mValidIndicator != null)
                    {
                        ps.setInt(columnIndex++, mValidIndicator.intValue());
                    }

                    // The row id goes after every SET value, so the WHERE placeholder is expected
                    // to come last in the query the builder produces.
                    ps.setString(columnIndex++, padString(mRowId,14));

                    int rowCount;

                    rowCount = ps.executeUpdate();

                    // Unlike a delete, an update that touches no rows throws, and the object stays
                    // CHANGED.
                    if (rowCount <= 0)
                    {
                        throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                    }
                    markAsExisting();
                }
            }
            catch (SQLException e)
            {
                // Only SQLException is wrapped here; the DataAccessExceptions thrown above pass
                // through unchanged. query is still null if the failure happened before a builder
                // produced it.
                throw new DataAccessException("SIP-05001", null, query, e);
            }
            finally
            {
                // A failure while closing is only logged, so it cannot hide an exception already
                // thrown from the try block.
                try
                {
                    if (ps != null) {
                        ps.close();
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
     * Reads the current row of data by column label and leaves the object EXISTING, with its old
     * status cleared.
     */
    public void populate(ResultSet data)
        throws SQLException, DataAccessException
    {
        //
        // Populate the attributes
        //
        mRowId = data.getString(ROWID_TABLE_OBJECT).trim();
        // wasNull applies to the column read just before it, so each check has to follow its own
        // getString or getInt call directly.
        if (data.wasNull()) {
            mRowId = null;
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

        // getInt returns 0 for SQL NULL, and the wasNull test that follows is what tells a stored
        // 0 apart from a missing value.
        mValidIndicator = Integer.valueOf(data.getInt(VALID_IND));
        if (data.wasNull()) {
            mValidIndicator = null;
        }

        // Empty strings are normalised only after all the reads, because the wasNull checks above
        // must each follow their own get call.
        if ((mRowId != null) && (mRowId.equals(""))) {
            mRowId = null;
        }
        if ((mObjectName != null) && (mObjectName.equals(""))) {
            mObjectName = null;
        }
        if ((mOwningTableRowId != null) && (mOwningTableRowId.equals(""))) {
            mOwningTableRowId = null;
        }
        if ((mDescription != null) && (mDescription.equals(""))) {
            mDescription = null;
        }
        if ((mPublicIndicator != null) && (mPublicIndicator.equals(""))) {
            mPublicIndicator = null;
        }
        if ((mParameter != null) && (mParameter.equals(""))) {
            mParameter = null;
        }
        if ((mObjectTypeCode != null) && (mObjectTypeCode.equals(""))) {
            mObjectTypeCode = null;
        }
        if ((mObjectFunctionTypeCode != null) && (mObjectFunctionTypeCode.equals(""))) {
            mObjectFunctionTypeCode = null;
        }
        // The row must have a non-empty ROWID_TABLE_OBJECT, since mRowId is dereferenced here. The
        // overridden setPrimaryKey keeps both keys in step before the status is set.
        setPrimaryKey(mRowId.toString());
        markAsExisting();

        clearOldStatus();
    }

    private byte[] byteArray(Blob blob)
        throws SQLException
    {
        if (blob == null) {
            return null;
        }
        return blob.getBytes(1L, (int) blob.length());
    }

    /**
     * Set the ReposTableObjectDataAccessObject's primary key.
     */
    public void setPrimaryKey(String pKey)
    {
        // Keeps the superclass key and mRowId equal; the constructors, commit's row id generation
        // and populate all rely on this.
        super.setPrimaryKey(pKey);

        mRowId = pKey;
    }

    public void writeExternal(ObjectOutput out)
        throws java.io.IOException
    {
        // Superclass state is written first, and readExternal reads the fields back in exactly
        // this order, so the two methods must change together.
        super.writeExternal(out);

        // Write TABLE_OBJECT
        out.writeObject(mRowId);
        out.writeObject(mObjectName);
        out.writeObject(mOwningTableRowId);
        out.writeObject(mDescription);
        out.writeObject(mPublicIndicator);
        out.writeObject(mParameter);
        out.writeObject(mObjectTypeCode);
        out.writeObject(mObjectFunctionTypeCode);
        // A flag byte comes before the integer because writeInt cannot write null: 0 means null,
        // and 1 means an int follows.
        if (mValidIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1); // non-null!
            out.writeInt(mValidIndicator.intValue());
        }
    }

    public void readExternal(ObjectInput in)
        throws java.io.IOException, java.lang.ClassNotFoundException
    {

        super.readExternal(in);

        // Read TABLE_OBJECT
        mRowId = (String) in.readObject();
        mObjectName = (String) in.readObject();
        mOwningTableRowId = (String) in.readObject();
        mDescription = (String) in.readObject();
        mPublicIndicator = (String) in.readObject();
        mParameter = (String) in.readObject();
        mObjectTypeCode = (String) in.readObject();
        mObjectFunctionTypeCode = (String) in.readObject();
        // Any flag value other than 1 gives null, and in that case no int is read.
        byte isNotNull = in.readByte();
        mValidIndicator = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
    }


    /**
     * Returns the <code>ReposTableObjectDataAccessObject</code>'s ROWID_TABLE_OBJECT attribute.
     * @return This object's <code>ROWID_TABLE_OBJECT</code> attribute.
     */
    public String getRowId()
    {
        // No setter exists for the row id; it changes through setPrimaryKey and through the
        // loading and commit methods.
        return mRowId;
    }

    /**
     * Returns the <code>ReposTableObjectDataAccessObject</code>'s OBJECT_NAME attribute.
     * @return This object's <code>OBJECT_NAME</code> attribute.
     */
    public String getObjectName()
    {
        return mObjectName;
    }

    /**
     * Sets the <code>ReposTableObjectDataAccessObject</code>'s OBJECT_NAME attribute.
     * @param value The value to which to set the attribute <code>OBJECT_NAME</code>.
     */
    public void setObjectName(String value)
    {
        // Nothing happens when the reference is the same or the values are equal, so repeated sets
        // do not mark the object changed. For example, setting "A" when "A" is stored does
        // nothing, while setting null when "A" is stored clears the field and marks it changed.
        // The other setters below use the same test.
        if ((value != mObjectName) && ( (value == null) || (! value.equals(mObjectName)) ))
        {
            mObjectName = value;
            markAsChanged();
        }
    }

    /**
     * Returns the <code>ReposTableObjectDataAccessObject</code>'s ROWID_TABLE attribute.
     * @return This object's <code>ROWID_TABLE</code> attribute.
     */
    public String getOwningTableRowId()
    {
        return mOwningTableRowId;
    }

    /**
     * Sets the <code>ReposTableObjectDataAccessObject</code>'s ROWID_TABLE attribute.
     * @param value The value to which to set the attribute <code>ROWID_TABLE</code>.
     */
    public void setOwningTableRowId(String value)
    {
        if ((value != mOwningTableRowId) && ( (value == null) || (! value.equals(mOwningTableRowId)) ))
        {
            mOwningTableRowId = value;
            markAsChanged();
        }
    }

    /**
     * Returns the <code>ReposTableObjectDataAccessObject</code>'s OBJECT_DESC attribute.
     * @return This object's <code>OBJECT_DESC</code> attribute.
     */
    public String getDescription()
    {
        return mDescription;
    }

    /**
     * Sets the <code>ReposTableObjectDataAccessObject</code>'s OBJECT_DESC attribute.
     * @param value The value to which to set the attribute <code>OBJECT_DESC</code>.
     */
    public void setDescription(String value)
    {
        if ((value != mDescription) && ( (value == null) || (! value.equals(mDescription)) ))
        {
            mDescription = value;
            markAsChanged();
        }
    }

    /**
     * Returns the <code>ReposTableObjectDataAccessObject</code>'s PUBLIC_IND attribute.
     * @return This object's <code>PUBLIC_IND</code> attribute.
     */
    public String getPublicIndicator()
    {
        return mPublicIndicator;
    }

    /**
     * Sets the <code>ReposTableObjectDataAccessObject</code>'s PUBLIC_IND attribute.
     * @param value The value to which to set the attribute <code>PUBLIC_IND</code>.
     */
    public void setPublicIndicator(String value)
    {
        if ((value != mPublicIndicator) && ( (value == null) || (! value.equals(mPublicIndicator)) ))
        {
            mPublicIndicator = value;
            markAsChanged();
        }
    }

    /**
     * Returns the <code>ReposTableObjectDataAccessObject</code>'s PARAMETER attribute.
     * @return This object's <code>PARAMETER</code> attribute.
     */
    public String getParameter()
    {
        return mParameter;
    }

    /**
     * Sets the <code>ReposTableObjectDataAccessObject</code>'s PARAMETER attribute.
     * @param value The value to which to set the attribute <code>PARAMETER</code>.
     */
    public void setParameter(String value)
    {
        if ((value != mParameter) && ( (value == null) || (! value.equals(mParameter)) ))
        {
            mParameter = value;
            markAsChanged();
        }
    }

    /**
     * Returns the <code>ReposTableObjectDataAccessObject</code>'s OBJECT_TYPE_CODE attribute.
     * @return This object's <code>OBJECT_TYPE_CODE</code> attribute.
     */
    public String getObjectTypeCode()
    {
        return mObjectTypeCode;
    }

    /**
     * Sets the <code>ReposTableObjectDataAccessObject</code>'s OBJECT_TYPE_CODE attribute.
     * @param value The value to which to set the attribute <code>OBJECT_TYPE_CODE</code>.
     */
    public void setObjectTypeCode(String value)
    {
        if ((value != mObjectTypeCode) && ( (value == null) || (! value.equals(mObjectTypeCode)) ))
        {
            mObjectTypeCode = value;
            markAsChanged();
        }
    }

    /**
     * Returns the <code>ReposTableObjectDataAccessObject</code>'s OBJECT_FUNCTION_TYPE_CODE attribute.
     * @return This object's <code>OBJECT_FUNCTION_TYPE_CODE</code> attribute.
     */
    public String getObjectFunctionTypeCode()
    {
        return mObjectFunctionTypeCode;
    }

    /**
     * Sets the <code>ReposTableObjectDataAccessObject</code>'s OBJECT_FUNCTION_TYPE_CODE attribute.
     * @param value The value to which to set the attribute <code>OBJECT_FUNCTION_TYPE_CODE</code>.
     */
    public void setObjectFunctionTypeCode(String value)
    {
        if ((value != mObjectFunctionTypeCode) && ( (value == null) || (! value.equals(mObjectFunctionTypeCode)) ))
        {
            mObjectFunctionTypeCode = value;
            markAsChanged();
        }
    }

    /**
     * Returns the <code>ReposTableObjectDataAccessObject</code>'s VALID_IND attribute.
     * @return This object's <code>VALID_IND</code> attribute.
     */
    public Integer getValidIndicator()
    {
        return mValidIndicator;
    }

    /**
     * Sets the <code>ReposTableObjectDataAccessObject</code>'s VALID_IND attribute.
     * @param value The value to which to set the attribute <code>VALID_IND</code>.
     */
    public void setValidIndicator(Integer value)
    {
        // Integer.equals compares numeric values, so setting a different Integer instance holding
        // the same number does not mark the object changed.
        if ((value != mValidIndicator) && ( (value == null) || (! value.equals(mValidIndicator)) ))
        {
            mValidIndicator = value;
            markAsChanged();
        }
    }


    /**
     * Writes every column as NAME=value to the debug log, printing "null" for absent values;
     * commit calls it before binding statement values.
     */
    private void logObjectValues()
    {
        
        // The string is built only when debug logging is on, so commits pay nothing for it
        // otherwise.
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_TABLE_OBJECT_V);
            sb.append("[ ");
            sb.append(ROWID_TABLE_OBJECT + "=");
            if (mRowId == null) {
                sb.append("null");
            } else {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            sb.append(OBJECT_NAME + "=");
            if (mObjectName == null) {
                sb.append("null");
            } else {
                sb.append(mObjectName.toString());
            }
            sb.append(' ');
            sb.append(ROWID_TABLE + "=");
            if (mOwningTableRowId == null) {
                sb.append("null");
            } else {
                sb.append(mOwningTableRowId.toString());
            }
            sb.append(' ');
            sb.append(OBJECT_DESC + "=");
            if (mDescription == null) {
                sb.append("null");
            } else {
                sb.append(mDescription.toString());
            }
            sb.append(' ');
            sb.append(PUBLIC_IND + "=");
            if (mPublicIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mPublicIndicator.toString());
            }
            sb.append(' ');
            sb.append(PARAMETER + "=");
            if (mParameter == null) {
                sb.append("null");
            } else {
                sb.append(mParameter.toString());
            }
            sb.append(' ');
            sb.append(OBJECT_TYPE_CODE + "=");
            if (mObjectTypeCode == null) {
                sb.append("null");
            } else {
                sb.append(mObjectTypeCode.toString());
            }
            sb.append(' ');
            sb.append(OBJECT_FUNCTION_TYPE_CODE + "=");
            if (mObjectFunctionTypeCode == null) {
                sb.append("null");
            } else {
                sb.append(mObjectFunctionTypeCode.toString());
            }
            sb.append(' ');
            sb.append(VALID_IND + "=");
            if (mValidIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mValidIndicator.toString());
            }
            sb.append(' ');
            // The result reads like "C_REPOS_TABLE_OBJECT_V[ ROWID_TABLE_OBJECT=abc
            // OBJECT_NAME=null ... VALID_IND=1 ]", with a space before the closing bracket.
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
