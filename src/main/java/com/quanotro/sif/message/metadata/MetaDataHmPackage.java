package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a hierarchy package.
 */
public class MetaDataHmPackage extends MetaDataBase {

    /**
     * The entity type name and the relationship type name are independent fields. Nothing here
     * requires that exactly one of them is set, or that the one set matches the usage type.
     */
    private static final long serialVersionUID = 1L;

    /** Code of the entity type, for an entity package. */
    private String entityTypeName;

    /** Code of the relationship type, for a relationship package. */
    private String relTypeName;

    /** Package usage type. */
    private String usageType;

    /** Columns of the package. */
    private List<MetaDataTableColumn> columns = new ArrayList<MetaDataTableColumn>();

    /**
     * Creates an empty hierarchy package metadata.
     */
    public MetaDataHmPackage() {
    }

    /**
     * Returns the code of the entity type, for an entity package.
     *
     * @return the code of the entity type, for an entity package
     */
    public String getEntityTypeName() {
        return entityTypeName;
    }

    /**
     * Sets the code of the entity type, for an entity package.
     *
     * @param entityTypeName the code of the entity type, for an entity package
     */
    public void setEntityTypeName(String entityTypeName) {
        this.entityTypeName = entityTypeName;
    }

    /**
     * Returns the code of the relationship type, for a relationship package.
     *
     * @return the code of the relationship type, for a relationship package
     */
    public String getRelTypeName() {
        return relTypeName;
    }

    /**
     * Sets the code of the relationship type, for a relationship package.
     *
     * @param relTypeName the code of the relationship type, for a relationship package
     */
    public void setRelTypeName(String relTypeName) {
        this.relTypeName = relTypeName;
    }

    /**
     * Returns the package usage type.
     *
     * @return the package usage type
     */
    public String getUsageType() {
        return usageType;
    }

    /**
     * Sets the package usage type.
     *
     * @param usageType the package usage type
     */
    public void setUsageType(String usageType) {
        this.usageType = usageType;
    }

    /**
     * Returns the columns of the package.
     *
     * @return the columns of the package
     */
    public List<MetaDataTableColumn> getColumns() {
        // Returns the live list, with columns kept in add order whatever their sequence values
        // say.
        return columns;
    }

    /**
     * Sets the columns of the package.
     *
     * @param columns the columns of the package
     */
    public void setColumns(List<MetaDataTableColumn> columns) {
        // Keeps the given reference. After passing null, addColumn throws NullPointerException.
        this.columns = columns;
    }

    /**
     * Adds a column to the columns of the package.
     *
     * @param value the column to add
     */
    public void addColumn(MetaDataTableColumn value) {
        columns.add(value);
    }
}
