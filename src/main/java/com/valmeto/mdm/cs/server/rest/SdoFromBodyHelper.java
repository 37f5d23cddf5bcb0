/*
 * Converts REST request bodies into SDO data objects. JSON bodies are walked property by property
 * against an SDO type, and any other content type is loaded as XML. json2sdo recurses through
 * nested objects and arrays. When change tracking is requested and a node carries a "$original"
 * object, the graph is built from the original values and Runnables are queued to replay the new
 * values later, under change-summary logging. Conversion failures go into the instance's problems
 * list instead of being thrown. parseJsonBody clears that list, converts the body, and raises
 * every collected problem as one StepException.
 */
package com.valmeto.mdm.cs.server.rest;

import com.torsanor.util.I18N;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.Root;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.XMLDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.persistence.exceptions.ConversionException;
import org.eclipse.persistence.sdo.helper.SDODataHelper;

/**
 * Methods for parsing incoming REST request bodies and converting them into SDO graphs.
 */
public class SdoFromBodyHelper {

    private static final Logger LOGGER = Logger.getLogger(SdoFromBodyHelper.class);
    private static final String SIP_50025 = "SIP-50025";
    private static final String SIP_50022 = "SIP-50022";
    /**
     * Removes ".item." segments from a path before Key type lookup, so "A.item.B" becomes "A.B".
     */
    private static final Pattern DOT_ITEM_DOT = Pattern.compile("\\.item\\.");
    private StepContext stepContext;
    private HelperContext helperContext;
    /**
     * Maps declared property types to the types actually used for nested objects; null means no
     * substitution.
     */
    private Map<Type, Type> realTypes;

    /**
     * One failed value conversion: the object and property where it failed, plus the message later
     * placed in a validation error.
     */
    @AllArgsConstructor
    @Getter
    private static class DataConversionProblem {
        private DataObject dataObject;
        private Property property;
        private String message;
    }

    /**
     * Filled by reportProblem during json2sdo, read by analyzeProblems, and cleared at the start
     * of each parse so the instance can be reused.
     */
    private List<DataConversionProblem> problems = new ArrayList<>();

    public SdoFromBodyHelper(StepContext stepContext) {
        this(stepContext, null);
    }

    public SdoFromBodyHelper(StepContext stepContext, Map<Type, Type> realTypes) {
        this.stepContext = stepContext;
        helperContext = stepContext.getHelperContext();
        this.realTypes = realTypes;
        // Runs here so that date values converted by the data helper use this JVM's default time
        // zone.
        initDataHelperTimezone();
    }

    private void initDataHelperTimezone() {
        Calendar cal = Calendar.getInstance();
        // The cast assumes the context's data helper is EclipseLink's SDODataHelper
        // implementation.
        SDODataHelper sdh = (SDODataHelper) helperContext.getDataHelper();
        sdh.setTimeZone(cal.getTimeZone());
    }

