/*
 * Answers a request to list metadata objects, either all securable ones or those of one requested
 * type under an optional parent uid, and trims privilege-checked kinds down to what the current
 * user may use. The request is first checked against one shared metadata resource with read
 * privilege. The process method then picks the all-types path or the single-type path, and both
 * fetch lists through MetaDataFactory using the inherited connectionData. Lists that need
 * filtering pass through extractSecuredResources, which turns each item into a SecureResource via
 * buildUidList, asks SAManager.SamUtilities for the user's privileges, and keeps only items with
 * at least one privilege. The listRequest field is set during checking and processing, and the
 * helpers read the parent uid, privilege and user-only flag from it, so it must be set before any
 * helper runs.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsRequest;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsResponse;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ListQuanotroObjectsProcessor extends RequestProcessorAdaptor {
	/**
	 * Per-instance timer; process restarts it after the validation lap so the "Data" lap covers
	 * only the fetch and filtering.
	 */
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.ListQuanotroObjects");
    private static final Logger LOG = Logger.getLogger(ListQuanotroObjectsProcessor.class);
    public static final String LIST_QUANOTRO_OBJECTS = "ListQuanotroObjects";
    /**
     * Holds the current request for the helpers; if one instance handled two requests at once, the
     * helpers could read the other request's fields.
     */
    private ListQuanotroObjectsRequest listRequest = null;


    @Override
    protected PrivilegeType getPrivilegeType() {
        // Read access to the metadata resource is all the caller needs; per-object privileges are
        // checked later against the privilege carried in the request.
        return PrivilegeType.READ;
    }

    // the request is secured against the metadata resource as a whole
    @SuppressWarnings("unchecked")
	@Override
    protected List<SecureResource> getRequestedResourceList( QuanotroRequest request ) {
        // Rejects other request types with SIP-14123 before the cast, so a wrong message type
        // fails with a SIP error rather than a ClassCastException.
        if( !(request instanceof ListQuanotroObjectsRequest) ) {
            throw new SipRuntimeException( "SIP-14123", LIST_QUANOTRO_OBJECTS, null, null);
        }
        else {
            listRequest = (ListQuanotroObjectsRequest) request;
            // The uid is built from the fixed name "METADATA", so every list request is secured
            // against the same resource whatever object type it asks for.
            String resourceUid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid("METADATA");
            return super.getRequestedResourceList(resourceUid);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public QuanotroResponse process(QuanotroRequest request) {

    	// The "Validation" lap logged just below spans only the response construction, because
    	// timing starts here and restarts right after.
    	perfLog.start();

        ListQuanotroObjectsResponse response = new ListQuanotroObjectsResponse();

        perfLog.debugLapTime("Validation");
        perfLog.start();

        // Repeats the type check and reassigns listRequest so that process does not depend on
        // getRequestedResourceList having run on this instance first.
        if( !(request instanceof ListQuanotroObjectsRequest) ) {
            throw new SipRuntimeException( "SIP-14123", LIST_QUANOTRO_OBJECTS, null, null);
        }
        else {
            listRequest = (ListQuanotroObjectsRequest) request;
        }

        // Used only for the debug log, where a missing object type is shown as "All".
        Object o = listRequest.getObjectType() == null ? "All" : listRequest.getObjectType();
        if( listRequest.getParentUid() != null ) {
            LOG.debug("list objects of type: " + o + " with parent " + listRequest.getParentUid());
        } else {
            LOG.debug("list objects of type: " + o);
        }

        List resultList;
        // A null object type takes the all-types path, which ignores the request's parent uid; any
        // other type goes to listResourcesByType with that parent uid.
        if( listRequest.getObjectType() == null ) {
            resultList = listAllSecureResources();
        } else {
            resultList = listResourcesByType(listRequest.getObjectType());
        }

        perfLog.debugLapTime("Data");
        
        response.setMessage("Successfully retrieved list of objects.");
        // The helpers return raw lists, so every element is assumed to be a MetaDataBase when
        // copied into the typed response list.
        response.setMetaDataObjectList(new ArrayList<MetaDataBase>(resultList));

        perfLog.debugTotalTime();
        
        return response;
    }

    //
    // Helpers
    //

    @SuppressWarnings("unchecked")
	private List listResourcesByType(QuanotroObjectType type) {
        // Two accumulators decide filtering: branches that fill unsecuredResultList are filtered
        // through user privileges at the end, while branches that fill resultList are returned as
        // fetched. For example, BASE_OBJECT results are filtered but SYSTEM results are not.
        List<MetaDataBase> unsecuredResultList = new ArrayList<MetaDataBase>();

        List resultList = new ArrayList();
        try {
            // The type is never null here because process only calls this with a non-null object
            // type.
            if( type.equals(QuanotroObjectType.BASE_OBJECT) ) {
                unsecuredResultList = MetaDataFactory.createMetaDataBaseObjectList(connectionData);
            }
            else if( type.equals(QuanotroObjectType.DEPENDENT_OBJECT) ) {
                unsecuredResultList = MetaDataFactory.createMetaDataDependentObjectList(connectionData, listRequest.getParentUid());
            }
            else if( type.equals(QuanotroObjectType.PACKAGE) ) {
                unsecuredResultList = MetaDataFactory.createMetaDataPackageList(connectionData, listRequest.getParentUid(), false);
            }
            else if( type.equals(QuanotroObjectType.REMOTE_PACKAGE) ) {
                unsecuredResultList = MetaDataFactory.createMetaDataRemotePackageList(connectionData, listRequest.getParentUid());
            }
            else if( type.equals(QuanotroObjectType.STAGING_TABLE) ) {
                unsecuredResultList = MetaDataFactory.createMetaDataStagingTableList(connectionData, listRequest.getParentUid());
            }
            else if( type.equals(QuanotroObjectType.COLUMN) ) {
                unsecuredResultList = MetaDataFactory.createMetaDataTableColumnList(connectionData, listRequest.getParentUid());
            }
            else if(type.equals(QuanotroObjectType.SYSTEM) ) {
                // System lists go straight to the result with no per-object privilege filtering.
                resultList = MetaDataFactory.createMetaDataSystemList(connectionData);
            }
            else if(type.equals(QuanotroObjectType.MAPPING) ) {
                unsecuredResultList = MetaDataFactory.createMetaDataMappingList(connectionData, listRequest.getParentUid());
            }
            else if(type.equals(QuanotroObjectType.CLEANSE_FUNCTION) ) {
                unsecuredResultList = MetaDataFactory.createMetaDataCleanseFunctionList(connectionData, listRequest.getParentUid());
            }
            else if(type.equals(QuanotroObjectType.QUERY_GROUP) ) {
                resultList = MetaDataFactory.createMetaDataQueryGroupList(connectionData);
            }
            else if(type.equals(QuanotroObjectType.QUERY) ) {
                resultList = MetaDataFactory.createMetaDataQueryList(connectionData, listRequest.getParentUid());
            }
            else if(type.equals(QuanotroObjectType.MATCH_RULE_SET) ) {
                unsecuredResultList = MetaDataFactory.createMetaDataMatchRuleSetList(connectionData, listRequest.getParentUid());
            }
            else if(type.equals(QuanotroObjectType.MATCH_COLUMN)) {
                resultList = MetaDataFactory.createMetaDataMatchColumnList(connectionData, listRequest.getParentUid());
            }
            else if(type.equals(QuanotroObjectType.MATCH_PATH_COMPONENT)) {
                resultList = MetaDataFactory.createMetaDataMatchPathComponentList(connectionData, listRequest.getParentUid());
            }
            else if(type.equals(QuanotroObjectType.RELATIONSHIP) ) {
                resultList = MetaDataFactory.createMetaDataRelationshipList(connectionData, listRequest.getParentUid());
            }
            else if(type.equals(QuanotroObjectType.USER) ) {
                resultList = MetaDataFactory.createMetaDataUserList(connectionData, listRequest.getParentUid());
            }
            else if(type.equals(QuanotroObjectType.BATCH_GROUP) ) {
                resultList = MetaDataFactory.createMetaDataBatchGroupList(connectionData);
            }
            else if(type.equals(QuanotroObjectType.HM_PROFILE) ) {
                unsecuredResultList = MetaDataFactory.createMetaDataHmProfileList(connectionData);
            }
            else if(type.equals(QuanotroObjectType.HM_SANDBOX) ) {
                resultList = MetaDataFactory.createMetaDataHmSandboxList(connectionData);
            }
            else if(type.equals(QuanotroObjectType.HM_CONFIGURATION) ) {
                unsecuredResultList = MetaDataFactory.createMetaDataHmConfigurationList(connectionData);
            }

            // special case: roles may be limited to those of the current user.
            else if( listRequest.getObjectType().equals( QuanotroObjectType.ROLE )) {
                // With the user-only flag unset, all roles are listed; with it set, only the roles
                // on the current user profile are converted and returned.
                boolean userData = listRequest.isUserResourcesOnly();
                if( !userData ) {
                    resultList = MetaDataFactory.createMetaDataRoleList( connectionData );
                } else {
                    // converts the roles already held by the user profile.
                    resultList = MetaDataFactory.convertMetaDataRoleList( connectionData, userProfile.getUserRoles() );
                }
            }

            else if( type.equals( QuanotroObjectType.SUBJECT_AREA )) {
                resultList = MetaDataFactory.createMetaDataSubjectAreaList( connectionData, listRequest.getParentUid() );
            }
            else if( type.equals( QuanotroObjectType.TASK_ASSIGNMENT_CONF )) {
                resultList = MetaDataFactory.createMetaDataTaskAssignmentConfList( connectionData, listRequest.getParentUid() );
            }
            else if( type.equals(QuanotroObjectType.DATA_SECURITY_FILTER)) {
                resultList = MetaDataFactory.createMetaDataDataSecurityFilterList(connectionData, listRequest.getParentUid());
            }
            else {
                // Any object type without a branch above ends in error SIP-14133.
                throw new SipRuntimeException("SIP-14133",
                        null, null, null);
            }
        } catch(DataAccessException e) {
            // Data access failures are wrapped with all their messages; repository failures are
            // rethrown keeping their own error code and main message.
            throw new SipRuntimeException("SIP-14159", LIST_QUANOTRO_OBJECTS, SipRuntimeException.getAllMessages(e), e);
        } catch(ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(), SipRuntimeException.getAllMessages(e),e);
        }

        // Filtering runs only when the unsecured list has items; an empty one leaves resultList as
        // the empty list created above, so the caller gets an empty result.
        if(!unsecuredResultList.isEmpty()) {
            resultList = extractSecuredResources( unsecuredResultList );
        }
        return resultList;
    }


    /**
     * Used to get all of the securable objects. Each object type must be retrieved in turn
     * and merged.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<MetaDataBase> listAllSecureResources() {
        // Built in order: base objects, then per base object its columns, dependents, packages,
        // remote packages and match rule sets, then cleanse functions, mappings and HM profiles.
        List<MetaDataBase> resultList = new ArrayList<MetaDataBase>();

        //
        // get all base objects...
        //
        List<MetaDataBase> boList = MetaDataFactory.createMetaDataBaseObjectList(connectionData);
        // Skipping an empty list avoids a privilege lookup with no resources.
        if( !boList.isEmpty() ) {
            resultList.addAll( extractSecuredResources( boList ) );
        }

        // now add secured resources for columns, dependent objects and packages
        for( MetaDataBase metaDataBaseObject : boList ) {
            // Children are fetched for every base object, including ones the user cannot see; each
            // child list is filtered on its own uids.
            String parentId = metaDataBaseObject.getUid();

            //COLUMNS
            List resourceList = MetaDataFactory.createMetaDataTableColumnList(connectionData, parentId);
            // Each child list is checked for null as well as empty before filtering, since only
            // non-empty lists are sent for a privilege lookup.
            if(resourceList != null && !resourceList.isEmpty()) {
                resultList.addAll(extractSecuredResources(resourceList));
            }

            //DependentObjects
            resourceList = MetaDataFactory.createMetaDataDependentObjectList(connectionData, parentId);
            if(resourceList != null && !resourceList.isEmpty()) {
                resultList.addAll(extractSecuredResources(resourceList));
            }

            //packages
            resourceList = MetaDataFactory.createMetaDataPackageList(connectionData, parentId, false);
            if(resourceList != null && !resourceList.isEmpty()) {
                resultList.addAll(extractSecuredResources(resourceList));
            }

            // remote packages
            resourceList = MetaDataFactory.createMetaDataRemotePackageList( connectionData, parentId );
            if( resourceList != null && !resourceList.isEmpty() ) {
                resultList.addAll( extractSecuredResources(resourceList) );
            }

            //Match Rule Set
            resourceList = MetaDataFactory.createMetaDataMatchRuleSetList( connectionData, parentId );
            if(resourceList != null && !resourceList.isEmpty()){
                resultList.addAll(extractSecuredResources(resourceList));
            }
        }
        //cleanse functions
        List resourceList = MetaDataFactory.createMetaDataCleanseFunctionList(connectionData, null);
        if(resourceList != null && !resourceList.isEmpty()){
            resultList.addAll(extractSecuredResources(resourceList));
        }

        // add mappings,  HM Profiles...
        resourceList = MetaDataFactory.createMetaDataMappingList(connectionData, null);
        if(resourceList != null && !resourceList.isEmpty()){
            resultList.addAll(extractSecuredResources(resourceList));
        }

        // HM profiles are fetched once without a parent, like the two lists above, and filtered
        // the same way.
        resourceList = MetaDataFactory.createMetaDataHmProfileList(connectionData);
        if(resourceList != null && !resourceList.isEmpty()){
            resultList.addAll(extractSecuredResources(resourceList));
        }

        return resultList;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<MetaDataBase> extractSecuredResources(List unsecuredResources) {
        // buildUidList yields exactly one SecureResource per input item in the same order, and the
        // paired walk below depends on that.
        List resourceList = buildUidList(unsecuredResources);
        List<MetaDataBase> securedResources = new ArrayList<MetaDataBase>();

        boolean userData = listRequest.isUserResourcesOnly();
        // Returns a map from resource uid to a list of privileges, for the privilege named in the
        // request and limited by the user-only flag.
        Map resourcePrivilegesMap = SAManager.SamUtilities.getUserResources(userProfile, resourceList,
                listRequest.getPrivilege(), userData);

        Iterator uidIter = resourceList.iterator();
        Iterator unsecuredIter = unsecuredResources.iterator();
        // Walks uids and items in step and keeps an item only if its uid maps to a non-empty
        // privilege list. Example: items A and B with map {uidA: [READ], uidB: []} keep only A.
        while( uidIter.hasNext() && unsecuredIter.hasNext() ) {
            String uid = ((SecureResource) uidIter.next()).getResourceUid();
            MetaDataBase metaData = (MetaDataBase) unsecuredIter.next();
            List resourcePrivilegesList = (List) resourcePrivilegesMap.get(uid);
            if( resourcePrivilegesList != null && !resourcePrivilegesList.isEmpty() ) {
                securedResources.add(metaData);
            }
        }
        return securedResources;
    }

    /**
     * Helper method used to build the secured resources ofr querying against SAM to see which
     * of the resources the current user is privileged against.
     */
    @SuppressWarnings("rawtypes")
    private List<SecureResource> buildUidList(List unsecuredResources) {
        // Builds the uids that the privilege lookup is keyed by, which for some object types
        // differ from the item's own uid.
        List<SecureResource> resourceList = new ArrayList<SecureResource>();

        for (Object unsecuredResource : unsecuredResources) {
            MetaDataBase metaData = (MetaDataBase) unsecuredResource;
            String resourceUid = metaData.getUid();
            // special cases:
            // columns are keyed off the column Uid plus the table Uid
            if (QuanotroObjectType.COLUMN.equals(QuanotroObjectType.getQuanotroObjectType(resourceUid))) {
                // get the table key...
                String tableUid = getOwnerUid(resourceUid);
                // A column resource carries its owner table uid as a second argument, next to its
                // own resource uid.
                resourceList.add(new SecureResource(makeResourceUid(resourceUid), tableUid));
            }
            // HM configurations are keyed off their HM profile
            else if (QuanotroObjectType.HM_CONFIGURATION.equals(QuanotroObjectType.getQuanotroObjectType(resourceUid))) {
                // Segment 0 of the configuration uid is taken as its HM profile name, so a
                // configuration is visible exactly when its profile's uid grants a privilege.
                String hmProfile = QuanotroObjectType.getQuanotroObjectNameSegment(resourceUid, 0);
                resourceList.add(new SecureResource(makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmProfile))));
            } else {
                // All other types are secured under the resource uid made from their own uid.
                resourceList.add(new SecureResource(makeResourceUid(resourceUid)));
            }
        }

        return resourceList;
    }
}
