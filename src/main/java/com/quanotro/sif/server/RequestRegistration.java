/*
 * Builds a static registry that ties each request message class to its response class, its
 * processor class, an operation name and a system-dependence level. Each registration constant is
 * created during class initialization and runs registerRequest. That method rejects a second
 * registration of the same request class at the same priority and checks that the processor class
 * extends RequestProcessor. An accepted instance is then filed into the overall list, the system
 * and non-system lists by dependence level, a per-service list and a per-request-class priority
 * set. mapFromRequest looks up a live request by its exact runtime class and returns the first
 * registration, highest priority first, whose applicability tester accepts it; this lets the
 * advanced search entry take over SearchQuery requests in advanced mode. The static collections
 * must be initialized before the constants, so their declaration order matters.
 */
package com.quanotro.sif.server;

import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.SystemProvider;
import com.quanotro.sif.message.mrm.AcceptUnmatchedRecordsAsUniqueRequest;
import com.quanotro.sif.message.mrm.AcceptUnmatchedRecordsAsUniqueResponse;
import com.quanotro.sif.message.mrm.ApplyChangeListRequest;
import com.quanotro.sif.message.mrm.ApplyChangeListResponse;
import com.quanotro.sif.message.mrm.AssignUnmergedRecordsRequest;
import com.quanotro.sif.message.mrm.AssignUnmergedRecordsResponse;
import com.quanotro.sif.message.mrm.AuditRequest;
import com.quanotro.sif.message.mrm.AuditResponse;
import com.quanotro.sif.message.mrm.AuthenticateRequest;
import com.quanotro.sif.message.mrm.AuthenticateResponse;
import com.quanotro.sif.message.mrm.CanUnmergeRecordsRequest;
import com.quanotro.sif.message.mrm.CanUnmergeRecordsResponse;
import com.quanotro.sif.message.mrm.CleanTableRequest;
import com.quanotro.sif.message.mrm.CleanTableResponse;
import com.quanotro.sif.message.mrm.CleansePutRequest;
import com.quanotro.sif.message.mrm.CleansePutResponse;
import com.quanotro.sif.message.mrm.CleanseRequest;
import com.quanotro.sif.message.mrm.CleanseResponse;
import com.quanotro.sif.message.mrm.ClearAssignedUnmergedRecordsRequest;
import com.quanotro.sif.message.mrm.ClearAssignedUnmergedRecordsResponse;
import com.quanotro.sif.message.mrm.CreateChangeListRequest;
import com.quanotro.sif.message.mrm.CreateChangeListResponse;
import com.quanotro.sif.message.mrm.CreateTaskRequest;
import com.quanotro.sif.message.mrm.CreateTaskResponse;
import com.quanotro.sif.message.mrm.DeleteRequest;
import com.quanotro.sif.message.mrm.DeleteResponse;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectRequest;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchAutoMatchAndMergeRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchAutoMatchAndMergeResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchAutomergeRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchAutomergeResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchBVTSnapshotRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchBVTSnapshotResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchBackfillAllRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchBackfillAllResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchBackfillRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchBackfillResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchCleanStrpRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchCleanStrpResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchDeleteRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchDeleteResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchExternalMatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchExternalMatchResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchExtractBVTVersionsRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchExtractBVTVersionsResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchGenerateMatchTokensRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchGenerateMatchTokensResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchInitialSmartSearchIndexingRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchInitialSmartSearchIndexingResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchKeyMatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchKeyMatchResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchLoadRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchLoadResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchMatchAnalyzeRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchMatchAnalyzeResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchMatchRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchMatchResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchPromoteRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchPromoteResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRecalculateBoRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchRecalculateBoResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRecalculateBvtRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchRecalculateBvtResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchResetMatchTableRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchResetMatchTableResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchRevalidateRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchRevalidateResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchStageRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchStageResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchSynchronizeRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchSynchronizeResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchUnmergeRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchUnmergeResponse;
import com.quanotro.sif.message.mrm.ExecuteBatchValidateFKRelationshipsRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchValidateFKRelationshipsResponse;
import com.quanotro.sif.message.mrm.FlagForAutomergeRequest;
import com.quanotro.sif.message.mrm.FlagForAutomergeResponse;
import com.quanotro.sif.message.mrm.GenerateConstraintsRequest;
import com.quanotro.sif.message.mrm.GenerateConstraintsResponse;
import com.quanotro.sif.message.mrm.GetAggregatePeriodRequest;
import com.quanotro.sif.message.mrm.GetAggregatePeriodResponse;
import com.quanotro.sif.message.mrm.GetAssignableUsersForTasksRequest;
import com.quanotro.sif.message.mrm.GetAssignableUsersForTasksResponse;
import com.quanotro.sif.message.mrm.GetAssignedRecordsRequest;
import com.quanotro.sif.message.mrm.GetAssignedRecordsResponse;
import com.quanotro.sif.message.mrm.GetBvtRequest;
import com.quanotro.sif.message.mrm.GetBvtResponse;
import com.quanotro.sif.message.mrm.GetEffectivePeriodsRequest;
import com.quanotro.sif.message.mrm.GetEffectivePeriodsResponse;
import com.quanotro.sif.message.mrm.GetLookupValueRequest;
import com.quanotro.sif.message.mrm.GetLookupValueResponse;
import com.quanotro.sif.message.mrm.GetLookupValuesRequest;
import com.quanotro.sif.message.mrm.GetLookupValuesResponse;
import com.quanotro.sif.message.mrm.GetMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.GetMatchedRecordsResponse;
import com.quanotro.sif.message.mrm.GetMergeHistoryRequest;
import com.quanotro.sif.message.mrm.GetMergeHistoryResponse;
import com.quanotro.sif.message.mrm.GetOrsListRequest;
import com.quanotro.sif.message.mrm.GetOrsListResponse;
import com.quanotro.sif.message.mrm.GetOrsMetadataRequest;
import com.quanotro.sif.message.mrm.GetOrsMetadataResponse;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.message.mrm.GetSystemTrustSettingsRequest;
import com.quanotro.sif.message.mrm.GetSystemTrustSettingsResponse;
import com.quanotro.sif.message.mrm.GetTaskLineageRequest;
import com.quanotro.sif.message.mrm.GetTaskLineageResponse;
import com.quanotro.sif.message.mrm.GetTasksRequest;
import com.quanotro.sif.message.mrm.GetTasksResponse;
import com.quanotro.sif.message.mrm.GetTrustGraphDataRequest;
import com.quanotro.sif.message.mrm.GetTrustGraphDataResponse;
import com.quanotro.sif.message.mrm.GetTrustScoreRequest;
import com.quanotro.sif.message.mrm.GetTrustScoreResponse;
import com.quanotro.sif.message.mrm.GetUnmergedRecordCountRequest;
import com.quanotro.sif.message.mrm.GetUnmergedRecordCountResponse;
import com.quanotro.sif.message.mrm.GetValidationStatusRequest;
import com.quanotro.sif.message.mrm.GetValidationStatusResponse;
import com.quanotro.sif.message.mrm.GetXrefForEffectiveDateRequest;
import com.quanotro.sif.message.mrm.GetXrefForEffectiveDateResponse;
import com.quanotro.sif.message.mrm.Link2Request;
import com.quanotro.sif.message.mrm.Link2Response;
import com.quanotro.sif.message.mrm.LinkRequest;
import com.quanotro.sif.message.mrm.LinkResponse;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsRequest;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsResponse;
import com.quanotro.sif.message.mrm.MergeRequest;
import com.quanotro.sif.message.mrm.MergeResponse;
import com.quanotro.sif.message.mrm.MultiMergeRequest;
import com.quanotro.sif.message.mrm.MultiMergeResponse;
import com.quanotro.sif.message.mrm.PreviewBvtRequest;
import com.quanotro.sif.message.mrm.PreviewBvtResponse;
import com.quanotro.sif.message.mrm.PromotePendingXrefsRequest;
import com.quanotro.sif.message.mrm.PromotePendingXrefsResponse;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.message.mrm.ReassignRecordsRequest;
import com.quanotro.sif.message.mrm.ReassignRecordsResponse;
import com.quanotro.sif.message.mrm.RegisterCustomIndexRequest;
import com.quanotro.sif.message.mrm.RegisterCustomIndexResponse;
import com.quanotro.sif.message.mrm.RegisterCustomTableObjectRequest;
import com.quanotro.sif.message.mrm.RegisterCustomTableObjectResponse;
import com.quanotro.sif.message.mrm.RegisterUsersRequest;
import com.quanotro.sif.message.mrm.RegisterUsersResponse;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsResponse;
import com.quanotro.sif.message.mrm.RestoreRequest;
import com.quanotro.sif.message.mrm.RestoreResponse;
import com.quanotro.sif.message.mrm.SearchLookupValuesRequest;
import com.quanotro.sif.message.mrm.SearchLookupValuesResponse;
import com.quanotro.sif.message.mrm.SearchMatchRequest;
import com.quanotro.sif.message.mrm.SearchMatchResponse;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;
import com.quanotro.sif.message.mrm.SetPasswordRequest;
import com.quanotro.sif.message.mrm.SetPasswordResponse;
import com.quanotro.sif.message.mrm.SetRecordStateRequest;
import com.quanotro.sif.message.mrm.SetRecordStateResponse;
import com.quanotro.sif.message.mrm.TokenizeRequest;
import com.quanotro.sif.message.mrm.TokenizeResponse;
import com.quanotro.sif.message.mrm.Unlink2Request;
import com.quanotro.sif.message.mrm.Unlink2Response;
import com.quanotro.sif.message.mrm.UnlinkRequest;
import com.quanotro.sif.message.mrm.UnlinkResponse;
import com.quanotro.sif.message.mrm.UnmergeRequest;
import com.quanotro.sif.message.mrm.UnmergeResponse;
import com.quanotro.sif.message.mrm.UnregisterUsersRequest;
import com.quanotro.sif.message.mrm.UnregisterUsersResponse;
import com.quanotro.sif.message.mrm.UpdateMatchRecordRequest;
import com.quanotro.sif.message.mrm.UpdateMatchRecordResponse;
import com.quanotro.sif.message.mrm.UpdateTaskRequest;
import com.quanotro.sif.message.mrm.UpdateTaskResponse;
import com.quanotro.sif.message.mrm.ValidateChangeListRequest;
import com.quanotro.sif.message.mrm.ValidateChangeListResponse;
import com.quanotro.sif.message.mrm.ValidateMetadataRequest;
import com.quanotro.sif.message.mrm.ValidateMetadataResponse;
import com.quanotro.sif.message.mrm.ValidateTasksRequest;
import com.quanotro.sif.message.mrm.ValidateTasksResponse;
import com.quanotro.sif.server.mrm.AcceptUnmatchedRecordsAsUniqueProcessor;
import com.quanotro.sif.server.mrm.AdvSearchQueryProcessor;
import com.quanotro.sif.server.mrm.ApplyChangeListProcessor;
import com.quanotro.sif.server.mrm.AssignUnmergedRecordsProcessor;
import com.quanotro.sif.server.mrm.AuditProcessor;
import com.quanotro.sif.server.mrm.AuthenticateProcessor;
import com.quanotro.sif.server.mrm.CanUnmergeRecordsProcessor;
import com.quanotro.sif.server.mrm.CleanTableProcessor;
import com.quanotro.sif.server.mrm.CleanseProcessor;
import com.quanotro.sif.server.mrm.CleansePutProcessor;
import com.quanotro.sif.server.mrm.ClearAssignedUnmergedRecordsProcessor;
import com.quanotro.sif.server.mrm.CreateChangeListProcessor;
import com.quanotro.sif.server.mrm.CreateTaskProcessor;
import com.quanotro.sif.server.mrm.DeleteProcessor;
import com.quanotro.sif.server.mrm.DescribeQuanotroObjectProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchAutoMatchAndMergeProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchAutomergeProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchBVTSnapshotProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchBackfillAllProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchBackfillProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchCleanStrpProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchDeleteProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchExternalMatchProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchExtractBVTVersionsProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchGenerateMatchTokensProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchGroupProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchInitialSmartSearchIndexingProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchKeyMatchProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchLoadProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchMatchAnalyzeProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchMatchProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchPromoteProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchRecalculateBoProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchRecalculateBvtProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchResetMatchTableProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchRevalidateProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchStageProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchSynchronizeProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchUnmergeProcessor;
import com.quanotro.sif.server.mrm.ExecuteBatchValidateFKRelationshipsProcessor;
import com.quanotro.sif.server.mrm.FlagForAutomergeProcessor;
import com.quanotro.sif.server.mrm.GenerateConstraintsProcessor;
import com.quanotro.sif.server.mrm.GetAggregatePeriodProcessor;
import com.quanotro.sif.server.mrm.GetAssignableUsersForTasksProcessor;
import com.quanotro.sif.server.mrm.GetAssignedRecordsProcessor;
import com.quanotro.sif.server.mrm.GetBatchGroupStatusProcessor;
import com.quanotro.sif.server.mrm.GetBvtProcessor;
import com.quanotro.sif.server.mrm.GetEffectivePeriodsProcessor;
import com.quanotro.sif.server.mrm.GetLookupValueProcessor;
import com.quanotro.sif.server.mrm.GetLookupValuesProcessor;
import com.quanotro.sif.server.mrm.GetMatchedRecordsProcessor;
import com.quanotro.sif.server.mrm.GetMergeHistoryProcessor;
import com.quanotro.sif.server.mrm.GetOrsListProcessor;
import com.quanotro.sif.server.mrm.GetOrsMetadataProcessor;
import com.quanotro.sif.server.mrm.GetProcessor;
import com.quanotro.sif.server.mrm.GetResourcePrivilegesProcessor;
import com.quanotro.sif.server.mrm.GetSearchResultsProcessor;
import com.quanotro.sif.server.mrm.GetQuanotroObjectCompatibilityProcessor;
import com.quanotro.sif.server.mrm.GetSystemTrustSettingsProcessor;
import com.quanotro.sif.server.mrm.GetTaskLineageProcessor;
import com.quanotro.sif.server.mrm.GetTasksProcessor;
import com.quanotro.sif.server.mrm.GetTrustGraphDataProcessor;
import com.quanotro.sif.server.mrm.GetTrustScoreProcessor;
import com.quanotro.sif.server.mrm.GetUnmergedRecordCountProcessor;
import com.quanotro.sif.server.mrm.GetValidationStatusProcessor;
import com.quanotro.sif.server.mrm.GetXrefForEffectiveDateProcessor;
import com.quanotro.sif.server.mrm.Link2Processor;
import com.quanotro.sif.server.mrm.LinkProcessor;
import com.quanotro.sif.server.mrm.ListQuanotroObjectsProcessor;
import com.quanotro.sif.server.mrm.MergeProcessor;
import com.quanotro.sif.server.mrm.MultiMergeProcessor;
import com.quanotro.sif.server.mrm.PreviewBvtProcessor;
import com.quanotro.sif.server.mrm.PromotePendingXrefsProcessor;
import com.quanotro.sif.server.mrm.PutProcessor;
import com.quanotro.sif.server.mrm.ReassignRecordsProcessor;
import com.quanotro.sif.server.mrm.RegisterCustomIndexProcessor;
import com.quanotro.sif.server.mrm.RegisterCustomTableObjectProcessor;
import com.quanotro.sif.server.mrm.RegisterUsersProcessor;
import com.quanotro.sif.server.mrm.RemoveMatchedRecordsProcessor;
import com.quanotro.sif.server.mrm.ResetBatchGroupProcessor;
import com.quanotro.sif.server.mrm.RestoreProcessor;
import com.quanotro.sif.server.mrm.SearchLookupValuesProcessor;
import com.quanotro.sif.server.mrm.SearchMatchProcessor;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;
import com.quanotro.sif.server.mrm.SetPasswordProcessor;
import com.quanotro.sif.server.mrm.SetRecordStateProcessor;
import com.quanotro.sif.server.mrm.SyncCustomResourcesProcessor;
import com.quanotro.sif.server.mrm.TokenizeProcessor;
import com.quanotro.sif.server.mrm.Unlink2Processor;
import com.quanotro.sif.server.mrm.UnlinkProcessor;
import com.quanotro.sif.server.mrm.UnmergeProcessor;
import com.quanotro.sif.server.mrm.UnregisterUsersProcessor;
import com.quanotro.sif.server.mrm.UpdateMatchRecordProcessor;
import com.quanotro.sif.server.mrm.UpdateTaskProcessor;
import com.quanotro.sif.server.mrm.ValidateChangeListProcessor;
import com.quanotro.sif.server.mrm.ValidateTasksProcessor;
import com.quanotro.sif.server.mrm.ValidationProcessor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Each instance is one registry entry, and the class keeps the registry itself in static fields.
 * compareTo orders entries alphabetically by request name, so "Audit" sorts before "Authenticate".
 * The static getters instead return acceptance order, so a caller that wants names sorted must
 * sort the returned arrays itself, for example with java.util.Arrays.sort, which uses this natural
 * ordering.
 */
