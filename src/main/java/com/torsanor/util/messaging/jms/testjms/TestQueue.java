/*
 * Implements the JMS Queue interface as a holder for one name. That name is the key the session's
 * shared in-memory map uses, and it is all that senders and receivers read from a queue object.
 */
package com.torsanor.util.messaging.jms.testjms;

import javax.jms.JMSException;
import javax.jms.Queue;

/**
 * A TestQueue.
 */
public class TestQueue implements Queue
{
   //------------------------------------------------------------
   // Variables
   //------------------------------------------------------------
   private String queueName;

   //------------------------------------------------------------
   // Methods
   //------------------------------------------------------------
   /**
    * Construct the TestQueue.
    */
   public TestQueue(String queueName)
   {
      super();
      this.queueName = queueName;
   }

   /**
    * @return the name of this <CODE>Queue</CODE> object.
    */

   public String getQueueName()
      throws JMSException
   {
      return queueName;
   }
}
