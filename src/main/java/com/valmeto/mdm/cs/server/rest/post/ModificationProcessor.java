/*
 * Applies the $modify and $replace action tree built by OriginalProcessor to an SDO that already
 * holds the original values. process handles $modify first, recursing into nested objects and into
 * existing array items by index. It then handles $replace, which sets or unsets primitives, swaps
 * whole objects, and deletes or appends array items. Newly created objects are first filled by
 * OriginalProcessor from their JSON and then receive their own actions through process, so the two
 * classes recurse into each other.
 */
package com.valmeto.mdm.cs.server.rest.post;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.HelperContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Processing modifications of original CO.
 * Replaced objects are filled using {@link OriginalProcessor};
 * methods {@link #process(DataObject, JsonObject)}, {@link #modifyArray(DataObject, Property, JsonArray)},
 * {@link #replaceArray(DataObject, Property, JsonArray)} call each other;
 */
class ModificationProcessor {

    /**
     * Fills objects created during replacement and also supplies the HelperContext.
     */
    private final OriginalProcessor originalProcessor;
    private final HelperContext helperContext;

    public ModificationProcessor(final OriginalProcessor originalProcessor) {
        this.originalProcessor = originalProcessor;
        this.helperContext = originalProcessor.getHelperContext();
    }

    public void process(final DataObject dataObject, final JsonObject jsonActions) throws StepException {
        // $modify must run before $replace. Modify entries address array items by their original
        // index, and the deletions and appends done by replaceArray would shift those positions.
        if (jsonActions.has("$modify")) {
            processModify(dataObject, jsonActions.getAsJsonObject("$modify"));
        }
        if (jsonActions.has("$replace")) {
            processReplace(dataObject, jsonActions.getAsJsonObject("$replace"));
        }
    }

    private void processModify(final DataObject dataObject, final JsonObject jsonObject) throws StepException {
        for (final Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            // Keys are property names, resolved against the object's instance properties.
            final Property property = dataObject.getInstanceProperty(entry.getKey());
            final JsonElement jsonValue = entry.getValue();

            // Primitive and null values are ignored under $modify; only arrays and nested objects
            // carry modifications.
            if (jsonValue.isJsonArray()) {
                modifyArray(dataObject, property, jsonValue.getAsJsonArray());
            } else if (jsonValue.isJsonObject()) {
                process(dataObject.getDataObject(property), jsonValue.getAsJsonObject());
            }
        }
    }

    /**
     * Applies modifications to existing items of an array of objects.
     * Format of array: [{ $new: {actions}, $old: index }, {}...]
     */
    private void modifyArray(final DataObject dataObject, final Property property, final JsonArray jsonArray)
            throws StepException {
        for (final JsonElement jsonArrayItem : jsonArray) {
            final JsonElement jsonNew = jsonArrayItem.getAsJsonObject().get("$new");
            final JsonElement jsonOld = jsonArrayItem.getAsJsonObject().get("$old");

            // $old is the item's position in the current list and must be present. $new holds the
            // nested actions to apply to that item.
            final DataObject dataObjectItem = (DataObject) dataObject.getList(property).get(jsonOld.getAsInt());

            process(dataObjectItem, jsonNew.getAsJsonObject());
        }
    }

    private void processReplace(final DataObject dataObject, final JsonObject jsonObject) throws StepException {
        for (final Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            final Property property = dataObject.getInstanceProperty(entry.getKey());
            final JsonElement jsonValue = entry.getValue();

            // Each JSON kind maps to one kind of replacement: an array deletes or adds items, an
            // object replaces the whole child, a primitive overwrites the value, and JSON null
            // unsets the property.
            if (jsonValue.isJsonArray()) {
                replaceArray(dataObject, property, jsonValue.getAsJsonArray());
            } else if (jsonValue.isJsonObject()) {
                replaceObject(dataObject, property, jsonValue.getAsJsonObject());
            } else if (jsonValue.isJsonPrimitive()) {
                PostHelper.setDataPropertyFromJson(dataObject, property, jsonValue.getAsJsonPrimitive(),
                        helperContext.getDataHelper());
            } else if (jsonValue.isJsonNull()) {
                dataObject.unset(property);
            }
        }
    }

    /**
     * Method "replaceArray" related only to array of Objects today.
     * Format of array: [{ $new: null, $old: 1   }, // replace with null => object was deleted
     * { $new: {}, $old: null }]// second replace object(old "null" means - additional object in array)
     */
    private void replaceArray(final DataObject dataObject, final Property property, final JsonArray jsonArray)
            throws StepException {
        final List<DataObject> objectList = dataObject.getList(property);
        final List<JsonObject> createObjects = new ArrayList<>();
        final List<DataObject> deleteObjects = new ArrayList<>();
        for (JsonElement jsonArrayItem : jsonArray) {
            final JsonElement jsonNew = jsonArrayItem.getAsJsonObject().get("$new");
            final JsonElement jsonOld = jsonArrayItem.getAsJsonObject().get("$old");

            // Only two item shapes take effect. A null $new with a numeric $old deletes, and a
            // null $old with an object $new creates. Items where both are null, or both are set,
            // are skipped.
            if (jsonNew.isJsonNull()) {
                if (jsonOld.isJsonPrimitive()) {
                    // mark for deletion
                    deleteObjects.add(objectList.get(jsonOld.getAsInt()));
                }
            } else if (jsonOld.isJsonNull()) {
                // mark for creation
                createObjects.add(jsonNew.getAsJsonObject());
            }
        }

        // delete objects
        for (final DataObject deleteObject : deleteObjects) {
            // Removal is by object reference and happens after all items are read, so each $old
            // index still points at the original position. Example: deleting $old 0 and 2 from [A,
            // B, C] removes A and C and leaves [B].
            objectList.remove(deleteObject);
        }

        // create objects
        for (final JsonObject jsonNewObject : createObjects) {
            // New objects are appended after the deletions. OriginalProcessor fills each one from
            // its JSON and returns further actions, which are applied only once the object is in
            // the list.
            final DataObject newDataObject = helperContext.getDataFactory().create(property.getType());
            final OriginalProcessorContext ctx = new OriginalProcessorContext(newDataObject, jsonNewObject);
            originalProcessor.process(ctx);
            objectList.add(newDataObject);
            process(newDataObject, ctx.getActions());
        }
    }

    private void replaceObject(final DataObject dataObject, final Property property, final JsonObject jsonObject)
            throws StepException {
        // Same fill-then-apply sequence as array creation, except that setDataObject replaces the
        // single child value.
        final DataObject newDataObject = helperContext.getDataFactory().create(property.getType());
        final OriginalProcessorContext ctx = new OriginalProcessorContext(newDataObject, jsonObject);
        originalProcessor.process(ctx);
        dataObject.setDataObject(property, newDataObject);
        process(newDataObject, ctx.getActions());
    }


}
