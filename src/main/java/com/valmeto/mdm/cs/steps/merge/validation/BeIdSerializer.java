package com.valmeto.mdm.cs.steps.merge.validation;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Used by {@link DirectGraph} to serialize a map key {@link BeId}: the key is written as the JSON
 * text of the BeId, which {@link BeIdDeserializer} reads back.
 */
public class BeIdSerializer extends JsonSerializer<BeId> {

    /**
     * A plain mapper of its own, so the key text does not depend on the settings of the mapper
     * that writes the graph.
     */
    private ObjectMapper mapper = new ObjectMapper();

    @Override
    public void serialize(BeId value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // Written as a field name, not a value, because this serializes map keys. BeIdDeserializer
        // parses this JSON text back into a BeId.
        gen.writeFieldName(mapper.writeValueAsString(value));
    }
}
