/*
 * Rebuilds the original state of an SDO from a POST JSON body and records, per context, what must
 * change afterwards. For each accepted property it writes the old value from SourceValue into the
 * data object. Where a new value is given, it adds $replace or $modify entries to the context.
 * Nested objects and array items get child contexts whose actions are folded into the parent.
 * ModificationProcessor later applies these actions and also calls process to fill the objects it
 * creates.
 */
package com.valmeto.mdm.cs.server.rest.post;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.HelperContext;

/**
 * Processing original CO for the first time, looking for mismatches between source json and existing SDO;
 * SDO updated also;
 * Method {@link #process(OriginalProcessorContext)} used also by {@link ModificationProcessor}.
 */
class OriginalProcessor {

    private final HelperContext helperContext;

    public OriginalProcessor(final HelperContext helperContext) {
        this.helperContext = helperContext;
    }

    public HelperContext getHelperContext() {
        return helperContext;
    }

    public void process(final OriginalProcessorContext ctx) throws StepException {
        // A null source leaves both the data object and the actions unchanged.
        if (ctx.getSource() != null) {
            for (final Property property : PostHelper.getAcceptableProperties(ctx.getDataObject())) {
                final SourceValue sourceValue = new SourceValue(ctx, property);
                if (sourceValue.isSet()) {
                    // Types other than these three are ignored, and properties whose SourceValue
                    // is not set are skipped entirely.
                    switch (sourceValue.getType()) {
                        case PRIMITIVE:
                            processPrimitive(ctx, property, sourceValue);
                            break;
                        case ARRAY:
                            processArray(ctx, property, sourceValue);
                            break;
                        case OBJECT:
                            processObject(ctx, property, sourceValue);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void processPrimitive(final OriginalProcessorContext ctx, final Property property,
                                  final SourceValue sourceValue) {
        // The old value is written into the SDO so that it reflects the original state before
        // logging starts. The new value only becomes a $replace action.
        PostHelper.setDataPropertyFromJson(ctx.getDataObject(), property,
                sourceValue.getOldValue(), helperContext.getDataHelper());

        // add $replace value for primitive if a new value is given
        if (sourceValue.getNewValue() != null) {
            ctx.addReplace(property.getName(), sourceValue.getNewValue());
        }
    }

    private void processObject(final OriginalProcessorContext ctx, final Property property,
                               final SourceValue sourceValue) throws StepException {
        final JsonElement oldValue = sourceValue.getOldValue();
        // An old object is rebuilt into a freshly created child. Its nested actions go under
        // $modify and are dropped when empty. A new value, if present, is also recorded as a
        // $replace of the whole object.
        if (oldValue.isJsonObject()) {
            final OriginalProcessorContext childCtx = new OriginalProcessorContext(ctx.getDataObject()
                    .createDataObject(property), oldValue.getAsJsonObject());
            process(childCtx);

            ctx.addModify(property.getName(), childCtx);
        }

        if (sourceValue.getNewValue() != null) {
            ctx.addReplace(property.getName(), sourceValue.getNewValue());
        }
    }

    private void processArray(final OriginalProcessorContext ctx, final Property property,
                              final SourceValue sourceValue)
            throws StepException {
        if (sourceValue.getNewValue() == null) {
            // no new value: only modifications of the existing items are recorded
            modifyArrayItems(ctx, property, sourceValue.getOldValue().getAsJsonArray());
        } else {
            // When a new array is given, both $modify and $replace entries are built by comparing
            // the two arrays position by position.
            modifyArray(ctx, property, sourceValue);
        }

    }

    /**
     * Compares old and new array items pairwise and builds $modify and $replace entries:
     * objects present in both are modified, objects new only in the new array are added,
     * objects nulled in the new array are deleted.
     */
    private void modifyArray(final OriginalProcessorContext ctx, final Property property,
                             final SourceValue sourceValue)
            throws StepException {
        final JsonArray jsonOldArray = sourceValue.getOldValue().getAsJsonArray();
        final JsonArray jsonNewArray = sourceValue.getNewValue().getAsJsonArray();
        final JsonArray jsonModifiedArray = new JsonArray();
        final JsonArray jsonReplacedArray = new JsonArray();

        // notNullNr counts the old items met so far and becomes the $old index of a deletion.
        // notNullModifyNr counts every child created in the SDO list and becomes the $old index in
        // $modify.
        Integer notNullNr = 0;
        Integer notNullModifyNr = 0; // need to match object number in 'old' with 'new' ones

        // Both arrays are read at the same index, up to the old array's length. Example: old [A,
        // null, B] and new [A2, C, null] give $modify items for A at 0 and B at 1 when they have
        // changes, and $replace [{$new: C, $old: null}, {$new: null, $old: 1}].
        for (int i = 0; i < jsonOldArray.size(); i++) {
            JsonElement jsonOldItem = jsonOldArray.get(i);
            JsonElement jsonNewItem = jsonNewArray.get(i);

            if (jsonNewItem.isJsonObject()) {
                if (jsonOldItem.isJsonObject()) {
                    // modified object
                    modifyItem(ctx.getDataObject().createDataObject(property), jsonModifiedArray,
                            notNullModifyNr++, jsonNewItem.getAsJsonObject());
                    notNullNr++;
                } else if (jsonOldItem.isJsonNull()) {
                    // new object
                    addItemToArray(jsonReplacedArray, jsonNewItem.getAsJsonObject(), null);
                }
            } else if (jsonNewItem.isJsonNull() && jsonOldItem.isJsonObject()) {
                // object delete
                modifyItem(ctx.getDataObject().createDataObject(property), jsonModifiedArray, notNullModifyNr++,
                        jsonOldItem.getAsJsonObject());
                addItemToArray(jsonReplacedArray, null, notNullNr++);
            }
        }
        ctx.addModify(property.getName(), jsonModifiedArray);
        ctx.addReplace(property.getName(), jsonReplacedArray);
    }

    // Pre: only object items are processed
    private void modifyArrayItems(final OriginalProcessorContext ctx, final Property property,
                                  final JsonArray jsonArray)
            throws StepException {
        final JsonArray jsonModifiedArray = new JsonArray();
        // The index advances for every object item, even when modifyItem records nothing. Each
        // createDataObject call adds one item to the SDO list, and later $old values must match
        // those positions.
        Integer modifiedItemInd = 0;
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement jsonItem = jsonArray.get(i);
            if (jsonItem.isJsonObject()) {
                modifyItem(ctx.getDataObject().createDataObject(property), jsonModifiedArray,
                        modifiedItemInd++, jsonItem.getAsJsonObject());
            }
        }
        ctx.addModify(property.getName(), jsonModifiedArray);
    }

    private void modifyItem(final DataObject dataObject, final JsonArray jsonModifiedArray, final Integer modifiedItemInd,
                            final JsonObject jsonObject) throws StepException {
        final OriginalProcessorContext childCtx = new OriginalProcessorContext(dataObject, jsonObject);
        process(childCtx);

        // Write Modified object only if something is changed
        if (!childCtx.getActions().entrySet().isEmpty()) {
            addItemToArray(jsonModifiedArray, childCtx.getActions(), modifiedItemInd);
        }

    }

    private void addItemToArray(final JsonArray jsonArray, final JsonObject jsonItem, final Integer itemNr) {
        final JsonObject jsonModifyItem = new JsonObject();
        // A null item is stored as JSON null under $new, which replaceArray reads as a deletion
        // when $old is a number.
        jsonModifyItem.add("$new", jsonItem != null ? jsonItem : null);
        if (itemNr != null) {
            jsonModifyItem.addProperty("$old", itemNr);
        } else {
            // A null $old marks an item with no original counterpart, which replaceArray reads as
            // an addition.
            jsonModifyItem.add("$old", null);
        }
        jsonArray.add(jsonModifyItem);
    }

}
