/*
 * Creates connections for the in-memory test queues. Every call returns a new TestQueueConnection,
 * independent of any other, that starts open but stopped.
 */
package com.torsanor.util.messaging.jms.testjms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

import org.apache.log4j.Category;

/**
 * A TestQueueConnectionFactory.
 */
public class TestQueueConnectionFactory implements QueueConnectionFactory
{
   private static Category log =
      Category.getInstance(TestQueueConnectionFactory.class);

   public QueueConnection createQueueConnection()
      throws JMSException
   {
      log.debug("Creating QueueConnection");
      // Callers must call start on the result before createQueueSession will succeed.
      return new TestQueueConnection();
   }

   public QueueConnection createQueueConnection(String userName,
                                                String password)
      throws JMSException
   {
      // Credentials are not checked; only the user name is logged, and the password is neither
      // logged nor stored.
      log.debug("Creating QueueConnection: username=" +
                userName);
      return new TestQueueConnection();
   }

   public Connection createConnection()
      throws javax.jms.JMSException
   {
      return null;
   }


   public Connection createConnection(java.lang.String userName,
                                      java.lang.String password)
      throws javax.jms.JMSException
   {
      return null;
   }
}
