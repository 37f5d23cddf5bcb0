/*
 * Routes API requests to their processors, either running them in this thread, passing them to a
 * local EJB, or queuing them on JMS for asynchronous handling. processNonEjb accepts a request
 * bean or its XML form. It handles asynchronous requests and unwraps WrappedRequest instances,
 * then picks the local path or the EJB path from the request's transaction attribute. The
 * five-argument process method then looks up the RequestRegistration and creates a fresh
 * processor. It calls preProcess, fixes the interaction id, audits the request, processes it and
 * audits the response or failure, then calls postProcess and clears the thread-local state it set.
 * Static helpers gate reflective Hierarchy Manager calls on a license flag.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.LocalEjbLookup;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.UserExitConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StopWatch;
import com.torsanor.util.StringUtil;
import com.valmeto.mdm.bpm2.be.BPMHelper;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.ConnectionLogger;
import com.quanotro.common.jms.JMSSender;
import com.quanotro.mrm.server.audit.Auditor;
import com.quanotro.mrm.util.IdGenerator;
import com.quanotro.sam.SamAuthenticationException;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.client.CertificateHelper;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.SystemProvider;
import com.quanotro.sif.message.TransactionAttributeType;
import com.quanotro.sif.message.WrappedRequest;
import com.quanotro.sif.message.mrm.ApplyChangeListRequest;
import com.quanotro.sif.message.mrm.CreateChangeListRequest;
import com.quanotro.sif.message.mrm.SetPasswordRequest;
import com.quanotro.sif.message.mrm.ValidateChangeListRequest;
import com.quanotro.sif.server.ejb.RequestLocalEjb;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Routes requests to the individual request processing classes.
 */
public class RequestRouter {
    private static final Logger log = Logger.getLogger(RequestRouter.class);
    /**
     * A separate category, so full request and response XML dumps can be switched on at debug
     * level without enabling debug for the main logger.
     */
    private static final Logger logXml = Logger.getLogger(RequestRouter.class.getName() + ".xmldump");
    /**
     * Fixed category that only receives the per-request timing line written after a successful
     * process call.
     */
    private static final Logger perfLog = Logger.getLogger("quanotro.performance.requestRouter");
    /**
     * These suffixes are appended to the factory JNDI name from getMessageFactory to find optional
     * credentials. For example, off jboss the JNDI username key is
     * "quanotro.mrm.jms.xaconnectionfactory.ctx.username".
     */
    private static final String CTX_USERNAME_SUFFIX = ".ctx.username";
    private static final String CTX_PASSWORD_SUFFIX = ".ctx.password";
    private static final String QCF_USERNAME_SUFFIX = ".qcf.username";
    private static final String QCF_PASSWORD_SUFFIX = ".qcf.password";

    /**
     * Eagerly created at class load; the constructor is private, so getInstance always returns
     * this one object.
     */
    private static RequestRouter ourInstance = new RequestRouter();
    /**
     * Base JNDI name of the JMS connection factory; getMessageFactory adds the "java:/" prefix on
     * jboss.
     */
    private static final String messageFactory = "quanotro.mrm.jms.xaconnectionfactory";
    /**
     * Name of the queue that asynchronous requests are sent to. getReplyToDestination also refuses
     * any reply-to containing it.
     */
    private static final String messageQueue = "quanotro.sif.jms.queue";
 
    /**
     * Separates the destination type from the lookup name in a reply-to string such as
     * "queue/name".
     */
    private static final String DESTINATION_DELIMITER = "/";
    // Hierarchy Manager license flag, read once at class load
    private static boolean hmEnabled = LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager");

    /**
     * Returns the license flag read once when the class was loaded; it does not change for the
     * life of the class.
     */
    public static boolean isHmEnabled() {
        return hmEnabled;
    }

    /**
     * Guard called before any Hierarchy Manager work; it throws SIP-14206 when the license flag is
     * false.
     */
    public static void checkHmEnabled() {
        if (isHmEnabled() == false) {
            throw new SipRuntimeException("SIP-14206");
        }
    }

    /**
     * Loads the class through the thread context class loader and invokes a public static method
     * on it by reflection, with null as the target. checkHmEnabled runs outside the try, so its
     * exception reaches the caller unwrapped. Any other failure is wrapped in SIP-14208: a missing
     * class or method, a bad argument, or an exception thrown by the method itself.
     */
    public static Object invokeHmMethod(String className, String methodName, Class[] argTypes, Object[] args) {
        checkHmEnabled();
        try {
            Class hmClass = Thread.currentThread().getContextClassLoader().loadClass(className);
            return hmClass.getMethod(methodName, argTypes).invoke(null, args);
        }
        catch (Exception ex) {
            // Builds a readable signature for the error, e.g. {String.class, Long.class} gives
            // "java.lang.String, java.lang.Long"; a null argTypes gives an empty string.
            StringBuffer argTypeNames = new StringBuffer();
            if (argTypes != null) {
                for (int index = 0; index < argTypes.length; index++) {
                    if (index != 0) {
                        argTypeNames.append(", ");
                    }
                    argTypeNames.append(argTypes[index].getName());
                }
            }
            throw new SipRuntimeException("SIP-14208", new String[] {className, methodName, argTypeNames.toString()}, null, ex);
        }
    }

    public static RequestRouter getInstance() {
        return ourInstance;
    }

    private RequestRouter() {
    }

