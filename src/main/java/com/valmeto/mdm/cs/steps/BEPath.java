/*
 * Records a chain of keys that leads to a record, each paired with its model, along with per-step
 * match rows, pending edits, pending overrides and new children. insertId adds each new key at the
 * front, so the most recent insert sits at index 0 and the first one inserted ends up last, where
 * getLastKey returns it. Models are filled in afterwards, by index, through setModel. The setters
 * for edits, overrides and children copy their input into unmodifiable lists and turn null into an
 * empty list, while match rows are stored as given.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Path of keys and their models leading to a record */
public class BEPath {

    /**
     * One step of the path: a key together with its model, match rows, pending edits, pending overrides and new children.
     */
    public static class KeyModelPair {
        private final Key key;
        private Simple model;
        private int hsi;
        private Collection<MatchRow> matchRows;
        // only pending edits for this record
        private Collection<RecordKey> edits = Collections.emptyList();
        // pending overrides
        private Collection<PctlRow> pendingOverrides = Collections.emptyList();
        // new children
        private Collection<QuanotroObjectRecordKey> newChildren = Collections.emptyList();

        KeyModelPair(Key key) {
            this.key = key;
        }

        public Collection<QuanotroObjectRecordKey> getNewChildren() {
            return newChildren;
        }

        public KeyModelPair setNewChildren(Collection<QuanotroObjectRecordKey> newChildren) {
            // Copies before wrapping, so later changes to the caller's collection do not show here
            // and the stored list cannot be modified.
            this.newChildren = newChildren == null ? Collections.emptyList() : Collections.unmodifiableCollection(new ArrayList<>
                (newChildren));
            return this;
        }

        public Collection<RecordKey> getEdits() {
            return edits;
        }

        public KeyModelPair setEdits(Collection<RecordKey> edits) {
            this.edits = edits == null ? Collections.emptyList() : Collections.unmodifiableCollection(new ArrayList<>(edits));
            return this;
        }

        public Collection<PctlRow> getPendingOverrides() {
            return pendingOverrides;
        }

        public KeyModelPair setPendingOverrides(Collection<PctlRow> pendingOverrides) {
            this.pendingOverrides = pendingOverrides == null ? Collections.emptyList() : Collections.unmodifiableCollection(new
                ArrayList<>(pendingOverrides));
            return this;
        }

        /**
         * Returns false for both null and empty, and does not create the list the way getMatchRows
         * does.
         */
        public boolean hasMatchRows() {
            return matchRows != null && !matchRows.isEmpty();
        }

        public Collection<MatchRow> getMatchRows() {
            // The list is created lazily so callers can add to it. setMatchRows stores the given
            // collection itself, so a caller's later changes to that collection stay visible.
            if (matchRows == null) {
                matchRows = new ArrayList<MatchRow>();
            }
            return matchRows;
        }

        public KeyModelPair setMatchRows(Collection<MatchRow> matchRows) {
            this.matchRows = matchRows;
            return this;
        }

        public void setHSI(int hsi) {
            this.hsi = hsi;
        }

        public int getHsi() {
            return hsi;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Hashes the row id and model name, matching equals. Because setModel can change the
            // model after the pair is built, the hash can change, so a pair should not be modified
            // while it is held in a hash-based collection.
            result = prime * result + ((key == null) ? 0 : key.getRowid().hashCode());
            result = prime * result + ((model == null) ? 0 : model.getName().hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            // Two pairs are equal when their row ids and model names match; edits, overrides,
            // match rows, new children and hsi play no part.
            KeyModelPair other = (KeyModelPair) obj;
            if (key == null) {
                if (other.key != null)
                    return false;
            } else if (!key.getRowid().equals(other.key.getRowid()))
                return false;
            if (model == null) {
                if (other.model != null)
                    return false;
            } else if (other.model == null || !model.getName().equals(other.model.getName()))
                return false;
            return true;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            final String mn = model != null ? model.getFullName() : null;
            final String bo = model != null ? model.getHubObject().getUid().getName() : null;
            final String rid = key != null ? key.getRowid() : null;
            // Each missing part prints as null; for example, a pair with no model yet gives
            // null/null/ and then the row id, followed by a newline.
            sb.append(mn).append("/").append(bo).append("/").append(rid).append("\n");
            return sb.toString();
        }

        public Simple getModel() {
            return model;
        }

        public Key getKey() {
            return key;
        }

        public void setModel(Simple model) {
            this.model = model;
        }

    }

    private final List<KeyModelPair> keys = new ArrayList<KeyModelPair>();

    /**
     * Inserts at index 0 and shifts earlier pairs to the right; for example, inserting A and then
     * B gives [B, A], so getLastKey returns A.
     */
    public KeyModelPair insertId(Key roi_key) {
        KeyModelPair kmt = new KeyModelPair(roi_key);
        keys.add(0, kmt);
        return kmt;
    }

    /**
     * Index i follows the current list order, so after any later insertId it refers to a different
     * pair; an out-of-range i throws IndexOutOfBoundsException.
     */
    public void setModel(int i, Simple m) {
        KeyModelPair kmt = keys.get(i);
        kmt.setModel(m);
    }

    public KeyModelPair getLastKey() {
        if (keys.isEmpty()) {
            return null;
        }
        return keys.get(keys.size() - 1);
    }

    /**
     * Returns the live list, so callers can add or reorder pairs directly.
     */
    public List<KeyModelPair> getKeys() {
        return keys;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (KeyModelPair key : getKeys()) {
            // Each pair's toString already ends in a newline, so this adds a blank line between
            // pairs.
            sb.append(key).append("\n");
        }
        return sb.toString();
    }

}
