/*
 * Grants every privilege on every listed resource, whatever the user profile, by mapping each
 * resource uid to an allowing AuthorizationDecision. Its only capability, VALIDATE_IDENTITY, sits
 * in a static list that all instances share and that hasCapability checks.
 */
package com.quanotro.sam.authz;

import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.AuthorizationProvider;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Authorization provider that grants every privilege on every resource
 */
public class QuanotroSuperAuthorizationProvider implements AuthorizationProvider {
    private static List capabities = new ArrayList();

    static {
        capabities.add("VALIDATE_IDENTITY");
    }

    /**
     * Default protected constructor
     */
    protected QuanotroSuperAuthorizationProvider() {
    }

    /**
     * Grants access to each of the given secure resources, whatever the privilege and user profile
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map isAccessAllowed(List resourceList, String privilegeType, UserProfile userProfile) {

        
            
            // authorize each one
            Map decisionMap = new HashMap();
            // Each element must be a SecureResource, or the cast throws ClassCastException; an
            // empty list gives an empty map, and repeated uids collapse into one entry.
            Iterator it = resourceList.iterator();
            while (it.hasNext()) {
    
                SecureResource resource = (SecureResource) it.next();
                String resourceUid = resource.getResourceUid();
                decisionMap.put(resourceUid, new AuthorizationDecision(resourceUid, true));

            }
    
            return decisionMap;
       

    }   


    /**
     * Returns the shared static list itself, so a caller that changes it changes the capabilities
     * of every instance.
     */
    public List getCapabilties() {
        return capabities;
    }

    public boolean hasCapability(String capability) {
        return getCapabilties().contains(capability);
    }
}
