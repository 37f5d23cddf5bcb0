/*
 * Validates and applies a change to the trust settings one system holds for one column of a base
 * object. validateObject checks, in order, the base object, the column, the system, the staging
 * tables and then each property's range, stopping at the first failure with a level-2 ChangeError.
 * apply finds the table, column, system and existing trust record, copies the change's properties
 * onto that record's data object and optionally commits it. apply dereferences every lookup
 * directly, so it depends on validation having passed first.
 */
package com.quanotro.mrm.repository.change.trust;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Title: ModifySystemColumnTrustExecution
 *
 */

public class ModifySystemColumnTrustExecution extends ChangeExecution {
    public ModifySystemColumnTrustExecution() {
        super();
    }

    /**
     * @param context
     * @param change
     * @param applyToDatabase
     * @return boolean
     */
    @Override
    public boolean apply(final ExecutionContext context, final Change change, final boolean applyToDatabase)
        throws Exception {
        ModifySystemColumnTrust modifyChange = (ModifySystemColumnTrust) change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        // The manager is used only by the commit below.
        DataAccessManager manager = new DataAccessManager(connectionData);
        // update object
        MrmTable table = repository.findTableByName(modifyChange.getTableName());
        MrmColumn column = table.findColumnByName(modifyChange.getColumnName());
        MrmSystem system = repository.findSystemById(modifyChange.getSystemName());
        // The trust record is keyed by the column's row id and the system's id; nothing here
        // creates a record, so one must already exist.
        MrmSystemColumnTrust colTrust = repository.findColumnTrust(column.getRowid(), system.getId());
        // The "SysColTrust" type name matches the change's getObjectType, so the introspector maps
        // the change's properties onto the trust data object.
        MrmIntrospector.setProperties("SysColTrust", colTrust.getSysColTrustDataObject(), modifyChange.getProperties(),
                repository);

        // then, apply it to the database.
        if (applyToDatabase) {
            manager.commit(colTrust.getSysColTrustDataObject());
        } // end if
        return true;
    }

