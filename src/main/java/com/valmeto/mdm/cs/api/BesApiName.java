package com.valmeto.mdm.cs.api;

/**
 * The business entity service APIs: the requests that the composite service processes. Each is a
 * secure resource of type BES_API named after the constant, to which roles can be given access.
 */
public enum BesApiName {
    /** The CreateTask request. */
    CreateTask,
    /** The ExecuteTaskAction request. */
    ExecuteTaskAction,
    /** The GetBpmMetadata request. */
    GetBpmMetadata,
    /** The GetTaskLineage request. */
    GetTaskLineage,
    /** The GetTaskTypePrivilege request. */
    GetTaskTypePrivilege,
    /** The ListAssignableUsers request. */
    ListAssignableUsers,
    /** The ListTasks request. */
    ListTasks,
    /** The ReadTask request. */
    ReadTask,
    /** The TaskComplete request. */
    TaskComplete,
    /** The UpdateTask request. */
    UpdateTask,
    /** The DaaSImportEntity request. */
    DaaSImportEntity,
    /** The DaaSReadEntity request. */
    DaaSReadEntity,
    /** The DaaSSearchEntity request. */
    DaaSSearchEntity,
    /** The DaaSUpdateEntity request. */
    DaaSUpdateEntity,
    /** The GetDaaSMetadata request. */
    GetDaaSMetadata,
    /** The WriteMerge request. */
    WriteMerge,
    /** The ListHistoryEvents request. */
    ListHistoryEvents,
    /** The GetEventDetails request. */
    GetEventDetails,
    /** The GetHierarchyMetadata request. */
    GetHierarchyMetadata,
    /** The GetMatchRuleMetadata request. */
    GetMatchRuleMetadata,
    /** The GetMetadata request. */
    GetMetadata,
    /** The ListHierarchyMetadata request. */
    ListHierarchyMetadata,
    /** The ListMetadata request. */
    ListMetadata,
    /** The GetRelated request. */
    GetRelated,
    /** The GetSourceSystems request. */
    GetSourceSystems,
    /** The ListCO request. */
    ListCO,
    /** The MatchCO request. */
    MatchCO,
    /** The MatchDelete request. */
    MatchDelete,
    /** The MatchUpdate request. */
    MatchUpdate,
    /** The ReadMatch request. */
    ReadMatch,
    /** The Merge request. */
    Merge,
    /** The PreviewMerge request. */
    PreviewMerge,
    /** The PromoteMerge request. */
    PromoteMerge,
    /** The UnMerge request. */
    UnMerge,
    /** The UpdatePendingMerge request. */
    UpdatePendingMerge,
    /** The PromotePreview request. */
    PromotePreview,
    /** The Promote request. */
    Promote,
    /** The DeletePending request. */
    DeletePending,
    /** The QueryCO request. */
    QueryCO,
    /** The ReadEntity request. */
    ReadEntity,
    /** The WriteEntity request. */
    WriteEntity,
    /** The SearchEntity request. */
    SearchEntity,
    /** The SearchSuggester request. */
    SearchSuggester,
    /** The UpdateUser request. */
    UpdateUser;
}
