package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Guards column changes that would break validation rules, trust settings or the rule that a
 * column can not be both nullable and unique.
 */
public class BaseObjectColumnChecker implements Checker {

    public BaseObjectColumnChecker() {
    }

    public ChangeError canModify(MrmRepository repository, Object obj, Map<String, Object> props) {
        ChangeError error = new ChangeError();
        MrmColumn col = (MrmColumn) obj;
        // validation and trust can not be set to false while they are in use.
        if (props.containsKey("validationIndicator")) {
            Integer value = (Integer) props.get("validationIndicator");
            if (BooleanUtil.isFalse(value)) {
                // The base object is looked up by the owning table name, so the cast assumes the
                // column belongs to a base object.
                MrmBaseObject bo = (MrmBaseObject) repository.findTableByName(col.getColumn().getOwningTableName());
                List validationRules = bo.getValidationRules();
                Iterator iter = validationRules.iterator();
                while (iter.hasNext()) {
                    MrmValidationRule rule = (MrmValidationRule) iter.next();
                    Iterator iterator = rule.getColumns().iterator();
                    while (iterator.hasNext()) {
                        MrmValidationRuleColumn ruleCol = (MrmValidationRuleColumn) iterator.next();
                        MrmColumn column = repository.findColumnById(ruleCol.getColumnId());
                        // Columns are matched by name, not by id, within the base object's own
                        // rules.
                        if (column.getName().equals(col.getName())) {
                            error.setErrorId("sm_column_used_in_validation_rule");
                            error.getParameters().add(col.getName());
                            return error;
                        }
                    }
                }
            }
        }
        if (props.containsKey("trustIndicator")) {
            Integer value = (Integer) props.get("trustIndicator");
            if (BooleanUtil.isFalse(value)) {
                // Any trust row for this column blocks turning trust off; an empty list lets it
                // through.
                List<MrmSystemColumnTrust> list = repository.findColumnTrustByColumn(col.getRowid());
                if (!list.isEmpty()) {
                    error.setErrorId("sm_column_used_in_trust");
                    error.getParameters().add(col.getName());
                    // The second message parameter is the table name, after the column name.
                    MrmTable table = repository.findTableById(col.getTableId());
                    error.getParameters().add(table.getName());
                    return error;
                }
            }
        }
        // multipleValidationIndicate and nullable
        if (props.containsKey("isNullable")) {
            Integer value = (Integer) props.get("isNullable");
            // is nullable to true
            if (BooleanUtil.isTrue(value)) {
                // If the same change does not set uniqueness, it is taken from the column's
                // current state: unique becomes 0, otherwise 1.
                Integer mValue = (Integer) props.get("multipleValuesIndicator");
                if (mValue == null) {
                    mValue = col.isUnique() ? new Integer(0) : new Integer(1);
                }
                // A false multiple values indicator means unique, which conflicts with nullable.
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
                // Mirror of the check above, reached when uniqueness is changed: the current
                // nullable state fills in for a missing value, 1 or 0.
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
        // data type changes are not checked here.
        if (props.containsKey("columnType")) {
        }
        return null;
    }

    public ChangeError canAdd(MrmRepository repository, Map<String, Object> props, GlobalId gid, String type) {
        return null;
    }
}