    /**
     * API entry point for Non-EJB API access
     * 
     * @param request
     *            QuanotroRequest to process
     * @return QuanotroResponse
     */
    public QuanotroResponse processNonEjb(QuanotroRequest request)
            throws QuanotroRequestException {
        // A null request gets SIP-14108 with no registration, so the exception's request name is
        // "unknown".
        if (request == null) {
            throw newRequestException(null, new SipRuntimeException("SIP-14108", null, null, null));
        }

        // asynchronous processing?
        if (request.getAsynchronousOptions() != null && request.getAsynchronousOptions().getIsAsynchronous()) {
            // This check runs before unwrapping, so a WrappedRequest is queued in wrapped form.
            // The bean is turned into XML and sent as a text message by asyncProcess(String),
            // which parses it again.
            String requestStr = CastorUtil.getInstance().beanToXmlString(request);
            return asyncProcess(requestStr);
        }

        QuanotroResponse response = null;
        try {
            // unpack wrapped request
            WrappedRequest wrappedRequest = null;
            // The inner request replaces the wrapper for all further processing. The wrapper is
            // kept so the response can be translated back before returning.
            if (request instanceof WrappedRequest) {
                wrappedRequest = (WrappedRequest) request;
                request = wrappedRequest.translateRequest(request);
            }

            // decide if this should be processed as local or as an ejb
            TransactionAttributeType transType = request.getTransactionAttributeType();
            // SUPPORTS and NOT_SUPPORTED run directly in this thread. Any other attribute value
            // goes through the local EJB. A null transaction attribute fails with a
            // NullPointerException here, which the Throwable catch turns into SIP-14107.
            if (transType.equals(TransactionAttributeType.SUPPORTS)
                || transType.equals(TransactionAttributeType.NOT_SUPPORTED)) 
            {
            	// clear the thread locals before calling process
            	SAManager.resetThreadLocals();
                response = process(request, false);
            }
            else {
                response = getRequestLocalEjb().process(request);
            }

            if (wrappedRequest != null) {
                response = wrappedRequest.translateResponse(response);
            }
            return response;
        }
        catch (QuanotroRequestException e) {
            // Exceptions already in API form pass through unchanged, so their error codes are not
            // rewrapped below.
            throw e;
        }
        catch (Throwable e) {
            // The registration is looked up again only to name the request in the error; if that
            // lookup fails too, the name falls back to "unknown".
            RequestRegistration requestRegistration = null;
            try {
                requestRegistration = getRequestRegistration(request);
            }
            catch (Exception e1) {
                // ignore
                log.debug("ignoring e1 for e: " + e, e1);
            }
            // test for some "well known" DB errors and translate to something users can understand
            Throwable sqlEx = SipRuntimeException.getNestedException(e, SQLException.class, new String[] {"ORA-02291", "SQL0530N"});
        
            SipRuntimeException sipEx = null;
            // Three cases. A message containing "OracleXAException" gives SIP-14288 with no cause.
            // No matching SQLException gives SIP-14107 wrapping the original error. A matching
            // SQLException gives SIP-14288 wrapping only that SQLException, so its message is what
            // the caller sees.
            if (e.getMessage() != null && e.getMessage().contains("OracleXAException")) {            	
            	sipEx = new SipRuntimeException("SIP-14288", request.getRequestName(), null, null);
            } else if (sqlEx == null) {
            	sipEx = new SipRuntimeException("SIP-14107", request.getRequestName(), null, e);
            } else {
            	sipEx = new SipRuntimeException("SIP-14288", request.getRequestName(), null, sqlEx);
            }
            
            log.warn("returning new exception: " + sipEx, e);
            throw newRequestException(requestRegistration, sipEx);
        }
    }

    /**
     * XML-in, XML-out variant. An asynchronous request is queued as the original string, with no
     * second serialization. Otherwise the bean path runs, and its response is serialized back to
     * XML. Processing errors are thrown as QuanotroRequestException, not returned as XML.
     */
    public String processNonEjb(String requestStr)
            throws QuanotroRequestException {
        QuanotroRequest request = (QuanotroRequest) CastorUtil.getInstance().xmlStringToBean(requestStr);

        QuanotroResponse response = null;

        if (request.getAsynchronousOptions() != null && request.getAsynchronousOptions().getIsAsynchronous()) {
            response = asyncProcess(requestStr);
        }
        else {
            response = processNonEjb(request);
        }

        return CastorUtil.getInstance().beanToXmlString(response);
    }

    /**
     * Internal entry point for processing the request
     * 
     * @param request
     *            QuanotroRequest to process
     * @param inEjbContext
     *            true if we in the process is called from a full EJB context
     * @return QuanotroResponse
     */
    public QuanotroResponse process(QuanotroRequest request, boolean inEjbContext)
            throws QuanotroRequestException {
        // The overloads fill in defaults in a chain: noAuth false, then noAudit false, then
        // doPostProcess true.
        return process(request, inEjbContext, false);
    }

    /**
     * Internal entry point for process. The distinction between this method and the previous is that this is
     * called when we are in an ejb context and we are going to retain the context from the calling bean.
     * 
     * @param request
     *            QuanotroRequest to process
     * @param inEjbContext
     *            true if we in the process is called from a full EJB context
     * @param noAuth
     *            true if the caller has already authorized the request
     * @return QuanotroResponse
     */
    public QuanotroResponse process(QuanotroRequest request, boolean inEjbContext, boolean noAuth)
            throws QuanotroRequestException {
        return process(request, inEjbContext, noAuth, false);
    }

