/*
 * Dispatches each request type to the processor class that handles it. A static registry is filled
 * once when the class loads. create looks up the processor class for a request class and builds a
 * new instance through its public StepContext constructor using reflection. The generic register
 * helper checks at compile time that a processor's request type argument matches the request
 * class. The map itself holds raw processor types, so create returns a raw AbstractProcessor.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CsRequest;
import com.valmeto.mdm.sdo.cs.base.CsResponse;
import com.quanotro.common.SipRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import mdm.informatica.cs_ors.CreateTask;
import mdm.informatica.cs_ors.DaaSImportEntity;
import mdm.informatica.cs_ors.DaaSReadEntity;
import mdm.informatica.cs_ors.DaaSSearchEntity;
import mdm.informatica.cs_ors.DaaSUpdateEntity;
import mdm.informatica.cs_ors.DeletePending;
import mdm.informatica.cs_ors.ExecuteTaskAction;
import mdm.informatica.cs_ors.GetBpmMetadata;
import mdm.informatica.cs_ors.GetDaaSMetadata;
import mdm.informatica.cs_ors.GetEventDetails;
import mdm.informatica.cs_ors.GetHierarchyMetadata;
import mdm.informatica.cs_ors.GetMatchRuleMetadata;
import mdm.informatica.cs_ors.GetMetadata;
import mdm.informatica.cs_ors.GetRelated;
import mdm.informatica.cs_ors.GetSourceSystems;
import mdm.informatica.cs_ors.GetTaskLineage;
import mdm.informatica.cs_ors.GetTaskTypePrivilege;
import mdm.informatica.cs_ors.ListAssignableUsers;
import mdm.informatica.cs_ors.ListCO;
import mdm.informatica.cs_ors.ListHierarchyMetadata;
import mdm.informatica.cs_ors.ListHistoryEvents;
import mdm.informatica.cs_ors.ListMetadata;
import mdm.informatica.cs_ors.ListTasks;
import mdm.informatica.cs_ors.MatchCO;
import mdm.informatica.cs_ors.MatchDelete;
import mdm.informatica.cs_ors.MatchUpdate;
import mdm.informatica.cs_ors.Merge;
import mdm.informatica.cs_ors.PreviewMerge;
import mdm.informatica.cs_ors.Promote;
import mdm.informatica.cs_ors.PromoteMerge;
import mdm.informatica.cs_ors.PromotePreview;
import mdm.informatica.cs_ors.QueryCO;
import mdm.informatica.cs_ors.ReadEntity;
import mdm.informatica.cs_ors.ReadMatch;
import mdm.informatica.cs_ors.ReadTask;
import mdm.informatica.cs_ors.SearchEntity;
import mdm.informatica.cs_ors.SearchSuggester;
import mdm.informatica.cs_ors.TaskComplete;
import mdm.informatica.cs_ors.UnMerge;
import mdm.informatica.cs_ors.UpdatePendingMerge;
import mdm.informatica.cs_ors.UpdateTask;
import mdm.informatica.cs_ors.UpdateUser;
import mdm.informatica.cs_ors.WriteEntity;
import mdm.informatica.cs_ors.WriteMerge;

public class ProcessorFactory {

    /**
     * Keys are request interfaces and values are processor classes. The map is written only inside
     * the static block and is only read afterwards.
     */
    private static final Map<Class<? extends CsRequest>, Class<? extends AbstractProcessor>> PROCESSORS = new HashMap<>();
    static {
        // Map.put replaces any earlier value, so registering the same request class twice keeps
        // only the last processor.
        register(CreateTask.class, CreateTaskProcessor.class);
        register(ExecuteTaskAction.class, ExecuteTaskActionProcessor.class);
        register(GetBpmMetadata.class, GetBpmMetadataProcessor.class);
        register(GetTaskLineage.class, GetTaskLineageProcessor.class);
        register(GetTaskTypePrivilege.class, GetTaskTypePrivilegeProcessor.class);
        register(ListAssignableUsers.class, ListAssignableUsersProcessor.class);
        register(ListTasks.class, ListTasksProcessor.class);
        register(ReadTask.class, ReadTaskProcessor.class);
        register(TaskComplete.class, TaskCompleteProcessor.class);
        register(UpdateTask.class, UpdateTaskProcessor.class);
        register(DaaSImportEntity.class, DaaSImportEntityProcessor.class);
        register(DaaSReadEntity.class, DaaSReadEntityProcessor.class);
        register(DaaSSearchEntity.class, DaaSSearchEntityProcessor.class);
        register(DaaSUpdateEntity.class, DaaSUpdateEntityProcessor.class);
        register(GetDaaSMetadata.class, GetDaaSMetadataProcessor.class);
        register(WriteMerge.class, WriteMergeProcessor.class);
        register(ListHistoryEvents.class, ListHistoryEventsProcessor.class);
        register(GetEventDetails.class, GetEventDetailsProcessor.class);
        register(GetHierarchyMetadata.class, GetHierarchyMetadataProcessor.class);
        register(GetMatchRuleMetadata.class, GetMatchRuleMetadataProcessor.class);
        register(GetMetadata.class, GetMetadataProcessor.class);
        register(ListHierarchyMetadata.class, ListHierarchyMetadataProcessor.class);
        register(ListMetadata.class, ListMetadataProcessor.class);
        register(GetRelated.class, GetRelatedProcessor.class);
        register(GetSourceSystems.class, GetSourceSystemsProcessor.class);
        register(ListCO.class, ListCOProcessor.class);
        register(MatchCO.class, MatchCOProcessor.class);
        register(MatchDelete.class, MatchDeleteProcessor.class);
        register(MatchUpdate.class, MatchUpdateProcessor.class);
        register(ReadMatch.class, ReadMatchProcessor.class);
        register(Merge.class, MergeProcessor.class);
        register(PreviewMerge.class, PreviewMergeProcessor.class);
        register(PromoteMerge.class, PromoteMergeProcessor.class);
        register(UnMerge.class, UnMergeProcessor.class);
        register(UpdatePendingMerge.class, UpdatePendingMergeProcessor.class);
        register(PromotePreview.class, PromotePreviewProcessor.class);
        register(Promote.class, PromoteProcessor.class);
        register(DeletePending.class, DeletePendingProcessor.class);
        register(QueryCO.class, QueryCOProcessor.class);
        register(ReadEntity.class, ReadEntityProcessor.class);
        register(WriteEntity.class, WriteEntityProcessor.class);
        register(SearchEntity.class, SearchEntityProcessor.class);
        register(SearchSuggester.class, SearchSuggesterProcessor.class);
        register(UpdateUser.class, UpdateUserProcessor.class);
    }
    /**
     * The bound AbstractProcessor<T, ?, ?> lets the compiler reject a pairing such as
     * register(Merge.class, PreviewMergeProcessor.class).
     */
    private static <T extends CsRequest > void register(Class<T> requestClass, Class<? extends AbstractProcessor<T, ?, ?>> processorClass){
        PROCESSORS.put(requestClass, processorClass);
    }
    /**
     * The private constructor stops instances from being created; every member is static.
     */
    private ProcessorFactory(){

    }
    // Concrete request classes are resolved through their directly implemented interfaces
    public static<I extends CsRequest, O extends CsResponse> Optional<AbstractProcessor> create(Class<? extends I> requestClass, StepContext stepContext) {
        // Reflection failures are wrapped in an unchecked SipRuntimeException, with the original
        // exception kept as the cause.
        try{
            Class<? extends AbstractProcessor> processorClass=null;
            // For a concrete class, its direct interfaces are tried in declaration order and the
            // first registered one wins. For example, a class declared as implementing
            // Serializable and PreviewMerge misses on Serializable, matches PreviewMerge, and
            // resolves to PreviewMergeProcessor. Interfaces inherited through a superclass or a
            // super-interface are not searched.
            if(!requestClass.isInterface()){
                for(Class<?> anInterface : requestClass.getInterfaces()) {
                    processorClass = PROCESSORS.get(anInterface);
                    if(processorClass != null){
                        break;
                    }
                }
            } else {
                // An interface is matched only by an exact key, so a sub-interface of a registered
                // request finds nothing.
                processorClass = PROCESSORS.get(requestClass);
            }
            if(processorClass != null) {
                // getConstructor finds public constructors only. A processor without a public
                // (StepContext) constructor ends in NoSuchMethodException, which is wrapped below.
                // Each call returns a new processor instance.
                return Optional.of(processorClass.getConstructor(StepContext.class).newInstance(stepContext));
            }
            // An unregistered request type gives an empty Optional rather than an exception, so
            // the caller handles the no-processor case.
            return Optional.empty();
        } catch (InstantiationException | IllegalAccessException |InvocationTargetException | NoSuchMethodException e){
                throw new SipRuntimeException("todo", null, e.getMessage(), e);
        }
    }
}
