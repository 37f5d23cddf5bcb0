/*
 * Sends a re-index request as a JMS object message to a queue found through JNDI, and rejects
 * every search. reIndex returns at once when smart search is disabled. Otherwise it resolves the
 * connection factory name, builds an initial context, looks up the queue and factory, then opens
 * and starts a connection, creates a session and sender, and sends. Optional credentials for the
 * context and the connection are read from properties keyed by the factory name. Resources are
 * closed in the finally block whatever the outcome, and naming or JMS failures become
 * SipRuntimeException with distinct codes.
 */
package com.valmeto.mdm.sss;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.AppPropertyAcccessor;
import com.torsanor.util.StringUtil;
import com.torsanor.util.appserver.AppServerType;
import com.torsanor.util.appserver.JBossAppServerType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.jms.JMSSender;
import com.quanotro.mrm.cleanse.api.CleanseException;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionSynchronizationRegistry;

import org.apache.log4j.Logger;

public class SmartSearchJmsClient implements SmartSearchClient
{

    private static final Logger LOGGER = Logger.getLogger(SmartSearchJmsClient.class);

    /**
     * JNDI name of the connection factory; getMessageFactory prefixes it with "java:/" on JBoss,
     * and that result also starts every credential property key.
     */
    private static final String MESSAGE_FACTORY = "quanotro.mrm.jms.xaconnectionfactory";

    /**
     * JNDI name of the queue the requests are sent to, relative to the server's naming root.
     */
    static final String QUEUE_NAME = "queue/informatica.mdm.sss.jms.queue";


    /**
     * Property suffix of the user name for obtaining the JNDI initial context.
     */
    private static final String CTX_USERNAME_SUFFIX = ".ctx.username";

    /**
     * Property suffix of the password for obtaining the JNDI initial context.
     */
    private static final String CTX_PASSWORD_SUFFIX = ".ctx.password";

    /**
     * Property suffix of the user name for creating a connection from the JMS QueueConnectionFactory.
     */
    private static final String QCF_USERNAME_SUFFIX = ".qcf.username";

    /**
     * Property suffix of the password for creating a connection from the JMS QueueConnectionFactory.
     */
    private static final String QCF_PASSWORD_SUFFIX = ".qcf.password";


    /**
     * Defaults to the shared accessor instance; it is read only for the enabled flag, so replacing
     * it through the setter changes where that flag comes from.
     */
    private AppPropertyAcccessor appPropertyAcccessor = AppPropertyAcccessor.getInstance();

    public SmartSearchJmsClient()
    {
    }

    public void setAppPropertyAcccessor(AppPropertyAcccessor appPropertyAcccessor)
    {
        this.appPropertyAcccessor = appPropertyAcccessor;
    }

    @Override
    public void reIndex(SmartReIndexRequest reIndexRequest)
        throws ReposException, CleanseException
    {
        // When disabled, the request is dropped without error and no JNDI or JMS resource is
        // created.
        if ( !appPropertyAcccessor.isSmartSearchEnabled() ) {
            return;
        }

        QueueConnection connection = null;
        QueueSender sender = null;
        QueueSession session = null;
        InitialContext ctx = null;
        try {
            String messageFactory = getMessageFactory();

            ctx = getContext();
            Queue sendQueue = getSendDestination(ctx);
            QueueConnectionFactory queueConnectionFactory = getFactory(ctx, messageFactory);
            connection = getQueueConnection(queueConnectionFactory);
            connection.start();

            isInEjbContext();

            // Non-transacted session with automatic acknowledgement
            session =  connection.createQueueSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
            sender = session.createSender(sendQueue);

            ObjectMessage objectMessage = session.createObjectMessage();
            // setObject takes a Serializable, so SmartReIndexRequest and everything it holds must
            // be serializable for the message to carry it.
            objectMessage.setObject(reIndexRequest);

            // Because the session is non-transacted, the message goes out at this call rather than
            // on a later commit.
            sender.send(objectMessage);

        } catch (NamingException ne) {
            // Only getContext throws a checked NamingException here, so SIP-14190 marks a failure
            // to build the initial context; the queue and factory lookups report their own codes.
            throw new SipRuntimeException("SIP-14190", (String)null, (String)null, ne);
        } catch (JMSException je) {
            throw new SipRuntimeException("SIP-14194", (String)null, (String)null, je);
        } finally {
            JMSSender.closeQuietly(sender);
            JMSSender.closeQuietly(session);
            JMSSender.closeQuietly(connection);
            JMSSender.closeQuietly(ctx);
        }

        // Logged only after a successful send; never reached when disabled or after a failure.
        LOGGER.debug("SmartReIndexRequest message send out success");
    }

