/*
 * Maps row fingerprints to the first row seen with that identity, within one session.
 */
package com.valmeto.mdm.dba.deala;

import java.util.HashMap;
import java.util.Map;

class SessionCache {

    private Map<Object, Row> m_rowByKey = new HashMap<Object, Row>();

    <T extends Row> T getRow(Row row) {
        Object key = getKey(row);
        if (key == null) {
            return null;
        }

        Row existingRow = m_rowByKey.get(key);
        if (existingRow == null) {
            m_rowByKey.put(key, row);
            return null;
        }

        return (T) existingRow;
    }

    private Object getKey(Row row) {
        return RowFingerprint.create(row);
    }

    void clear() {
        m_rowByKey.clear();
    }
}
