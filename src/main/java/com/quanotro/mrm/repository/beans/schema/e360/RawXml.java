package com.quanotro.mrm.repository.beans.schema.e360;

import java.nio.charset.StandardCharsets;

/**
 * Raw xml.
 */
public class RawXml implements E360Config<String> {

    private final String typeName;

    public RawXml(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public byte[] regenerate(byte[] data) {
        // Data is returned unchanged since there is no schema to normalize against.
        return data; // pass through
    }

    @Override
    public Result<String> read(byte[] data) {
        E360Config.Result<String> result = new E360Config.Result<>();
        if (data != null) {
            // Decoded and, in write, encoded as UTF-8, so non-ASCII text
            // does not depend on the JVM setting.
            result.setObject(new String(data, StandardCharsets.UTF_8));
        }
        return result;
    }

    @Override
    public byte[] write(String rootElement) {
        return rootElement.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }
}
