package com.quanotro.sif.message.event;

import java.io.Serializable;
import java.util.Date;

/**
 * Describes a data change event: what kind of change it reports, on which base object and
 * package, in which ORS, which message queue rule raised it, and the message that carries it.
 */
public class EventMetadata implements Serializable {

    /**
     * Keep this value while the fields stay compatible, or older serialized descriptions will no
     * longer deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** Type of the change. */
    private String eventType;

    /** Uid of the base object changed. */
    private String baseObjectUid;

    /** Uid of the package the event data is read through. */
    private String packageUid;

    /** Database id of the ORS. */
    private String orsId;

    /** Uid of the message queue rule that raised the event. */
    private String triggerUid;

    /** Id of the message. */
    private String messageId;

    /** Date of the message. */
    private Date messageDate;

    /** Interaction id of the change. */
    private String interactionId;

    /**
     * Creates an empty event description.
     */
    public EventMetadata() {
    }

    /**
     * Returns the type of the change.
     *
     * @return the type of the change
     */
    public String getEventType() {
        // Null until set. Any string is returned as stored, with no check against a set of event
        // types.
        return eventType;
    }

    /**
     * Sets the type of the change.
     *
     * @param eventType the type of the change
     */
    public void setEventType(String eventType) {
        // No setter checks its argument, so every field may be null, as all are on a new instance.
        this.eventType = eventType;
    }

    /**
     * Returns the uid of the base object changed.
     *
     * @return the uid of the base object changed
     */
    public String getBaseObjectUid() {
        return baseObjectUid;
    }

    /**
     * Sets the uid of the base object changed.
     *
     * @param baseObjectUid the uid of the base object changed
     */
    public void setBaseObjectUid(String baseObjectUid) {
        // Nothing here checks that the base object and the package belong together.
        this.baseObjectUid = baseObjectUid;
    }

    /**
     * Returns the uid of the package the event data is read through.
     *
     * @return the uid of the package the event data is read through
     */
    public String getPackageUid() {
        return packageUid;
    }

    /**
     * Sets the uid of the package the event data is read through.
     *
     * @param packageUid the uid of the package the event data is read through
     */
    public void setPackageUid(String packageUid) {
        this.packageUid = packageUid;
    }

    /**
     * Returns the database id of the ORS.
     *
     * @return the database id of the ORS
     */
    public String getOrsId() {
        return orsId;
    }

    /**
     * Sets the database id of the ORS.
     *
     * @param orsId the database id of the ORS
     */
    public void setOrsId(String orsId) {
        // Stored as given, with no check that the ORS exists.
        this.orsId = orsId;
    }

    /**
     * Returns the uid of the message queue rule that raised the event.
     *
     * @return the uid of the message queue rule that raised the event
     */
    public String getTriggerUid() {
        return triggerUid;
    }

    /**
     * Sets the uid of the message queue rule that raised the event.
     *
     * @param triggerUid the uid of the message queue rule that raised the event
     */
    public void setTriggerUid(String triggerUid) {
        // Nothing here checks that the rule uid names an existing rule.
        this.triggerUid = triggerUid;
    }

    /**
     * Returns the id of the message.
     *
     * @return the id of the message
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * Sets the id of the message.
     *
     * @param messageId the id of the message
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Returns the date of the message.
     *
     * @return the date of the message
     */
    public Date getMessageDate() {
        // Returns the stored Date itself, not a copy.
        return messageDate;
    }

    /**
     * Sets the date of the message.
     *
     * @param messageDate the date of the message
     */
    public void setMessageDate(Date messageDate) {
        // Stores the reference given, so later changes to that Date show here.
        this.messageDate = messageDate;
    }

    /**
     * Returns the interaction id of the change.
     *
     * @return the interaction id of the change
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * Sets the interaction id of the change.
     *
     * @param interactionId the interaction id of the change
     */
    public void setInteractionId(String interactionId) {
        // Stored as given, and null until set.
        this.interactionId = interactionId;
    }
}
