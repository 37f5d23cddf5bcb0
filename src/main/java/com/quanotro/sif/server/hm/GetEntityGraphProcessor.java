/*
 * Answers a get-entity-graph request: it checks the request type, resolves the hm configuration
 * and the filter's hierarchies, relationship types and directions, builds an HmEntityGraphRequest,
 * loads the graph through Hierarchy, and turns the returned relationships and entities into
 * HMRecords and EntityInfo on the response. getRequestedResourceList and process each cast the
 * request and assign the shared fields getEntityGraphRequest and hmConfig, and process assigns
 * both itself rather than relying on the earlier call. Entity filter criteria go first to
 * detectSqlInjectionInFilterCriteria, then are rewritten through FilterCriteriaWrapper and
 * collected in a map that travels with the data-layer request. Data access and repository errors
 * are rethrown as SipRuntimeException with their own error codes, and SQL errors become a generic
 * SIP-14123.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityInfo;
import com.torsanor.cmx.server.datalayer.hierarchy.HmIdClassPair;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.hm.EntityFilterCriteria;
import com.quanotro.sif.message.hm.EntityInfo;
import com.quanotro.sif.message.hm.GetEntityGraphRequest;
import com.quanotro.sif.message.hm.GetEntityGraphResponse;
import com.quanotro.sif.message.hm.HMRecord;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;
import com.quanotro.sif.server.FilterCriteriaWrapper;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Request processor for GET ENTITYGRAPH whose instance fields keep the request, hm configuration
 * and filter map from the calls made on it, so state set by one method is visible to the next.
 */
public class GetEntityGraphProcessor extends RequestProcessorAdaptor {
    /**
     *  Logger
     */
    private static final Logger log = Logger.getLogger(GetEntityGraphProcessor.class);

     /**
     *  Performance logger
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetEntityGraph");

    /**
     * GET_ENTITYGRAPH_REQUEST
     */
    public static final String GET_ENTITYGRAPH_REQUEST = "GET ENTITYGRAPH"; //$NON-NLS-1$

    /**
     * getEntityGraphRequest
     */
    private GetEntityGraphRequest getEntityGraphRequest;
    /**
     * hmConfig
     */
    protected ReposHmConfig hmConfig;
    /**
     * Keyed by the request's EntityFilterCriteria objects after their criteria text is rewritten;
     * process only adds entries and hands the whole map to the data-layer request.
     */
    private Map<EntityFilterCriteria, FilterCriteriaWrapper> entityFilterCriteriaMap = new HashMap<EntityFilterCriteria, FilterCriteriaWrapper>();
    