public class RequestRegistration implements Comparable {

    /**
     * Holds the per-request-class priority sets used for both duplicate detection and request
     * lookup. Java runs static initializers in textual order, and every registration constant
     * below calls into this holder from its constructor. This field, the lists and the map that
     * follow must therefore stay declared above the constants, or they would still be null while
     * those constants are being built.
     */
    private static RegistrationHolder registrationHolder = new RegistrationHolder();
    /**
     * Every accepted registration, in acceptance order, whatever its dependence level or service;
     * getAllRequestRegistrations copies it. A registration rejected by registerRequest never
     * reaches it.
     */
    private static List requestRegistrationList = new ArrayList();
    /**
     * Accepted registrations whose level is SYSTEM_DEPENDENT or SYSTEM_OPTIONAL, in acceptance
     * order; getAllSystemRequestRegistrations copies it.
     */
    private static List systemRequestRegList = new ArrayList();
    /**
     * Accepted registrations whose level is SYSTEM_INDEPENDENT or SYSTEM_OPTIONAL. A
     * SYSTEM_OPTIONAL entry such as GET therefore appears both here and in the system list, while
     * an AUDIT_NONE entry such as AUDIT appears in neither.
     */
    private static List nonSystemRequestRegList = new ArrayList();

    /**
     * Maps a ServiceRegistration to the list of registrations accepted for it. A list is created
     * the first time a service key is seen, so a service with no accepted registration has no
     * entry at all, and the lookup method reports that as null rather than as an empty array.
     */
    private static Map serviceMap = new HashMap();

