/*
 * Simulates a JMS queue connection with no broker behind it, as a small state machine over two
 * flags, open and started. A new connection is open but stopped, and createQueueSession throws
 * until start has been called. close clears both flags and can run only once; nothing sets the
 * open flag again, so a closed connection can never be restarted. Rule breaks are logged at fatal
 * level and thrown as JMSException, while unsupported features throw the unchecked
 * UnsupportedOperationException. Sessions it creates hold no reference back to it, so closing or
 * stopping it leaves them usable.
 */
package com.torsanor.util.messaging.jms.testjms;

import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.log4j.Category;

/**
 * A TestQueueConnection.
 */
public class TestQueueConnection implements QueueConnection
{
   //------------------------------------------------------------
   // Variables
   //------------------------------------------------------------
   private boolean connectionOpen = true;
   /**
    * Set only by start, cleared by stop and by close, and checked by createQueueSession.
    */
   private boolean connectionStarted = false;
   /**
    * Returned by getClientID until setClientID replaces it. setClientID takes any value, including
    * null, whatever the connection state.
    */
   private String clientId = "CLIENTID";

   private static Category log =
      Category.getInstance(TestQueueConnection.class);

   //------------------------------------------------------------
   //------------------------------------------------------------
   public ConnectionConsumer createConnectionConsumer(Queue queue,
                                                      String messageSelector,
                                                      ServerSessionPool sessionPool,
                                                      int maxMessages)
      throws JMSException
   {
      // Being unchecked, this exception is not caught by callers that catch only JMSException.
      String msg = "createConnectionConsumer not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }

   //------------------------------------------------------------
   /**
    * Close the QueueConnection.
    */
   public void close()
      throws JMSException
   {
      // Closing is allowed once. Because it also clears the started flag, a stop after close
      // throws the already-stopped exception.
      if (connectionOpen)
      {
         log.debug("Closed connection");
         connectionOpen = false;
         connectionStarted = false;
      }
      else
      {
         String msg = "The QueueConnection is already closed";
         log.fatal(msg);
         throw new JMSException(msg);
      }
   }


   public ConnectionConsumer
      createConnectionConsumer(Destination destination,
                               java.lang.String messageSelector,
                               ServerSessionPool sessionPool,
                               int maxMessages)
      throws javax.jms.JMSException
   {
      return null;
   }


   public ConnectionConsumer
      createDurableConnectionConsumer(Topic topic,
                                      java.lang.String subscriptionName,
                                      java.lang.String messageSelector,
                                      ServerSessionPool sessionPool,
                                      int maxMessages)
      throws javax.jms.JMSException
   {
      return null;
   }


   public QueueSession
      createQueueSession(boolean transacted,
                         int acknowledgeMode)
      throws javax.jms.JMSException
   {
      log.debug("Creating QueueSession");
      // Only the started flag is checked, but since close clears it, a closed connection is
      // refused here too.
      if (connectionStarted)
      {
         // The transacted and acknowledgeMode arguments are ignored. Every session shares one
         // static queue map, so a message sent through one session can be received through any
         // other.
         return new TestQueueSession();
      }
      else
      {
         String msg = "Cannot create QueueSession as the connection has not been started";
         log.fatal(msg);
         throw new JMSException(msg);
      }
   }


   public Session
      createSession(boolean transacted,
                    int acknowledgeMode)
      throws javax.jms.JMSException
   {
      return null;
   }


   public java.lang.String getClientID()
      throws javax.jms.JMSException
   {
      return clientId;
   }


   public ExceptionListener getExceptionListener()
      throws javax.jms.JMSException
   {
      String msg = "getExceptionListener not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public void setExceptionListener(ExceptionListener listener)
      throws javax.jms.JMSException
   {
      String msg = "setExceptionListener not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public ConnectionMetaData getMetaData()
      throws javax.jms.JMSException
   {
      String msg = "getMetaData not supported";
      log.fatal(msg);
      throw new UnsupportedOperationException(msg);
   }


   public void setClientID(java.lang.String clientId)
      throws javax.jms.JMSException
   {
      this.clientId = clientId;
   }


   public void start()
      throws javax.jms.JMSException
   {
      // The open check comes first, so a closed connection reports not open rather than already
      // started. A second start on an open connection throws.
      if (connectionOpen)
      {
         if (!connectionStarted)
         {
            log.debug("QueueConnection started");
            connectionStarted = true;
         }
         else
         {
            String msg = "The QueueConnection is already started";
            log.fatal(msg);
            throw new JMSException(msg);
         }
      }
      else
      {
         String msg = "The QueueConnection cannot be started as it is not open";
         log.fatal(msg);
         throw new JMSException(msg);
      }
   }


   public void stop()
      throws javax.jms.JMSException
   {
      // Only the started flag is checked, so stop on a stopped or closed connection throws. A
      // stopped but open connection can be started again.
      if (connectionStarted)
      {
         log.debug("QueueConnection Stopped");
         connectionStarted = false;
      }
      else
      {
         String msg = "The QueueConnection is already stopped";
         log.fatal(msg);
         throw new JMSException(msg);
      }
   }
}
