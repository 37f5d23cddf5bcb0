package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaExactMatchPackages;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaMtips;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaPackagesUsingQuery;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaRootMtip;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposRuntimeException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.query.QueryColumnDescriptor;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.ObjectUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropViewBuilder;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SimpleColumn;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *  Class to logically model a repository package.
 */
public class ReposPackage extends ReposTableWithParentAdapter implements ReposTableWithPackages {

    /**
     * Holds the object that queries that is the basis for this package.
     */
    public ReposQuery queryForPackage = null;

    private Boolean hasHubStateInd = null;

    private ReposColumn hubStateIndColumn = null;
    
    /**
     * Determines if this package is a wrapper package, i.e. a temporary package created around a table
     * by {@link #createWrapperPackage(ReposTable)}.
     */
    private boolean isWrapperPackage = false;

    private static final Logger log = Logger.getLogger(ReposPackage.class);

    /** Holds the related packages. */
    private ReposTableWithPackagesAdapter tableWithPackagesAdapter = new ReposTableWithPackagesAdapter() {

        private static final long serialVersionUID = 1L;

        @Override
        public TableType getType() {
            return null;
        }

        @Override
        public ReposObject duplicate() {
            return null;
        }

    };

    private static final long serialVersionUID = 1L;

    /**
     * Main constructor.
     */
    public ReposPackage() {}

    /**
     * Constructor.
     * @param tableDataObject
     * @param connectionData
     * @param parentTable
     * @throws ReposException
     */
    public ReposPackage(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
        super(tableDataObject, connectionData, parentTable);
    }

    /**
     * Constructor.
     * @param tableDataObject
     */
    public ReposPackage(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }

    /**
     * Adds the appropriate columns from the current query into this package.
     * Note the column mApping for each column in the package is done using just information about what column in the parent table is in the query.  There is no mapping among tables or columns.
     * Display names and read-only flags of columns already present with the same physical name are preserved.
     * @param databaseType The database type.
     * @throws ReposException
     */
    private void addColumnsToPackage(DatabaseType databaseType) throws ReposException {
        // collect old data
        final ReposPackage oldPackage = (ReposPackage) duplicate();

        // remove all columns
        deleteAllColumns();

        log.debug("addColumnsToPackage 2 " + queryForPackage + " " + this.queryForPackage.getColumnsInSelectListForPackage());

        final Iterator<QueryColumnDescriptor> columnIterator = this.queryForPackage.getColumnsInSelectListForPackage().iterator();
        while (columnIterator.hasNext()) {
            final QueryColumnDescriptor columnDescriptor = columnIterator.next();
            final ReposColumn parentColumn = columnDescriptor.getReposColumn();
            final String physicalName = columnDescriptor.getPhysicalName();
            final ReposColumn packageColumn = ReposColumn.createColumn(this, physicalName, columnDescriptor.getDisplayName(), columnDescriptor.getDataType(), databaseType);
            packageColumn.getMetaData().setDataLength(columnDescriptor.getLength());
            packageColumn.getMetaData().setDataScale(columnDescriptor.getScale());
            packageColumn.getMetaData().setDataPrecision(columnDescriptor.getPrecision());
            if (parentColumn != null) {
                packageColumn.setParentColumn(parentColumn);
                // Don't set further information if this package is based on a custom query - since there is no mApping.
                if (columnDescriptor.isDirectMapping()) {
                    packageColumn.getMetaData().setDataDefault(parentColumn.getDataDefault());
                    packageColumn.getMetaData().setValidationIndicator(BooleanUtil.asInteger(parentColumn.isValidationEnabled()));
                    packageColumn.getMetaData().setIsNullable(BooleanUtil.asInteger(parentColumn.isNullable()));
                    // Primary key status is inherited only when the query supports put.
                    boolean primaryKey = queryForPackage.isPutSupported() && parentColumn.isPrimaryKey();
                    packageColumn.getMetaData().setPrimaryKeyIndicator(BooleanUtil.asInteger(primaryKey));
                    packageColumn.getMetaData().setTrustIndicator(BooleanUtil.asInteger(parentColumn.isTrustEnabled()));
                    packageColumn.getMetaData().setMultipleValuesIndicator(parentColumn.getMetaData().getMultipleValuesIndicator());
                    packageColumn.getMetaData().setSystemIndicator(BooleanUtil.asInteger(parentColumn.isSystemColumn()));
                    packageColumn.getMetaData().setExternalUidIndicator(parentColumn.getMetaData().getExternalUidIndicator());
                    packageColumn.getMetaData().setDisplayIndicator(parentColumn.getMetaData().getDisplayIndicator());
                    packageColumn.getMetaData().setDisplayLength(parentColumn.getMetaData().getDisplayLength());
                }
            }
            // set old data over new
            final ReposColumn oldColumn = oldPackage.getColumnByPhysicalName(physicalName);
            if (oldColumn != null) {
                packageColumn.getMetaData().setDisplayName(oldColumn.getDisplayName());
                packageColumn.getMetaData().setReadOnlyIndicator(BooleanUtil.asInteger(oldColumn.isReadOnly()));
            }
            // Columns are appended in select-list order, so the display sequence follows the
            // query.
            super.addColumnInSequence(packageColumn);
        }
    }

