/*
 * Validation shared by base-object changes. validateObject checks, in order, the physical name,
 * display-name uniqueness, the putable system column list, and finally the table properties. It
 * records a ChangeError and returns false at the first failure. isToResetCompositeObjectsXSD
 * returns true for every base-object execution.
 */
package com.quanotro.mrm.repository.change.bo;

import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Base execution for base object changes
 * 
 */
public class BaseObjectExecution extends ChangeExecution {

    public BaseObjectExecution() {
    }

    @Override
    public boolean validateObject(
        final ExecutionContext context,
        final BasicChange change,
        final Object proxy) throws Exception {
        // The proxy must be an MrmBaseObject; the name, display name and columns below are all
        // read from it.
        final MrmBaseObject bo = (MrmBaseObject) proxy;
        if (!ReposUtil.isLegalPhysicalName(bo.getName())) {
            final ChangeError error = context.createError("invalidName");
            error.setActionId("addTable");
            error.getParameters().add(bo.getName());
            return false;
        }

        // Because && binds tighter than ||, the check below fails any add whose display name is
        // taken, or a modify whose display name belongs to a table with a different name. For
        // example, modifying C_PARTY while keeping display name "Party" finds C_PARTY itself and
        // passes.
        final MrmTable sameDisplayNameTable = context.getRepository().findTableByDisplayName(bo.getDisplayName());
        // If there is a table with the same display name
        // and change is Add base object or modify base object with new display name 
        // we have to rise an error
        if (sameDisplayNameTable != null
            && (change instanceof ChangeToAdd || change instanceof ChangeToModify && !sameDisplayNameTable.getName()
                .equals(bo.getName()))) {
            final ChangeError error = context.createError("displayNameExists");
            error.setActionId("addTable");
            error.getParameters().add(bo.getDisplayName());
            return false;
        }

        final Property[] props = ExecutionUtil.getProperties(change);

        // The list is checked only when the property is non-null and the BO already has columns. A
        // BO with no columns skips the check entirely.
        for (int i = 0; i < props.length; i++) {
            /* Check for invalid putable system column list */
            if (props[i].getName().equals(MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST) && !bo.getColumns().isEmpty()
                && props[i].getValue() != null) {
                final String[] columnNames = ((String) props[i].getValue()).split(",");
                for (int columnIndex = 0; columnIndex < columnNames.length; columnIndex++) {
                    // Entries are split on commas, trimmed and upper-cased, and empty ones are
                    // skipped. For example, "last_update_date, ,creator" yields LAST_UPDATE_DATE
                    // and CREATOR.
                    final String columnName = columnNames[columnIndex].trim().toUpperCase();
                    if (columnName.length() > 0) {
                        final MrmColumn column = bo.findColumnByName(columnName);
                        if (column == null) {
                            // The parameters are the unknown column followed by the BO name. Only
                            // the first unknown column is reported.
                            final ChangeError error = context.createError("invalidPutableSystemColList");
                            error.setActionId("addBaseObject");
                            error.getParameters().add(columnName);
                            error.getParameters().add(bo.getName());
                            return false;
                        }
                    }
                }
            }
        }

        // Reached only when every earlier check passed. Table properties are checked against the
        // change's object name.
        return TableUtil.checkTableProperties(context, change, change.getObjectName());
    }

    @Override
    public boolean isToResetCompositeObjectsXSD() {
        // Always true for every base-object change.
        return true;
    }

}
