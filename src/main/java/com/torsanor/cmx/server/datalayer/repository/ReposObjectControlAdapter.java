package com.torsanor.cmx.server.datalayer.repository;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMatchServerDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataAccessObject;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseMatchServer;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.schema.MrmUser;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class for <code>ReposObject</code> classes that implement the
 * <code>ReposObjectControl</code> interface.
 **/

public abstract class ReposObjectControlAdapter implements ReposObjectControl, Serializable {
    
    private static Logger log = Logger.getLogger(ReposObjectControlAdapter.class);
    
    private Map properties = null;
    
    /**
     * Copy the state of the control adapter object to a duplicate.
     *
     * @param original <code>ReposObjectControlAdapter</code> to be copied
     * @param duplicate <code>ReposObjectControlAdapter</code> to copy to
     **/
    protected void duplicateControlAdapterState(
            ReposObjectControlAdapter original,
            ReposObjectControlAdapter duplicate) {
        
        if (original.properties == null) {
            duplicate.properties = null;
        } else {
            // A shallow copy: the duplicate gets its own map so later puts and removes do not
            // affect the original, but mutable values stored through setPropertyObject stay
            // shared.
            duplicate.properties = new HashMap(original.properties);
        }
    }
    
    /**
     * Set a flag to indicate that the <code>ReposObject</code> associated with this
     * class is new in the repository.
     */
    protected void flagAsNewObject() {
        
        // Marking an object new clears any leftover was-new flag, so is-new and was-new are never
        // both set by these methods.
        removeProperty("was_new_repos_object");
        setProperty("is_new_repos_object", "true");
    }
    
    /**
     * Clear the flag that indicates that the <code>ReposObject</code> associated with
     * this class is new in the repository.
     */
    protected void clearNewObjectFlag() {
        
        // Moves is-new to was-new, so after a commit the object can still report that it was just
        // inserted; calling this on an object that was not new wipes any stale was-new flag.
        if (isNewObject()) {
            setProperty("was_new_repos_object", "true");
            removeProperty("is_new_repos_object");
            
        } else {
            removeProperty("was_new_repos_object");
        }
    }
    
    /**
     * Remove the flag that indicates that the <code>ReposObject</code> associated with
     * this class was new in the repository.
     */
    protected void clearWasNewObjectFlag() {
        
        removeProperty("was_new_repos_object");
    }
    
    /**
     * Get the state of the flag that indicates that the <code>ReposObject</code>
     * associated with this class is new in the repository.
     *
     * @return Boolean <code>true</code> if the associated object is new; otherwise <code>false</code>
     */
    protected boolean isNewObject() {
        
        String isNewReposObjectFlag = getProperty("is_new_repos_object");
        // Only the exact string "true" counts; a missing property or any other value reads as not
        // new.
        return (isNewReposObjectFlag != null && isNewReposObjectFlag.equals("true"));
    }
    
    /**
     * Get the state of the flag that indicates that the <code>ReposObject</code>
     * associated with this class was new in the repository.
     *
     * @return Boolean <code>true</code> if the associated object was new; otherwise <code>false</code>
     */
    protected boolean wasNewObject() {
        
        String wasNewReposObjectFlag = getProperty("was_new_repos_object");
        return (wasNewReposObjectFlag != null && wasNewReposObjectFlag.equals("true"));
    }
    
    /**
     * Associate an extra property value with this object.
     *
     * @param propertyName name of the property
     * @param propertyValue value of the property
     **/
    @Override
    public void setProperty(String propertyName, String propertyValue) {
        // The map is created lazily, so objects that never carry properties keep it null; every
        // reader below treats null as empty.
        if (properties == null) {
            properties = new HashMap();
        }
        properties.put(propertyName, propertyValue);
    }
    
    /**
     * Get the value associated with a property name.
     *
     * @param propertyName name of the property
     *
     * @return value of the property or <code>null</code> if the property
     * does not exist
     **/
    @Override
    public String getProperty(String propertyName) {
        if (properties == null) {
            return null;
        }
        // All setters share one map, so a value stored through setIntProperty or setPropertyObject
        // under this name makes this cast fail.
        return (String) properties.get(propertyName);
    }
    
