package com.quanotro.sif.message;

import org.exolab.castor.mapping.GeneralizedFieldHandler;

/**
 * Castor field handler that writes a {@link QuanotroObjectType} as its type name and reads it back
 * through {@link QuanotroObjectType#valueOf(String)}, so that requests naming an object type carry
 * it in XML.
 */
public class QuanotroObjectTypeFieldHandler extends GeneralizedFieldHandler {

    /**
     * @return the type name of the object type, or null
     */
    @Override
    public Object convertUponGet(Object value) {
        // Null passes through unchanged in both directions, so a missing object type is written
        // and read back as missing.
        return value == null ? null : ((QuanotroObjectType) value).getTypeName();
    }

    /**
     * @return the object type of the type name, or null
     */
    @Override
    public Object convertUponSet(Object value) {
        // This reverses convertUponGet: the string form of the read value is taken as the type
        // name.
        return value == null ? null : QuanotroObjectType.valueOf(value.toString());
    }

    /**
     * @return {@link QuanotroObjectType}
     */
    @Override
    public Class getFieldType() {
        return QuanotroObjectType.class;
    }

    /**
     * @return null: a field without a value has no object type
     */
    @Override
    public Object newInstance(Object parent) {
        return null;
    }
}
