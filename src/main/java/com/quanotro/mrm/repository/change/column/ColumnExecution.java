/*
 * Shared logic for column add, modify and delete executions. validateObject checks a ColumnChange
 * against the in-memory repository and connection settings, stopping at the first failed rule and
 * recording an error. The collect methods add package and match path component names to the
 * context's packages-need-update collection, updateColumnDirtyIndicator sets column dirty flags
 * from changed properties, postProcessHuidForZdt removes a HUID child table, and resequence
 * renumbers column sequences. The editing methods change in-memory objects first, commit data
 * objects through the context's DataAccessManager only when the context applies to the database,
 * and bracket structural edits with DatabaseSync.toBeModified and sync.
 */
package com.quanotro.mrm.repository.change.column;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Common base class for column change execution.
 */
public class ColumnExecution extends ChangeExecution {
    private static final Logger LOG = Logger.getLogger(ColumnExecution.class);

    /**
     * Comparator that sorts columns by sequence order. Columns without a sequence are sorted last.
     */
    public static final Comparator<MrmColumn> COLUMN_COMPARATOR = new Comparator<MrmColumn>() {
        // A null sequence on either side maps to Integer.MAX_VALUE, so two columns without a
        // sequence compare equal. With sequences 3, null, 1 the sorted order is 1, 3, null.
        @Override
        public int compare(MrmColumn o1, MrmColumn o2) {
            Integer n1 = o1.getColumn().getSequence();
            Integer n2 = o2.getColumn().getSequence();

            if (n1 == null) {
                n1 = Integer.MAX_VALUE;
            }
            if (n2 == null) {
                n2 = Integer.MAX_VALUE;
            }

            return n1.compareTo(n2);
        }
    };

    /**
     * Check whether the column is a system column by checking with the table type
     * @param table
     * @param name
     * @return true if the column is a system column
     */
    protected boolean isSystemColumn(MrmTable table, String name) {
        // Returns false when the table has no column of that name, so an unknown name is never
        // treated as a system column; otherwise the column itself decides relative to this table.
        MrmColumn col = table.findColumnByName(name);
        return col != null && col.isSystemColumn(table);
    }

    /**
     * Each rule that fails adds an error and returns false at once, so only the first problem is
     * reported. The proxy carries the proposed values: a ReposColumnDataObject for an add and an
     * MrmColumn for a modify, while a delete does not read it. Table and column existence are
     * checked first, because later rules dereference both.
     */
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        MrmRepository repository = context.getRepository();

        ColumnChange columChange = (ColumnChange) change;
        String tableName = columChange.getTableName();
        String columnName = columChange.getColumnName();
        // A change that is neither an add nor a delete is handled as a modify throughout this
        // method.
        boolean isAdd = change instanceof ChangeToAdd;
        boolean isDelete = change instanceof ChangeToDelete;

        // Check to see whether the table exists
        MrmTable table = context.getRepository().findTableByName(tableName);
        // A missing table stops validation before any column lookup; the error carries the table
        // name and the change id.
        if (table == null) {
            ChangeError error = new ChangeError();
            error.setErrorId("generalTable.tableNotFound");
            error.getParameters().add(tableName);
            error.getParameters().add(change.getChangeId());
            context.getErrors().add(error); // add generic table not found error
            return false;
        }

        // Check to see whether column already exists
        MrmColumn column = table.findColumnByName(columnName);
        boolean foundObject = column != null;