    /**
     * @param path       the CO-relative path of the REST JSON object
     * @param type       the SDO type of the REST JSON object.
     * @param jsonObject the REST JSON object to convert
     * @param changes    in case of change tracking specifics of original data we keep here
     * @return the resulting SDO
     */
    public DataObject json2sdo(String path, boolean addChangeSummary, Type type, JsonObject jsonObject, List<Runnable> changes) {
        // A null object yields null, so callers can pass missing nested objects straight in and
        // setSdoValue then unsets the property.
        if (jsonObject == null) {
            return null;
        }
        // The declared type may be the generic composite base or Key type, so it is resolved first
        // and the created object has the concrete type's properties.
        type = resolveAbstractType(path, type);
        DataObject currentSDO = helperContext.getDataFactory().create(type);

        boolean hasOriginal = false;
        JsonElement original = jsonObject.get("$original");
        JsonObject origObject = null;
        // Only an object-valued "$original" marks this node as carrying pre-change values; absent,
        // null or primitive values mean no original.
        if (original instanceof JsonObject) {
            origObject = (JsonObject) original;
            hasOriginal = true;
        }

        List<Property> properties = type.getProperties();

        for (Property property : properties) {
            String propertyName = property.getName();
            // The top-level call passes a null path, so childPath stays null until a containment
            // under a CompositeObjectBase resets it to a property name.
            String childPath = path != null ? path + '.' + propertyName : null;
            JsonElement jsonValue = jsonObject.get(propertyName);
            JsonElement origValue = origObject != null ? origObject.get(propertyName) : null;
            // A property that is absent or null in the new JSON is skipped entirely, even when the
            // original has a value for it.
            if (jsonValue == null || jsonValue.isJsonNull()) {
                continue;
            }
            Type realType = getRealType(property.getType(), realTypes);
            if (property.isMany()) {
                List<Object> items = new ArrayList<>();
                JsonArray jsonArray = jsonValue.getAsJsonArray();
                JsonArray origArray = (origValue != null && !origValue.isJsonNull()) ? origValue.getAsJsonArray() : null;
                // New and original items are paired by index i. An index past the end of the
                // original array throws inside the try and is reported as a problem for this
                // property.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement jsonArrayItem = jsonArray.get(i);
                    JsonElement origArrayItem = origArray != null ? origArray.get(i) : null;
                    try {
                        Object dataItem = null;
                        if (jsonArrayItem != null && !jsonArrayItem.isJsonNull()) {
                            dataItem = jsonArrayItem.isJsonObject()
                                    ? json2sdo(childPath, addChangeSummary, realType, jsonArrayItem.getAsJsonObject(), changes)
                                    : getDataFromJsonElement(property, jsonArrayItem);
                        }
                        Object origItem = null;
                        if (origArrayItem != null && !origArrayItem.isJsonNull()) {
                            origItem = origArrayItem.isJsonObject()
                                    ? json2sdo(childPath, addChangeSummary, realType, origArrayItem.getAsJsonObject(), changes)
                                    : getDataFromJsonElement(property, origArrayItem);
                        }
                        // Pairing example: new [a, null] with original [null, b]. Index 0 queues
                        // AddListItem(a) without listing a. Index 1 lists b and queues
                        // RemoveListItem(b). The list starts as [b] and the replay turns it into
                        // [a]. A pair present on both sides lists the new item directly, so no
                        // change is recorded for it.
                        if (addChangeSummary && hasOriginal) {
                            if (origItem == null && dataItem != null) {
                                changes.add(new AddListItem(currentSDO, property, dataItem));
                            }
                            if (origItem != null && dataItem == null) {
                                items.add(origItem); //keep original instance
                                changes.add(new RemoveListItem(currentSDO, property, origItem));
                            }
                            if (origItem != null && dataItem != null) {
                                items.add(dataItem);
                            }
                        } else if (dataItem != null) {
                            items.add(dataItem);
                        }
                    } catch (RuntimeException e) {
                        // A failing element is reported and skipped, and the remaining elements
                        // are still converted.
                        reportProblem(currentSDO, property, e);
                    }
                }
                currentSDO.setList(property, items);
            } else if (property.isContainment()) {
                // This path has no try, so a non-object value here propagates out of json2sdo
                // instead of being collected as a problem.
                JsonObject chldJson = jsonValue.getAsJsonObject();
                JsonObject origJson = (origValue != null && !JsonNull.INSTANCE.equals(origValue)) ? origValue.getAsJsonObject() : null;
                boolean isBeObject = currentSDO instanceof CompositeObjectBase;
                // Under a composite object, the child path restarts at the property name.
                // resolveAbstractType then searches Key types from that element rather than from
                // the full path.
                if (isBeObject) {
                    childPath = propertyName;
                }
                DataObject chldSDO = json2sdo(childPath, addChangeSummary, realType, chldJson, changes);
                // The check uses has(), so an original explicitly set to null still applies.
                // origJson is then null, origSDO is null and the property starts unset, while the
                // new child is queued for replay.
                if (addChangeSummary && hasOriginal && original.getAsJsonObject().has(propertyName)) {
                    DataObject origSDO = json2sdo(childPath, addChangeSummary, realType, origJson, changes);
                    setSdoValue(currentSDO, property, origSDO);
                    changes.add(new SetPropertyValue(currentSDO, property, chldSDO));
                } else if (chldSDO != null) {
                    setSdoValue(currentSDO, property, chldSDO);
                }
                // Once a Root child is built under a composite object, the queued changes are
                // applied against this object's change summary. The list is then emptied, so later
                // siblings start a fresh batch.
                if (isBeObject && addChangeSummary && chldSDO instanceof Root) {
                    applyChanges(changes, currentSDO);
                }
            } else { // scalar property
                try {
                    // origValue may be JSON null, which converts to null. The property then starts
                    // unset and is set by the replayed SetValueProperty.
                    if (addChangeSummary && hasOriginal && origValue != null) {
                        currentSDO.set(property, getDataFromJsonElement(property, origValue));
                        changes.add(new SetValueProperty(currentSDO, property, getDataFromJsonElement(property, jsonValue)));
                    } else {
                        currentSDO.set(property, getDataFromJsonElement(property, jsonValue));
                    }
                } catch (RuntimeException e) {
                    reportProblem(currentSDO, property, e);
                }
            }
        }

