package com.torsanor.cmx.server.datalayer.repository.messaging;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueServerDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaOrderByDisplayName;
import com.torsanor.cmx.server.datalayer.access.queries.messaging.QueryCriteriaMessageQueueServerByName;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.messaging.MessageQueueType;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Contains information about a message queue server.
 */
public class ReposMessageQueueServer extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {

    /**
     * Contains the message queue server definition data object.
     */
    private ReposMessageQueueServerDataObject messageQueueServerDataObject;

    /**
     * Contains a list of {@link ReposMessageQueue} objects which are associated
     * with this message queue server definition.
     */
    private List messageQueues = null;

    // logger for this class
    private static Category log = Category.getInstance(ReposMessageQueueServer.class);

     /**
     * Contructor
     */
    public ReposMessageQueueServer() {
    }

    /**
     * Constructor
     * @param messageQueueServerDataObject the message queue server definition data object
     */
    public ReposMessageQueueServer(ReposMessageQueueServerDataObject messageQueueServerDataObject) {
        super();
        this.messageQueueServerDataObject = messageQueueServerDataObject;
    }

    /**
     * Adds a message queue to this server.
     * @param messageQueue the message queue.
     */
    void addMessageQueue(ReposMessageQueue messageQueue) {

        // if the message queues list is null, create one
        if(this.messageQueues == null) {
            // The list is synchronized because a server can be shared, and it is created lazily so
            // servers that never get queues stay null; every reader below treats null as "no
            // queues".
            this.messageQueues = Collections.synchronizedList(new LinkedList());
        }

        // Check to see if this message queue has already been added to this server
        // before adding it.
        Map messageQueuesMap = ReposUtil.convertReposObjectListToMap(messageQueues);
        // Duplicates are detected by primary key, not by object identity, so adding the same queue
        // twice (or a second copy with the same key) leaves the list unchanged. The whole list is
        // converted to a map on each call, so each add costs time proportional to the queues
        // already held.
        if(!messageQueuesMap.containsKey(messageQueue.getPrimaryKey())) {

            this.messageQueues.add(messageQueue);
        }
    }

    /**
     * Retrieves the primary key for this object.
     * @return This method will return a {@link String} object which contains
     * the trimmed primary key of this object.
     */
    @Override
    public String getPrimaryKey() {
        // Keys are trimmed because the stored key may carry padding; equals relies on this so that
        // "A1" and "A1  " compare equal. Throws if the data object or its key is null.
        return this.messageQueueServerDataObject.getPrimaryKey().trim();
    }

    /**
     * Returns a duplicate version of the <code>ReposObject</code>.  This will
     * allow the object to be modified and committed back to the database without
     * having to make the modifications to the original object.
     * @return The <code>ReposObject</code>.
     */
    @Override
    public ReposObject duplicate() {
        // Only the data object is duplicated; the copy starts with no message queues, so callers
        // needing queues on the copy must reload them.
        return new ReposMessageQueueServer((ReposMessageQueueServerDataObject) this.messageQueueServerDataObject.duplicate());
    }

    /**
     * Commits this message queue server definition to the database.
     * @param connectionData the connection data.
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException
     * if we couldn't commit message queue server definition to the database.
     */
    @Override
    public void commit(ConnectionData connectionData) throws ReposException {

        log.debug("Commiting message queue server definition \"" + this.getDisplayName() + "\"");

        // Runs before the database work, so it is reached even when the commit later fails.
        oldCommitWarning(connectionData);

        // The connectionData argument is not used for the write; the commit always goes to the
        // master database connection.
        try {
            // connect to the master database
            DataAccessManager dataAccessManager = new DataAccessManager(DataSourceConnectionData.createMasterDatabaseConnection());

            // commit the message queue server definition
            dataAccessManager.commit(this.messageQueueServerDataObject);
        }
        catch(DataAccessException e) {
            // This message says delete although it is raised from commit, so logs alone do not
            // tell the two apart.
            throw new ReposException(e, "Failed to delete message queue server definition due to data access error", log);
        }
    }