    /**
     * Internal entry point for process. The distinction between this method and the previous is that this is
     * called when we are in an ejb context and we are going to retain the context from the calling bean.
     *
     * @param request
     *            QuanotroRequest to process
     * @param inEjbContext
     *            true if we in the process is called from a full EJB context
     * @param noAuth
     *            true if the caller has already authorized the request
     * @param noAudit
     *            true if we want to prevent auditing of the request
     * @return QuanotroResponse
     */
    public QuanotroResponse process(QuanotroRequest request, boolean inEjbContext, boolean noAuth, boolean noAudit)
            throws QuanotroRequestException {
        return process(request, inEjbContext, noAuth, noAudit, true);
    }

    /**
     * Internal entry point for processing the request
     * 
     * @param request
     *            QuanotroRequest to process
     * @param inEjbContext
     *            true if we in the process is called from a full EJB context
     * @param noAuth
     *            true if we want to prevent authentication of the request
     * @param noAudit
     *            true if we want to prevent auditing of the request
     * @param doPostProcess
     *            true if we want to perform post processing of the request
     * @return QuanotroResponse
     */
    public QuanotroResponse process(QuanotroRequest request,
                                    boolean inEjbContext,
                                    boolean noAuth,
                                    boolean noAudit,
                                    boolean doPostProcess) throws QuanotroRequestException {
        // A null request gets SIP-14106 and no registration, so the request name is "unknown".
        if (request == null) {
            throw newRequestException(null, new SipRuntimeException("SIP-14106", null, null, null));
        }
        log.debug("process " + request.getClass());

        // The dump goes through requestToAuditXml, so passwords appear masked in the log.
        if (logXml.isDebugEnabled()) {
            logXml.debug("Request: " + requestToAuditXml(request));
        }

        // Runs before the try block, so an unregistered request's SIP-14104 reaches the caller as
        // a SipRuntimeException. It is neither converted nor audited.
        RequestRegistration requestRegistration = getRequestRegistration(request);

        // When the registration says the processor handles asynchrony itself, the asynchronous
        // flag is ignored here. The request then runs synchronously below, with the flag still set
        // on it.
        if (!requestRegistration.isAsyncSelfControlled()
            && request.getAsynchronousOptions() != null
            && request.getAsynchronousOptions().getIsAsynchronous()) {
            return asyncProcess(request, inEjbContext);
        }

        QuanotroResponse response = null;
        RequestProcessorAdaptor processor = null;
        // One auditor per request. auditRequest gives it a connection, and auditResponse treats a
        // missing connection as "request was not audited".
        Auditor auditor = new Auditor("sif.api");
        // Holds the exception being thrown, so the finally block can audit it in place of a
        // response.
        QuanotroRequestException requestException = null;

        try {
            // Every request except the three change-list types sets the API request flag; the
            // finally block resets it for all requests.
            if (!(request instanceof ApplyChangeListRequest) &&
                !(request instanceof CreateChangeListRequest) &&
                !(request instanceof ValidateChangeListRequest)) {
                MetaDataUtils.setApiRequest(true);
            }

            // Started after the registration lookup; its reading is logged only when processing
            // succeeds.
            StopWatch sw = new StopWatch();

            // set the thread local for local connection logging
            ConnectionLogger.setThreadLocalContextWord(getClass().getName());
            // A new processor instance is created for every request, so processors keep no state
            // between calls.
            processor = newRequestProcessor(requestRegistration);
            // noAuth is passed straight through to preProcess. The interaction id check and the
            // request audit below both read the processor's connection data after this call.
            processor.preProcess(request, inEjbContext, noAuth);

            // must be called after authentication
            request.setInteractionId(validateInteractionId(request.getInteractionId(), processor.getConnectionData()));

            // initialize auditing. must be AFTER authentication and
            // before processing
            if (!noAudit) {
                // auditRequest catches and logs its own exceptions, so a failed audit never stops
                // the request from being processed.
                auditRequest(auditor, request, processor);
            }
            response = processor.process(request);

            // setup response interaction id
            if (request.getInteractionId() != null) {
                response.setInteractionId(request.getInteractionId());
            }

            // dump response to xml log at debug level
            if (logXml.isDebugEnabled()) {
                // A failure to serialize the response for the dump is only logged; the response is
                // still returned.
                try {
                    logXml.debug("Response: " + CastorUtil.getInstance().beanToXmlString(response, true));
                }
                catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }

            perfLog.debug("Process request: " + sw + " " + request.getClass());
        }
        catch (SipRuntimeException e) {
            log.error("Request processing exception: " + request, e);
            requestException = newRequestException(requestRegistration, e);
            throw requestException;
        }
        catch (Throwable e) {
            log.error("Request processing exception: " + request, e);
            SipRuntimeException sre = new SipRuntimeException("SIP-14105", request.getRequestName(), null, e);
            requestException = newRequestException(requestRegistration, sre);
            throw requestException;
        }
        finally {
            // Runs on success and on failure. The processor is null only if it could not be
            // created, and then neither auditing nor postProcess happens.
            if (processor != null) {
                if (!noAudit) {
                    // A non-null response means processing succeeded. Otherwise the exception
                    // being thrown is audited as the outcome.
                    if (response != null) {
                        auditResponse(auditor, request, response, processor);
                    }
                    else {
                        auditResponse(auditor, request, requestException, processor);
                    }
                }
                try {
                    // postProcess also runs after a failure. A DataAccessException thrown here
                    // replaces any exception already in flight, because a throw from finally
                    // discards the earlier one.
                    if (doPostProcess) {
                        processor.postProcess(request, inEjbContext);
                    }
                }
                catch (DataAccessException ex) {
                    log.error("Request processing exception: " + request, ex);
                    SipRuntimeException sre = new SipRuntimeException("SIP-14159", request
                        .getRequestName(), null, ex);
                    requestException = newRequestException(requestRegistration, sre);
                    // The API flag is reset here because the throw skips the reset at the end of
                    // the finally block.
                    MetaDataUtils.resetApiRequest();
                    throw requestException;
                }
            }

            MetaDataUtils.resetApiRequest();
            // reset the thread local for local connection logging
            ConnectionLogger.setThreadLocalContextWord(null);
        }

        return response;
    }

