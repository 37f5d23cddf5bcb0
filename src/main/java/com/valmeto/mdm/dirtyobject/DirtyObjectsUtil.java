package com.valmeto.mdm.dirtyobject;

import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DirtyObjectsUtil {

    private DirtyObjectsUtil() {
        // Throws even if the constructor is reached by reflection.
        throw new IllegalAccessError();
    }

    /**
     * Determines whether a base object has at least one field for Fuzzy matching
     *
     * @param bo - Base Object
     * @return true if there is a field for fuzzy matching, false otherwise
     */
    public static boolean hasFuzzyColumn(MrmBaseObject bo) {
        for (MrmMatchColumn matchColumn : bo.getMatchColumns()) {
            if (matchColumn.isFuzzy()) {
                return true;
            }
        }
        return false;
    }



    /**
     *
     * Find any Match Path Component that has dependencies on the provided referencedBo
     *
     * @param repository - the mrmrepository
     * @param referencedBo - referencedBo
     * @return a list of MrmMatchPathComponent that reference {@code referencedBo}
     */
    public static List<MrmMatchPathComponent> findMatchPathComponentsOfReferencedBo(MrmRepository repository, MrmBaseObject referencedBo) {

        List<MrmMatchPathComponent> mpcList = new ArrayList<>();

        // loop through all base objects and check their columns
        for (MrmBaseObject bo : repository.getBaseObjects()) {

            // no point of going through the computation if the BO doesn't have fuzzy match field
            if (!DirtyObjectsUtil.hasFuzzyColumn(bo)) {
                continue;
            }

            for (MrmMatchColumn matchColumn : bo.getMatchColumns()) {
                String mpcId = matchColumn.getMatchColumn().getMatchPathComponentId();

                // skip if match column is not in the match path
                if (StringUtil.isEmpty(mpcId)) {
                    continue;
                }

                MrmMatchPathComponent boMpc = repository.findMatchPathComponentById(mpcId);

                // findMatchPathComponentById is assumed to return non-null for a non-empty id; a
                // null result would throw here.
                if (StringUtils.equals(referencedBo.getId(), boMpc.getParentTableId()) || StringUtils.equals(referencedBo.getId(), boMpc.getChildTableId())) {
                    mpcList.add(boMpc);
                }
            }
        }

        // The same component can be added once for each match column that uses it; duplicates are
        // not removed.
        return Collections.unmodifiableList(mpcList);
    }



    /**
     * Find all MrmColumn of referencedBo in any BO's match columns
     *
     * @param repository
     * @param referencedBo
     * @return list of MrmColumn of the given referencedBo
     */
    public static List<MrmColumn> findMrmColumnsOfReferencedBoFromMatchColumns(MrmRepository repository, MrmBaseObject referencedBo) {

        // columns are de-duplicated by their RowId, therefore we'll use a map.
        Map<String, MrmColumn> mrmColumns = new HashMap<>();

        // loop through all base objects and check their columns
        for (MrmBaseObject bo : repository.getBaseObjects()) {

            // no point of going through the computation if the BO doesn't have fuzzy match field
            if (!DirtyObjectsUtil.hasFuzzyColumn(bo)) {
                continue;
            }

            for (MrmMatchColumn matchColumn : bo.getMatchColumns()) {
                for (MrmColumn mrmColumn : matchColumn.getBaseColumns(repository)) {
                    // Keeps the first column seen for each rowid. The result order follows the
                    // HashMap and is not stable.
                    if (StringUtils.equals(referencedBo.getId(), mrmColumn.getTableId()) && !mrmColumns.containsKey(mrmColumn.getRowid())) {
                        mrmColumns.put(mrmColumn.getRowid(), mrmColumn);
                    }
                }
            }
        }

        return Collections.unmodifiableList(new ArrayList<>(mrmColumns.values()));
    }
}