    /**
     * Deletes this message queue server definition.
     * @param connectionData the connection data.
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException
     * if we couldn't delete message queue server definition.
     */
    @Override
    public void delete(ConnectionData connectionData) throws ReposException {

        log.debug("Deleting message queue server definition \"" + this.getDisplayName() + "\"");

        // Called before markAsDeleted so it runs on the same path as commit.
        oldCommitWarning(connectionData);

        // The data object is marked deleted before connecting; if the commit then fails, this
        // in-memory object stays marked as deleted.
        try {
            // mark the data object as deleted
            this.messageQueueServerDataObject.markAsDeleted();

            // connect to the master database
            DataAccessManager dataAccessManager = new DataAccessManager(DataSourceConnectionData.createMasterDatabaseConnection());

            // delete the message queue server definition
            dataAccessManager.commit(this.messageQueueServerDataObject);
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Failed to delete message queue server definition due to data access error", log);
        }
    }

    /**
     * Returns an XML representation of this object.
     * Note: At this point this converison methods aren't being used.
     * @param targetDocument The target <code>Document</code> object that will
     * eventually contain the XML representation of the object.
     * @return The root element of the XML data
     */
    @Override
    public Element toXml(Document targetDocument) {
        // XML conversion returns null, so callers must not expect an element.
        return null;
    }

    /**
     * Loads an object up from an XML element.
     * Note: At this point this converison methods aren't being used.
     * @param xmlElement The <code>Element</code> that this object will use
     * to fill in its values.
     */
    @Override
    public void fromXml(Element xmlElement) {
    }

     /**
     * This indicates whether some other object is equal to this one.
     * @param obj the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the object
     * argument; <code>false</code> otherwise.
     * @see java.util.Hashtable
     */
    @Override
    public boolean equals(Object obj) {

        if(obj instanceof ReposMessageQueueServer) {

            ReposMessageQueueServer queueServer = (ReposMessageQueueServer) obj;

            // Equality is by trimmed primary key only; hashCode is not overridden here, so
            // hash-based collections may not treat equal servers as one key.
            return queueServer.getPrimaryKey().equals(this.getPrimaryKey());
        }
        else {
            return false;
        }
    }


    /**
     * Retrieves the display name for this message queue server definition.
     * @return This method will return a {@link String} object which contain the
     * name of this message queue server definition.
     */
    public String getDisplayName() {
        return this.messageQueueServerDataObject.getDisplayName();
    }

    /**
     * Sets the display name for this message queue server definition.
     * @param displayName the display name.
     */
    public void setDisplayName(String displayName) {
        this.messageQueueServerDataObject.setDisplayName(displayName);
    }

    /**
     * Retrieves the server name for this message queue server definition.
     * @return This method will return a {@link String} object which contain the
     * server name of this message queue server definition.
     */
    public String getServerName() {
        return this.messageQueueServerDataObject.getServerName();
    }

    /**
      * Sets the server name for this message queue server definition.
      * @param serverName the server name.
      */
    public void setServerName(String serverName) {
        this.messageQueueServerDataObject.setServerName(serverName);
    }

    /**
     * Retrieves the description for this message queue server definition.
     * @return This method will return a {@link String} object which contain the
     * description of this message queue server definition.
     */
    public String getDescription() {
        return this.messageQueueServerDataObject.getDescription();
    }

    /**
     * Sets the description for this message queue server definition.
     * @param description the description to set for this message queue server definition.
     */
    public void setDescription(String description) {
        this.messageQueueServerDataObject.setDescription(description);
    }

    /**
     * Retrieves the server port for this message queue server definition.
     * @return This method will return a {@link String} object which contain the
     * port of this message queue server definition.
     */
    public String getServerPort() {
         // The port is kept as a String, so no numeric range is checked here.
         return this.messageQueueServerDataObject.getPort();
    }

    /**
     * Sets the server port for this message queue server definition.
     * @param port the port to set for this message queue server definition.
     */
    public void setServerPort(String port) {
        this.messageQueueServerDataObject.setPort(port);
    }

    /**
     * Retrieves the WebSphere MQ Series server channel for this message queue server definition.
     * @return This method will return a {@link String} object which contain the
     * channel of this message queue server definition.
     */
    public String getWebSphereMqServerChannel() {
         return this.messageQueueServerDataObject.getWebSphereMqChannel();
    }

    /**
     * Sets the WebSphere MQ Series server channel for this message queue server definition.
     * @param channel the channel to set for this message queue server definition.
     */
    public void setWebSphereMqServerChannel(String channel) {
        this.messageQueueServerDataObject.setWebSphereMqChannel(channel);
    }

