package com.quanotro.common.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One XML schema held as text, together with the location it is known by, its target namespace
 * and the schemas it imports. The XSD text may be null when the schema could not be built; such
 * a schema is kept so that the failure can be reported, but it can not be loaded.
 */
public class XmlSchema implements Serializable {

    /**
     * A fixed version keeps serialized schemas readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String xsd;

    private String schemaLocation;

    private String namespace;

    /**
     * Starts non-null so that getImportedSchemas never returns null. The imported schemas are
     * serialized together with this one, so any list given to setImportedSchemas must itself be
     * serializable.
     */
    private List<XmlSchema> importedSchemas = new ArrayList<XmlSchema>();

    /**
     * Creates an empty schema; the fields are filled through the setters.
     */
    public XmlSchema() {
    }

    /**
     * Creates a schema without imports.
     *
     * @param xsd the XSD text, may be null
     * @param schemaLocation the location the schema is known by, e.g. "co-base.xsd"
     * @param namespace the target namespace of the schema
     */
    public XmlSchema(String xsd, String schemaLocation, String namespace) {
        this.xsd = xsd;
        this.schemaLocation = schemaLocation;
        this.namespace = namespace;
    }

    /**
     * @return the XSD text, or null when the schema could not be built
     */
    public String getXsd() {
        return xsd;
    }

    /**
     * @param xsd the XSD text
     */
    public void setXsd(String xsd) {
        this.xsd = xsd;
    }

    /**
     * @return the location the schema is known by, which imports refer to
     */
    public String getSchemaLocation() {
        return schemaLocation;
    }

    /**
     * @param schemaLocation the location the schema is known by
     */
    public void setSchemaLocation(String schemaLocation) {
        this.schemaLocation = schemaLocation;
    }

    /**
     * @return the target namespace of the schema
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * @param namespace the target namespace of the schema
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /**
     * Returns the schemas this schema imports; entries may be null where an import could not be
     * matched to a known schema.
     *
     * @return the imported schemas, never null
     */
    public List<XmlSchema> getImportedSchemas() {
        return importedSchemas;
    }

    /**
     * Sets the schemas this schema imports. The list is kept as given; null stands for no imports.
     *
     * @param importedSchemas the imported schemas
     */
    public void setImportedSchemas(List<XmlSchema> importedSchemas) {
        // The caller's list is kept as the same object, so later changes the caller makes to it
        // show up here. Only null is replaced, which keeps the getter from returning null.
        this.importedSchemas = importedSchemas != null ? importedSchemas : new ArrayList<XmlSchema>();
    }

    /**
     * @return the schema location and the namespace, for logging
     */
    @Override
    public String toString() {
        // An unset part prints as "null", e.g. "co-base.xsd {null}".
        return schemaLocation + " {" + namespace + "}";
    }
}
