/*
 * Collects info, warning and error messages in a synchronized list and logs each at the matching
 * log4j level. The static storeAndLog helpers take a null holder or a null logger and skip that
 * part, so callers can report without a holder. store sets hasErrors or hasWarnings, and nothing
 * in the class clears them. appendHtmlMessages and getResources read the stored messages in
 * insertion order.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class holds messages from past actions. It is used to communicate
 * errors, warnings, and/or informational messages.
 * <p>
 * It provides methods to store and log a message and to get the messages as
 * HTML.
 */
public class MessageHolder implements Serializable {

    private List messages = Collections.synchronizedList(new ArrayList());

    private boolean hasErrors = false;

    private boolean hasWarnings = false;

    public static void storeAndLogInfo(String message, Logger logger, MessageHolder msgHolder) {
        storeAndLog(new DataMessageInfo(message), logger, msgHolder);
    }

    public static void storeAndLogWarning(String message, Logger logger, MessageHolder msgHolder) {
        storeAndLog(new DataMessageWarn(message), logger, msgHolder);
    }

    /**
     * ex goes to logger.error with the message; the overload without it passes null, so only the
     * message is logged.
     */
    public static void storeAndLogError(String message, Logger logger, MessageHolder msgHolder, Exception ex) {
        storeAndLog(new DataMessageError(message), logger, msgHolder, ex);
    }

    public static void storeAndLogError(String message, Logger logger, MessageHolder msgHolder) {
        storeAndLogError(message, logger, msgHolder, null);
    }

    /**
     * Java picks among these overloads by the argument's static type, so each message class gets
     * its own log level.
     */
    public static void storeAndLog(DataMessageInfo message, Logger logger, MessageHolder msgHolder) {
        if (msgHolder != null) msgHolder.store(message);
        if (logger != null) logger.info(message.getMessage());
    }

    public static void storeAndLog(DataMessageWarn message, Logger logger, MessageHolder msgHolder) {
        if (msgHolder != null) msgHolder.store(message);
        if (logger != null) logger.warn(message.getMessage());
    }

    public static void storeAndLog(DataMessageError message, Logger logger, MessageHolder msgHolder) {
        storeAndLog(message, logger, msgHolder, null);
    }

    public static void storeAndLog(DataMessageError message, Logger logger, MessageHolder msgHolder, Exception ex) {
        if (msgHolder != null) msgHolder.store(message);
        if (logger != null) logger.error(message.getMessage(), ex);
    }

    public void appendHtmlMessages(StringBuffer buffer, boolean forExport) {
        Iterator msgIt = getMessages().iterator();
        while (msgIt.hasNext()) {
            buffer.append(((DataMessage) msgIt.next()).toHtmlString(forExport));
        }
    }

    /**
     * Info messages are stored but set neither flag.
     */
    private void store(DataMessage message) {
        messages.add(message);
        if (message instanceof DataMessageError) {
            hasErrors = true;
        } else if (message instanceof DataMessageWarn) {
            hasWarnings = true;
        }
    }

    /**
     * Get the resources for the messages.
     * 
     * @return List of the resources of all messages
     */
    public List getResources() {
        // Builds a new list from every message's resources in message order, keeping duplicates.
        List resources = new ArrayList();
        Iterator msgIt = getMessages().iterator();
        while (msgIt.hasNext()) {
            resources.addAll(((DataMessage) msgIt.next()).getResources());
        }
        return resources;
    }

    private List getMessages() {
        return messages;
    }

    public boolean hasErrors() {
        return hasErrors;
    }

    public boolean hasWarnings() {
        return hasWarnings;
    }

    public String toString() {
        // The count covers all stored messages, info and warnings included, not only errors.
        return "Message Holder with " + getMessages().size() + " messages. Has Errors=" + hasErrors();
    }
}
