/*
 * Turns a servlet request into authenticated Credentials. Raw credentials are built from the
 * request and optional SOAP envelope, then sent through the request router as an
 * AuthenticateRequest. That request carries either a username and password or, when the password
 * is empty, a security payload. The router's response supplies the returned username and is
 * attached to the result. Failures from building, from routing and from the admin check all
 * surface as a ServletException wrapping a RestAuthenticationException.
 */
package com.valmeto.mdm.cs.server.rest;

import com.quanotro.common.util.StringUtil;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.mrm.AuthenticateRequest;
import com.quanotro.sif.message.mrm.AuthenticateResponse;
import com.quanotro.sif.server.RequestRouter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.axis.message.SOAPEnvelope;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class has the logic for REST authentication
 */
public class RestAuthenticator {

    private static final Logger LOGGER = Logger.getLogger(RestAuthenticator.class);

    private static final String INVALID_CREDENTIALS_ERROR_CODE = "SIP-50203";
    private static final String AUTHENTICATION_ERROR_CODE = "SIP-18001";

    public Credentials authenticate(HttpServletRequest request) throws UnsupportedEncodingException, ServletException,
            IOException {
        // No SOAP envelope and no administrator check.
        return authenticate(request, null, false);
    }

    /**
     * Checks if HttpServletRequest has authentication information (based on headers or parameters)
     * and creates {@link Credentials} containing username/password
     */
    public Credentials authenticate(HttpServletRequest request, SOAPEnvelope reqEnv, boolean adminOnly)
            throws UnsupportedEncodingException, ServletException, IOException {
        Credentials credentials;
        try {
            credentials = CredentialsBuilder.build(request, reqEnv);
        } catch (RestAuthenticationException e) {
            // Builder errors are logged only at debug level and rethrown wrapped, so callers see a
            // ServletException.
            LOGGER.debug(e.getMessage(), e);
            throw new ServletException(e);
        }
        String username = credentials.getUsername();
        String password = credentials.getPassword();

        // process authentication
        AuthenticateRequest authenticateRequest = new AuthenticateRequest();
        // An empty or null password selects payload authentication; the username is added only
        // when non-empty, since SSO may carry a domain in it.
        if (StringUtils.isEmpty(password)) {
            authenticateRequest.setSecurityPayload(credentials.getPayload());
            // We may have SSO w/domain, so use the username as well
            if (!StringUtils.isEmpty(username)) {
                authenticateRequest.setUsername(username);
            }
        } else {
            authenticateRequest.setUsername(username);
            authenticateRequest.setPassword(new Password(password));
        }

        AuthenticateResponse response;
        try {
            // orsId is read from a request attribute and sent only when non-empty.
            String orsId = (String) request.getAttribute("orsId");
            if (!StringUtils.isEmpty(orsId)) {
                authenticateRequest.setOrsId(orsId);
            }

            response = (AuthenticateResponse) RequestRouter.getInstance().processNonEjb(authenticateRequest);
        } catch (QuanotroRequestException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new ServletException(new RestAuthenticationException(AUTHENTICATION_ERROR_CODE, e.getErrorMessage()));
        }

        // Checked only after authentication succeeds: a non-administrator gets the
        // invalid-credentials code with the request URI as the reason.
        if (adminOnly && !(response.isAdministrator())) {
            throw new ServletException(new RestAuthenticationException(INVALID_CREDENTIALS_ERROR_CODE, request));
        }

        Credentials cred;
        if (StringUtils.isEmpty(password)) {
            // For payload logins, a username containing "/" is taken as domain and user, and the
            // part before the first "/" becomes the domain; "corp/u1" gives domain "corp". In
            // every branch the username comes from the response, not the request.
            if (!StringUtil.isEmpty(authenticateRequest.getUsername())
                    && authenticateRequest.getUsername().contains("/")) {
                // return SSO Credentials w/domain
                cred = new Credentials(response.getUsername(), credentials.getPayload(), authenticateRequest
                        .getUsername().split("/")[0]);
            } else {
                cred = new Credentials(response.getUsername(), credentials.getPayload());
            }
        } else {
            cred = new Credentials(response.getUsername(), password);
        }
        cred.setResponse(response);
        return cred;
    }
}
