/*
 * Turns a map key string back into a BeId by parsing the key as JSON and binding it through BeId's
 * creator, so the key must be an object with non-empty name and rowid.
 */
package com.valmeto.mdm.cs.steps.merge.validation;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Used by {@link DirectGraph} to deserialize properly key {@link BeId}
 */
public class BeIdDeserializer extends KeyDeserializer {

    private ObjectMapper mapper = new ObjectMapper();

    @Override
    public Object deserializeKey(String key, DeserializationContext ctxt)
            throws IOException {

        return mapper.convertValue(mapper.readTree(key), BeId.class) ;

    }
}
