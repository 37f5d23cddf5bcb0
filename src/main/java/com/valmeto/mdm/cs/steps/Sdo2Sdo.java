/*
 * Makes a target SDO data object match a source one in place, property by property, instead of
 * replacing it. For each writable property of the source type, values set in both are merged by
 * kind, values set only in the source are copied in, and values set only in the target are unset
 * unless skipNotSetInSource is on. Contained children, single or in lists, are matched through the
 * subclass's getObjectKey: matching keys recurse into reapply, others are replaced, removed or
 * inserted.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Reapplies the state of a source SDO object onto a target SDO object.
 */
public abstract class Sdo2Sdo {
    protected StepContext stepContext;
    /**
     * When true, missing source data never removes anything: a null source leaves the target as is
     * and properties unset in the source stay in the target.
     */
    private final boolean skipNotSetInSource;

    public Sdo2Sdo(StepContext stepContext) {
        this(stepContext, false);
    }

    public Sdo2Sdo(StepContext stepContext, boolean skipNotSetInSource) {
        this.stepContext = stepContext;
        this.skipNotSetInSource = skipNotSetInSource;
    }

    public void reapply(DataObject from, DataObject to) throws StepException {

        if (from == null && to == null) {

            return;
        }

        // Here the target must be non-null; without skipNotSetInSource the whole target object is
        // deleted.
        if (from == null) {

            if (!skipNotSetInSource) {

                to.delete();
            }

            return;
        }

        List<Property> properties = from.getType().getProperties();

        for (Property property : properties) {

            if (property.isReadOnly()) {
                continue;
            }

            boolean isSetInSource = from.isSet(property);
            boolean isSetInTarget = to.isSet(property);

            if (isSetInSource) {

                if (isSetInTarget) {

                    // Many-valued properties are checked first, so they always take the keyed list
                    // merge of reapplyMany, contained or not.
                    if (property.isMany()) {

                        reapplyMany(property, from, to);

                    } else if (property.isContainment()) {

                        reapplyOne(property, from, to);

                    } else {

                        // Single-valued non-containment properties are compared and overwritten as
                        // plain values.
                        reapplyValue(property, from, to);
                    }

                } else {

                    addToTarget(property, from, to);
                }

            } else if (isSetInTarget) {

                if (!skipNotSetInSource) {

                    removeFromTarget(property, to);
                }
            }
        }
    }


    protected void removeFromTarget(Property property, DataObject to) {

        to.unset(property);
    }

    /**
     * A DataObject value is deep-copied first, since setting the source object itself would move
     * it out of its source container; other values are set as they are.
     */
    protected void addToTarget(Property property, DataObject from, DataObject to) {

        Object fromValue = from.get(property);

        Object toValue;

        if (fromValue instanceof DataObject) {

            toValue = stepContext.getRepository().getHelperContext().getCopyHelper().copy((DataObject) fromValue);

        } else {

            toValue = fromValue;
        }

        to.set(property, toValue);
    }

    /**
     * Writes the source value only when it differs, with two loosened comparisons: two one-element
     * lists compare by their elements, and Integer against BigInteger compares int values, so
     * BigInteger 5 against Integer 5 leaves the target unchanged.
     */
    protected void reapplyValue(Property property, DataObject from, DataObject to) {

        Object toValue = to.get(property);

        Object fromValue = from.get(property);

        if (!ObjectUtils.equals(toValue, fromValue)) {

            boolean differs = true;

            if (toValue instanceof List && fromValue instanceof List) {

                @SuppressWarnings({"rawtypes"})
                List toList = (List) toValue;
                @SuppressWarnings({"rawtypes"})
                List fromList = (List) fromValue;

                if (toList.size() == 1 && fromList.size() == 1) {

                    @SuppressWarnings("unchecked")
                    Object toItem = toList.get(0);
                    @SuppressWarnings("unchecked")
                    Object fromItem = fromList.get(0);

                    differs = !ObjectUtils.equals(toItem, fromItem);
                }
            }

            // Integer and BigInteger fix
            if (toValue instanceof BigInteger && fromValue instanceof Integer) {
                differs = ((BigInteger) toValue).intValue() != (Integer) fromValue;
            }
            if (toValue instanceof Integer && fromValue instanceof BigInteger) {
                differs = (Integer) toValue != ((BigInteger) fromValue).intValue();
            }

            if (differs) {

                to.set(property, fromValue);
            }
        }
    }

