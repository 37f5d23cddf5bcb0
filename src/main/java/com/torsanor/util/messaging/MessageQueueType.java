/*
 * Defines a fixed set of queue kinds as shared instances, each pairing a localized display name,
 * returned by toString, with a short code. mapFromMessageQueueTypeRepresentation turns a stored
 * code back into its shared instance, or null when none matches, so callers can compare kinds with
 * ==.
 */
package com.torsanor.util.messaging;

import com.torsanor.util.I18N;

import java.io.Serializable;

public class MessageQueueType implements Serializable {

    public static MessageQueueType EMBEDDED_MQ = new MessageQueueType(
            I18N.string("mqm_embedded_message_queue"), "EBMQ");

    public static MessageQueueType TEST_JMS = new MessageQueueType(
            I18N.string("mqm_test_jms_driver"), "TEST");

    private String queueType;

    private String queueTypeRepresentation;

    /**
     * This must stay declared after the two constants, because static fields initialize in text
     * order and moving it earlier would fill the array with nulls.
     */
    private static MessageQueueType allMessageQueueTypes[] = {
            EMBEDDED_MQ, TEST_JMS};

    private MessageQueueType(String queueType, String queueTypeRepresentation) {

        this.queueType = queueType;
        this.queueTypeRepresentation = queueTypeRepresentation;

    }

    public String toString() {
        return queueType;
    }

    public String getRepresentation() {
        return queueTypeRepresentation;
    }

    public static MessageQueueType mapFromMessageQueueTypeRepresentation(
            String queueTypeRepresentation) {

        MessageQueueType messageQueueType = null;

        for (int i = 0; i < allMessageQueueTypes.length; i++) {
            messageQueueType = allMessageQueueTypes[i];
            if (messageQueueType.getRepresentation().equals(
                    queueTypeRepresentation)) {
                return messageQueueType;
            }
        }
        return null;
    }
}
