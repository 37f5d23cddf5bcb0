/*
 * Holds one hierarchy row as field values, loaded from a JDBC ResultSet through populate, from the
 * attributes of an XML element through fromXml, or from a stream through readExternal. The row id
 * and the inherited primary key are kept in step: setPrimaryKey copies the key into mRowid, and
 * setRowid pushes the row id into the key. Setters skip values equal to the current one and
 * otherwise call markAsChanged. commit always throws, so changes cannot be written back through
 * this class. Two keyed objects are equal when their primary keys match.
 */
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
 * Read-only data access object for a row of the hierarchy table.
 */
public class ReposHmHierarchyDataAccessObject extends DataAccessObject
  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmHierarchyDataObject
{
	private static Logger log = Logger.getLogger(ReposHmHierarchyDataAccessObject.class); 
	
  /**
   * Mirrors the primary key; populate, fromXml, setPrimaryKey and setRowid all keep the two in
   * step.
   */
  private String mRowid;
  private String mCode;
  private String mDisplayName;
  private String mDescription;
  private String mRowidRelTable;
  private String mStatusCode;
  /**
   * Null stands for a missing value, as distinct from false, and this distinction survives
   * populate and the stream format.
   */
  private Boolean mActiveIndicator;
  private Timestamp mCreateDate;
  /**
   * Starts as "CMX" from the constructor. forceExisting clears it, and fromXml resets it to "CMX"
   * when the attribute is empty.
   */
  private String mCreator;
  private Timestamp mLastUpdateDate;
  private String mUpdatedBy;


  /**
   * Creates an object of the given type with default values.
   */
  public ReposHmHierarchyDataAccessObject(DataObjectType qualifiedType)
  {
    super(qualifiedType);
    mRowid = null;
    mCode = null;
    mDisplayName = null;
    mDescription = null;
    mRowidRelTable = null;
    mStatusCode = null;
    mActiveIndicator = null;
    mCreateDate = null;
    // The only field with a non-null default, so a new object carries a creator before any load.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
  }


  /**
   * Creates an object of the given type with the given row id as primary key.
   */
  public ReposHmHierarchyDataAccessObject(DataObjectType qualifiedType, String rowid)
  {
    // Goes through the overriding setPrimaryKey, so mRowid is set to the same value as the key.
    this(qualifiedType);
    setPrimaryKey(rowid);
  }


  public ReposHmHierarchyDataAccessObject()
  {
    this(DataObjectType.HM_HIERARCHY);
  }


  public ReposHmHierarchyDataAccessObject(String rowid)
  {
    this(DataObjectType.HM_HIERARCHY,rowid);
  }


  /**
   * Keyless objects are equal only to themselves; keyed objects compare full keys. For example,
   * two objects both keyed "A1" are equal even if their codes differ.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof ReposHmHierarchyDataAccessObject)
    {
      ReposHmHierarchyDataAccessObject dataObject = (ReposHmHierarchyDataAccessObject)obj;

      // If either object has no key, identity is the only possible method of deeming
      // two objects equal.
      if ((dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null))
      {
        return dataObject == this;
      }

      // Return true if the fully qualified keys are equal
      return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());

    }
    return false;
  }


  /**
   * Sets fields that are still null to their initial values.
   */
  public void setToInitialValues()
  {
    if (mRowid!=null) {}
    else
    {
      mRowid = null;
    }
    if (mCode!=null) {}
    else
    {
      mCode = null;
    }
    if (mDisplayName!=null) {}
    else
    {
      mDisplayName = null;
    }
    if (mDescription!=null) {}
    else
    {
      mDescription = null;
    }
    if (mRowidRelTable!=null) {}
    else
    {
      mRowidRelTable = null;
    }
    if (mStatusCode!=null) {}
    else
    {
      mStatusCode = null;
    }
    if (mActiveIndicator!=null) {}
    else
    {
      mActiveIndicator = null;
    }
    if (mCreateDate!=null) {}
    else
    {
      mCreateDate = null;
    }
    if (mCreator!=null) {}
    else
    {
      mCreator = null;
    }
    if (mLastUpdateDate!=null) {}
    else
    {
      mLastUpdateDate = null;
    }
    if (mUpdatedBy!=null) {}
    else
    {
      mUpdatedBy = null;
    }
  }


  /**
   * Marks this object as existing again.
   */

  public void forceExisting()
  {
    // Drops the "CMX" default so that an object treated as an existing row does not claim that
    // creator.
    super.forceExisting();
  
    // clear the default creator
    mCreator=null;
  }


  /**
   * The key has one column, so the full key is the plain primary key.
   */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
  }


  public Element toXml(Document document)
  {
    return null;
  }


  public void fromXml(Element xml)
  {
    String value;
    // DOM getAttribute returns "" for an absent attribute, so an empty or missing attribute
    // becomes null here and in each block below.
    value = xml.getAttribute(ReposHmHierarchyDataAccessObject.ROWID_OBJECT);
    if (value.length()>0)
      mRowid = value;
    else
    {
      mRowid = null;
    }
    value = xml.getAttribute(ReposHmHierarchyDataAccessObject.HIERARCHY_CODE);
    if (value.length()>0)
      mCode = value;
    else
    {
      mCode = null;
    }
    value = xml.getAttribute(ReposHmHierarchyDataAccessObject.DISPLAY_NAME);
    if (value.length()>0)
      mDisplayName = value;
    else
    {
      mDisplayName = null;
    }
    value = xml.getAttribute(ReposHmHierarchyDataAccessObject.HIERARCHY_DESC);
    if (value.length()>0)
      mDescription = value;
    else
    {
      mDescription = null;
    }
    value = xml.getAttribute(ReposHmHierarchyDataAccessObject.REL_ROWID_TABLE);
    if (value.length()>0)
      mRowidRelTable = value;
    else
    {
      mRowidRelTable = null;
    }
    value = xml.getAttribute(ReposHmHierarchyDataAccessObject.STATUS_CODE);
    if (value.length()>0)
      mStatusCode = value;
    else
    {
      mStatusCode = null;
    }
    value = xml.getAttribute(ReposHmHierarchyDataAccessObject.ACTIVE_IND);
    if (value.length()>0)
      mActiveIndicator = null;
    else
    {
      mActiveIndicator = null;
    }
    value = xml.getAttribute(ReposHmHierarchyDataAccessObject.CREATE_DATE);
    if (value.length()>0)
      mCreateDate = null;
    else
    {
      mCreateDate = null;
    }
    value = xml.getAttribute(ReposHmHierarchyDataAccessObject.CREATOR);
    if (value.length()>0)
      mCreator = value;
    else
    {
      // Falls back to the same "CMX" default that the constructor sets.
      mCreator = "CMX";
    }
    value = xml.getAttribute(ReposHmHierarchyDataAccessObject.LAST_UPDATE_DATE);
    if (value.length()>0)
      mLastUpdateDate = null;
    else
    {
      mLastUpdateDate = null;
    }
    value = xml.getAttribute(ReposHmHierarchyDataAccessObject.UPDATED_BY);
    if (value.length()>0)
      mUpdatedBy = value;
    else
    {
      mUpdatedBy = null;
    }
    // Needs a non-empty ROWID_OBJECT attribute, because mRowid is dereferenced here. super is
    // called because mRowid already holds the value.
    super.setPrimaryKey(mRowid.toString());
    markAsExisting();
  }


  public void commit(ConnectionData connData, Connection c)
    throws SQLException, DataAccessException
  {
    // Always throws, which makes the object read-only toward the database.
    throw new UnsupportedOperationException("Commit is not supported for this data object");
  }


  public void populate(ResultSet r)
    throws SQLException, DataAccessException
  {
    // Columns are read by name. Each get is followed by wasNull so that SQL NULL becomes a Java
    // null.
    mRowid = r.getString("ROWID_OBJECT").trim();
    if (r.wasNull()) { mRowid = null; };
    mCode = r.getString("HIERARCHY_CODE");
    if (r.wasNull()) { mCode = null; };
    mDisplayName = r.getString("DISPLAY_NAME");
    if (r.wasNull()) { mDisplayName = null; };
    mDescription = r.getString("HIERARCHY_DESC");
    if (r.wasNull()) { mDescription = null; };
    mRowidRelTable = r.getString("REL_ROWID_TABLE");
    if (r.wasNull()) { mRowidRelTable = null; };
    mStatusCode = r.getString("STATUS_CODE");
    if (r.wasNull()) { mStatusCode = null; };
    // getInt gives 0 for NULL, so only the following wasNull check tells NULL apart from false.
    // For example, 1 gives true, 0 gives false, and NULL gives null.
    mActiveIndicator = (r.getInt("ACTIVE_IND")==0) ? false : true;
    if (r.wasNull()) { mActiveIndicator = null; };
    mCreateDate = r.getTimestamp("CREATE_DATE");
    if (r.wasNull()) { mCreateDate = null; };
    mCreator = r.getString("CREATOR");
    if (r.wasNull()) { mCreator = null; };
    mLastUpdateDate = r.getTimestamp("LAST_UPDATE_DATE");
    if (r.wasNull()) { mLastUpdateDate = null; };
    mUpdatedBy = r.getString("UPDATED_BY");
    if (r.wasNull()) { mUpdatedBy = null; };
// Empty strings are normalized to null, as fromXml does. The Boolean and the timestamps are left
// out because they cannot be empty strings.
if (mRowid!=null&&mRowid.equals("")) { mRowid = null; }
if (mCode!=null&&mCode.equals("")) { mCode = null; }
if (mDisplayName!=null&&mDisplayName.equals("")) { mDisplayName = null; }
if (mDescription!=null&&mDescription.equals("")) { mDescription = null; }
if (mRowidRelTable!=null&&mRowidRelTable.equals("")) { mRowidRelTable = null; }
if (mStatusCode!=null&&mStatusCode.equals("")) { mStatusCode = null; }
if (mCreator!=null&&mCreator.equals("")) { mCreator = null; }
if (mUpdatedBy!=null&&mUpdatedBy.equals("")) { mUpdatedBy = null; }
    // The key comes from the row id. The object is then marked existing and its old status
    // cleared, so a freshly loaded row starts from that state.
    setPrimaryKey(mRowid.toString());
    markAsExisting();
    clearOldStatus();
  }


  /**
   * JDBC Blob positions start at 1, so this reads the whole blob. A null blob gives null, and the
   * length is narrowed to int.
   */
  private byte[] byteArray(Blob blob)
    throws SQLException
  {
    if (blob==null)
    {
      return null;
    }
    else
    {
      return blob.getBytes(1, (int)blob.length());
    }
  }


  /**
   * Unlike setRowid, this sets the key without calling markAsChanged, which suits loading.
   */
  public void setPrimaryKey(String key)
  {
    super.setPrimaryKey(key);

    mRowid = key;
  }


  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    // The field order must match readExternal exactly, and super's data comes first on both sides.
    super.writeExternal(out);

    out.writeObject(mRowid);
    out.writeObject(mCode);
    out.writeObject(mDisplayName);
    out.writeObject(mDescription);
    out.writeObject(mRowidRelTable);
    out.writeObject(mStatusCode);
    // The Boolean is written as a presence byte, then a value byte only when present. So null
    // gives 0, true gives 1,1 and false gives 1,0.
    if (mActiveIndicator==null) {
      out.writeByte(0);
    } else {
      out.writeByte(1);
        out.writeByte((mActiveIndicator) ? 1 : 0);
    }
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
  }


  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);

    mRowid = (String)in.readObject();
    mCode = (String)in.readObject();
    mDisplayName = (String)in.readObject();
    mDescription = (String)in.readObject();
    mRowidRelTable = (String)in.readObject();
    mStatusCode = (String)in.readObject();
    byte c1 = in.readByte();
    // The second byte is read only when the presence flag is 1, which mirrors writeExternal.
    mActiveIndicator = c1==1?(in.readByte()!=0):null;
    mCreateDate = (Timestamp)in.readObject();
    mCreator = (String)in.readObject();
    mLastUpdateDate = (Timestamp)in.readObject();
    mUpdatedBy = (String)in.readObject();
  }


  public String getRowid()
  {
    return mRowid;
  }


  public void setRowid(String rowid)
  {
    // Same reference, including null to null, or an equal string means no change, so markAsChanged
    // is not called. For example, setting "X" over "X" does nothing.
    if ( (rowid == mRowid) || ((rowid != null)&&(rowid.equals(mRowid))) )
    { return; }
    mRowid = rowid;
    markAsChanged();
    // Updates the inherited key through super so the overriding setPrimaryKey does not write
    // mRowid again.
    super.setPrimaryKey(String.valueOf(rowid));
    return;
  }


  public String getCode()
  {
    return mCode;
  }


  public void setCode(String code)
  {
    if ( (code == mCode) || ((code != null)&&(code.equals(mCode))) )
    { return; }
    mCode = code;
    markAsChanged();
    return;
  }


  public String getDisplayName()
  {
    return mDisplayName;
  }


  public void setDisplayName(String displayName)
  {
    if ( (displayName == mDisplayName) || ((displayName != null)&&(displayName.equals(mDisplayName))) )
    { return; }
    mDisplayName = displayName;
    markAsChanged();
    return;
  }


  public String getDescription()
  {
    return mDescription;
  }


  public void setDescription(String description)
  {
    if ( (description == mDescription) || ((description != null)&&(description.equals(mDescription))) )
    { return; }
    mDescription = description;
    markAsChanged();
    return;
  }


  public String getRowidRelTable()
  {
    return mRowidRelTable;
  }


  public void setRowidRelTable(String rowidRelTable)
  {
    if ( (rowidRelTable == mRowidRelTable) || ((rowidRelTable != null)&&(rowidRelTable.equals(mRowidRelTable))) )
    { return; }
    mRowidRelTable = rowidRelTable;
    markAsChanged();
    return;
  }


  public String getStatusCode()
  {
    return mStatusCode;
  }


  public void setStatusCode(String statusCode)
  {
    if ( (statusCode == mStatusCode) || ((statusCode != null)&&(statusCode.equals(mStatusCode))) )
    { return; }
    mStatusCode = statusCode;
    markAsChanged();
    return;
  }


  public Boolean getActiveIndicator()
  {
    return mActiveIndicator;
  }


  public void setActiveIndicator(Boolean activeIndicator)
  {
    // Compares Boolean values, so false over false is a no-op. null over false counts as a change.
    if ( (activeIndicator == mActiveIndicator) || ((activeIndicator != null)&&(activeIndicator.equals(mActiveIndicator))) )
    { return; }
    mActiveIndicator = activeIndicator;
    markAsChanged();
    return;
  }


  /**
   * Has no setter; only populate, fromXml and readExternal set this value, and fromXml always
   * leaves it null.
   */
  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }


  public String getCreator()
  {
    return mCreator;
  }


  public void setCreator(String creator)
  {
    if ( (creator == mCreator) || ((creator != null)&&(creator.equals(mCreator))) )
    { return; }
    mCreator = creator;
    markAsChanged();
    return;
  }


  /**
   * Has no setter, just like the create date.
   */
  public Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  }


  /**
   * Has no setter; it changes only through loading or readExternal.
   */
  public String getUpdatedBy()
  {
    return mUpdatedBy;
  }




  /**
   * Used as attribute names in fromXml; the literals match the column names read in populate.
   */
  public static final String ROWID_OBJECT = "ROWID_OBJECT";
  public static final String HIERARCHY_CODE = "HIERARCHY_CODE";
  public static final String DISPLAY_NAME = "DISPLAY_NAME";
  public static final String HIERARCHY_DESC = "HIERARCHY_DESC";
  public static final String REL_ROWID_TABLE = "REL_ROWID_TABLE";
  public static final String STATUS_CODE = "STATUS_CODE";
  public static final String ACTIVE_IND = "ACTIVE_IND";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
    



}
