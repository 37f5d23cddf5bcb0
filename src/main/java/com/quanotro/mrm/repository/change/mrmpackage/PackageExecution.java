/*
 * Validates package changes before they are executed and records each failure as a ChangeError in
 * the execution context. Existence is checked first: an add must name a package not yet present,
 * and a modify or delete must name one that is. The change's properties are then scanned, and a
 * new display name must not belong to any table. Whenever the query or the put-enabled flag is
 * set, the effective pair of query and put flag is taken from the change or from the existing
 * package. checkQuery then requires a put-enabled package to use a query that supports put.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class PackageExecution extends ChangeExecution {
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        String packageName = change.getObjectName();

        MrmRepository repository = context.getRepository();

        boolean isAdd = change instanceof ChangeToAdd;
        boolean isDelete = change instanceof ChangeToDelete;

        MrmPackage pack = repository.findPackageByName(packageName);
        boolean foundObject = pack != null;
        if (isAdd) {
            if (foundObject) {
                ChangeError error = new ChangeError();
                error.setActionId(change.getChangeId());
                error.setErrorId("packageExists");
                error.setLevel(3);
                error.getParameters().add(packageName);
                context.getErrors().add(error);
                return false;
            }
        } else if (!foundObject) {
            ChangeError error = new ChangeError();
            error.setActionId(change.getChangeId());
            error.setErrorId("packageNotFound");
            error.setLevel(3);
            error.getParameters().add(packageName);
            error.getParameters().add(change.getChangeId());
            context.getErrors().add(error);
            return false;
        }

        /*
        * Check the validity of the properties.
        */
        Property[] props = ExecutionUtil.getProperties(change);
        for (int i = 0; i < props.length; i++) {
            // Any table holding this display name blocks the change, not only packages. This error
            // is recorded without an action id or level.
            if (props[i].getName().equals("displayName")) {
                String displayName = (String) props[i].getValue();
                if (repository.findTableByDisplayName(displayName) != null) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("addTable.displayNameExists");
                    error.getParameters().add(displayName);
                    context.getErrors().add(error);
                    return false;
                }
            } else if (props[i].getName().equals("packageQueryRowId")) {
                String queryName = (String) props[i].getValue();
                boolean isPutEnabled = true;

                // For an add the flag comes only from the change. For a modify it comes from the
                // change when present, and otherwise from the package's current table.
                if (isAdd) {
                    isPutEnabled = BooleanUtil.isTrue(
                            (Integer) ((ChangeToAdd) change).getProperty("putEnabledIndicator")
                    );
                } else {
                    // A delete returns true here, so properties after this one are not checked.
                    if (isDelete) return true;
                    if (((ChangeToModify) change).getProperty("putEnabledIndicator") != null) {
                        isPutEnabled = BooleanUtil.isTrue(
                                (Integer) ((ChangeWithProperties) change).getProperty("putEnabledIndicator")
                        );
                    } else {
                        isPutEnabled = BooleanUtil.isTrue(pack.getTable().getPutEnabledIndicator());
                    }
                }

                // The result of checkQuery is not used: its failures show only as errors in the
                // context, and validation still returns true. If a change sets both the query and
                // the flag, the query is checked once for each property.
                checkQuery(context, change.getChangeId(), packageName, queryName, isPutEnabled);
            } else if (props[i].getName().equals("putEnabledIndicator")) {
                String queryName = "";
                boolean isPutEnabled = BooleanUtil.isTrue((Integer) props[i].getValue());

                if (isAdd) {
                    // The packageQueryRowId value is handled as a query name, the same kind of
                    // value read from the existing query below.
                    queryName = (String) ((ChangeToAdd) change).getProperty("packageQueryRowId");
                } else {
                    if (isDelete) return true;
                    if (((ChangeToModify) change).getProperty("packageQueryRowId") != null) {
                        queryName = (String) ((ChangeToModify) change).getProperty("packageQueryRowId");
                    } else {
                        // When a modify sets no new query, the name comes from the query the
                        // package already uses.
                        queryName = repository.findQueryById(pack.getQueryId()).getName();
                    }
                }

                checkQuery(context, change.getChangeId(), packageName, queryName, isPutEnabled);
            }
        }

        return true;
    }

    /**
     * Returns false when QueryUtil.checkQuery yields no query, or when a put-enabled package would
     * use a query that does not support put. Only the second case adds an error here.
     */
    private static boolean checkQuery(ExecutionContext context, String changeId, String packageName,
            String queryName, boolean isPutEnabled) {
        MrmQuery query = QueryUtil.checkQuery(context, changeId, queryName);
        if (query == null) {
            return false;
        }
        boolean querySupportsPut = QueryUtil.isPutSupported(context, query);
        if (isPutEnabled && !querySupportsPut) {
            ChangeError error = new ChangeError();
            // Unlike the existence errors, the action id is the fixed string generalQuery, and the
            // change id is passed as a parameter instead.
            error.setActionId("generalQuery");
            error.setErrorId("queryIsUsenInPutEnabledPackage");
            error.setLevel(3);
            error.getParameters().add(query.getName());
            error.getParameters().add(packageName);
            error.getParameters().add(changeId);
            context.getErrors().add(error);
            return false;
        }
        return true;
    }
}
