/*
 * Reports the outcome of a relationship add: the added relationship and/or its instance key, any
 * duplicate that was found, and the source, cross-reference and interaction keys. Setters for the
 * add outcome are package-private, so only code in this package records them.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipResponse;

public class HmRelAddResponse extends SipResponse {

    private HmRelationship rAdded = null;
    private HmRelationship rDuplicate = null;
    private String instanceKey = null;
    private String sourceKey = null;
    private String xrefKey = null;

    private String interactionId = null;

    public HmRelationship getRelAdded() {
        return this.rAdded;
    }

    public HmRelationship getRelDuplicate() {
        return this.rDuplicate;
    }

    void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    void setRelAdded(HmRelationship relAdded) {
        this.rAdded = relAdded;
    }
    void setRelDuplicate(HmRelationship relDuplicate) {
        this.rDuplicate = relDuplicate;
    }

    /**
     * Either value is enough. Example: if only the instance key is set, this returns true while
     * getRelAdded returns null.
     */
    public boolean wasRelAdded() {
        return (this.rAdded != null || this.instanceKey != null);
    }
    public boolean wasDuplicateFound() {
        return (this.rDuplicate != null);
    }

    /**
     * Returns the instance key of the added relationship.
     * <p>
     * If this method returns null, the relationship returned by
     * getRelAdded may still be valid.
     */
    public String getInstanceKey() {
        return this.instanceKey;
    }

    public String getXrefKey() {
        return this.xrefKey;
    }
    public void setXrefKey(String xrefKey) {
        this.xrefKey = xrefKey;
    }

    public String getSourceKey() {
        return this.sourceKey;
    }
    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    protected StringBuffer toStringPrefix() {
        return new StringBuffer("Rel Add Response: ");
    }
    /**
     * The added and duplicate parts are printed only when their flags hold. If only the instance
     * key was set, the added part prints as null.
     */
    public String toString() {
        StringBuffer result = this.toStringPrefix();
        result.append("Rel Added=").append(this.wasRelAdded());
        if (this.wasRelAdded()) {
            result.append(", Added ").append(this.getRelAdded());
        }
        result.append(", Dup Found=").append(this.wasDuplicateFound());
        if (this.wasDuplicateFound()) {
            result.append(", Duplicate ").append(this.getRelDuplicate());
        }

        return result.toString();
    }

	public String getInteractionId() {
		return interactionId;
	}

	public void setInteractionId(String interactionId) {
		this.interactionId = interactionId;
	}
}
