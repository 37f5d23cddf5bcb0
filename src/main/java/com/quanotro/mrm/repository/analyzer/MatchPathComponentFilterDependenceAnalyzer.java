/*
 * Computes links for a match path component filter: nothing depends on it, and its supporters are
 * the path component it belongs to plus the column it filters on, resolved according to that
 * column's table type. Results are encoded uid strings.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

public class MatchPathComponentFilterDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        return new HashSet();
    }


    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmMatchPathComponentFilter filter = (MrmMatchPathComponentFilter) object;
        MrmMatchPathComponent pathComp = repository.findMatchPathComponentById(filter.getPathComponentId());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, pathComp)));
        MrmColumn column = repository.findColumnById(filter.getColumnId());
        MrmTable table = repository.findTableById(column.getTableId());
        // For a type 2 table the filter column is mapped through its parent column id to the
        // parent table's column, added only when found; for type 1 the column itself is added
        // unless it is a system object; other types add no column.
        if (table.getTableType() == 2) {       
            MrmTable pTable=repository.findTableById(table.getParentId());
            MrmColumn parentColumn = pTable.findColumnById(column.getParentColumnId());
            if (parentColumn != null) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, parentColumn)));    
            }
            } else if (table.getTableType() == 1) {
            if (!ChangeUtil.isSystemObject(context.getRepository(), column)) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
            }
        }
        return set;
    }
}
