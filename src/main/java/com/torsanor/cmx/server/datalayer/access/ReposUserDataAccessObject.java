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
import java.sql.Date;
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
*  Data Access Object for the C_REPOS_USER database table.
*/
public class ReposUserDataAccessObject
extends DataAccessObject
implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposUserDataObject
{
	// set up logging.
	private static Logger log = Logger.getLogger(ReposUserDataAccessObject.class);

    // member variable definition for database columns
	private String mRowId = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	private String mUserName = null;
	private String mDefaultDatabaseServer = null;
	private String mDefaultDatabase = null;
	private String mPassword = null;
	private Integer mGroupIndicator = null;
	private String mDescription = null;
	private String mLoginMessage = null;
	private Integer mDebugLogIndicator = null;
	private Integer mUsageLogIndicator = null;
	private String mTitle = null;
	private String mFirstName = null;
	private String mMiddleName = null;
	private String mLastName = null;
	private String mInitials = null;
	private String mSuffix = null;
	private String mFullName = null;
	private String mJobTitle = null;
	private String mTelephoneAreaCode = null;
	private String mTelephoneNumber = null;
	private String mFaxAreaCode = null;
	private String mFaxNumber = null;
	private String mMobileAreaCode = null;
	private String mMobileNumber = null;
	private String mEmailAddress = null;
	private String mWorkbenchNavTreeState = null;
	private String mProcessNavTreeState = null;
	private Integer mWorkbenchLastSelectedIndicator = null;
	private Integer mAdminIndicator = null;
	private Integer mFailedLoginAttempts = null;
	private String mAccessibleDatabaseRowIdList = null;
	private Integer mGlobalUserIndicator = null;
	private Integer mMinimumPasswordLength = null;
	private Integer mMaximumPasswordLength = null;
	private Integer mPasswordExpiresIndicator = null;
	private Integer mDaysToPasswordExpiry = null;
	private Integer mNumberOfGraceLogins = null;
	private Integer mNumberOfGraceLoginUsed = null;
	private Integer mMaximumFailedLogins = null;
	private Integer mPasswordReuseLimit = null;
	private String mPasswordValidationPattern = null;
	private Date mLastPasswordChangeDate = null;
	private Integer mPrivatePasswordSettingsIndicator = null;
	private Integer mUserEnabledIndicator = null;
	private String mExtAuthRowid = null;
	private String mPreferredLocale = null;
	private byte[] mPublicCertificate = null;
	private Integer mApplicationInd = null;
	private Integer mExternalAuth = null;
	
    // String definitions for database column names.
    public static final String ROWID_USER = "ROWID_USER";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String USER_NAME = "USER_NAME";
    public static final String DB_SERVER = "DB_SERVER";
    public static final String USER_DB = "USER_DB";
    public static final String PASSWORD = "PASSWORD";
    public static final String GROUP_IND = "GROUP_IND";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String LOGON_MESSAGE = "LOGON_MESSAGE";
    public static final String DEBUG_LOG_IND = "DEBUG_LOG_IND";
    public static final String USAGE_LOG_IND = "USAGE_LOG_IND";
    public static final String TITLE = "TITLE";
    public static final String FIRST_NAME = "FIRST_NAME";
    public static final String MIDDLE_NAME = "MIDDLE_NAME";
    public static final String LAST_NAME = "LAST_NAME";
    public static final String INITIALS = "INITIALS";
    public static final String SUFFIX = "SUFFIX";
    public static final String FULL_NAME = "FULL_NAME";
    public static final String JOB_TITLE = "JOB_TITLE";
    public static final String TELEPHONE_AREA_CODE = "TELEPHONE_AREA_CODE";
    public static final String TELEPHONE_NUMBER = "TELEPHONE_NUMBER";
    public static final String FAX_AREA_CODE = "FAX_AREA_CODE";
    public static final String FAX_NUMBER = "FAX_NUMBER";
    public static final String MOBILE_AREA_CODE = "MOBILE_AREA_CODE";
    public static final String MOBILE_NUMBER = "MOBILE_NUMBER";
    public static final String EMAIL = "EMAIL";
    public static final String WORKBENCH_NAV_TREE_STATE = "WORKBENCH_NAV_TREE_STATE";
    public static final String PROCESS_NAV_TREE_STATE = "PROCESS_NAV_TREE_STATE";
    public static final String WORKBENCH_LAST_SELECTED_IND = "WORKBENCH_LAST_SELECTED_IND";
    public static final String ADMIN_IND = "ADMIN_IND";
    public static final String FAILED_LOGIN_ATTEMPTS = "FAILED_LOGIN_ATTEMPTS";
    public static final String DB_NAME_LIST = "DB_NAME_LIST";
    public static final String GLOBAL_USER_IND = "GLOBAL_USER_IND";
    public static final String PASS_MIN_LENGTH = "PASS_MIN_LENGTH";
    public static final String PASS_MAX_LENGTH = "PASS_MAX_LENGTH";
    public static final String PASS_EXPIRES_IND = "PASS_EXPIRES_IND";
    public static final String PASS_DAYS_TO_EXPIRY = "PASS_DAYS_TO_EXPIRY";
    public static final String PASS_NUM_GRACE_LOGINS = "PASS_NUM_GRACE_LOGINS";
    public static final String PASS_GRACE_LOGINS_USED = "PASS_GRACE_LOGINS_USED";
    public static final String PASS_MAX_FAILED_LOGINS = "PASS_MAX_FAILED_LOGINS";
    public static final String PASS_REUSE_LIMIT = "PASS_REUSE_LIMIT";
    public static final String PASS_VALID_PATTERN_STR = "PASS_VALID_PATTERN_STR";
    public static final String PASS_LAST_CHANGED_DATE = "PASS_LAST_CHANGED_DATE";
    public static final String PASS_PRIVATE_SETTINGS_IND = "PASS_PRIVATE_SETTINGS_IND";
    public static final String USER_ENABLED_IND = "USER_ENABLED_IND";
    public static final String ROWID_EXT_AUTH = "ROWID_EXT_AUTH";
    public static final String PREFERRED_LOCALE = "PREFERRED_LOCALE";
    public static final String CERTIFICATE_FILE = "CERTIFICATE_FILE";
    public static final String APPLICATION_IND = "APPLICATION_IND";
    public static final String EXTERNAL_AUTH = "EXTERNAL_AUTH";
    
    // Database table name to work with.
    public static final String C_REPOS_USER = "C_REPOS_USER";

    /**
    *  Constructor.
    */
    public ReposUserDataAccessObject(DataObjectType dataType)
    {
		super(dataType);

		// initialize member variables to defaults.
		mRowId = null;
		mCreateDate = null;
		// New objects start with creator "CMX", group and admin indicators of 0, and today's date
		// as the last password change. Commit replaces the creator with the modifying user on
		// insert.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mUserName = null;
		mDefaultDatabaseServer = null;
		mDefaultDatabase = null;
		mPassword = null;
		mGroupIndicator = 0;
		mDescription = null;
		mLoginMessage = null;
		mDebugLogIndicator = null;
		mUsageLogIndicator = null;
		mTitle = null;
		mFirstName = null;
		mMiddleName = null;
		mLastName = null;
		mInitials = null;
		mSuffix = null;
		mFullName = null;
		mJobTitle = null;
		mTelephoneAreaCode = null;
		mTelephoneNumber = null;
		mFaxAreaCode = null;
		mFaxNumber = null;
		mMobileAreaCode = null;
		mMobileNumber = null;
		mEmailAddress = null;
		mWorkbenchNavTreeState = null;
		mProcessNavTreeState = null;
		mWorkbenchLastSelectedIndicator = null;
		mAdminIndicator = 0;
		mFailedLoginAttempts = null;
		mAccessibleDatabaseRowIdList = null;
		mGlobalUserIndicator = null;
		mMinimumPasswordLength = null;
		mMaximumPasswordLength = null;
		mPasswordExpiresIndicator = null;
		mDaysToPasswordExpiry = null;
		mNumberOfGraceLogins = null;
		mNumberOfGraceLoginUsed = null;
		mMaximumFailedLogins = null;
		mPasswordReuseLimit = null;
		mPasswordValidationPattern = null;
		// java.sql.Date keeps the current instant in milliseconds, and its text form shows only
		// the date.
		mLastPasswordChangeDate = new java.sql.Date(new java.util.Date().getTime());
		mPrivatePasswordSettingsIndicator = null;
		mUserEnabledIndicator = null;
		mExtAuthRowid = null;
		mPreferredLocale = null;
		mPublicCertificate = null;
		mApplicationInd = null;
		mExternalAuth = null;
	}

    /**
    *  Constructor.
    *  @param  rowId  primary key for this object.
    */
	public ReposUserDataAccessObject(DataObjectType dataType, String rowId)
	{
		// The key goes through setPrimaryKey so the base-class key and mRowId start out equal.
		this(dataType);
		setPrimaryKey(rowId);
	}

    /**
    *  Default Constructor.
    */
    public ReposUserDataAccessObject()
    {
		this(DataObjectType.USER);
    }
	
    /**
    *  Constructor.
    *  @param  rowId  primary key for this object.
    */
    public ReposUserDataAccessObject(String rowId)
    {
		this(DataObjectType.USER, rowId);
    }

    /**
    *  Overridden equals method.
    *  @param  obj  Object to compare to this.
    *  @return  boolean  true if equal, false otherwise.
    */
	public boolean equals(Object obj)
	{
		// Two objects that both have keys are equal when their full keys match. If either key is
		// null, equality falls back to identity, so two unsaved objects are never equal.
		if (obj instanceof ReposUserDataAccessObject)
		{
			ReposUserDataAccessObject dataObject = (ReposUserDataAccessObject)obj;

			if ((dataObject.getPrimaryKey() != null)
			&& (this.getPrimaryKey() != null))
				return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			else
				return dataObject == this;
		}
		else
			return false;
	}

	/**
	*  Set the object to its initial values if any are given.
	*/
	public void setToInitialValues()
	{
		// Only null fields are filled in, so values already set survive. Numeric indicators and
		// counters become 0, and FULL_NAME becomes a single space.
		if (mRowId == null) mRowId = null;
		if (mCreateDate == null) mCreateDate = null;
		if (mCreator == null) mCreator = null;
		if (mLastUpdateDate == null) mLastUpdateDate = null;
		if (mUpdatedBy == null) mUpdatedBy = null;
		if (mUserName == null) mUserName = null;
		if (mDefaultDatabaseServer == null) mDefaultDatabaseServer = null;
		if (mDefaultDatabase == null) mDefaultDatabase = null;
		if (mPassword == null) mPassword = null;
		if (mGroupIndicator == null) mGroupIndicator = 0;
		if (mDescription == null) mDescription = null;
		if (mLoginMessage == null) mLoginMessage = null;
		if (mDebugLogIndicator == null) mDebugLogIndicator = 0;
		if (mUsageLogIndicator == null) mUsageLogIndicator = 0;
		if (mTitle == null) mTitle = null;
		if (mFirstName == null) mFirstName = null;
		if (mMiddleName == null) mMiddleName = null;
		if (mLastName == null) mLastName = null;
		if (mInitials == null) mInitials = null;
		if (mSuffix == null) mSuffix = null;
		// FULL_NAME is a single space, not empty, because commit turns an empty string into null
		// and would then leave the column out.
		if (mFullName == null) mFullName = " ";
		if (mJobTitle == null) mJobTitle = null;
		if (mTelephoneAreaCode == null) mTelephoneAreaCode = null;
		if (mTelephoneNumber == null) mTelephoneNumber = null;
		if (mFaxAreaCode == null) mFaxAreaCode = null;
		if (mFaxNumber == null) mFaxNumber = null;
		if (mMobileAreaCode == null) mMobileAreaCode = null;
		if (mMobileNumber == null) mMobileNumber = null;
		if (mEmailAddress == null) mEmailAddress = null;
		if (mWorkbenchNavTreeState == null) mWorkbenchNavTreeState = null;
		if (mProcessNavTreeState == null) mProcessNavTreeState = null;
		if (mWorkbenchLastSelectedIndicator == null) mWorkbenchLastSelectedIndicator = 0;
		if (mAdminIndicator == null) mAdminIndicator = 0;
		if (mFailedLoginAttempts == null) mFailedLoginAttempts = 0;
		if (mAccessibleDatabaseRowIdList == null) mAccessibleDatabaseRowIdList = null;
		if (mGlobalUserIndicator == null) mGlobalUserIndicator = 0;
		if (mMinimumPasswordLength == null) mMinimumPasswordLength = 0;
		if (mMaximumPasswordLength == null) mMaximumPasswordLength = 0;
		if (mPasswordExpiresIndicator == null) mPasswordExpiresIndicator = 0;
		if (mDaysToPasswordExpiry == null) mDaysToPasswordExpiry = 0;
		if (mNumberOfGraceLogins == null) mNumberOfGraceLogins = 0;
		if (mNumberOfGraceLoginUsed == null) mNumberOfGraceLoginUsed = 0;
		if (mMaximumFailedLogins == null) mMaximumFailedLogins = 0;
		if (mPasswordReuseLimit == null) mPasswordReuseLimit = 0;
		if (mPasswordValidationPattern == null) mPasswordValidationPattern = null;
		if (mLastPasswordChangeDate == null) mLastPasswordChangeDate = null;
		if (mPrivatePasswordSettingsIndicator == null) mPrivatePasswordSettingsIndicator = 0;
		if (mUserEnabledIndicator == null) mUserEnabledIndicator = 0;
		if (mExtAuthRowid == null) mExtAuthRowid = null;
		if (mPreferredLocale == null) mPreferredLocale = null;
		if (mPublicCertificate == null) mPublicCertificate = null;
		if (mApplicationInd == null) mApplicationInd = 0;
		if (mExternalAuth == null) mExternalAuth = 0;
	}

	/**
	*  Force the data access object into an existing status and
	*  clear the creator.
	*/
	public void forceExisting()
	{
        // The creator is cleared so an existing row never has its CREATOR column rewritten.
        super.forceExisting();
        
        mCreator = null;
	}

 	/**
 	*  Method to return the primary key for the object.  This has to
 	*  be completely unique.  For a single primary key it would be the
 	*  actual string representation of that key.  For a composite key
 	*  it would be all of the keys concatenated in a unique method.
 	*  @return String  the fully qualified primary key.
 	*/
	public String getFullPrimaryKey()
	{
		// The key is a single column, so the full key is just the row id.
		return getPrimaryKey();
	}

    /**
    *  Xml conversion is not supported by this object.
    *  @param  targetDocument  the Document that this belongs to.
    *  @return  Element  always null.
    */
    public Element toXml(Document targetDocument)
	{
		// XML output is not supported, so callers always get null.
		return null;
	}

    /**
    *  Method to populate the values of this data access object from a
    *  Xml document.
    *  @param  xmlElement  the Element to convert from.
    */
    public void fromXml(Element xmlElement)
    {
    	// Repopulate our fields...
		String columnData = xmlElement.getAttribute(ROWID_USER);
		// DOM getAttribute returns an empty string for a missing attribute, so missing and empty
		// both map to the default for that field.
		if (columnData.length() > 0)
			mRowId = columnData;
		else
			mRowId = null;
		
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0)
			mCreateDate = null;
		else
			mCreateDate = null;
		
