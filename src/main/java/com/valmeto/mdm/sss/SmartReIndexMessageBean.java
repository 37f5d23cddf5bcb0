package com.valmeto.mdm.sss;

import com.quanotro.common.SipException;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJBException;
import javax.ejb.MessageDriven;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.log4j.Logger;

/**
 * Re-indexes what the SmartReIndexRequest object messages that SmartSearchJmsClient sends ask for,
 * in this server, through SmartSearchLocalClient. A failed re-index is thrown back to the container,
 * so the message is delivered again.
 */
@MessageDriven(activationConfig = {
    @ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue"),
    @ActivationConfigProperty(propertyName = "destinationLookup", propertyValue = "java:/" + SmartSearchJmsClient.QUEUE_NAME)
})
public class SmartReIndexMessageBean implements MessageListener
{

    private static final Logger LOGGER = Logger.getLogger(SmartReIndexMessageBean.class);

    /**
     * Re-indexes the request that the message holds.
     *
     * @param message the ObjectMessage that SmartSearchJmsClient sent
     */
    @Override
    public void onMessage(Message message)
    {
        try {
            // A message that is not an ObjectMessage, or that holds another type, throws
            // ClassCastException. It is not caught here and reaches the container.
            SmartReIndexRequest reIndexRequest = (SmartReIndexRequest)((ObjectMessage)message).getObject();
            // A new client is made for each message, so no state carries over between messages.
            new SmartSearchLocalClient().reIndex(reIndexRequest);
        } catch (JMSException e) {
            // Failing to read the message object is rethrown without logging.
            throw new EJBException(e);
        } catch (SipException e) {
            // The failure is logged here before the rethrow, so it is recorded even though the
            // message comes back.
            LOGGER.error(e.getMessage(), e);
            throw new EJBException(e);
        }
    }

}
