package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.List;

/**
 * Common execution logic for all MatchRuleSet operations. Contains property validation and special processing of the
 * "default" property.
 */
public class MatchRuleSetExecution extends ChangeExecution
{
  /**
   * Validates every rule and its components. It stops at the first failure after recording an
   * error in the context. A null rule array passes.
   */
  public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception
  {
    MatchRuleSetChange mrsChange = (MatchRuleSetChange) change;
    String changeId = change.getChangeId();
    MrmRepository repos = context.getRepository();
    ReposMatchRuleSetDataObject mrsObject = (ReposMatchRuleSetDataObject) proxy;
    MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(mrsChange.getTableName());
    MatchRule[] rules = mrsChange.getRules();
    if (rules != null) {
      for (MatchRule ruleDef : rules) {
        if (!ExecutionUtil.checkProperties(context, ruleDef.getProperties(), change instanceof ChangeToModify,
            changeId, "MatchRule")) {
          return false;
        }

        // A rule with no components is rejected. The error carries the rule set name and the table
        // name, so bo must resolve here.
        if (ruleDef.getComponents().length == 0) {
          ChangeError e = context.createError("matchRuleSet.noComponents");
          e.getParameters().add(mrsObject.getName());
          e.getParameters().add(bo.getName());
          return false;
        }
        
        for (int j = 0; j < ruleDef.getComponents().length; j++) {
          MatchRuleComponent compDef = ruleDef.getComponents()[j];
          if (!ExecutionUtil.checkProperties(context, compDef.getProperties(), change instanceof ChangeToModify,
              changeId, "MatchRuleComponent")) {
            return false;
          }  
          
          //If fuzzy indicator is turned on on the column, it cannot be included in an exact match rule
          Object idMatchCol = compDef.getProperty("matchColumnRowId");
                
          // Only a String row id is looked up. Any other value, including null, skips the fuzzy
          // check.
          if (idMatchCol instanceof String) {   
            //The match column 
            String matchColumnUid = "MATCH_COLUMN." + idMatchCol;
            MrmMatchColumn mcol = (MrmMatchColumn) 
                repos.findObjectByQuanotroObjectUid(matchColumnUid);
                
            // An exact rule may not reference a fuzzy match column. The error reports the
            // component's zero-based index and the column name. An unknown column uid is not
            // reported here.
            if (mcol != null && UberUtil.safeEqual(ruleDef.getProperty("exactRuleIndicator"), true)
                    && mcol.isFuzzy())
            {
              // The match column is fuzzy but the match rule is exact
              // and therefore does not allow fuzzy columns; report an error
              ChangeError e = context.createError("matchRuleSet.fuzzyColumnInExactRule");
              e.getParameters().add(String.valueOf(j));
              e.getParameters().add(mcol.getName());
              return false;
            }
          }  
        }        
      }
    }
    
    return true;
  }

  /**
   * Enforce that there is at most one default rule set on the table, and that
   * a rule set that is the only one left on the table is the default one.
   * 
   * @param context execution context 
   * @param matchRuleSet initial match rule set
   * @param applyToDatabase if true, database changes will be applied
   * @param dam data access manager
   * @throws DataAccessException if an error occurred
   */
  protected void adjustDefaultIndicator(ExecutionContext context, MrmMatchRuleSet matchRuleSet,
      boolean applyToDatabase, DataAccessManager dam) throws DataAccessException
  {
    MrmRepository repos = context.getRepository();
    MrmBaseObject bo = (MrmBaseObject) repos.findTableById(matchRuleSet.getMatchRuleSet().getTableRowId());
    List<MrmMatchRuleSet> matchRuleSets = bo.getMatchRuleSets();
    
    if (BooleanUtil.isTrue(matchRuleSet.getMatchRuleSet().getDefaultIndicator())) {
      // Ensure that the default indicator is the only one set if this is the default one
      for (MrmMatchRuleSet currentMatchRuleSet : matchRuleSets) {
        if (!UberUtil.safeEqual(currentMatchRuleSet.getRowid(), matchRuleSet.getRowid()) 
            && BooleanUtil.isTrue(currentMatchRuleSet.getMatchRuleSet().getDefaultIndicator())) {
          currentMatchRuleSet.getMatchRuleSet().setDefaultIndicator(0);
          if (applyToDatabase) {
            dam.commit(currentMatchRuleSet.getMatchRuleSet());
          }
        }
      }
    } else {
      // If the rule set is not default, check the number of remaining rule sets on this table
      // If only one is left, it becomes the default one
      if (matchRuleSets.size() == 1) {
        MrmMatchRuleSet theOnlyOne = matchRuleSets.get(0);
        if (!theOnlyOne.isDefault()) {
          theOnlyOne.getMatchRuleSet().setDefaultIndicator(1);
          if (applyToDatabase) {
            dam.commit(theOnlyOne.getMatchRuleSet());
          }
        }
      }
    }    
  }
}
