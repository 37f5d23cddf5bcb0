/*
 * Static helpers for turning JSON request bodies into SDO data objects. They set a single-valued
 * data property from a JSON primitive, drop properties whose type lies in the CS REST namespace,
 * test JSON for emptiness, build a slash-separated location of a data object for error messages,
 * and pretty-print JSON. The $-prefixed constants name members of the request JSON; SourceValue
 * reads old values from the $original member.
 */
package com.valmeto.mdm.cs.server.rest.post;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.DataHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.StringUtils;

/** Helper static methods. */
public class PostHelper {
    static final String ORIGINAL = "$original";
    static final String MODIFY = "$modify";
    static final String REPLACE = "$replace";
    static final String OLD = "$old";
    static final String NEW = "$new";

    private PostHelper() {
    }

    /**
     * Only a JSON primitive is written, so null, object and array elements leave the property
     * unchanged. A Date-typed property with non-empty text is parsed as XML Schema dateTime text.
     * Every other case, including an empty string for a Date, is converted by DataHelper against
     * the property's type.
     */
    public static void setDataPropertyFromJson(DataObject dataObject, Property dataProperty, JsonElement json, DataHelper dataHelper) {
        if (!json.isJsonNull() && json.isJsonPrimitive()) {
            final String jsonString = json.getAsString();
            if ("Date".equals(dataProperty.getType().getName()) && StringUtils.isNotEmpty(jsonString)) {
                // parseDateTime yields a Calendar whose getTime gives the instant as a Date;
                // malformed text makes it throw IllegalArgumentException.
                final Date date = DatatypeConverter.parseDateTime(jsonString).getTime();
                dataObject.set(dataProperty, date);
            } else {
                dataObject.set(dataProperty, dataHelper.convert(dataProperty, jsonString));
            }
        }
    }

    /**
     * Filter properties, skipping those whose type belongs to the CS REST namespace.
     * @param dataObject the object whose properties to filter
     * @return List of acceptable properties.
     */
    public static List<Property> getAcceptableProperties(DataObject dataObject) {
        final List<Property> acceptableProperties = new ArrayList<>();
        // Instance properties include open-content properties as well as the type's declared ones,
        // and the result keeps their order.
        final List<Property> properties = dataObject.getInstanceProperties();

        for (Property property : properties) {
            if (isTypeAcceptable(property.getType())) {
                acceptableProperties.add(property);
            }
        }

        return acceptableProperties;
    }

    public static boolean isTypeAcceptable(Type type) {
        // Calling equals on the literal tolerates a null type URI, which therefore counts as
        // acceptable.
        return !"urn:cs-rest.informatica.mdm".equals(type.getURI());
    }

    /**
     * Only {} and [] are empty; JSON null and any primitive, even an empty string, are not.
     */
    public static boolean isEmpty(JsonElement json) {
        final boolean emptyObject = json.isJsonObject() && json.getAsJsonObject().entrySet().isEmpty();
        final boolean emptyArray = json.isJsonArray() && json.getAsJsonArray().size() == 0;
        return emptyObject || emptyArray;
    }

    /**
     * Recurses up the container chain and prefixes one step per containment level; the root and
     * null both yield "". Example: the third child in list "items" of single child "order" of the
     * root gives "/order/items[2]", because indexOf is zero-based.
     */
    public static String getPath(DataObject dataObject) {
        if (dataObject != null) {
            final Property containmentProperty = dataObject.getContainmentProperty();
            if (containmentProperty != null) {
                final DataObject parent = dataObject.getContainer();
                if (containmentProperty.isMany()) {
                    final int index = parent.getList(containmentProperty).indexOf(dataObject);
                    return getPath(parent) + "/" + containmentProperty.getName()+ "[" + index + "]";
                } else {
                    return getPath(parent) + "/" + containmentProperty.getName();
                }
            }
        }
        return "";
    }

    public static String printJson(JsonElement json) {
        // serializeNulls keeps JSON nulls visible in the printed text; a new Gson is built on each
        // call.
        final Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
        return gson.toJson(json);
    }

}
