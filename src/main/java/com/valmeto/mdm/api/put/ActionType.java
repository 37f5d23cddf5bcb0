package com.valmeto.mdm.api.put;

/**
 * What a put did to the base object and its cross-reference records. {@link #toString()} gives
 * the text reported in the put response ("Insert", "Update", "Update XREF", "Delete", "No Action"),
 * the same texts as the action types returned by the put procedure.
 */
public enum ActionType {
    /** A new base object record was created. */
    INSERT("Insert"),
    /** The base object record was updated. */
    UPDATE("Update"),
    /** Only cross-reference records were changed; the base object record stayed as it was. */
    UPDATE_XREF("Update XREF"),
    /** The record was deleted. */
    DELETE("Delete"),
    /** Nothing was changed. */
    NO_ACTION("No Action");

    private final String text;

    private ActionType(String aText) {
        // This text is sent in the put response and matches the put procedure's texts, so changing
        // it changes what clients receive.
        text = aText;
    }

    /**
     * Returns the text of the action as reported in the put response, e.g. "Update XREF".
     */
    @Override
    public String toString() {
        return text;
    }
}
