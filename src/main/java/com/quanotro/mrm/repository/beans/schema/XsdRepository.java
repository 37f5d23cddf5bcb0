package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.common.util.CollectionUtil;
import com.quanotro.common.xml.XmlSchema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields:
 * <br> taskBaseSchema - task Schema Base.
 * <br> coBaseSchema   - co Schema Base.
 * <br> coTypesSchema  - co Types Schema Base.
 * <br> coMetaSchema   - co Meta Schema Base.
 * <br> coOrsSchema    - co ORS Schema Base.
 * <br> csOrsSchema    - cs ORS Schema Base.
 * <br> csBaseSchema   - cs Schema Base.
 * <br> csRestSchema   - cs.Rest Schema Base.
 * <br> customSchema   - Contains the Custom Schema for the stage repository.
 *
 */
public class XsdRepository implements Serializable {

    private static final long serialVersionUID = 1277230014122168910L;

    /**
     * This has no default and may stay null. getSchemas guards against that.
     */
    private List<XmlSchema> sdoSchemas;

    private XmlSchema coBaseSchema;

    private XmlSchema csBaseSchema;

    private XmlSchema csRestSchema;

    private XmlSchema coMetaSchema;

    private XmlSchema coTypesSchema;

    private XmlSchema taskBaseSchema;

    private XmlSchema coOrsSchema;

    private XmlSchema csOrsSchema;

    private XmlSchema customSchema;

    /**
     * This starts empty and has no setter, so it is filled through the list returned by
     * getSoapSchemas.
     */
    private List<XmlSchema> soapSchemas = new ArrayList<>();

    private String coOrsSchemaError;

    private String csOrsSchemaError;

    private String customSchemaError;

    /**
     * Like soapSchemas, it is filled through the list returned by its getter.
     */
    private List<String> soapSchemaError = new ArrayList<>();

    /**
     * return the co Schema Base.
     *
     * @return the coBaseSchema
     */
    public XmlSchema getCoBaseSchema() {
        return coBaseSchema;
    }

    /**
     * sets the co Schema Base.
     *
     * @param coSchemaBase the coBaseSchema to set
     */
    public void setCoBaseSchema(XmlSchema coSchemaBase) {
        this.coBaseSchema = coSchemaBase;
    }

    /**
     * return cs Schema Base.
     *
     * @return the cs SchemaBase
     */
    public XmlSchema getCsBaseSchema() {
        return csBaseSchema;
    }

    /**
     * sets cs Schema Base.
     *
     * @param csSchemaBase cs Schema Base
     */
    public void setCsBaseSchema(XmlSchema csSchemaBase) {
        this.csBaseSchema = csSchemaBase;
    }

    /**
     * return the co ORS Schema.
     *
     * @return the co ORS Schema
     */
    public XmlSchema getCoOrsSchema() {
        return coOrsSchema;
    }

    /**
     * sets the co ORS Schema.
     *
     * @param orsSchema the co ORS Schema.
     */
    public void setCoOrsSchema(XmlSchema orsSchema) {
        this.coOrsSchema = orsSchema;
    }

    /**
     * return the cs ORS Schema.
     *
     * @return the cs ORS Schema
     */
    public XmlSchema getCsOrsSchema() {
        return csOrsSchema;
    }

    /**
     * sets the cs ORS Schema.
     *
     * @param csOrsSchema the cs ORS Schema.
     */
    public void setCsOrsSchema(XmlSchema csOrsSchema) {
        this.csOrsSchema = csOrsSchema;
    }

    /**
     * return a list of Schemas that are in the repository, without the SDO schemas.
     *
     * @return list of Schemas
     */
    public List<XmlSchema> getSchemas() {
        return getSchemas(false);
    }

    /**
     * return a list of Schemas that are in the repository.
     *
     * @param withSdo - if true, the SDO schemas are included as well.
     * @return list of Schemas
     */
    public List<XmlSchema> getSchemas(boolean withSdo) {
        // A new list is built on each call, in a fixed order. Null entries are skipped, so the
        // size varies with what has been set.
        List<XmlSchema> allSchemas = new ArrayList<>();
        // SDO schemas come first, and only when requested and the list is non-null.
        if (withSdo && sdoSchemas != null) {
            for (XmlSchema sdoSchema : sdoSchemas) {
                CollectionUtil.addIfNotNull(allSchemas, sdoSchema);
            }
        }
        CollectionUtil.addIfNotNull(allSchemas, csRestSchema);
        CollectionUtil.addIfNotNull(allSchemas, csBaseSchema);
        CollectionUtil.addIfNotNull(allSchemas, coBaseSchema);
        CollectionUtil.addIfNotNull(allSchemas, coTypesSchema);
        // SOAP schemas sit between the co types schema and the co ORS schema in the result.
        for (XmlSchema daasSchema : soapSchemas) {
            CollectionUtil.addIfNotNull(allSchemas, daasSchema);
        }
        CollectionUtil.addIfNotNull(allSchemas, coOrsSchema);
        CollectionUtil.addIfNotNull(allSchemas, customSchema);
        CollectionUtil.addIfNotNull(allSchemas, csOrsSchema);
        CollectionUtil.addIfNotNull(allSchemas, coMetaSchema);
        CollectionUtil.addIfNotNull(allSchemas, taskBaseSchema);
        return allSchemas;
    }

