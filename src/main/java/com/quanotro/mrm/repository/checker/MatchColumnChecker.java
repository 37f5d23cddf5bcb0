package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MatchColumnProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Map;

// if a match column is fuzzy, its base object has to be fuzzy too
public class MatchColumnChecker implements Checker {

    public MatchColumnChecker() {
           
    }

    public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props) {
        return null;
    }

    /**
     * A fuzzy match column may only be added under a base object set to fuzzy match.
     */
    public ChangeError canAdd(MrmRepository repos, Map<String, Object> props, GlobalId gid, String type) {
        ChangeError error = new ChangeError();
        try {
            MatchColumnProxy proxy = (MatchColumnProxy) MrmIntrospector.createObject(type, props, repos);
            MrmMatchColumn matchColumn = proxy.getData();
            if (!BooleanUtil.isTrue(matchColumn.getMatchColumn().getFuzzyIndicator())) {
                return null;
            }

            // The base object sits three levels above the match column in the global id.
            GlobalId boUid = gid.getAncestor(3);
            MrmBaseObject bo = (MrmBaseObject) GlobalUidUtil.getObject(repos, boUid.toArray());
            // If the base object can not be found, the add is allowed.
            if (bo == null || bo.isFuzzyMatch()) {
                return null;
            }

            error.setErrorId("met_migration_fuzzy_match_error");
            return error;
        } catch (MrmIntrospectionException e) {
            // On an introspection failure the message is stored as the action id, but null is
            // still returned, so the add goes ahead.
            error.setActionId(e.getMessage());
        }
        return null;
    }
}
