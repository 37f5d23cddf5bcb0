package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Map;

/**
 * Keeps a column trust's minimum trust at or below its trust, and only allows trust rows on
 * trust-enabled columns.
 */
public class ColumnTrustChecker implements Checker {

    public ColumnTrustChecker() {
        super();
    }

    public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props) {
        // minimum trust value <= trust
        ChangeError error = new ChangeError();
        MrmSystemColumnTrust columnTrust = (MrmSystemColumnTrust) obj;
        if (props.containsKey("minimumTrust")) {
            Integer minimumValue = (Integer) props.get("minimumTrust");
            Integer trustValue = props.containsKey("trust") ? (Integer) props.get("trust")
                    : columnTrust.getSysColTrustDataObject().getTrust();

            // Example: a minimum of 80 against a stored trust of 60 is rejected.
            if (minimumValue.intValue() > trustValue.intValue()) {
                // minimum trust value should be less than
                // or equal to trust.
                MrmColumn column = repos.findColumnById(columnTrust.getSysColTrustDataObject().getColumnRowId()
                        .trim());
                error.setErrorId("met_migration_trust_column_trust_value_warning");
                error.getParameters().add(column.getName());
                return error;
            }
        } else if (props.containsKey("trust")) {
            Integer maxValue = (Integer) props.get("trust");
            if (maxValue.intValue() < columnTrust.getSysColTrustDataObject().getMinimumTrust().intValue()) {
                MrmColumn column = repos.findColumnById(columnTrust.getSysColTrustDataObject().getColumnRowId()
                        .trim());
                error.setErrorId("met_migration_trust_column_trust_value_warning");
                error.getParameters().add(column.getName());
                return error;
            }
        }
        return null;
    }

    public ChangeError canAdd(MrmRepository repos, Map<String, Object> props, GlobalId gid, String type) {
        // the column has to be trust enabled.
        ChangeError error = new ChangeError();
        // The trust's grandparent in the global id is the column it belongs to.
        GlobalId columnUid = gid.getGrandParent();
        MrmColumn column = (MrmColumn) GlobalUidUtil.getObject(repos, columnUid.toArray());
        // An unresolved column lets the add through.
        if (column != null && !column.isTrusEnabled()) {
            error.setErrorId("met_migration_trust_column_warning");
            error.getParameters().add(column.getName());
            return error;
        }
        return null;
    }
}
