/*
 * Implements a Boolean "secured" custom property whose value is not stored on the object but
 * follows from whether the repository holds an MrmSamResource with the object's UID. Reading
 * returns true exactly when such a resource is found. Setting true creates the resource if needed
 * and gives its data object the status SECURE, while setting false removes an existing resource
 * from the repository list and marks its data object deleted. The object must implement
 * QuanotroObjectProvider and report a non-null UID, which getQuanotroId enforces before any
 * lookup.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * The security (secured) property.
 */
public class SecuredPropertyImpl extends CustomProperty {

    public SecuredPropertyImpl() {
        super("secured");
    }

    @Override
    public boolean check(Object val, MrmRepository repos) {
        // Only Boolean instances pass, so null fails here, in line with set, which rejects null.
        if(!(val instanceof Boolean)) {
            return false;
        } 
        return true;
    }

    @Override
    public Object get(Object obj, MrmRepository repos) {
        // getQuanotroId throws IllegalArgumentException for an unsupported object or a null UID,
        // so get propagates that instead of returning false.
        String sid = getQuanotroId(obj, repos);
        MrmSamResource samres = repos.findSamResourceByUid(sid);
        if (samres == null) {
            return false;
        } 
        return true;
    }

    @Override
    public Class getPropertyType() {
        return Boolean.class;
    }

    /**
     * Delegates with a new list that no caller can see, so the changed data objects are collected
     * and then dropped; callers that need them use the four-argument overload.
     */
    @Override
    public void set(Object obj, Object val, MrmRepository repos) {
        set(obj, val, repos, new ArrayList());
    }
    
    /**
     * changedObjects must be mutable: one data object is appended when enabling, one when
     * disabling an existing resource, and none when disabling with no resource present.
     */
    public void set(Object obj, Object val, MrmRepository repos, List changedObjects) {
        // Expect a valid boolean value
        if(val == null) {
            throw new IllegalArgumentException("secured property cannot be null");
        }
        if(!(val instanceof Boolean)) {
            throw new IllegalArgumentException("secured property expects Boolean");
        }
        boolean isEnabled = (Boolean) val;

        String sid = getQuanotroId(obj, repos);
        MrmSamResource samres = repos.findSamResourceByUid(sid);
        if(isEnabled) {
            // With no existing resource, builds one from the object's name, UID and type name,
            // with the group indicator false, and adds it to the repository list before its status
            // is set below.
            if(samres == null) {
                String name = ((QuanotroObjectProvider) obj).getQuanotroObjectName(repos);
                QuanotroObjectType type = ((QuanotroObjectProvider) obj).getQuanotroObjectType(repos);
                samres = new MrmSamResource();
                ReposSamResourceDataAccessObject samresDO = new ReposSamResourceDataAccessObject();
                samres.setDataObject(samresDO);
                samresDO.setName(name);
                samresDO.setUid(sid);
                samresDO.setType(type.getTypeName());
                samresDO.setGroupInd(false);
                repos.getSamResources().add(samres);
            }

            // x.setSecured(true) has been called. Hence set sam#resource.status=SECURE
            ((ReposSamResourceDataAccessObject)samres.getDataObject()).setStatus("SECURE");
            // A new resource is added to repos.getSamResources() above and to changedObjects here.
            changedObjects.add(samres.getDataObject());
        } else {
            // x.setSecured(false) has been called. If sam#resource row exists, mark that as deleted
            if(samres != null) {
                // The resource leaves the repository list first, but its data object is still
                // flagged deleted and reported in changedObjects, so a caller learns of the
                // removal even though the list no longer holds it.
                repos.getSamResources().remove(samres);
                samres.getDataObject().markAsDeleted();
                changedObjects.add(samres.getDataObject());
            }
        }
    }
    
    /**
     * Throws unless obj implements QuanotroObjectProvider and has a non-null UID.
     */
    private String getQuanotroId(Object obj, MrmRepository repos) {
        if(!(obj instanceof QuanotroObjectProvider)) {
            throw new IllegalArgumentException("object doesnt implement QuanotroObjectProvider");
        }
        
        String sid = ((QuanotroObjectProvider) obj).getQuanotroObjectUid(repos);
        if(sid == null) {
            throw new IllegalArgumentException("SID cannot be null");
        }
        return sid;
    }
    
}
