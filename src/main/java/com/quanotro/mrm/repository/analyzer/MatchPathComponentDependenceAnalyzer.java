/*
 * Computes dependency links for a match path component, as encoded uid strings collected in a
 * HashSet. Dependents are its child components, its filters and those match columns of its owner
 * table whose path component id equals this component's id. Supporters are the owner base object,
 * the parent path component when one is set, the followed foreign key when it is not a system
 * object together with the EXCLUDE_FROM_MATCH column of the table on the far side of that key, and
 * the owner's own EXCLUDE_FROM_MATCH column.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MatchPathComponentDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmMatchPathComponent matchPathComponent = (MrmMatchPathComponent) object;
        Iterator matchPathCompIt = matchPathComponent.getChildComponents().iterator();
        while (matchPathCompIt.hasNext()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchPathCompIt.next())));
        }
        
        matchPathCompIt = matchPathComponent.getFilters().iterator();
        while (matchPathCompIt.hasNext()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchPathCompIt.next())));
        }

        // Only match columns of this component's owner table are scanned, so columns of other
        // tables never appear here.
        String tableId = matchPathComponent.getOwnerTableId();
        MrmBaseObject bo = (MrmBaseObject) repository.findTableById(tableId);
        for (MrmMatchColumn matchColumn : bo.getMatchColumns()) {
            if (UberUtil.safeEqual(matchColumn.getPathComponentId(), matchPathComponent.getId())) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchColumn)));
            }
        }
        return set;
    }


    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmMatchPathComponent matchPathComponent = (MrmMatchPathComponent) object;
        MrmBaseObject parent = (MrmBaseObject) repository.findTableById(matchPathComponent.getOwnerTableId());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, parent)));
        if (matchPathComponent.getParentPathComponentId() != null) {
            MrmMatchPathComponent parentPath = repository
                    .findMatchPathComponentById(matchPathComponent.getParentPathComponentId());
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, parentPath)));
    }
        
        // The foreign key id is trimmed before lookup, so padding on the stored id does not break
        // the match.
        MrmForeignKey foreignKey = repository.findForeignKeyById(matchPathComponent.getForeignKeyId().trim());
        // A system foreign key is left out, and so is the exclusion column of the table on its far
        // side.
        if (!ChangeUtil.isSystemObject(repository, foreignKey)) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, foreignKey)));
            MrmTable sourceTable = null;
            // Direction is chosen by comparing the key's parent table with the component's parent
            // table: with key parent A and constraint table B, a component whose parent table is A
            // gives source B, while any other parent table gives source A.
            boolean parentToChild = foreignKey.getParentTableRowId().equals(matchPathComponent.getParentTableId());
            if (parentToChild ){
                sourceTable = repository.findTableById(foreignKey.getConstraintTableRowId());
            } else {
                sourceTable = repository.findTableById(foreignKey.getParentTableRowId());                
            }
            MrmColumn excludeFromMatchColumn = sourceTable.findColumnByName(
            		"EXCLUDE_FROM_MATCH");
            if (excludeFromMatchColumn != null) {
                set.add(GlobalUidUtil.getUidString(repository, excludeFromMatchColumn));                    
            }
        }
        // Added whether or not the foreign key branch ran; if the same column was already added,
        // the set keeps one copy.
        MrmColumn excludeFromMatchColumn = parent.findColumnByName(
        		"EXCLUDE_FROM_MATCH");
        if (excludeFromMatchColumn != null) {
            set.add(GlobalUidUtil.getUidString(repository, excludeFromMatchColumn));                    
        }
        return set;
    }
}
