package com.quanotro.sam.userprofile;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.PasswordHashAuthenticationUtils;
import com.quanotro.sam.PasswordHashAuthenticationUtilsImpl;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.UserProfileProvider;
import com.quanotro.sam.hierarchy.SamRoleHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserHierarchyManager;
import com.quanotro.sam.hierarchy.SamUserRoleManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class implements the UserProfileProvider interface.
 */
public class QuanotroUserProfileProvider implements com.quanotro.sam.UserProfileProvider
{

    // static list of capabilities
    private static List capabities = new ArrayList();

    static {
        // This is the only capability, so hasCapability is true only for "CREATE_USER_PROFILE".
        capabities.add("CREATE_USER_PROFILE");
    }
   
    private static final Logger LOG = Logger.getLogger(QuanotroUserProfileProvider.class);

    private PasswordHashAuthenticationUtils passwordHashAuthenticationUtils = new PasswordHashAuthenticationUtilsImpl();
    
    /**
     * Builds the UserProfile for the given credential.
     * @param securityCredential the credential contains the required input to make the UserProfile available.
     * @return the UserProfile information, or null if the credential is not sufficient
     */
    public com.quanotro.sam.UserProfile createUserProfile(SecurityCredential securityCredential)
    {
      
      // first check for a userandhash in the payload
      boolean isExtAuth = false;
      PasswordHashAuthenticationUtils.UserAndHash userAndHash = null;
      byte[] payload = null; 
      payload = securityCredential.getPayload();
      // A null or zero-length payload skips hash parsing, and the checks below rely on the user
      // name and password instead.
      if (payload != null && payload.length > 0) {
        userAndHash = passwordHashAuthenticationUtils.getUserAndHash(payload);
        
        // verify user and hash was in payload, otherwise, verify app name is present
        if (userAndHash == null && StringUtil.isEmpty(securityCredential.getApplicationName())) {
          return null;
        } 
      } 
      UserProfile up = new UserProfile();     
      String userName = securityCredential.getUsername();
      // Without a hash from the payload, a user name is required.
      if (userAndHash == null && (userName == null || userName.length() == 0)) {
        return null;
      }
      
      // A lookup failure here throws SIP-18012 instead of returning null, unlike the existence
      // check further down.
      try {
        isExtAuth = ReposUser.getUser(userName, false).isExternallyAuthenticated();
      } catch (ReposException ex) {
        throw new SipRuntimeException("SIP-18012", null, null, ex);
      }
      
      up.setUsername(userName);
      
      String password = securityCredential.getPassword();
      // Null is returned only when every form of credential is absent: no external authentication,
      // no hash, no password, no payload and no application name.
      if (!isExtAuth && userAndHash == null && (password==null|| password.length() == 0) && payload == null && StringUtil.isEmpty(securityCredential.getApplicationName())) {
          return null;
      }
      up.setPassword(password);
      
      // set the payload with user and hash if present
      if (userAndHash != null) {
        // The payload is kept only when it held a user and hash, so later steps can authenticate
        // from it.
        up.setPayload(payload);
      }
      
      // whether the user profile may be cached is configurable
      boolean cacheable = AppProperties.getInstance().getBooleanProperty("cmx.server.provider.userprofile.cacheable", true);
      up.setCacheable(cacheable);
   
      // The user from the payload hash takes precedence over the credential's user name.
      String effectiveUserName = userAndHash == null ? userName : userAndHash.getUser();
      
      // strip off the username from appname if present cleanly
      if (effectiveUserName.contains("/")) {
        String [] userInst = effectiveUserName.split("/");
        if (userInst.length > 1 && userInst[1] != null && !StringUtils.isEmpty(userInst[1])) {
          effectiveUserName = userInst[1];
        }
      }
      
      // verify the user exists in the db, otherwise, return null to prevent login
      try {
        ReposUser user = ReposUser.getUser(effectiveUserName);
        if (!user.isStoredInDB()) {
          return null;
        }
      } catch (ReposException ex) {
        LOG.warn("Failed to verify if user exists in the database while creating user profile", ex);
        return null;
      }
      
      String databaseId = securityCredential.getDatabaseId();
      boolean isDatabaseIdSet = (databaseId != null && databaseId.length() != 0);
      
      // Database "db1" and user "jsmith" give "db1-jsmith". Without a database id the key is
      // "-jsmith".
      String cacheKey = (isDatabaseIdSet ? databaseId : "") + "-" + effectiveUserName;
      up.setCacheKey(cacheKey);

      // Expiration and lifespan both default to 60000 when the property is not set.
      int expiration = AppProperties.getInstance().getIntProperty("cmx.server.provider.userprofile.expiration", 60000);
      up.setExpiration(new Long(expiration));      

      int lifespan = AppProperties.getInstance().getIntProperty("cmx.server.provider.userprofile.lifespan", 60000);
      up.setLifeSpan(new Long(lifespan));
      
      // Roles depend on a database, so without a database id both role lists are set empty rather
      // than left unset.
      if (isDatabaseIdSet) {
        List roles = getUserRoles(effectiveUserName, databaseId);
        up.setUserRoles(roles);

        // getUserRoles in this class never returns null, but the check guards the role-name
        // lookup.
        if (roles != null) {
            // Role names are only fetched when roles were found.
            SamRoleHierarchyManager roleManager =
              SamRoleHierarchyManager.getInstance();
            List roleNames = roleManager.getRoleNames(databaseId, roles);
            up.setUserRoleNames(roleNames);
        }
      }
      else {
        up.setUserRoles(new ArrayList());
        up.setUserRoleNames(new ArrayList());
      }
      return up;
    }

    /**
     * Computes and returns the total set of all roles (including inferred roles)
     * available to a user of a particular database.
     */
    private List getUserRoles(String userName, String databaseId) {
        // The set removes roles reached through several ancestors or inferred more than once. The
        // order of the returned list is not defined.
        HashSet roles = new HashSet();
        List roleList = new ArrayList();

        SamUserHierarchyManager hierarchy =
          SamUserHierarchyManager.getInstance();
        List ancestors = hierarchy.getAncestorsByValue(databaseId, userName);

        // If the user has no place in the hierarchy, the result is empty.
        if (ancestors == null) return roleList;

        // Now that we have a list of all hierarchy entries that are ancestors of
        // the user node, figure out which of those have roles assigned and come up
        // with the list of all roles assigned to the user through the hierarchy.

        SamUserRoleManager userRoleManager =
          SamUserRoleManager.getInstance();
        // Roles assigned directly to any ancestor entry of the user.
        List intermediateRoles = userRoleManager.getRoles(databaseId, ancestors);

        // Expand roles to include inferred roles.

        SamRoleHierarchyManager roleHierarchy =
          SamRoleHierarchyManager.getInstance();

        Iterator iter = intermediateRoles.iterator();
        while (iter.hasNext())
        {
            String role = (String)iter.next();

            // Add original role to collection
            roles.add(role);

            // Determine if any roles below this one are inferred in the role hierarchy
            List expandedRoles = roleHierarchy.getDescendants(databaseId, role);
            roles.addAll(expandedRoles);
        }

        roleList.addAll(roles);

        return roleList;
    }

    /**
     * This returns the shared static list itself, so a change made by a caller affects every
     * provider.
     */
    public List getCapabilties()
    {
        return capabities;
    }

    public boolean hasCapability(String capability)
    {
        return getCapabilties().contains(capability);
    }

    
    /**
     * Instances are created through QuanotroUserProfileFactory.
     */
    protected QuanotroUserProfileProvider()
    {        
    }
}
