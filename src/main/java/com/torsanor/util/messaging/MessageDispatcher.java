package com.torsanor.util.messaging;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.log4j.Category;

/**
 * This is an abstract class which will monitors the specified queue for
 * new messages and passes the incoming messages to the
 * dispatchMessage method.
 * 
 * 
 * Example:
 * 
 *  To monitor a local queue "lmt_local_callback" every 60 seconds and
 *  dispatch the incoming messages to a database:  
 *  
 *  Queue                   String    : "lmt_local_callback"
 *  Time Between queue checks           : 60000
 *  Loader Callback Queue JNDI          : javaContextQueue/lmt_local_callback
 *  
 *   MessageQueueType mqt = MessageQueueType.EMBEDDED_MQ;
 *   Properties msgngProps = 
 *                 AppProperties.getInstance().getFilteredProp("loader.callback.messaging.local");
 *   MessageDispatcher md = new MessageDispatcher(queue, mqt,msgngProps ){
 *         
 *         protected  void dispatchMessage(String message,String corelationId) {
 *               // write message to file or to the database
 *         }
 *      };
 *    
 *    set the time between queue checks 
 *      md.setTimeBetweenQueueChecks(60000);
 *    startDispatching incoming messages
 *      md.startDispatcher();
 *   continue to dispatch messages every 60 seconds.....
 *    
 *    
 *   stopDispatcher();
 */
public abstract class MessageDispatcher {
    /**
     * Names the queue passed to the receiver on every poll; for the embedded type it is looked up
     * through JNDI, otherwise created by name on the session.
     */
    private String queueToMonitor;
    /**
     * Written by the caller's thread in start and stop and read by the monitor thread; a stop
     * takes effect only after the current batch loop and sleep finish.
     */
    private boolean continueMonitoring;
    MessageQueueType queueType;
    Properties messagingProperties;
    /**
     * Milliseconds the monitor thread sleeps after draining the queue; 300000 is five minutes.
     */
    int timeBetweenQueueChecks = 300000; // default of five minutes
    /**
     * Counts every message taken from a batch, including ones whose text could not be read, so it
     * can exceed the number actually handed to dispatchMessage.
     */
    int messagesDispatched = 0;
    /**
     * should be either 0 meaning no batching is going to be performed
     * or postive number higher than 1 to indicate amount of message
     * per batching.
     */
    int messageDispatchBatchSize = 1000;
    private String messageSelector = null;
    private static Category log = Category
            .getInstance(MessageDispatcher.class);

    public MessageDispatcher(String queueToMonitor,
            MessageQueueType queueType, Properties messagingProperties) {

        this(queueToMonitor, queueType, messagingProperties, null);

    }

    /**
     * @param messageSelector MessageSelector as specified in JMS specification.
     */
    public MessageDispatcher(String queueToMonitor,
            MessageQueueType queueType, Properties messagingProperties,
            String messageSelector) {

        this.queueToMonitor = queueToMonitor;
        this.queueType = queueType;
        // Cloned so that setMessageReceiveTimeout changes only this dispatcher's copy and never
        // the caller's properties.
        this.messagingProperties = (Properties) messagingProperties.clone();
        this.messageSelector = messageSelector;
    }

    /**
     * Reads each message as text, or its toString for non-text messages, and hands it on with its
     * correlation id; a JMS failure on one message is logged and the rest of the list still goes
     * out.
     */
    private void dispatchMessages(List messages) {
        for (Iterator messagesIterator = messages.iterator(); messagesIterator
                .hasNext();) {
            try {
                Message message = (Message) messagesIterator.next();
                String messageText = null;

                if (message instanceof TextMessage) {
                    messageText = ((TextMessage) message).getText();
                } else {
                    messageText = message.toString();
                }
                dispatchMessage(messageText, message.getJMSCorrelationID());
            } catch (JMSException je) {
                log.error("Error in retrieving message.", je);
            }
            // count each message retrived.
            messagesDispatched++;
        }

    }

    /**
     * Override the thread call back method for any sub class specific
     * initiation
     * 
     */

