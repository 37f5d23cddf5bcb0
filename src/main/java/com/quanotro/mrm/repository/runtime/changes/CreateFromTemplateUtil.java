/*
 * Builds new repository tables from add-change descriptions: base objects, dependent objects,
 * staging tables and landing tables. Each apply method creates the table object from its change,
 * gives it a row id from the context and default settings, and links it into the in-memory
 * MrmRepository or its parent's child list. It then adds system columns through TableUtil, adds
 * the requested columns and refreshes related structures. Database writes happen only when the
 * context's apply-to-database flag is set; otherwise only the in-memory model changes. Base and
 * dependent objects split into a main step and an initial-columns step, which must run in that
 * order because the columns need the created table.
 */
package com.quanotro.mrm.repository.runtime.changes;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.vers.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.DependentObjectUtil;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.staging.AddStagingTable;
import com.quanotro.mrm.repository.change.staging.AddStagingTableColumn;
import com.quanotro.mrm.repository.change.staging.AddStagingTableExecution;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;

import org.apache.commons.lang.StringUtils;

public class CreateFromTemplateUtil {    
        
    /**
     * Runs the main step, then the column step on the object it returned; the columns cannot be
     * created before the base object exists.
     */
    public static void applyBaseObject(final ExecutionContext context, final AddBaseObject change)
            throws Exception {
        MrmBaseObject bo = applyBaseObjectMain(context, change);
        applyBaseObjectInitialColumns(context, change, bo);
    }
    
    /**
     * Returns the base object with its table, system columns and support tables in place, but
     * without the columns listed in the change.
     */
    public static MrmBaseObject applyBaseObjectMain(final ExecutionContext context, final AddBaseObject change)
            throws Exception {
        DataAccessManager dam = getDam(context);        
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = (MrmBaseObject) ExecutionUtil.createObjectForChange(repos, change);
        
        bo.getTable().setPrimaryKey(context.getNewRowid());
        
        bo.getTable().setRawDataRetentionLength(null);
        bo.getTable().setXrefIndicator(BooleanUtil.I_TRUE);
        bo.getTable().setMatchIndicator(BooleanUtil.I_TRUE);
            
        // The table is registered in the repository before system columns are added, and it is
        // committed only when database writes are on.
        repos.addTableToRepository(bo);
        if (context.isApplyToDatabase()) {
            dam.commit(bo.getTable());
        }
        
        // Passes no parent table, as the landing path does; dependent and staging tables pass
        // their parent here.
        TableUtil.addSystemStuff(context, null, bo);

        // by default this should not be set which is mapped to null
        MrmIntrospector.setProperty(change.getObjectType(), bo, 
                new Property(MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST, 
                        change.getProperty(MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST)), repos);
        
        // by default this should not be set which is mapped to null        
        MrmIntrospector.setProperty(change.getObjectType(), bo, 
                new Property(MrmBaseObject.EXPOSED_SYSTEM_COLS_LIST,
                        change.getProperty(MrmBaseObject.EXPOSED_SYSTEM_COLS_LIST)), repos);
        
        // commit columns related to system stuff
        for (MrmColumn col : bo.getColumns()) {
            // Only columns marked as changed are written, so system columns added or altered by
            // the steps above reach the database without rewriting untouched ones.
            if (col.getColumn().hasChanged() && context.isApplyToDatabase())
                dam.commit(col.getColumn());
        }
        
        BaseObjectUtil.updateSupportTables(context, bo);
        
        return bo;        
    }
    
