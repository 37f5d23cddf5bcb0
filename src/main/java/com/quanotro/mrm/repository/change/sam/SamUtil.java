/*
 * Keeps secure-access resources in the repository model, and in the database when the context
 * applies changes. The column helpers give every column of a secured base or dependent object its
 * own SECURE resource. They remove column resources by uid prefix once the object is no longer
 * secured; the base-object variant does this only when a context is given. Removal detaches a
 * resource from groups and role privileges as well as deleting it. createResource builds the
 * resource record and hands the mapping record to setRowidAndDisplayName. A null ExecutionContext
 * means model-only work with row ids generated by ChangeUtil.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamMoniker;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class SamUtil extends ChangeExecution {

    public static void updateBaseObjectColumns(ExecutionContext context, MrmBaseObject bo) throws DataAccessException {
        // Takes the repository from the context, so the context must not be null on this path.
        updateBaseObjectColumns(context.getRepository(), context, bo);
    }

    public static void updateBaseObjectColumns(MrmRepository repos, ExecutionContext context, MrmBaseObject bo)
            throws DataAccessException {
        // dam stays null without a context; each use of it below sits inside a non-null context
        // branch.
        DataAccessManager dam = null;
        if (context != null) {
            dam = context.getDam();
        }
        // check if base object is on secure list we must be secured then
        String sid = bo.getQuanotroObjectUid(repos);

        // The object counts as secured exactly when a resource with its uid already exists.
        MrmSamResource res = repos.findSamResourceByUid(sid);

        boolean isSecured = res != null ? true : false;
        if (isSecured) {
            // add all the column to the secure objects as well
            for (MrmColumn column : bo.getColumns()) {
                String sidColumn = column.getQuanotroObjectUid(repos);
                // Only columns that have no resource yet get one, so repeated calls do not create
                // duplicates.
                if (repos.findSamResourceByUid(sidColumn) == null) {
                    if (context != null) {
                        MrmSamResource resColumn = createResource(context, column);
                        repos.store(resColumn);
                        // The new resource is always stored in the model, but committed only when
                        // the context applies changes to the database.
                        if (context.isApplyToDatabase()) {
                            resColumn.commit(dam);
                        }
                    } else {
                        // Without a context there is no row id source, so two fresh ids are
                        // generated, one for the resource and one for its mapping.
                        MrmSamResource resColumn = createResource(repos, ChangeUtil.generateNewRowId(),
                                ChangeUtil.generateNewRowId(), column);
                        repos.store(resColumn);
                    }
                }
            }
        }

        // check if there are column resources left for this column
        // remove them because the bo is not secured anymore
        String prefix = QuanotroObjectType.COLUMN.getTypeName() + "." + bo.getName() + "|";

        // Stale resources are collected first and removed after the loop, because removal deletes
        // from the repository while this iterator would still be open.
        ArrayList<MrmSamResource> toBeDeleted = new ArrayList<MrmSamResource>();
        for (Iterator iterator = repos.getSamResources().iterator(); iterator.hasNext();) {
            MrmSamResource samResource = (MrmSamResource)iterator.next();
            // if this is a group we are done
            if (BooleanUtil.isTrue(((ReposSamResourceDataObject)samResource.getDataObject()).getGroupInd())) {
                continue;
            }

            // While the object is still secured nothing qualifies, so the column resources ensured
            // above are kept.
            if (((ReposSamResourceDataObject)samResource.getDataObject()).getUid().startsWith(prefix) && !isSecured) {
                toBeDeleted.add(samResource);
            }
        }
        // remove the objects stored in the temp list
        if (context != null) {
            for (MrmSamResource resource : toBeDeleted) {
                removeSamResource(context, resource);
            }
        }
    }


    public static void removeSamResource(ExecutionContext context, MrmSamResource res) throws DataAccessException {
        // Takes the repository from the context, so the context must not be null here.
        removeSamResource(context.getRepository(), context, res);
    }


    public static void removeSamResource(MrmRepository repos, ExecutionContext context, MrmSamResource res)
            throws DataAccessException {
        // Without a context the removal is model-only: nothing is marked deleted or committed, and
        // dam is never used.
        boolean isApplyToDatabase = false;
        DataAccessManager dam = null;
        if (context != null) {
            dam = context.getDam();
            isApplyToDatabase = context.isApplyToDatabase();
        }
        // remove the resource from the resource group first
        String resId = res.getId();

        Iterator iter = repos.getSamResourceGroups().iterator();
        while (iter.hasNext()) {
            MrmSamResource group = (MrmSamResource)iter.next();

            Iterator<ReposSamResourceGroupDataObject> groupIterator = group.getGroupDataObjects().iterator();
            while (groupIterator.hasNext()) {
                ReposSamResourceGroupDataObject groupResource = groupIterator.next();
                // Stored row ids are trimmed before comparison, so padded values still match the
                // resource id.
                if (groupResource.getSamResourceRowId().trim().equals(resId)) {
                    // The membership record is deleted and committed only when applying; it stays
                    // in the group's data-object list.
                    if (isApplyToDatabase) {
                        groupResource.markAsDeleted();
                        dam.commit(groupResource);
                    }
                    // The resource is also dropped from the group's in-memory contained list
                    // through the iterator, so removing it during the loop raises no
                    // ConcurrentModificationException.
                    for (Iterator siter = group.getContainedResources().iterator(); siter.hasNext();) {
                        MrmSamResource mrmResource = (MrmSamResource)siter.next();
                        if (mrmResource.getId().equals(resId)) {
                            siter.remove();
                        }
                    }
                }
            }
        }

        // The resource leaves the model only after its group memberships are detached, and before
        // role privileges are cleaned.
        repos.delete(res);

        // also remove it from the database
        if (isApplyToDatabase) {
            res.getDataObject().markAsDeleted();
            dam.commit(res.getDataObject());
        }

        // also remove this resource id from any role resource record
        iter = repos.getSamRoles().iterator();
        while (iter.hasNext()) {
            MrmSamRole role = (MrmSamRole)iter.next();
            for (Iterator<ReposSamRolePrivsDataObject> iPriv = role.getResources().iterator(); iPriv.hasNext();) {
                ReposSamRolePrivsDataObject priv = iPriv.next();
                // StringUtils.trim returns null for a null row id rather than throwing. A matching
                // privilege is removed from the role's list and, when applying, deleted in the
                // database.
                if (UberUtil.safeEqual(resId, StringUtils.trim(priv.getSamResourceRowId()))) {
                    iPriv.remove();
                    if (isApplyToDatabase) {
                        priv.markAsDeleted();
                        dam.commit(priv);
                    }
                }
            }
        }
    }
    

    public static void updateDependentObjectColumns(ExecutionContext context, MrmDependentObject bo)
            throws DataAccessException {
        updateDependentObjectColumns(context.getRepository(), context, bo);
    }

    /**
     * Same rules as updateBaseObjectColumns, except stale column resources are removed from the
     * model even with a null context.
     */
    public static void updateDependentObjectColumns(MrmRepository repos, ExecutionContext context,
                                                    MrmDependentObject bo) throws DataAccessException {
        DataAccessManager dam = null;
        if (context != null) {
            dam = context.getDam();
        }

        // check if base object is on secure list we must be secured then
        String sid = bo.getQuanotroObjectUid(repos);

        MrmSamResource res = repos.findSamResourceByUid(sid);

        boolean isSecured = res != null ? true : false;
        if (isSecured) {
            // add all the column to the secure objects as well
            for (MrmColumn column : bo.getColumns()) {
                String sidColumn = column.getQuanotroObjectUid(repos);
                if (repos.findSamResourceByUid(sidColumn) == null) {
                    if (context != null) {
                        MrmSamResource resColumn = createResource(context, column);
                        repos.store(resColumn);
                        if (context.isApplyToDatabase()) {
                            resColumn.commit(dam);
                        }
                    } else {
                        MrmSamResource resColumn = createResource(repos, ChangeUtil.generateNewRowId(),
                                ChangeUtil.generateNewRowId(), column);
                        repos.store(resColumn);
                    }
                }
            }
        }

        // check if there are column resources left for this column
        // remove them because the bo is not secured anymore
        String prefix = QuanotroObjectType.COLUMN.getTypeName() + "." + bo.getName() + "|";
        ArrayList<MrmSamResource> toBeDeleted = new ArrayList<MrmSamResource>();
        for (Iterator<MrmSamResource> iterator = repos.getSamResources().iterator(); iterator.hasNext();) {
            MrmSamResource samResource = iterator.next();
            // if this is a group we are done
            if (BooleanUtil.isTrue(((ReposSamResourceDataObject)samResource.getDataObject()).getGroupInd())) {
                continue;
            }
            if (((ReposSamResourceDataObject)samResource.getDataObject()).getUid().startsWith(prefix) && !isSecured) {
                // Removal is deferred to removeSamResource, which also detaches groups and role
                // privileges.
                toBeDeleted.add(samResource);
            }
        }
        // This loop runs even with a null context, in which case removeSamResource updates only
        // the model.
        for (MrmSamResource resource : toBeDeleted) {
            removeSamResource(repos, context, resource);
        }
    }

    public static MrmSamResource createResource(ExecutionContext context, QuanotroObjectProvider ho)
            throws DataAccessException {
        // Two separate row ids are drawn from the context: the first for the resource record, the
        // second for its mapping record.
        return createResource(context.getRepository(), context.getNewRowid(), context.getNewRowid(), ho);
    }

    public static MrmSamResource createResource(MrmRepository repos, String resourceRowid, String mappingRowid,
                                                QuanotroObjectProvider ho) throws DataAccessException {
        // Builds the resource without storing it; callers store it in the repository and commit it
        // when needed.
        MrmSamResource res = new MrmSamResource();

        ReposSamResourceDataObject resourceObj = new ReposSamResourceDataAccessObject();
        res.setDataObject(resourceObj);

        resourceObj.setName(ho.getQuanotroObjectName(repos));

        resourceObj.setRowId(resourceRowid);
        // Marked as a plain resource, not a group, so the column cleanup loops can later collect
        // it by uid.
        resourceObj.setGroupInd(false);

        String resourceUid = ho.getQuanotroObjectUid(repos);
        String resourceType = ho.getQuanotroObjectType(repos).getTypeName();

        resourceObj.setUid(resourceUid);
        resourceObj.setType(resourceType);
        // New resources always start with status "SECURE".
        resourceObj.setStatus("SECURE");

        // Display name and mapping depend on the provider's runtime type, so they are filled in by
        // the type dispatch below.
        setRowidAndDisplayName(repos, res, ho, mappingRowid);
        return res;
    }

    public static void setRowidAndDisplayName(MrmRepository repos, MrmSamResource res, QuanotroObjectProvider ho, String mappingRowid)
            throws DataAccessException {
        // Provider types are tested in order, and each recognised one gets a mapping record with
        // the given row id that points at that object's row id.
        ReposSamResourceDataObject resDo = (ReposSamResourceDataObject)res.getDataObject();
        ReposSamResourceMappingDataObject resMapObj = null;
        if (ho instanceof MrmTable) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(mappingRowid);
            MrmTable table = (MrmTable)ho;
            resMapObj.setRowidTable(table.getRowid());
            resDo.setDisplayName(table.getDisplayName());
        } else if (ho instanceof MrmColumn) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(mappingRowid);
            MrmColumn col = (MrmColumn)ho;
            resMapObj.setRowidColumn(col.getRowid());
            // A column's display name comes from its underlying column definition rather than from
            // the wrapper.
            resDo.setDisplayName(col.getColumn().getDisplayName());
        } else if (ho instanceof MrmCleanseFunction) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(mappingRowid);
            MrmCleanseFunction clFunc = (MrmCleanseFunction)ho;
            resMapObj.setRowidClFunction(clFunc.getFunction().getRowid());
            resDo.setDisplayName(clFunc.getName());
        } else if (ho instanceof HmProfile) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(mappingRowid);
            HmProfile hmProfile = (HmProfile)ho;
            resMapObj.setRowidHmProfile(hmProfile.getRowid());
            resDo.setDisplayName(hmProfile.getName());
        } else if (ho instanceof MrmMapping) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(mappingRowid);
            MrmMapping mapping = (MrmMapping)ho;
            // A mapping records its function's row id in the cleanse-function slot, the same field
            // used for cleanse functions.
            resMapObj.setRowidClFunction(mapping.getMapping().getFunctionRowid());
            resDo.setDisplayName(mapping.getName());
        } else if (ho instanceof MrmMatchRuleSet) {
            resMapObj = new ReposSamResourceMappingDataAccessObject(mappingRowid);
            MrmMatchRuleSet matchSet = (MrmMatchRuleSet)ho;
            resMapObj.setRowidMatchSet(matchSet.getRowid());
            resDo.setDisplayName(matchSet.getName());
        } else if (ho instanceof MrmSamMoniker) {
            MrmSamMoniker moniker = (MrmSamMoniker)ho;
            Object supporter = moniker.getSupporter();
            // A moniker gets a mapping only when its supporter is a table, and then with the
            // table's id rather than its rowid; this branch sets no display name.
            if (supporter instanceof MrmTable) {
                resMapObj = new ReposSamResourceMappingDataAccessObject(mappingRowid);
                MrmTable table = (MrmTable)supporter;
                resMapObj.setRowidTable(table.getId());
            }
        }
        // For providers that match no branch, or a moniker without a table supporter, a null
        // mapping object is set, replacing any previous one.
        res.setResourceMapDataObj(resMapObj);
    }

}
