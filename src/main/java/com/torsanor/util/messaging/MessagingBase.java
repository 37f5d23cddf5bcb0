/*
 * Holds one JMS queue connection and session for its subclasses, opened in the constructor in a
 * fixed order: connection factory, then started connection, then non-transacted auto-acknowledge
 * session. How the factory and queues are found depends on the queue type: the embedded type goes
 * through JNDI with optional context credentials, while the test type builds an in-process
 * factory. Credentials are read from application properties under keys formed from the connection
 * factory JNDI name. close releases the session and connection so that establishConnection may run
 * again.
 */
package com.torsanor.util.messaging;

import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.torsanor.util.messaging.jms.testjms.TestQueueConnectionFactory;
import com.quanotro.common.SipRuntimeException;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public abstract class MessagingBase {

    private MessageQueueType queueType;

    private Properties messagingProperties;

    /**
     * Filled in by obtainQueueConnectionFactory according to queueType, before any connection is
     * made.
     */
    QueueConnectionFactory queueConnectionFactory = null;

    /**
     * Doubles as the marker for an open connection: establishConnection refuses to run while it is
     * non-null, and close resets it.
     */
    QueueConnection queueConnection = null;

    QueueSession queueSession = null;

    private static Category log = Category
            .getInstance(MessagingBase.class);

    /**
     * Never null after construction; an empty set makes InitialContext use its defaults.
     */
    private final Properties jndiContextProps;

    /**
     * Suffixes appended to the connection factory JNDI name for looking up
     * context credentials and queue credentials if necessary.
     */
    private static final String CTX_USERNAME_SUFFIX = ".ctx.username";
    private static final String CTX_PASSWORD_SUFFIX = ".ctx.password";

    private static final String QCF_USERNAME_SUFFIX = ".qcf.username";
    private static final String QCF_PASSWORD_SUFFIX = ".qcf.password";

    public MessagingBase(MessageQueueType queueType,
            Properties messagingProperties, Properties jndiContextProps)
            throws MessagingException {

        this.queueType = queueType;
        // A fresh Properties is made only when none is passed, so when the caller passes its own
        // Properties, the credentials added below are written into that same object.
        if (jndiContextProps == null) {
            jndiContextProps = new Properties();
        }
        this.jndiContextProps = jndiContextProps;
        if (messagingProperties == null) {
            this.messagingProperties = null;
        } else {
            // Copied so that later changes to the caller's object do not reach this instance.
            this.messagingProperties = (Properties) messagingProperties.clone();
            String cfJndiName = getMessagingProperty("connectionFactoryJndiName");
            // Keys are the connection factory name plus a suffix: with connectionFactoryJndiName
            // set to jms/cf, the user is read from jms/cf.ctx.username.
            String user = AppProperties.getInstance().getProperty(
                    cfJndiName + CTX_USERNAME_SUFFIX);
            String pwd = AppProperties.getInstance().getProperty(
                    cfJndiName + CTX_PASSWORD_SUFFIX);

            // A password is used only when a user is present; a password without a user is
            // ignored.
            if (user != null) {
                log.debug("Adding security credentials of " + user
                        + " to jndi context properties.");

                if (pwd != null) {
                    try {
                        // Stored values are expected in encrypted form, and a decryption failure
                        // ends construction with a runtime exception instead of a
                        // MessagingException.
                        pwd = StringUtil.decryptWithHubPrivateKey(pwd);
                    } catch (Exception e) {
                        throw SipRuntimeException.createNotExternalized("Error decrypting password",
                                "Error decrypting password. Verify password is encrypted properly.", e);
                    }
                    this.jndiContextProps.put(Context.SECURITY_CREDENTIALS,
                            pwd);
                }
                this.jndiContextProps.put(Context.SECURITY_PRINCIPAL, user);
                log.debug("Security credentials added to jndi context properties");
            }
        }
        try {
            establishConnection();
        } catch (MessagingException e) {
            // Releases whatever was opened before the failing step, for example a connection when
            // session creation fails, and then rethrows.
            close();
            throw e;
        }
    }

    public MessagingBase(MessageQueueType queueType,
            Properties messagingProperties) throws MessagingException {
        this(queueType, messagingProperties, null);
    }

    private void obtainQueueConnectionFactory() throws MessagingException {

        if (queueType == MessageQueueType.EMBEDDED_MQ) {
            obtainQueueConnectionFactoryForEmbeddedMQ();
        } else if (queueType == MessageQueueType.TEST_JMS) {
            obtainQueueConnectionFactoryForTestJms();
        }
    }

    private void obtainQueueConnectionFactoryForEmbeddedMQ()
            throws MessagingException {

        String cfJndiName = getMessagingProperty("connectionFactoryJndiName");
        try {
            queueConnectionFactory = (QueueConnectionFactory) (new InitialContext(
                    jndiContextProps)).lookup(cfJndiName);
        } catch (NamingException ne) {
            throw new MessagingException(ne,
                    "Couldn't obtain Embedded MQ connection factory with JDNI name: "
                            + cfJndiName, log);
        }
    }

    private void obtainQueueConnectionFactoryForTestJms() {
        queueConnectionFactory = new TestQueueConnectionFactory();
    }

    private void obtainQueueConnection() throws MessagingException {

        String cfJndiName = getMessagingProperty("connectionFactoryJndiName");

        try {
            log.debug("Connecting to queueConnectionFactoryJNDI=" + cfJndiName);
            String user = AppProperties.getInstance().getProperty(
                    cfJndiName + QCF_USERNAME_SUFFIX);
            String pwd = AppProperties.getInstance().getProperty(
                    cfJndiName + QCF_PASSWORD_SUFFIX);
            // Connection credentials use the .qcf suffixes and are separate from the JNDI context
            // credentials read in the constructor; a missing password is passed on as null.
            if (user != null) {
                try {
                    pwd = (pwd == null) ? null : StringUtil
                            .decryptWithHubPrivateKey(pwd);
                } catch (Exception e) {
                    throw SipRuntimeException.createNotExternalized("Error decrypting password",
                            "Error decrypting password. Verify password is encrypted properly.", e);
                }
                log.debug("Connecting as " + user);
                queueConnection = queueConnectionFactory
                        .createQueueConnection(user, pwd);
            } else {
                log.debug("Connecting without security credentials.");
                queueConnection = queueConnectionFactory
                        .createQueueConnection();
            }
            log.debug("Connected successfully.");
            // The connection must be started for receivers to get messages; without this, receive
            // calls would return nothing.
            queueConnection.start();
        } catch (JMSException e) {
            String msg = e.getLinkedException() != null ? e
                    .getLinkedException().getMessage() : e.getMessage();
            throw new MessagingException(e,
                    "Couldn't obtain queue connection: " + msg, log);
        }
    }

    private void obtainQueueSession() throws MessagingException {
        try {
            // false means non-transacted, and AUTO_ACKNOWLEDGE acknowledges each message as
            // receive returns it, so messages taken by MessageReceiver leave the queue.
            queueSession = queueConnection.createQueueSession(false,
                    QueueSession.AUTO_ACKNOWLEDGE);
        } catch (JMSException e) {
            String msg = e.getLinkedException() != null ? e
                    .getLinkedException().getMessage() : e.getMessage();
            throw new MessagingException(e,
                    "Couldn't obtain queue session: " + msg, log);
        }
    }

    protected QueueSession getQueueSession() {
        // Null until establishConnection succeeds, and again after close.
        return queueSession;
    }

    protected Queue getQueue(String queueName) throws MessagingException {
        // Embedded queues are looked up by JNDI name with a new InitialContext on each call; other
        // types create the queue from the session by its provider name.
        if (queueType == MessageQueueType.EMBEDDED_MQ) {
            try {
                return (Queue) (new InitialContext(jndiContextProps))
                        .lookup(queueName);
            } catch (NamingException ne) {
                throw new MessagingException(ne,
                        "Couldn't obtain queue from embeded MQ with queue name: "
                                + queueName, log);
            }
        }
        try {
            return queueSession.createQueue(queueName);
        } catch (JMSException e) {
            String msg = e.getLinkedException() != null ? e
                    .getLinkedException().getMessage() : e.getMessage();
            throw new MessagingException(e,
                    "Couldn't obtain queue from Websphere MQ with queue name: "
                            + msg, log);
        }
    }

    protected String getMessagingProperty(String propertyName) {
        if (messagingProperties == null) {
            return null;
        } else {
            return messagingProperties.getProperty(propertyName);
        }
    }

    protected long getRecieveMessageTimeout() {
        String timeout = getMessagingProperty("receiveMessageTimeout");
        // Returns 0 when the property is unset or empty; a non-numeric value throws
        // NumberFormatException.
        return (((timeout == null) || (timeout.length() == 0)) ? 0
                : Long.parseLong(timeout));
    }

    public void establishConnection() throws MessagingException {

        // Each step reads the field set by the step before it, so the order factory, connection,
        // session must hold.
        if (queueConnection == null) {
            obtainQueueConnectionFactory();
            obtainQueueConnection();
            obtainQueueSession();
        } else {
            throw new MessagingException("There already is an established connection", log);
        }
    }

    public void close() {
        if (queueSession != null) {
            try {
                queueSession.close();
            } catch (JMSException e) {
                log.warn("can't close queue session", e);
            }
            // Fields are nulled even if closing failed, so a repeat close does nothing and
            // establishConnection can open a new connection.
            queueSession = null;
        }
        if (queueConnection != null) {
            try {
                queueConnection.close();
            } catch (JMSException e) {
                log.warn("can't close queue connection", e);
            }
            queueConnection = null;
        }
    }
}