    /**
     * Refresh column part of this package to match current query.
     *
     * @param databaseType
     * @throws ReposException
     *
     */
    private boolean refreshColumnsInPackage(DatabaseType databaseType, MrmRepository repos) throws ReposException {
        boolean modified = false;

        final Set<ReposColumn> set = new HashSet<ReposColumn>();
        final Iterator<QueryColumnDescriptor> columnIterator = queryForPackage.getColumnsInSelectListForPackage().iterator();
        // Display sequence is 1-based and follows select-list order, so the third column of the
        // query gets sequence 3.
        int sequence = 1;
        while (columnIterator.hasNext()) {
            final QueryColumnDescriptor columnDescriptor = columnIterator.next();
            final String physicalName = columnDescriptor.getPhysicalName();
            // The strict lookup is used so that a package column is only reused when its own
            // physical name matches, not when only its parent column's name matches.
            ReposColumn packageColumn = getColumnByStrictPhysicalName(physicalName);
            final ReposColumn parentColumn = columnDescriptor.getReposColumn();
            if (packageColumn != null) {
                // check changes in data type
                if (packageColumn.getDataLength() != columnDescriptor.getLength()) {
                    packageColumn.setDataLength(columnDescriptor.getLength());
                    modified = true;
                }
                if (packageColumn.getDataPrecision() != columnDescriptor.getPrecision()) {
                    packageColumn.setDataPrecision(columnDescriptor.getPrecision());
                    modified = true;
                }
                if (packageColumn.getDataScale() != columnDescriptor.getScale()) {
                    packageColumn.setDataScale(columnDescriptor.getScale());
                    modified = true;
                }

                // Don't set further information if this package is based on a custom query - since there is no mapping
                if (parentColumn != null && !queryForPackage.isCustom()) {
                    if (!packageColumn.hasParentColumn() || !packageColumn.getParentColumn().equals(parentColumn)) {
                        packageColumn.setParentColumn(parentColumn);
                    }
                    // check changes in parent column
                    if (columnDescriptor.isDirectMapping()) {
                        if (packageColumn.isValidationEnabled() != parentColumn.isValidationEnabled()) {
                            packageColumn.setValidationEnabled(parentColumn.isValidationEnabled());
                            modified = true;
                        }
                        if (packageColumn.isNullable() != parentColumn.isNullable()) {
                            packageColumn.setIsNullable(parentColumn.isNullable());
                            modified = true;
                        }
                        if (!ObjectUtil.equalOrBothNull(packageColumn.getDataDefault(), parentColumn.getDataDefault())) {
                            packageColumn.setDataDefault(parentColumn.getDataDefault());
                            modified = true;
                        }
                        // A package column is only a primary key when the query supports put and
                        // the parent column is itself a primary key.
                        boolean primaryKey = queryForPackage.isPutSupported() && parentColumn.isPrimaryKey();
                        if (packageColumn.isPrimaryKey() != primaryKey) {
                            packageColumn.setPrimaryKey(primaryKey);
                            modified = true;
                        }
                        if (packageColumn.isTrustEnabled() != parentColumn.isTrustEnabled()) {
                            packageColumn.getMetaData().setTrustIndicator(BooleanUtil.asInteger(parentColumn.isTrustEnabled()));
                            modified = true;
                        }
                        if (packageColumn.isUnique() != parentColumn.isUnique()) {
                            packageColumn.getMetaData().setMultipleValuesIndicator(parentColumn.getMetaData().getMultipleValuesIndicator());
                            modified = true;
                        }
                        if (packageColumn.isSystemColumn() != parentColumn.isSystemColumn()) {
                            packageColumn.getMetaData().setSystemIndicator(BooleanUtil.asInteger(parentColumn.isSystemColumn()));
                            modified = true;
                        }
                        if (packageColumn.isExternalUid() != parentColumn.isExternalUid()) {
                            packageColumn.getMetaData().setExternalUidIndicator(parentColumn.getMetaData().getExternalUidIndicator());
                            modified = true;
                        }
                        if (packageColumn.isDisplayableColumn() != parentColumn.isDisplayableColumn()) {
                            packageColumn.getMetaData().setDisplayIndicator(parentColumn.getMetaData().getDisplayIndicator());
                            modified = true;
                        }
                        Integer packageDisplayLength = packageColumn.getMetaData().getDisplayLength();
                        Integer parentDisplayLength = parentColumn.getMetaData().getDisplayLength();
						// When both display lengths are null nothing changes; a null parent length
						// overwrites a non-null package length with null.
						if (packageDisplayLength != null || parentDisplayLength != null) {
							if (packageDisplayLength == null) {
								// parent has DisplayLength set across this
								// package is new
								packageColumn.getMetaData().setDisplayLength(parentDisplayLength);
								modified = true;
							} else if (parentDisplayLength == null || packageDisplayLength.intValue() != parentDisplayLength.intValue()) {
								packageColumn.getMetaData().setDisplayLength(parentDisplayLength);
								modified = true;
							}
						}
                    }
                }
                // compare display sequence
                if (packageColumn.getDisplaySequence() != sequence) {
                    packageColumn.setDisplaySequence(sequence);
                    modified = true;
                }
            } else {
                packageColumn = ReposColumn.createColumn(this, physicalName, columnDescriptor.getDisplayName(), columnDescriptor.getDataType(), databaseType);
                packageColumn.getMetaData().setSystemIndicator(BooleanUtil.I_FALSE);
                packageColumn.getMetaData().setDataLength(columnDescriptor.getLength());
                packageColumn.getMetaData().setDataScale(columnDescriptor.getScale());
                packageColumn.getMetaData().setDataPrecision(columnDescriptor.getPrecision());
                // A new rowid is generated before the column is committed so dependent model
                // package columns can be repointed to it right away.
                String columnRowid = ChangeUtil.generateNewRowId();
                packageColumn.getMetaData().setPrimaryKey(columnRowid);
                refreshDependantHmColumns(repos, columnDescriptor.getReposColumn(), columnRowid);
                if (parentColumn != null) {
                    packageColumn.getMetaData().setParentColumnRowId(parentColumn.getPrimaryKey());
                    // Don't set further information if this package is based on a custom query - since there is no mapping
                    if (columnDescriptor.isDirectMapping()) {
                        packageColumn.getMetaData().setSystemIndicator(BooleanUtil.asInteger(parentColumn.isSystemColumn()));
                        packageColumn.getMetaData().setDataDefault(parentColumn.getDataDefault());
                        packageColumn.getMetaData().setValidationIndicator(BooleanUtil.asInteger(parentColumn.isValidationEnabled()));
                        packageColumn.getMetaData().setIsNullable(BooleanUtil.asInteger(parentColumn.isNullable()));
                        boolean primaryKey = queryForPackage.isPutSupported() && parentColumn.isPrimaryKey();
                        packageColumn.getMetaData().setPrimaryKeyIndicator(BooleanUtil.asInteger(primaryKey));
                    }
                }
                packageColumn.getMetaData().setSequence(sequence);
                // New columns take their read-only flag from the package's put-enabled state;
                // existing columns keep theirs.
                if (isPutEnabled()) {
                    packageColumn.setReadOnly(false);
                } else {
                    packageColumn.setReadOnly(true);
                }
                // Added only to this package's own column list and not through
                // addColumnInSequence, so the parent table's columns are never touched here.
                columns.add(packageColumn); // do not add to parent table!
                modified = true;
            }
            // Identity in this set depends on ReposColumn equality; columns kept here survive the
            // removal pass that follows.
            set.add(packageColumn);
            sequence++;
        }
        // Sorting must come before the removal pass so the remaining columns keep the display
        // sequence just assigned in the loop above.
        sortColumnsByDisplaySequence();
        // remove those that no longer exist
        for (ReposColumn column : getColumns()) {
            if (!set.contains(column)) {
                deleteColumnFromPackage(column);
                modified = true;
            }
        }
        return modified;
    }

