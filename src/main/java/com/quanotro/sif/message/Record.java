package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A record of a hub object: the UID of the object it belongs to and its fields. A record holds at
 * most one field of each name.
 */
public class Record implements Serializable, QuanotroObjectUidProvider {

    private static final long serialVersionUID = 1L;

    /** The UID of the object (base object, package, ...) the record belongs to. */
    private String quanotroObjectUid;

    /** The fields, in the order they were added. */
    private List<Field> fields = new ArrayList<Field>();

    /**
     * Creates an empty record.
     */
    public Record() {
    }

    /**
     * Returns the UID of the object the record belongs to.
     *
     * @return the UID, e.g. "BASE_OBJECT.C_PARTY"
     */
    public String getQuanotroObjectUid() {
        return quanotroObjectUid;
    }

    /**
     * Sets the UID of the object the record belongs to.
     *
     * @param quanotroObjectUid
     *            the UID
     */
    public void setQuanotroObjectUid(String quanotroObjectUid) {
        this.quanotroObjectUid = quanotroObjectUid;
    }

    /**
     * Returns the fields. The list is the record's own, so changes to it change the record.
     *
     * @return the fields
     */
    public List<Field> getFields() {
        return fields;
    }

    /**
     * Replaces all fields.
     *
     * @param fields
     *            the new fields; null leaves the record without fields
     */
    public void setFields(Collection<Field> fields) {
        // A new list, not a cleared one, so that passing this record's own getFields() still
        // works: the loop reads the old list while the new one fills.
        this.fields = new ArrayList<Field>();
        if (fields != null) {
            for (Field field : fields) {
                // Going through setField collapses duplicate names in the input. A later field of
                // a name replaces the earlier one in the earlier one's place.
                setField(field);
            }
        }
    }

    /**
     * Returns the field with the given name.
     *
     * @param name
     *            the field name
     * @return the field, or null when the record has none of that name
     */
    public Field getField(String name) {
        for (Field field : fields) {
            // A field with a null name never matches, not even for getField(null).
            if (field.getName() != null && field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Adds a field, replacing a field of the same name in its place.
     *
     * @param field
     *            the field
     */
    public void setField(Field field) {
        for (int i = 0; i < fields.size(); i++) {
            Field current = fields.get(i);
            // A field whose name is null is never replaced, so several null-named fields can pile
            // up. A null field throws NullPointerException here once the list is not empty.
            if (current.getName() != null && current.getName().equals(field.getName())) {
                fields.set(i, field);
                return;
            }
        }
        // New names go to the end, keeping the order of first addition.
        fields.add(field);
    }

    /**
     * Removes the field with the given name.
     *
     * @param name
     *            the field name
     */
    public void removeField(String name) {
        // Removes every field of that name, not just the first. Removing through the iterator
        // avoids ConcurrentModificationException.
        for (Iterator<Field> iter = fields.iterator(); iter.hasNext();) {
            Field field = iter.next();
            if (field.getName() != null && field.getName().equals(name)) {
                iter.remove();
            }
        }
    }

    /**
     * Tells whether the record has a field with the given name.
     *
     * @param name
     *            the field name
     * @return true when there is such a field
     */
    public boolean hasField(String name) {
        return getField(name) != null;
    }

    /**
     * Returns the names of the fields.
     *
     * @return the names, in the order of the fields
     */
    public Set<String> names() {
        // LinkedHashSet keeps the order of the fields. Null names collapse into one null entry.
        Set<String> names = new LinkedHashSet<String>();
        for (Field field : fields) {
            names.add(field.getName());
        }
        return names;
    }
}