    /**
     * @param context
     * @param change
     * @param proxy
     * @return boolean
     */
    @Override
    public boolean validateObject(final ExecutionContext context, final BasicChange change, final Object proxy)
        throws Exception {
        ModifySystemColumnTrust changeTrust = (ModifySystemColumnTrust) change;
        String tableName = changeTrust.getTableName();
        String columnName = changeTrust.getColumnName();
        String systemName = changeTrust.getSystemName();
        // 1. this BO and table must exist
        MrmBaseObject baseObject = BaseObjectUtil.checkBaseObject(context, getChangeId(), tableName);

        // A null result means the base object check failed, so this returns without adding an
        // error of its own.
        if (baseObject == null) {
            return false;
        }

        // 2. this column be in PBO
        BaseObjectUtil.checkColumn(context, getChangeId(), baseObject, columnName);
        // 3. this System must exist
        MrmSystem system = context.getRepository().findSystemById(systemName);

        // The error parameters are always system, table and column, in that order, matching the
        // other staging-table errors below.
        if (system == null) {
            ChangeError error = new ChangeError();
            error.setActionId(getChangeId());
            error.setErrorId("systemNotFound");
            error.setLevel(2);
            error.getParameters().add(systemName);
            error.getParameters().add(tableName);
            error.getParameters().add(columnName);
            context.getErrors().add(error);
            return false;
        } // end if

        // 4. column and system exists in staging table
        // System has to exists in staging table
        if (!system.isSystem()) {
            // This scan runs only when isSystem() returns false, and checks the base object's
            // staging tables against the system's row id.
            List stagingTables = baseObject.getStagingTables();
            boolean foundSystem = false;
            boolean foundColumnInSystem = false;
            // The loop never breaks early. foundSystem is set by any staging table whose source
            // system matches, but foundColumnInSystem is set only when a matching table also holds
            // the column. For example, with table A from system S lacking column C and table B
            // from S holding C, both flags end up true.
            for (int i = 0; i < stagingTables.size(); i++) {
                MrmTable stagingTable = (MrmTable) stagingTables.get(i);
                String systemId = stagingTable.getTable().getSourceSystemRowId();
                // Both ids are trimmed before comparing, and a staging table with no source system
                // is skipped.
                if ((systemId != null) && systemId.trim().equals(system.getSystem().getRowId().trim())) {
                    foundSystem = true;
                    if (stagingTable.findColumnByName(columnName) != null) {
                        foundColumnInSystem = true;
                    }
                }
            }
            // No staging table is fed by this system, so trust for it cannot apply to the base
            // object.
            if (!foundSystem) {
                ChangeError error = new ChangeError();
                error.setActionId(getChangeId());
                error.setErrorId("noStagingTableWithSystem");
                error.setLevel(2);
                error.getParameters().add(systemName);
                error.getParameters().add(tableName);
                error.getParameters().add(columnName);
                context.getErrors().add(error);
                return false;
            } // end if

            // The system feeds the base object, but none of its staging tables carries this
            // column.
            if (!foundColumnInSystem) {
                ChangeError error = new ChangeError();
                error.setActionId(getChangeId());
                error.setErrorId("columnNotFoundInStagingTableWithSystem");
                error.setLevel(2);
                error.getParameters().add(systemName);
                error.getParameters().add(tableName);
                error.getParameters().add(columnName);
                context.getErrors().add(error);
                return false;
            } // end if
        } // end if

        // 5. values must be within a certain range
        Property[] props = ExecutionUtil.getProperties(change);

        // Properties are checked in order and the first failure returns, so at most one range
        // error is reported per validation.
        for (int i = 0; i < props.length; i++) {
            if (!checkProperty(context, change, systemName, tableName, columnName, props[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Dispatches on the property name, and names it does not know pass unchecked. Values are cast
     * to Integer or String, so a value of another runtime type throws ClassCastException instead
     * of producing a ChangeError.
     */
    private static boolean checkProperty(final ExecutionContext context, final Change change, final String systemName,
            final String tableName, final String columnName, final Property prop) {
        String changeId = change.getChangeId();
        if (prop.getName().equals("trust")) {
            // Trust must lie in 0 to 100 inclusive. For example, 100 passes, while 101 fails with
            // invalidMaximumTrust and "101" as the fourth parameter.
            int maximumTrust = ((Integer) prop.getValue()).intValue();
            if ((maximumTrust < 0) || (maximumTrust > 100)) {
                ChangeError error = new ChangeError();
                error.setActionId(changeId);
                error.setErrorId("invalidMaximumTrust");
                error.setLevel(2);
                error.getParameters().add(systemName);
                error.getParameters().add(tableName);
                error.getParameters().add(columnName);
                error.getParameters().add(String.valueOf(maximumTrust));
                context.getErrors().add(error);
                return false;
            } // end if
        } else if (prop.getName().equals("minimumTrust")) {
			// The minimum trust uses the same inclusive 0 to 100 range as trust.
			int minimumTrust = ((Integer) prop.getValue()).intValue();
			if ((minimumTrust < 0) || (minimumTrust > 100)) {
				ChangeError error = new ChangeError();
				error.setActionId(changeId);
				error.setErrorId("invalidMinimumTrust");
				error.setLevel(2);
				error.getParameters().add(systemName);
				error.getParameters().add(tableName);
				error.getParameters().add(columnName);
				error.getParameters().add(String.valueOf(minimumTrust));
				context.getErrors().add(error);
				return false;
			} // end if
		} else if (prop.getName().equals("minimumTrust")) {
            int minimumTrust = ((Integer) prop.getValue()).intValue();
            if ((minimumTrust < 0) || (minimumTrust > 100)) {
                ChangeError error = new ChangeError();
                error.setActionId(changeId);
                error.setErrorId("invalidMinimumTrust");
                error.setLevel(2);
                error.getParameters().add(systemName);
                error.getParameters().add(tableName);
                error.getParameters().add(columnName);
                error.getParameters().add(String.valueOf(minimumTrust));
                context.getErrors().add(error);
                return false;
            } // end if
        } else if (prop.getName().equals("maximumTimeUnits")) {
            // maximumTimeUnits must lie in 1 to 100, so 0 is rejected, unlike the trust values.
            int decay = ((Integer) prop.getValue()).intValue();
            if ((decay < 1) || (decay > 100)) {
                ChangeError error = new ChangeError();
                error.setActionId(changeId);
                error.setErrorId("invalidDecay");
                error.setLevel(2);
                error.getParameters().add(systemName);
                error.getParameters().add(tableName);
                error.getParameters().add(columnName);
                error.getParameters().add(String.valueOf(decay));
                context.getErrors().add(error);
                return false;
            } // end if
        } else if (prop.getName().equals("timeUnit")) {
            String units = (String) prop.getValue();
            Set validUnits = new HashSet();
            validUnits.add("d");
            validUnits.add("ww");
            validUnits.add("m");
            validUnits.add("q");
            validUnits.add("yyyy");
            validUnits.add("day");
            validUnits.add("week");
            validUnits.add("month");
            validUnits.add("quarter");
            validUnits.add("year");
            // The unit is lower-cased before lookup, so "Week" and "WW" are accepted as "week" and
            // "ww". A null unit would throw on toLowerCase.
            if (!validUnits.contains(units.toLowerCase())) {
                ChangeError error = new ChangeError();
                error.setActionId(changeId);
                error.setErrorId("invalidUnits");
                error.setLevel(2);
                error.getParameters().add(systemName);
                error.getParameters().add(tableName);
                error.getParameters().add(columnName);
                error.getParameters().add(units);
                context.getErrors().add(error);
                return false;
            } // end if
        } else if (prop.getName().equals("graphType")) {
            int graphType = ((Integer) prop.getValue()).intValue();
            Set validGraphTypes = new HashSet();
            validGraphTypes.add("0");
            validGraphTypes.add("1");
            validGraphTypes.add("2");
            validGraphTypes.add("linear");
            validGraphTypes.add("risl");
            validGraphTypes.add("sirl");
            // Only the integer range 0 to 2 is tested. For example, 3 fails with invalidGraphType.
            if ((graphType < 0) || (graphType > 2)) {
                ChangeError error = new ChangeError();
                error.setActionId(changeId);
                error.setErrorId("invalidGraphType");
                error.setLevel(2);
                error.getParameters().add(systemName);
                error.getParameters().add(tableName);
                error.getParameters().add(columnName);
                error.getParameters().add(String.valueOf(graphType));
                context.getErrors().add(error);
                return false;
            } // end if
        } // end if
        // Reached when the property is in range or is not one of the checked names.
        return true;
    }
}
