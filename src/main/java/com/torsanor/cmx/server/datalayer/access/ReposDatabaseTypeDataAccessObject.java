/*
 * Holds one row of the database type repository table as a mutable object. populate fills the
 * fields from a JDBC result row and fromXml fills them from an element's attributes; both finish
 * by setting the primary key from the row id and marking the object as existing. setPrimaryKey
 * keeps the row id and the superclass key together. The setters mark the object changed only on a
 * real change, but commit always throws, so changes are never written back here. writeExternal and
 * readExternal must keep the same field order.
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

public class ReposDatabaseTypeDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposDatabaseTypeDataObject {
  private static Logger log = Logger.getLogger(ReposDatabaseTypeDataAccessObject.class);
  private String mRowId = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private Integer mMaximumObjectNameLength = null;
  private String mClassName = null;
  public static final String DATABASE_TYPE_STR = "DATABASE_TYPE_STR";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String MAX_OBJECT_NAME_LENGTH = "MAX_OBJECT_NAME_LENGTH";
  public static final String CLASS_NAME = "CLASS_NAME";
  public ReposDatabaseTypeDataAccessObject(DataObjectType objectType) {
    super(objectType);
    mRowId = null;
    mCreateDate = null;
    // New objects start with creator "CMX"; forceExisting clears it to null, and fromXml falls
    // back to "CMX" when the attribute is empty.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mMaximumObjectNameLength = null;
    mClassName = null;
  }
  public ReposDatabaseTypeDataAccessObject(DataObjectType objectType, String rowId) {
    this(objectType);
    // Goes through setPrimaryKey so both the superclass key and mRowId hold rowId.
    setPrimaryKey(rowId);
  }
  public ReposDatabaseTypeDataAccessObject() {
    this(DataObjectType.DATABASE_TYPE);
  }
  public ReposDatabaseTypeDataAccessObject(String rowId) {
    this(DataObjectType.DATABASE_TYPE, rowId);
  }
  /**
   * Two objects that both have a primary key are equal when their full keys match, for example two
   * objects loaded for the same row id; if either key is null, only the same instance counts as
   * equal.
   */
  public boolean equals(Object obj) {
    if (obj instanceof ReposDatabaseTypeDataAccessObject) {
      ReposDatabaseTypeDataAccessObject dao =
          (ReposDatabaseTypeDataAccessObject)obj;
      if (dao.getPrimaryKey() != null && getPrimaryKey() != null) {
        return dao.getFullPrimaryKey().equals(getFullPrimaryKey());
      }

      return dao == this;
    }

    return false;
  }
  /**
   * The maximum name length is the only field this actually changes, and only from null to 0;
   * every other null field stays null and set fields are left alone.
   */
  public void setToInitialValues() {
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

    if (mMaximumObjectNameLength == null) {
      mMaximumObjectNameLength = Integer.valueOf(0);
    }

    if (mClassName == null) {
      mClassName = null;
    }

  }

  public void forceExisting() {
    super.forceExisting();
    mCreator = null;
  }

  /**
   * The full key is just the single row-id key, which equals compares.
   */
  public String getFullPrimaryKey() {
    return getPrimaryKey();
  }

  public Element toXml(Document targetDocument) {
    return null;
  }

  /**
   * DOM getAttribute returns an empty string for a missing attribute, so each field tests length
   * rather than null; the DATABASE_TYPE_STR attribute must be non-empty, or the null mRowId throws
   * NullPointerException when the key is set at the end.
   */
  public void fromXml(Element xmlElement) {
    String colData = null;
    colData = xmlElement.getAttribute("DATABASE_TYPE_STR");
    if (colData.length() > 0) {
      mRowId = colData;
    } else {
      mRowId = null;
    }

    colData = xmlElement.getAttribute("CREATE_DATE");
    if (colData.length() > 0) {
      mCreateDate = null;
    } else {
      mCreateDate = null;
    }

    colData = xmlElement.getAttribute("CREATOR");
    if (colData.length() > 0) {
      mCreator = colData;
    } else {
      mCreator = "CMX";
    }

    colData = xmlElement.getAttribute("LAST_UPDATE_DATE");
    if (colData.length() > 0) {
      mLastUpdateDate = null;
    } else {
      mLastUpdateDate = null;
    }

    colData = xmlElement.getAttribute("UPDATED_BY");
    if (colData.length() > 0) {
      mUpdatedBy = colData;
    } else {
      mUpdatedBy = null;
    }

    colData = xmlElement.getAttribute("MAX_OBJECT_NAME_LENGTH");
    if (colData.length() > 0) {
      mMaximumObjectNameLength = null;
    } else {
      mMaximumObjectNameLength = null;
    }

    colData = xmlElement.getAttribute("CLASS_NAME");
    if (colData.length() > 0) {
      mClassName = colData;
    } else {
      mClassName = null;
    }

    super.setPrimaryKey(mRowId.toString());
    markAsExisting();
  }
  /**
   * Always throws UnsupportedOperationException, so rows of this type are read through this class
   * but never saved by it.
   */
  public void commit(ConnectionData connData,
                     Connection connection) throws SQLException,
                                                   DataAccessException {
    throw new UnsupportedOperationException("Commit is not supported for this data object");
  }

  /**
   * Each wasNull check must directly follow its own getter, since it reports only the most
   * recently read column; for MAX_OBJECT_NAME_LENGTH it is the only way to tell SQL NULL from 0,
   * because getInt returns 0 for NULL.
   */
  public void populate(ResultSet data) throws SQLException,
                                              DataAccessException {
    // The row id is trimmed, so leading or trailing spaces never reach the key.
    mRowId =
        data.getString("DATABASE_TYPE_STR").trim();
    if (data.wasNull()) {
      mRowId = null;
    }

    mCreateDate = data.getTimestamp("CREATE_DATE");
    if (data.wasNull()) {
      mCreateDate = null;
    }

    mCreator =
        data.getString("CREATOR");
    if (data.wasNull()) {
      mCreator = null;
    }

    mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
    if (data.wasNull()) {
      mLastUpdateDate = null;
    }

    mUpdatedBy =
        data.getString("UPDATED_BY");
    if (data.wasNull()) {
      mUpdatedBy = null;
    }

    mMaximumObjectNameLength = Integer.valueOf(data.getInt("MAX_OBJECT_NAME_LENGTH"));
    if (data.wasNull()) {
      mMaximumObjectNameLength = null;
    }

    mClassName =
        data.getString("CLASS_NAME");
    if (data.wasNull()) {
      mClassName = null;
    }

    // handle empty strings returned from the database
    if (mRowId != null) {
      if (mRowId.equals("")) {
        mRowId = null;
      }
    }
    if (mCreator != null) {
      if (mCreator.equals("")) {
        mCreator = null;
      }
    }
    if (mUpdatedBy != null) {
      if (mUpdatedBy.equals("")) {
        mUpdatedBy = null;
      }
    }
    if (mClassName != null) {
      if (mClassName.equals("")) {
        mClassName = null;
      }
    }

    // The key is set only after every column is read and empty strings are turned to null; the
    // object is then marked as existing before its old status is cleared.
    setPrimaryKey(mRowId.toString());
    markAsExisting();
    clearOldStatus();
  }
  /**
   * Returns null for a null blob; otherwise reads the whole blob starting at position 1, since
   * Blob.getBytes counts from 1, with the long length narrowed to int.
   */
  private byte[] byteArray(Blob pickledObject) throws SQLException {
    if (pickledObject == null) {
      return null;
    }

    long dataPoLenLong = pickledObject.length();
    int dataPoLenInt = (int)dataPoLenLong;
    return pickledObject.getBytes(1, dataPoLenInt);
  }

  /**
   * Keeps mRowId in step with the superclass key, so getRowId and getPrimaryKey agree.
   */
  public void setPrimaryKey(String primaryKey) {
    super.setPrimaryKey(primaryKey);
    mRowId = primaryKey;
  }

  /**
   * Writes the superclass state first, then the fields in the fixed order readExternal reads back.
   * The nullable Integer goes as a flag byte: 0 for null, or 1 followed by the int, because
   * writeInt cannot carry null.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    out.writeObject(mRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    if (mMaximumObjectNameLength == null) {
      out.writeByte(0);
    } else {
      out.writeByte(1);
      out.writeInt(mMaximumObjectNameLength.intValue());
    }

    out.writeObject(mClassName);
  }

  public void readExternal(ObjectInput in) throws IOException,
                                                  ClassNotFoundException {
    super.readExternal(in);
    mRowId = (String)in.readObject();
    mCreateDate = (Timestamp)in.readObject();
    mCreator = (String)in.readObject();
    mLastUpdateDate = (Timestamp)in.readObject();
    mUpdatedBy = (String)in.readObject();
    // Any flag other than 1 reads as null, and no int is read after it.
    byte isNotNull = in.readByte();
    mMaximumObjectNameLength = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;
    mClassName = (String)in.readObject();
  }

  public String getRowId() {
    return mRowId;
  }

  public Timestamp getCreateDate() {
    return mCreateDate;
  }

  public String getCreator() {
    return mCreator;
  }

  /**
   * The identity test skips equal references, including null to null. The equals test skips an
   * equal but distinct string, so setCreator("CMX") on a creator of "CMX" leaves the object
   * unmarked, while null replacing a value always marks it changed.
   */
  public void setCreator(String value) {
    if (value != mCreator) {
      if (value == null || !value.equals(mCreator)) {
        mCreator = value;
        markAsChanged();
      }
    }
  }

  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }

  public String getUpdatedBy() {
    return mUpdatedBy;
  }

  public Integer getMaximumObjectNameLength() {
    return mMaximumObjectNameLength;
  }

  /**
   * Same change test as setCreator: a new Integer 5 replacing an Integer 5 marks nothing.
   */
  public void setMaximumObjectNameLength(Integer value) {
    if (value != mMaximumObjectNameLength) {
      if (value == null || !value.equals(mMaximumObjectNameLength)) {
        mMaximumObjectNameLength = value;
        markAsChanged();
      }
    }
  }

  public String getClassName() {
    return mClassName;
  }

  /**
   * Same change test as setCreator.
   */
  public void setClassName(String value) {
    if (value != mClassName) {
      if (value == null || !value.equals(mClassName)) {
        mClassName = value;
        markAsChanged();
      }
    }
  }

}
