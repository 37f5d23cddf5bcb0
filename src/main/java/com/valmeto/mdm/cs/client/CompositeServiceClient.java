package com.valmeto.mdm.cs.client;

import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.quanotro.common.xml.XmlSchemaList;
import com.quanotro.common.xml.XmlSchemaProvider;
import com.quanotro.common.xml.sdo.HelperContextFactory;
import com.quanotro.common.xml.sdo.SDOTypeVersion;
import com.quanotro.sam.SamAuthenticationException;
import com.quanotro.sif.client.CertificateHelper;
import com.quanotro.sif.client.QuanotroClient;
import com.quanotro.sif.message.mrm.AuthenticateRequest;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * Client of the composite services of an ORS. A client is made from properties:
 * {@value #PROTOCOL_PROPERTY} chooses how requests reach the server ("ejb", the default).
 * <p>
 * The client keeps an SDO helper context per ORS, built from the schemas the server hands out (in
 * the server's JVM, the server's own context of the ORS), in which requests are created and
 * responses read. Each request carries the version of those schemas, so that the server can
 * reject requests built from outdated types.
 */
public abstract class CompositeServiceClient {

    private static final Logger LOGGER = Logger.getLogger(CompositeServiceClient.class);

    /**
     * Property choosing the protocol.
     */
    public static final String PROTOCOL_PROPERTY = QuanotroClient.PROTOCOL_PROPERTY;

    /**
     * The EJB protocol.
     */
    public static final String EJB_PROTOCOL = QuanotroClient.EJB_PROTOCOL;

    /**
     * The application whose key signs the security payload of a user without application prefix.
     */
    private static final String HUB_APPLICATION = "hub";

    private final Properties config;

    /**
     * False by default, so requests are sent without a generated payload unless it is switched on.
     */
    private boolean generateSecurityToken;

    /**
     * Creates a client.
     *
     * @param config
     *            the client properties
     */
    protected CompositeServiceClient(Properties config) {
        // A null config becomes empty properties, so getConfig never returns null.
        this.config = config == null ? new Properties() : config;
    }

    /**
     * Creates a client from properties.
     *
     * @param config
     *            the client properties
     * @return the client for the configured protocol; "ejb" when none is set
     * @throws IllegalArgumentException
     *             when the protocol is unknown
     */
    public static CompositeServiceClient newCompositeServiceClient(Properties config) {
        // Unlike the constructor, this dereferences config, so a null config throws
        // NullPointerException here. The protocol is trimmed and compared ignoring case, so " EJB
        // " selects the EJB client.
        String protocol = config.getProperty(PROTOCOL_PROPERTY, EJB_PROTOCOL).trim();
        if (EJB_PROTOCOL.equalsIgnoreCase(protocol)) {
            return new LocalEjbCompositeServiceClient(config);
        }
        throw new IllegalArgumentException("Unsupported protocol " + protocol + " in " + PROTOCOL_PROPERTY);
    }

    /**
     * Returns the client properties.
     *
     * @return the properties
     */
    public Properties getConfig() {
        return config;
    }

    /**
     * Sets whether each request is sent with a security payload signed for it (see
     * {@link #setEncryptedSecurityPayload(CallContext, String)}).
     *
     * @param generateSecurityToken
     *            true to sign each request
     */
    public void setGenerateSecurityToken(boolean generateSecurityToken) {
        this.generateSecurityToken = generateSecurityToken;
    }

    /**
     * Sends a request to the server. A call context without schema version gets the version of
     * the client's helper context of the ORS.
     *
     * @param ctx
     *            the call context
     * @param request
     *            the request, created in the client's helper context of the ORS
     * @return the response
     * @throws CompositeServiceException
     *             when the server rejects the request
     */
    public DataObject process(CallContext ctx, DataObject request) throws CompositeServiceException {
        // Only a missing version triggers the lookup. A version already in the context is sent as
        // is, even if the helper context has moved on.
        if (ctx.getReposVersion() == null) {
            // Called for its side effect of setting the version on ctx; the returned context is
            // not needed here.
            getHelperContext(ctx);
        }
        return doProcess(ctx, request);
    }

    /**
     * Loads the schemas of the ORS from the server and brings the client's helper context of the
     * ORS up to their version. The call context gets the schema version.
     *
     * @param ctx
     *            the call context
     * @return the schemas with their version
     * @throws CompositeServiceException
     *             when the server does not hand out the schemas
     */
    public XmlSchemaList loadSchemas(CallContext ctx) throws CompositeServiceException {
        XmlSchemaList schemas = doLoadSchemas(ctx);
        // The provider gets the schemas just loaded, so the server is not asked for them a second
        // time.
        HelperContextFactory.getHelperContextReloadIfNeeded(getContextId(ctx), new ClientSchemaProvider(ctx, schemas, false));
        // The version is set only after the helper context has been brought up to these schemas.
        ctx.setReposVersion(schemas.getSchemasVersion());
        return schemas;
    }

    /**
     * Returns the client's helper context of the ORS, loading the schemas from the server when
     * there is none yet. The call context gets the schema version of the helper context.
     *
     * @param ctx
     *            the call context
     * @return the helper context
     * @throws CompositeServiceException
     *             when the server does not hand out the schemas
     */
    public HelperContext getHelperContext(CallContext ctx) throws CompositeServiceException {
        // No schemas are given, so the provider asks the server at most once, and only when the
        // factory needs the schemas or their version.
        SDOHelperContext helperContext = HelperContextFactory.getHelperContextReloadIfNeeded(getContextId(ctx),
                new ClientSchemaProvider(ctx, null, true));
        // The version comes from the helper context actually in use, which is the one requests are
        // built in.
        ctx.setReposVersion(new SDOTypeVersion(helperContext).getVersion());
        return helperContext;
    }

    /**
     * Sets a security payload for a request in the call context: the request name, ORS and user
     * signed with the key of the user's application (the part of the user name before '/', or
     * "hub", which then prefixes the user name of the call context) and encrypted for the hub (see
     * {@link CertificateHelper}).
     *
     * @param ctx
     *            the call context
     * @param requestName
     *            the name of the request the payload is for
     * @return the call context
     * @throws CompositeServiceException
     *             when the payload can not be made, e.g. for lack of a key
     */
    public CallContext setEncryptedSecurityPayload(CallContext ctx, String requestName)
            throws CompositeServiceException {
        String username = ctx.getUsername();
        String applicationName = HUB_APPLICATION;
        // indexOf > 0 requires a non-empty prefix. "crm/bob" is signed with the key of "crm",
        // while "bob" becomes "hub/bob" and "/bob" becomes "hub//bob". A null user name signs as
        // "hub" and leaves the context unchanged.
        if (username != null && username.indexOf('/') > 0) {
            applicationName = StringUtils.substringBefore(username, "/");
        } else if (username != null) {
            // the server takes the application that signed from a user name of the form app/user
            username = applicationName + "/" + username;
            // The context itself is changed. A second call finds the "hub/" prefix, so the prefix
            // is never doubled.
            ctx.setUsername(username);
        }
        AuthenticateRequest carrier = new AuthenticateRequest();
        carrier.setOrsId(ctx.getOrsId());
        carrier.setUsername(username);
        try {
            CertificateHelper.getInstance().encryptRequest(carrier, applicationName, requestName);
        } catch (SamAuthenticationException e) {
            LOGGER.error("Can't make the security payload of " + requestName + " for " + username, e);
            // The error code of the authentication failure is passed on; its cause is only logged,
            // not attached.
            throw new CompositeServiceException(requestName, e.getErrorCode(), e.getLocalizedMessage());
        }
        // Replaces any earlier payload. A password already in the context is left as it is.
        ctx.setPayload(carrier.getSecurityPayload());
        return ctx;
    }

    /**
     * Sets a security payload for a request in the call context when the client signs each
     * request (see {@link #setGenerateSecurityToken(boolean)}).
     *
     * @param ctx
     *            the call context
     * @param request
     *            the request; its type name is the request name
     * @throws CompositeServiceException
     *             when the payload can not be made
     */
    protected void setEncryptedSecurityPayload(CallContext ctx, DataObject request) throws CompositeServiceException {
        if (generateSecurityToken) {
            // The request's type name is used as the request name, so it must match the name the
            // server expects.
            setEncryptedSecurityPayload(ctx, request.getType().getName());
        }
    }

    /**
     * Sends a request over the client's protocol.
     *
     * @param ctx
     *            the call context
     * @param request
     *            the request
     * @return the response
     * @throws CompositeServiceException
     *             when the server rejects the request
     */
    protected abstract DataObject doProcess(CallContext ctx, DataObject request) throws CompositeServiceException;

    /**
     * Loads the schemas of the ORS over the client's protocol.
     *
     * @param ctx
     *            the call context
     * @return the schemas with their version
     * @throws CompositeServiceException
     *             when the server does not hand out the schemas
     */
    protected abstract XmlSchemaList doLoadSchemas(CallContext ctx) throws CompositeServiceException;

    /**
     * The id of the ORS, under which the server keeps its helper context: in the server's JVM the
     * client's requests and the server's answers are objects of one context.
     */
    private static String getContextId(CallContext ctx) {
        // The ORS id alone keys the helper context, so all users and clients in this JVM share one
        // context per ORS.
        return ctx.getOrsId();
    }

    /**
     * Supplies the schemas of the ORS from the server, asking it at most once.
     */
    private class ClientSchemaProvider implements XmlSchemaProvider<CompositeServiceException> {

        private final CallContext ctx;
        private final boolean lazy;
        /**
         * Not final: filled by the first getSchemas call and reused afterwards.
         */
        private XmlSchemaList schemas;

        ClientSchemaProvider(CallContext ctx, XmlSchemaList schemas, boolean lazy) {
            this.ctx = ctx;
            this.schemas = schemas;
            this.lazy = lazy;
        }

        @Override
        public String getSchemasVersion() throws CompositeServiceException {
            return getSchemas().getSchemasVersion();
        }

        @Override
        public XmlSchemaList getSchemas() throws CompositeServiceException {
            if (schemas == null) {
                schemas = doLoadSchemas(ctx);
            }
            return schemas;
        }

        @Override
        public boolean isLazy() {
            return lazy;
        }

        @Override
        public boolean onlyStaticTypes() {
            return false;
        }
    }
}
