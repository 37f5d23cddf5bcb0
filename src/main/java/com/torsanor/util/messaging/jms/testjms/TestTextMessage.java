/*
 * Implements a JMS text message whose only kept state is its body and a read-only flag. The body
 * comes from a constructor or setText and can be replaced until the package-private setReadOnly is
 * called, after which setText throws MessageNotWriteableException. Header and property methods
 * keep nothing: setters drop their values and getters return null, zero, false or an empty array.
 * Code that relies on correlation ids, reply-to destinations or properties therefore sees only
 * those values.
 */
package com.torsanor.util.messaging.jms.testjms;

import java.util.Enumeration;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageNotWriteableException;
import javax.jms.TextMessage;

import org.apache.log4j.Category;

/**
 * A TestTextMessage.
 */
public class TestTextMessage implements TextMessage
{
   //------------------------------------------------------------
   // Variables
   //------------------------------------------------------------
   private String messageText;
   /**
    * Starts false. Only setReadOnly sets it, and nothing in this class clears it, not even
    * clearBody.
    */
   private boolean readOnly = false;

   private static Category log =
      Category.getInstance(TestTextMessage.class);

   //------------------------------------------------------------
   // Methods
   //------------------------------------------------------------
   /**
    * Construct the TestTextMessage.
    */
   public TestTextMessage()
   {
      super();
      // A fresh message therefore returns an empty string from getText, not null.
      messageText = "";
   }

   public TestTextMessage(String messageText)
   {
      super();
      // The text is stored as given, null included, and returned unchanged by getText.
      this.messageText = messageText;
   }

   //------------------------------------------------------------
   void setReadOnly()
   {
      // Package-private, so only classes in this package can lock the body, and the lock is
      // permanent.
      readOnly = true;
   }

   public java.lang.String getText()
      throws javax.jms.JMSException
   {
      return messageText;
   }


   /**
    * Does nothing; readFromQueue has already removed a received message, so there is nothing left
    * to confirm.
    */
   public void acknowledge()
      throws javax.jms.JMSException
   {
   }


   public void setText(java.lang.String messageText)
      throws javax.jms.JMSException
   {
      // The check runs before the assignment, so a read-only message keeps its old text when the
      // exception is thrown. The refusal is logged at debug level, not fatal.
      if (readOnly)
      {
         String msg = "This message is read-only, so it cannot be modified.";
         log.debug(msg);
         throw new MessageNotWriteableException(msg);
      }
      this.messageText = messageText;
   }


   /**
    * Leaves both the text and the read-only flag as they were.
    */
   public void clearBody()
      throws javax.jms.JMSException
   {
   }


   public void clearProperties()
      throws javax.jms.JMSException
   {
   }


   /**
    * Properties are not stored, so each typed property getter returns false, zero or null whatever
    * value was set.
    */
   public boolean getBooleanProperty(java.lang.String name)
      throws javax.jms.JMSException
   {
      return false;
   }


   public byte getByteProperty(java.lang.String name)
      throws javax.jms.JMSException
   {
      return 0;
   }


   public double getDoubleProperty(java.lang.String name)
      throws javax.jms.JMSException
   {
      return 0;
   }


   public float getFloatProperty(java.lang.String name)
      throws javax.jms.JMSException
   {
      return 0;
   }


   public int getIntProperty(java.lang.String name)
      throws javax.jms.JMSException
   {
      return 0;
   }


   public java.lang.String getJMSCorrelationID()
      throws javax.jms.JMSException
   {
      return null;
   }


   /**
    * Returns a new zero-length array rather than null, unlike getJMSCorrelationID.
    */
   public byte[] getJMSCorrelationIDAsBytes()
      throws javax.jms.JMSException
   {
      return new byte[0];
   }


   public int getJMSDeliveryMode()
      throws javax.jms.JMSException
   {
      return 0;
   }


   public Destination getJMSDestination()
      throws javax.jms.JMSException
   {
      return null;
   }


