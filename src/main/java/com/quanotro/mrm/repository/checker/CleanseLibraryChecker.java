package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Map;

/**
 * Cleanse libraries have no rules here; both checks always allow the change.
 */
public class CleanseLibraryChecker implements Checker {

    public CleanseLibraryChecker() {
    }

    public ChangeError canModify(MrmRepository repository, Object obj, Map<String, Object> props) {
        return null;
    }

    public ChangeError canAdd(MrmRepository repository, Map<String, Object> props, GlobalId gid, String type) {
        return null;
    }
}
