package com.quanotro.mrm.repository.checker;

import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Iterator;
import java.util.Map;

/**
* Properties that could be modifiable for packages:
* - putEnabledIndicator (Table->Package)
* - packageQueryRowId (Table->Package)
*/
public class PackageChecker implements Checker {

    public PackageChecker() {
    }

    /**
     * Put can not be turned off while any non-system column of the package is writable.
     */
    public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props) {
        ChangeError error = new ChangeError();
        MrmPackage mPackage = (MrmPackage) obj;
        if (props.containsKey("putEnabledIndicator")) {
            Integer value = (Integer) props.get("putEnabledIndicator");
            if (BooleanUtil.isFalse(value)) {
                Iterator iter = mPackage.getNonSystemColumns().iterator();
                while (iter.hasNext()) {
                    MrmColumn col = (MrmColumn) iter.next();
                    if (BooleanUtil.isFalse(col.getColumn().getReadOnlyIndicator())) {
                        error.setErrorId("met_migration_package_put_enable_error");
                        return error;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Always returns null; the query lookup and the error built on failure never reach the caller.
     */
    public ChangeError canAdd(MrmRepository repos, Map<String, Object> props, GlobalId gid, String type) {
        ChangeError error = new ChangeError();
        try {
            ReposTableDataObject tableObject = (ReposTableDataObject) MrmIntrospector.createObject(type, props, repos);
            String queryName = tableObject.getPackageQueryRowId();
            repos.findQueryById(queryName);
        } catch (MrmIntrospectionException e) {
            error.setActionId(e.getMessage());
        }
        return null;
    }
}
