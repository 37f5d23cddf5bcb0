package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PackageColumnChecker implements Checker {

    public PackageColumnChecker() {
        super();
    }

    /**
     * A column of a non-custom package may not become a primary key or gain a parent column.
     */
    public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props) {
        MrmColumn col = (MrmColumn) obj;
        MrmPackage pkg = repos.findPackageById(col.getTableId());
        // Columns whose table is not a package are not checked.
        if (pkg == null)
            return null;

        if (ChangeUtil.isCustomPackage(repos, pkg))
            // Skip this check in case of custom package
            return null;
        if (props.containsKey("primaryKeyIndicator")) {
            Object val = props.get("primaryKeyIndicator");
            // Only the value 1 is refused; other values, including null, are allowed.
            if (UberUtil.safeEqual(1, (val))) {
                ChangeError error = new ChangeError();
                error.setErrorId("pkg.col.pk");
                error.getParameters().add(col.getName());
                return error;
            }
        }
        if (props.containsKey("parentColumnRowId")) {
            Object val = props.get("parentColumnRowId");
            // A null or empty parent id means clearing it, which is allowed.
            if (!StringUtils.isEmpty((String) val)) {
                ChangeError error = new ChangeError();
                error.setErrorId("pkg.col.parentId");
                error.getParameters().add(col.getName());
                return error;
            }
        }
        return null;
    }

    public ChangeError canAdd(MrmRepository repos, Map<String, Object> props, GlobalId gid, String type) {
        return null;
    }
}
