/*
 * Identifies a row by its table name plus the values returned by the key-field getter methods
 * taken from its entity metadata. Equal fingerprints mean the same table and pairwise-equal key
 * values, so instances can serve as hash keys for caching and for duplicate detection.
 */
package com.valmeto.mdm.dba.deala;

import com.quanotro.mrm.repository.util.UberUtil;

import java.lang.reflect.Method;
import java.util.List;

class RowFingerprint {

    String m_table;
    Object[] m_keyValues;

    /**
     * Returns null when the row class has no metadata or no key fields, and callers treat null as
     * "no identity". A getter that throws leaves its key slot null, so that row fingerprints as
     * having a null key.
     */
    static RowFingerprint create(Row row) {
        EntityMetadata entityMeta = Deala.getEntityMetadata(row.getClass());
        if (entityMeta == null) {
            return null;
        }

        List<Method> keyColumns = entityMeta.getKeyFields();
        if (keyColumns.isEmpty()) {
            return null;
        }

        RowFingerprint fingerprint = new RowFingerprint();
        fingerprint.m_keyValues = new Object[keyColumns.size()];
        fingerprint.m_table = row.getTableName();

        for (int i = 0; i < keyColumns.size(); i++) {
            Object val = null;
            try {
                val = keyColumns.get(i).invoke(row);
            } catch (Exception e) {
                // ignored, the key value stays null
            }

            fingerprint.m_keyValues[i] = val;
        }

        return fingerprint;
    }

    private RowFingerprint() {}

    @Override
    public int hashCode() {
        // Needs a non-null table name. Null keys are skipped and the rest are XOR-ed, so a row
        // with keys (5, 5) hashes the same as the table name alone, which still agrees with
        // equals.
        int hash = m_table.hashCode();
        for (Object val : m_keyValues) {
            if (val != null) {
                hash ^= val.hashCode();
            }
        }
        return hash;
    }

    /**
     * Table names and key values are compared with null-safe equality, so two null key values
     * match each other.
     */
    @Override
    public boolean equals(Object noObject) {
        if (!(noObject instanceof RowFingerprint)) {
            return false;
        }

        RowFingerprint that = (RowFingerprint) noObject;
        if (!UberUtil.safeEqual(m_table, that.m_table)) {
            return false;
        }

        if (m_keyValues.length != that.m_keyValues.length) {
            return false;
        }

        for (int i = 0; i < m_keyValues.length; i++) {
            if (!UberUtil.safeEqual(m_keyValues[i], that.m_keyValues[i])) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        // Renders the table and each key separated by slashes, for example ORDERS/42/NULL.
        StringBuilder buf = new StringBuilder();
        buf.append(m_table);
        for (Object val : m_keyValues) {
            buf.append('/');
            if (val != null) {
                buf.append(val.toString());
            } else {
                buf.append("NULL");
            }
        }
        return buf.toString();
    }
}