    /**
     * Parses the XML only to find the registration and to read the JMS options. It then sends the
     * unchanged XML text to the request queue and returns an empty response of the registered
     * class with a fixed message. No processing result is returned.
     */
    private QuanotroResponse asyncProcess(final String xmlRequest) {
        QuanotroRequest request = (QuanotroRequest) CastorUtil.getInstance().xmlStringToBean(xmlRequest);
        RequestRegistration requestRegistration = getRequestRegistration(request);
        QuanotroResponse response = newQuanotroResponse(requestRegistration);
        // Callers reach this only when the asynchronous options are set, so getAsynchronousOptions
        // is not null here.
        String jmsCorrelationId = request.getAsynchronousOptions().getJmsCorrelationId();
        Queue sendQueue = null;
        Destination replyToDestination = null;

        QueueConnection connection = null;
        QueueSender sender = null;
        QueueSession session = null;
        InitialContext ctx = null;

        // The reply-to is resolved before any connection is opened, so a bad reply-to fails
        // without creating a JMS connection.
        try {
            ctx = getContext();
            String replyTo = request.getAsynchronousOptions().getJmsReplyTo();
            if (replyTo != null) {
                replyToDestination = getReplyToDestination(ctx, replyTo);
            }
            sendQueue = getSendDestination(ctx);

            /* setup the connection factory */
            QueueConnectionFactory queueConnectionFactory = getFactory(ctx);
            connection = getQueueConnection(queueConnectionFactory);
            connection.start();
            // A non-transacted session with automatic acknowledgement.
            session = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
            sender = session.createSender(sendQueue);

            TextMessage textMessage = session.createTextMessage();
            if (jmsCorrelationId != null) {
                textMessage.setJMSCorrelationID(jmsCorrelationId);
            }
            // With no reply-to in the request, the message is sent with a null reply destination.
            textMessage.setJMSReplyTo(replyToDestination);
            textMessage.setText(xmlRequest);
            sender.send(textMessage);
        }
        catch (NamingException ne) {
            // The lookup helpers turn their own NamingExceptions into other codes, so SIP-14190
            // here comes only from creating the context.
            throw new SipRuntimeException("SIP-14190", null, null, ne);
        }
        catch (JMSException je) {
            throw new SipRuntimeException("SIP-14194", null, null, je);
        }
        finally {
            JMSSender.closeQuietly(sender);
            JMSSender.closeQuietly(session);
            JMSSender.closeQuietly(connection);
            JMSSender.closeQuietly(ctx);
        }

        log.debug("request message send out success");
        response.setMessage("This request will be processed asynchronously.");

        return response;
    }

