package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Map;

/**
 * Checks changes of dependent object columns: a column can not be both
 * nullable and unique.
 */
public class DependentObjectColumnChecker implements Checker {

    /**
     * Same nullable and unique rule as for base object and landing table columns, without the
     * validation and trust checks.
     */
    public DependentObjectColumnChecker() {
    }

    @Override
    public ChangeError canModify(MrmRepository repository, Object obj, Map<String, Object> props) {
        ChangeError error = new ChangeError();
        MrmColumn col = (MrmColumn) obj;
        // multipleValidationIndicate and nullable
        if (props.containsKey("isNullable")) {
            Integer value = (Integer) props.get("isNullable");
            // is nullable to true
            if (BooleanUtil.isTrue(value)) {
                // A missing value in the change falls back to the column's current uniqueness:
                // unique is 0, otherwise 1.
                Integer mValue = (Integer) props.get("multipleValuesIndicator");
                if (mValue == null) {
                    mValue = col.isUnique() ? new Integer(0) : new Integer(1);
                }
                if (BooleanUtil.isFalse(mValue)) {
                    error.setErrorId("generalColumn.nullableCannotUnique");
                    error.getParameters().add(col.getName());
                    return error;
                }
            }
        }
        if (props.containsKey("multipleValuesIndicator")) {
            Integer value = (Integer) props.get("multipleValuesIndicator");
            // multipleValuesIndicator to false
            if (BooleanUtil.isFalse(value)) {
                // The current nullable state, as 1 or 0, stands in when the change does not set
                // it.
                Integer nValue = (Integer) props.get("isNullable");
                if (nValue == null) {
                    nValue = col.isNullable() ? new Integer(1) : new Integer(0);
                }
                // nullable to true
                if (BooleanUtil.isTrue(nValue)) {
                    error.setErrorId("generalColumn.nullableCannotUnique");
                    error.getParameters().add(col.getName());
                    return error;
                }
            }
        }
        return null;
    }

    @Override
    public ChangeError canAdd(MrmRepository repository, Map<String, Object> props, GlobalId gid, String type) {
        return null;
    }

}
