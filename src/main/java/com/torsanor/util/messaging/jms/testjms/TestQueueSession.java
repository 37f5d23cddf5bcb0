/*
 * Serves as the message store behind the in-memory test JMS classes: a static map from queue name
 * to a LinkedList of messages is shared by every session in the JVM. createQueue registers a name,
 * senders append through writeToQueue, and receivers remove from the head through readFromQueue,
 * so delivery per name is first in, first out. Text messages, queues, senders and receivers can be
 * created here, while browsers, transactions, listeners and the other message types throw
 * UnsupportedOperationException. The map and its lists are read and changed without
 * synchronization.
 */
package com.torsanor.util.messaging.jms.testjms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

import org.apache.log4j.Category;

/**
 * A TestQueueSession.
 */
public class TestQueueSession implements QueueSession
{
   //------------------------------------------------------------
   // Variables
   //------------------------------------------------------------
   private boolean sessionOpen = true;

   private static Category log =
      Category.getInstance(TestQueueSession.class);

   /**
    * Being static, this map outlives every session and connection, so messages not read in one
    * test remain queued for the next test in the same JVM.
    */
   private static Map queues =
      new HashMap();
   //------------------------------------------------------------
   // Methods
   //------------------------------------------------------------
   public QueueBrowser createBrowser(Queue queue)
      throws javax.jms.JMSException
   {
      String msg = "createBrowser not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public QueueBrowser createBrowser(Queue queue, java.lang.String messageSelector)
      throws javax.jms.JMSException
   {
      String msg = "createBrowser not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public void close()
      throws javax.jms.JMSException
   {
      // Close is allowed once and only flips this session's flag. The shared queues keep their
      // messages, and no other method checks the flag.
      if (sessionOpen)
      {
         log.debug("Closed session");
         sessionOpen = false;
      }
      else
      {
         String msg = "The QueueSession is already closed";
         log.fatal(msg);
         throw new JMSException(msg);
      }
   }


   public void commit()
      throws javax.jms.JMSException
   {
      String msg = "commit not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public Queue createQueue(java.lang.String queueName)
      throws javax.jms.JMSException
   {
      // A list is created only for a new name, so calling createQueue again keeps pending
      // messages. Each call returns a new TestQueue, and queue objects with equal names reach the
      // same list.
      if (!queues.containsKey(queueName))
      {
         queues.put(queueName, new LinkedList());
      }
      return new TestQueue(queueName);
   }


   public Topic createTopic(String topicName)
      throws javax.jms.JMSException
   {
      return null;
   }


   public TopicSubscriber
      createDurableSubscriber(Topic topic, java.lang.String name)
      throws javax.jms.JMSException
   {
      return null;
   }


   public TopicSubscriber
      createDurableSubscriber(Topic topic,
                              java.lang.String name,
                              java.lang.String messageSelector,
                              boolean noLocal)
      throws javax.jms.JMSException
   {
      return null;
   }


   public BytesMessage createBytesMessage()
      throws javax.jms.JMSException
   {
      String msg = "createBytesMessage not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public Message createMessage()
      throws javax.jms.JMSException
   {
      String msg = "createMessage not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public MapMessage createMapMessage()
      throws javax.jms.JMSException
   {
      String msg = "createMapMessage not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public ObjectMessage createObjectMessage()
      throws javax.jms.JMSException
   {
      String msg = "createObjectMessage not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public ObjectMessage createObjectMessage(Serializable object)
      throws javax.jms.JMSException
   {
      String msg = "createObjectMessage not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public StreamMessage createStreamMessage()
      throws javax.jms.JMSException
   {
      String msg = "createStreamMessage not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public TextMessage createTextMessage()
      throws javax.jms.JMSException
   {
      // The body starts as an empty string, not null.
      return new TestTextMessage();
   }


   public TextMessage createTextMessage(java.lang.String messageText)
      throws javax.jms.JMSException
   {
      return new TestTextMessage(messageText);
   }


   public QueueReceiver createReceiver(Queue queue)
      throws javax.jms.JMSException
   {
      // Each call returns a separate receiver. Receivers on the same name compete, and each
      // message goes to whichever reads it first.
      return new TestQueueReceiver(queue);
   }


   public QueueReceiver createReceiver(Queue queue, java.lang.String messageSelector)
      throws javax.jms.JMSException
   {
      // The message selector is ignored, so this receiver takes every message from the queue in
      // order.
      return new TestQueueReceiver(queue);
   }


   public QueueSender createSender(Queue queue)
      throws javax.jms.JMSException
   {
      // No check is made that the queue's name was registered; an unregistered name fails only
      // when a message is sent.
      return new TestQueueSender(queue);
   }


   public TemporaryQueue createTemporaryQueue()
      throws javax.jms.JMSException
   {
      String msg = "createTemporaryQueue not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public TemporaryTopic createTemporaryTopic()
      throws javax.jms.JMSException
   {
      return null;
   }


   public void unsubscribe(java.lang.String name)
      throws javax.jms.JMSException
   {
   }


   public MessageListener getMessageListener()
      throws javax.jms.JMSException
   {
      String msg = "getMessageListener not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public void setMessageListener(MessageListener listener)
      throws javax.jms.JMSException
   {
      String msg = "setMessageListener not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public boolean getTransacted()
      throws javax.jms.JMSException
   {
      // Always false: the transacted flag passed to createQueueSession is not kept by the session.
      return false;
   }


   public int getAcknowledgeMode()
      throws javax.jms.JMSException
   {
      // Always 0, whatever acknowledge mode was requested from the connection.
      return 0;
   }


   public void recover()
      throws javax.jms.JMSException
   {
      String msg = "recover not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public void rollback()
      throws javax.jms.JMSException
   {
      String msg = "rollback not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public void run()
   {
      String msg = "run not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public MessageProducer
      createProducer(Destination destination)
      throws javax.jms.JMSException
   {
      return null;
   }


   public MessageConsumer
      createConsumer(Destination destination)
      throws javax.jms.JMSException
   {
      return null;
   }


   public MessageConsumer
      createConsumer(Destination destination,
                     java.lang.String messageSelector)
      throws javax.jms.JMSException
   {
      return null;
   }


   public MessageConsumer
      createConsumer(Destination destination,
                     java.lang.String messageSelector,
                     boolean noLocal)
      throws javax.jms.JMSException
   {
      return null;
   }


   /**
    * Precondition: the name must have been registered by createQueue, otherwise the map lookup
    * yields null and the add throws NullPointerException. Adding at the tail preserves send order.
    */
   static void writeToQueue(String queueName, Message message)
   {
      List queue = (List)queues.get(queueName);
      queue.add(message);
   }


   /**
    * Returns null for an empty queue so callers can poll. An unregistered name throws
    * NullPointerException here too.
    */
   static Message readFromQueue(String queueName)
   {
      List queue = (List)queues.get(queueName);
      if (queue.isEmpty())
      {
         return null;
      }
      else
      {
         // Head first: after writes of A then B, the first read returns A and leaves only B, and
         // the next read returns B.
         Message message = (Message)queue.get(0);
         queue.remove(0);
         return message;
      }
   }
}