    /**
     * Object-message variant. The username may carry an application prefix, which BPMHelper splits
     * off. A user with no application, e.g. "user1", becomes "hub/user1". The request is then
     * encrypted for that application before it is queued.
     */
    private QuanotroResponse asyncProcess(QuanotroRequest request, boolean inEjbContext) {
        String applicationName = BPMHelper.getApplicationName(request.getUsername());
        String userWithNoApplicationName = BPMHelper.getUserWithNoApplicationName(request.getUsername());
        if (userWithNoApplicationName != null && StringUtil.isEmpty(applicationName)) {
            applicationName = "hub";
            request.setUsername(applicationName + "/" +
            		userWithNoApplicationName);
        }
        if (!StringUtil.isEmpty(applicationName)) {
            try {
                request = CertificateHelper.getInstance().encryptRequest(
                    request,
                    applicationName,
                    request.getRequestName());
            } catch (SamAuthenticationException e) {
                log.error(getClass().getName() + ": failed to set the security payload for the reuest [" +
                		request.getRequestName() + "] for user [" + userWithNoApplicationName + "]. " +
                		e.getLocalizedMessage());
            }
        }
        // The registration is taken from the request returned by encryptRequest, which may be a
        // different object from the original.
        RequestRegistration requestRegistration = getRequestRegistration(request);
        QuanotroResponse response = newQuanotroResponse(requestRegistration);
        String jmsCorrelationId = request.getAsynchronousOptions().getJmsCorrelationId();
        Queue sendQueue = null;
        Destination replyToDestination = null;

        QueueConnection connection = null;
        QueueSender sender = null;
        QueueSession session = null;
        InitialContext ctx = null;

        try {
            ctx = getContext();
            String replyTo = request.getAsynchronousOptions().getJmsReplyTo();
            if (replyTo != null) {
                replyToDestination = getReplyToDestination(ctx, replyTo);
            }
            sendQueue = getSendDestination(ctx);

            /* setup the connection factory */
            QueueConnectionFactory queueConnectionFactory = getFactory(ctx);
            connection = getQueueConnection(queueConnectionFactory);
            connection.start();
            session = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
            sender = session.createSender(sendQueue);

            // Sends the request as a serialized Java object rather than as XML text.
            ObjectMessage objectMessage = session.createObjectMessage();
            if (jmsCorrelationId != null) {
                objectMessage.setJMSCorrelationID(jmsCorrelationId);
            }
            objectMessage.setJMSReplyTo(replyToDestination);
            objectMessage.setObject(request);
            sender.send(objectMessage);
        }
        catch (NamingException ne) {
            throw new SipRuntimeException("SIP-14190", null, null, ne);
        }
        catch (JMSException je) {
            throw new SipRuntimeException("SIP-14194", null, null, je);
        }
        finally {
            JMSSender.closeQuietly(sender);
            JMSSender.closeQuietly(session);
            JMSSender.closeQuietly(connection);
            JMSSender.closeQuietly(ctx);
        }

        log.debug("request message send out success");
        response.setMessage("This request will be processed asynchronously.");

        return response;
    }
    
    
    /**
     * Credentials are looked up under the factory JNDI name plus the context suffixes. When a
     * username is configured, the password is passed through decryptWithHubPrivateKey and both are
     * given as principal and credentials. Otherwise a default InitialContext is created.
     */
    private InitialContext getContext() throws NamingException {
		String jndiName = getMessageFactory();
		String user = AppProperties.getInstance().getProperty(jndiName + CTX_USERNAME_SUFFIX);
		String pwd = AppProperties.getInstance().getProperty(jndiName + CTX_PASSWORD_SUFFIX);
		if (user != null) {
			Properties jndiProps = new Properties();
			jndiProps.put(Context.SECURITY_PRINCIPAL, user);
			jndiProps.put(Context.SECURITY_CREDENTIALS, StringUtil.decryptWithHubPrivateKey(pwd));
			return new InitialContext(jndiProps);
		}
		return new InitialContext();
	}
    
    /**
     * Same pattern as getContext, but uses the connection-factory suffixes. A configured username
     * means an authenticated connection; no username means createQueueConnection with no
     * arguments.
     */
    private QueueConnection getQueueConnection(
			QueueConnectionFactory queueConnectionFactory) throws JMSException {
		String jndiName = getMessageFactory();
		String user = AppProperties.getInstance().getProperty(jndiName + QCF_USERNAME_SUFFIX);
		String pwd = AppProperties.getInstance().getProperty(jndiName + QCF_PASSWORD_SUFFIX);
		if (user != null) {
			return queueConnectionFactory.createQueueConnection(user,
					StringUtil.decryptWithHubPrivateKey(pwd));
		}
		return queueConnectionFactory.createQueueConnection();
	}
    

    /**
     * Examine replyTo string and translate into a Destination.
     * The SIF request queue itself is rejected as a reply-to destination.
     *
     * @param ctx
     *            naming context used for the lookup
     * @param replyTo
     *            reply-to string in the form type/name
     * @return the looked up destination
     */
    public Destination getReplyToDestination(InitialContext ctx, String replyTo) {
        // string format is <type>/<lookup-name>
        // type can be queue or topic
        StringTokenizer stringTokenizer = new StringTokenizer(replyTo, DESTINATION_DELIMITER);
        // StringTokenizer skips empty tokens, so "queue", "queue/" and "/name" all count fewer
        // than two tokens and are rejected.
        if (stringTokenizer.countTokens() < 2) {
            throw new SipRuntimeException("SIP-14193", replyTo, null, null);
        }
        String type = stringTokenizer.nextToken();
        // Strips the type and the first delimiter and keeps the rest intact, e.g.
        // "queue/app/reply" gives type "queue" and name "app/reply".
        replyTo = replyTo.substring(type.length() + 1);

        try {
            // Any reply name containing the request queue name is refused, so replies cannot be
            // routed onto the queue this class sends requests to. This SipRuntimeException is not
            // caught by the NamingException handler below.
            if (replyTo.indexOf(messageQueue) >= 0) {
                throw new SipRuntimeException("SIP-14231", null, null, null);
            }
            else if ("queue".equalsIgnoreCase(type)) {
                // The type is matched without regard to case, and getMessageQueueName adds the
                // jboss prefix where needed. Any type other than queue or topic gets SIP-14193.
                return (Destination) ctx.lookup(getMessageQueueName(replyTo));
            }
            else if ("topic".equalsIgnoreCase(type)) {
                return (Destination) ctx.lookup(getMessageTopicName(replyTo));
            }
            else {
                throw new SipRuntimeException("SIP-14193", replyTo, null, null);
            }
        }
        catch (NamingException ne) {
            // A failed lookup reports the name after the type, not the full reply-to string.
            throw new SipRuntimeException("SIP-14192", replyTo, null, ne);
        }
    }

    private QueueConnectionFactory getFactory(InitialContext ctx) {
        try {
        	
            // Looked up under the server-dependent name from getMessageFactory; a failure gives
            // SIP-14191 with that name.
            return (QueueConnectionFactory) ctx.lookup(getMessageFactory());
        }
        catch (NamingException ne) {
            throw new SipRuntimeException("SIP-14191", getMessageFactory(), null, ne);
        }
    }