    /**
     * Gets privilege type for this request (READ).
     *
     * @return {@link PrivilegeType} enum.
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }


    /**
     * Gets the resource identifiers for this request: the hm profile on which the request
     * carries out, plus the hierarchies and relationship types named in the filter.
     *
     * @param request the get entity graph request
     *
     * @return List containing resource identifiers.
     */
   @Override
   protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        // Guards the cast below, so any other QuanotroRequest subtype ends with SIP-14123 instead
        // of a ClassCastException.
        if (!(request instanceof GetEntityGraphRequest)) {
               throw new SipRuntimeException("SIP-14123", GET_ENTITYGRAPH_REQUEST, null, null); //$NON-NLS-1$
        }
        getEntityGraphRequest = (GetEntityGraphRequest)request;
        // A null configuration ends the request with SIP-14227, whose argument is the requested
        // configuration uid.
        hmConfig = EntityBaseProcessor.getHmConfig(getEntityGraphRequest.getHmConfigurationUid(), GET_ENTITYGRAPH_REQUEST, getConnectionData());
       if (hmConfig ==null) {
           throw new SipRuntimeException("SIP-14227", new String[] { getEntityGraphRequest.getHmConfigurationUid() }, null, null);

       }
       // The profile resource is always added first, before any filter resources; for example
       // hierarchies ["H1"] and relationship types ["R1","R2"] give four resources in the order
       // profile, H1, R1, R2.
       String resourceUid = makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmConfig.getProfile().getName()));
        List<SecureResource> resourceList = new ArrayList<SecureResource>();
        resourceList.add(new SecureResource(resourceUid));
        //Get resources that are specified in the filter too
         if (getEntityGraphRequest.getEntityGraphFilter() != null) {
             // A null or empty list adds nothing; each element is cast to String and wrapped as it
             // is, so repeated names give repeated resources.
             if (getEntityGraphRequest.getEntityGraphFilter().getHierarchies() != null && !getEntityGraphRequest.getEntityGraphFilter().getHierarchies().isEmpty()) {
                 for (final Object iterHierarchy : getEntityGraphRequest.getEntityGraphFilter().getHierarchies()) {
                              resourceList.add(new SecureResource(makeResourceUid((String) iterHierarchy)));
                 }
            }
            if (getEntityGraphRequest.getEntityGraphFilter().getRelTypes() != null && !getEntityGraphRequest.getEntityGraphFilter().getRelTypes().isEmpty()) {
                for (final Object iterRelType : getEntityGraphRequest.getEntityGraphFilter().getRelTypes()) {
                             resourceList.add(new SecureResource(makeResourceUid((String) iterRelType)));
                }
          }
        }
        // Callers get a read-only view, so they cannot add or remove resources from the list.
        return Collections.unmodifiableList(resourceList);
   }

	/**
     * Loads the entity graph around the requested entities and returns its relationship and entity records.
     *
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#process(com.quanotro.sif.message.QuanotroRequest)
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
    	
    //Start perf logging
    perfLog.start();
    
   //verify if request object is right class 
    
    if (!(request instanceof GetEntityGraphRequest)) {
        // Same type guard as in getRequestedResourceList, since process may run on a request that
        // was not cast there.
        throw new SipRuntimeException("SIP-14123", GET_ENTITYGRAPH_REQUEST, null, null); //$NON-NLS-1$
    }

    getEntityGraphRequest = (GetEntityGraphRequest)request;
    // Runs before the config lookup and before the marker rewriting further down, so the check
    // sees the criteria text exactly as the client sent it.
    if(getEntityGraphRequest.getEntityFilterCriteria()!= null){
       for(EntityFilterCriteria entityfilterCriteria : getEntityGraphRequest.getEntityFilterCriteria()){
             detectSqlInjectionInFilterCriteria(entityfilterCriteria.getFilterCriteria(),false);    
        }
     }

    //create new response object
    GetEntityGraphResponse response=new GetEntityGraphResponse();

    //get hm configuration
    hmConfig = EntityBaseProcessor.getHmConfig(getEntityGraphRequest.getHmConfigurationUid(), GET_ENTITYGRAPH_REQUEST, getConnectionData());

    // Defaults apply when the request has no graph filter: depth 10, 100 relationships, breadth 10
    // and active relationships only, while the hierarchy, relationship type and direction lists
    // stay null when passed on.
    HMRecord record = null;
    List hierarchyList = null;
    List relTypeList = null;
    List relDirectionList = null;
    boolean isActiveRelsOnly = true;
    int maxDepth = 10;
    int maxRelationships = 100;
    int maxBreadth = 10;
    
    // Everything from name resolution to result formatting runs inside this try, so data access,
    // SQL and repository errors from any step reach the catches at the end.
    try{
    //get list of hierarchies and rel type names from request and resolve to HmHierarchy, HmRelType objects in the result
    if (getEntityGraphRequest.getEntityGraphFilter()!= null){
        // Turns the hierarchy and relationship type names of the filter into repository objects of
        // the hm configuration.
        hierarchyList = EntityBaseProcessor.getHierarchyList(hmConfig, getEntityGraphRequest.getEntityGraphFilter().getHierarchies(), GET_ENTITYGRAPH_REQUEST);
        relTypeList = EntityBaseProcessor.getRelTypeList(hmConfig, getEntityGraphRequest.getEntityGraphFilter().getRelTypes(), GET_ENTITYGRAPH_REQUEST);
        isActiveRelsOnly = getEntityGraphRequest.getEntityGraphFilter().isActiveRelsOnly();
        //resolve the relationship directions
        relDirectionList = EntityBaseProcessor.getRelDirectionList(getEntityGraphRequest.getEntityGraphFilter().getRelDirections());
        // The filter's limits replace the defaults as they are; no range check is made on them
        // here.
        maxDepth = getEntityGraphRequest.getEntityGraphFilter().getMaximumDepth();
        maxRelationships = getEntityGraphRequest.getEntityGraphFilter().getMaximumRelationships();
        maxBreadth = getEntityGraphRequest.getEntityGraphFilter().getMaximumBreadth();
     }
         
    //apply security filter on hierarchies,relnames retrieved        
    hierarchyList = EntityBaseProcessor.filterHierarchyTypes(hmConfig, hierarchyList, getConnectionData(), getUserProfile());
    // Both security filters run whether or not a graph filter was given, so the lists passed to
    // the graph request are always their results, filtered for the current user.
    relTypeList = EntityBaseProcessor.filterRelTypes(hmConfig, relTypeList, getConnectionData(), getUserProfile());
    
    //create request object for delos layer to process
    HmEntityGraphRequest hmEntityGraphRequest = new HmEntityGraphRequest(hmConfig,
                                                    hierarchyList,
                                                    relTypeList,
                                                    isActiveRelsOnly,
                                                    maxDepth,
                                                    maxRelationships,
                                                    maxBreadth,
                                                    false);

    // The same effective date is passed again for every record built from the loaded graph.
    hmEntityGraphRequest.setEffectiveDate(getEntityGraphRequest.getEffectiveDate());

    if (getEntityGraphRequest.getEntityGraphFilter()!= null){
        // Leaf relationship counting is set only when a filter exists; otherwise the request keeps
        // its own default.
        hmEntityGraphRequest.setCountLeafRels(getEntityGraphRequest.getEntityGraphFilter().isCountLeafRelations());
    }
    //if there are no rel types or no hierarchies left, clear the filter rel types
    if (relTypeList.isEmpty() || hierarchyList.isEmpty()) {
        // If security filtering leaves either list empty, the request's own filter relationship
        // type list is emptied too.
        hmEntityGraphRequest.getFilterRelTypes().clear();
    }

    // Set even when null, which is the case whenever the request had no graph filter.
    hmEntityGraphRequest.setFilterRelDirections(relDirectionList);


  //check hierarchy, relname, rowid are okay and if so, add them to the request object
    hmEntityGraphRequest.addCoordinates(
            EntityBaseProcessor.getEntityKeys(getEntityGraphRequest.getEntityKeys(), GET_ENTITYGRAPH_REQUEST, hmConfig, this), true);
    
    // For each criteria entry a wrapper is built against the base object table of its entity type,
    // the criteria text is rewritten, and the pair is stored in the map.
    if(getEntityGraphRequest.getEntityFilterCriteria()!= null && !(getEntityGraphRequest.getEntityFilterCriteria().isEmpty())){
       for(Object filterObj : getEntityGraphRequest.getEntityFilterCriteria()){
        EntityFilterCriteria entFilterCriteria = (EntityFilterCriteria) filterObj;
        // Entries lacking an entity type uid or criteria text are skipped and never reach the map.
        if(entFilterCriteria != null && entFilterCriteria.getEntityTypeUid() != null && entFilterCriteria.getFilterCriteria()!= null){
            Map<String,ReposMatchPathComponent> reposComponentMap = new HashMap<String,ReposMatchPathComponent>();
            Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap = new HashMap<String, List<ReposKeyConstraint>>();
            Map<String, List<String>> contentMetadataNoConstraintMap = new HashMap<String, List<String>>();
            // The table behind the entity type supplies the name used to build the BASE_OBJECT uid
            // for the SifTable given to the wrapper.
            ReposTableDataObject boTableObject = ReposFactory.getTableForHmEntity(connectionData, entFilterCriteria.getEntityTypeUid());
            FilterCriteriaWrapper filterCriteriaWrapper = new FilterCriteriaWrapper(entFilterCriteria.getFilterCriteria(),
                                                                            entFilterCriteria.getFilterParameters(), SifTable.create(connectionData, QuanotroObjectType.BASE_OBJECT.makeUid(boTableObject.getTableName()), false),reposComponentMap, contentMetadataConstraintsMap, contentMetadataNoConstraintMap, getEntityGraphRequest, GET_ENTITYGRAPH_REQUEST, entFilterCriteria.getEntityTypeUid(), connectionData);
            // Match paths are rewritten first; the column check then reads the updated text, so a
            // criteria with both markers goes through both steps and one with neither is stored
            // unchanged.
            if (entFilterCriteria.getFilterCriteria().indexOf(FilterCriteriaWrapper.MATCH_PATH_COMPONENT_MARKER) != -1) {
                //resolve the match path components in the filter criteria
            	entFilterCriteria.setFilterCriteria(filterCriteriaWrapper.processMatchPathsInFilterCriteria());
            }
            if (entFilterCriteria.getFilterCriteria().indexOf(FilterCriteriaWrapper.COLUMN_MARKER) != -1) {
                // Process the custom column names
                entFilterCriteria.setFilterCriteria(filterCriteriaWrapper.processColumnsInFilterCriteria());
            }
            // The key is the same criteria object whose text was just replaced, so the map holds
            // the rewritten criteria.
            entityFilterCriteriaMap.put(entFilterCriteria, filterCriteriaWrapper); 
        }
      }
    }
    // The map is attached even when empty or when the request had no criteria.
    hmEntityGraphRequest.setEntityFilterCriteriaMap(entityFilterCriteriaMap);
    //if record states are specified
    if ((getEntityGraphRequest.getRecordStates() != null) && (getEntityGraphRequest.getRecordStates().size() > 0)) {
            // Explicit states are copied in order as their int values; for example two requested
            // states give an array of length two.
            int[] hubStates = new int[getEntityGraphRequest.getRecordStates().size()];
            for (int i=0; i<getEntityGraphRequest.getRecordStates().size(); i++) {
                hubStates[i] = getEntityGraphRequest.getRecordState(i).getValue();
            }
            hmEntityGraphRequest.setRecordStates(hubStates);
     } else {
        //if there are no record states specified then determine the state management fields for the hierarchies and if enabled then set the record state parameter to ACTIVE 
        for (Iterator entIt = hmEntityGraphRequest.getCoordinates().iterator(); entIt.hasNext();) {
            final HmIdClassPair curEntity = (HmIdClassPair) entIt.next();
            ReposBoClass boClass = hmConfig.getBoClass(curEntity.getRowidHmClass());
            if(isStateManagementEnabled(boClass.getSuperPackageForDisplay())){
                int[] hubStates = new int[1];
                hubStates[0] = HubStateIndicator.ACTIVE.getValue();
                hmEntityGraphRequest.setRecordStates(hubStates);
                break;
            }
        }
    }

    // Each of the laps Validation, Data and Format Result follows its own start call, one for each
    // stage of the request.
    perfLog.debugLapTime("Validation");
    perfLog.start();

    //load the entity graph from the data layer
    HmEntityGraphResponse hmEntityGraphResponse = Hierarchy.loadEntityGraph(getConnectionData(), hmEntityGraphRequest);
    // Tells the client whether the data layer returned the whole graph.
    response.setTotalGraphReturned(hmEntityGraphResponse.isTotalGraphReturned());

    perfLog.debugLapTime("Data");
    perfLog.start();
    //create response
     for (final Iterator<HmDataObject> relIt = hmEntityGraphResponse.getRelationships().iterator(); relIt.hasNext();) {
            final HmDataObject dataObject = relIt.next();
            final ReposRelationshipType relType = hmConfig.getRelationshipType(dataObject.getRowidHmClass());
            // Relationship records get their uid from the relationship type code; the last
            // argument is true for non-foreign-key types, or for foreign-key types whose
            // versioning indicator is set.
            String relTypeName = relType.getCode();
            // Create result object rel record
            record = objectDataObjectToHMRecord(
                   dataObject,
                   QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(relTypeName),
                   getEntityGraphRequest.getEffectiveDate(),
                   connectionData,
                   (!relType.isForeignKeyRel() || relType.isVersioningInd(connectionData)));
            // Relationship records are added before any entity records, so the record list holds
            // relationships first.
            response.addRecord(record);
    }
    // now put the records of entities onto the response
    for (final Iterator<HmDataObject> entityIt = hmEntityGraphResponse.getEntites().iterator(); entityIt.hasNext();) {
         final HmDataObject dataObject = entityIt.next();
         // Entity records are typed by the business object class code of each loaded entity.
         final ReposBoClass boClass = hmConfig.getBoClass(dataObject.getRowidHmClass());
         String entityTypeName = boClass.getCode();
         String globalUid = dataObject.getGlobalUniqueKey();
         // Graph details are looked up by the entity's global unique key; when none is found, the
         // EntityInfo still gets its record key but keeps default count, list node, traversed and
         // level values.
         HmEntityInfo info = (HmEntityInfo) hmEntityGraphResponse.getEntitiesInfo().get(globalUid);
         EntityInfo entityInfo = new EntityInfo();
         RecordKey recordKey = new RecordKey();
         recordKey.setRowid(dataObject.getRowidObject());
         QuanotroObjectRecordKey quanotroObjectRecordKey = new QuanotroObjectRecordKey();
         quanotroObjectRecordKey.setRecordKey(recordKey);
         quanotroObjectRecordKey.setQuanotroObjectUid(QuanotroObjectType.HM_ENTITY_TYPE.makeUid(entityTypeName));
         entityInfo.setQuanotroObjectRecordKey(quanotroObjectRecordKey);
         if(info != null){
             entityInfo.setRelationshipCount(info.getNumRelations());
             entityInfo.setListNode(info.isListNode());
             entityInfo.setTraversed(info.isTraversed());
             entityInfo.setLevel(info.getLevel());
         }
         // Entity info is added once per loaded entity, in the same order as its entity record.
         response.addEntityInfo(entityInfo);
                    
         // Create result object entity record
         record = objectDataObjectToHMRecord(
                   dataObject,
                   QuanotroObjectType.HM_ENTITY_TYPE.makeUid(entityTypeName),
                   getEntityGraphRequest.getEffectiveDate(),
                   connectionData,
                   true);
         response.addRecord(record);
     }
           
        //If no records found, throw an exception
        if (response.getRecords().size() == 0) {
            // A graph with no relationships and no entities ends the request with SIP-14229.
            throw new SipRuntimeException("SIP-14229", GET_ENTITYGRAPH_REQUEST, null, null);
        }
        
        // If user is not admin, hide the column values based on privileges
        if (!isAdminUser()) {
            // Column hiding runs after the emptiness check, on both relationship and entity
            // records.
            EntityBaseProcessor.hideColumnValues(response.getRecords(), hmConfig, getConnectionData(), getUserProfile());
        }

        perfLog.debugLapTime("Format Result");
        }
        catch (DataAccessException e) {
            // Keeps the data layer's error code and messages and appends the request name to the
            // main message.
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for " + GET_ENTITYGRAPH_REQUEST, SipRuntimeException
                    .getAllMessages(e), e);
        }
        catch (SQLException e) {
            // The SQL error is logged with its stack trace, then replaced by SIP-14123 without the
            // original exception as cause.
            log.error("Error processing request", e);
            throw new SipRuntimeException("SIP-14123", GET_ENTITYGRAPH_REQUEST, null, null);
        } catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for " + GET_ENTITYGRAPH_REQUEST, SipRuntimeException
                    .getAllMessages(e), e);
        }        
        // Reached only when no exception was thrown, so the success message never comes with an
        // empty result.
        response.setMessage("Get Entity Graph process successful"); //$NON-NLS-1$
        // Total time covers the whole call, from the start at the top of process through
        // formatting.
        perfLog.debugTotalTime();

        return response;
    }

}