   public long getJMSExpiration()
      throws javax.jms.JMSException
   {
      return 0;
   }


   public java.lang.String getJMSMessageID()
      throws javax.jms.JMSException
   {
      return null;
   }


   public int getJMSPriority()
      throws javax.jms.JMSException
   {
      return 0;
   }


   public boolean getJMSRedelivered()
      throws javax.jms.JMSException
   {
      return false;
   }


   public Destination getJMSReplyTo()
      throws javax.jms.JMSException
   {
      return null;
   }


   public long getJMSTimestamp()
      throws javax.jms.JMSException
   {
      return 0;
   }


   public java.lang.String getJMSType()
      throws javax.jms.JMSException
   {
      return null;
   }


   public long getLongProperty(java.lang.String name)
      throws javax.jms.JMSException
   {
      return 0;
   }


   public Object getObjectProperty(java.lang.String name)
      throws javax.jms.JMSException
   {
      return null;
   }


   public Enumeration getPropertyNames()
      throws javax.jms.JMSException
   {
      // Returns null rather than an empty Enumeration, so callers that loop over property names
      // must check for null first.
      return null;
   }


   public short getShortProperty(java.lang.String name)
      throws javax.jms.JMSException
   {
      return 0;
   }


   public java.lang.String getStringProperty(java.lang.String name)
      throws javax.jms.JMSException
   {
      return null;
   }


   public boolean propertyExists(java.lang.String name)
      throws javax.jms.JMSException
   {
      return false;
   }


   /**
    * Every header and property setter accepts any value and keeps nothing, so a matching get
    * returns the default.
    */
   public void setBooleanProperty(java.lang.String name, boolean value)
      throws javax.jms.JMSException
   {
   }


   public void setByteProperty(java.lang.String name, byte value)
      throws javax.jms.JMSException
   {
   }


   public void setDoubleProperty(java.lang.String name, double value)
      throws javax.jms.JMSException
   {
   }


   public void setFloatProperty(java.lang.String name, float value)
      throws javax.jms.JMSException
   {
   }


   public void setIntProperty(java.lang.String name, int value)
      throws javax.jms.JMSException
   {
   }


   public void setJMSCorrelationID(java.lang.String correlationId)
      throws javax.jms.JMSException
   {
   }


   public void setJMSCorrelationIDAsBytes(byte[] correlationId)
      throws javax.jms.JMSException
   {
   }


   public void setJMSDeliveryMode(int deliveryMode)
      throws javax.jms.JMSException
   {
   }


   public void setJMSDestination(Destination destination)
      throws javax.jms.JMSException
   {
   }


   public void setJMSExpiration(long expiration)
      throws javax.jms.JMSException
   {
   }


   public void setJMSMessageID(java.lang.String messageId)
      throws javax.jms.JMSException
   {
   }


   public void setJMSPriority(int priority)
      throws javax.jms.JMSException
   {
   }


   public void setJMSRedelivered(boolean redelivered)
      throws javax.jms.JMSException
   {
   }


   /**
    * The reply-to destination is not kept, so getJMSReplyTo returns null even after this call.
    */
   public void setJMSReplyTo(Destination replyTo)
      throws javax.jms.JMSException
   {
   }


   public void setJMSTimestamp(long timestamp)
      throws javax.jms.JMSException
   {
   }


   public void setJMSType(java.lang.String type)
      throws javax.jms.JMSException
   {
   }


   public void setLongProperty(java.lang.String name, long value)
      throws javax.jms.JMSException
   {
   }


   public void setObjectProperty(java.lang.String name, Object value)
      throws javax.jms.JMSException
   {
   }


   public void setShortProperty(java.lang.String name, short value)
      throws javax.jms.JMSException
   {
   }


   /**
    * Like the other property setters, this drops the value, and getStringProperty still returns
    * null.
    */
   public void setStringProperty(java.lang.String name,
                                 java.lang.String value)
      throws javax.jms.JMSException
   {
   }
}
