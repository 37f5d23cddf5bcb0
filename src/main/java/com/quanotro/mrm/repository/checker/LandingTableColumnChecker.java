package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Map;

/**
 * Checks changes of landing table columns: a column can not be both
 * nullable and unique.
 */
public class LandingTableColumnChecker implements Checker {

    /**
     * Same nullable and unique rule as the dependent object column checker.
     */
    public LandingTableColumnChecker() {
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
                // Uniqueness falls back to the column's current state, 0 for unique, when the
                // change does not set it.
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
                // Nullable falls back to the column's current state, 1 or 0, when the change does
                // not set it.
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
