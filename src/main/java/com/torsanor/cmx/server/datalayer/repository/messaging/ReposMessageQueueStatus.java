package com.torsanor.cmx.server.datalayer.repository.messaging;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueStatusDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Contains information about a message queue status.
 */        
public class ReposMessageQueueStatus extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {

    /**
     * Contains the message queue status data object.
     */
    private ReposMessageQueueStatusDataObject messageQueueStatusDataObject;


     /**
     * Contructor
     */
    public ReposMessageQueueStatus() {
    }

    /**
     * Constructor
     * @param messageQueueStatusDataObject the message queue status data object.
     */
    public ReposMessageQueueStatus(ReposMessageQueueStatusDataObject messageQueueStatusDataObject) {
        super();
        this.messageQueueStatusDataObject = messageQueueStatusDataObject;
    }

    /**
     * Retrieves the primary key for this object.
     * @return This method will return a {@link String} object which contains
     * the trimmed primary key of this object.
     */
    @Override
    public String getPrimaryKey() {
        return this.messageQueueStatusDataObject.getPrimaryKey().trim();
    }

    /**
     * Returns a duplicate version of the <code>ReposObject</code>.  This will
     * allow the object to be modified and committed back to the database without
     * having to make the modifications to the original object.
     * @return The <code>ReposObject</code>.
     */
    @Override
    public ReposObject duplicate() {
        return new ReposMessageQueueStatus((ReposMessageQueueStatusDataObject) this.messageQueueStatusDataObject.duplicate());
    }

    /**
     * Commits this message queue status information to the database.
     * @param connectionData the connection data.
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException
     * if we couldn't commit the data object to the database.
     */
    @Override
    public void commit(ConnectionData connectionData) throws ReposException {

        try {

            // Called inside the try, unlike the server class; this makes no difference here since
            // only DataAccessException is caught.
            oldCommitWarning(connectionData);

            // connect to the master database
            DataAccessManager dataAccessManager = new DataAccessManager(DataSourceConnectionData.createMasterDatabaseConnection());

            // commit the message queue status information
            dataAccessManager.commit(this.messageQueueStatusDataObject);
        }
        catch(DataAccessException e) {
            // This message says delete although it is raised from commit.
            throw new ReposException(e, "Failed to delete message queue status due to data access error");
        }
    }

    /**
     * Deletes this message queue status information.  The message queue status
     * information can never be deleted. Calling this method will throw
     * an exception.
     * @param connectionData the connection data.
     * @throws UnsupportedOperationException if this method is called.
     */
    @Override
    public void delete(ConnectionData connectionData) throws ReposException {
        // Status is a single stored record that callers only read and update, so deletion is
        // refused with an unchecked exception rather than ReposException.
        throw new UnsupportedOperationException("The message queue status information cannot be deleted!");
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

         if(obj instanceof ReposMessageQueueStatus) {

             ReposMessageQueueStatus queueStatus = (ReposMessageQueueStatus) obj;

             // Equality is by trimmed primary key only; hashCode is not overridden here.
             return queueStatus.getPrimaryKey().equals(this.getPrimaryKey());
         }
         else {
             return false;
         }
     }

    /**
     * Determines whether data changes monitoring for all message queues is enabled.
     * @return <i>true</i> if data changes monitoring for all message queues is enabled, <i>false</i> otherwise.
     */
    public boolean isDataChangesMonitoringEnabled() {
        // Only the value 1 counts as enabled; any other stored value, such as 0 or 2, reads as
        // disabled, and a null indicator throws.
        return this.messageQueueStatusDataObject.getDataChangesMonitorIndicator().intValue() == 1;
    }

    /**
     * Enables or disables data changes monitoring for all message queues.
     * @param enabled <i>true</i> to enable the monitor, <i>false</i> to disable.
     */
    public void enableDataChangesMonitoringEnabled(boolean enabled) {
        // Stored as 1 or 0 so it reads back through isDataChangesMonitoringEnabled as true or
        // false.
        this.messageQueueStatusDataObject.setDataChangesMonitorIndicator(enabled ? 1 : 0);
    }

    /**
     * Retrieves the time interval that the message listener will wait between
     * trying to receive messages from a message queue.
     * @return the time interval in seconds.
     */
    public int getMessageReceiveTimeout() {
        // Value is in seconds; no range is checked here, so zero or negative values pass through
        // to the data object.
        return this.messageQueueStatusDataObject.getMessageReceiveTimeout();
    }

    /**
     * Sets the time interval in seconds that the message listener will wait
     * between message queue receive operations.
     * @param receiveTimeout the time interval in seconds.
     */
    public void setMessageReceiveTimeout(int receiveTimeout) {
        this.messageQueueStatusDataObject.setMessageReceiveTimeout(receiveTimeout);
    }

    /**
     * Retrieves the maximum message receive batch size.
     * @return the maximum message receive batch size
     */
    public int getMessageReceiveBatchSize() {
        return this.messageQueueStatusDataObject.getMessageReceiveBatchSize();
    }

    /**
     * Sets the maximum message receive batch size.  This is the maximum number of
     * messages that the message listeners will read in on each attempt
     * to read messages from a message queue.
     * @param receiveBatchSize the maximum message receive batch size.
     */
    public void setMessageReceiveBatchSize(int receiveBatchSize) {
        // No lower bound is checked; a batch size of zero or less is stored as given.
        this.messageQueueStatusDataObject.setMessageReceiveBatchSize(receiveBatchSize);
    }

    /**
     * Retrieves the interval between checks of the data source.
     * @return the interval time in seconds
     */
    public int getMessageCheckInterval() {
        return this.messageQueueStatusDataObject.getMessageCheckInterval();
    }

    /**
     * Sets the interval between checks of the data source.
     * @param messageCheckInterval Interval time in seconds
     */
    public void setMessageCheckInterval(int messageCheckInterval) {
        this.messageQueueStatusDataObject.setMessageCheckInterval(messageCheckInterval);
    }


    /**
     * Retrieves the interval between checks to determine if the message queues
     * on the server are in synch with the server definitions.
     * @return the interval time in seconds
     */
    public int getOutOfSyncCheckInterval() {
        return this.messageQueueStatusDataObject.getOutOfSyncCheckInterval();
    }

    /**
     * Sets the interval time in seconds between checks to determine if the
     * message queues (from the server definintion) on the server
     * are in the same state on the physical message queue server.
     * @param checkInterval the interval time in seconds
     */
    public void setOutOfSyncCheckInterval(int checkInterval) {
        this.messageQueueStatusDataObject.setOutOfSyncCheckInterval(checkInterval);
    }

    /**
     * Retrieves the message queue status information.
     * @return the message queue status information.
     * @throws ReposException if the message queue status information can't be retrieved
     * from the database
     */
    public static ReposMessageQueueStatus getMessageQueueStatus() throws ReposException {

        try {
            // connect to the master database
            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();

            // create a bogus user if the user on the connection data is empty
            connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);

            DataAccessManager dam = new DataAccessManager(connectionData);

            // get the message queue status information data object.
            ReposMessageQueueStatusDataObject messageQueueStatusDataObject =
                dam.loadDataObject(DataObjectType.MESSAGE_QUEUE_STATUS);

            return new ReposMessageQueueStatus(messageQueueStatusDataObject);
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Couldn't load the message queue status information due to data access error.");
        }
    }
}
