package com.quanotro.sif.message;

/**
 * A field that comes from a match path component, with the UIDs of the component and of the table
 * it reads.
 */
public class MatchPathField extends Field {

    /**
     * This is the class's own serial version, separate from the one of Field. Keep it while the
     * fields stay compatible so older streams still read.
     */
    private static final long serialVersionUID = 1L;

    /** The UID of the match path component. */
    private String matchPathUID;

    /** The UID of the table of the match path component. */
    private String tableUID;

    /**
     * Creates a field without name.
     */
    public MatchPathField() {
    }

    /**
     * Creates a field without a value.
     *
     * @param name
     *            the field name
     */
    public MatchPathField(String name) {
        // The name goes to Field; both UIDs stay null until set.
        super(name);
    }

    /**
     * Returns the UID of the match path component.
     *
     * @return the UID
     */
    public String getMatchPathUID() {
        return matchPathUID;
    }

    /**
     * Sets the UID of the match path component.
     *
     * @param matchPathUID
     *            the UID
     */
    public void setMatchPathUID(String matchPathUID) {
        // The two UIDs are set independently; nothing here checks that the table belongs to the
        // match path component.
        this.matchPathUID = matchPathUID;
    }

    /**
     * Returns the UID of the table of the match path component.
     *
     * @return the UID
     */
    public String getTableUID() {
        return tableUID;
    }

    /**
     * Sets the UID of the table of the match path component.
     *
     * @param tableUID
     *            the UID
     */
    public void setTableUID(String tableUID) {
        this.tableUID = tableUID;
    }
}
