/*
 * Static factories, not an exception type itself, each returning a new DataAccessDeniedException
 * with its own fixed error code. The private constructor throws, so no instance can be made, even
 * through reflection.
 */
package com.valmeto.mdm.cs.securityfilter;

import com.quanotro.common.SipRuntimeException;

public final class SecurityFilterException {

    private SecurityFilterException() {
        throw new IllegalAccessError();
    }

    public static SipRuntimeException userDoesNotHaveAnyRoles() {
        return new DataAccessDeniedException("SIP-55100");
    }

    public static SipRuntimeException userRoleDoesNotBelongToAnySecurityFilter() {
        return new DataAccessDeniedException("SIP-55101");
    }

    public static SipRuntimeException userIsNotAllowedToAccessData() {
        return new DataAccessDeniedException("SIP-55102");
    }
}
