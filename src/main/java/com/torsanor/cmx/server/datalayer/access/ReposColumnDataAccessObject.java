/*
 * Holds one row of the C_REPOS_COLUMN table in memory and moves it between that table, JDBC result
 * sets, XML attributes and Java object streams. Values come in through populate, fromXml,
 * readExternal or the setters, and a setter that changes a value calls markAsChanged. The
 * inherited data status then decides what commit does: return at once, run an INSERT, run an
 * UPDATE or run a DELETE. Each statement is built with a statement builder and its values are
 * bound by position. mRowId mirrors the inherited primary key, and setPrimaryKey keeps the two in
 * step. Empty strings become null after a load and before an insert or update, so blank text and
 * SQL NULL are handled alike.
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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* This is a data access object class for the table/view C_REPOS_COLUMN.
* It should be used to denote a <i>single</i> database row/object, and contain
* all necessary methods to access, insert, update, and delete
* this unique row in the database from this table/view.
*/
public class ReposColumnDataAccessObject 
extends DataAccessObject 
implements 
Externalizable, 
DataAccessObjectForDatabase, 
ConvertableDataObject, 
Cloneable,
ReposColumnDataObject 
{
    /** This class' log4j logger. */
    private static Logger log = Logger.getLogger( ReposColumnDataAccessObject.class);

    /**
     * Mirror of the inherited primary key, kept equal to it by setPrimaryKey. Commit binds it
     * unpadded as a column value on insert, and padded to 14 characters in the WHERE clause of
     * delete and update.
     */
    private String mRowId = null;
    /**
     * Filled only by populate and readExternal; no insert or update column list ever includes
     * CREATE_DATE, so nothing here writes it to the table.
     */
    private java.sql.Timestamp mCreateDate = null;
    /**
     * Starts as "CMX" in the constructor. An insert replaces it with the modifying user, and an
     * update clears it to null before building the statement, so after a committed update this
     * field reads null.
     */
    private String mCreator = null;
    /**
     * Set to the current time at the start of the try block in commit, before any statement runs,
     * so it holds the new time even when that statement then fails.
     */
    private Timestamp mLastUpdateDate = null;
    /**
     * Has no public setter in this class; insert and update both fill it with the modifying user
     * before binding.
     */
    private String mUpdatedBy = null;
    private String mOwningTableRowId = null;
    private String mOwningTableName = null;
    private String mColumnName = null;
    private String mDisplayName = null;
    private String mDescription = null;
    private String mParentColumnRowId = null;
    /**
     * Integer fields use null for SQL NULL. Because ResultSet.getInt returns 0 for a NULL column,
     * populate must call wasNull after each read to tell NULL apart from a stored 0.
     */
    private Integer mSequence = null;
    private String mDataType = null;
    private Integer mDataLength = null;
    private Integer mDataPrecision = null;
    private Integer mDataScale = null;
    private Integer mIsNullable = null;
    private String mDataDefault = null;
    private Integer mMultipleValuesIndicator = null;
    private String mLookupColumnRowId = null;
    private String mLookupSystemRowId = null;
    private Integer mLookupAllowNullForeignKey = null;
    private Integer mDisplayIndicator = null;
    private Integer mDisplayLength = null;
    private Integer mTrustIndicator = null;
    private Integer mSystemIndicator = null;
    private Integer mReadOnlyIndicator = null;
    private Integer mPrimaryKeyIndicator = null;
    private String mDefaultContraintName = null;
    private Integer mDeltaIndicator = null;
    private Integer mUpdateNullAllowedIndicator = null;
    private Integer mValidationIndicator = null;
    private Integer mDirtyValidationIndicator = null;
    private Integer mDirtyControlIndicator = null;
    private String mExternalId = null;
    /**
     * These three Boolean fields map to integer columns. Commit binds true as 1 and false as 0,
     * populate reads any nonzero value as true, and fromXml accepts "1" or "true" in any letter
     * case.
     */
    private Boolean mExternalUidIndicator = null;
    private Boolean mMergeUpdateNullAllowIndicator = null;
    private Boolean mPutSystemColumnIndicator = null;
    private Integer mNullIndicatorSeq = null;
    private Integer mCaseInsensitiveIndexIndicator = null;

    /**
     * The column-name constants build the insert column list, the update SET list and the key
     * condition of the delete and update WHERE clauses, and they label the result-set columns that
     * populate reads. fromXml and logObjectValues use the same names as literal strings, so
     * renaming a constant does not change them.
     */
    public static final String ROWID_COLUMN = "ROWID_COLUMN";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROWID_TABLE = "ROWID_TABLE";
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String COLUMN_NAME = "COLUMN_NAME";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String ROWID_PARENT = "ROWID_PARENT";
    public static final String SEQ = "SEQ";
    public static final String DATA_TYPE = "DATA_TYPE";
    public static final String DATA_LENGTH = "DATA_LENGTH";
    public static final String DATA_PRECISION = "DATA_PRECISION";
    public static final String DATA_SCALE = "DATA_SCALE";
    public static final String NULLABLE = "NULLABLE";
    public static final String DATA_DEFAULT = "DATA_DEFAULT";
    public static final String MULTI_VALUES_IND = "MULTI_VALUES_IND";
    public static final String LU_ROWID_COLUMN = "LU_ROWID_COLUMN";
    public static final String LU_ROWID_SYSTEM = "LU_ROWID_SYSTEM";
    public static final String LU_ALLOW_NULL_FK_IND = "LU_ALLOW_NULL_FK_IND";
    public static final String DISPLAY_IND = "DISPLAY_IND";
    public static final String DISPLAY_LENGTH = "DISPLAY_LENGTH";
    public static final String TRUST_IND = "TRUST_IND";
    public static final String SYS_IND = "SYS_IND";
    public static final String READ_ONLY_IND = "READ_ONLY_IND";
    public static final String PKEY_IND = "PKEY_IND";
    public static final String DEFAULT_CONSTRAINT_NAME = "DEFAULT_CONSTRAINT_NAME";
    public static final String DELTA_IND = "DELTA_IND";
    public static final String UPDATE_NULL_ALLOW_IND = "UPDATE_NULL_ALLOW_IND";
    public static final String VALIDATION_IND = "VALIDATION_IND";
    public static final String DIRTY_VCT_IND = "DIRTY_VCT_IND";
    public static final String DIRTY_CTL_IND = "DIRTY_CTL_IND";
    public static final String EXTERNAL_ID = "EXTERNAL_ID";
    public static final String EXTERNAL_UID_IND = "EXTERNAL_UID_IND";
    public static final String MERGE_UPDATE_NULL_ALLOW_IND = "MERGE_UPDATE_NULL_ALLOW_IND";
    public static final String PUTABLE_SYS_COL_IND = "PUTABLE_SYS_COL_IND";
    public static final String NULL_INDICATOR_SEQ = "NULL_INDICATOR_SEQ";
    public static final String CASE_INSENSITIVE_INDX_IND = "CASE_INSENSITIVE_INDX_IND";

    /**
     * The table that all three statement builders in commit target.
     */
    public static final String C_REPOS_COLUMN = "C_REPOS_COLUMN";


    /**
     *  Creates a new instance of the given data object type
     *  with the column default values set.
     */
    public ReposColumnDataAccessObject( DataObjectType inDataObjectType)
    {
        super( inDataObjectType );

        mRowId = null;
        mCreateDate = null;
        // Default creator; fromXml falls back to the same "CMX" for a missing CREATOR attribute,
        // and forceExisting clears it again.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mOwningTableRowId = null;
        mOwningTableName = null;
        mColumnName = null;
        mDisplayName = null;
        mDescription = null;
        mParentColumnRowId = null;
        // Sequence, data length, precision, scale and display length start null, so an insert of
        // an untouched object leaves those columns out of its column list.
        mSequence = null;
        mDataType = null;
        mDataLength = null;
        mDataPrecision = null;
        mDataScale = null;
        // NULLABLE, MULTI_VALUES_IND and DISPLAY_IND start at 1, the other indicator columns at 0
        // and the three Boolean indicators at false. Because insert lists every non-null field, a
        // fresh object always writes these values rather than leaving the columns out.
        mIsNullable = 1;
        mDataDefault = null;
        mMultipleValuesIndicator = 1;
        mLookupColumnRowId = null;
        mLookupSystemRowId = null;
        mLookupAllowNullForeignKey = 0;
        mDisplayIndicator = 1;
        mDisplayLength = null;
        mTrustIndicator = 0;
        mSystemIndicator = 0;
        mReadOnlyIndicator = 0;
        mPrimaryKeyIndicator = 0;
        mDefaultContraintName = null;
        mDeltaIndicator = 0;
        mUpdateNullAllowedIndicator = 0;
        mValidationIndicator = 0;
        mDirtyValidationIndicator = 0;
        mDirtyControlIndicator = 0;
        mExternalId = null;
        mExternalUidIndicator = false;
        mMergeUpdateNullAllowIndicator = false;
        mPutSystemColumnIndicator = false;
        mNullIndicatorSeq = 0;
        mCaseInsensitiveIndexIndicator = 0;
    }


    /**
     *  Creates an instance of the given data object type
     *  for the given primary key.
     */
    public ReposColumnDataAccessObject( DataObjectType inDataObjectType,String rowId)
    {
        // Chaining to the defaults constructor first means setPrimaryKey then replaces only mRowId
        // and the base key; every other default stays in place.
        this(inDataObjectType);
        setPrimaryKey(rowId);
    }


    /**
     *  Creates a new COLUMN instance with the column default values set.
     */
    public ReposColumnDataAccessObject()
    {
        this( DataObjectType.COLUMN);
    }


    /**
     *  Creates a COLUMN instance for the given primary key.
     */
    public ReposColumnDataAccessObject( String rowId)
    {
        this(DataObjectType.COLUMN,rowId);
    }


    /**
     * Two instances are equal only when both have a non-null primary key and their full keys are
     * equal strings. If either key is null, only the same instance matches. For example, two
     * objects keyed "R1" compare equal even when every other field differs, two new unkeyed
     * objects never compare equal, and null or any non-matching type gives false.
     */
    public boolean equals(Object obj)
    {
        if ( obj instanceof ReposColumnDataAccessObject )
       	{
			ReposColumnDataAccessObject dataObject = (ReposColumnDataAccessObject) obj;

			// Falling back to identity here keeps the key comparison below from being reached when
			// a key is null, so unsaved objects stay distinct from one another.
			if ( ( dataObject.getPrimaryKey() == null) ||
				( getPrimaryKey() == null) )
			{
				return ( dataObject == this);
			}

			return ( dataObject.getFullPrimaryKey().equals(
			  getFullPrimaryKey()) );
        }

        return false;
    }


    /**
     * Replaces only null fields with fallback values and leaves every non-null field as it is;
     * markAsChanged is not called. Numeric fields and most indicator columns fall back to 0,
     * NULLABLE and MULTI_VALUES_IND fall back to 1, and text, timestamps and the three Boolean
     * indicators stay null. For example, a row loaded with SEQ NULL and DATA_LENGTH 30 ends with
     * mSequence 0 and mDataLength still 30.
     */
    public void setToInitialValues()
    {
        if ( mRowId == null )
        {
            mRowId = null;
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

        if ( mOwningTableRowId == null )
        {
            mOwningTableRowId = null;
        }

        if ( mOwningTableName == null )
        {
            mOwningTableName = null;
        }

        if ( mColumnName == null )
        {
            mColumnName = null;
        }

        if ( mDisplayName == null )
        {
            mDisplayName = null;
        }

        if ( mDescription == null )
        {
            mDescription = null;
        }

        if ( mParentColumnRowId == null )
        {
            mParentColumnRowId = null;
        }

        // From here the nulls that are filled matter to commit: a later insert then includes SEQ
        // with the value 0 instead of leaving the column out.
        if ( mSequence == null )
        {
            mSequence = 0;
        }

        if ( mDataType == null )
        {
            mDataType = null;
        }

        if ( mDataLength == null )
        {
            mDataLength = 0;
        }

        if ( mDataPrecision == null )
        {
            mDataPrecision = 0;
        }

        if ( mDataScale == null )
        {
            mDataScale = 0;
        }

        // NULLABLE and, below, MULTI_VALUES_IND fall back to 1, the same values the constructor
        // starts them at.
        if ( mIsNullable == null )
        {
            mIsNullable = 1;
        }

        if ( mDataDefault == null )
        {
            mDataDefault = null;
        }

        if ( mMultipleValuesIndicator == null )
        {
            mMultipleValuesIndicator = 1;
        }

        if ( mLookupColumnRowId == null )
        {
            mLookupColumnRowId = null;
        }

        if ( mLookupSystemRowId == null )
        {
            mLookupSystemRowId = null;
        }

        if ( mLookupAllowNullForeignKey == null )
        {
            mLookupAllowNullForeignKey = 0;
        }

        if ( mDisplayIndicator == null )
        {
            mDisplayIndicator = 0;
        }

        if ( mDisplayLength == null )
        {
            mDisplayLength = 0;
        }

        if ( mTrustIndicator == null )
        {
            mTrustIndicator = 0;
        }

        if ( mSystemIndicator == null )
        {
            mSystemIndicator = 0;
        }

        if ( mReadOnlyIndicator == null )
        {
            mReadOnlyIndicator = 0;
        }

        if ( mPrimaryKeyIndicator == null )
        {
            mPrimaryKeyIndicator = 0;
        }

        if ( mDefaultContraintName == null )
        {
            mDefaultContraintName = null;
        }

        if ( mDeltaIndicator == null )
        {
            mDeltaIndicator = 0;
        }

        if ( mUpdateNullAllowedIndicator == null )
        {
            mUpdateNullAllowedIndicator = 0;
        }

        if ( mValidationIndicator == null )
        {
            mValidationIndicator = 0;
        }

        if ( mDirtyValidationIndicator == null )
        {
            mDirtyValidationIndicator = 0;
        }

        if ( mDirtyControlIndicator == null )
        {
            mDirtyControlIndicator = 0;
        }

        if ( mExternalId == null )
        {
            mExternalId = null;
        }

        if ( mExternalUidIndicator == null )
        {
            mExternalUidIndicator = null;
        }

        if ( mMergeUpdateNullAllowIndicator == null )
        {
            mMergeUpdateNullAllowIndicator = null;
        }

        if ( mPutSystemColumnIndicator == null )
        {
            mPutSystemColumnIndicator = null;
        }

        if ( mNullIndicatorSeq == null )
        {
            mNullIndicatorSeq = 0;
        }

        if ( mCaseInsensitiveIndexIndicator == null )
        {
            mCaseInsensitiveIndexIndicator = 0;
        }

    }


    /**
     * After the base class marks the object existing, the creator is cleared, so a forced object
     * reports null instead of the constructor's "CMX".
     */
    public void forceExisting()
    {
        super.forceExisting();
        mCreator = null;
    }


    /**
     * The table has a single key column, so the full key is the base primary key itself; equals
     * compares this value.
     */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }


    /**
     * XML export is not supported by this data object.
     *
     * @param targetDocument The document the element would belong to.
     * @return Always null.
     */
    public Element toXml(Document targetDocument)
    {
        return null;
    }


    /**
     *  Sets the member variables of this data object from the
     *  attributes of the passed-in XML element, then marks the
     *  object as existing.
     */
    public void fromXml(Element xmlElement)
    {

        // -----------------
        // Col: ROWID_COLUMN
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        String columnData = xmlElement.getAttribute("ROWID_COLUMN");
        // DOM getAttribute returns an empty string for an attribute that is not present, so this
        // length test treats missing and empty attributes alike. Each field then gets either null
        // or the same default the constructor gives it.
        if ( columnData.length() > 0 )
        {
            mRowId = columnData;
        } 
        else
        {
            mRowId = null;
        }
 

        // -----------------
        // Col: CREATE_DATE
        // Datatype: Timestamp
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("CREATE_DATE");
        if ( columnData.length() > 0 )
        {
            mCreateDate = null;
        } 
        else
        {
            mCreateDate = null;
        }
 

        // -----------------
        // Col: CREATOR
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("CREATOR");
        // A missing or empty CREATOR attribute gives "CMX", matching the constructor default
        // rather than null.
        if ( columnData.length() > 0 )
        {
            mCreator = columnData;
        } 
        else
        {
            mCreator = "CMX";
        }
 

        // -----------------
        // Col: LAST_UPDATE_DATE
        // Datatype: Timestamp
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if ( columnData.length() > 0 )
        {
            mLastUpdateDate = null;
        } 
        else
        {
            mLastUpdateDate = null;
        }
 

        // -----------------
        // Col: UPDATED_BY
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("UPDATED_BY");
        if ( columnData.length() > 0 )
        {
            mUpdatedBy = columnData;
        } 
        else
        {
            mUpdatedBy = null;
        }
 

        // -----------------
        // Col: ROWID_TABLE
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("ROWID_TABLE");
        if ( columnData.length() > 0 )
        {
            mOwningTableRowId = columnData;
        } 
        else
        {
            mOwningTableRowId = null;
        }
 

        // -----------------
        // Col: TABLE_NAME
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("TABLE_NAME");
        if ( columnData.length() > 0 )
        {
            mOwningTableName = columnData;
        } 
        else
        {
            mOwningTableName = null;
        }
 

        // -----------------
        // Col: COLUMN_NAME
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("COLUMN_NAME");
        if ( columnData.length() > 0 )
        {
            mColumnName = columnData;
        } 
        else
        {
            mColumnName = null;
        }
 

        // -----------------
        // Col: DISPLAY_NAME
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DISPLAY_NAME");
        if ( columnData.length() > 0 )
        {
            mDisplayName = columnData;
        } 
        else
        {
            mDisplayName = null;
        }
 

        // -----------------
        // Col: DESCRIPTION
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DESCRIPTION");
        if ( columnData.length() > 0 )
        {
            mDescription = columnData;
        } 
        else
        {
            mDescription = null;
        }
 

        // -----------------
        // Col: ROWID_PARENT
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("ROWID_PARENT");
        if ( columnData.length() > 0 )
        {
            mParentColumnRowId = columnData;
        } 
        else
        {
            mParentColumnRowId = null;
        }
 

        // -----------------
        // Col: SEQ
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("SEQ");
        if ( columnData.length() > 0 )
        {
            // Integer.valueOf throws NumberFormatException on text such as "1.5" or " 3". Fields
            // assigned before the failing attribute keep their new values, and the object is not
            // marked existing.
            mSequence = Integer.valueOf( columnData );
        } 
        else
        {
            mSequence = null;
        }
 

        // -----------------
        // Col: DATA_TYPE
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DATA_TYPE");
        if ( columnData.length() > 0 )
        {
            mDataType = columnData;
        } 
        else
        {
            mDataType = null;
        }
 

        // -----------------
        // Col: DATA_LENGTH
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DATA_LENGTH");
        if ( columnData.length() > 0 )
        {
            mDataLength = Integer.valueOf( columnData );
        } 
        else
        {
            mDataLength = null;
        }
 

        // -----------------
        // Col: DATA_PRECISION
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DATA_PRECISION");
        if ( columnData.length() > 0 )
        {
            mDataPrecision = Integer.valueOf( columnData );
        } 
        else
        {
            mDataPrecision = null;
        }
 

        // -----------------
        // Col: DATA_SCALE
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DATA_SCALE");
        if ( columnData.length() > 0 )
        {
            mDataScale = Integer.valueOf( columnData );
        } 
        else
        {
            mDataScale = null;
        }
 

        // -----------------
        // Col: NULLABLE
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("NULLABLE");
        // When NULLABLE is present its integer value is used, and when it is absent it becomes 1.
        if ( columnData.length() > 0 )
        {
            mIsNullable = Integer.valueOf( columnData );
        } 
        else
        {
            mIsNullable = 1;
        }
 

        // -----------------
        // Col: DATA_DEFAULT
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DATA_DEFAULT");
        if ( columnData.length() > 0 )
        {
            mDataDefault = columnData;
        } 
        else
        {
            mDataDefault = null;
        }
 

        // -----------------
        // Col: MULTI_VALUES_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("MULTI_VALUES_IND");
        // MULTI_VALUES_IND and DISPLAY_IND fall back to 1 when absent, while the other indicator
        // attributes fall back to 0, mirroring the constructor.
        if ( columnData.length() > 0 )
        {
            mMultipleValuesIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mMultipleValuesIndicator = 1;
        }
 

        // -----------------
        // Col: LU_ROWID_COLUMN
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("LU_ROWID_COLUMN");
        if ( columnData.length() > 0 )
        {
            mLookupColumnRowId = columnData;
        } 
        else
        {
            mLookupColumnRowId = null;
        }
 

        // -----------------
        // Col: LU_ROWID_SYSTEM
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("LU_ROWID_SYSTEM");
        if ( columnData.length() > 0 )
        {
            mLookupSystemRowId = columnData;
        } 
        else
        {
            mLookupSystemRowId = null;
        }
 

        // -----------------
        // Col: LU_ALLOW_NULL_FK_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("LU_ALLOW_NULL_FK_IND");
        if ( columnData.length() > 0 )
        {
            mLookupAllowNullForeignKey = Integer.valueOf( columnData );
        } 
        else
        {
            mLookupAllowNullForeignKey = 0;
        }
 

        // -----------------
        // Col: DISPLAY_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DISPLAY_IND");
        if ( columnData.length() > 0 )
        {
            mDisplayIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mDisplayIndicator = 1;
        }
 

        // -----------------
        // Col: DISPLAY_LENGTH
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DISPLAY_LENGTH");
        if ( columnData.length() > 0 )
        {
            mDisplayLength = Integer.valueOf( columnData );
        } 
        else
        {
            mDisplayLength = null;
        }
 

        // -----------------
        // Col: TRUST_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("TRUST_IND");
        if ( columnData.length() > 0 )
        {
            mTrustIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mTrustIndicator = 0;
        }
 

        // -----------------
        // Col: SYS_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("SYS_IND");
        if ( columnData.length() > 0 )
        {
            mSystemIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mSystemIndicator = 0;
        }
 

        // -----------------
        // Col: READ_ONLY_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("READ_ONLY_IND");
        if ( columnData.length() > 0 )
        {
            mReadOnlyIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mReadOnlyIndicator = 0;
        }
 

        // -----------------
        // Col: PKEY_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("PKEY_IND");
        if ( columnData.length() > 0 )
        {
            mPrimaryKeyIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mPrimaryKeyIndicator = 0;
        }
 

        // -----------------
        // Col: DEFAULT_CONSTRAINT_NAME
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DEFAULT_CONSTRAINT_NAME");
        if ( columnData.length() > 0 )
        {
            mDefaultContraintName = columnData;
        } 
        else
        {
            mDefaultContraintName = null;
        }
 

        // -----------------
        // Col: DELTA_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DELTA_IND");
        if ( columnData.length() > 0 )
        {
            mDeltaIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mDeltaIndicator = 0;
        }
 

        // -----------------
        // Col: UPDATE_NULL_ALLOW_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("UPDATE_NULL_ALLOW_IND");
        if ( columnData.length() > 0 )
        {
            mUpdateNullAllowedIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mUpdateNullAllowedIndicator = 0;
        }
 

        // -----------------
        // Col: VALIDATION_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("VALIDATION_IND");
        if ( columnData.length() > 0 )
        {
            mValidationIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mValidationIndicator = 0;
        }
 

        // -----------------
        // Col: DIRTY_VCT_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DIRTY_VCT_IND");
        if ( columnData.length() > 0 )
        {
            mDirtyValidationIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mDirtyValidationIndicator = 0;
        }
 

        // -----------------
        // Col: DIRTY_CTL_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("DIRTY_CTL_IND");
        if ( columnData.length() > 0 )
        {
            mDirtyControlIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mDirtyControlIndicator = 0;
        }
 

        // -----------------
        // Col: EXTERNAL_ID
        // Datatype: String
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("EXTERNAL_ID");
        if ( columnData.length() > 0 )
        {
            mExternalId = columnData;
        } 
        else
        {
            mExternalId = null;
        }
 

        // -----------------
        // Col: EXTERNAL_UID_IND
        // Datatype: Boolean
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("EXTERNAL_UID_IND");
        if ( columnData.length() > 0 )
        {
            // Only "1" or "true" in any letter case gives true; "0", "yes" or "true " with a
            // trailing space all give false. The two Boolean attributes below are parsed the same
            // way.
            mExternalUidIndicator = Boolean.valueOf( "1".equals( columnData ) || Boolean.valueOf( columnData ).booleanValue() );
        } 
        else
        {
            mExternalUidIndicator = false;
        }
 

        // -----------------
        // Col: MERGE_UPDATE_NULL_ALLOW_IND
        // Datatype: Boolean
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("MERGE_UPDATE_NULL_ALLOW_IND");
        if ( columnData.length() > 0 )
        {
            mMergeUpdateNullAllowIndicator = Boolean.valueOf( "1".equals( columnData ) || Boolean.valueOf( columnData ).booleanValue() );
        } 
        else
        {
            mMergeUpdateNullAllowIndicator = false;
        }
 

        // -----------------
        // Col: PUTABLE_SYS_COL_IND
        // Datatype: Boolean
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("PUTABLE_SYS_COL_IND");
        if ( columnData.length() > 0 )
        {
            mPutSystemColumnIndicator = Boolean.valueOf( "1".equals( columnData ) || Boolean.valueOf( columnData ).booleanValue() );
        } 
        else
        {
            mPutSystemColumnIndicator = false;
        }
 

        // -----------------
        // Col: NULL_INDICATOR_SEQ
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("NULL_INDICATOR_SEQ");
        if ( columnData.length() > 0 )
        {
            mNullIndicatorSeq = Integer.valueOf( columnData );
        } 
        else
        {
            mNullIndicatorSeq = 0;
        }
 

        // -----------------
        // Col: CASE_INSENSITIVE_INDX_IND
        // Datatype: Integer
        // -----------------
        // Get the value from the element attribute.
        columnData = xmlElement.getAttribute("CASE_INSENSITIVE_INDX_IND");
        if ( columnData.length() > 0 )
        {
            mCaseInsensitiveIndexIndicator = Integer.valueOf( columnData );
        } 
        else
        {
            mCaseInsensitiveIndexIndicator = 0;
        }
 

        // When ROWID_COLUMN is missing or empty in the element, mRowId and the primary key are null.
        super.setPrimaryKey(mRowId);

        // Mark as existing.
        markAsExisting();

    }



    /**
     * This method must be sent the current database connection, and
     * the current connectionData object associated with the connection.
     * (these objects will be used by UID-based primary key
     * generation mechanisms.)
     *
     * This method performs an insert, a delete or an update of this
     * data object instance in the database table using the specified
     * DB connection, depending on the modification status of the object.
     */
    public void commit( ConnectionData connectionData, Connection connection)
    throws SQLException, DataAccessException
    {
        // getDataAccessObjectDescription identifies the object both in this debug line and in the
        // exception thrown for a NULL status below.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );

        // Width the row id is padded to before it is bound in the WHERE clause of delete and
        // update; the insert binds mRowId without padding. For example, a key of 10 characters
        // gets 4 trailing spaces.
        int RowId_Size = 14;

        // If no change has taken place, then just return.
        if( getDataStatus().equals( DataStatus.EXISTING ) )
        {
            // EXISTING means nothing is pending, so commit returns before touching
            // mLastUpdateDate, the connection or the status.
            log.debug( "Hasn't changed, so doesn't need committing.");
            return;
        }

        // If the data object has no status (valid data), don't commit.
        if ( getDataStatus().equals( DataStatus.NULL ) )
        {
            // Unlike EXISTING, which returns quietly, a NULL status makes commit throw, and the
            // message carries the object description.
            throw new DataAccessException( 
                "This data object has no valid data.  It cannot be commited: " 
                + getDataAccessObjectDescription(), 
                log );
    	}

        // If this object is flagged as new, but still has 
        // not populated its primary key (ROWID column), then
        // auto-generate one and populate the primary key.
		if ( ( getDataStatus().equals( DataStatus.NEW ) ) &&
			 ( (mRowId == null) ||
			  ( ( keyType == 1 ) &&
			  ( mRowId.toString().equals( "") ) ) ) )
        {
			// Generate a database-unique primary key (uid).
			setPrimaryKey( generateNewRowId( connectionData, connection ) );
		}

        // Declare the prepared statement variable outside of the
		// try block, so the finally block can close it
		// if it has been initialized and set.
		PreparedStatement ps = null;
        // By this point a NEW object whose mRowId was null, or empty when keyType is 1, has
        // received a key from generateNewRowId through setPrimaryKey, so mRowId and the base key
        // agree. psQuery keeps the SQL text of whichever statement is built, so the catch block
        // can report it; it stays null if a failure occurs before a builder produces a statement.
        String psQuery = null;

		// The timestamp is assigned first inside the try, so every branch, including delete, sees
		// the new time. The status changes only through markAsExisting or markAsNull, after a
		// statement has been executed.
		try
		{   
            // Update the last update date.
            // (The update status is not cleared in case
            // the commit fails.  The state only gets changed if
            // commit successfully completes.)
            mLastUpdateDate = new Timestamp( new Date().getTime() );

            // Insert path: the status is still NEW here even if a key was generated just above.
            if ( getDataStatus().equals( DataStatus.NEW ) )
			{
                // ----------------------------------------------------- //
                // ------------- Action: INSERT a NEW record ------------- //
                // ----------------------------------------------------- //

                // Populate creator and updated-by with the modifying user.
                mCreator = getModifyingUser();
                // Both creator and updated-by are overwritten with the modifying user, so a value
                // passed to setCreator before the first commit does not reach the table.
                mUpdatedBy = getModifyingUser();

				// The builder produces an INSERT whose column list is exactly what is added below,
				// in that order.
				InsertStatementBuilder insertStatement = 
                    getBuilderFactory().createInsertStatementBuilder();

				// C_REPOS_COLUMN is the only table this class writes, whichever branch runs.
				insertStatement.setTableToInsertInto( C_REPOS_COLUMN );

                // Blank strings become null before the column tests below run, so a blank text
                // field is left out of the insert rather than written as an empty string.
                // Reversing these two passes would list the column and bind the empty string.
                if ( (mRowId != null) && mRowId.equals("") )
                {
                    mRowId = null;
                }
                if ( (mCreator != null) && mCreator.equals("") )
                {
                    mCreator = null;
                }
                if ( (mUpdatedBy != null) && mUpdatedBy.equals("") )
                {
                    mUpdatedBy = null;
                }
                if ( (mOwningTableRowId != null) && mOwningTableRowId.equals("") )
                {
                    mOwningTableRowId = null;
                }
                if ( (mOwningTableName != null) && mOwningTableName.equals("") )
                {
                    mOwningTableName = null;
                }
                if ( (mColumnName != null) && mColumnName.equals("") )
                {
                    mColumnName = null;
                }
                if ( (mDisplayName != null) && mDisplayName.equals("") )
                {
                    mDisplayName = null;
                }
                if ( (mDescription != null) && mDescription.equals("") )
                {
                    mDescription = null;
                }
                if ( (mParentColumnRowId != null) && mParentColumnRowId.equals("") )
                {
                    mParentColumnRowId = null;
                }
                if ( (mDataType != null) && mDataType.equals("") )
                {
                    mDataType = null;
                }
                if ( (mLookupColumnRowId != null) && mLookupColumnRowId.equals("") )
                {
                    mLookupColumnRowId = null;
                }
                if ( (mLookupSystemRowId != null) && mLookupSystemRowId.equals("") )
                {
                    mLookupSystemRowId = null;
                }
                if ( (mDefaultContraintName != null) && mDefaultContraintName.equals("") )
                {
                    mDefaultContraintName = null;
                }
                if ( (mExternalId != null) && mExternalId.equals("") )
                {
                    mExternalId = null;
                }
                // Only non-null fields join the column list. This run of tests must stay in the
                // same order as the binding tests after the statement is built, because values are
                // matched to columns purely by parameter position.
                if (mRowId != null )
                {
                    insertStatement.addToColumnList(ROWID_COLUMN);
                }
                if (mCreator != null )
                {
                    insertStatement.addToColumnList(CREATOR);
                }
                // mLastUpdateDate was set at the start of the try, so LAST_UPDATE_DATE is always
                // part of the insert.
                if (mLastUpdateDate != null )
                {
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null )
                {
                    insertStatement.addToColumnList(UPDATED_BY);
                }
                if (mOwningTableRowId != null )
                {
                    insertStatement.addToColumnList(ROWID_TABLE);
                }
                if (mOwningTableName != null )
                {
                    insertStatement.addToColumnList(TABLE_NAME);
                }
                if (mColumnName != null )
                {
                    insertStatement.addToColumnList(COLUMN_NAME);
                }
                if (mDisplayName != null )
                {
                    insertStatement.addToColumnList(DISPLAY_NAME);
                }
                if (mDescription != null )
                {
                    insertStatement.addToColumnList(DESCRIPTION);
                }
                if (mParentColumnRowId != null )
                {
                    insertStatement.addToColumnList(ROWID_PARENT);
                }
                // With constructor defaults, SEQ, DATA_LENGTH, DATA_PRECISION, DATA_SCALE and
                // DISPLAY_LENGTH are left out unless a setter, fromXml, populate or
                // setToInitialValues gave them a value, while the 1 and 0 indicator defaults are
                // always included.
                if (mSequence != null )
                {
                    insertStatement.addToColumnList(SEQ);
                }
                if (mDataType != null )
                {
                    insertStatement.addToColumnList(DATA_TYPE);
                }
                if (mDataLength != null )
                {
                    insertStatement.addToColumnList(DATA_LENGTH);
                }
                if (mDataPrecision != null )
                {
                    insertStatement.addToColumnList(DATA_PRECISION);
                }
                if (mDataScale != null )
                {
                    insertStatement.addToColumnList(DATA_SCALE);
                }
                if (mIsNullable != null )
                {
                    insertStatement.addToColumnList(NULLABLE);
                }
                if (mDataDefault != null )
                {
                    insertStatement.addToColumnList(DATA_DEFAULT);
                }
                if (mMultipleValuesIndicator != null )
                {
                    insertStatement.addToColumnList(MULTI_VALUES_IND);
                }
                if (mLookupColumnRowId != null )
                {
                    insertStatement.addToColumnList(LU_ROWID_COLUMN);
                }
                if (mLookupSystemRowId != null )
                {
                    insertStatement.addToColumnList(LU_ROWID_SYSTEM);
                }
                if (mLookupAllowNullForeignKey != null )
                {
                    insertStatement.addToColumnList(LU_ALLOW_NULL_FK_IND);
                }
                if (mDisplayIndicator != null )
                {
                    insertStatement.addToColumnList(DISPLAY_IND);
                }
                if (mDisplayLength != null )
                {
                    insertStatement.addToColumnList(DISPLAY_LENGTH);
                }
                if (mTrustIndicator != null )
                {
                    insertStatement.addToColumnList(TRUST_IND);
                }
                if (mSystemIndicator != null )
                {
                    insertStatement.addToColumnList(SYS_IND);
                }
                if (mReadOnlyIndicator != null )
                {
                    insertStatement.addToColumnList(READ_ONLY_IND);
                }
                if (mPrimaryKeyIndicator != null )
                {
                    insertStatement.addToColumnList(PKEY_IND);
                }
                if (mDefaultContraintName != null )
                {
                    insertStatement.addToColumnList(DEFAULT_CONSTRAINT_NAME);
                }
                if (mDeltaIndicator != null )
                {
                    insertStatement.addToColumnList(DELTA_IND);
                }
                if (mUpdateNullAllowedIndicator != null )
                {
                    insertStatement.addToColumnList(UPDATE_NULL_ALLOW_IND);
                }
                if (mValidationIndicator != null )
                {
                    insertStatement.addToColumnList(VALIDATION_IND);
                }
                if (mDirtyValidationIndicator != null )
                {
                    insertStatement.addToColumnList(DIRTY_VCT_IND);
                }
                if (mDirtyControlIndicator != null )
                {
                    insertStatement.addToColumnList(DIRTY_CTL_IND);
                }
                if (mExternalId != null )
                {
                    insertStatement.addToColumnList(EXTERNAL_ID);
                }
                // The Boolean indicators start at false rather than null, so they are part of the
                // insert unless a setter or readExternal made them null.
                if (mExternalUidIndicator != null )
                {
                    insertStatement.addToColumnList(EXTERNAL_UID_IND);
                }
                if (mMergeUpdateNullAllowIndicator != null )
                {
                    insertStatement.addToColumnList(MERGE_UPDATE_NULL_ALLOW_IND);
                }
                if (mPutSystemColumnIndicator != null )
                {
                    insertStatement.addToColumnList(PUTABLE_SYS_COL_IND);
                }
                if (mNullIndicatorSeq != null )
                {
                    insertStatement.addToColumnList(NULL_INDICATOR_SEQ);
                }
                if (mCaseInsensitiveIndexIndicator != null )
                {
                    insertStatement.addToColumnList(CASE_INSENSITIVE_INDX_IND);
                }

				// The SQL text is fixed once the column list is complete; a column added after
				// this call would not appear in the statement.
				ps = insertStatement.getPreparedStatement( connection);
                // Kept so that a failing bind or execute can be reported with its SQL text by the
                // catch below.
                psQuery = insertStatement.getPreparedStatementQuery();

                // JDBC parameter numbers start at 1 and advance once per bound value. For example,
                // with row id "R1", creator and updated-by "U1", the timestamp, and only
                // COLUMN_NAME set among the remaining text fields, the row id takes 1, creator 2,
                // timestamp 3, updated-by 4 and column name 5, matching the column list.
                int columnIndex = 1;
                // Runs after blanks became null and the creator was replaced, so the debug line
                // shows the values the bindings below use.
                logObjectValues();
                // Each test repeats the column-list test for the same field. Because both lists
                // skip the same nulls, every value lands on the number of its column.
                if (mRowId != null )
                {
                    ps.setString(columnIndex++, mRowId);
                }
                if (mCreator != null )
                {
                    ps.setString(columnIndex++, mCreator);
                }
                if (mLastUpdateDate != null )
                {
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                }
                if (mUpdatedBy != null )
                {
                    ps.setString(columnIndex++, mUpdatedBy);
                }
                if (mOwningTableRowId != null )
                {
                    ps.setString(columnIndex++, mOwningTableRowId);
                }
                if (mOwningTableName != null )
                {
                    ps.setString(columnIndex++, mOwningTableName);
                }
                if (mColumnName != null )
                {
                    ps.setString(columnIndex++, mColumnName);
                }
                if (mDisplayName != null )
                {
                    ps.setString(columnIndex++, mDisplayName);
                }
                if (mDescription != null )
                {
                    ps.setString(columnIndex++, mDescription);
                }
                if (mParentColumnRowId != null )
                {
                    ps.setString(columnIndex++, mParentColumnRowId);
                }
                // Integers are unboxed for setInt; the null test above each one is what keeps
                // unboxing from failing on a null field.
                if (mSequence != null )
                {
                    ps.setInt(columnIndex++, mSequence);
                }
                if (mDataType != null )
                {
                    ps.setString(columnIndex++, mDataType);
                }
                if (mDataLength != null )
                {
                    ps.setInt(columnIndex++, mDataLength);
                }
                if (mDataPrecision != null )
                {
                    ps.setInt(columnIndex++, mDataPrecision);
                }
                if (mDataScale != null )
                {
                    ps.setInt(columnIndex++, mDataScale);
                }
                if (mIsNullable != null )
                {
                    ps.setInt(columnIndex++, mIsNullable);
                }
                if (mDataDefault != null )
                {
                    ps.setString(columnIndex++, mDataDefault);
                }
                if (mMultipleValuesIndicator != null )
                {
                    ps.setInt(columnIndex++, mMultipleValuesIndicator);
                }
                if (mLookupColumnRowId != null )
                {
                    ps.setString(columnIndex++, mLookupColumnRowId);
                }
                if (mLookupSystemRowId != null )
                {
                    ps.setString(columnIndex++, mLookupSystemRowId);
                }
                if (mLookupAllowNullForeignKey != null )
                {
                    ps.setInt(columnIndex++, mLookupAllowNullForeignKey);
                }
                if (mDisplayIndicator != null )
                {
                    ps.setInt(columnIndex++, mDisplayIndicator);
                }
                if (mDisplayLength != null )
                {
                    ps.setInt(columnIndex++, mDisplayLength);
                }
                if (mTrustIndicator != null )
                {
                    ps.setInt(columnIndex++, mTrustIndicator);
                }
                if (mSystemIndicator != null )
                {
                    ps.setInt(columnIndex++, mSystemIndicator);
                }
                if (mReadOnlyIndicator != null )
                {
                    ps.setInt(columnIndex++, mReadOnlyIndicator);
                }
                if (mPrimaryKeyIndicator != null )
                {
                    ps.setInt(columnIndex++, mPrimaryKeyIndicator);
                }
                if (mDefaultContraintName != null )
                {
                    ps.setString(columnIndex++, mDefaultContraintName);
                }
                if (mDeltaIndicator != null )
                {
                    ps.setInt(columnIndex++, mDeltaIndicator);
                }
                if (mUpdateNullAllowedIndicator != null )
                {
                    ps.setInt(columnIndex++, mUpdateNullAllowedIndicator);
                }
                if (mValidationIndicator != null )
                {
                    ps.setInt(columnIndex++, mValidationIndicator);
                }
                if (mDirtyValidationIndicator != null )
                {
                    ps.setInt(columnIndex++, mDirtyValidationIndicator);
                }
                if (mDirtyControlIndicator != null )
                {
                    ps.setInt(columnIndex++, mDirtyControlIndicator);
                }
                if (mExternalId != null )
                {
                    ps.setString(columnIndex++, mExternalId);
                }
                // Boolean fields are bound as the integers 1 or 0, the form populate reads back
                // with a nonzero test.
                if (mExternalUidIndicator != null )
                {
                    ps.setInt(columnIndex++, ((mExternalUidIndicator) ? 1 : 0 ));
                }
                if (mMergeUpdateNullAllowIndicator != null )
                {
                    ps.setInt(columnIndex++, ((mMergeUpdateNullAllowIndicator) ? 1 : 0 ));
                }
                if (mPutSystemColumnIndicator != null )
                {
                    ps.setInt(columnIndex++, ((mPutSystemColumnIndicator) ? 1 : 0 ));
                }
                if (mNullIndicatorSeq != null )
                {
                    ps.setInt(columnIndex++, mNullIndicatorSeq);
                }
                if (mCaseInsensitiveIndexIndicator != null )
                {
                    ps.setInt(columnIndex++, mCaseInsensitiveIndexIndicator);
                }

                // executeUpdate returns the number of rows inserted.
                int rowCount = ps.executeUpdate();

                // On a zero count the exception leaves the status NEW, so the object can be
                // committed again. mLastUpdateDate, mCreator, mUpdatedBy and any key generated
                // above keep their new values.
                if ( (rowCount) <= 0 )
                {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log );
                }

                // Resynchronises the base key with mRowId. markAsExisting follows only after the
                // row was written, so a commit with no later changes returns early.
                super.setPrimaryKey(mRowId.toString());

                // Mark as existing.
                markAsExisting();
			}
            else if ( getDataStatus().equals( DataStatus.DELETED ) )
            {
                // ----------------------------------------------------- //
                // -------------- Action: DELETE the record ------------ //
                // ----------------------------------------------------- //

                DeleteStatementBuilder deleteStatement = 
                    getBuilderFactory().createDeleteStatementBuilder();

                // Set up the FROM delete clause.
                deleteStatement.setTableToDeleteFrom( C_REPOS_COLUMN );

				// Set up the WHERE clause on the delete statement,
				// restricted by the primary key column.
				StringBuffer whereClause = new StringBuffer( 
					ROWID_COLUMN + " = " + "?" );

				// Add a WHERE template to the where clause.
				deleteStatement.getWhereClause().setClause( whereClause.toString() );

				// The DELETE has a single placeholder: the row id in the WHERE clause.
				ps = deleteStatement.getPreparedStatement( connection);
                psQuery = deleteStatement.getPreparedStatementQuery();

                int columnIndex = 1;
                logObjectValues();
                // The key is padded to RowId_Size with trailing spaces so it matches the
                // fixed-width stored value; populate trims those spaces off again when a row is
                // loaded.
                ps.setString( columnIndex++, padString( mRowId, RowId_Size ) );

                int rowCount = ps.executeUpdate();

                // Unlike insert and update, a delete that matched no row only logs an error
                // instead of throwing.
                if ( (rowCount) <= 0 )
                {
                    log.error("dataObject delete failed: count = " + rowCount );
                }

                // The status changes here whether or not a row was removed.
                markAsNull();
            }
            else if ( getDataStatus().equals( DataStatus.CHANGED ) )
			{
                // ----------------------------------------------------- //
                // ---------- Action: UPDATE an EXISTING record -------- //
                // ----------------------------------------------------- //

                if ( (mCreator != null) && mCreator.equals("") )
                {
                    // Blank strings become null. For most text columns the tests below then leave
                    // the column out and its stored value is kept, while for the always-listed
                    // columns a blank is written as SQL NULL.
                    mCreator = null;
                }
                if ( (mUpdatedBy != null) && mUpdatedBy.equals("") )
                {
                    mUpdatedBy = null;
                }
                if ( (mOwningTableRowId != null) && mOwningTableRowId.equals("") )
                {
                    mOwningTableRowId = null;
                }
                if ( (mOwningTableName != null) && mOwningTableName.equals("") )
                {
                    mOwningTableName = null;
                }
                if ( (mColumnName != null) && mColumnName.equals("") )
                {
                    mColumnName = null;
                }
                if ( (mDisplayName != null) && mDisplayName.equals("") )
                {
                    mDisplayName = null;
                }
                if ( (mDescription != null) && mDescription.equals("") )
                {
                    mDescription = null;
                }
                if ( (mParentColumnRowId != null) && mParentColumnRowId.equals("") )
                {
                    mParentColumnRowId = null;
                }
                if ( (mDataType != null) && mDataType.equals("") )
                {
                    mDataType = null;
                }
                if ( (mLookupColumnRowId != null) && mLookupColumnRowId.equals("") )
                {
                    mLookupColumnRowId = null;
                }
                if ( (mLookupSystemRowId != null) && mLookupSystemRowId.equals("") )
                {
                    mLookupSystemRowId = null;
                }
                if ( (mDefaultContraintName != null) && mDefaultContraintName.equals("") )
                {
                    mDefaultContraintName = null;
                }
                if ( (mExternalId != null) && mExternalId.equals("") )
                {
                    mExternalId = null;
                }
                // Clear the creator value so it will
                // not be changed during the update.
                mCreator = null;

                // Populate updated-by with the modifying user.
                mUpdatedBy = getModifyingUser();

                // By here mCreator is null, so CREATOR never enters the SET list and the stored
                // creator is kept, while UPDATED_BY always does. After a successful update the
                // in-memory creator stays null until the row is loaded again.
                UpdateStatementBuilder updateStatement = 
                    getBuilderFactory().createUpdateStatementBuilder();

				// The WHERE template restricts the UPDATE to the single row whose ROWID_COLUMN
				// equals the padded key, which is bound after every SET value.
				updateStatement.setTableToUpdate( C_REPOS_COLUMN );

				// Set up the WHERE clause on the update statement,
				// restricted by the primary key column.
				StringBuffer whereClause = new StringBuffer( 
					ROWID_COLUMN + " = " + "?" );

				// Add a WHERE template to the where clause.
				updateStatement.getWhereClause().setClause( whereClause.toString() );

                if ( mCreator != null )
                {
                    updateStatement.addColumn( CREATOR );
                }
                // LAST_UPDATE_DATE and UPDATED_BY are both non-null at this point, so every update
                // sets them.
                if ( mLastUpdateDate != null )
                {
                    updateStatement.addColumn( LAST_UPDATE_DATE );
                }
                if ( mUpdatedBy != null )
                {
                    updateStatement.addColumn( UPDATED_BY );
                }
                // For ROWID_TABLE and the other fields tested only for non-null, a null value
                // leaves the column out of the SET list. The stored value therefore stays, so
                // nulling such a field has no effect on the table.
                if ( mOwningTableRowId != null )
                {
                    updateStatement.addColumn( ROWID_TABLE );
                }
                if ( mOwningTableName != null )
                {
                    updateStatement.addColumn( TABLE_NAME );
                }
                if ( mColumnName != null )
                {
                    updateStatement.addColumn( COLUMN_NAME );
                }
                if ( mDisplayName != null )
                {
                    updateStatement.addColumn( DISPLAY_NAME );
                }
                // DESCRIPTION is added whichever branch runs, so it is always in the SET list, and
                // the binding section sends SQL NULL when the field is null. ROWID_PARENT,
                // DATA_DEFAULT, LU_ROWID_COLUMN, LU_ROWID_SYSTEM, DISPLAY_LENGTH and
                // DEFAULT_CONSTRAINT_NAME follow the same pattern, so these seven columns can be
                // cleared through an update.
                if ( mDescription != null )
                {
                    updateStatement.addColumn( DESCRIPTION );
                }
                else
                {
                    updateStatement.addColumn( DESCRIPTION );
                }
                // ROWID_PARENT is always listed, so a null parent clears the column in the table.
                if ( mParentColumnRowId != null )
                {
                    updateStatement.addColumn( ROWID_PARENT );
                }
                else
                {
                    updateStatement.addColumn( ROWID_PARENT );
                }
                // A null sequence leaves SEQ out of the SET list, and the stored sequence is kept.
                if ( mSequence != null )
                {
                    updateStatement.addColumn( SEQ );
                }
                if ( mDataType != null )
                {
                    updateStatement.addColumn( DATA_TYPE );
                }
                if ( mDataLength != null )
                {
                    updateStatement.addColumn( DATA_LENGTH );
                }
                if ( mDataPrecision != null )
                {
                    updateStatement.addColumn( DATA_PRECISION );
                }
                if ( mDataScale != null )
                {
                    updateStatement.addColumn( DATA_SCALE );
                }
                if ( mIsNullable != null )
                {
                    updateStatement.addColumn( NULLABLE );
                }
                // DATA_DEFAULT is always listed, so a null or blank default is written as SQL
                // NULL.
                if ( mDataDefault != null )
                {
                    updateStatement.addColumn( DATA_DEFAULT );
                }
                else
                {
                    updateStatement.addColumn( DATA_DEFAULT );
                }
                if ( mMultipleValuesIndicator != null )
                {
                    updateStatement.addColumn( MULTI_VALUES_IND );
                }
                // Both lookup row ids are always listed, so setting them to null removes the
                // stored lookup references.
                if ( mLookupColumnRowId != null )
                {
                    updateStatement.addColumn( LU_ROWID_COLUMN );
                }
                else
                {
                    updateStatement.addColumn( LU_ROWID_COLUMN );
                }
                if ( mLookupSystemRowId != null )
                {
                    updateStatement.addColumn( LU_ROWID_SYSTEM );
                }
                else
                {
                    updateStatement.addColumn( LU_ROWID_SYSTEM );
                }
                if ( mLookupAllowNullForeignKey != null )
                {
                    updateStatement.addColumn( LU_ALLOW_NULL_FK_IND );
                }
                if ( mDisplayIndicator != null )
                {
                    updateStatement.addColumn( DISPLAY_IND );
                }
                // DISPLAY_LENGTH is the only integer column listed even when null; its binding
                // below uses an INTEGER-typed null.
                if ( mDisplayLength != null )
                {
                    updateStatement.addColumn( DISPLAY_LENGTH );
                }
                else
                {
                    updateStatement.addColumn( DISPLAY_LENGTH );
                }
                if ( mTrustIndicator != null )
                {
                    updateStatement.addColumn( TRUST_IND );
                }
                if ( mSystemIndicator != null )
                {
                    updateStatement.addColumn( SYS_IND );
                }
                if ( mReadOnlyIndicator != null )
                {
                    updateStatement.addColumn( READ_ONLY_IND );
                }
                if ( mPrimaryKeyIndicator != null )
                {
                    updateStatement.addColumn( PKEY_IND );
                }
                // DEFAULT_CONSTRAINT_NAME is always listed, so a null name clears it in the table.
                if ( mDefaultContraintName != null )
                {
                    updateStatement.addColumn( DEFAULT_CONSTRAINT_NAME );
                }
                else
                {
                    updateStatement.addColumn( DEFAULT_CONSTRAINT_NAME );
                }
                if ( mDeltaIndicator != null )
                {
                    updateStatement.addColumn( DELTA_IND );
                }
                if ( mUpdateNullAllowedIndicator != null )
                {
                    updateStatement.addColumn( UPDATE_NULL_ALLOW_IND );
                }
                if ( mValidationIndicator != null )
                {
                    updateStatement.addColumn( VALIDATION_IND );
                }
                if ( mDirtyValidationIndicator != null )
                {
                    updateStatement.addColumn( DIRTY_VCT_IND );
                }
                if ( mDirtyControlIndicator != null )
                {
                    updateStatement.addColumn( DIRTY_CTL_IND );
                }
                if ( mExternalId != null )
                {
                    updateStatement.addColumn( EXTERNAL_ID );
                }
                // Non-null Boolean indicators are listed here and bound as 1 or 0, as on insert.
                if ( mExternalUidIndicator != null )
                {
                    updateStatement.addColumn( EXTERNAL_UID_IND );
                }
                if ( mMergeUpdateNullAllowIndicator != null )
                {
                    updateStatement.addColumn( MERGE_UPDATE_NULL_ALLOW_IND );
                }
                if ( mPutSystemColumnIndicator != null )
                {
                    updateStatement.addColumn( PUTABLE_SYS_COL_IND );
                }
                if ( mNullIndicatorSeq != null )
                {
                    updateStatement.addColumn( NULL_INDICATOR_SEQ );
                }
                if ( mCaseInsensitiveIndexIndicator != null )
                {
                    updateStatement.addColumn( CASE_INSENSITIVE_INDX_IND );
                }

				// The SQL text is fixed here. The SET list order above is the order of the
				// parameters bound next, with the WHERE key last.
				ps = updateStatement.getPreparedStatement( connection);
                psQuery = updateStatement.getPreparedStatementQuery();

                // Numbering restarts at 1; the SET values come first and the row id takes the
                // number after the last of them. For example, if every optional field is null, the
                // last-update date and updated-by take 1 and 2, the seven always-listed columns
                // take 3 to 9 as nulls, and the row id takes 10.
                int columnIndex = 1;
                logObjectValues();
                // Every test here must mirror the SET-list test for the same field, including the
                // paired branches; otherwise values shift onto the wrong columns.
                if ( mCreator != null )
                {
                    ps.setString( columnIndex++, mCreator);
                }
                if ( mLastUpdateDate != null )
                {
                    ps.setTimestamp( columnIndex++, mLastUpdateDate);
                }
                if ( mUpdatedBy != null )
                {
                    ps.setString( columnIndex++, mUpdatedBy);
                }
                if ( mOwningTableRowId != null )
                {
                    ps.setString( columnIndex++, mOwningTableRowId);
                }
                if ( mOwningTableName != null )
                {
                    ps.setString( columnIndex++, mOwningTableName);
                }
                if ( mColumnName != null )
                {
                    ps.setString( columnIndex++, mColumnName);
                }
                if ( mDisplayName != null )
                {
                    ps.setString( columnIndex++, mDisplayName);
                }
                // The else branch binds a VARCHAR-typed SQL NULL so the always-listed DESCRIPTION
                // placeholder is filled, keeping the parameter count equal to the number of
                // placeholders in the SQL.
                if ( mDescription != null )
                {
                    ps.setString( columnIndex++, mDescription);
                }
                else
                {
                    ps.setNull( columnIndex++, java.sql.Types.VARCHAR);
                }
                if ( mParentColumnRowId != null )
                {
                    ps.setString( columnIndex++, mParentColumnRowId);
                }
                else
                {
                    ps.setNull( columnIndex++, java.sql.Types.VARCHAR);
                }
                if ( mSequence != null )
                {
                    ps.setInt( columnIndex++, mSequence);
                }
                if ( mDataType != null )
                {
                    ps.setString( columnIndex++, mDataType);
                }
                if ( mDataLength != null )
                {
                    ps.setInt( columnIndex++, mDataLength);
                }
                if ( mDataPrecision != null )
                {
                    ps.setInt( columnIndex++, mDataPrecision);
                }
                if ( mDataScale != null )
                {
                    ps.setInt( columnIndex++, mDataScale);
                }
                if ( mIsNullable != null )
                {
                    ps.setInt( columnIndex++, mIsNullable);
                }
                if ( mDataDefault != null )
                {
                    ps.setString( columnIndex++, mDataDefault);
                }
                else
                {
                    ps.setNull( columnIndex++, java.sql.Types.VARCHAR);
                }
                if ( mMultipleValuesIndicator != null )
                {
                    ps.setInt( columnIndex++, mMultipleValuesIndicator);
                }
                if ( mLookupColumnRowId != null )
                {
                    ps.setString( columnIndex++, mLookupColumnRowId);
                }
                else
                {
                    ps.setNull( columnIndex++, java.sql.Types.VARCHAR);
                }
                if ( mLookupSystemRowId != null )
                {
                    ps.setString( columnIndex++, mLookupSystemRowId);
                }
                else
                {
                    ps.setNull( columnIndex++, java.sql.Types.VARCHAR);
                }
                if ( mLookupAllowNullForeignKey != null )
                {
                    ps.setInt( columnIndex++, mLookupAllowNullForeignKey);
                }
                if ( mDisplayIndicator != null )
                {
                    ps.setInt( columnIndex++, mDisplayIndicator);
                }
                // DISPLAY_LENGTH gets an INTEGER-typed null, while the text columns get
                // VARCHAR-typed ones.
                if ( mDisplayLength != null )
                {
                    ps.setInt( columnIndex++, mDisplayLength);
                }
                else
                {
                    ps.setNull( columnIndex++, java.sql.Types.INTEGER);
                }
                if ( mTrustIndicator != null )
                {
                    ps.setInt( columnIndex++, mTrustIndicator);
                }
                if ( mSystemIndicator != null )
                {
                    ps.setInt( columnIndex++, mSystemIndicator);
                }
                if ( mReadOnlyIndicator != null )
                {
                    ps.setInt( columnIndex++, mReadOnlyIndicator);
                }
                if ( mPrimaryKeyIndicator != null )
                {
                    ps.setInt( columnIndex++, mPrimaryKeyIndicator);
                }
                if ( mDefaultContraintName != null )
                {
                    ps.setString( columnIndex++, mDefaultContraintName);
                }
                else
                {
                    ps.setNull( columnIndex++, java.sql.Types.VARCHAR);
                }
                if ( mDeltaIndicator != null )
                {
                    ps.setInt( columnIndex++, mDeltaIndicator);
                }
                if ( mUpdateNullAllowedIndicator != null )
                {
                    ps.setInt( columnIndex++, mUpdateNullAllowedIndicator);
                }
                if ( mValidationIndicator != null )
                {
                    ps.setInt( columnIndex++, mValidationIndicator);
                }
                if ( mDirtyValidationIndicator != null )
                {
                    ps.setInt( columnIndex++, mDirtyValidationIndicator);
                }
                if ( mDirtyControlIndicator != null )
                {
                    ps.setInt( columnIndex++, mDirtyControlIndicator);
                }
                if ( mExternalId != null )
                {
                    ps.setString( columnIndex++, mExternalId);
                }
                if ( mExternalUidIndicator != null )
                {
                    ps.setInt( columnIndex++, ((mExternalUidIndicator) ? 1 : 0 ));
                }
                if ( mMergeUpdateNullAllowIndicator != null )
                {
                    ps.setInt( columnIndex++, ((mMergeUpdateNullAllowIndicator) ? 1 : 0 ));
                }
                if ( mPutSystemColumnIndicator != null )
                {
                    ps.setInt( columnIndex++, ((mPutSystemColumnIndicator) ? 1 : 0 ));
                }
                if ( mNullIndicatorSeq != null )
                {
                    ps.setInt( columnIndex++, mNullIndicatorSeq);
                }
                if ( mCaseInsensitiveIndexIndicator != null )
                {
                    ps.setInt( columnIndex++, mCaseInsensitiveIndexIndicator);
                }

				// Use the primary key on the data object to populate
				// the WHERE clause.
				// Pad the string with spaces to the right such that the total
				// length == column size.
                ps.setString( columnIndex++, padString( mRowId, RowId_Size ) );

                // executeUpdate returns the number of rows whose key matched.
                int rowCount = ps.executeUpdate();

                // A zero count means no row carried this padded key. The exception leaves the
                // status CHANGED, though mCreator, mUpdatedBy and mLastUpdateDate already hold the
                // values prepared for the update.
                if ( (rowCount) <= 0 )
                {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }

                // Only a successful update marks the object existing, so a later commit without
                // further changes returns at the first status check.
                markAsExisting();
            }
        }
        catch ( java.sql.SQLException ex )
        {
			// An SQLException from building, binding or executing is wrapped with the SIP-05001
			// code and the SQL text. psQuery is null if the failure happened before any statement
			// was built.
			throw new DataAccessException( "SIP-05001", null, psQuery, ex );
        }
		// Release the prepared statement.
		// This cleanup work must be performed after all processing using it has completed.
		finally
		{
			// Runs on every path, including after an exception from the try block, so the
			// statement is closed whenever one was created.
			try
			{
				if ( ps != null )
				{
					ps.close();
				}
			}
			catch ( java.sql.SQLException ex )
			{
				// A close failure is only logged, so it does not replace the exception or normal
				// return already under way.
				log.warn("Failure when trying to close statement during commit", ex);
			}
		}
    }



    /**
     * Populates this particular object with data from the result set.
     */
    public void populate( ResultSet data)
        throws SQLException, DataAccessException
    {
        // The key is trimmed because commit compares it against a fixed-width column padded with
        // spaces; keeping the in-memory key unpadded lets commit pad it afresh to 14 characters.
        mRowId = data.getString( ROWID_COLUMN ).trim();
        if (data.wasNull()) mRowId = null;
        mCreateDate = data.getTimestamp( CREATE_DATE );
        if (data.wasNull()) mCreateDate = null;
        mCreator = data.getString( CREATOR );
        if (data.wasNull()) mCreator = null;
        mLastUpdateDate = data.getTimestamp( LAST_UPDATE_DATE );
        if (data.wasNull()) mLastUpdateDate = null;
        mUpdatedBy = data.getString( UPDATED_BY );
        if (data.wasNull()) mUpdatedBy = null;
        mOwningTableRowId = data.getString( ROWID_TABLE );
        if (data.wasNull()) mOwningTableRowId = null;
        mOwningTableName = data.getString( TABLE_NAME );
        if (data.wasNull()) mOwningTableName = null;
        mColumnName = data.getString( COLUMN_NAME );
        if (data.wasNull()) mColumnName = null;
        mDisplayName = data.getString( DISPLAY_NAME );
        if (data.wasNull()) mDisplayName = null;
        mDescription = data.getString( DESCRIPTION );
        if (data.wasNull()) mDescription = null;
        mParentColumnRowId = data.getString( ROWID_PARENT );
        if (data.wasNull()) mParentColumnRowId = null;
        // getInt returns 0 for SQL NULL, so the wasNull test right after each read is what turns a
        // NULL SEQ into null instead of 0. Each wasNull call must directly follow its own getter
        // with no other read in between.
        mSequence = data.getInt( SEQ );
        if (data.wasNull()) mSequence = null;
        mDataType = data.getString( DATA_TYPE );
        if (data.wasNull()) mDataType = null;
        mDataLength = data.getInt( DATA_LENGTH );
        if (data.wasNull()) mDataLength = null;
        mDataPrecision = data.getInt( DATA_PRECISION );
        if (data.wasNull()) mDataPrecision = null;
        mDataScale = data.getInt( DATA_SCALE );
        if (data.wasNull()) mDataScale = null;
        mIsNullable = data.getInt( NULLABLE );
        if (data.wasNull()) mIsNullable = null;
        mDataDefault = data.getString( DATA_DEFAULT );
        if (data.wasNull()) mDataDefault = null;
        mMultipleValuesIndicator = data.getInt( MULTI_VALUES_IND );
        if (data.wasNull()) mMultipleValuesIndicator = null;
        mLookupColumnRowId = data.getString( LU_ROWID_COLUMN );
        if (data.wasNull()) mLookupColumnRowId = null;
        mLookupSystemRowId = data.getString( LU_ROWID_SYSTEM );
        if (data.wasNull()) mLookupSystemRowId = null;
        mLookupAllowNullForeignKey = data.getInt( LU_ALLOW_NULL_FK_IND );
        if (data.wasNull()) mLookupAllowNullForeignKey = null;
        mDisplayIndicator = data.getInt( DISPLAY_IND );
        if (data.wasNull()) mDisplayIndicator = null;
        mDisplayLength = data.getInt( DISPLAY_LENGTH );
        if (data.wasNull()) mDisplayLength = null;
        mTrustIndicator = data.getInt( TRUST_IND );
        if (data.wasNull()) mTrustIndicator = null;
        mSystemIndicator = data.getInt( SYS_IND );
        if (data.wasNull()) mSystemIndicator = null;
        mReadOnlyIndicator = data.getInt( READ_ONLY_IND );
        if (data.wasNull()) mReadOnlyIndicator = null;
        mPrimaryKeyIndicator = data.getInt( PKEY_IND );
        if (data.wasNull()) mPrimaryKeyIndicator = null;
        mDefaultContraintName = data.getString( DEFAULT_CONSTRAINT_NAME );
        if (data.wasNull()) mDefaultContraintName = null;
        mDeltaIndicator = data.getInt( DELTA_IND );
        if (data.wasNull()) mDeltaIndicator = null;
        mUpdateNullAllowedIndicator = data.getInt( UPDATE_NULL_ALLOW_IND );
        if (data.wasNull()) mUpdateNullAllowedIndicator = null;
        mValidationIndicator = data.getInt( VALIDATION_IND );
        if (data.wasNull()) mValidationIndicator = null;
        mDirtyValidationIndicator = data.getInt( DIRTY_VCT_IND );
        if (data.wasNull()) mDirtyValidationIndicator = null;
        mDirtyControlIndicator = data.getInt( DIRTY_CTL_IND );
        if (data.wasNull()) mDirtyControlIndicator = null;
        mExternalId = data.getString( EXTERNAL_ID );
        if (data.wasNull()) mExternalId = null;
        // Any nonzero value reads as true. For a NULL column getInt gives 0, so the field is
        // briefly false before wasNull replaces it with null.
        mExternalUidIndicator = (data.getInt( EXTERNAL_UID_IND )!=0);
        if (data.wasNull()) mExternalUidIndicator = null;
        mMergeUpdateNullAllowIndicator = (data.getInt( MERGE_UPDATE_NULL_ALLOW_IND )!=0);
        if (data.wasNull()) mMergeUpdateNullAllowIndicator = null;
        mPutSystemColumnIndicator = (data.getInt( PUTABLE_SYS_COL_IND )!=0);
        if (data.wasNull()) mPutSystemColumnIndicator = null;
        mNullIndicatorSeq = data.getInt( NULL_INDICATOR_SEQ );
        if (data.wasNull()) mNullIndicatorSeq = null;
        mCaseInsensitiveIndexIndicator = data.getInt( CASE_INSENSITIVE_INDX_IND );
        if (data.wasNull()) mCaseInsensitiveIndexIndicator = null;


        // Treat empty string values as null.
        if ( (mRowId != null) && mRowId.equals("") )
        {
            mRowId = null;
        }
        if ( (mCreator != null) && mCreator.equals("") )
        {
            mCreator = null;
        }
        if ( (mUpdatedBy != null) && mUpdatedBy.equals("") )
        {
            mUpdatedBy = null;
        }
        if ( (mOwningTableRowId != null) && mOwningTableRowId.equals("") )
        {
            mOwningTableRowId = null;
        }
        if ( (mOwningTableName != null) && mOwningTableName.equals("") )
        {
            mOwningTableName = null;
        }
        if ( (mColumnName != null) && mColumnName.equals("") )
        {
            mColumnName = null;
        }
        if ( (mDisplayName != null) && mDisplayName.equals("") )
        {
            mDisplayName = null;
        }
        if ( (mDescription != null) && mDescription.equals("") )
        {
            mDescription = null;
        }
        if ( (mParentColumnRowId != null) && mParentColumnRowId.equals("") )
        {
            mParentColumnRowId = null;
        }
        if ( (mDataType != null) && mDataType.equals("") )
        {
            mDataType = null;
        }
        if ( (mLookupColumnRowId != null) && mLookupColumnRowId.equals("") )
        {
            mLookupColumnRowId = null;
        }
        if ( (mLookupSystemRowId != null) && mLookupSystemRowId.equals("") )
        {
            mLookupSystemRowId = null;
        }
        if ( (mDefaultContraintName != null) && mDefaultContraintName.equals("") )
        {
            mDefaultContraintName = null;
        }
        if ( (mExternalId != null) && mExternalId.equals("") )
        {
            mExternalId = null;
        }

        // The base key is set from the trimmed row id, so equals and getFullPrimaryKey use the
        // same value that commit pads for its WHERE clause.
        setPrimaryKey(mRowId.toString());

        // Mark record as existing in the database.
        // Reset the modification status.
        markAsExisting();


        // Reset old values to match any loaded/commited values.
        clearOldStatus();
    }



    /**
     * This is a helper method that converts a Blob database
     * object into a byte array.
     */
    private byte [] byteArray( Blob blobValue )
    throws java.sql.SQLException
    {
        // A null Blob gives null rather than an empty array.
        if ( blobValue == null )
        {
            return null;
        }
        else
        {
            // Blob positions start at 1, so this reads from the first byte for the Blob's full
            // length, cast from long to int.
            return blobValue.getBytes(
                1,( int)blobValue.length() );
        }
    }



    /**
	 * This method can be used to set the primary key.  The primary keys must
	 * be passed in the order that corresponds to:
	 * <ol>
	 * <li>ROWID_COLUMN</li>
	 * </ol>
     */
    public void setPrimaryKey( String ROWID_COLUMN)
    {
        // Sets the base key first and then the mirror field, so both hold the same string. The
        // parameter name hides the column-name constant inside this method, so ROWID_COLUMN here
        // is the key value, not the column name.
        super.setPrimaryKey( ROWID_COLUMN );
        mRowId = ROWID_COLUMN;
    }



    /**
     * Implements writeExternal() interface, sends this data object
     * to a binary stream.
     */
    public void writeExternal( ObjectOutput out)
        throws IOException
    {
        // The base state is written first, then each field in a fixed order that readExternal
        // reads back in exactly the same order. Adding, removing or reordering a field in one
        // method without the other misreads every later field in the stream.
        super.writeExternal( out);
        // Strings and timestamps go through writeObject, which records null itself, so they need
        // no flag byte.
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mOwningTableRowId);
        out.writeObject(mOwningTableName);
        out.writeObject(mColumnName);
        out.writeObject(mDisplayName);
        out.writeObject(mDescription);
        out.writeObject(mParentColumnRowId);
        // Each Integer field is written as a flag byte, followed by a four-byte int only when the
        // flag is 1. For example, a null sequence takes 1 byte and a sequence of 7 takes 5 bytes.
        if ( mSequence == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mSequence);
        }
        out.writeObject(mDataType);
        if ( mDataLength == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mDataLength);
        }
        if ( mDataPrecision == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mDataPrecision);
        }
        if ( mDataScale == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mDataScale);
        }
        if ( mIsNullable == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mIsNullable);
        }
        out.writeObject(mDataDefault);
        if ( mMultipleValuesIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mMultipleValuesIndicator);
        }
        out.writeObject(mLookupColumnRowId);
        out.writeObject(mLookupSystemRowId);
        if ( mLookupAllowNullForeignKey == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mLookupAllowNullForeignKey);
        }
        if ( mDisplayIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mDisplayIndicator);
        }
        if ( mDisplayLength == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mDisplayLength);
        }
        if ( mTrustIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mTrustIndicator);
        }
        if ( mSystemIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mSystemIndicator);
        }
        if ( mReadOnlyIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mReadOnlyIndicator);
        }
        if ( mPrimaryKeyIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mPrimaryKeyIndicator);
        }
        out.writeObject(mDefaultContraintName);
        if ( mDeltaIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mDeltaIndicator);
        }
        if ( mUpdateNullAllowedIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mUpdateNullAllowedIndicator);
        }
        if ( mValidationIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mValidationIndicator);
        }
        if ( mDirtyValidationIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mDirtyValidationIndicator);
        }
        if ( mDirtyControlIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mDirtyControlIndicator);
        }
        out.writeObject(mExternalId);
        if ( mExternalUidIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            // Boolean fields use the same flag byte followed by one more byte, 1 for true and 0
            // for false, so a non-null Boolean takes 2 bytes.
            out.writeByte( ((mExternalUidIndicator) ? 1 : 0));
        }
        if ( mMergeUpdateNullAllowIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeByte( ((mMergeUpdateNullAllowIndicator) ? 1 : 0));
        }
        if ( mPutSystemColumnIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeByte( ((mPutSystemColumnIndicator) ? 1 : 0));
        }
        if ( mNullIndicatorSeq == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mNullIndicatorSeq);
        }
        if ( mCaseInsensitiveIndexIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            // Write a byte to indicate that there are bytes to
            // follow (i.e. an efficient non-null indicator)
            out.writeByte(1);
            out.writeInt(mCaseInsensitiveIndexIndicator);
        }
    }



    /**
     * Implements readExternal() interface, loads this data object
     * from a binary stream.
     */
    public void readExternal( ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        // super.readExternal must consume exactly what super.writeExternal wrote before this
        // class's fields start.
        super.readExternal( in);
        mRowId = ( String)in.readObject();
        mCreateDate = ( Timestamp)in.readObject();
        mCreator = ( String)in.readObject();
        mLastUpdateDate = ( Timestamp)in.readObject();
        mUpdatedBy = ( String)in.readObject();
        mOwningTableRowId = ( String)in.readObject();
        mOwningTableName = ( String)in.readObject();
        mColumnName = ( String)in.readObject();
        mDisplayName = ( String)in.readObject();
        mDescription = ( String)in.readObject();
        mParentColumnRowId = ( String)in.readObject();
        // A leading byte of 1 means a value follows.
        byte nullIndicator = in.readByte();
        // Any flag other than 1 yields null and reads no payload, so each flag and its payload
        // must come from writeExternal for the following fields to line up.
        mSequence = nullIndicator == 1 ? in.readInt() : null;
        mDataType = ( String)in.readObject();
        nullIndicator = in.readByte();
        mDataLength = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mDataPrecision = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mDataScale = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mIsNullable = nullIndicator == 1 ? in.readInt() : null;
        mDataDefault = ( String)in.readObject();
        nullIndicator = in.readByte();
        mMultipleValuesIndicator = nullIndicator == 1 ? in.readInt() : null;
        mLookupColumnRowId = ( String)in.readObject();
        mLookupSystemRowId = ( String)in.readObject();
        nullIndicator = in.readByte();
        mLookupAllowNullForeignKey = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mDisplayIndicator = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mDisplayLength = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mTrustIndicator = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mSystemIndicator = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mReadOnlyIndicator = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mPrimaryKeyIndicator = nullIndicator == 1 ? in.readInt() : null;
        mDefaultContraintName = ( String)in.readObject();
        nullIndicator = in.readByte();
        mDeltaIndicator = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mUpdateNullAllowedIndicator = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mValidationIndicator = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mDirtyValidationIndicator = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mDirtyControlIndicator = nullIndicator == 1 ? in.readInt() : null;
        mExternalId = ( String)in.readObject();
        nullIndicator = in.readByte();
        // The Boolean payload byte becomes true when nonzero, matching the 1 or 0 that
        // writeExternal writes.
        mExternalUidIndicator = nullIndicator == 1 ? Boolean.valueOf(in.readByte() != 0) : null;
        nullIndicator = in.readByte();
        mMergeUpdateNullAllowIndicator = nullIndicator == 1 ? Boolean.valueOf(in.readByte() != 0) : null;
        nullIndicator = in.readByte();
        mPutSystemColumnIndicator = nullIndicator == 1 ? Boolean.valueOf(in.readByte() != 0) : null;
        nullIndicator = in.readByte();
        mNullIndicatorSeq = nullIndicator == 1 ? in.readInt() : null;
        nullIndicator = in.readByte();
        mCaseInsensitiveIndexIndicator = nullIndicator == 1 ? in.readInt() : null;
    }

	public String getRowId()
	{
		// Null until a key is passed in, loaded, read from XML or a stream, or generated by an
		// insert.
		return mRowId ;
	}


	public Timestamp getCreateDate()
	{
		// Only populate and readExternal give this field a value.
		return mCreateDate ;
	}


	public String getCreator()
	{
		// Holds "CMX" on a new object, the modifying user after an insert, and null after
		// forceExisting or a committed update.
		return mCreator ;
	}


	/**
	 * The reference test skips the same instance and the case where both are null. Otherwise a
	 * null or an unequal value is stored and markAsChanged is called. For example, setting an
	 * equal "U1" over "U1" changes nothing, while setting null over a non-null value counts as a
	 * change. On a NEW object the creator set here is replaced by commit.
	 */
	public void setCreator( String value)
	{
        if ( ( value != mCreator ) &&
            (( value == null ) ||
            ( !value.equals( mCreator ) ) ) )
        {
            mCreator = value ;
            markAsChanged();
        }
	}


	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate ;
	}


	public String getUpdatedBy()
	{
		return mUpdatedBy ;
	}


	public String getOwningTableRowId()
	{
		return mOwningTableRowId ;
	}


	/**
	 * Same change test as setCreator. A null here marks a change, yet the update leaves
	 * ROWID_TABLE out of its SET list, so the table keeps its stored value.
	 */
	public void setOwningTableRowId( String value)
	{
        if ( ( value != mOwningTableRowId ) &&
            (( value == null ) ||
            ( !value.equals( mOwningTableRowId ) ) ) )
        {
            mOwningTableRowId = value ;
            markAsChanged();
        }
	}


	public String getOwningTableName()
	{
		return mOwningTableName ;
	}


	/**
	 * Commit treats blank text like null: both leave TABLE_NAME out of the insert and the update.
	 */
	public void setOwningTableName( String value)
	{
        if ( ( value != mOwningTableName ) &&
            (( value == null ) ||
            ( !value.equals( mOwningTableName ) ) ) )
        {
            mOwningTableName = value ;
            markAsChanged();
        }
	}


	public String getColumnName()
	{
		return mColumnName ;
	}


	/**
	 * Equal strings held in different instances fail the reference test but pass equals, so
	 * setting an equal name does not mark a change.
	 */
	public void setColumnName( String value)
	{
        if ( ( value != mColumnName ) &&
            (( value == null ) ||
            ( !value.equals( mColumnName ) ) ) )
        {
            mColumnName = value ;
            markAsChanged();
        }
	}


	public String getDisplayName()
	{
		return mDisplayName ;
	}


	/**
	 * Insert and update both write DISPLAY_NAME only when it is non-blank; otherwise the column is
	 * left out.
	 */
	public void setDisplayName( String value)
	{
        if ( ( value != mDisplayName ) &&
            (( value == null ) ||
            ( !value.equals( mDisplayName ) ) ) )
        {
            mDisplayName = value ;
            markAsChanged();
        }
	}


	public String getDescription()
	{
		return mDescription ;
	}


	/**
	 * Unlike most text fields, a null or blank description is written as SQL NULL on update,
	 * because DESCRIPTION is always in the SET list.
	 */
	public void setDescription( String value)
	{
        if ( ( value != mDescription ) &&
            (( value == null ) ||
            ( !value.equals( mDescription ) ) ) )
        {
            mDescription = value ;
            markAsChanged();
        }
	}


	public String getParentColumnRowId()
	{
		return mParentColumnRowId ;
	}


	/**
	 * A null parent clears ROWID_PARENT in the table at the next update, since that column is
	 * always listed.
	 */
	public void setParentColumnRowId( String value)
	{
        if ( ( value != mParentColumnRowId ) &&
            (( value == null ) ||
            ( !value.equals( mParentColumnRowId ) ) ) )
        {
            mParentColumnRowId = value ;
            markAsChanged();
        }
	}


	public Integer getSequence()
	{
		return mSequence ;
	}


	/**
	 * Integer.equals compares values, so setSequence(5) on a field holding 5 marks no change even
	 * for a different Integer instance. setSequence(null) on 5 marks a change, but the update then
	 * leaves SEQ out.
	 */
	public void setSequence( Integer value)
	{
        if ( ( value != mSequence ) &&
            (( value == null ) ||
            ( !value.equals( mSequence ) ) ) )
        {
            mSequence = value ;
            markAsChanged();
        }
	}


	public String getDataType()
	{
		return mDataType ;
	}


	/**
	 * Blank and null types are treated alike: neither insert nor update writes DATA_TYPE for them.
	 */
	public void setDataType( String value)
	{
        if ( ( value != mDataType ) &&
            (( value == null ) ||
            ( !value.equals( mDataType ) ) ) )
        {
            mDataType = value ;
            markAsChanged();
        }
	}


	public Integer getDataLength()
	{
		return mDataLength ;
	}


	/**
	 * A null length is left out of both statements; setToInitialValues would turn it into 0.
	 */
	public void setDataLength( Integer value)
	{
        if ( ( value != mDataLength ) &&
            (( value == null ) ||
            ( !value.equals( mDataLength ) ) ) )
        {
            mDataLength = value ;
            markAsChanged();
        }
	}


	public Integer getDataPrecision()
	{
		return mDataPrecision ;
	}


	/**
	 * Same rules as data length: null is omitted on write, and setToInitialValues fills it with 0.
	 */
	public void setDataPrecision( Integer value)
	{
        if ( ( value != mDataPrecision ) &&
            (( value == null ) ||
            ( !value.equals( mDataPrecision ) ) ) )
        {
            mDataPrecision = value ;
            markAsChanged();
        }
	}


	public Integer getDataScale()
	{
		return mDataScale ;
	}


	/**
	 * Same rules as data length and precision.
	 */
	public void setDataScale( Integer value)
	{
        if ( ( value != mDataScale ) &&
            (( value == null ) ||
            ( !value.equals( mDataScale ) ) ) )
        {
            mDataScale = value ;
            markAsChanged();
        }
	}


	public Integer getIsNullable()
	{
		return mIsNullable ;
	}


	/**
	 * Starts at 1. Any integer is stored as given and bound with setInt; only null keeps NULLABLE
	 * out of the statements.
	 */
	public void setIsNullable( Integer value)
	{
        if ( ( value != mIsNullable ) &&
            (( value == null ) ||
            ( !value.equals( mIsNullable ) ) ) )
        {
            mIsNullable = value ;
            markAsChanged();
        }
	}


	public String getDataDefault()
	{
		return mDataDefault ;
	}


	/**
	 * Always listed on update, so null clears DATA_DEFAULT in the table, while an insert leaves
	 * the column out.
	 */
	public void setDataDefault( String value)
	{
        if ( ( value != mDataDefault ) &&
            (( value == null ) ||
            ( !value.equals( mDataDefault ) ) ) )
        {
            mDataDefault = value ;
            markAsChanged();
        }
	}


	public Integer getMultipleValuesIndicator()
	{
		return mMultipleValuesIndicator ;
	}


	/**
	 * Starts at 1. null keeps MULTI_VALUES_IND out of both insert and update.
	 */
	public void setMultipleValuesIndicator( Integer value)
	{
        if ( ( value != mMultipleValuesIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mMultipleValuesIndicator ) ) ) )
        {
            mMultipleValuesIndicator = value ;
            markAsChanged();
        }
	}


	public String getLookupColumnRowId()
	{
		return mLookupColumnRowId ;
	}


	/**
	 * Always listed on update, so null clears the stored lookup column reference.
	 */
	public void setLookupColumnRowId( String value)
	{
        if ( ( value != mLookupColumnRowId ) &&
            (( value == null ) ||
            ( !value.equals( mLookupColumnRowId ) ) ) )
        {
            mLookupColumnRowId = value ;
            markAsChanged();
        }
	}


	public String getLookupSystemRowId()
	{
		return mLookupSystemRowId ;
	}


	/**
	 * Like the lookup column row id, always listed on update, so null clears it.
	 */
	public void setLookupSystemRowId( String value)
	{
        if ( ( value != mLookupSystemRowId ) &&
            (( value == null ) ||
            ( !value.equals( mLookupSystemRowId ) ) ) )
        {
            mLookupSystemRowId = value ;
            markAsChanged();
        }
	}


	public Integer getLookupAllowNullForeignKey()
	{
		return mLookupAllowNullForeignKey ;
	}


	/**
	 * Starts at 0. null keeps the column out of both statements.
	 */
	public void setLookupAllowNullForeignKey( Integer value)
	{
        if ( ( value != mLookupAllowNullForeignKey ) &&
            (( value == null ) ||
            ( !value.equals( mLookupAllowNullForeignKey ) ) ) )
        {
            mLookupAllowNullForeignKey = value ;
            markAsChanged();
        }
	}


	public Integer getDisplayIndicator()
	{
		return mDisplayIndicator ;
	}


	/**
	 * Starts at 1 in the constructor and in fromXml when the attribute is absent.
	 */
	public void setDisplayIndicator( Integer value)
	{
        if ( ( value != mDisplayIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mDisplayIndicator ) ) ) )
        {
            mDisplayIndicator = value ;
            markAsChanged();
        }
	}


	public Integer getDisplayLength()
	{
		return mDisplayLength ;
	}


	/**
	 * The only integer field that update always lists; null is written as an INTEGER-typed SQL
	 * NULL.
	 */
	public void setDisplayLength( Integer value)
	{
        if ( ( value != mDisplayLength ) &&
            (( value == null ) ||
            ( !value.equals( mDisplayLength ) ) ) )
        {
            mDisplayLength = value ;
            markAsChanged();
        }
	}


	public Integer getTrustIndicator()
	{
		return mTrustIndicator ;
	}


	/**
	 * Starts at 0. A null value is omitted from insert and update alike.
	 */
	public void setTrustIndicator( Integer value)
	{
        if ( ( value != mTrustIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mTrustIndicator ) ) ) )
        {
            mTrustIndicator = value ;
            markAsChanged();
        }
	}


	public Integer getSystemIndicator()
	{
		return mSystemIndicator ;
	}


	/**
	 * Starts at 0 and follows the same write rules as the other 0-default indicators.
	 */
	public void setSystemIndicator( Integer value)
	{
        if ( ( value != mSystemIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mSystemIndicator ) ) ) )
        {
            mSystemIndicator = value ;
            markAsChanged();
        }
	}


	public Integer getReadOnlyIndicator()
	{
		return mReadOnlyIndicator ;
	}


	/**
	 * Starts at 0. Any integer is bound as given with setInt.
	 */
	public void setReadOnlyIndicator( Integer value)
	{
        if ( ( value != mReadOnlyIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mReadOnlyIndicator ) ) ) )
        {
            mReadOnlyIndicator = value ;
            markAsChanged();
        }
	}


	public Integer getPrimaryKeyIndicator()
	{
		return mPrimaryKeyIndicator ;
	}


	/**
	 * Starts at 0. Only the row id forms this class's key; this indicator plays no part in equals
	 * or the WHERE clauses.
	 */
	public void setPrimaryKeyIndicator( Integer value)
	{
        if ( ( value != mPrimaryKeyIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mPrimaryKeyIndicator ) ) ) )
        {
            mPrimaryKeyIndicator = value ;
            markAsChanged();
        }
	}


	public String getDefaultContraintName()
	{
		return mDefaultContraintName ;
	}


	/**
	 * Always listed on update, so null clears DEFAULT_CONSTRAINT_NAME, while a blank name is first
	 * turned into null.
	 */
	public void setDefaultContraintName( String value)
	{
        if ( ( value != mDefaultContraintName ) &&
            (( value == null ) ||
            ( !value.equals( mDefaultContraintName ) ) ) )
        {
            mDefaultContraintName = value ;
            markAsChanged();
        }
	}


	public Integer getDeltaIndicator()
	{
		return mDeltaIndicator ;
	}


	/**
	 * Starts at 0; null is left out of both insert and update.
	 */
	public void setDeltaIndicator( Integer value)
	{
        if ( ( value != mDeltaIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mDeltaIndicator ) ) ) )
        {
            mDeltaIndicator = value ;
            markAsChanged();
        }
	}


	public Integer getUpdateNullAllowedIndicator()
	{
		return mUpdateNullAllowedIndicator ;
	}


	/**
	 * Starts at 0; same write rules as the delta indicator.
	 */
	public void setUpdateNullAllowedIndicator( Integer value)
	{
        if ( ( value != mUpdateNullAllowedIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mUpdateNullAllowedIndicator ) ) ) )
        {
            mUpdateNullAllowedIndicator = value ;
            markAsChanged();
        }
	}


	public Integer getValidationIndicator()
	{
		return mValidationIndicator ;
	}


	/**
	 * Starts at 0; same write rules as the other 0-default indicators.
	 */
	public void setValidationIndicator( Integer value)
	{
        if ( ( value != mValidationIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mValidationIndicator ) ) ) )
        {
            mValidationIndicator = value ;
            markAsChanged();
        }
	}


	public Integer getDirtyValidationIndicator()
	{
		return mDirtyValidationIndicator ;
	}


	/**
	 * Starts at 0; null keeps DIRTY_VCT_IND out of both statements.
	 */
	public void setDirtyValidationIndicator( Integer value)
	{
        if ( ( value != mDirtyValidationIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mDirtyValidationIndicator ) ) ) )
        {
            mDirtyValidationIndicator = value ;
            markAsChanged();
        }
	}


	public Integer getDirtyControlIndicator()
	{
		return mDirtyControlIndicator ;
	}


	/**
	 * Starts at 0; null keeps DIRTY_CTL_IND out of both statements.
	 */
	public void setDirtyControlIndicator( Integer value)
	{
        if ( ( value != mDirtyControlIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mDirtyControlIndicator ) ) ) )
        {
            mDirtyControlIndicator = value ;
            markAsChanged();
        }
	}


	public String getExternalId()
	{
		return mExternalId ;
	}


	/**
	 * Blank ids are turned into null before insert or update, and null leaves EXTERNAL_ID out of
	 * both.
	 */
	public void setExternalId( String value)
	{
        if ( ( value != mExternalId ) &&
            (( value == null ) ||
            ( !value.equals( mExternalId ) ) ) )
        {
            mExternalId = value ;
            markAsChanged();
        }
	}


	/**
	 * New objects start at false; this reads null only after a null is set, a NULL column is
	 * loaded or a null flag is read from a stream.
	 */
	public Boolean getExternalUidIndicator()
	{
		return mExternalUidIndicator ;
	}


	/**
	 * Boolean.equals compares values, so passing Boolean.valueOf(true) over an existing true marks
	 * no change. Commit writes the value as 1 or 0.
	 */
	public void setExternalUidIndicator( Boolean value)
	{
        if ( ( value != mExternalUidIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mExternalUidIndicator ) ) ) )
        {
            mExternalUidIndicator = value ;
            markAsChanged();
        }
	}


	public Boolean getMergeUpdateNullAllowIndicator()
	{
		return mMergeUpdateNullAllowIndicator ;
	}


	/**
	 * Same change test and 1-or-0 storage as the external-uid indicator.
	 */
	public void setMergeUpdateNullAllowIndicator( Boolean value)
	{
        if ( ( value != mMergeUpdateNullAllowIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mMergeUpdateNullAllowIndicator ) ) ) )
        {
            mMergeUpdateNullAllowIndicator = value ;
            markAsChanged();
        }
	}


	public Boolean getPutSystemColumnIndicator()
	{
		return mPutSystemColumnIndicator ;
	}


	/**
	 * Same change test and 1-or-0 storage as the other two Boolean indicators.
	 */
	public void setPutSystemColumnIndicator( Boolean value)
	{
        if ( ( value != mPutSystemColumnIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mPutSystemColumnIndicator ) ) ) )
        {
            mPutSystemColumnIndicator = value ;
            markAsChanged();
        }
	}


	public Integer getNullIndicatorSeq()
	{
		return mNullIndicatorSeq ;
	}


	/**
	 * Starts at 0; null is omitted from both statements and written to streams as a single 0 flag
	 * byte.
	 */
	public void setNullIndicatorSeq( Integer value)
	{
        if ( ( value != mNullIndicatorSeq ) &&
            (( value == null ) ||
            ( !value.equals( mNullIndicatorSeq ) ) ) )
        {
            mNullIndicatorSeq = value ;
            markAsChanged();
        }
	}


	public Integer getCaseInsensitiveIndexIndicator()
	{
		return mCaseInsensitiveIndexIndicator ;
	}


	/**
	 * Starts at 0; same write rules as the null indicator sequence.
	 */
	public void setCaseInsensitiveIndexIndicator( Integer value)
	{
        if ( ( value != mCaseInsensitiveIndexIndicator ) &&
            (( value == null ) ||
            ( !value.equals( mCaseInsensitiveIndexIndicator ) ) ) )
        {
            mCaseInsensitiveIndexIndicator = value ;
            markAsChanged();
        }
	}


    /**
     * Builds a one-line dump of every field except the create date, bracketed by the table name,
     * and only when debug logging is on, so the string work is skipped otherwise. For example, an
     * insert logs C_REPOS_COLUMN[ ROWID_COLUMN=R1 CREATOR=U1 ... ], with each name=value pair
     * followed by a space. Commit calls it after the statement is built and before binding.
     */
    private void logObjectValues()
    {
        if ( log.isDebugEnabled() )
        {
            StringBuffer sb = new StringBuffer();
            sb.append( "C_REPOS_COLUMN" );
            sb.append( "[ " );
            sb.append( "ROWID_COLUMN=" );
            if ( mRowId == null )
            {
                // Null fields print as the text null instead of failing on toString.
                sb.append( "null" );
            }
            else
            {
                sb.append( mRowId.toString() );
            }
            sb.append( ' ' );
            sb.append( "CREATOR=" );
            if ( mCreator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mCreator.toString() );
            }
            sb.append( ' ' );
            sb.append( "LAST_UPDATE_DATE=" );
            if ( mLastUpdateDate == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mLastUpdateDate.toString() );
            }
            sb.append( ' ' );
            sb.append( "UPDATED_BY=" );
            if ( mUpdatedBy == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mUpdatedBy.toString() );
            }
            sb.append( ' ' );
            sb.append( "ROWID_TABLE=" );
            if ( mOwningTableRowId == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mOwningTableRowId.toString() );
            }
            sb.append( ' ' );
            sb.append( "TABLE_NAME=" );
            if ( mOwningTableName == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mOwningTableName.toString() );
            }
            sb.append( ' ' );
            sb.append( "COLUMN_NAME=" );
            if ( mColumnName == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mColumnName.toString() );
            }
            sb.append( ' ' );
            sb.append( "DISPLAY_NAME=" );
            if ( mDisplayName == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDisplayName.toString() );
            }
            sb.append( ' ' );
            sb.append( "DESCRIPTION=" );
            if ( mDescription == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDescription.toString() );
            }
            sb.append( ' ' );
            sb.append( "ROWID_PARENT=" );
            if ( mParentColumnRowId == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mParentColumnRowId.toString() );
            }
            sb.append( ' ' );
            sb.append( "SEQ=" );
            if ( mSequence == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mSequence.toString() );
            }
            sb.append( ' ' );
            sb.append( "DATA_TYPE=" );
            if ( mDataType == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDataType.toString() );
            }
            sb.append( ' ' );
            sb.append( "DATA_LENGTH=" );
            if ( mDataLength == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDataLength.toString() );
            }
            sb.append( ' ' );
            sb.append( "DATA_PRECISION=" );
            if ( mDataPrecision == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDataPrecision.toString() );
            }
            sb.append( ' ' );
            sb.append( "DATA_SCALE=" );
            if ( mDataScale == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDataScale.toString() );
            }
            sb.append( ' ' );
            sb.append( "NULLABLE=" );
            if ( mIsNullable == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mIsNullable.toString() );
            }
            sb.append( ' ' );
            sb.append( "DATA_DEFAULT=" );
            if ( mDataDefault == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDataDefault.toString() );
            }
            sb.append( ' ' );
            sb.append( "MULTI_VALUES_IND=" );
            if ( mMultipleValuesIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mMultipleValuesIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "LU_ROWID_COLUMN=" );
            if ( mLookupColumnRowId == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mLookupColumnRowId.toString() );
            }
            sb.append( ' ' );
            sb.append( "LU_ROWID_SYSTEM=" );
            if ( mLookupSystemRowId == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mLookupSystemRowId.toString() );
            }
            sb.append( ' ' );
            sb.append( "LU_ALLOW_NULL_FK_IND=" );
            if ( mLookupAllowNullForeignKey == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mLookupAllowNullForeignKey.toString() );
            }
            sb.append( ' ' );
            sb.append( "DISPLAY_IND=" );
            if ( mDisplayIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDisplayIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "DISPLAY_LENGTH=" );
            if ( mDisplayLength == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDisplayLength.toString() );
            }
            sb.append( ' ' );
            sb.append( "TRUST_IND=" );
            if ( mTrustIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mTrustIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "SYS_IND=" );
            if ( mSystemIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mSystemIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "READ_ONLY_IND=" );
            if ( mReadOnlyIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mReadOnlyIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "PKEY_IND=" );
            if ( mPrimaryKeyIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mPrimaryKeyIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "DEFAULT_CONSTRAINT_NAME=" );
            if ( mDefaultContraintName == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDefaultContraintName.toString() );
            }
            sb.append( ' ' );
            sb.append( "DELTA_IND=" );
            if ( mDeltaIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDeltaIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "UPDATE_NULL_ALLOW_IND=" );
            if ( mUpdateNullAllowedIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mUpdateNullAllowedIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "VALIDATION_IND=" );
            if ( mValidationIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mValidationIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "DIRTY_VCT_IND=" );
            if ( mDirtyValidationIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDirtyValidationIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "DIRTY_CTL_IND=" );
            if ( mDirtyControlIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDirtyControlIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "EXTERNAL_ID=" );
            if ( mExternalId == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mExternalId.toString() );
            }
            sb.append( ' ' );
            sb.append( "EXTERNAL_UID_IND=" );
            if ( mExternalUidIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                // Boolean fields print as true or false, although commit binds them as 1 or 0.
                sb.append( mExternalUidIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "MERGE_UPDATE_NULL_ALLOW_IND=" );
            if ( mMergeUpdateNullAllowIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mMergeUpdateNullAllowIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "PUTABLE_SYS_COL_IND=" );
            if ( mPutSystemColumnIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mPutSystemColumnIndicator.toString() );
            }
            sb.append( ' ' );
            sb.append( "NULL_INDICATOR_SEQ=" );
            if ( mNullIndicatorSeq == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mNullIndicatorSeq.toString() );
            }
            sb.append( ' ' );
            sb.append( "CASE_INSENSITIVE_INDX_IND=" );
            if ( mCaseInsensitiveIndexIndicator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mCaseInsensitiveIndexIndicator.toString() );
            }
            sb.append( ' ' );
            // The closing bracket follows the space left after the last pair.
            sb.append( "]" );
            log.debug( sb.toString() );
        }
    }
}
