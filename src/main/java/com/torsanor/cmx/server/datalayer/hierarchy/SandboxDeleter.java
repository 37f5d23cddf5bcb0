package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControl;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectUtil;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Finds and deletes the repository objects that were derived from a single HM sandbox only -
 * <OL>
 * <LI>MRM Packages</LI>
 * <LI>Queries</LI>
 * <LI>Query Groups</LI>
 * <LI>HM Rel Tables</LI>
 * </OL>
 */
public class SandboxDeleter
{
    /** Use log4j for logging. */
    private static final Logger log = Logger.getLogger(SandboxDeleter.class);

    /** Database connection information for the Repository. */
    private ConnectionData connData = null;
    /** Request to delete a sandbox. */
    private HmSandboxDeleteRequest request = null;
    /** Response contains a list of objects to delete, which were derived from this sandbox only. */
    private HmSandboxDeleteResponse response = new HmSandboxDeleteResponse();
    /** Used for impact analysis. */
    private ReposHmConfig hmConfig = null;

    /**
     * Constructor.
     * 
     * @param connectionData Database connection information for the Repository.
     * @param deleteRequest Request to delete an HM sandbox.
     * @throws ReposException Error getting relationship type rules wrapped in the HM Config object.
     * @throws DataAccessException Error getting the HM Sandbox/Profile information.
     */
    SandboxDeleter(ConnectionData connectionData, HmSandboxDeleteRequest deleteRequest) throws ReposException, DataAccessException
    {
        this.connData = connectionData;
        this.request = deleteRequest;

        // The HM config for the sandbox and profile supplies the relationship types that choose
        // the sandbox packages.
        this.hmConfig = ReposHmConfig.getInstance(this.connData, this.request.getHmProfile(),
                this.request.getHmSandbox(), false);
    }

    /**
     * Delete the sandbox and the objects in the response. 
     * @throws DataAccessException If error updating the parent of the sandbox records.
     */
    void deleteObjects()
            throws DataAccessException
    {
        // Records whose parent is this sandbox get this sandbox's parent instead.
        String newParentPK = this.request.getHmSandbox().getReposHmSandboxDataObject().getRowidParent();
        // Child sandboxes are moved up to this sandbox's parent before the delete, so none still
        // points to the deleted row.
        String oldParentPK = this.request.getHmSandbox().getPrimaryKey();
        ReposHmSandbox.updateParent(this.connData, oldParentPK, newParentPK);

        try
        {
            // A failed sandbox delete is recorded, but the derived objects are still deleted after
            // it.
            this.request.getHmSandbox().delete(this.connData);
        }
        catch (Exception ex)
        {
            String msg = "Error deleting " + this.request.getHmSandbox();
            log.error(msg, ex);
            this.response.addError(msg + " : " + ex.getMessage());
        }

        // Delete the objects that were built on the settings in this HM Sandbox.
        // Failures are recorded and the remaining objects are still deleted.
        SandboxDeleter.deleteReposObjects(this.connData, this.response.getPackages(), this.response.getErrors());
        SandboxDeleter.deleteReposObjects(this.connData, this.response.getQueries(), this.response.getErrors());
        SandboxDeleter.deleteReposObjects(this.connData, this.response.getQueryGroups(), this.response.getErrors());
        SandboxDeleter.deleteReposObjects(this.connData, this.response.getHmRelTables(), this.response.getErrors());
    }

    /**
     * Perform the impact analysis on this sandbox to identify the reposistory objects that
     * were supplied from this sandbox only.
     */
    void impactAnalysis()
    {
        // Get a list of Profiles that have access to this Sandbox.
        try
        {
            this.response.addProfiles(ReposHmProfile.getHmProfiles(this.connData,
                    this.request.getHmSandbox()));
        }
        catch (DataAccessException ex)
        {
            String msg = "Error getting Profiles that have access to this sandbox: ";
            this.response.addError(msg + ex.getMessage());
            log.error(msg, ex);
        }

        // The order matters: queries come from the stored packages, query groups and tables come
        // from the stored queries.
        this.storeSandboxPackages();
        this.storeSandboxQueries();
        this.storeSandboxQueryGroups();
        this.storeSandboxTables();
    }

