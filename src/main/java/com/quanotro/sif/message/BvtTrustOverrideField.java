package com.quanotro.sif.message;

/**
 * A trust override field that names, instead of a value, the record whose value wins for this
 * field when records are merged.
 */
public class BvtTrustOverrideField extends TrustOverrideField {

    private static final long serialVersionUID = 1L;

    /** The key of the record whose value wins. */
    private RecordKey winner;

    /**
     * Creates a field without name and winner.
     */
    public BvtTrustOverrideField() {
    }

    /**
     * Creates a field.
     *
     * @param name
     *            the field name
     * @param winner
     *            the key of the record whose value wins
     */
    public BvtTrustOverrideField(String name, RecordKey winner) {
        // The value is left null because this field names the winning record instead of carrying a
        // value.
        super(name, null);
        this.winner = winner;
    }

    /**
     * Returns the key of the record whose value wins.
     *
     * @return the record key
     */
    public RecordKey getWinner() {
        // Null on instances made by the no-argument constructor.
        return winner;
    }

    /**
     * Sets the key of the record whose value wins.
     *
     * @param winner
     *            the record key
     */
    public void setWinner(RecordKey winner) {
        this.winner = winner;
    }
}
