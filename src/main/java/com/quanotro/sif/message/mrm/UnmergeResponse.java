package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.XrefKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Response to an {@link UnmergeRequest}: the record that was unmerged from, the new base object
 * records with their cross references, and the responses of the cascaded unmerges.
 */
public class UnmergeResponse extends QuanotroResponse implements RecordKeyProvider {

    /**
     * Fixed so serialized responses stay readable.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record the cross reference was unmerged from. */
    private RecordKey recordKey;

    /** The name of the base object table. */
    private String tableBoName;

    /** The keys of the new base object records, each with its cross references. */
    private Map<RecordKey, List<XrefKey>> newBos = new HashMap<RecordKey, List<XrefKey>>();

    /** The cross references that were unmerged. */
    private List<XrefKey> unmergedXrefs = new ArrayList<XrefKey>();

    /** The responses of the unmerges cascaded to child records. */
    private List<UnmergeResponse> unmergedChildren = new ArrayList<UnmergeResponse>();

    /** Whether the unmerge cascaded to child records. */
    private boolean cascade;

    /**
     * Creates an empty instance.
     */
    public UnmergeResponse() {
    }

    /**
     * Returns the key of the record the cross reference was unmerged from.
     *
     * @return the key of the record the cross reference was unmerged from
     */
    public RecordKey getRecordKey() {
        // Also serves RecordKeyProvider, so readers of that interface get the record the cross
        // reference was unmerged from.
        return recordKey;
    }

    /**
     * Sets the key of the record the cross reference was unmerged from.
     *
     * @param recordKey
     *            the key of the record the cross reference was unmerged from
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * Returns the name of the base object table.
     *
     * @return the name of the base object table
     */
    public String getTableBoName() {
        return tableBoName;
    }

    /**
     * Sets the name of the base object table.
     *
     * @param tableBoName
     *            the name of the base object table
     */
    public void setTableBoName(String tableBoName) {
        this.tableBoName = tableBoName;
    }

    /**
     * Returns the keys of the new base object records, each with its cross references.
     *
     * @return the keys of the new base object records, each with its cross references
     */
    public Map<RecordKey, List<XrefKey>> getNewBos() {
        // A HashMap: the iteration order of the new records is not defined, and lookups rely on
        // RecordKey's equals and hashCode.
        return newBos;
    }

    /**
     * Sets the keys of the new base object records, each with its cross references.
     *
     * @param newBos
     *            the keys of the new base object records, each with its cross references
     */
    public void setNewBos(Map<RecordKey, List<XrefKey>> newBos) {
        // Stores the given map itself, which may be any Map type with its own ordering.
        this.newBos = newBos;
    }

    /**
     * Returns the cross references that were unmerged.
     *
     * @return the cross references that were unmerged
     */
    public List<XrefKey> getUnmergedXrefs() {
        // Returned live; callers appending here change this response.
        return unmergedXrefs;
    }

    /**
     * Sets the cross references that were unmerged.
     *
     * @param unmergedXrefs
     *            the cross references that were unmerged
     */
    public void setUnmergedXrefs(List<XrefKey> unmergedXrefs) {
        // Null replaces the default empty list.
        this.unmergedXrefs = unmergedXrefs;
    }

    /**
     * Returns the responses of the unmerges cascaded to child records.
     *
     * @return the responses of the unmerges cascaded to child records
     */
    public List<UnmergeResponse> getUnmergedChildren() {
        // Children are UnmergeResponses themselves, so the result forms a tree as deep as the
        // cascade; each list is returned live.
        return unmergedChildren;
    }

    /**
     * Sets the responses of the unmerges cascaded to child records.
     *
     * @param unmergedChildren
     *            the responses of the unmerges cascaded to child records
     */
    public void setUnmergedChildren(List<UnmergeResponse> unmergedChildren) {
        // Serialization walks the whole child tree, one level per cascaded unmerge.
        this.unmergedChildren = unmergedChildren;
    }

    /**
     * Returns whether the unmerge cascaded to child records.
     *
     * @return whether the unmerge cascaded to child records
     */
    public boolean isCascade() {
        // Set independently of unmergedChildren; nothing here keeps the flag and the list in step.
        return cascade;
    }

    /**
     * Sets whether the unmerge cascaded to child records.
     *
     * @param cascade
     *            whether the unmerge cascaded to child records
     */
    public void setCascade(boolean cascade) {
        this.cascade = cascade;
    }
}
