/*
 * Wraps a custom XML schema that is stored as raw bytes under the "CUSTOM_XML_SCHEMA" key. Loading
 * decodes the bytes into the schema text and picks out its target namespace. The type and global
 * UID are fixed values.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.sif.message.QuanotroObjectType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomCosXsd extends CoCsConfig {

    private static final long serialVersionUID = 4268756857655828252L;
    /**
     * Shared constant path, so every instance reports the same global UID.
     */
    private static final String[] GLOBAL_UID = new String[] { "CO CS Configs", "COSCustomXsd" };
    /**
     * DOTALL lets ".*" span line breaks. The greedy leading ".*" makes matches() capture the last
     * targetNamespace="..." in the text. For example, `<xs:schema targetNamespace="urn:a">` yields
     * "urn:a".
     */
    private static final Pattern TNS_PATTERN = Pattern.compile("" +
        ".*targetNamespace=\"(?<ns>[^\"]+)\".*", Pattern.DOTALL);

    private String xsd;
    private String namespace;

    public CustomCosXsd() {
        super("CUSTOM_XML_SCHEMA");
    }

    @Override
    protected void loadConfig(byte[] data) {
        // Null data leaves both xsd and namespace at their previous values.
        if (data != null) {
            // Decoded with the platform default charset.
            this.xsd = new String(data);

            Matcher matcher = TNS_PATTERN.matcher(xsd);
            // If no targetNamespace attribute is present, namespace keeps its prior value.
            if (matcher.matches()) {
                namespace = matcher.group("ns");
            }
        }
    }

    public String getXsd() {
        return xsd;
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return GLOBAL_UID;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.COS_CUSTOM_XSD;
    }

}