    /**
     * Equal keys, including both null, recurse to merge the child in place; different keys replace
     * the whole child with a copy of the source child.
     */
    protected void reapplyOne(Property property, DataObject from, DataObject to) throws StepException {

        DataObject fromOne = from.getDataObject(property);
        DataObject toOne = to.getDataObject(property);

        ObjectKey fromObjectKey = getObjectKey(fromOne);
        ObjectKey toObjectKey = getObjectKey(toOne);

        if (!Objects.equals(fromObjectKey, toObjectKey)) {

            addToTarget(property, from, to);

        } else {

            reapply(fromOne, toOne);
        }
    }

    /**
     * Identifies a data object for matching; reapplyMany leaves items with a null key out of
     * matching, so a source item with a null key is always inserted and a target item with a null
     * key is never removed.
     */
    protected abstract ObjectKey getObjectKey(DataObject object);

    /**
     * Key of type name and trimmed value, so " 12" and "12" of the same type match; type must not
     * be null, as equals and hashCode dereference it.
     */
    public static class ObjectKey {
        private String type;
        private String value;

        ObjectKey(String type, String value) {
            this.type = type;
            this.value = StringUtils.trim(value);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ObjectKey objectKey = (ObjectKey) o;

            if (!type.equals(objectKey.type)) {
                return false;
            }
            return value != null ? value.equals(objectKey.value) : objectKey.value == null;
        }

        @Override
        public int hashCode() {
            int result = type.hashCode();
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }

    /**
     * Merges a keyed list in three passes over key maps: removes target items whose key is absent
     * in the source, recurses into items whose key is in both, then inserts the rest. When two
     * items of one list share a key, the later one is kept in the map.
     */
    private void reapplyMany(Property property, DataObject from, DataObject to) throws StepException {

        List<DataObject> fromList = from.getList(property);
        List<DataObject> toList = to.getList(property);

        Map<ObjectKey, DataObject> fromMap = new HashMap<>();

        for (DataObject fromItem : fromList) {

            ObjectKey objectKey = getObjectKey(fromItem);

            if (objectKey != null) {

                fromMap.put(objectKey, fromItem);
            }
        }

        Map<ObjectKey, DataObject> toMap = new HashMap<>();

        for (DataObject toItem : toList) {

            ObjectKey objectKey = getObjectKey(toItem);

            if (objectKey != null) {

                toMap.put(objectKey, toItem);
            }
        }

        // Exclude unnecessary nodes

        Map<ObjectKey, DataObject> removed = new HashMap<>(toMap);

        removed.keySet().removeAll(fromMap.keySet());

        toList.removeAll(removed.values());

        // Update merged elements

        Collection<ObjectKey> updated = new HashSet<>();

        updated.addAll(fromMap.keySet());

        updated.retainAll(toMap.keySet());

        for (ObjectKey objectKey : updated) {

            reapply(fromMap.get(objectKey), toMap.get(objectKey));
        }

        // Add new items

        List<DataObject> fromCopy = new ArrayList<>(fromList);

        // Loops over a snapshot because adding a source item to the target's containment list
        // detaches it from the source list, which would shift the live list. Each new item goes in
        // at its source index: source [A, B, C] and target [A, C] give [A, B, C] once B is
        // inserted at 1.
        for (int i = 0; i < fromCopy.size(); ++i) {

            DataObject dataObject = fromCopy.get(i);

            ObjectKey objectKey = getObjectKey(dataObject);

            if (!updated.contains(objectKey)) {

                toList.add(i, dataObject);
            }
        }
    }
}
