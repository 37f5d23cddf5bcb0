/*
 * Defines a fixed set of access outcomes as singleton instances, each carrying a message looked up
 * through I18N when the class loads. That message is both the display text returned by toString
 * and the identity used by equals and by the reverse lookup from message text back to a constant.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.util.I18N;

import java.io.Serializable;

public class AccessStatus implements Serializable {
  private static final long serialVersionUID = 1L;

  public static final AccessStatus OK = new AccessStatus(I18N.string("server_access_status_ok"));

  public static final AccessStatus UNKNOWN = new AccessStatus(I18N.string("server_access_status_unknown"));

  public static final AccessStatus INCORRECT_USERNAME = new AccessStatus(
      I18N.string("server_access_status_username_is_incorrect"));

  public static final AccessStatus INCORRECT_PASSWORD = new AccessStatus(
      I18N.string("server_access_status_password_is_incorrect"));

  public static final AccessStatus INCORRECT_CURRENT_PASSWORD = new AccessStatus(
      I18N.string("server_access_status_incorrect_current_password"));

  public static final AccessStatus INVALID_PASSWORD = new AccessStatus(
      I18N.string("server_access_status_password_is_invalid"));

  public static final AccessStatus PASSWORD_ALREADY_USED = new AccessStatus(
      I18N.string("server_access_status_password_already_in_use"));

  public static final AccessStatus LOGIN_REQUIRED = new AccessStatus(
      I18N.string("server_access_status_login_required"));

  public static final AccessStatus DATA_ACCESS_ERROR = new AccessStatus(
      I18N.string("server_access_status_data_access_error"));

  public static final AccessStatus PASSWORD_EXPIRED = new AccessStatus(
      I18N.string("server_access_status_password_has_expired"));

  public static final AccessStatus USER_ACCOUNT_DISABLED = new AccessStatus(
      I18N.string("server_access_status_user_account_disabled"));

  public static final AccessStatus NO_MORE_LOGINS_ALLOWED = new AccessStatus(
      I18N.string("server_access_status_no_more_logins_allowed"));

  public static final AccessStatus CANNOT_ACCESS_DATABASE = new AccessStatus(
      I18N.string("server_access_status_cannot_access_database"));

  public static final AccessStatus DATABASE_CONNECT_FAILURE = new AccessStatus(
      I18N.string("server_access_status_cannot_access_database_due_to_connection_failure"));

  public static final AccessStatus DATABASE_VERSION_NOT_SUPPORTED = new AccessStatus(
      I18N.string("server_access_status_database_version_not_supported"));

  public static final AccessStatus INVALID_PARAM = new AccessStatus(
      I18N.string("server_access_status_invalid_parameters"));

  public static final AccessStatus INVALID_LICENSE = new AccessStatus(
      I18N.string("server_access_status_license_is_not_valid"));
  
  public static final AccessStatus NO_MORE_ENGINES_TO_ADD = new AccessStatus(
          I18N.string("server_access_status_no_more_engines_to_add"));

  public static final AccessStatus INVALID_CERTIFICATE = new AccessStatus(
          I18N.string("server_access_status_invalid_user_certicate"));
  
  public static final AccessStatus INVALID_SESSION_ID = new AccessStatus(
          I18N.string("server_access_status_invalid_mdm_session_id"));

  /**
   * Localized text for this status. It is set once in the private constructor, so the constants
   * declared here are the only instances.
   */
  private String accessStatusMessage;

  private AccessStatus(String accessStatusMessage) {
    this.accessStatusMessage = accessStatusMessage;
  }

  public String toString() {
    return this.accessStatusMessage;
  }

  /**
   * Two statuses are equal when their message texts match, not by reference, so constants whose
   * keys resolve to the same text compare equal.
   */
  public boolean equals(Object obj) {
    return ((AccessStatus) obj).accessStatusMessage.equals(this.accessStatusMessage);
  }

  /**
   * Lookup table for mapFromAccessStatusMessageToEnum. It must be declared after the constants it
   * lists, because static initializers run in textual order and earlier entries would otherwise be
   * null. It holds 14 of the 20 constants; INCORRECT_PASSWORD, INCORRECT_CURRENT_PASSWORD,
   * PASSWORD_ALREADY_USED, NO_MORE_ENGINES_TO_ADD, INVALID_CERTIFICATE and INVALID_SESSION_ID are
   * not in it.
   */
  private static final AccessStatus[] allAccessStatusEnums = { OK, UNKNOWN, INCORRECT_USERNAME, INVALID_PASSWORD,
      LOGIN_REQUIRED, DATA_ACCESS_ERROR, PASSWORD_EXPIRED, USER_ACCOUNT_DISABLED, NO_MORE_LOGINS_ALLOWED,
      CANNOT_ACCESS_DATABASE, DATABASE_CONNECT_FAILURE, DATABASE_VERSION_NOT_SUPPORTED, INVALID_PARAM, INVALID_LICENSE };

  /**
   * Scans the table in order and returns the first constant whose text equals the argument
   * exactly. The argument must therefore be the localized text, such as a toString result, not a
   * resource key. A null or unmatched message gives null.
   */
  public static AccessStatus mapFromAccessStatusMessageToEnum(String accessStatusMessage) {
    for (int i = 0; i < allAccessStatusEnums.length; i++) {
      if (allAccessStatusEnums[i].accessStatusMessage.equals(accessStatusMessage)) {
        return allAccessStatusEnums[i];
      }
    }

    // if the enum was not found.
    return null;
  }
}