    private String getMessageFactory()
    {
        AppServerType serverType = AppServerType.getInstance();
        boolean isJBoss = serverType instanceof JBossAppServerType;

        // On JBoss the name becomes "java:/quanotro.mrm.jms.xaconnectionfactory"; on other servers
        // it is the bare constant.
        return isJBoss ? "java:/" + MESSAGE_FACTORY : MESSAGE_FACTORY;
    }

    private boolean isInEjbContext()
    {
        return inTransaction();
    }

    /**
     * Looks up the transaction registry at its standard JNDI name and returns true only when the
     * registry is found and the current thread has a transaction key. Any lookup failure is logged
     * at trace level and yields false, and the temporary context is closed in every case.
     */
    public boolean inTransaction() {
        boolean inTransaction = false;
        InitialContext ctx = null;
        try {
            ctx = new InitialContext();
            TransactionSynchronizationRegistry tx =
                    (TransactionSynchronizationRegistry) ctx.lookup("java:comp/TransactionSynchronizationRegistry");
            if (tx != null) {
                if (tx.getTransactionKey() != null) {
                    LOGGER.trace(" Is thread associated with transaction  " + tx.getTransactionKey());
                    inTransaction = true;
                } else  {
                    LOGGER.trace(" Thread is not associated with transaction ");
                }
            }
        } catch (Exception e) {
            LOGGER.trace(e);
        } finally {
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException e) {
                    LOGGER.error(e);
                }
            }
        }
        return inTransaction;
    }


    private Queue getSendDestination(InitialContext ctx)
    {
        try {
            return (Queue)ctx.lookup(QUEUE_NAME);
        } catch (NamingException ne) {
            // Fails with SIP-14192 and the queue name, which is resolved against the context from
            // getContext.
            throw new SipRuntimeException("SIP-14192", QUEUE_NAME, (String)null, (Exception)ne);
        }
    }

    private QueueConnectionFactory getFactory(InitialContext ctx, String messageFactory)
    {
        try {
            return (QueueConnectionFactory)ctx.lookup(messageFactory);
        } catch (NamingException ne) {
            // Fails with SIP-14191 and the factory name that was looked up, JBoss prefix included.
            throw new SipRuntimeException("SIP-14191", messageFactory, (String)null, (Exception)ne);
        }
    }

    @Override
    public SmartSearchResponse search(SmartSearchRequest request)
    {
        // This client only sends re-index messages; every search call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Property keys are the factory name plus a suffix, e.g.
     * "quanotro.mrm.jms.xaconnectionfactory.ctx.username" outside JBoss. When a user name is
     * configured, the password property is decrypted with the hub private key and both are passed
     * as security principal and credentials; otherwise a default context is created.
     */
    private InitialContext getContext()
        throws NamingException
    {
        InitialContext context;

        String jndiName = getMessageFactory();
        String user = AppProperties.getInstance().getProperty(jndiName + CTX_USERNAME_SUFFIX);
        String pwd = AppProperties.getInstance().getProperty(jndiName + CTX_PASSWORD_SUFFIX);

        if (user != null) {
            Properties jndiProps = new Properties();
            jndiProps.put(Context.SECURITY_PRINCIPAL, user);
            jndiProps.put(Context.SECURITY_CREDENTIALS, StringUtil.decryptWithHubPrivateKey(pwd));
            context = new InitialContext(jndiProps);
        } else {
            context = new InitialContext();
        }

        return context;
    }

    /**
     * Uses the same key scheme as getContext with the .qcf suffixes; a configured user name
     * selects the credentialed createQueueConnection, otherwise the default one is used.
     */
    private QueueConnection getQueueConnection(QueueConnectionFactory queueConnectionFactory)
        throws JMSException
    {
        QueueConnection queueConnection = null;

        String jndiName = getMessageFactory();
        String user = AppProperties.getInstance().getProperty(jndiName + QCF_USERNAME_SUFFIX);
        String pwd = AppProperties.getInstance().getProperty(jndiName + QCF_PASSWORD_SUFFIX);

        if (user != null) {
            queueConnection = queueConnectionFactory.createQueueConnection(user, StringUtil.decryptWithHubPrivateKey(pwd));
        } else {
            queueConnection = queueConnectionFactory.createQueueConnection();
        }

        return queueConnection;

    }

}
