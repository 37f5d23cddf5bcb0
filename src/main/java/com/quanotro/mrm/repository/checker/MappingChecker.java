package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Map;

/**
 * Mappings have no rules here; both checks always allow the change.
 */
public class MappingChecker implements Checker {

    public MappingChecker() {
    }

    public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props) {
        return null;
    }

    public ChangeError canAdd(MrmRepository repository, Map<String, Object> props, GlobalId gid, String type) {
        return null;
    }
}