		// A missing CREATOR falls back to "CMX", the same default the constructor uses.
		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0)
			mCreator = columnData;
		else
			mCreator = "CMX";
		
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0)
			mLastUpdateDate = null;
		else
			mLastUpdateDate = null;
		
		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0)
			mUpdatedBy = columnData;
		else
			mUpdatedBy = null;
		
		columnData = xmlElement.getAttribute(USER_NAME);
		if (columnData.length() > 0)
			mUserName = columnData;
		else
			mUserName = null;
		
		columnData = xmlElement.getAttribute(DB_SERVER);
		if (columnData.length() > 0)
			mDefaultDatabaseServer = columnData;
		else
			mDefaultDatabaseServer = null;
		
		columnData = xmlElement.getAttribute(USER_DB);
		if (columnData.length() > 0)
			mDefaultDatabase = columnData;
		else
			mDefaultDatabase = null;
		
		columnData = xmlElement.getAttribute(PASSWORD);
		if (columnData.length() > 0)
			mPassword = columnData;
		else
			mPassword = null;
		
		columnData = xmlElement.getAttribute(GROUP_IND);
		if (columnData.length() > 0)
			mGroupIndicator = Integer.valueOf(columnData);
		else
			mGroupIndicator = 0;
		
		columnData = xmlElement.getAttribute(DESCRIPTION);
		if (columnData.length() > 0)
			mDescription = columnData;
		else
			mDescription = null;
		
		columnData = xmlElement.getAttribute(LOGON_MESSAGE);
		if (columnData.length() > 0)
			mLoginMessage = columnData;
		else
			mLoginMessage = null;
		
		columnData = xmlElement.getAttribute(DEBUG_LOG_IND);
		if (columnData.length() > 0)
			mDebugLogIndicator = Integer.valueOf(columnData);
		else
			mDebugLogIndicator = null;
		
		columnData = xmlElement.getAttribute(USAGE_LOG_IND);
		if (columnData.length() > 0)
			mUsageLogIndicator = Integer.valueOf(columnData);
		else
			mUsageLogIndicator = null;
		
		columnData = xmlElement.getAttribute(TITLE);
		if (columnData.length() > 0)
			mTitle = columnData;
		else
			mTitle = null;
		
		columnData = xmlElement.getAttribute(FIRST_NAME);
		if (columnData.length() > 0)
			mFirstName = columnData;
		else
			mFirstName = null;
		
		columnData = xmlElement.getAttribute(MIDDLE_NAME);
		if (columnData.length() > 0)
			mMiddleName = columnData;
		else
			mMiddleName = null;
		
		columnData = xmlElement.getAttribute(LAST_NAME);
		if (columnData.length() > 0)
			mLastName = columnData;
		else
			mLastName = null;
		
		columnData = xmlElement.getAttribute(INITIALS);
		if (columnData.length() > 0)
			mInitials = columnData;
		else
			mInitials = null;
		
		columnData = xmlElement.getAttribute(SUFFIX);
		if (columnData.length() > 0)
			mSuffix = columnData;
		else
			mSuffix = null;
		
		columnData = xmlElement.getAttribute(FULL_NAME);
		if (columnData.length() > 0)
			mFullName = columnData;
		else
			mFullName = null;
		
		columnData = xmlElement.getAttribute(JOB_TITLE);
		if (columnData.length() > 0)
			mJobTitle = columnData;
		else
			mJobTitle = null;
		
		columnData = xmlElement.getAttribute(TELEPHONE_AREA_CODE);
		if (columnData.length() > 0)
			mTelephoneAreaCode = columnData;
		else
			mTelephoneAreaCode = null;
		
		columnData = xmlElement.getAttribute(TELEPHONE_NUMBER);
		if (columnData.length() > 0)
			mTelephoneNumber = columnData;
		else
			mTelephoneNumber = null;
		
		columnData = xmlElement.getAttribute(FAX_AREA_CODE);
		if (columnData.length() > 0)
			mFaxAreaCode = columnData;
		else
			mFaxAreaCode = null;
		
		columnData = xmlElement.getAttribute(FAX_NUMBER);
		if (columnData.length() > 0)
			mFaxNumber = columnData;
		else
			mFaxNumber = null;
		
		columnData = xmlElement.getAttribute(MOBILE_AREA_CODE);
		if (columnData.length() > 0)
			mMobileAreaCode = columnData;
		else
			mMobileAreaCode = null;
		
		columnData = xmlElement.getAttribute(MOBILE_NUMBER);
		if (columnData.length() > 0)
			mMobileNumber = columnData;
		else
			mMobileNumber = null;
		
		columnData = xmlElement.getAttribute(EMAIL);
		if (columnData.length() > 0)
			mEmailAddress = columnData;
		else
			mEmailAddress = null;
		
		columnData = xmlElement.getAttribute(WORKBENCH_NAV_TREE_STATE);
		if (columnData.length() > 0)
			mWorkbenchNavTreeState = columnData;
		else
			mWorkbenchNavTreeState = null;
		
		columnData = xmlElement.getAttribute(PROCESS_NAV_TREE_STATE);
		if (columnData.length() > 0)
			mProcessNavTreeState = columnData;
		else
			mProcessNavTreeState = null;
		
		columnData = xmlElement.getAttribute(WORKBENCH_LAST_SELECTED_IND);
		if (columnData.length() > 0)
			mWorkbenchLastSelectedIndicator = Integer.valueOf(columnData);
		else
			mWorkbenchLastSelectedIndicator = null;
		
		columnData = xmlElement.getAttribute(ADMIN_IND);
		if (columnData.length() > 0)
			mAdminIndicator = Integer.valueOf(columnData);
		else
			mAdminIndicator = 0;
		
		columnData = xmlElement.getAttribute(FAILED_LOGIN_ATTEMPTS);
		if (columnData.length() > 0)
			mFailedLoginAttempts = Integer.valueOf(columnData);
		else
			mFailedLoginAttempts = null;
		
		columnData = xmlElement.getAttribute(DB_NAME_LIST);
		if (columnData.length() > 0)
			mAccessibleDatabaseRowIdList = columnData;
		else
			mAccessibleDatabaseRowIdList = null;
		
		columnData = xmlElement.getAttribute(GLOBAL_USER_IND);
		if (columnData.length() > 0)
			mGlobalUserIndicator = Integer.valueOf(columnData);
		else
			mGlobalUserIndicator = null;
		
		columnData = xmlElement.getAttribute(PASS_MIN_LENGTH);
		if (columnData.length() > 0)
			mMinimumPasswordLength = Integer.valueOf(columnData);
		else
			mMinimumPasswordLength = null;
		
		columnData = xmlElement.getAttribute(PASS_MAX_LENGTH);
		if (columnData.length() > 0)
			mMaximumPasswordLength = Integer.valueOf(columnData);
		else
			mMaximumPasswordLength = null;
		
		columnData = xmlElement.getAttribute(PASS_EXPIRES_IND);
		if (columnData.length() > 0)
			mPasswordExpiresIndicator = Integer.valueOf(columnData);
		else
			mPasswordExpiresIndicator = null;
		
		columnData = xmlElement.getAttribute(PASS_DAYS_TO_EXPIRY);
		if (columnData.length() > 0)
			mDaysToPasswordExpiry = Integer.valueOf(columnData);
		else
			mDaysToPasswordExpiry = null;
		
		columnData = xmlElement.getAttribute(PASS_NUM_GRACE_LOGINS);
		if (columnData.length() > 0)
			mNumberOfGraceLogins = Integer.valueOf(columnData);
		else
			mNumberOfGraceLogins = null;
		
		columnData = xmlElement.getAttribute(PASS_GRACE_LOGINS_USED);
		if (columnData.length() > 0)
			mNumberOfGraceLoginUsed = Integer.valueOf(columnData);
		else
			mNumberOfGraceLoginUsed = null;
		
		columnData = xmlElement.getAttribute(PASS_MAX_FAILED_LOGINS);
		if (columnData.length() > 0)
			mMaximumFailedLogins = Integer.valueOf(columnData);
		else
			mMaximumFailedLogins = null;
		
		columnData = xmlElement.getAttribute(PASS_REUSE_LIMIT);
		if (columnData.length() > 0)
			mPasswordReuseLimit = Integer.valueOf(columnData);
		else
			mPasswordReuseLimit = null;
		
		columnData = xmlElement.getAttribute(PASS_VALID_PATTERN_STR);
		if (columnData.length() > 0)
			mPasswordValidationPattern = columnData;
		else
			mPasswordValidationPattern = null;
		
		columnData = xmlElement.getAttribute(PASS_LAST_CHANGED_DATE);
		if (columnData.length() > 0)
			mLastPasswordChangeDate = null;
		else
			mLastPasswordChangeDate = new java.sql.Date(new java.util.Date().getTime());
		
		columnData = xmlElement.getAttribute(PASS_PRIVATE_SETTINGS_IND);
		if (columnData.length() > 0)
			mPrivatePasswordSettingsIndicator = Integer.valueOf(columnData);
		else
			mPrivatePasswordSettingsIndicator = null;
		
		columnData = xmlElement.getAttribute(USER_ENABLED_IND);
		if (columnData.length() > 0)
			mUserEnabledIndicator = Integer.valueOf(columnData);
		else
			mUserEnabledIndicator = null;
		
		columnData = xmlElement.getAttribute(ROWID_EXT_AUTH);
		if (columnData.length() > 0)
			mExtAuthRowid = columnData;
		else
			mExtAuthRowid = null;
		
		columnData = xmlElement.getAttribute(PREFERRED_LOCALE);
		if (columnData.length() > 0)
			mPreferredLocale = columnData;
		else
			mPreferredLocale = null;
		
		columnData = xmlElement.getAttribute(CERTIFICATE_FILE);
		if (columnData.length() > 0)
			mPublicCertificate = null;
		else
			mPublicCertificate = null;
		
		columnData = xmlElement.getAttribute(APPLICATION_IND);
		if (columnData.length() > 0)
			mApplicationInd = Integer.valueOf(columnData);
		else
			mApplicationInd = null;
		
		columnData = xmlElement.getAttribute(EXTERNAL_AUTH);
		if (columnData.length() > 0)
			mExternalAuth = Integer.valueOf(columnData);
		else
			mExternalAuth = null;
		
		// The object is marked EXISTING, so a commit right after fromXml does nothing until a
		// setter changes a field. A missing ROWID_USER leaves the primary key null.
		super.setPrimaryKey(mRowId);
		markAsExisting();
	}

    /**
    *  Object commit.
    *  @param  connectionData  the target database for the commit.
    *  @param  connection  the database connection for the operation.
    *  @exception  SQLException  on database error.
    *  @exception  DataAccessException  on error.
    */
    public void commit(ConnectionData connectionData,
    Connection connection) throws SQLException, DataAccessException
    {
    	// Before starting, what is the current status?
    	log.debug("Executing commit (current status = "+getDataStatus()+") on " + getDataAccessObjectDescription());

    	// EXISTING means nothing changed since load or the last commit, so no SQL is run. A NULL
    	// object has no valid data and cannot be committed.
    	if (getDataStatus().equals(DataStatus.EXISTING))
    	{
			// No changes to commit, so don't bother.
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
    	}
    	else if (getDataStatus().equals(DataStatus.NULL))
		{
    		// no valid data.
    		throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(), log);
		}

    	// If this is a database key, then we may need to set the primary key object
    	// prior to doing the commit.
    	if (getDataStatus().equals(DataStatus.NEW)
		&& (mRowId == null
    	|| (this.keyType == 1
    	&& mRowId.toString().equals(""))))
    	{
    		// Set up a new key.
    		setPrimaryKey(generateNewRowId(connectionData, connection));
    	}

		Statement statement = null;
		String query = null;
		
    	try
    	{
			// Always update the time stamp for the last update.
			mLastUpdateDate = new java.sql.Timestamp(new java.util.Date().getTime());
			
			if (getDataStatus().equals(DataStatus.NEW))
			{
                // Set the known values for the insert.
			mCreator = this.getModifyingUser();
			mUpdatedBy = this.getModifyingUser();
	            
            	InsertStatementBuilder insertStatement =
            	getBuilderFactory().createInsertStatementBuilder();
	            insertStatement.setTableToInsertInto(C_REPOS_USER);
	            
		// Empty strings become null before the column list is built, so an empty value leaves its
		// column out of the INSERT and gets the database default instead of ''.
		if (mRowId != null && mRowId.equals(""))
			mRowId = null;
		if (this.mCreator != null && this.mCreator.equals(""))
			this.mCreator = null;
		if (this.mUpdatedBy != null && this.mUpdatedBy.equals(""))
			this.mUpdatedBy = null;
		if (mUserName != null && mUserName.equals(""))
			mUserName = null;
		if (mDefaultDatabaseServer != null && mDefaultDatabaseServer.equals(""))
			mDefaultDatabaseServer = null;
		if (mDefaultDatabase != null && mDefaultDatabase.equals(""))
			mDefaultDatabase = null;
		if (mPassword != null && mPassword.equals(""))
			mPassword = null;
		if (mDescription != null && mDescription.equals(""))
			mDescription = null;
		if (mLoginMessage != null && mLoginMessage.equals(""))
			mLoginMessage = null;
		if (mTitle != null && mTitle.equals(""))
			mTitle = null;
		if (mFirstName != null && mFirstName.equals(""))
			mFirstName = null;
		if (mMiddleName != null && mMiddleName.equals(""))
			mMiddleName = null;
		if (mLastName != null && mLastName.equals(""))
			mLastName = null;
		if (mInitials != null && mInitials.equals(""))
			mInitials = null;
		if (mSuffix != null && mSuffix.equals(""))
			mSuffix = null;
		if (mFullName != null && mFullName.equals(""))
			mFullName = null;
		if (mJobTitle != null && mJobTitle.equals(""))
			mJobTitle = null;
		if (mTelephoneAreaCode != null && mTelephoneAreaCode.equals(""))
			mTelephoneAreaCode = null;
		if (mTelephoneNumber != null && mTelephoneNumber.equals(""))
			mTelephoneNumber = null;
		if (mFaxAreaCode != null && mFaxAreaCode.equals(""))
			mFaxAreaCode = null;
		if (mFaxNumber != null && mFaxNumber.equals(""))
			mFaxNumber = null;
		if (mMobileAreaCode != null && mMobileAreaCode.equals(""))
			mMobileAreaCode = null;
		if (mMobileNumber != null && mMobileNumber.equals(""))
			mMobileNumber = null;
		if (mEmailAddress != null && mEmailAddress.equals(""))
			mEmailAddress = null;
		if (mWorkbenchNavTreeState != null && mWorkbenchNavTreeState.equals(""))
			mWorkbenchNavTreeState = null;
		if (mProcessNavTreeState != null && mProcessNavTreeState.equals(""))
			mProcessNavTreeState = null;
		if (mAccessibleDatabaseRowIdList != null && mAccessibleDatabaseRowIdList.equals(""))
			mAccessibleDatabaseRowIdList = null;
		if (mPasswordValidationPattern != null && mPasswordValidationPattern.equals(""))
			mPasswordValidationPattern = null;
		if (mExtAuthRowid != null && mExtAuthRowid.equals(""))
			mExtAuthRowid = null;
		if (mPreferredLocale != null && mPreferredLocale.equals(""))
			mPreferredLocale = null;
	            
	            // The column list and the bind calls below must test the same fields in the same
	            // order. A field added here without its matching bind, or bound in another order,
	            // shifts every later parameter onto the wrong column.
	            if (mRowId != null)
	            	insertStatement.addToColumnList(ROWID_USER);
	            if (this.mCreator != null)
	            	insertStatement.addToColumnList(CREATOR);
	            if (mLastUpdateDate != null)
	            	insertStatement.addToColumnList(LAST_UPDATE_DATE);
	            if (this.mUpdatedBy != null)
	            	insertStatement.addToColumnList(UPDATED_BY);
	            if (mUserName != null)
	            	insertStatement.addToColumnList(USER_NAME);
	            if (mDefaultDatabaseServer != null)
	            	insertStatement.addToColumnList(DB_SERVER);
	            if (mDefaultDatabase != null)
	            	insertStatement.addToColumnList(USER_DB);
	            if (mPassword != null)
	            	insertStatement.addToColumnList(PASSWORD);
	            if (mGroupIndicator != null)
	            	insertStatement.addToColumnList(GROUP_IND);
	            if (mDescription != null)
	            	insertStatement.addToColumnList(DESCRIPTION);
	            if (mLoginMessage != null)
	            	insertStatement.addToColumnList(LOGON_MESSAGE);
	            if (mDebugLogIndicator != null)
	            	insertStatement.addToColumnList(DEBUG_LOG_IND);
	            if (mUsageLogIndicator != null)
	            	insertStatement.addToColumnList(USAGE_LOG_IND);
	            if (mTitle != null)
	            	insertStatement.addToColumnList(TITLE);
	            if (mFirstName != null)
	            	insertStatement.addToColumnList(FIRST_NAME);
	            if (mMiddleName != null)
	            	insertStatement.addToColumnList(MIDDLE_NAME);
	            if (mLastName != null)
	            	insertStatement.addToColumnList(LAST_NAME);
	            if (mInitials != null)
	            	insertStatement.addToColumnList(INITIALS);
	            if (mSuffix != null)
	            	insertStatement.addToColumnList(SUFFIX);
	            if (mFullName != null)
	            	insertStatement.addToColumnList(FULL_NAME);
	            if (mJobTitle != null)
	            	insertStatement.addToColumnList(JOB_TITLE);
	            if (mTelephoneAreaCode != null)
	            	insertStatement.addToColumnList(TELEPHONE_AREA_CODE);
	            if (mTelephoneNumber != null)
	            	insertStatement.addToColumnList(TELEPHONE_NUMBER);
	            if (mFaxAreaCode != null)
	            	insertStatement.addToColumnList(FAX_AREA_CODE);
	            if (mFaxNumber != null)
	            	insertStatement.addToColumnList(FAX_NUMBER);
	            if (mMobileAreaCode != null)
	            	insertStatement.addToColumnList(MOBILE_AREA_CODE);
	            if (mMobileNumber != null)
	            	insertStatement.addToColumnList(MOBILE_NUMBER);
	            if (mEmailAddress != null)
	            	insertStatement.addToColumnList(EMAIL);
	            if (mWorkbenchNavTreeState != null)
	            	insertStatement.addToColumnList(WORKBENCH_NAV_TREE_STATE);
	            if (mProcessNavTreeState != null)
	            	insertStatement.addToColumnList(PROCESS_NAV_TREE_STATE);
	            if (mWorkbenchLastSelectedIndicator != null)
	            	insertStatement.addToColumnList(WORKBENCH_LAST_SELECTED_IND);
	            if (mAdminIndicator != null)
	            	insertStatement.addToColumnList(ADMIN_IND);
	            if (mFailedLoginAttempts != null)
	            	insertStatement.addToColumnList(FAILED_LOGIN_ATTEMPTS);
	            if (mAccessibleDatabaseRowIdList != null)
	            	insertStatement.addToColumnList(DB_NAME_LIST);
	            if (mGlobalUserIndicator != null)
	            	insertStatement.addToColumnList(GLOBAL_USER_IND);
	            if (mMinimumPasswordLength != null)
	            	insertStatement.addToColumnList(PASS_MIN_LENGTH);
	            if (mMaximumPasswordLength != null)
	            	insertStatement.addToColumnList(PASS_MAX_LENGTH);
	            if (mPasswordExpiresIndicator != null)
	            	insertStatement.addToColumnList(PASS_EXPIRES_IND);
	            if (mDaysToPasswordExpiry != null)
	            	insertStatement.addToColumnList(PASS_DAYS_TO_EXPIRY);
	            if (mNumberOfGraceLogins != null)
	            	insertStatement.addToColumnList(PASS_NUM_GRACE_LOGINS);
	            if (mNumberOfGraceLoginUsed != null)
	            	insertStatement.addToColumnList(PASS_GRACE_LOGINS_USED);
	            if (mMaximumFailedLogins != null)
	            	insertStatement.addToColumnList(PASS_MAX_FAILED_LOGINS);
	            if (mPasswordReuseLimit != null)
	            	insertStatement.addToColumnList(PASS_REUSE_LIMIT);
	            if (mPasswordValidationPattern != null)
	            	insertStatement.addToColumnList(PASS_VALID_PATTERN_STR);
	            if (mLastPasswordChangeDate != null)
	            	insertStatement.addToColumnList(PASS_LAST_CHANGED_DATE);
	            if (mPrivatePasswordSettingsIndicator != null)
	            	insertStatement.addToColumnList(PASS_PRIVATE_SETTINGS_IND);
	            if (mUserEnabledIndicator != null)
	            	insertStatement.addToColumnList(USER_ENABLED_IND);
	            if (mExtAuthRowid != null)
	            	insertStatement.addToColumnList(ROWID_EXT_AUTH);
	            if (mPreferredLocale != null)
	            	insertStatement.addToColumnList(PREFERRED_LOCALE);
	            if (mPublicCertificate != null)
	            	insertStatement.addToColumnList(CERTIFICATE_FILE);
	            if (mApplicationInd != null)
	            	insertStatement.addToColumnList(APPLICATION_IND);
	            if (mExternalAuth != null)
	            	insertStatement.addToColumnList(EXTERNAL_AUTH);
	            
				// The prepared statement is kept in statement so the finally block can close it
				// even if a bind or the execute fails.
				PreparedStatement ps =
				insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

	            // JDBC parameters are 1-based. Each bind advances the index only when its column
	            // was added, so with ROWID_USER, CREATOR and LAST_UPDATE_DATE present the user
	            // name binds at 4.
	            int columnIndex = 1;

				logObjectValues();

				
	            if (mRowId != null)
	            	ps.setString(columnIndex++, mRowId);
	            
	            if (this.mCreator != null)
	            	ps.setString(columnIndex++, this.mCreator);
	            
	            if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
	            
	            if (this.mUpdatedBy != null)
	            	ps.setString(columnIndex++, this.mUpdatedBy);
	            
	            if (mUserName != null)
	            	ps.setString(columnIndex++, mUserName);
	            
	            if (mDefaultDatabaseServer != null)
	            	ps.setString(columnIndex++, mDefaultDatabaseServer);
	            
	            if (mDefaultDatabase != null)
	            	ps.setString(columnIndex++, mDefaultDatabase);
	            
	            if (mPassword != null)
	            	ps.setString(columnIndex++, mPassword);
	            
	            if (mGroupIndicator != null)
	            	ps.setInt(columnIndex++, mGroupIndicator);
	            
	            if (mDescription != null)
	            	ps.setString(columnIndex++, mDescription);
	            
	            if (mLoginMessage != null)
	            	ps.setString(columnIndex++, mLoginMessage);
	            
	            if (mDebugLogIndicator != null)
	            	ps.setInt(columnIndex++, mDebugLogIndicator);
	            
	            if (mUsageLogIndicator != null)
	            	ps.setInt(columnIndex++, mUsageLogIndicator);
	            
	            if (mTitle != null)
	            	ps.setString(columnIndex++, mTitle);
	            
	            if (mFirstName != null)
	            	ps.setString(columnIndex++, mFirstName);
	            
	            if (mMiddleName != null)
	            	ps.setString(columnIndex++, mMiddleName);
	            
	            if (mLastName != null)
	            	ps.setString(columnIndex++, mLastName);
	            
	            if (mInitials != null)
	            	ps.setString(columnIndex++, mInitials);
	            
	            if (mSuffix != null)
	            	ps.setString(columnIndex++, mSuffix);
	            
	            if (mFullName != null)
	            	ps.setString(columnIndex++, mFullName);
	            
	            if (mJobTitle != null)
	            	ps.setString(columnIndex++, mJobTitle);
	            
	            if (mTelephoneAreaCode != null)
	            	ps.setString(columnIndex++, mTelephoneAreaCode);
	            
	            if (mTelephoneNumber != null)
	            	ps.setString(columnIndex++, mTelephoneNumber);
	            
	            if (mFaxAreaCode != null)
	            	ps.setString(columnIndex++, mFaxAreaCode);
	            
	            if (mFaxNumber != null)
	            	ps.setString(columnIndex++, mFaxNumber);
	            
	            if (mMobileAreaCode != null)
	            	ps.setString(columnIndex++, mMobileAreaCode);
	            
	            if (mMobileNumber != null)
	            	ps.setString(columnIndex++, mMobileNumber);
	            
	            if (mEmailAddress != null)
	            	ps.setString(columnIndex++, mEmailAddress);
	            
	            if (mWorkbenchNavTreeState != null)
	            	ps.setString(columnIndex++, mWorkbenchNavTreeState);
	            
	            if (mProcessNavTreeState != null)
	            	ps.setString(columnIndex++, mProcessNavTreeState);
	            
	            if (mWorkbenchLastSelectedIndicator != null)
	            	ps.setInt(columnIndex++, mWorkbenchLastSelectedIndicator);
	            
	            if (mAdminIndicator != null)
	            	ps.setInt(columnIndex++, mAdminIndicator);
	            
	            if (mFailedLoginAttempts != null)
	            	ps.setInt(columnIndex++, mFailedLoginAttempts);
	            
	            if (mAccessibleDatabaseRowIdList != null)
	            	ps.setString(columnIndex++, mAccessibleDatabaseRowIdList);
	            
	            if (mGlobalUserIndicator != null)
	            	ps.setInt(columnIndex++, mGlobalUserIndicator);
	            
	            if (mMinimumPasswordLength != null)
	            	ps.setInt(columnIndex++, mMinimumPasswordLength);
	            
	            if (mMaximumPasswordLength != null)
	            	ps.setInt(columnIndex++, mMaximumPasswordLength);
	            
	            if (mPasswordExpiresIndicator != null)
	            	ps.setInt(columnIndex++, mPasswordExpiresIndicator);
	            
	            if (mDaysToPasswordExpiry != null)
	            	ps.setInt(columnIndex++, mDaysToPasswordExpiry);
	            
	            if (mNumberOfGraceLogins != null)
	            	ps.setInt(columnIndex++, mNumberOfGraceLogins);
	            
	            if (mNumberOfGraceLoginUsed != null)
	            	ps.setInt(columnIndex++, mNumberOfGraceLoginUsed);
	            
	            if (mMaximumFailedLogins != null)
	            	ps.setInt(columnIndex++, mMaximumFailedLogins);
	            
	            if (mPasswordReuseLimit != null)
	            	ps.setInt(columnIndex++, mPasswordReuseLimit);
	            
	            if (mPasswordValidationPattern != null)
	            	ps.setString(columnIndex++, mPasswordValidationPattern);
	            
	            if (mLastPasswordChangeDate != null)
					ps.setDate(columnIndex++, mLastPasswordChangeDate);
	            
	            if (mPrivatePasswordSettingsIndicator != null)
	            	ps.setInt(columnIndex++, mPrivatePasswordSettingsIndicator);
	            
	            if (mUserEnabledIndicator != null)
	            	ps.setInt(columnIndex++, mUserEnabledIndicator);
	            
	            if (mExtAuthRowid != null)
	            	ps.setString(columnIndex++, mExtAuthRowid);
	            
	            if (mPreferredLocale != null)
	            	ps.setString(columnIndex++, mPreferredLocale);
	            
	            if (mPublicCertificate != null)
	            	ps.setBytes(columnIndex++, mPublicCertificate);
	            
	            if (mApplicationInd != null)
	            	ps.setInt(columnIndex++, mApplicationInd);
	            
	            if (mExternalAuth != null)
	            	ps.setInt(columnIndex++, mExternalAuth);
	            
	            // An insert that reports no rows is a failure. The key and status are then left
	            // unchanged, so the object stays NEW and a later commit tries the insert again.
	            int rowCount = ps.executeUpdate();
	            
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
				// The super key and mRowId are synced from the inserted row id, which was either
				// set by the caller or generated above.
				super.setPrimaryKey(mRowId.toString());
    			markAsExisting();
			}
    		else if (getDataStatus().equals(DataStatus.DELETED))
    		{
            	DeleteStatementBuilder deleteStatement =
            	getBuilderFactory().createDeleteStatementBuilder();

            	deleteStatement.setTableToDeleteFrom(C_REPOS_USER);
	            
	            // Set the where clause for the delete.
	            StringBuffer whereClause = new StringBuffer(ROWID_USER+" = ?");
	            // One placeholder matches the single-column primary key. It is bound with the
	            // padded row id.
	            deleteStatement.getWhereClause().setClause(whereClause.toString());
	            
				PreparedStatement ps =
				deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

	            int columnIndex = 1;

				logObjectValues();
				// The key is bound through padString with a width of 14. Populate trims the value
				// it reads back, so the padded form appears only in the WHERE parameter.
				ps.setString(columnIndex++, padString(mRowId, 14));
	            
	            int rowCount = ps.executeUpdate();
	            
				// A delete that matches no row is only logged, not thrown. The object is still
				// marked NULL after it.
				if (rowCount <= 0)
				{
					log.error("dataObject delete failed: count = " + rowCount);
				}
				
				// Mark the status as null...
				markAsNull();
    		}
    		else if (getDataStatus().equals(DataStatus.CHANGED))
    		{
            // Convert empty strings to null.
			if (this.mCreator != null && this.mCreator.equals(""))
				this.mCreator = null;
			if (this.mUpdatedBy != null && this.mUpdatedBy.equals(""))
				this.mUpdatedBy = null;
			if (mUserName != null && mUserName.equals(""))
				mUserName = null;
			if (mDefaultDatabaseServer != null && mDefaultDatabaseServer.equals(""))
				mDefaultDatabaseServer = null;
			if (mDefaultDatabase != null && mDefaultDatabase.equals(""))
				mDefaultDatabase = null;
			if (mPassword != null && mPassword.equals(""))
				mPassword = null;
			if (mDescription != null && mDescription.equals(""))
				mDescription = null;
			if (mLoginMessage != null && mLoginMessage.equals(""))
				mLoginMessage = null;
			if (mTitle != null && mTitle.equals(""))
				mTitle = null;
			if (mFirstName != null && mFirstName.equals(""))
				mFirstName = null;
			if (mMiddleName != null && mMiddleName.equals(""))
				mMiddleName = null;
			if (mLastName != null && mLastName.equals(""))
				mLastName = null;
			if (mInitials != null && mInitials.equals(""))
				mInitials = null;
			if (mSuffix != null && mSuffix.equals(""))
				mSuffix = null;
			if (mFullName != null && mFullName.equals(""))
				mFullName = null;
			if (mJobTitle != null && mJobTitle.equals(""))
				mJobTitle = null;
			if (mTelephoneAreaCode != null && mTelephoneAreaCode.equals(""))
				mTelephoneAreaCode = null;
			if (mTelephoneNumber != null && mTelephoneNumber.equals(""))
				mTelephoneNumber = null;
			if (mFaxAreaCode != null && mFaxAreaCode.equals(""))
				mFaxAreaCode = null;
			if (mFaxNumber != null && mFaxNumber.equals(""))
				mFaxNumber = null;
			if (mMobileAreaCode != null && mMobileAreaCode.equals(""))
				mMobileAreaCode = null;
			if (mMobileNumber != null && mMobileNumber.equals(""))
				mMobileNumber = null;
			if (mEmailAddress != null && mEmailAddress.equals(""))
				mEmailAddress = null;
			if (mWorkbenchNavTreeState != null && mWorkbenchNavTreeState.equals(""))
				mWorkbenchNavTreeState = null;
			if (mProcessNavTreeState != null && mProcessNavTreeState.equals(""))
				mProcessNavTreeState = null;
			if (mAccessibleDatabaseRowIdList != null && mAccessibleDatabaseRowIdList.equals(""))
				mAccessibleDatabaseRowIdList = null;
			if (mPasswordValidationPattern != null && mPasswordValidationPattern.equals(""))
				mPasswordValidationPattern = null;
			if (mExtAuthRowid != null && mExtAuthRowid.equals(""))
				mExtAuthRowid = null;
			if (mPreferredLocale != null && mPreferredLocale.equals(""))
				mPreferredLocale = null;

				// CREATOR is cleared so the update never rewrites who created the row. Because it
				// is null, it drops out of the SET list.
				mCreator = null;
				mUpdatedBy = this.getModifyingUser();
				
            	UpdateStatementBuilder updateStatement =
            	getBuilderFactory().createUpdateStatementBuilder();

            	updateStatement.setTableToUpdate(C_REPOS_USER);
	            
	            // Set the where clause for the update.
	            StringBuffer whereClause = new StringBuffer(ROWID_USER+" = ?");
	            updateStatement.getWhereClause().setClause(whereClause.toString());
	            
	            if (this.mCreator != null)
	            	updateStatement.addColumn(CREATOR);
	            if (mLastUpdateDate != null)
	            	updateStatement.addColumn(LAST_UPDATE_DATE);
	            if (this.mUpdatedBy != null)
	            	updateStatement.addColumn(UPDATED_BY);
	            if (mUserName != null)
	            	updateStatement.addColumn(USER_NAME);
	            if (mDefaultDatabaseServer != null)
	            	updateStatement.addColumn(DB_SERVER);
	            if (mDefaultDatabase != null)
	            	updateStatement.addColumn(USER_DB);
	            if (mPassword != null)
	            	updateStatement.addColumn(PASSWORD);
	            if (mGroupIndicator != null)
	            	updateStatement.addColumn(GROUP_IND);
	            // DESCRIPTION is always in the SET list. When it is null it is bound with setNull,
	            // so clearing the field writes NULL. Other nullable columns are simply left out
	            // and keep their stored value.
	            if (mDescription != null)
	            	updateStatement.addColumn(DESCRIPTION);
	            else
	            	updateStatement.addColumn(DESCRIPTION);
	            if (mLoginMessage != null)
	            	updateStatement.addColumn(LOGON_MESSAGE);
	            if (mDebugLogIndicator != null)
	            	updateStatement.addColumn(DEBUG_LOG_IND);
	            if (mUsageLogIndicator != null)
	            	updateStatement.addColumn(USAGE_LOG_IND);
	            if (mTitle != null)
	            	updateStatement.addColumn(TITLE);
	            if (mFirstName != null)
	            	updateStatement.addColumn(FIRST_NAME);
	            // MIDDLE_NAME is always updated, the same way as DESCRIPTION, so it can be cleared
	            // to NULL.
	            if (mMiddleName != null)
	            	updateStatement.addColumn(MIDDLE_NAME);
	            else
	            	updateStatement.addColumn(MIDDLE_NAME);
	            if (mLastName != null)
	            	updateStatement.addColumn(LAST_NAME);
	            if (mInitials != null)
	            	updateStatement.addColumn(INITIALS);
	            if (mSuffix != null)
	            	updateStatement.addColumn(SUFFIX);
	            if (mFullName != null)
	            	updateStatement.addColumn(FULL_NAME);
	            if (mJobTitle != null)
	            	updateStatement.addColumn(JOB_TITLE);
	            if (mTelephoneAreaCode != null)
	            	updateStatement.addColumn(TELEPHONE_AREA_CODE);
	            if (mTelephoneNumber != null)
	            	updateStatement.addColumn(TELEPHONE_NUMBER);
	            if (mFaxAreaCode != null)
	            	updateStatement.addColumn(FAX_AREA_CODE);
	            if (mFaxNumber != null)
	            	updateStatement.addColumn(FAX_NUMBER);
	            if (mMobileAreaCode != null)
	            	updateStatement.addColumn(MOBILE_AREA_CODE);
	            if (mMobileNumber != null)
	            	updateStatement.addColumn(MOBILE_NUMBER);
	            if (mEmailAddress != null)
	            	updateStatement.addColumn(EMAIL);
	            if (mWorkbenchNavTreeState != null)
	            	updateStatement.addColumn(WORKBENCH_NAV_TREE_STATE);
	            if (mProcessNavTreeState != null)
	            	updateStatement.addColumn(PROCESS_NAV_TREE_STATE);
	            if (mWorkbenchLastSelectedIndicator != null)
	            	updateStatement.addColumn(WORKBENCH_LAST_SELECTED_IND);
	            if (mAdminIndicator != null)
	            	updateStatement.addColumn(ADMIN_IND);
	            if (mFailedLoginAttempts != null)
	            	updateStatement.addColumn(FAILED_LOGIN_ATTEMPTS);
	            if (mAccessibleDatabaseRowIdList != null)
	            	updateStatement.addColumn(DB_NAME_LIST);
	            if (mGlobalUserIndicator != null)
	            	updateStatement.addColumn(GLOBAL_USER_IND);
	            if (mMinimumPasswordLength != null)
	            	updateStatement.addColumn(PASS_MIN_LENGTH);
	            if (mMaximumPasswordLength != null)
	            	updateStatement.addColumn(PASS_MAX_LENGTH);
	            if (mPasswordExpiresIndicator != null)
	            	updateStatement.addColumn(PASS_EXPIRES_IND);
	            if (mDaysToPasswordExpiry != null)
	            	updateStatement.addColumn(PASS_DAYS_TO_EXPIRY);
	            if (mNumberOfGraceLogins != null)
	            	updateStatement.addColumn(PASS_NUM_GRACE_LOGINS);
	            if (mNumberOfGraceLoginUsed != null)
	            	updateStatement.addColumn(PASS_GRACE_LOGINS_USED);
	            if (mMaximumFailedLogins != null)
	            	updateStatement.addColumn(PASS_MAX_FAILED_LOGINS);
	            if (mPasswordReuseLimit != null)
	            	updateStatement.addColumn(PASS_REUSE_LIMIT);
	            // PASS_VALID_PATTERN_STR is always updated, so a null pattern is written as NULL.
	            if (mPasswordValidationPattern != null)
	            	updateStatement.addColumn(PASS_VALID_PATTERN_STR);
	            else
	            	updateStatement.addColumn(PASS_VALID_PATTERN_STR);
	            if (mLastPasswordChangeDate != null)
	            	updateStatement.addColumn(PASS_LAST_CHANGED_DATE);
	            if (mPrivatePasswordSettingsIndicator != null)
	            	updateStatement.addColumn(PASS_PRIVATE_SETTINGS_IND);
	            if (mUserEnabledIndicator != null)
	            	updateStatement.addColumn(USER_ENABLED_IND);
	            // ROWID_EXT_AUTH is always updated, so it can be cleared.
	            if (mExtAuthRowid != null)
	            	updateStatement.addColumn(ROWID_EXT_AUTH);
	            else
	            	updateStatement.addColumn(ROWID_EXT_AUTH);
	            if (mPreferredLocale != null)
	            	updateStatement.addColumn(PREFERRED_LOCALE);
	            if (mPublicCertificate != null)
	            	updateStatement.addColumn(CERTIFICATE_FILE);
	            if (mApplicationInd != null)
	            	updateStatement.addColumn(APPLICATION_IND);
	            if (mExternalAuth != null)
	            	updateStatement.addColumn(EXTERNAL_AUTH);
	            
				PreparedStatement ps =
				updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;

	            int columnIndex = 1;

				logObjectValues();

				
	            if (this.mCreator != null)
	            	ps.setString(columnIndex++, this.mCreator);
	            
	            if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
	            
	            if (this.mUpdatedBy != null)
	            	ps.setString(columnIndex++, this.mUpdatedBy);
	            
	            if (mUserName != null)
	            	ps.setString(columnIndex++, mUserName);
	            
	            if (mDefaultDatabaseServer != null)
	            	ps.setString(columnIndex++, mDefaultDatabaseServer);
	            
	            if (mDefaultDatabase != null)
	            	ps.setString(columnIndex++, mDefaultDatabase);
	            
	            if (mPassword != null)
	            	ps.setString(columnIndex++, mPassword);
	            
	            if (mGroupIndicator != null)
	            	ps.setInt(columnIndex++, mGroupIndicator);
	            
	            // This branch must mirror the unconditional addColumn for DESCRIPTION. Without the
	            // setNull, every later parameter would shift by one.
	            if (mDescription != null)
	            	ps.setString(columnIndex++, mDescription);
	            else
					ps.setNull(columnIndex++, Types.VARCHAR);
	            
	            if (mLoginMessage != null)
	            	ps.setString(columnIndex++, mLoginMessage);
	            
	            if (mDebugLogIndicator != null)
	            	ps.setInt(columnIndex++, mDebugLogIndicator);
	            
	            if (mUsageLogIndicator != null)
	            	ps.setInt(columnIndex++, mUsageLogIndicator);
	            
	            if (mTitle != null)
	            	ps.setString(columnIndex++, mTitle);
	            
	            if (mFirstName != null)
	            	ps.setString(columnIndex++, mFirstName);
	            
	            // The setNull keeps the index in step with the unconditional MIDDLE_NAME column.
	            if (mMiddleName != null)
	            	ps.setString(columnIndex++, mMiddleName);
	            else
					ps.setNull(columnIndex++, Types.VARCHAR);
	            
	            if (mLastName != null)
	            	ps.setString(columnIndex++, mLastName);
	            
	            if (mInitials != null)
	            	ps.setString(columnIndex++, mInitials);
	            
	            if (mSuffix != null)
	            	ps.setString(columnIndex++, mSuffix);
	            
	            if (mFullName != null)
	            	ps.setString(columnIndex++, mFullName);
	            
	            if (mJobTitle != null)
	            	ps.setString(columnIndex++, mJobTitle);
	            
	            if (mTelephoneAreaCode != null)
	            	ps.setString(columnIndex++, mTelephoneAreaCode);
	            
	            if (mTelephoneNumber != null)
	            	ps.setString(columnIndex++, mTelephoneNumber);
	            
	            if (mFaxAreaCode != null)
	            	ps.setString(columnIndex++, mFaxAreaCode);
	            
	            if (mFaxNumber != null)
	            	ps.setString(columnIndex++, mFaxNumber);
	            
	            if (mMobileAreaCode != null)
	            	ps.setString(columnIndex++, mMobileAreaCode);
	            
	            if (mMobileNumber != null)
	            	ps.setString(columnIndex++, mMobileNumber);
	            
	            if (mEmailAddress != null)
	            	ps.setString(columnIndex++, mEmailAddress);
	            
	            if (mWorkbenchNavTreeState != null)
	            	ps.setString(columnIndex++, mWorkbenchNavTreeState);
	            
	            if (mProcessNavTreeState != null)
	            	ps.setString(columnIndex++, mProcessNavTreeState);
	            
	            if (mWorkbenchLastSelectedIndicator != null)
	            	ps.setInt(columnIndex++, mWorkbenchLastSelectedIndicator);
	            
	            if (mAdminIndicator != null)
	            	ps.setInt(columnIndex++, mAdminIndicator);
	            
	            if (mFailedLoginAttempts != null)
	            	ps.setInt(columnIndex++, mFailedLoginAttempts);
	            
	            if (mAccessibleDatabaseRowIdList != null)
	            	ps.setString(columnIndex++, mAccessibleDatabaseRowIdList);
	            
	            if (mGlobalUserIndicator != null)
	            	ps.setInt(columnIndex++, mGlobalUserIndicator);
	            
	            if (mMinimumPasswordLength != null)
	            	ps.setInt(columnIndex++, mMinimumPasswordLength);
	            
	            if (mMaximumPasswordLength != null)
	            	ps.setInt(columnIndex++, mMaximumPasswordLength);
	            
	            if (mPasswordExpiresIndicator != null)
	            	ps.setInt(columnIndex++, mPasswordExpiresIndicator);
	            
	            if (mDaysToPasswordExpiry != null)
	            	ps.setInt(columnIndex++, mDaysToPasswordExpiry);
	            
	            if (mNumberOfGraceLogins != null)
	            	ps.setInt(columnIndex++, mNumberOfGraceLogins);
	            
	            if (mNumberOfGraceLoginUsed != null)
	            	ps.setInt(columnIndex++, mNumberOfGraceLoginUsed);
	            
	            if (mMaximumFailedLogins != null)
	            	ps.setInt(columnIndex++, mMaximumFailedLogins);
	            
	            if (mPasswordReuseLimit != null)
	            	ps.setInt(columnIndex++, mPasswordReuseLimit);
	            
	            // The setNull keeps the index in step with the unconditional
	            // PASS_VALID_PATTERN_STR column.
	            if (mPasswordValidationPattern != null)
	            	ps.setString(columnIndex++, mPasswordValidationPattern);
	            else
					ps.setNull(columnIndex++, Types.VARCHAR);
	            
	            if (mLastPasswordChangeDate != null)
					ps.setDate(columnIndex++, mLastPasswordChangeDate);
	            
	            if (mPrivatePasswordSettingsIndicator != null)
	            	ps.setInt(columnIndex++, mPrivatePasswordSettingsIndicator);
	            
	            if (mUserEnabledIndicator != null)
	            	ps.setInt(columnIndex++, mUserEnabledIndicator);
	            
	            // The setNull keeps the index in step with the unconditional ROWID_EXT_AUTH
	            // column.
	            if (mExtAuthRowid != null)
	            	ps.setString(columnIndex++, mExtAuthRowid);
	            else
					ps.setNull(columnIndex++, Types.VARCHAR);
	            
	            if (mPreferredLocale != null)
	            	ps.setString(columnIndex++, mPreferredLocale);
	            
	            if (mPublicCertificate != null)
	            	ps.setBytes(columnIndex++, mPublicCertificate);
	            
	            if (mApplicationInd != null)
	            	ps.setInt(columnIndex++, mApplicationInd);
	            
	            if (mExternalAuth != null)
	            	ps.setInt(columnIndex++, mExternalAuth);
	            
            // The WHERE parameter is bound last, after every SET value, because the builder places
            // the WHERE clause after the SET list.
            ps.setString(columnIndex++, padString(mRowId, 14));
            
	            int rowCount = ps.executeUpdate();
	            
				// An update that matches no row throws, and the object stays CHANGED.
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
				
    			markAsExisting();
			}
    	}
		catch (SQLException e)
		{
			// Every SQLException is wrapped together with the query text that was built. The query
			// stays null if the failure happened before a statement existed.
			throw new DataAccessException("SIP-05001", null, query, e);
		}
		finally
		{
			// Closing the statement runs whatever happens, and a failed close is only logged, so
			// it never hides the original exception.
			try
			{
				if (statement != null)
					statement.close();
			}
			catch (SQLException e)
			{
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}

    /**
    *  Populate method for filling a data access object with data
    *  from a ResultSet.
    *  @param  data  the data to retrieve from.
    *  @exception  SQLException  on database error.
    *  @exception  DataAccessException  on error loading the data to the object.
    */
    public void populate(ResultSet data) throws SQLException, DataAccessException
    {
    	// set the object values to the actual data in the result set.
		mRowId = data.getString(ROWID_USER).trim();
		if (data.wasNull())
			mRowId = null;
		
		mCreateDate = data.getTimestamp(CREATE_DATE);
		if (data.wasNull())
			mCreateDate = null;
		
		mCreator = data.getString(CREATOR);
		if (data.wasNull())
			mCreator = null;
		
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull())
			mLastUpdateDate = null;
		
		mUpdatedBy = data.getString(UPDATED_BY);
		if (data.wasNull())
			mUpdatedBy = null;
		
		mUserName = data.getString(USER_NAME);
		if (data.wasNull())
			mUserName = null;
		
		mDefaultDatabaseServer = data.getString(DB_SERVER);
		if (data.wasNull())
			mDefaultDatabaseServer = null;
		
		mDefaultDatabase = data.getString(USER_DB);
		if (data.wasNull())
			mDefaultDatabase = null;
		
		mPassword = data.getString(PASSWORD);
		if (data.wasNull())
			mPassword = null;
		
		// getInt returns 0 for SQL NULL, so wasNull is the only way to tell a stored 0 from a
		// missing value. The same holds for every Integer column below.
		mGroupIndicator = data.getInt(GROUP_IND);
		if (data.wasNull())
			mGroupIndicator = null;
		
		mDescription = data.getString(DESCRIPTION);
		if (data.wasNull())
			mDescription = null;
		
		mLoginMessage = data.getString(LOGON_MESSAGE);
		if (data.wasNull())
			mLoginMessage = null;
		
		mDebugLogIndicator = data.getInt(DEBUG_LOG_IND);
		if (data.wasNull())
			mDebugLogIndicator = null;
		
		mUsageLogIndicator = data.getInt(USAGE_LOG_IND);
		if (data.wasNull())
			mUsageLogIndicator = null;
		
		mTitle = data.getString(TITLE);
		if (data.wasNull())
			mTitle = null;
		
		mFirstName = data.getString(FIRST_NAME);
		if (data.wasNull())
			mFirstName = null;
		
		mMiddleName = data.getString(MIDDLE_NAME);
		if (data.wasNull())
			mMiddleName = null;
		
		mLastName = data.getString(LAST_NAME);
		if (data.wasNull())
			mLastName = null;
		
		mInitials = data.getString(INITIALS);
		if (data.wasNull())
			mInitials = null;
		
		mSuffix = data.getString(SUFFIX);
		if (data.wasNull())
			mSuffix = null;
		
		mFullName = data.getString(FULL_NAME);
		if (data.wasNull())
			mFullName = null;
		
		mJobTitle = data.getString(JOB_TITLE);
		if (data.wasNull())
			mJobTitle = null;
		
		mTelephoneAreaCode = data.getString(TELEPHONE_AREA_CODE);
		if (data.wasNull())
			mTelephoneAreaCode = null;
		
		mTelephoneNumber = data.getString(TELEPHONE_NUMBER);
		if (data.wasNull())
			mTelephoneNumber = null;
		
		mFaxAreaCode = data.getString(FAX_AREA_CODE);
		if (data.wasNull())
			mFaxAreaCode = null;
		
		mFaxNumber = data.getString(FAX_NUMBER);
		if (data.wasNull())
			mFaxNumber = null;
		
		mMobileAreaCode = data.getString(MOBILE_AREA_CODE);
		if (data.wasNull())
			mMobileAreaCode = null;
		
		mMobileNumber = data.getString(MOBILE_NUMBER);
		if (data.wasNull())
			mMobileNumber = null;
		
		mEmailAddress = data.getString(EMAIL);
		if (data.wasNull())
			mEmailAddress = null;
		
		mWorkbenchNavTreeState = data.getString(WORKBENCH_NAV_TREE_STATE);
		if (data.wasNull())
			mWorkbenchNavTreeState = null;
		
		mProcessNavTreeState = data.getString(PROCESS_NAV_TREE_STATE);
		if (data.wasNull())
			mProcessNavTreeState = null;
		
		mWorkbenchLastSelectedIndicator = data.getInt(WORKBENCH_LAST_SELECTED_IND);
		if (data.wasNull())
			mWorkbenchLastSelectedIndicator = null;
		
		mAdminIndicator = data.getInt(ADMIN_IND);
		if (data.wasNull())
			mAdminIndicator = null;
		
		mFailedLoginAttempts = data.getInt(FAILED_LOGIN_ATTEMPTS);
		if (data.wasNull())
			mFailedLoginAttempts = null;
		
		mAccessibleDatabaseRowIdList = data.getString(DB_NAME_LIST);
		if (data.wasNull())
			mAccessibleDatabaseRowIdList = null;
		
		mGlobalUserIndicator = data.getInt(GLOBAL_USER_IND);
		if (data.wasNull())
			mGlobalUserIndicator = null;
		
		mMinimumPasswordLength = data.getInt(PASS_MIN_LENGTH);
		if (data.wasNull())
			mMinimumPasswordLength = null;
		
		mMaximumPasswordLength = data.getInt(PASS_MAX_LENGTH);
		if (data.wasNull())
			mMaximumPasswordLength = null;
		
		mPasswordExpiresIndicator = data.getInt(PASS_EXPIRES_IND);
		if (data.wasNull())
			mPasswordExpiresIndicator = null;
		
		mDaysToPasswordExpiry = data.getInt(PASS_DAYS_TO_EXPIRY);
		if (data.wasNull())
			mDaysToPasswordExpiry = null;
		
		mNumberOfGraceLogins = data.getInt(PASS_NUM_GRACE_LOGINS);
		if (data.wasNull())
			mNumberOfGraceLogins = null;
		
		mNumberOfGraceLoginUsed = data.getInt(PASS_GRACE_LOGINS_USED);
		if (data.wasNull())
			mNumberOfGraceLoginUsed = null;
		
		mMaximumFailedLogins = data.getInt(PASS_MAX_FAILED_LOGINS);
		if (data.wasNull())
			mMaximumFailedLogins = null;
		
		mPasswordReuseLimit = data.getInt(PASS_REUSE_LIMIT);
		if (data.wasNull())
			mPasswordReuseLimit = null;
		
		mPasswordValidationPattern = data.getString(PASS_VALID_PATTERN_STR);
		if (data.wasNull())
			mPasswordValidationPattern = null;
		
		mLastPasswordChangeDate = data.getDate(PASS_LAST_CHANGED_DATE);
		if (data.wasNull())
			mLastPasswordChangeDate = null;
		
		mPrivatePasswordSettingsIndicator = data.getInt(PASS_PRIVATE_SETTINGS_IND);
		if (data.wasNull())
			mPrivatePasswordSettingsIndicator = null;
		
		mUserEnabledIndicator = data.getInt(USER_ENABLED_IND);
		if (data.wasNull())
			mUserEnabledIndicator = null;
		
		mExtAuthRowid = data.getString(ROWID_EXT_AUTH);
		if (data.wasNull())
			mExtAuthRowid = null;
		
		mPreferredLocale = data.getString(PREFERRED_LOCALE);
		if (data.wasNull())
			mPreferredLocale = null;
		
		// A null Blob yields null through byteArray. wasNull then confirms it.
		mPublicCertificate = byteArray(data.getBlob(CERTIFICATE_FILE));
		if (data.wasNull())
			mPublicCertificate = null;
		
		mApplicationInd = data.getInt(APPLICATION_IND);
		if (data.wasNull())
			mApplicationInd = null;
		
		mExternalAuth = data.getInt(EXTERNAL_AUTH);
		if (data.wasNull())
			mExternalAuth = null;
		
		// Empty strings read from the database are turned into null, matching the normalisation
		// done in commit, so '' and NULL look the same to callers.
		if (mRowId != null && mRowId.equals(""))
			mRowId = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;
		if (mUserName != null && mUserName.equals(""))
			mUserName = null;
		if (mDefaultDatabaseServer != null && mDefaultDatabaseServer.equals(""))
			mDefaultDatabaseServer = null;
		if (mDefaultDatabase != null && mDefaultDatabase.equals(""))
			mDefaultDatabase = null;
		if (mPassword != null && mPassword.equals(""))
			mPassword = null;
		if (mDescription != null && mDescription.equals(""))
			mDescription = null;
		if (mLoginMessage != null && mLoginMessage.equals(""))
			mLoginMessage = null;
		if (mTitle != null && mTitle.equals(""))
			mTitle = null;
		if (mFirstName != null && mFirstName.equals(""))
			mFirstName = null;
		if (mMiddleName != null && mMiddleName.equals(""))
			mMiddleName = null;
		if (mLastName != null && mLastName.equals(""))
			mLastName = null;
		if (mInitials != null && mInitials.equals(""))
			mInitials = null;
		if (mSuffix != null && mSuffix.equals(""))
			mSuffix = null;
		if (mFullName != null && mFullName.equals(""))
			mFullName = null;
		if (mJobTitle != null && mJobTitle.equals(""))
			mJobTitle = null;
		if (mTelephoneAreaCode != null && mTelephoneAreaCode.equals(""))
			mTelephoneAreaCode = null;
		if (mTelephoneNumber != null && mTelephoneNumber.equals(""))
			mTelephoneNumber = null;
		if (mFaxAreaCode != null && mFaxAreaCode.equals(""))
			mFaxAreaCode = null;
		if (mFaxNumber != null && mFaxNumber.equals(""))
			mFaxNumber = null;
		if (mMobileAreaCode != null && mMobileAreaCode.equals(""))
			mMobileAreaCode = null;
		if (mMobileNumber != null && mMobileNumber.equals(""))
			mMobileNumber = null;
		if (mEmailAddress != null && mEmailAddress.equals(""))
			mEmailAddress = null;
		if (mWorkbenchNavTreeState != null && mWorkbenchNavTreeState.equals(""))
			mWorkbenchNavTreeState = null;
		if (mProcessNavTreeState != null && mProcessNavTreeState.equals(""))
			mProcessNavTreeState = null;
		if (mAccessibleDatabaseRowIdList != null && mAccessibleDatabaseRowIdList.equals(""))
			mAccessibleDatabaseRowIdList = null;
		if (mPasswordValidationPattern != null && mPasswordValidationPattern.equals(""))
			mPasswordValidationPattern = null;
		if (mExtAuthRowid != null && mExtAuthRowid.equals(""))
			mExtAuthRowid = null;
		if (mPreferredLocale != null && mPreferredLocale.equals(""))
			mPreferredLocale = null;
		
		// make sure to mark the data as existing w/o any changes.
		setPrimaryKey(mRowId.toString());
    	markAsExisting();
    	clearOldStatus();
    }

	/** 
	*  Method to convert Blob to a byte array
	*/
	private byte[] byteArray(Blob blob) throws SQLException
	{
		if (blob == null)
			return null;
		// Blob positions start at 1. The length is cast to int, so this handles at most
		// Integer.MAX_VALUE bytes.
		return blob.getBytes(1L, (int)blob.length());
	}

	/**
	*  This method will set the primary key object for this ReposUserDataAccessObject 
	*  data access object.  Not all data access objects require primary keys.
	*  so this method should only be used if appropriate.  Not setting the key on
	*  an object that needs it may cause the object to fail on reading, writing,
	*  deleting and updating the database.
	*  @param primaryKey  The key object to use for the primary key.
	*/
    public void setPrimaryKey(String primaryKey)
	{
		// The base-class key and mRowId are kept equal. Commit, equals and the SQL use both of
		// them.
		super.setPrimaryKey(primaryKey);
		mRowId = primaryKey;
	}

    /**
    *  Externalizable implementation for this class.
    *  @param  out  the ObjectOutput to write data to.
    *  @exception  IOException  if errors occur.
    */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The field order here is the stream format. readExternal must read the fields in exactly
		// this order, so add new fields at the end of both methods.
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mUserName);
		out.writeObject(mDefaultDatabaseServer);
		out.writeObject(mDefaultDatabase);
		out.writeObject(mPassword);
		
		// mGroupIndicator is null able.
		if (mGroupIndicator == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mGroupIndicator is an integer.
			out.writeInt(mGroupIndicator.intValue());
		}
		
		out.writeObject(mDescription);
		out.writeObject(mLoginMessage);
		
		// mDebugLogIndicator is null able.
		if (mDebugLogIndicator == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mDebugLogIndicator is an integer.
			out.writeInt(mDebugLogIndicator.intValue());
		}
		
		// mUsageLogIndicator is null able.
		if (mUsageLogIndicator == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mUsageLogIndicator is an integer.
			out.writeInt(mUsageLogIndicator.intValue());
		}
		
		out.writeObject(mTitle);
		out.writeObject(mFirstName);
		out.writeObject(mMiddleName);
		out.writeObject(mLastName);
		out.writeObject(mInitials);
		out.writeObject(mSuffix);
		out.writeObject(mFullName);
		out.writeObject(mJobTitle);
		out.writeObject(mTelephoneAreaCode);
		out.writeObject(mTelephoneNumber);
		out.writeObject(mFaxAreaCode);
		out.writeObject(mFaxNumber);
		out.writeObject(mMobileAreaCode);
		out.writeObject(mMobileNumber);
		out.writeObject(mEmailAddress);
		out.writeObject(mWorkbenchNavTreeState);
		out.writeObject(mProcessNavTreeState);
		
		// mWorkbenchLastSelectedIndicator is null able.
		if (mWorkbenchLastSelectedIndicator == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mWorkbenchLastSelectedIndicator is an integer.
			out.writeInt(mWorkbenchLastSelectedIndicator.intValue());
		}
		
		// mAdminIndicator is null able.
		if (mAdminIndicator == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mAdminIndicator is an integer.
			out.writeInt(mAdminIndicator.intValue());
		}
		
		// mFailedLoginAttempts is null able.
		if (mFailedLoginAttempts == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mFailedLoginAttempts is an integer.
			out.writeInt(mFailedLoginAttempts.intValue());
		}
		
		out.writeObject(mAccessibleDatabaseRowIdList);
		
		// mGlobalUserIndicator is null able.
		if (mGlobalUserIndicator == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mGlobalUserIndicator is an integer.
			out.writeInt(mGlobalUserIndicator.intValue());
		}
		
		// mMinimumPasswordLength is null able.
		if (mMinimumPasswordLength == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mMinimumPasswordLength is an integer.
			out.writeInt(mMinimumPasswordLength.intValue());
		}
		
		// mMaximumPasswordLength is null able.
		if (mMaximumPasswordLength == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mMaximumPasswordLength is an integer.
			out.writeInt(mMaximumPasswordLength.intValue());
		}
		
		// mPasswordExpiresIndicator is null able.
		if (mPasswordExpiresIndicator == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mPasswordExpiresIndicator is an integer.
			out.writeInt(mPasswordExpiresIndicator.intValue());
		}
		
		// mDaysToPasswordExpiry is null able.
		if (mDaysToPasswordExpiry == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mDaysToPasswordExpiry is an integer.
			out.writeInt(mDaysToPasswordExpiry.intValue());
		}
		
		// mNumberOfGraceLogins is null able.
		if (mNumberOfGraceLogins == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mNumberOfGraceLogins is an integer.
			out.writeInt(mNumberOfGraceLogins.intValue());
		}
		
		// mNumberOfGraceLoginUsed is null able.
		if (mNumberOfGraceLoginUsed == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mNumberOfGraceLoginUsed is an integer.
			out.writeInt(mNumberOfGraceLoginUsed.intValue());
		}
		
		// mMaximumFailedLogins is null able.
		if (mMaximumFailedLogins == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mMaximumFailedLogins is an integer.
			out.writeInt(mMaximumFailedLogins.intValue());
		}
		
		// mPasswordReuseLimit is null able.
		if (mPasswordReuseLimit == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mPasswordReuseLimit is an integer.
			out.writeInt(mPasswordReuseLimit.intValue());
		}
		
		out.writeObject(mPasswordValidationPattern);
		out.writeObject(mLastPasswordChangeDate);
		
		// mPrivatePasswordSettingsIndicator is null able.
		if (mPrivatePasswordSettingsIndicator == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mPrivatePasswordSettingsIndicator is an integer.
			out.writeInt(mPrivatePasswordSettingsIndicator.intValue());
		}
		
		// mUserEnabledIndicator is null able.
		if (mUserEnabledIndicator == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mUserEnabledIndicator is an integer.
			out.writeInt(mUserEnabledIndicator.intValue());
		}
		
		out.writeObject(mExtAuthRowid);
		out.writeObject(mPreferredLocale);
		out.writeObject(mPublicCertificate);
		
		// mApplicationInd is null able.
		if (mApplicationInd == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mApplicationInd is an integer.
			out.writeInt(mApplicationInd.intValue());
		}
		
		// mExternalAuth is null able.
		if (mExternalAuth == null)
			out.writeByte(0);
		else
		{
			out.writeByte(1);
			// mExternalAuth is an integer.
			out.writeInt(mExternalAuth.intValue());
		}
	}

    /**
    *  Externalizable implementation for this class.
    *  @param  in  the ObjectInput to read data from.
    *  @exception  IOException  if errors occur.
    */
	public void readExternal(ObjectInput in) throws IOException,
	ClassNotFoundException
	{
		// The reads must follow writeExternal field for field. A marker byte of 1 means an int
		// follows, and any other value means null.
		super.readExternal(in);
		mRowId = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		mUserName = (String)in.readObject();
		mDefaultDatabaseServer = (String)in.readObject();
		mDefaultDatabase = (String)in.readObject();
		mPassword = (String)in.readObject();
		
		// mGroupIndicator is null able.
		byte isNotNull = in.readByte();
		// Only the value 1 counts as present. Any other marker byte gives null and no int is read.
		if (isNotNull == 1)
			mGroupIndicator = Integer.valueOf(in.readInt());
		else
			mGroupIndicator = null;
		
		mDescription = (String)in.readObject();
		mLoginMessage = (String)in.readObject();
		
		// mDebugLogIndicator is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mDebugLogIndicator = Integer.valueOf(in.readInt());
		else
			mDebugLogIndicator = null;
		
		// mUsageLogIndicator is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mUsageLogIndicator = Integer.valueOf(in.readInt());
		else
			mUsageLogIndicator = null;
		
		mTitle = (String)in.readObject();
		mFirstName = (String)in.readObject();
		mMiddleName = (String)in.readObject();
		mLastName = (String)in.readObject();
		mInitials = (String)in.readObject();
		mSuffix = (String)in.readObject();
		mFullName = (String)in.readObject();
		mJobTitle = (String)in.readObject();
		mTelephoneAreaCode = (String)in.readObject();
		mTelephoneNumber = (String)in.readObject();
		mFaxAreaCode = (String)in.readObject();
		mFaxNumber = (String)in.readObject();
		mMobileAreaCode = (String)in.readObject();
		mMobileNumber = (String)in.readObject();
		mEmailAddress = (String)in.readObject();
		mWorkbenchNavTreeState = (String)in.readObject();
		mProcessNavTreeState = (String)in.readObject();
		
		// mWorkbenchLastSelectedIndicator is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mWorkbenchLastSelectedIndicator = Integer.valueOf(in.readInt());
		else
			mWorkbenchLastSelectedIndicator = null;
		
		// mAdminIndicator is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mAdminIndicator = Integer.valueOf(in.readInt());
		else
			mAdminIndicator = null;
		
		// mFailedLoginAttempts is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mFailedLoginAttempts = Integer.valueOf(in.readInt());
		else
			mFailedLoginAttempts = null;
		
		mAccessibleDatabaseRowIdList = (String)in.readObject();
		
		// mGlobalUserIndicator is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mGlobalUserIndicator = Integer.valueOf(in.readInt());
		else
			mGlobalUserIndicator = null;
		
		// mMinimumPasswordLength is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mMinimumPasswordLength = Integer.valueOf(in.readInt());
		else
			mMinimumPasswordLength = null;
		
		// mMaximumPasswordLength is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mMaximumPasswordLength = Integer.valueOf(in.readInt());
		else
			mMaximumPasswordLength = null;
		
		// mPasswordExpiresIndicator is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mPasswordExpiresIndicator = Integer.valueOf(in.readInt());
		else
			mPasswordExpiresIndicator = null;
		
		// mDaysToPasswordExpiry is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mDaysToPasswordExpiry = Integer.valueOf(in.readInt());
		else
			mDaysToPasswordExpiry = null;
		
		// mNumberOfGraceLogins is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mNumberOfGraceLogins = Integer.valueOf(in.readInt());
		else
			mNumberOfGraceLogins = null;
		
		// mNumberOfGraceLoginUsed is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mNumberOfGraceLoginUsed = Integer.valueOf(in.readInt());
		else
			mNumberOfGraceLoginUsed = null;
		
		// mMaximumFailedLogins is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mMaximumFailedLogins = Integer.valueOf(in.readInt());
		else
			mMaximumFailedLogins = null;
		
		// mPasswordReuseLimit is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mPasswordReuseLimit = Integer.valueOf(in.readInt());
		else
			mPasswordReuseLimit = null;
		
		mPasswordValidationPattern = (String)in.readObject();
		mLastPasswordChangeDate = (Date)in.readObject();
		
		// mPrivatePasswordSettingsIndicator is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mPrivatePasswordSettingsIndicator = Integer.valueOf(in.readInt());
		else
			mPrivatePasswordSettingsIndicator = null;
		
		// mUserEnabledIndicator is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mUserEnabledIndicator = Integer.valueOf(in.readInt());
		else
			mUserEnabledIndicator = null;
		
		mExtAuthRowid = (String)in.readObject();
		mPreferredLocale = (String)in.readObject();
		mPublicCertificate = (byte[])in.readObject();
		
		// mApplicationInd is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mApplicationInd = Integer.valueOf(in.readInt());
		else
			mApplicationInd = null;
		
		// mExternalAuth is null able.
		isNotNull = in.readByte();
		if (isNotNull == 1)
			mExternalAuth = Integer.valueOf(in.readInt());
		else
			mExternalAuth = null;
	}

	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  rowId.<br>
	*  @return  String value of rowId.
	*/
	public String getRowId()
	{
		return mRowId;
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  createDate.<br>
	*  @return  Timestamp value of createDate.
	*/
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  creator.<br>
	*  @return  String value of creator.
	*/
	public String getCreator()
	{
		return mCreator;
	}
	
	/**
	*  Set method to place into the database column mapped to creator.
	*  @param  value  String value to set into creator.
	*/
	public void setCreator(String value)
	{
		// The reference check handles both-null and same-instance cheaply. equals catches equal
		// values, so setting an unchanged value does not mark the object changed.
		if (value != mCreator
		&& (value == null
		|| !value.equals(mCreator)))
		{
			mCreator = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  lastUpdateDate.<br>
	*  @return  Timestamp value of lastUpdateDate.
	*/
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  updatedBy.<br>
	*  @return  String value of updatedBy.
	*/
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  userName.<br>
	*  @return  String value of userName.
	*/
	public String getUserName()
	{
		return mUserName;
	}
	
	/**
	*  Set method to place into the database column mapped to userName.
	*  @param  value  String value to set into userName.
	*/
	public void setUserName(String value)
	{
		if (value != mUserName
		&& (value == null
		|| !value.equals(mUserName)))
		{
			mUserName = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  defaultDatabaseServer.<br>
	*  @return  String value of defaultDatabaseServer.
	*/
	public String getDefaultDatabaseServer()
	{
		return mDefaultDatabaseServer;
	}
	
	/**
	*  Set method to place into the database column mapped to defaultDatabaseServer.
	*  @param  value  String value to set into defaultDatabaseServer.
	*/
	public void setDefaultDatabaseServer(String value)
	{
		if (value != mDefaultDatabaseServer
		&& (value == null
		|| !value.equals(mDefaultDatabaseServer)))
		{
			mDefaultDatabaseServer = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  defaultDatabase.<br>
	*  @return  String value of defaultDatabase.
	*/
	public String getDefaultDatabase()
	{
		return mDefaultDatabase;
	}
	
	/**
	*  Set method to place into the database column mapped to defaultDatabase.
	*  @param  value  String value to set into defaultDatabase.
	*/
	public void setDefaultDatabase(String value)
	{
		if (value != mDefaultDatabase
		&& (value == null
		|| !value.equals(mDefaultDatabase)))
		{
			mDefaultDatabase = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  password.<br>
	*  @return  String value of password.
	*/
	public String getPassword()
	{
		return mPassword;
	}
	
	/**
	*  Set method to place into the database column mapped to password.
	*  @param  value  String value to set into password.
	*/
	public void setPassword(String value)
	{
		if (value != mPassword
		&& (value == null
		|| !value.equals(mPassword)))
		{
			mPassword = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  groupIndicator.<br>
	*  @return  Integer value of groupIndicator.
	*/
	public Integer getGroupIndicator()
	{
		return mGroupIndicator;
	}
	
	/**
	*  Set method to place into the database column mapped to groupIndicator.
	*  @param  value  Integer value to set into groupIndicator.
	*/
	public void setGroupIndicator(Integer value)
	{
		if (value != mGroupIndicator
		&& (value == null
		|| !value.equals(mGroupIndicator)))
		{
			mGroupIndicator = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  description.<br>
	*  @return  String value of description.
	*/
	public String getDescription()
	{
		return mDescription;
	}
	
	/**
	*  Set method to place into the database column mapped to description.
	*  @param  value  String value to set into description.
	*/
	public void setDescription(String value)
	{
		if (value != mDescription
		&& (value == null
		|| !value.equals(mDescription)))
		{
			mDescription = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  loginMessage.<br>
	*  @return  String value of loginMessage.
	*/
	public String getLoginMessage()
	{
		return mLoginMessage;
	}
	
	/**
	*  Set method to place into the database column mapped to loginMessage.
	*  @param  value  String value to set into loginMessage.
	*/
	public void setLoginMessage(String value)
	{
		if (value != mLoginMessage
		&& (value == null
		|| !value.equals(mLoginMessage)))
		{
			mLoginMessage = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  debugLogIndicator.<br>
	*  @return  Integer value of debugLogIndicator.
	*/
	public Integer getDebugLogIndicator()
	{
		return mDebugLogIndicator;
	}
	
	/**
	*  Set method to place into the database column mapped to debugLogIndicator.
	*  @param  value  Integer value to set into debugLogIndicator.
	*/
	public void setDebugLogIndicator(Integer value)
	{
		if (value != mDebugLogIndicator
		&& (value == null
		|| !value.equals(mDebugLogIndicator)))
		{
			mDebugLogIndicator = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  usageLogIndicator.<br>
	*  @return  Integer value of usageLogIndicator.
	*/
	public Integer getUsageLogIndicator()
	{
		return mUsageLogIndicator;
	}
	
	/**
	*  Set method to place into the database column mapped to usageLogIndicator.
	*  @param  value  Integer value to set into usageLogIndicator.
	*/
	public void setUsageLogIndicator(Integer value)
	{
		if (value != mUsageLogIndicator
		&& (value == null
		|| !value.equals(mUsageLogIndicator)))
		{
			mUsageLogIndicator = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  title.<br>
	*  @return  String value of title.
	*/
	public String getTitle()
	{
		return mTitle;
	}
	
	/**
	*  Set method to place into the database column mapped to title.
	*  @param  value  String value to set into title.
	*/
	public void setTitle(String value)
	{
		if (value != mTitle
		&& (value == null
		|| !value.equals(mTitle)))
		{
			mTitle = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  firstName.<br>
	*  @return  String value of firstName.
	*/
	public String getFirstName()
	{
		return mFirstName;
	}
	
	/**
	*  Set method to place into the database column mapped to firstName.
	*  @param  value  String value to set into firstName.
	*/
	public void setFirstName(String value)
	{
		if (value != mFirstName
		&& (value == null
		|| !value.equals(mFirstName)))
		{
			mFirstName = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  middleName.<br>
	*  @return  String value of middleName.
	*/
	public String getMiddleName()
	{
		return mMiddleName;
	}
	
	/**
	*  Set method to place into the database column mapped to middleName.
	*  @param  value  String value to set into middleName.
	*/
	public void setMiddleName(String value)
	{
		if (value != mMiddleName
		&& (value == null
		|| !value.equals(mMiddleName)))
		{
			mMiddleName = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  lastName.<br>
	*  @return  String value of lastName.
	*/
	public String getLastName()
	{
		return mLastName;
	}
	
	/**
	*  Set method to place into the database column mapped to lastName.
	*  @param  value  String value to set into lastName.
	*/
	public void setLastName(String value)
	{
		if (value != mLastName
		&& (value == null
		|| !value.equals(mLastName)))
		{
			mLastName = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  initials.<br>
	*  @return  String value of initials.
	*/
	public String getInitials()
	{
		return mInitials;
	}
	
	/**
	*  Set method to place into the database column mapped to initials.
	*  @param  value  String value to set into initials.
	*/
	public void setInitials(String value)
	{
		if (value != mInitials
		&& (value == null
		|| !value.equals(mInitials)))
		{
			mInitials = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  suffix.<br>
	*  @return  String value of suffix.
	*/
	public String getSuffix()
	{
		return mSuffix;
	}
	
	/**
	*  Set method to place into the database column mapped to suffix.
	*  @param  value  String value to set into suffix.
	*/
	public void setSuffix(String value)
	{
		if (value != mSuffix
		&& (value == null
		|| !value.equals(mSuffix)))
		{
			mSuffix = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  fullName.<br>
	*  @return  String value of fullName.
	*/
	public String getFullName()
	{
		return mFullName;
	}
	
	/**
	*  Set method to place into the database column mapped to fullName.
	*  @param  value  String value to set into fullName.
	*/
	public void setFullName(String value)
	{
		if (value != mFullName
		&& (value == null
		|| !value.equals(mFullName)))
		{
			mFullName = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  jobTitle.<br>
	*  @return  String value of jobTitle.
	*/
	public String getJobTitle()
	{
		return mJobTitle;
	}
	
	/**
	*  Set method to place into the database column mapped to jobTitle.
	*  @param  value  String value to set into jobTitle.
	*/
	public void setJobTitle(String value)
	{
		if (value != mJobTitle
		&& (value == null
		|| !value.equals(mJobTitle)))
		{
			mJobTitle = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  telephoneAreaCode.<br>
	*  @return  String value of telephoneAreaCode.
	*/
	public String getTelephoneAreaCode()
	{
		return mTelephoneAreaCode;
	}
	
	/**
	*  Set method to place into the database column mapped to telephoneAreaCode.
	*  @param  value  String value to set into telephoneAreaCode.
	*/
	public void setTelephoneAreaCode(String value)
	{
		if (value != mTelephoneAreaCode
		&& (value == null
		|| !value.equals(mTelephoneAreaCode)))
		{
			mTelephoneAreaCode = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  telephoneNumber.<br>
	*  @return  String value of telephoneNumber.
	*/
	public String getTelephoneNumber()
	{
		return mTelephoneNumber;
	}
	
	/**
	*  Set method to place into the database column mapped to telephoneNumber.
	*  @param  value  String value to set into telephoneNumber.
	*/
	public void setTelephoneNumber(String value)
	{
		if (value != mTelephoneNumber
		&& (value == null
		|| !value.equals(mTelephoneNumber)))
		{
			mTelephoneNumber = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  faxAreaCode.<br>
	*  @return  String value of faxAreaCode.
	*/
	public String getFaxAreaCode()
	{
		return mFaxAreaCode;
	}
	
	/**
	*  Set method to place into the database column mapped to faxAreaCode.
	*  @param  value  String value to set into faxAreaCode.
	*/
	public void setFaxAreaCode(String value)
	{
		if (value != mFaxAreaCode
		&& (value == null
		|| !value.equals(mFaxAreaCode)))
		{
			mFaxAreaCode = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  faxNumber.<br>
	*  @return  String value of faxNumber.
	*/
	public String getFaxNumber()
	{
		return mFaxNumber;
	}
	
	/**
	*  Set method to place into the database column mapped to faxNumber.
	*  @param  value  String value to set into faxNumber.
	*/
	public void setFaxNumber(String value)
	{
		if (value != mFaxNumber
		&& (value == null
		|| !value.equals(mFaxNumber)))
		{
			mFaxNumber = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  mobileAreaCode.<br>
	*  @return  String value of mobileAreaCode.
	*/
	public String getMobileAreaCode()
	{
		return mMobileAreaCode;
	}
	
	/**
	*  Set method to place into the database column mapped to mobileAreaCode.
	*  @param  value  String value to set into mobileAreaCode.
	*/
	public void setMobileAreaCode(String value)
	{
		if (value != mMobileAreaCode
		&& (value == null
		|| !value.equals(mMobileAreaCode)))
		{
			mMobileAreaCode = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  mobileNumber.<br>
	*  @return  String value of mobileNumber.
	*/
	public String getMobileNumber()
	{
		return mMobileNumber;
	}
	
	/**
	*  Set method to place into the database column mapped to mobileNumber.
	*  @param  value  String value to set into mobileNumber.
	*/
	public void setMobileNumber(String value)
	{
		if (value != mMobileNumber
		&& (value == null
		|| !value.equals(mMobileNumber)))
		{
			mMobileNumber = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  emailAddress.<br>
	*  @return  String value of emailAddress.
	*/
	public String getEmailAddress()
	{
		return mEmailAddress;
	}
	
	/**
	*  Set method to place into the database column mapped to emailAddress.
	*  @param  value  String value to set into emailAddress.
	*/
	public void setEmailAddress(String value)
	{
		if (value != mEmailAddress
		&& (value == null
		|| !value.equals(mEmailAddress)))
		{
			mEmailAddress = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  workbenchNavTreeState.<br>
	*  @return  String value of workbenchNavTreeState.
	*/
	public String getWorkbenchNavTreeState()
	{
		return mWorkbenchNavTreeState;
	}
	
	/**
	*  Set method to place into the database column mapped to workbenchNavTreeState.
	*  @param  value  String value to set into workbenchNavTreeState.
	*/
	public void setWorkbenchNavTreeState(String value)
	{
		if (value != mWorkbenchNavTreeState
		&& (value == null
		|| !value.equals(mWorkbenchNavTreeState)))
		{
			mWorkbenchNavTreeState = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  processNavTreeState.<br>
	*  @return  String value of processNavTreeState.
	*/
	public String getProcessNavTreeState()
	{
		return mProcessNavTreeState;
	}
	
	/**
	*  Set method to place into the database column mapped to processNavTreeState.
	*  @param  value  String value to set into processNavTreeState.
	*/
	public void setProcessNavTreeState(String value)
	{
		if (value != mProcessNavTreeState
		&& (value == null
		|| !value.equals(mProcessNavTreeState)))
		{
			mProcessNavTreeState = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  workbenchLastSelectedIndicator.<br>
	*  @return  Integer value of workbenchLastSelectedIndicator.
	*/
	public Integer getWorkbenchLastSelectedIndicator()
	{
		return mWorkbenchLastSelectedIndicator;
	}
	
	/**
	*  Set method to place into the database column mapped to workbenchLastSelectedIndicator.
	*  @param  value  Integer value to set into workbenchLastSelectedIndicator.
	*/
	public void setWorkbenchLastSelectedIndicator(Integer value)
	{
		if (value != mWorkbenchLastSelectedIndicator
		&& (value == null
		|| !value.equals(mWorkbenchLastSelectedIndicator)))
		{
			mWorkbenchLastSelectedIndicator = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  adminIndicator.<br>
	*  @return  Integer value of adminIndicator.
	*/
	public Integer getAdminIndicator()
	{
		return mAdminIndicator;
	}
	
	/**
	*  Set method to place into the database column mapped to adminIndicator.
	*  @param  value  Integer value to set into adminIndicator.
	*/
	public void setAdminIndicator(Integer value)
	{
		if (value != mAdminIndicator
		&& (value == null
		|| !value.equals(mAdminIndicator)))
		{
			mAdminIndicator = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  failedLoginAttempts.<br>
	*  @return  Integer value of failedLoginAttempts.
	*/
	public Integer getFailedLoginAttempts()
	{
		return mFailedLoginAttempts;
	}
	
	/**
	*  Set method to place into the database column mapped to failedLoginAttempts.
	*  @param  value  Integer value to set into failedLoginAttempts.
	*/
	public void setFailedLoginAttempts(Integer value)
	{
		if (value != mFailedLoginAttempts
		&& (value == null
		|| !value.equals(mFailedLoginAttempts)))
		{
			mFailedLoginAttempts = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  accessibleDatabaseRowIdList.<br>
	*  @return  String value of accessibleDatabaseRowIdList.
	*/
	public String getAccessibleDatabaseRowIdList()
	{
		return mAccessibleDatabaseRowIdList;
	}
	
	/**
	*  Set method to place into the database column mapped to accessibleDatabaseRowIdList.
	*  @param  value  String value to set into accessibleDatabaseRowIdList.
	*/
	public void setAccessibleDatabaseRowIdList(String value)
	{
		if (value != mAccessibleDatabaseRowIdList
		&& (value == null
		|| !value.equals(mAccessibleDatabaseRowIdList)))
		{
			mAccessibleDatabaseRowIdList = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  globalUserIndicator.<br>
	*  @return  Integer value of globalUserIndicator.
	*/
	public Integer getGlobalUserIndicator()
	{
		return mGlobalUserIndicator;
	}
	
	/**
	*  Set method to place into the database column mapped to globalUserIndicator.
	*  @param  value  Integer value to set into globalUserIndicator.
	*/
	public void setGlobalUserIndicator(Integer value)
	{
		if (value != mGlobalUserIndicator
		&& (value == null
		|| !value.equals(mGlobalUserIndicator)))
		{
			mGlobalUserIndicator = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  minimumPasswordLength.<br>
	*  @return  Integer value of minimumPasswordLength.
	*/
	public Integer getMinimumPasswordLength()
	{
		return mMinimumPasswordLength;
	}
	
	/**
	*  Set method to place into the database column mapped to minimumPasswordLength.
	*  @param  value  Integer value to set into minimumPasswordLength.
	*/
	public void setMinimumPasswordLength(Integer value)
	{
		if (value != mMinimumPasswordLength
		&& (value == null
		|| !value.equals(mMinimumPasswordLength)))
		{
			mMinimumPasswordLength = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  maximumPasswordLength.<br>
	*  @return  Integer value of maximumPasswordLength.
	*/
	public Integer getMaximumPasswordLength()
	{
		return mMaximumPasswordLength;
	}
	
	/**
	*  Set method to place into the database column mapped to maximumPasswordLength.
	*  @param  value  Integer value to set into maximumPasswordLength.
	*/
	public void setMaximumPasswordLength(Integer value)
	{
		if (value != mMaximumPasswordLength
		&& (value == null
		|| !value.equals(mMaximumPasswordLength)))
		{
			mMaximumPasswordLength = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  passwordExpiresIndicator.<br>
	*  @return  Integer value of passwordExpiresIndicator.
	*/
	public Integer getPasswordExpiresIndicator()
	{
		return mPasswordExpiresIndicator;
	}
	
	/**
	*  Set method to place into the database column mapped to passwordExpiresIndicator.
	*  @param  value  Integer value to set into passwordExpiresIndicator.
	*/
	public void setPasswordExpiresIndicator(Integer value)
	{
		if (value != mPasswordExpiresIndicator
		&& (value == null
		|| !value.equals(mPasswordExpiresIndicator)))
		{
			mPasswordExpiresIndicator = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  daysToPasswordExpiry.<br>
	*  @return  Integer value of daysToPasswordExpiry.
	*/
	public Integer getDaysToPasswordExpiry()
	{
		return mDaysToPasswordExpiry;
	}
	
	/**
	*  Set method to place into the database column mapped to daysToPasswordExpiry.
	*  @param  value  Integer value to set into daysToPasswordExpiry.
	*/
	public void setDaysToPasswordExpiry(Integer value)
	{
		if (value != mDaysToPasswordExpiry
		&& (value == null
		|| !value.equals(mDaysToPasswordExpiry)))
		{
			mDaysToPasswordExpiry = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  numberOfGraceLogins.<br>
	*  @return  Integer value of numberOfGraceLogins.
	*/
	public Integer getNumberOfGraceLogins()
	{
		return mNumberOfGraceLogins;
	}
	
	/**
	*  Set method to place into the database column mapped to numberOfGraceLogins.
	*  @param  value  Integer value to set into numberOfGraceLogins.
	*/
	public void setNumberOfGraceLogins(Integer value)
	{
		if (value != mNumberOfGraceLogins
		&& (value == null
		|| !value.equals(mNumberOfGraceLogins)))
		{
			mNumberOfGraceLogins = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  numberOfGraceLoginUsed.<br>
	*  @return  Integer value of numberOfGraceLoginUsed.
	*/
	public Integer getNumberOfGraceLoginUsed()
	{
		return mNumberOfGraceLoginUsed;
	}
	
	/**
	*  Set method to place into the database column mapped to numberOfGraceLoginUsed.
	*  @param  value  Integer value to set into numberOfGraceLoginUsed.
	*/
	public void setNumberOfGraceLoginUsed(Integer value)
	{
		if (value != mNumberOfGraceLoginUsed
		&& (value == null
		|| !value.equals(mNumberOfGraceLoginUsed)))
		{
			mNumberOfGraceLoginUsed = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  maximumFailedLogins.<br>
	*  @return  Integer value of maximumFailedLogins.
	*/
	public Integer getMaximumFailedLogins()
	{
		return mMaximumFailedLogins;
	}
	
	/**
	*  Set method to place into the database column mapped to maximumFailedLogins.
	*  @param  value  Integer value to set into maximumFailedLogins.
	*/
	public void setMaximumFailedLogins(Integer value)
	{
		if (value != mMaximumFailedLogins
		&& (value == null
		|| !value.equals(mMaximumFailedLogins)))
		{
			mMaximumFailedLogins = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  passwordReuseLimit.<br>
	*  @return  Integer value of passwordReuseLimit.
	*/
	public Integer getPasswordReuseLimit()
	{
		return mPasswordReuseLimit;
	}
	
	/**
	*  Set method to place into the database column mapped to passwordReuseLimit.
	*  @param  value  Integer value to set into passwordReuseLimit.
	*/
	public void setPasswordReuseLimit(Integer value)
	{
		if (value != mPasswordReuseLimit
		&& (value == null
		|| !value.equals(mPasswordReuseLimit)))
		{
			mPasswordReuseLimit = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  passwordValidationPattern.<br>
	*  @return  String value of passwordValidationPattern.
	*/
	public String getPasswordValidationPattern()
	{
		return mPasswordValidationPattern;
	}
	
	/**
	*  Set method to place into the database column mapped to passwordValidationPattern.
	*  @param  value  String value to set into passwordValidationPattern.
	*/
	public void setPasswordValidationPattern(String value)
	{
		if (value != mPasswordValidationPattern
		&& (value == null
		|| !value.equals(mPasswordValidationPattern)))
		{
			mPasswordValidationPattern = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  lastPasswordChangeDate.<br>
	*  @return  Date value of lastPasswordChangeDate.
	*/
	public Date getLastPasswordChangeDate()
	{
		return mLastPasswordChangeDate;
	}
	
	/**
	*  Set method to place into the database column mapped to lastPasswordChangeDate.
	*  @param  value  Date value to set into lastPasswordChangeDate.
	*/
	public void setLastPasswordChangeDate(Date value)
	{
		if (value != mLastPasswordChangeDate
		&& (value == null
		|| !value.equals(mLastPasswordChangeDate)))
		{
			mLastPasswordChangeDate = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  privatePasswordSettingsIndicator.<br>
	*  @return  Integer value of privatePasswordSettingsIndicator.
	*/
	public Integer getPrivatePasswordSettingsIndicator()
	{
		return mPrivatePasswordSettingsIndicator;
	}
	
	/**
	*  Set method to place into the database column mapped to privatePasswordSettingsIndicator.
	*  @param  value  Integer value to set into privatePasswordSettingsIndicator.
	*/
	public void setPrivatePasswordSettingsIndicator(Integer value)
	{
		if (value != mPrivatePasswordSettingsIndicator
		&& (value == null
		|| !value.equals(mPrivatePasswordSettingsIndicator)))
		{
			mPrivatePasswordSettingsIndicator = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  userEnabledIndicator.<br>
	*  @return  Integer value of userEnabledIndicator.
	*/
	public Integer getUserEnabledIndicator()
	{
		return mUserEnabledIndicator;
	}
	
	/**
	*  Set method to place into the database column mapped to userEnabledIndicator.
	*  @param  value  Integer value to set into userEnabledIndicator.
	*/
	public void setUserEnabledIndicator(Integer value)
	{
		if (value != mUserEnabledIndicator
		&& (value == null
		|| !value.equals(mUserEnabledIndicator)))
		{
			mUserEnabledIndicator = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  extAuthRowid.<br>
	*  @return  String value of extAuthRowid.
	*/
	public String getExtAuthRowid()
	{
		return mExtAuthRowid;
	}
	
	/**
	*  Set method to place into the database column mapped to extAuthRowid.
	*  @param  value  String value to set into extAuthRowid.
	*/
	public void setExtAuthRowid(String value)
	{
		if (value != mExtAuthRowid
		&& (value == null
		|| !value.equals(mExtAuthRowid)))
		{
			mExtAuthRowid = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  preferredLocale.<br>
	*  @return  String value of preferredLocale.
	*/
	public String getPreferredLocale()
	{
		return mPreferredLocale;
	}
	
	/**
	*  Set method to place into the database column mapped to preferredLocale.
	*  @param  value  String value to set into preferredLocale.
	*/
	public void setPreferredLocale(String value)
	{
		if (value != mPreferredLocale
		&& (value == null
		|| !value.equals(mPreferredLocale)))
		{
			mPreferredLocale = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  publicCertificate.<br>
	*  @return  byte[] value of publicCertificate.
	*/
	public byte[] getPublicCertificate()
	{
		return mPublicCertificate;
	}
	
	/**
	*  Set method to place into the database column mapped to publicCertificate.
	*  @param  value  byte[] value to set into publicCertificate.
	*/
	public void setPublicCertificate(byte[] value)
	{
		// For byte[], equals compares references, so a new array with the same contents still
		// marks the object changed.
		if (value != mPublicCertificate
		&& (value == null
		|| !value.equals(mPublicCertificate)))
		{
			mPublicCertificate = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  applicationInd.<br>
	*  @return  Integer value of applicationInd.
	*/
	public Integer getApplicationInd()
	{
		return mApplicationInd;
	}
	
	/**
	*  Set method to place into the database column mapped to applicationInd.
	*  @param  value  Integer value to set into applicationInd.
	*/
	public void setApplicationInd(Integer value)
	{
		if (value != mApplicationInd
		&& (value == null
		|| !value.equals(mApplicationInd)))
		{
			mApplicationInd = value;
			markAsChanged();
		}
	}
	
	/**
	*  Get method to retrieve the value of the database column mapped to<br>
	*  externalAuth.<br>
	*  @return  Integer value of externalAuth.
	*/
	public Integer getExternalAuth()
	{
		return mExternalAuth;
	}
	
	/**
	*  Set method to place into the database column mapped to externalAuth.
	*  @param  value  Integer value to set into externalAuth.
	*/
	public void setExternalAuth(Integer value)
	{
		if (value != mExternalAuth
		&& (value == null
		|| !value.equals(mExternalAuth)))
		{
			mExternalAuth = value;
			markAsChanged();
		}
	}
	
	/**
	*  Writes the column values of this object to the debug log, with the
	*  password masked.
	*/
    private void logObjectValues()
    {
	// The whole string is built only when debug logging is on, to avoid the cost at other levels.
	if (log.isDebugEnabled())
	{
			String tableName = "C_REPOS_USER";
		StringBuffer sb = new StringBuffer();

		sb.append(tableName);
		sb.append("[ ");
		sb.append("ROWID_USER=");
		if (mRowId == null)
			sb.append("null");
		else
			sb.append(mRowId.toString());
		sb.append(' ');
		sb.append("CREATOR=");
		if (mCreator == null)
			sb.append("null");
		else
			sb.append(mCreator.toString());
		sb.append(' ');
		sb.append("LAST_UPDATE_DATE=");
		if (mLastUpdateDate == null)
			sb.append("null");
		else
			sb.append(mLastUpdateDate.toString());
		sb.append(' ');
		sb.append("UPDATED_BY=");
		if (mUpdatedBy == null)
			sb.append("null");
		else
			sb.append(mUpdatedBy.toString());
		sb.append(' ');
		sb.append("USER_NAME=");
		if (mUserName == null)
			sb.append("null");
		else
			sb.append(mUserName.toString());
		sb.append(' ');
		sb.append("DB_SERVER=");
		if (mDefaultDatabaseServer == null)
			sb.append("null");
		else
			sb.append(mDefaultDatabaseServer.toString());
		sb.append(' ');
		sb.append("USER_DB=");
		if (mDefaultDatabase == null)
			sb.append("null");
		else
			sb.append(mDefaultDatabase.toString());
		sb.append(' ');
		sb.append("PASSWORD=");
		// The password value is never logged, only whether one is set.
		if (mPassword == null)
			sb.append("null");
		else
			sb.append("****");
		sb.append(' ');
		sb.append("GROUP_IND=");
		if (mGroupIndicator == null)
			sb.append("null");
		else
			sb.append(mGroupIndicator.toString());
		sb.append(' ');
		sb.append("DESCRIPTION=");
		if (mDescription == null)
			sb.append("null");
		else
			sb.append(mDescription.toString());
		sb.append(' ');
		sb.append("LOGON_MESSAGE=");
		if (mLoginMessage == null)
			sb.append("null");
		else
			sb.append(mLoginMessage.toString());
		sb.append(' ');
		sb.append("DEBUG_LOG_IND=");
		if (mDebugLogIndicator == null)
			sb.append("null");
		else
			sb.append(mDebugLogIndicator.toString());
		sb.append(' ');
		sb.append("USAGE_LOG_IND=");
		if (mUsageLogIndicator == null)
			sb.append("null");
		else
			sb.append(mUsageLogIndicator.toString());
		sb.append(' ');
		sb.append("TITLE=");
		if (mTitle == null)
			sb.append("null");
		else
			sb.append(mTitle.toString());
		sb.append(' ');
		sb.append("FIRST_NAME=");
		if (mFirstName == null)
			sb.append("null");
		else
			sb.append(mFirstName.toString());
		sb.append(' ');
		sb.append("MIDDLE_NAME=");
		if (mMiddleName == null)
			sb.append("null");
		else
			sb.append(mMiddleName.toString());
		sb.append(' ');
		sb.append("LAST_NAME=");
		if (mLastName == null)
			sb.append("null");
		else
			sb.append(mLastName.toString());
		sb.append(' ');
		sb.append("INITIALS=");
		if (mInitials == null)
			sb.append("null");
		else
			sb.append(mInitials.toString());
		sb.append(' ');
		sb.append("SUFFIX=");
		if (mSuffix == null)
			sb.append("null");
		else
			sb.append(mSuffix.toString());
		sb.append(' ');
		sb.append("FULL_NAME=");
		if (mFullName == null)
			sb.append("null");
		else
			sb.append(mFullName.toString());
		sb.append(' ');
		sb.append("JOB_TITLE=");
		if (mJobTitle == null)
			sb.append("null");
		else
			sb.append(mJobTitle.toString());
		sb.append(' ');
		sb.append("TELEPHONE_AREA_CODE=");
		if (mTelephoneAreaCode == null)
			sb.append("null");
		else
			sb.append(mTelephoneAreaCode.toString());
		sb.append(' ');
		sb.append("TELEPHONE_NUMBER=");
		if (mTelephoneNumber == null)
			sb.append("null");
		else
			sb.append(mTelephoneNumber.toString());
		sb.append(' ');
		sb.append("FAX_AREA_CODE=");
		if (mFaxAreaCode == null)
			sb.append("null");
		else
			sb.append(mFaxAreaCode.toString());
		sb.append(' ');
		sb.append("FAX_NUMBER=");
		if (mFaxNumber == null)
			sb.append("null");
		else
			sb.append(mFaxNumber.toString());
		sb.append(' ');
		sb.append("MOBILE_AREA_CODE=");
		if (mMobileAreaCode == null)
			sb.append("null");
		else
			sb.append(mMobileAreaCode.toString());
		sb.append(' ');
		sb.append("MOBILE_NUMBER=");
		if (mMobileNumber == null)
			sb.append("null");
		else
			sb.append(mMobileNumber.toString());
		sb.append(' ');
		sb.append("EMAIL=");
		if (mEmailAddress == null)
			sb.append("null");
		else
			sb.append(mEmailAddress.toString());
		sb.append(' ');
		sb.append("WORKBENCH_NAV_TREE_STATE=");
		if (mWorkbenchNavTreeState == null)
			sb.append("null");
		else
			sb.append(mWorkbenchNavTreeState.toString());
		sb.append(' ');
		sb.append("PROCESS_NAV_TREE_STATE=");
		if (mProcessNavTreeState == null)
			sb.append("null");
		else
			sb.append(mProcessNavTreeState.toString());
		sb.append(' ');
		sb.append("WORKBENCH_LAST_SELECTED_IND=");
		if (mWorkbenchLastSelectedIndicator == null)
			sb.append("null");
		else
			sb.append(mWorkbenchLastSelectedIndicator.toString());
		sb.append(' ');
		sb.append("ADMIN_IND=");
		if (mAdminIndicator == null)
			sb.append("null");
		else
			sb.append(mAdminIndicator.toString());
		sb.append(' ');
		sb.append("FAILED_LOGIN_ATTEMPTS=");
		if (mFailedLoginAttempts == null)
			sb.append("null");
		else
			sb.append(mFailedLoginAttempts.toString());
		sb.append(' ');
		sb.append("DB_NAME_LIST=");
		if (mAccessibleDatabaseRowIdList == null)
			sb.append("null");
		else
			sb.append(mAccessibleDatabaseRowIdList.toString());
		sb.append(' ');
		sb.append("GLOBAL_USER_IND=");
		if (mGlobalUserIndicator == null)
			sb.append("null");
		else
			sb.append(mGlobalUserIndicator.toString());
		sb.append(' ');
		sb.append("PASS_MIN_LENGTH=");
		if (mMinimumPasswordLength == null)
			sb.append("null");
		else
			sb.append(mMinimumPasswordLength.toString());
		sb.append(' ');
		sb.append("PASS_MAX_LENGTH=");
		if (mMaximumPasswordLength == null)
			sb.append("null");
		else
			sb.append(mMaximumPasswordLength.toString());
		sb.append(' ');
		sb.append("PASS_EXPIRES_IND=");
		if (mPasswordExpiresIndicator == null)
			sb.append("null");
		else
			sb.append(mPasswordExpiresIndicator.toString());
		sb.append(' ');
		sb.append("PASS_DAYS_TO_EXPIRY=");
		if (mDaysToPasswordExpiry == null)
			sb.append("null");
		else
			sb.append(mDaysToPasswordExpiry.toString());
		sb.append(' ');
		sb.append("PASS_NUM_GRACE_LOGINS=");
		if (mNumberOfGraceLogins == null)
			sb.append("null");
		else
			sb.append(mNumberOfGraceLogins.toString());
		sb.append(' ');
		sb.append("PASS_GRACE_LOGINS_USED=");
		if (mNumberOfGraceLoginUsed == null)
			sb.append("null");
		else
			sb.append(mNumberOfGraceLoginUsed.toString());
		sb.append(' ');
		sb.append("PASS_MAX_FAILED_LOGINS=");
		if (mMaximumFailedLogins == null)
			sb.append("null");
		else
			sb.append(mMaximumFailedLogins.toString());
		sb.append(' ');
		sb.append("PASS_REUSE_LIMIT=");
		if (mPasswordReuseLimit == null)
			sb.append("null");
		else
			sb.append(mPasswordReuseLimit.toString());
		sb.append(' ');
		sb.append("PASS_VALID_PATTERN_STR=");
		if (mPasswordValidationPattern == null)
			sb.append("null");
		else
			sb.append(mPasswordValidationPattern.toString());
		sb.append(' ');
		sb.append("PASS_LAST_CHANGED_DATE=");
		if (mLastPasswordChangeDate == null)
			sb.append("null");
		else
			sb.append(mLastPasswordChangeDate.toString());
		sb.append(' ');
		sb.append("PASS_PRIVATE_SETTINGS_IND=");
		if (mPrivatePasswordSettingsIndicator == null)
			sb.append("null");
		else
			sb.append(mPrivatePasswordSettingsIndicator.toString());
		sb.append(' ');
		sb.append("USER_ENABLED_IND=");
		if (mUserEnabledIndicator == null)
			sb.append("null");
		else
			sb.append(mUserEnabledIndicator.toString());
		sb.append(' ');
		sb.append("ROWID_EXT_AUTH=");
		if (mExtAuthRowid == null)
			sb.append("null");
		else
			sb.append(mExtAuthRowid.toString());
		sb.append(' ');
		sb.append("PREFERRED_LOCALE=");
		if (mPreferredLocale == null)
			sb.append("null");
		else
			sb.append(mPreferredLocale.toString());
		sb.append(' ');
		sb.append("CERTIFICATE_FILE=");
		if (mPublicCertificate == null)
			sb.append("null");
		else
			sb.append(mPublicCertificate.toString());
		sb.append(' ');
		sb.append("APPLICATION_IND=");
		if (mApplicationInd == null)
			sb.append("null");
		else
			sb.append(mApplicationInd.toString());
		sb.append(' ');
		sb.append("EXTERNAL_AUTH=");
		if (mExternalAuth == null)
			sb.append("null");
		else
			sb.append(mExternalAuth.toString());
		sb.append(' ');
		sb.append("]");

		log.debug(sb.toString());
	}
    }
}