    private Queue getSendDestination(InitialContext ctx) {
        try {
            // Always looked up as "queue/" plus the queue name, whatever the server type, unlike
            // reply-to names.
            return (Queue) ctx.lookup("queue/" + messageQueue);
        }
        catch (NamingException ne) {
            throw new SipRuntimeException("SIP-14192", messageQueue, null, ne);
        }
    }

    private RequestRegistration getRequestRegistration(QuanotroRequest request) {
        // A request type with no registration gets SIP-14104, carrying the request's name and the
        // request itself.
        RequestRegistration requestRegistration = RequestRegistration.mapFromRequest(request);

        if (requestRegistration == null) {
            throw new SipRuntimeException("SIP-14104", request.getRequestName(), request, null);
        }
        return requestRegistration;
    }

    private RequestProcessorAdaptor newRequestProcessor(RequestRegistration requestRegistration) {
        try {
            // Instantiated through the no-argument constructor; any failure, including an Error,
            // becomes SIP-14103.
            return (RequestProcessorAdaptor) requestRegistration.getRequestProcessorClass().newInstance();
        }
        catch (Throwable e) {
            throw new SipRuntimeException("SIP-14103", requestRegistration.getRequestProcessorClass().getName(), null, e);
        }
    }

    private QuanotroResponse newQuanotroResponse(RequestRegistration requestRegistration) {
        try {
            // Gives the asynchronous paths an empty response of the type the caller expects for
            // this request.
            return (QuanotroResponse) requestRegistration.getResponseClass().newInstance();
        }
        catch (Throwable e) {
            throw new SipRuntimeException("SIP-14103", requestRegistration.getRequestProcessorClass().getName(), null, e);
        }
    }

    private QuanotroRequestException newRequestException(RequestRegistration requestRegistration, SipRuntimeException e) {
        // Turns a runtime error into the checked API exception. The message is every message in
        // the cause chain, joined with newlines, and the name is "unknown" when there is no
        // registration.
        String errorMessage = SipRuntimeException.getAllMessages(e, "\n");

        QuanotroRequestException re = new QuanotroRequestException();
        re.setRequestName(requestRegistration != null ? requestRegistration.getRequestName() : "unknown");
        re.setErrorCode(e.getErrorCode());
        re.setErrorMessage(errorMessage);

        return re;
    }

    private RequestLocalEjb getRequestLocalEjb() {
        // The local EJB is looked up by name on every call; nothing is cached.
        LocalEjbLookup ejbLookup = LocalEjbLookupFactory.getEjbLookup();

        return ejbLookup.lookup(
            "RequestLocalEjb",
            RequestLocalEjb.class);
    }

    private String requestToAuditXml(QuanotroRequest request) {
        // Masks by overwriting the password on the request object itself, serializing it, and then
        // restoring the saved values. For a SetPasswordRequest, the new password is masked too.
        // With no password object, the XML is produced as is.
        if (request.getPassword() != null) {
            String savedPassword = request.getPassword().getPassword();
            request.getPassword().setPassword("******");
            String savedNewPassword = null;
            SetPasswordRequest setPasswordRequest = (request instanceof SetPasswordRequest) ? (SetPasswordRequest) request : null;
            if (setPasswordRequest != null) {
                savedNewPassword = setPasswordRequest.getNewPassword().getPassword();
                setPasswordRequest.getNewPassword().setPassword("******");
            }
            String xml = CastorUtil.getInstance().beanToXmlString(request, true);
            request.getPassword().setPassword(savedPassword);
            if (setPasswordRequest != null) {
                setPasswordRequest.getNewPassword().setPassword(savedNewPassword);
            }
            return xml;
        }
        // else just return xml as is
        return CastorUtil.getInstance().beanToXmlString(request, true);
    }

