/*
 * Reads one property of the current JSON request node as an old and new value pair and classifies
 * it as array, object or primitive. The constructor takes the new value from the current JSON
 * object and the old one from the same name inside its $original member, checking each JSON shape
 * against the SDO property. When no original is given, the sent value is moved into the old slot
 * and the new slot is left null. Shape and consistency problems are raised as the private
 * PostParseException and turned into a StepException carrying an error code and the property's
 * path.
 */
package com.valmeto.mdm.cs.server.rest.post;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.Property;

import org.apache.log4j.Logger;

/**
 * $original.
 * $modify.
 * See OriginalProcessorContext.
 */
class SourceValue {

    private static final Logger LOGGER = Logger.getLogger(SourceValue.class);

    private JsonElement oldValue;
    private JsonElement newValue;
    private ValueType type;

    /**
     * Parse the new value from the current JSON object and the old (original) one from its $original member.
     *
     * @param ctx processing context, holds pointer to the current JSON object
     * @param dataProperty property getting parsed
     */
    public SourceValue(OriginalProcessorContext ctx, Property dataProperty) throws StepException {
        try {
            newValue = getJsonValue(ctx.getSource(), dataProperty);
            // The old value is null when $original is absent or does not contain this property.
            oldValue = ctx.getSource().has(PostHelper.ORIGINAL) ? getJsonValue(ctx.getSource().getAsJsonObject(PostHelper.ORIGINAL), dataProperty) : null;

            // Many-valued is tested before containment, so a many-valued containment property is
            // handled as an array.
            if (newValue != null) {
                if (dataProperty.isMany()) {
                    setArray();
                } else {
                    if (dataProperty.isContainment()) {
                        setObject();
                    } else {
                        setPrimitive();
                    }
                }
            } else if (oldValue != null) {
                // An original without a matching new value is rejected. For example, {"$original":
                // {"name": "A"}} with no top-level "name" fails with MISSED_PROPERTY.
                throw new PostParseException(PostParseException.Cause.MISSED_PROPERTY);
            } else {
                // Neither value is present, so isSet returns false and both values stay null.
                type = null;
            }
        } catch (PostParseException e) {
            throw getException(e, ctx, dataProperty);
        }
    }

    /**
     * True once the constructor has classified a present value; callers check it before reading
     * the type.
     */
    public boolean isSet() {
        return type != null;
    }

    public JsonElement getOldValue() {
        return oldValue;
    }

    public JsonElement getNewValue() {
        return newValue;
    }

    public ValueType getType() {
        return type;
    }

    private void setPrimitive() throws PostParseException {
        type = ValueType.PRIMITIVE;
        checkOriginal();
    }

    private void setObject() throws PostParseException {
        type = ValueType.OBJECT;
        checkOriginal();
    }

    private void setArray() throws PostParseException {
        type = ValueType.ARRAY;
        if (oldValue != null) {
            // Both arrays must have the same number of elements. For example, three originals
            // against two new elements fail with ARRAY_SIZE.
            if (oldValue.getAsJsonArray().size() != newValue.getAsJsonArray().size()) {
                throw new PostParseException(PostParseException.Cause.ARRAY_SIZE);
            }
        } else {
            // Replace missed $original with value in $modify
            oldValue = newValue;
            newValue = null;
        }
    }

    private void checkOriginal() throws PostParseException {
        // Runs only when no original exists, even when the new value is JSON null. Afterwards the
        // sent value is in oldValue and newValue is null.
        if (oldValue == null) {
            // $orig missing
            if (!newValue.isJsonNull()) {
                // a value without $original is accepted as is
            }
            // Replace missed $original with value in $modify
            oldValue = newValue;
            newValue = null;
        }
    }

    /**
     * Returns null when the property is absent. Otherwise a many-valued property must be a
     * non-null array, a containment must be an object or null, and anything else must be a
     * primitive or null. For example, "tags": null for a many-valued property gives NULL_ARRAY,
     * and "name": {} for a primitive gives WRONG_TYPE.
     */
    private JsonElement getJsonValue(JsonObject source, Property dataProperty) throws PostParseException {
        final JsonElement jsonValue = source.get(dataProperty.getName());

        if (jsonValue != null) {
            if (dataProperty.isMany()) {
                // Array must not be NULL
                if (jsonValue.isJsonNull()) {
                    throw new PostParseException(PostParseException.Cause.NULL_ARRAY);
                } else if (!jsonValue.isJsonArray()) {
                    throw new PostParseException(PostParseException.Cause.WRONG_TYPE);
                }
            } else if (dataProperty.isContainment()) {
                // Association may be NULL
                if (!jsonValue.isJsonObject() && !jsonValue.isJsonNull()) {
                    throw new PostParseException(PostParseException.Cause.WRONG_TYPE);
                }
            } else {
                if (!jsonValue.isJsonPrimitive() && !jsonValue.isJsonNull()) {
                    throw new PostParseException(PostParseException.Cause.WRONG_TYPE);
                }
            }

        }
        return jsonValue;
    }

    // make new Exception
    private StepException getException(PostParseException e, OriginalProcessorContext ctx, Property dataProperty) {
        // The path is the data object's container path plus the property name, for example
        // "/order/items[0]/price". It is wrapped in a one-element array because StepException
        // takes message arguments.
        final String[] pathArgs = {PostHelper.getPath(ctx.getDataObject()) + "/" + dataProperty.getName()};
        LOGGER.error(pathArgs[0] + " : " + e.getMessage(), e);

        // Each of the five causes maps to its own error code, so the default branch is reached
        // only for a cause without a case; it uses the enum name as the message.
        switch (e.getExceptionCause()) {
            case NULL_ARRAY: {
                return new StepException("SIP-50215", pathArgs);
            }
            case WRONG_TYPE: {
                return new StepException("SIP-50216", pathArgs);
            }
            case MISSED_ORIGINAL: {
                return new StepException("SIP-50213", pathArgs);
            }
            case MISSED_PROPERTY: {
                return new StepException("SIP-50214", pathArgs);
            }
            case ARRAY_SIZE: {
                return new StepException("SIP-50212", pathArgs);
            }
            default:
                return new StepException(e.getExceptionCause().name());
        }
    }


    /**
     * Carries only a Cause and no message, so the logged getMessage() is null. It is caught within
     * the constructor and never leaves this class.
     */
    private static class PostParseException extends Exception {

        private static final long serialVersionUID = -1469539381577314191L;

        enum Cause {
            NULL_ARRAY, WRONG_TYPE, MISSED_ORIGINAL, MISSED_PROPERTY, ARRAY_SIZE
        }

        private final Cause cause;

        public PostParseException(Cause cause) {
            super();
            this.cause = cause;
        }

        public Cause getExceptionCause() {
            return cause;
        }
    }
}
