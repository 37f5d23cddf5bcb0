package com.quanotro.common.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The schemas of a repository together with the version they belong to. Handed to clients so
 * that they can set up the same SDO types as the server and tell when those are out of date.
 */
public class XmlSchemaList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String schemasVersion;

    private List<XmlSchema> schemas = new ArrayList<XmlSchema>();

    /**
     * Creates an empty list; the fields are filled through the setters.
     */
    public XmlSchemaList() {
    }

    /**
     * @param schemasVersion the version of the schemas
     * @param schemas the schemas
     */
    public XmlSchemaList(String schemasVersion, List<XmlSchema> schemas) {
        this.schemasVersion = schemasVersion;
        // Goes through setSchemas so the constructor also copies the list and turns null into an
        // empty one.
        setSchemas(schemas);
    }

    /**
     * @return the version of the schemas
     */
    public String getSchemasVersion() {
        return schemasVersion;
    }

    /**
     * @param schemasVersion the version of the schemas
     */
    public void setSchemasVersion(String schemasVersion) {
        this.schemasVersion = schemasVersion;
    }

    /**
     * @return the schemas, never null
     */
    public List<XmlSchema> getSchemas() {
        // This is the held list itself, so changes made through it change this object. Only
        // setSchemas copies.
        return schemas;
    }

    /**
     * Copies the given schemas into a list of its own, so the object stays serializable whatever
     * list was passed; null stands for no schemas.
     *
     * @param schemas the schemas
     */
    public void setSchemas(List<XmlSchema> schemas) {
        // The copy is shallow: the XmlSchema objects stay shared with the caller.
        this.schemas = schemas != null ? new ArrayList<XmlSchema>(schemas) : new ArrayList<XmlSchema>();
    }
}
