package com.quanotro.mrm.repository.beans.schema.e360;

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
            // Decoded and, in write, encoded with the platform default charset, so non-ASCII text
            // depends on the JVM setting.
            result.setObject(new String(data));
        }
        return result;
    }

    @Override
    public byte[] write(String rootElement) {
        return rootElement.getBytes();
    }

    @Override
    public String getTypeName() {
        return typeName;
    }
}
