package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a match path component.
 */
public class MetaDataMatchPathComponent extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Check-for-missing-children flag. */
    private boolean checkMissingChild;

    /** Uid of the owning table. */
    private String owningTableUid;

    /** Uid of the parent table. */
    private String parentTableUid;

    /** Uid of the child table. */
    private String childTableUid;

    /** Uid of the parent match path component. */
    private String parentComponentUid;

    /** Uid of the relationship the component follows. */
    private String constraintUid;

    /** Filters of the component. */
    private List<MetaDataMatchPathComponentFilter> matchPathComponentFilters = new ArrayList<MetaDataMatchPathComponentFilter>();

    /**
     * Creates an empty match path component metadata.
     */
    public MetaDataMatchPathComponent() {
    }

    /**
     * Returns the check-for-missing-children flag.
     *
     * @return the check-for-missing-children flag
     */
    public boolean isCheckMissingChild() {
        // The field is a primitive, so the flag reads false until it is set.
        return checkMissingChild;
    }

    /**
     * Sets the check-for-missing-children flag.
     *
     * @param checkMissingChild the check-for-missing-children flag
     */
    public void setCheckMissingChild(boolean checkMissingChild) {
        this.checkMissingChild = checkMissingChild;
    }

    /**
     * Returns the uid of the owning table.
     *
     * @return the uid of the owning table
     */
    public String getOwningTableUid() {
        return owningTableUid;
    }

    /**
     * Sets the uid of the owning table.
     *
     * @param owningTableUid the uid of the owning table
     */
    public void setOwningTableUid(String owningTableUid) {
        this.owningTableUid = owningTableUid;
    }

    /**
     * Returns the uid of the parent table.
     *
     * @return the uid of the parent table
     */
    public String getParentTableUid() {
        return parentTableUid;
    }

    /**
     * Sets the uid of the parent table.
     *
     * @param parentTableUid the uid of the parent table
     */
    public void setParentTableUid(String parentTableUid) {
        this.parentTableUid = parentTableUid;
    }

    /**
     * Returns the uid of the child table.
     *
     * @return the uid of the child table
     */
    public String getChildTableUid() {
        return childTableUid;
    }

    /**
     * Sets the uid of the child table.
     *
     * @param childTableUid the uid of the child table
     */
    public void setChildTableUid(String childTableUid) {
        this.childTableUid = childTableUid;
    }

    /**
     * Returns the uid of the parent match path component.
     *
     * @return the uid of the parent match path component
     */
    public String getParentComponentUid() {
        // The parent is held as a uid, not as a reference to the parent component object.
        return parentComponentUid;
    }

    /**
     * Sets the uid of the parent match path component.
     *
     * @param parentComponentUid the uid of the parent match path component
     */
    public void setParentComponentUid(String parentComponentUid) {
        this.parentComponentUid = parentComponentUid;
    }

    /**
     * Returns the uid of the relationship the component follows.
     *
     * @return the uid of the relationship the component follows
     */
    public String getConstraintUid() {
        // The relationship is held by uid only.
        return constraintUid;
    }

    /**
     * Sets the uid of the relationship the component follows.
     *
     * @param constraintUid the uid of the relationship the component follows
     */
    public void setConstraintUid(String constraintUid) {
        this.constraintUid = constraintUid;
    }

    /**
     * Returns the filters of the component.
     *
     * @return the filters of the component
     */
    public List<MetaDataMatchPathComponentFilter> getMatchPathComponentFilters() {
        // Returns the live list, not a copy, so changes a caller makes through it change this
        // component.
        return matchPathComponentFilters;
    }

    /**
     * Sets the filters of the component.
     *
     * @param matchPathComponentFilters the filters of the component
     */
    public void setMatchPathComponentFilters(List<MetaDataMatchPathComponentFilter> matchPathComponentFilters) {
        // Keeps the given list itself, with no copy. After null is passed,
        // addMatchPathComponentFilter throws NullPointerException.
        this.matchPathComponentFilters = matchPathComponentFilters;
    }

    /**
     * Adds a filter to the filters of the component.
     *
     * @param value the filter to add
     */
    public void addMatchPathComponentFilter(MetaDataMatchPathComponentFilter value) {
        // With the default ArrayList, filters are appended in call order, and duplicate or null
        // entries are kept.
        matchPathComponentFilters.add(value);
    }
}
