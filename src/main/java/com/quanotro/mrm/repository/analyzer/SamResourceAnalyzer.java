package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamMoniker;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SamResourceAnalyzer implements Analyzer {

    /**
     * return the list of resourceGroups that this resource belongs to
     *
     */
    public Set getDependents(AnalyzerContext context, Object obj) {
        // A resource's dependents are the resource groups that contain it.
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();

        MrmSamResource samResource =  (MrmSamResource) obj;
        for (MrmSamResource resource : samResource.getResourceGroups(repository)) {
			set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, resource)));
        }
		return set;
    }

    /**
     * return the contained resources and their supporting objects if this resource is a resourceGroup
     * return the list of supporters if this resource is a resource
     *
     */
    public Set getSupporters(AnalyzerContext context, Object obj) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();

        MrmSamResource samResource =  (MrmSamResource) obj;
        // A group is supported by its contained resources. A single resource is supported by the
        // object its uid names.
        if ( ((ReposSamResourceDataObject) samResource.getDataObject()).getGroupInd() ) {
            for (MrmSamResource resource : samResource.getContainedResources()) {
                //if a portal object is deleted along with the system resource,
                // the associated SAM resource is always considered part of the changeset
                // so we only need to check the supporter if it is SE object/column
                String uid = ((ReposSamResourceDataObject) resource.getDataObject()).getUid();
                // Uids ending in ".*" name system wildcard groups, which are skipped.
                if (uid.endsWith(".*")) {
                    //ignore system resource group
                    continue;
                }
                Object resourceObject = repository.findObjectByQuanotroObjectUid(uid);
                //both SE object and moniker are ORS object
                if ( ! ((ReposSamResourceDataObject) resource.getDataObject()).getGroupInd() ) {
                    if (resourceObject != null) {
                        if (!ChangeUtil.isSystemObject(repository, resourceObject)) {
                            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, resourceObject))); 
                        }
                    }

                    // Includes the case where resourceObject is null, so the resource uid is added even when
                    // no object is found.
                    if (!(resourceObject instanceof MrmColumn)) {
                        //we do not consider column the supporting object of a SAM resource associated with it
                        set.add(GlobalUidUtil.toString(resource.getGlobalUid(repository)));
                    }
                }
                else {
                    if (resourceObject != null) {
                        if (!ChangeUtil.isSystemObject(repository, resourceObject)) {
                            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, resource)));
                        }
                    }

                }
            }

        }
        else {
            String sid = ((ReposSamResourceDataObject) samResource.getDataObject()).getUid();
            Object resourceObject = repository.findObjectByQuanotroObjectUid(sid);
            // A moniker backed by a table is replaced by that table, so the table and its columns
            // become the supporters.
            if (resourceObject instanceof  MrmSamMoniker) {
                MrmSamMoniker moniker = (MrmSamMoniker) resourceObject;
                Object supporter = moniker.getSupporter();
                if (supporter instanceof MrmTable) {
                    resourceObject = supporter;
                }
            }
            // Here resourceObject may be null when the uid does not resolve. This relies on isSystemObject
            // handling null.
            if ( !ChangeUtil.isSystemObject(repository, resourceObject)) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, resourceObject)));
                // For base and dependent objects, each non-system column is also a supporter.
                if (resourceObject instanceof MrmBaseObject || resourceObject instanceof MrmDependentObject) {
                    List<MrmColumn> columns = ((MrmTable) resourceObject).getColumns();
                    for (MrmColumn column : columns) {
                        if (!column.isSystemColumn((MrmTable) resourceObject)) {
                            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
                        }
                    }
                }
            }
        }
        return set;
    }
}