    /**
     * Used only for registration diagnostics: debug for a duplicate, error for a processor class
     * that is not a RequestProcessor, and warn for a dependence level that disagrees with the
     * request class's interfaces.
     */
    private static final Logger log = Logger.getLogger(RequestRegistration.class);

    /**
     * Level that keeps a registration out of both the system and the non-system lists and triggers
     * neither dependence warning. registerRequest tests levels with ==, so any value other than 0,
     * 1 or 2 is treated the same way as this one.
     */
    public static final int AUDIT_NONE = -1;
    /**
     * Puts the registration only in the system list. A warning is logged if the request class
     * implements neither RecordKeyProvider nor SystemProvider.
     */
    public static final int SYSTEM_DEPENDENT = 0;
    /**
     * Puts the registration only in the non-system list. A warning is logged if the request class
     * implements RecordKeyProvider or SystemProvider.
     */
    public static final int SYSTEM_INDEPENDENT = 1;
    /**
     * Puts the registration in both the system and the non-system lists, and triggers the same
     * warning rule as SYSTEM_DEPENDENT.
     */
    public static final int SYSTEM_OPTIONAL = 2;

    /**
     * First registration created during class initialization, so if it is accepted it heads both
     * the overall list and the non-system list.
     */
    protected static final RequestRegistration AUTHENTICATE = new RequestRegistration(
            "Authenticate", "authenticate", AuthenticateRequest.class,
            AuthenticateResponse.class, AuthenticateProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * SYSTEM_OPTIONAL, so once accepted it is added to both the system and the non-system lists.
     */
    protected static final RequestRegistration GET = new RequestRegistration(
            "Get", "get", GetRequest.class, GetResponse.class,
            GetProcessor.class, SYSTEM_OPTIONAL);

    /**
     * Like GET, this is registered as optional and so is listed as both system and non-system.
     */
    protected static final RequestRegistration GETXREFFOREFFECTIVEDATE = new RequestRegistration(
            "GetXrefForEffectiveDate", "getXrefForEffectiveDate",
            GetXrefForEffectiveDateRequest.class,
            GetXrefForEffectiveDateResponse.class,
            GetXrefForEffectiveDateProcessor.class, SYSTEM_OPTIONAL);

    /**
     * Optional as well; it uses the default service and a class-based tester that matches only
     * requests whose runtime class is exactly GetEffectivePeriodsRequest.
     */
    protected static final RequestRegistration GETEFFECTIVEPERIODS = new RequestRegistration(
            "GetEffectivePeriods", "getEffectivePeriods",
            GetEffectivePeriodsRequest.class,
            GetEffectivePeriodsResponse.class,
            GetEffectivePeriodsProcessor.class, SYSTEM_OPTIONAL);

    /**
     * Optional; listed in both dependence lists.
     */
    protected static final RequestRegistration GETAGGREGATEPERIOD = new RequestRegistration(
            "GetAggregatePeriod", "getAggregatePeriod",
            GetAggregatePeriodRequest.class,
            GetAggregatePeriodResponse.class,
            GetAggregatePeriodProcessor.class, SYSTEM_OPTIONAL);

    /**
     * SYSTEM_DEPENDENT, so it goes only into the system list. Its class-based tester has priority
     * 0, so any later registration for PutRequest that also uses a class-based tester would be
     * rejected as a duplicate.
     */
    protected static final RequestRegistration PUT = new RequestRegistration(
            "Put", "put", PutRequest.class, PutResponse.class,
            PutProcessor.class, SYSTEM_DEPENDENT);

    /**
     * System-dependent, like PUT; it appears in the system list but not the non-system list.
     */
    protected static final RequestRegistration TOKENIZE = new RequestRegistration(
            "Tokenize", "tokenize", TokenizeRequest.class,
            TokenizeResponse.class, TokenizeProcessor.class, SYSTEM_DEPENDENT);

    /**
     * Keyed by MergeRequest.class alone. MULTIMERGE uses its own request class, so the two never
     * compete in lookup.
     */
    protected static final RequestRegistration MERGE = new RequestRegistration(
            "Merge", "merge", MergeRequest.class, MergeResponse.class,
            MergeProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; it goes to the non-system list.
     */
    protected static final RequestRegistration SETPASSWORD = new RequestRegistration(
            "SetPassword", "setPassword", SetPasswordRequest.class,
            SetPasswordResponse.class, SetPasswordProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * System-dependent; system list only.
     */
    protected static final RequestRegistration UNMERGE = new RequestRegistration(
            "Unmerge", "unmerge", UnmergeRequest.class, UnmergeResponse.class,
            UnmergeProcessor.class, SYSTEM_DEPENDENT);

    /**
     * Uses AUDIT_NONE. It still enters the overall list, the default service's list and the
     * priority set for AuditRequest, but neither dependence list, and no warning is logged for it.
     */
    protected static final RequestRegistration AUDIT = new RequestRegistration(
            "Audit", "audit", AuditRequest.class, AuditResponse.class,
            AuditProcessor.class, AUDIT_NONE);

    /**
     * Independent, while CLEANSEPUT below is optional, so the two land in different dependence
     * lists even though both belong to the same default service.
     */
    protected static final RequestRegistration CLEANSE = new RequestRegistration(
            "Cleanse", "cleanse", CleanseRequest.class, CleanseResponse.class,
            CleanseProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Optional; listed in both the system and the non-system lists.
     */
    protected static final RequestRegistration CLEANSEPUT = new RequestRegistration(
            "CleansePut", "cleansePut", CleansePutRequest.class,
            CleansePutResponse.class, CleansePutProcessor.class,
            SYSTEM_OPTIONAL);

    // SetRecordState is SYSTEM_INDEPENDENT
    protected static final RequestRegistration SETRECORDSTATE = new RequestRegistration(
            "SetRecordState", "setRecordState", SetRecordStateRequest.class,
            SetRecordStateResponse.class, SetRecordStateProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * Independent; keyed by FlagForAutomergeRequest.class for lookup.
     */
    protected static final RequestRegistration FLAGFORAUTOMERGE = new RequestRegistration(
            "FlagForAutomerge", "flagForAutomerge",
            FlagForAutomergeRequest.class, FlagForAutomergeResponse.class,
            FlagForAutomergeProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list only.
     */
    protected static final RequestRegistration UPDATEMATCHRECORD = new RequestRegistration(
            "UpdateMatchRecord", "updateMatchRecord",
            UpdateMatchRecordRequest.class, UpdateMatchRecordResponse.class,
            UpdateMatchRecordProcessor.class, SYSTEM_INDEPENDENT);

    // GetLookupValue is SYSTEM_INDEPENDENT

    protected static final RequestRegistration GETLOOKUPVALUE = new RequestRegistration(
            "GetLookupValue", "getLookupValue", GetLookupValueRequest.class,
            GetLookupValueResponse.class, GetLookupValueProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * The constant name differs from the request name "GetLookupValues"; toString and compareTo
     * use the request name, never the field name.
     */
    protected static final RequestRegistration GETLOOKUPVALUELIST = new RequestRegistration(
            "GetLookupValues", "getLookupValues", GetLookupValuesRequest.class,
            GetLookupValuesResponse.class, GetLookupValuesProcessor.class,
            SYSTEM_INDEPENDENT);

    // ListQuanotroObjects is SYSTEM_INDEPENDENT

    protected static final RequestRegistration LISTSIPERIANOBJECTS = new RequestRegistration(
            "ListQuanotroObjects", "listQuanotroObjects",
            ListQuanotroObjectsRequest.class,
            ListQuanotroObjectsResponse.class,
            ListQuanotroObjectsProcessor.class, SYSTEM_INDEPENDENT);

    // DescribeQuanotroObject is SYSTEM_INDEPENDENT

    protected static final RequestRegistration DESCRIBESIPERIANOBJECT = new RequestRegistration(
            "DescribeQuanotroObject", "describeQuanotroObject",
            DescribeQuanotroObjectRequest.class,
            DescribeQuanotroObjectResponse.class,
            DescribeQuanotroObjectProcessor.class, SYSTEM_INDEPENDENT);

    // SearchMatch is SYSTEM_INDEPENDENT

    protected static final RequestRegistration SEARCHMATCH = new RequestRegistration(
            "SearchMatch", "searchMatch", SearchMatchRequest.class,
            SearchMatchResponse.class, SearchMatchProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * System-dependent; system list only.
     */
    protected static final RequestRegistration GETMERGEHISTORY = new RequestRegistration(
            "GetMergeHistory", "getMergeHistory", GetMergeHistoryRequest.class,
            GetMergeHistoryResponse.class, GetMergeHistoryProcessor.class,
            SYSTEM_DEPENDENT);

    /**
     * System-dependent, like GETMERGEHISTORY above.
     */
    protected static final RequestRegistration CANUNMERGERECORDS = new RequestRegistration(
            "CanUnmergeRecords", "canUnmergeRecords",
            CanUnmergeRecordsRequest.class, CanUnmergeRecordsResponse.class,
            CanUnmergeRecordsProcessor.class, SYSTEM_DEPENDENT);

    /**
     * System-dependent; placed in the system list.
     */
    protected static final RequestRegistration GETTRUSTSCORE = new RequestRegistration(
            "GetTrustScore", "getTrustScore", GetTrustScoreRequest.class,
            GetTrustScoreResponse.class, GetTrustScoreProcessor.class,
            SYSTEM_DEPENDENT);

    /**
     * System-dependent; placed in the system list.
     */
    protected static final RequestRegistration GETSYSTEMTRUSTSETTINGS = new RequestRegistration(
            "GetSystemTrustSettings", "getSystemTrustSettings",
            GetSystemTrustSettingsRequest.class,
            GetSystemTrustSettingsResponse.class,
            GetSystemTrustSettingsProcessor.class, SYSTEM_DEPENDENT);

    /**
     * Independent, unlike the other trust-related entries just above it, so it goes to the
     * non-system list.
     */
    protected static final RequestRegistration GETTRUSTGRAPHDATA = new RequestRegistration(
            "GetTrustGraphData", "getTrustGraphData",
            GetTrustGraphDataRequest.class, GetTrustGraphDataResponse.class,
            GetTrustGraphDataProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration GETUNMERGEDRECORDCOUNT = new RequestRegistration(
            "GetUnmergedRecordCount", "getUnmergedRecordCount",
            GetUnmergedRecordCountRequest.class,
            GetUnmergedRecordCountResponse.class,
            GetUnmergedRecordCountProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration ACCEPTUNMATCHEDRECORDSASUNIQUE = new RequestRegistration(
            "AcceptUnmatchedRecordsAsUnique", "acceptUnmatchedRecordsAsUnique",
            AcceptUnmatchedRecordsAsUniqueRequest.class,
            AcceptUnmatchedRecordsAsUniqueResponse.class,
            AcceptUnmatchedRecordsAsUniqueProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration CLEANTABLE = new RequestRegistration(
            "CleanTable", "cleanTable", CleanTableRequest.class,
            CleanTableResponse.class, CleanTableProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * This batch entry and every batch entry after it through EXECUTEBATCHBACKFILLALL are
     * SYSTEM_INDEPENDENT, so they are added to the non-system list in declaration order.
     */
    protected static final RequestRegistration EXECUTEBATCHSTAGE = new RequestRegistration(
            "ExecuteBatchStage", "executeBatchStage",
            ExecuteBatchStageRequest.class, ExecuteBatchStageResponse.class,
            ExecuteBatchStageProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; each one is keyed by its own request class, so they never shadow one another in
     * lookup.
     */
    protected static final RequestRegistration EXECUTEBATCHLOAD = new RequestRegistration(
            "ExecuteBatchLoad", "executeBatchLoad",
            ExecuteBatchLoadRequest.class, ExecuteBatchLoadResponse.class,
            ExecuteBatchLoadProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry registered under the default service.
     */
    protected static final RequestRegistration EXECUTEBATCHGENERATEMATCHTOKENS = new RequestRegistration(
            "ExecuteBatchGenerateMatchTokens",
            "executeBatchGenerateMatchTokens",
            ExecuteBatchGenerateMatchTokensRequest.class,
            ExecuteBatchGenerateMatchTokensResponse.class,
            ExecuteBatchGenerateMatchTokensProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHMATCH = new RequestRegistration(
            "ExecuteBatchMatch", "executeBatchMatch",
            ExecuteBatchMatchRequest.class, ExecuteBatchMatchResponse.class,
            ExecuteBatchMatchProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHMATCHANALYZE = new RequestRegistration(
            "ExecuteBatchMatchAnalyze", "executeBatchMatchAnalyze",
            ExecuteBatchMatchAnalyzeRequest.class,
            ExecuteBatchMatchAnalyzeResponse.class,
            ExecuteBatchMatchAnalyzeProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHAUTOMERGE = new RequestRegistration(
            "ExecuteBatchAutomerge", "executeBatchAutomerge",
            ExecuteBatchAutomergeRequest.class,
            ExecuteBatchAutomergeResponse.class,
            ExecuteBatchAutomergeProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHAUTOMATCHANDMERGE = new RequestRegistration(
            "ExecuteBatchAutoMatchAndMerge", "executeBatchAutoMatchAndMerge",
            ExecuteBatchAutoMatchAndMergeRequest.class,
            ExecuteBatchAutoMatchAndMergeResponse.class,
            ExecuteBatchAutoMatchAndMergeProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHBVTSNAPSHOT = new RequestRegistration(
            "ExecuteBatchBVTSnapshot", "executeBatchBVTSnapshot",
            ExecuteBatchBVTSnapshotRequest.class,
            ExecuteBatchBVTSnapshotResponse.class,
            ExecuteBatchBVTSnapshotProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHEXTERNALMATCH = new RequestRegistration(
            "ExecuteBatchExternalMatch", "executeBatchExternalMatch",
            ExecuteBatchExternalMatchRequest.class,
            ExecuteBatchExternalMatchResponse.class,
            ExecuteBatchExternalMatchProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHKEYMATCH = new RequestRegistration(
            "ExecuteBatchKeyMatch", "executeBatchKeyMatch",
            ExecuteBatchKeyMatchRequest.class,
            ExecuteBatchKeyMatchResponse.class,
            ExecuteBatchKeyMatchProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHPROMOTE = new RequestRegistration(
            "ExecuteBatchPromote", "executeBatchPromote",
            ExecuteBatchPromoteRequest.class, ExecuteBatchPromoteResponse.class,
            ExecuteBatchPromoteProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHRESETMATCHTABLE = new RequestRegistration(
            "ExecuteBatchResetMatchTable", "executeBatchResetMatchTable",
            ExecuteBatchResetMatchTableRequest.class,
            ExecuteBatchResetMatchTableResponse.class,
            ExecuteBatchResetMatchTableProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHREVALIDATE = new RequestRegistration(
            "ExecuteBatchRevalidate", "executeBatchRevalidate",
            ExecuteBatchRevalidateRequest.class,
            ExecuteBatchRevalidateResponse.class,
            ExecuteBatchRevalidateProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHSYNCHRONIZE = new RequestRegistration(
            "ExecuteBatchSynchronize", "executeBatchSynchronize",
            ExecuteBatchSynchronizeRequest.class,
            ExecuteBatchSynchronizeResponse.class,
            ExecuteBatchSynchronizeProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHRECALCULATEBO = new RequestRegistration(
            "ExecuteBatchRecalculateBo", "executeBatchRecalculateBo",
            ExecuteBatchRecalculateBoRequest.class,
            ExecuteBatchRecalculateBoResponse.class,
            ExecuteBatchRecalculateBoProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHRECALCULATEBVT = new RequestRegistration(
            "ExecuteBatchRecalculateBvt", "executeBatchRecalculateBvt",
            ExecuteBatchRecalculateBvtRequest.class,
            ExecuteBatchRecalculateBvtResponse.class,
            ExecuteBatchRecalculateBvtProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHVALIDATEFKRELATIONSHIPS = new RequestRegistration(
            "ExecuteBatchValidateFKRelationships",
            "executeBatchValidateFKRelationships",
            ExecuteBatchValidateFKRelationshipsRequest.class,
            ExecuteBatchValidateFKRelationshipsResponse.class,
            ExecuteBatchValidateFKRelationshipsProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHUNMERGE = new RequestRegistration(
            "ExecuteBatchUnmerge", "executeBatchUnmerge",
            ExecuteBatchUnmergeRequest.class, ExecuteBatchUnmergeResponse.class,
            ExecuteBatchUnmergeProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHDELETE = new RequestRegistration(
            "ExecuteBatchDelete", "executeBatchDelete",
            ExecuteBatchDeleteRequest.class, ExecuteBatchDeleteResponse.class,
            ExecuteBatchDeleteProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHCLEANSTRP = new RequestRegistration(
            "ExecuteBatchCleanStrp", "executeBatchCleanStrp",
            ExecuteBatchCleanStrpRequest.class, ExecuteBatchCleanStrpResponse.class,
            ExecuteBatchCleanStrpProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Batch entry; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHEXTRACTBVTVERSIONS = new RequestRegistration(
            "ExecuteBatchExtractBVTVersions",
            "executeBatchExtractBVTVersions", ExecuteBatchExtractBVTVersionsRequest.class,
            ExecuteBatchExtractBVTVersionsResponse.class,
            ExecuteBatchExtractBVTVersionsProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration REGISTERCUSTOMINDEX = new RequestRegistration(
            "RegisterCustomIndex", "registerCustomIndex",
            RegisterCustomIndexRequest.class,
            RegisterCustomIndexResponse.class,
            RegisterCustomIndexProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration REGISTERCUSTOMTABLEOBJECT = new RequestRegistration(
            "RegisterCustomTableObject", "registerCustomTableObject",
            RegisterCustomTableObjectRequest.class,
            RegisterCustomTableObjectResponse.class,
            RegisterCustomTableObjectProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration GENERATECONSTRAINTS = new RequestRegistration(
            "GenerateConstraints", "generateConstraints",
            GenerateConstraintsRequest.class, GenerateConstraintsResponse.class,
            GenerateConstraintsProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Its operation name starts with an upper-case letter, unlike most entries; the value is
     * stored exactly as given.
     */
    protected static final RequestRegistration EXECUTEBATCHBACKFILL = new RequestRegistration(
            "ExecuteBatchBackfill", "ExecuteBatchBackfill",
            ExecuteBatchBackfillRequest.class,
            ExecuteBatchBackfillResponse.class,
            ExecuteBatchBackfillProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * As with EXECUTEBATCHBACKFILL, the operation name equals the request name here.
     */
    protected static final RequestRegistration EXECUTEBATCHBACKFILLALL = new RequestRegistration(
            "ExecuteBatchBackfillAll", "ExecuteBatchBackfillAll",
            ExecuteBatchBackfillAllRequest.class,
            ExecuteBatchBackfillAllResponse.class,
            ExecuteBatchBackfillAllProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Uses the default class-based tester at priority 0, so it is the fallback for
     * SearchQueryRequest instances that the higher-priority ADVANCEDSEARCHQUERY declines. It
     * shares its request class and the operation name "searchQuery" with that entry.
     */
    protected static final RequestRegistration SEARCHQUERY = new RequestRegistration(
            "SearchQuery", "searchQuery", SearchQueryRequest.class,
            SearchQueryResponse.class, SearchQueryProcessor.class,
            SYSTEM_INDEPENDENT);

    // Advanced-mode search requests reuse the SearchQuery operation and take precedence over it.
    protected static final RequestRegistration ADVANCEDSEARCHQUERY = new RequestRegistration(
            "AdvancedSearchQuery", "searchQuery", SearchQueryRequest.class,
            SearchQueryResponse.class, AdvSearchQueryProcessor.class,
            SYSTEM_INDEPENDENT, new RequestApplicabilityTester() {
                            @Override
                public boolean isAppliedTo(QuanotroRequest request) {
                    // Lookup reaches this tester only through the set keyed by
                    // SearchQueryRequest.class, so the instanceof test passes there and the
                    // advanced-mode flag decides. When the flag is false, lookup moves on to
                    // SEARCHQUERY, whose class test then accepts the same request.
                    return (request instanceof SearchQueryRequest)
                            && ((SearchQueryRequest) request).isAdvancedMode();
                }

                            @Override
                public int getPriority() {
                    // This value must differ from the class-based default of 0, or canBeRegistered
                    // would reject the entry as a duplicate of SEARCHQUERY. Because it is larger,
                    // the comparator gives compare(ADVANCEDSEARCHQUERY, SEARCHQUERY) = 0 - 10 =
                    // -10, which places this entry first in the set.
                    return 10;
                }
            });

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration GETSEARCHRESULTS = new RequestRegistration(
            "GetSearchResults", "getSearchResults",
            GetSearchResultsRequest.class, GetSearchResultsResponse.class,
            GetSearchResultsProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration SEARCHLOOKUPVALUES = new RequestRegistration(
            "SearchLookupValues", "searchLookupValues",
            SearchLookupValuesRequest.class, SearchLookupValuesResponse.class,
            SearchLookupValuesProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Optional; listed in both the system and the non-system lists.
     */
    protected static final RequestRegistration GETMATCHEDRECORDS = new RequestRegistration(
            "GetMatchedRecords", "getMatchedRecords",
            GetMatchedRecordsRequest.class, GetMatchedRecordsResponse.class,
            GetMatchedRecordsProcessor.class, SYSTEM_OPTIONAL);

    /**
     * Optional; listed in both the system and the non-system lists.
     */
    protected static final RequestRegistration REMOVEMATCHEDRECORDS = new RequestRegistration(
            "RemoveMatchedRecords", "removeMatchedRecords",
            RemoveMatchedRecordsRequest.class,
            RemoveMatchedRecordsResponse.class,
            RemoveMatchedRecordsProcessor.class, SYSTEM_OPTIONAL);

    /**
     * The request and response classes come from constants on the processor rather than from the
     * message package. Whatever class REQUEST_CLASS holds becomes the key that lookup compares
     * against the runtime class of incoming requests.
     */
    protected static final RequestRegistration GETSIPERIANOBJECTCOMPATIBILITY = new RequestRegistration(
            "GetQuanotroObjectCompatibility", "getQuanotroObjectCompatibility",
            GetQuanotroObjectCompatibilityProcessor.REQUEST_CLASS,
            GetQuanotroObjectCompatibilityProcessor.RESPONSE_CLASS,
            GetQuanotroObjectCompatibilityProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration CLEARASSIGNEDUNMERGEDRECORDS = new RequestRegistration(
            "ClearAssignedUnmergedRecords", "clearAssignedUnmergedRecords",
            ClearAssignedUnmergedRecordsRequest.class,
            ClearAssignedUnmergedRecordsResponse.class,
            ClearAssignedUnmergedRecordsProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration EXECUTEBATCHINITIALSMARTSEARCHINDEXING = new RequestRegistration(
            "ExecuteBatchInitialSmartSearchIndexing",
            "executeBatchInitialSmartSearchIndexing",
            ExecuteBatchInitialSmartSearchIndexingRequest.class,
            ExecuteBatchInitialSmartSearchIndexingResponse.class,
            ExecuteBatchInitialSmartSearchIndexingProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration REASSIGNRECORDS = new RequestRegistration(
            "ReassignRecords", "reassignRecords", ReassignRecordsRequest.class,
            ReassignRecordsResponse.class, ReassignRecordsProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration ASSIGNUNMERGEDRECORDS = new RequestRegistration(
            "AssignUnmergedRecords", "assignUnmergedRecords",
            AssignUnmergedRecordsRequest.class,
            AssignUnmergedRecordsResponse.class,
            AssignUnmergedRecordsProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration GETASSIGNEDRECORDS = new RequestRegistration(
            "GetAssignedRecords", "getAssignedRecords",
            GetAssignedRecordsRequest.class, GetAssignedRecordsResponse.class,
            GetAssignedRecordsProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Link and Link2 use different request classes, so each gets its own priority set and both can
     * use the default priority.
     */
    protected static final RequestRegistration LINK = new RequestRegistration(
            "Link", "link", LinkRequest.class, LinkResponse.class,
            LinkProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration LINK2 = new RequestRegistration(
            "Link2", "link2", Link2Request.class, Link2Response.class,
            Link2Processor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration UNLINK2 = new RequestRegistration(
            "Unlink2", "unlink2", Unlink2Request.class, Unlink2Response.class,
            Unlink2Processor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration UNLINK = new RequestRegistration(
            "Unlink", "unlink", UnlinkRequest.class, UnlinkResponse.class,
            UnlinkProcessor.class, SYSTEM_INDEPENDENT);
    
    /**
     * Independent and keyed separately from MERGE.
     */
    protected static final RequestRegistration MULTIMERGE = new RequestRegistration(
            "MultiMerge", "multiMerge", MultiMergeRequest.class, MultiMergeResponse.class,
            MultiMergeProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Optional, whereas PREVIEWBVT below is independent; only this one appears in the system list.
     */
    protected static final RequestRegistration GETBVT = new RequestRegistration(
            "GetBvt", "getBvt", GetBvtRequest.class, GetBvtResponse.class,
            GetBvtProcessor.class, SYSTEM_OPTIONAL);

    /**
     * Independent; non-system list only.
     */
    protected static final RequestRegistration PREVIEWBVT = new RequestRegistration(
            "PreviewBvt", "previewBvt", PreviewBvtRequest.class,
            PreviewBvtResponse.class,
            PreviewBvtProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration GETORSLIST = new RequestRegistration(
            "GetOrsList", "getOrsList", GetOrsListRequest.class,
            GetOrsListResponse.class, GetOrsListProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration REGISTERUSERS = new RequestRegistration(
            "RegisterUsers", "registerUsers", RegisterUsersRequest.class,
            RegisterUsersResponse.class, RegisterUsersProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration UNREGISTERUSERS = new RequestRegistration(
            "UnregisterUsers", "unregisterUsers",
            UnregisterUsersRequest.class, UnregisterUsersResponse.class,
            UnregisterUsersProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * The field name VALIDATION differs from the request name "ValidateMetadata", and the
     * processor is ValidationProcessor. Sorting and toString follow the request name.
     */
    protected static final RequestRegistration VALIDATION = new RequestRegistration(
            "ValidateMetadata", "validateMetadata",
            ValidateMetadataRequest.class, ValidateMetadataResponse.class,
            ValidationProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration GETVALIDATIONSTATUS = new RequestRegistration(
            "GetValidationStatus", "getValidationStatus",
            GetValidationStatusRequest.class,
            GetValidationStatusResponse.class,
            GetValidationStatusProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration PROMOTEPENDINGXREFS = new RequestRegistration(
            "PromotePendingXrefs", "promotePendingXrefs",
            PromotePendingXrefsRequest.class,
            PromotePendingXrefsResponse.class,
            PromotePendingXrefsProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration DELETE = new RequestRegistration(
            "Delete", "delete", DeleteRequest.class, DeleteResponse.class,
            DeleteProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration RESTORE = new RequestRegistration(
            "Restore", "restore", RestoreRequest.class, RestoreResponse.class,
            RestoreProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration APPLYCHANGELIST = new RequestRegistration(
            "ApplyChangeList", "applyChangeList",
            ApplyChangeListRequest.class, ApplyChangeListResponse.class,
            ApplyChangeListProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration CREATECHANGELIST = new RequestRegistration(
            "CreateChangeList", "createChangeList",
            CreateChangeListRequest.class, CreateChangeListResponse.class,
            CreateChangeListProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration GETORSMETADATA = new RequestRegistration(
            "GetOrsMetadata", "getOrsMetadata", GetOrsMetadataRequest.class,
            GetOrsMetadataResponse.class, GetOrsMetadataProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration VALIDATECHANGELIST = new RequestRegistration(
            "ValidateChangeList", "validateChangeList",
            ValidateChangeListRequest.class, ValidateChangeListResponse.class,
            ValidateChangeListProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * The registration comes from a static factory on the processor, and this field only keeps the
     * returned object. The call runs during this class's static initialization, after the registry
     * collections above are in place, so they are ready for any registration made inside the
     * factory.
     */
    protected static final RequestRegistration EXECUTEBATCHGROUP = ExecuteBatchGroupProcessor.createRequestRegistration();

    /**
     * Obtained the same way as EXECUTEBATCHGROUP, from the processor's own factory.
     */
    protected static final RequestRegistration GETBATCHGROUPSTATUS = GetBatchGroupStatusProcessor.createRequestRegistration();

    /**
     * Obtained from the processor's own factory.
     */
    protected static final RequestRegistration RESETBATCHGROUP = ResetBatchGroupProcessor.createRequestRegistration();

    /**
     * Obtained from the processor's own factory.
     */
    protected static final RequestRegistration SYNCCUSTOMRESOURCES = SyncCustomResourcesProcessor.createRequestRegistration();

    /**
     * Obtained from the processor's own factory; it is the last factory-built entry before the
     * task registrations.
     */
    protected static final RequestRegistration GETRESOURCEPRIVILEGES = GetResourcePrivilegesProcessor.createRequestRegistration();
    
    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration CREATETASK = new RequestRegistration(
            "CreateTask", "createTask", CreateTaskRequest.class, CreateTaskResponse.class,
            CreateTaskProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration UPDATETASK = new RequestRegistration(
            "UpdateTask", "updateTask", UpdateTaskRequest.class, UpdateTaskResponse.class,
            UpdateTaskProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration GETTASKS = new RequestRegistration(
            "GetTasks", "getTasks", GetTasksRequest.class, GetTasksResponse.class,
            GetTasksProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration GETTASKLINEAGE = new RequestRegistration(
            "GetTaskLineage", "getTaskLineage", GetTaskLineageRequest.class,
            GetTaskLineageResponse.class, GetTaskLineageProcessor.class,
            SYSTEM_INDEPENDENT);
    
    /**
     * Independent; non-system list.
     */
    protected static final RequestRegistration VALIDATETASKS = new RequestRegistration(
            "ValidateTasks", "validateTasks", ValidateTasksRequest.class,
            ValidateTasksResponse.class, ValidateTasksProcessor.class,
            SYSTEM_INDEPENDENT);

    /**
     * Last constant declared, so if accepted it is the last entry this class's initialization adds
     * to the overall and non-system lists.
     */
    protected static final RequestRegistration GETASSIGNABLEUSERSFORTASKS = new RequestRegistration(
            "GetAssignableUsersForTasks", "getAssignableUsersForTasks",
            GetAssignableUsersForTasksRequest.class, GetAssignableUsersForTasksResponse.class,
            GetAssignableUsersForTasksProcessor.class, SYSTEM_INDEPENDENT);

    /**
     * Used by toString and compareTo. It stays null on an instance that registerRequest rejected,
     * because the early returns come before any setter runs.
     */
    private String requestName;
    /**
     * Not unique across entries: SEARCHQUERY and ADVANCEDSEARCHQUERY both carry "searchQuery".
     */
    private String operationName;
    /**
     * Lookup matches a request's exact runtime class against the map key taken from this class, so
     * an instance of a subclass does not match.
     */
    private Class requestClass;
    private Class responseClass;
    /**
     * registerRequest accepts an entry only when this class is assignable to RequestProcessor.
     */
    private Class requestProcessorClass;
    /**
     * Holds one of the level constants and decides which dependence lists received this entry when
     * it was registered.
     */
    private int systemDependence;
    /**
     * Starts false; no constructor changes it, so only setAsyncSelfControlled can set it to true.
     */
    private boolean asyncSelfControlled = false;
    /**
     * Supplies both the applicability test and the priority. RegistrationHolder reads it directly
     * to order its sets, detect duplicates and resolve lookups, so it must be set before the
     * instance is inserted into a set.
     */
    private RequestApplicabilityTester applicabilityTester;

    /**
     * Construct a specific request registration
     */
    public RequestRegistration(String name, String operationName, Class requestClass,
                               Class responseClass, Class requestProcessorClass, int systemDependence) {
        // Common case: default service plus a class-based tester at priority 0 that matches only
        // requests whose runtime class is exactly requestClass.
        registerRequest(name, operationName, requestClass, responseClass, requestProcessorClass,
                systemDependence, ServiceRegistration.getDefaultService(), new ClassBasedApplicabilityTester(requestClass));
    }

    public RequestRegistration(String name, String operationName, Class requestClass,
            Class responseClass, Class requestProcessorClass, int systemDependence, 
            RequestApplicabilityTester applicabilityTester) {
        // For custom matching, as ADVANCEDSEARCHQUERY uses. The tester's priority must differ from
        // that of every registration already accepted for requestClass, or this instance is
        // rejected.
        registerRequest(name, operationName, requestClass, responseClass, requestProcessorClass,
                systemDependence, ServiceRegistration.getDefaultService(), applicabilityTester);
    }


    public RequestRegistration(String name, String operationName, Class requestClass,
                               Class responseClass, Class requestProcessorClass, int systemDependence,
                               ServiceRegistration serviceRegistration) {
        // Registers under the given service instead of the default one, still with a class-based
        // tester at priority 0.
        registerRequest(name, operationName, requestClass, responseClass, requestProcessorClass,
                systemDependence, serviceRegistration, new ClassBasedApplicabilityTester(requestClass));
    }

    /**
     * Performs both acceptance checks, copies the arguments into this instance and files it into
     * every matching collection. The parameter registrationMapper is the applicability tester. On
     * rejection the caller still holds a constructed object, but its fields keep their defaults
     * and it is in no list, map or set.
     */
    private void registerRequest(String name, String operationName, Class requestClass,
            Class responseClass, Class requestProcessorClass, int systemDependence, ServiceRegistration serviceRegistration, 
            RequestApplicabilityTester registrationMapper) {

        // The duplicate check runs before the processor check. For example, a second PutRequest
        // registration with a default tester finds PUT at priority 0 and stops here, logging only
        // at debug level.
        if (!registrationHolder.canBeRegistered(requestClass, registrationMapper)) {
            log.debug("Request type: " + requestClass.getName() + " is already registered.");
            return;
        }

        // A processor class that does not extend RequestProcessor is logged at error level.
        // Nothing has been stored yet, so the instance is left unregistered.
        if (!RequestProcessor.class.isAssignableFrom(requestProcessorClass)) {
            log.error("The request processor is not derived from RequestProcessor: " + requestProcessorClass.getName());
            return;
        }
        // All fields, including the tester, are set before addRegistration, because the holder's
        // TreeSet comparator reads applicabilityTester's priority when this instance is inserted.
        setRequestName(name);
        setOperationName(operationName);
        setRequestClass(requestClass);
        setResponseClass(responseClass);
        setRequestProcessorClass(requestProcessorClass);
        setSystemDependence(systemDependence);
        setApplicabilityTester(registrationMapper);

        // canBeRegistered has already ensured a priority distinct from the others for this class.
        // That matters because the comparator treats equal priorities as equal elements, and
        // TreeSet would drop such an entry without notice.
        registrationHolder.addRegistration(requestClass, this);

        requestRegistrationList.add(this);

        // The dependence warnings are advisory only; registration carries on whichever of them
        // fires.
        if (getSystemDependence() == SYSTEM_INDEPENDENT &&
                (RecordKeyProvider.class.isAssignableFrom(requestClass) ||
                 SystemProvider.class.isAssignableFrom(requestClass))) {
            log.warn("A class that implements RecordKeyProvider or SystemProvider should be " +
                    "SYSTEM_OPTIONAL or SYSTEM_DEPENDENT: " + name + " " +
                    requestClass.getName());
        }

        // Mirror of the check above: a dependent or optional level is expected to come with a
        // request class that implements one of the two provider interfaces.
        if ((getSystemDependence() == SYSTEM_DEPENDENT || getSystemDependence() == SYSTEM_OPTIONAL)
                && !RecordKeyProvider.class.isAssignableFrom(requestClass)
                && !SystemProvider.class.isAssignableFrom(requestClass)) {
            log.warn("A class that does not implement RecordKeyProvider or SystemProvider should be " +
                    "SYSTEM_INDEPENDENT: " + name + " " +
                    requestClass.getName());
        }

        // SYSTEM_OPTIONAL satisfies this test and the next one, so such an entry is added to both
        // lists; AUDIT_NONE satisfies neither.
        if (getSystemDependence() == SYSTEM_DEPENDENT ||
                getSystemDependence() == SYSTEM_OPTIONAL) {
            systemRequestRegList.add(this);
        }

        if (getSystemDependence() == SYSTEM_INDEPENDENT ||
                getSystemDependence() == SYSTEM_OPTIONAL) {
            nonSystemRequestRegList.add(this);
        }


        // HashMap matches keys with equals and hashCode, so registrations made with equal
        // ServiceRegistration values share one list.
        List serviceList = (List) serviceMap.get(serviceRegistration);

        if (serviceList == null) {
            serviceList = new ArrayList();
            serviceMap.put(serviceRegistration, serviceList);
        }

        // Appended last, so each service's list keeps acceptance order, just as the overall list
        // does.
        serviceList.add(this);
    }


    public String getRequestName() {
        return requestName;
    }


    /**
     * Changing the name after registration changes toString and sort order but leaves the entry
     * where it is in every list.
     */
    public void setRequestName(String name) {
        this.requestName = name;
    }


    /**
     * Returns the operation name given at registration. Several entries can return the same value.
     */
    public String getOperationName() {
        return operationName;
    }


    /**
     * Changes only this field; nothing in the registry is indexed by operation name.
     */
    public void setOperationName(String name) {
        this.operationName = name;
    }


    public Class getRequestClass() {
        return requestClass;
    }


    /**
     * Changing the class after registration does not re-key the holder map, which still files this
     * instance under the class given at construction.
     */
    public void setRequestClass(Class requestClass) {
        this.requestClass = requestClass;
    }


    public Class getResponseClass() {
        return responseClass;
    }


    public void setResponseClass(Class responseClass) {
        this.responseClass = responseClass;
    }


    public Class getRequestProcessorClass() {
        return requestProcessorClass;
    }


    /**
     * Does not repeat the RequestProcessor assignability check; that check runs only inside
     * registerRequest.
     */
    public void setRequestProcessorClass(Class requestProcessorClass) {
        this.requestProcessorClass = requestProcessorClass;
    }


    public int getSystemDependence() {
        return systemDependence;
    }


    /**
     * Changing the level after registration does not move the instance between the system and
     * non-system lists, whose membership was decided once in registerRequest.
     */
    public void setSystemDependence(int systemDependence) {
        this.systemDependence = systemDependence;
    }

    /**
     * Return a string representation of this class
     */
            @Override
            public String toString() {
        // Returns the request name, for example "Put" for PUT, or null for a rejected instance.
        return getRequestName();
    }

    /**
     * Implement the compareTo method
     */
            @Override
    public int compareTo(Object o) {
        // Casting a non-RequestRegistration throws ClassCastException. String.compareTo is
        // case-sensitive and puts a prefix first, so "ExecuteBatchBackfill" sorts before
        // "ExecuteBatchBackfillAll".
        RequestRegistration req = (RequestRegistration) o;
        return getRequestName().compareTo(req.getRequestName());
    }

    /**
     * Get flat list of registered requests; returned list will be in the
     * order that requests were registered.
     *
     * @return an array of RequestRegistration sorted by registered order
     */
    public static RequestRegistration[] getAllRequestRegistrations() {
        // Returns a fresh array sized to the list, so changing the array leaves the registry
        // unchanged.
        return (RequestRegistration[]) requestRegistrationList.toArray(
            new RequestRegistration[requestRegistrationList.size()]);
    }

    /**
     * Get flat list of registered requests for specified ServiceRegistration
     * (i. e. all registered requests for a given service)
     *
     * A list of requests will be in the order that they were registered.
     *
     *
     * @return an array of RequestRegistration sorted by registered order,
     *         or null if nothing is registered for the service
     */
    public static RequestRegistration[] getAllRequestRegistrationsForService(
            ServiceRegistration serviceRegistration) {

        // A service whose key never received an accepted registration yields null here, never an
        // empty array.
        List serviceList = (List) serviceMap.get(serviceRegistration);
        if (serviceList == null) {
            return null;
        }

        return (RequestRegistration[]) serviceList.toArray(
            new RequestRegistration[serviceList.size()]);
    }

    /**
     * Get system-dependent request registrations
     *
     * Request registrations will be in the order that they were registered.
     *
     * @return an array of RequestRegistration sorted by registered order
     */
    public static RequestRegistration[] getAllSystemRequestRegistrations() {
        // Returns a fresh array; an optional entry appears here and also in the non-system array.
        return (RequestRegistration[]) systemRequestRegList.toArray(
            new RequestRegistration[systemRequestRegList.size()]);
    }

    /**
     * Get non-system-dependent request registrations
     *
     * Request registrations will be in the order that they were registered.
     *
     * @return an array of RequestRegistration sorted by registered order.
     */
    public static RequestRegistration[] getAllNonSystemRequestRegistrations() {
        // Returns a fresh array; AUDIT_NONE entries are absent from both this array and the system
        // one.
        return (RequestRegistration[]) nonSystemRequestRegList.toArray(
            new RequestRegistration[nonSystemRequestRegList.size()]);
    }

    /**
     * map from a request to its request registration
     *
     * @param request
     * @return the highest-priority RequestRegistration that applies to the request, or null
     */
    public static RequestRegistration mapFromRequest(QuanotroRequest request) {
        // Delegates to the holder. A null request causes a NullPointerException there, because the
        // holder calls request.getClass().
        return registrationHolder.lookupRequestRegistration(request);
    }

    /**
     * Reports the flag, which is false unless setAsyncSelfControlled has changed it.
     */
    public boolean isAsyncSelfControlled() {
        return asyncSelfControlled;
    }

    public void setAsyncSelfControlled(boolean isAsyncSelfControlled) {
        this.asyncSelfControlled = isAsyncSelfControlled;
    }
    
    /**
     * Swapping the tester on a registered instance does not reorder its TreeSet, whose position
     * was fixed at insertion, and it changes the priority that later duplicate checks compare
     * against.
     */
    public void setApplicabilityTester(RequestApplicabilityTester applicabilityTester) {
        this.applicabilityTester = applicabilityTester;
    }
    
    /**
     * Keeps the per-class priority sets behind three operations: a duplicate check, an insert and
     * a lookup. All three read each registration's applicabilityTester field directly.
     */
    private static class RegistrationHolder {
        /**
         * The map is static, so it is shared across holder instances and is filled once the holder
         * class is first used. Each key is an exact request class, and its set is ordered from
         * highest to lowest priority.
         */
        private static Map<Class, Set<RequestRegistration>> requestRegistrationMap = new HashMap<Class, Set<RequestRegistration>>();
        
        private void addRegistration(Class requestClass, RequestRegistration requestRegistration) {
            // A class's set is created on its first registration; the comparator below fixes its
            // iteration order.
            if (!requestRegistrationMap.containsKey(requestClass)) {
                // highest priority first
                requestRegistrationMap.put(requestClass, new TreeSet<RequestRegistration>(new Comparator<RequestRegistration>() {
                            @Override
                    public int compare(RequestRegistration o1, RequestRegistration o2) {
                        // Subtracting o1's priority from o2's sorts higher priorities first. For
                        // advanced search at 10 and plain search at 0 the result is -10, so the
                        // advanced entry comes first; equal priorities give 0 and count as one
                        // element.
                        return o2.applicabilityTester.getPriority() - o1.applicabilityTester.getPriority();
                    }
                }));
            }
            // The insert relies on canBeRegistered having been called first; otherwise a
            // same-priority entry would be dropped by the set.
            requestRegistrationMap.get(requestClass).add(requestRegistration);
        }
        
        /**
         * Compares priorities only: two registrations with different testers but the same priority
         * still clash, so the second is refused.
         */
        private boolean canBeRegistered(Class requestClass, RequestApplicabilityTester applicabilityTester) {
            if (requestRegistrationMap.containsKey(requestClass)) {
                for (RequestRegistration requestRegistration : requestRegistrationMap.get(requestClass)) {
                    if (requestRegistration.applicabilityTester.getPriority() == applicabilityTester.getPriority()) {
                        return false;
                    }
                }
            }
            return true;
        }
        
        private RequestRegistration lookupRequestRegistration(QuanotroRequest request) {
            // Looks up by exact runtime class, so only registrations made for that very class are
            // considered.
            Set<RequestRegistration> registrationSet = requestRegistrationMap.get(request.getClass());
            if (registrationSet == null) {
                return null;
            }
            // Walks the set from highest to lowest priority, and the first tester that accepts the
            // request wins; lower-priority entries are never consulted after a match.
            for (RequestRegistration registration : registrationSet) {
                if (registration.applicabilityTester.isAppliedTo(request)) {
                    return registration;
                }
            }
            // Reached when no tester accepts the request. For example, if only an advanced-mode
            // tester were registered for a class, a non-advanced request of that class would get
            // null.
            return null;
        }
    }

    /**
     * Supplies the matching rule and the priority that together decide duplicates and lookup order
     * within one request class.
     */
    private interface RequestApplicabilityTester {
        boolean isAppliedTo(QuanotroRequest request);
        
        int getPriority();
    }
    
    private class ClassBasedApplicabilityTester implements RequestApplicabilityTester {
        /**
         * Every class-based tester reports this priority, so each request class can hold at most
         * one registration that uses the default tester.
         */
        private static final int DEFAULT_PRIORITY = 0;
        private Class clazz;
        
        private ClassBasedApplicabilityTester(Class clazz) {
            this.clazz = clazz;
        }
        
                @Override
        public boolean isAppliedTo(QuanotroRequest request) {
            // Uses equals rather than isInstance, so subclasses never match; on the lookup path
            // the class has already been matched exactly by the map key, so this returns true
            // there.
            return request.getClass().equals(clazz);
        }

                @Override
        public int getPriority() {
            return DEFAULT_PRIORITY;
        }
    }
}
