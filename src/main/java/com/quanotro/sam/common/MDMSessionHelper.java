package com.quanotro.sam.common;

import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;

import java.io.UnsupportedEncodingException;

public class MDMSessionHelper {
    /**
     * Session payloads start with this marker; the session id follows it.
     */
    public static final String MDM_SESSION_SECURITY_PAYLOAD_PREFIX = "mdm.session.id|";

    /**
     * Check if the payload is actually for the Quanotro MDM security prologue
     *
     * @param payload
     * @return
     * @throws AccessException
     */
    public static boolean isMDMSessionSecurityPayload(byte[] payload) throws AccessException {
        //API allows nullable payload input
        if (null != payload) {
            try {
                // A null payload is not an MDM session payload; others are decoded as UTF-8 before
                // the prefix is checked.
                String data = new String(payload, "utf8");
    
                return (data.startsWith(MDM_SESSION_SECURITY_PAYLOAD_PREFIX));                  
            } catch (UnsupportedEncodingException e) {
                throw new AccessException(e, AccessStatus.INVALID_PARAM);
            }
        }
        
        return false;
    }
    
    /**
     * Extract the Quanotro MDM session id from the security payload
     * 
     * @param payload
     * @return
     */
    public static String getMDMSessionId(byte[] payload) throws AccessException {
        //API allows nullable payload input
        if (null != payload) {
            try {
                String data = new String(payload, "utf8");

                if (!data.startsWith(MDM_SESSION_SECURITY_PAYLOAD_PREFIX)) {
                    throw new AccessException(AccessStatus.INVALID_SESSION_ID);                  
                }

                // The session id starts right after the prefix. For "mdm.session.id|abc " it
                // returns "abc".
                return data.substring(MDM_SESSION_SECURITY_PAYLOAD_PREFIX.length()).trim();
            } catch (UnsupportedEncodingException e) {
                throw new AccessException(e, AccessStatus.INVALID_PARAM);
            }
        }
        
        return null;        
    }
}