    /**
     * Retrieves the message queue type for this message queue server definition.
     * @return the type of message queue for this server.
     */
    public MessageQueueType getMessageQueueType() {
        // The stored type is trimmed before mapping so padded values still match a representation;
        // a null stored type throws here.
        return MessageQueueType.mapFromMessageQueueTypeRepresentation(this.messageQueueServerDataObject.getMessageQueueType().trim());
    }

    /**
     * Sets the message queue type for this message queue server definition.
     * @param messageQueueType the type of message queue for this server.
     */
    public void setMessageQueueType(MessageQueueType messageQueueType) {
        // A null messageQueueType throws here rather than clearing the stored type.
        this.messageQueueServerDataObject.setMessageQueueType(messageQueueType.getRepresentation());
    }

    /**
     * Gets a list of all the message queue definitions for this server.
     * If this server has no message queue definitions, then an empty list is returned.
     * @return a list of all message queue definitions for this server.
     */
    public List getMessageQueues() {
        if(this.messageQueues == null) {
            // A fresh empty list is returned so callers never see null and cannot create the
            // internal list by adding to the result.
            return new LinkedList();
        }
        // A copy is returned so callers can change the result without altering this server's
        // queues or iterating the synchronized list while another thread adds to it.
        return new LinkedList(this.messageQueues);
    }

