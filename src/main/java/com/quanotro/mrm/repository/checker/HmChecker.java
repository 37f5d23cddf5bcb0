package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base object to hierarchy relation foreign key constraints are not modifiable.
 * 
 */
public class HmChecker implements Checker {

    /**
     * Shared logger for all instances.
     */
    static Logger log = Logger.getLogger(HmChecker.class);

    /**
     * If property rowidKeyConstraint from hierarchy object is changed, prevent this change. 
     *
     */
    @Override
    public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props) {
        // Stays null if the lookup fails, so any non-null new value then counts as a change.
        Object oldRowidKeyConstraint = null;
        Object newRowidKeyConstraint = props.get("rowidKeyConstraint");
        HmEntityObject hmEntityObject = (HmEntityObject) obj;
        try { 
            oldRowidKeyConstraint = MrmIntrospector.getProperty("HmNodeObject", hmEntityObject.getDataObject(), repos, "rowidKeyConstraint");
        } catch (Exception e) {
            // A failed lookup is only logged; the comparison below still runs.
            log.warn("Could not retrieve property rowidKeyConstraint. This might be not error if relationship foreign key from Bo to hierarchy object is changed during promotion, at this point it is deleted from repository", e);
        }
        // Any difference, including null against a value, is refused; the message names the
        // hierarchy object's table.
        if (!UberUtil.safeEqual(newRowidKeyConstraint, oldRowidKeyConstraint)) {
            MrmTable mrmTable = repos.findTableById(hmEntityObject.getRowidTable());
            ChangeError error = new ChangeError();
            error.setErrorId("promotion.relation.to.hierarchy");
            error.getParameters().add(mrmTable.getName());
            return error;
        }
        return null;
    }

    @Override
    public ChangeError canAdd(MrmRepository repos, Map<String, Object> props, GlobalId gid, String type) {
        return null;
    }

}
