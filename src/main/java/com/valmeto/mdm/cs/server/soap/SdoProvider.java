/*
 * Axis message handler for the per-ORS BEServices services. It takes the first SOAP body element
 * and derives the ORS id from the target service name. It builds a CallContext from credentials in
 * the HTTP request and SOAP envelope, parses the body XML into an SDO data object with that ORS's
 * helper context, and runs it through a composite service client. The result is written back as
 * the response body. Schema trouble gets one schema reload and retry, both when parsing and when
 * processing fails with SIP-50020. Any exception becomes a SOAP Fault with HTTP 401 or 500 and,
 * for coded errors, a CsFault detail.
 */
package com.valmeto.mdm.cs.server.soap;

import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.api.DataObjectWrapper;
import com.valmeto.mdm.cs.client.CompositeServiceClient;
import com.valmeto.mdm.cs.client.LocalEjbCompositeServiceClient;
import com.valmeto.mdm.cs.server.rest.Credentials;
import com.valmeto.mdm.cs.server.rest.CredentialsBuilder;
import com.valmeto.mdm.cs.server.rest.RestAuthenticationException;
import com.valmeto.mdm.cs.server.rest.RestUrlUtil;
import com.quanotro.common.SipErrorCoded;
import com.quanotro.common.util.StringUtil;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.XMLDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.providers.java.MsgProvider;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.log4j.Logger;
import org.eclipse.persistence.exceptions.DescriptorException;
import org.eclipse.persistence.exceptions.SDOException;

/**
 * Processes requests to the <code>BEServices/&lt;orsId&gt;</code> services for individual ORSs.<br/>
 * Provides input and output data objects to the web-service class for the operation.
 *
 */
public class SdoProvider extends MsgProvider {

    private static final Logger LOGGER = Logger.getLogger(SdoProvider.class);
    private static final long serialVersionUID = 1L;
    /**
     * matches() needs the whole service name to fit, and the named group takes everything after
     * the slash. So "BEServices/admin" gives ORS id "admin", and "BEServices/" gives an empty id.
     */
    private static final Pattern PATTERN = Pattern.compile(CsAxisManager.BE_SERVICES + "/(?<orsId>.*)");
    /**
     * SOAP 1.1 envelope namespace, used to qualify the Fault element.
     */
    private static final String SOAPENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Get data object from the soap envelope, pass it to the CS to process, put the out data object into SOAP message.
     */
    @Override
    public void processMessage(MessageContext msgContext, SOAPEnvelope reqEnv, SOAPEnvelope resEnv, Object obj) throws AxisFault, SOAPException, IOException {
        // Axis returns a raw Vector, hence the unchecked suppression.
        @SuppressWarnings("unchecked")
        Vector<Object> elements = reqEnv.getBodyElements();

        // Only the first body element is read; any further body elements are ignored.
        if (!elements.isEmpty()) {
            MessageElement mobj0 = (MessageElement) elements.get(0);
            if (mobj0 != null) {

                String targetService = msgContext.getTargetService();
                Matcher matcher = PATTERN.matcher(targetService);
                if (matcher.matches()) {
                    // Declared outside the try so the fault handler can serialize error details
                    // with it. It stays null if the failure happens before a context is obtained.
                    HelperContext helperContext = null;
                    try {

                        String orsId = matcher.group("orsId");

                        final HttpServletRequest httpRequest = (HttpServletRequest) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);

                        Credentials credentials = CredentialsBuilder.build(httpRequest, reqEnv);

                        CallContext callContext;
                        // When the credentials carry a payload, the call context is built from it
                        // instead of the password.
                        if (credentials.getPayload() != null) {
                            callContext = new CallContext(orsId, credentials.getUsername(), credentials.getPayload());
                        } else {
                            callContext = new CallContext(orsId, credentials.getUsername(), credentials.getPassword());
                        }

                        CompositeServiceClient compositeServiceClient = getCompositeServiceClient();

                        final byte[] payload = callContext.getPayload();
                        // An absent or zero-length payload switches the client's token generation
                        // on; a non-empty payload switches it off.
                        if (payload == null || payload.length == 0) {
                            compositeServiceClient.setGenerateSecurityToken(true);
                        } else {
                            compositeServiceClient.setGenerateSecurityToken(false);
                        }

                        helperContext = compositeServiceClient.getHelperContext(callContext);

                        XMLDocument xmlDocument;
                        // An SDOException, or a DescriptorException for a type the context does not
                        // know yet, may come from stale schemas, so they are reloaded once and
                        // parsing is retried in the reloaded context; if the retry fails the first
                        // exception is rethrown.
                        try {
                            xmlDocument = helperContext.getXMLHelper().load(mobj0.getAsString());
                        } catch (SDOException | DescriptorException e) {
                            // reload the schemas and try to load again
                            compositeServiceClient.loadSchemas(callContext);
                            helperContext = compositeServiceClient.getHelperContext(callContext);
                            // retry parsing
                            try {
                                xmlDocument = helperContext.getXMLHelper().load(mobj0.getAsString());
                            } catch (Exception e1) {
                                LOGGER.error("XSD reload didn't help: " + e1.getMessage(), e1);
                                // throw the original exception
                                LOGGER.error("Can;t parse input document: " + e.getMessage(), e);
                                throw e;
                            }
                        }
                        // Only the document's root object is processed.
                        DataObject dataObject = xmlDocument.getRootObject();

                        DataObject result;
                        try {
                            result = compositeServiceClient.process(callContext, dataObject);
                        } catch (CompositeServiceException e) {
                            // Only SIP-50020 leads to a retry; every other error code goes
                            // straight to the fault handler below.
                            if (!"SIP-50020".equals(e.getErrorCode())) {
                                throw e;
                            }
                            // The ORS's schemas changed since the request was read: reload them
                            // and read and send the request again in the current types.
                            compositeServiceClient.loadSchemas(callContext);
                            helperContext = compositeServiceClient.getHelperContext(callContext);
                            // The data object must be re-read because the earlier one was built
                            // from the helper context that existed before the reload.
                            dataObject = helperContext.getXMLHelper().load(mobj0.getAsString()).getRootObject();
                            // A second failure, even another SIP-50020, is not retried and goes to
                            // the fault handler.
                            result = compositeServiceClient.process(callContext, dataObject);
                        }

                        // Serialized with the latest, possibly reloaded, helper context. The root
                        // element is the result type's URI and its name with the first letter
                        // lowered, so type "ReadCustomerReturn" gives element
                        // "readCustomerReturn".
                        String s = helperContext.getXMLHelper().save(result, result.getType().getURI(), StringUtil.firstCharToLowerCase(result.getType().getName()));

                        // The string is passed as UTF-8 bytes so that Axis can parse it into a
                        // body element.
                        resEnv.addBodyElement(new SOAPBodyElement(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8))));

                    } catch (Exception e) {
                        // Logged only at debug level; the caller learns of the error through the
                        // SOAP Fault built below.
                        LOGGER.debug(e.getMessage(), e);
                        HttpServletResponse servletResponse = (HttpServletResponse) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETRESPONSE);
                        HttpServletRequest request = (HttpServletRequest) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);

