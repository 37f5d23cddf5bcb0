/*
 * Collects the base object rows touched by an unmerge. It first takes the rows of the core's
 * loaded tree objects, dropping duplicates by rowid and table name. It then lets fillAffectedBos
 * add more, passing it the same id set so it can skip rows already taken.
 */
package com.valmeto.mdm.api.unmerge;

import com.valmeto.mdm.api.LoadedData;
import com.valmeto.mdm.boc.BaseObjectRow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of {@link LoadedData} for unmerge.
 */
public class LoadedDataUnmergeImpl implements LoadedData {

    private final List<BaseObjectRow> bos = new ArrayList<BaseObjectRow>();

    /**
     * Example: rowid 42 in table C_PARTY gives "42;C_PARTY".
     */
    private String getId(BaseObjectRow row) {
        return row.getRowidObject().toString() + ';' + row.getTableName();
    }

    public LoadedDataUnmergeImpl(UnmergeCore unmergeCore,
                    UnmergeWorkspace ws) throws SQLException {
        Set<String> ids = new HashSet<>();
        Map<String, TreeBo> loadedBos = unmergeCore.getLoadedBos();
        for (TreeBo treeBo : loadedBos.values()) {
            BaseObjectRow row = treeBo.getBo();
            if (ids.add(getId(row))) {
                bos.add(row);
            }
        }
        unmergeCore.fillAffectedBos(bos, ws, ids);
    }

    @Override
    public List<BaseObjectRow> getLoadedData() {
        // Callers get a read-only view and cannot change the list through it.
        return Collections.unmodifiableList(bos);
    }
}