    public static void applyBaseObjectInitialColumns(final ExecutionContext context, final AddBaseObject change,
            MrmBaseObject bo)
            throws Exception {
        
        // add columns to master
        for (int i = 0; i < change.getColumns().length; i++) {
            // Each column is created from the change's property set and flagged for dirty
            // validation before its commit, so the committed row carries the flag.
            AddBaseObjectColumn addCol = change.getColumns()[i];            
            MrmColumn column = ColumnUtil.createColumn(context, bo, addCol.getProperties());
            column.getColumn().setDirtyValidationIndicator(BooleanUtil.I_TRUE);
            if (context.isApplyToDatabase())
                context.getDam().commit(column.getDataObject());
            // Trust columns are recomputed right after each trust-enabled column, so a change with
            // three such columns triggers three updates.
            if (column.isTrusEnabled())
                BaseObjectUtil.updateTrustColumns(context, bo);
       }
        
        // One final refresh covers the whole object after all columns exist, and it runs even when
        // the change lists no columns.
        BaseObjectUtil.updateAllBoMatter(context, bo);
    }
    
    public static void applyDependentObject(ExecutionContext context, AddDependentObject change)
            throws Exception {
        MrmDependentObject depObj = applyDependentObjectMain(context, change);
        applyDependentObjectInitialColumns(context, change, depObj);
    }
    
    public static MrmDependentObject applyDependentObjectMain(final ExecutionContext context, final AddDependentObject change)
            throws Exception {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = getDam(context);
        
        // Unlike the base object path, the wrapper is built here and the table data object created
        // from the change is set into it.
        MrmDependentObject depObj = new MrmDependentObject();
        depObj.setTable((ReposTableDataObject) ExecutionUtil.createObjectForChange(repos, change));

        // The parent is looked up by name and cast to a base object; its id, storage names and
        // settings are copied into the new table below.
        MrmBaseObject parentTable = (MrmBaseObject) repos.findTableByName(change.getParentTableName()); 
        
        depObj.getTable().setType(4);        
        depObj.getTable().setPrimaryKey(context.getNewRowid());
        depObj.getTable().setParentRowId(parentTable.getId());
        
        // Data and index space names fall back to the parent's only when the change left them
        // empty; a name given in the change is kept.
        if (StringUtils.isEmpty(depObj.getTable().getDataSpaceName()))
            depObj.getTable().setDataSpaceName(parentTable.getTable().getDataSpaceName());
        if (StringUtils.isEmpty(depObj.getTable().getIndexSpaceName()))
            depObj.getTable().setIndexSpaceName(parentTable.getTable().getIndexSpaceName());
        
        // copy the infects
        depObj.getTable().setParallelDegree(parentTable.getTable().getParallelDegree());
        // Unlike the space names, parallel degree and no-logging are copied without condition,
        // replacing any value from the change.
        depObj.getTable().setNoLoggingIndicator(parentTable.getTable().getNoLoggingIndicator());
        
        // The dependent object joins the parent's child list before its system columns are added,
        // and it is not registered through addTableToRepository as the base object is.
        parentTable.getChildTables().add(depObj);
        if (context.isApplyToDatabase())
            dam.commit(depObj.getTable());
        
        TableUtil.addSystemStuff(context, parentTable, depObj);
        
        return depObj;        
    }
    
    /**
     * Follows the same per-column steps as the base object path, but without trust updates or a
     * final refresh.
     */
    public static void applyDependentObjectInitialColumns(final ExecutionContext context, 
            final AddDependentObject change, MrmDependentObject depObj)
            throws Exception {
        
        // add to depObj
        for (int i = 0; i < (change.getColumns()).length; i++){            
            AddDependentObjectColumn addCol = change.getColumns()[i];            
            MrmColumn column = ColumnUtil.createColumn(context, depObj, addCol.getProperties());
            column.getColumn().setDirtyValidationIndicator(BooleanUtil.I_TRUE);
            if (context.isApplyToDatabase())
                context.getDam().commit(column.getDataObject());
        }        
    }
    