    /**
     * Associate an extra property value with this object.
     *
     * @param propertyName name of the property
     * @param propertyValue value of the property
     **/
    public void setIntProperty(String propertyName, int propertyValue) {
        if (properties == null) {
            properties = new HashMap();
        }
        // The value is boxed as an Integer; getIntProperty casts it back, so reading a name stored
        // through setProperty or setPropertyObject with another type throws ClassCastException.
        properties.put(propertyName, propertyValue);
    }
    
    /**
     * Get the value associated with a property name.
     *
     * @param propertyName name of the property
     *
     * @return value of the property or <code>0</code> if the property
     * does not exist
     **/
    public int getIntProperty(String propertyName) {
        if (properties == null) {
            return 0;
        }
        Integer result = (Integer) properties.get(propertyName);
        // Absent and stored zero both read as 0, so callers cannot tell them apart.
        return result == null ? 0 : result.intValue();
    }
    
    /**
     * Associate an extra property value with this object.
     *
     * @param propertyName name of the property
     * @param propertyObject value of the property
     **/
    public void setPropertyObject(String propertyName, Object propertyObject) {
        if (properties == null) {
            properties = new HashMap();
        }
        properties.put(propertyName, propertyObject);
    }
    
    /**
     * Get the value associated with a property name.
     *
     * @param propertyName name of the property
     *
     * @return extra property value or <code>null</code> if the property does not exist
     **/
    public Object getPropertyObject(String propertyName) {
        if (properties == null) {
            return null;
        }
        return properties.get(propertyName);
    }
    
    /**
     * Remove property from internal map
     * 
     * @param propertyName key value to remove the property
     */
    public void removeProperty(String propertyName) {
        if (null == properties) {
            return;
        }
        
        properties.remove(propertyName);
    }
    
    /**
     * <p>This method tells the repository item to store it's data/state in the
     * repository.  The flag to determine whether an item is inserted or
     * updated is entirely dependent on the setting used when creating an
     * item.</p>
     *
     * <p>If the item was created as a new entry then it will be inserted
     * when the commit operation is used.  If the item was currently present
     * in the repository, then it needs an update and will be updated when
     * the commit operation is used.</p>
     *
     * @param connectionData  repository access info
     *
     * @throws ReposException  raised if there is an error in getting the
     *                     connection, raised if there is an error or integrity
     *                     constriaint in committing a value.
     **/
    @Override
    public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException {
        // Legacy entry point: the repository argument is ignored and the call is forwarded to the
        // single-argument commit after logging and cache eviction.
        oldCommitWarning(connectionData);
        commit(connectionData);
    }
    
    /**
     * This method tells the repository item to store it's delete data/state in the
     * repository.  This method should be used to remove any records for this item in the
     * child objects.
     *
     * @param connectionData  repository access info
     *
     * @throws ReposException  raised if there is an error in getting the
     *                     connection, raised if there is an error or integrity
     *                     constriaint in committing a value.
     **/
    @Override
    public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException {
        oldCommitWarning(connectionData);
        delete(connectionData);
    }
    
    /**
     * Method used to warn against calls to the old commit method; also removes
     * the cached repository.
     *
     * @param connectionData  repository access info
     **/
    public static void oldCommitWarning(ConnectionData connectionData) {
        // Index 2 skips getStackTrace and this method, so the logged frame is whoever called
        // commit or delete with a repository; calling this method from a deeper helper would log
        // the helper instead.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[2];
        log.debug("********** console class " + ste.getClassName() + " method " + ste.getMethodName() + " line " + ste.getLineNumber() + " is using the datalayer commit instead of MET");
		// Drops the cached repository for this connection so the next load reads the state the
		// datalayer commit wrote, rather than a copy that predates it.
		ServerCache.getServerCache().autonomousRemove(ServerCache.CacheType.ALWAYS_ENABLE, RepositoryLoader.CACHE_COMPONENT_NAME, connectionData, RepositoryLoader.CACHE_COMPONENT_KEY);
        
    }
    