    /**
     * Writes the request audit row. On the master database, it audits to the caller's default
     * database instead. When there is no user, or the default database is missing or is the
     * master, it returns without giving the auditor a connection, so the response is not audited
     * either.
     */
    private void auditRequest(Auditor auditor, QuanotroRequest request, RequestProcessorAdaptor processor) {
        try {
            long startTime = System.currentTimeMillis();

            ConnectionData conn = processor.getConnectionData();
            if (conn.connectedToMasterDatabase()) {
                // Master database - audit to the caller's default database instead.
                if (conn.getConnectedUser() == null) {
                    // no User
                    log.info("There is no user associated with this connection.  Unable to audit: " + requestToAuditXml(request));
                    return;
                }
                // get the default database for the caller and audit to that
                ReposDatabase defaultDatabase = conn.getConnectedUser().getDefaultDatabase();
                if (defaultDatabase == null || defaultDatabase.isMasterDatabase()) {
                    // no database
                    if (log.isInfoEnabled()) {
                        log.info("Can not audit to master database: " + requestToAuditXml(request));
                    }
                    return;
                }
                conn = defaultDatabase.getConnection();
            }

            auditor.setConnectionData(conn);
            String requestName = RequestRegistration.mapFromRequest(request).getRequestName();
            String systemName = null;
            String systemRowid = null;
            // The system name comes from SystemProvider, or from the record key of a
            // RecordKeyProvider. A RecordKeyProvider with no key throws SIP-14512, which the catch
            // below logs. The auditor already has its connection at that point.
            if (request instanceof SystemProvider) {
                systemName = ((SystemProvider) request).getSystemName();
            }
            else if (request instanceof RecordKeyProvider) {
                if (((RecordKeyProvider) request).getRecordKey() != null) {
                    systemName = ((RecordKeyProvider) request).getRecordKey().getSystemName();
                }
                else {
                    throw new SipRuntimeException("SIP-14512");
                }
            }

            // A null or empty system name gives a null system rowid; otherwise the processor
            // resolves the name to its rowid.
            if (systemName == null || systemName.length() == 0) {
                systemRowid = null;
            }
            else {
                systemRowid = processor.getSystemRowid(systemName);
            }

            auditor.initApiRequestAndSystem(requestName, systemRowid);

            // Is this audit logger enabled
            if (auditor.isEnabled()) {
                // For the request row, from-system is the request's system and to-system is the
                // default system of the audit connection.
                ReposAuditDataObject audit = new ReposAuditDataAccessObject();
                audit.setAction(requestName);

                audit.setFromSystem(systemName);
                audit.setToSystem(ReposSystem.getDefaultSystem(conn).getName());
                audit.setStatus("info");

                // set the interaction id
                audit.setInteractionId(null);
                // A non-numeric interaction id leaves the audit's id null and is only logged at
                // debug level.
                if (request.getInteractionId() != null) {
                    try {
                        audit.setInteractionId(Long.valueOf(request.getInteractionId()));
                    }
                    catch (NumberFormatException e) {
                        log.debug("Invalid number format for interation id in request: " + request.getInteractionId());
                    }
                }

                // check for rowid in request and if found, set audit
                Method requestGetRowidMethod = getObjectGetRowidMethod(request);

                // The record key is known to be non-null here, because a null key was rejected
                // above. Otherwise the first public method whose name starts with getRowid is
                // invoked with no arguments, and its result is cast to String.
                if (request instanceof RecordKeyProvider) {
                    audit.setRowidObject(((RecordKeyProvider) request).getRecordKey().getRowid());
                }
                else if (requestGetRowidMethod != null) {
                    audit.setRowidObject((String) requestGetRowidMethod.invoke(request, (Object[]) null));
                }

                // set the mainobjectid if there
                if (request instanceof QuanotroObjectUidProvider) {
                    audit.setTableName(((QuanotroObjectUidProvider) request).getQuanotroObjectUid());
                }

                audit.setUsername(processor.getUsername());

                // The masked request XML is stored only when the auditor is at its XML level.
                if (auditor.isEnabledWithXml()) {
                    // serialize the request to xml
                    audit.setDataXml(requestToAuditXml(request));
                    audit.setContextXml(null);
                }

                // The insert uses the processor's connection, not conn, which may have been
                // redirected to the default database above.
                insertAudit(processor.getConnectionData(), auditor, audit);
            }
            log.debug("performance auditRequest=" + (System.currentTimeMillis() - startTime));
        }
        catch (Exception e) {
            log.warn("failed audit of request: " + requestToAuditXml(request), e);
        }
    }

    private void insertAudit(ConnectionData conn, Auditor auditor, ReposAuditDataObject audit) throws ReposException {
        // A user-exit connection gets a separate connection to the same database id, used with the
        // non-transactional insert. Any other connection uses insertTX.
        if (conn instanceof UserExitConnectionData) {
            auditor.setConnectionData(createAuditConn(conn));
            auditor.insert(audit);
        }
        else {
            auditor.insertTX(audit);
        }
    }

    private ConnectionData createAuditConn(ConnectionData conn) throws ReposException {
        // Reopens the database by id, keeping the caller's isUseDBTx setting, and returns a new
        // connection to it.
        return ReposDatabase.getDatabaseById(conn.getDatabaseId(), conn.isUseDBTx()).getConnection();
    }

