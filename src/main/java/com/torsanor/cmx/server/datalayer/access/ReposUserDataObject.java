/*
 * Declares the fields of a user record: identity and name parts, contact numbers, default database
 * settings, navigation tree state, password policy and login counters, indicator flags, locale and
 * a public certificate. Row id, create date, creator, last update date and updated-by form the
 * record's key and audit fields. Only creator among these has a setter, and the row id is set
 * through setPrimaryKey.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Repository Data Access class for ReposUser data objects.
 * 
 * 
 */
public interface ReposUserDataObject extends DataObject {
    
    /**
     * There is no setRowId here, unlike the console settings interface, so setPrimaryKey is the
     * only way this interface offers to assign the row id.
     */
    public void setPrimaryKey(String rowIdValue);

    public String getRowId();

    /**
     * Create date, last update date and updated-by are read-only through this interface.
     */
    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String creator);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

    public String getUserName();

    public void setUserName(String userName);

    public String getDefaultDatabaseServer();

    public void setDefaultDatabaseServer(String defaultDatabaseServer);

    public String getDefaultDatabase();

    public void setDefaultDatabase(String defaultDatabase);

    public String getPassword();

    public void setPassword(String password);

    /**
     * Indicator flags are typed Integer, not boolean, so a getter may return null and callers must
     * check before unboxing to int.
     */
    public Integer getGroupIndicator();

    public void setGroupIndicator(Integer groupIndicator);

    public String getDescription();

    public void setDescription(String description);

    public String getLoginMessage();

    public void setLoginMessage(String loginMessage);

    public Integer getDebugLogIndicator();

    public void setDebugLogIndicator(Integer debugLogIndicator);

    public Integer getUsageLogIndicator();

    public void setUsageLogIndicator(Integer usageLogIndicator);

    public String getTitle();

    public void setTitle(String title);

    public String getFirstName();

    public void setFirstName(String firstName);

    public String getMiddleName();

    public void setMiddleName(String middleName);

    public String getLastName();

    public void setLastName(String lastName);

    public String getInitials();

    public void setInitials(String initials);

    public String getSuffix();

    public void setSuffix(String suffix);

    /**
     * Full name has its own setter, independent of the title, first, middle and last name and
     * suffix setters, so nothing in this interface keeps it consistent with them.
     */
    public String getFullName();

    public void setFullName(String fullName);

    public String getJobTitle();

    public void setJobTitle(String jobTitle);

    /**
     * Telephone, fax and mobile numbers are each split into an area code and a number, both held
     * as Strings.
     */
    public String getTelephoneAreaCode();

    public void setTelephoneAreaCode(String telephoneAreaCode);

    public String getTelephoneNumber();

    public void setTelephoneNumber(String telephoneNumber);

    public String getFaxAreaCode();

    public void setFaxAreaCode(String faxAreaCode);

    public String getFaxNumber();

    public void setFaxNumber(String faxNumber);

    public String getMobileAreaCode();

    public void setMobileAreaCode(String mobileAreaCode);

    public String getMobileNumber();

    public void setMobileNumber(String mobileNumber);

    public String getEmailAddress();

    public void setEmailAddress(String emailAddress);

    public String getWorkbenchNavTreeState();

    public void setWorkbenchNavTreeState(String workbenchNavTreeState);

    public String getProcessNavTreeState();

    public void setProcessNavTreeState(String processNavTreeState);

    public Integer getWorkbenchLastSelectedIndicator();

    public void setWorkbenchLastSelectedIndicator(Integer workbenchLastSelectedIndicator);

    public Integer getAdminIndicator();

    public void setAdminIndicator(Integer adminIndicator);

    /**
     * The failed login count and the maximum at getMaximumFailedLogins are separate values, and
     * this interface does no comparison between them.
     */
    public Integer getFailedLoginAttempts();

    public void setFailedLoginAttempts(Integer failedLoginAttempts);

    /**
     * The accessible database row ids are held as one String, not a collection, and this interface
     * does not define how it is split.
     */
    public String getAccessibleDatabaseRowIdList();

    public void setAccessibleDatabaseRowIdList(String accessibleDatabaseRowIdList);

    public Integer getGlobalUserIndicator();

    public void setGlobalUserIndicator(Integer globalUserIndicator);

    /**
     * Minimum and maximum password lengths are set independently, so nothing here keeps the
     * minimum at or below the maximum.
     */
    public Integer getMinimumPasswordLength();

    public void setMinimumPasswordLength(Integer minimumPasswordLength);

    public Integer getMaximumPasswordLength();

    public void setMaximumPasswordLength(Integer maximumPasswordLength);

    public Integer getPasswordExpiresIndicator();

    public void setPasswordExpiresIndicator(Integer passwordExpiresIndicator);

    public Integer getDaysToPasswordExpiry();

    public void setDaysToPasswordExpiry(Integer daysToPasswordExpiry);

    public Integer getNumberOfGraceLogins();

    public void setNumberOfGraceLogins(Integer numberOfGraceLogins);

    public Integer getNumberOfGraceLoginUsed();

    public void setNumberOfGraceLoginUsed(Integer numberOfGraceLoginUsed);

    public Integer getMaximumFailedLogins();

    public void setMaximumFailedLogins(Integer maximumFailedLogins);

    public Integer getPasswordReuseLimit();

    public void setPasswordReuseLimit(Integer passwordReuseLimit);

    public String getPasswordValidationPattern();

    public void setPasswordValidationPattern(String passwordValidationPattern);

    /**
     * Uses java.sql.Date, which carries only a date, while the create and update fields use
     * Timestamp with a time of day.
     */
    public Date getLastPasswordChangeDate();

    public void setLastPasswordChangeDate(Date lastPasswordChangeDate);

    public Integer getPrivatePasswordSettingsIndicator();

    public void setPrivatePasswordSettingsIndicator(Integer privatePasswordSettingsIndicator);

    public Integer getUserEnabledIndicator();

    public void setUserEnabledIndicator(Integer userEnabledIndicator);

    public String getExtAuthRowid();

    public void setExtAuthRowid(String extAuthRowid);

    public String getPreferredLocale();

    public void setPreferredLocale(String preferredLocale);

    /**
     * The certificate is exposed as a raw byte array, not as a parsed certificate object.
     */
    public byte[] getPublicCertificate();

    public void setPublicCertificate(byte[] publicCertificate);

    /**
     * The application and external authentication flags are Integer like the other indicators, so
     * null is possible.
     */
    public Integer getApplicationInd();

    public void setApplicationInd(Integer Application_Ind);

    public Integer getExternalAuth();

    public void setExternalAuth(Integer External_auth);
    
}
