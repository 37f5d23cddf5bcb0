/*
 * Takes messages off the in-memory list that TestQueueSession keeps under this receiver's queue
 * name, and each read removes the head of the list. The receive variants differ only in how they
 * wait: receive polls every 100 ms with no limit, receive(timeout) polls about every millisecond
 * until the timeout passes, and receiveNoWait reads once. close clears the open flag that both
 * polling loops test before each read.
 */
package com.torsanor.util.messaging.jms.testjms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

import org.apache.log4j.Category;

/**
 * A TestQueueReceiver.
 */
public class TestQueueReceiver implements QueueReceiver
{
   //------------------------------------------------------------
   // Variables
   //------------------------------------------------------------
   private Queue queue;
   /**
    * Once false, either blocking receive returns null without reading. receiveNoWait does not look
    * at it.
    */
   private boolean recieverOpen = true;

   private static Category log =
      Category.getInstance(TestQueueReceiver.class);

   //------------------------------------------------------------
   // Methods
   //------------------------------------------------------------
   /**
    * Construct the TestQueueReceiver.
    */
   public TestQueueReceiver(Queue queue)
   {
      super();
      this.queue = queue;
   }

   /**
    * @return the queue associated with this
    * <CODE>QueueReceiver</CODE>.
    */
   public Queue getQueue()
      throws JMSException
   {
      return queue;
   }

   /**
    * Close the QueueReceiver.
    */
   public void close()
      throws JMSException
   {
      if (recieverOpen)
      {
         log.debug("Closed receiver");
         recieverOpen = false;
      }
      else
      {
         String msg = "The QueueReciever is already closed";
         log.fatal(msg);
         throw new JMSException(msg);
      }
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


   public java.lang.String getMessageSelector()
      throws javax.jms.JMSException
   {
      String msg = "getMessageSelector not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public Message receive()
      throws javax.jms.JMSException
   {
      Message message = null;
      // With an empty queue this waits until a message arrives or the open flag is seen false, so
      // a null result means the receiver was closed.
      while ((message == null) && (recieverOpen))
      {
         // An unregistered queue name makes this throw NullPointerException, as the session map
         // returns no list for it.
         message = TestQueueSession.readFromQueue(queue.getQueueName());
         if (message == null)
         {
            try
            {
               Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
               String msg = "Interrupted while waiting for message";
               log.fatal(msg, e);
               // The interrupt ends the receive. The InterruptedException is logged but not
               // attached to the JMSException.
               throw new JMSException(msg);
            }
         }
      }
      return message;
   }


   public Message receive(long timeout)
      throws javax.jms.JMSException
   {
      Message message = null;
      long startTime = System.currentTimeMillis();
      long elapseWaitTime = 0;
      // A timeout of zero or less skips the loop and returns null without reading the queue.
      while ((message == null) &&
             (recieverOpen) &&
             (elapseWaitTime < timeout))
      {
         message = TestQueueSession.readFromQueue(queue.getQueueName());
         if (message == null)
         {
            try
            {
               Thread.sleep(1);
            }
            catch (InterruptedException e)
            {
               String msg = "Interrupted while waiting for message";
               log.fatal(msg, e);
               throw new JMSException(msg);
            }
            // Elapsed time is refreshed only after an empty read. With timeout 50, reads continue
            // until the measured gap reaches 50 ms, then null is returned.
            elapseWaitTime = System.currentTimeMillis() - startTime;
         }
      }
      return message;
   }


   public Message receiveNoWait()
      throws javax.jms.JMSException
   {
      // Reads once, returning null when the queue is empty.
      return TestQueueSession.readFromQueue(queue.getQueueName());
   }
}
