/*
 * Deletes the repository users named in an UnregisterUsersRequest. After checking the request type
 * and that the name list is not empty, it loads all repository users into a map with
 * RegisterUsersProcessor.convertListToMap. It checks every requested name before deleting any: the
 * name must be present and the user externally authenticated. Only then are the collected users
 * deleted, in request order. A SipException from loading or deleting is rethrown as an
 * already-externalized runtime exception carrying its code and message.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.UnregisterUsersRequest;
import com.quanotro.sif.message.mrm.UnregisterUsersResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The processor used for handling UnregisterUsersRequest.
 */
public class UnregisterUsersProcessor extends RequestProcessorAdaptor {

    /**
     * Used as the error context for a wrong request type and for an empty user list.
     */
    public static final String UNREGISTER_USERS_REQUEST = "UNREGISTER USERS";

    /**
     * @see com.quanotro.sif.server.RequestProcessor#getPrivilegeType()
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        // Unregistering users requires the DELETE privilege.
        return PrivilegeType.DELETE;
    }
    
    /**
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getRequestedResourceList(com.quanotro.sif.message.QuanotroRequest)
     */
    @Override
    @SuppressWarnings("unchecked")
	protected List getRequestedResourceList(QuanotroRequest request) {
        // The requested resource is always the single USER uid built from "USER", whatever the
        // request contains.
        String resourceUid = QuanotroObjectType.USER.makeUid("USER");
        return super.getRequestedResourceList(resourceUid);
    }


    /**
     * @see com.quanotro.sif.server.RequestProcessor#process(com.quanotro.sif.message.QuanotroRequest)
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        if (!(request instanceof UnregisterUsersRequest)) {
            throw new SipRuntimeException("SIP-14123", UNREGISTER_USERS_REQUEST, null, null);
        }

        UnregisterUsersRequest unregisterUsersRequest = (UnregisterUsersRequest) request;
        List userNames = unregisterUsersRequest.getUsers();
        // An empty list fails with SIP-14257 before the repository is read.
        if (userNames.isEmpty()) {
            throw new SipRuntimeException("SIP-14257", UNREGISTER_USERS_REQUEST, null, null);
        }

        try {
            Map userMap = RegisterUsersProcessor.convertListToMap(ReposUser.getUsers());

            List userList = new ArrayList();
            Iterator userNameIterator = userNames.iterator();
            // This is the validation pass. An unknown name fails with SIP-14259, and a user that
            // is not externally authenticated fails with SIP-14260. For example, ["a","b"] with b
            // unknown deletes nothing, because the throw ends this loop before the delete loop
            // starts. A name listed twice is added twice, so delete is called twice for that user.
            while (userNameIterator.hasNext()) {
                String userName = (String) userNameIterator.next();
                if (userMap.containsKey(userName)) {
                    ReposUser reposUser = (ReposUser) userMap.get(userName);
                    // only externally authenticated users can be unregistered
                    if (reposUser.isExternallyAuthenticated()) {
                        userList.add(reposUser);
                    } else {
                        throw new SipRuntimeException("SIP-14260", userName, null, null);
                    }
                } else {
                    throw new SipRuntimeException("SIP-14259", userName, null, null);
                }
            }
            // finally delete all the external users
            Iterator userIterator = userList.iterator();
            // Deletion starts only after every name has passed validation.
            while (userIterator.hasNext()) {
                ReposUser user = (ReposUser) userIterator.next();
                user.delete(getConnectionData());
            }
        } catch (SipException e) {
        	// The original error code and message are kept.
        	throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMessage(), null, null);            
        }

        // Built only after every delete call has returned.
        UnregisterUsersResponse response = new UnregisterUsersResponse();
        response.setMessage("the users are succesfully unregistered");
        return response;
    }

}
