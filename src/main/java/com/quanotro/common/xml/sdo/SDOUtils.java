package com.quanotro.common.xml.sdo;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.HelperContext;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Static helpers for SDO data objects: change summary checks and printing as XML.
 */
public final class SDOUtils {

    private static final Logger LOG = Logger.getLogger(SDOUtils.class);

    private SDOUtils() {
    }

    /**
     * Tells whether a data object was created while its change summary was logging. An object
     * without a change summary, e.g. one that was read, does not count as created.
     *
     * @param dataObject the data object, may be null
     * @return true when the change summary reports the object as created
     */
    public static boolean isCreated(DataObject dataObject) {
        if (dataObject == null) {
            return false;
        }
        ChangeSummary changeSummary = dataObject.getChangeSummary();
        // An object whose change summary is null counts as not created.
        return changeSummary != null && changeSummary.isCreated(dataObject);
    }

    /**
     * Tells whether the value of a property is a created data object. For a many-valued property
     * every item must be a created data object, so a list that mixes new and existing objects does
     * not count as created.
     *
     * @param dataObject the data object holding the property
     * @param property the property
     * @return true when the property holds created data objects only
     */
    public static boolean isChildCreated(DataObject dataObject, Property property) {
        // A data-type property holds plain values, not data objects, and an unset property holds
        // nothing, so neither counts as created.
        if (property.getType().isDataType() || !dataObject.isSet(property)) {
            return false;
        }
        if (property.isMany()) {
            List<?> items = dataObject.getList(property);
            // An empty list counts as not created, not as vacuously all created.
            if (items.isEmpty()) {
                return false;
            }
            for (Object item : items) {
                // A single item that is not a data object, or was not created, makes the whole
                // list count as not created.
                if (!(item instanceof DataObject) || !isCreated((DataObject) item)) {
                    return false;
                }
            }
            return true;
        }
        Object value = dataObject.get(property);
        return value instanceof DataObject && isCreated((DataObject) value);
    }

    /**
     * Tells whether a property of a data object was changed: its change summary holds an old
     * value of the property.
     *
     * @param dataObject the data object holding the property
     * @param property the property
     * @return true when the property was changed while the change summary was logging
     */
    public static boolean isChildChanged(DataObject dataObject, Property property) {
        ChangeSummary changeSummary = dataObject.getChangeSummary();
        // The old value is asked for only on modified objects. A non-null old-value setting means
        // this very property was changed.
        return changeSummary != null && changeSummary.isModified(dataObject)
                && changeSummary.getOldValue(dataObject, property) != null;
    }

    /**
     * Tells whether a data object holds no values.
     *
     * @param dataObject the data object, may be null
     * @return true when the object is null or none of its properties is set
     */
    public static boolean isEmptyDataObject(DataObject dataObject) {
        if (dataObject == null) {
            return true;
        }
        // The instance properties include open-content properties set on this object, not only
        // those of its type. The list is raw, so each item is cast.
        for (Object property : dataObject.getInstanceProperties()) {
            if (dataObject.isSet((Property) property)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prints a data object as XML, for logging. The root element is named after the property
     * that contains the object, or after its type, in the namespace of its type. When the
     * object can not be printed as XML, its plain text form is returned.
     *
     * @param dataObject the data object, may be null
     * @param helperContext the helper context that knows the object's type
     * @return the XML text
     */
    public static String toString(DataObject dataObject, HelperContext helperContext) {
        if (dataObject == null) {
            return "null";
        }
        Property containmentProperty = dataObject.getContainmentProperty();
        // A root object has no containment property, so the root element is named after its type
        // instead.
        String rootName = containmentProperty != null ? containmentProperty.getName() : dataObject.getType().getName();
        try {
            return helperContext.getXMLHelper().save(dataObject, dataObject.getType().getURI(), rootName);
        } catch (RuntimeException e) {
            LOG.debug("Can't print data object of type " + dataObject.getType().getURI() + "#"
                    + dataObject.getType().getName() + " as XML.", e);
            return String.valueOf(dataObject);
        }
    }
}
