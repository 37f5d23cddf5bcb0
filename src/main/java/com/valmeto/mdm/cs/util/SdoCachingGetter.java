package com.valmeto.mdm.cs.util;

import com.google.gson.JsonObject;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.rest.SdoToJsonHelper;
import com.valmeto.mdm.cs.steps.BESourceQuery;
import com.valmeto.mdm.cs.steps.SdoValue;
import com.valmeto.mdm.cs.steps.SourceQuery;
import com.valmeto.mdm.sdo.co.base.PagerImpl;
import com.valmeto.mdm.util.Pair;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches parent objects internally
 */
public class SdoCachingGetter {
    /**
     * Shared sentinel stored in the index for parent paths already found missing; it is compared
     * by identity, so it must never be handed out as a real parent.
     */
    private static final Pair<JsonObject, DataObject> STUB = new Pair<>(new JsonObject(), new PagerImpl());

    private final SourceQuery sourceQuery;
    private final SourceQuery simpleSourceQuery;
    private final Map<String, Pair<JsonObject, DataObject>> index = new HashMap<>();
    private final DataObject source;
    private final StepContext stepContext;
    private final boolean cacheEnabled;

    /**
     * Create caching getter.
     *
     * @param source source data object
     */
    public SdoCachingGetter(SourceQuery sourceQuery, DataObject source, StepContext stepContext) {
        // Caching applies only to a non-open source type queried through a BESourceQuery;
        // otherwise every lookup goes straight to the source query.
        this.cacheEnabled = source != null && !source.getType().isOpen()
                && sourceQuery instanceof BESourceQuery; //its better to use some bean path
        this.sourceQuery = sourceQuery;
        this.simpleSourceQuery = new SimpleSourceQuery();
        this.source = source;
        this.stepContext = stepContext;
    }

    /**
     * Get SDO property value. It's a pure delegate for {@link SourceQuery}, except for caching technique that is going to
     * speed-up composite path evaluation.
     *
     * @param coPath path to SDO property
     * @return value of SDO property
     */
    public Object getValue(String coPath) {
        if (coPath == null) {
            return null;
        }

        // Only dotted paths have a parent to cache, and paths with "../" step outside the parent,
        // so both go through the uncached lookup.
        if (cacheEnabled && coPath.contains(".") && !coPath.contains("../")) {
            return getCachedValue(coPath).getValue();
        }

        // A null or uncached path falls back to the full source query; a DataObject result comes
        // back as a copy.
        return getValue(source, coPath).getValue();
    }

    /**
     * Get value of source wrapped into SdoValue
     *
     * @param coPath path to value
     * @return SdoValue. SdoValue.NOT_SET if value is not set or coPath is null.
     */
    public SdoValue getSdoValue(String coPath) {
        if (coPath == null) {
            return SdoValue.NOT_SET;
        }

        if (cacheEnabled && coPath.contains(".") && !coPath.contains("../")) {
            return getCachedValue(coPath);
        }

        return getValue(source, coPath);
    }

    /**
     * Looks up the parent of the path once and keeps it, so sibling properties under the same
     * parent reuse one evaluation. A missing parent is remembered as STUB and answers NOT_SET from
     * then on.
     */
    private SdoValue getCachedValue(String coPath) {
        String parentPath = COUtil.getParentPath(coPath);
        Pair<JsonObject, DataObject> parent = index.get(parentPath);
        if (parent == STUB) { // parent is already known to be missing in the source
            return SdoValue.NOT_SET;
        }

        String child = COUtil.getLastPathSegment(coPath);
        if (parent != null) {
            return getValue(parent.m_right, child);
        } else {
            // The parent is resolved with the simple query, which reads a property only when it is
            // set on each object, rather than the configured source query.
            DataObject parentSdo = (DataObject) getValue(source, parentPath, simpleSourceQuery).getValue();
            if (parentSdo == null) {
                index.put(parentPath, STUB);
                return SdoValue.NOT_SET;
            }
            // The JSON form is kept so later lookups can test for the child without touching the
            // SDO again.
            JsonObject parentJson = SdoToJsonHelper.toJson(parentSdo);
            parent = new Pair<>(parentJson, parentSdo);
            index.put(parentPath, parent);

            // On a first lookup the child value is read through getValue, like cached hits, so a
            // DataObject child comes back as a copy.
            return parentJson.has(child) ? getValue(parent.m_right, child) : SdoValue.NOT_SET;
        }
    }

    /**
     * Returns NOT_SET when the source or the path is null. DataObject results are copied through
     * the repository copy helper, so callers never get a node of the source graph.
     */
    private SdoValue getValue(DataObject source, String coPath, SourceQuery sourceQuery) {
        SdoValue value = SdoValue.NOT_SET;

        if (coPath != null && source != null) {
            value = sourceQuery.getSdoValue(source, coPath);

            if (value.isSet() && value.getValue() instanceof DataObject) {
                value = new SdoValue(stepContext.getRepository().getHelperContext().getCopyHelper()
                        .copy((DataObject) value.getValue()), true);
            }
        }

        return value;
    }

    private SdoValue getValue(DataObject source, String coPath) {
        return getValue(source, coPath, sourceQuery);
    }

    private static class SimpleSourceQuery extends BESourceQuery {
        @Override
        protected SdoValue getValue(DataObject dataObject, String sdoPath) {
            // Returns null, not NOT_SET, for a null object; an unset property gives NOT_SET.
            return dataObject == null
                    ? null
                    : dataObject.isSet(sdoPath)
                    ? new SdoValue(dataObject.get(sdoPath), true)
                    : SdoValue.NOT_SET;
        }
    }
}
