package com.quanotro.sif.message.event;

import com.quanotro.sif.message.XrefKey;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the event messages generated for each kind of data change: the record changed, its
 * source system and its cross-reference keys in the output systems.
 */
public class EventBase implements Serializable {

    /**
     * Keep this value while the fields stay compatible, or older serialized events will no longer
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** Date of the change. */
    private Date eventDate;

    /** Rowid of the record changed. */
    private String rowid;

    /** Source key of the record changed. */
    private String sourceKey;

    /** Name of the system the change came from. */
    private String sourceSystemName;

    /** Cross-reference keys of the record in the output systems. */
    private List<XrefKey> xrefKeys = new ArrayList<XrefKey>();

    /**
     * Creates an empty event message.
     */
    public EventBase() {
    }

    /**
     * Returns the date of the change.
     *
     * @return the date of the change
     */
    public Date getEventDate() {
        // Returns the stored Date itself, not a copy.
        return eventDate;
    }

    /**
     * Sets the date of the change.
     *
     * @param eventDate the date of the change
     */
    public void setEventDate(Date eventDate) {
        // Stores the reference given, so later changes to that Date show here.
        this.eventDate = eventDate;
    }

    /**
     * Returns the rowid of the record changed.
     *
     * @return the rowid of the record changed
     */
    public String getRowid() {
        return rowid;
    }

    /**
     * Sets the rowid of the record changed.
     *
     * @param rowid the rowid of the record changed
     */
    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    /**
     * Returns the source key of the record changed.
     *
     * @return the source key of the record changed
     */
    public String getSourceKey() {
        // Null until set. Nothing checks it against the xref keys.
        return sourceKey;
    }

    /**
     * Sets the source key of the record changed.
     *
     * @param sourceKey the source key of the record changed
     */
    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    /**
     * Returns the name of the system the change came from.
     *
     * @return the name of the system the change came from
     */
    public String getSourceSystemName() {
        return sourceSystemName;
    }

    /**
     * Sets the name of the system the change came from.
     *
     * @param sourceSystemName the name of the system the change came from
     */
    public void setSourceSystemName(String sourceSystemName) {
        this.sourceSystemName = sourceSystemName;
    }

    /**
     * Returns the cross-reference keys of the record in the output systems.
     *
     * @return the cross-reference keys of the record in the output systems
     */
    public List<XrefKey> getXrefKeys() {
        // Returns the live list, so callers that add to it change this event. It starts empty, not
        // null.
        return xrefKeys;
    }

    /**
     * Sets the cross-reference keys of the record in the output systems.
     *
     * @param xrefKeys the cross-reference keys of the record in the output systems
     */
    public void setXrefKeys(List<XrefKey> xrefKeys) {
        // Keeps the list given, not a copy. After a null here, addXrefKey throws
        // NullPointerException and getXrefKeys returns null.
        this.xrefKeys = xrefKeys;
    }

    /**
     * Adds a cross-reference key to the cross-reference keys of the record in the output systems.
     *
     * @param value the cross-reference key to add
     */
    public void addXrefKey(XrefKey value) {
        // Appends without checking for null or duplicates, so a key added twice appears twice.
        xrefKeys.add(value);
    }
}