    // Repoints the model package columns that refer to the given column: columns referring to the
    // column itself keep its rowid, columns referring to a child of it get the new package column rowid.
    private void refreshDependantHmColumns(MrmRepository repos, ReposColumn reposColumn, String columnRowid) {
        if (reposColumn == null) {
            return;
        }
        // Throws a NullPointerException if the repository has no table with this package's primary
        // key.
        String tableName = repos.findTableById(getPrimaryKey()).getName();
        MrmColumn mrmColumn = repos.findColumnByName(tableName, reposColumn.getPhysicalName());
        if (mrmColumn == null) {
            mrmColumn = repos.findColumnById(reposColumn.getPrimaryKey());
        }
        if (mrmColumn == null) {
            return;
        }
        List<HmPackage> hmPackages = repos.getHmPackages();
        for (HmPackage hmPackage : hmPackages) {
            List<HmColumnPackage> hmColumns = hmPackage.getPackageColumns();
            for (HmColumnPackage hmColumnPackage : hmColumns) {
                // Looked up before the comparison because the else branch needs the referenced
                // column's parent id.
                MrmColumn theMrmColumn = repos.findColumnById(hmColumnPackage.getColumnRowid());
                // A model package column pointing at the column itself keeps that rowid; one
                // pointing at a child of the column is repointed to the new package column rowid.
                if (hmColumnPackage.getColumnRowid().equals(mrmColumn.getRowid())) {
                    hmColumnPackage.getColumnPackage().setRowidColumn(mrmColumn.getRowid());
                } else if (theMrmColumn != null && theMrmColumn.getParentColumnId() != null && theMrmColumn.getParentColumnId().equals(mrmColumn.getRowid())) {
                    hmColumnPackage.getColumnPackage().setRowidColumn(columnRowid);
                }
            }
        }
    }

    /**
     * Method markAllColumnsAsReadOnly.
     */
    private void markAllColumnsAsReadOnly() {
        for (ReposColumn column : getColumns()) {
            column.setReadOnly(true);
        }
    }

    /**
     * Retrieves the column SRKs array.
     * @return Columns SRKs array.
     */
    private String[] getColumnRowidArray() {
        String[] columnRowids = new String[(this.getColumns()).size()];
        for (int i = 0; i < (this.getColumns()).size(); i++) {
            columnRowids[i] = ((this.getColumns())
                    .get(i)).getPrimaryKey();
        }
        return columnRowids;
    }

    /**
     * Deletes the related match columns.
     * @param connectionData Connection data to be used.
     * @throws ReposException
     */
    private void deleteRelatedMatchColumns(ConnectionData connectionData)
            throws ReposException {
        ReposMatchColumn.deleteParentInterTableMatchColumns(connectionData,
                this, this.getColumnRowidArray());
    }

