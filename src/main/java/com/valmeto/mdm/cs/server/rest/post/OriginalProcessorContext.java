/*
 * Holds one level of the JSON-to-SDO walk: the data object being filled, the JSON object it is
 * filled from, and an actions object that gathers the $modify and $replace sections for that
 * level. OriginalProcessor creates one context per nested object or array item and folds the
 * child's actions into the parent.
 */
package com.valmeto.mdm.cs.server.rest.post;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import commonj.sdo.DataObject;

class OriginalProcessorContext {

    private final DataObject dataObject;
    private final JsonObject jsonSource;
    private final JsonObject jsonActions;

    public OriginalProcessorContext(final DataObject dataObject, final JsonObject jsonSource) {
        // Actions start empty; a section is created only when a non-empty value is added to it.
        this.jsonActions = new JsonObject();
        this.dataObject = dataObject;
        this.jsonSource = jsonSource;
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    public JsonObject getSource() {
        return jsonSource;
    }

    public JsonObject getActions() {
        return jsonActions;
    }

    public void addReplace(final String propertyName, final JsonElement jsonValue) {
        addPropertyToSection("$replace", propertyName, jsonValue);
    }

    public void addModify(final String propertyName, final OriginalProcessorContext childCtx) {
        addModify(propertyName, childCtx.getActions());
    }

    public void addModify(final String propertyName, final JsonElement jsonValue) {
        addPropertyToSection("$modify", propertyName, jsonValue);
    }

    private void addPropertyToSection(final String section, final String propertyName,
                                         final JsonElement jsonValue) {
        // Values that PostHelper.isEmpty reports as empty are dropped, so a section appears only
        // once something is recorded. Adding the same name twice to a section replaces the earlier
        // value.
        if (!PostHelper.isEmpty(jsonValue)) {
            if (!getActions().has(section)) {
                getActions().add(section, new JsonObject());
            }
            getActions().getAsJsonObject(section).add(propertyName, jsonValue);
        }
    }


}