    /**
     * Creates a staging table under a base or dependent object, links its system columns to the
     * parent's columns, and adds only those requested columns that map to a parent column. It then
     * refreshes the parent's structures and finally creates the matching reject table.
     */
    public static void applyStagingTable(final ExecutionContext context, final AddStagingTable change)
            throws Exception {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = getDam(context);

        MrmTable parentTable = repos.findTableByName(change.getParentTableName());
        
        MrmTable table = (MrmTable) ExecutionUtil.createObjectForChange(repos, change);
        table.getTable().setPrimaryKey(context.getNewRowid());
        // Staging tables get fixed defaults: parallel degree 1, a 20-minute match limit, a strip
        // upper limit of 40000 and lock waits of 30 and 300; only no-logging is taken from the
        // parent.
        table.getTable().setType(10);
        table.getTable().setParentRowId(parentTable.getId());
        
        // copy the infects & set the defaults
        table.getTable().setParallelDegree(1);
        table.getTable().setNoLoggingIndicator(parentTable.getTable().getNoLoggingIndicator());
        table.getTable().setMaxElapsedMatchMinutes(20);
        table.getTable().setStripCtasDeleteUpperLimit(40000);        
        table.getTable().setApiLockWait(30);
        table.getTable().setBatchLockWait(300);
        
        parentTable.getChildTables().add(table);
        if (context.isApplyToDatabase())
            dam.commit(table.getTable());
        
        TableUtil.addSystemStuff(context, parentTable, table);
              
        // propogate the parent col rowids of ST system cols to parent table
        for (MrmColumn column : table.getColumns()) {
            if (column.isSystemColumn(table)) {
                // SRC_ROWID, TIMELINE_ACTION and versioning columns are left unlinked. Every other
                // system column points at the parent column of the same name, except
                // PKEY_SRC_OBJECT, which maps to ROWID_OBJECT.
                if (column.getName().equals("SRC_ROWID") == false && 
                        column.getName().equals("TIMELINE_ACTION") == false && 
                        VersioningUtil.isVersionningColumnName(column.getName()) == false)
                {
                    String parentColName = column.getName(); 
                    if (parentColName.equals("PKEY_SRC_OBJECT"))
                        parentColName = "ROWID_OBJECT";
                    
                    MrmColumn parentColumn = parentTable.findColumnByName(parentColName);
                    column.getColumn().setParentColumnRowId(parentColumn.getRowid());
                }
            }            
        }
                
        MrmIntrospector.setProperty(change.getObjectType(), table, new Property("deltaDetectionColumn", 
                    change.getProperty("deltaDetectionColumn")), repos);
        
        // All columns are committed here, not only changed ones, so the parent links set above are
        // written too.
        if (context.isApplyToDatabase()) {
            for (MrmColumn i : table.getColumns()) {
                dam.commit(i.getColumn());                
            }            
        }
        
        // Each requested column is built from its change, reset to initial values and given a
        // fresh row id; its parent column row id decides whether it is kept.
        for (AddStagingTableColumn i : change.getColumns()) {         
            ReposColumnDataAccessObject columnObject = (ReposColumnDataAccessObject) ExecutionUtil.createObjectForChange(
                    repos, i);

            columnObject.setToInitialValues();
            columnObject.setPrimaryKey(context.getNewRowid());
            
            // find column by rowid
            MrmColumn parentColumn = parentTable.findColumnById(columnObject.getParentColumnRowId());
            // A column whose parent column row id matches no parent column is skipped without
            // error and never added or committed.
            if (parentColumn != null) {                             
                columnObject.setValidationIndicator(parentColumn.getColumn().getValidationIndicator());
                
                // add to staging table and make sure it is committed
                MrmColumn column = new MrmColumn();
                column.setColumn(columnObject);
                table.getColumns().add(column);
                // The sequence is the list size after adding, so numbering is 1-based: with eight
                // columns already present, the new one gets 9.
                column.getColumn().setSequence(table.getColumns().size());
                
                // if the column isnt null then the data could be nulled out
                column.getColumn().setIsNullable(BooleanUtil.I_TRUE);
                column.getColumn().setOwningTableRowId(table.getId());
                column.getColumn().setOwningTableName(table.getName());
                
                // Any parent that is not a base object is cast to a dependent object; staging
                // structures are refreshed before the column is committed.
                if (parentTable instanceof MrmBaseObject)
                    BaseObjectUtil.updateStagingTable(context, (MrmBaseObject)parentTable, table);
                else
                    DependentObjectUtil.updateStagingTable(context, (MrmDependentObject)parentTable, table);

                if (context.isApplyToDatabase())
                    dam.commit(columnObject);
                
                // Base-object parents also get their trust columns and support tables refreshed
                // after every added column.
                if (parentTable instanceof MrmBaseObject) {
                    BaseObjectUtil.updateTrustColumns(context, (MrmBaseObject) parentTable);
                    BaseObjectUtil.updateSupportTables(context, (MrmBaseObject) parentTable);
                }                
            }                    
        }
        
        // A final refresh runs after the loop, so it happens even when no columns were added or
        // all of them were skipped.
        if (parentTable instanceof MrmBaseObject) {
            MrmBaseObject bo = (MrmBaseObject) parentTable;
            
            BaseObjectUtil.updateStagingTable(context, bo, table);
            BaseObjectUtil.updateSupportTables(context, bo);
        } else {
            MrmDependentObject depObj = (MrmDependentObject) parentTable;
            DependentObjectUtil.updateStagingTable(context, depObj, table);
        }
        
        // The reject table is created last, after all staging columns exist, and it follows the
        // same apply-to-database flag.
        AddStagingTableExecution.createTable(context, 18, TableType.REJECT, table, context.isApplyToDatabase());
    }
    
