package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposUserDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserPasswordHistoryBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposUserPasswordHistoryDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaOldUserPasswordHistory;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecord;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByUserNameBound;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppPropertyAcccessor;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.CollectionUtil;
import com.torsanor.util.DateUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.base64.Base64;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.security.hashing.HashingFactory;
import com.quanotro.sam.security.hashing.HashingHelper;
import com.quanotro.sif.client.CertificateHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.cert.CertificateExpiredException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ReposUser extends ReposObjectControlAdapter implements ReposUserObject, Serializable {

	/**
	 * This matches the length of UUID.toString(), which generateSalt uses as the salt text. For
	 * example, 8+4+4+4+12 hex digits plus 4 dashes gives 36.
	 */
	private static final int SALT_LENGTH = 36;

	private static final long serialVersionUID = -472667877635534047L;

	/** The user name of the global user, which holds the global password policy. */
	public final static String GLOBAL_USER = "CMX_GLOBAL";
	
	private static final String SPACE = " ";

	private static ReposUser BOGUS_USER;
	private static final String BOGUS_USERNAME = "bogus_username";
	private static final String BOGUS_FNAME = "bogus";
	private static final String BOGUS_LNAME = "bogus";
	
	/**
	 * This only evicts the user from the server cache, using the same cache keys as getUser. The
	 * database row is left untouched.
	 */
	public static void deleteUser(ReposUser user) {
		ServerCache.getServerCache().remove(
				ServerCache.CacheType.REPOS_OBJECTS, "ReposUser.getUserByName", "cmx_system", user.getName());
	}

	/** Stores all the meta data associated with the user. */
	private ReposUserDataObject userDataObject;
	/** The default database for the user. */
	private ReposDatabase defaultDatabase = null;
	/** The global user information for the user. */
	private ReposUser globalUser = null;
	/** Whether or not the user has a username and password stored in the database. */
	private boolean isStoredInDB = true;
	/** The value of the given password from the user, used when necessary to log the user into a database. */
	private String givenPassword;
	/**
	 * The password given when the user was created; {@link #commit(ConnectionData)} makes it secure
	 * again on the server, where the hub's key and password settings are (a client has neither).
	 */
	private String passwordGivenAtCreation;
	
	/**
	 * Flag whether to use <b>useDBTx</b> when creating data access managers. Defaults to <b>true</b>.
	 */
	private boolean useDBTx = true;
	/**
	 * Map to store the externally authenticated user name and it's synthetic user Id.
	 */
	private static Map<String, String> externalUserIdMap;
	/** The log4j Logger to use for this class. */
	private static final Logger log;

	/**
	 * Creates a new user with a username and full name.
	 * 
	 * @param userRowId
	 * @param username
	 * @param firstName
	 * @param lastName
	 * @throws ReposException Thrown if there is an exception while creating the user.
	 */
	public ReposUser(String userRowId, String username, String firstName, String lastName) throws ReposException {
		this(userRowId, username, firstName, lastName, true);
	}
	
	/**
	 * Builds an in-memory user around the given row id, without reading the database.
	 */
	public ReposUser(String userRowId, String username, String firstName, String lastName, boolean useDbTx) throws ReposException {
		useDBTx = useDbTx;
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(useDbTx);
			this.userDataObject = dataAccessManager.createDataObject(DataObjectType.USER, userRowId);
			// The data object is marked as existing, so a later commit treats it as a row to
			// update rather than insert.
			this.userDataObject.forceExisting();
			this.userDataObject.setUserName(username);
			this.userDataObject.setFirstName(firstName);
			this.userDataObject.setLastName(lastName);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't instantiate data object for USER");
		}
	}

	public ReposUser() { }

	/** The user's security hash salt. */
	private byte[] salt = null;
	
	static {
		try {
			ReposUserDataObject dao = new ReposUserDataAccessObject();
			dao.setUserName(BOGUS_USERNAME);
			dao.setFirstName(BOGUS_FNAME);
			dao.setLastName(BOGUS_LNAME);
			dao.setPrimaryKey("bogus_rowid");
			BOGUS_USER = new ReposUser(dao);
			BOGUS_USER.setAsAdministrator(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The map and the logger are assigned after the placeholder user is built. Code that runs
		// during that build must not depend on them.
		externalUserIdMap = Collections.synchronizedMap(new HashMap<String, String>());
		log = Logger.getLogger(ReposUser.class);
	}
	
	/**
	 * Get the users security salt for hashing his credentials.
	 * @return
	 * 		The users security salt as byte array.
	 */
	public byte[] getHashSalt() {
		// First check in member variable
		if (null != salt) {
			return salt;
		}
		if (null != userDataObject) {
			String password = userDataObject.getPassword();
			// Extract the salt from password.
			salt = extractSaltFromPassword(password);
		}

		return salt;
	}

	private byte[] extractSaltFromPassword(String passwordWithSalt) {
		byte[] salt = null;
		if (!StringUtil.isEmpty(passwordWithSalt)) {
			int length = passwordWithSalt.length();
			if (length < (SALT_LENGTH - 1)) {
				log.error("Password length [" + length + "] is not appropriate. Unable to retrieve user salt.");
				return null;
			}
			// The salt is taken from the tail of the stored value because createSecurePasswordText
			// appends it after the hash.
			salt = passwordWithSalt.substring(length - SALT_LENGTH).getBytes();
		}
		return salt;
	}
	
	public ReposUser(ReposUserDataObject userDataObject) {
		this.userDataObject = userDataObject;
	}

	private ReposUser(ReposUser that) {
		// Copies duplicate the data objects, so changes to the copy do not reach the original. The
		// salt array and the encrypted given password are shared.
		this.userDataObject = (ReposUserDataObject)that.userDataObject.duplicate();
		this.useDBTx = that.useDBTx;
		if (that.globalUser != null && that.globalUser.getMetaData() != null){
			this.globalUser = new ReposUser((ReposUserDataObject)that.globalUser.getMetaData().duplicate());
		}
		if (!StringUtil.isEmpty(that.getEmailAddress())) {
			setEmailAddress(that.getEmailAddress());
		}
		this.salt = that.salt;
		this.givenPassword = that.givenPassword;
		this.passwordGivenAtCreation = that.passwordGivenAtCreation;
	}

	/**
	 * Builds a new user whose password is stored in the configured secure form and whose change
	 * date is today.
	 */
	private ReposUser(String username, String givenPassword) throws ReposException {
		try {
			this.userDataObject = (new DataAccessManager()).createDataObject(DataObjectType.USER);
			this.userDataObject.setToInitialValues();
			this.userDataObject.setUserName(username);
			this.userDataObject.setPassword(createSecurePasswordText(givenPassword));
			this.passwordGivenAtCreation = givenPassword;
			this.userDataObject.setLastPasswordChangeDate(DateUtil.getNowAsSqlDate());
			this.userDataObject.setPasswordValidationPattern(null);
			this.userDataObject.setUserEnabledIndicator(1);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't create new user due to data access exception");
		}
	}

	/**
	 * Generate user security hash salt.
	 */
	private byte[] generateSalt() {
		// The salt is cached in the salt field, so later calls to getHashSalt and
		// createSecurePasswordText reuse it until a new one is generated.
		UUID userSalt = UUID.randomUUID();
		// The salt is the 36-character UUID text, not raw random bytes. The hash-plus-salt format
		// relies on this fixed length.
		salt = userSalt.toString().getBytes();
		return salt;
	}

	/**
	 * Loads the users and forces each global user to load. The first failure is wrapped and
	 * rethrown as a ReposException, which keeps only the message.
	 */
	public static Object getUsersWithGlobalUser(QueryCriteria queryCriteriaUserRecordByUserNameWildCard , boolean value) throws ReposException {
		List<ReposUser> userList = getUsers(queryCriteriaUserRecordByUserNameWildCard, value);
		try{
			userList.forEach( (user) ->  {
				try {
					user.getGlobalUser();
				} catch (ReposException e) {
					throw new SipRuntimeException("user Error in loading global user ");
				}
			});
			return userList;
		} catch(SipRuntimeException ex){
			throw new ReposException(ex.getMessage());
		}
	}
	
	private boolean isPasswordInHistory(String password) throws ReposException {
		log.debug("Checking for password in history");
		// Without a private policy, the global user's reuse limit applies. A limit of zero or less
		// turns history checking off entirely.
		int reuseLimit = hasPrivatePasswordPolicy() ? getPasswordReuseLimit() : getGlobalUser().getPasswordReuseLimit();
		if (reuseLimit > 0) {
			try {
				DataAccessManager dataAccessManager = new DataAccessManager(DataSourceConnectionData.createMasterDatabaseConnection(useDBTx));
				List<ReposUserPasswordHistoryDataObject> oldPasswordHistory = (List<ReposUserPasswordHistoryDataObject>) dataAccessManager.loadDataObjects(
						DataObjectType.USER_PASSWORD_HISTORY, new QueryCriteriaUserRecordByRowId(getPrimaryKey()));
				for (ReposUserPasswordHistoryDataObject historyDataObject : oldPasswordHistory) {
					String hashedPasswordWithSalt = historyDataObject.getPassword();
					// Each history entry carries its own salt, because every stored value has its
					// salt at the end. The candidate is hashed with that entry's salt, not with
					// the user's current salt.
					byte[] userSalt = extractSaltFromPassword(hashedPasswordWithSalt);
					String currFromUsrSalt = HashingHelper.infaHash(password, userSalt);
					// getPassword strips the salt from the stored entry, so that the hash alone
					// can be compared with currFromUsrSalt.
					String hashedPasswordHash = getPassword(hashedPasswordWithSalt);
					if ( hashedPasswordHash.equals(currFromUsrSalt) ) {
						return true;
					}
				}
			} catch (DataAccessException e) {
				throw new ReposException(e, "Couldn't check password history due to data access error.");
			}
		}
		return false;
	}

	/**
	 * Validates the new password against policy and history, stores it in the configured secure
	 * form, records it in history when a reuse limit applies, and commits the user.
	 */
	private void setPassword(String password, ConnectionData connectionData, boolean resetUserSalt) throws ReposException, AccessException {
		log.debug("Setting user password");

		// With no connection given, the master database connection is used for the refresh, the
		// history and the user commit.
		if(connectionData==null){
			connectionData = DataSourceConnectionData.createMasterDatabaseConnection(useDBTx);
		}
		// The global user is reloaded on this connection, so the policy and reuse limit come from
		// current database values rather than a cached copy.
		ReposUser globalUser = getGlobalUser();
		globalUser.refresh(connectionData);

		// If application user is having an empty password we do not validate otherwise we validate.
		boolean validateEmptyPassword = !isApplicationUser() || !StringUtil.isEmpty(password);
		if (validateEmptyPassword) {	
			if (!isPasswordValid(password)) {
				throw new AccessException(AccessStatus.INVALID_PASSWORD, log);
			} else if (isPasswordInHistory(password)) {
				throw new AccessException(AccessStatus.PASSWORD_ALREADY_USED, log);
			}
		}
		// Get the current password before converting to ciphertext
		String currHashedPassword = "";
		// A stored value that cannot be read as a password is treated as no current password, so
		// the reuse check that follows cannot match it.
		try{
			// Under hashing this returns the bare hash. Under encryption it returns the decrypted
			// text.
			currHashedPassword = getPassword();
		}catch(IllegalArgumentException e) {
			currHashedPassword = "";
		}

		// The reuse limit is read again here. It decides both the direct current-password check
		// and whether history rows are written and trimmed.
		int reuseLimit = hasPrivatePasswordPolicy() ? getPasswordReuseLimit() : getGlobalUser().getPasswordReuseLimit();

		if (reuseLimit > 0){
			// This is compared against the current hash with the existing salt, before any new
			// salt is generated. The new salt must not be made before this check, or the
			// comparison could never match.
			String saltdHashedPass = HashingHelper.infaHash(password, getHashSalt());
			if (saltdHashedPass.equals(currHashedPassword)) {
				throw new AccessException(AccessStatus.PASSWORD_ALREADY_USED, log);
			}
		}

		// When requested and hashing is in use, generate a new salt so the new password
		// is saved with a fresh salt.
		if (resetUserSalt) {
			AppPropertyAcccessor appPA = AppPropertyAcccessor.getInstance();
			String passwordSecurityMethod = appPA.getPasswordSecurityMethod();
			// Only hashing uses a salt. Under encryption, creating a new salt would have no effect
			// on the stored text.
			if ("hash".equals(passwordSecurityMethod)) {
				generateSalt();
			}
		}

		// This must come after the optional salt reset, so that the new hash and its appended salt
		// agree.
		String newPasswordHashWithSalt = createSecurePasswordText(password);
		this.userDataObject.setPassword(newPasswordHashWithSalt);
		this.userDataObject.setLastPasswordChangeDate(DateUtil.getNowAsSqlDate());
		this.userDataObject.setNumberOfGraceLoginUsed(0);
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// History is written only when a reuse limit is in force. Without one, no history rows
			// are added or trimmed.
			if (reuseLimit > 0) {
				log.debug("Managing user password history");
				// Add this password to history.
				ReposUserPasswordHistoryDataObject newOldPassword = (ReposUserPasswordHistoryDataObject)dataAccessManager.createDataObject(
						DataObjectType.USER_PASSWORD_HISTORY, getPrimaryKey());
				newOldPassword.setPassword(newPasswordHashWithSalt);
				// Save it to database
				dataAccessManager.commit(newOldPassword);

				// Now remove any previous passwords from history that exceed the reuse limit
				ReposUserPasswordHistoryBulkDelete bulkDelete = (ReposUserPasswordHistoryBulkDelete)dataAccessManager.createDataObjectBulkDelete(
						DataObjectType.USER_PASSWORD_HISTORY, new QueryCriteriaOldUserPasswordHistory(getPrimaryKey(), reuseLimit));
				dataAccessManager.commitBulkProcess(bulkDelete);
			}
			// The user row is committed only after the history has been updated. A data access
			// failure in either step is reported as a ReposException.
			dataAccessManager.commit(this.userDataObject);
			// The clear text is kept only in encrypted form. See setGivenPassword.
			setGivenPassword(password);
			// Cached metadata is refreshed after the password change, so later readers see the new
			// state.
			MetaDataUtils.refreshCache(connectionData);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't manage password history due to data access error.", log);
		}
	}

	/**
	 * Sets the global user information that could be needed to validate the user.
	 * 
	 * @param globalUser The global user information for the users current session.
	 */
	/* package */ void setGlobalUser(ReposUser globalUser) {
		// Only a user flagged as global is accepted.
		if (!globalUser.isGlobalUser()) {
			throw new IllegalArgumentException("The given user is not the global user: " + globalUser.getUserName());
		}
		this.globalUser = globalUser;
	}

	/**
	 * Get a list of users based on the given query criteria.
	 * 
	 * @param queryCriteria The query criteria to filter the list to.
	 * @return The list of users matching the query criteria.
	 * @throws ReposException Thrown if there is an exception while getting users.
	 */
	private static List<ReposUser> getUsers(QueryCriteria queryCriteria) throws ReposException {
		return getUsers(queryCriteria, true);
	}

	public static List<ReposUser> getUsers(QueryCriteria queryCriteria, boolean useDBTx) throws ReposException {
		// Databases are cached per call by primary key, so users that share a default database
		// trigger only one lookup.
		Map<String, ReposDatabase> dbMap = new HashMap<>();
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(createBogusUserIfUserEmpty(DataSourceConnectionData.createMasterDatabaseConnection(useDBTx)));
			List<ReposUserDataObject> users = dataAccessManager.loadDataObjects(DataObjectType.USER, queryCriteria);
			ReposUser globalUser = null;
			List<ReposUser> returnUsers = new LinkedList<ReposUser>();
			for (ReposUserDataObject dataObject : users) {
				ReposUser userToAdd = new ReposUser(dataObject);
				userToAdd.setUseDBTx(useDBTx);
				returnUsers.add(userToAdd);
				if (userToAdd.isGlobalUser()) {
					globalUser = userToAdd;
				}
				// Every loaded user is put into the server cache under its name, replacing any
				// earlier entry.
				ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.REPOS_OBJECTS, "ReposUser.getUserByName", "cmx_system", 
						userToAdd.getName(), userToAdd);
				try {
					// A failure to find a default database is only logged. The user is still
					// returned with a null default database.
					userToAdd.defaultDatabase = getDefaultDatabaseFromMap(userToAdd, dbMap);
					if (userToAdd.defaultDatabase == null) {
						log.warn("Couldn't identify default database for user " + userToAdd.getUserName());
					}
				} catch (ReposException e) {
					log.warn("Error in identifying default database for user " + userToAdd.getUserName(), e);
				}
			}
			// The global user is linked only after all rows are read, because it can appear
			// anywhere in the results. If it is not among them, globalUser stays null and is
			// loaded lazily later.
			for (ReposUser userToAdd : returnUsers) {
				if (!userToAdd.isGlobalUser()) {
					userToAdd.globalUser = globalUser;
				}
			}
			return returnUsers;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't get users due to data access error.");
		}
	}

	public static ReposDatabase getDefaultDatabaseFromMap(ReposUser user, Map<String, ReposDatabase> dbMap) throws ReposException {
		String dbKey = user.getDefaultDatabasePrimaryKey();
		ReposDatabase db = null;
		db = dbMap.get(dbKey);
		// A null key is never looked up. A lookup that returns null is stored and checked again on
		// the next call.
		if (db == null && dbKey != null) {
			db = ReposDatabase.getDatabase(dbKey, user.isUseDBTx());
			dbMap.put(dbKey, db);
		}
		return db;		
	}
	/**
	 * Change the value of the users default database record.
	 * @param defaultDatabase The new row id to set as the default database.
	 */
	/* package */ void setDefaultDatabase(String defaultDatabase) {
		this.userDataObject.setDefaultDatabase(defaultDatabase);
	}

	/**
	 * Change the value of the users default database server record.
	 * @param defaultDatabaseServer The new row id to set as the default database server.
	 */
	/* package */ void setDefaultDatabaseServer(String defaultDatabaseServer) {
		this.userDataObject.setDefaultDatabaseServer(defaultDatabaseServer);
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
	 */
	@Override
	public String getPrimaryKey() {
		if(userDataObject.getPrimaryKey() == null) {
			return null;
		}
		return this.userDataObject.getPrimaryKey().trim();
	}

	/**
	 * Save any changes made to this user.
	 * 
	 * @param connectionData The connection data to use when committing the user.
	 * @throws ReposException Thrown if there is an exception during the commit.
	 */
	@Override
	public void commit(ConnectionData connectionData) throws ReposException {
		oldCommitJustWarning(connectionData);
		try {
			ConnectionData masterConnectionData = null;
			// A connection that is already on the master database is reused. Any other connection
			// is replaced by a new master connection that carries the same connected user.
			if (connectionData != null && connectionData.connectedToMasterDatabase()) {
				masterConnectionData = connectionData;
			} else {
				masterConnectionData = DataSourceConnectionData.createMasterDatabaseConnection(useDBTx);
				if (connectionData != null) {
					// We need a master database connection but we want the
					// user who
					// accessed it to properly have access to it
					((ConnectionDataDetails) masterConnectionData).setConnectedUser(connectionData.getConnectedUser());
				}
			}

			DataAccessManager dataAccessManager = new DataAccessManager(masterConnectionData);
			// This is read before the commit, because the commit may change whether the data
			// object counts as new.
			boolean isNewUser = this.userDataObject.isNew();
			// The master database is never added to the accessible list. Only a non-master default
			// database the user cannot already reach is added.
			boolean addDatabaseToAccessibleList = (this.defaultDatabase != null) && !this.defaultDatabase.isMasterDatabase();
			if (addDatabaseToAccessibleList && !this.canAccessDatabase(this.defaultDatabase)) {
				this.addToAccessibleDatabaseList(CollectionUtil.createListFromObject(this.defaultDatabase));
			}
			if (!isNewUser) {
				// For an existing user, the failed login count is set to "not set" unless it is
				// already zero. The grace login count is always set to "not set", so neither
				// counter is written by this commit.
				if ((this.userDataObject.getFailedLoginAttempts() == null) || (this.userDataObject.getFailedLoginAttempts().intValue() != 0)) {
					this.userDataObject.setFailedLoginAttempts(DataAccessObject.INTEGER_NOT_SET);
				}
				this.userDataObject.setNumberOfGraceLoginUsed(DataAccessObject.INTEGER_NOT_SET);
			}
			if (passwordGivenAtCreation != null) {
				this.userDataObject.setPassword(createSecurePasswordText(passwordGivenAtCreation));
				passwordGivenAtCreation = null;
			}
			// The user row is committed before the password step and the database assignments,
			// because both of those read the committed user.
			dataAccessManager.commit(userDataObject);
			if (null != this.userDataObject) {
				String userPassword = this.userDataObject.getPassword();
				// Externally authenticated users keep their stored password as it is and are never
				// re-secured here.
				boolean isExternalAuth = new Integer(1).equals(this.userDataObject.getExternalAuth());
				if (null != userPassword && !isExternalAuth) {
					AppPropertyAcccessor appPA = AppPropertyAcccessor.getInstance();
					String passwordSecurityMethod = appPA.getPasswordSecurityMethod();
					// Under encryption, the stored value is already in its final form. Otherwise,
					// the stored value may be clear text or text encrypted with the hub key, and
					// it is turned into a hash through setPassword.
					if (!"encryption".equals(passwordSecurityMethod)) {
						String password = userPassword;
						// Try to check whether the password is encrypted with
						// HUB public key.
						// On failure set the initial password to password text
						// instead of decrypted password.
						// Due to any reason if the decryption with HUB private
						// key fails
						// we will still try execute
						// setPassword(decryptedPasswordText).
						boolean isValidPublicKeyEncrypted = true;
						try {
							// This is passed as the fallback result of the decryption call.
							// Getting it back unchanged marks the stored value as not encrypted
							// with the hub public key, so setPassword is skipped.
							String initialString = "12>#4514**><";
							password = StringUtil.decryptWithHubPrivateKey(userPassword, initialString);
							if (initialString.equals(password)) {
								isValidPublicKeyEncrypted = false;
							}
						} catch (IllegalArgumentException ex) {
						}
						// Set the password unless this is an application user
						// with an empty password.
						boolean allowSetPassword = !isApplicationUser() || !StringUtil.isEmpty(password);
						if (allowSetPassword && isValidPublicKeyEncrypted) {
							try {
								// Passing false keeps the current salt. setPassword commits the
								// user again through its own data access manager.
								setPassword(password, false);
							} catch (AccessException ae) {
								log.error("Failed to set the password during user commit operation. " + ae.getMessage());
								throw new ReposException(ae.getMessage());
							}
						}
					}
				}
			}
			String accessibleDatabaseList = this.userDataObject.getAccessibleDatabaseRowIdList();
			if (accessibleDatabaseList != null) {
				// Row ids are separated by "##". Empty tokens and the literal text "null" are
				// skipped.
				StringTokenizer st = new StringTokenizer(accessibleDatabaseList, "##");
				while (st.hasMoreTokens()) {//Update the user assignment in the database
					String databaseRowIdStr = st.nextToken();
					if (databaseRowIdStr.length() == 0 || databaseRowIdStr.equals("null")) {
						continue;
					}
					ReposDatabase db = ReposDatabase.getDatabase(databaseRowIdStr, this.useDBTx);
					if (null != db) {
						// An existing assignment is updated. Otherwise the user is assigned on the
						// master connection.
						if (db.isUserInDatabase(this)) {
							db.updateAssignedUser(this);
						} else {
							db.assignUsersToDatabase(masterConnectionData, CollectionUtil.createListFromObject(this));
						}
					}
				}
			}
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't commit user due to data access error");
		} finally {
			// This runs even when the commit fails, so a non-master database reloads its
			// repository metadata either way.
			reloadOrsMetaData(connectionData);
		}
	}
	
	/**
	 * Reloads the repository metadata of the connection's database unless it is the master database.
	 */
	public void reloadOrsMetaData ( ConnectionData connectionData ) throws ReposException {
		// Nothing happens for a null connection or for the master database. Only other databases
		// have their repository metadata reloaded.
		if(connectionData!=null){
			ReposDatabase reposDatabase = ReposDatabase.getDatabase(connectionData.getDatabaseId(), this.useDBTx );
			if(reposDatabase != null && !reposDatabase.isMasterDatabase()){
				MetaDataUtils.getMrmRepository(connectionData);
			}
		}
	}
	/**
	 * Unassigns this user from the databases it is assigned to and marks it as deleted.
	 * 
	 * @param connectionData The connection data to use when deleting this user.
	 * @throws ReposException Thrown if there is an exception during the deletion.
	 */
	@Override
	public void delete(ConnectionData connectionData) throws ReposException {
		this.oldCommitWarning(connectionData);
		DataAccessManager dataAccessManager = new DataAccessManager(DataSourceConnectionData.createMasterDatabaseConnection(useDBTx));
		// Every known database is checked. A non-master database also has its cached repository
		// loaded removed, so stale user data is not served.
		Collection<ReposDatabase> dbs = ReposDatabase.getAllDatabases().values();
		for (ReposDatabase db : dbs) {
			if (db.isUserInDatabase(this)) {
				db.unassignUsersFromDatabase(CollectionUtil.createListFromObject(this));
				if (!db.isMasterDatabase()) {
					// Flush any cache entries
					ServerCache.getServerCache().remove(ServerCache.CacheType.ALWAYS_ENABLE, RepositoryLoader.CACHE_COMPONENT_NAME, db.getDatabaseId(),
							RepositoryLoader.CACHE_COMPONENT_KEY);
				}
			} 
		}
		// The row is only marked as deleted. Removal happens when the data object is committed.
		this.userDataObject.markAsDeleted();
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
	 */
	@Override
	public ReposObject duplicate() {
		return new ReposUser(this);
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getName()
	 */
	@Override
	public String getName() {
		return getUserName();
	}

	/**
	 * Tests to see if two users are the same entity.
	 * 
	 * @param otherObject The object to test against this user.
	 * @return True if the other object is an equivelant to this object.
	 */
	@Override
	public boolean equals(Object otherObject) {
		if (this == otherObject) {
			return true;
		} else if (otherObject == null) {
			return false;
		} else if (this.getClass() == otherObject.getClass()) {
			// Primary keys are compared when both are set. Otherwise user names are compared,
			// which matches hashCode only while keys are consistently present or absent.
			if (this.getPrimaryKey() != null && ((ReposUser)otherObject).getPrimaryKey() != null) {
				return this.getPrimaryKey().equals(((ReposUser)otherObject).getPrimaryKey());
			} else {
				return this.getUserName().equals(((ReposUser)otherObject).getUserName());
			}
		} else {
			return false;
		}
	}

	/**
	 * Determines the hash code for this user.
	 * 
	 * @return The hash code for this user.
	 */
	@Override
	public int hashCode() {
		if (this.getPrimaryKey() == null) {
			return this.getUserName().hashCode();
		} else {
			return this.getPrimaryKey().hashCode();
		}
	}

	/**
	 * Gets the X.509 public certificate for this user. If one doesn't exist, then null is returned.
	 * 
	 * @return The certificate for the user. It will be null if a certificate doesn't exist for this user.
	 */
	public Certificate getPublicCertificate() {
		// A certificate that cannot be parsed is logged and treated as absent.
		byte[] certBytes = this.userDataObject.getPublicCertificate();
		if (certBytes == null) {
			return null;
		}
		try {
			ByteArrayInputStream certificateInputStream = new ByteArrayInputStream(certBytes);
			return CertificateFactory.getInstance("X.509").generateCertificate(certificateInputStream);
		} catch (CertificateException e) {
			log.error("Failed to generate the certificate for the user. " + e.getMessage());
			return null;
		}
	}

	/**
	 * Validates and sets the user's X.509 public certificate. Null or empty content is ignored.
	 * 
	 * @param confidentialCertificate The certificate to use for this user.
	 * @throws ReposException Thrown if the certificate is invalid or has expired.
	 */
	public void setCertificate(byte[] confidentialCertificate) throws ReposException {
		// Null or empty input is ignored. Invalid or expired certificates are rejected before they
		// are stored.
		if ((confidentialCertificate != null) && (confidentialCertificate.length > 0)) {
			try {
				CertificateHelper.validateCertificate(confidentialCertificate);
				
				this.userDataObject.setPublicCertificate(confidentialCertificate);
			} catch (IOException e) {
				throw new ReposException(e, "Failed to set the user's public certificate");
			} catch (CertificateExpiredException e) {
				throw new ReposException(e, "Certificate has expired. Please provide a new certificate.");
			} catch (javax.security.cert.CertificateException e) {
				throw new ReposException(e, "Certificate is invalid!.");
			}
		}
	}

	/**
	 * Gets the name that the user uses to log into the system.
	 * @return The login name used by the user.
	 */
	public String getUserName() {
		// Names are always lowercased on read and write, so comparisons by name ignore case.
		return this.userDataObject.getUserName().toLowerCase();
	}

	/**
	 * Sets the name that the user uses to login.
	 * @param userName The user name to assign to the user.
	 */
	public void setUserName(String userName) {
		this.userDataObject.setUserName(userName.toLowerCase());
	}

	/**
	 * Gets the user title (Mr/Mrs/Dr/Count/etc)
	 * @return The title used for the user.
	 */
	public String getTitle() {
		return this.userDataObject.getTitle();
	}

	/**
	 * Sets the user's title (person)
	 * @param title The title to give to the user.
	 */
	public void setTitle(String title) {
		this.userDataObject.setTitle(title);
	}

	/**
	 * Gets the first name of the user.
	 * @return The user's first name.
	 */
	public String getFirstName() {
		return this.userDataObject.getFirstName();
	}

	/**
	 * Gets the middle name of the user.
	 * @return The user's middle name.
	 */
	public String getMiddleName() {
		return this.userDataObject.getMiddleName();
	}

	/**
	 * Gets the initials of the user.
	 * @return The initials for the user's name.
	 */
	public String getInitials() {
		return this.userDataObject.getInitials();
	}

	/**
	 * Sets the initials for the user's name.
	 * @param initials The initials to assign the user.
	 */
	public void setInitials(String initials) {
		this.userDataObject.setInitials(initials);
	}

	/**
	 * Gets the user suffix (Jr/Sr/III/PhD/etc)
	 * @return The user's name suffix.
	 */
	public String getSuffix() {
		return this.userDataObject.getSuffix();
	}

	/**
	 * Sets the user's suffix (Jr/Sr/III/PhD/etc)
	 * @param suffix The suffix to assign to the user.
	 */
	public void setSuffix(String suffix) {
		this.userDataObject.setSuffix(suffix);
	}

	/**
	 * Gets the user's last name.
	 * @return The user's last name.
	 */
	public String getLastName() {
		return this.userDataObject.getLastName();
	}

	/**
	 * Returns the full name of the user, or the user name if no full name is set.
	 * 
	 * @return The full name of the user.
	 */
	public String getFullName() {
		String fullName = this.userDataObject.getFullName();
		// With no stored full name, the user name is returned instead.
		return (null == fullName) ? getUserName() : fullName;
	}

	/**
	 * Sets the full name of the user.
	 * 
	 * @param firstName The first name of the user.
	 * @param middleName The middle name of the user.
	 * @param lastName The last name of the user.
	 */
	public void setFullName(String firstName, String middleName, String lastName) {
		this.userDataObject.setFirstName(firstName);
		this.userDataObject.setMiddleName(middleName);
		this.userDataObject.setLastName(lastName);
		// An empty middle name gives a single space. For example, "Ann", "", "Lee" gives "Ann
		// Lee".
		if (middleName != null && middleName.length() > 0) {
			middleName = SPACE + middleName + SPACE;
		} else {
			middleName = SPACE;
		}
		this.userDataObject.setFullName(firstName + middleName + lastName);
	}

	/**
	 * Gets the user's job title. (Editor, Programmer, Intern, etc)
	 * @return The user's job title.
	 */
	public String getJobTitle() {
		return this.userDataObject.getJobTitle();
	}

	/**
	 * Sets the user job title.
	 * @param jobTitle The new job title for the user.
	 */
	public void setJobTitle(String jobTitle) {
		this.userDataObject.setJobTitle(jobTitle);
	}

	/**
	 * Gets the main email address to contact the user at.
	 * @return The main email address for the user.
	 */
	public String getEmailAddress() {
		return this.userDataObject.getEmailAddress();
	}

	/**
	 * Sets the main email address for the user.
	 * @param emailAddress The email address for the user.
	 */
	public void setEmailAddress(String emailAddress) {
		this.userDataObject.setEmailAddress(emailAddress);
	}

	/**
	 * Gets the telephone area code for reaching the user.
	 * @return The user's telephone area code.
	 */
	public String getTelephoneAreaCode() {
		return this.userDataObject.getTelephoneAreaCode();
	}

	/**
	 * Sets the telephone area code to use to reach the user.
	 * @param telephoneAreaCode The new telephone area code.
	 */
	public void setTelephoneAreaCode(String telephoneAreaCode) {
		this.userDataObject.setTelephoneAreaCode(telephoneAreaCode);
	}

	/**
	 * Gets the telephone number to reach the user.
	 * @return The telephone number of the user.
	 */
	public String getTelephoneNumber() {
		return this.userDataObject.getTelephoneNumber();
	}

	/**
	 * Sets the telephone number to reach the user.
	 * @param telephoneNumber The user's telephone number.
	 */
	public void setTelephoneNumber(String telephoneNumber) {
		this.userDataObject.setTelephoneNumber(telephoneNumber);
	}

	/**
	 * Gets the fax area code to use to reach the user.
	 * @return The area code of the fax to reach the user.
	 */
	public String getFaxAreaCode() {
		return this.userDataObject.getFaxAreaCode();
	}

	/**
	 * Sets the fax area code to use when reaching the user.
	 * @param faxAreaCode The area code to use for the fax.
	 */
	public void setFaxAreaCode(String faxAreaCode) {
		this.userDataObject.setFaxAreaCode(faxAreaCode);
	}

	/**
	 * Gets the fax number to send to the user.
	 * @return The fax number used by the user.
	 */
	public String getFaxNumber() {
		return this.userDataObject.getFaxNumber();
	}

	/**
	 * Sets the fax number to use when reaching the user.
	 * @param faxNumber The fax number.
	 */
	public void setFaxNumber(String faxNumber) {
		this.userDataObject.setFaxNumber(faxNumber);
	}

	/**
	 * Gets the area code for the users mobile device.
	 * @return The area code for the mobile device.
	 */
	public String getMobileAreaCode() {
		return this.userDataObject.getMobileAreaCode();
	}

	/**
	 * Sets the area code for a mobile device.
	 * @param mobileAreaCode The area code of the mobile device.
	 */
	public void setMobileAreaCode(String mobileAreaCode) {
		this.userDataObject.setMobileAreaCode(mobileAreaCode);
	}

	/**
	 * Gets the number to call/text the user on their mobile device.
	 * @return The mobile number of the user.
	 */
	public String getMobileNumber() {
		return this.userDataObject.getMobileNumber();
	}

	/**
	 * Sets the number to use to reach the user on their mobile device.
	 * @param mobileNumber The number of the mobile device.
	 */
	public void setMobileNumber(String mobileNumber) {
		this.userDataObject.setMobileNumber(mobileNumber);
	}

	/**
	 * Gets the login message to display when the user logs into the system.
	 * @return The login message for the user.
	 */
	public String getLoginMessage() {
		return this.userDataObject.getLoginMessage();
	}

	/**
	 * Sets a login message for the user, to be displayed when he/she logs into the system.
	 * @param loginMessage The login message for the user.
	 */
	public void setLoginMessage(String loginMessage) {
		this.userDataObject.setLoginMessage(loginMessage);
	}

	/**
	 * Gets the primaryKey identifier for the default database the user will be logged into when he/she logs into the
	 * system without an explicit database specified.
	 * @return The default database that the user will be logged into.  It may be null.
	 */
	public String getDefaultDatabasePrimaryKey() {
		return this.userDataObject.getDefaultDatabase();
	}

	/**
	 * Sets the default database that the user will be logged into when he/she logs into the system without specifying
	 * a database.
	 * @param defaultDatabase The default database for the user.
	 */
	public void setDefaultDatabase(ReposDatabase defaultDatabase) {
		this.userDataObject.setDefaultDatabase(defaultDatabase.getPrimaryKey());
		this.defaultDatabase = defaultDatabase;
	}

	/**
	 * Returns the default database for this user, if it has been loaded.
	 * @return The default database the user is set to log into.
	 */
	public ReposDatabase getDefaultDatabase() {
		return this.defaultDatabase;
	}

	/**
	 * Gets the connection details for the user's default database.
	 * @return The ConnectionData to connect to the user's default database.
	 * @throws ReposException Thrown if there is an exception getting the connection data of the default database.
	 */
	public ConnectionData getDefaultDatabaseConnection() throws ReposException {
		ReposDatabase database = null;

		database = ReposDatabase.getDatabase(getDefaultDatabasePrimaryKey(), useDBTx);

		if (database == null) {
			return null;
		}

		database.setUseDBTx(useDBTx);
		ConnectionData connectionData = database.getConnection();
		connectionData.setConnectedUser(this);
		return connectionData;
	}

	/**
	 * Determines if the user is an administrator.
	 * @return True if the user is an administrator.
	 */
	public boolean isAdministrator() {
		// A null admin indicator throws NullPointerException.
		return this.userDataObject.getAdminIndicator().intValue() == 1;
	}

	/**
	 * Determines if the user super is an administrator that cannot have his administrative rights revoked.
	 * 
	 * @return True if the user is super administrator.
	 */
	public boolean isSuperAdministrator() {
		return getUserName().equalsIgnoreCase("admin");
	}

	/**
	 * Sets whether or not this user is an administrator.
	 * @param setAsAdmin True if the user is an administrator.
	 */
	public void setAsAdministrator(boolean setAsAdmin) {
		this.userDataObject.setAdminIndicator(BooleanUtil.asInteger(setAsAdmin));
	}

	/**
	 * Determines whether or not this user should have his activity logged into the debug logs.
	 * @return True if the activity of the user will be put into debug logs.
	 */
	public boolean tracksActivityInDebugLogs() {
		return BooleanUtil.isTrue(this.userDataObject.getDebugLogIndicator());
	}

	/**
	 * Sets whether or not this user's activity will be put into the debug logs.
	 * @param tracksActivity True if the user's actions should be tracked.
	 */
	public void setTracksActivityInDebugLogs(boolean tracksActivity) {
		this.userDataObject.setDebugLogIndicator(BooleanUtil.asInteger(tracksActivity));
	}

	/**
	 * Determines whether or not this user should have his activity logged into the usage logs.
	 * @return True if the activity of the user will be put into usage logs.
	 */
	public boolean tracksActivityInUsageLogs() {
		return BooleanUtil.isTrue(this.userDataObject.getUsageLogIndicator());
	}

	/**
	 * Sets whether or not this user's activity will be put into the usage logs.
	 * @param tracksActivity True if the user's actions should be tracked.
	 */
	public void setTracksActivityInUsageLogs(boolean tracksActivity) {
		this.userDataObject.setUsageLogIndicator(BooleanUtil.asInteger(tracksActivity));
	}

	/**
	 * Gets the number of failed login attempts that the user has tried.
	 * @return The number of failed logins.
	 */
	public int getFailedLoginAttemptsCount() {
		// A null count is treated as zero failed attempts.
		return (this.userDataObject.getFailedLoginAttempts() != null ? this.userDataObject.getFailedLoginAttempts().intValue() : 0);
	}

	/**
	 * Gets the metadata object associated with the user.
	 * 
	 * @return The the metadata object for the user.
	 */
	public ReposUserDataObject getMetaData() {
		return this.userDataObject;
	}

	/**
	 * Indicates if the user wants to have his or her activity tracked in the HUB usage log.
	 * 
	 * @return True if the users activity is being tracked.
	 */
	public boolean isSetToLogActivityToUserLog() {
		return BooleanUtil.isTrue(this.userDataObject.getUsageLogIndicator());
	}

	/**
	 * Indicates if the user wants to have his or her activity tracked in the HUB debug log.
	 * 
	 * @return True if the users activity is being tracked.
	 */
	public boolean isSetToLogActivityToDebugLog() {
		return BooleanUtil.isTrue(this.userDataObject.getDebugLogIndicator());
	}

	/**
	 * Indicates whether or not the user is the global user (applied to all users of the system).
	 * 
	 * @return True if the user is the global user.
	 */
	public boolean isGlobalUser() {
		return BooleanUtil.isTrue(this.userDataObject.getGlobalUserIndicator());
	}

	/**
	 * Returns whether or not the user has a private password policy set for him/herself.
	 * 
	 * @return True if the user has a private password policy set; otherwise, returns false and uses the global user's
	 * password policy.
	 */
	public boolean hasPrivatePasswordPolicy() {
		return BooleanUtil.isTrue(this.userDataObject.getPrivatePasswordSettingsIndicator());
	}

	/**
	 * Sets whether or not the user should have his own password policy or use the global password policy.
	 * 
	 * @param passwordPolicyEnabled True if the user should have his or her own password policy.
	 */
	public void setPrivatePasswordPolicyEnabled(boolean passwordPolicyEnabled) {
		// The global user's own flag is never changed, because it holds the shared policy.
		if (!isGlobalUser()) {
			this.userDataObject.setPrivatePasswordSettingsIndicator(BooleanUtil.asInteger(passwordPolicyEnabled));
		}
	}

	/**
	 * Indicates whether the user is enabled or disabled.
	 * 
	 * @return True if the user account is enabled.
	 */
	public boolean isUserAccountEnabled() {
		return BooleanUtil.isTrue(this.userDataObject.getUserEnabledIndicator());
	}

	/**
	 * Sets whether or not the user account is enabled.
	 * 
	 * @param setUserAccountEnabled True if the user wishes to enable his or her account.
	 */
	public void setUserAccountEnabled(boolean setUserAccountEnabled) {
		this.userDataObject.setUserEnabledIndicator(BooleanUtil.asInteger(setUserAccountEnabled));
	}

	/**
	 * Gets the minimum length for the user's password.
	 * 
	 * @return The minimum length for the password.
	 */
	public int getMinimumPasswordLength() {
		return this.userDataObject.getMinimumPasswordLength();
	}

	/**
	 * Sets the minimum length that the user wants to set his or her password against.
	 * 
	 * @param minimumPasswordLength The minimum length of the password.
	 */
	public void setMinimumPasswordLength(int minimumPasswordLength) {
		this.userDataObject.setMinimumPasswordLength(minimumPasswordLength);
	}

	/**
	 * Gets the maximum length that the user's password can be.
	 * 
	 * @return The maximum length that the user's password can be.
	 */
	public int getMaximumPasswordLength() {
		return this.userDataObject.getMaximumPasswordLength();
	}

	/**
	 * Sets the maximum length that the password for user can be.
	 * 
	 * @param maximumPasswordLength The length that the password should be no more than.
	 */
	public void setMaximumPasswordLength(int maximumPasswordLength) {
		this.userDataObject.setMaximumPasswordLength(maximumPasswordLength);
	}

	/**
	 * Determines whether or not the user's password will expire.
	 * 
	 * @return True if the user's password will expire.
	 */
	public boolean isPasswordExpiryEnabled() {
		return BooleanUtil.isTrue(this.userDataObject.getPasswordExpiresIndicator());
	}

	/**
	 * Sets whether or not the user's password will expire.
	 * 
	 * @param expiryEnabled True if the user's password should expire.
	 */
	public void setPasswordExpiryEnabled(boolean expiryEnabled) {
		this.userDataObject.setPasswordExpiresIndicator(BooleanUtil.asInteger(expiryEnabled));
	}

	/**
	 * Gets the number of days before the user password expires.
	 * 
	 * @return The number of days before the password expires.
	 */
	public int getDaysToPasswordExpiry() {
		return this.userDataObject.getDaysToPasswordExpiry();
	}

	/**
	 * Sets the number of days before the password expires. This doesn't directly expire the users password, rather,
	 * it marks the number of days to wait before the user's password expires.
	 * 
	 * @param daysToExpiry The number of days before the user's password expires.
	 */
	public void setDaysToPasswordExpiry(int daysToExpiry) {
		this.userDataObject.setDaysToPasswordExpiry(daysToExpiry);
	}

	/**
	 * Gets the number of grace logins that the user is allowed to perform when his or her password expires.
	 * 
	 * @return The number of grace logins allowed.
	 */
	public int getNumberOfGraceLogins() {
		return this.userDataObject.getNumberOfGraceLogins();
	}

	/**
	 * Sets the number of grace logins to allow the user to log into the system once their password has expired.
	 * 
	 * @param graceLoginsCount The new number of grace logins to allow the user to log into the system.
	 */
	public void setNumberOfGraceLogins(int graceLoginsCount) {
		this.userDataObject.setNumberOfGraceLogins(graceLoginsCount);
	}

	/**
	 * Gets the number of grace logins that the user have made.
	 * 
	 * @return The number of grace logins that the user have made.
	 */
	public int getNumberOfGraceLoginsUsed() {
		return this.userDataObject.getNumberOfGraceLoginUsed();
	}

	/**
	 * Sets the number of grace logins that the user have made.
	 * 
	 * @param graceLoginsCount the number of grace logins that the user have made.
	 */
	public void setNumberOfGraceLoginsUsed(int graceLoginsCount) {
		this.userDataObject.setNumberOfGraceLoginUsed(graceLoginsCount);
	}

	/**
	 * Gets the number of failed logins that will cause the user's account to be locked.
	 * 
	 * @return The number of failed logins allowed before the user's account lock.
	 */
	public int getMaximumFailedLogins() {
		// An unset maximum defaults to 5.
		return (this.userDataObject.getMaximumFailedLogins() != null ? this.userDataObject.getMaximumFailedLogins().intValue() : 5);
	}

	/**
	 * Sets the number of failed logins that will cause the user's account to lock.
	 * 
	 * @param maxFailedLogins The number of failed logins before the user's account locks.
	 */
	public void setMaximumFailedLogins(int maxFailedLogins) {
		this.userDataObject.setMaximumFailedLogins(maxFailedLogins);
	}

	/**
	 * Gets the number of times that the user must use a unique password (reused passwords not allowed) before he can
	 * use a password that he has used in the past.
	 * 
	 * @return The number of unique passwords before repeats are allowed.
	 */
	public int getPasswordReuseLimit() {
		return this.userDataObject.getPasswordReuseLimit();
	}

	/**
	 * Sets the number of times that the user must first use a unique password before he can repeat using his older
	 * passwords.
	 * 
	 * @param reuseLimit The unique password count for using older passwords again.
	 */
	public void setPasswordReuseLimit(int reuseLimit) {
		this.userDataObject.setPasswordReuseLimit(reuseLimit);
	}

	/**
	 * Gets a regular expression that determines whether the given password meets minimum requirements.
	 * 
	 * @return A regular expression defining the minimum requirements for a password.
	 */
	public PasswordValidationPattern getPasswordValidationPattern() {
		return new PasswordValidationPattern(this.userDataObject.getPasswordValidationPattern());
	}

	/**
	 * Sets the regular expression for checking the validity of a password.
	 * 
	 * @param passwordValidationPattern The regular expression for checking the validity of a password.
	 */
	public void setPasswordValidationPattern(PasswordValidationPattern passwordValidationPattern) {
		this.userDataObject.setPasswordValidationPattern(passwordValidationPattern.toString());
	}

	/**
	 * Turns a stored password value into what callers compare against: the bare hash under
	 * hashing, or the decrypted text otherwise.
	 */
	public String getPassword(String userPassword) {

		// Null or empty stored text gives null.
		if (StringUtils.isEmpty(userPassword)) {
			return null;
		}
		AppPropertyAcccessor appPA = AppPropertyAcccessor.getInstance();
		String passwordSecurityMethod = appPA.getPasswordSecurityMethod();
		switch (passwordSecurityMethod) {
		case "hash":
			// A missing salt is generated here only to fill the salt field. Extracting the hash
			// does not use it.
			byte[] userSalt = getHashSalt();
			if (null == userSalt) {
				userSalt = generateSalt();
			}
			HashingFactory hashingFactory = HashingFactory.getInstance();
			userPassword = hashingFactory.extractHashFromPasswordDBEntry(userPassword);
			// Return space for externally authenticated users.
			if (isExternallyAuthenticated()) {
				return SPACE;
			}
			break;
		default:
			// Any method other than "hash" is treated as encryption with the hub key.
			userPassword = StringUtil.decryptWithHubPrivateKey(userPassword);
		}
		return userPassword;
	}

	/**
	 * Gets the password that the user will use to log into the system.
	 * @return The user's password.
	 */
	public String getPassword() {
		return getPassword(this.userDataObject.getPassword());
	}

	public String createSecurePasswordText(String password) {
		AppPropertyAcccessor appProps = AppPropertyAcccessor.getInstance();
		String passwordSecurityMethod = appProps.getPasswordSecurityMethod();
		return createSecurePasswordText(password, passwordSecurityMethod);
	}

	/**
	 * Produces the stored form: hash plus salt text under "hash", or text encrypted with the hub
	 * public key under any other method.
	 */
	private String createSecurePasswordText(String password, String passwordSecurityMethod) {
		switch (passwordSecurityMethod) {
		case "hash":
			// Check if there is salt present.
			// If not generate a new one.
			byte[] userSalt = getHashSalt();
			if (null == userSalt) {
				userSalt = generateSalt();
			}
			// The stored hash text is the hash followed by the raw salt text, so the last
			// SALT_LENGTH characters of a stored value always hold the salt that made it.
			String hashedPass = HashingHelper.infaHash(password, userSalt) + new String(userSalt);
			password = hashedPass;
			break;
		default:
			password = StringUtil.encryptWithHubPublicKey(password);
		}
		return password;
	}

	/**
	 * Validates the password given from the user to determine that it is valid for this user.
	 * 
	 * @param password The password to test as valid for the user.
	 * @return True if the given password matches the password policy for this user.
	 * @throws ReposException Thrown if there is an exception testing the validity of the password.
	 * @throws AccessException 
	 */
	public boolean isPasswordValid(String password) throws ReposException, AccessException {
		log.debug("Validating password");
		// Without a private policy, the global user's policy is used, and that delegation applies
		// the global user's own policy flag.
		if (!hasPrivatePasswordPolicy()) {
			return getGlobalUser().isPasswordValid(password);
		}
		return isPasswordInPolicy(password);
	}

	public boolean isPasswordInPolicy(String password) throws ReposException, AccessException {

		// Length limits are checked before the pattern and raise AccessException, not a false
		// return. A null password throws NullPointerException here.
		if ((getMinimumPasswordLength() > password.length()) || (password.length() > getMaximumPasswordLength())) {
			String errMsg = "Valid passwords must be between " + getMinimumPasswordLength() + " and "
					+ getMaximumPasswordLength() + " characters in length.";
			throw new AccessException(AccessStatus.INVALID_PASSWORD, errMsg);
		}
		if (getPasswordValidationPattern().isValidationDisabled()) {
			return true;
		}
		try {
			return getPasswordValidationPattern().isPasswordValid(password);
		} catch (PatternSyntaxException e) {
			throw new ReposException(e, "The password validation pattern is not valid.");
		}
	}

	/**
	 * Indicates to whether or not the user is locked.
	 * 
	 * @return True if the user is locked from being used.
	 */
	public boolean isUserLocked() {
		int maximumFailedLogins = getMaximumFailedLogins();
		if (!hasPrivatePasswordPolicy()) {
			try {
				maximumFailedLogins = getGlobalUser().getMaximumFailedLogins();
			} catch (ReposException e) {
				log.warn("Couldn't retrieve global password policy.", e);
			}
		}
		// The count reaching the maximum means locked. The maximum defaults to 5 when unset, and
		// the global value is used unless the user has a private policy.
		return getFailedLoginAttemptsCount() >= maximumFailedLogins;
	}

	/**
	 * Determines if the user's password has expired.
	 * 
	 * @return True if the user's password has expired.
	 */
	public boolean hasPasswordExpired() {
		return willPasswordExpire(0);
	}

	/**
	 * Determines if the user's password will expire in one or more days.
	 * 
	 * @param dayCount The number of days to test for expiry.
	 * @return True if the user's password will expire in the given number of days.
	 */
	public boolean willPasswordExpire(int dayCount) {
		boolean passwordExpires;
		int daysToPasswordExpiry;
		if (hasPrivatePasswordPolicy()) {
			passwordExpires = isPasswordExpiryEnabled();
			daysToPasswordExpiry = getDaysToPasswordExpiry();
		} else {
			try {
				passwordExpires = getGlobalUser().isPasswordExpiryEnabled();
				daysToPasswordExpiry = getGlobalUser().getDaysToPasswordExpiry();
			} catch (ReposException e) {
				log.warn("Couldn't retrieve global password policy.", e);
				return false;
			}
		}
		if (!passwordExpires) {
			return false;
		}
		// This assumes daysBetween counts whole days from the last change to now.
		long daysSincePasswordChange = DateUtil.daysBetween(new Date(), this.userDataObject.getLastPasswordChangeDate());
		// Expired when the allowed days are at or below elapsed days plus dayCount. For example, a
		// limit of 90 with 85 elapsed and dayCount 5 gives true.
		return daysToPasswordExpiry <= daysSincePasswordChange + dayCount;
	}

	public int calculateDaysToActualPasswordExpiry() {
		boolean passwordExpires;
		int daysToPasswordExpiry;
		if (hasPrivatePasswordPolicy()) {
			passwordExpires = isPasswordExpiryEnabled();
			daysToPasswordExpiry = getDaysToPasswordExpiry();
		} else {
			try {
				passwordExpires = getGlobalUser().isPasswordExpiryEnabled();
				daysToPasswordExpiry = getGlobalUser().getDaysToPasswordExpiry();
			} catch (ReposException e) {
				log.warn("Couldn't retrieve global password policy.", e);
				return -1;
			}
		}
		if (!passwordExpires) {
			return -1;
		}
		long daysSincePasswordChange = DateUtil.daysBetween(new Date(), this.userDataObject.getLastPasswordChangeDate());
		// Returns the remaining days, which is zero or negative once expired. -1 means expiry is
		// off or the policy could not be read, so -1 cannot be told apart from one day overdue.
		return daysToPasswordExpiry - (int)daysSincePasswordChange;
	}

	public int calculateActualGraceLoginsRemaining() {
		// Returns -1 unless the password has already expired. Otherwise it returns allowed grace
		// logins minus used ones, which may be negative.
		if(!hasPasswordExpired()){
			return -1;
		}
		
		if (hasPrivatePasswordPolicy()) {
			return getNumberOfGraceLogins() - getNumberOfGraceLoginsUsed();
		} else {
			try {
				return getGlobalUser().getNumberOfGraceLogins() - getNumberOfGraceLoginsUsed();
			} catch (ReposException e) {
				log.warn("Couldn't retrieve global password policy.", e);
				return -1;
			}
		}
	}

	/**
	 * Retrieves up-to-date information about the user from the database.
	 * 
	 * @throws ReposException Thrown if there is an exception while getting information from the database.
	 */
	public void refresh() throws ReposException {
		ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection(useDBTx);
		// This may attach BOGUS_USER, whose transaction flag is then changed by the next line.
		connectionData = createBogusUserIfUserEmpty(connectionData);
		connectionData.getConnectedUser().setUseDBTx(useDBTx);
		refresh(connectionData);
	}

	private void refresh(ConnectionData connectionData) throws ReposException {
		try {
			log.debug("Refreshing current user information from database: " + this.userDataObject.getUserName());
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			ReposUserDataObject dao = dataAccessManager.loadDataObject(DataObjectType.USER, new QueryCriteriaUserRecord(
					this.userDataObject.getUserName()));
			if (dao == null) {
				throw new ReposException("Refresh of " + this.userDataObject.getUserName() + " info failed.");
			}
			// The reloaded object replaces the old one, so unsaved in-memory changes are lost.
			this.userDataObject = dao;
			String givenPass = getGivenPassword();
			// When a clear password was given in this session, the stored password is rebuilt from
			// it using the current salt and method.
			if (givenPass != null) {
				// Recreate the password
				this.userDataObject.setPassword(createSecurePasswordText(givenPass));
			}
		} catch (DataAccessException e) {
			String message = I18N.getInstance().getString("data_access_repos_exception_message");
			throw new ReposException(e, message);
		}
	}

	/**
	 * Reloads the user and global user information from the database. <b>Warning: There may be global data in the
	 * global user object that could now be different after the reload.</b>
	 * 
	 * @throws ReposException Thrown if there is an exception while refreshing the user data.
	 */
	public void refreshWithGlobalUser() throws ReposException {
		this.refresh();
		ReposUser globalUser = this.getGlobalUser();
		globalUser.refresh();
	}

	/**
	 * Sync the current user session with another user session.
	 * @param user The user on the other session.
	 * @throws ReposException 
	 */
	public void syncSession(ReposUser user) throws ReposException {
		// Only the same user, by primary key or by name, may be synced. Only the given password
		// and the global user are taken over.
		if (!equals(user)) {
			throw new ReposException("Unable to sync session with " + user.getUserName() + " as it isn't the same as this user "
					+ getUserName(), log);
		}
		// Take over the references of the other user
		givenPassword = user.givenPassword;
		globalUser = user.globalUser;
	}

	/**
	 * Determines whether or not the user can access the listed database.
	 * 
	 * @param database The database to test as being accessible.
	 * @return True if this user can access the database.
	 */
	public boolean canAccessDatabase(ReposDatabase database) {
		// The super administrator can reach every database, even a null one.
		if (isSuperAdministrator()) {
			return true;
		}
		if (database == null) {
			return false;
		}
		if (this.userDataObject.getAccessibleDatabaseRowIdList() == null) {
			return false;
		}
		// This is a substring test on the "##"-joined list, so a key that appears inside another
		// entry also matches.
		return (this.userDataObject.getAccessibleDatabaseRowIdList().indexOf(database.getPrimaryKey()) > -1);
	}

	/**
	 * Adds databases to the accessible database list.  This will only add the databases to a list maintained in memory
	 * by this class and must be committed separately.
	 * 
	 * @param databases A list of ReposDatabase objects to add to this user.
	 */
	public void addToAccessibleDatabaseList(List<ReposDatabase> databases) {
		String accessibleDatabaseList = this.userDataObject.getAccessibleDatabaseRowIdList();
		if (accessibleDatabaseList == null) {
			accessibleDatabaseList = "";
		}
		for (ReposDatabase database : databases) {
			accessibleDatabaseList = StringUtil.addToStringList(accessibleDatabaseList, database.getPrimaryKey(), "##");
		}
		this.userDataObject.setAccessibleDatabaseRowIdList(accessibleDatabaseList);
	}

	/**
	 * Removes databases from the accessible database list.  This will only remove the databases from a list maintained
	 * in memory by this class and must be committed separately.
	 * 
	 * @param databases A list of ReposDatabase objects to remove from this user.
	 */
	public void removeFromAccessibleDatabaseList(List<ReposDatabase> databases) {
		String accessibleDatabaseList = this.userDataObject.getAccessibleDatabaseRowIdList();
		if (accessibleDatabaseList == null) {
			return;
		}
		for (ReposDatabase database : databases) {
			accessibleDatabaseList = StringUtil.replace(accessibleDatabaseList, database.getPrimaryKey(), "");
			// Removing a key leaves "####". Collapsing it keeps a single separator between the
			// remaining ids.
			accessibleDatabaseList = StringUtil.replace(accessibleDatabaseList, "####", "##");
		}
		this.userDataObject.setAccessibleDatabaseRowIdList(accessibleDatabaseList);
	}

	/**
	 * Sets the password for this user. This validates against the current password policy of this user and against the
	 * password history policy.
	 * @param clearTextPassword The password to validate.
	 * @param resetUserSalt Whether a new hash salt is generated for the password.
	 * 
	 * @throws ReposException Thrown if the password is invalid according to the password policies.
	 * @throws AccessException 
	 */
	public void setPassword(String clearTextPassword, boolean resetUserSalt) throws ReposException, AccessException {
		this.setPassword(clearTextPassword, null, resetUserSalt);
	}

	/**
	 * Changes the password for this user. This validates against the current password policy of this user and against
	 * the password history policy. It also ensures that the user's current password matches the current password on
	 * record.
	 * 
	 * @param userPassword The new clear text password for the user.
	 * @throws ReposException Thrown if the password is invalid according to the password policies.
	 * @throws AccessException 
	 */
	public void changePassword(String currentUserPassword, String userPassword) throws ReposException, AccessException {
		log.debug("Changing user password");
		String currentPassword = getPassword();
		if(currentPassword.endsWith("\0")){
			currentPassword =currentPassword.substring(0,currentPassword.length()-1);
		}

		AppPropertyAcccessor appPA = AppPropertyAcccessor.getInstance();
		String passwordSecurityMethod = appPA.getPasswordSecurityMethod();
		String hashedCurrentPassword = currentUserPassword;
		// Under hashing, the offered current password is hashed with the user's salt before it is
		// compared with the stored hash. Otherwise the decrypted texts are compared directly.
		if ("hash".equals(passwordSecurityMethod)) {
			hashedCurrentPassword = HashingHelper.infaHash(hashedCurrentPassword, getHashSalt());
		}
		if (currentPassword.equals(hashedCurrentPassword)) {
			// A successful change always generates a new salt when hashing is used.
			setPassword(userPassword, true);
		} else {
			throw new AccessException(AccessStatus.INCORRECT_CURRENT_PASSWORD, log);
		}
	}

	/**
	 * Logs this user into the given database. This ensures that the user has access to the given database.
	 * @param databaseToWhichToConnect The database to which the user wishes to log into.
	 * @return The ConnectionData of the database in which he is logged.
	 * @throws AccessException Thrown if the user does not have access to the database.
	 * @throws ReposException Thrown if there is some other problem loading the databases of the user.
	 */
	public ConnectionData loginToDatabase(ReposDatabase databaseToWhichToConnect) throws AccessException, ReposException {
		if (!databaseToWhichToConnect.canConnectToDatabase()) {
			throw new ReposException(ReposExceptionError.DATABASE_CONNECT_FAILURE, log);
		}
		try {
			ConnectionData newConnectionData = databaseToWhichToConnect.getConnection();
			databaseToWhichToConnect.validateDatabaseAgainstMinimumVersion();
			// The master database needs no list check or user row. Other databases require both
			// the list entry and a user record in that schema.
			if (!databaseToWhichToConnect.isMasterDatabase()) {
				if (!this.canAccessDatabase(databaseToWhichToConnect)) {
					throw new AccessException(AccessStatus.CANNOT_ACCESS_DATABASE, log);
				}
				newConnectionData = createBogusUserIfUserEmpty(newConnectionData);
				DataAccessManager dataAccessManager = new DataAccessManager(newConnectionData);
				ReposUserInDatabaseDataObject dao = dataAccessManager.loadDataObject(DataObjectType.USER_IN_DATABASE,
						new QueryCriteriaUserRecord(this.getUserName()));
				if (dao == null) {
					throw new AccessException(AccessStatus.CANNOT_ACCESS_DATABASE, log);
				}
			}
			((ConnectionDataDetails)newConnectionData).setConnectedUser(this);
			// The profile is cached per user and database, so the roles come from the first
			// profile built for that pair.
			UserProfile userProfile = getUserProfile(newConnectionData);
			// Add the user roles to the connection data
			newConnectionData.setUserRoles(userProfile.getUserRoleNames());
			return newConnectionData;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't login to database " + databaseToWhichToConnect.getSchemaName() + " due to data access error", log);
		}
	}
	
	/**
	 * Get the cached User Profile, or create and cache a new one if none exists yet.
	 * 
	 * @param connectionData
	 * @return UserProfile
	 */
	private UserProfile getUserProfile(ConnectionData connectionData){
		String user = this.getName();
		String orsId = connectionData.getDatabaseId();
		UserProfile profile = com.quanotro.sam.common.SAManager.getProfile(user, orsId);
		if(profile == null){
			// Get a new profile.
			SecurityCredential sc = new SecurityCredential();
			sc.setUsername(this.getName());
			// The profile is built with the clear password given in this session. This may be null
			// if none was given.
			sc.setPassword(this.getGivenPassword());
			sc.setDatabaseId(connectionData.getDatabaseId());
			SAManager.setThreadLocalConnectionData(connectionData);
			profile = com.quanotro.sam.common.SAManager.getInstance().createUserProfile(sc, connectionData);
			com.quanotro.sam.common.SAManager.addProfile(user, orsId, profile);
		}
		return profile;
	}	

	/**
	 * Marks the user's failed logins as reset to zero.
	 */
	public void markForResetOfFailedLoginAttempts() {
		this.userDataObject.setFailedLoginAttempts(0);
	}

	/**
	 * Gets the global user for this user's session.
	 * @return The global user for this user.
	 * @throws ReposException Thrown if there is a problem getting the global user for this user.
	 */
	public ReposUser getGlobalUser() throws ReposException {
		// The global user is loaded lazily through getUser, which may come from the server cache.
		// Its transaction flag is always overwritten with this user's flag.
		if (this.globalUser == null) {
			this.globalUser = getUser(GLOBAL_USER);
		}
		this.globalUser.setUseDBTx(useDBTx);
		return this.globalUser;
	}

	/**
	 * The argument only affects the first load. The flag set afterwards is this user's own.
	 */
	public ReposUser getGlobalUser(boolean useDBtX) throws ReposException {
		if (this.globalUser == null) {
			this.globalUser = getUser(GLOBAL_USER,useDBtX);
		}
		this.globalUser.setUseDBTx(this.useDBTx);
		return this.globalUser;
	}
	
	/**
	 * Unlocks a user by resetting his or her failed login counter.
	 * 
	 * @param userName The user name of the user to unlock.
	 * @throws ReposException Thrown if the user could not be unlocked.
	 */
	public static void unlockUser(String userName) throws ReposException {
		try {
			ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			ReposUserDataObject userData = dataAccessManager.loadDataObject(DataObjectType.USER, new QueryCriteriaUserRecord(userName));
			// A missing user makes loadDataObject return null, which would throw
			// NullPointerException here.
			userData.setFailedLoginAttempts(0);
			dataAccessManager.commit(userData);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't unlock user \"" + userName + "\" due to data access error.", log);
		}
	}

	/**
	 * Creates the user with all the given information.
	 * @param userName The user name for the user.
	 * @param userPassword The password for the user.
	 * @param email The email associated with the user.
	 * @param publicCertificate The public certificate of the user; ignored if null or empty.
	 * @return The repository user object that was created.
	 * @throws ReposException Thrown if there was an error creating the user.
	 */
	public static ReposUser createUser(String userName, String userPassword, String email, byte[] publicCertificate) throws ReposException {
		ReposUser reposUser = new ReposUser(userName, userPassword, email, true);
		if ((publicCertificate != null) && (publicCertificate.length > 0)) {
			reposUser.setCertificate(publicCertificate);
		}
		return reposUser;
	}

	public static ReposUser createUser(String userName, String userPassword, String email, byte[] publicCertificate, PublicKey pk) throws ReposException {
		ReposUser reposUser = new ReposUser(userName, userPassword, email, true, pk);
		if ((publicCertificate != null) && (publicCertificate.length > 0)) {
			reposUser.setCertificate(publicCertificate);
		}
		return reposUser;
	}
	
	public String encryptPasswordUsingHubKey(String password, PublicKey pk) throws ReposException {
		try {
			 byte[] bytes = CertificateHelper.getInstance().encrypt(password.getBytes(StandardCharsets.UTF_8), pk);
			 // The encrypted bytes are Base64-encoded, so the result can be stored as text.
			 password = Base64.encodeBytes(bytes, 8);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
				| BadPaddingException e) {
			throw new ReposException("Unable to encrypt password");
		}
		return password;
	}

	private ReposUser(String userName, String userPassword, String email, boolean isInstaller) throws ReposException {
	    this(userName, userPassword, email, isInstaller, null);
	}
	
	/**
	 * The password is encrypted with the hub public key, or with the supplied key when one is
	 * given. It is not hashed here; a later commit hashes it unless encryption is the configured
	 * method.
	 */
	private ReposUser(String userName, String userPassword, String email, boolean isInstaller, PublicKey pk) throws ReposException {
		try {
			this.userDataObject = (new DataAccessManager()).createDataObject(DataObjectType.USER);
			this.userDataObject.setToInitialValues();
			this.userDataObject.setUserName(userName);
			if (pk == null) {
				this.userDataObject.setPassword(StringUtil.encryptWithHubPublicKey(userPassword));
			}
			else {
				this.userDataObject.setPassword(encryptPasswordUsingHubKey(userPassword, pk));
			}
			
			this.userDataObject.setLastPasswordChangeDate(DateUtil.getNowAsSqlDate());
			this.userDataObject.setPasswordValidationPattern(null);
			this.userDataObject.setUserEnabledIndicator(1);
			this.userDataObject.setEmailAddress(email);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't create new user due to data access exception");
		}
	}

	/**
	 * Creates a user with the given name and password.
	 * 
	 * @param userName The user name of the user to create.
	 * @param userPassword The user's password.
	 * @return The ReposUser object that was created.
	 * @throws ReposException Thrown if the user could not be created.
	 */
	public static ReposUser createUser(String userName, String userPassword) throws ReposException {
		return new ReposUser(userName, userPassword);
	}

	/**
	 * Gets all the users in the repository.
	 * @return The list of all users in the repository.
	 * @throws ReposException Thrown if there is some error retrieving the users.
	 */
	public static List<ReposUser> getUsers() throws ReposException {
		log.debug("Getting all users.");
		return getUsers(new QueryCriteriaAllRows());
	}

	public static List<ReposUser> getUsers(boolean useDBTx) throws ReposException {
		log.debug("Getting all users.");
		return getUsers(new QueryCriteriaAllRows(), useDBTx);
	}

	/**
	 * Loads a user record by a given row id.
	 * @param rowId The row id of the record to load.
	 * @return The ReposUser corresponding to the row id.
	 * @throws ReposException Thrown if there was some error retrieving the user.
	 */
	public static ReposUser getUserByRowId(String rowId) throws ReposException {
		log.debug("Getting user by rowid '" + rowId + "'.");
		List<ReposUser> list = getUsers(new QueryCriteriaUserRecordByRowId(rowId));
		// Only the first match is returned. No match gives null.
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	public static ReposUser getUserByRowId(String rowId, boolean useDBTx) throws ReposException {
		log.debug("Getting user by rowid '" + rowId + "'.");
		List<ReposUser> list = getUsers(new QueryCriteriaUserRecordByRowId(rowId), useDBTx);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}
		
	/**
	 * Loads a list of users of the given names.
	 * @param userNames All the user names that match the user to load.
	 * @return The list of users matching the given criteria.
	 * @throws ReposException Thrown if there was some error loading the users.
	 */
	public static List<ReposUser> getUsers(List<String> userNames) throws ReposException {
		return getUsers(userNames, true);
	}

	public static List<ReposUser> getUsers(List<String> userNames, boolean useDBTx) throws ReposException {
		log.debug("Getting all users with certain names " + userNames);
		// The global user is always loaded; it is only returned if it was requested.
		boolean returnGlobalUser = userNames.remove(ReposUser.GLOBAL_USER);
		// This changes the caller's list. It must therefore be modifiable.
		userNames.add(ReposUser.GLOBAL_USER);
		// Query at most 999 user names at a time.
		List<ReposUser> returnList = new ArrayList<ReposUser>();
		// Names are queried in batches of up to 999. For example, 2000 names run as 0-999,
		// 999-1998 and 1998-2000.
		for (int beginIndex = 0; beginIndex < userNames.size(); beginIndex += 999) {
			int endIndex = (beginIndex + 999 <= userNames.size()) ? beginIndex + 999 : userNames.size();
			List<String> queryBatch = userNames.subList(beginIndex, endIndex);
			returnList.addAll(getUsers(new QueryCriteriaUserRecordByUserNameBound(queryBatch.toArray(new String[queryBatch.size()])), useDBTx));
		}
		if (!returnGlobalUser) {
			// Take off the global user.
			userNames.remove(ReposUser.GLOBAL_USER);
			Iterator<ReposUser> userItr = returnList.iterator();
			while (userItr.hasNext()) {
				if (userItr.next().isGlobalUser()) {
					userItr.remove();
					// At most one global user is expected in the results, so the loop stops after
					// the first.
					break;
				}
			}
		}
		return returnList;
	}

	/**
	 * Get the user with the given user name, using the server cache when possible. An unknown user name yields a
	 * user marked as externally authenticated.
	 * @param userName The user's user name.
	 * @return The found user, null if the user name is null and not found.
	 * @throws ReposException Thrown if there is an exception while getting the user.
	 */
	public static ReposUser getUser(String userName) throws ReposException {
		return getUser(userName, true);
	}

	public static ReposUser getUser(String userName, boolean useDBTx) throws ReposException {
		// Use the part after the first '/' as the user name.
		if ((userName != null) && userName.contains("/")) {
			userName = userName.split("/")[1];
		}

		ReposUser reposUser = (ReposUser)ServerCache.getServerCache().get(ServerCache.CacheType.REPOS_OBJECTS, "ReposUser.getUserByName",
				"cmx_system", userName);
		// A cached user may lack its loaded default database. In that case it is loaded here from
		// the stored key.
		if (reposUser != null && reposUser.getDefaultDatabase() == null && reposUser.getDefaultDatabasePrimaryKey() != null) {
			reposUser.defaultDatabase = ReposDatabase.getDatabase(reposUser.getDefaultDatabasePrimaryKey());
		}

		if (reposUser == null) {
			List<ReposUser> reposUsers = getUsers(CollectionUtil.createListFromObject(userName), useDBTx);
			// When no row matches a non-null name, an in-memory user is built instead. It is
			// externally authenticated, not stored in the database, not an administrator, enabled,
			// and defaults to the master database.
			if (reposUsers.isEmpty()) {
				if (userName != null) {
					// Users not stored in the database are treated as externally authenticated
					reposUser = new ReposUser(ReposUser.generateExternalUserId(userName), userName, "", "", useDBTx);
					reposUser.setExternallyAuthenticated(true);
					reposUser.setStoredInDB(false);
					reposUser.setAsAdministrator(false);
					reposUser.setDefaultDatabase(ReposDatabase.getMasterDatabase(false));
					reposUser.setUserAccountEnabled(true);
				}
			} else {
				reposUser = reposUsers.get(0);
			}
			if (reposUser != null) {
				// Both real users and synthetic external users are cached under the (possibly
				// stripped) name, so repeated lookups skip the database.
				ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.REPOS_OBJECTS, "ReposUser.getUserByName",
						"cmx_system", userName, reposUser);
			}
		}
		return reposUser;
	}
	
	/**
	 * This method generates a user id for an externally authenticated user. The algorithm is similar to that
	 * of <code>java.lang.String.hashCode()</code>
	 */
	public static String generateExternalUserId(String userName) {
		String hashCode = externalUserIdMap.get(userName);
		if (hashCode == null) {
			// This is the String.hashCode formula. For example, "ab" gives 31*97+98 = 3105. The
			// value can overflow to a negative number, and different names can produce the same
			// id.
			int h = 0;
			int len = userName.length();
			for (int i = 0; i < len; i++) {
				h = 31 * h + userName.charAt(i);
			}
			hashCode = String.valueOf(h);
			// Results are memoized in a synchronized map. Two threads may compute the same value
			// at once, which is harmless because the result is deterministic.
			externalUserIdMap.put(userName, hashCode);
		}
		return hashCode;
	}
	
	/**
	 * Determines If a username is in use or not.
	 * 
	 * @param userName The username to test.
	 * @return True if the username is in use.
	 * @throws ReposException Thrown if there is a exception checking on the integrity of the username to be used.
	 */
	public static boolean doesUserNameExist(String userName) throws ReposException {
		return doesUserNameExist(userName, true);
	}

	public static boolean doesUserNameExist(String userName, boolean useDbTX) throws ReposException {
		log.debug("Checking to see if the user name " + userName + " is in use.");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(DataSourceConnectionData.createMasterDatabaseConnection(useDbTX));
			// This checks the database only. Synthetic external users held in the cache are not
			// counted.
			return (dataAccessManager.loadDataObject(DataObjectType.USER, new QueryCriteriaUserRecord(userName)) != null);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't check for user name due to data access error.");
		}
	}

	/**
	 * Gets the value of the given password.
	 * 
	 * @return The value of the clear text password given from the user.
	 */
	public String getGivenPassword() {
		// The given password is held encrypted with the hub key and decrypted on read.
		return (this.givenPassword == null) ? null : StringUtil.decryptWithHubPrivateKey(this.givenPassword);
	}

	/**
	 * Sets the value of the given password.
	 * 
	 * @param givenPassword The value of the clear text password given from the user.
	 */
	public void setGivenPassword(String givenPassword) {
		// A null value leaves any earlier given password in place.
		if (givenPassword != null) {
			this.givenPassword = StringUtil.encryptWithHubPublicKey(givenPassword);
		}
	}

	public boolean isUseDBTx() {
		return useDBTx;
	}

	public void setUseDBTx(boolean b) {
		useDBTx = b;
	}

	public ReposUserDataObject getUserDataObject() {
		return userDataObject;
	}

	ReposUserDataObject getGlobalUserDataObject() {
		return (this.globalUser == null) ? null : this.globalUser.userDataObject;
	}

	public boolean isStoredInDB() {
		return isStoredInDB;
	}
	public void setStoredInDB(boolean isStoredInDB) {
		this.isStoredInDB = isStoredInDB;
	}

	public boolean isExternallyAuthenticated() {
		// Either a non-empty external row id or an external flag of 1 makes the user external.
		return getExtAuthRowid() != null || new Integer(1).equals(this.userDataObject.getExternalAuth());
	}

	public void setExternallyAuthenticated(boolean b) {
		// Externally authenticated users get the private password configuration indicator set.
		if (b) {
			this.userDataObject.setPrivatePasswordSettingsIndicator(1);
		} else {
			this.userDataObject.setExtAuthRowid(null);
		}
		this.userDataObject.setExternalAuth(b ? 1 : 0);
	}

	public boolean isApplicationUser() {
		return new Integer(1).equals(this.userDataObject.getApplicationInd());
	}

	public void setApplicationUser(boolean isApplicationUser) {
		this.userDataObject.setApplicationInd(isApplicationUser ? 1 : 0);
	}

	private String getExtAuthRowid() {
		String res = null;
		if (this.userDataObject.getExtAuthRowid() != null && this.userDataObject.getExtAuthRowid().length() != 0) {
			res = this.userDataObject.getExtAuthRowid();
		}
		return res;
	}
	public static boolean isBogusUser(ReposUser user){
		// Equality goes by primary key first, so any user with the placeholder row id counts as
		// the bogus user.
		return BOGUS_USER.equals(user);
	}
	/**
	 * Sets BOGUS_USER as the connected user only when none is set. Otherwise the existing user is
	 * kept and a warning with a stack trace is logged.
	 */
	public static ConnectionData createBogusUserIfUserEmpty(ConnectionData connectionData) {
			if(connectionData.getConnectedUser()==null){
				connectionData.setConnectedUser(BOGUS_USER);
			}else {
				log.warn("ConnectionData already has Connected User",new Throwable());
			}
			return connectionData;
	}
}