    /**
     * @return the coORSSchemaError
     */
    public String getCoOrsSchemaError() {
        return coOrsSchemaError;
    }

    /**
     * Sets the coORSSchemaError
     *
     * @param coOrsSchemaError the coORSSchemaError to set
     */
    public void setCoOrsSchemaError(String coOrsSchemaError) {
        this.coOrsSchemaError = coOrsSchemaError;
    }

    /**
     * @return the csORSSchemaError
     */
    public String getCsOrsSchemaError() {
        return csOrsSchemaError;
    }

    /**
     * Sets the csORSSchemaError
     *
     * @param csOrsSchemaError the csORSSchemaError to set
     */
    public void setCsOrsSchemaError(String csOrsSchemaError) {
        this.csOrsSchemaError = csOrsSchemaError;
    }

    /**
     * return cs.Rest Schema Base.
     *
     * @return the cs.Rest SchemaBase
     */
    public XmlSchema getCsRestSchema() {
        return csRestSchema;
    }

    /**
     * sets cs.Rest Schema Base.
     *
     * @param csRestSchema the cs.Rest Schema Base
     */
    public void setCsRestSchema(XmlSchema csRestSchema) {
        this.csRestSchema = csRestSchema;
    }

    /**
     * return stage repository Custom Schema
     *
     * @return customSchema
     */
    public XmlSchema getCustomSchema() {
        return customSchema;
    }

    /**
     * sets stage repository Custom Schema
     *
     * @param customSchema the Custom Schema
     */
    public void setCustomSchema(XmlSchema customSchema) {
        this.customSchema = customSchema;
    }

    /**
     * Returns the schema error string for stage repository Custom Schema
     *
     * @return String
     */
    public String getCustomSchemaError() {
        return customSchemaError;
    }

    /**
     * Sets the String error message
     *
     * @param customError the error message
     */
    public void setCustomSchemaError(String customError) {
        this.customSchemaError = customError;
    }

    /**
     * Gets custom support object schema
     *
     * @return XmlSchema
     */
    public XmlSchema getCoTypesSchema() {
        return coTypesSchema;
    }

    /**
     * Sets custom support object Schema
     *
     * @param coTypesSchema the co Types Schema
     */
    public void setCoTypesSchema(XmlSchema coTypesSchema) {
        this.coTypesSchema = coTypesSchema;
    }

    /**
     * Returns CO Meta Schema
     *
     * @return XmlSchema
     */
    public XmlSchema getCoMetaSchema() {
        return coMetaSchema;
    }

    /**
     * Sets CO Meta Schema
     *
     * @param coMetaSchema the CO Meta Schema
     */
    public void setCoMetaSchema(XmlSchema coMetaSchema) {
        this.coMetaSchema = coMetaSchema;
    }

    /**
     * @param sdoSchemas sdoSchemas
     */
    public void setSdoSchemas(List<XmlSchema> sdoSchemas) {
        this.sdoSchemas = sdoSchemas;
    }

    /**
     * @return sdoSchemas
     */
    public List<XmlSchema> getSdoSchemas() {
        return sdoSchemas;
    }

    /**
     * @return the taskBaseSchema
     */
    public XmlSchema getTaskBaseSchema() {
        return taskBaseSchema;
    }

    /**
     * @param taskBaseSchema the taskBaseSchema to set
     */
    public void setTaskBaseSchema(XmlSchema taskBaseSchema) {
        this.taskBaseSchema = taskBaseSchema;
    }

    /**
     * Retrieves the map of schema locations.
     * <br> key    : the schema namespace
     * <br> value  : the schema location
     *
     * @return the map of schema locations
     */
    public Map<String, String> getSchemaLocations() {
        // The map is keyed by namespace. If two schemas share a namespace, the one later in
        // getSchemas(true) order wins. For example, an SDO schema is overwritten by a later base
        // schema with the same namespace.
        Map<String, String> locations = new HashMap<>();
        List<XmlSchema> result = getSchemas(true);
        for (XmlSchema xmlSchema : result) {
            locations.put(xmlSchema.getNamespace(), xmlSchema.getSchemaLocation());
        }
        return locations;
    }

    /**
     * @return the soapSchemas
     */
    public List<XmlSchema> getSoapSchemas() {
        // This returns the live list, so changes through it alter later getSchemas results.
        return soapSchemas;
    }

    /**
     * @return the soapSchemaError
     */
    public List<String> getSoapSchemaError() {
        // This returns the live list. Entries added here are kept by this object.
        return soapSchemaError;
    }
}
