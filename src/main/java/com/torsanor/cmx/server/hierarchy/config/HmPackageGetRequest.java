package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.QueryCriteriaHmPackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.QueryCriteriaHmPkgColumns;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.util.CollectionUtil;

/**
 * Get all Hierarchy Management packages; this object is used to communicate with the server side.
 */
public class HmPackageGetRequest extends SipRequest {
    private String idHmProfile = null;
    private String idHmClass = null;
    private String idBaseObject = null;
    private String idHmObject = null;
    /**
     * Selects whether the class rowid filters business object classes or relationship types.
     */
    private boolean isBoClass = true;
    /**
     * Set from the write lock flag; when true all MRM packages are returned rather than a narrower
     * set.
     */
    private boolean returnAllPackages = false;

    /**
     * Constructor.
     * 
     * @param rowidHmProfile
     *        Rowid of the ReposHmProfile object.
     * @param rowidHmClass
     *        Rowid of the ReposHmClass object.
     * @param rowidBaseObject
     *        Rowid of ReposBaseObject object.
     * @param rowidHmObject
     *        Rowid of ReposHmObject object.
     * @param isForBoClass
     *        Indicates if the rel type rowid is HM object class or a relationship type class
     *        @param hasWriteLock Indicates if the HM Class is write locked.
     */
    public HmPackageGetRequest(String rowidHmProfile, String rowidHmClass, String rowidBaseObject, String rowidHmObject, boolean isForBoClass,
            boolean hasWriteLock) {
        this.idHmProfile = rowidHmProfile;
        this.idHmClass = rowidHmClass;
        this.idBaseObject = rowidBaseObject;
        this.idHmObject = rowidHmObject;
        this.isBoClass = isForBoClass;
        this.returnAllPackages = hasWriteLock;
    }

    /**
     * Get a string representation of this object.
     */
    public String toString() {
        String prefix = null;
        if (this.isBoClass) {
            prefix = "HmPackageGetRequest: BO Class Rowid=";
        } else {
            prefix = "HmPackageGetRequest: Rel Type Rowid=";
        }

        return prefix + this.idHmClass + ", Profile Rowid=" + this.idHmProfile + ", Return All MRM Packages=" + this.returnAllPackages;
    }

    /**
     * Process this request by executing in on the server side.
     * 
     * @param connectionData
     *        A ConnectionData object or null.
     * @return The result of the operation.
     * @throws DataAccessException
     *         If an error occurs accessing the data source.
     * @throws ReposException
     *         If an error was encountered processing the data objects.
     */
    public HmPackageGetResponse process(ConnectionData connectionData) throws DataAccessException, ReposException {
        HmPackageGetResponse response = new HmPackageGetResponse();
        DataAccessManager manager = new DataAccessManager(connectionData);
        ReposHmSandbox masterSandbox = ReposHmSandbox.getMasterSandbox(connectionData);

        // Packages are always read from the master sandbox for the given profile.
        QueryCriteriaHmPackages pkgQryCrit = new QueryCriteriaHmPackages(this.idHmProfile, masterSandbox.getPrimaryKey());
        if (this.isBoClass) {
            pkgQryCrit.setFilterBOClasses(CollectionUtil.createSetFromObject(this.idHmClass));
        } else {
            pkgQryCrit.setFilterRelTypes(CollectionUtil.createSetFromObject(this.idHmClass));
        }
        response.setHmPackageDataObjects(manager.loadDataObjects(DataObjectType.HM_PACKAGE, pkgQryCrit));

        QueryCriteriaHmPkgColumns colQryCrit = QueryCriteriaHmPkgColumns.getInstanceForHmClass(this.idHmProfile, masterSandbox.getPrimaryKey(),
                this.idHmClass, this.isBoClass);
        response.setHmColumnPackageDataObjects(manager.loadDataObjects(DataObjectType.HM_COLUMN_PACKAGE, colQryCrit));

        // Load the MRM packages for this request.
        response.loadMrmPackages(connectionData, this.isBoClass, this.idBaseObject, this.idHmObject, this.returnAllPackages);

        // Load the common usage packages.
        response.loadCommonPkgColumns(connectionData, this.isBoClass, this.returnAllPackages, this.idHmProfile, masterSandbox.getPrimaryKey());

        return response;
    }

}