    /** Get all of the MRM Tables that are only used by this sandbox and add their HM Rel Tables to the response. */
    private void storeSandboxTables()
    {
        try
        {
            // Get a list of all MRM tables used by the MRM queries.
            Map tableMap = new HashMap();
            ReposQuery curQry = null;
            Iterator qryIt = this.response.getQueries().iterator();

            while (qryIt.hasNext())
            {
                curQry = (ReposQuery)qryIt.next();
                ReposTable curTable = curQry.getPrimaryTable();
                // Keyed by primary key, so a table shared by several queries is checked once.
                tableMap.put(curTable.getPrimaryKey(), curTable);
            }

            // Get a list of all of the queries that will be delete if this sandbox is deleted.
            // Check to determine if the MRM tables are used by other queries.
            Map qryMap = ReposUtil.convertReposObjectListToMap(this.response.getQueries());
            HmObjectGenerator objGen = new HmObjectGenerator(this.connData);

            Iterator tabIt = tableMap.values().iterator();

            while (tabIt.hasNext())
            {
                ReposTable curTable = (ReposTable)tabIt.next();
                Map tableQueries = ReposUtil.convertReposObjectListToMap(ReposQuery.getQueriesUsingTable(this.connData, curTable, false));

                // if this table is only used by the queries in qryMap then it is only used by this sandbox.
                if (qryMap.keySet().containsAll(tableQueries.keySet()))
                {
                    this.response.addHmRelTable(objGen.getTableAndRelatedTables(curTable.getPhysicalName()));
                }
            }
        }
        catch (Exception ex)
        {
            String msg = "Error getting HM Rel tables that are only used by this sandbox: ";
            this.response.addError(msg + ex.getMessage());
            log.error(msg, ex);
        }
    }

    /** Get all of the MRM Query Groups that are only used by this sandbox. */
    private void storeSandboxQueryGroups()
    {
        try
        {
            // Get a list of all MRM Query Groups used by the MRM Queries.
            // Get all Repos Queries and make sure they are in the Repos Query list of Queries that are used by this sandbox.
            Map qryMap = ReposUtil.convertReposObjectListToMap(this.response.getQueries());

            List allQueries = ReposQuery.loadQueriesIntoGroups(this.connData, ReposQueryGroup.getQueryGroups(this.connData), false);
            Map allQryMap = new HashMap(ReposUtil.convertReposObjectListToMap(allQueries));
            // A copy is trimmed so that the map returned by the helper stays unchanged.
            allQryMap.keySet().retainAll(qryMap.keySet()); // Only keep the queries used by this sandbox.

            // Get a list of all of the query groups
            Map qryGrpMap = new HashMap();
            ReposQueryGroup curQryGrp = null;
            Iterator qryIt = allQryMap.values().iterator();

            while (qryIt.hasNext())
            {
                ReposQuery curQry = (ReposQuery)qryIt.next();
                curQryGrp = curQry.getQueryGroup();
                qryGrpMap.put(curQryGrp.getPrimaryKey(), curQryGrp);
            }

            // Keep the query groups whose queries all belong to this sandbox.
            Iterator qgIt = qryGrpMap.values().iterator();

            while (qgIt.hasNext())
            {
                curQryGrp = (ReposQueryGroup)qgIt.next();
                Map grpQueries = ReposUtil.convertReposObjectListToMap(curQryGrp.getQueries());

                // if all of the queries for this query group belong to the queries, then this query group is unique to this sandbox.
                if (qryMap.keySet().containsAll(grpQueries.keySet()))
                {
                    this.response.addQueryGroup(curQryGrp);
                }
            }
        }
        catch (Exception ex)
        {
            String msg = "Error getting MRM Query Groups that are only used by this sandbox: ";
            this.response.addError(msg + ex.getMessage());
            log.error(msg, ex);
        }
    }

    /** Get all of the MRM Queries that are only used by this sandbox. */
    private void storeSandboxQueries()
    {
        try
        {
            // Get a list of all MRM Queries used by the MRM packages in this sandbox.
            ReposPackage.loadQueriesIntoPackages(this.connData, this.response.getPackages());
            Map pkgMap = ReposUtil.convertReposObjectListToMap(this.response.getPackages());
            Map qryMap = new HashMap();
            ReposPackage curPkg = null;
            ReposQuery curQry = null;
            Iterator pkgIt = pkgMap.values().iterator();

            while (pkgIt.hasNext())
            {
                curPkg = (ReposPackage)pkgIt.next();
                curQry = curPkg.getQueryForPackage();
                qryMap.put(curQry.getPrimaryKey(), curQry);
            }

            // Check to see if each query was only used by the packages used in this sandbox.
            Iterator qryIt = qryMap.values().iterator();

            while (qryIt.hasNext())
            {
                curQry = (ReposQuery)qryIt.next();
                // Related packages are loaded so the query can be checked against every package
                // that uses it.
                curQry.loadWithRelatedObjects(this.connData);
                Map qryPkgs = ReposUtil.convertReposObjectListToMap(curQry.getRelatedPackages());

                // if all of the related packages for this query belong to the packages sourced by this sandbox, then this is a query that is unique to this sandbox.
                if (pkgMap.keySet().containsAll(qryPkgs.keySet()))
                {
                    this.response.addQuery(curQry);
                }
            }
        }
        catch (Exception ex)
        {
            String msg = "Error getting MRM Queries that are only used by this sandbox: ";
            this.response.addError(msg + ex.getMessage());
            log.error(msg, ex);
        }
    }

