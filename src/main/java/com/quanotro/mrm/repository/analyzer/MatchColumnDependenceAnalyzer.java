/*
 * Computes dependency links for a match column in both directions, returning each linked
 * repository object as an encoded global uid string built by GlobalUidUtil. Dependents are the
 * match rules, in any rule set of the column's owning base object, that have a component pointing
 * at this column. Supporters are the owning base object, the path component the column is reached
 * through if any, the base columns it draws from (or their tables), and the owner's
 * EXCLUDE_FROM_MATCH column when it exists. Both methods read the repository from the context and
 * share no state between calls.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MatchColumnDependenceAnalyzer implements Analyzer {

    /**
     * Walks rule set, then rule, then component; a rule is added once per matching component, but
     * the HashSet keeps one entry, so a rule with two components on this column still yields a
     * single uid.
     */
    public Set getDependents(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmMatchColumn matchColumn = (MrmMatchColumn) object;
        MrmBaseObject parent = (MrmBaseObject) repository.findTableById(matchColumn.getOwningTableId());

        for(Iterator iterator = parent.getMatchRuleSets().iterator(); iterator.hasNext();) {
            MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) iterator.next();

            for(Iterator iterator2 = ruleSet.getRules().iterator(); iterator2.hasNext();) {
                MrmMatchRule rule = (MrmMatchRule) iterator2.next();

                for(Iterator iterator3 = rule.getComponents().iterator(); iterator3.hasNext();) {
                    MrmMatchRuleComponent comp = (MrmMatchRuleComponent) iterator3.next();
                    // The component's stored id is trimmed but the column rowid is compared as is,
                    // and a component with a null match column id is skipped rather than compared.
                    if (comp.getMatchColumnId() != null && comp.getMatchColumnId().trim().equals(matchColumn.getRowid())) {
                        // The uid recorded is the rule's, not the component's, so the dependents
                        // are whole rules.
                        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, rule)));
                    }
                }

            }

        }

        return set;
    }

    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmMatchColumn matchColumn = (MrmMatchColumn) object;
        MrmBaseObject parent = (MrmBaseObject) repository.findTableById(matchColumn.getOwningTableId());
        	set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, parent)));                 
        String pathComponentId = matchColumn.getPathComponentId();
        if (pathComponentId != null) {
            MrmMatchPathComponent pathComp = repository.findMatchPathComponentById(pathComponentId);
            set.add(GlobalUidUtil.getUidString(repository, pathComp));                 
        }
        
        // Table type decides what each base column contributes: type 1 gives the column itself, or
        // its table when it is a system column; type 2 adds its parent table plus that table's
        // same-named column if found and not a system column; any other type adds nothing.
        for (MrmColumn column : matchColumn.getBaseColumns(repository)) {
            MrmTable parentTable = repository.findTableById(column.getTableId());
            if (parentTable.getTableType() == 1) {
                if (!column.isSystemColumn(repository))
                    set.add(GlobalUidUtil.getUidString(repository, column));                    
                else
                    set.add(GlobalUidUtil.getUidString(repository, parentTable));                    
            } else if (parentTable.getTableType() == 2) {
            		 MrmTable table=repository.findTableById(parentTable.getParentId());
            		 set.add(GlobalUidUtil.getUidString(repository, table));                  
            		 MrmColumn pColumn = table.findColumnByName(column.getName());
                 if (pColumn != null && !pColumn.isSystemColumn(table))
                     set.add(GlobalUidUtil.getUidString(repository, pColumn));                    
            }
        }
        // Looked up by name on the owning base object; when the column is absent nothing is added.
        MrmColumn excludeFromMatchColumn = parent.findColumnByName(
        		"EXCLUDE_FROM_MATCH");
        if (excludeFromMatchColumn != null) {
            set.add(GlobalUidUtil.getUidString(repository, excludeFromMatchColumn));                    
        }
        return set;
    }

}
