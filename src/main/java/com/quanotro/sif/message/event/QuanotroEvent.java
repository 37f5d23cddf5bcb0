package com.quanotro.sif.message.event;

import java.io.Serializable;

/**
 * Base of the event envelope generated for each ORS: the event description and the event message.
 */
public class QuanotroEvent implements Serializable {

    /**
     * Fixed version for Java serialization; changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** Description of the event. */
    private EventMetadata eventMetadata;

    /** Event message. */
    private EventBase eventBase;

    /**
     * Creates an empty event.
     */
    public QuanotroEvent() {
    }

    /**
     * Returns the description of the event.
     *
     * @return the description of the event
     */
    public EventMetadata getEventMetadata() {
        // Null until set, because the no-argument constructor leaves both parts of the envelope
        // unset.
        return eventMetadata;
    }

    /**
     * Sets the description of the event.
     *
     * @param eventMetadata the description of the event
     */
    public void setEventMetadata(EventMetadata eventMetadata) {
        this.eventMetadata = eventMetadata;
    }

    /**
     * Returns the event message.
     *
     * @return the event message
     */
    public EventBase getEventBase() {
        return eventBase;
    }

    /**
     * Sets the event message.
     *
     * @param eventBase the event message
     */
    public void setEventBase(EventBase eventBase) {
        this.eventBase = eventBase;
    }
}