    /** Get all of the MRM Packages that are only used by this sandbox. */
    private void storeSandboxPackages()
    {
        try
        {
            // Get the packages for the relationship types of this sandbox.
            Map sboxPackageMap = new HashMap();
            sboxPackageMap.putAll(ReposUtil.convertReposObjectListToMap(ReposHmClass.getMrmPackages(this.hmConfig.getRelationshipTypes())));
            // Removing from this key set also removes the packages from sboxPackageMap.
            Set sboxPKs = sboxPackageMap.keySet();

            // Remove the packages returned by the sandbox package criteria.
            List otherPackages = ReposTable.getTables(this.connData, new QueryCriteriaPackagesSandbox(
                    this.hmConfig.getSandbox()), false);
            Set otherPKs = ReposUtil.convertReposObjectListToMap(otherPackages).keySet();
            // Packages also found by the sandbox package criteria are removed, and only the rest
            // are returned for deletion.
            sboxPKs.removeAll(otherPKs);

            this.response.addPackages(sboxPackageMap.values());
        }
        catch (Exception ex)
        {
            String msg = "Error getting MRM Packages on HM Rel tables that are only used by this sandbox: ";
            this.response.addError(msg + ex.getMessage());
            log.error(msg, ex);
        }
    }

    /**
     * Delete the pass in repository objects and log, but ignore any errors. The purpose of this is to delete all of the
     * objects without worrying about any order.
     *
     * @param connectionData Database connection information for the Repository.
     * @param reposObjects Repository objects to delete. Nothing is deleted if this is null.
     * @param msgList List to add error messages to. Doesn't add messages if this is null.
     */
    static void deleteReposObjects(ConnectionData connectionData, Collection reposObjects, List msgList)
    {
        // Null means nothing to delete; each object's failure is logged and the loop goes on.
        if (reposObjects == null)
        {
            return; // Nothing to delete.
        }

        ReposObjectControl curObj = null;
        Iterator objIt = reposObjects.iterator();

        while (objIt.hasNext())
        {
            curObj = (ReposObjectControl)objIt.next();
            SandboxDeleter.deleteReposObject(connectionData, curObj, msgList);
        }
    }

    /**
     * Delete the pass in repository object and log any errors.
     *
     * @param connectionData Database connection information for the Repository.
     * @param reposObject Repository object to delete.
     * @param msgList List to add error messages to. Doesn't add messages if this is null.
     */
    static void deleteReposObject(ConnectionData connectionData, ReposObjectControl reposObject, List msgList)
    {
        String objType = "Repos Object";
        String objName = reposObject.toString();

        try
        {
            if (reposObject instanceof ReposQuery)
            {
                objType = "Query";
                objName = ((ReposQuery)reposObject).getName();
            }
            else if (reposObject instanceof ReposPackage)
            {
                objType = "MRM Package";
                objName = ((ReposPackage)reposObject).getPhysicalName();
            }
            else if (reposObject instanceof ReposQueryGroup)
            {
                objType = "Query Group";
                objName = ((ReposQueryGroup)reposObject).getGroupName();
            }
            else if (reposObject instanceof ReposBaseObject)
            {
                objType = "Base Object";
                objName = ((ReposBaseObject)reposObject).getPhysicalName();
                // For a base object, its dependent objects are deleted before the object itself.
                ReposObjectUtil.deleteDependentObjects(connectionData, (ReposBaseObject)reposObject);
            }

            reposObject.delete(connectionData);
        }
        catch (Exception ex)
        {
            String msg = "Error deleting " + objType + " " + objName;
            log.error(msg, ex);

            // A null list means errors are only logged.
            if (msgList != null)
            {
                msgList.add(msg + " : " + ex.getMessage());
            }
        }
    }

    /**
     * Return the response. This contains information about objects that were used by this sandbox
     * only.
     *
     * @return HM Sandbox Delete Response with objects derived from this sandbox only.
     */
    HmSandboxDeleteResponse getDeleteResponse()
    {
        return this.response;
    }
}
