package com.valmeto.mdm.dirtyobject;

import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This class will check the strip_incomplete_ind of given bo tables. If we have already
 * processed this bo rowid_table then don't query the database again just return the value 
 * that we have previously retrieved.
 *
 */
class StripIncompleteIndicatorCache {

    /**
     * Keyed by rowid_table exactly as passed, so the same rowid with different trailing padding is
     * cached twice. Entries are never removed, so the value is read once for each instance's
     * lifetime.
     */
    private Map<String, Boolean> m_stripIndicatorCache = new HashMap<String, Boolean>();

    boolean isStripIncomplete(Deala deala, String rootTableRowid)
            throws SQLException
    {
        Boolean result = m_stripIndicatorCache.get(rootTableRowid);

        if (result == null) {
            String sql = "SELECT STRIP_INCOMPLETE_IND FROM C_REPOS_TABLE WHERE ROWID_TABLE = ?";
            // The rowid is right-padded with spaces to 14 characters before being bound, so a
            // shorter value still compares equal to the stored rowid_table.
            Row row = deala.querySingleRow(null, sql, StringUtils.rightPad(rootTableRowid, 14));
            // Only a true indicator value yields true. The result, true or false, is then cached.
            result = BooleanUtil.isTrue(row.getInteger("STRIP_INCOMPLETE_IND"));
            m_stripIndicatorCache.put(rootTableRowid, result);
        }

        return result;
    }

}
