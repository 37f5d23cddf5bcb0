/*
 * Turns an incoming HTTP request, optionally with a SOAP envelope, into a Credentials object by
 * picking one authentication source and decoding it. build is the entry point and takes the first
 * source that applies, in this order: an auth-API body, a FORM body, a WS-Security binary token,
 * the X-MDM-Session-ID header, known cookies, and finally the X-MDM-AUTH-PAYLOAD or Basic
 * Authorization header. Most decoders split user name and secret on "===" and may Base64-decode or
 * decrypt the secret. Session sources read a stored SecurityCredential through a lazily resolved,
 * statically shared MDMSessionManager.
 */
package com.valmeto.mdm.cs.server.rest;

import com.torsanor.cmx.server.MDMSessionException;
import com.torsanor.cmx.server.MDMSessionManager;
import com.torsanor.cmx.server.MdmTokenManager;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.torsanor.util.base64.Base64;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmeto.mdm.web.util.CustomHttpRequestWrapper;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sif.client.CertificateHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Optional;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.Text;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.types.HexBinary;
import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class CredentialsBuilder {

	private static final Logger LOG = Logger.getLogger(CredentialsBuilder.class);
	/**
	 * Double quote that may wrap cookie values; removeQuotesFromStartAndEndOfCookie strips it only
	 * when it sits at both ends.
	 */
	private static final char FIRST_COOKIE_CHAR = '"';
	private static final String AUTH_PAYLOAD_COOKIE = "auth_payload";
	private static final String AUTH_HASH_COOKIE = "auth_hash_cookie";
	public static final String MDM_SESSION_COOKIE = "mdmsessionid";
	public static final String MDM_SESSION_SECURITY_PAYLOAD_PREFIX = "mdm.session.id|";
	public static final String MDM_SESSION_HEADER = "X-MDM-Session-ID";
	private static final String MDM_AUTH_HASH_HEADER = "X-MDM-AUTH-HASH";
	private static final String AUTH_CUSTOM_SECURITY_PAYLOAD = "auth_custom_security_payload";
	/**
	 * Separates user name from secret in cookie, SOAP and REST payload values, e.g.
	 * "alice===secret" splits into "alice" and "secret".
	 */
	private static final String COOKIE_DELIMETER = "===";
	private static final String AUTHORIZATION_HEADER_NAME = "Authorization";
	private static final String BASIC_AUTH_METHOD_NAME = "BASIC";
	private static final String FORM_AUTH_METHOD_NAME = "FORM";
	/**
	 * Length of "Basic " including the trailing space, so substring(6) leaves only the Base64 part
	 * of the Authorization header.
	 */
	private static final int BASIC_AUTH_MARKER_NAME_LENGTH = 6;
	/**
	 * Separates user and password in decoded Basic and FORM credentials; only the first occurrence
	 * splits.
	 */
	public static final char DELIMETER = ':';
	// soap security namespace uri
	private static final String WSS_WSSECURITY_NAMESPACEURI = "http://docs.oasis-open"
			+ ".org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	// "Security" localpart
	private static final String SECURITY_LOCALPART = "Security";
	// BINARY_SECURITY_TOKEN localpart
	private static final String BINARY_SECURITY_TOKEN_LOCALPART = "BinarySecurityToken";

	private static MDMSessionManager mdmSessionManager = null;

	private static final String AUTHORIZATION_BY_SECURITY_PAYLOAD_HEADER_NAME = "X-MDM-AUTH-PAYLOAD";

	public static void setMDMSessionManager(MDMSessionManager mgr) {
		mdmSessionManager = mgr;
	}

	/**
	 * Returns the manager injected through setMDMSessionManager if one was set; otherwise fetches
	 * it from ServerCache on first use and keeps it for every later call.
	 */
	public static MDMSessionManager getMdmSessionManager() {
		if (null == mdmSessionManager) {
			mdmSessionManager = ServerCache.getMDMSessionManager();
		}
		return mdmSessionManager;
	}

	/**
	 * Returns the first cookie whose name matches exactly, case-sensitive, or null when the
	 * request has no cookies or none matches.
	 */
	private static Cookie getCookieByName(HttpServletRequest request, String name) {
		Cookie result = null;

		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie nextCookie : cookies) {
				if (nextCookie.getName().equals(name)) {
					result = nextCookie;
					break;
				}
			}
		}

		return result;
	}

	private static boolean isAuthHashCookie(HttpServletRequest request) {
		return getCookieByName(request, AUTH_HASH_COOKIE) != null;
	}

	private static boolean isPayloadAuth(HttpServletRequest request) {
		return getCookieByName(request, AUTH_PAYLOAD_COOKIE) != null;
	}

	private static boolean isMDMSessionAuth(HttpServletRequest request) {
		return getCookieByName(request, MDM_SESSION_COOKIE) != null;
	}

	/**
	 * True when the Authorization header starts with "FORM" in any letter case, e.g. "form xyz".
	 */
	private static boolean isFormAuthRequest(HttpServletRequest request) {
		String auth = request.getHeader(AUTHORIZATION_HEADER_NAME);
		return (auth != null && auth.toUpperCase().startsWith(FORM_AUTH_METHOD_NAME));
	}

	/**
	 * Walks the header to the first wsse:Security child, then its first wsse:BinarySecurityToken
	 * child, then the text of that token's first child node. It returns null as soon as any step
	 * is absent, including a null envelope. A SOAPException is rethrown as
	 * RestAuthenticationException.
	 */
	private static String getSoapPayload(SOAPEnvelope reqEnv) throws RestAuthenticationException {
		try {
			if (reqEnv == null)
				return null;

			SOAPHeader soapHeader = reqEnv.getHeader();

			if (soapHeader == null)
				return null;

			// >>> Get to the "Security" element:
			SOAPHeaderElement securityElement = null;

			Iterator securityIterator = soapHeader.getChildElements(
					reqEnv.createName(SECURITY_LOCALPART,
					"wsse", WSS_WSSECURITY_NAMESPACEURI));

			if (securityIterator != null && securityIterator.hasNext())
				securityElement = (SOAPHeaderElement) securityIterator.next();

			if (securityElement == null)
				return null;

			// >>> Get to the "BinarySecurityToken" element
			MessageElement binarySecurityToken = null;

			Iterator tokenIterator = securityElement.getChildElements(
					reqEnv.createName(BINARY_SECURITY_TOKEN_LOCALPART,
					"wsse", WSS_WSSECURITY_NAMESPACEURI));

			if (tokenIterator != null && tokenIterator.hasNext())
				binarySecurityToken = (MessageElement) tokenIterator.next();

			if (binarySecurityToken == null)
				return null;

			// >>> Finally, grab the text element beneath
			// "inner" "BinarySecurityToken"
			Node firstChild = binarySecurityToken.getFirstChild();

			// The first child is cast to Text, so the token content must begin with a text node.
			return firstChild != null
					? ((Text) firstChild).getValue()
					: null;
		} catch (SOAPException e) {
			throw new RestAuthenticationException("SIP-50201", AUTH_HASH_COOKIE + " was not found in SOAP Header");
		}
	}

	/**
	 * Checks cookies in a fixed precedence: auth_payload, auth_hash_cookie, auth_security_payload,
	 * then mdmsessionid. Only the first one present is used even when several are sent, and null
	 * is returned when none exists.
	 */
	private static Credentials getCredentialsFromCookie(HttpServletRequest request)
			throws UnsupportedEncodingException, RestAuthenticationException {

		Credentials credentials = null;

		Cookie payloadCookie = getCookieByName(request, AUTH_PAYLOAD_COOKIE);
		Cookie authHashCookie = getCookieByName(request, AUTH_HASH_COOKIE);
		Cookie securityPayLoadCookie = getCookieByName(request, "auth_security_payload");

		if (payloadCookie != null) {
			return getCredentialsByPayload(payloadCookie.getValue());
		} else if (authHashCookie != null) {
			return getCredentialsByUserPassword(authHashCookie.getValue());
		} else if (securityPayLoadCookie != null) {
			return getCredentialsBySecurityPayloadRest(securityPayLoadCookie.getValue());
		} else {
			Cookie mdmSessionCookie = getCookieByName(request, MDM_SESSION_COOKIE);
			if (mdmSessionCookie != null) {
				return getCredentialsByMDMSession(request, mdmSessionCookie.getValue());
			}
		}
		return credentials;
	}

	/**
	 * For non-GET requests, when the session stores a CSRF token, the request header with the same
	 * key name must equal it. A missing or different header throws SipRuntimeException, reported
	 * as "UnAuthorized Request". GET requests and sessions without a stored token skip the check.
	 */
	private static Credentials getCredentialsByMDMSession(HttpServletRequest request,
			String sessionId) throws UnsupportedEncodingException, RestAuthenticationException {
		try {

			if (!"GET".equalsIgnoreCase(request.getMethod())) {
				Optional.ofNullable(getMdmSessionManager().getSessionAttribute(
						sessionId, MdmTokenManager.CSRF.getKeyName()))
						.ifPresent(token ->{
								if(!((String) token).equals(request.getHeader(MdmTokenManager.CSRF.getKeyName())))
									throw new SipRuntimeException("SIP-50201");
		});
			}

			// The "SecurityCredentials" session attribute supplies the identity; the password
			// wins, and the payload is used only when the password is null. An unknown session
			// surfaces as MDMSessionException and is reported as an invalid session ID.
			SecurityCredential sc = (SecurityCredential)getMdmSessionManager()
					.getSessionAttribute(sessionId, "SecurityCredentials");
			Credentials result;
			if (sc.getPassword() != null) {
				result = new Credentials(sc.getUsername(), sc.getPassword());
			} else {
				result = new Credentials(sc.getUsername(), sc.getPayload());
			}
			return result;
		} catch (MDMSessionException e) {
			LOG.error("Error getting Security Credentials from a MDM session storage", e);
			throw new RestAuthenticationException ("SIP-50201", "Session ID is invalid.");
		}catch (SipRuntimeException e) {
			LOG.error("ICT Security token provided doesnt match with session id", e);
			throw new RestAuthenticationException ("SIP-50201", "UnAuthorized Request");
		}
	}

	/**
	 * The payload starts with a source name followed by one separator character. For the two
	 * cookie-style names, the value's first and last characters are also dropped, so
	 * "auth_hash_cookie=\"bob===X\"" becomes "bob===X". Both security-payload forms keep the value
	 * as is, and any other prefix throws.
	 */
	private static Credentials getCredentialsFromSoap(String soapPayload) throws RestAuthenticationException,
			UnsupportedEncodingException {
		if (soapPayload.startsWith(AUTH_HASH_COOKIE)) {

			soapPayload = soapPayload.substring(AUTH_HASH_COOKIE.length() + 1);
			soapPayload = soapPayload.substring(1, soapPayload.length() - 1);

			return getCredentialsByUserPassword(soapPayload);
		} else if (soapPayload.startsWith(AUTH_PAYLOAD_COOKIE)) {

			soapPayload = soapPayload.substring(AUTH_PAYLOAD_COOKIE.length() + 1);
			soapPayload = soapPayload.substring(1, soapPayload.length() - 1);

			return getCredentialsByPayload(soapPayload);
		} else if (soapPayload.startsWith("auth_security_payload")) {

			soapPayload = soapPayload.substring("auth_security_payload".length() + 1);

			return getCredentialsBySecurityPayload(soapPayload);
		} else if (soapPayload.startsWith(AUTH_CUSTOM_SECURITY_PAYLOAD)) {

			soapPayload = soapPayload.substring(AUTH_CUSTOM_SECURITY_PAYLOAD.length() + 1);

			return getCredentialsByCustomSecurityPayload(soapPayload);

		} else {
			throw new RestAuthenticationException("SIP-50201", "Could not get credentials for SOAP. " +
					"Security payload format might be incorrect.");
		}
	}

	/**
	 * Strips surrounding quotes, splits on "===", Base64-decodes the second part as UTF-8 text and
	 * decrypts it with the hub private key. A value without "===" fails with
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Credentials getCredentialsByUserPassword(String cookie) {
		String[] cookieValue = removeQuotesFromStartAndEndOfCookie(cookie).split(COOKIE_DELIMETER);
		String password = new String(Base64.decode(cookieValue[1]), StandardCharsets.UTF_8);
		password = StringUtil.decryptWithHubPrivateKey(password);
		String userName = cookieValue[0];
		// When cmx.appserver.type equals this literal, ignoring case, a leading quote left on the
		// user name is removed. That quote survives when only the start of the cookie was quoted,
		// since quote removal needs both ends.
		if ("weblogic".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
			if (FIRST_COOKIE_CHAR == userName.charAt(0)) {
				userName = userName.substring(1);
			}
		}
		return new Credentials(userName, password);
	}

	/**
	 * Same split as getCredentialsByUserPassword, but the second part is decrypted directly
	 * without Base64 decoding, and no leading quote is trimmed from the user name.
	 */
	private static Credentials getCredentialsFromEncryptedPwd(String token) {
		String[] tokens = removeQuotesFromStartAndEndOfCookie(token).split(COOKIE_DELIMETER);
		String password = StringUtil.decryptWithHubPrivateKey(tokens[1]);
		String userName = tokens[0];
		return new Credentials(userName, password);
	}

	/**
	 * Removes one quote at each end only when both ends are quotes: "\"x\"" becomes "x", while
	 * "\"x" and null come back unchanged.
	 */
	private static String removeQuotesFromStartAndEndOfCookie(String cookie) {
		if (cookie != null && cookie.length() >= 2
				&& cookie.charAt(0) == FIRST_COOKIE_CHAR
				&& cookie.charAt(cookie.length() - 1) == FIRST_COOKIE_CHAR
				) {
			cookie = cookie.substring(1, cookie.length() - 1);
		}
		return cookie;
	}

	/**
	 * URL-decodes the value as UTF-8, then Base64-decodes it into raw payload bytes; the result
	 * carries no user name.
	 */
	private static Credentials getCredentialsByPayload(String payloadCookie)
			throws UnsupportedEncodingException {
		byte[] payload = Base64.decode(URLDecoder.decode(payloadCookie, "UTF-8"));

		return new Credentials(payload);
	}

	/**
	 * Splits into user name and secret on the CertificateHelper delimiter and Base64-decodes and
	 * decrypts the secret. It falls back to the raw secret text when decryption yields null or
	 * fails with code SIP-09131; other SipRuntimeException codes propagate. String.split drops
	 * trailing empty strings, so an empty secret leaves one element and throws
	 * RestAuthenticationException.
	 */
	private static Credentials getCredentialsBySecurityPayload(String payload)
			throws UnsupportedEncodingException, RestAuthenticationException {
		String[] splitted = payload.split(CertificateHelper.AUTH_SECURITY_PAYLOAD_DELIMETER);
		if (splitted != null && splitted.length > 1) {
			String originalPayload = null;

			try {
				originalPayload = StringUtil.decryptWithHubPrivateKey(new String(Base64.decode(splitted[1])));

				if (originalPayload == null)
					originalPayload = splitted[1];

				// getBytes() without an argument uses the platform default charset.
				return new Credentials(splitted[0], originalPayload.getBytes());
			} catch (SipRuntimeException e) {
				if (e.getErrorCode().equals("SIP-09131")) {
					originalPayload = splitted[1];

					return new Credentials(splitted[0], originalPayload.getBytes());
				} else {
					throw e;
				}
			}
		} else {
			throw new RestAuthenticationException("SIP-50201",
					"Rest Request Payload should contain username===security_payload");
		}
	}

	/**
	 * Works like getCredentialsBySecurityPayload but uses the REST delimiter and does no
	 * decryption: the second part is taken as is and encoded with the platform default charset.
	 */
	private static Credentials getCredentialsBySecurityPayloadRest (String payload)
			throws UnsupportedEncodingException, RestAuthenticationException {
		String[] splitted = payload.split(CertificateHelper.AUTH_SECURITY_REST_PAYLOAD_DELIMETER);
		if (splitted != null && splitted.length > 1) {
			String originalPayload = splitted[1];
			return new Credentials(splitted[0], originalPayload.getBytes());
		} else {
			throw new RestAuthenticationException("SIP-50201",
				"Rest Request Payload should contain username===security_payload");
		}
	}

	/**
	 * The second part is hex text that HexBinary turns into bytes, and an empty user name is
	 * stored as null. For example, "===0a1b" splits into "" and "0a1b", giving a payload-only
	 * credential.
	 */
	private static Credentials getCredentialsByCustomSecurityPayload(String soapPayload)
			throws UnsupportedEncodingException, RestAuthenticationException {
		String[] splitted = soapPayload.split(COOKIE_DELIMETER);

		if (splitted != null && splitted.length > 1) {
			String originalPayload = splitted[1];
			return new Credentials(StringUtil.isEmpty(splitted[0]) ? null :  splitted[0], (new HexBinary(originalPayload)).getBytes());
		} else {
			throw new RestAuthenticationException("SIP-50201", "Rest Request Payload should contain username===security_payload");
		}
	}

	/**
	 * A present X-MDM-AUTH-PAYLOAD header wins over Authorization. Its first 22 characters, the
	 * length of "auth_security_payload" plus one separator, are dropped unchecked, leaving only
	 * the value part.
	 */
	public static Credentials getCredentialsFromHeader(HttpServletRequest request)
			throws RestAuthenticationException, UnsupportedEncodingException {

		if (hasSecurityPayLoadHeader(request)) {
			String token = request.getHeader(AUTHORIZATION_BY_SECURITY_PAYLOAD_HEADER_NAME).substring("auth_security_payload".length() + 1);
			return getCredentialsBySecurityPayloadRest (token);
		}
		return getCredentialsFromAuthHeader(request);
	}

	/**
	 * Requires a Basic Authorization header; an empty header, another scheme, or a decoded value
	 * without ':' each throws with its own error code. The split is at the first colon, so Base64
	 * of "a:b:c" yields user "a" and password "b:c".
	 */
	private static Credentials getCredentialsFromAuthHeader(HttpServletRequest request)
			throws RestAuthenticationException {
		String auth = request.getHeader(AUTHORIZATION_HEADER_NAME);

		if (StringUtils.isEmpty(auth)) {
			throw new RestAuthenticationException("SIP-50201", request);
		}

		if (!auth.toUpperCase().startsWith(BASIC_AUTH_METHOD_NAME)) {
			throw new RestAuthenticationException("SIP-50202", request);
		}

		String userpassEncoded = auth.substring(BASIC_AUTH_MARKER_NAME_LENGTH);
		String userAndPassDecoded = new String(Base64.decode(userpassEncoded));

		if (StringUtils.isEmpty(userAndPassDecoded)
				|| userAndPassDecoded.indexOf(DELIMETER) < 0) {
			throw new RestAuthenticationException("SIP-50203", request);
		}

		return new Credentials(userAndPassDecoded.substring(0, userAndPassDecoded.indexOf(DELIMETER)),
				userAndPassDecoded.substring(userAndPassDecoded.indexOf(DELIMETER) + 1));
	}

	/**
	 * Reads a JSON body whose "credentials" field holds Base64 of "user:password", split at the
	 * first colon as for Basic auth. A non-JSON body makes parseBodyToJson return null, and this
	 * throws IOException.
	 */
	private static Credentials getCredentialsFromBody(HttpServletRequest request)
			throws RestAuthenticationException, UnsupportedEncodingException, IOException {
		JsonObject requestBody = parseBodyToJson(request);
		if (requestBody != null) {
			String userpassEncoded = requestBody.get("credentials").getAsString();

			String userAndPassDecoded = new String(Base64.decode(userpassEncoded));

			if (StringUtils.isEmpty(userAndPassDecoded)
					|| userAndPassDecoded.indexOf(DELIMETER) < 0) {
				throw new RestAuthenticationException("SIP-50203", request);
			}

			return new Credentials(userAndPassDecoded.substring(0, userAndPassDecoded.indexOf(DELIMETER)),
					userAndPassDecoded.substring(userAndPassDecoded.indexOf(DELIMETER) + 1));
		} else {
			String errorMessage = "Could not convert request body to JsonObject";
			throw new IOException(errorMessage);
		}
	}

	private static boolean hasSecurityPayLoadHeader(HttpServletRequest request) {
		return request.getHeader(AUTHORIZATION_BY_SECURITY_PAYLOAD_HEADER_NAME)!= null;
	}

	/**
	 * The SOAP token is extracted before any branch is chosen, so a SOAP header error fails the
	 * call even on the auth-API path.
	 */
	public static Credentials build(HttpServletRequest request, SOAPEnvelope reqEnv) throws RestAuthenticationException,
			UnsupportedEncodingException, IOException {
		Credentials result = null;
		String soapPayload = getSoapPayload(reqEnv);
		boolean isAuthApi = isAuthApi(request);

		if(isAuthApi) {
			return extractAuthenticationCredentials(request);
		} else {
			if (isFormAuthRequest(request)) {
				result = getCredentialsFromBody(request);
			}else if (soapPayload != null) {
				result = getCredentialsFromSoap(soapPayload);
			} else if (isMdmSessionHeaderAuth(request)) {
				result = getCridentialsFromMDMSessionHeader(request);
			} else if (isPayloadAuth(request) || isAuthHashCookie(request) 
					|| isMDMSessionAuth(request) || isSecurityPayLoadAuth(request)) {
				result = getCredentialsFromCookie(request);
			} else {
				result = getCredentialsFromHeader(request);
			}
		}
		return result;
	}

	/**
	 * Tries the JSON body first, then the X-MDM-AUTH-HASH header decoded like the auth hash
	 * cookie, then the Basic Authorization header. The lambdas cannot throw checked exceptions, so
	 * a RestAuthenticationException from the last step is wrapped in SipRuntimeException. The
	 * outer catch unwraps it with its error code, and converts any other SipRuntimeException from
	 * the chain the same way.
	 */
	private static Credentials extractAuthenticationCredentials(HttpServletRequest request) throws RestAuthenticationException, IOException {
		try {
			return getUserCredentialsFromBody(request)
					.orElseGet(() -> Optional.ofNullable(
							request.getHeader(MDM_AUTH_HASH_HEADER)).map(authToken -> getCredentialsByUserPassword(authToken))
							.orElseGet(() -> {
								try {
									return getCredentialsFromAuthHeader(request);
								} catch (RestAuthenticationException authException) {
									throw new SipRuntimeException(authException.getErrorCode(), null, authException.getMessage());
								}
							}));
		} catch (SipRuntimeException e) {
			throw new RestAuthenticationException(e.getErrorCode(), e.getMessage());
		}
	}

	/**
	 * Expects a CustomHttpRequestWrapper and parses its stored body as {"username": ...,
	 * "password": {"password": ..., "encrypted": ...}}. It returns empty when username is missing
	 * or password is not an object, letting the caller fall back to headers. When encrypted is
	 * true, the inner password is decrypted with the hub private key.
	 */
	private static Optional<Credentials> getUserCredentialsFromBody(HttpServletRequest request) throws IOException, RestAuthenticationException {
		try (InputStream inputStream = new ByteArrayInputStream(((CustomHttpRequestWrapper) request).getBody().getBytes())) {
			JsonObject node = parseJsonObject(inputStream);
			String userName = null;

			try {
				userName = (Optional.ofNullable(node.get("username")).map(user -> user.getAsString()).orElse(null));
				JsonObject passwordObject = (Optional.ofNullable(node.get("password"))
						.map(pwd -> pwd.isJsonObject() ? pwd.getAsJsonObject() : null)
						.orElse(null));

				if (userName == null || passwordObject == null) {
					return Optional.empty();
				}

				// Once username and a password object are present, a password object without
				// "encrypted" fails here with NullPointerException.
				boolean isEncryped = passwordObject.get("encrypted").getAsBoolean();
				if(isEncryped) {
					return Optional.of(new Credentials(userName, StringUtil.decryptWithHubPrivateKey(passwordObject.get("password").getAsString())));
				}
				return Optional.of(new Credentials(userName, passwordObject.get("password").getAsString()));
			} catch (ClassCastException e) {
				throw new RestAuthenticationException("SIP-50201", "Rest Request body does not contain user credentials");
			}
		}
	}

	/**
	 * Reads the "isAuth" request attribute, which must be a String when set. Only "true", in any
	 * case, enables the auth-API path, and a missing attribute counts as false.
	 */
	private static boolean isAuthApi(HttpServletRequest request) {
		return Boolean.parseBoolean(Optional.ofNullable(request.getAttribute("isAuth"))
				.map(value -> (String) value)
				.orElse("false"));
	}


	private static boolean isSecurityPayLoadAuth (HttpServletRequest request) {
		Cookie requestCookie = getCookieByName(request, "auth_security_payload");
		return requestCookie != null;
	}

	private static Credentials getCridentialsFromMDMSessionHeader(HttpServletRequest request)
			throws UnsupportedEncodingException, RestAuthenticationException {
		String headerValue = request.getHeader(MDM_SESSION_HEADER);
		return getCredentialsByMDMSession(request, headerValue);
	}

	/**
	 * An empty header value is treated the same as an absent one.
	 */
	private static boolean isMdmSessionHeaderAuth(HttpServletRequest request) {
		return !StringUtils.isEmpty(request.getHeader(MDM_SESSION_HEADER));
	}

	/**
	 * The body is parsed only when ContentTypeHelper reports JSON; otherwise null is returned and
	 * the stream is not read.
	 */
	private static JsonObject parseBodyToJson(HttpServletRequest restRequest) throws IOException {
		ServletInputStream inputStream = restRequest.getInputStream();
		if (ContentTypeHelper.ContentType.JSON == ContentTypeHelper.getRequestContentType(restRequest)) {
				return parseJsonObject(inputStream);
		} else {
			return null;
		}
	}

	/**
	 * The top-level JSON value must be an object, or getAsJsonObject throws IllegalStateException.
	 * Closing the reader also closes the given stream.
	 */
	private static JsonObject parseJsonObject(InputStream inputStream) throws IOException {
		try (InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8")) {
			JsonParser parser = new JsonParser();
			JsonElement parsed = parser.parse(streamReader);
			return parsed.getAsJsonObject();
		}
	}

}
