/*
 * Maps one row of the C_REPOS_CL_FUNCTION_LIB table onto typed fields and writes pending changes
 * back to it. An object is filled from a JDBC ResultSet by populate, from an element's attributes
 * by fromXml, or from a stream by readExternal; writeExternal is the matching write. The
 * superclass keeps a data status that drives commit: loading marks the object existing, a setter
 * that really changes a value marks it changed, and commit then runs an INSERT, UPDATE or DELETE
 * and moves the status on. The rowid is held twice, in mRowid and in the superclass primary key,
 * and setPrimaryKey keeps the two in step.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Core DataAccessObject for the C_REPOS_CL_FUNCTION_LIB table.
 *
 */
public class ReposCleanseFunctionLibraryDataAccessObject
    extends DataAccessObject
    implements Externalizable,
        DataAccessObjectForDatabase,    ConvertableDataObject,     Cloneable, ReposCleanseFunctionLibraryDataObject
{
    /**
     * log aids in debugging
     */
    private static Logger log =
        Logger.getLogger(ReposCleanseFunctionLibraryDataAccessObject.class);
    //COLUMNS
    private String mRowid = null;
    private String mTypeCode = null;
    private String mName = null;
    private String mDescription = null;
    private Integer mDynamicIndicator = null;
    private Integer mSystemIndicator = null;
    private Integer mDisplayIndicator = null;
    private Integer mMajorVersionNumber = null;
    private Integer mMinorVersionNumber = null;
    private String mClassName = null;
    private String mJndiName = null;
    private String mWsdlUri = null;
    private String mWsdlService = null;
    private String mWsdlPort = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    /**
     * Column names of the table. populate reads result columns by these constants, while fromXml,
     * commit and logObjectValues spell the same names as literals, so a rename has to be made in
     * all of those places.
     */
    public static final String ROWID_CL_FUNCTION_LIB = "ROWID_CL_FUNCTION_LIB";
    public static final String CL_LIB_TYPE_CODE = "CL_LIB_TYPE_CODE";
    public static final String FUNCTION_LIB_NAME = "FUNCTION_LIB_NAME";
    public static final String FUNCTION_LIB_DESC = "FUNCTION_LIB_DESC";
    public static final String DYNAMIC_IND = "DYNAMIC_IND";
    public static final String SYSTEM_IND = "SYSTEM_IND";
    public static final String DISPLAY_IND = "DISPLAY_IND";
    public static final String MAJOR_VERSION_NO = "MAJOR_VERSION_NO";
    public static final String MINOR_VERSION_NO = "MINOR_VERSION_NO";
    public static final String CLASS_NAME = "CLASS_NAME";
    public static final String JNDI_NAME = "JNDI_NAME";
    public static final String WSDL_URI = "WSDL_URI";
    public static final String WSDL_SERVICE = "WSDL_SERVICE";
    public static final String WSDL_PORT = "WSDL_PORT";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    /**
     * Table name given to the insert, update and delete builders in commit and used as the prefix
     * of the debug line from logObjectValues.
     */
    public static final String C_REPOS_CL_FUNCTION_LIB =
        "C_REPOS_CL_FUNCTION_LIB";

    /**
     * Sets the values a brand-new row starts with: the dynamic and system indicators 0, the
     * display indicator 1, the creator "CMX", and every other column null. commit's insert path
     * later replaces the creator with the modifying user, so "CMX" lasts only until the first
     * insert.
     */
    public ReposCleanseFunctionLibraryDataAccessObject(DataObjectType type)
    {
        super(type);
        mRowid = null;
        mTypeCode = null;
        mName = null;
        mDescription = null;
        mDynamicIndicator = 0;
        mSystemIndicator = 0;
        mDisplayIndicator = 1;
        mMajorVersionNumber = null;
        mMinorVersionNumber = null;
        mClassName = null;
        mJndiName = null;
        mWsdlUri = null;
        mWsdlService = null;
        mWsdlPort = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;

    }
    /**
     * The rowid passes through the overridden setPrimaryKey, so it lands in both mRowid and the
     * superclass key without marking the object changed.
     */
    public ReposCleanseFunctionLibraryDataAccessObject(DataObjectType type,
        String aRowid)
    {
        this(type);
        setPrimaryKey(aRowid);
    }

    /**
     * Uses the CLEANSE_FUNCTION_LIBRARY type for objects built without an explicit type.
     */
    public ReposCleanseFunctionLibraryDataAccessObject()
    {
        this(DataObjectType.CLEANSE_FUNCTION_LIBRARY);
    }

    public ReposCleanseFunctionLibraryDataAccessObject(String aRowid)
    {
        this(DataObjectType.CLEANSE_FUNCTION_LIBRARY, aRowid);
    }

    /** as per {@link java.lang.Object#equals}*/
    @Override
    public boolean equals(Object o)
    {
        // Equality is by key: two instances with non-null primary keys are equal when
        // getFullPrimaryKey strings match. If either side has no key yet, only the same instance
        // is equal, so two unsaved objects with identical columns are still different.
        if (o instanceof ReposCleanseFunctionLibraryDataAccessObject)
        {
            ReposCleanseFunctionLibraryDataAccessObject
                dobj = (ReposCleanseFunctionLibraryDataAccessObject) o;
            if ((dobj.getPrimaryKey() == null)
                || (getPrimaryKey() == null))
            {
                return (dobj == this);
            }
            return (dobj.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
        }
        return false;
    }

    /**
     * sets all object members to their initial values
     */
    @Override
    public void setToInitialValues()
    {
        //COLUMNS
        if (mRowid == null) 	{mRowid = null;}
        if (mTypeCode == null) 	{mTypeCode = null;}
        if (mName == null) 	{mName = null;}
        if (mDescription == null) 	{mDescription = null;}
        // Only the five integer columns are filled when null: dynamic, system and display
        // indicators and both version numbers become 0. The display indicator gets 0 here, whereas
        // the constructor and fromXml default it to 1; string and timestamp fields keep whatever
        // they hold.
        if (mDynamicIndicator == null) 	{mDynamicIndicator = 0;}
        if (mSystemIndicator == null) 	{mSystemIndicator = 0;}
        if (mDisplayIndicator == null) 	{mDisplayIndicator = 0;}
        if (mMajorVersionNumber == null) 	{mMajorVersionNumber = 0;}
        if (mMinorVersionNumber == null) 	{mMinorVersionNumber = 0;}
        if (mClassName == null) 	{mClassName = null;}
        if (mJndiName == null) 	{mJndiName = null;}
        if (mWsdlUri == null) 	{mWsdlUri = null;}
        if (mWsdlService == null) 	{mWsdlService = null;}
        if (mWsdlPort == null) 	{mWsdlPort = null;}
        if (mCreateDate == null) 	{mCreateDate = null;}
        if (mCreator == null) 	{mCreator = null;}
        if (mLastUpdateDate == null) 	{mLastUpdateDate = null;}
        if (mUpdatedBy == null) 	{mUpdatedBy = null;}
    }

    /**
     * After the superclass marks the object existing, the creator is cleared. The UPDATE path in
     * commit also nulls the creator, so the CREATOR column is left out of the SET list and the
     * stored value is kept.
     */
    @Override
    public void forceExisting()
    {
        super.forceExisting();
        mCreator = null;
}

/**
 * The key is the single rowid column, so the full key is the plain primary key with nothing
 * appended.
 */
@Override
public String getFullPrimaryKey()
{
     return getPrimaryKey();
}


    /**
     * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#toXml
     */
    @Override
    public Element toXml(Document document)
    {
        return null;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#fromXml
     */
    @Override
    public void fromXml(Element xml)
    {

        // Each value comes from a same-named attribute. The DOM getAttribute returns an empty
        // string when the attribute is absent, so length 0 is the "missing" case: string columns
        // become null, and integer columns take the defaults used below.
        String temp;
        temp = xml.getAttribute("ROWID_CL_FUNCTION_LIB");
        if (temp.length() > 0)
        {
          mRowid = temp;
        }
        else
        {
          mRowid = null;
        }
        temp = xml.getAttribute("CL_LIB_TYPE_CODE");
        if (temp.length() > 0)
        {
          mTypeCode = temp;
        }
        else
        {
          mTypeCode = null;
        }
        temp = xml.getAttribute("FUNCTION_LIB_NAME");
        if (temp.length() > 0)
        {
          mName = temp;
        }
        else
        {
          mName = null;
        }
        temp = xml.getAttribute("FUNCTION_LIB_DESC");
        if (temp.length() > 0)
        {
          mDescription = temp;
        }
        else
        {
          mDescription = null;
        }
        // Integer attributes are parsed with Integer.valueOf. Text that is not a number throws
        // NumberFormatException partway through, leaving the fields before it already overwritten
        // and the object not marked existing.
        temp = xml.getAttribute("DYNAMIC_IND");
        if (temp.length() > 0)
        {
             mDynamicIndicator = Integer.valueOf(temp);
        }
        else
        {
             mDynamicIndicator = 0;
        }
        temp = xml.getAttribute("SYSTEM_IND");
        if (temp.length() > 0)
        {
             mSystemIndicator = Integer.valueOf(temp);
        }
        else
        {
             mSystemIndicator = 0;
        }
        // A missing display indicator becomes 1, the same default as the constructor; the dynamic
        // and system indicators above fall back to 0.
        temp = xml.getAttribute("DISPLAY_IND");
        if (temp.length() > 0)
        {
             mDisplayIndicator = Integer.valueOf(temp);
        }
        else
        {
             mDisplayIndicator = 1;
        }
        // Missing version numbers stay null rather than 0, so on insert their columns are omitted
        // and on update they are written as SQL NULL.
        temp = xml.getAttribute("MAJOR_VERSION_NO");
        if (temp.length() > 0)
        {
             mMajorVersionNumber = Integer.valueOf(temp);
        }
        else
        {
             mMajorVersionNumber = null;
        }
        temp = xml.getAttribute("MINOR_VERSION_NO");
        if (temp.length() > 0)
        {
             mMinorVersionNumber = Integer.valueOf(temp);
        }
        else
        {
             mMinorVersionNumber = null;
        }
        temp = xml.getAttribute("CLASS_NAME");
        if (temp.length() > 0)
        {
          mClassName = temp;
        }
        else
        {
          mClassName = null;
        }
        temp = xml.getAttribute("JNDI_NAME");
        if (temp.length() > 0)
        {
          mJndiName = temp;
        }
        else
        {
          mJndiName = null;
        }
        temp = xml.getAttribute("WSDL_URI");
        if (temp.length() > 0)
        {
          mWsdlUri = temp;
        }
        else
        {
          mWsdlUri = null;
        }
        temp = xml.getAttribute("WSDL_SERVICE");
        if (temp.length() > 0)
        {
          mWsdlService = temp;
        }
        else
        {
          mWsdlService = null;
        }
        temp = xml.getAttribute("WSDL_PORT");
        if (temp.length() > 0)
        {
          mWsdlPort = temp;
        }
        else
        {
          mWsdlPort = null;
        }
        temp = xml.getAttribute("CREATE_DATE");
        if (temp.length() > 0)
        {
             mCreateDate = null;
        }
        else
        {
             mCreateDate = null;
        }
        // A missing creator falls back to "CMX", as in the constructor.
        temp = xml.getAttribute("CREATOR");
        if (temp.length() > 0)
        {
          mCreator = temp;
        }
        else
        {
          mCreator = "CMX";
        }
        temp = xml.getAttribute("LAST_UPDATE_DATE");
        if (temp.length() > 0)
        {
             mLastUpdateDate = null;
        }
        else
        {
             mLastUpdateDate = null;
        }
        temp = xml.getAttribute("UPDATED_BY");
        if (temp.length() > 0)
        {
          mUpdatedBy = temp;
        }
        else
        {
          mUpdatedBy = null;
        }
        // The element must carry a non-empty ROWID_CL_FUNCTION_LIB, because mRowid.toString() is
        // called here. The object is then marked existing, so a commit straight after fromXml does
        // nothing until a setter changes a value.
        super.setPrimaryKey(mRowid.toString());
        markAsExisting();
    }



    /**
     * Writes pending inserts, deletes or updates of this object to the database.
     */
    @Override
    public void commit(ConnectionData cspec, Connection conn)
        throws SQLException, DataAccessException
    {

        // Dispatches on the data status: EXISTING returns at once, NULL throws, NEW inserts,
        // DELETED deletes and CHANGED updates. Every path that runs a statement closes it in the
        // finally block.
        log.debug( "Executing commit (current status = " + getDataStatus()+") on " + this.getDataAccessObjectDescription());

        if (getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        // A NULL status means no usable row data, for example after a delete has been committed,
        // so committing again is refused.
        if (getDataStatus().equals(DataStatus.NULL))
        {
            throw new DataAccessException(
                 "This data object has no valid data.  It cannot be commited: " +
                 this.getDataAccessObjectDescription(),
                 log
            );
        }

        // A new object with no rowid, or with an empty rowid when keyType is 1, gets a generated
        // key first. setPrimaryKey copies it into mRowid, which the insert binds as its first
        // parameter.
        if (getDataStatus().equals(DataStatus.NEW)
           && (mRowid == null || (keyType == 1 && mRowid.toString().equals(""))))
        {
            setPrimaryKey(
                this.generateNewRowId(cspec,conn)
            );
        }

        String statquery = null;
        Statement stat = null;
        try
        {
            // Both the insert and update paths stamp the last-update time before they build their
            // statements. The field is changed in memory even if the statement later fails.
            mLastUpdateDate = new java.sql.Timestamp(((new java.util.Date()).getTime()));
            if (getDataStatus().equals(DataStatus.NEW))
            {
                // An insert always records the modifying user as creator and updater, replacing
                // the "CMX" default or any value passed to setCreator.
                mCreator = this.getModifyingUser();
                mUpdatedBy = this.getModifyingUser();
                InsertStatementBuilder insrt =
                   getBuilderFactory().createInsertStatementBuilder();
                insrt.setTableToInsertInto(C_REPOS_CL_FUNCTION_LIB);
                // Empty strings are turned into null before the column list is built, so an empty
                // value is left out of the INSERT instead of being stored as an empty string.
                if (mRowid != null)
                {
                    if (mRowid.equals("")) { mRowid = null; }
                }
                if (mTypeCode != null)
                {
                    if (mTypeCode.equals("")) { mTypeCode = null; }
                }
                if (mName != null)
                {
                    if (mName.equals("")) { mName = null; }
                }
                if (mDescription != null)
                {
                    if (mDescription.equals("")) { mDescription = null; }
                }
                if (mClassName != null)
                {
                    if (mClassName.equals("")) { mClassName = null; }
                }
                if (mJndiName != null)
                {
                    if (mJndiName.equals("")) { mJndiName = null; }
                }
                if (mWsdlUri != null)
                {
                    if (mWsdlUri.equals("")) { mWsdlUri = null; }
                }
                if (mWsdlService != null)
                {
                    if (mWsdlService.equals("")) { mWsdlService = null; }
                }
                if (mWsdlPort != null)
                {
                    if (mWsdlPort.equals("")) { mWsdlPort = null; }
                }
                if (mCreator != null)
                {
                    if (mCreator.equals("")) { mCreator = null; }
                }
                if (mUpdatedBy != null)
                {
                    if (mUpdatedBy.equals("")) { mUpdatedBy = null; }
                }
            // A column is listed only when its field is non-null, and the order here must match
            // the bind order below exactly, since both walk the fields in the same sequence.
            // CREATE_DATE is never listed. The indicators normally appear because the constructor
            // gives them non-null defaults.
            if (mRowid != null)
            {
                    insrt.addToColumnList("ROWID_CL_FUNCTION_LIB");
                }
            if (mTypeCode != null)
            {
                    insrt.addToColumnList("CL_LIB_TYPE_CODE");
                }
            if (mName != null)
            {
                    insrt.addToColumnList("FUNCTION_LIB_NAME");
                }
            if (mDescription != null)
            {
                    insrt.addToColumnList("FUNCTION_LIB_DESC");
                }
            if (mDynamicIndicator != null)
            {
                    insrt.addToColumnList("DYNAMIC_IND");
                }
            if (mSystemIndicator != null)
            {
                    insrt.addToColumnList("SYSTEM_IND");
                }
            if (mDisplayIndicator != null)
            {
                    insrt.addToColumnList("DISPLAY_IND");
                }
            if (mMajorVersionNumber != null)
            {
                    insrt.addToColumnList("MAJOR_VERSION_NO");
                }
            if (mMinorVersionNumber != null)
            {
                    insrt.addToColumnList("MINOR_VERSION_NO");
                }
            if (mClassName != null)
            {
                    insrt.addToColumnList("CLASS_NAME");
                }
            if (mJndiName != null)
            {
                    insrt.addToColumnList("JNDI_NAME");
                }
            if (mWsdlUri != null)
            {
                    insrt.addToColumnList("WSDL_URI");
                }
            if (mWsdlService != null)
            {
                    insrt.addToColumnList("WSDL_SERVICE");
                }
            if (mWsdlPort != null)
            {
                    insrt.addToColumnList("WSDL_PORT");
                }
            if (mCreator != null)
            {
                    insrt.addToColumnList("CREATOR");
                }
            if (mLastUpdateDate != null)
            {
                    insrt.addToColumnList("LAST_UPDATE_DATE");
                }
            if (mUpdatedBy != null)
            {
                    insrt.addToColumnList("UPDATED_BY");
                }
                // The statement is prepared only after the column list is complete. Its SQL text
                // is kept in statquery for the error message, and stat holds it for the finally
                // block.
                PreparedStatement pstat = insrt.getPreparedStatement(conn);
                statquery = insrt.getPreparedStatementQuery();
                stat = pstat;
                // The parameter index only moves forward for non-null fields. Example: rowid "R",
                // type null, name "N", description null, indicators 0/0/1, versions and WSDL
                // fields null, and user "u" give rowid 1, name 2, the three indicators 3 to 5,
                // creator 6, last update 7 and updated-by 8.
                int i = 1;

                // Logged after the empty-string clean-up, so the debug line shows exactly the
                // values bound below.
                logObjectValues();
                if (mRowid != null)
                {
                    pstat.setString(i++, mRowid);
                }
                if (mTypeCode != null)
                {
                    pstat.setString(i++, mTypeCode);
                }
                if (mName != null)
                {
                    pstat.setString(i++, mName);
                }
                if (mDescription != null)
                {
                    pstat.setString(i++, mDescription);
                }
                if (mDynamicIndicator != null)
                {
                    pstat.setInt(i++, mDynamicIndicator);
                }
                if (mSystemIndicator != null)
                {
                    pstat.setInt(i++, mSystemIndicator);
                }
                if (mDisplayIndicator != null)
                {
                    pstat.setInt(i++, mDisplayIndicator);
                }
                if (mMajorVersionNumber != null)
                {
                    pstat.setInt(i++, mMajorVersionNumber);
                }
                if (mMinorVersionNumber != null)
                {
                    pstat.setInt(i++, mMinorVersionNumber);
                }
                if (mClassName != null)
                {
                    pstat.setString(i++, mClassName);
                }
                if (mJndiName != null)
                {
                    pstat.setString(i++, mJndiName);
                }
                if (mWsdlUri != null)
                {
                    pstat.setString(i++, mWsdlUri);
                }
                if (mWsdlService != null)
                {
                    pstat.setString(i++, mWsdlService);
                }
                if (mWsdlPort != null)
                {
                    pstat.setString(i++, mWsdlPort);
                }
                if (mCreator != null)
                {
                    pstat.setString(i++, mCreator);
                }
                if (mLastUpdateDate != null)
                {
                    pstat.setTimestamp(i++, mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                {
                    pstat.setString(i++, mUpdatedBy);
                }
                // Zero affected rows is treated as failure for an insert, and the object stays
                // NEW.
                int count = pstat.executeUpdate();
                if (count <= 0)
                {
                  throw new DataAccessException(
                     "dataObject insert failed: count = "+count,
                     log
                  );
                }
                // Re-applies the key from mRowid and marks the row existing, so the next commit is
                // a no-op; mRowid must be non-null at this point.
                super.setPrimaryKey(mRowid.toString());
                markAsExisting();
                return;
            }

            // Deletes by rowid alone; no other column is bound.
            if (getDataStatus().equals(DataStatus.DELETED))
            {
                DeleteStatementBuilder delt =
                    getBuilderFactory().createDeleteStatementBuilder();
                delt.setTableToDeleteFrom(C_REPOS_CL_FUNCTION_LIB);
                StringBuffer delq =
			            new StringBuffer(ROWID_CL_FUNCTION_LIB+" = ?");
			          delt.getWhereClause().setClause(delq.toString());
                PreparedStatement pstat = delt.getPreparedStatement(conn);
                statquery = delt.getPreparedStatementQuery();
                stat = pstat;
                int i = 1;

                logObjectValues();
                // The single WHERE parameter is the rowid passed through padString with width 14,
                // the same form the update path binds for its WHERE clause.
                pstat.setString(i++, padString(mRowid,14));
                int count = pstat.executeUpdate();
                // Unlike insert and update, a delete that matched no row only logs an error. The
                // object is marked NULL either way, so any later commit on it throws.
                if (count <= 0)
                {
                 log.error( "dataObject delete failed: count = "+count);
                }
                markAsNull();
                return;
            }
            // Empty strings are nulled here as on insert, before the SET list is chosen.
            if (getDataStatus().equals(DataStatus.CHANGED))
            {
            if (mRowid != null)
            {
                    if (mRowid.equals("")) { mRowid = null; }
                }
            if (mTypeCode != null)
            {
                    if (mTypeCode.equals("")) { mTypeCode = null; }
                }
            if (mName != null)
            {
                    if (mName.equals("")) { mName = null; }
                }
            if (mDescription != null)
            {
                    if (mDescription.equals("")) { mDescription = null; }
                }
            if (mClassName != null)
            {
                    if (mClassName.equals("")) { mClassName = null; }
                }
            if (mJndiName != null)
            {
                    if (mJndiName.equals("")) { mJndiName = null; }
                }
            if (mWsdlUri != null)
            {
                    if (mWsdlUri.equals("")) { mWsdlUri = null; }
                }
            if (mWsdlService != null)
            {
                    if (mWsdlService.equals("")) { mWsdlService = null; }
                }
            if (mWsdlPort != null)
            {
                    if (mWsdlPort.equals("")) { mWsdlPort = null; }
                }
            if (mCreator != null)
            {
                    if (mCreator.equals("")) { mCreator = null; }
                }
            if (mUpdatedBy != null)
            {
                    if (mUpdatedBy.equals("")) { mUpdatedBy = null; }
                }
               // Creator is cleared so CREATOR drops out of the SET list and the stored creator is
               // kept, while updated-by always becomes the modifying user. After an update,
               // getCreator therefore returns null.
               mCreator = null;
               mUpdatedBy = this.getModifyingUser();
                UpdateStatementBuilder updt =
                    getBuilderFactory().createUpdateStatementBuilder();
                updt.setTableToUpdate(C_REPOS_CL_FUNCTION_LIB);
		            // Every update targets the row whose ROWID_CL_FUNCTION_LIB equals the current
		            // rowid; that parameter is bound last, after all SET values.
		            StringBuffer updq = new StringBuffer(ROWID_CL_FUNCTION_LIB+" = ?");
		            updt.getWhereClause().setClause(updq.toString());
                // Rowid, type code, name, the three indicators, JNDI name, creator, last-update
                // date and updated-by are set only when non-null, so a null there keeps the stored
                // value.
                if (mRowid != null)
                {
                    updt.addColumn("ROWID_CL_FUNCTION_LIB");
                }
                if (mTypeCode != null)
                {
                    updt.addColumn("CL_LIB_TYPE_CODE");
                }
                if (mName != null)
                {
                    updt.addColumn("FUNCTION_LIB_NAME");
                }
                // Description, both version numbers, class name and the three WSDL columns are
                // always in the SET list, so clearing one of them in memory writes SQL NULL to the
                // row.
                if (mDescription != null)
                {
                    updt.addColumn("FUNCTION_LIB_DESC");
                } else {
                    updt.addColumn("FUNCTION_LIB_DESC");
                }
                if (mDynamicIndicator != null)
                {
                    updt.addColumn("DYNAMIC_IND");
                }
                if (mSystemIndicator != null)
                {
                    updt.addColumn("SYSTEM_IND");
                }
                if (mDisplayIndicator != null)
                {
                    updt.addColumn("DISPLAY_IND");
                }
                if (mMajorVersionNumber != null)
                {
                    updt.addColumn("MAJOR_VERSION_NO");
                } else {
                    updt.addColumn("MAJOR_VERSION_NO");
                }
                if (mMinorVersionNumber != null)
                {
                    updt.addColumn("MINOR_VERSION_NO");
                } else {
                    updt.addColumn("MINOR_VERSION_NO");
                }
                if (mClassName != null)
                {
                    updt.addColumn("CLASS_NAME");
                } else {
                    updt.addColumn("CLASS_NAME");
                }
                if (mJndiName != null)
                {
                    updt.addColumn("JNDI_NAME");
                }
                if (mWsdlUri != null)
                {
                    updt.addColumn("WSDL_URI");
                } else {
                    updt.addColumn("WSDL_URI");
                }
                if (mWsdlService != null)
                {
                    updt.addColumn("WSDL_SERVICE");
                } else {
                    updt.addColumn("WSDL_SERVICE");
                }
                if (mWsdlPort != null)
                {
                    updt.addColumn("WSDL_PORT");
                } else {
                    updt.addColumn("WSDL_PORT");
                }
                if (mCreator != null)
                {
                    updt.addColumn("CREATOR");
                }
                if (mLastUpdateDate != null)
                {
                    updt.addColumn("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null)
                {
                    updt.addColumn("UPDATED_BY");
                }
                // As on insert, the SET column order above and the bind order below must stay
                // identical.
                PreparedStatement pstat = updt.getPreparedStatement(conn);
                statquery = updt.getPreparedStatementQuery();
                stat = pstat;
                // Example: rowid "R", type null, name "N", description null, indicators set,
                // versions, class and WSDL fields null, JNDI null, creator nulled gives rowid 1,
                // name 2, description NULL 3, indicators 4 to 6, versions NULL 7 and 8, class NULL
                // 9, WSDL NULL 10 to 12, last update 13, updated-by 14, WHERE rowid 15.
                int i = 1;

                logObjectValues();
                if (mRowid != null)
                {
                    pstat.setString(i++, mRowid);
                }
                if (mTypeCode != null)
                {
                    pstat.setString(i++, mTypeCode);
                }
                if (mName != null)
                {
                    pstat.setString(i++, mName);
                }
                if (mDescription != null)
                {
                    pstat.setString(i++, mDescription);
                } else {
                    // Always-listed columns bind an explicit typed NULL when empty, keeping the
                    // placeholder count equal to the SET list.
                    pstat.setNull(i++,Types.VARCHAR);
                }
                if (mDynamicIndicator != null)
                {
                    pstat.setInt(i++, mDynamicIndicator);
                }
                if (mSystemIndicator != null)
                {
                    pstat.setInt(i++, mSystemIndicator);
                }
                if (mDisplayIndicator != null)
                {
                    pstat.setInt(i++, mDisplayIndicator);
                }
                if (mMajorVersionNumber != null)
                {
                    pstat.setInt(i++, mMajorVersionNumber);
                } else {
                    pstat.setNull(i++,Types.INTEGER);
                }
                if (mMinorVersionNumber != null)
                {
                    pstat.setInt(i++, mMinorVersionNumber);
                } else {
                    pstat.setNull(i++,Types.INTEGER);
                }
                if (mClassName != null)
                {
                    pstat.setString(i++, mClassName);
                } else {
                    pstat.setNull(i++,Types.VARCHAR);
                }
                if (mJndiName != null)
                {
                    pstat.setString(i++, mJndiName);
                }
                if (mWsdlUri != null)
                {
                    pstat.setString(i++, mWsdlUri);
                } else {
                    pstat.setNull(i++,Types.VARCHAR);
                }
                if (mWsdlService != null)
                {
                    pstat.setString(i++, mWsdlService);
                } else {
                    pstat.setNull(i++,Types.VARCHAR);
                }
                if (mWsdlPort != null)
                {
                    pstat.setString(i++, mWsdlPort);
                } else {
                    pstat.setNull(i++,Types.VARCHAR);
                }
                if (mCreator != null)
                {
                    pstat.setString(i++, mCreator);
                }
                if (mLastUpdateDate != null)
                {
                    pstat.setTimestamp(i++, mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                {
                    pstat.setString(i++, mUpdatedBy);
                }
                // The WHERE rowid is bound after every SET parameter, using the same padString
                // form as the delete path.
                pstat.setString(i++, padString(mRowid,14));
                int count = pstat.executeUpdate();
                // An update that touches no row throws, and the object keeps its CHANGED status,
                // so the commit can be retried.
                if (count <= 0)
                {
                  throw new DataAccessException(
                     "dataObject update failed: count = "+count,
                     log
                  );
                }
                markAsExisting();
                return;
            }
        } catch (SQLException se) {
            // SQL failures from preparing, binding or executing are wrapped together with the
            // statement text; statquery is still null if the failure came before a statement was
            // prepared.
            throw new DataAccessException(
                "SIP-05001",
                null,
                statquery,
                se);
        } finally {
            // A failure to close is only logged, so it never replaces the result or exception of
            // the commit itself.
            try {
                if (stat != null) stat.close();
            } catch (SQLException ignore) {
                log.warn(
                    "Failure when trying to close statement during commit",
                    ignore
                    );
            }
        }
    }


    /**
     * @see DataAccessObject#populate
     */
    @Override
    public void populate(ResultSet pops)
        throws SQLException, DataAccessException
    {
        // The rowid is trimmed as it is read, so padding stored in the column does not reach
        // mRowid.
        mRowid = pops.getString(ROWID_CL_FUNCTION_LIB).trim();
        if (pops.wasNull()) {mRowid = null;}

        mTypeCode = pops.getString(CL_LIB_TYPE_CODE);
        if (pops.wasNull()) {mTypeCode = null;}

        mName = pops.getString(FUNCTION_LIB_NAME);
        if (pops.wasNull()) {mName = null;}

        mDescription = pops.getString(FUNCTION_LIB_DESC);
        if (pops.wasNull()) {mDescription = null;}

        // getInt returns 0 for SQL NULL, so wasNull, checked right after each read, is what turns
        // a NULL indicator or version back into null instead of 0.
        mDynamicIndicator = pops.getInt(DYNAMIC_IND);
        if (pops.wasNull()) {mDynamicIndicator = null;}

        mSystemIndicator = pops.getInt(SYSTEM_IND);
        if (pops.wasNull()) {mSystemIndicator = null;}

        mDisplayIndicator = pops.getInt(DISPLAY_IND);
        if (pops.wasNull()) {mDisplayIndicator = null;}

        mMajorVersionNumber = pops.getInt(MAJOR_VERSION_NO);
        if (pops.wasNull()) {mMajorVersionNumber = null;}

        mMinorVersionNumber = pops.getInt(MINOR_VERSION_NO);
        if (pops.wasNull()) {mMinorVersionNumber = null;}

        mClassName = pops.getString(CLASS_NAME);
        if (pops.wasNull()) {mClassName = null;}

        mJndiName = pops.getString(JNDI_NAME);
        if (pops.wasNull()) {mJndiName = null;}

        mWsdlUri = pops.getString(WSDL_URI);
        if (pops.wasNull()) {mWsdlUri = null;}

        mWsdlService = pops.getString(WSDL_SERVICE);
        if (pops.wasNull()) {mWsdlService = null;}

        mWsdlPort = pops.getString(WSDL_PORT);
        if (pops.wasNull()) {mWsdlPort = null;}

        mCreateDate = pops.getTimestamp(CREATE_DATE);
        if (pops.wasNull()) {mCreateDate = null;}

        mCreator = pops.getString(CREATOR);
        if (pops.wasNull()) {mCreator = null;}

        mLastUpdateDate = pops.getTimestamp(LAST_UPDATE_DATE);
        if (pops.wasNull()) {mLastUpdateDate = null;}

        mUpdatedBy = pops.getString(UPDATED_BY);
        if (pops.wasNull()) {mUpdatedBy = null;}

        // Empty strings are mapped to null as in commit, so an empty column and a NULL column load
        // identically.
        if (mRowid != null)
        {
            if (mRowid.equals("")) { mRowid = null; }
        }
        if (mTypeCode != null)
        {
            if (mTypeCode.equals("")) { mTypeCode = null; }
        }
        if (mName != null)
        {
            if (mName.equals("")) { mName = null; }
        }
        if (mDescription != null)
        {
            if (mDescription.equals("")) { mDescription = null; }
        }
        if (mClassName != null)
        {
            if (mClassName.equals("")) { mClassName = null; }
        }
        if (mJndiName != null)
        {
            if (mJndiName.equals("")) { mJndiName = null; }
        }
        if (mWsdlUri != null)
        {
            if (mWsdlUri.equals("")) { mWsdlUri = null; }
        }
        if (mWsdlService != null)
        {
            if (mWsdlService.equals("")) { mWsdlService = null; }
        }
        if (mWsdlPort != null)
        {
            if (mWsdlPort.equals("")) { mWsdlPort = null; }
        }
        if (mCreator != null)
        {
            if (mCreator.equals("")) { mCreator = null; }
        }
        if (mUpdatedBy != null)
        {
            if (mUpdatedBy.equals("")) { mUpdatedBy = null; }
        }
         // The key is taken from the loaded rowid, then the status is reset through markAsExisting
         // and clearOldStatus, so a freshly loaded object commits as a no-op until a setter
         // changes it.
         setPrimaryKey(mRowid.toString());
        markAsExisting();
        clearOldStatus();
    }


    /**
     * converts a Blob into a byte[]
     */
    private byte[] byteArray(Blob theblob)
        throws SQLException
    {
        if (theblob == null)
        {
            return null;
        }
        return theblob.getBytes(1L,(int)theblob.length());
    }
    /**
     * Keeps mRowid and the superclass key in step without marking the object changed; setRowid is
     * the variant that marks it changed.
     */
    @Override
    public void setPrimaryKey(String mKey)
    {
        super.setPrimaryKey(mKey);
          mRowid = mKey;
    }

    /**
     * The superclass state goes first, then each column in a fixed order. Each Integer is written
     * as a presence byte followed by the int, for example 0 as bytes 1 then int 0 and null as a
     * single 0; strings and timestamps are written as objects.
     */
    @Override
    public void writeExternal(ObjectOutput str)
        throws IOException
    {
        super.writeExternal(str);
        str.writeObject(mRowid);
        str.writeObject(mTypeCode);
        str.writeObject(mName);
        str.writeObject(mDescription);
        if (mDynamicIndicator == null)
        {
            str.writeByte(0);
        } else {
            str.writeByte(1);
            str.writeInt(mDynamicIndicator.intValue());
        }
        if (mSystemIndicator == null)
        {
            str.writeByte(0);
        } else {
            str.writeByte(1);
            str.writeInt(mSystemIndicator.intValue());
        }
        if (mDisplayIndicator == null)
        {
            str.writeByte(0);
        } else {
            str.writeByte(1);
            str.writeInt(mDisplayIndicator.intValue());
        }
        if (mMajorVersionNumber == null)
        {
            str.writeByte(0);
        } else {
            str.writeByte(1);
            str.writeInt(mMajorVersionNumber.intValue());
        }
        if (mMinorVersionNumber == null)
        {
            str.writeByte(0);
        } else {
            str.writeByte(1);
            str.writeInt(mMinorVersionNumber.intValue());
        }
        str.writeObject(mClassName);
        str.writeObject(mJndiName);
        str.writeObject(mWsdlUri);
        str.writeObject(mWsdlService);
        str.writeObject(mWsdlPort);
        str.writeObject(mCreateDate);
        str.writeObject(mCreator);
        str.writeObject(mLastUpdateDate);
        str.writeObject(mUpdatedBy);
    }

    @Override
    public void readExternal(ObjectInput str)
        throws IOException,ClassNotFoundException
    {
        // Must read in exactly the order writeExternal wrote. Any presence byte other than 1
        // yields null and no int is consumed.
        super.readExternal(str);
        mRowid =  (String)str.readObject();
        mTypeCode =  (String)str.readObject();
        mName =  (String)str.readObject();
        mDescription =  (String)str.readObject();
         int isnull  = str.readByte();
          mDynamicIndicator = (isnull == 1) ? Integer.valueOf(str.readInt()) : null;
        isnull  = str.readByte();
        mSystemIndicator = (isnull == 1) ? Integer.valueOf(str.readInt()) : null;
        isnull  = str.readByte();
        mDisplayIndicator = (isnull == 1) ? Integer.valueOf(str.readInt()) : null;
        isnull  = str.readByte();
          mMajorVersionNumber = (isnull == 1) ? Integer.valueOf(str.readInt()) : null;
        isnull  = str.readByte();
        mMinorVersionNumber = (isnull == 1) ? Integer.valueOf(str.readInt()) : null;
        mClassName =  (String)str.readObject();
        mJndiName =  (String)str.readObject();
        mWsdlUri =  (String)str.readObject();
        mWsdlService =  (String)str.readObject();
        mWsdlPort =  (String)str.readObject();
        mCreateDate =  (Timestamp)str.readObject();
        mCreator =  (String)str.readObject();
        mLastUpdateDate =  (Timestamp)str.readObject();
        mUpdatedBy =  (String)str.readObject();
    }

    /****GETTER/SETTER****/

    @Override
    public String getRowid()           /**get_method**/
    {
        return  mRowid;
    }
    /**
     * Returns without marking changed when the new rowid is the same instance or an equal string;
     * otherwise stores it, marks the object changed and updates the superclass key.
     */
    @Override
    public void setRowid(String toset)    /**set method**/
    {
        if ((toset == mRowid) || ((toset != null) && (toset.equals(mRowid))))
        {
              return;
        }
        mRowid = toset;
    markAsChanged();
        super.setPrimaryKey(String.valueOf(toset));
    }



    @Override
    public String getTypeCode()           /**get_method**/
    {
        return  mTypeCode;
    }
    @Override
    public void setTypeCode(String toset)    /**set method**/
    {
        // Same shape as every setter below: equal values, including both null, change nothing and
        // leave the status alone, and anything else is stored and marks the object changed so the
        // next commit runs an UPDATE.
        if ((toset == mTypeCode) || ((toset != null) && (toset.equals(mTypeCode))))
        {
              return;
        }
        mTypeCode = toset;
        markAsChanged();
  }



    @Override
    public String getName()           /**get_method**/
    {
        return  mName;
    }
    @Override
    public void setName(String toset)    /**set method**/
    {
        if ((toset == mName) || ((toset != null) && (toset.equals(mName))))
        {
              return;
        }
        mName = toset;
        markAsChanged();
  }



    @Override
    public String getDescription()           /**get_method**/
    {
        return  mDescription;
    }
    @Override
    public void setDescription(String toset)    /**set method**/
    {
        if ((toset == mDescription) || ((toset != null) && (toset.equals(mDescription))))
        {
              return;
        }
        mDescription = toset;
        markAsChanged();
  }



    @Override
    public Integer getDynamicIndicator()           /**get_method**/
    {
        return  mDynamicIndicator;
    }
    @Override
    public void setDynamicIndicator(Integer toset)    /**set method**/
    {
        // Integer setters compare with equals, so passing a new Integer with the same value does
        // not mark the object changed.
        if ((toset == mDynamicIndicator) || ((toset != null) && (toset.equals(mDynamicIndicator))))
        {
              return;
        }
        mDynamicIndicator = toset;
        markAsChanged();
  }



    @Override
    public Integer getSystemIndicator()           /**get_method**/
    {
        return  mSystemIndicator;
    }
    @Override
    public void setSystemIndicator(Integer toset)    /**set method**/
    {
        if ((toset == mSystemIndicator) || ((toset != null) && (toset.equals(mSystemIndicator))))
        {
              return;
        }
        mSystemIndicator = toset;
        markAsChanged();
  }



    @Override
    public Integer getDisplayIndicator()           /**get_method**/
    {
        return  mDisplayIndicator;
    }
    @Override
    public void setDisplayIndicator(Integer toset)    /**set method**/
    {
        if ((toset == mDisplayIndicator) || ((toset != null) && (toset.equals(mDisplayIndicator))))
        {
              return;
        }
        mDisplayIndicator = toset;
        markAsChanged();
  }



    @Override
    public Integer getMajorVersionNumber()           /**get_method**/
    {
        return  mMajorVersionNumber;
    }
    @Override
    public void setMajorVersionNumber(Integer toset)    /**set method**/
    {
        // Setting a version number to null is written as SQL NULL on update, because that column
        // is always in the SET list.
        if ((toset == mMajorVersionNumber) || ((toset != null) && (toset.equals(mMajorVersionNumber))))
        {
              return;
        }
        mMajorVersionNumber = toset;
        markAsChanged();
  }



    @Override
    public Integer getMinorVersionNumber()           /**get_method**/
    {
        return  mMinorVersionNumber;
    }
    @Override
    public void setMinorVersionNumber(Integer toset)    /**set method**/
    {
        if ((toset == mMinorVersionNumber) || ((toset != null) && (toset.equals(mMinorVersionNumber))))
        {
              return;
        }
        mMinorVersionNumber = toset;
        markAsChanged();
  }



    @Override
    public String getClassName()           /**get_method**/
    {
        return  mClassName;
    }
    @Override
    public void setClassName(String toset)    /**set method**/
    {
        if ((toset == mClassName) || ((toset != null) && (toset.equals(mClassName))))
        {
              return;
        }
        mClassName = toset;
        markAsChanged();
  }



    @Override
    public String getJndiName()           /**get_method**/
    {
        return  mJndiName;
    }
    @Override
    public void setJndiName(String toset)    /**set method**/
    {
        // Setting the JNDI name to null does not clear the stored column on update, since a null
        // JNDI name is left out of the SET list.
        if ((toset == mJndiName) || ((toset != null) && (toset.equals(mJndiName))))
        {
              return;
        }
        mJndiName = toset;
        markAsChanged();
  }



    @Override
    public String getWsdlUri()           /**get_method**/
    {
        return  mWsdlUri;
    }
    @Override
    public void setWsdlUri(String toset)    /**set method**/
    {
        if ((toset == mWsdlUri) || ((toset != null) && (toset.equals(mWsdlUri))))
        {
              return;
        }
        mWsdlUri = toset;
        markAsChanged();
  }



    @Override
    public String getWsdlService()           /**get_method**/
    {
        return  mWsdlService;
    }
    @Override
    public void setWsdlService(String toset)    /**set method**/
    {
        if ((toset == mWsdlService) || ((toset != null) && (toset.equals(mWsdlService))))
        {
              return;
        }
        mWsdlService = toset;
        markAsChanged();
  }



    @Override
    public String getWsdlPort()           /**get_method**/
    {
        return  mWsdlPort;
    }
    @Override
    public void setWsdlPort(String toset)    /**set method**/
    {
        if ((toset == mWsdlPort) || ((toset != null) && (toset.equals(mWsdlPort))))
        {
              return;
        }
        mWsdlPort = toset;
        markAsChanged();
  }



    /**
     * There is no setter; only populate and readExternal give this field a non-null value, and
     * commit never writes it.
     */
    @Override
    public Timestamp getCreateDate()           /**get_method**/
    {
        return  mCreateDate;
    }



    @Override
    public String getCreator()           /**get_method**/
    {
        return  mCreator;
    }
    /**
     * Marks the object changed, but commit replaces the creator with the modifying user on insert
     * and nulls it on update, so the value set here is not written to the column.
     */
    @Override
    public void setCreator(String toset)    /**set method**/
    {
        if ((toset == mCreator) || ((toset != null) && (toset.equals(mCreator))))
        {
              return;
        }
        mCreator = toset;
        markAsChanged();
  }



    /**
     * Set by commit just before an insert or update, and by populate or readExternal; there is no
     * setter.
     */
    @Override
    public Timestamp getLastUpdateDate()           /**get_method**/
    {
        return  mLastUpdateDate;
    }



    /**
     * Only written by commit, which sets it to the modifying user on insert and update, and by
     * populate, readExternal and fromXml.
     */
    @Override
    public String getUpdatedBy()           /**get_method**/
    {
        return  mUpdatedBy;
    }




    /**
     * Builds one debug line of the form C_REPOS_CL_FUNCTION_LIB[ COLUMN=value ... ] with "null"
     * for empty fields and CREATE_DATE left out. The string is only assembled when debug logging
     * is enabled, so commit calls it before each statement at little cost otherwise.
     */
    private void logObjectValues()
    {
        if (log.isDebugEnabled())
        {
            StringBuffer buff = new StringBuffer();
            buff.append(C_REPOS_CL_FUNCTION_LIB).append("[ ");

            //COLUMNS
            buff.append("ROWID_CL_FUNCTION_LIB=");
            if (mRowid == null) {
                buff.append("null");
            } else {
                buff.append(mRowid.toString());
            }
            buff.append(' ');
            buff.append("CL_LIB_TYPE_CODE=");
            if (mTypeCode == null) {
                buff.append("null");
            } else {
                buff.append(mTypeCode.toString());
            }
            buff.append(' ');
            buff.append("FUNCTION_LIB_NAME=");
            if (mName == null) {
                buff.append("null");
            } else {
                buff.append(mName.toString());
            }
            buff.append(' ');
            buff.append("FUNCTION_LIB_DESC=");
            if (mDescription == null) {
                buff.append("null");
            } else {
                buff.append(mDescription.toString());
            }
            buff.append(' ');
            buff.append("DYNAMIC_IND=");
            if (mDynamicIndicator == null) {
                buff.append("null");
            } else {
                buff.append(mDynamicIndicator.toString());
            }
            buff.append(' ');
            buff.append("SYSTEM_IND=");
            if (mSystemIndicator == null) {
                buff.append("null");
            } else {
                buff.append(mSystemIndicator.toString());
            }
            buff.append(' ');
            buff.append("DISPLAY_IND=");
            if (mDisplayIndicator == null) {
                buff.append("null");
            } else {
                buff.append(mDisplayIndicator.toString());
            }
            buff.append(' ');
            buff.append("MAJOR_VERSION_NO=");
            if (mMajorVersionNumber == null) {
                buff.append("null");
            } else {
                buff.append(mMajorVersionNumber.toString());
            }
            buff.append(' ');
            buff.append("MINOR_VERSION_NO=");
            if (mMinorVersionNumber == null) {
                buff.append("null");
            } else {
                buff.append(mMinorVersionNumber.toString());
            }
            buff.append(' ');
            buff.append("CLASS_NAME=");
            if (mClassName == null) {
                buff.append("null");
            } else {
                buff.append(mClassName.toString());
            }
            buff.append(' ');
            buff.append("JNDI_NAME=");
            if (mJndiName == null) {
                buff.append("null");
            } else {
                buff.append(mJndiName.toString());
            }
            buff.append(' ');
            buff.append("WSDL_URI=");
            if (mWsdlUri == null) {
                buff.append("null");
            } else {
                buff.append(mWsdlUri.toString());
            }
            buff.append(' ');
            buff.append("WSDL_SERVICE=");
            if (mWsdlService == null) {
                buff.append("null");
            } else {
                buff.append(mWsdlService.toString());
            }
            buff.append(' ');
            buff.append("WSDL_PORT=");
            if (mWsdlPort == null) {
                buff.append("null");
            } else {
                buff.append(mWsdlPort.toString());
            }
            buff.append(' ');
            buff.append("CREATOR=");
            if (mCreator == null) {
                buff.append("null");
            } else {
                buff.append(mCreator.toString());
            }
            buff.append(' ');
            buff.append("LAST_UPDATE_DATE=");
            if (mLastUpdateDate == null) {
                buff.append("null");
            } else {
                buff.append(mLastUpdateDate.toString());
            }
            buff.append(' ');
            buff.append("UPDATED_BY=");
            if (mUpdatedBy == null) {
                buff.append("null");
            } else {
                buff.append(mUpdatedBy.toString());
            }

            // Closes the bracket opened after the table name, so the line ends with a space and
            // then "]".
            buff.append(' ').append("]");
            log.debug(buff.toString());
        }
    }

}
