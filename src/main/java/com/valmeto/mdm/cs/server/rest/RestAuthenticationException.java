/*
 * Authentication failure carrying an error code plus a single reason argument; the request-based
 * constructor uses the request URI as that reason.
 */
package com.valmeto.mdm.cs.server.rest;

import com.quanotro.common.SipException;

import javax.servlet.http.HttpServletRequest;

public class RestAuthenticationException extends SipException {

    private static final long serialVersionUID = -1744825679867901007L;

    public RestAuthenticationException(String errorCode, HttpServletRequest request) {
        this(errorCode, request.getRequestURI());
    }

    public RestAuthenticationException(String errorCode, String reason) {
        super(errorCode, new Object[]{reason}, null, null);
    }

}
