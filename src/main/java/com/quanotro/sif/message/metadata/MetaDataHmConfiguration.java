package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a hierarchy configuration: a profile used with a sandbox, and the entity types,
 * hierarchies, relationship types and packages it contains.
 */
public class MetaDataHmConfiguration extends MetaDataBase {

    /**
     * The four lists start empty and their getters hand them out live, so callers may fill them
     * through either the add methods or the returned lists. Nothing here checks that the sandbox
     * appears among the profile's sandbox names. Nothing checks either that codes held by
     * hierarchies and relationship types match entries in the other lists.
     */
    private static final long serialVersionUID = 1L;

    /** Profile of the configuration. */
    private MetaDataHmProfile hmProfile;

    /** Sandbox of the configuration. */
    private MetaDataHmSandbox hmSandbox;

    /** Entity types. */
    private List<MetaDataHmEntityType> entityTypes = new ArrayList<MetaDataHmEntityType>();

    /** Hierarchies. */
    private List<MetaDataHmHierarchy> hierarchies = new ArrayList<MetaDataHmHierarchy>();

    /** Relationship types. */
    private List<MetaDataHmRelationshipType> relationshipTypes = new ArrayList<MetaDataHmRelationshipType>();

    /** Packages. */
    private List<MetaDataHmPackage> hmPackages = new ArrayList<MetaDataHmPackage>();

    /**
     * Creates an empty hierarchy configuration metadata.
     */
    public MetaDataHmConfiguration() {
    }

    /**
     * Returns the profile of the configuration.
     *
     * @return the profile of the configuration
     */
    public MetaDataHmProfile getHmProfile() {
        return hmProfile;
    }

    /**
     * Sets the profile of the configuration.
     *
     * @param hmProfile the profile of the configuration
     */
    public void setHmProfile(MetaDataHmProfile hmProfile) {
        // Stored as given, and null means no profile.
        this.hmProfile = hmProfile;
    }

    /**
     * Returns the sandbox of the configuration.
     *
     * @return the sandbox of the configuration
     */
    public MetaDataHmSandbox getHmSandbox() {
        // Stored as given, and null means no sandbox.
        return hmSandbox;
    }

    /**
     * Sets the sandbox of the configuration.
     *
     * @param hmSandbox the sandbox of the configuration
     */
    public void setHmSandbox(MetaDataHmSandbox hmSandbox) {
        this.hmSandbox = hmSandbox;
    }

    /**
     * Returns the entity types.
     *
     * @return the entity types
     */
    public List<MetaDataHmEntityType> getEntityTypes() {
        return entityTypes;
    }

    /**
     * Sets the entity types.
     *
     * @param entityTypes the entity types
     */
    public void setEntityTypes(List<MetaDataHmEntityType> entityTypes) {
        // Keeps the given reference, so passing null makes addEntityType throw
        // NullPointerException. The same holds for the other three list setters and their add
        // methods.
        this.entityTypes = entityTypes;
    }

    /**
     * Adds an entity type to the entity types.
     *
     * @param value the entity type to add
     */
    public void addEntityType(MetaDataHmEntityType value) {
        // Appends in call order and accepts duplicates and null.
        entityTypes.add(value);
    }

    /**
     * Returns the hierarchies.
     *
     * @return the hierarchies
     */
    public List<MetaDataHmHierarchy> getHierarchies() {
        return hierarchies;
    }

    /**
     * Sets the hierarchies.
     *
     * @param hierarchies the hierarchies
     */
    public void setHierarchies(List<MetaDataHmHierarchy> hierarchies) {
        this.hierarchies = hierarchies;
    }

    /**
     * Adds a hierarchy to the hierarchies.
     *
     * @param value the hierarchy to add
     */
    public void addHierarchy(MetaDataHmHierarchy value) {
        hierarchies.add(value);
    }

    /**
     * Returns the relationship types.
     *
     * @return the relationship types
     */
    public List<MetaDataHmRelationshipType> getRelationshipTypes() {
        return relationshipTypes;
    }

    /**
     * Sets the relationship types.
     *
     * @param relationshipTypes the relationship types
     */
    public void setRelationshipTypes(List<MetaDataHmRelationshipType> relationshipTypes) {
        this.relationshipTypes = relationshipTypes;
    }

    /**
     * Adds a relationship type to the relationship types.
     *
     * @param value the relationship type to add
     */
    public void addRelationshipType(MetaDataHmRelationshipType value) {
        relationshipTypes.add(value);
    }

    /**
     * Returns the packages.
     *
     * @return the packages
     */
    public List<MetaDataHmPackage> getHmPackages() {
        return hmPackages;
    }

    /**
     * Sets the packages.
     *
     * @param hmPackages the packages
     */
    public void setHmPackages(List<MetaDataHmPackage> hmPackages) {
        this.hmPackages = hmPackages;
    }

    /**
     * Adds a package to the packages.
     *
     * @param value the package to add
     */
    public void addHmPackage(MetaDataHmPackage value) {
        hmPackages.add(value);
    }
}