    /**
     * Method used to warn against calls to the old commit method but let it run
     *
     * @param connectionData  repository access info
     **/
    public static void oldCommitJustWarning(ConnectionData connectionData) {
        
		// Walking the stack is costly, so unlike oldCommitWarning the frame is only captured when
		// debug output is enabled; this variant also leaves the repository cache in place.
		if (log.isDebugEnabled()) {
			StackTraceElement ste = Thread.currentThread().getStackTrace()[2];
			log.debug("********** console class " + ste.getClassName() + " method " + ste.getMethodName() + " line " + ste.getLineNumber() + " is using the datalayer commit instead of MET");
		}
    }
    
    /**
     * Not supported by this adapter.
     *
     * @throws UnsupportedOperationException always
     **/
    @Override
    public HubObject getHubObject(MrmRepository repository) {
        // Always throws; subclasses that can be exposed as a hub object must override this.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Return the appropriate writable repository object wrapping the given data object.
     * 
     * @param dataObject data object to wrap
     * @return the wrapping object, or <code>null</code> if the data object type is not handled
     */
    public static HubObject createMrmObject(DataObject dataObject) {
        HubObject result = null;
        
        // Order of these instanceof tests matters when one data object class extends another: the
        // first match wins, so a subclass must be tested before its parent.
        if (dataObject instanceof ReposMatchPopulationDataObject) {
            result = new MrmMatchPopulation((ReposMatchPopulationDataObject) dataObject);
            
        } else if (dataObject instanceof ReposTableDataObject) {
            ReposTableDataObject tableDataObject = (ReposTableDataObject) dataObject;
            // Table type 1 maps to a base object, 4 to a dependent object and 8 to a package; any
            // other value falls back to a plain table, so an unknown type still gets wrapped
            // rather than returning null.
            if (1 == tableDataObject.getType().intValue()) {
                result = new MrmBaseObject();
            } else if (4 == tableDataObject.getType().intValue()) {
                result = new MrmDependentObject();
            } else if (8 == tableDataObject.getType().intValue()) {
                result = new MrmPackage();
            } else {
                result = new MrmTable();
            }
            
            ((MrmTable) result).setTable(tableDataObject);
            
        } else if (dataObject instanceof ReposColumnDataObject) {
            result = new MrmColumn();
            ((MrmColumn) result).setColumn((ReposColumnDataObject) dataObject);
            
        } else if (dataObject instanceof ReposSystemDataObject) {
            result = new MrmSystem();
            ((MrmSystem) result).setSystem((ReposSystemDataObject) dataObject);
            
        } else if (dataObject instanceof ReposDistinctSystemDataObject) {
            result = new MrmDistinctSystem((ReposDistinctSystemDataObject) dataObject);
            
        } else if (dataObject instanceof ReposSequenceDataObject) {
            result = new MrmSequence();
            ((MrmSequence) result).setSequence((ReposSequenceDataObject) dataObject);
    
        } else if (dataObject instanceof ReposKeyConstraintDataObject) {
            // might be a primary, a unique, an index, or a foregin key
            // constraint -- all use the same ReposKeyConstraint and
            // respond properly to its methods, but there are several
            // objects wrapping it to make it clear which role it is
            // playing
            String type = ((ReposKeyConstraintDataObject) dataObject).getConstraintType();
            // An unrecognised constraint type matches no branch and leaves result null, so callers
            // get null just as they do for an unhandled data object.
            if (MrmKeyConstraint.TYPE_PRIMARY_KEY.equals(type)) {
                result = new MrmPrimaryKey();
                ((MrmPrimaryKey) result).setKeyConstraint((ReposKeyConstraintDataObject) dataObject);
        
            } else if (MrmKeyConstraint.TYPE_UNIQUE_INDEX.equals(type) ||
                    MrmKeyConstraint.TYPE_NONUNIQUE_INDEX.equals(type)) {
                result = new MrmIndex();
                ((MrmIndex) result).setKeyConstraint((ReposKeyConstraintDataObject) dataObject);
    
            } else if (MrmKeyConstraint.TYPE_FOREIGN_KEY.equals(type)) {
                result = new MrmForeignKey();
                ((MrmForeignKey) result).setKeyConstraint((ReposKeyConstraintDataObject) dataObject);
                
            } else if (MrmKeyConstraint.TYPE_UNIQUE_KEY.equals(type)) {
                result = new MrmUniqueKey();
                ((MrmUniqueKey) result).setKeyConstraint((ReposKeyConstraintDataObject) dataObject);
            }        
            
        } else if (dataObject instanceof ReposQueryGroupDataObject) {
            result = new MrmQueryGroup();
            ((MrmQueryGroup) result).setQueryGroup((ReposQueryGroupDataObject) dataObject);
      
        } else if (dataObject instanceof ReposQuery2DataObject) {
            result = new MrmQuery();
            ((MrmQuery) result).setQuery((ReposQuery2DataObject) dataObject);
            
        } else if (dataObject instanceof ReposSysColTrustDataObject) {
            result = new MrmSystemColumnTrust((ReposSysColTrustDataObject) dataObject);
            
        } else if (dataObject instanceof ReposMatchRuleSetDataAccessObject) {
            result = new MrmMatchRuleSet();
            ((MrmMatchRuleSet) result).setMatchRuleSet((ReposMatchRuleSetDataAccessObject) dataObject);
    
        } else if (dataObject instanceof ReposMatchRuleDataAccessObject) {
            result = new MrmMatchRule();
            ((MrmMatchRule) result).setMatchRule((ReposMatchRuleDataAccessObject) dataObject);
      
        } else if (dataObject instanceof ReposMatchColumnDataAccessObject) {
            result = new MrmMatchColumn();
            ((MrmMatchColumn) result).setMatchColumn((ReposMatchColumnDataAccessObject) dataObject);
    
        } else if (dataObject instanceof ReposMatchPathComponentDataAccessObject) {
            result = new MrmMatchPathComponent();
            ((MrmMatchPathComponent) result).setMatchPathComponent((ReposMatchPathComponentDataAccessObject) dataObject);
    
        } else if (dataObject instanceof ReposMatchPathComponentFilterDataAccessObject) {
            result = new MrmMatchPathComponentFilter();
            ((MrmMatchPathComponentFilter) result).setFilter((ReposMatchPathComponentFilterDataAccessObject) dataObject);
    
        } else if (dataObject instanceof ReposValidationRule2DataAccessObject) {
            result = new MrmValidationRule();
            ((MrmValidationRule) result).setRule((ReposValidationRule2DataAccessObject) dataObject);
    
        } else if (dataObject instanceof ReposCleanseMatchServerDataObject) {
            result = new MrmCleanseMatchServer();
            ((MrmCleanseMatchServer) result).setCleanseMatchServer((ReposCleanseMatchServerDataObject) dataObject);
    
        } else if (dataObject instanceof ReposCleanseMappingDataObject) {
            result = new MrmMapping();
            ((MrmMapping) result).setMapping((ReposCleanseMappingDataObject) dataObject);
    
        } else if (dataObject instanceof FunctionLibrary) {
            result = new MrmCleanseLibrary((FunctionLibrary) dataObject);
            
        } else if (dataObject instanceof ReposMessageQueueRule2DataObject) {
            result = new MrmMqRule();
            ((MrmMqRule) result).setDataObject((ReposMessageQueueRule2DataObject) dataObject);
            
        } else if (dataObject instanceof ReposJobGroupDataAccessObject) {
            result = new MrmJobGroup();
            ((MrmJobGroup) result).setJobGroup((ReposJobGroupDataAccessObject) dataObject);
    
        } else if (dataObject instanceof ReposSubjectAreaDataObject) {
            result = new DSSubjectArea();
            ((DSSubjectArea) result).setDataObject((ReposSubjectAreaDataObject) dataObject);
    
        } else if (dataObject instanceof ReposTaskAssignmentConfDataObject) {
            result = new DSTaskAssignmentConfig();
            ((DSTaskAssignmentConfig) result).setDataObject((ReposTaskAssignmentConfDataObject) dataObject);
    
	    } else if (dataObject instanceof ReposUserInDatabaseDataObject) {
	        result = new MrmUser();
	        ((MrmUser)result).setUserInfo((ReposUserInDatabaseDataObject)dataObject);
	
        } else if (dataObject instanceof ReposSamResourceDataObject) {
            result = new MrmSamResource();
            ((MrmSamResource) result).setDataObject((ReposSamResourceDataObject) dataObject);
    
        } else if (dataObject instanceof ReposSamRoleDataObject) {
            result = new MrmSamRole();
            ((MrmSamRole) result).setDataObject((ReposSamRoleDataObject) dataObject);
    
        } else if (dataObject instanceof ReposHmSandboxDataObject) {
            result = new HmSandbox();
            ((HmSandbox) result).setDataObject((ReposHmSandboxDataObject) dataObject);
    
        } else if (dataObject instanceof ReposHmBlobDataObject) {
            result = new HmBlob();
            ((HmBlob) result).setBlob((ReposHmBlobDataObject) dataObject);
    
        } else if (dataObject instanceof ReposHmBoClassDataObject) {
            result = new HmEntityType();
            ((HmEntityType) result).setDataObject((ReposHmBoClassDataObject) dataObject);
		           
        } else if (dataObject instanceof ReposHmRelationshipTypeDataObject) {
            result = new HmRelationshipType();
            ((HmRelationshipType) result).setDataObject((ReposHmRelationshipTypeDataObject) dataObject);
            
        } else if (dataObject instanceof ReposHmHierarchyDataObject) {
            result = new HmHierarchy();
            ((HmHierarchy) result).setDataObject((ReposHmHierarchyDataObject) dataObject);
            
        } else if (dataObject instanceof ReposHmRelationshipObjectDataObject) {
            result = new HmRelationshipObject();
            ((HmRelationshipObject) result).setDataObject((ReposHmRelationshipObjectDataObject) dataObject);
            
        } else if (dataObject instanceof ReposHmNodeObjectDataObject) {
            result = new HmEntityObject();
            ((HmEntityObject) result).setDataObject((ReposHmNodeObjectDataObject) dataObject);
            
        } else if (dataObject instanceof ReposHmProfileDataObject) {
            result = new HmProfile();
            ((HmProfile) result).setProfile((ReposHmProfileDataObject) dataObject);
        
        } else if (dataObject instanceof ReposHmPackageDataObject) {
            result = new HmPackage();
            ((HmPackage) result).setDataObject((ReposHmPackageDataObject) dataObject);
    
        } else if (dataObject instanceof ReposKeyMatchDataObject) {
            result = new MrmPrimaryKeyMatchRule();
            ((MrmPrimaryKeyMatchRule) result).setDataObject((ReposKeyMatchDataObject) dataObject);
        }
    
        return result;
    }
    
    /**
     * This method will look up the mapped repository object and copy all of the
     * current info from the input object to the repository object.  If the input
     * repos object was modified prior to calling this method, all the modifications
     * will be transferred to the mapped object.
     * 
     * @param repository
     */
    public static HubObject updateReposObject(MrmRepository repository, HubObject changedHubObject) throws ReposException {
        // Find item in the repository keyed baseed on the change object
        HubObject oldHubObject = (HubObject)repository.findObjectByGlobalUid(changedHubObject.getGlobalUid(repository));
        
        // if not found, then ignore
        if (oldHubObject != null) {
            // Copy the updated data info to the repos object
            try {
                // Only the data object is copied across; the instance already in the repository is
                // kept, so references held elsewhere to it see the new data.
                oldHubObject.setDataObject(changedHubObject.getDataObject());
            } catch (DataAccessException e) {
                throw new ReposException(e, "Error accessing BE/BES repository");
            }
        }
        
        // Null when no object with the same global uid exists; the change is then dropped rather
        // than added.
        return oldHubObject;
    }
    
    /**
     * Looks the object up by the global uid of the changed object and removes whatever instance
     * the repository holds under that uid, which may be a different instance from the argument.
     */
    public static void deleteReposObject(MrmRepository repository, HubObject changedHubObject) {
        String[] guid = changedHubObject.getGlobalUid(repository);
        HubObject oldHubObject = (HubObject)repository.findObjectByGlobalUid(guid);
        GlobalUidUtil.removeObject(oldHubObject, guid, repository);
    }
}
