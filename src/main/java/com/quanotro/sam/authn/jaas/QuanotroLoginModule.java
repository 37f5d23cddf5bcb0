/*
 * Implements a JAAS login module that authenticates a caller and leaves the validated repository
 * user in a user profile. login asks the callback handler for a name, a password and a user
 * profile. It then validates the identity through the master EJB in one of two ways: with the
 * plain name and password, or with a user and hash decoded from a byte payload that starts with a
 * known prefix. Repository, access, I/O and callback failures are each wrapped in a LoginException
 * under their own SIP code. The nested helper checks a name and password against the master
 * repository: account state, failed-login limits, password expiry with grace logins, then a hashed
 * or plain comparison. It writes the failed-attempt count inside a single transaction that its
 * finally block ends.
 */
package com.quanotro.sam.authn.jaas;

import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.util.AppPropertyAcccessor;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.DateUtil;
import com.torsanor.util.I18N;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.PasswordHashAuthenticationUtils;
import com.quanotro.sam.PasswordHashAuthenticationUtilsImpl;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.UserProfileCallback;
import com.quanotro.sam.security.hashing.HashingHelper;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class QuanotroLoginModule implements LoginModule {
    private static final Logger log = Logger.getLogger(QuanotroLoginModule.class);
    
    private CallbackHandler callbackHandler;
	/**
	 * Each module instance has its own helper, which login uses to decode a prefixed byte payload
	 * into a user and a hash.
	 */
	private PasswordHashAuthenticationUtils passwordHashAuthenticationUtils = new PasswordHashAuthenticationUtilsImpl();
    
    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        // The handler is the only state kept; the subject, shared state and options are ignored,
        // and login depends on this field, so initialize must run before login.
        this.callbackHandler = callbackHandler;    
    }
    
	/**
	 * Ends the transaction only when a connection exists and is still in a single transaction.
	 * loginUser can therefore call it from finally even when it returned before opening a
	 * connection. A DataAccessException becomes an AccessException with status DATA_ACCESS_ERROR.
	 */
	private static void endSingleTransaction(AbstractConnectionData masterDatabaseConnection) throws AccessException {
		try {
			if (masterDatabaseConnection != null && masterDatabaseConnection.isInSingleTransaction()) {
				masterDatabaseConnection.endSingleTransaction();
			}
		} catch( DataAccessException e ) {
			throw new AccessException( e, AccessStatus.DATA_ACCESS_ERROR );
		}
	}    

    @Override
    public boolean login() throws LoginException {
        
        // New callbacks are built on every call, so nothing from an earlier login attempt is
        // reused.
        NameCallback name = new NameCallback("Name");
        PasswordCallback passwordCallback = new PasswordCallback("Password", false);
        UserProfileCallback userProfileCallback = new UserProfileCallback();
        
        try {
        	
        	// The user profile of the UserProfileCallback is filled in by this method
        	callbackHandler.handle(new Callback[] { name, passwordCallback, userProfileCallback });
        	
        	// Relies on the handler having set a profile on the callback; the payload read from it
        	// decides which validation path runs.
        	UserProfile userProfile = userProfileCallback.getUserProfile();
			Object payload = userProfile.getPayload();

			boolean isUserAndAuthHashPayload = false;
			if (payload instanceof byte[]) {
				byte[] payloadByte = (byte[]) payload;
				if (payloadByte.length > 0) {
					boolean mismatchFlag = false;

					// The payload counts as a user-and-hash payload only if its first bytes equal
					// every byte of PAYLOAD_PREFIX. If the payload is shorter than the prefix, the
					// i >= length test flags a mismatch instead of reading past its end.
					for (int i = 0; i < PasswordHashAuthenticationUtilsImpl.PAYLOAD_PREFIX.length; i++) {
						if (i >= payloadByte.length || PasswordHashAuthenticationUtilsImpl.PAYLOAD_PREFIX[i] != payloadByte[i]) {
							mismatchFlag = true;
							break;
						}
					}

					isUserAndAuthHashPayload = !mismatchFlag;
				}
			}
             
			ReposUser u;
        	// Takes the plain password path when the payload is not prefixed and either there is
        	// no payload or the name contains '/'. For example, a name with a slash and a String
        	// payload goes here, while the same name without a slash goes to the hash path. There
        	// a non-byte payload leaves userAndHash null, and login returns false.
        	if( isUserAndAuthHashPayload == false && (payload == null || name.getName().contains("/")) ) {
        		
        		// The characters are copied into a String first, because clearPassword wipes the
        		// callback's stored password right after.
        		String password = new String( passwordCallback.getPassword() );
        		passwordCallback.clearPassword();
        		
            	u = getMasterEjb().validateIdentity( name.getName(), password );
        	} else {
				PasswordHashAuthenticationUtils.UserAndHash userAndHash = null;
				if (payload instanceof byte[]) {
					// The payload is decoded as UTF-8 only to search for "==="; a payload
					// containing it stays undecoded, is logged as not recognized and fails the
					// login.
					String payloadText = new String((byte[]) payload, "UTF-8");
					if (payloadText.indexOf("===") == -1) {
						// only payloads without "===" are decoded into user and hash
						userAndHash = passwordHashAuthenticationUtils.getUserAndHash((byte[]) payload);
					}
				}

				if (userAndHash == null) {
					log.info("UserProfile not recognized");
					return false;
				}
				// On success the profile's username is taken from the payload and its password
				// from the repository user, replacing whatever the handler put there.
				u = getMasterEjb().validateIdentity(userAndHash.getUser(), userAndHash.getHash());
				if( u == null ) return false;
				userProfile.setUsername(userAndHash.getUser());
				userProfile.setPassword(u.getPassword());
        	}
        	
            // On the password path a null result from validateIdentity means a failed login and
            // returns false rather than throwing.
            if( u == null ) return false;
            // store the validated user as the profile payload
            userProfile.setPayload( u );

        }catch (ReposException e) {
            // Each exception type maps to its own SIP code. The handler and the original exception
            // are passed into the SipRuntimeException, which becomes the LoginException's cause.
            throw newLoginException(new SipRuntimeException("SIP-18003", e.getMessage(), callbackHandler, e));
        } catch (AccessException e) {
            throw newLoginException(new SipRuntimeException("SIP-18004", e.getMessage(), callbackHandler, e));
        } catch (IOException e) {
            throw newLoginException(new SipRuntimeException("SIP-18005", e.getMessage(), callbackHandler, e));
        } catch (UnsupportedCallbackException e) {
            throw newLoginException(new SipRuntimeException("SIP-18006", e.getMessage(), callbackHandler, e));
        }
        
        return true;
    }

    /**
     * LoginException has no constructor that takes a cause, so the cause is attached with
     * initCause.
     */
    private LoginException newLoginException(Throwable t) {
        LoginException le = new LoginException();
        le.initCause(t);
        return le;
    }

    /**
     * commit, abort and logout only return true; no principals or credentials are added to or
     * removed from a Subject here.
     */
    @Override
    public boolean commit() throws LoginException {
        return true;
    }

    @Override
    public boolean abort() throws LoginException {
        return true;
    }

    @Override
    public boolean logout() throws LoginException {
        return true;
    }
    
    /**
     * Uses the user's own policy when the private-settings indicator is non-zero, otherwise the
     * global user's. Example: with expiry on, 90 days to expiry, 95 days since the last change and
     * 3 grace logins allowed, a user with 1 used gets 2 and is not expired, while one with 3 used
     * is expired. With expiry off, the used count resets to 0. Counts change only on userData in
     * memory.
     */
    private static boolean checkIfPasswordExpired( ReposUserDataObject userData, ReposUserDataObject globalUserData ) {
    	ReposUserDataObject userDataWithPasswordPolicy = userData;
        if ( userData.getPrivatePasswordSettingsIndicator().intValue() == 0 ) {
            userDataWithPasswordPolicy = globalUserData;
        }
        if ( userDataWithPasswordPolicy.getPasswordExpiresIndicator().intValue() == 1 ) {
            Date lastPasswordChangeDate = userData.getLastPasswordChangeDate();
            Date currentDate = new java.util.Date();
            if( DateUtil.daysBetween( currentDate, lastPasswordChangeDate ) >= userDataWithPasswordPolicy.getDaysToPasswordExpiry().intValue() ) {
                if ( userDataWithPasswordPolicy.getNumberOfGraceLogins().intValue() <= userData.getNumberOfGraceLoginUsed().intValue() ) {
                    return true;
                } else {
                    // Grace login is allowed, so increment the # of grace logins used
                	int graceLoginCount =  userData.getNumberOfGraceLoginUsed().intValue() + 1 ;
                	userData.setNumberOfGraceLoginUsed(graceLoginCount);
                }
            }
        } else {
        	// reset the # of grace logins used
        	userData.setNumberOfGraceLoginUsed(0);
        }
        return false;
    }

	/**
	 * Looks up the bean by the name "MasterEjb" on every call; it is protected, so a subclass can
	 * override the lookup.
	 */
	protected MasterEjb getMasterEjb() {
		return LocalEjbLookupFactory.getEjbLookup().lookup("MasterEjb", MasterEjb.class);
	}
	
	/**
	 * Validates a user name and password against the master repository.
	 */
	public static class LoginHelper{
		/**
		 * Returns null, not an exception, for an empty name or password, an unknown user or an
		 * externally authenticated user. It throws AccessException for a name mismatch, a disabled
		 * account, too many failures or a wrong password. It throws CredentialExpiredException for
		 * an expired password. useDBTx is passed to every repository lookup and to the connection
		 * factory.
		 */
		public static ReposUser loginUser(String userName, String password, boolean useDBTx) throws LoginException, AccessException, ReposException {

			AbstractConnectionData masterDatabaseConnection = null;
			try {
				if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
					return null;
				}
				
				// keep only the part after the first '/' of the user name
				if( userName.contains("/") ) {
					// split("/")[1] keeps the text between the first and second slash: "db/alice"
					// gives "alice" and "a/b/c" gives "b".
					userName = userName.split("/")[1];
				}
				
				// Lowercasing makes both the lookup and the stored-name comparison below
				// case-insensitive; "Alice" and "ALICE" both become "alice".
				userName = userName.toLowerCase();
				ReposUser user = ReposUser.getUser(userName, useDBTx);
				if (user == null)
					return null;

				if (user.isExternallyAuthenticated())
					// passwd authentication should not be done here if
					// external authenticator
					return null;

				ReposUserDataObject userDataObject = user.getUserDataObject();
				if ( userDataObject == null || false == userDataObject.getUserName().toLowerCase().equals(userName) ) {
					throw new AccessException(AccessStatus.INCORRECT_USERNAME, log, 
							I18N.stringf("server_access_exception_error_1", user.getUserDataObject().getUserName()));
				}
				
				// The connection is opened only after the cheap checks; every later return or
				// throw passes through finally, which ends this transaction.
				masterDatabaseConnection = DataSourceConnectionData.createMasterDatabaseConnection( useDBTx );
				masterDatabaseConnection.startSingleTransaction();
				DataAccessManager dataAccessManager = new DataAccessManager( masterDatabaseConnection );
				
				
				// The global user supplies shared password policy. If the repository gives none,
				// the USER record matching "CMX_GLOBAL" is loaded directly, and its absence is an
				// UNKNOWN access error.
				ReposUser globalUser = user.getGlobalUser(useDBTx);
				if( globalUser == null ) {
					ReposUserDataObject globalUserData = dataAccessManager.loadDataObject(DataObjectType.USER, 
							new QueryCriteriaUserRecord("CMX_GLOBAL"));
	                if ( globalUserData == null ) {
	                    throw new AccessException( AccessStatus.UNKNOWN, log, I18N.string("server_access_exception_error_2"));
	                }
	                globalUser = new ReposUser( globalUserData );
				}

				// check if user account is disabled
				if (BooleanUtil.isFalse(userDataObject.getUserEnabledIndicator())) {
					throw new AccessException(AccessStatus.USER_ACCOUNT_DISABLED, log,
							I18N.stringf("server_access_exception_error_3", userName));
				}
				
				// Example: the user's limit is 5, the global limit is 3 and private settings are
				// off, so the limit is 3. With 3 recorded failures, 3 <= 3 throws
				// NO_MORE_LOGINS_ALLOWED before the password is looked at. A null failure count
				// never trips the limit.
				int maximumFailedLogins = userDataObject.getMaximumFailedLogins();
                if ( BooleanUtil.isFalse(userDataObject.getPrivatePasswordSettingsIndicator().intValue() )) {
                    maximumFailedLogins = globalUser.getUserDataObject().getMaximumFailedLogins();
                }
				// check if more logins are allowed
                if( userDataObject.getFailedLoginAttempts() != null 
                		&& maximumFailedLogins <= userDataObject.getFailedLoginAttempts().intValue() ) {
                    throw new AccessException( AccessStatus.NO_MORE_LOGINS_ALLOWED, log, I18N.stringf("server_access_exception_error_4", userName) );
                }

				// check password
				String storedPassword = user.getPassword();
				// A single trailing NUL character is dropped from the stored value, so "secret\0"
				// is compared as "secret".
				if (storedPassword.endsWith("\0")) {
					storedPassword = storedPassword.substring(0, storedPassword
							.length() - 1);
				}
                Boolean checkPasswordExpiration = true;
				if( checkPasswordExpiration != null && checkPasswordExpiration ) {
				    ReposUserDataObject globalUserDataObject =  globalUser.getUserDataObject(); 
				    // Expiry is checked before the password comparison, so an expired password
				    // fails with CredentialExpiredException whatever password was supplied.
				    boolean passwordExpired = checkIfPasswordExpired( user.getUserDataObject(), globalUserDataObject );
	                if ( passwordExpired ) {
	                	throw new CredentialExpiredException(AccessStatus.PASSWORD_EXPIRED.toString());
	                }
				}
                
				boolean doesPasswordMatch = false;
				// With the property "hash", the password is verified against the stored value
				// using the user's salt; any other value compares the strings exactly.
				String passwordSecurityMethod = AppPropertyAcccessor.getInstance().getPasswordSecurityMethod();
				if ( "hash".equals(passwordSecurityMethod))   {
				    doesPasswordMatch = HashingHelper.infaVerify(password, user.getHashSalt(), storedPassword);
				}
				else {
				    doesPasswordMatch = storedPassword.equals(password);
				}
				
				if (false == doesPasswordMatch ) {
				    // record the failed attempt so that the maximum failed logins setting takes effect
				    Integer failedLoginAttempts = userDataObject.getFailedLoginAttempts();
				    // A null count is treated as 0, so the first failure stores 1. The increment
				    // is committed through the data access manager before the exception is thrown.
				    userDataObject.setFailedLoginAttempts((failedLoginAttempts == null ? 0 : failedLoginAttempts.intValue()) + 1);
				    dataAccessManager.commit(userDataObject);
				    throw new AccessException(AccessStatus.INCORRECT_PASSWORD, log, I18N.stringf("server_access_exception_error_5", userName));
				}
				
				// reset number of failed attempts to zero
				userDataObject.setFailedLoginAttempts(0);
				// The reset to zero is committed only after a matching password, so the limit
				// counts consecutive failures.
				dataAccessManager.commit(userDataObject);

				return user;
			} catch (DataAccessException e) {
				// Only DataAccessException is converted, keeping just its localized message. The
				// declared LoginException, AccessException and ReposException types are rethrown
				// unchanged.
				throw new LoginException(e.getLocalizedMessage());
			} catch (LoginException e) {
				throw e;
			} catch (AccessException e) {
				throw e;
			} catch (ReposException e) {
				throw e;
			} finally {
				endSingleTransaction( masterDatabaseConnection );
			}
		}
	}
}
