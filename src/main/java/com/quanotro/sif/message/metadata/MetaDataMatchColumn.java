package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a match column or match key.
 */
public class MetaDataMatchColumn extends MetaDataColumnBase {

    private static final long serialVersionUID = 1L;

    /** Uid of the owning base object. */
    private String owningTableUid;

    /** Uid of the source base object. */
    private String sourceTableUid;

    /** Uid of the match path component. */
    private String matchPathComponentUid;

    /** Match key flag. */
    private boolean matchKey;

    /** Fuzzy flag. */
    private boolean fuzzyColumn;

    /** Uids of the source columns. */
    private List<String> columns = new ArrayList<String>();

    /**
     * Creates an empty match column metadata.
     */
    public MetaDataMatchColumn() {
    }

    /**
     * Returns the uid of the owning base object.
     *
     * @return the uid of the owning base object
     */
    public String getOwningTableUid() {
        return owningTableUid;
    }

    /**
     * Sets the uid of the owning base object.
     *
     * @param owningTableUid the uid of the owning base object
     */
    public void setOwningTableUid(String owningTableUid) {
        this.owningTableUid = owningTableUid;
    }

    /**
     * Returns the uid of the source base object.
     *
     * @return the uid of the source base object
     */
    public String getSourceTableUid() {
        return sourceTableUid;
    }

    /**
     * Sets the uid of the source base object.
     *
     * @param sourceTableUid the uid of the source base object
     */
    public void setSourceTableUid(String sourceTableUid) {
        this.sourceTableUid = sourceTableUid;
    }

    /**
     * Returns the uid of the match path component.
     *
     * @return the uid of the match path component
     */
    public String getMatchPathComponentUid() {
        // Only the uid of the component is kept here, not a MetaDataMatchPathComponent object.
        return matchPathComponentUid;
    }

    /**
     * Sets the uid of the match path component.
     *
     * @param matchPathComponentUid the uid of the match path component
     */
    public void setMatchPathComponentUid(String matchPathComponentUid) {
        this.matchPathComponentUid = matchPathComponentUid;
    }

    /**
     * Returns the match key flag.
     *
     * @return the match key flag
     */
    public boolean isMatchKey() {
        // The field is a primitive, so the flag reads false until it is set. The same class serves
        // both match columns and match keys, and this flag tells them apart.
        return matchKey;
    }

    /**
     * Sets the match key flag.
     *
     * @param matchKey the match key flag
     */
    public void setMatchKey(boolean matchKey) {
        this.matchKey = matchKey;
    }

    /**
     * Returns the fuzzy flag.
     *
     * @return the fuzzy flag
     */
    public boolean isFuzzyColumn() {
        // The field is a primitive, so the flag reads false until it is set.
        return fuzzyColumn;
    }

    /**
     * Sets the fuzzy flag.
     *
     * @param fuzzyColumn the fuzzy flag
     */
    public void setFuzzyColumn(boolean fuzzyColumn) {
        this.fuzzyColumn = fuzzyColumn;
    }

    /**
     * Returns the uids of the source columns.
     *
     * @return the uids of the source columns
     */
    public List<String> getColumns() {
        // Returns the live list, not a copy. The class has no add method, so columns are added
        // through this list or by replacing it.
        return columns;
    }

    /**
     * Sets the uids of the source columns.
     *
     * @param columns the uids of the source columns
     */
    public void setColumns(List<String> columns) {
        // Keeps the given list itself. After null is passed, getColumns returns null.
        this.columns = columns;
    }
}
