package com.valmeto.mdm.cs.steps.event;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/**
 * History event description.
 */
public class Event {

    private String eventId;
    private Date eventDate;
    private String user;
    /**
     * Starts as an empty set, so getChangeTypes never returns null; the returned set is the live
     * field, not a copy.
     */
    private Set<ChangeType> changeTypes = EnumSet.noneOf(ChangeType.class);

    public Event(String eventId, Date eventDate, String user) {
        this.eventId = eventId;
        this.eventDate = eventDate;
        this.user = user;
    }

    /**
     * @return id of the history event.
     */
    String getEventId() {
        return eventId;
    }

    /**
     * @return date of the event.
     */
    Date getEventDate() {
        return eventDate;
    }

    /**
     * @return user who produced changes.
     */
    String getUser() {
        return user;
    }

    /**
     * @return set of changes.
     */
    Set<ChangeType> getChangeTypes() {
        return changeTypes;
    }
}
