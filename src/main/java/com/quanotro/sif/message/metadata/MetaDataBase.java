package com.quanotro.sif.message.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes one repository object (base object, package, mapping, rule, ...) by its uid, names and
 * description, together with the privileges the requesting user holds on it. The object types
 * with more attributes extend this class. Instances sort by name.
 */
public class MetaDataBase implements Serializable, Comparable<MetaDataBase> {

    /**
     * Changing this value breaks deserialization of metadata written with the current one.
     */
    private static final long serialVersionUID = 1L;

    /** Uid of the object. */
    private String uid;

    /** Name of the object. */
    private String name;

    /** Display name of the object. */
    private String displayName;

    /** Description of the object. */
    private String description;

    /** Repository primary key (rowid) of the object. */
    private String primaryKey;

    /** Timeline fill-on-gap indicator of the table. */
    private Boolean timelineFillOnGap;

    /** Rowid of the source system of the table. */
    private String sourceRowidSystem;

    /** Names of the privileges the user holds on the object. */
    private List<String> privileges = new ArrayList<String>();

    /**
     * Creates an empty metadata object.
     */
    public MetaDataBase() {
    }

    /**
     * Returns the uid of the object.
     *
     * @return the uid of the object
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the uid of the object.
     *
     * @param uid the uid of the object
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the name of the object.
     *
     * @return the name of the object
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the object.
     *
     * @param name the name of the object
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the display name of the object.
     *
     * @return the display name of the object
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the display name of the object.
     *
     * @param displayName the display name of the object
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the description of the object.
     *
     * @return the description of the object
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of the object.
     *
     * @param description the description of the object
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the repository primary key (rowid) of the object.
     *
     * @return the repository primary key (rowid) of the object
     */
    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Sets the repository primary key (rowid) of the object.
     *
     * @param primaryKey the repository primary key (rowid) of the object
     */
    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * Returns the timeline fill-on-gap indicator of the table.
     *
     * @return the timeline fill-on-gap indicator of the table
     */
    public Boolean getTimelineFillOnGap() {
        // Boxed so that null, meaning not set, stays apart from false; unboxing a null value into
        // a boolean throws NullPointerException.
        return timelineFillOnGap;
    }

    /**
     * Sets the timeline fill-on-gap indicator of the table.
     *
     * @param timelineFillOnGap the timeline fill-on-gap indicator of the table
     */
    public void setTimelineFillOnGap(Boolean timelineFillOnGap) {
        this.timelineFillOnGap = timelineFillOnGap;
    }

    /**
     * Returns the rowid of the source system of the table.
     *
     * @return the rowid of the source system of the table
     */
    public String getSourceRowidSystem() {
        return sourceRowidSystem;
    }

    /**
     * Sets the rowid of the source system of the table.
     *
     * @param sourceRowidSystem the rowid of the source system of the table
     */
    public void setSourceRowidSystem(String sourceRowidSystem) {
        this.sourceRowidSystem = sourceRowidSystem;
    }

    /**
     * Returns the names of the privileges the user holds on the object.
     *
     * @return the names of the privileges the user holds on the object
     */
    public List<String> getPrivileges() {
        // Returns the live list, not a copy; it starts empty, but setPrivileges may store null.
        return privileges;
    }

    /**
     * Sets the names of the privileges the user holds on the object.
     *
     * @param privileges the names of the privileges the user holds on the object
     */
    public void setPrivileges(List<String> privileges) {
        this.privileges = privileges;
    }

    /**
     * Orders metadata objects by name, ignoring case, and then by uid. A missing name or uid sorts
     * first.
     *
     * @param other the object to compare with
     * @return a negative number, zero or a positive number as this object sorts before, with or
     *         after the other one
     */
    public int compareTo(MetaDataBase other) {
        // Throws NullPointerException when other is null. No equals is declared, so two objects
        // comparing as 0 are still unequal, and a TreeSet keeps only one of them.
        int result = compare(name, other.name);
        if (result == 0) {
            // Uid breaks ties between names that are equal even in case, so objects sharing a name
            // sort in a fixed order when their uids differ.
            result = compare(uid, other.uid);
        }
        return result;
    }

    /**
     * Null-first string comparison shared by name and uid.
     */
    private static int compare(String first, String second) {
        if (first == null) {
            // Two nulls compare equal; a null sorts before any string.
            return (second == null) ? 0 : -1;
        }
        if (second == null) {
            return 1;
        }
        // Case is ignored first, then used as a tie-break: "abc" against "ABC" gives 0, then
        // compareTo puts "ABC" first because 'A' (65) is below 'a' (97). Without the second step
        // they would compare equal and fall through to uid.
        int result = first.compareToIgnoreCase(second);
        return (result != 0) ? result : first.compareTo(second);
    }
}
