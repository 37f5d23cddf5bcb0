package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Data object for one row of C_REPOS_DB_VERSION, keyed by INTERNAL_VERSION_NO. The primary key and
 * mInternalVersion are kept in step by setPrimaryKey, setInternalVersion, populate and fromXml.
 */
public class ReposDBVersionDataAccessObject extends DataAccessObject implements Externalizable,
		DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
		ReposDBVersionDataObject {

	/** A class logger. */
	private static Logger log = Logger
			.getLogger(ReposDBVersionDataAccessObject.class);

	/**
	 * Field for ReposDBVersionTable.INTERNAL_VERSION_NO. This is programmer
	 * column extracted from table ReposDBVersionTable.
	 */
	private String mInternalVersion;

	/**
	 * Field for ReposDBVersionTable.CREATE_DATE. This is programmer column
	 * extracted from table ReposDBVersionTable.
	 */
	private Timestamp mCreateDate;

	/**
	 * Field for ReposDBVersionTable.CREATOR. This is programmer column
	 * extracted from table ReposDBVersionTable.
	 */
	private String mCreator;

	/**
	 * Field for ReposDBVersionTable.LAST_UPDATE_DATE. This is programmer column
	 * extracted from table ReposDBVersionTable.
	 */
	private Timestamp mLastUpdateDate;

	/**
	 * Field for ReposDBVersionTable.UPDATED_BY. This is programmer column
	 * extracted from table ReposDBVersionTable.
	 */
	private String mUpdatedBy;

	/**
	 * Field for ReposDBVersionTable.RELEASE_NAME. This is programmer column
	 * extracted from table ReposDBVersionTable.
	 */
	private String mReleaseName;

	/**
	 * Field for ReposDBVersionTable.START_DATE. This is programmer column
	 * extracted from table ReposDBVersionTable.
	 */
	private Timestamp mStartDate;

	/**
	 * Field for ReposDBVersionTable.END_DATE. This is programmer column
	 * extracted from table ReposDBVersionTable.
	 */
	private Timestamp mEndDate;

	/**
	 * Field for ReposDBVersionTable.INSTALL_STATUS_STR. This is programmer
	 * column extracted from table ReposDBVersionTable.
	 */
	private String mInstallStatus;

	/** Column names of the C_REPOS_DB_VERSION table. */
	public static final String INTERNAL_VERSION_NO = "INTERNAL_VERSION_NO";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String RELEASE_NAME = "RELEASE_NAME";
	public static final String START_DATE = "START_DATE";
	public static final String END_DATE = "END_DATE";
	public static final String INSTALL_STATUS_STR = "INSTALL_STATUS_STR";

	/**
	 * Constructor for the <code>ReposDBVersionDataAccessObject</code> class.
	 * Using this, an ReposDBVersionDataObject should be created with the
	 * behavior like a persistent class.
	 * 
	 * @param type
	 *            the data object type of this <code>DataObject</code>
	 */
	public ReposDBVersionDataAccessObject(DataObjectType type) {
		super(type);
		mInternalVersion = null;
		mCreateDate = null;
		/**
		 * This is the default value of the column creator.
		 */
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mReleaseName = null;
		// Start and end dates both default to the moment of construction, so a new object never
		// has null dates until a setter or populate replaces them.
		mStartDate = new Timestamp(new java.util.Date().getTime());
		mEndDate = new Timestamp(new java.util.Date().getTime());
		mInstallStatus = null;
	}

	/**
	 * Constructor for the <code>ReposDBVersionDataAccessObject</code> class.
	 * Using this, an ReposDBVersionDataObject should be created with the
	 * behavior like a copy of persistent data.
	 * 
	 * @param type
	 *            the data object type of this <code>DataObject</code>
	 * @param rowId
	 *            the primary key of the object
	 */
	public ReposDBVersionDataAccessObject(DataObjectType type, String rowId) {
		// Chaining to this(type) first applies the defaults, then setPrimaryKey also copies rowId
		// into mInternalVersion.
		this(type);
		setPrimaryKey(rowId);
	}

	public ReposDBVersionDataAccessObject() {
		this(DataObjectType.DBVERSION);
	}

	/**
	 * @param rowId
	 *            the primary key of the object
	 */
	public ReposDBVersionDataAccessObject(String rowId) {
		this(DataObjectType.DBVERSION, rowId);
	}

	/**
	 * Return true if the given object is an equivalent data object of this one.
	 * 
	 * @param obj
	 *            the object to compare to
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ReposDBVersionDataAccessObject) {
			ReposDBVersionDataAccessObject dataObject = (ReposDBVersionDataAccessObject) obj;
			// Without a key on both sides only identity counts, so two unsaved objects with equal
			// fields still differ. With keys, objects are equal when their full keys match,
			// whatever the other fields hold.
			if ((dataObject.getPrimaryKey() == null)
					|| (getPrimaryKey() == null)) {
				return (dataObject == this);
			} else {
				return (dataObject.getFullPrimaryKey()
						.equals(getFullPrimaryKey()));
			}
		}
		return false;
	}

	/**
	 * Part of the data object contract; every field keeps its current value.
	 */
	public void setToInitialValues() {
		// Each branch assigns null to a field already null, so no field value changes.
		if (mInternalVersion == null) {
			mInternalVersion = null;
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
		if (mReleaseName == null) {
			mReleaseName = null;
		}
		if (mStartDate == null) {
			mStartDate = null;
		}
		if (mEndDate == null) {
			mEndDate = null;
		}
		if (mInstallStatus == null) {
			mInstallStatus = null;
		}
	}

	/**
	 * This performs any overrides necessary to turn the
	 * ReposDBVersionDataAccessObject into a DataObject representing
	 * pre-existing data from the database.
	 */
	public void forceExisting() {
		super.forceExisting();
		// Creator is cleared after the base class marks the object existing, dropping the "CMX"
		// default that a new object would carry.
		mCreator = null;
	}

	/**
	 * Return the full primary key for this object, which is the same as the
	 * plain primary key.
	 * 
	 * @see getPrimaryKey()
	 */
	public String getFullPrimaryKey() {
		// The key is a single column, so the full key and the plain key are the same string.
		return getPrimaryKey();
	}

	/**
	 * XML export is not implemented for this object.
	 * 
	 * @param targetDocument
	 *            the document being built
	 * @return always null
	 */
	public Element toXml(org.w3c.dom.Document targetDocument) {
		return null;
	}

	/**
	 * This will read the contents of the XML element and populate this object
	 * with it. Date attributes are not parsed.
	 * 
	 * @param xmlElement
	 *            the object's XML element containing the object data
	 */
	public void fromXml(Element xmlElement) {
		String columnData;

		// getAttribute gives an empty string for a missing attribute, so length 0 means absent and
		// maps to null, or to the constructor default for CREATOR, START_DATE and END_DATE.
		columnData = xmlElement.getAttribute("INTERNAL_VERSION_NO");
		if (columnData.length() > 0) {
			mInternalVersion = columnData;
		} else {
			mInternalVersion = null;
		}
		columnData = xmlElement.getAttribute("CREATE_DATE");
		// A present date attribute yields null, while an absent START_DATE or END_DATE yields the
		// current time, so absence and presence give opposite results.
		if (columnData.length() > 0) {
			/**
			 * Dates are not parsed.
			 */
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		columnData = xmlElement.getAttribute("CREATOR");
		if (columnData.length() > 0) {
			mCreator = columnData;
		} else {
			/**
			 * This is the default value of the column creator.
			 * 
			 */
			mCreator = "CMX";
		}
		columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
		if (columnData.length() > 0) {
			/**
			 * Dates are not parsed.
			 */
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		columnData = xmlElement.getAttribute("UPDATED_BY");
		if (columnData.length() > 0) {
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}
		columnData = xmlElement.getAttribute("RELEASE_NAME");
		if (columnData.length() > 0) {
			mReleaseName = columnData;
		} else {
			mReleaseName = null;
		}
		columnData = xmlElement.getAttribute("START_DATE");
		if (columnData.length() > 0) {
			/**
			 * Dates are not parsed.
			 */
			mStartDate = null;
		} else {
			mStartDate = new Timestamp(new java.util.Date().getTime());
		}
		columnData = xmlElement.getAttribute("END_DATE");
		if (columnData.length() > 0) {
			/**
			 * Dates are not parsed.
			 */
			mEndDate = null;
		} else {
			mEndDate = new Timestamp(new java.util.Date().getTime());
		}
		columnData = xmlElement.getAttribute("INSTALL_STATUS_STR");
		if (columnData.length() > 0) {
			mInstallStatus = columnData;
		} else {
			mInstallStatus = null;
		}
		// Needs INTERNAL_VERSION_NO to be present; when the attribute is empty mInternalVersion is
		// null and toString throws NullPointerException.
		super.setPrimaryKey(mInternalVersion.toString());
		// After this call an object read from XML is treated as existing database data.
		markAsExisting();
	}

	/**
	 * Committing is not supported for this data object.
	 * 
	 * @exception UnsupportedOperationException
	 *                always thrown
	 */
	public void commit(ConnectionData dbData, Connection connection)
			throws SQLException, DataAccessException {
		throw new UnsupportedOperationException(
				"Commit is not supported for this data object");
	}

	/**
	 * Fill this data object with the values in the result set.
	 * 
	 * @exception SQLException
	 *                thrown when an error occurs from the database
	 */
	public void populate(java.sql.ResultSet data) throws java.sql.SQLException,
			DataAccessException {
		// trim runs before the wasNull check, so a NULL column throws NullPointerException here
		// instead of reaching the null branch.
		mInternalVersion = data
				.getString("INTERNAL_VERSION_NO").trim();
		// wasNull refers to the most recent getter, so each check must follow its own read
		// directly.
		if (data.wasNull()) {
			mInternalVersion = null;
		}
		mCreateDate = data
				.getTimestamp("CREATE_DATE");
		if (data.wasNull()) {
			mCreateDate = null;
		}
		mCreator = data
				.getString("CREATOR");
		if (data.wasNull()) {
			mCreator = null;
		}
		mLastUpdateDate = data
				.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull()) {
			mLastUpdateDate = null;
		}
		mUpdatedBy = data
				.getString("UPDATED_BY");
		if (data.wasNull()) {
			mUpdatedBy = null;
		}
		mReleaseName = data
				.getString("RELEASE_NAME");
		if (data.wasNull()) {
			mReleaseName = null;
		}
		mStartDate = data
				.getTimestamp("START_DATE");
		if (data.wasNull()) {
			mStartDate = null;
		}
		mEndDate = data
				.getTimestamp("END_DATE");
		if (data.wasNull()) {
			mEndDate = null;
		}
		mInstallStatus = data
				.getString("INSTALL_STATUS_STR");
		if (data.wasNull()) {
			mInstallStatus = null;
		}
		/**
		 * Empty strings are treated as null.
		 */
		if ((mInternalVersion != null) && (mInternalVersion.equals(""))) {
			mInternalVersion = null;
		}
		if ((mCreator != null) && (mCreator.equals(""))) {
			mCreator = null;
		}
		if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
			mUpdatedBy = null;
		}
		if ((mReleaseName != null) && (mReleaseName.equals(""))) {
			mReleaseName = null;
		}
		if ((mInstallStatus != null) && (mInstallStatus.equals(""))) {
			mInstallStatus = null;
		}
		// The primary key follows the trimmed INTERNAL_VERSION_NO, so an empty value, now null,
		// throws NullPointerException here.
		setPrimaryKey(mInternalVersion.toString());
		// Marked existing, then the previous status is cleared, so a freshly loaded row starts in
		// the existing state.
		markAsExisting();
		clearOldStatus();
	}

	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null) {
			return null;
		} else {
			// Blob positions start at 1, and the length is cast to int, so a blob over
			// Integer.MAX_VALUE bytes does not fit.
			return blob.getBytes(1, (int) blob.length());
		}
	}

	/**
	 * Overrides the base setter so the key and mInternalVersion stay equal. Unlike
	 * setInternalVersion it does not mark the object changed.
	 */
	public void setPrimaryKey(String primaryKey) {
		super.setPrimaryKey(primaryKey);
		mInternalVersion = primaryKey;
	}

	/**
	 * Use this to prepare this <code> DataAccessObject</code> for external
	 * storage, transfer, or other use.
	 * 
	 * @param out
	 *            The objectOutputStream to which to write this
	 *            DataAccessObject.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The base state is written first and the fields follow in a fixed order; readExternal
		// must read in exactly this order.
		super.writeExternal(out);
		out.writeObject(mInternalVersion);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mReleaseName);
		out.writeObject(mStartDate);
		out.writeObject(mEndDate);
		out.writeObject(mInstallStatus);
	}

	/**
	 * Use this to recreate an <code> DataAccessObject</code> from an external
	 * source.
	 * 
	 * @param in
	 *            The inputStream from which to read an
	 *            <code>DataAccessObject</code>.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Reads in the same order as writeExternal; any change to one must be made to the other.
		super.readExternal(in);
		mInternalVersion = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mReleaseName = (String) in.readObject();
		mStartDate = (Timestamp) in.readObject();
		mEndDate = (Timestamp) in.readObject();
		mInstallStatus = (String) in.readObject();
	}

	/**
	 * Return the internal version of the Database. This is the primary key
	 * column.
	 * 
	 * @return String
	 */
	public String getInternalVersion() {
		return mInternalVersion;
	}

	/**
	 * Set internal version. This is the primary key column.
	 * 
	 * @param value
	 *            to set in this object
	 */
	public void setInternalVersion(String value) {
		// Only a real change marks the object changed. The reference test covers two nulls and the
		// same instance, the equals test covers equal strings.
		if ((value != mInternalVersion)
				&& ((value == null) || (!value.equals(mInternalVersion)))) {
			mInternalVersion = value;
			markAsChanged();
			// String.valueOf turns null into the text "null", so clearing the version leaves the
			// key as "null", not null.
			super.setPrimaryKey(String.valueOf(value));
		}
	}

	/**
	 * Return the createDate value for this object.
	 * 
	 * @return Timestamp
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	/**
	 * Return the creator value for this object.
	 * 
	 * @return String
	 */
	public String getCreator() {
		return mCreator;
	}

	/**
	 * Set creator.
	 * 
	 * @param value
	 *            to set in this object
	 */
	public void setCreator(String value) {
		if ((value != mCreator)
				&& ((value == null) || (!value.equals(mCreator)))) {
			mCreator = value;
			markAsChanged();
		}
	}

	/**
	 * Return the lastUpdateDate value for this object.
	 * 
	 * @return Timestamp
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	/**
	 * Return the updatedBy value for this object.
	 * 
	 * @return String
	 */
	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	/**
	 * Return the name of the DB release.
	 * 
	 * @return String
	 */
	public String getReleaseName() {
		return mReleaseName;
	}

	/**
	 * Set the name of the DB release.
	 * 
	 * @param value
	 *            to set in this object
	 */
	public void setReleaseName(String value) {
		if ((value != mReleaseName)
				&& ((value == null) || (!value.equals(mReleaseName)))) {
			mReleaseName = value;
			markAsChanged();
		}
	}

	/**
	 * Return the start date of the release installation.
	 * 
	 * @return Timestamp
	 */
	public Timestamp getStartDate() {
		return mStartDate;
	}

	/**
	 * Set the start date of the release installation.
	 * 
	 * @param value
	 *            to set in this object
	 */
	public void setStartDate(Timestamp value) {
		if ((value != mStartDate)
				&& ((value == null) || (!value.equals(mStartDate)))) {
			mStartDate = value;
			markAsChanged();
		}
	}

	/**
	 * Return the end date of the release installation.
	 * 
	 * @return Timestamp
	 */
	public Timestamp getEndDate() {
		return mEndDate;
	}

	/**
	 * Set the end date of the release installation.
	 * 
	 * @param value
	 *            to set in this object
	 */
	public void setEndDate(Timestamp value) {
		if ((value != mEndDate)
				&& ((value == null) || (!value.equals(mEndDate)))) {
			mEndDate = value;
			markAsChanged();
		}
	}

	/**
	 * Return the install status of a particular database release.
	 * 
	 * @return String
	 */
    public String getInstallStatus() {
        return mInstallStatus;
    }
 
    /**
	 * Set the install status of a particular database release.
	 * 
	 * @param value
	 *            to set in this object
	 */
    public void setInstallStatus(String value) {
        if ((value != mInstallStatus)
                && ((value == null) || (!value.equals(mInstallStatus)))) {
            mInstallStatus = value;
            markAsChanged();
        }
    }
}
