package com.quanotro.common.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.QueueReceiver;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Utility methods for managing JMS connections
 *
 */
public class JMSSender {

    /**
     * Log4j logger shared by all the close helpers.
     */
    private static final Logger LOG = Logger.getLogger(JMSSender.class);

    /**
     * Static helpers only; no instances.
     */
    private JMSSender() {
    }

    /**
     * Closes the object, logging any JMSException as a warning when debug logging is enabled
     * 
     * @param object
     *            the object to close
     * @return always null
     */
    public static MessageProducer closeQuietly(MessageProducer object) {
        if (object != null) {
            try {
                object.close();
            } catch (JMSException e) {
                // A failure to close is logged only when debug is on, so in normal runs it is
                // silently dropped and never thrown.
                if (LOG.isDebugEnabled()) {
                    LOG.warn("Problem closing " + object, e);
                }
            }
        }

        return null;
    }
    
    /**
     * Closes the object, logging any JMSException as a warning when debug logging is enabled
     * 
     * @param object
     *            the object to close
     * @return always null
     */
    public static Session closeQuietly(Session object) {
        if (object != null) {
            try {
                object.close();
            } catch (JMSException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.warn("Problem closing " + object, e);
                }
            }
        }

        return null;
    }
    
    /**
     * Closes the object, logging any JMSException as a warning when debug logging is enabled
     * 
     * @param object
     *            the object to close
     * @return always null
     */
    public static Connection closeQuietly(Connection object) {
        if (object != null) {
            try {
                object.close();
            } catch (JMSException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.warn("Problem closing " + object, e);
                }
            }
        }

        return null;
    }
    
    /**
     * Closes the object, logging any JMSException as a warning when debug logging is enabled
     * 
     * @param object
     *            the object to close
     * @return always null
     */
    public static QueueReceiver closeQuietly(QueueReceiver object) {
        if (object != null) {
            try {
                object.close();
            } catch (JMSException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.warn("Problem closing " + object, e);
                }
            }
        }

        return null;
    }

    /**
     * Closes the object, logging any NamingException as a warning when debug logging is enabled
     * 
     * @param object
     *            the object to close
     * @return always null
     */
    public static Context closeQuietly(Context object) {
        if (object != null) {
            try {
                object.close();
            } catch (NamingException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.warn("Problem closing " + object, e);
                }
            }
        }

        return null;
    }
}
