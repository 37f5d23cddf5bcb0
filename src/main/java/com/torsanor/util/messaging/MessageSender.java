package com.torsanor.util.messaging;

import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

import org.apache.log4j.Category;

/**
 * Sends text messages to a named queue over the session that MessagingBase opens at construction.
 * Every public overload funnels into the private four-argument method. That method creates one
 * sender per call, builds and sends each text in order with an optional correlation id and string
 * properties, then closes the sender.
 */
public class MessageSender extends MessagingBase {
    private static Category log = Category.getInstance(MessageSender.class);

    public MessageSender(MessageQueueType queueType,
            Properties messagingProperties) throws MessagingException {
        super(queueType, messagingProperties);
    }


    public void sendMessagesAsText(String queueName, List messagesText)
            throws MessagingException {
        // List elements must be Strings, because any other element makes the array copy throw
        // ArrayStoreException.
        sendMessagesAsText(queueName, (String[]) messagesText
                .toArray(new String[0]));
    }


    public void sendMessagesAsText(String queueName, String[] messagesText)
            throws MessagingException {
        sendMessagesAsText(queueName, messagesText, null);
    }

    public void sendMessagesAsText(String queueName, String[] messagesText,
            Properties msgProperty) throws MessagingException {
        // No correlation id is set on messages sent through this path.
        sendMessagesAsText(queueName, messagesText, null, msgProperty);
    }

    private void sendMessagesAsText(String queueName, String[] messagesText,
            String correlationId, Properties msgProperty)
            throws MessagingException {

        try {
            QueueSession session = getQueueSession();
            QueueSender queueSender = session
                    .createSender(getQueue(queueName));

            try {
                // The session is non-transacted, so if a later send fails, the messages already
                // sent in this loop stay on the queue.
                for (String messageText : messagesText) {
                    TextMessage textMessage = session.createTextMessage(
                            messageText);

                    // Every message in the batch gets the same id; when it is null, the header is
                    // left unset.
                    if (correlationId != null) {
                        textMessage.setJMSCorrelationID(correlationId);
                    }
                    // Set String properties, if specified
                    if (msgProperty != null) {
                        // The same properties are copied onto each message, and propertyNames also
                        // includes keys from the Properties defaults.
                        Enumeration propNames = msgProperty.propertyNames();
                        while (propNames.hasMoreElements()) {
                            String propName = (String) propNames.nextElement();
                            textMessage.setStringProperty(propName,
                                    msgProperty.getProperty(propName));
                        }
                    }

                    queueSender.send(textMessage);
                }
            } catch (JMSException e) {
                String msg = e.getLinkedException() != null ? e
                        .getLinkedException().getMessage() : e.getMessage();
                throw new MessagingException(e, "Couldn't send message: " + msg,
                        log);
            } finally {
                // Runs on both success and failure so the per-call sender is released; a failing
                // close is reported through the outer catch.
                queueSender.close();
            }
        } catch (JMSException e) {
            String msg = e.getLinkedException() != null ? e
                    .getLinkedException().getMessage() : e.getMessage();
            throw new MessagingException(e, "Couldn't send message: " + msg,
                    log);
        }
    }

    public void sendMessagesAsText(String queueName, String messageText,
            String correlationId, Properties msgProperty)
            throws MessagingException {
        // Wraps the single text in a one-element array so it goes through the same send path
        // together with its correlation id.
        sendMessagesAsText(queueName, new String[] {
            messageText
        }, correlationId, msgProperty);
    }
}
