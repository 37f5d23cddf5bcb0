package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sql.util.QueryUtil;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringUtils;

public class MrmRepository implements Externalizable {

    //
    // Indexes
    //

    private Map<String, MrmTable>            m_tableByName    = new HashMap<>();
    private Map<String, MrmTable>            m_tableById      = new HashMap<>();
    private Map<String, MrmColumn>            columnsById      = new HashMap<>();
    private Map<String, List<MrmForeignKey>> m_foreignKeysByTableId = new HashMap<>();

    //
    // data
    //

    private RepositoryList<MrmQueryGroup> queryGroups = new RepositoryList<>(this);
    private List<ReposVirtualSchemaChangeDataObject> m_schemaChanges = new ArrayList<ReposVirtualSchemaChangeDataObject>();

    /**
     * Given a table, find all packages that reference it.
     */
    public List<MrmPackage> getPackagesForTable(MrmTable table){
        List<MrmPackage> packages = new ArrayList<>();
        // Packages are collected per matching query without de-duplication. A package reached
        // through two queries appears twice in the result.
        for(MrmQueryGroup queryGroup : queryGroups) {
            // System query groups are skipped as a whole, before their queries are examined.
            if(queryGroup.isSystem()) {
                continue;
            }
            for(MrmQuery query : queryGroup.getQueries()) {
                // skip custom / system queries
                if(BooleanUtil.isTrue(query.getQuery().getSystemIndicator())
                || BooleanUtil.isTrue(query.getQuery().getCustomIndicator()) ) {
                    continue;
                }
                // This uses the query-change QueryUtil, not the imported
                // com.quanotro.sql.util.QueryUtil, which is why the name is fully qualified.
                if(com.quanotro.mrm.repository.change.query.QueryUtil.isTableInQuery(table, query)){
                    packages.addAll(this.findPackagesByQueryId(query.getRowid()));
                }
            }
        }

        return packages;
    }

    // PRIVATE / PACKAGE METHODS

    @SuppressWarnings("unchecked")
    void onAddObject(Object obj) {
        assert obj != null : "obj cant be null";
        if(obj instanceof MrmTable) {
            MrmTable table = (MrmTable) obj;
            // A table is indexed both by name and by rowid. A second table with the same name or
            // rowid replaces the earlier entry in that index.
            this.m_tableByName.put(table.getName(), table);
            this.m_tableById.put(table.getRowid(), table);
        } else if (obj instanceof MrmColumn) {
            MrmColumn col = (MrmColumn) obj;
            this.columnsById.put(col.getRowid(), col);
        } else if (obj instanceof MrmForeignKey) {
            MrmForeignKey fk = (MrmForeignKey) obj;
            // Foreign keys are grouped by their constraint table rowid, and the list is created on
            // first use. Adding the same key twice stores it twice, and each remove drops one
            // copy.
            List<MrmForeignKey> fks = this.m_foreignKeysByTableId.get(fk.getConstraintTableRowId());
            if(fks == null) {
                fks = new ArrayList<>();
                this.m_foreignKeysByTableId.put(fk.getConstraintTableRowId(), fks);
            }
            fks.add(fk);
        }
    }

    /**
     * Null is ignored here, unlike onAddObject, which asserts non-null. A foreign key's list stays
     * in the map even when it becomes empty, so lookups may return an empty list rather than null.
     */
    void onRemoveObject(Object obj) {
        if(obj == null) {
            return;
        }
        if(obj instanceof MrmTable) {
            MrmTable table = (MrmTable) obj;
            this.m_tableByName.remove(table.getName());
            this.m_tableById.remove(table.getRowid());
        } else if (obj instanceof MrmColumn) {
            MrmColumn col = (MrmColumn) obj;
            this.columnsById.remove(col.getRowid());
        } else if (obj instanceof MrmForeignKey) {
            MrmForeignKey fk = (MrmForeignKey) obj;
            List<MrmForeignKey> fks = this.m_foreignKeysByTableId.get(fk.getConstraintTableRowId());
            if(fks != null) {
                fks.remove(fk);
            }
        }
    }



    // PUBLIC METHODS

    @Override
    public String toString() {
        return this.getDescription();
    }

    /**
     * Remove object from its parent collection.
     * @param obj the object to remove.
     */
    @SuppressWarnings("unchecked")
    public void delete(Object obj) {
        if( obj instanceof MrmForeignKey){
            this.getForeignKeys().remove(obj);
        } else if (obj instanceof MrmSamResource){
            this.getSamResources().remove(obj);
        } else if (obj instanceof MrmPackage){
            this.getPackages().remove(obj);
        } else if (obj instanceof MrmQuery){
            this.deleteQuery((MrmQuery) obj);
        } else {
            // Unsupported types only fail when assertions are enabled; otherwise the call does
            // nothing.
            assert false : "unable to delete object from repos:" + obj;
        }
    }

    /**
     * Remove multiple objects from their collections.
     * @param items the objects to remove.
     */
    @SuppressWarnings("unchecked")
    public void deleteAll(Collection<?> items){
        //
        // java.util.ConcurrentModificationException
        // - can occur if removed element from a collection while iterating
        // over it
        //
        List copy = new ArrayList(items);
        // Iterating a copy lets delete remove items from the same collection passed in. For
        // example, deleteAll(getPackages()) would otherwise fail part-way.
        for (Object i : copy) {
            this.delete(i);
        }
    }
    
    public boolean isZdt() {
        return this.getReposSettings().isZdt();
    }

    public void setZdt (boolean mIsZdt) {
        this.getReposSettings().setZdt(mIsZdt);
    }

    public List<ReposVirtualSchemaChangeDataObject> getDecoupled(){
        // The live list is returned, so changes made by callers are seen by the find methods.
        return this.m_schemaChanges;
    }

    public ReposVirtualSchemaChangeDataObject findDecoupledTable(String tableName){
        if(tableName == null) {
            return null;
        }
        // Both sides are trimmed before comparing, so padded names such as "C_PARTY  " still
        // match. Only entries not yet flagged for cleanup with object type "T" are considered.
        tableName = StringUtils.trim(tableName);
        for(ReposVirtualSchemaChangeDataObject i : this.m_schemaChanges){
            // getObjectType() is called without a null check, so an entry with a null type throws
            // here.
            if(BooleanUtil.isFalse(i.getCleanupInd()) && i.getObjectType().equals( "T" )){
                if(tableName.equals(StringUtils.trim(i.getTableName()))) {
                    return i;
                }
            }
        }
        return null;
    }

    public ReposVirtualSchemaChangeDataObject findDecoupledColumn(String tableName, String columnName){
        if(tableName == null || columnName == null ) {
            return null;
        }
        tableName = StringUtils.trim(tableName);
        columnName = StringUtils.trim(columnName);
        for(ReposVirtualSchemaChangeDataObject i : this.m_schemaChanges){
            // Same matching as findDecoupledTable, but for type "C" entries, and both table and
            // column must match after trimming.
            if(BooleanUtil.isFalse(i.getCleanupInd()) && i.getObjectType().equals( "C" )){
                if(tableName.equals(StringUtils.trim(i.getTableName())) && columnName.equals(StringUtils.trim(i.getColumnName()))) {
                    return i;
                }
            }
        }
        return null;
    }

    public RepositoryList<DSDataSecurityFilter> getReposDataSecurityFilters() {
        
        return this.dataSecurityFilters;
    }

    public void addReposDataSecurityFilterMrmObj(DSDataSecurityFilter mrmDataSecurityFilter) {
        
        this.dataSecurityFilters.add(mrmDataSecurityFilter);
        
    }

}
