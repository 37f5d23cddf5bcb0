/*
 * Creates a match rule set with its rules and rule components, first as schema objects under the
 * base object and then, if requested, as committed rows. Each level gets a row id from
 * ChangeUtil.generateNewRowId and also reads its parent's id. For that reason the set is built
 * before its rules, and each rule before its components. Once the whole tree is in the model, the
 * inherited adjustDefaultIndicator runs. Commits then go parent first, down the tree.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class AddMatchRuleSetExecution extends MatchRuleSetExecution {

    @Override
    public boolean apply(ExecutionContext context, 
                         Change change,
                         boolean applyToDatabase) throws Exception {

        AddMatchRuleSet c = (AddMatchRuleSet) change;

        String tableName = c.getTableName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        
        // The base object lookup is not checked for null. An unknown table name throws at the
        // first use of bo.
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);
        
        // Create the object
        ReposMatchRuleSetDataObject mrsObject = 
            (ReposMatchRuleSetDataObject) 
            MrmIntrospector.createObject(
                "MatchRuleSet",
                c.getProperties(),
                repos);
        // The set gets its key and its table link before any rule is built. This matters because
        // the rule loop links each rule through ruleSet.getRowid().
        mrsObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
        mrsObject.setTableRowId(bo.getId());

        // Create the schema model
        MrmMatchRuleSet ruleSet = new MrmMatchRuleSet();
        ruleSet.setMatchRuleSet(mrsObject);
        // The set is attached to the base object in the model before anything is committed,
        // whatever the flag says.
        bo.getMatchRuleSets().add(ruleSet);

        // Create the Rule objects

        for(int i = 0; i < c.getRules().length; i++)
        {
            // Rule definitions are used in array order. Their position sets the rule number, so
            // the third entry becomes rule 3.
            MatchRule ruleDef = c.getRules()[i];
            ReposMatchRuleDataObject ruleObj = 
                (ReposMatchRuleDataObject) 
                MrmIntrospector.createObject(
                    "MatchRule",
                    ruleDef.getProperties(),
                    repos);

            // Create the schema model
            MrmMatchRule rule = new MrmMatchRule();
            // The data object is put into the schema rule before the loop's id setters run.
            // Components below link through rule.getRowid().
            rule.setMatchRule(ruleObj);                        

            // Set relationship info from parents
            ruleObj.setMatchRuleRowId(ChangeUtil.generateNewRowId(connd, 1));
            ruleObj.setMatchRuleSetRowId(ruleSet.getRowid());
            ruleObj.setMatchForTableRowId(bo.getId());
            // Numbering is i+1. For example, two rules get numbers 1 and 2, and a reordered array
            // renumbers them.
            ruleObj.setRuleNumber(i+1);  // Rules are numbered from 1

            // Connect up the Schema Model
            ruleSet.getRules().add(rule);
            
            // Create the Component Objects
            for(int j = 0; j < ruleDef.getComponents().length; j++)
            {
                MatchRuleComponent compDef = ruleDef.getComponents()[j];
                ReposMatchRuleComponentDataObject compObj = 
                    (ReposMatchRuleComponentDataObject) 
                    MrmIntrospector.createObject(
                        "MatchRuleComponent",
                        compDef.getProperties(),
                        repos);
    
                // Create the schema model
                MrmMatchRuleComponent comp = new MrmMatchRuleComponent();
                comp.setRuleComponent(compObj);   

                // Set relationship info from parents
                compObj.setMatchRuleComponentRowId(ChangeUtil.generateNewRowId(connd, 1));
                compObj.setMatchRuleRowId(rule.getRowid());

                // Connect up the Schema Model
                rule.getComponents().add(comp);

            }            
         
        }
        
        // This runs after the full tree is in the model and before any commit. It receives the
        // manager and the flag so that it can write its own changes.
        adjustDefaultIndicator(context, ruleSet, applyToDatabase, dam);
        
        // Commit all to the database if needed
        if(applyToDatabase)
        {
            // Commit the ruleset
            dam.commit(mrsObject);
            // Commit the rules
            for(Iterator i=ruleSet.getRules().iterator(); i.hasNext();)
            {
                // Rules are committed from the schema model, in the order they were added, and
                // each rule goes out before its own components.
                MrmMatchRule ii = (MrmMatchRule) i.next();
                dam.commit(ii.getMatchRule());
                // Commit the components
                for(Iterator j=ii.getComponents().iterator(); j.hasNext();)
                {
                    MrmMatchRuleComponent jj = (MrmMatchRuleComponent) j.next();
                    dam.commit(jj.getRuleComponent());
                }
            }            
        }
            
        return true;
    }

}
