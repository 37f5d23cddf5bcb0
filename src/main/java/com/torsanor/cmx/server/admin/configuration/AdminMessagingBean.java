package com.torsanor.cmx.server.admin.configuration;

import com.quanotro.common.SipException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueStatus;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.messaging.DataChangeMessengerBase;
import com.torsanor.util.messaging.MessageSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;

/**
 * Bean of the message queues tool: the message queue servers, queues and their monitoring status
 * of the master database, and the message triggers (queue rules) of an ORS, through the
 * repository classes of the messaging package.
 */
@Stateless(name = "AdminMessagingBean")
public class AdminMessagingBean extends AbstractSipSessionBean implements AdminMessaging {

    /**
     * The result holds the message queue servers, each with its queues.
     */
    @Override
    public Result getMessageQueueData(ConnectionData conData) throws SipException {
        try {
            // The ORS access check comes first in every method, so a refused caller never reaches
            // the repository.
            checkOrsAccess(conData);
            return new Result(conData, ReposMessageQueueServer.getMessageQueueServersWithQueues());
        } catch (Throwable t) {
            // Every throwable, errors included, goes through handleException, and this method
            // throws whatever it returns as its declared SipException.
            throw handleException(t);
        }
    }

    /**
     * The result holds the message queues without their servers.
     */
    @Override
    public Result getMessageQueueDataOnly(ConnectionData conData) throws SipException {
        try {
            checkOrsAccess(conData);
            return new Result(conData, ReposMessageQueue.getMessageQueues());
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The result holds a Boolean: whether any message queue is defined.
     */
    @Override
    public Result areMessageQueuesDefined(ConnectionData conData) throws SipException {
        try {
            checkOrsAccess(conData);
            return new Result(conData, Boolean.valueOf(ReposMessageQueue.areMessageQueuesDefined()));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The result holds a Boolean: whether any rule message queue is defined.
     */
    @Override
    public Result areRuleMessageQueuesDefined(ConnectionData conData) throws SipException {
        try {
            checkOrsAccess(conData);
            return new Result(conData, Boolean.valueOf(ReposMessageQueue.areRuleMessageQueuesDefined()));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Creates or updates a message queue server under the write lock; the result holds it.
     */
    @Override
    public Result commitMessageQueueServer(ConnectionData conData, ReposMessageQueueServer server) throws SipException {
        try {
            checkOrsAccess(conData);
            // Changes need the write lock on top of ORS access; the reads above take only the
            // access check.
            checkWriteLock(conData);
            // The lock is checked before the commit, so a caller without it leaves the server
            // unchanged.
            server.commit(conData);
            return new Result(conData, server);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Deletes a message queue server under the write lock.
     */
    @Override
    public ConnectionData deleteMessageQueueServer(ConnectionData conData, ReposMessageQueueServer server)
        throws SipException
    {
        try {
            checkOrsAccess(conData);
            checkWriteLock(conData);
            server.delete(conData);
            return conData;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Creates or updates a message queue under the write lock; the result holds it.
     */
    @Override
    public Result commitMessageQueue(ConnectionData conData, ReposMessageQueue queue) throws SipException {
        try {
            checkOrsAccess(conData);
            checkWriteLock(conData);
            queue.commit(conData);
            return new Result(conData, queue);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Deletes a message queue under the write lock.
     */
    @Override
    public ConnectionData deleteMessageQueue(ConnectionData conData, ReposMessageQueue queue) throws SipException {
        try {
            checkOrsAccess(conData);
            checkWriteLock(conData);
            queue.delete(conData);
            return conData;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Sends a test message to the queue; the result holds a Boolean: whether that succeeded.
     */
    @Override
    public Result testMessageQueue(ConnectionData conData, ReposMessageQueue queue) throws SipException {
        try {
            checkOrsAccess(conData);
            // A connection test changes nothing, so it needs no write lock.
            return new Result(conData, Boolean.valueOf(queue.canConnectToQueue()));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Sends a text message with the given string properties to the queue; a JMS user, when given,
     * goes with it as JMSXUserID. The result holds the message.
     */
    @Override
    public Result sendMessageToQueue(ConnectionData connectionData, ReposMessageQueue queue, String message,
                                     String jmsUser, Properties jmsProperties) throws SipException {
        try {
            // Sending needs only ORS access, not the write lock.
            checkOrsAccess(connectionData);
            // The properties are copied into a fresh object, so setting JMSXUserID never alters
            // the caller's Properties; a null argument gives an empty set.
            Properties properties = new Properties();
            if (jmsProperties != null) {
                properties.putAll(jmsProperties);
            }
            // A blank or null user adds nothing. A given user is set after the copy, so it
            // replaces any JMSXUserID already in jmsProperties.
            if (StringUtils.isNotBlank(jmsUser)) {
                properties.setProperty("JMSXUserID", jmsUser);
            }
            // The sender is closed in the finally block, so it is released even when the send
            // throws.
            MessageSender sender = queue.getMessageSender();
            try {
                // A single message is sent, wrapped as a one-element array.
                sender.sendMessagesAsText(queue.getQueueName(), new String[] {message}, properties);
            } finally {
                sender.close();
            }
            // The result holds the text as passed in, not anything read back from the queue.
            return new Result(connectionData, message);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The result holds a list with the monitoring status of the queues (the master database keeps
     * one), empty when none is stored.
     */
    @Override
    public Result getMessageQueueMonitoringStatus(ConnectionData conData) throws SipException {
        try {
            checkOrsAccess(conData);
            // The list has at most one element, since one status is stored; callers get an empty
            // list rather than null when there is none.
            List statuses = new ArrayList();
            ReposMessageQueueStatus status = ReposMessageQueueStatus.getMessageQueueStatus();
            if (status != null) {
                statuses.add(status);
            }
            return new Result(conData, statuses);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Stores the monitoring status under the write lock and starts or stops the data change
     * monitoring by it; the result holds it.
     */
    @Override
    public Result commitMessageQueueMonitoringStatus(ConnectionData conData, ReposMessageQueueStatus status)
        throws SipException
    {
        try {
            checkOrsAccess(conData);
            checkWriteLock(conData);
            status.commit(conData);
            // Monitoring is started or stopped only after the status is committed; if the commit
            // throws, monitoring is left as it was.
            DataChangeMessengerBase.getInstance().startStopMonitoring();
            return new Result(conData, status);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The result holds the message triggers of the table, each joined to its message queue.
     */
    @Override
    public Result getMessageQueueRulesForTable(ConnectionData conData, ReposTable table) throws SipException {
        try {
            checkOrsAccess(conData);
            List rules = ReposMessageQueueRule.getMessageQueueRulesForTable(conData, table);
            // Every queue is loaded, so each rule can be linked to its queue object.
            ReposMessageQueueRule.buildRelationshipsWithQueues(rules, ReposMessageQueue.getMessageQueues());
            return new Result(conData, rules);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Creates or updates a message trigger of the ORS under the write lock; the result holds it.
     * Runs outside a container transaction, as {@link #deleteMessageQueueRule} does: the trigger
     * commits its rows in the ORS and its queue link in the master database itself.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Result commitMessageQueueRule(ConnectionData conData, ReposMessageQueueRule server) throws SipException {
        try {
            checkOrsAccess(conData);
            checkWriteLock(conData);
            server.commit(conData);
            return new Result(conData, server);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Deletes a message trigger of the ORS under the write lock.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public ConnectionData deleteMessageQueueRule(ConnectionData conData, ReposMessageQueueRule queueRule)
        throws SipException
    {
        try {
            checkOrsAccess(conData);
            checkWriteLock(conData);
            queueRule.delete(conData);
            return conData;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The result holds "Y" when a message queue of that name exists, else "N".
     */
    @Override
    public Result doesMessageQueueWithNameExist(ConnectionData connectionData, String name) throws SipException {
        try {
            checkOrsAccess(connectionData);
            boolean exists = ReposMessageQueue.doesMessageQueueWithNameExist(connectionData, name);
            // The answer is the string "Y" or "N", not a Boolean like areMessageQueuesDefined
            // returns.
            return new Result(connectionData, exists ? "Y" : "N");
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The result holds "Y" when a message queue server of that name exists, else "N".
     */
    @Override
    public Result doesMessageQueueServerWithNameExist(ConnectionData connectionData, String name) throws SipException {
        try {
            checkOrsAccess(connectionData);
            boolean exists = ReposMessageQueueServer.doesMessageQueueServerWithNameExist(connectionData, name);
            return new Result(connectionData, exists ? "Y" : "N");
        } catch (Throwable t) {
            throw handleException(t);
        }
    }
}
