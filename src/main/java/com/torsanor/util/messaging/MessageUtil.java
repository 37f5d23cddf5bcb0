package com.torsanor.util.messaging;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * Class containing utility methods for Message Queue management.
 * 
 */
public class MessageUtil {

    /** Log4J Log Object for this class. */
    private static final Logger log = Logger.getLogger(MessageUtil.class);

    /** Used for assigning sequential numbers to message Ids. */
    private static int msgNumber = 0;

    /** This machine's ip address. */ 
    private static String ipAddress = null;

    /**
     * Generate a message Id built from the machine's IP address, the current
     * time and a sequence number, so that messages from multiple machines
     * dropped in a common result queue can be separated out. This is not a
     * JMS standard requirement.
     */
    public static final synchronized String createCorrelationId() {
        // Looked up once and cached; if the host cannot be resolved, the loopback address is used
        // from then on.
        if (ipAddress == null) {
            try {
                ipAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException uhEx) {
                log.warn("Unable to get the IP address of the machine. " +
                        "Using 127.0.0.1 for generating universal message Ids.",
                            uhEx);
                ipAddress = "127.0.0.1";
            }
        }
        StringBuffer buff = new StringBuffer();
        buff.append(ipAddress);
        buff.append('-');
        buff.append(System.currentTimeMillis());
        buff.append('-');
        buff.append(++msgNumber%10000);
        return buff.toString();
    }

}
