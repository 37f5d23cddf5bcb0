package com.quanotro.sif.message.metadata;

/**
 * Metadata of a foreign key relationship between two tables.
 */
public class MetaDataRelationship extends MetaDataBase {

    /**
     * A new instance has all four uids null until the setters run, so readers must allow for a
     * partly filled relationship.
     */
    private static final long serialVersionUID = 1L;

    /** Uid of the child table. */
    private String childTableUid;

    /** Uid of the parent table. */
    private String parentTableUid;

    /** Uid of the child column. */
    private String childColumnUid;

    /** Uid of the parent column. */
    private String parentColumnUid;

    /**
     * Creates an empty relationship metadata.
     */
    public MetaDataRelationship() {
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
        // The four uids are set independently. Nothing here checks that the child column belongs
        // to the child table or that the parent column belongs to the parent table.
        this.childTableUid = childTableUid;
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
     * Returns the uid of the child column.
     *
     * @return the uid of the child column
     */
    public String getChildColumnUid() {
        return childColumnUid;
    }

    /**
     * Sets the uid of the child column.
     *
     * @param childColumnUid the uid of the child column
     */
    public void setChildColumnUid(String childColumnUid) {
        this.childColumnUid = childColumnUid;
    }

    /**
     * Returns the uid of the parent column.
     *
     * @return the uid of the parent column
     */
    public String getParentColumnUid() {
        return parentColumnUid;
    }

    /**
     * Sets the uid of the parent column.
     *
     * @param parentColumnUid the uid of the parent column
     */
    public void setParentColumnUid(String parentColumnUid) {
        this.parentColumnUid = parentColumnUid;
    }
}
