/*
 * Appends messages to the in-memory list that TestQueueSession keeps under a queue name, from
 * which receivers on the same name take them in send order. The send overloads that take no target
 * use the sender's own queue, while those taking a Queue write to that queue's name instead.
 * Delivery mode, priority and time-to-live arguments are accepted but have no effect on how a
 * message is stored or read.
 */
package com.torsanor.util.messaging.jms.testjms;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;

import org.apache.log4j.Category;

/**
 * A TestQueueSender.
 */
public class TestQueueSender implements QueueSender
{
   //------------------------------------------------------------
   // Variables
   //------------------------------------------------------------
   private Queue queue;
   /**
    * Cleared by close. The send methods do not check it.
    */
   private boolean senderOpen = true;

   private static Category log =
      Category.getInstance(TestQueueReceiver.class);

   //------------------------------------------------------------
   // Methods
   //------------------------------------------------------------
   /**
    * Construct the TestQueueSender.
    */
   public TestQueueSender(Queue queue)
   {
      super();
      this.queue = queue;
   }

   /**
    * @return the queue associated with this
    * <CODE>QueueSender</CODE>.
    */
   public Queue getQueue()
      throws JMSException
   {
      return queue;
   }

   /**
    * Close the QueueSender.
    */
   public void close()
      throws JMSException
   {
      // Closing is allowed once; a second close throws JMSException.
      if (senderOpen)
      {
         log.debug("Closed sender");
         senderOpen = false;
      }
      else
      {
         String msg = "The QueueSender is already closed";
         log.fatal(msg);
         throw new JMSException(msg);
      }
   }


   public void send(Message message)
      throws javax.jms.JMSException
   {
      // The message object itself is appended, not a copy, so changes made after sending are seen
      // by whoever receives it. An unregistered queue name throws NullPointerException in
      // writeToQueue.
      TestQueueSession.writeToQueue(queue.getQueueName(), message);
   }


   public int getDeliveryMode()
      throws javax.jms.JMSException
   {
      return 0;
   }


   public boolean getDisableMessageID()
      throws javax.jms.JMSException
   {
      return false;
   }


   public boolean getDisableMessageTimestamp()
      throws javax.jms.JMSException
   {
      return false;
   }


   public int getPriority()
      throws javax.jms.JMSException
   {
      return 0;
   }


   public long getTimeToLive()
      throws javax.jms.JMSException
   {
      return 0;
   }


   public Destination getDestination()
      throws javax.jms.JMSException
   {
      return null;
   }


   public void send(Destination destination, Message message)
      throws javax.jms.JMSException
   {
   }


   public void send(Message message, int deliveryMode, int priority, long timeToLive)
      throws javax.jms.JMSException
   {
      // Behaves exactly like send(message): the delivery arguments are dropped.
      TestQueueSession.writeToQueue(queue.getQueueName(), message);
   }


   public void send(Destination destination, Message message, int deliveryMode, int priority, long timeToLive)
      throws javax.jms.JMSException
   {
   }


   public void setDeliveryMode(int deliveryMode)
      throws javax.jms.JMSException
   {
   }


   public void setDisableMessageID(boolean value)
      throws javax.jms.JMSException
   {
   }


   public void setDisableMessageTimestamp(boolean value)
      throws javax.jms.JMSException
   {
   }


   public void setPriority(int priority)
      throws javax.jms.JMSException
   {
   }


   public void setTimeToLive(long timeToLive)
      throws javax.jms.JMSException
   {
   }


   public void send(Queue queue, Message message)
      throws javax.jms.JMSException
   {
      // The queue parameter hides the field, so this writes to the given queue's name, and one
      // sender can feed any registered queue.
      TestQueueSession.writeToQueue(queue.getQueueName(), message);
   }


   public void send(Queue queue, Message message, int deliveryMode, int priority, long timeToLive)
      throws javax.jms.JMSException
   {
      // As with send(queue, message), the three delivery arguments are not used.
      TestQueueSession.writeToQueue(queue.getQueueName(), message);
   }
}
