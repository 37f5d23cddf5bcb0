/*
 * Represents one difference: the source and target versions of an object, its status, global uid
 * and applied flag, plus one child entry per differing property. A child's first uid segment is
 * the property's external name, its source and target objects hold the two values, and its
 * finalResult holds the chosen value. Applying writes the chosen value onto the target's data
 * object through the MrmIntrospector descriptors for the source object's type. applyForAllProps
 * applies every property, and specialHandler updates column-trust entries in the shared
 * RepositoryChanges. The resolve checks compare each property's finalResult with its source or
 * target value, and restore clears those choices.
 */
package com.quanotro.mrm.repository.change;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.ObjectUtil;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepositoryObject implements Serializable {
    
    /**
     * On a top entry this is the source repository object; on a property entry it is the
     * property's source value.
     */
    private Object sourceObject;
    private Object targetObject;
    /**
     * Set only on property entries, by applyToTarget or applyWithValue, and reset to null by
     * restore.
     */
    private Object finalResult;

    /**
     * getPropByName reads getGlobalUid()[0] of each element, so every property entry needs a
     * non-null, non-empty uid.
     */
    private List<RepositoryObject> properties = new ArrayList<RepositoryObject>();

    /**
     * Status, e.g. InSource / InTarget / Conflict / ReadOnly
     */
    private String status;

    /**
     * GlobalUid
     */
    private String[] globalUid;

    /**
     * Indicate if the change is applied
     */
    private boolean applied;


    public boolean existsInSource() {
        // A Conflict exists on both sides, so it counts here and in existsInTarget; a null status
        // throws NullPointerException because equals is called on it.
        if (getStatus().equals("InSource")) {
            return true;
        } else if (getStatus().equals("Conflict")) {
            return true;
        }
        return false;
    }


    public boolean existsInTarget() {
        if (getStatus().equals("InTarget")) {
            return true;
        } else if (getStatus().equals("Conflict")) {
            return true;
        }
        return false;
    }


    public String[] getGlobalUid() {
        return globalUid;
    }

    public void setGlobalUid(String[] globalUid) {
        this.globalUid = globalUid;
    }

    public Object getSourceObject() {
        return sourceObject;
    }

    public void setSourceObject(Object sourceObject) {
        this.sourceObject = sourceObject;
    }


    public Object getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(Object targetObject) {
        this.targetObject = targetObject;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public List<RepositoryObject> getProperties() {
        return properties;
    }

    public void setProperties(List<RepositoryObject> properties) {
        this.properties = properties;

    }

    public Object getFinalResult() {
        return finalResult;
    }

    public void setFinalResult(Object finalResult) {
        this.finalResult = finalResult;
    }
    // apply to targetRepos
    // changes is used for trust column handling
    public void applyToTarget(MrmRepository sourceRepos, String name, boolean withSource,
            MrmRepository targetRepos, RepositoryChanges changes) throws MrmIntrospectionException {
        String type = GlobalUidUtil.getObjectType(sourceRepos, sourceObject);
        // With no type for the source object nothing happens, and specialHandler is not called
        // either.
        if (type == null) {
            return;
        }
        MrmPropertyDescriptor[] props = MrmIntrospector.getPropertieDescriptors(type);

        // Runs for every property name before the value is written, but acts only on the
        // trustIndicator of a boColumn.
        specialHandler(sourceRepos, name, type, withSource, targetRepos, changes);

        for (int i = 0; i < props.length; i++) {
            MrmPropertyDescriptor prop = props[i];
            // Only the first descriptor whose external name matches is written before returning;
            // if none matches, the property entry is not marked applied.
            if (prop.getExternalName().equals(name)) {
                // A property entry with this name must exist, since the result is used without a
                // null check.
                RepositoryObject child = getPropByName(name);
                child.setApplied(true);
                if (withSource) {
                    // The source or target value of the property is written onto the target's data
                    // object, and finalResult records which one was chosen.
                    prop.set(MrmRepository.getDataObject(this.targetObject), child.sourceObject,
                        targetRepos);
                    child.setFinalResult(child.sourceObject);
                } else {
                    prop.set(MrmRepository.getDataObject(this.targetObject), child.targetObject,
                        targetRepos);
                    child.setFinalResult(child.targetObject);
                }
                return;
            }
        }
    }

    // Marks the related column trust changes when the trust indicator of a column is resolved
    public void specialHandler(MrmRepository sourceRepos, String name, String type,
            boolean withSource, MrmRepository targetRepos, RepositoryChanges changes) {
        // The chosen trustIndicator value must be an Integer, or the cast throws
        // ClassCastException. Choosing source with a true value marks the source column's trust
        // rows, and the systems they reference, applied. Choosing source with a false value marks
        // the target column's trust rows applied. Choosing target with a true value unmarks every
        // target-only SysColTrust entry under the column uid. Choosing target with a false value
        // unmarks the target column's trust rows.
        if ("boColumn".equals(type) &&
            "trustIndicator".equalsIgnoreCase(name)) {
            RepositoryObject child = getPropByName(name);
            MrmColumn sourceColumn = (MrmColumn) sourceObject;
            MrmColumn targetColumn = (MrmColumn) targetObject;
            Object result = withSource ? child.sourceObject : child.targetObject;
            Integer trustInd = (Integer) result;
            RepositoryObject obj = null;
            if (withSource) {
                if (BooleanUtil.isTrue(trustInd)) {
                    List<MrmSystemColumnTrust> list =
                            sourceRepos.findColumnTrustByColumn(sourceColumn.getRowid());
                    for (MrmSystemColumnTrust sysColTrust : list) {
                        String[] uid = GlobalUidUtil.getUid(sourceRepos, sysColTrust);
                        obj = changes.getRepositoryObjectByGlobalUid(uid);
                        if (obj != null) {
                            // Also mark the related system as applied
                            MrmSystem system =
                                    sourceRepos.findSystemById(sysColTrust.getSysColTrustDataObject()
                                                                          .getSystemRowId());
                            String[] sysUid = GlobalUidUtil.getUid(sourceRepos, system);
                            RepositoryObject sysObj =
                                    changes.getRepositoryObjectByGlobalUid(sysUid);
                            if (sysObj != null) {
                                sysObj.setApplied(true);
                            }
                            obj.setApplied(true);
                        }
                    }
                } else {
                    // use target data
                    List<MrmSystemColumnTrust> list =
                            targetRepos.findColumnTrustByColumn(targetColumn.getRowid());
                    for (MrmSystemColumnTrust sysColTrust : list) {
                        String[] uid = GlobalUidUtil.getUid(targetRepos, sysColTrust);
                        obj = changes.getRepositoryObjectByGlobalUid(uid);
                        if (obj != null) {
                            obj.setApplied(true);
                        }
                    }
                }
            } else {
                if (BooleanUtil.isTrue(trustInd)) {
                    String columnUid = GlobalUidUtil.getUidString(targetRepos, targetColumn);
                    List<RepositoryObject> list =
                            changes.getTrustColumnChangesByColumnUid(targetRepos, columnUid);
                    for (RepositoryObject reposObj : list) {
                        reposObj.setApplied(false);
                    }
                } else {
                    //  target data
                    List<MrmSystemColumnTrust> list =
                            targetRepos.findColumnTrustByColumn(targetColumn.getRowid());
                    for (MrmSystemColumnTrust sysColTrust : list) {
                        String[] uid = GlobalUidUtil.getUid(targetRepos, sysColTrust);
                        obj = changes.getRepositoryObjectByGlobalUid(uid);
                        if (obj != null) {
                            obj.setApplied(false);
                        }
                    }
                }
            }
        }
    }
    /**
     * The type comes from the source object, but the value is read from the target's data object;
     * returns null when the type is null or no descriptor matches.
     */
    public Object getPropValueByName(MrmRepository repos, String name) {
        String type = GlobalUidUtil.getObjectType(repos, sourceObject);
        if (type == null) {
            return null;
        }
        MrmPropertyDescriptor[] props = MrmIntrospector.getPropertieDescriptors(type);
        for (int i = 0; i < props.length; i++) {
            MrmPropertyDescriptor prop = props[i];
            if (prop.getExternalName().equals(name)) {
                return prop.get(MrmRepository.getDataObject(this.targetObject), null);
            }
        }
        return null;
    }
    /**
     * Writes a value supplied by the caller instead of the source or target value, and does not
     * call specialHandler.
     */
    public void applyWithValue(MrmRepository repos, String name,
                               Object value) throws MrmIntrospectionException {
        String type = GlobalUidUtil.getObjectType(repos, sourceObject);
        if (type == null) {
            return;
        }
        MrmPropertyDescriptor[] props = MrmIntrospector.getPropertieDescriptors(type);
        for (int i = 0; i < props.length; i++) {
            MrmPropertyDescriptor prop = props[i];
            if (prop.getExternalName().equals(name)) {
                RepositoryObject child = getPropByName(name);
                child.setApplied(true);
                prop.set(MrmRepository.getDataObject(this.targetObject), value, null);
                child.setFinalResult(value);
                return;
            }
        }
    }
    /**
     * Only direct property entries are examined.
     */
    public boolean containsReadOnly() {
        for (RepositoryObject rObj : properties) {
            if ("ReadOnly".equals(rObj.getStatus())) {
                return true;
            }
        }
        return false;
    }
    public void applyForAllProps(MrmRepository sourceRepos, boolean withSource,
                                 MrmRepository targetRepos,
                                 RepositoryChanges changes) throws MrmIntrospectionException {
        // Set before either branch, so the entry counts as applied even when it is recreated and
        // returns early.
        setApplied(true);
        boolean containsReadOnly = containsReadOnly();
        // A read-only entry taken from source is not patched property by property. The target
        // object is removed and recreated from every descriptor's source value, keyed by
        // descriptor name, and properties is emptied. After that, areAllProperiesConflictResolved
        // returns true and getPropByName returns null.
        if (containsReadOnly &&
            withSource) {
            Object targetObj = GlobalUidUtil.getObject(targetRepos, globalUid);
            // should remove from target
            GlobalUidUtil.removeObject(targetObj, globalUid, targetRepos);
            String type = GlobalUidUtil.getObjectType(sourceRepos, sourceObject);
            if (type != null) {
                MrmPropertyDescriptor[] mProps = MrmIntrospector.getPropertieDescriptors(type);
                Property[] props = new Property[mProps.length];
                for (int i = 0; i < mProps.length; i++) {
                    String name = mProps[i].getName();
                    Object value =
                        mProps[i].get(MrmRepository.getDataObject(sourceObject), sourceRepos);
                    Property prop = new Property(name, value);
                    props[i] = prop;
                }
                Object obj = GlobalUidUtil.createObject(targetRepos, globalUid, type, props);
                this.targetObject = obj;
            }
            this.properties = new ArrayList<RepositoryObject>();
            return;
        }
        String type = GlobalUidUtil.getObjectType(sourceRepos, sourceObject);
        // For MergeSettings, the target object is replaced by the golden source system of the
        // target table whose name comes from the source object.
        if ("MergeSettings".equals(type)) {
            MrmGoldenSourceSystem sourceGold = (MrmGoldenSourceSystem) sourceObject;
            MrmBaseObject bo =
                (MrmBaseObject)targetRepos.findTableByName(sourceGold.getQuanotroObjectName(sourceRepos));
            targetObject = bo.getGoldenSourceSystem();
        }
        for (RepositoryObject obj : properties) {
        	// Each property's first uid segment is its external name, which applyToTarget uses to
        	// find the descriptor.
        	String name = obj.getGlobalUid()[0];
            applyToTarget(sourceRepos, name, withSource, targetRepos, changes);
        }
        Object obj = GlobalUidUtil.getObject(targetRepos, globalUid);
        // When the target object at this uid is a relationship type, every relationship under it
        // is pointed at the rowid of the object two uid levels up.
        if (obj != null &&
            obj instanceof HmRelationshipType) {
            HmRelationshipType relType = (HmRelationshipType)obj;
            HmRelationshipObject relObject = (HmRelationshipObject)GlobalUidUtil.getObject(targetRepos, GlobalUidUtil.getGrandParent(globalUid));
            Iterator it = relType.getRelationships().iterator();

            while (it.hasNext()) {
                ReposHmRelationshipDataObject relationship = (ReposHmRelationshipDataObject)it.next();
                // update relationship of relType
                relationship.setRowidRelationshipObject(relObject.getRowid());
            }
        }
    }
    /**
     * A missing property returns false rather than failing.
     */
    public boolean hasApplied(String name) {
        RepositoryObject obj = getPropByName(name);
        if (obj != null) {
            return obj.isApplied();
        }
        return false;
    }
    public RepositoryObject getPropByName(String name) {
        for (RepositoryObject obj : properties) {
            if (name.equals(obj.getGlobalUid()[0])) {
                return obj;
            }
        }
        return null;
    }
    /**
     * Returns the target value, or "" when the property exists but has no target value, or null
     * when no property of that name exists; callers can tell these cases apart.
     */
    public Object getOrininalValue(String name) {
        RepositoryObject prop = getPropByName(name);
        if (prop != null) {
            if (prop.getTargetObject() != null) {
                return prop.getTargetObject();
            } else {
                return "";
            }
        }
        return null;
    }


    /**
     * Any argument that is not a String returns false.
     */
    public boolean containsChild(Object name) {
        if (name instanceof String) {
            return getPropByName((String)name) != null;
        }
        return false;
    }

    /**
     * An entry with no property entries always counts as resolved.
     */
    public boolean areAllProperiesConflictResolved() {
        for (RepositoryObject obj : properties) {
            if (!obj.isApplied()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the choices and flags are reset; values already written onto the target data object
     * stay as they are.
     */
    public void restore() {
        for (RepositoryObject obj : properties) {
            obj.setFinalResult(null);
            obj.setApplied(false);
        }
        setApplied(false);
    }


    /**
     * value is used only to check that a type exists; the result is true when every finalResult
     * equals its source value, with two nulls counting as equal.
     */
    public boolean hasResolvedWithSource(MrmRepository repos, Object value) {
        String type = GlobalUidUtil.getObjectType(repos, value);
        if (type == null) {
            return false;
        }
        for (RepositoryObject obj : properties) {
            if (!ObjectUtil.equalOrBothNull(obj.getSourceObject(), obj.getFinalResult())) {
                return false;
            }
        }
        return true;
    }
    /**
     * Stricter than the source check: a null target value counts as unresolved even when
     * finalResult is also null; with no properties the result is true.
     */
    public boolean hasResolvedWithTarget() {
        for (RepositoryObject obj : properties) {
            if (obj.getTargetObject() == null ||
                !obj.getTargetObject().equals(obj.getFinalResult())) {
                return false;
            }
        }
        return true;
    }
}