        // An add must not find the column, while a modify or delete must find it; both errors use
        // level 3.
        if (isAdd) {
            if (foundObject) {
                ChangeError error = new ChangeError();
                error.setErrorId("addTableColumn.columnExists");
                error.setLevel(3);
                error.getParameters().add(columnName);
                error.getParameters().add(tableName);
                context.getErrors().add(error);
                return false;
            }
        } else {
            if (!foundObject) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalTable.columnNotFound");
                error.setLevel(3);
                error.getParameters().add(columnName);
                error.getParameters().add(tableName);
                context.getErrors().add(error); // add generic column not found error
                return false;
            }
        }

        if (!isDelete) { // only for add & modify
            AbstractConnectionData connectionData = context.getConnectionData();

            // For a modify, the values come from the proposed MrmColumn while column still holds
            // the current one from the table; the length check near the end compares the two.
            ReposColumnDataObject columnDAO = isAdd ? (ReposColumnDataObject) proxy : ((MrmColumn) proxy).getColumn();
            String displayName = columnDAO.getDisplayName();
            String dataType = columnDAO.getDataType();
            int length = columnDAO.getDataLength();
            int scale = columnDAO.getDataScale();
            int precision = columnDAO.getDataPrecision();
            String defaultValue = columnDAO.getDataDefault();
            boolean nullable = BooleanUtil.isTrue(columnDAO.getIsNullable());
            // A column counts as unique when its multiple values indicator is false.
            boolean unique = BooleanUtil.isFalse(columnDAO.getMultipleValuesIndicator());
            String parentColumnId = columnDAO.getParentColumnRowId();

            // Legality is checked on the column name taken from the change id, not on any name in
            // the proxy.
            if (!ReposColumn.isLegalPhysicalName(columnName)) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.nameIllegal");
                error.getParameters().add(columnName); // illegal column
                context.getErrors().add(error);
                return false;
            }

            // look for another column with the same display name
            MrmColumn sameDisplayNameColumn = table.findColumnByDisplayName(displayName);
            // The loop looks for a column with the same display name but a different physical
            // name. If none matches, the result of findColumnByDisplayName is kept.
            for (MrmColumn col : table.getColumns()) {
                if (col.getColumn().getDisplayName().equals(displayName) && !col.getName().equals(columnName)) {
                    sameDisplayNameColumn = col;
                    break;
                }
            }

            // An add is refused for any match, but a modify only when the match is another column,
            // so a modify that keeps its own display name passes.
            if (sameDisplayNameColumn != null &&
                    (change instanceof ChangeToAdd ||
                    (change instanceof ChangeToModify && !sameDisplayNameColumn.getName().equals(columnName)))) {
                ChangeError error = new ChangeError();
                error.setErrorId("addTableColumn.displayNameExists");
                error.getParameters().add(columnName);// reuse column name
                error.getParameters().add(tableName);
                // with several new tables only log the duplicate display name
                if(Optional.ofNullable(context.getNewTablesNames()).orElse(Collections.emptySet()).size() > 1) {

                    try {
                        LOG.error(I18N.stringf(error.getErrorId(), new String[]{columnName,tableName}));
                    } catch (Exception ex) {
                        LOG.error(ex.getLocalizedMessage(), ex);
                    }
                } else {
                    context.getErrors().add(error);
                    return false;
                }
            }

            DatabaseType databaseType = connectionData.getDatabaseType();
            DataType type = DataType.mapFromReposDataTypeName(dataType);
            // The type name is accepted only if MrmDataType.create builds a type from its
            // upper-cased form with length 1 and scale 0; the mapping on the line before runs
            // either way.
            if (MrmDataType.create(dataType.toUpperCase(), 1, 0) == null) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.dataTypeInvalid");
                error.getParameters().add(dataType); // invalid data type
                context.getErrors().add(error);
                return false;
            }

            int minDataTypeLength = 1;
            // The upper length bound comes from the database-specific form of the type, so a
            // string length must lie between 1 and that maximum for the connected database.
            int maxDataTypeLength = type.getDatabaseSpecificDataType(databaseType).getMaxLength();

            if (type.isString()
                    && (length < minDataTypeLength || length > maxDataTypeLength)) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.dataLengthInvalid");
                error.getParameters().add(columnName); // illegal column
                error.getParameters().add(tableName);
                error.getParameters().add(String.valueOf(maxDataTypeLength)); // max data type length
                context.getErrors().add(error);
                return false;
            }

            // Scale must be 0 to 38, or 0 to 31 on DB2. For example, scale 35 passes elsewhere but
            // fails on DB2, and the error then carries 35, 0 and 31.
            int minScaleLength = 0;
            int maxScaleLength = 38;
            if (databaseType.isSameDatabase(DatabaseType.DB2)) {
                maxScaleLength = 31;
            }

            if (type.isNumeric()
                    && (scale < minScaleLength || scale > maxScaleLength)) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.scaleLengthInvalid");
                error.getParameters().add(columnName); // illegal column
                error.getParameters().add(String.valueOf(scale));
                error.getParameters().add(String.valueOf(minScaleLength));
                error.getParameters().add(String.valueOf(maxScaleLength));
                context.getErrors().add(error);
                return false;
            }

            int minPrecisionLength = 1;
            int maxPrecistionLength = 38;
            if (databaseType.isSameDatabase(DatabaseType.DB2)) {
                maxPrecistionLength = 31;
            }

            // Precision is checked only for numeric types that are not integers, within 1 to 38,
            // or 1 to 31 on DB2.
            if (type.isNumeric() && !type.isInteger()
                    && (precision < minPrecisionLength || precision > maxPrecistionLength)) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.precisionLengthInvalid");
                error.getParameters().add(columnName);
                error.getParameters().add(String.valueOf(precision));
                error.getParameters().add(String.valueOf(minPrecisionLength));
                error.getParameters().add(String.valueOf(maxPrecistionLength));
                context.getErrors().add(error);
                return false;
            }

            // A unique column, one whose multiple values indicator is false, may not also be
            // nullable.
            if (unique && nullable) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.nullableCannotUnique");
                error.getParameters().add(columnName); // reuse column name
                context.getErrors().add(error);
                return false;
            }

            // Quotes are rejected before ChangeUtil.checkDefaultValue runs. That call receives the
            // type and length to check the value itself, and its false result ends validation
            // here.
            if (!StringUtil.isEmpty(defaultValue) && defaultValue.contains("'")) { // default value is non-empty and contains single quote
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.defaultValueNoQuote");
                error.getParameters().add(defaultValue); // reuse the value
                context.getErrors().add(error);
                return false;
            }

            if (!StringUtil.isEmpty(defaultValue)) {
                if (!ChangeUtil.checkDefaultValue(context, type, columnName, defaultValue, length, tableName)) {
                    return false;
                }
            }

            // A non-empty default is not allowed on a unique column.
            if (!StringUtil.isEmpty(defaultValue) && unique) {
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.columnIsUnique");
                error.getParameters().add(columnName);
                error.getParameters().add(tableName);
                context.getErrors().add(error);
                return false;
            }


            // A column flagged by the external UID indicator must be of a string or integer type.
            if (BooleanUtil.isTrue(columnDAO.getExternalUidIndicator())) {
                if (!type.isString() && !type.isInteger()) {
                    ChangeError error = context.createError("generalColumn.wrongDataTypeForGbid");
                    error.getParameters().add(columnName);
                    error.getParameters().add(tableName);
                    return false;
                }
            }

            // A parent column id is refused for table types 1 and 17. For type 4 it needs a parent
            // row id that resolves to a table in the repository. Other types skip this check.
            int tableType = table.getTable().getType();
            // validation for parent child columns
            if (tableType == 1) {
                if (parentColumnId != null) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("addTableColumn.baseObjectNoParent");
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);
                    return false;
                }
            } else if (tableType == 17) {
                if (parentColumnId != null) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("addTable.landingTableNoParent");
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);
                    return false;
                }
            } else  if (tableType == 4){
                if (parentColumnId != null) {
                    String parentRowid = table.getTable().getParentRowId();
                    if (parentRowid == null) {
                        ChangeError error = new ChangeError();
                        error.setErrorId("generalColumn.parentTableNeeded");
                        error.getParameters().add(tableName);
                        context.getErrors().add(error);
                        return false;
                    } else {
                        MrmTable parentTable = repository.findTableById(parentRowid);
                        if (parentTable == null) {
                            ChangeError error = new ChangeError();
                            error.setErrorId("generalColumn.parentTableNeeded");
                            error.getParameters().add(tableName);
                            context.getErrors().add(error);
                            return false;
                        }
                    }
                }
            }

            // a case insensitive index requires case.insensitive.search to be enabled
            if ((columnDAO.getCaseInsensitiveIndexIndicator().intValue() != 0)
                    && (!AppProperties.getInstance().getBooleanProperty("case.insensitive.search", false))
                    && AppProperties.getInstance().getPropertiesFileName().contains("cmxserver")) {
                // The rule applies only when the properties file name contains cmxserver;
                // elsewhere a case-insensitive index passes even with the property off or absent,
                // which defaults to false.
                ChangeError error = new ChangeError();
                error.setErrorId("generalColumn.caseInsensitiveDisable");
                error.getParameters().add(tableName);
                error.getParameters().add(columnName);
                context.getErrors().add(error);
                return false;
            }

        } else { // for delete
            // Delete checks start here. A false result from the ChangeUtil dependency check ends
            // validation without an error added in this method.
            if (!ChangeUtil.checkBaseObjectDependentObjectOrLandingTable(context, change.getChangeId(), table)) {
                return false;
            }
            // Can't delete a column that is used in existing query
            if (repository.isColumnInQuery(table, column)) {
                ChangeError error = new ChangeError();
                error.setErrorId("deleteTableColumn.columnInQuery");
                error.getParameters().add(columnName);
                error.getParameters().add(tableName);
                context.getErrors().add(error);
                return false;
            }
            // Types 1, 4 and 10 need no more checks here. Type 17 also refuses a column used in a
            // mapping, reusing the columnInQuery error. Every other type rejects the delete.
            switch (table.getTableType()) {
                case 1:
                case 4:
                case 10:
                    break;
                case 17:
                    if (ChangeUtil.isLandingTableColumnInMapping(repository.getMappings(), column)) {
                        ChangeError error = new ChangeError();
                        error.setErrorId("deleteTableColumn.columnInQuery");
                        error.getParameters().add(columnName);
                        error.getParameters().add(tableName);
                        context.getErrors().add(error);
                        return false;
                    }
                    break;
                default:
                    ChangeError error = new ChangeError();
                    error.setErrorId("deleteTableColumn.wrongTableType");
                    error.getParameters().add(tableName);
                    context.getErrors().add(error);
                    return false;
            }

            // if the children column in a query,  delete will fail as well
            for (MrmColumn childColumn : repository.findColumnsByParentColumnId(column.getColumn().getPrimaryKey())) {
                // Each column whose parent column id is this column's primary key is looked up in
                // its own table. If any of them is used in a query, the delete is refused and the
                // error names both the child and its table.
                MrmTable childTable = repository.findTableById(childColumn.getTableId());
                if (repository.isColumnInQuery(childTable, childColumn)) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("deleteTableColumn.hasChildColumnInQuery");
                    error.getParameters().add(columnName); // illegal column
                    error.getParameters().add(tableName);
                    error.getParameters().add(childColumn.getName());
                    error.getParameters().add(childTable.getName());
                    context.getErrors().add(error);
                    return false;
                }
            }
        }

        // For a modify, a string column's length may grow but not shrink. For example, current 100
        // and proposed 50 fails, while 100 to 200 passes. The type tested is the current one, not
        // the proposed one.
        if (!isAdd && !isDelete) { // modify
            DataType type = DataType.mapFromReposDataTypeName(column.getColumn().getDataType());
            if (type.isString()) {
                // the length of a string column cannot be reduced
                MrmColumn mrmColumn = (MrmColumn) proxy;
                ReposColumnDataObject columnDo = mrmColumn.getColumn();
                if (columnDo.getDataLength().intValue() < column.getColumn().getDataLength().intValue()) {
                    ChangeError error = context.createError("generalColumn.cantReduceLength");
                    error.getParameters().add(tableName);
                    error.getParameters().add(columnName);
                    return false;
                }
            }
        }
        // A delete is refused when the table has one column or none, so this path never removes a
        // table's last column.
        if (isDelete && table.getColumns().size() <= 1) {
            ChangeError error = context.createError("generalColumn.cantDeleteLastColumn");
            error.getParameters().add(tableName);
            error.getParameters().add(columnName);
            return false;
        }
        return true;
    }

    // we need to recollect the views
    protected void collectViewsNeedUpdate(ExecutionContext context, MrmTable table) {
        // Packages that use the table are collected first, then every match path component,
        // whatever the table.
        collectPackagesNeedUpdate(context, table);
        collectMatchingPathsNeedUpdate(context);
    }

    // collect match path views that require update
    protected void collectMatchingPathsNeedUpdate(ExecutionContext context) {
        MrmRepository repos = context.getRepository();
        // not sure how to check matchpaths related to this column.. just recreate all views
        List<MrmMatchPathComponent> matchPathComponents = repos.getMatchPathComponents();
        // Every match path component name is added no matter which column changed, so all match
        // path views are queued.
        for (MrmMatchPathComponent mrmMatchPathComponent : matchPathComponents) {
            context.getPackagesNeedUpdate().add(mrmMatchPathComponent.getName());
        }
    }

    /**
     * The recursive call passes each found package back in as the table, so packages found for
     * that package are added too; the depth follows how packages build on each other.
     */
    protected void collectPackagesNeedUpdate(ExecutionContext context, MrmTable table) {
        List<MrmPackage> packages = context.getRepository().getPackagesForTable(table);
        for (MrmPackage pkg : packages) {
            context.getPackagesNeedUpdate().add(pkg.getName());
            // nested collect
            collectPackagesNeedUpdate(context, pkg);
        }
    }

    /**
     * Returns true when props contain trustIndicator or validationIndicator. Each present flag is
     * set to 1 only if the column has that feature enabled and the table holds data, else 0. For
     * example, trust enabled on a table with rows gives a dirty control indicator of 1.
     */
    public boolean updateColumnDirtyIndicator(ExecutionContext context, MrmColumn col, Property[] props) throws DataAccessException {
        boolean dirty = false;

        AbstractConnectionData connd = context.getConnectionData();

        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableById(col.getTableId());
        boolean tableHasData = false;
        // The data query runs only when applying to the database; otherwise tableHasData stays
        // false and both flags resolve to 0.
        if (context.isApplyToDatabase()) {
            tableHasData = ChangeUtil.tableHasData(connd.getDatabaseConnection(), table.getName(), connd.getDatabaseType());
        }

        if (PropertyUtil.findProperty(props, "trustIndicator") != null) {
            col.getColumn().setDirtyControlIndicator(col.isTrusEnabled() && tableHasData ? 1 : 0);
            dirty = true;
        }
        if (PropertyUtil.findProperty(props, "validationIndicator") != null) {
            col.getColumn().setDirtyValidationIndicator(col.isValidationEnabled() && tableHasData ? 1 : 0);
            dirty = true;
        }

        return dirty;
    }

    /**
     * ZDT: removes the HUID child table and its sequence when the base object has no GBID columns.
     */
    protected void postProcessHuidForZdt(ExecutionContext context, String boName) throws Exception {
        MrmRepository repos = context.getRepository();

        // Nothing happens unless the repository is in ZDT mode and a table named boName exists;
        // the found table is cast to MrmBaseObject.
        if (repos.isZdt()) {
            MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(boName);
            if (bo != null) {
                // The child table is looked up under type 14 by the base name plus _HUID; for
                // example, base object C_PARTY gives C_PARTY_HUID.
                String huidTableName = bo.getName() + "_HUID";
                MrmTable table = bo.findChildTableByName(14, huidTableName);

                if (table != null && !bo.hasGbidColumns()) {
                    // The base object is registered with DatabaseSync before any change, and sync
                    // runs after all of them, the same bracket used in AddColumnExecution.
                    DatabaseSync sync = new DatabaseSync(context);
                    sync.toBeModified(bo);
                    bo.getChildTables().remove(table);
                    if (table.getTable().getBase36Key() != null) {
                        int seqId = table.getTable().getBase36Key();
                        // Only a key above 1 leads to a sequence removal. The sequence is dropped
                        // from the repository and, when applying to the database, marked deleted
                        // and committed before the table itself.
                        if ( seqId > 1) {
                            MrmSequence seq = repos.findSequenceByNumber(seqId);
                            repos.getSequences().remove(seq);
                            if (context.isApplyToDatabase()) {
                                DataAccessManager dam = context.getDam();
                                seq.getSequence().markAsDeleted();
                                dam.commit(seq.getSequence());
                            }
                        }
                    }
                    // The child table is always removed from the in-memory list, but it is marked
                    // deleted and committed only when applying to the database.
                    if (context.isApplyToDatabase()) {
                        table.getTable().markAsDeleted();
                        DataAccessManager dam = context.getDam();
                        dam.commit(table.getTable());
                    }
                    sync.sync();
                }
            }
        }
    }

    /**
     * Renumbers the columns from 1 in comparator order and changes only those where
     * UberUtil.safeEqual reports the new number and the stored sequence as unequal. For example,
     * sequences 2, null, 5 sort to 2, 5, null and become 1, 2, 3. The sort runs on a new
     * ArrayList, so the table's own column list keeps its order, and each changed column is
     * committed only when the context applies to the database.
     */
    public static void resequence(ExecutionContext context, MrmTable table) throws DataAccessException {
        ArrayList<MrmColumn> columns = new ArrayList<>(table.getColumns());
        Collections.sort(columns, COLUMN_COMPARATOR);
        for (int i = 0; i < columns.size(); i++) {
            MrmColumn col = columns.get(i);
            if (!UberUtil.safeEqual(i + 1, col.getColumn().getSequence())) {
                col.getColumn().setSequence(i + 1);
                if (context.isApplyToDatabase()) {
                    context.getDam().commit(col.getColumn());
                }
            }
        }
    }

}
