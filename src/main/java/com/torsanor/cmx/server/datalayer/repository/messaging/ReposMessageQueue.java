package com.torsanor.cmx.server.datalayer.repository.messaging;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueToRuleDetailsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaOrderByDisplayName;
import com.torsanor.cmx.server.datalayer.access.queries.messaging.QueryCriteriaMessageQueueByName;
import com.torsanor.cmx.server.datalayer.access.queries.messaging.QueryCriteriaRuleQueue;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.messaging.MessageQueueType;
import com.torsanor.util.messaging.MessageReceiver;
import com.torsanor.util.messaging.MessageSender;
import com.torsanor.util.messaging.MessagingException;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ReposMessageQueue.java is a data object representing a logical message queue
 * definition. An instance of this object represents a logical endpoint that is
 * used for sending or receiving messages for specific user needs.
 */
public class ReposMessageQueue
		extends ReposObjectControlAdapter
		implements ReposObject, Serializable, ConvertableDataObject {

	// Logging object
	private static final Logger log = Logger
			.getLogger(ReposMessageQueue.class);
	
	/**
	 * Body of the probe message sent by canConnectToQueue onto the real queue.
	 */
	public static final String TEST_MESSAGE = "This is a test message from the Example Data Server.";	

	private ReposMessageQueueDataObject messageQueueDataObject;
	
	private ReposMessageQueueServer messageQueueServer = null;

	/**
	 * Trimmed row ids of databases whose rule sets use this queue; stays null while none are
	 * known, which isBeingUsedByMessageQueueRules treats as unused.
	 */
	private Set rowIdsOfDatabasesUsingQueues = null;

	public ReposMessageQueue() {
	}

	public ReposMessageQueue(
			ReposMessageQueueDataObject messageQueueDataObject) {
		this.messageQueueDataObject = messageQueueDataObject;
		// Every data object passed here is assumed to also be a rule-details object; a data object
		// of another type causes a ClassCastException here.
		addMessageQueueToRuleDetails((ReposMessageQueueToRuleDetailsDataObject) messageQueueDataObject);
	}

	private void addMessageQueueToRuleDetails(
			ReposMessageQueueToRuleDetailsDataObject messageQueueToRuleDetailsDataObject) {
		// A queue with no rule attachment has no database row id and adds nothing.
		if (messageQueueToRuleDetailsDataObject.getDatabaseRowId() == null) {
			return;
		}
		if (this.rowIdsOfDatabasesUsingQueues == null) {
			this.rowIdsOfDatabasesUsingQueues = new HashSet();
		}
		this.rowIdsOfDatabasesUsingQueues.add(messageQueueToRuleDetailsDataObject
				.getDatabaseRowId()
				.trim());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
	 */
	public String getPrimaryKey() {
		// Fails with a null reference for a data object without a key, which also makes equals
		// fail for unsaved queues.
		return messageQueueDataObject.getPrimaryKey()
				.trim();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
	 */
	public ReposObject duplicate() {
		// The copy rebuilds the database usage set from the duplicated data object only, so extra
		// databases merged in by getMessageQueues and the server link are not carried over.
		return new ReposMessageQueue(
				(ReposMessageQueueDataObject) this.messageQueueDataObject
						.duplicate());
	}

	public void commit(ConnectionData connectionData) throws ReposException {

		log.debug("Committing message queue definition \""
				+ getDisplayName() + "\"");

		oldCommitWarning(connectionData);

		try {
			// Queue definitions live in the master database; any other connection is swapped for a
			// master connection.
			if (!connectionData.connectedToMasterDatabase()) {
				connectionData = DataSourceConnectionData
						.createMasterDatabaseConnection();
			}
			DataAccessManager dataAccessManager = new DataAccessManager(
					connectionData);
			dataAccessManager.commit(this.messageQueueDataObject);
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Failed to delete message queue definition due to data access error", log);
		}
	}

	public void delete(ConnectionData connectionData) throws ReposException {

		log.debug("Deleting message queue definition \""
				+ getDisplayName() + "\"");

		oldCommitWarning(connectionData);

		try {
			this.messageQueueDataObject.markAsDeleted();
			// Always uses a fresh master connection and ignores the passed connection apart from
			// the warning check.
			DataAccessManager dataAccessManager = new DataAccessManager(
					DataSourceConnectionData
							.createMasterDatabaseConnection());
			dataAccessManager.commit(this.messageQueueDataObject);
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Failed to delete message queue definition due to data access error", log);
		}
	}

	public Element toXml(Document targetDocument) {
		return null;
	}

	public void fromXml(Element xmlElement) {
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ReposMessageQueue)) {
			return false;
		}
		ReposMessageQueue queue = (ReposMessageQueue) obj;
		return queue.getPrimaryKey()
				.equals(getPrimaryKey());
	}

	public String getQueueName() {
		return this.messageQueueDataObject.getQueueName();
	}

	public void setQueueName(String queueName) {
		this.messageQueueDataObject.setQueueName(queueName);
	}

	public String getDisplayName() {
		return this.messageQueueDataObject.getDisplayName();
	}

	public void setDisplayName(String displayName) {
		this.messageQueueDataObject.setDisplayName(displayName);
	}

	public String getDescription() {
		return this.messageQueueDataObject.getDescription();
	}

	public void setDescription(String description) {
		this.messageQueueDataObject.setDescription(description);
	}

	public ReposMessageQueueServer getMessageQueueServer() {
		return this.messageQueueServer;
	}
	
	public void setMessageQueueServer(ReposMessageQueueServer queueServer) {
		this.messageQueueServer = queueServer;
		this.messageQueueDataObject.setMessageQueueServerRowId(queueServer.getPrimaryKey());
	}

	public String getWebSphereMqQueueManager() {
		return this.messageQueueDataObject.getWebSphereMqQueueManager();
	}

	public void setWebSphereMqQueueManager(String queueManager) {
		this.messageQueueDataObject.setWebSphereMqQueueManager(queueManager);
	}

	/**
	 * Messages on the queue represented by this object require rule sets that
	 * are associated with its message queue server to match them.
	 * 
	 * @return <code>true</code> if this is a rule message queue,
	 *         <code>false</code> if it isn't.
	 */
	public boolean isRuleQueue() {
		// An unset indicator counts as not a rule queue.
		if (this.messageQueueDataObject.getMessageQueueRuleIndicator() == null) return false; // Probably not set yet, so its not set.
		return this.messageQueueDataObject.getMessageQueueRuleIndicator().intValue() == 1;
	}

	public void setAsRuleQueue(boolean ruleQueue) {
		// Writes only when clearing or when not already a rule queue, so setting true on a rule
		// queue leaves the stored value untouched.
		if (!ruleQueue || !isRuleQueue()) {
			this.messageQueueDataObject.setMessageQueueRuleIndicator(ruleQueue ? new Integer(
					1)
					: new Integer(0));
		}
	}
	
	/**
	 * Messages on the queue represented by this object require rule sets that
	 * are associated with its message queue server to match them.
     * @return <code>true</code> if this is a rule message queue,
     *         <code>false</code> if it isn't.
	 */
	public boolean isAssignedQueue() {
		return isRuleQueue();
	}

	public boolean isUseLegacyXml() {
		// An unset indicator counts as not using legacy XML, as in isRuleQueue.
		if (this.messageQueueDataObject.getUseLegacyXmlIndicator() == null) return false;
		return this.messageQueueDataObject.getUseLegacyXmlIndicator()
				.intValue() == 1;
	}

	public void setUseLegacyXml(boolean useLegacyXml) {
		this.messageQueueDataObject.setUseLegacyXmlIndicator(useLegacyXml ? new Integer(
				1)
				: new Integer(0));
	}

	public Properties buildMessagingProperties() {
		Properties messagingProperties = new Properties();
		
		// The property name depends on the message queue type.
		String s = this.messageQueueServer.getMessageQueueType() == MessageQueueType.EMBEDDED_MQ ? "connectionFactoryJndiName"
				: "jmsServerName";

		// The server must be set first; without it this throws a null reference, as do sender and
		// receiver creation.
		messagingProperties.setProperty(s, this.messageQueueServer.getServerName());
	
		return messagingProperties;
	}
	
	public MessageSender getMessageSender() throws MessagingException {
		return new MessageSender(
				this.messageQueueServer
						.getMessageQueueType(),
						buildMessagingProperties());
	}
	
	public MessageReceiver getMessageReceiver() throws MessagingException {
		return getMessageReceiver(null);
	}
	
	public MessageReceiver getMessageReceiver(String messageSelector) throws MessagingException {
		return new MessageReceiver(
				this.messageQueueServer
						.getMessageQueueType(),
						buildMessagingProperties(), messageSelector);
	}
	
	/**
	 * Checks reachability by actually sending one test text message to the queue, so a successful
	 * check leaves that message on the queue for receivers.
	 */
	public boolean canConnectToQueue() {
		boolean canConnect = false;
		MessageSender messageSender = null;
		try {
			messageSender = getMessageSender();
	        Properties msgProp = new Properties();
	        msgProp.setProperty("MessageType", "SIP_TEST");
			messageSender.sendMessagesAsText(getQueueName(),
	                new String[] { TEST_MESSAGE }, msgProp);
			canConnect = true;
		} catch (MessagingException e) {
			log.warn(e.getLocalizedMessage(), e);
		} finally {
			// Closed in finally so a failed send does not leak the sender.
			if (messageSender != null) messageSender.close();
		}
		return canConnect;
	}

	public boolean isBeingUsedByMessageQueueRules() {
		return rowIdsOfDatabasesUsingQueues != null && rowIdsOfDatabasesUsingQueues.size() > 0;
	}

	/**
	 * @return List of all message queue definitions, which will contain 0 or
	 *         more instance of the type <code>ReposMessageQueue</code>
	 * @throws ReposException
	 *             on error.
	 */
	public static List getMessageQueues() throws ReposException {

		log.debug("Loading message queue definitions");

		try {
			// Loads with a placeholder user when the master connection has none, so this static
			// lookup works without a logged-in user.
			DataAccessManager dataAccessManager = new DataAccessManager(
					ReposUser
							.createBogusUserIfUserEmpty(DataSourceConnectionData
									.createMasterDatabaseConnection()));
			List queues = dataAccessManager.loadDataObjects(
					DataObjectType.MESSAGE_QUEUE,
					new QueryCriteriaOrderByDisplayName());

			// Convert into message queue objects
			Map queueObjectsMap = new OrderedHashMap();
			Iterator queuesIterator = queues.iterator();
			while (queuesIterator.hasNext()) {
				ReposMessageQueueDataObject queueDataObject = (ReposMessageQueueDataObject) queuesIterator.next();
				// Keys are trimmed row ids; the ordered map keeps the display-name order of first
				// appearance while collapsing duplicate rows.
				String queueRowId = queueDataObject.getPrimaryKey().trim();
				ReposMessageQueue messageQueue = (ReposMessageQueue) queueObjectsMap.get(queueRowId);

				if (messageQueue == null) {
					queueObjectsMap.put(queueRowId, new ReposMessageQueue(
							queueDataObject));
				} else {
					// There can be multiple queue objects returned during a
					// query, because a single queue can be attached to more
					// than one rule sets in more than one databases. This
					// handles these special cases.
					messageQueue
							.addMessageQueueToRuleDetails((ReposMessageQueueToRuleDetailsDataObject) queueDataObject);
				}
			}

			// Copied into a new list so callers can change it without touching the map.
			return new LinkedList(queueObjectsMap.values());
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Couldn't load the message queue definition information due to data access error.", log);
		}
	}
	
	/**
	 * Determines if message queue definitions exist.
	 * 
	 * @return <code>true</code> if message queue definitions exist.
	 * 
	 * @throws ReposException
	 *             on error.
	 */
	public static boolean areMessageQueuesDefined() throws ReposException {

		log.debug("Determining if message queue definitions exist.");

		try {
			DataAccessManager dataAccessManager = new DataAccessManager(
					DataSourceConnectionData
							.createMasterDatabaseConnection());
			return dataAccessManager.getRowCount(DataObjectType.MESSAGE_QUEUE) > 0;
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Couldn't determine if message queue definitions exist due to data access error.", log);
		}
	}
	
	/**
	 * Determines if any rule message queue definitions exist or not.
	 * 
	 * @return <code>true</code> if rule message queue definitions exist.
	 * 
	 * @throws ReposException
	 *             on error.
	 */
	public static boolean areRuleMessageQueuesDefined() throws ReposException {
		
		log.debug("Determining if rule message queue definitions exist.");
		
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(
					DataSourceConnectionData
							.createMasterDatabaseConnection());
			return dataAccessManager.getRowCount(DataObjectType.MESSAGE_QUEUE, new QueryCriteriaRuleQueue()) > 0;
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Couldn't determine if rule message queue definitions exist due to data access error.", log);
		}
	}	

	public static void loadMessageQueuesIntoServers(List messageQueueServers)
			throws ReposException {
		internalLoadMessageQueuesIntoServers(getMessageQueues(),
				messageQueueServers);
	}
	
	public static List getMessageQueuesWithServers()
			throws ReposException {
		List messageQueues = getMessageQueues();
		List messageQueueServers = ReposMessageQueueServer.getMessageQueueServers();
		internalLoadMessageQueuesIntoServers(messageQueues,
				messageQueueServers);
		return messageQueues;
	}
	
	private void internalSetMessageQueueServer(ReposMessageQueueServer queueServer) {
		this.messageQueueServer = queueServer;
		// New queues get the server reference but are not added to the server's queue list, so
		// unsaved definitions stay out of its navigation.
		if (this.messageQueueDataObject.getDataStatus() != DataStatus.NEW) {
			queueServer.addMessageQueue(this);
		}
	}	

	private static void internalLoadMessageQueuesIntoServers(List messageQueues,
			List messageQueueServers) {
		// Get servers into a map for easy lookup
		Map queueServersMap = ReposUtil.convertReposObjectListToMap(messageQueueServers);

		// Add lists of message queues to queue server objects for easy
		// navigation
		Iterator messageQueuesIterator = messageQueues.iterator();
		while (messageQueuesIterator.hasNext()) {
			ReposMessageQueue messageQueue = (ReposMessageQueue) messageQueuesIterator
					.next();
			// A queue whose server row id has no match gets a null server, and the call then fails
			// with a null reference inside internalSetMessageQueueServer.
			messageQueue.internalSetMessageQueueServer((ReposMessageQueueServer) queueServersMap
					.get(messageQueue
							.messageQueueDataObject
							.getMessageQueueServerRowId()
							.trim()));

		}
	}

	/**
	 * Creates a new repository message queue definition object. It is up to the caller
	 * to add metadata objects and to commit the object.
	 * 
	 * @return ReposMessageQueue New repository level message queue object.
	 * @throws ReposException
	 */
	public static ReposMessageQueue createMessageQueue() throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager();
			ReposMessageQueueDataObject dataObject = (ReposMessageQueueDataObject) dataAccessManager
					.createDataObject(DataObjectType.MESSAGE_QUEUE);
			return new ReposMessageQueue(dataObject);
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Couldn't create new message queue repository instance", log);
		}
	}
	
	public static boolean doesMessageQueueWithNameExist(ConnectionData connectionData, String name)
			throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(
					connectionData);
			// The name is trimmed before matching, so names differing only in outer spaces count
			// as the same queue.
			return dataAccessManager.getRowCount(DataObjectType.MESSAGE_QUEUE,
					new QueryCriteriaMessageQueueByName(name.trim())) > 0;
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Unable to determine if message queue server \"" + name
							+ "\" is being used.", log);
		}
	}
}