        return currentSDO;
    }

    /**
     * Replaying between beginLogging and endLogging makes the change summary record the step from
     * the original-based state to the new values. Clearing the list prevents a second replay.
     */
    private static void applyChanges(Collection<Runnable> changes, DataObject currentSDO) {
        currentSDO.getChangeSummary().beginLogging();
        for (Runnable change : changes) {
            change.run();
        }
        currentSDO.getChangeSummary().endLogging();
        changes.clear();
    }

    private static void setSdoValue(DataObject dataObject, Property property, DataObject value) {
        // A null value unsets the property only if it is set; an unset property is left untouched.
        if (value == null) {
            if (dataObject.isSet(property)) {
                dataObject.unset(property);
            }
        } else {
            dataObject.set(property, value);
        }
    }

    /**
     * Same set-or-unset rule as setSdoValue, for scalar values replayed by SetValueProperty.
     */
    private static void setValueProperty(DataObject dataObject, Property property, Object value) {
        if (value == null) {
            if (dataObject.isSet(property)) {
                dataObject.unset(property);
            }
        } else {
            dataObject.set(property, value);
        }
    }

    private Type resolveAbstractType(String path, Type type) {
        // The composite base type is replaced by the concrete type named by the first path item of
        // the current REST call. With no path items it stays unchanged.
        if (StringUtils.equals("urn:co-base.informatica.mdm", type.getURI()) && StringUtils.equals("CompositeObjectBase", type.getName())) {
            List<CoPathItem> pathItems = RestCall.getPathItems(stepContext);
            if (!pathItems.isEmpty()) {
                CoPathItem firstItem = pathItems.get(0);
                type = helperContext.getTypeHelper().getType("urn:co-ors.informatica.mdm", firstItem.getCoElementName());
            }
        }
        if (StringUtils.equals("urn:cs-base.informatica.mdm", type.getURI()) && StringUtils.equals("Key", type.getName())) {
            List<CoPathItem> pathItems = RestCall.getPathItems(stepContext);
            // A top-level Key uses the first path item's element name as its starting path.
            if (path == null && pathItems != null && !pathItems.isEmpty()) {
                CoPathItem firstItem = pathItems.get(0);
                path = firstItem.getCoElementName();
            }
            // Example: "Person.addresses.item.phone" becomes "Person.addresses.phone". The loop
            // tries "Person.addresses.phone.Key", then each parent path that COUtil.getParentPath
            // yields, until a type is found or the parent is null. Paths containing ".BVT." skip
            // the search and keep the declared type.
            if (path != null && !path.contains(".BVT.")) {
                String p = DOT_ITEM_DOT.matcher(path).replaceAll(".");
                while (p != null) {
                    Type aType = helperContext.getTypeHelper().getType("urn:co-ors.informatica.mdm", p + ".Key");
                    if (aType != null) return aType;
                    p = COUtil.getParentPath(p);
                }
            }
        }
        return type;
    }

    private Object getDataFromJsonElement(Property property, JsonElement jsonValue) {
        // JSON null and the empty string both become null. Any other element is converted from its
        // string form, so the number 5 is passed to the data helper as "5".
        if (jsonValue.isJsonNull()) return null;
        String asString = jsonValue.getAsString();
        if (asString.isEmpty()) return null;
        return helperContext.getDataHelper().convert(property.getType(), asString);
    }

    private void reportProblem(DataObject dataObject, Property property, RuntimeException e) {
        LOGGER.error(e.getMessage());
        String message = e.getMessage();
        // When the cause is an EclipseLink ConversionException, its message replaces the wrapper's
        // message in the reported problem.
        if (e.getCause() instanceof ConversionException) {
            message = e.getCause().getMessage();
        }
        problems.add(new DataConversionProblem(dataObject, property, message));
    }

    private static Type getRealType(Type type, Map<Type, Type> realTypes) {
        // Types without a mapping, or a null map, pass through unchanged.
        if (realTypes == null) {
            return type;
        }
        if (realTypes.containsKey(type)) {
            return realTypes.get(type);
        }
        return type;
    }

    /**
     * Same as {@link #parseBody(HttpServletRequest, Type, boolean)} with false as last parameter.
     *
     * @param restRequest the REST request
     * @param type        the type of the SDO to create
     * @return the SDO
     * @throws IOException
     * @throws StepException
     */
    public DataObject parseBody(HttpServletRequest restRequest, Type type) throws IOException, StepException {
        return parseBody(restRequest, type, false);
    }

    /**
     * Reads the body of the request, parses it and creates an SDO, based on the parsed string.
     * In case the incoming content type is &lt;code&gt;application/json&lt;code&gt; SDO is populated
     * with parsed json value, otherwise it is populated as in existing approach.
     *
     * @param restRequest   the REST request
     * @param type          the type of the SDO to create
     * @param addChangeSummary if set true the method will populate change summary for the SDO
     * @return the SDO
     * @throws IOException
     * @throws StepException
     */
    public DataObject parseBody(HttpServletRequest restRequest, Type type, boolean addChangeSummary) throws IOException, StepException {
        ServletInputStream inputStream = restRequest.getInputStream();
        // Reads from the request's own input stream; the four-argument overload lets callers
        // supply a different stream.
        return parseBody(restRequest, type, addChangeSummary, inputStream);
    }

    public DataObject parseBody(HttpServletRequest restRequest, Type type, boolean addChangeSummary, ServletInputStream inputStream) throws IOException, StepException {
        // Any content type other than JSON goes to the XML loader, which ignores the type and
        // change-summary arguments.
        if (ContentTypeHelper.ContentType.JSON == ContentTypeHelper.getRequestContentType(restRequest)) {
            return parseJsonBody(inputStream, type, addChangeSummary);
        } else {
            return parseXmlBody(inputStream);
        }
    }

    private DataObject parseXmlBody(InputStream inputStream) throws IOException {
        // Clears problems left by an earlier parse; the XML path itself never adds any.
        problems.clear();
        XMLDocument xmlDocument = helperContext.getXMLHelper().load(inputStream);
        return xmlDocument.getRootObject();
    }

    /**
     * Parses the InputStream body as a JsonObject and converts it to an SDO.
     *
     * @param inputStream the Body.
     * @return The Body, converted to an SDO.
     * @throws IOException if the body cannot be read.
     * @throws StepException if some values cannot be converted.
     */
    public DataObject parseJsonBody(InputStream inputStream, Type type, boolean addChangeSummary) throws IOException, StepException {
        problems.clear();
        try (InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8")) {
            // The body must be a JSON object; any other top-level value throws from
            // getAsJsonObject.
            final JsonObject jsonObject = new JsonParser().parse(streamReader).getAsJsonObject();
			List<Runnable> changes = new ArrayList<>();
            final DataObject bodyObject = json2sdo(null, addChangeSummary, type, jsonObject, changes);
            // Changes still queued after conversion are replayed only if the result has a change
            // summary; otherwise they stay unapplied.
            if (bodyObject.getChangeSummary() != null) {
                applyChanges(changes, bodyObject);
            }
            // Problems are checked only after the whole body is converted, so one exception
            // carries every failure found.
            analyzeProblems(CoSdoTypeHelper.getCoElementName(type));
            return bodyObject;
        }
    }

    /**
     * Each problem becomes a ValidationError with code SIP-50025 and a localized message built
     * from the problem's message. Its field is the prefix, a dot, the node path when not blank,
     * then the property name. For example, prefix "Person", a blank node path and property
     * "firstName" give "Person.firstName". If any problem exists, all errors are thrown together
     * under SIP-50022.
     */
    private void analyzeProblems(String prefix) throws StepException {
        if (!problems.isEmpty()) {
            DataObject validationErrors = helperContext.getDataFactory().create("urn:cs-base.informatica.mdm", "ValidationErrors");
            for (DataConversionProblem problem : problems) {
                ValidationError error = (ValidationError) validationErrors.createDataObject("error");
                error.setCode(SIP_50025);
                error.setMessage(I18N.getInstance().getParametrizedString(SIP_50025, new Object[]{problem.getMessage()}));
                StringBuilder fieldPath = new StringBuilder(prefix).append(".");
                String nodePath = StepHelper.buildPath(problem.getDataObject());
                if (StringUtils.isNotBlank(nodePath)) {
                    fieldPath.append(nodePath);
                }
                fieldPath.append(problem.getProperty().getName());
                error.setField(Collections.singletonList(fieldPath.toString()));
            }
            throw new StepException(validationErrors, SIP_50022);
        }
    }

    /**
     * Queued when a list item exists only in the new JSON; appends it to the live list at replay.
     */
    @RequiredArgsConstructor(access = AccessLevel.PACKAGE)
    private static class AddListItem implements Runnable {
        private final DataObject dataObject;
        private final Property property;
        private final Object item;

        @Override
        public void run() {
            dataObject.getList(property).add(item);
        }
    }

    /**
     * Queued when a list item exists only in the original; at replay, List.remove(Object) removes
     * the first equal element.
     */
    @RequiredArgsConstructor(access = AccessLevel.PACKAGE)
    private static class RemoveListItem implements Runnable {
        private final DataObject dataObject;
        private final Property property;
        private final Object item;

        @Override
        public void run() {
            dataObject.getList(property).remove(item);
        }
    }

    /**
     * Queued for a contained child whose original was given; at replay, sets the new child or
     * unsets the property when the new child is null.
     */
    @RequiredArgsConstructor(access = AccessLevel.PACKAGE)
    private static class SetPropertyValue implements Runnable {
        private final DataObject dataObject;
        private final Property property;
        private final DataObject chldSDO;

        @Override
        public void run() {
            setSdoValue(dataObject, property, chldSDO);
        }
    }

    /**
     * Queued for a scalar property with an original value; at replay, sets the new value or unsets
     * the property when it is null.
     */
    @RequiredArgsConstructor(access = AccessLevel.PACKAGE)
    private static class SetValueProperty implements Runnable {
        private final DataObject dataObject;
        private final Property property;
        private final Object value;

        @Override
        public void run() {
            setValueProperty(dataObject, property, value);
        }
    }
}