    protected void dispatcherMonitoringThreadAwoke() {/**
     * By default, no action is taken here. Interested sub class should
     * override.
     */
    }

    /**
     * @param message message retrieved from queue
     * @param correlationId Messageid, as created through
     * {@link MessageUtil#createCorrelationId}, while serializing in to queue
     * this is not applicable (always null) for messages that
     * are originating from external systems, as their identifier
     * is not known.
     */
    protected abstract void dispatchMessage(String message,
            String correlationId);

    /**
     * Each call starts a new monitor thread with its own receiver, so calling it twice gives two
     * threads polling the same queue.
     */
    public void startDispatcher() {
        log.debug("Dispatcher started");
        continueMonitoring = true;
        MonitorThread monitorThread = new MonitorThread();
        monitorThread.start();

    }

    /**
     * Only clears the flag; the monitor thread exits after its current drain and sleep, up to
     * timeBetweenQueueChecks later.
     */
    public void stopDispatcher() {
        log.debug("Dispatcher stopped");
        continueMonitoring = false;
    }

    public int getMessagesDispatched() {
        return messagesDispatched;
    }


    public int getTimeBetweenQueueChecks() {
        return timeBetweenQueueChecks;
    }

    public void setTimeBetweenQueueChecks(int timeBetweenQueueChecks) {
        this.timeBetweenQueueChecks = timeBetweenQueueChecks;
    }

    public int getMessageDispatchBatchSize() {
        return messageDispatchBatchSize;
    }

    /**
     * A value of 0 makes each poll take every available message in one receive, and the loop then
     * ends after that single pass.
     */
    public void setMessageDispatchBatchSize(int messageDispatchBatchSize) {
        this.messageDispatchBatchSize = messageDispatchBatchSize;
    }

    /**
     * Changes only the cloned properties; a receiver already built by a running monitor thread
     * keeps the timeout it read earlier.
     */
    public void setMessageReceiveTimeout(int receiveTimeOut) {
        messagingProperties.setProperty("receiveMessageTimeout",
                String.valueOf(receiveTimeOut));
    }

    private class MonitorThread extends Thread {

        /**
         * Created inside run so the connection belongs to this thread and is closed when it exits.
         */
        private MessageReceiver messageReciever;

        public void run() {

            log.debug("Preparing MessageReceiver for monitoring");
            try {
                messageReciever = new MessageReceiver(queueType,
                        messagingProperties, messageSelector);
            } catch (MessagingException e) {
                log
                        .debug(
                                "Failed when trying to prepare message recieiver in monitor thread",
                                e);
                // Without a receiver there is nothing to poll, so the thread ends and the
                // dispatcher stays idle although continueMonitoring is still true.
                return;
            }

            try {
                while (continueMonitoring) {
                    log.debug("Checking for messages in queue \""
                            + queueToMonitor + "\" to dispatch");

                    List messages = null;
                    // Keeps pulling while each batch comes back full, since a full batch suggests
                    // more are waiting; with a batch size of 1000, batches of 1000, 1000 and 37
                    // give three pulls before sleeping.
                    do {
                        // setup up a loop to pull messages till the end of
                        // batch is reached.
                        messages = messageReciever.getMessages(queueToMonitor,
                                messageDispatchBatchSize);
                        dispatchMessages(messages);
                        // and continue till a batch comes back smaller
                        // than the batch size
                    } while ((messageDispatchBatchSize >= 1)
                            && (messages.size() == messageDispatchBatchSize));

                    // Sleeping after the drain means the first check happens right away at start.
                    sleep(timeBetweenQueueChecks);
                    // Thread just woke up.
                    dispatcherMonitoringThreadAwoke();
                }
            } catch (InterruptedException e) {
                log.debug("Interrupted when sleeping in monitor thread", e);
            } catch (MessagingException e) {
                log
                        .debug(
                                "Failed when recieving messages in monitor thread",
                                e);
            } finally {
                log.debug("Closing MessageReceiver");
                // Reached after a stop, an interrupt or a receive failure, so the connection is
                // released on every exit path after creation.
                messageReciever.close();
            }
        }

    }

}
