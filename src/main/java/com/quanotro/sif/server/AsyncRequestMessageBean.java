package com.quanotro.sif.server;

import com.quanotro.common.jms.JMSSender;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJBException;
import javax.ejb.MessageDriven;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Processes the asynchronous requests that RequestRouter queues on queue/quanotro.sif.jms.queue:
 * a TextMessage holds the request as Castor XML, an ObjectMessage the request itself. The
 * request's asynchronous flag is cleared, so that the router processes it instead of queuing it
 * again, and the router's answer (the response, or the request exception) is sent as Castor XML in
 * a TextMessage to the message's JMSReplyTo, with the message's JMSCorrelationID.
 * <p>
 * The bean starts no transaction of its own: the router runs each request under the transaction
 * type the request names, as it does for a synchronous call.
 */
@MessageDriven(activationConfig = {
    @ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue"),
    @ActivationConfigProperty(propertyName = "destinationLookup", propertyValue = "java:/queue/quanotro.sif.jms.queue")
})
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AsyncRequestMessageBean implements MessageListener {
    private static final Logger log = Logger.getLogger(AsyncRequestMessageBean.class);

    /**
     * Processes one queued request and sends the answer to its reply destination, if it has one.
     *
     * @param message
     *            the TextMessage or ObjectMessage that RequestRouter sent
     */
    public void onMessage(Message message) {
        try {
            QuanotroRequest request;
            if (message instanceof TextMessage) {
                // The XML must hold a QuanotroRequest; the cast fails with ClassCastException
                // otherwise, which is not caught here.
                request = (QuanotroRequest) CastorUtil.getInstance().xmlStringToBean(((TextMessage) message).getText());
            }
            else if (message instanceof ObjectMessage) {
                request = (QuanotroRequest) ((ObjectMessage) message).getObject();
            }
            else {
                // Any other message type gets no reply; returning normally lets the message count
                // as consumed.
                log.error("Ignoring a message that holds no request: " + message);
                return;
            }
            // Without this the router would queue the request again instead of processing it, and
            // each message would lead to another.
            if (request.getAsynchronousOptions() != null) {
                request.getAsynchronousOptions().setIsAsynchronous(false);
            }

            Object answer;
            try {
                answer = RequestRouter.getInstance().processNonEjb(request);
            }
            catch (QuanotroRequestException e) {
                answer = e;
            }
            reply(message, CastorUtil.getInstance().beanToXmlString(answer));
        }
        catch (JMSException e) {
            // JMS and naming failures leave as a system exception, so the container sees the
            // delivery fail.
            throw new EJBException(e);
        }
        catch (NamingException e) {
            throw new EJBException(e);
        }
    }

    /**
     * Sends the answer to the reply destination of the message, with its correlation id, through
     * the connection factory that RequestRouter sends with.
     */
    private void reply(Message message, String answerXml) throws JMSException, NamingException {
        // Without JMSReplyTo the request is still processed; only its answer is dropped.
        Destination replyTo = message.getJMSReplyTo();
        if (replyTo == null) {
            log.debug("asynchronous request processed; it names no reply destination");
            return;
        }
        InitialContext ctx = null;
        Connection connection = null;
        Session session = null;
        MessageProducer producer = null;
        try {
            ctx = new InitialContext();
            // Looked up anew for each reply.
            ConnectionFactory factory = (ConnectionFactory) ctx.lookup(RequestRouter.getInstance().getMessageFactory());
            connection = factory.createConnection();
            // A non-transacted session, so the reply is sent at once and belongs to no
            // transaction.
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            producer = session.createProducer(replyTo);
            TextMessage reply = session.createTextMessage(answerXml);
            // The caller matches the reply to its request by this id, copied from the request
            // message.
            reply.setJMSCorrelationID(message.getJMSCorrelationID());
            producer.send(reply);
        }
        finally {
            JMSSender.closeQuietly(producer);
            JMSSender.closeQuietly(session);
            JMSSender.closeQuietly(connection);
            JMSSender.closeQuietly(ctx);
        }
    }
}
