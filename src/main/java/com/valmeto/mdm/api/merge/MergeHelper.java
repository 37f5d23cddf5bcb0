/*
 * Singleton that builds a string key for a match row by joining its object rowid and matched rowid
 * with "~"; for example, rowids 12 and 34 give "12~34".
 */
package com.valmeto.mdm.api.merge;

import com.valmeto.mdm.boc.MatchRow;

public class MergeHelper {

    static final String KEY_SEPARATOR = "~";

    private static final MergeHelper instance = new MergeHelper();

    private MergeHelper() {
    }

    public static MergeHelper getInstance() {
        return instance;
    }

    public String generateMatchRowKey(MatchRow matchRow) {
        return matchRow.getRowidObject() + KEY_SEPARATOR + matchRow.getMatchedRowidObject();
    }
}
