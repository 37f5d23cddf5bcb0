package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.QueryCriteriaHmPackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.QueryCriteriaHmPkgColumns;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Commit Hierarchy Management packages; this object is used to communicate with the server side.
 */
public class HmPackageCommitRequest extends SipRequest {
    private ReposHmClass hmClass = null;
    private ReposHmProfile hmProfile = null;

    private Map hmPkgs = null;

    /**
     * Constructor.
     * 
     * @param reposHmClass
     *        ReposHmClass for the packages being committed.
     * @param reposHmProfile
     *        ReposHmProfile for the packages being committed.
     * @param hmPackages
     *        Map of PackageUsageType to List of database columns.
     */
    public HmPackageCommitRequest(ReposHmClass reposHmClass, ReposHmProfile reposHmProfile, Map hmPackages) {
        this.hmClass = reposHmClass;
        this.hmProfile = reposHmProfile;
        this.hmPkgs = hmPackages;
    }

    /**
     * Get a string representation of this object.
     */
    public String toString() {
        return "HmPackageCommitRequest: " + this.hmClass.toString() + ", " + this.hmProfile.toString() + ", Num HM Packages=" + this.hmPkgs.size();
    }

    /**
     * Process this request by executing in on the server side.
     * 
     * @param connData
     *        A ConnectionData object or null.
     * @param repository
     *        MrmRepository for the request.
     * @throws SipException
     *         If an error occurs processing this request.
     */
    public void process(ConnectionData connData, MrmRepository repository) throws SipException {

        // All packages are read and written in the master sandbox.
        ReposHmSandbox masterSbox = ReposHmSandbox.getMasterSandbox(connData);

        // Create / update the hierarchy packages.
        Set hmPkgDataObjs = ReposHmPackage.syncHmPackages(connData, this.hmProfile, masterSbox, this.hmClass, this.hmPkgs, repository);

        // Delete all of the HM Column Package DAOs for the new or updated packages.
        ReposHmPackage.deleteHmColumnPackageDataObjects(connData, hmPkgDataObjs, repository);

        // Create the HM Column Packages for each package in the Map of HM Packages to DAOs
        DataAccessManager manager = new DataAccessManager(connData);
        // Column packages were deleted above, so each package gets its columns rebuilt from the
        // usage type's list in the request.
        for (Iterator pkgIt = hmPkgDataObjs.iterator(); pkgIt.hasNext();) {
            ReposHmPackageDataObject pkgDataObj = (ReposHmPackageDataObject) pkgIt.next();
            HmUsageTypePackages.PackageUsageType usgType = HmUsageTypePackages.getPackageUsageType(pkgDataObj.getRowidHmPkgUsageType().trim());
            // The request map is keyed by PackageUsageType; the trimmed rowid selects the entry.
            List columns = (List) this.hmPkgs.get(usgType);
            ReposHmPackage.createHmPackageColumns(connData, pkgDataObj, columns, repository);
        }

        // Common usage packages need to be updated in the base object MRM package(s).
        QueryCriteria qryCrit1 = new QueryCriteriaMrmPackage(this.hmProfile.getPrimaryKey(), masterSbox.getPrimaryKey(),
                this.hmClass.isForEntities(), HmUsageTypePackages.PKG_USG_TYPE_COMMON.getUsageTypeRowid(), this.hmClass.getPrimaryKey());
        List mrmPkgs = ReposTable.getTables(connData, qryCrit1);

        // Get the common usage packages.
        QueryCriteriaHmPackages qryCrit2 = new QueryCriteriaHmPackages(this.hmProfile, masterSbox);
        qryCrit2.setFilter(HmUsageTypePackages.PKG_USG_TYPE_COMMON);
        qryCrit2.setFilterHmPackageType(this.hmClass.isForEntities());
        // The class being committed is excluded because its common package was already rebuilt
        // above.
        qryCrit2.setFilterExclude(this.hmClass);
        Map hmPackages = ReposUtil.convertDataObjectCollectionToMap(manager.loadDataObjects(DataObjectType.HM_PACKAGE, qryCrit2));

        // Get the columns for each package.
        qryCrit1 = QueryCriteriaHmPkgColumns.getInstanceForUsageType(this.hmProfile, masterSbox, HmUsageTypePackages.PKG_USG_TYPE_COMMON,
                this.hmClass.isForEntities());
        Map hmPkgColsMap = new HashMap();
        for (Iterator colIt = manager.loadDataObjects(DataObjectType.HM_COLUMN_PACKAGE, qryCrit1).iterator(); colIt.hasNext();) {
            ReposHmColumnPackageDataObject curCol = (ReposHmColumnPackageDataObject) colIt.next();
            // Keeps only one column per HM package, the last one loaded; one column is enough to
            // find the MRM package holding it.
            hmPkgColsMap.put(curCol.getRowidHmPackage(), curCol);
        }

        // Get the MRM package that contains each HM Package's column.
        Map hmPkgToMrmPkgMap = new HashMap();
        for (Iterator hmPkgIt = hmPackages.entrySet().iterator(); hmPkgIt.hasNext();) {
            Map.Entry entry = (Map.Entry) hmPkgIt.next();
            ReposHmColumnPackageDataObject hmColumn = (ReposHmColumnPackageDataObject) hmPkgColsMap.get(entry.getKey());
            if (hmColumn == null) {
                continue;
            }

            // If several MRM packages contain the column, the last match in list order is kept.
            for (int pkgIndex = 0; pkgIndex < mrmPkgs.size(); pkgIndex++) {
                ReposTable mrmPkg = (ReposTable) mrmPkgs.get(pkgIndex);
                if (mrmPkg.getColumnByRowId(hmColumn.getRowidColumn()) != null) {
                    hmPkgToMrmPkgMap.put(entry.getValue(), mrmPkg);
                }
            }
        }

        // Delete all of the HM Column Package DAOs for the common usage MRM packages.
        ReposHmPackage.deleteHmColumnPackageDataObjects(connData, hmPkgToMrmPkgMap.keySet(), repository);

        // Save the columns associated with each common usage package in the current HM Class.
        List commonColNames = ReposColumn.buildColumnNameList((Collection) this.hmPkgs.get(HmUsageTypePackages.PKG_USG_TYPE_COMMON));
        for (Iterator hmPkgIt = hmPkgToMrmPkgMap.entrySet().iterator(); hmPkgIt.hasNext();) {
            Map.Entry entry = (Map.Entry) hmPkgIt.next();
            ReposHmPackageDataObject hmPkgDO = (ReposHmPackageDataObject) entry.getKey();
            // Each matched package gets the common columns of this class that exist by physical
            // name in its MRM package.
            List pkgCols = ((ReposTable) entry.getValue()).getColumnsByPhysicalNames(commonColNames);
            ReposHmPackage.createHmPackageColumns(connData, hmPkgDO, pkgCols, repository);
        }

        // The relationship type needs its hierarchy rowids set from its relationship objects
        // before commit.
        if (hmClass instanceof ReposRelationshipType) {
            ReposRelationshipType relType = (ReposRelationshipType) hmClass;

            Collection<String> hierarchyRowids = new ArrayList<String>();
            for (ReposHmRelationshipDataObject relDo : relType.getHmRelDataObjectList()) {
                hierarchyRowids.add(relDo.getRowidHierarchy());
            }
            relType.setHierarchyRowids(hierarchyRowids);
        }

        // Delete / update the relationship types / hierarchies / relationships.
        this.hmClass.commit(connData, repository);
    }

}
