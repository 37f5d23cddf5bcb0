/*
 * Pulls waiting messages off a named queue through the session that MessagingBase opens at
 * construction, optionally filtered by a JMS message selector. getMessages creates a fresh
 * receiver on each call, drains up to a limit and closes the receiver again. getMessagesAsText
 * wraps it and converts each message to a string. The instance owns its connection, so callers
 * should call close when done.
 */
package com.torsanor.util.messaging;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

import org.apache.log4j.Category;

public class MessageReceiver extends MessagingBase {
    private static Category log = Category
            .getInstance(MessageReceiver.class);

    private String messageSelector = null;

    public MessageReceiver(MessageQueueType queueType,
            Properties messagingProperties) throws MessagingException {

        super(queueType, messagingProperties, null);
    }

    public MessageReceiver(MessageQueueType queueType,
            Properties messagingProperties, Properties jndiContextProps)
            throws MessagingException {
        super(queueType, messagingProperties, jndiContextProps);
    }

    public MessageReceiver(MessageQueueType queueType,
            Properties messagingProperties, String messageSelector)
            throws MessagingException {

        super(queueType, messagingProperties, null);
        // Null means no filtering; the selector is applied to every receiver created in
        // getMessages.
        this.messageSelector = messageSelector;
    }

    public MessageReceiver(MessageQueueType queueType,
            Properties messagingProperties, String messageSelector,
            Properties jndiContextProps) throws MessagingException {
        super(queueType, messagingProperties, jndiContextProps);
        this.messageSelector = messageSelector;
    }

    public List getMessages(String queueName) throws MessagingException {
        // A limit of 0 never matches the loop's stop test, so this drains everything currently
        // available.
        return getMessages(queueName, 0);
    }

    /**
     * @param maxMessages Defines the maximum number of messages retured from
     * ths queue, 0 indicates all available.
     */
    public List getMessages(String queueName, int maxMessages)
            throws MessagingException {

        try {
            QueueSession session = getQueueSession();
            QueueReceiver queueReceiver = session.createReceiver(
                    getQueue(queueName), messageSelector);

            try {
                List messages = new LinkedList();

                Message receivedMessage = null;
                // Read from the receiveMessageTimeout property on each call; 0, missing or empty
                // means messages that are not already waiting are not waited for.
                long recieveTimeOut = getRecieveMessageTimeout();
                do {
                    if (recieveTimeOut == 0L) {
                        receivedMessage = queueReceiver.receiveNoWait();
                    } else {
                        receivedMessage = queueReceiver
                                .receive(recieveTimeOut);
                    }
                    if (receivedMessage != null) {
                        messages.add(receivedMessage);
                        // Counting down from the limit: with maxMessages 3 and five messages
                        // waiting, the loop stops after the third. Starting at 0, the count goes
                        // negative and never reaches 0 again, so only an empty receive ends the
                        // loop.
                        maxMessages--;
                    }
                } while ((receivedMessage != null) && (maxMessages != 0));
                return messages;
            } catch (JMSException e) {
                throw new MessagingException(e,
                        "Couldn't get waiting messages: " + e.getMessage(), log);
            } finally {
                // Closing here frees the per-call receiver even when receiving fails; a
                // JMSException from close itself reaches the outer catch.
                queueReceiver.close();
            }
        } catch (JMSException e) {
            // Covers failures in creating the receiver, which happen before the inner try is
            // entered.
            throw new MessagingException(e,
                    "Couldn't get waiting messages: " + e.getMessage(), log);
        }
    }

    public List getMessagesAsText(String queueName) throws MessagingException {
        return getMessagesAsText(queueName, 0);
    }

    /**
     * @param maxMessages Defines the maximum number of messages retured from
     * ths queue, 0 indicates all available.
     */
    public List getMessagesAsText(String queueName, int maxMessages)
            throws MessagingException {

        try {

            List messagesAsText = new LinkedList();
            List receivedMessages = getMessages(queueName, maxMessages);

            for (Iterator messagesIterator = receivedMessages.iterator(); messagesIterator
                    .hasNext();) {

                Message message = (Message) messagesIterator.next();
                String messageText;

                if (message instanceof TextMessage) {
                    messageText = ((TextMessage) message).getText();
                } else {
                    // Non-text messages fall back to toString, whose content depends on the JMS
                    // provider.
                    messageText = message.toString();
                }

                messagesAsText.add(messageText);
            }
            return messagesAsText;

        } catch (JMSException e) {
            // Uses the linked exception's message when one is attached, and otherwise the
            // JMSException's own message.
            String msg = e.getLinkedException() != null ? e
                    .getLinkedException().getMessage() : e.getMessage();
            throw new MessagingException(e,
                    "Couldn't get waiting messages: " + msg, log);
        }
    }

}