    /**
     * Unlike the base object path, the table is committed and given system columns before it is
     * added to the repository. The requested columns are added after registration, and the unique
     * key is set last.
     */
    public static MrmTable applyLaningTable(final ExecutionContext context, final AddLandingTable change)
            throws Exception {
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = getDam(context);
        
        MrmTable table = new MrmTable();
        table.setTable((ReposTableDataObject) ExecutionUtil.createObjectForChange(repos, change));
        table.getTable().setPrimaryKey(context.getNewRowid());
        
        table.getTable().setRawDataRetentionLength(null);
        // Landing tables get fixed defaults: complete strip ratio 60, a 20-minute match limit,
        // parallel and match parallel degree 1, delete ratio 10, upper limit 40000 and lock waits
        // of 30 and 300.
        table.getTable().setType(17);
        
        // defaults
        table.getTable().setCompleteStripRatio(60);
        table.getTable().setMaxElapsedMatchMinutes(20);
        table.getTable().setParallelDegree(1);
        
        table.getTable().setDeltaType(null);
        table.getTable().setMatchParallelDegree(1);
        table.getTable().setStripCtasDeleteRatio(10);
        table.getTable().setMatchLessThanIndicator(true);
        table.getTable().setStripCtasDeleteUpperLimit(40000);
        table.getTable().setApiLockWait(30);
        table.getTable().setBatchLockWait(300);
        
        if (context.isApplyToDatabase())
            dam.commit(table.getTable());
        
        TableUtil.addSystemStuff(context, null, table);

        repos.addTableToRepository(table);

        for (AddLandingTableColumn addColumn : change.getColumns()) {
            MrmColumn column = ColumnUtil.createColumn(context, table, addColumn.getProperties());
            // Columns are committed through the context's own manager rather than the one built by
            // getDam.
            if (context.isApplyToDatabase())
                context.getDam().commit(column.getDataObject());
        }
        
        BaseObjectUtil.updateUniqueKey(context, table);
        
        return table;
    }
    
    /**
     * Returns null when database writes are off, so every use of the result in this class sits
     * behind the same flag. A new manager is built from the context's connection data on each
     * call.
     */
    private static DataAccessManager getDam(final ExecutionContext context) {
        DataAccessManager dam = null;
        
        // if turned off than dam is unavailable and must not be referenced directly
        if (context.isApplyToDatabase()) {          
            AbstractConnectionData connd = context.getConnectionData();
            dam = new DataAccessManager(connd);
        }
        
        return dam;
    }
}