    /**
     *  Returns true if the object given represents the same package as this package.  For packages, comparison is done only using SRK.
     * @param obj The object being compared to this object.
     * @return True if equal, else false.
     */
    @Override
    public boolean equals(Object obj) {
        // Packages compare by primary key only; comparing with any other type falls back to the
        // superclass rule.
        if (obj instanceof ReposPackage) {
            return getPrimaryKey().equals(((ReposPackage) obj).getPrimaryKey());
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Sets the parent table, and also the new package in the parent table.
     * @parentTable see overloaded method.
     * @throws ReposException
     */
    @Override
    protected void addParentTable(ReposTable parentTable) throws ReposException {
        // The parent must be set first, because the registration below reads this.parentTable.
        super.addParentTable(parentTable);

        // get the new package into the table.
        if (this.parentTable instanceof ReposTableWithPackages) {
            ((ReposTableWithPackages) this.parentTable).addRelatedPackage(this);
        } else {
            log.warn("can't set the package on parent table which is instance of " + this.parentTable.getClass().getName()
                    + ": this_pk=" + getPrimaryKey() + " parent_pk=" + parentTable.getPrimaryKey());
        }
    }

    /**
     *  Duplicates the package.
     * @return ReposObject A duplicate of the package.
     */
    @Override
    public ReposObject duplicate() {
        // The parent table is deep-duplicated while the query is shared by reference between the
        // copy and the original.
        final ReposPackage packageCopy = new ReposPackage((ReposTableDataObject) getMetaData().duplicate());
        duplicateControlAdapterState(this, packageCopy);
        if (this.parentTable != null) {
            packageCopy.parentTable = (ReposTable) this.parentTable.duplicate();
        }
        populateTo(packageCopy);
        packageCopy.queryForPackage = queryForPackage;
        return packageCopy;
    }

    /***
     * Commits the package as a table, without regenerating its view.
     * @param connectionData Connection data.
     * @throws ReposException
     */
    public void commitParent(ConnectionData connectionData) throws ReposException {
        // Commits only the table-level metadata; the view is regenerated by commit.
        super.commit(connectionData);
    }

    /**
     *  Persists the current object to the database.
     * @param connectionData The connection data to be used.
     * @throws ReposException
     */
    @Override
    public void commit(ConnectionData connectionData) throws ReposException {
        log.debug("Committing package: " + getMetaData().getTableName());
        oldCommitWarning(connectionData);

        try {
        	((ConnectionDataDetails) connectionData).startSingleTransaction();
        	try {
        		commitParent(connectionData);

        		// Regenerate the SQL for the query
        		String sqlForPackage = this.queryForPackage.getSqlForPackage(connectionData);
        		// perhaps the package have no columns in the select list; this can happens if a complex query under this package does not return owned columns
        		if (sqlForPackage != null && sqlForPackage.trim().length() > 0) {
        			// wasNew tells the builder whether the view is being created for the first
        			// time or replaced.
        			CreateViewBuilder.createOrReplace(connectionData, getPhysicalName(), getMetaData().wasNew(), sqlForPackage);
        		}
        	}
        	finally {
        		((ConnectionDataDetails) connectionData).endSingleTransaction();
        	}
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't commit package due to data access exception.", log);
        }
    }

    /**
     *  Deletes the package from the database.
     * @param connectionData The connection data to be used.
     * @throws ReposException
     */
    @Override
    public void delete(ConnectionData connectionData) throws ReposException {
        log.debug("Deleting package: " + getMetaData().getTableName());
        oldCommitWarning(connectionData);

        try {
        	((ConnectionDataDetails) connectionData).startSingleTransaction();
            try {
            	// Match columns and dependent model rows are removed before the package row itself
            	// so nothing is left referencing it.
            	deleteRelatedMatchColumns(connectionData);

        		MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        		MrmPackage pack = repos.findPackageById(this.getMetaData().getRowId());

        		ChangeUtil.deleteRowsInObjectDependantTables((AbstractConnectionData) connectionData, pack);

        		super.delete(connectionData);
        		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        		try {
        			// The view is dropped after the metadata delete, and a failure here is logged
        			// without rolling back the delete.
        			dataAccessManager.executeDdl(new DropViewBuilder(getPhysicalName()));
        		}
        		catch (DataAccessException e) {
        			// ignore DDL exceptions, the view might not have been there
        			log.warn("ignore DDL exception, the view might not have been there", e);
        		}
            }
            finally {
            	((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch(DataAccessException e) {
            throw new ReposException(e,
                    "Couldn't delete package due to data access exception.",
                    log);
        }
    }

    /**
     *  Returns the table type of the object - TableType.PACKAGE.
     * @return The type of the object - always {@link com.torsanor.cmx.server.datalayer.TableType#PACKAGE}.
     */
    @Override
    public TableType getType() {
        return TableType.PACKAGE;
    }

    /**
     * Returns the package column that maps to the parent primary key column.
     * @return The primary key column for the package.
     * @throws ReposException
     */
    @Override
    public ReposColumn getPrimaryKeyColumn() throws ReposException {
        // Throws when there is no parent; the key column is the package column derived from the
        // parent table's key column.
        validateHasParent();
        ReposColumn parentPrimaryKeyColumn = this.parentTable
                .getPrimaryKeyColumn();
        Iterator<ReposColumn> columnsIterator = this.getTableColumns()
                .iterator();
        while (columnsIterator.hasNext()) {
            ReposColumn column = columnsIterator.next();
            if (column.isChildOf(parentPrimaryKeyColumn)) { return column; }
        }
        throw new ReposException(
                "Unable to determine the primary key column for the package.",
                log);
    }

    /**
     * Custom packages have no parent mapping, so their key column is the first column flagged as
     * primary key.
     */
    public ReposColumn getPrimaryKeyColumn(ConnectionData connectionData) throws ReposException {
        if (isCustomPackage(connectionData)) {
            for (ReposColumn column : getTableColumns()) {
                if (column.isPrimaryKey()) {
                    return column;
                }
            }
            throw new ReposException("Unable to determine the primary key column for the package.", log);
        } else {
            return getPrimaryKeyColumn();
        }
    }

    /**
     * Indicates whether the package has a primary key column.
     * @return True if there is a primary key column for the package.
     * @throws ReposException
     */
    @Override
    public boolean hasPrimaryKeyColumn() throws ReposException {
        validateHasParent();
        ReposColumn parentPrimaryKeyColumn = this.parentTable
                .getPrimaryKeyColumn();
        Iterator<ReposColumn> columnsIterator = this.getTableColumns()
                .iterator();
        while (columnsIterator.hasNext()) {
            ReposColumn column = columnsIterator.next();
            if (column.isChildOf(parentPrimaryKeyColumn)) { return true; }
        }
        return false;
    }

    /**
     * The result is cached in hubStateIndColumn and may be null when no package column maps to the
     * parent's column; a null result is looked up again on the next call.
     */
    public ReposColumn getHubStateColumn() throws ReposException{
        if(hubStateIndColumn != null){
            return hubStateIndColumn;
        }
        validateHasParent();
        ReposColumn parentHubStateColumn = this.parentTable
                .getColumnByPhysicalName("HUB_STATE_IND");
        if(parentHubStateColumn!=null){
            hubStateIndColumn = this.getColumnByParentRowId(parentHubStateColumn.getPrimaryKey());
            return hubStateIndColumn;
        } else {
            throw new ReposException(
            "Unable to determine the hub state column for the package.",
            log);
        }
        
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public ReposColumn getHubStateColumn(ConnectionData connectionData) throws ReposException {
        if (hubStateIndColumn != null) {
            return hubStateIndColumn;
        }
        // For custom packages the parent is resolved per column, and the result may be null when
        // no column maps to a HUB_STATE_IND column.
        if (isCustomPackage(connectionData)) {
            for (ReposColumn column : getColumns()) {
                if (column.getParentColumnId() == null) {
                    continue;
                }
                ReposColumn parentColumn = column.getParentColumn(connectionData);
                if ("HUB_STATE_IND".equals(parentColumn.getPhysicalName())) {
                    hubStateIndColumn = column;
                    break;
                }
            }
            return hubStateIndColumn;
        } else {
            return getHubStateColumn();
        }
    }
    
    /**
     * The answer is cached on first call, including false, and later column changes do not reset
     * it.
     */
    public boolean hasHubStateColumn() throws ReposException{
        if(hasHubStateInd !=null)
            return hasHubStateInd.booleanValue();
        validateHasParent();
        ReposColumn parentHubStateColumn = this.parentTable
                .getColumnByPhysicalName("HUB_STATE_IND");
        if(parentHubStateColumn==null){
            hasHubStateInd = false;
            return false;
        } else {
            Iterator<ReposColumn> columnsIterator = this.getTableColumns()
                    .iterator();
            while (columnsIterator.hasNext()) {
                ReposColumn column = columnsIterator.next();
                if (column.isChildOf(parentHubStateColumn)){
                    hasHubStateInd = true;
                    return true;
                }
            }
        }
        hasHubStateInd = false;
        return false;
    }
    /**
     * Do not add anything to the package itself.
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#addSystemColumns(com.torsanor.util.database.DatabaseType)
     */
    @Override
    protected void addSystemColumns(DatabaseType databaseType)
            throws ReposException {
        // do nothing
    }

    /**
     * This will return false, since a package doesn't have columns which actually exist in the database.
     * @return false.
     */
    @Override
    protected boolean generateCreateTableDdl() {
        return false;
    }

    /**
     * This operation is not valid for a package.  Throws ReposException.
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParent#addColumnToTable(java.lang.String, java.lang.String, com.torsanor.util.database.DataType, com.torsanor.util.database.DatabaseType)
     */
    @Override
    public ReposColumn addColumnToTable(String physicalName, String displayName, DataType dataType, DatabaseType databaseType) throws ReposException {
        throw new ReposException("You cannot add columns to a package, only to a table.", log);
    }

    /**
     * This operation is not valid for a package.  Throws ReposException.
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#addColumnToTable(int, java.lang.String, java.lang.String, com.torsanor.util.database.DataType, com.torsanor.util.database.DatabaseType)
     */
    @Override
    public ReposColumn addColumnToTable(int displaySequence, String physicalName, String displayName, DataType dataType, DatabaseType databaseType) throws ReposException {
        throw new ReposException("You cannot add columns to a package, only a table.", log);
    }

    /**
     * This operation is not valid for a package.  Throws ReposException.
     */
    @Override
    public void deleteColumnFromTable(ReposColumn column) throws ReposException {
        throw new ReposException("You cannot delete columns from a package, only a table.", log);
    }

    /**
     * Deletes column from package.
     * @param column
     * @throws ReposException 
     */
    protected void deleteColumnFromPackage(ReposColumn column) throws ReposException {
        super.deleteColumnFromTable(column);
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getDependentObjects(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    @Override
    public List<ReposObject> getDependentObjects(ConnectionData connectionData) throws ReposException {
        return ReposQuery.getQueriesUsingTable(connectionData, this);
    }

    /**
     * Retrieves the column which has the specified name.
     * Checks the package column's physical name as well as the physical name of its parent column.
     * @param columnPhysicalName
     * @return
     */
    @Override
    public ReposColumn getColumnByPhysicalName(String columnPhysicalName) {
    	// If no own column matches, the lookup falls back to the physical name of each column's
    	// parent, ignoring case; a ReposException during the fallback returns the last column
    	// visited.
    	ReposColumn column = super.getColumnByPhysicalName(columnPhysicalName);
        if (column == null && parentTable != null) {
            try {
                Iterator<ReposColumn> columnsIterator = columns.iterator();
                while (columnsIterator.hasNext()) {
		            column = columnsIterator.next();
		            if (column.hasParentColumn()) {
		                ReposColumn parentColumn = column.getParentColumn();
		                if (parentColumn != null && parentColumn.getPhysicalName().equalsIgnoreCase(columnPhysicalName)) {
		                    return column;
		                }
		            }
	            }
		        // Reached only when the fallback loop found no match; without a parent table the
		        // method returns the superclass result.
		        return null;
			} catch (ReposException e) {
				// fall thru
			}
        }
        return column;
    }

    /**
     * Retrieves the column which has the specified name.
     *
     * This method differ from the getColumnByPhysicalName as it does not look
     * up matching model column when package does not have such the column.
     */
    public ReposColumn getColumnByStrictPhysicalName(String columnPhysicalName) {
        return super.getColumnByPhysicalName(columnPhysicalName);
    }

    /**
     * Parent rowids are trimmed before comparison; a null rowId argument throws a
     * NullPointerException.
     */
    public ReposColumn getColumnByParentRowId(String rowId){
        for(ReposColumn column:columns){
            String parentId = column.getMetaData().getParentColumnRowId();
            if(parentId != null){
                parentId = parentId.trim();
            }
            if(rowId.equals(parentId)){
                return column;
            }
        }
        return null;
    }

    /**
     * Builds and returns a SELECT list that will simulate action of this package when querying target table using real columns.
     *
     * For each package's column without parent column, real column isn't present in the SELECT list.
     */
    public Column[] buildPackageSimulatingSelectList() {
        return buildPackageSimulatingSelectList(null);
    }

    /**
     * Builds and returns a SELECT list that will simulate action of this package when querying target table using real columns.
     *
     * For each package's column without parent column or for such that parent's physical name isn't present in given target table, real column isn't present in the SELECT list.
     *
     * @param targetTable target table; if <code>null</code> then SELECT list column are qualified with no table reference just plain column
     */
    public Column[] buildPackageSimulatingSelectList(ReposTable targetTable) {
        try {
            final List<ReposColumn> columns = getColumns();
			// This sorts the list returned by getColumns in place, so it changes the column order
			// as well as the output.
			Collections.sort(columns, getColumnsByDisplaySequenceComparator());
            final List<SimpleColumn> selectList = new ArrayList<SimpleColumn>();
            // select column for each table column
            for (ReposColumn column : columns) {
                String parentColumnPhysicalName = null;
                if (column.hasParentColumn()) {
					parentColumnPhysicalName = column.getParentColumn().getPhysicalName();
				}
                // ... but if parent is missing
                if (targetTable != null && targetTable.getColumnByPhysicalName(parentColumnPhysicalName) == null) {
					parentColumnPhysicalName = null;
				}
                // ... build 'column_name AS column_name' (or skip if parent not exists)
				if (parentColumnPhysicalName != null) {
					// An empty table qualifier yields plain column names; each entry selects the
					// parent column under the package column's alias.
					final SimpleColumn selectListColumn = new SimpleColumn(targetTable == null ? "" : targetTable.getPhysicalName(), parentColumnPhysicalName);
                    selectListColumn.setAlias(column.getPhysicalName());
                    selectList.add(selectListColumn);
                }
            }
            return selectList.toArray(new Column[0]);
        } catch (ReposException e) {
            throw new ReposRuntimeException(
                "Couldn't determine the parent column of this package's column, so cannot build simulating SELECT list",
                getPrimaryKey()+" targetTable="+(targetTable == null ? null : targetTable.getPrimaryKey()),
                e
            );
        }
    }

    /**
     * Retrieves the query for the package.
     * @return The query for the package.
     */
    public ReposQuery getQueryForPackage() {
        return this.queryForPackage;
    }

    /**
     * Sets the query for the package.  Also sets the mapping for the primary table to which the query mapps.  Note this will only work well with NEW packages - it does not do any checks to make sure existing packages can be converted to use the new query - if the query previously used for the package doesn't match up tables perfectly, the package should simply be deleted and a new one made to match the new query().
     * @param queryForPackage The new query for the package.
     * @param databaseType The database type - may be necessary to create certain system columns in the package.
     * @throws ReposException
     */
    public void setQueryForPackage(ReposQuery queryForPackage, DatabaseType databaseType) throws ReposException {
        log.debug("Setting query \"" + queryForPackage.getName() + "\" in package \"" + getDisplayName() + "\"");
        // The query is set before columns are rebuilt because addColumnsToPackage reads it.
        this.queryForPackage = queryForPackage;
        getMetaData().setPackageQueryRowId(this.queryForPackage.getPrimaryKey());
        if (!this.queryForPackage.isCustom()) {
            // Set the primary table of the 1st query found as the "parent" table.
            // For custom query, do not set primary table as it does not mapp to
            // a Table in repos.
            setNewParentTable(this.queryForPackage.getPrimaryTable());
		} else {
            // Custom queries map to no repository table, so the parent link is cleared.
            getMetaData().setParentRowId(null);
        }
        // This rebuilds every column; only display names and read-only flags survive, by physical
        // name.
        addColumnsToPackage(databaseType);
        // Put is switched off afterwards when the new query does not support it, which also marks
        // every column read-only.
        if (isPutEnabled() && !canQueryBeUsedWithPutEnabledPackage(this.queryForPackage)) {
            setPutEnabled(false);
		}
    }

    /**
     * Sets the query for the package.
     * Also sets the mapping for the primary table to which the query mapps.
     * Try to preserve package users's defined columns.
     * @param queryForPackage The new query for the package.
     * @param databaseType The database type - may be necessary to create certain system columns in the package.
     * @throws ReposException
     */
    public boolean updateQueryForPackage(ReposQuery queryForPackage, DatabaseType databaseType, MrmRepository repos) throws ReposException {
        log.debug("Setting query \"" + queryForPackage.getName() + "\" in package \"" + getDisplayName() + "\"");

        boolean modified = false;

        // Throws a NullPointerException if the package has no query rowid stored yet.
        if (!getMetaData().getPackageQueryRowId().equals(queryForPackage.getPrimaryKey())) {
            modified = true;
        }
        this.queryForPackage = queryForPackage;
        getMetaData().setPackageQueryRowId(this.queryForPackage.getPrimaryKey());

        if (this.getParentRowId() == null) {
            modified = true;
        } else if (!this.getParentRowId().equals(queryForPackage.getPrimaryTable().getPrimaryKey())) {
            modified = true;
        }

        // Set the primary table of the 1st query found as the "parent" table.
        // For custom query, do not set primary table as it does not mapp to a
        // Table in repos.
        if (!this.queryForPackage.isCustom()) {
            setNewParentTable(this.queryForPackage.getPrimaryTable());
		}
        // Unlike setQueryForPackage, this keeps existing columns and their user settings and only
        // adjusts differences.
        if (refreshColumnsInPackage(databaseType, repos)) {
            modified = true;
        }
        if (isPutEnabled() && !canQueryBeUsedWithPutEnabledPackage(this.queryForPackage)) {
            setPutEnabled(false);
            modified = true;
        }

        return modified;
    }

    /**
     * Returns true if the package can be used to put data into the database.
     * @return True if the package can be used to put data into the database.
     */
    public boolean isPutEnabled() {
        return BooleanUtil.isTrue(getMetaData().getPutEnabledIndicator());
    }

    /**
     * Sets whether or not the package can be used to put data into the database.
     * @param putEnabled The new state for the put enabled property of the package.  If true, the package can now be used for inserting into the database.
     */
    public void setPutEnabled(boolean putEnabled) {
        getMetaData().setPutEnabledIndicator(BooleanUtil.asInteger(putEnabled));
        // Only disabling put changes columns; enabling it leaves every column read-only until
        // changed one by one.
        if (!isPutEnabled()) {
            markAllColumnsAsReadOnly();
        }
    }

    /**
     * Determines whether a package is an exact match package.
     * @return True if this is an exact match package.
     */
    public boolean isExactMatchPackage() {
        return this.getMetaData().getExactMatchPackageIndicator();
    }

    /**
     * Sets this package as an exact match package.
     * @param flag The value specifying whether package is an exact match package or not.
     */
    public void setExactMatchPackage(boolean flag) {
        this.getMetaData().setExactMatchPackageIndicator(flag);
    }

    //following methods are concerned with managing the collection of related packages
    //for this table - i.e. the packages that point to this table as their parent.

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages#hasRelatedPackageInfo()
     */
    @Override
    public boolean hasRelatedPackageInfo() {
        return this.tableWithPackagesAdapter.hasRelatedPackageInfo();
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages#getRelatedPackages()
     */
    @Override
    public List<ReposPackage> getRelatedPackages() {
        return this.tableWithPackagesAdapter.getRelatedPackages();
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages#loadRelatedPackages(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    @Override
    public void loadRelatedPackages(ConnectionData connectionData) throws ReposException {
        this.tableWithPackagesAdapter.loadRelatedPackages(connectionData);
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages#addRelatedPackage(com.torsanor.cmx.server.datalayer.repository.table.ReposPackage)
     */
    @Override
    public void addRelatedPackage(ReposPackage packageOnTable) {
        this.tableWithPackagesAdapter.addRelatedPackage(packageOnTable);
    }

    /**
     * Retrieves a package by name from the database.
     * @param connectionData The connection data to be used.
     * @param packageName The name of the package to retrieve.
     * @return The package requested.
     * @throws ReposException
     */
    public static ReposPackage getPackage(ConnectionData connectionData, String packageName) throws ReposException {
        ReposTable packageTable = getTableByName(connectionData, packageName);
        if(packageTable instanceof ReposPackage) {
            return (ReposPackage) packageTable;
        } else {
            return null;
        }
    }

    /**
     * Retrieves a package by rowid, while checking if it indeed is a package.
     * @param connectionData The connection data to be used.
     */
    public static ReposPackage getPackageByRowId(ConnectionData connectionData, String rowId) throws ReposException {
        ReposTable packageTable = getTableByRowId(connectionData, rowId);
        if(packageTable instanceof ReposPackage) {
            return (ReposPackage) packageTable;
        } else {
            return null;
        }
    }

    /**
     * Retrieves a package by name from the database, and also populates its parent information completely, if any.
     * @param connectionData The connection data to be used.
     * @param packageName The name of the package to retrieve.
     * @return The package requested.
     */
    public static ReposPackage getPackageByNameParentLoaded(ConnectionData connectionData, String packageName) {
        // On a cache hit the parents are loaded again on the cached instance before it is
        // returned.
        ReposPackage result = (ReposPackage) ServerCache.getServerCache().get(ServerCache.CacheType.REPOS_OBJECTS, "ReposPackage.getPackageByNameParentLoaded", connectionData, packageName);
        try {
            if(result != null) {
                result.loadPackageParents(connectionData);
                return result;
            } else {
                ReposTable resultTable = ReposPackage.getTableByName(connectionData, packageName); 
                if (resultTable==null) {
                	throw new SipRuntimeException("SIP-10062", (Object) packageName, (Object) null);
                }
                // the table found under this name is not a package
                else if (false==resultTable instanceof ReposPackage) {
                    throw new SipRuntimeException("SIP-10310", new String[] {connectionData.getDatabaseId(), packageName, resultTable.getClass().getName()}, resultTable, null);
                }
                result = (ReposPackage) resultTable;
                result.loadPackageParents(connectionData);
                // The cache key is the stored table name, which may differ from the name passed
                // in.
                ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.REPOS_OBJECTS, "ReposPackage.getPackageByNameParentLoaded", connectionData, result.getMetaData().getTableName(), result);
                return result;
            }
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-10061", packageName, null, e);
        }
    }

    /**
     * Recursively loads this package's parent packages.
     * @param connectionData The connection data to be used.
     * @throws ReposException
     */
    public void loadPackageParents(ConnectionData connectionData) throws ReposException {
        // Custom packages have no repository parent, so the recursion stops at them.
        if (isCustomPackage(connectionData)) {
        	return;
        }
        loadParentTable(connectionData);
        ReposTable table = this.getParentTable();
        if (table != null && table instanceof ReposPackage) {
            ((ReposPackage) table).loadPackageParents(connectionData);
        }
    }

    /**
     * Creates a new package using the names given, based on the given query.
     * @param connectionData The connection data to be used.
     * @param displayName The display name of the package to create.
     * @param physicalName The physical name of the package to create.
     * @param query The query that is the basis for the package.
     * @param isPutEnabled If false, all columns of the package are marked read-only.
     * @return The package created.
     * @throws ReposException
     */
    public static ReposPackage createPackageFromQuery(ConnectionData connectionData, String displayName, String physicalName, ReposQuery query, boolean isPutEnabled) throws ReposException {
        final ReposPackage reposPackage = (ReposPackage) ReposTable.createTable(TableType.PACKAGE, physicalName, displayName, connectionData.getDatabaseType());
        reposPackage.setQueryForPackage(query, connectionData.getDatabaseType());
        if (!isPutEnabled) {
			reposPackage.markAllColumnsAsReadOnly();
		}
        return reposPackage;
    }

    /**
     * Retrieves the queries referenced by each of the packages passed in, and puts the corresponding query under each package as its queryForPackage.
     * @param connectionData The connection data to be used.
     * @param packages The packages to load the new queries into.
     * @throws ReposException
     */
    public static void loadQueriesIntoPackages(ConnectionData connectionData, List<ReposPackage> packages) throws ReposException {
        log.debug("Loading queries into packages");
        // Returns early so no query lookup runs with an empty rowid list.
        if (packages.isEmpty()) { return; }
        Set<String> queryRowIds = new HashSet<String>();
        for (ReposPackage reposPackage : packages) {
            // Null packages and packages without metadata are skipped here but would throw in the
            // assignment loop below.
            if (reposPackage == null || reposPackage.getMetaData() == null) {
                continue;
            }
            String queryRowId = reposPackage.getMetaData().getPackageQueryRowId();
            if (queryRowId != null) {
                // Rowids are trimmed, so keys and lookups match regardless of trailing blanks.
                queryRowIds.add(queryRowId.trim());
            }
        }
        List<ReposQuery> queries = ReposQuery.getQueriesWithTables(connectionData, new QueryCriteriaQueryRowId(queryRowIds.toArray(new String[0])));
        Map<String, ReposQuery> queriesMap = ReposUtil.convertReposObjectListToMap(queries);

        for (ReposPackage thePackage : packages) {
            // A package without a query rowid throws here; one whose query is not found gets a
            // null query.
            String packageQueryRowId = thePackage.getMetaData().getPackageQueryRowId().trim();
            thePackage.queryForPackage = queriesMap.get(packageQueryRowId);
        }
    }

    /**
     * Retrieves the parent tables referenced by each of the packages passed in and puts the corresponding table under each package as its parent table.
     * Packages whose parent table no longer exists are deleted and removed from the list.
     * @param connectionData The connection data to be used.
     * @param packages
     * @throws ReposException
     */
    public static void loadParentTablesIntoPackages(ConnectionData connectionData, List<ReposPackage> packages) throws ReposException {
        log.debug("Loading parent tables into packages");
        if (packages.isEmpty()) return;
        Set<String> tableRowIds = new HashSet<String>();
        for(ReposPackage reposPackage : packages) {
            if(reposPackage.getMetaData().getParentRowId() != null) {
                tableRowIds.add(reposPackage.getMetaData().getParentRowId().trim());
            }
        }
        // Nothing is fetched when no package has a parent rowid.
        if (tableRowIds.isEmpty()) return;
        List<ReposTable> tables = (List<ReposTable>) ReposTable.getTables(connectionData, new QueryCriteriaTableByRowId(tableRowIds.toArray(new String[0])));
        Map<String,ReposTable> tablesMap = ReposUtil.convertReposObjectListToMap(tables);
        for (Iterator<ReposPackage> iterator = packages.iterator(); iterator.hasNext();) {
            ReposPackage reposPackage = iterator.next();
            if(reposPackage.getMetaData().getParentRowId() != null) {
                ReposTable parentTable = tablesMap.get(reposPackage.getMetaData().getParentRowId().trim());
                if (parentTable == null) {
                    // delete the package if the parent table is gone
                    reposPackage.delete(connectionData);
                    iterator.remove();
                } else {
                    reposPackage.setParentTable(parentTable);
                }
            }
        }
    }

    /**
     * Recovers a list of repository packages.
     * @param connectionData The connection data to be used.
     * @return The list of requested packages.
     * @throws ReposException
     */
    public static List<ReposPackage> getPackages(ConnectionData connectionData) throws ReposException {
        log.debug("Getting packages");
        List<ReposPackage> packages = (List<ReposPackage>) ReposTable.getTables(connectionData, new QueryCriteriaTableByType(TableType.PACKAGE));
        for(Iterator<ReposPackage> packagesIterator = packages.iterator(); packagesIterator.hasNext();) {
            ReposPackage aPackage = packagesIterator.next();
            // Packages without a query rowid are removed from the list, so callers never see them.
            if(aPackage.getMetaData().getPackageQueryRowId()== null) {
                packagesIterator.remove();
            }
        }
        return packages;
    }

    /**
     * Recovers the list of repository packages that have a query, with their queries loaded.
     * @param connectionData The connection data to be used.
     * @return The list of retrieved packages.
     * @throws ReposException
     */
    public static List<ReposPackage> getPackagesWithQueries(ConnectionData connectionData) throws ReposException {
        log.debug("Getting packages with queries");
        List<ReposPackage> packages = getPackages(connectionData);
        List<ReposPackage> packagesWithQuery = new ArrayList<ReposPackage>();
        for (Iterator<ReposPackage> packagesIterator = packages.iterator(); packagesIterator.hasNext();) {
            ReposPackage aPackage = packagesIterator.next();
            String queryRowId = aPackage.getMetaData().getPackageQueryRowId();
            // Also drops packages whose query rowid is empty.
            if (queryRowId != null && queryRowId.length() > 0) {
                packagesWithQuery.add(aPackage);
            }
        }
        loadQueriesIntoPackages(connectionData, packagesWithQuery);
        return packagesWithQuery;
    }

    /**
     * Recovers a list of packages based on a query.
     * @param connectionData The connection data to be used.
     * @param query The query to be used to recover all the packages based on that query.
     * @return The list of retrieved packages.
     * @throws ReposException
     */
    public static List<ReposPackage> getPackagesBasedOnQuery(ConnectionData connectionData, ReposQuery query) throws ReposException {
        return (List<ReposPackage>) ReposTable.getTables(connectionData, new QueryCriteriaPackagesUsingQuery(query.getPrimaryKey()));
    }

    /**
     * Recovers the list of exact match packages for a base object.
     * @param connectionData The connection data to be used.
     * @param baseObject The base object for which the exact match ibjects are to be recovered.
     * @return The list of retrieved packages.
     * @throws ReposException
     */

    public static List<ReposPackage> getExactMatchPackages(ConnectionData connectionData, ReposTopObject baseObject) throws ReposException {
        List<ReposPackage> packages = (List<ReposPackage>) ReposTable.getTables(connectionData, new QueryCriteriaExactMatchPackages(baseObject.getPrimaryKey()));
        loadQueriesIntoPackages(connectionData, packages);
        return packages;
    }

    /**
     * Recovers the list of mtips for a base object.
     * @param connectionData The connection data to be used.
     * @param baseObject The base object for which the mtips objects are to be recovered.
     * @return The list of retrieved packages.
     * @throws ReposException
     */
    public static List<ReposPackage> getMtips(ConnectionData connectionData, ReposTopObject baseObject) throws ReposException {
        List<ReposPackage> packages = (List<ReposPackage>) ReposTable.getTables(connectionData, new QueryCriteriaMtips(baseObject.getPrimaryKey()));
        loadQueriesIntoPackages(connectionData, packages);
        return packages;
    }

    /**
     * Recovers the root mtip for a base object.
     * @param connectionData The connection data to be used.
     * @param baseObject The base object for which the mtips object is to be recovered.
     * @return The retrieved root packages.
     * @throws ReposException
     */
    public static ReposPackage getRootMtip(ConnectionData connectionData, ReposTopObject baseObject) throws ReposException {
        List<ReposPackage> packages = (List<ReposPackage>) ReposTable.getTables(connectionData, new QueryCriteriaRootMtip(baseObject.getPrimaryKey()));
        loadQueriesIntoPackages(connectionData, packages);
        // When several root mtips are returned, only the first is used.
        if (packages.size() == 0) { return null; }
        return packages.get(0);
    }

    /**
     * Refresh all packages using the specified query.
     * @param connectionData The connection data to be used.
     * @param query The query to be used to refresh the packages.
     * @throws ReposException
     */
    public static void updatePackagesBasedOnQuery(ConnectionData connectionData, ReposQuery query) throws ReposException {
        log.debug("Attempting to update any packages using the query \"" + query.getName() + "\"");
        List<ReposPackage> packages = getPackagesBasedOnQuery(connectionData, query);
        for(Iterator<ReposPackage> packagesIterator = packages.iterator(); packagesIterator.hasNext();) {
            ReposPackage aPackage = packagesIterator.next();
            // Only packages whose refresh reported a change are committed.
            if (aPackage.updateQueryForPackage(query, connectionData.getDatabaseType(), MetaDataUtils.getMrmRepository(connectionData))) {
                aPackage.commit(connectionData);
            }
        }
    }

    /**
     * Refreshes all packages using the specified query against the given repository, committing the changed ones.
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public static void updatePackagesBasedOnQuery(ConnectionData connectionData, ReposQuery query, MrmRepository repos) throws ReposException {
        log.debug("Attempting to update any packages using the query \"" + query.getName() + "\"");
        List<ReposPackage> packages = getPackagesBasedOnQuery(connectionData, query);
        for(Iterator<ReposPackage> packagesIterator = packages.iterator(); packagesIterator.hasNext();) {
            ReposPackage aPackage = packagesIterator.next();
            if (aPackage.updateQueryForPackage(query, connectionData.getDatabaseType(), repos)) {
                aPackage.commit(connectionData, repos);
            }
        }
    }

    /**
     * Refreshes all packages using the specified query and commits each of them, changed or not.
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public static void refreshPackagesBasedOnQuery(ConnectionData connectionData, ReposQuery query) throws ReposException {
        log.debug("Attempting to update any packages using the query \"" + query.getName() + "\"");
        List<ReposPackage> packages = getPackagesBasedOnQuery(connectionData, query);
        for(Iterator<ReposPackage> packagesIterator = packages.iterator(); packagesIterator.hasNext();) {
            ReposPackage aPackage = packagesIterator.next();
            // The change flag is ignored here; every package is committed, so each view is
            // regenerated.
            aPackage.updateQueryForPackage(query, connectionData.getDatabaseType(), MetaDataUtils.getMrmRepository(connectionData));
            aPackage.commit(connectionData);
        }
    }

    /**
     * Returns true if the query can be used in a put enabled package.
     * @param query The query to be used to check if put access to a package is enabled.
     */
    public static boolean canQueryBeUsedWithPutEnabledPackage(ReposQuery query) throws ReposException {
        return query.isPutSupported();
    }

    /**
     * Determines if a package is a custom package.
     * @param connectionData The connection data to be used.
     */
    public boolean isCustomPackage(ConnectionData connectionData) throws ReposException {
    	// load the query if it is not loaded yet
    	if (queryForPackage == null) { 
    		    // Loading through the list helper sets queryForPackage; if no query row exists the
    		    // next line throws.
    		    ArrayList<ReposPackage> list = new ArrayList<ReposPackage>();
    		    list.add(this);
				loadQueriesIntoPackages(connectionData, list );
	        }

	    return queryForPackage.isCustom();
	}

    /**
     * Determines if a package is a custom package.
     * Use if the queryForPackage is already set.
     */
    public boolean isCustomPackage() {
        // Returns false when no query is loaded, whereas the overload with connection data loads
        // it first.
        return queryForPackage != null && queryForPackage.isCustom();
    }

    /**
     * Returns the parentTable of the root (ultimate) package in a stack or the base object when the package is a root package
     * @param connectionData The connection data to be used.
     * @return The parent table of the root package
     */
    public ReposTable getUltimateParentTable(ConnectionData connectionData) {
        ReposTable parentTable = null;
        ReposTableWithParentAdapter childTable = this;
        // The walk continues while the parent is itself a table with a parent, loading each level,
        // and returns the first parent that is not.
        while (true) {
            parentTable = childTable.getParentTable();
            if ((parentTable instanceof ReposTableWithParentAdapter) == false) {
                break;
            }
            childTable = (ReposTableWithParentAdapter) parentTable;
            try {
                childTable.loadParentTable(connectionData);
            } catch (ReposException e) {
            	throw new SipRuntimeException("SIP-14283", childTable.getPhysicalName(), null, e);
            }
        }
        return parentTable;
    }
    
    /**
     * Tells whether this package is a wrapper package or not.
     * @return <code>true</code> if this package is a wrapper package.
     */
    public boolean isWrapperPackage() {
		return isWrapperPackage;
	}

    /**
     * A helper method to create a wrapper package to for a given table. 
     * @param table is a table to create the wrapper package for. 
     */
	public static ReposPackage createWrapperPackage(ReposTable table) {
		// The wrapper shares the table's metadata object instead of copying it.
		ReposPackage result = new ReposPackage(table.getMetaData());
		table.populateTo(result); 
		try {
			// Parent assignment failures are ignored, so the wrapper may end up without a parent.
			result.setParentTable(table); // conceptually the package's parent is table itself
		} catch (ReposException e) {
			// ignored
		}
		// Only wrappers built here have this flag set to true.
		result.isWrapperPackage = true; // mark created package as wrapper service package
		return result;
	}
}
