package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Iterator;
import java.util.Map;

/**
 * Rejects setting a base object to exact match only while any of its match columns is fuzzy; every
 * other change is let through.
 */
public class BaseObjectChecker implements Checker {

    public BaseObjectChecker() {
        super();
    }

    public ChangeError canModify(MrmRepository repository, Object obj, Map<String, Object> props) {
        ChangeError error = new ChangeError();
        MrmBaseObject bo = (MrmBaseObject) obj;
        // Only runs when the change touches the indicator; a change that leaves it out is never
        // checked against the match columns.
        if (props.containsKey("exactMatchObjectIndicator")) {
            Integer exactMatchObjectIndicator = (Integer) props.get("exactMatchObjectIndicator");
            if (BooleanUtil.isTrue(exactMatchObjectIndicator)) {
                // if any match column is fuzzy, we can not set the bo to exact
                // match only.
                Iterator iter = bo.getMatchColumns().iterator();
                while (iter.hasNext()) {
                    MrmMatchColumn matchColumn = (MrmMatchColumn) iter.next();
                    if (matchColumn.isFuzzy()) {
                        error.setErrorId("sm_exact_warning");
                        return error;
                    }
                }
            }
        }
        // Null means no rule is broken, so the change goes ahead.
        return null;
    }

    public ChangeError canAdd(MrmRepository repository, Map<String, Object> props, GlobalId gid, String type) {
        return null;
    }
}