    /**
     * Method which determines whether this message queue server definition has
     * unassigned queues.
     * @return <i>true</i> if this server has unassigned queues, <i>false</i> otherwise.
     */
    public boolean hasUnassignedQueues() {

        // No queue list means no queues of any kind, so all three has...Queues checks answer
        // false.
        if(this.messageQueues == null) {
            return false;
        }

        // Iterating a synchronized list is not itself synchronized; a concurrent addMessageQueue
        // during this loop can fail the iteration.
        Iterator queuesIterator = this.messageQueues.iterator();

        while(queuesIterator.hasNext()) {

            ReposMessageQueue messageQueue = (ReposMessageQueue) queuesIterator.next();

            if(!messageQueue.isAssignedQueue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method which determines whether this message queue server definition has
     * assigned queues.
     * @return <i>true</i> if this server has assigned queues, <i>false</i> otherwise.
     */
    public boolean hasAssignedQueues() {

        if(this.messageQueues == null) {
            return false;
        }

        Iterator queuesIterator = this.messageQueues.iterator();

        while(queuesIterator.hasNext()) {

            ReposMessageQueue messageQueue = (ReposMessageQueue) queuesIterator.next();

            if(messageQueue.isAssignedQueue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method which determines whether this message queue server definition has
     * queues for rules.
     * @return <i>true</i> if this server has rule queues, <i>false</i> otherwise.
     */
    public boolean hasRuleQueues() {

        if(this.messageQueues == null) {
            return false;
        }

        Iterator queuesIterator = this.messageQueues.iterator();

        while(queuesIterator.hasNext()) {

            ReposMessageQueue messageQueue = (ReposMessageQueue) queuesIterator.next();

            if(messageQueue.isRuleQueue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieves the message queue server definitions from the database.
     * @return A <code>List</code> containing a list of
     * <code>ReposMessageQueueServer</code> objects.
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException
     * If the messge queue server information can't be retrieved from
     * the database
     */
    public static List getMessageQueueServers() throws ReposException {

        // Loads only the servers; their queue lists stay null until queues are attached, as
        // getMessageQueueServersWithQueues does.
        log.debug("Loading message queue server definitions");

        // A placeholder user is filled in when the master connection has none, so the load does
        // not fail for lack of a user.
        try {
            // connect to the master database
            DataAccessManager dataAccessManager =
                new DataAccessManager(ReposUser.createBogusUserIfUserEmpty(
                    DataSourceConnectionData.createMasterDatabaseConnection()));

            // load all message queues servers
            List servers =
                dataAccessManager.loadDataObjects(
                    DataObjectType.MESSAGE_QUEUE_SERVER, new QueryCriteriaOrderByDisplayName());

            // create an empty list to contain the repository message queue servers
            List serverObjects = new LinkedList();

            // iterate through each message queue server
            Iterator serversIterator = servers.iterator();
            // Results keep the order given by the display-name ordering criteria.
            while(serversIterator.hasNext()) {

                // get the message queue server data object
                ReposMessageQueueServerDataObject serverDataObject =
                    (ReposMessageQueueServerDataObject) serversIterator.next();
                serverObjects.add(new ReposMessageQueueServer(serverDataObject));
            }
            return serverObjects;
        }
        catch(DataAccessException e) {
            throw new ReposException(
                e,
                "Couldn't load the message queue server definition information due to data access error.",
                log);
        }
    }

    /**
     * Retrieves a list of message queue server definitions which contain their
     * associated message queues.  If there are no message queue servers in
     * the repository, then an empty list is returned.
     * @return a list of message queue servers which contain their
     * associated message queues.
     * @throws ReposException if an error occurred loading the servers and
     * the message queues for those servers.
     */
    public static List getMessageQueueServersWithQueues() throws ReposException {

        log.debug("Loading message queue server definitions with queues");

        // get the message queue servers
        List messageQueueServers = getMessageQueueServers();

        // get the message queues, and associate them with the server
        ReposMessageQueue.loadMessageQueuesIntoServers(messageQueueServers);

        // return the servers
        return messageQueueServers;
    }

    /**
     * Factory method used for creating a new message queue server repository object.
     * @return a new message queue server repository object.
     * @throws ReposException if we couldn't create the message queue
     * server repository object.
     */
    public static ReposMessageQueueServer createMessageQueueServer() throws ReposException {

        try {

            // create a data access manager
            DataAccessManager dataAccessManager = new DataAccessManager();

            // create the new data object
            ReposMessageQueueServerDataObject dataObject = (ReposMessageQueueServerDataObject)
                dataAccessManager.createDataObject(DataObjectType.MESSAGE_QUEUE_SERVER);

            return new ReposMessageQueueServer(dataObject);
            
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Couldn't create new message queue server repository instance", log);
        }
    }

    /**
     * Method which will retrieve all the unassigned message queues from a list
     * message queue server definitions.
     * @param messageQueueServers the message queue servers.
     * @return the unassigned queues
     */
    public static List getUnassignedQueues(List messageQueueServers) {

        log.debug("Determining unassigned queues");

        // create the list for the unassigned queues
        List unassignedQueues = new LinkedList();

        // iterate through the servers
        Iterator queueServersIterator = messageQueueServers.iterator();
        while(queueServersIterator.hasNext()) {

            // get the server
            ReposMessageQueueServer messageQueueServer = (ReposMessageQueueServer) queueServersIterator.next();

            // get the message queues of this server
            List queues = messageQueueServer.getMessageQueues();
            // getMessageQueues never returns null, so this check always passes; empty servers just
            // add nothing.
            if(queues != null) {

                Iterator queuesIterator = queues.iterator();

                // iterate through each message queue
                while(queuesIterator.hasNext()) {

                    // get the messgae queue
                    ReposMessageQueue messageQueue = (ReposMessageQueue) queuesIterator.next();

                    if(!messageQueue.isAssignedQueue()) {
                        unassignedQueues.add(messageQueue);
                    }
                }
            }
        }

        return unassignedQueues;
    }

    /**
     * Determines whether a message queue server definition with the specified name
     * exists in the repository.
     * @param connectionData the connection data.
     * @param messageQueueServerName the name of the message queue server definition
     * to check for.
     * @return <i>true</i> if  message queue server definition with the specified name
     * exists, <i>false</i> otherwise.
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException if an
     * error occurred accessing the database.
     */
    public static boolean doesMessageQueueServerWithNameExist(
        ConnectionData connectionData,
        String messageQueueServerName)
        throws ReposException {

        try {

            // check to see if any repository object exists with the name
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

           // The name is trimmed before the lookup, so leading or trailing spaces cannot make a
           // duplicate name look unused; a null name throws here instead of returning false.
           return dataAccessManager.getRowCount(DataObjectType.MESSAGE_QUEUE_SERVER,
                new QueryCriteriaMessageQueueServerByName(messageQueueServerName.trim())) > 0;
        }
        catch(DataAccessException e) {

            // rethrow this as a ReposException
            throw new ReposException(e,
                "Unable to determine if message queue server name \"" + messageQueueServerName + "\" is being used.", log);
        }
    }
}
