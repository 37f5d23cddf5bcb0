package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectDb2AlterColumn;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectDb2DropColumn;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaDefaultConstraintName;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaColumn;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.trust.CellTrust;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DataTypeNotFoundException;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnDefaultBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.NumUtil;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.server.RequestRouter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Repository object representing a column within a table.
 * 
 * 
 */
public class ReposColumn extends ReposObjectControlAdapter implements ReposObject, ReposColumnTrustSettings,
        Serializable, ConvertableDataObject {
    public static enum DeletedColsEnum {
        DELETED_IND,
        DELETED_BY, DELETED_DATE
    }

    /**
     * The reference to the table that owns this column. Not necessarily loaded.
     */
    private ReposTable owningTable = null;

    /**
     * The reference to the owning table's row id, cached from the data object.
     */
    private String owningTableRowId = null;

    private ReposColumnDataObject columnDataObject;

    /**
     * Store the changes made to the column here!! We don't create the object here immediately as we don't want to waste
     * resources and create the object if the changes were never made.
     */
    private ReposColumnDataObject newColumnDataObject = null;

    private static final Logger LOG = Logger.getLogger(ReposColumn.class);

    /** Column names reserved in landing tables, see isReservedColumnNameForLanding(). */
	private static final HashSet<String> reservedColumnNamesLanding = new HashSet<String>();

    /**
     * A list of reserved words that can't be used in MDM physical/display names.
     */
    private static final HashSet<String> reservedWords = new HashSet<String>();
    static {
        reservedWords.add("AUTOMERGE_IND");
        reservedWords.add("CONSOLIDATION_IND");
        reservedWords.add("CREATE_DATE");
        reservedWords.add("CREATOR");
        reservedWords.add("DELETED_BY");
        reservedWords.add("DELETED_DATE");
        reservedWords.add("DELETED_IND");
        reservedWords.add("DEP_PKEY_SRC_OBJECT");
        reservedWords.add("DIRTY_IND");
        reservedWords.add("ERROR_DESCRIPTION");
        reservedWords.add("HIST_CREATE_DATE");
        reservedWords.add("LAST_ROWID_SYSTEM");
        reservedWords.add("LAST_UPDATE_DATE");
        reservedWords.add("PKEY_SRC_OBJECT");
        reservedWords.add("PKEY_SRC_OBJECT1");
        reservedWords.add("PKEY_SRC_OBJECT2");
        reservedWords.add("PUT_UPDATE_MERGE_IND");
        reservedWords.add("ROWID_GROUP");
        reservedWords.add("ROWID_JOB");
        reservedWords.add("ROWID_MATCH_RULE");
        reservedWords.add("ROWID_OBJECT");
        reservedWords.add("ROWID_OBJECT1");
        reservedWords.add("ROWID_OBJECT2");
        reservedWords.add("ROWID_OBJECT_MATCHED");
        reservedWords.add("ORIG_ROWID_OBJECT_MATCHED");
        reservedWords.add("MATCH_REVERSE_IND");
        reservedWords.add("MATCH_SCORE");
        reservedWords.add("ORIG_TGT_ROWID_OBJECT");
        reservedWords.add("ROWID_SYSTEM");
        reservedWords.add("ROWID_USER");
        reservedWords.add("ROWID_XREF");
        reservedWords.add("ROWID_XREF1");
        reservedWords.add("ROWID_XREF2");
        reservedWords.add("SRC_LUD");
        reservedWords.add("STRIP_DATE");
        reservedWords.add("UPDATED_BY");
        reservedWords.add("MERGE_UPDATE_NULL_ALLOW_IND");
        reservedWords.add("GROUP_ID");
        reservedWords.add("AFFECTED_LEVEL_CODE");
        reservedWords.add("AFFECTED_ROWID_COLUMN");
        reservedWords.add("AFFECTED_ROWID_OBJECT");
        reservedWords.add("AFFECTED_ROWID_XREF");
        reservedWords.add("AFFECTED_SRC_VALUE");
        reservedWords.add("AFFECTED_TGT_VALUE");
        reservedWords.add("AUTOLINK_IND");
        reservedWords.add("CASE_INSENSITIVE_INDX_IND");
        reservedWords.add("CTL_ROWID_OBJECT");
        reservedWords.add("DATA_COUNT");
        reservedWords.add("DATA_ROW");
        reservedWords.add("DEP_ROWID_SYSTEM");
        reservedWords.add("FILE_NAME");
        reservedWords.add("FIRSTV");
        reservedWords.add("GENERATED_XREF");
        reservedWords.add("GVI_NO");
        reservedWords.add("HIST_UPDATE_DATE");
        reservedWords.add("HSI_ACTION");
        reservedWords.add("HUB_STATE_IND");
        reservedWords.add("INTERACTION_ID");
        reservedWords.add("INVALID_IND");
        reservedWords.add("LASTV");
        reservedWords.add("LOST_VALUE");
        reservedWords.add("MERGE_DATE");
        reservedWords.add("MERGE_OPERATION_ID");
        reservedWords.add("MERGE_VIA_UNMERGE_IND");
        reservedWords.add("MRG_SRC_ROWID_OBJECT");
        reservedWords.add("MRG_TGT_ROWID_OBJECT");
        reservedWords.add("NULL_INDICATOR_BITMAP");
        reservedWords.add("NUM_CONTR");
        reservedWords.add("OLD_AFFECTED");
        reservedWords.add("ONLINE_IND");
        reservedWords.add("PREFERRED_KEY_IND");
        reservedWords.add("PROMOTE_IND");
        reservedWords.add("REPOINTED_IND");
        reservedWords.add("ROOT_IND");
        reservedWords.add("ROU_IND");
        reservedWords.add("ROWID_KEY_CONSTRAINT");
        reservedWords.add("ROWID_OBJECT_NUM");
        reservedWords.add("ROWID_TASK");
        reservedWords.add("ROWKEY");
        reservedWords.add("RULE_NO");
        reservedWords.add("SDSRCFLG");
        reservedWords.add("SEQ");
        reservedWords.add("SOURCE_KEY");
        reservedWords.add("SOURCE_NAME");
        reservedWords.add("SRC_ROWID");
        reservedWords.add("SRC_ROWID_OBJECT");
        reservedWords.add("SRC_ROWID_XREF");
        reservedWords.add("SSA_DATA");
        reservedWords.add("SSA_KEY");
        reservedWords.add("TGT_ROWID_OBJECT");
        reservedWords.add("TOTAL_BO_IND");
        reservedWords.add("TREE_UNMERGE_IND");
        reservedWords.add("UNLINK_IND");
        reservedWords.add("UNMERGE_DATE");
        reservedWords.add("UNMERGE_IND");
        reservedWords.add("UNMERGE_OPERATION_ID");
        reservedWords.add("WIN_VALUE");
        reservedWords.add("XREF_LUD");
        reservedWords.add("PERIOD_REFERENCE_TIME");
        reservedWords.add("TIMELINE_ACTION");
        reservedWords.add("CROSS_PERIOD_ID");
        reservedWords.add("ROWID_PERIOD");
        reservedWords.add("CHECKIN_ID");
        // column names for tables in landing which cannot have the same names as their parent base object columns
        reservedColumnNamesLanding.add("PKEY_SRC_OBJECT");
        reservedColumnNamesLanding.add("ONLINE_IND");
        reservedColumnNamesLanding.add("VERSION_SEQ");
        reservedColumnNamesLanding.add("ROWID_JOB");
        reservedColumnNamesLanding.add("DEP_PKEY_SRC_OBJECT");
        reservedColumnNamesLanding.add("ERROR_DESCRIPTION");
        reservedColumnNamesLanding.add("SRC_ROWID");
        reservedColumnNamesLanding.add("ROWID");
    }

    /*
     * Reserved names are the ones which could not be used as is, useful term was coined to have this differentiation.
     */
    private static final HashSet<String> reservedNames = new HashSet<String>();
    static {
        reservedNames.add("CLASS");
        reservedNames.add("ROWID");
    }

    /**
     * A list of system column names that cannot be put into.
     */
    private static final HashSet<String> nonPutableSystemColumnNames = new HashSet<String>(4);
    static {
        nonPutableSystemColumnNames.add("ROWID_OBJECT");
        nonPutableSystemColumnNames.add("CONSOLIDATION_IND");
        nonPutableSystemColumnNames.add("DIRTY_IND");
        nonPutableSystemColumnNames.add("CM_DIRTY_IND");
        nonPutableSystemColumnNames.add("LAST_ROWID_SYSTEM");
    }

    private static final long serialVersionUID = 1L;

    /**
     * Generic empty constructor.
     */
    public ReposColumn() {
        // Intentionally blank.
    }

    /**
     * Constructor to create a column instance which has a reference to the table, yet no column meta data.
     * 
     * @param owningTable The table that owns the column.
     */
    public ReposColumn(final ReposTable owningTable) {
        this.owningTable = owningTable;
        this.columnDataObject = null;
    }

    /**
     * Constructor which assigns a column meta to this column. The owning table is not defined.
     * 
     * @param columnDataObject The data object, not null.
     */
    public ReposColumn(final ReposColumnDataObject columnDataObject) {
        this.owningTable = null;
        this.columnDataObject = columnDataObject;
    }

    /**
     * Constructor which assigns a column meta to this column, along with an owning table.
     * 
     * @param owningTable The table that owns the column - this can be null, but the column table RowId column must
     *            then be defined.
     * @param columnDataObject The data object, not null.
     */
    public ReposColumn(final ReposTable owningTable, final ReposColumnDataObject columnDataObject) {
        this.owningTable = owningTable;
        this.columnDataObject = columnDataObject;
    }

    public ReposColumn(final ConnectionData connectionData, final ReposColumnDataObject columnDataObject)
            throws ReposException {
        this.columnDataObject = columnDataObject;
        loadOwningTable(connectionData);
    }

    /**
     * Load the owning table based on its row id.
     * 
     * @param connectionData The active connection.
     * @throws ReposException Couldn't load owning table.
     */
    private void loadOwningTable(final ConnectionData connectionData) throws ReposException {
        // Get the owning table from our cache. If no table was found, request directly.
        owningTable = ReposTable.getTableByRowId(connectionData, getMetaData().getOwningTableRowId());
        // Falls back to a direct query when the cache misses. get(0) throws when no table has this
        // row id.
        if (owningTable == null) {
            final QueryCriteriaTableByRowId queryCriteria = new QueryCriteriaTableByRowId(getMetaData()
                    .getOwningTableRowId());
            owningTable = (ReposTable) ReposTable.getTables(connectionData, queryCriteria).get(0);
        }
    }

    /**
     * If the data object hasn't been duplicated yet, this method duplicates the current data object and stores the
     * changes to it. This method must be called before altering the data.
     */
    private void prepareDataObjectForMarking() {
        // The copy is made once. Later markings edit the same pending copy so the original values
        // stay available for change detection.
        if (newColumnDataObject == null) {
            newColumnDataObject = (ReposColumnDataObject) columnDataObject.duplicate();
        }
    }

    // ----------------------------------------------------------------
    // Modification state methods
    // ----------------------------------------------------------------

    /**
     * Retrieves if the state of the "enable trust" property has changed.
     * 
     * @return <code>true</code> if the indicator has changed, <code>false</code> if it has remained the same.
     */
    public boolean hasEnableTrustChanged() {
        if (newColumnDataObject == null) {
            return false;
        }
        // Null indicators count as false, so null and 0 are treated as unchanged.
        return BooleanUtil.isTrue(newColumnDataObject.getTrustIndicator()) != BooleanUtil.isTrue(columnDataObject
                .getTrustIndicator());
    }

    /**
     * Retrieves if the state of the "enable validation" property has changed.
     * 
     * @return <code>true</code> if the indicator has changed, <code>false</code> if it has remained the same.
     */
    private boolean hasEnableValidationChanged() {
        if (newColumnDataObject == null) {
            return false;
        }
        return BooleanUtil.isTrue(newColumnDataObject.getValidationIndicator()) != BooleanUtil
                .isTrue(columnDataObject.getValidationIndicator());
    }

    /**
     * Retrieves if the state of the "enable unique" property has changed.
     * 
     * @return <code>true</code> if the indicator has changed, <code>false</code> if it has remained the same.
     */
    private boolean hasEnableUniqueChanged() {
        // unique property does not apply to package tables
        if (newColumnDataObject == null || owningTable instanceof ReposPackage) {
            return false;
        }
        // The indicator is stored inverted in the database, which doesn't matter for detecting a change.
        return BooleanUtil.isTrue(newColumnDataObject.getMultipleValuesIndicator()) != BooleanUtil
                .isTrue(columnDataObject.getMultipleValuesIndicator());
    }

    /**
     * Retrieves if the state of lookup display column for this column has changed.
     * 
     * @return <code>true</code> if the display column has changed or this is a new column with an attached lookup
     *         column, <code>false</code> if it has remained the same (both null or equal).
     */
    private boolean hasLookupDisplayColumnChanged() {
        // A new column has no prior state, so any attached lookup counts as a change.
        if (newColumnDataObject == null || isNew()) {
            return hasLookupAttached();
        }
        final String oldColumnId = this.columnDataObject.getLookupColumnRowId();
        final String columnId = this.newColumnDataObject.getLookupColumnRowId();
        if (oldColumnId == null) {
            return (columnId != null);
        } else if (columnId == null) {
            return (oldColumnId != null);
        }
        return !columnId.equals(oldColumnId);
    }

    /**
     * Retrieves if the default value for this column has changed.
     * 
     * @return <code>true</code> if the default value changed from a null value to a non-null value or vice versa. Also
     *         returns <code>true</code> if the non-null default values have different text.
     */
    private boolean hasDefaultValueChanged() {
        if (newColumnDataObject == null) {
            return false;
        }

        if ((newColumnDataObject.getDataDefault() == null) && (columnDataObject.getDataDefault() != null)) {
            return true;
        } else if ((newColumnDataObject.getDataDefault() != null) && (columnDataObject.getDataDefault() == null)) {
            return true;
        } else if ((newColumnDataObject.getDataDefault() == null) && (columnDataObject.getDataDefault() == null)) {
            return false;
        }

        return !newColumnDataObject.getDataDefault().equals(columnDataObject.getDataDefault());
    }

    /**
     * Retrieves if the nullable setting for this column was changed.
     * 
     * @return <code>true</code> if the nullable setting changed.
     */
    private boolean hasNullableSettingChanged() {
        if (newColumnDataObject == null) {
            return false;
        }
        return BooleanUtil.isTrue(newColumnDataObject.getIsNullable()) != BooleanUtil.isTrue(columnDataObject
                .getIsNullable());
    }

    /**
     * Retrieves if the data type for this column has changed.
     * 
     * @return <code>true</code> if the data type of this column has changed.
     */
    private boolean hasDataTypeChanged() {
        if (newColumnDataObject == null) {
            return false;
        }
        // A null pending data type throws here rather than counting as changed.
        return !newColumnDataObject.getDataType().equals(columnDataObject.getDataType());
    }

    /**
     * Retrieves if the character length for a string-based column has been changed.
     * 
     * @return <code>true</code> if the character length value has changed.
     */
    private boolean hasDataLengthChanged() {
        if (newColumnDataObject == null) {
            return false;
        }
        if (!isStringType()) {
            return false;
        }
        // Applies only to string types. Null lengths on either side throw NullPointerException.
        return !newColumnDataObject.getDataLength().equals(columnDataObject.getDataLength());
    }

    /**
     * Retrieves if the precision or scale for a number-based column has been changed.
     * 
     * @return <code>true</code> if the precision or scale values have changed.
     */
    private boolean hasNumericLengthChanged() {
        if (newColumnDataObject == null) {
            return false;
        }
        if (!isNumericType()) {
            return false;
        }

        // Tiny and Long integers don't have precision or scale
        // and even though the dataPrecision and dataScale has been
        // changed here, the database will actually ignore it
        if (getDataType().canHavePrecisionAndScale()) {
            return (!newColumnDataObject.getDataPrecision().equals(columnDataObject.getDataPrecision()) || !newColumnDataObject
                    .getDataScale().equals(columnDataObject.getDataScale()));
        }

        return false;
    }

    /**
     * Retrieves if the name of this column has changed.
     * 
     * @return <code>true</code> if the name has changed.
     */
    private boolean hasNameChanged() {
        if (newColumnDataObject == null) {
            return false;
        }
        return !newColumnDataObject.getDisplayName().equals(columnDataObject.getDisplayName());
    }

    /**
     * Checks if display sequence of the current column has changed.
     * 
     * @return true if display sequence has changed, false otherwise.
     */
    private boolean hasDisplaySequenceChanged() {
        if (newColumnDataObject == null) {
            return false;
        }
        return !newColumnDataObject.getSequence().equals(columnDataObject.getSequence());
    }

    /**
     * Checks if trust indicator of the current column has changed.
     * 
     * @return true if trust indicator has changed, false otherwise.
     */
    private boolean hasTrustIndicatorChanged() {
        if (newColumnDataObject == null) {
            return false;
        }
        return !newColumnDataObject.getTrustIndicator().equals(columnDataObject.getTrustIndicator());
    }

    /**
     * Retrieves if the column's description changed.
     * 
     * @return <code>true</code> if the description changed.
     */
    private boolean hasDescriptionChanged() {
        if (newColumnDataObject == null) {
            return false;
        }
        if (newColumnDataObject.getDescription() == null) {
            return (columnDataObject.getDescription() != null);
        }
        return !newColumnDataObject.getDescription().equals(columnDataObject.getDescription());
    }

    /**
     * Retrieves if the system column indicator has changed
     * 
     * @return <code>true</code> if the system column indicator changed.
     */
    private boolean hasSystemColumnChanged() {
        // This has no null guard on newColumnDataObject, so it must be called only after a marking
        // check. isModified calls it only in that case.
        return !newColumnDataObject.getSystemIndicator().equals(columnDataObject.getSystemIndicator());
    }

    /**
     * Retrieves if the put system column Indicator has changed.
     * 
     * @return <code>true</code> if the put system column indicator changed.
     */
    private boolean hasPutSystemChanged() {
        return (BooleanUtil.isTrue(newColumnDataObject.getPutSystemColumnIndicator()) != BooleanUtil.isTrue(columnDataObject
                .getPutSystemColumnIndicator()));
    }

    // ----------------------------------------------------------------
    // Marking helper methods
    // ----------------------------------------------------------------

    /**
     * Marks the column for "enable trust", adding all the necessary objects into the transaction.
     * 
     * @param connectionData The active connection.
     * @throws ReposException Couldn't add to transaction.
     */
    private void handleEnableTrustActions(final ConnectionData connectionData) throws ReposException {
        // Trust is only permitted on base object tables.
        if (getOwningTable().getType() == TableType.BASE_OBJECT) {
            LOG.debug("Setting trust-enabled state for column " + getPhysicalName());
            if (isTrustEnabled()) {
                // Create the appropriate system table trust definition.
                final ReposSystem defaultSystem = ReposSystem.getDefaultSystem(connectionData);
                ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettings(connectionData, this,
                        defaultSystem);
                if (trustSettings == null) {
                    trustSettings = ReposSystemColumnTrust.createTrustSettingsObject(defaultSystem, this);
                    trustSettings.commit(connectionData);
                }

                // If the table has staging tables, each system of a respective staging table
                // must get a row of in the SystemColumnTrust table.
                if (((ReposBaseObject) getOwningTable()).hasStagingTables()) {
                    final Collection<ReposStagingTable> stagingTables = ((ReposBaseObject) getOwningTable())
                            .getStagingTables().values();
                    for (final ReposStagingTable stagingTable : stagingTables) {
                        // Only systems whose staging table contains the column get trust settings.
                        if (stagingTable.getColumnViaParent(getPhysicalName()) != null) {
                            final ReposSystem system = stagingTable.getSourceSystem();
                            trustSettings = ReposSystemColumnTrust.getTrustSettings(connectionData, this, system);
                            if (trustSettings == null) {
                                trustSettings = ReposSystemColumnTrust.createTrustSettingsObject(system, this);
                                trustSettings.commit(connectionData);
                            }
                        }
                    }
                }
            } else {
                ReposSystemColumnTrust.deleteTrustSettings(connectionData, this);
            }
        }
    }

    /**
     * Marks the column for "enable unique", adding all the necessary objects into the transaction.
     * 
     * @param connectionData The active connection.
     * @throws ReposException Couldn't add to transaction.
     */
    private void handleEnableUniqueActions(final ConnectionData connectionData) throws ReposException {
        LOG.debug("Setting is-unique state for column " + getPhysicalName());
        if (isUnique()) {
            // Create the constraint on the database.
            ReposKeyConstraint keyConstraint = ReposKeyConstraint.getConstraintOnColumn(connectionData, this,
                    ConstraintType.UNIQUE_KEY);
            if (keyConstraint == null) {
                keyConstraint = ReposKeyConstraint.createUniqueKeyConstraint(this, true);
                keyConstraint.setAsSystemConstraint(true);
                keyConstraint.commit(connectionData);
            }
        } else {
            // Delete any associated constraints in the database.
            deleteUniqueKeyConstraint(connectionData);
        }
    }

    /**
     * Delete's the unique key constraint that is associated to this column.
     * 
     * @param connectionData The connection information
     * @throws ReposException Couldn't delete the constraint.
     */
    private void deleteUniqueKeyConstraint(final ConnectionData connectionData) throws ReposException {
        final ReposKeyConstraint keyConstraint = ReposKeyConstraint.getConstraintOnColumn(connectionData, this,
                ConstraintType.UNIQUE_KEY);
        if (keyConstraint != null) {
            keyConstraint.delete(connectionData);
        }
    }

    /**
     * This method handles the tasks that need to be run in the pre-metadata commit state.
     * 
     * @param connectionData The active connection.
     */
    private void handlePreMetaDataCommitTasks(final ConnectionData connectionData) {
        // If we are going to set a default value, we need to generate a constraint name (sql server only)
        if (!isNewObject() && connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)
                && hasDefaultValueChanged()
                && (getMetaData().getDefaultContraintName() == null || getMetaData().getDefaultContraintName()
                        .length() == 0)) {
            getMetaData().setDefaultContraintName(ReposUtil.generateUniqueName());
        }

        // If the data has changed for the column, toggles that are set
        // need to have the dirty column flag set.
        if (getOwningTable().getType() == TableType.BASE_OBJECT) {
            final boolean tableHasData = getOwningTable().isTableHasData();

            // For existing columns, check to see if trust/validation was
            // switched from disabled to enabled.
            if (!isNewObject()) {
                // The dirty flag is set only on a disabled-to-enabled change and only when the
                // table holds data. For example, enabling trust on an empty table leaves the
                // indicator unchanged.
                if (isTrustEnabled() && hasEnableTrustChanged() && tableHasData) {
                    getMetaData().setDirtyControlIndicator(1);
                } else if (!isTrustEnabled()) {
                    getMetaData().setDirtyControlIndicator(0);
                }

                if (isValidationEnabled() && hasEnableValidationChanged() && tableHasData) {
                    getMetaData().setDirtyValidationIndicator(1);
                } else if (!isValidationEnabled()) {
                    getMetaData().setDirtyValidationIndicator(0);
                }
            }
            // new columns that are trust enabled automatically
            // cause data to need revalidation
            else {
                // A new column is dirty when it has trust or validation enabled and the table
                // already has data.
                if (isTrustEnabled() && tableHasData) {
                    getMetaData().setDirtyControlIndicator(1);
                }

                if (isValidationEnabled() && tableHasData) {
                    getMetaData().setDirtyValidationIndicator(1);
                }
            }
        }
    }

    /**
     * If the default value has changed for a table, the new default value has to be set. The old value has to be unset.
     * 
     * @param connectionData The active connection.
     * @throws ReposException Couldn't add to transaction.
     */
    private void handleDefaultValueCommitting(final ConnectionData connectionData) throws ReposException {
        try {
            LOG.debug("Setting the default value for the column " + getPhysicalName());

            // If the column is a new column, we have nothing to do. The creation DDL takes care of all of
            // the default value setting.
            if (isNewObject()) {
                LOG.debug("No need to set default for new column " + getPhysicalName()
                        + " as it was set in the CREATE/ALTER TABLE DDL.");
                return;
            }

            // Get the new default value of the column.
            String defaultValue = getDataDefault();
            // An empty string counts as no default, so clearing by "" and by null behave the same.
            if (defaultValue != null && defaultValue.equals("")) {
                defaultValue = null;
            }

            // If we're not setting a value and the original value was null,
            // we have nothing to do. It's just not set.
            if ((defaultValue == null)
                    && ((columnDataObject.getDataDefault() == null) || (columnDataObject.getDataDefault().equals("")))) {
                LOG.debug("No need to clear default for column " + getPhysicalName() + " as it was never set.");
                return;
            }

            // Access the data access manager from our list of objects.
            final DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // SQLServer needs to know the name of the constraint associated with the
            // default attribute if the value is being cleared.
            String defaultContraintToDrop = null;
            // Only SQL Server needs the constraint name to drop an existing default. Falls back to
            // the system catalog when the metadata has no name.
            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
                if (columnDataObject.getDataDefault() != null && columnDataObject.getDataDefault().length() > 0) {
                    defaultContraintToDrop = columnDataObject.getDefaultContraintName();
                    if (defaultContraintToDrop == null || defaultContraintToDrop.length() == 0) {
                        defaultContraintToDrop = getDefaultContraintNameFromSystemTables(connectionData);
                    }
                }
            }

            // Create the object that represents changing the default for the column.
            // Do not add default value for package tables which do not take default values.
            if (!getOwningTable().getType().equals(TableType.PACKAGE)) {
                final AlterTableColumnDefaultBuilder columnDefaultBuilder = new AlterTableColumnDefaultBuilder(
                        getOwningTable().getPhysicalName(),
                        getPhysicalName(),
                        getDataType(),
                        ((defaultValue != null) ? getMetaData().getDefaultContraintName() : defaultContraintToDrop));

                if (defaultValue != null) {
                    // If we have a default value, set it.
                    // SQLServer does not allow a set to a column that already has a value.
                    // Run through an unset before a set.
                    if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
                        if (columnDataObject.getDataDefault() != null && columnDataObject.getDataDefault().length() > 0) {
                            if (defaultContraintToDrop != null) {
                                // Drop the existing default constraint first.
                                final AlterTableColumnDefaultBuilder columnDefaultBuilderToDrop = new AlterTableColumnDefaultBuilder(
                                        getOwningTable().getPhysicalName(), getPhysicalName(), getDataType(),
                                        defaultContraintToDrop);
                                dataAccessManager.executeDdl(columnDefaultBuilderToDrop);
                            }
                        }
                    }

                    // The raw metadata default is used here, not the normalised defaultValue.
                    columnDefaultBuilder.setDefaultValue(getMetaData().getDataDefault());
                    dataAccessManager.executeDdl(columnDefaultBuilder);
                } else {
                    // If no default value, unset the existing default value in the database if needed.
                    if (defaultContraintToDrop != null) {
                        // Drop the existing default constraint.
                        dataAccessManager.executeDdl(columnDefaultBuilder);
                    } else {
                        // Without a constraint name, only Oracle and DB2 clear the default by
                        // setting it to null. On SQL Server with no known constraint nothing is
                        // executed.
                        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)
                                || connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                            // Oracle/DB2: an unset of the column is created by setting the default value to null.
                            columnDefaultBuilder.setDefaultValue(null);
                            dataAccessManager.executeDdl(columnDefaultBuilder);
                        }
                    }
                }
            } // not package table
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to alter default value due to data access error", LOG);
        }
    }

    /**
     * If one or more column details change on a table, the column must be altered to take the new details into account.
     * 
     * @param connectionData The active connection.
     * @throws ReposException Couldn't add to transaction.
     */
    private void handleColumnDetailsCommitting(final ConnectionData connectionData) throws ReposException {
        // If the column is a new column, we have nothing to do. The creation DDL takes care of all of
        // the setup.
        if (isNewObject() || !getOwningTable().generateCreateTableDdl()) {
            return;
        }

        try {
            LOG.debug("Setting the nullable state/data length for the column " + getPhysicalName());

            // Access the data access manager from our list of objects.
            final DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // Alter the column on the database.
            if (DatabaseType.ORACLE.isSameDatabase(connectionData.getDatabaseType())) {
                // First, create the appropriate DDL statement to modify the column.
                final AlterTableColumnBuilder alterTableColumnBuilder = new AlterTableColumnBuilder(getOwningTable()
                        .getPhysicalName());
                alterTableColumnBuilder.setToModifyColumns();
                alterTableColumnBuilder.addColumnToModify(getColumnDdl(connectionData.getDatabaseType()));

                // Next, create the reverse statement if we run into problems on script execution.
                AlterTableColumnBuilder reverseDdl = new AlterTableColumnBuilder(getOwningTable().getPhysicalName());
                reverseDdl.setToModifyColumns();
                reverseDdl.addColumnToModify(new ColumnDdl(getPhysicalName(), getDataType(), columnDataObject
                        .getDataLength().intValue(), columnDataObject.getDataPrecision().intValue(), columnDataObject
                        .getDataScale().intValue(), BooleanUtil.isTrue(columnDataObject.getIsNullable()),
                        hasNullableSettingChanged()));
                alterTableColumnBuilder.setReverseDdl(reverseDdl);

                dataAccessManager.executeDdl(alterTableColumnBuilder);
            } else if (DatabaseType.DB2.isSameDatabase(connectionData.getDatabaseType())) {
                final ExecutionObjectDb2AlterColumn alterColumn = dataAccessManager
                        .createExecutionObject(ExecutionObjectType.DB2_ALTER_COLUMN);
                alterColumn.setTableName(getOwningTable().getPhysicalName());
                alterColumn.setColumnName(getPhysicalName());
                // DB2 receives only size, nullability change and default, not precision or scale.
                alterColumn.setColumnSize(getDataLength());
                // 1 when the nullable setting changed, otherwise 0.
                alterColumn.setColumnNullableChange(BooleanUtil.asInt(hasNullableSettingChanged()));
                alterColumn.setDefaultValue(getDataDefault());

                dataAccessManager.execute(alterColumn);
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to alter column details due to data access error", LOG);
        }
    }

    /**
     * Move the display sequence of the column, represented by movement delta.
     * 
     * @param movementDelta An integer value indicating the movement sequence. -1 means move up 1 spot and 1 means move
     *            down a spot.
     */
    private void moveInDisplaySequence(final int movementDelta) {
        // Validate that we have a correct delta value.
        if ((movementDelta != -1) && (movementDelta != 1)) {
            throw new IllegalArgumentException("The movement delta for changing the display sequence is invalid.");
        }

        // See if we can do the movement.
        if (((movementDelta == -1) && (getDisplaySequence() == 1))
                || ((movementDelta == 1) && (getDisplaySequence() == getOwningTable().getColumns().size()))) {
            return;
        }

        // Move the column.
        // We do this by swapping display orders with the column above/below this column.
        ReposColumn columnToSwapWith = null;
        for (final ReposColumn column : getOwningTable().getColumns()) {
            // The sequence is assumed to be contiguous from 1. Without a neighbour at the target
            // slot this column still moves and two columns can share a sequence.
            if (column.getDisplaySequence() == getDisplaySequence() + movementDelta) {
                columnToSwapWith = column;
                break;
            }
        }

        if (columnToSwapWith != null) {
            columnToSwapWith.setDisplaySequence(getDisplaySequence());
        }
        setDisplaySequence(getDisplaySequence() + movementDelta);

        // Finally, go through the table and sort the columns by their display sequence.
        getOwningTable().sortColumnsByDisplaySequence();
    }

    /**
     * Runs a query against the system tables of the database to determine the name of the default constraint
     * associated with this column.
     * 
     * @param connectionData The connection information.
     * @return The default constraint name, or null if no name is associated with the column.
     * @throws ReposException Could not run the query.
     */
    private String getDefaultContraintNameFromSystemTables(final ConnectionData connectionData) throws ReposException {
        final DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        try {
            final QueryCriteriaDefaultConstraintName query = new QueryCriteriaDefaultConstraintName(getOwningTable()
                    .getPhysicalName(), getPhysicalName());
            final ObjectDataObject dataObject = dataAccessManager.loadDataObject(DataObjectType.OBJECT, query);
            if (dataObject == null) {
                return null;
            }

            return (String) dataObject.getColumnObject("DEFAULT_CONSTRAINT_NAME");
        } catch (final DataAccessException e) {
            throw new ReposException(e, "Couldn't query system tables for default constraint for "
                    + getPhysicalName() + ".", LOG);
        }
    }

    // ----------------------------------------------------------------
    // Record operations - called from the UI
    // ----------------------------------------------------------------

    public void createCellOverride(final ConnectionData connectionData, final String pkeySrcObjOrRowidObj,
            final String systemRowId, String encodedTrustSettings, final String newValue) throws ReposException {
        // The new value should be converted into its appropriate type.
        Object value = newValue;
        // When parsing fails, the raw string is sent as the value instead of a typed one.
        if (isDateType()) {
            try {
                value = Timestamp.valueOf(newValue);
            } catch (final IllegalArgumentException e) {
                // Ignored
            }
        } else if (isNumericType()) {
            try {
                value = NumUtil.parseBigDecimal(newValue);
            } catch (final IllegalArgumentException e) {
                // Ignored
            }
        }

        LOG.debug("Creating cell override entry in + \"" + getOwningTable().getPhysicalName()
                + "\" with the new value \"" + value + "\"");

        final PutRequest putRequest = new PutRequest();
        putRequest.setUsername(connectionData.getConnectedUser().getUserName());
        // A given password takes precedence over the stored one.
        final String passwordString = connectionData.getConnectedUser().getGivenPassword() != null ? connectionData.getConnectedUser()
                .getGivenPassword() : connectionData.getConnectedUser().getPassword();
        putRequest.setPassword(new Password(passwordString));
        putRequest.setOrsId(connectionData.getDatabaseId());

        // Use the given system, or the default system if none is given.
        ReposSystem system = null;
        // With a system row id, the key is treated as the source key of that system. Without one,
        // it is a rowid object in the default system.
        if (systemRowId != null) {
            system = ReposSystem.getSystemByKey(connectionData, systemRowId.trim());
        } else {
            system = ReposSystem.getDefaultSystem(connectionData);
        }
        final RecordKey recordKey = new RecordKey();
        recordKey.setSystemName(system.getName());
        if (systemRowId == null) {
            recordKey.setRowid(pkeySrcObjOrRowidObj);
        } else {
            recordKey.setSourceKey(pkeySrcObjOrRowidObj);
        }
        putRequest.setRecordKey(recordKey);

        final Record record = new Record();
        record.setQuanotroObjectUid(QuanotroObjectType.PACKAGE.makeUid(getOwningTable().getPhysicalName()));
        // When no trust settings are passed in, the default system's settings are used. When those
        // are absent too, a plain field is put without a trust override.
        if (encodedTrustSettings == null) {
            final ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(
                    connectionData, this);
            if (trustSettings != null) {
                encodedTrustSettings = trustSettings.getAsEncodedString();
            }
        }
        if (encodedTrustSettings == null) {
            final Field field = new Field(getPhysicalName(), value);
            record.setField(field);
        } else {
            final TrustOverrideField field = new TrustOverrideField(getPhysicalName(), value);
            field.setTrustOverride(TrustSetting.createFromEncodedString(encodedTrustSettings));
            record.setField(field);
        }
        putRequest.setRecord(record);

        try {
            // Clear the thread-local connection data before routing the request.
            SAManager.setThreadLocalConnectionData(null);
            // The second argument is false on this call.
            RequestRouter.getInstance().process(putRequest, false);
        } catch (final QuanotroRequestException e) {
            throw new ReposException(I18N.string("create_cell_overrride_error") + e.getErrorMessage());
        }
    }

    // ----------------------------------------------------------------
    // Other internal methods
    // ----------------------------------------------------------------

    /**
     * Retrieves whether this object was a new object to the system when it was loaded.
     * 
     * @return <code>true</code> if the column was new.
     */
    boolean wasNew() {
        return wasNewObject();
    }

    /**
     * Retrieves a {@link ColumnDdl} object representing this repository object.
     * 
     * @param databaseType The database type being connected to.
     * @return The object representing this repository object based on its data type.
     */
    ColumnDdl getColumnDdl(final DatabaseType databaseType) {
        final ColumnDdl columnDdl = new ColumnDdl(getPhysicalName(), getDataType(), getDataLength(), isNullable());

        if (!isNew()) {
            columnDdl.setIsNullableChanged(hasNullableSettingChanged());
        }
        columnDdl.setDataPrecision(getDataPrecision());
        columnDdl.setDataScale(getDataScale());
        if (DatabaseType.DB2.isSameDatabase(databaseType) && this.isStringType()) {
            if (getDataDefault() != null) {
                columnDdl.setDefaultValue((getDataDefault()));
            }
        } else {
            // For DB2 string columns, an empty default is still emitted because it is a valid
            // empty-string default. Other types skip empty defaults.
            if ((getDataDefault() != null) && (getDataDefault().length() > 0)) {
                columnDdl.setDefaultValue((getDataDefault()));
            }
        }

        final String autoGenerated = getProperty("autoGenerated");
        if ((autoGenerated != null) && (autoGenerated.equals("true"))) {
            columnDdl.setAutoGenerated(true);
        }
        return columnDdl;
    }

    /**
     * Identify the lookup column or parent column for metadata for this column. This performs a more expensive task and
     * is not done on each column load. The lookup column found is stored as the "lookup_column" property of this
     * column; if it can't be found, that property is removed.
     * 
     * @param connectionData The active connection.
     * @throws ReposException An error occurs when the metadata for the lookup couldn't be found.
     */
    void identifyLookupColumn(final ConnectionData connectionData) throws ReposException {
        if (hasLookupAttached()) {
            // On non-staging tables the lookup column comes from the foreign key constraint whose
            // first column is this column.
            if (!this.owningTable.getType().equals(TableType.STAGING)) {
                for (final ReposKeyConstraint keyConstraint : getOwningTable().getLookupForeignKeyConstraints()) {
                    if (keyConstraint.getConstraintColumns().get(0).equals(this)) {
                        setPropertyObject("lookup_column", keyConstraint.getLookupDisplayColumn());
                        return;
                    }
                }
            } else {
                // Hold from loading lookup columns for staging tables, if its not present in the parent base
                // object.
                if (!hasParentColumn()) {
                    return;
                }

                // if parent column has lookup attached find corresponding lookup column in the staging table.
                if (getParentColumn().hasLookupAttached()) {
                    // find lookup column corresponding to the lookup column of parent column.
                    final ReposTable lookupTable = getParentColumn().getLookupDisplayColumn(connectionData)
                            .getOwningTable();
                    // When the row id is not found on the lookup's base object, the
                    // cross-reference table is loaded and searched as well.
                    ReposColumn lookupColumn = lookupTable.getColumnByRowId(getMetaData().getLookupColumnRowId()
                            .trim());
                    if (lookupColumn == null && lookupTable.getType().equals(TableType.BASE_OBJECT)) {
                        ((ReposBaseObject) lookupTable).loadCrossReferenceTable(connectionData);
                        lookupColumn = (((ReposBaseObject) lookupTable).getCrossReferenceTable())
                                .getColumnByRowId(getMetaData().getLookupColumnRowId().trim());
                    }
                    if (lookupColumn != null) {
                        setPropertyObject("lookup_column", lookupColumn);
                        return;
                    }
                }
            }
        }
        // This is reached whenever no lookup column was found, so a stale property never survives.
        this.removeProperty("lookup_column");
    }

    /**
     * If the user has currently marked this column as being trust enabled.
     * 
     * @return <code>true</code> if the column is trust enabled.
     */
    boolean isMarkedAsTrustEnabled() {
        // Calling this creates the pending copy as a side effect, so isModified and commit will
        // then take the changed path.
        this.prepareDataObjectForMarking();
        return BooleanUtil.isTrue(this.newColumnDataObject.getTrustIndicator());
    }

    // ----------------------------------------------------------------
    // Special duplication for certain methods
    // ----------------------------------------------------------------

    /**
     * Duplicate this column specifically for a table.
     * 
     * @param table The table the column should reside in.
     * @return The duplicated column, ready to be added to another table.
     */
    public ReposColumn duplicateForTable(final ReposTable table) {
        // The copy keeps the source's owning table until setOwningTable below, which re-points the
        // table name and row id.
        ReposColumn columnCopy = new ReposColumn(this.owningTable,
                (ReposColumnDataObject) this.getMetaData().duplicateAsNew());
        duplicateControlAdapterState(this, columnCopy);

        // Set the column as "new" so that it gets a row id and is created. We also clear the lookup column.
        // If we are copying to a package table, set the multiple values indicator in the copy to true.
        columnCopy.flagAsNewObject();
        columnCopy.setOwningTable(table);
        if (table instanceof ReposPackage) {
            // Package columns are never unique. The indicator is stored inverted, so true means
            // not unique.
            columnCopy.getMetaData().setMultipleValuesIndicator(BooleanUtil.asInteger(true));
        }
        columnCopy.getMetaData().setLookupColumnRowId(null);
        // A copied SQL Server default constraint name would clash with the original column's
        // constraint, so it is cleared.
        columnCopy.getMetaData().setDefaultContraintName(null);
        return columnCopy;
    }

    /**
     * Duplicate this column specifically for a child table.
     * 
     * @param childTable The child table to be created.
     * @return The duplicated column, ready to be added to the child table for the package.
     */
    ReposColumn duplicateForChildTable(final ReposTable childTable) {
        ReposColumn column = duplicateForTable(childTable);
        column.setParentColumn(this);
        return column;
    }

    /**
     * Set the owning table of a column, changing its table row id in the process.
     * 
     * @param table The table to set the column's owning table to.
     */
    void setOwningTable(final ReposTable table) {
        // The committed object is updated first. The pending copy is updated too, because
        // getMetaData() returns only one of them.
        this.getMetaData().setOwningTableName(table.getPhysicalName());
        this.getMetaData().setOwningTableRowId(table.getPrimaryKey());

        // need to make sure we do this for both pending objects and not yet comitted pending objects
        if (this.newColumnDataObject != null) {
            this.newColumnDataObject.setOwningTableName(table.getPhysicalName());
            this.newColumnDataObject.setOwningTableRowId(table.getPrimaryKey());
        }

        this.owningTable = table;
    }

    /**
     * Resets the {@link #owningTable} to the given table. It performs no operations on the actual
     * {@link ReposColumnDataObject} in the column, and merely resets the reference to the given table.
     * 
     * @param table Owning table
     */
    void resetOwningTable(final ReposTable table) {
        this.owningTable = table;
    }

    /**
     * Set the parent column of the column, used for package columns.
     * 
     * @param column The parent column.
     */
    void setParentColumn(final ReposColumn column) {
        this.getMetaData().setParentColumnRowId(column.getPrimaryKey());
    }

    /**
     * Some columns require an alter of the table/column in the database before they are dropped. This allows the
     * checking of these columns on the table.
     * 
     * @param connectionData The active connection.
     * @throws ReposException The column requires an update before deletion but the execution of SQL failed.
     */
    void executePreColumnDropDdl(ConnectionData connectionData) throws ReposException {
        try {
            // Delete the column's unique key constraint.
            deleteUniqueKeyConstraint(connectionData);

            // SQL Server requires the remove of a default constraint before a drop can be issued on a
            // col.
            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
                // SQL Server refuses to drop a column that still has a default constraint.
                if (getDataDefault() != null) {
                    final DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                    String defaultContraintToDrop = getMetaData().getDefaultContraintName();
                    if (defaultContraintToDrop == null || defaultContraintToDrop.length() == 0) {
                        defaultContraintToDrop = getDefaultContraintNameFromSystemTables(connectionData);
                    }

                    if (defaultContraintToDrop != null) {
                        final AlterTableColumnDefaultBuilder columnDefaultBuilder = new AlterTableColumnDefaultBuilder(
                                getOwningTable().getPhysicalName(), getPhysicalName(), getDataType(),
                                defaultContraintToDrop);
                        dataAccessManager.executeDdl(columnDefaultBuilder);
                    }
                }
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to execute pre-drop DDL for column " + getPhysicalName(), LOG);
        }
    }

    // ----------------------------------------------------------------
    // Load, create, update, delete methods
    // ----------------------------------------------------------------

    /**
     * The row id of the table owning this column.
     * 
     * @return The trimmed row id of the owning table.
     */
    protected String getOwningTableRowId() {
        // The trimmed value is cached on first use and never refreshed, even after setOwningTable
        // changes the row id.
        if (owningTableRowId == null) {
            owningTableRowId = getMetaData().getOwningTableRowId().trim();
        }
        return owningTableRowId;
    }

    /**
     * Loads a list of ReposColumns specified by the given query criteria. If no owning table is given and
     * <code>loadOwningTable</code> is set, the owning tables of the columns are loaded as well.
     * 
     * @param connectionData The connection data.
     * @param queryCriteria The qualifying criteria.
     * @param owningTable The owning table.
     * @param loadOwningTable <code>true</code> if the table should be loaded on request. <code>false</code> will lead to
     *            significantly better performance.
     * @return The list of columns that match the query criteria specified.
     * @throws ReposException Something went wrong getting the column.
     */
    private static List<ReposColumn> getColumns(final ConnectionData connectionData,
            final QueryCriteria queryCriteria, final ReposTable owningTable, final boolean loadOwningTable)
            throws ReposException {
        try {
            final DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            StopWatch sw = new StopWatch();

            // Get the available columns that match this criteria.
            final List<ReposColumnDataObject> columnDataObjects = dataAccessManager.loadDataObjects(
                    DataObjectType.COLUMN, queryCriteria);
            logRestart(sw, "load column data objects");

            // If no owning table was specified, load up the complete set.
            List<? extends ReposTable> owningTables = Collections.emptyList();
            // All owning tables are fetched in one query instead of one query per column.
            if (columnDataObjects.size() > 0 && owningTable == null && loadOwningTable == true) {
                String[] owningTableRowIds = new String[columnDataObjects.size()];
                int owningTableRowIdsIndex = 0;
                for (final ReposColumnDataObject columnDataObject : columnDataObjects) {
                    owningTableRowIds[owningTableRowIdsIndex++] = columnDataObject.getOwningTableRowId();
                }
                owningTables = ReposTable.getTables(connectionData, new QueryCriteriaTableByRowId(owningTableRowIds));
            }

            // Create a column object for each of the columns.
            List<ReposColumn> columns = new ArrayList<ReposColumn>();
            for (final ReposColumnDataObject columnDataObject : columnDataObjects) {
                ReposColumn newColumn = null;
                if (owningTable == null && loadOwningTable == true) {
                    newColumn = new ReposColumn(columnDataObject);
                    // Columns whose table row id matches no loaded table keep a null owning table.
                    for (final ReposTable columnOwningTable : owningTables) {
                        // Row ids from the data object can carry padding, so they are trimmed
                        // before comparison.
                        if (columnOwningTable.getPrimaryKey().equals(
                                newColumn.getMetaData().getOwningTableRowId().trim())) {
                            newColumn.owningTable = columnOwningTable;
                            break;
                        }
                    }
                } else {
                    newColumn = new ReposColumn(owningTable, columnDataObject);
                }

                columns.add(newColumn);
            }
            return columns;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't obtain column information.", LOG);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getPrimaryKey() {
        if (getMetaData().getPrimaryKey() == null) {
            return null;
        }
        return getMetaData().getPrimaryKey().trim();
    }

    /** {@inheritDoc} */
    @Override
    public void commit(final ConnectionData connectionData) throws ReposException {
        LOG.debug("Committing column: " + getPhysicalName());
        oldCommitWarning(connectionData);
        // Sanity check to make sure the physical name is OK.
        if (!isLegalPhysicalName(getPhysicalName())) {
            throw new ReposException(I18N.stringf("illegal_column_name_err_msg", getPhysicalName()), LOG);
        }

        try {
            // We start our database interaction. We must acquire a single database transaction here from
            // our manager.
            ((ConnectionDataDetails) connectionData).startSingleTransaction();

            try {
                final DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

                // Run through any tasks that need to be performed prior to committing metadata in the database.
                handlePreMetaDataCommitTasks(connectionData);

                // Commit the column itself.
                if (newColumnDataObject == null) {
                    // If only metadata changed, simply commit the metadata.
                    dataAccessManager.commit(columnDataObject);
                } else {

                    // We have to do some stuff before writing back the changed data object.
                    // Hold the staus of certain fields so that we can take action when everything
                    // is settled.
                    final boolean trustEnabledStateChanged = hasEnableTrustChanged();
                    final boolean uniqueStateChanged = hasEnableUniqueChanged();
                    final boolean defaultValueChanged = hasDefaultValueChanged();
                    final boolean nullableStateChanged = hasNullableSettingChanged();
                    final boolean dataLengthChanged = hasDataLengthChanged();
                    final boolean lookupColumnChanged = hasLookupDisplayColumnChanged();
                    final boolean numericLengthChanged = hasNumericLengthChanged();
                    // The result is discarded. The call only evaluates the comparison, and it
                    // throws if the pending data type is null.
                    hasDataTypeChanged();

                    // System tables get only the metadata write. No DDL, lookup, trust or unique
                    // handling runs for them.
                    boolean isSystemTable = getOwningTable() instanceof ReposSystemTable;

                    boolean createLookupColumnIndex = false;

                    // staging columns can be set to having no lookup - no changes are performed on the database as the table itself is going
                    // away
                    if (!isSystemTable) {
                        if (lookupColumnChanged) {
                            createLookupColumnIndex = handleLookupColumnChanged(connectionData);
                        }
                    }

                    // Write back the metadata object.
                    dataAccessManager.commit(newColumnDataObject);

                    // Create the non-unique index if required.
                    if (createLookupColumnIndex) {
                        createLookupColumnIndex(connectionData);
                    }

                    // Now that we've updated the metadata, we need to do some actions to update the
                    // actual database tables to match the metadata.
                    if (!isSystemTable) {
                        // Handle the actions to change a default value.
                        if (defaultValueChanged) {
                            handleDefaultValueCommitting(connectionData);
                        }

                        // Some of the changed properties require a change of the underlying column, so do that now
                        // if required.
                        boolean isColumnAltered = false;
                        DatabaseSpecificDataType specificType = getDataType().getDatabaseSpecificDataType(
                                connectionData.getDatabaseType());
                        // A column is altered only when the changed property can be declared for
                        // this database's type. For example, a length change on a type without a
                        // length is recorded in metadata only.
                        if ((nullableStateChanged && specificType.canBeNonNullable())
                                || ((dataLengthChanged) && (specificType.hasLength()))) {
                            isColumnAltered = true;
                        } else {
                            if (numericLengthChanged && (specificType.hasPrecision())) {
                                isColumnAltered = true;
                            }
                        }

                        if (isColumnAltered) {
                            handleColumnDetailsCommitting(connectionData);
                        }
                    }

                    // Update the underlying metadata.
                    columnDataObject = newColumnDataObject;
                    newColumnDataObject = null;

                    // Trust and unique actions run last as they use the updated metadata.
                    if (!isSystemTable) {
                        if (trustEnabledStateChanged) {
                            handleEnableTrustActions(connectionData);
                        }
                        if (uniqueStateChanged) {
                            handleEnableUniqueActions(connectionData);
                        }
                    }
                }

                ReposSamResource.updateSamResourceDisplayName(connectionData, QuanotroObjectType.COLUMN,
                        QuanotroObjectType.makeQuanotroObjectName(columnDataObject.getOwningTableName(),
                                getPhysicalName()), getDisplayName());
                // The new-object flag is cleared last. Every handler above that branches on
                // isNewObject() still sees a new column as new and skips the ALTER DDL.
                clearNewObjectFlag();
            } finally {
                // We now end our single database transaction for the column and table actions.
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (final DataAccessException e) {
            throw new ReposException(e, "Couldn't commit column due to data access error", LOG);
        }
    }

    /** {@inheritDoc} */
    @Override
    public HubObject getHubObject(MrmRepository repository) {
        HubObject destination = null;
        // Pending changes win over committed state, matching getMetaData().
        ReposColumnDataObject columnDo = this.newColumnDataObject != null ? this.newColumnDataObject : this.columnDataObject;
        if (isNewObject()) {
            // A new column may not have a row id yet. One is generated so the MRM column and its
            // parent table entry can be linked.
            if (columnDo.getPrimaryKey() == null) {
                // if primary key was not available then generated one
                columnDo.setPrimaryKey(ChangeUtil.generateNewRowId());
            }
            MrmColumn mrmColumn = (MrmColumn) createMrmObject(columnDo);
            MrmTable parentTable = repository.findTableById(mrmColumn.getTableId());
            // This assumes the owning table is already present in the repository. findTableById
            // returning null would fail here.
            parentTable.getColumns().add(mrmColumn);
            destination = mrmColumn;
        } else {
            destination = createMrmObject(columnDo);
        }
        return destination;
    }

    /** {@inheritDoc} */
    @Override
    public void commit(final ConnectionData connectionData, MrmRepository repository) throws ReposException {
        HubObject hubObject = getHubObject(repository);
        // A modified system column only has its data object replaced in the existing MRM column.
        // Other existing columns go through updateReposObject.
        if (!isNewObject()) {
            if (isSystemColumn() && isModified()) {
                MrmTable parentTable = repository.findTableByName(getOwningTable().getPhysicalName());
                MrmColumn column = parentTable.findColumnByName(getPhysicalName());
                column.setDataObject(hubObject.getDataObject());
            } else {
                updateReposObject(repository, hubObject);
            }
        }
        // if everything goes well the commit new column data objects
        if (newColumnDataObject != null) {
            columnDataObject = newColumnDataObject;
            newColumnDataObject = null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void delete(final ConnectionData connectionData) throws ReposException {
        LOG.debug("Deleting column: " + getPhysicalName());
        oldCommitWarning(connectionData);
        try {
            // Check for any non-unique indexes
            final ReposKeyConstraint index = ReposKeyConstraint.getConstraintOnColumn(connectionData, this,
                    ConstraintType.NON_UNIQUE_INDEX);
            if (index != null) {
                index.delete(connectionData);
            }

            // Check for any reposotiry constraints.
            deleteUniqueKeyConstraint(connectionData);

            // Next, get a list of all cleanse column mappings from the database and check if
            // we need to delete any that involve this column.
            final DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            final List<ReposCleanseColumnMappingDataObject> columnMappingDataObjects = dataAccessManager
                    .loadDataObjects(DataObjectType.CLEANSE_COLUMN_MAPPING);
            for (final ReposCleanseColumnMappingDataObject columnMappingObject : columnMappingDataObjects) {
                // This mapping involves the column we're removing, so remove it.
                final String columnId = columnMappingObject.getColumnRowid().trim();
                if (columnId.equals(getPrimaryKey())) {
                    columnMappingObject.markAsDeleted();
                    dataAccessManager.commit(columnMappingObject);
                }
            }

            // Last of all, mark the column for deletion.
            columnDataObject.markAsDeleted();
            dataAccessManager.commit(columnDataObject);
        } catch (final DataAccessException e) {
            throw new ReposException(e,
                    "Unable to delete column " + getPhysicalName() + " due to data access exception", LOG);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException {
        HubObject changedHubObject = getHubObject(repository);
        deleteReposObject(repository, changedHubObject);
    }

    /**
     * Aligns the physical column with a newly attached or removed lookup. Returns whether a
     * non-unique index must be created after the metadata commit.
     */
    private boolean handleLookupColumnChanged(ConnectionData connectionData) throws ReposException, DataAccessException {

        final DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        // lookup column can also be changed while staging table no lookup
        ReposColumn lookupColumn = null;
        if (hasLookupAttached()) {
            lookupColumn = getLookupDisplayColumn(connectionData);
        }
        boolean recreate = false;
        // This is initialised to true, so a column without a lookup goes through the recreate
        // path. In that case modified is never consulted.
        boolean modified = true;
        boolean createIndex = false;
        // Removing the lookup drops and re-adds the column using this column's own metadata type
        // and length.
        if (lookupColumn == null) {
            recreate = true;
        } else {
            // Create index if not existed
            if (this.isNew()
                    || ReposKeyConstraint.getConstraintOnColumn(connectionData, this, ConstraintType.NON_UNIQUE_INDEX) == null) {
                createIndex = true;
            }
            // Both lengths are unboxed here, so a null data length on either column throws
            // NullPointerException.
            int oldLength = this.columnDataObject.getDataLength();
            int newLength = lookupColumn.columnDataObject.getDataLength();
            if ((!this.columnDataObject.getDataType().equals(lookupColumn.columnDataObject.getDataType()))
                    || (oldLength != newLength)) {
                modified = true;
            } else {
                modified = false;
            }
            // A shorter data length requires recreating the column.
            if (oldLength > newLength) {
                recreate = true;
                createIndex = true;
            }
        }
        // The column is dropped first and then re-added. Any data held in the column is lost on
        // this path.
        if (recreate) {
            // Drop the column first.
            if (!connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                // Oracle, sqlserver.
                AlterTableColumnBuilder dropColumnBuilder = new AlterTableColumnBuilder(getOwningTable()
                        .getPhysicalName());
                dropColumnBuilder.setToDropColumns();
                dropColumnBuilder.addColumnToDrop(getPhysicalName());

                // Next, create the reverse statement if we run into problems on script execution.
                AlterTableColumnBuilder reverseDdl = new AlterTableColumnBuilder(getOwningTable().getPhysicalName());
                reverseDdl.addColumnToAdd(new ColumnDdl(getPhysicalName(), getDataType(), columnDataObject
                        .getDataLength().intValue(), columnDataObject.getDataPrecision().intValue(), columnDataObject
                        .getDataScale().intValue(), BooleanUtil.isTrue(columnDataObject.getIsNullable()),
                        hasNullableSettingChanged()));
                dropColumnBuilder.setReverseDdl(reverseDdl);
                // Strict order keeps the drop ahead of the following add when the scripts run.
                dropColumnBuilder.setStrictOrder(true);
                dataAccessManager.executeDdl(dropColumnBuilder);
            } else {
                // DB2 drops the column through its own execution object.
                ExecutionObjectDb2DropColumn dropColumn = dataAccessManager
                        .createExecutionObject(ExecutionObjectType.DB2_DROP_COLUMN);
                dropColumn.setTableName(getOwningTable().getPhysicalName());
                dropColumn.setColumnName(getPhysicalName());
                // Zero means errors from the DB2 drop are not ignored.
                dropColumn.setIgnoreErrorIndicator(0);
                dataAccessManager.execute(dropColumn);
            }
            // Re-add the column with the new definition.
            AlterTableColumnBuilder addColumnBuilder = new AlterTableColumnBuilder(getOwningTable().getPhysicalName());
            // prepare the column structure for the column create statement
            String physicalName = this.getPhysicalName();
            boolean isNullable = BooleanUtil.isTrue(this.columnDataObject.getIsNullable());
            boolean hasNullableChanged = this.hasNullableSettingChanged();
            DataType dataType;
            int dataLength;
            int dataPrecesion;
            int dataScale;
            if (lookupColumn != null) {
                // take the definition from the lookup column
                dataType = lookupColumn.getDataType();
                dataLength = lookupColumn.columnDataObject.getDataLength();
                dataPrecesion = lookupColumn.columnDataObject.getDataPrecision();
                dataScale = lookupColumn.columnDataObject.getDataScale();
            } else {
                // no lookup, take the definition from this column's metadata
                ReposColumnDataObject md = this.getMetaData();
                dataType = DataType.mapFromReposDataTypeName(md.getDataType());
                dataLength = md.getDataLength();
                dataPrecesion = md.getDataPrecision();
                dataScale = md.getDataScale();
            }
            ColumnDdl colDdl = new ColumnDdl(physicalName, dataType, dataLength, dataPrecesion, dataScale, isNullable,
                    hasNullableChanged);
            addColumnBuilder.addColumnToAdd(colDdl);
            AlterTableColumnBuilder reverseDdl = new AlterTableColumnBuilder(getOwningTable().getPhysicalName());
            reverseDdl.setToDropColumns();
            reverseDdl.addColumnToDrop(getPhysicalName());
            addColumnBuilder.setReverseDdl(reverseDdl);
            dataAccessManager.executeDdl(addColumnBuilder);
            // update metadata
            if (lookupColumn != null) {
                this.getMetaData().setDataType(lookupColumn.getDataType().getReposName());
                this.setDataLength(lookupColumn.getDataLength());
            }
            // obtain the non-unique index for this column and drop it
            if ((lookupColumn == null) && !createIndex) {
                ReposKeyConstraint nui = ReposKeyConstraint.getConstraintOnColumn(connectionData, this,
                        ConstraintType.NON_UNIQUE_INDEX);
                if (nui != null) {
                    nui.delete(connectionData);
                }
            }
        } else if (modified) {
            // if no recreate needed, just change the dt and length to the reference column
            if (!this.isNew()) {
                AlterTableColumnBuilder modifyColumnBuilder = new AlterTableColumnBuilder(getOwningTable()
                        .getPhysicalName());
                modifyColumnBuilder.setToModifyColumns();
                // Null precision and scale on the lookup column default to 0 in the modify DDL.
                int dataPrecision = 0;
                if (lookupColumn.columnDataObject.getDataPrecision() != null) {
                    dataPrecision = lookupColumn.columnDataObject.getDataPrecision();
                }
                int dataScale = 0;
                if (lookupColumn.columnDataObject.getDataScale() != null) {
                    dataScale = lookupColumn.columnDataObject.getDataScale();
                }
                modifyColumnBuilder.addColumnToModify(new ColumnDdl(getPhysicalName(), lookupColumn.getDataType(),
                        lookupColumn.columnDataObject.getDataLength().intValue(), dataPrecision, dataScale, BooleanUtil
                                .isTrue(this.getMetaData().getIsNullable()), false));
                dataAccessManager.executeDdl(modifyColumnBuilder);
                // update metadata
                this.getMetaData().setDataType(
                        lookupColumn.getDataType().getReposName());
                this.setDataLength(lookupColumn.getDataLength());
            }
        }
        return createIndex;
    }

    /**
     * Creates a non-unique key constraint for the column.
     * 
     * @param connectionData The connection data to the database.
     * @throws ReposException Couldn't create non-unique key constraint.
     */
    private void createLookupColumnIndex(final ConnectionData connectionData) throws ReposException {
        final ReposKeyConstraint index = ReposKeyConstraint.createNonUniqueIndexConstraint(this);
        index.commit(connectionData);
    }

    /** {@inheritDoc} */
    @Override
    public ReposObject duplicate() {
        ReposColumn columnCopy = new ReposColumn(this.owningTable,
                (ReposColumnDataObject) this.getMetaData().duplicate());
        duplicateControlAdapterState(this, columnCopy);
        return columnCopy;
    }

    /** {@inheritDoc} */
    @Override
    public CellTrust getCellTrust(final ConnectionData connectionData, final String recordRowId) throws ReposException {
        return new CellTrust(connectionData, this, recordRowId);
    }

    // ----------------------------------------------------------------
    // Hookes to ConvertableDataObject
    // ----------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    public Element toXml(Document targetDocument) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void fromXml(Element xmlElement) {
        if (!xmlElement.getNodeName().equals("COLUMN")) {
            throw new IllegalArgumentException("Cannot convert XML with tag name \"" + xmlElement.getNodeName()
                    + "\" into a column.");
        }

        try {
            final DataAccessManager dataAccessManager = new DataAccessManager();
            columnDataObject = dataAccessManager.createDataObject(DataObjectType.COLUMN);
            ((ConvertableDataObject) columnDataObject).fromXml(xmlElement);
        } catch (final DataAccessException e) {
            throw SipRuntimeException.createNotExternalized(
                    "Couldn't convert from XML due to exception when creating column data access object.", null, e);
        }
    }

    // ----------------------------------------------------------------
    // Standard field accessors/mutators
    // ----------------------------------------------------------------

    /**
     * Columns are equal if their primary keys match. If either column has no primary key, only the same instance is
     * considered equal.
     * 
     * @param obj The column to compare the current column with.
     * @return true if both columns are considered equal, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ReposColumn) {
            final ReposColumn column = (ReposColumn) obj;
            if ((column.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
                return column == (this);
            }
            return column.getPrimaryKey().equals(getPrimaryKey());
        }
        return false;
    }

    /**
     * Checks if column is new and has not got committed.
     * 
     * @return true if column is new, false otherwise.
     */
    public boolean isNew() {
        return isNewObject();
    }

    /**
     * Checks if the column's metadata has changed.
     * 
     * @return <code>true</code> if the column has been modified, <code>false</code> otherwise.
     */
    public boolean isModified() {
        // If nothing has been changed, it's considered unmodified
        if (newColumnDataObject == null) {
            return false;
        }
        if (hasDataLengthChanged()) {
            return true;
        }
        if (hasDefaultValueChanged()) {
            return true;
        }
        if (hasEnableUniqueChanged()) {
            return true;
        }
        if (hasEnableValidationChanged()) {
            return true;
        }
        if (hasLookupDisplayColumnChanged()) {
            return true;
        }
        if (hasNullableSettingChanged()) {
            return true;
        }
        if (hasNumericLengthChanged()) {
            return true;
        }
        if (hasNameChanged()) {
            return true;
        }
        if (hasDisplaySequenceChanged()) {
            return true;
        }
        if (hasTrustIndicatorChanged()) {
            return true;
        }
        if (hasDescriptionChanged()) {
            return true;
        }
        if (hasSystemColumnChanged()) {
            return true;
        }
        if (hasPutSystemChanged()) {
            return true;
        }

        return false;
    }

    /**
     * Returns the data object that represents this column.
     * 
     * @return The column data object.
     */
    public ReposColumnDataObject getMetaData() {
        // Pending changes take precedence over the committed data object.
        if (newColumnDataObject != null) {
            return newColumnDataObject;
        }
        return columnDataObject;
    }

    /**
     * Retrieves the data length of this column before any modifications were done.
     * 
     * @return The data length of the column before any modifications were done.
     */
    public int getOldDataLength() {
        return columnDataObject.getDataLength().intValue();
    }

    /**
     * Retrieves the scale of this column before any modifications were done.
     * 
     * @return The scale of the column before any modifications were done.
     */
    public int getOldDataScale() {
        return columnDataObject.getDataScale().intValue();
    }

    /**
     * Retrieves the precision of this column before any modifications were done.
     * 
     * @return The precision of the column before any modifications were done.
     */
    public int getOldDataPrecision() {
        return columnDataObject.getDataPrecision().intValue();
    }

    /**
     * Returns the table that owns this column.
     * 
     * @return The owning table.
     */
    public ReposTable getOwningTable() {
        return owningTable;
    }

    /**
     * Retrieves the UID for this column object.
     * 
     * @return The identifier for this repos column definition.
     */
    public String getQuanotroUid() {
        return QuanotroObjectType.COLUMN.makeUid(columnDataObject.getOwningTableName(), getPhysicalName());
    }

    /**
     * Retrieve the context free display name for the column directly from the database instead of retrieving the
     * localized string.
     * 
     * @return The column display name directly from the database.
     */
    public String getDisplayNameInDatabase() {
        return getMetaData().getDisplayName();
    }

    /**
     * Retrieve the display name for the column, localized if a bundle string is found.
     * 
     * @return The column display name.
     */
    public String getDisplayName() {
        return I18N.getInstance().getDBColumnBundleStringIfFound(getMetaData().getDisplayName());
    }

    /**
     * Retrieve the display name code for the column. This is a code.
     * 
     * @return The column display name.
     */
    public String getDisplayCode() {
        return I18N.splitStringToKeyAndString(getMetaData().getDisplayName()).getKey();
    }

    /**
     * Sets the display name for this column. The display name is the context-free version of the name, which isn't
     * translated into anything else.
     * 
     * @param displayName The new display name.
     */
    public void setDisplayName(final String displayName) {
        // The physical name needs to be set before setting the display name if
        // we are going to default the display name to the column name.
        if ((displayName == null)
                && ((getMetaData().getColumnName() == null) || (getMetaData().getColumnName().length() == 0))) {
            throw new IllegalStateException("Cannot set a default display name when the physical name isn't set.");
        }

        // New columns edit the data object in place. Only committed columns get a pending copy for
        // change tracking.
        if (!isNew()) {
            prepareDataObjectForMarking();
        }
        getMetaData().setDisplayName(
                (displayName == null) ? ReposUtil.createDefaultDisplayName(getPhysicalName()) : displayName);
    }

    /**
     * Returns the name of the column in the database.
     * 
     * @return The column's name in the database.
     */
    public String getPhysicalName() {
        return getMetaData().getColumnName();
    }

    /**
     * Sets the physical name of the column.
     * 
     * @param physicalName The new physical name.
     * @throws ReposException Column is not a new entity, or the name is illegal.
     */
    public void setPhysicalName(String physicalName) throws ReposException {

        // Names are normalised to trimmed upper case before validation, so "my_col " is stored as
        // "MY_COL". A null name throws NullPointerException.
        physicalName = physicalName.trim().toUpperCase();
        if (!isNew()) {
            throw new ReposException("Cannot set the physical name for the column " + getPhysicalName()
                    + " as it is not a new column.", LOG);
        }

        // Some databases cannot handle the setting of invalid characters in a column name, so we also check
        // that.
        if (physicalName.length() > 0 && !isLegalPhysicalName(physicalName)) {
            throw new ReposException(I18N.stringf("illegal_column_name_err_msg", physicalName), LOG);
        }

        getMetaData().setColumnName(physicalName);
    }

    /**
     * Retrieve the description for the column.
     * 
     * @return The column description as a string.
     */
    public String getDescription() {
        return getMetaData().getDescription();
    }

    /**
     * Sets the description for this column.
     * 
     * @param description The column description.
     */
    public void setDescription(final String description) {
        prepareDataObjectForMarking();
        getMetaData().setDescription(description);
    }

    /**
     * Return if the column is a primary key.
     * 
     * @return <code>true</code> if the column is a primary key column.
     */
    public boolean isPrimaryKey() {
        return BooleanUtil.isTrue(getMetaData().getPrimaryKeyIndicator());
    }

    /**
     * Sets if the column is a primary key column..
     * 
     * @param primaryKey <code>true</code> if the column is a primary key column.
     */
    public void setPrimaryKey(final boolean primaryKey) {
        prepareDataObjectForMarking();
        getMetaData().setPrimaryKeyIndicator(BooleanUtil.asInteger(primaryKey));
    }

    /**
     * Returns whether the column is a system column, meaning maintained by the product, or not.
     * 
     * @return <code>true</code> if the column is a system column, <code>false</code> otherwise.
     */
    public boolean isSystemColumn() {
        return BooleanUtil.isTrue(getMetaData().getSystemIndicator());
    }

    /**
     * Retrieve if the column has trust enabled on it.
     * 
     * @return <code>true</code> if trust is enabled on the column, <code>false</code> otherwise.
     */
    public boolean isTrustEnabled() {
        return BooleanUtil.isTrue(getMetaData().getTrustIndicator());
    }

    /**
     * Sets the trust status of a column.
     * 
     * @param enableTrust <code>true</code> to enable trust on a column, <code>false</code> to disable it.
     */
    public void setTrustEnabled(final boolean enableTrust) {
        prepareDataObjectForMarking();
        getMetaData().setTrustIndicator(BooleanUtil.asInteger(enableTrust));
    }

    /**
     * Retrieve if the column has validation enabled on it.
     * 
     * @return <code>true</code> if validation is enabled on the column, <code>false</code> otherwise.
     */
    public boolean isValidationEnabled() {
        return BooleanUtil.isTrue(getMetaData().getValidationIndicator());
    }

    /**
     * Sets the validation status of a column.
     * 
     * @param enabled <code>true</code> to enable validation on a column, <code>false</code> to disable it.
     */
    public void setValidationEnabled(final boolean enabled) {
        prepareDataObjectForMarking();
        getMetaData().setValidationIndicator(BooleanUtil.asInteger(enabled));
    }

    /**
     * Checks if the column is displayable.
     * 
     * @return <code>true</code> if the column is displayable <code>false</code> otherwise.
     */
    public boolean isDisplayableColumn() {
        return BooleanUtil.isTrue(getMetaData().getDisplayIndicator());
    }

    /**
     * Get the display sequence of the column.
     * 
     * @return The column's display sequence
     */
    public int getDisplaySequence() {
        return getMetaData().getSequence();
    }

    /**
     * Sets the display sequence of a column.
     * 
     * @param displaySequence The new display sequence.
     */
    public void setDisplaySequence(final int displaySequence) {
        if (!isNew()) {
            prepareDataObjectForMarking();
        }
        getMetaData().setSequence(displaySequence);
    }

    /**
     * Sets the indicator to flag this column as a system column.
     * 
     * @param systemColumn The new system column indicator as a boolean.
     */
    public void setSystemColumn(final boolean systemColumn) {
        prepareDataObjectForMarking();
        getMetaData().setSystemIndicator(BooleanUtil.asInteger(systemColumn));
    }

    /**
     * Retrieves the case insensitive index indicator flag for this column.
     * 
     * @return The case insensitive index indicator value.
     */
    public int getCaseInsensitiveIndexIndicator() {
        return getMetaData().getCaseInsensitiveIndexIndicator();
    }

    /**
     * Sets the case insensitive index indicator flag for this column.
     * 
     * @param indicatorValue The new case insensitive index indicator value.
     */
    public void setCaseInsensitiveIndexIndicator(final int indicatorValue) {
        // This writes without preparing a pending copy. On an unmarked committed column it alters
        // committed state directly and is not seen as a change.
        getMetaData().setCaseInsensitiveIndexIndicator(indicatorValue);
    }

    /**
     * Moves the column up in the display sequence.
     */
    public void moveUpInDisplaySequence() {
        moveInDisplaySequence(-1);
    }

    /**
     * Moves the column down in the display sequence.
     */
    public void moveDownInDisplaySequence() {
        moveInDisplaySequence(1);
    }

    /**
     * Checks if this column is a child of a column.
     * 
     * @param column The column to check if this column is child of.
     * @return True if this column is child of that column, false otherwise.
     */
    public boolean isChildOf(final ReposColumn column) {
        if ((getMetaData().getParentColumnRowId() == null) || (column == null)) {
            return false;
        }
        return getMetaData().getParentColumnRowId().trim().equals(column.getPrimaryKey());
    }

    /**
     * Returns the parent column of this column, assuming that the owning table is a child of another table.
     * 
     * @return The parent column, never <code>null</code>.
     * @throws ReposException A parent column couldn't be found.
     */
    public ReposColumn getParentColumn() throws ReposException {
        if (owningTable instanceof ReposTableWithParentAdapter) {
            ReposColumn parentColumn = ((ReposTableWithParentAdapter) owningTable)
                    .getCorrespondingParentTableColumn(this);
            if (parentColumn == null) {
                throw new ReposException("Unable to determine the parent column for " + getPhysicalName(), LOG);
            }
            return parentColumn;
        } else {
            throw new ReposException("The column \"" + getMetaData().getColumnName()
                    + "\" isn't part of a table that can have a parent column.", LOG);
        }
    }

    public ReposColumn getParentColumn(ConnectionData connectionData) throws ReposException {
        String parentRowId = getMetaData().getParentColumnRowId();
        if (parentRowId == null) {
            throw new ReposException("Unable to determine the parent column for " + getPhysicalName(), LOG);
        } else {
            ReposColumn parentColumn = getColumn(connectionData, parentRowId);
            parentColumn.loadOwningTable(connectionData);
            return parentColumn;
        }
    }

    public ReposColumn getParentColumn2(ConnectionData connectionData) throws ReposException {
        String parentRowId = getMetaData().getParentColumnRowId();
        if (parentRowId == null) {
            return null;
        }

        ReposColumn parentColumn = getColumn(connectionData, parentRowId);
        if (parentColumn == null) {
            throw new ReposException("Unable to retrieve parent column (rowid=" + parentRowId + ") for column "
                    + this.getPhysicalName() + ". Column may be invalid or missing.", LOG);
        }
        parentColumn.loadOwningTable(connectionData);
        return parentColumn;
    }

    public ReposColumn getNonPackageParentColumn(ConnectionData connectionData) throws ReposException {

        ReposColumn parentColumn = getParentColumn2(connectionData);
        ReposTable owningTable = null;

        if (parentColumn == null) {
            return null;
        } else {
            owningTable = parentColumn.getOwningTable();
        }

        while (owningTable != null && owningTable instanceof ReposPackage) {
            parentColumn = parentColumn.getParentColumn2(connectionData);
            if (parentColumn != null) {
                owningTable = parentColumn.getOwningTable();
            } else {
                // okay the parent column was null, we can safely return null here
                owningTable = null;
                continue;
            }
        }

        return parentColumn;
    }

    public ReposColumn getUltimateParentColumn(ConnectionData connectionData) throws ReposException {

        ReposColumn parentColumn = getParentColumn2(connectionData);
        ReposTable owningTable = null;

        if (parentColumn != null) {
            owningTable = parentColumn.getOwningTable();
        } else {
            return this;
        }

        while (owningTable != null) {

            if (parentColumn.getMetaData().getParentColumnRowId() == null) {
                break;
            }

            parentColumn = parentColumn.getParentColumn2(connectionData);
            if (parentColumn != null) {
                owningTable = parentColumn.getOwningTable();
            } else {
                // okay the parent column was null, we can safely return null here
                owningTable = null;
                continue;
            }
        }
        return parentColumn;
    }

    public String getParentColumnId() {
        return getMetaData().getParentColumnRowId();
    }

    /**
     * checks if this column has a parent column.
     * 
     * @return true if column has a parent, false otherwise.
     * @throws ReposException error checking the parent column.
     */
    public boolean hasParentColumn() throws ReposException {
        if (owningTable instanceof ReposTableWithParentAdapter) {
            return ((ReposTableWithParentAdapter) owningTable).getCorrespondingParentTableColumn(this) != null;
        }
        throw new ReposException("The column \"" + getMetaData().getColumnName()
                + "\" isn't part of a table that can have a parent column.", LOG);
    }

    // ----------------------------------------------------------------
    // Lookup columns
    // ----------------------------------------------------------------

    /**
     * Checks if the column has a lookup column attached.
     * 
     * @return true if a lookup has been attached, false otherwise.
     * @throws UnsupportedOperationException As it's a lookup method and columns on packages can't have lookups, this
     *             exception is thrown if it is called when the table is owned by a package
     */
    public boolean hasLookupAttached() {
        // Columns that belong to tables that are packages can't have lookups attached - lookups can
        // only be built on physical tables.
        if (owningTable instanceof ReposPackage) {
            // The primary key of a package may be asked about lookups. Any other package column
            // throws.
            if (isPrimaryKey()) {
                return false;
            }
            throw new UnsupportedOperationException("The column \"" + getMetaData().getColumnName()
                    + "\" is part of a package.  A package cannot have columns with lookups attached.");
        }

        // Check to see if we have a row id of a lookup.
        return ((getMetaData().getLookupColumnRowId() != null) && (getMetaData().getLookupColumnRowId().trim().length() > 0));
    }

    /**
     * If the column has a lookup attached, get the lookup display column directly with already loaded metadata. This
     * function will only return a column pre-loaded with lookup information.
     * 
     * @return The column being used as the lookup display used by the lookup being used by this column.
     * @throws UnsupportedOperationException As it's a lookup method and columns on packages can't have lookups, this
     *             exception is thrown if it is called when the table is owned by a package
     */
    public ReposColumn getLookupDisplayColumn() {
        // Check to see if the column is marked as having a lookup.
        ReposColumn lookupColumn = null;
        if (hasLookupAttached()) {
            // Returns null, after logging, when identifyLookupColumn or
            // getLookupDisplayColumn(ConnectionData) has not loaded the lookup property.
            lookupColumn = (ReposColumn) getPropertyObject("lookup_column");
            if (lookupColumn == null) {
                LOG.error("The column \""
                        + getMetaData().getColumnName()
                        + "\" doesn't have its lookup column loaded. Run MET validation to see the ERROR");
            }
        } else {
            LOG.error("The column \""
                    + getMetaData().getColumnName()
                    + "\" doesn't have its lookup column loaded.Run MET validation to see the ERROR");
        }
        return lookupColumn;
    }

    /**
     * Loads the lookup display column with a query. If the column has no lookup attached, an exception is thrown.
     * 
     * @param connectionData The connection information.
     * @return The lookup display column, or null if it couldn't be found.
     * @throws ReposException The column has no lookup attached.
     * @throws UnsupportedOperationException As it's a lookup method and columns on packages can't have lookups, this
     *             exception is thrown if it is called when the table is owned by a package
     */
    public ReposColumn getLookupDisplayColumn(final ConnectionData connectionData) throws ReposException {
        // Check to see if the column is marked as having a lookup.
        if (hasLookupAttached()) {
            final ReposColumn lookupColumn = getColumnWithOwningTable(connectionData, getMetaData()
                    .getLookupColumnRowId());
            setPropertyObject("lookup_column", lookupColumn);
            return lookupColumn;
        }
        throw new ReposException("The column \"" + getMetaData().getColumnName() + "\" doesn't have a lookup attached.",
                LOG);
    }

    /**
     * Returns if the column allow a NULL foreign key value when a lookup is created.
     * 
     * @return <code>true</code> if the column will allow a NULL foreign key value, <code>false</code> otherwise.
     */
    public boolean getLookupAllowNullForeignKey() {
        return BooleanUtil.isTrue(getMetaData().getLookupAllowNullForeignKey());
    }

    /**
     * Sets if the column should allow a NULL foreign key value when a lookup is created.
     * 
     * @param flag <code>true</code> to allow a NULL foreign key value.
     */
    public void setLookupAllowNullForeignKey(final boolean flag) {
        prepareDataObjectForMarking();
        getMetaData().setLookupAllowNullForeignKey(BooleanUtil.asInteger(flag));
    }

    // ----------------------------------------------------------------
    // Data type accessors/mutators
    // ----------------------------------------------------------------

    /**
     * Retrieves whether the object is a string column.
     * 
     * @return <code>true</code> if the column is a string column, <code>false</code> otherwise.
     */
    public boolean isStringType() {
        return getDataType().isString();
    }

    public boolean isMatchableType() {
        final DataType type = getDataType();
        return type.isDate() || type.isInteger() || type.isString();
    }

    /**
     * Retrieves whether the object is a number column.
     * 
     * @return <code>true</code> if the column is a number column, <code>false</code> otherwise.
     */
    public boolean isNumericType() {
        return getDataType().isNumeric();
    }

    /**
     * Retrieves whether the object represents either a date or timestamp column.
     * 
     * @return <code>true</code> if the column is either a date or timestamp column, <code>false</code> otherwise.
     */
    public boolean isDateType() {
        return getDataType().isDate() || getDataType().isTimestamp();
    }

    /**
     * Retrieves data type of the column.
     * 
     * @return data type of the column.
     */
    public DataType getDataType() {
        return DataType.mapFromReposDataTypeName(getMetaData().getDataType());
    }

    /**
     * Retrieve sample data object for the column.
     * 
     * @return The new Object representing the column type.
     */
    public Object sampleData() {
        if (isStringType()) {
            return "SampleString";
        } else if (isDateType()) {
            return new Date();
        } else if (isIntegerType()) {
            return 20;
        } else if (isNumericType()) {
            return 10.10;
        }
        return null;
    }

    /**
     * Retrieve sample data for a set of comumns
     * 
     * @param columns The source set of columns
     * @return A set of data records in an array
     */
    public static Object[] sampleData(final ReposColumn[] columns) {
        if (columns == null) {
            return new Object[0];
        }

        final Object[] result = new Object[columns.length];

        for (int index = 0; index < columns.length; index++) {
            result[index] = columns[index].sampleData();
        }

        return result;
    }

    /**
     * Retrieves whether the object represents an integer column.
     * 
     * @return <code>true</code> if the column is an integer column, <code>false</code> otherwise.
     */
    public boolean isIntegerType() {
        final DataType type = getDataType();

        // Non-numeric types can't be integers.
        if (!type.isNumeric()) {
            return false;
        }

        // If the type allows precision and scale, we need to check if
        // the scale is zero. Otherwise, return if the data type is
        // just an integer.
        if (type.canHavePrecisionAndScale()) {
            // A numeric type with precision and scale counts as an integer when its scale is 0.
            // For example, NUMBER(10,0) is an integer and NUMBER(10,2) is not.
            return getDataScale() == 0;
        }
        return type.isInteger();
    }

    /**
     * Retrieves whether the column represents a decimal type.
     * 
     * @return <code>true</code> if the column is a decimal, <code>false</code> otherwise.
     */
    public boolean isDecimalType() {
        return getDataType().isNumeric() && !isIntegerType();
    }

    /**
     * Get whether this column is an external interface UID.
     * 
     * @return <code>true</code> if the column is an external interface UID.
     */
    public boolean isExternalUid() {
        Boolean b = getMetaData().getExternalUidIndicator();
        // if not found return false
        if (b == null)
            return false;

        // else return found value.
        return b;
    }

    /**
     * Set whether this column is an external interface UID.
     * 
     * @param externalUid <code>true</code> if the column is an external interface UID.
     */
    public void setExternalUid(boolean externalUid) {
        getMetaData().setExternalUidIndicator(externalUid);
    }

    /**
     * Sets the data type for this column.
     * 
     * @param dataType The new data type for this column.
     * @param databaseType The type of database.
     * @throws ReposException Couldn't set data type to non-new column
     */
    public void setDataType(final DataType dataType, final DatabaseType databaseType) throws ReposException {
        // The type of a committed column cannot change, because its physical column already
        // exists.
        if (!isNew()) {
            throw new ReposException("Cannot set the data type for the column " + getPhysicalName()
                    + " as it is not a new column.", LOG);
        }

        getMetaData().setDataType(dataType.getReposName());
        final DatabaseSpecificDataType specificType = dataType.getDatabaseSpecificDataType(databaseType);

        // Set the length, precision and scale values.
        setDataLength(specificType.getDefaultLength());
        setDataPrecision(specificType.getDefaultPrecision());
        setDataScale(specificType.getDefaultScale());
    }

    /**
     * Retrieves the length of the data entity. The meaning of the length depends on the column data type:
     * <ul>
     * <li>String columns will have characters set.</li>
     * <li>Numeric columns will have precision set.</li>
     * <li>Date columns will have the number of seconds.</li>
     * </ul>
     * 
     * @return The length of the data entity, or 0 if not set.
     */
    public int getDataLength() {
        Integer integer = getMetaData().getDataLength();

        if (integer == null) {
            return 0;
        }
        return integer;
    }

    /**
     * Sets the length of the data entity. The meaning of the length depends on the column data type:
     * <ul>
     * <li>String columns will have characters set.</li>
     * <li>Numeric columns will have precision set.</li>
     * <li>Date columns will have the number of seconds.</li>
     * </ul>
     * 
     * @param dataLength The length of the data entity.
     */
    public void setDataLength(final int dataLength) {
        prepareDataObjectForMarking();
        getMetaData().setDataLength(dataLength);
    }

    /**
     * Sets the value of the precision of the data entity. This is required for some numeric data types.
     * 
     * @param dataPrecision The new precision.
     */
    public void setDataPrecision(final int dataPrecision) {
        prepareDataObjectForMarking();
        getMetaData().setDataPrecision(dataPrecision);
    }

    /**
     * Sets the value of the scale of the data entity. This is reserved for float data types.
     * 
     * @param dataScale The new scale.
     */
    public void setDataScale(final int dataScale) {
        prepareDataObjectForMarking();
        getMetaData().setDataScale(dataScale);
    }

    /**
     * Retrieves the default value of this object as a string.
     * 
     * @return The default value of this object as a string.
     */
    public String getDataDefault() {
        return getMetaData().getDataDefault();
    }

    /**
     * Retrieves the default value of this object as an int.
     * 
     * @return The default value of this object as an int, or 0 if the value could not be parsed.
     */
    public int getIntDataDefault() {
        final String string = getDataDefault();
        if (string == null) {
            return 0;
        }

        try {
            return Integer.parseInt(string.trim());
        } catch (final NumberFormatException exc) {
            return 0;
        }
    }

    /**
     * Retrieves the default value of this object as an float.
     * 
     * @return The default value of this object as an float, or 0 if the value could not be parsed.
     */
    public float getFloatDataDefault() {
        final String string = getDataDefault();
        if (string == null) {
            return 0.0f;
        }

        try {
            return NumUtil.parseFloat(string.trim());
        } catch (final NumberFormatException exc) {
            return 0.0f;
        }
    }

    /**
     * Retrieves the trimmed default value of this object as a string, with surrounding single quotes removed.
     * 
     * @return The default value of this object as a string, or <code>null</code> if there is no default value.
     */
    public String getStringDataDefault() {
        String string = getMetaData().getDataDefault();
        if (string == null) {
            return string;
        }

        string = string.trim();
        // Removes the first and last characters. For example, "'ABC'" becomes "ABC". A lone "'"
        // throws because the substring end comes before its start.
        if (string.startsWith("'")) {
            return string.substring(1, string.length() - 1).trim();
        }
        return string;
    }

    /**
     * Returns whether the column object has a default value.
     * 
     * @return <code>true</code> if the column object has a default value.
     */
    public boolean hasDefaultValue() {
        return getDataDefault() != null;
    }

    /**
     * Sets the default value of this object as a string. Note that the underlying databases accept either a number
     * string or anything which is surrounded by single quotes.
     * 
     * @param dataDefault The new default value.
     */
    public void setDataDefault(final String dataDefault) {
        // If the default value is numeric, make sure that we parse it at right.
        if (dataDefault != null && isNumericType() && !NumUtil.isDouble(dataDefault, I18N.getServerLocale())) {
            throw new IllegalArgumentException("The default value \"" + dataDefault
                    + "\" isn't valid for the data type " + getDataType());
        }

        // Set that value into the column.
        prepareDataObjectForMarking();
        getMetaData().setDataDefault(dataDefault);
    }

    /**
     * Retrieves the precision of the data column.
     * 
     * @return The precision of the data column, or 0 if not set.
     */
    public int getDataPrecision() {
        Integer i = getMetaData().getDataPrecision();
        if (i == null) {
            return 0;
        }
        return i;
    }

    /**
     * Retrieves the scale of the data column.
     * 
     * @return The scale of the data column, or 0 if not set.
     */
    public int getDataScale() {
        Integer i = getMetaData().getDataScale();
        if (i == null) {
            return 0;
        }
        return i;
    }

    /**
     * Retrieves whether this column is nullable.
     * 
     * @return <code>true</code> if the column is nullable.
     */
    public boolean isNullable() {
        return BooleanUtil.isTrue(getMetaData().getIsNullable());
    }

    /**
     * Sets whether this column is nullable.
     * 
     * @param nullable <code>true</code> if the column is nullable.
     */
    public void setIsNullable(final boolean nullable) {
        prepareDataObjectForMarking();
        getMetaData().setIsNullable(BooleanUtil.asInteger(nullable));
    }

    /**
     * Gets whether this column is read only for putting data.
     * 
     * @return <code>true</code> if the column is readonly, <code>false</code> otherwise
     */
    public boolean isReadOnly() {
        return BooleanUtil.isTrue(getMetaData().getReadOnlyIndicator());
    }

    /**
     * Set whether this column is read only for putting data.
     * 
     * @param readOnly <code>true</code> if the column is readonly, <code>false</code> otherwise
     */
    public void setReadOnly(final boolean readOnly) {
        // This writes without a pending copy, so on a committed unmarked column the change
        // bypasses change tracking.
        getMetaData().setReadOnlyIndicator(BooleanUtil.asInteger(readOnly));

    }

    /**
     * Get the external id for a column
     * 
     * @return The external id value
     */
    public String getExternalId() {
        return getMetaData().getExternalId();
    }

    /**
     * Set the external id for a column
     * 
     * @param externalId The external id value
     */
    public void setExternalId(final String externalId) {
        prepareDataObjectForMarking();
        getMetaData().setExternalId(externalId);
    }

    /**
     * Sets the new lookup column of a column. This can only be assigned to a staging table. If the table isn't a
     * staging table, an exception is thrown. If the display column isn't null and isn't owned by a base object or
     * cross-reference table, an exception is thrown.
     * 
     * @param displayColumn The new display column, owned by a base object or cross-reference table, or null to remove
     *            the lookup.
     * @throws ReposException Cannot set display column
     */
    public void setLookupDisplayColumn(final ReposColumn displayColumn) throws ReposException {
        // Set up some initial checks (visible from the outside).
        if (!getOwningTable().getType().equals(TableType.STAGING)) {
            throw new ReposException("Cannot set a lookup display column on " + getPhysicalName()
                    + " as it's owning table isn't a staging table.", LOG);
        }
        if (displayColumn != null && !displayColumn.getOwningTable().getType().equals(TableType.BASE_OBJECT)
                && !displayColumn.getOwningTable().getType().equals(TableType.XREF)) {
            throw new ReposException("Cannot set " + displayColumn.getPhysicalName()
                    + " as a display column as its owning table isn't a base object or cross-reference table.", LOG);
        }

        // The display column is the lookup row id itself. Modify it, store the original
        // lookup if we haven't already done so, and change the lookup column property.
        prepareDataObjectForMarking();
        // Removing the lookup restores the type and length from the parent column. getParentColumn
        // throws when the owning table cannot have a parent.
        if (displayColumn == null) {
            getMetaData().setLookupColumnRowId(null);
            final ReposColumn parentCol = getParentColumn();
            getMetaData().setDataType(parentCol.getMetaData().getDataType());
            setDataLength(parentCol.getDataLength());
            removeProperty("lookup_column");
        } else {
            getMetaData().setLookupColumnRowId(displayColumn.getPrimaryKey());
            getMetaData().setDataType(displayColumn.getMetaData().getDataType());
            setDataLength(displayColumn.getDataLength());
            setPropertyObject("lookup_column", displayColumn);
        }
    }

    /**
     * Sets whether NULL values should be considered when doing update matching of the column. This is only applicable
     * for a staging column.
     * 
     * @param allowNullUpdates <code>true</code> is NULL values should be considered.
     * @throws ReposException If the owning table of the column isn't a staging table.
     */
    public void setAllowNullUpdates(final boolean allowNullUpdates) throws ReposException {
        if (!getOwningTable().getType().equals(TableType.STAGING)) {
            throw new ReposException("Cannot set the NULL update attribute on " + getPhysicalName()
                    + " as it's owning table isn't a staging table.", LOG);
        }
        getMetaData().setUpdateNullAllowedIndicator(BooleanUtil.asInteger(allowNullUpdates));
    }

    /**
     * Retrieves whether updates on the column, coming from a staging table, allow for NULL updates.
     * 
     * @return <code>true</code> if NULL values are allowed when matching.
     * @throws ReposException If the owning table of the column isn't a staging table.
     */
    public boolean areNullUpdatesAllowed() throws ReposException {
        if (!getOwningTable().getType().equals(TableType.STAGING)) {
            throw new ReposException("Cannot get the NULL update attribute on " + getPhysicalName()
                    + " as it's owning table isn't a staging table.", LOG);
        }
        return BooleanUtil.isTrue(getMetaData().getUpdateNullAllowedIndicator());
    }

    // ----------------------------------------------------------------
    // Control functionality methods
    // ----------------------------------------------------------------

    /**
     * Retrieves the trust settings for a specific system.
     * 
     * @param connectionData The active connection.
     * @param system The system to retrieve a row for.
     * @return The trust settings entry for the specific system, or null if trust isn't enabled on the column.
     * @throws ReposException Couldn't retrieve trust settings.
     */
    public ReposSystemColumnTrust getTrustSettings(final ConnectionData connectionData, final ReposSystem system)
            throws ReposException {
        if (isTrustEnabled()) {
            return ReposSystemColumnTrust.getTrustSettings(connectionData, this, system);
        }
        return null;
    }

    /**
     * Retrieves the trust settings for a column based on what is defined as the default system for the column.
     * 
     * @param connectionData The active connection.
     * @return The trust settings.
     * @throws ReposException Couldn't retrieve trust settings.
     */
    public ReposSystemColumnTrust getTrustSettingsFromDefaultSystem(final ConnectionData connectionData)
            throws ReposException {
        return ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(connectionData, this);
    }

    /**
     * Gets the trust settings for a column, assuming all the systems that it is attached to.
     * 
     * @param connectionData The active connection.
     * @return A list of all {@link ReposSystemColumnTrust} available.
     * @throws ReposException Couldn't get the trust settings.
     */
    public List<ReposSystemColumnTrust> getTrustSettingsForAllSystems(final ConnectionData connectionData)
            throws ReposException {
        return ReposSystemColumnTrust.getTrustSettings(connectionData, this);
    }

    // ----------------------------------------------------------------
    // Murky-end methods
    // ----------------------------------------------------------------

    /**
     * Compares the data types of the two columns and determines if the lookup column data type can be set as the display
     * column data type. It is for example not possible to set a varchar as a lookup of an integer column as you will
     * probably end up with foreign key lookups on non-existing values.
     * 
     * @param column The column to relate.
     * @return <code>true</code> if columns can be related together.
     */
    public boolean canRelateToColumn(final ReposColumn column) {
        // If both columns are integer, then directly return as
        // true.
        if (isIntegerType() && column.isIntegerType()) {
            return true;
        }

        // If the data lengths don't match as well, then we can't relate columns.
        if (getDataLength() != column.getDataLength()) {
            return false;
        }

        // If the names are exactly the same (varchar/varchar, etc), we can relate the columns.
        return getDataType().equals(column.getDataType());
    }

    /**
     * Sets the state whether the column is unique or not.
     * 
     * @param unique <code>true</code> if the column is unique.
     */
    public void setIsUnique(final boolean unique) {
        this.prepareDataObjectForMarking();

        // This is an inverse operation: value unique == false in the database
        newColumnDataObject.setMultipleValuesIndicator(BooleanUtil.asInteger(!unique));
    }

    /**
     * Retrieves on whether this column is unique.
     * 
     * @return <code>true</code> if the column has unique values.
     */
    public boolean isUnique() {
        // This is an inverse operation: value unique == false in the database
        return BooleanUtil.isFalse(getMetaData().getMultipleValuesIndicator());
    }

    /**
     * Checks if a column can be deleted. Currently every column can be deleted.
     * 
     * @param connectionData The connection information.
     * @return <code>true</code> if the column can be deleted, <code>false</code> otherwise.
     * @throws ReposException Couldn't load related columns.
     */
    public boolean canDeleteColumn(final ConnectionData connectionData) throws ReposException {
        return true;
    }

    /**
     * Returns a column's lookup system.
     * 
     * @return The lookup system.
     */
    public String getLookupSystemId() {
        return getMetaData().getLookupSystemRowId();
    }

    /**
     * Sets the ID for the lookup system of a column.
     * 
     * @param rowid_system A String containing the ID for the system.
     */
    public void setLookupSystemId(final String rowid_system) {
        prepareDataObjectForMarking();
        newColumnDataObject.setLookupSystemRowId(rowid_system);
    }

    /**
     * Returns whether the dirty control indicator is set.
     * 
     * @return <code>true</code> if Dirty Control indicator is true.
     */
    public boolean isControlDirty() {

        return BooleanUtil.isTrue(getMetaData().getDirtyControlIndicator());
    }

    /**
     * Return if we allow merge update of the column when data is accepted into the BO from the landing/staging.
     * 
     * @return <code>true</code> if the column allow null update in the BO.
     */
    public boolean isMergeUpdateNullAllowed() {
        return BooleanUtil.isTrue(getMetaData().getMergeUpdateNullAllowIndicator());
    }

    /**
     * Set if we allow to merge update when data is accepted into the BO from the landing/staging.
     * 
     * @param mergeUpdateNullAllow <code>true</code> if the column allow null update in the BO.
     */
    public void setMergeUpdateNullAllowed(final boolean mergeUpdateNullAllow) {

        getMetaData().setMergeUpdateNullAllowIndicator(mergeUpdateNullAllow);
    }

    /**
     * Return if system column can be put to or not.
     * 
     * @return <code>true</code> if system column can be put.
     */
    public boolean isSystemColumnPutable() {
        return BooleanUtil.isTrue(getMetaData().getPutSystemColumnIndicator());
    }

    public void setSystemColumnPutable(final boolean systemColumnPutable) {
        this.prepareDataObjectForMarking();

        getMetaData().setPutSystemColumnIndicator(systemColumnPutable);
    }

    /**
     * Checks if the column name contains a reserved word or equals a reserved name.
     * 
     * @param columnName Physical name.
     * @return true if a reserved word is detected.
     */
    public static boolean containsOrEqualsReservedName(final String columnName) {
        if (columnName == null) {
            return false;
        }

        // Check whether any reserved word is contained in the name.
        for (final String reservedWord : ReposColumn.reservedWords) {
            // This is a substring match. For example, "MY_SEQ_NO" is reserved because it contains
            // "SEQ".
            if (columnName.toUpperCase().contains(reservedWord)) {
                return true;
            }
        }

        // Further check for the reserved names
        for (final String reservedName : ReposColumn.reservedNames) {
            if (columnName.equalsIgnoreCase(reservedName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if the column name equals a reserved word or reserved name, ignoring case.
     * 
     * @param columnName Physical name.
     * @return true if a reserved word is detected.
     */
    public static boolean equalsReservedName(final String columnName) {
        if (columnName == null) {
            return false;
        }

        // Check whether the name equals any reserved word.
        for (final String reservedWord : ReposColumn.reservedWords) {
            if (columnName.equalsIgnoreCase(reservedWord)) {
                return true;
            }
        }

        // Further check for the reserved names
        for (final String reservedName : ReposColumn.reservedNames) {
            if (columnName.equalsIgnoreCase(reservedName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the names of the system columns that cannot be put into.
     * 
     * @return The non-putable system column names.
     */
    public static AbstractCollection<String> getNonPutableSystemColumnNames() {
        // The live static set is returned, so callers can change it for every column.
        return nonPutableSystemColumnNames;
    }

    /**
     * Loads a list of ReposColumns specified by the given query criteria. If no owning table is given, the owning
     * tables are loaded.
     * 
     * @param connectionData The connection data
     * @param queryCriteria The qualifying criteria.
     * @param owningTable The owning table.
     * @return The list of columns that match the query criteria specified.
     * @throws ReposException Something went wrong getting the column.
     */
    public static List<ReposColumn> getColumns(final ConnectionData connectionData,
            final QueryCriteria queryCriteria, final ReposTable owningTable) throws ReposException {
        return getColumns(connectionData, queryCriteria, owningTable, true);
    }

    /**
     * Loads a list of ReposColumns specified by the given query criteria, without loading their owning tables.
     * 
     * @param connectionData The connection data.
     * @param queryCriteria The qualifying criteria.
     * @return The list of columns that match the query criteria specified.
     * @throws ReposException Something went wrong getting the column.
     */
    public static List<ReposColumn> getColumns(final ConnectionData connectionData, final QueryCriteria queryCriteria)
            throws ReposException {
        return getColumns(connectionData, queryCriteria, null, false);
    }

    /**
     * Retrieves a single column defined by its UID
     * 
     * @param connData The connection for the system
     * @param colUid The UID as a string
     * @return The corresponding column object
     */
    public static ReposColumn getColumnByUid(ConnectionData connData, String colUid) throws ReposException {
        // Set up the "empty" column object that marks a missing column in the cache.
        final ReposColumnDataObject nullColumnDO = new ReposColumnDataAccessObject();
        nullColumnDO.setPrimaryKey("NULL_COLUMN");
        // The sentinel is cached for UIDs that are not found, so repeated lookups skip the query.
        // equals compares by the "NULL_COLUMN" key.
        final ReposColumn NULL_COLUMN = new ReposColumn(nullColumnDO);

        // Check if we have the info cached.
        Object result = ServerCache.getServerCache().get(ServerCache.CacheType.REPOS_OBJECTS,
                "ReposColumn.columnsByColumnUid", connData, colUid.trim());
        if (result != null) {
            // If we were cached as being "null", return null
            return result.equals(NULL_COLUMN) ? null : (ReposColumn) result;
        }

        // The UID should have two segments - the table name and the column name
        String[] parts = QuanotroObjectType.getQuanotroObjectNameSegments(colUid);
        // A UID must split into exactly two segments, table and column. Any other shape returns
        // null and is not cached.
        if (parts.length != 2) {
            return null;
        }

        final QueryCriteriaSimple qc = new QueryCriteriaSimple("COLUMN_NAME", ComparisonOperator.EQUALS, parts[1]);
        qc.add(LogicalOperator.AND, "TABLE_NAME", ComparisonOperator.EQUALS, parts[0]);

        List<ReposColumn> cols = getColumns(connData, qc);
        if (cols == null || cols.isEmpty()) {
            ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.REPOS_OBJECTS,
                    "ReposColumn.columnsByColumnUid", connData, colUid.trim(), NULL_COLUMN);

            return null;
        }

        // Put the item we found in our cache so it is quick access next time.
        ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.REPOS_OBJECTS,
                "ReposColumn.columnsByColumnUid", connData, colUid.trim(), cols.get(0));
        return cols.get(0);
    }

    /**
     * Loads a single ReposColumn specified by its row id (primary key). The owning table is not loaded.
     * 
     * @param connectionData The connection data.
     * @param columnRowId The column row id (primary key).
     * @return The column that match the column row id specified.
     * @throws ReposException Something went wrong getting the column.
     */
    public static ReposColumn getColumn(final ConnectionData connectionData, final String columnRowId)
            throws ReposException {
        ReposColumn result = (ReposColumn) ServerCache.getServerCache().get(ServerCache.CacheType.REPOS_OBJECTS,
                "ReposColumn.columnsByRowId", connectionData, columnRowId.trim());
        if (result != null) {
            return result;
        }

        final List<ReposColumn> columns = getColumns(connectionData, new QueryCriteriaColumn(columnRowId));
        if (columns.isEmpty()) {
            return null;
        }
        result = columns.get(0);

        // The cache key is the trimmed row id. Lookups trim the input the same way. A null row id
        // throws on trim.
        ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.REPOS_OBJECTS, "ReposColumn.columnsByRowId",
                connectionData, result.getMetaData().getRowId().trim(), result);
        return result;
    }

    /**
     * Loads a single column specified by its row id (primary key). The table it belongs to is also loaded.
     * 
     * @param connectionData The connection data.
     * @param columnRowId The column row id (primary key).
     * @return The column that match the column row id specified.
     * @throws ReposException Something went wrong getting the column.
     */
    public static ReposColumn getColumnWithOwningTable(final ConnectionData connectionData, final String columnRowId)
            throws ReposException {
        // Not cached, because the owning table is loaded on every call.
        final List<ReposColumn> columns = getColumns(connectionData, new QueryCriteriaColumn(columnRowId), null, true);
        if (columns.isEmpty()) {
            return null;
        }
        return columns.get(0);
    }

    /**
     * Will run though a list columns and find those that belong (based on the table row id match) to the table
     * specified in the method call. Those that match will be set with their "owner table" information and will return
     * in a list. The original list is left unchanged.
     * 
     * @param table The table we are going to look to find all columns matching.
     * @param columns All the columns to walk through.
     * @return The list of matches.
     */
    public static List<ReposColumn> identifyColumnsOwnedByTable(final ReposTable table, final List<ReposColumn> columns) {
        return identifyColumnsOwnedByTable(table, columns, false);
    }

    /**
     * Will run though a list columns and find those that belong (based on the table row id match) to the table
     * specified in the method call. Those that match will be set with their "owner table" information and will return
     * in a list.
     * 
     * <p>
     * This procedural can destroy the list passed into it if <code>removeIdentifiedColumnsFromList</code> is set to
     * true.
     * 
     * @param table The table we are going to look to find all columns matching.
     * @param columns All the columns to walk through.
     * @param removeIdentifiedColumnsFromList <code>true </code>if the method should remove all identified columns from
     *            the incoming list of columns.
     * @return The list of matches.
     */
    public static List<ReposColumn> identifyColumnsOwnedByTable(final ReposTable table,
            final List<ReposColumn> columns, final boolean removeIdentifiedColumnsFromList) {
        final List<ReposColumn> tableColumns = new ArrayList<ReposColumn>();

        final Iterator<ReposColumn> columnsIterator = columns.iterator();
        while (columnsIterator.hasNext()) {
            final ReposColumn column = columnsIterator.next();

            // Is the column owned by the table we are looking for?
            if (column.getOwningTableRowId().equals(table.getPrimaryKey())) {
                if (removeIdentifiedColumnsFromList) {
                    columnsIterator.remove();
                }
                tableColumns.add(column);

                // Set the owner of the column.
                column.owningTable = table;
            }
        }

        return tableColumns;
    }

    /**
     * Builds an array of String containing each column's display name, suitable for display inside Swing.
     * 
     * @param columns The columns for the array.
     * @return An array of String.
     */
    public static String[] buildDisplayNameArray(final Collection<ReposColumn> columns) {
        // The array is sized from columns.size(), so a null collection throws here even though the
        // list builder accepts null.
        return buildDisplayNameList(columns).toArray(new String[columns.size()]);
    }

    /**
     * Builds a list of String containing each column's display name, suitable for display inside Swing.
     * 
     * @param columns The columns for the array.
     * @return A list of String.
     */
    public static List<String> buildDisplayNameList(final Collection<ReposColumn> columns) {

        final List<String> result = new ArrayList<String>();
        if (columns == null) {
            return result;
        }

        for (final ReposColumn column : columns) {
            result.add(column.getDisplayName());
        }

        return result;
    }

    /**
     * Builds an array of String containing each column's physical names, suitable for display inside Swing.
     * 
     * @param columns The columns for the array.
     * @return An array of String.
     */
    public static String[] buildColumnNameArray(final Collection<ReposColumn> columns) {
        return buildColumnNameList(columns).toArray(new String[columns.size()]);
    }

    /**
     * Builds a list of String containing each column's physical names, suitable for display inside Swing.
     * 
     * @param columns The columns for the array.
     * @return A list of String.
     */
    public static List<String> buildColumnNameList(final Collection<ReposColumn> columns) {

        final List<String> result = new ArrayList<String>();
        if (columns == null) {
            return result;
        }

        for (final ReposColumn column : columns) {
            result.add(column.getPhysicalName());
        }
        return result;
    }

    /**
     * Creates a new column.
     * 
     * @param owningTable The table that owns the column as a Repository Table object.
     * @param physicalName The physical column name.
     * @param displayName The display name of the column.
     * @param dataType The data type of the column.
     * @param databaseType The database type.
     * @return A new column object.
     * @throws ReposException Couldn't create new column repository object.
     */
    public static ReposColumn createColumn(final ReposTable owningTable, final String physicalName,
            final String displayName, final DataType dataType, final DatabaseType databaseType) throws ReposException {
        try {
            final ReposColumnDataObject columnDataObject = new DataAccessManager()
                    .createDataObject(DataObjectType.COLUMN);
            columnDataObject.setToInitialValues();

            final ReposColumn column = new ReposColumn(columnDataObject);
            column.flagAsNewObject();

            // Set the owning table if it has a primary key, then the physical/display names.
            if (owningTable != null && owningTable.getPrimaryKey() != null) {
                column.setOwningTable(owningTable);
            }
            column.setPhysicalName(physicalName);
            column.setDisplayName(displayName);

            // Defaults go into the committed object, because the column is new and no pending copy
            // exists yet.
            setDefaultsToColumnDataObject(column.columnDataObject, dataType, databaseType);

            return column;
        } catch (final DataAccessException e) {
            throw new ReposException(e, "Couldn't create new column repository object", LOG);
        }

    }

    /**
     * Sets defaults to a column data object based on the specified data type and database type.
     * 
     * @param columnDO The column data object.
     * @param dataType The data type.
     * @param databaseType The database type.
     */
    public static void setDefaultsToColumnDataObject(final ReposColumnDataObject columnDO, final DataType dataType,
            final DatabaseType databaseType) {

        final DatabaseSpecificDataType specificType = dataType.getDatabaseSpecificDataType(databaseType);

        columnDO.setDataType(dataType.getReposName());

        // Only set the values that can be declared for the type.

        if (specificType.hasLength()) {
            columnDO.setDataLength(specificType.getDefaultLength());
        }

        if (specificType.hasPrecision()) {
            columnDO.setDataPrecision(specificType.getDefaultPrecision());
        }

        if (specificType.hasScale()) {
            columnDO.setDataScale(specificType.getDefaultScale());
        }

    }

    /**
     * Creates a system column. Beyond the general properties of a column, the system indicator is turned on and, for
     * date columns, the default value is set to the current timestamp.
     * 
     * @param owningTable The table the system column belongs to.
     * @param physicalName The name of the system column.
     * @param displayName The display name of the column.
     * @param dataType The data type of the column.
     * @param databaseType The type of database.
     * @return A new system column object.
     * @throws ReposException The column couldn't be created.
     */
    public static ReposColumn createSystemColumn(final ReposTable owningTable, final String physicalName,
            final String displayName, final DataType dataType, final DatabaseType databaseType) throws ReposException {
        final ReposColumn systemColumn = createColumn(owningTable, physicalName, displayName, dataType, databaseType);
        systemColumn.getMetaData().setSystemIndicator(BooleanUtil.asInteger((true)));

        // At the moment the only time we create a system column
        // with a formatted default value is a date, so we just do
        // it this way.
        if (dataType.equals(DataType.DATE)) {
            // CURRENT_TIMESTAMP is a numeric-type check exception only because DATE is not
            // numeric.
            systemColumn.setDataDefault("CURRENT_TIMESTAMP");
        }
        return systemColumn;
    }

    /**
     * Creates a system ROWID_OBJECT column.
     * 
     * @param owningTable The table the column belongs to.
     * @param databaseType The type of database.
     * @return The new column object with various properties set, including the "doesn't allow null values" property. The
     *         caller can change these values accordingly and they get reflected in the DDL.
     * @throws ReposException The column couldn't be created.
     */
    public static ReposColumn createRowIdColumn(final ReposTable owningTable, final DatabaseType databaseType)
            throws ReposException {
        final ColumnDefinition columnDefinition = CreateTableUtil.getRowIdObjectColumnDef();
        final ReposColumn column = createSystemColumnFromColumnDefinition(columnDefinition, owningTable, databaseType);
        // The row id column can't be null.
        column.getMetaData().setIsNullable(BooleanUtil.asInteger(false));
        return column;
    }

    /**
     * Creates a new column based on legacy column definition metadata.
     * 
     * @param columnDefinition The column definition metadata.
     * @param owningTable The table this column belongs to.
     * @param databaseType The database type.
     * @return The new column object.
     * @throws ReposException The column couldn't be created.
     */
    public static ReposColumn createColumnFromColumnDefinition(final ColumnDefinition columnDefinition,
            final ReposTable owningTable, final DatabaseType databaseType) throws ReposException {
        final ReposColumn column = createColumn(owningTable, columnDefinition.getColumnName(),
                columnDefinition.getDisplayName(), columnDefinition.getDataType(), databaseType);

        // Set other property level and default values
        column.setDataLength(columnDefinition.getLength());
        column.setDataPrecision(columnDefinition.getPrecision());
        column.setDataScale(columnDefinition.getScale());
        column.setDataDefault(columnDefinition.getDefaultValue());

        return column;
    }

    public static ReposColumn createSystemColumnFromColumnDefinition(final ColumnDefinition columnDefinition,
            final ReposTable owningTable, final DatabaseType databaseType) throws ReposException {
        final ReposColumn column = createSystemColumn(owningTable, columnDefinition.getColumnName(),
                columnDefinition.getDisplayName(), columnDefinition.getDataType(), databaseType);

        // Set property level and default values
        column.setIsNullable(columnDefinition.isNullable());
        column.setDataLength(columnDefinition.getLength());
        column.setDataPrecision(columnDefinition.getPrecision());
        column.setDataScale(columnDefinition.getScale());
        column.setDataDefault(columnDefinition.getDefaultValue());

        return column;
    }

    /**
     * Creates a primary key column, which is a ROWID_OBJECT column flagged as primary key.
     * 
     * @param owningTable The table the primary key belongs to.
     * @param databaseType The type of database.
     * @return A new column that represents the primary key column.
     * @throws ReposException The column couldn't be created.
     */
    public static ReposColumn createPrimaryKeyColumn(final ReposTable owningTable, final DatabaseType databaseType)
            throws ReposException {
        // Create a ROWID column and specify it as the primary key.
        final ReposColumn primaryKeyColumn = createRowIdColumn(owningTable, databaseType);
        primaryKeyColumn.getMetaData().setPrimaryKeyIndicator(1);

        return primaryKeyColumn;
    }

    /**
     * Creates a column from the provided column meta data.
     * 
     * @param columnMetaData The data object that will represent the new column.
     * @param displayName The display name of the column.
     * @param owningTable The table owning the column.
     * @param databaseType The type of database.
     * @return The new column.
     * @throws ReposException Couldn't set data type.
     */
    public static ReposColumn createColumnFromColumnMetaData(final ColumnMetaData columnMetaData,
            final String displayName, final ReposTable owningTable, final DatabaseType databaseType)
            throws ReposException {
        try {
            // Create the new column.
            final ReposColumn column = createColumn(owningTable, columnMetaData.getColumnName(), displayName,
                    columnMetaData.getDataType(), databaseType);

            column.setIsNullable(columnMetaData.isNullable());
            if (column.isStringType()) {
                column.setDataLength(columnMetaData.getSize());
            } else {
                if (column.getDataType().canHavePrecisionAndScale()) {
                    column.setDataPrecision(columnMetaData.getSize());
                    column.setDataScale(columnMetaData.getDecimalDigitCount());
                }
            }

            String defaultValue = columnMetaData.getDefaultValue();
            // An empty value or the literal NULL from the database metadata means there is no
            // default.
            if (!StringUtils.isEmpty(defaultValue) && !defaultValue.equals("NULL")) {
                // Make sure that we trim the space at the end of the default value.
                defaultValue = defaultValue.trim();
                if (column.getDataType().canHavePrecisionAndScale()) {
                    // Numeric defaults are re-rendered in the server locale so they pass the
                    // locale check in setDataDefault.
                    defaultValue = NumUtil.localize(new BigDecimal(defaultValue), I18N.getServerLocale());
                }
                column.setDataDefault(defaultValue);
            }

            return column;
        } catch (final DataTypeNotFoundException e) {
            throw new ReposException(e, e.getLocalizedMessage());
        }
    }

    /**
     * Check to see if a column name is valid. This function uses the <code>ReposUtil.isValidPhysicalName</code>
     * method and rejects names starting with "CMX_" or containing "$".
     * 
     * @param columnName The column to validate.
     * @return <code>true</code> is the column name is valid.
     */
    public static boolean isLegalPhysicalName(String columnName) {
        columnName = columnName.trim().toUpperCase();
        // Names starting with "CMX_" or containing "$" are rejected. For example, "CMX_NAME" and
        // "A$B" both fail.
        return ReposUtil.isValidPhysicalName(columnName) && !(columnName.startsWith("CMX_"))
                && !(columnName.contains("$"));
    }

    /**
     * Check to see if a column name is valid when used when creating a Base Object. This function checks that the
     * object has a legal physical name and isn't a reserved name or a reserved word of the database.
     * 
     * @param columnName The column to validate.
     * @param databaseType The type of database.
     * @return <code>true</code> if the column name is valid.
     */
    public static boolean isValidBoColumnName(final DatabaseType databaseType, final String columnName) {
        return (!ReposColumn.equalsReservedName(columnName))
                && ReposColumn.isLegalPhysicalName(columnName)
                && ReposUtil.isValidPhysicalName(columnName)
                && !databaseType.isReservedWord(columnName);
    }

    private static void logRestart(StopWatch sw, String message) {
        if (LOG.isDebugEnabled()) {
            // Only steps taking more than 100 on the StopWatch are logged. The watch is restarted
            // either way.
            if (sw.getTotalTime() > 100)
                LOG.debug(message + " " + sw);
        }
        sw.restart();
    }

    public static Boolean isOneOfSystemDeletedColumns(final String columnPhysicalName) {
        for (DeletedColsEnum delColEnum : DeletedColsEnum.values()) {
            if (delColEnum.name().equals(columnPhysicalName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * This is a case-sensitive exact match, unlike the reserved-word checks above.
     */
    public static boolean isReservedColumnNameForLanding(final String name) {
        return reservedColumnNamesLanding.contains(name);
    }
}