                        String faultCode;
                        // Authentication failures get HTTP 401 and fault code Server.Unauthorized.
                        // The Basic challenge header is left out when RestUrlUtil recognizes the
                        // Referer as the MDM UI.
                        if (e instanceof RestAuthenticationException) {
                            // send the >> WWW-Authenticate: BASIC realm="CS REST Services"<< header
                            faultCode = "Server.Unauthorized";
                            servletResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                            if (!RestUrlUtil.isFromMdmUi(request.getHeader("Referer"))) {
                                servletResponse.addHeader("WWW-Authenticate", "BASIC realm=\"CS REST Services\"");
                            }
                        } else {
                            // Any other exception gets HTTP 500 and the generic fault code Server.
                            faultCode = "Server";
                            servletResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                        }

                        SOAPBodyElement bodyEl2 = new SOAPBodyElement(new QName(SOAPENV, "Fault"));
                        bodyEl2.addChildElement(new SOAPBodyElement(new QName("faultcode"), faultCode));
                        // The faultstring is the exception's localized message and may be null.
                        bodyEl2.addChildElement(new SOAPBodyElement(new QName("faultstring"), e.getLocalizedMessage()));

                        String errorCode = null;
                        String errorMessage = null;
                        DataObjectWrapper details = null;

                        // SipErrorCoded is checked first, so an exception of both kinds takes this
                        // branch and carries no details.
                        if (e instanceof SipErrorCoded) {
                            SipErrorCoded se = (SipErrorCoded) e;
                            errorCode = se.getErrorCode();
                            errorMessage = se.getLocalizedMessage();
                        } else if (e instanceof CompositeServiceException) {
                            CompositeServiceException se = (CompositeServiceException) e;
                            errorCode = se.getErrorCode();
                            errorMessage = se.getLocalizedMessage();
                            details = se.getDetails();
                        }

                        // The CsFault detail is added only when both the code and the message are
                        // non-null; otherwise the fault holds just a faultcode and a faultstring.
                        if (errorCode != null && errorMessage != null) {
                            SOAPElement csDetail = new SOAPBodyElement(new QName("detail"));
                            SOAPElement detailCsFaultEl = new SOAPBodyElement(new QName("urn:cs-base.informatica.mdm", "CsFault"));
                            detailCsFaultEl.addChildElement(new SOAPBodyElement(new QName("urn:cs-base.informatica.mdm", "errorCode"), errorCode));
                            detailCsFaultEl.addChildElement(new SOAPBodyElement(new QName("urn:cs-base.informatica.mdm", "errorMessage"), errorMessage));

                            // Details need a helper context to become a data object, so a failure
                            // before the context was obtained leaves them out.
                            if (details != null && helperContext != null) {
                                DataObject detailDataObject = details.getDataObject(helperContext);
                                String sDetails = helperContext.getXMLHelper().save(detailDataObject, "urn:cs-base.informatica.mdm", "details");
                                detailCsFaultEl.addChildElement(new SOAPBodyElement(new ByteArrayInputStream(sDetails.getBytes(StandardCharsets.UTF_8))));
                            }

                            csDetail.addChildElement(detailCsFaultEl);
                            bodyEl2.addChildElement(csDetail);
                        }

                        resEnv.addBodyElement(bodyEl2);
                    }
                    // Returns after either a result or a fault has been written.
                    return;
                }
            }
        }

        // Reached only when the body has no elements, its first element is null, or the target
        // service does not match BEServices/<orsId>.
        throw new AxisFault("Can't find operation in request");

    }

    /**
     * Builds a new local client with empty configuration on each call, so no client state carries
     * over between requests.
     */
    public CompositeServiceClient getCompositeServiceClient() {
        Properties config = new Properties();
        return new LocalEjbCompositeServiceClient(config);
    }
}
