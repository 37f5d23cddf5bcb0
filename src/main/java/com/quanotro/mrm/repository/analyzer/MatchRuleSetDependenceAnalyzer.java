/*
 * Computes links for a match rule set as encoded uid strings. Both directions include the set's
 * rules and their components, gathered by getChildren. Dependents also include queries from query
 * groups for which isBesQueryGroup is true whose JSON query text names this rule set, and
 * supporters also include the base object that owns the set. getJobGroupsForRuleSet gathers the
 * job groups whose match items target the set's table and this rule set.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.google.gson.Gson;
import com.valmeto.mdm.searchquery.SearchQuery;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class MatchRuleSetDependenceAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();        
        Set set = new HashSet();
    	MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) object;
        set.addAll(getChildren(repository, ruleSet));
        //find query groups which use the match rule set
        Gson gson = new Gson();
        List<MrmQueryGroup> queryGroups = repository.getQueryGroups();
        for (MrmQueryGroup queryGroup: queryGroups) {
        	if(queryGroup.isBesQueryGroup()) {
	       	 	List<MrmQuery> queries = queryGroup.getQueries();
	       	 	for (MrmQuery query: queries) {
	       	 		// The query's SQL string is read as SearchQuery JSON; Gson yields null for
	       	 		// null or empty text, and such queries are skipped.
	       	 		SearchQuery searchQuery = gson.fromJson(query.getSqlString(), SearchQuery.class);
	       	 		if (searchQuery == null) {
	       	 		    continue;
	       	 		}
                  String matchRuleSet = searchQuery.getMatchRuleSet();
                  // Names are compared case sensitively.
                  if (StringUtils.equals(ruleSet.getName(), matchRuleSet)) {
                      set.add(GlobalUidUtil.getUidString(repository, query));
                  }
               }
        	}
        }        
    	return set;
    }


    public Set getSupporters(AnalyzerContext context, Object object) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) object;
        MrmBaseObject parent = (MrmBaseObject) repository.findTableById(ruleSet.getMatchRuleSet().getTableRowId());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, parent)));
        set.addAll(getChildren(repository, ruleSet));
        return set;
    }
    
    /**
     * Rules for which GlobalUidUtil.getUid returns null are skipped together with their
     * components; every other rule contributes its own uid and one per component.
     */
    private Set getChildren(MrmRepository repository, MrmMatchRuleSet mrmMatchRuleSet) {        
        Set set = new HashSet();

        List matchRules = mrmMatchRuleSet.getRules();
        for(Iterator it = matchRules.iterator(); it.hasNext();) {
            MrmMatchRule matchRule = (MrmMatchRule) it.next();
            String[] uid = GlobalUidUtil.getUid(repository, matchRule);
            if(uid != null) {
                set.add(GlobalUidUtil.toString(uid));
                for(Iterator iterator = matchRule.getComponents().iterator(); iterator.hasNext();) {
                    MrmMatchRuleComponent ruleComponent = (MrmMatchRuleComponent) iterator.next();
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, ruleComponent)));         
                }        
            }
        }
        return set;
    }

    /**
     * Returns the encoded uids of the job groups whose match items refer to the given rule set.
     * @param repository
     * @param ruleSet
     * @return
     */
	private Set getJobGroupsForRuleSet(MrmRepository repository, MrmMatchRuleSet ruleSet) {
		Set set = new HashSet();
        // The owning table row id is trimmed once, so each item's trimmed owning table id can be
        // compared with it directly.
        String parentTableRowId = ruleSet.getMatchRuleSet().getTableRowId().trim();
        for(Iterator iterator = repository.getJobGroups().iterator(); iterator.hasNext();) {
            MrmJobGroup jobGroup = (MrmJobGroup) iterator.next();
            for(Iterator itemsIt = jobGroup.getJobGroup().getJobGroupItems().iterator(); itemsIt.hasNext();) {
				ReposJobGroupItemDataObject itemDo = (ReposJobGroupItemDataObject) itemsIt.next();
                // The exec param holds a rule set rowid or null; for example, an item with null
                // counts only for the default set, and one with rowid X counts only for the set
                // whose rowid equals X untrimmed.
                String matchRuleSetId = itemDo.getExecParam();
                // An item whose table object is not found is ignored by the null check below.
                ReposTableObjectDataObject tableObjectDo = repository.findTableObject(itemDo.getRowidTableObject());
                // only match items of the rule set's table
				if (tableObjectDo != null
						&& tableObjectDo.getObjectFunctionTypeCode().equals("M")
						&& parentTableRowId.equals(tableObjectDo.getOwningTableRowId().trim())) {
					// include job group if it's for the current rule set, or it has no rule set and the current one is the default
					if ((matchRuleSetId == null && 
							ruleSet.isDefault())
							|| ruleSet.getRowid().equals(matchRuleSetId)) {
						set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, jobGroup)));
                }
            }
        }
        }
        return set;    	
    }
}
