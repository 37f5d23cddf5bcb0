package com.quanotro.mrm.repository.change.bo.fk;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposLogicalConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.ForeignKeyProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Add a ForeignKey to the repository.
 */
public class AddForeignKeyExecution
    extends ForeignKeyExecution {

    /** The constant DISABLED_SYSTEM_INDICATOR = 0. */
    public static final int DISABLED_SYSTEM_INDICATOR = 0;
    /** Error key used when the foreign key column already has a foreign key. */
    public static final String ADD_FOREIGN_KEY_COLUMN_KEYED = "addForeignKey.columnKeyed";

    /**
     * Apply this change to the repository.
     *
     * @param context - ExecutionContext of change
     * @param change - the AddForeignKey action.
     * @param applyToDatabase - true if the schema/data change is to be applied to the database. If true, the method
     *        carries out the actual database update. Otherwise, no database update will take place.
     * @return false if the existing data does not satisfy the foreign key, true otherwise
     * @throws Exception - the exception
     */
    public boolean apply(
        ExecutionContext context,
        Change change,
        boolean applyToDatabase)
        throws Exception {
        // Any other Change type fails here with a ClassCastException.
        AddForeignKey c = (AddForeignKey) change;
        String fkTableName = c.getFromTableName();
        String fkColumnName = c.getFromColumnName();
        String pkTableName = c.getToTableName();
        String pkColumnName = c.getToColumnName();

        MrmRepository repos = context.getRepository();

        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        DatabaseSync sync = new DatabaseSync(context);

        MrmTable fkTable = repos.findTableByName(fkTableName);
        // The table is registered with the sync before it is changed so sync.sync() can apply its
        // differences later.
        sync.toBeModified(fkTable);
        MrmColumn fkColumn = fkTable.findColumnByName(fkColumnName);
        MrmTable pkTable = repos.findTableByName(pkTableName);
        MrmColumn pkColumn = pkTable.findColumnByName(pkColumnName);

        // Apply the ForeignKey properties to a ForeignKeyProxy, and then
        // obtain the MrmForeignKey object. The oneToOneEnforcement and
        // stateIntegrity properties are left out here and set separately
        // once the key has been created.
        Property[] origProps = c.getProperties();
        // These two properties are stripped before the proxy is created and applied after the key
        // and its column exist, from the unfiltered list.
        Property[] props =
            PropertyUtil.removeProperty(PropertyUtil.removeProperty(origProps, "oneToOneEnforcement"), "stateIntegrity");

        ForeignKeyProxy proxy =
            (ForeignKeyProxy) MrmIntrospector.createObject("ForeignKey", props, repos);

        // Set up the key constraint object.
        ReposKeyConstraintDataObject key = proxy.getKeyDataObject();
        key.setRowId(context.getNewRowid());
        // The key name comes from the new rowid, trimmed and with '.' replaced by '_'.
        String keyName = key.getRowId().trim();
        keyName = keyName.replace('.', '_');
        key.setKeyConstraintName(keyName);
        key.setConstraintTableRowId(fkTable.getId());
        key.setParentTableRowId(pkTable.getId());
        key.setConstraintTableRowId(fkTable.getId());
        key.setCascadeUnmergeOnParentIndicator(false);

        key.setSystemIndicator(getSystemIndicator());

        // Set the keyColumn information
        ReposKeyConstraintColumnDataObject keyColumn = proxy.getKeyColumnDataObject();
        // The key column shares the key's rowid, which ties it to its constraint.
        keyColumn.setRowId(key.getRowId());
        keyColumn.setParentColumnRowId(pkColumn.getRowid());
        keyColumn.setConstraintColumnRowId(fkColumn.getRowid());

        // Finally creates the MrmFk
        MrmForeignKey fk = new MrmForeignKey();
        fk.setKeyConstraint(key);
        fk.getKeyConstraintColumns().add(keyColumn);

        // Set stateIntegrity now that the key exists.
        setProperty(repos, origProps, proxy, "stateIntegrity");
        // Set oneToOneEnforcement now that the key exists.
        setProperty(repos, origProps, proxy, "oneToOneEnforcement");

        // A key that touches a relationship base object table on either side is always enforced in
        // code.
        if (HmUtil.isRboTable(pkTableName) || HmUtil.isRboTable(fkTableName)) {
            fk.getKeyConstraint().setEnforcedMethod("CODE");
        }

        String lookupDisplayName = proxy.getLookupDisplayName();
        // The lookup display name becomes the lookup column of the foreign key column.
        fkColumn.getColumn().setLookupColumnRowId(lookupDisplayName);

        // The key is added to the in-memory repository before the data check, so it stays there
        // even when apply returns false.
        repos.getForeignKeys().add(fk);

        if (needUpdateIndexes()) {
            BaseObjectUtil.updateIndex(context, fkTable);
        }

        if (fkTable instanceof MrmBaseObject) {
            BaseObjectUtil.updateSupportTables(context, (MrmBaseObject) fkTable);
        }

        if (applyToDatabase) {
            // validate
            if (!fkColumn.getColumn().isNew() && !pkColumn.getColumn().isNew() &&
                !context.doesFkCanBeApplied(fkTableName, fkColumnName, pkTableName, pkColumnName)) {
                ChangeError error = new ChangeError();
                error.setActionId(getChangeId());
                error.setErrorId("foreignKeyDataError");
                error.getParameters().add(fk.getName());
                context.getErrors().add(error);
                return false;
            }

            // A key that is not enforced, on tables that are not relationship base objects, is
            // also marked as enforced in code.
            if (BooleanUtil.isFalse(fk.getKeyConstraint().getEnforcedIndicator()) &&
                !HmUtil.isRboTable(pkTableName) && !HmUtil.isRboTable(fkTableName)) {
                fk.getKeyConstraint().setEnforcedMethod("CODE");
            }

            // Commit logicalConstraints
            for (ReposLogicalConstraintDataObject logicalConstraint : fk.getLogicalConstraints()) {
                // Logical constraints are committed before the key constraint, its columns and the
                // changed column.
                dam.commit(logicalConstraint);
            }
            // Commit keys
            dam.commit(fk.getKeyConstraint());
            dam.commit(fk.getKeyConstraintColumns());
            dam.commit(fkColumn.getColumn());
            updateXrefFkCol(fkTableName, fkColumnName, pkColumnName, repos, dam);
            // The sync runs last, after every repository row is committed.
            sync.sync();
        } else {
            // Keys involving relationship base object tables are enforced in code
            if (HmUtil.isRboTable(pkTableName) || HmUtil.isRboTable(fkTableName)) {
                fk.getKeyConstraint().setEnforcedMethod("CODE");
                fk.getKeyConstraint().setEnforcedIndicator(BooleanUtil.I_TRUE);
            }
        }
        
        return true;
    }

    private void setProperty(MrmRepository repos, Property[] origProps, ForeignKeyProxy proxy, String propName)
        throws MrmIntrospectionException {
        // A property absent from the original list is skipped, so its default stays.
        Property property = PropertyUtil.findProperty(origProps, propName);
        if (property != null) {
            MrmIntrospector.setProperty("ForeignKey", proxy, property, repos);
        }
    }

    /**
     * Fails if the foreign key column already has a foreign key, otherwise defers to the base validation.
     */
    public boolean validate(
        ExecutionContext context,
        Change change)
        throws Exception {

        AddForeignKey c = (AddForeignKey) change;
        String fkTableName = c.getFromTableName();
        String fkColumnName = c.getFromColumnName();

        MrmRepository repos = context.getRepository();
        // Check if the column already has a foreign key
        if (repos.findForeignKey(fkTableName, fkColumnName) != null) {
            // The error is created through the context and returns false without calling the base
            // validation.
            ChangeError error = context.createError(ADD_FOREIGN_KEY_COLUMN_KEYED);
            error.getParameters().add(fkTableName);
            error.getParameters().add(fkColumnName);
            return false;
        }
        return super.validate(context, change);
    }

    /**
     * When the referenced column is ROWID_OBJECT, sets the foreign key column of the _XREF and _HXRF tables to the
     * integer data type with its database specific default length, precision and scale.
     * 
     * @param fkTableName
     * @param fkColumnName
     * @param pkColumnName
     * @param repos
     * @param dam
     * @throws DataAccessException
     */
    private void updateXrefFkCol(
        String fkTableName,
        String fkColumnName,
        String pkColumnName,
        MrmRepository repos,
        DataAccessManager dam)
        throws DataAccessException {

        ReposColumnDataObject columnDO = null;

        // Only keys that reference ROWID_OBJECT change the _XREF and _HXRF columns; each missing
        // table is skipped.
        if ("ROWID_OBJECT".equals(pkColumnName)) {
            String[] tablesSuffixToUpdateList = { "_XREF", "_HXRF" };

            for (String tableSuffix : tablesSuffixToUpdateList) {
                MrmColumn mrmColumn = repos.findColumnByName(fkTableName + tableSuffix, fkColumnName);
                if (mrmColumn != null) {
                    DatabaseType databaseType = repos.getDatabaseType();
                    DatabaseSpecificDataType specificType = DataType.INT.getDatabaseSpecificDataType(databaseType);

                    columnDO = (ReposColumnDataObject) mrmColumn.getDataObject();
                    columnDO.setDataType(DataType.INT.name());
                    columnDO.setDataLength(specificType.getDefaultLength());
                    columnDO.setDataPrecision(specificType.getDefaultPrecision());
                    columnDO.setDataScale(specificType.getDefaultScale());

                    dam.commit(columnDO);
                }
            }
        }
    }

    /**
     * @return true
     */
    protected boolean needUpdateIndexes() {
        // Subclasses may return false to skip the index update on the from table.
        return true;
    }

    /**
     * @return the system indicator of the new key
     */
    protected int getSystemIndicator() {
        // Subclasses may override this to give the new key another system indicator.
        return DISABLED_SYSTEM_INDICATOR;
    }
}
