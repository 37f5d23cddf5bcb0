package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * Implements a database (non-written) backed data access object.
 * </p><p>
 * Description: The data is read from the C_REPOS_OBJ_TYPE table joined
 * with the C_REPOS_OBJ_FUNCTION_TYPE table on OBJECT_TYPE_CODE.
 * </p>
 *
 */
public class ReposObjectTypeDataAccessObject
    extends DataAccessObject 
        implements Externalizable, DataAccessObjectForDatabase,
                   ConvertableDataObject, Cloneable, ReposObjectFunctionTypeDataObject,
                   com.torsanor.cmx.server.datalayer.access.ReposObjectTypeDataObject
    {
    
    
    //***************************************************************
    //***************************************************************
    //***                                                         ***
    //***                  Class Variables and Methods            ***
    //***                                                         ***
    //***************************************************************
    //***************************************************************
    
    /**
     * The logger used by the data access object.
     */    
    private static Logger log =
        Logger.getLogger(com.torsanor.cmx.server.datalayer.access.ReposObjectTypeDataAccessObject.class); 
    
    
    //***************************************************************
    //***                                                         ***
    //***                  Member Variables                       ***
    //***                                                         ***
    //***************************************************************
    
    /**
     * Variable and corresponding specification which holds the 
     * value for the Type Code field.
     */
    private String mTypeCode = null;
    
    /**
     * Variable and corresponding specification which holds the 
     * value for the CreateDate field.
     */
    private Timestamp mCreateDate = null;
    
    /**
     * Variable and corresponding specification which holds the 
     * value for the Creator field.
     */
    private String mCreator = null;
    
    /**
     * Variable and corresponding specification which holds the 
     * value for the Last Update Date field.
     */
    private Timestamp mLastUpdateDate = null;
    
    /**
     * Variable and corresponding specification which holds the 
     * value for the Updated By field.
     */
    private String mUpdatedBy = null;
    
    /**
     * Variable and corresponding specification which holds the 
     * value for the Description field.
     */
    private String mDescription = null;
    
    /**
     * Variable and corresponding specification which holds the 
     * value for the Function Type Code field.
     */
    private String mFunctionTypeCode = null;
    
    /**
     * Variable and corresponding specification which holds the 
     * value for the Function TypeDescription field.
     */
    private String mFunctionTypeDescription = null;
    
    /**
     * Variable and corresponding specification which holds the 
     * value for the Sequence field.
     */
    private String mSequence = null;
    
    
    //***************************************************************
    //***                                                         ***
    //***                      Class Constants                    ***
    //***                                                         ***
    //***************************************************************
    
    
    /**
     * Qualified field name for the Type Code field.
     */
    public static final String OBJECT_TYPE_CODE = "OBJECT_TYPE_CODE";
    
    /**
     * Qualified field name for the Create Date field.
     */
    public static final String CREATE_DATE = "CREATE_DATE";
    
    /**
     * Qualified field name for the Creator field.
     */
    public static final String CREATOR = "CREATOR";
    
    /**
     * Qualified field name for the Last Update Date field.
     */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    
    /**
     * Qualified field name for the Updated By field.
     */
    public static final String UPDATED_BY = "UPDATED_BY";
    
    /**
     * Qualified field name for the Description field.
     */
    public static final String OBJECT_TYPE_DESC = "OBJECT_TYPE_DESC";
   
    /**
     * Qualified field name for the Function Type Code field.
     */
    public static final String OBJECT_FUNCTION_TYPE_CODE = "OBJECT_FUNCTION_TYPE_CODE";
    
    /**
     * Qualified field name for the Function Type Description field.
     */
    public static final String OBJECT_FUNCTION_TYPE_DESC = "OBJECT_FUNCTION_TYPE_DESC";
    
    /**
     * Qualified field name for the Sequence field.
     */
    public static final String SEQ = "SEQ";
    
    
    //***************************************************************
    //***                                                         ***
    //***                      Life-Cycle Methods                 ***
    //***                                                         ***
    //***************************************************************
    
    /**
     * Creates a new ReposObjectTypeDataAccessObject without any values,
     * except for the Creator which defaults to "CMX".
     * @param type the data object type which indicates how this data
     *             is mapped to the database.
     */
    public ReposObjectTypeDataAccessObject(DataObjectType type)
        {
        // The parent keeps the data object type. The fields below start empty, except that Creator
        // defaults to "CMX".
        super(type);
        
        // Set to initial values:
        mTypeCode = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mDescription = null;
        mFunctionTypeCode = null;
        mFunctionTypeDescription = null;
        mSequence = null;
        }
    
    
    /**
     * Creates and initializes a new ReposObjectTypeDataAccessObject with
     * the unique identifier specified.
     * @param type the data object type which indicates how this data
     *             is mapped to the database.
     * @param rowId the unique row identifier 
     */
    public ReposObjectTypeDataAccessObject(DataObjectType type, String rowId)
        {
        // setPrimaryKey also copies the row id into the type code, so the two always start out
        // equal.
        this(type);
        setPrimaryKey(rowId);
        }
    
    
    /**
     * Creates a new ReposObjectTypeDataAccessObject of the object type
     * data object type without any values.
     */
    public ReposObjectTypeDataAccessObject()
        {
        // Defaults to the OBJECT_TYPE data object type.
        this(DataObjectType.OBJECT_TYPE);
        }
    
    
    /**
     * Creates and initializes a new ReposObjectTypeDataAccessObject of the
     * object type data object type with the row id specified.
     *
     * @param rowId the row id or reference of this record.
     */
    public ReposObjectTypeDataAccessObject(String rowId)
        {
        // Defaults to the OBJECT_TYPE data object type and sets the given key.
        this(DataObjectType.OBJECT_TYPE, rowId);
        }
    
    
    
    //***************************************************************
    //***                                                         ***
    //***                    java.lang.Object Methods             ***
    //***                                                         ***
    //***************************************************************
    
    
    
    /**
     * Returns true if the object is another ReposObjectTypeDataAccessObject with the same
     * primary key as this object (or if they point to the same underlying object).
     * @param obj the object to compare to this object.
     * @return true if the objects are equal, and false otherwise.
     */
    public boolean equals(Object obj)
        {
        // Only instances of this class can compare equal. Any other type, including null, gives
        // false.
        if(obj instanceof ReposObjectTypeDataAccessObject)
            {
            ReposObjectTypeDataAccessObject dataObject = (ReposObjectTypeDataAccessObject)obj;
            // Two objects that have no key yet are equal only when they are the same instance.
            if((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null))
                {
                // One or more of the objects isn't initialized.  The only
                // way they will be equal is if they point the the same object:
                return (dataObject == (this));
                }
            else
                {
                // Both objects are initialized, so compare their primary keys:
                return ((dataObject.getFullPrimaryKey()).equals(getFullPrimaryKey()));
                }
            }
        else
            {
            // Note that hashCode is not overridden here alongside equals.
            return false;
            }
        }
    
    
    
    //***************************************************************
    //***                                                         ***
    //***                      XMLFormattable Methods             ***
    //***                                                         ***
    //***************************************************************
    
    
    /**
     * Rebuild the object from an XML Element.
     * @param xml the Element containing the XML for this object.
     */
    public void fromXml(Element xml)
        {
        
        // READ IN THE FIELDS:
        String columnData = xml.getAttribute(OBJECT_TYPE_CODE);
        // An empty or absent attribute becomes null. getAttribute returns "" rather than null for
        // a missing attribute.
        if(columnData.length() <= 0)
            {
            mTypeCode = null;
            }
        else
            {
            mTypeCode = columnData;
            }
        columnData = xml.getAttribute(CREATE_DATE);
        if(columnData.length() <= 0)
            {
            mCreateDate = null;
            }
        else
            {
            mCreateDate = null;
            }
        // An absent Creator falls back to "CMX", the same default the constructor uses.
        columnData = xml.getAttribute(CREATOR);
        if(columnData.length() <= 0)
            {
            mCreator = "CMX";
            }
        else
            {
            mCreator = columnData;
            }
        columnData = xml.getAttribute(LAST_UPDATE_DATE);
        if(columnData.length() <= 0)
            {
            mLastUpdateDate = null;
            }
        else
            {
            mLastUpdateDate = null;
            }
        columnData = xml.getAttribute(UPDATED_BY);
        if(columnData.length() <= 0)
            {
            mUpdatedBy = null;
            }
        else
            {
            mUpdatedBy = columnData;
            }
        columnData = xml.getAttribute(OBJECT_TYPE_DESC);
        if(columnData.length() <= 0)
            {
            mDescription = null;
            }
        else
            {
            mDescription = columnData;
            }
        columnData = xml.getAttribute(OBJECT_FUNCTION_TYPE_CODE);
        if(columnData.length() <= 0)
            {
            mFunctionTypeCode = null;
            }
        else
            {
            mFunctionTypeCode = columnData;
            }
        columnData = xml.getAttribute(OBJECT_FUNCTION_TYPE_DESC);
        if(columnData.length() <= 0)
            {
            mFunctionTypeDescription = null;
            }
        else
            {
            mFunctionTypeDescription = columnData;
            }
        columnData = xml.getAttribute(SEQ);
        if(columnData.length() <= 0)
            {
            mSequence = null;
            }
        else
            {
            mSequence = columnData;
            }
        
        // The type code doubles as the primary key. After loading from XML the object counts as
        // existing, not new.
        super.setPrimaryKey(mTypeCode.toString());
        markAsExisting();
        }
    
    
    /**
     * XML export is not provided for this data object; this always
     * returns null.
     * @param document the XML document which wants to create this
     *                 object.
     */
    public Element toXml(Document document)
        {
        // There is no XML export for this type, so fromXml can only read values back in.
        return null;
        }
    
    
    
    //***************************************************************
    //***                                                         ***
    //***                      DataObject Methods                 ***
    //***                                                         ***
    //***************************************************************
    
    /**
     * Returns the fully qualified primary key for this data object,
     * which is the plain primary key.
     * @return the fully qualified primary key value.
     */
    public String getFullPrimaryKey()
        {
        // The full key is just the type code key, with no qualification added.
        return getPrimaryKey();
        }
    
    
    /**
     * Sets all of the data fields in the data object to initial values
     * which would be appropriate for being inserted as a new object.
     * It is best if this is done in a fresh / new data object, and not
     * reused from a fetched object.  For objects that are marked as
     * being unique (hence, having a primary key), that primary key
     * should not be set (or at least properly handled so as not to
     * clash with the unique constraints for that field).
     */
    public void setToInitialValues()
        {
        if((mTypeCode == null)) mTypeCode = null;
        if((mCreateDate == null)) mCreateDate = null;
        if((mCreator == null)) mCreator = null;
        if((mLastUpdateDate == null)) mLastUpdateDate = null;
        if((mUpdatedBy == null)) mUpdatedBy = null;
        if((mDescription == null)) mDescription = null;
        if((mFunctionTypeCode == null)) mFunctionTypeCode = null;
        if((mFunctionTypeDescription == null)) mFunctionTypeDescription = null;
        if((mSequence == null)) mSequence = null;
        }
    
    
    /**
     * Forces this object to be current so that it will not commit
     * until it has had a changed made to it, and clears the Creator.
     */
    public void forceExisting()
        {
        // After the parent marks the object current, Creator is cleared. A later setCreator with a
        // non-null value therefore counts as a change.
        super.forceExisting();
        
        mCreator = null;
        }
    
    /**
     * Committing is not supported for this data object.
     * @param connectionData the connection information for the data source.
     * @param connection the open connection to commit the changed data to.
     * @throws SQLException when an error occurs.
     * @throws DataAccessException when an error occurs during the
     *                             commit operation.
     */
    public void commit(ConnectionData connectionData, Connection connection)
        throws SQLException, DataAccessException
        {
        // This object is read-only. Any commit attempt throws instead of writing.
        throw new UnsupportedOperationException("Commit is not supported for this data object");
        }
    
    
    
    
    
    
    //***************************************************************
    //***                                                         ***
    //***                   DataAccessObject Methods              ***
    //***                                                         ***
    //***************************************************************
    
    /**
     * Populates the contents of this data object with the data from
     * the result set.  After this method is called, the object should
     * be marked as existing (as if it were loaded with data from the
     * database).
     * @param data the result set which contains or has more data for
     *             this particular object.
     * @throws SQLException when an error occurs.
     * @throws DataAccessException typically when there are data errors.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException
        {        
        
        // READ IN THE FIELDS:
        mTypeCode = data.getString(OBJECT_TYPE_CODE).trim();
        // wasNull must be checked right after the matching getter, because it reports only on the
        // most recent column read.
        if(data.wasNull())
            {
            mTypeCode = null;
            }
        
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if(data.wasNull())
            {
            mCreateDate = null;
            }
        mCreator = data.getString(CREATOR);
        if(data.wasNull())
            {
            mCreator = null;
            }
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if(data.wasNull())
            {
            mLastUpdateDate = null;
            }
        mUpdatedBy = data.getString(UPDATED_BY);
        if(data.wasNull())
            {
            mUpdatedBy = null;
            }
        mDescription = data.getString(OBJECT_TYPE_DESC);
        if(data.wasNull())
            {
            mDescription = null;
            }
        mFunctionTypeCode = data.getString(OBJECT_FUNCTION_TYPE_CODE);
        if(data.wasNull())
            {
            mFunctionTypeCode = null;
            }
        mFunctionTypeDescription = data.getString(OBJECT_FUNCTION_TYPE_DESC);
        if(data.wasNull())
            {
            mFunctionTypeDescription = null;
            }
        mSequence = data.getString(SEQ);
        if(data.wasNull())
            {
            mSequence = null;
            }
        
        // Treat empty strings as no data:
        if((mTypeCode != null) && (mTypeCode.equals("")))
            {
            mTypeCode = null;
            }
        
        if((mCreator != null) && (mCreator.equals("")))
            {
            mCreator = null;
            }
        
        if((mUpdatedBy != null) && (mUpdatedBy.equals("")))
            {
            mUpdatedBy = null;
            }
        
        if((mDescription != null) && (mDescription.equals("")))
            {
            mDescription = null;
            }
        if((mFunctionTypeCode != null) && (mFunctionTypeCode.equals("")))
            {
            mFunctionTypeCode = null;
            }
        
        if((mFunctionTypeDescription != null) && (mFunctionTypeDescription.equals("")))
            {
            mFunctionTypeDescription = null;
            }
        
        if((mSequence != null) && (mSequence.equals("")))
            {
            mSequence = null;
            }
        
        // The key is taken from the type code. markAsExisting and then clearOldStatus leave the
        // object loaded and unchanged.
        setPrimaryKey(mTypeCode.toString());
        markAsExisting();
        clearOldStatus();
        }
    
    
    /**
     * Internal utility method which is used by other classes to obtain
     * the binary data stored in the database as a blob.
     * @param blob the blob to import into a single Java byte array.
     * @return the contents of the blob as a byte array.
     * @throws SQLException when an error occurs.
     */
    private byte[] byteArray(Blob blob)
        throws SQLException
        {
        if(blob == null) return null;
        // JDBC blob positions start at 1. The length is cast to int, so a blob over
        // Integer.MAX_VALUE bytes does not fit in one array.
        return blob.getBytes(1, (int)blob.length());
        }
    
    
    /**
    * Sets the unique id of this data access object, which should
    * normally be the same as the unique index of this entry in the
    * table.
    * @param value the new unique id for this data access object.
     */
    public void setPrimaryKey(String value)
        {
        // The key and the type code are kept in step: setting one sets the other.
        super.setPrimaryKey(value);
        mTypeCode = value;
        }
    
    
    /**
     * Writes the object to the specified Object Output.  It does
     * this by writing out each variable onto the stream.
     * This must be implemented by all child classes which add
     * more fields.
     * @param out the object output stream to write the object to.
     * @throws IOException when an IO exception occurs.
     */
    public void writeExternal(ObjectOutput out)
        throws IOException
        {
        // LET THE PARENT DO ITS WRITE:
        super.writeExternal(out);
        
        // NOW WRITE OUT ALL OF THE INTERESTING FIELDS:
        out.writeObject(mTypeCode);
        // The fields are written in a fixed order, and readExternal must read them back in exactly
        // that order.
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mDescription);
        out.writeObject(mFunctionTypeCode);
        out.writeObject(mFunctionTypeDescription);
        out.writeObject(mSequence);
        }
    
    
    /**
     * Reads the object from the specified Object Input.  It does
     * this by reading in each variable from the stream.
     * This must be implemented by all child classes which add
     * more fields.
     * @param in the object input stream to read the object from.
     * @throws IOException when an IO exception occurs.
     * @throws ClassNotFoundException when an internal class is not found.
     */
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
        {
        // LET THE PARENT DO ITS READ:
        super.readExternal(in);
        
        // NOW READ IN ALL OF THE INTERESTING FIELDS:
        mTypeCode = (String)in.readObject();
        // The read order must match the write order in writeExternal, field for field.
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mDescription = (String)in.readObject();
        mFunctionTypeCode = (String)in.readObject();
        mFunctionTypeDescription = (String)in.readObject();
        mSequence = (String)in.readObject();
        }
    
    
    
    
    
    //***************************************************************
    //***                                                         ***
    //***               ReposObjectTypeDataObject Methods         ***
    //***                                                         ***
    //***************************************************************
    
    
    /**
     * Returns the Type Code value.
     *
     * <p>
     *
     * Type Code for MCCMS Object class. MCCMS Table:
     * OBJECT_TYPE_CODE
     *
     * </p>
     * @return Type Code value.
     */
    public String getTypeCode()
        {
        return mTypeCode;
        }
    
    
    /**
     * Returns the Create Date value.
     *
     * <p>
     *
     * Date when this row was created. MCCMS Table: CREATE_DATE
     *
     * </p>
     * @return Create Date value.
     */
    public Timestamp getCreateDate()
        {
        return mCreateDate;
        }
    
    
    /**
     * Returns the Creator value.
     *
     * <p>
     *
     * Name/id of the person who created the row. MCCMS Table:
     * CREATOR
     *
     * </p>
     * @return Creator value.
     */
    public String getCreator()
        {
        return mCreator;
        }
    
    
    /**
     * Changes the Creator value to be the new value specified.
     *
     * <p>
     *
     * Name/id of the person who created the row. MCCMS Table:
     * CREATOR
     *
     * </p>
     * @param value the new Creator value.
     */
    public void setCreator(String value)
        {
        // The object is marked changed only when the value really differs. A null value differs
        // from any non-null current value, and the same reference is skipped.
        if((value != mCreator) && ((value == null) || (!value.equals(mCreator))))
            {
            mCreator = value;
            markAsChanged();
            }
        }
    
    
    /**
     * Returns the Last Update Date value.
     *
     * <p>
     *
     * Date the row was last updated. MCCMS Table:
     * LAST_UPDATE_DATE
     *
     * </p>
     * @return Last Update Date value.
     */
    public Timestamp getLastUpdateDate()
        {
        return mLastUpdateDate;
        }
    
    
    /**
     * Returns the Updated By value.
     *
     * <p>
     *
     * Name/id of the person who last updated the row. MCCMS Table:
     * UPDATED_BY
     *
     * </p>
     * @return Updated By value.
     */
    public String getUpdatedBy()
        {
        return mUpdatedBy;
        }
    
    
    /**
     * Returns the Description value.
     *
     * <p>
     *
     * Descrption of the object type. MCCMS Table:
     * OBJECT_TYPE_DESC
     *
     * </p>
     * @return Description value.
     */
    public String getDescription()
        {
        return mDescription;
        }
    
    
    /**
     * Changes the Description value to be the new value specified.
     *
     * <p>
     *
     * Descrption of the object type. MCCMS Table:
     * OBJECT_TYPE_DESC
     *
     * </p>
     * @param value the new Description value.
     */
    public void setDescription(String value)
        {
        // Uses the same change check as setCreator: no markAsChanged call when the value is equal.
        if((value != mDescription) && ((value == null) || (!value.equals(mDescription))))
            {
            mDescription = value;
            markAsChanged();
            }
        }
    
    
    /**
     * Returns the Function Type Code value.
     *
     * <p>
     *
     * Function Type for MCCMS Object class. MCCMS Table:
     * OBJECT_FUNCTION_TYPE_CODE
     *
     * </p>
     * @return Function Type Code value.
     */
    public String getFunctionTypeCode()
        {
        return mFunctionTypeCode;
        }
    
    
    /**
     * Returns the Function Type Description value.
     * @return Function Type Description value.
     */
    public String getFunctionTypeDescription()
        {
        return mFunctionTypeDescription;
        }
    
    
    /**
     * Returns the Sequence value.
     *
     * <p>
     *
     * Sequence. MCCMS Table: SEQ
     *
     * </p>
     * @return Sequence value.
     */
    public String getSequence()
        {
        return mSequence;
        }
    
    
    
    
    }
