/*
 * Checks, before a query group change is applied, that the named group's presence in the
 * repository fits the kind of change. An add needs the name to be free, any other change needs the
 * group to exist, and a delete also needs the group to hold no queries. Each violation adds a
 * level-3 ChangeError carrying the group name to the execution context and makes validateObject
 * return false.
 */
package com.quanotro.mrm.repository.change.queryGroup;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class is the base class for queryGroup change execution
 * 
 */
public class QueryGroupExecution extends ChangeExecution {

    /**
     * Looks the group up by the change's object name and stops at the first violation found, so at
     * most one error is recorded per call.
     */
    public boolean validateObject(ExecutionContext executionContext, BasicChange change, Object obj) throws Exception {
        String queryGroupName = change.getObjectName();
        String changeId = change.getChangeId();
        MrmRepository repos = executionContext.getRepository();
        
        // is it a ChangeToAdd or delete?
        boolean isAdd = (change instanceof ChangeToAdd);
        // A change that is neither an add nor a delete, such as a modify, falls into the else
        // branch and is checked only for existence.
        boolean isDelete = (change instanceof ChangeToDelete);

        // does this object already exist?
        MrmQueryGroup group = repos.findQueryGroupByName(queryGroupName);
        boolean foundObject = (group != null);
        
        // if the object should not exist
        if (isAdd) {
            if (foundObject) {
                // we have a violation
                ChangeError error = new ChangeError();
                error.setActionId(changeId);
                error.setErrorId("queryGroupExists");
                error.setLevel(3);
                error.getParameters().add(queryGroupName);
                executionContext.getErrors().add(error);
                return false;
            }
        } else {
            // does the object not exist?
            if (!foundObject) {
                // we have a violation
                ChangeError error = new ChangeError();
                error.setActionId(changeId);
                error.setErrorId("queryGroupNotFound");
                error.setLevel(3);
                error.getParameters().add(queryGroupName);
                executionContext.getErrors().add(error);
                return false;
            } else if (isDelete) {
                // try and delete non-empty query group
                
                if (!group.getQueries().isEmpty()) {
                    // It is not empty - violation
                    ChangeError error = new ChangeError();
                    error.setActionId(changeId);
                    // For example, deleting a group that still holds two queries records
                    // queryGroupIsNotEmpty and returns false; the delete is refused while any
                    // query remains.
                    error.setErrorId("queryGroupIsNotEmpty");
                    error.setLevel(3);
                    error.getParameters().add(queryGroupName);
                    executionContext.getErrors().add(error);
                    return false;
                }
            }
        }
        
        // Reached only when no rule was broken, for example an add of an unused name or a delete
        // of an existing empty group.
        return true;
    }
    
}
