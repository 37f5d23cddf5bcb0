/*
 * Holds one source base object row for a merge, its child rows grouped by foreign key rowid, and
 * optionally the pivot rowid and match rule behind the match. The static builder fills the child
 * map by querying, for each foreign key, the child table rows whose child column equals the
 * source's rowidObject.
 */
package com.valmeto.mdm.api.merge;

import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Source base objects to be merged.
 */
public class SourceBaseObjectMergeData {

    // Source base object to be merged
    private BaseObjectRow baseObjectRow;

    // Related child rows of this row, grouped by foreign key.
    private Map<String, List<BaseObjectRow>> relatedChildBOByFk = new HashMap<String, List<BaseObjectRow>>();

    // The rowidObject of the pivot record against which the match occurred
    private String originalMatchedRowidObject;
    // The rowid_match_rule that was responsible for the match
    private String rowidMatchRule;

    /**
     * The passed map replaces the field's initial empty map, so a caller passing null gets null
     * from getRelatedChildBOByFk; the match fields stay null with this constructor.
     */
    public SourceBaseObjectMergeData(BaseObjectRow aBaseObjectRow, Map<String, List<BaseObjectRow>> aRelatedChildBOByFk) {
        baseObjectRow = aBaseObjectRow;
        relatedChildBOByFk = aRelatedChildBOByFk;
    }

    public SourceBaseObjectMergeData(
            BaseObjectRow aBaseObjectRow,
            Map<String, List<BaseObjectRow>> aRelatedChildBOByFk,
            String aOriginalMatchedRowidObject,
            String aRowidMatchRule) {
        baseObjectRow = aBaseObjectRow;
        relatedChildBOByFk = aRelatedChildBOByFk;
        originalMatchedRowidObject =  aOriginalMatchedRowidObject;
        rowidMatchRule = aRowidMatchRule;
    }
    public String getOriginalMatchedRowidObject() {
        return originalMatchedRowidObject;
    }

    public String getRowidMatchRule() {
        return rowidMatchRule;
    }

    public BaseObjectRow getBaseObjectRow() {
        return baseObjectRow;
    }

    /**
     * Returns the stored map itself, so changes made by the caller are seen by this object.
     */
    public Map<String, List<BaseObjectRow>> getRelatedChildBOByFk() {
        return relatedChildBOByFk;
    }

    public static SourceBaseObjectMergeData buildBaseObjectMergeData(BaseObjectRow sourceBo, Deala deala, DealaStorage storage,
                                                                     List<ForeignKey> foreignKeys) throws SQLException {
        Map<String, List<BaseObjectRow>> relatedChildBOsByFk = new HashMap<String, List<BaseObjectRow>>();
        // One query per foreign key, so an empty foreign key list yields an empty map; two keys
        // with the same fk rowid leave only the later list.
        for (ForeignKey fkEntry: foreignKeys) {
            String childTableName = fkEntry.getChildBoTableName();

            List<BaseObjectRow> childBos = BaseObjectQueries.findChildBosByParentBoRowid(storage,
                    deala,
                    childTableName,
                    fkEntry.getChildColumnName(),
                    sourceBo.getRowidObject());
            relatedChildBOsByFk.put(fkEntry.getFkRowId(), childBos);
        }

        return new SourceBaseObjectMergeData(sourceBo, relatedChildBOsByFk);
    }
}
