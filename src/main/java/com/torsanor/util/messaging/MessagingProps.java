/*
 * Names the keys read from messaging Properties; for example, RECIEVE_MESSAGE_TIMEOUT and
 * CONNECTION_FACTORY_JNDI_NAME equal the literals MessagingBase reads for the receive timeout and
 * the connection factory lookup.
 */
package com.torsanor.util.messaging;

public class MessagingProps {

    public static final String INITIAL_CONTEXT_FACTORY_CLASSNAME = "initialContextFactoryClassname";

    public static final String JMS_SERVER_NAME = "jmsServerName";

    public static final String JMS_SERVER_PORT = "jmsServerPort";

    public static final String RECIEVE_MESSAGE_TIMEOUT = "receiveMessageTimeout";

    public static final String WEBSPHERE_MQ_QUEUE_MANAGER = "websphereMqQueueManager";

    public static final String WEBSPHERE_MQ_CHANNEL = "websphereMqChannel";

    public static final String CONNECTION_FACTORY_JNDI_NAME = "connectionFactoryJndiName";

}
