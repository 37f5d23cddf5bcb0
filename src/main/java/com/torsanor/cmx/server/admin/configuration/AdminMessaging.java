package com.torsanor.cmx.server.admin.configuration;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueStatus;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;

import java.util.Properties;

import javax.ejb.Remote;

/**
 * The EJB interface for the messaging functions in the Admin module.
 */
public @Remote interface AdminMessaging
{
    /**
     * Gets all of the current configuration information for the messaging.
     * 
     * @param conData The current ConnectionData
     * @return The messaging configuration data
     * @throws SipException If a repository or other error occurs whilst getting the definitions
     */
    public Result getMessageQueueData(ConnectionData conData) throws SipException;

    /**
     * Gets just the message queue data for all of the queues in the schema.  Returns
     * a list of ReposMessageQueue objects.
     * 
     * @param conData The current ConnectionData
     * @return A list of ReposMessageQueue objects
     * @throws SipException If a repository or other error occurs whilst getting the definitions
     */
    public Result getMessageQueueDataOnly(ConnectionData conData) throws SipException;

    /**
     * Returns whether any message queues have been defined for the schema.
     * 
     * @param conData The current ConnectionData
     * @return True if there is at least one queue defined otherwise false
     * @throws SipException If an error occurs whilst getting the defined queues
     */
    public Result areMessageQueuesDefined(ConnectionData conData) throws SipException;

    /**
     * Returns whether message queue rules have been defined for the schema.
     * 
     * @param conData The current ConnectionData
     * @return True if there is at least one rule and queue defined otherwise false
     * @throws SipException If an error occurs whilst getting the defined queues
     */
    public Result areRuleMessageQueuesDefined(ConnectionData conData) throws SipException;

    /**
     * Commits a message queue server. If it's a new one it is created,
     * otherwise it is updated.
     * 
     * @param conData The current ConnectionData
     * @param server A ReposMessageQueueServer instance
     * @throws SipException If an error occurs during the repository data persistence
     */
    public Result commitMessageQueueServer(ConnectionData conData, ReposMessageQueueServer server) throws SipException;

    /**
     * Deletes the messaging queue server.
     * 
     * @param conData The current ConnectionData
     * @param server A ReposMessageQueueServer instance
     * @throws SipException If an error occurs during the repository data deletion
     */
    public ConnectionData deleteMessageQueueServer(ConnectionData conData, ReposMessageQueueServer server) throws SipException;

    /**
     * Commits a message queue. If it's a new one it is created,
     * otherwise it is updated.
     * 
     * @param conData The current ConnectionData
     * @param queue A ReposMessageQueue instance
     * @throws SipException If an error occurs during the repository data persistence
     */
    public Result commitMessageQueue(ConnectionData conData, ReposMessageQueue queue) throws SipException;

    /**
     * Deletes the messaging queue.
     * 
     * @param conData The current ConnectionData
     * @param queue A ReposMessageQueue instance
     * @throws SipException If an error occurs during the repository data deletion
     */
    public ConnectionData deleteMessageQueue(ConnectionData conData, ReposMessageQueue queue) throws SipException;

    /**
     * Tests a message queue.
     * 
     * @param conData The current ConnectionData
     * @param queue A ReposMessageQueue instance
     * @throws SipException If an error occurs whilst testing the queue
     */
    public Result testMessageQueue(ConnectionData conData, ReposMessageQueue queue) throws SipException;

    /**
     * Sends a message to a messaging queue.
     * 
     * @param connectionData The current ConnectionData
     * @param queue A ReposMessageQueue instance
     * @param message The message to send
     * @param jmsUser The JMS user
     * @param jmsProperties The JMS properties
     * @throws SipException If an error occurs whilst sending the message to the queue
     */
    public Result sendMessageToQueue(ConnectionData connectionData, ReposMessageQueue queue, String message, String jmsUser, Properties jmsProperties) throws SipException;

    /**
     * Gets the queue monitoring status for every queue that is being monitored.
     *
     * @param conData The current ConnectionData
     * @return A List of ReposMessageQueueStatus objects for all of the queues that
     * are being monitored.
     * @throws SipException If a data error occurs whilst reading data from the repository
     */
    public Result getMessageQueueMonitoringStatus(ConnectionData conData) throws SipException;

    /**
     * Commits the specified message queue monitoring status.
     *
     * @param conData The current ConnectionData
     * @param status A ReposMessageQueueStatus instance
     * @throws SipException If an error occurs whilst persisting the monitoring status
     */
    public Result commitMessageQueueMonitoringStatus(ConnectionData conData, ReposMessageQueueStatus status) throws SipException;

    /**
     * Gets the messaging queue rules for the specified table.
     * 
     * @param conData The current ConnectionData
     * @param table The ReposTable for which message queue rules are to be returned
     * @return The message queue rules for the table
     * @throws SipException If a repository error occurs whilst getting the rules
     */
    public Result getMessageQueueRulesForTable(ConnectionData conData, ReposTable table) throws SipException;

    /**
     * Commits a message queue rule. If it's a new one it is created,
     * otherwise it is updated.
     * 
     * @param conData The current ConnectionData
     * @param server A ReposMessageQueueRule instance
     * @throws SipException If an error occurs during the repository data persistence
     */
    public Result commitMessageQueueRule(ConnectionData conData, ReposMessageQueueRule server) throws SipException;

    /**
     * Deletes the specified messaging queue rule
     * 
     * @param conData The current ConnectionData
     * @param queueRule A ReposMessageQueueRule instance
     * @throws SipException If an error occurs during the repository data persistence
     */
    public ConnectionData deleteMessageQueueRule(ConnectionData conData, ReposMessageQueueRule queueRule) throws SipException;

    /**
     * Determines if message queue with the specified name already exists.
     * 
     * @param connectionData The current ConnectionData
     * @param name The name for the message queue
     * @return Y if a message queue with that name exists, otherwise N
     * @throws SipException If the command cannot be executed
     */
    public Result doesMessageQueueWithNameExist(ConnectionData connectionData, String name) throws SipException;

    /**
     * Determines if message queue server with the specified name already exists.
     * 
     * @param connectionData The current ConnectionData
     * @param name The name for the message queue server
     * @return Y if a message queue server with that name exists, otherwise N
     * @throws SipException If the command cannot be executed
     */
    public Result doesMessageQueueServerWithNameExist(ConnectionData connectionData, String name) throws SipException;
}