    /**
     * The response is either a QuanotroResponse or the QuanotroRequestException being thrown, and
     * success is decided by which type it is. Failures are passed to isEnabled and
     * isEnabledWithXml as true, so error audits can be enabled apart from normal ones.
     */
    private void auditResponse(Auditor auditor, QuanotroRequest request, Object response, RequestProcessorAdaptor processor) {
        try {
            long startTime = System.currentTimeMillis();

            // no connection data means the request was not audited
            if (auditor.getConnectionData() == null) {
                if (log.isInfoEnabled()) {
                    log.info("Can not audit to master database: " + CastorUtil.getInstance().beanToXmlString(response, true));
                }
                return;
            }

            boolean success = !(response instanceof QuanotroRequestException);

            if (auditor.isEnabled(!success)) {
                ReposAuditDataObject audit = new ReposAuditDataAccessObject();
                // For example, a request registered as X gets the action "X.RESPONSE".
                audit.setAction(RequestRegistration.mapFromRequest(request).getRequestName() + ".RESPONSE");

                // initialize the auditor audit values for the request/system
                String requestName = RequestRegistration.mapFromRequest(request).getRequestName();
                String systemName = null;

                // From and to are swapped compared with the request row. Only requests that are
                // neither a SystemProvider nor a RecordKeyProvider re-initialize the auditor, with
                // a null system.
                if (request instanceof SystemProvider) {
                    systemName = ((SystemProvider) request).getSystemName();
                }
                else if (request instanceof RecordKeyProvider) {
                    systemName = ((RecordKeyProvider) request).getRecordKey().getSystemName();
                }
                else {
                    auditor.initApiRequestAndSystem(requestName, null);
                }

                audit.setToSystem(systemName);
                audit.setFromSystem(ReposSystem.getDefaultSystem(auditor.getConnectionData()).getName());

                if (!success) {
                    audit.setStatus("error");
                }
                else {
                    audit.setStatus("info");
                }

                // Links this row to the auditor's previous audit rowid.
                audit.setRowidAuditPrevious(auditor.getRowidPreviousAudit());

                // set the interaction id
                if (request.getInteractionId() != null) {
                    try {
                        audit.setInteractionId(Long.valueOf(request.getInteractionId()));
                    }
                    catch (NumberFormatException e) {
                        log.debug("Invalid number format for transaction id in request.");
                    }
                }

                // check for rowid in response or request and if found, set audit
                Method requestGetRowidMethod = getObjectGetRowidMethod(request);
                Method responseGetRowidMethod = getObjectGetRowidMethod(response);

                // Rowid precedence: the response's record key, then a getRowid method on the
                // response, then the request's record key, then a getRowid method on the request.
                if ((response instanceof RecordKeyProvider) && (((RecordKeyProvider) response).getRecordKey() != null)) {
                    audit.setRowidObject(((RecordKeyProvider) response).getRecordKey().getRowid());
                }
                else if (responseGetRowidMethod != null) {
                    audit.setRowidObject((String) responseGetRowidMethod.invoke(response, (Object[]) null));
                }
                else if ((request instanceof RecordKeyProvider) && (((RecordKeyProvider) request).getRecordKey() != null)) {
                    audit.setRowidObject(((RecordKeyProvider) request).getRecordKey().getRowid());
                }
                else if (requestGetRowidMethod != null) {
                    audit.setRowidObject((String) requestGetRowidMethod.invoke(request, (Object[]) null));
                }

                // Get the main object id (table name) from the request
                if (request instanceof QuanotroObjectUidProvider) {
                    String quanotroObjectId = ((QuanotroObjectUidProvider) request).getQuanotroObjectUid();
                    if (quanotroObjectId != null) {
                        audit.setTableName(quanotroObjectId);
                    }
                }

                audit.setUsername(processor.getUsername());

                // The XML holds the response or exception. On failure, the masked request is also
                // stored as context XML.
                if (auditor.isEnabledWithXml(!success)) {
                    // serialize the response to xml
                    audit.setDataXml(CastorUtil.getInstance().beanToXmlString(response, true));
                    if (!success) {
                        audit.setContextXml(requestToAuditXml(request));
                    }
                }

                // Unlike the request row, the response row always uses the transactional insert,
                // with no user-exit special case.
                auditor.insertTX(audit);
            }

            log.debug("performance auditResponse=" + (System.currentTimeMillis() - startTime));
        }
        catch (Exception e) {
            // Serializing the response for the warning may itself fail, so the fallback logs only
            // its class name.
            try {
                log.warn("failed audit of response: " + CastorUtil.getInstance().beanToXmlString(response, true), e);
            }
            catch (Exception e2) {
                log.error("Failed to convert response bean to XML for Auditing: " + response.getClass().getName());
            }
        }
    }

    /**
     * validate our interaction Id against the connected database
     * 
     * @param interactionIdString
     *            interaction id from the request
     * @param connectionData
     *            connection of the processed request
     * @return the validated or newly generated interaction id, or null
     */
    private String validateInteractionId(String interactionIdString, ConnectionData connectionData) {
        // There is no id when there is no connection, when connected to the master database, or
        // when the request sent none.
        if (connectionData == null || connectionData.connectedToMasterDatabase() || interactionIdString == null) {
            return null;
        }

        // A non-blank id must parse as a long: "12345" is returned unchanged and "12a" gives
        // SIP-14036. An empty or all-whitespace id asks for a new id from IdGenerator on this
        // connection.
        if (StringUtils.isNotBlank(interactionIdString)) {
            try {
                // OK as long as in proper format.
                new Long(interactionIdString);
                return interactionIdString;
            }
            catch (NumberFormatException e) {
                throw new SipRuntimeException("SIP-14036", interactionIdString, null);
            }
        }
        else {
            // Indicates we should create an interaction id.
            long id = IdGenerator.getInstance().nextId(connectionData);
            return Long.toString(id);
        }
    }

    private Method getObjectGetRowidMethod(Object obj) {
        // Scans public methods, inherited ones included, and returns the first name starting with
        // "getRowid" in getMethods order; null when none matches.
        Method[] methods = obj.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().startsWith("getRowid")) {
                return methods[i];
            }
        }
        return null;
    }

    private String getMessageQueueName(String queueName) {
        // On jboss, "app/reply" becomes "queue/app/reply"; on any other server type the name is
        // unchanged.
        if ("jboss".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
            return "queue/" + queueName;
        }
        return queueName;
    }

    private String getMessageTopicName(String topicName) {
        // On jboss, "app/events" becomes "topic/app/events"; on any other server type the name is
        // unchanged.
        if ("jboss".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
            return "topic/" + topicName;
        }
        return topicName;
    }

    
    /**
     * Reads the server type on every call: jboss gives
     * "java:/quanotro.mrm.jms.xaconnectionfactory" and anything else gives the bare name. The
     * credential keys built by getContext and getQueueConnection also use this value.
     */
    public  String getMessageFactory(){
    	if ("jboss".equalsIgnoreCase(
                AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
    		return "java:/"+messageFactory; 
    	}
    	return messageFactory;
    }
    
}
