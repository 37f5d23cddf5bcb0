/*
 * Registers externally authenticated users for a SIF client, and needs CREATE privilege on the
 * general USER resource. process loads all existing repository users into a map keyed by name,
 * checks each requested name against it, and builds new user objects only for names not yet known.
 * Nothing is committed until every name has passed. So a name that belongs to an existing user who
 * is not externally authenticated stops the request before any user is written.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.RegisterUsersRequest;
import com.quanotro.sif.message.mrm.RegisterUsersResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RegisterUsersProcessor -- processes a RegisterUsers request from SIF clients.
 * Creates externally authenticated users for the requested user names
 * that are not yet known.
 */
public class RegisterUsersProcessor
		extends RequestProcessorAdaptor {

    public static final String REGISTER_USERS_REQUEST = "REGISTER USERS";
    
    public RegisterUsersProcessor() {
    }

    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.CREATE;
    }
    
    /**
     * Access is checked against one fixed USER uid, not against the separate names in the request.
     */
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        String uid = QuanotroObjectType.USER.makeUid("USER");
        return super.getRequestedResourceList(uid);
    }
    
    public QuanotroResponse process(QuanotroRequest request) {        
        if (! (request instanceof RegisterUsersRequest)) {
            throw new SipRuntimeException("SIP-14123", REGISTER_USERS_REQUEST, null, null);
        }
        
        RegisterUsersRequest registerRequest = (RegisterUsersRequest) request;
        List<String> requestedUsers = registerRequest.getUsers();
        if (requestedUsers.isEmpty()) {
            throw new SipRuntimeException("SIP-14257", REGISTER_USERS_REQUEST, null, null);
        }
        
        try {
            ReposDatabase defaultDatabase = ReposDatabase.getDatabaseById(request.getOrsId());
            // The map keys are exact user names, so the lookups below are case-sensitive.
            Map<String, ReposUser> userNameToUsers = convertListToMap(ReposUser.getUsers(connectionData.isUseDBTx()));
            List<ReposUser> usersToRegister = new ArrayList<ReposUser>();
            for (String username : requestedUsers) {
            	// A name already registered as externally authenticated is passed over without
            	// error, so repeating a request is accepted.
            	if (userNameToUsers.containsKey(username)) {
            		ReposUser user = userNameToUsers.get(username);
		            if (!user.isExternallyAuthenticated()) {
		                throw new SipRuntimeException("SIP-14258", username, null, null);
		            }                
            	} else {
	                // New users get an empty password string and the database found from the
	                // request's ORS id. They also take the global user's failed-login limit, and
	                // their private password policy is turned off.
	                ReposUser user = ReposUser.createUser(username, "");
	                user.setExternallyAuthenticated(true);
	                user.setDefaultDatabase(defaultDatabase);
	                user.setUseDBTx(connectionData.isUseDBTx());
	                user.setPrivatePasswordPolicyEnabled(false);
	                user.setMaximumFailedLogins(user.getGlobalUser().getMaximumFailedLogins());
	            	usersToRegister.add(user);
            	}
            }
            // Commits one user at a time; if one fails, its SipException is wrapped again, and
            // this loop does nothing to undo users already committed.
            for (ReposUser user : usersToRegister) {
            	user.commit(getConnectionData());
            }
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(null, e);
        } 
        RegisterUsersResponse response = new RegisterUsersResponse();
        response.setMessage("the users are succesfully registered");
        return response;
    }
    
    public static Map<String, ReposUser> convertListToMap(List<ReposUser> list) {
		Map<String, ReposUser> map = new HashMap<String, ReposUser>();
		for (ReposUser item : list) {
			// If two users share a name, the later one in the list replaces the earlier.
			map.put(item.getUserName(), item);
		}
		return map;
	}    
}
