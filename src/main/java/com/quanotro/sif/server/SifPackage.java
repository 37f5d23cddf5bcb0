/*
 * Wraps a repository package for SIF requests, either a custom package or one built over a base or
 * dependent object. parentTable() climbs the parent chain once, passing through packages and cross
 * reference tables. It caches both the first other table it reaches and the topmost package it
 * passed. The other methods branch on whether the package is custom and on that parent's type.
 * Custom packages answer row ids and key columns from the package itself, while others resolve
 * through the underlying base object.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.util.database.sql.Column;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

/**
 *  Object that represents a Base Object, Dependent Object or a custom Package
 */
class SifPackage extends SifTable {
    private final ReposPackage packageObject;

    /**
	 * The base object. <code>null</code> if this is a custom package object.
	 */
    private ReposBaseObject baseObject;
    
    private ReposTable parentTable;
    
    /**
     * Set only inside parentTable(), which parentPackage() therefore calls first.
     */
    private ReposPackage parentPackage;

    SifPackage(ConnectionData conn, String objectName, QuanotroRequest request) {
        super(conn, objectName, request);
        packageObject = ReposPackage.getPackageByNameParentLoaded(conn, objectName);
    }

    SifPackage(ConnectionData conn, ReposPackage pkg) {
        // Used when a package is already loaded; no request is attached.
        super(conn, pkg.getPhysicalName(), null);
        packageObject = pkg;
    }

    @Override
    public boolean isPackage() {
        return true;
    }

    @Override
    public String fullObjectUid() {
        return QuanotroObjectType.PACKAGE.makeUid(objectName);
    }

    @Override
    public boolean isCustomPackage() {
        return packageObject.isCustomPackage();
    }

    @Override
    public ReposPackage parentPackage() {
        parentTable(); // caution: fills this.parentTable and this.parentPackage
        return parentPackage;
    }

    @Override
    public ReposTable parentTable() {
        if (parentTable == null) {

            this.parentPackage = packageObject;

            if (packageObject.isCustomPackage()) {
                // A custom package has no parent chain, so it serves as its own parent table and
                // parent package.
                parentTable = parentPackage;
                return parentTable;
            } else {

                ReposTableWithParentAdapter childTable = packageObject;

                // Example: package P1 over package P2 over cross reference X over base object B
                // leaves parentPackage P2 and parentTable B. Cross reference tables are climbed
                // through without becoming the parent package.
                while (true) {
                    parentTable = parent(childTable);
                    if (parentTable != null) {

                        if (parentTable instanceof ReposPackage) {
                            childTable = (ReposTableWithParentAdapter) parentTable;
                            parentPackage = (ReposPackage) parentTable;
                        } else if (parentTable instanceof ReposCrossReferenceTable) {
                            childTable = (ReposTableWithParentAdapter) parentTable;
                        } else {
                            break;
                        }
                    } else {
                        // When the chain ends without reaching a non-package table, the last
                        // package reached becomes the parent table.
                        parentTable = parentPackage;
                        break;
                    }
                }
            }
        }
        return parentTable;
    }

    @Override
    public ReposBaseObject baseObject() {
        
        if (baseObject == null) {
            if (isUltimateBaseObject()) {
                baseObject = (ReposBaseObject) parentTable();
            } else if (isUltimateDependentObject()) {
                // For a dependent object the base object is one level above the parent table.
                baseObject = (ReposBaseObject) parent((ReposTableWithParentAdapter) parentTable());
            }
            
            // Any other parent type, or a missing base object, raises SIP-14140 with the parent
            // table's name and type.
            if (baseObject == null) {
                throw new SipRuntimeException("SIP-14140", (Object) new String[] {parentTable().getPhysicalName(),
                        parentTable().getType().toString()}, (Object) null); 
            }
        }
        return baseObject;
    }
    
    @Override
    public boolean isUltimateBaseObject() {
        // The custom check comes first so custom packages report false without looking at their
        // own type.
        return !isCustomPackage() && parentTable().getType().equals(TableType.BASE_OBJECT);
    }
    
    @Override
    public boolean isUltimateDependentObject() {
        return !isCustomPackage() && parentTable().getType().equals(TableType.DEPENDENT_OBJECT);
    }

    @Override
    public String rowid(RecordKey recordKey) {
        if (isCustomPackage()) {
            // Custom packages take the row id straight from the key; others pass the package only
            // when the parent is not a dependent object.
            return recordKey.getRowid();
        } else {
            return RequestProcessorAdaptor.getRowid(conn, this.isUltimateDependentObject() ? null : packageObject(), baseObject(), recordKey);
        }
    }

    @Override
    public ReposPackage packageObject() {
        return packageObject;
    }

    @Override
    public String primaryKeyColumn(boolean queryPackage) throws SipException {
        if (isCustomPackage()) {
            return packageObject.getPrimaryKeyColumn(conn).getPhysicalName();
        } else {
            // For non-custom packages, queryPackage chooses between the package's own key column
            // and the fixed ROWID_OBJECT column.
            return queryPackage ? packageObject.getPrimaryKeyColumn().getPhysicalName() : "ROWID_OBJECT";
        }
    }
    
    @Override
    public ReposTable table() {
        return packageObject();
    }
    
    @Override
    public Column[] buildPackageSimulatingSelectList(ReposTable queryTable) {
        return packageObject().buildPackageSimulatingSelectList(queryTable);
    }
}
