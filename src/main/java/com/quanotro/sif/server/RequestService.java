/*
 * Exposes one public method per request type. Each method hands its request to the private process
 * method and casts the returned QuanotroResponse to the matching concrete response type. process
 * gets the RequestRouter instance on every call and runs the request through processNonEjb. A
 * QuanotroRequestException from the router becomes a QuanotroRequestFault, built and logged by
 * createFault, which copies the error code, message and request name. Runtime exceptions and
 * errors are logged and rethrown unchanged. The class holds no per-instance fields, only the
 * static logger, so it imposes no order of calls and carries nothing from one call to the next.
 */
package com.quanotro.sif.server;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroRequestFault;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.am.ProcessRulesRequest;
import com.quanotro.sif.message.am.ProcessRulesResponse;
import com.quanotro.sif.message.hm.AddRelationshipRequest;
import com.quanotro.sif.message.hm.AddRelationshipResponse;
import com.quanotro.sif.message.hm.DeleteRelationshipRequest;
import com.quanotro.sif.message.hm.DeleteRelationshipResponse;
import com.quanotro.sif.message.hm.GetEntityGraphRequest;
import com.quanotro.sif.message.hm.GetEntityGraphResponse;
import com.quanotro.sif.message.hm.GetOneHopRequest;
import com.quanotro.sif.message.hm.GetOneHopResponse;
import com.quanotro.sif.message.hm.SearchHmQueryRequest;
import com.quanotro.sif.message.hm.SearchHmQueryResponse;
import com.quanotro.sif.message.hm.UpdateRelationshipRequest;
import com.quanotro.sif.message.hm.UpdateRelationshipResponse;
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
import com.quanotro.sif.message.mrm.ExecuteBatchGroupRequest;
import com.quanotro.sif.message.mrm.ExecuteBatchGroupResponse;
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
import com.quanotro.sif.message.mrm.GetBatchGroupStatusRequest;
import com.quanotro.sif.message.mrm.GetBatchGroupStatusResponse;
import com.quanotro.sif.message.mrm.GetBvtRequest;
import com.quanotro.sif.message.mrm.GetBvtResponse;
import com.quanotro.sif.message.mrm.GetDependentObjectRequest;
import com.quanotro.sif.message.mrm.GetDependentObjectResponse;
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
import com.quanotro.sif.message.mrm.GetResourcePrivilegesRequest;
import com.quanotro.sif.message.mrm.GetResourcePrivilegesResponse;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.message.mrm.GetQuanotroObjectCompatibilityRequest;
import com.quanotro.sif.message.mrm.GetQuanotroObjectCompatibilityResponse;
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
import com.quanotro.sif.message.mrm.PutDependentObjectRequest;
import com.quanotro.sif.message.mrm.PutDependentObjectResponse;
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
import com.quanotro.sif.message.mrm.ResetBatchGroupRequest;
import com.quanotro.sif.message.mrm.ResetBatchGroupResponse;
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
import com.quanotro.sif.message.mrm.SyncCustomResourcesRequest;
import com.quanotro.sif.message.mrm.SyncCustomResourcesResponse;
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

import org.apache.log4j.Logger;

/**
 * This class is the "Service" class that exposes the SIF operations.
 * <br>
 * Each operation is represented by a specific public method.
 * All public methods pass the given <code>Request</code> object to the <code>RequestRouter</code> for
 * execution
 */
public class RequestService {

    /**
     * One logger shared by every instance of the class. Only process and createFault use it, and
     * only at error level, so successful calls leave no trace from this class.
     */
    private static final Logger log = Logger.getLogger(RequestService.class);

    /**
     * Process the QuanotroRequest.
     *
     * @param request a <code>QuanotroRequest</code> object.
     * @return a <code>QuanotroResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     * For example, record does not exist.
     */
    private QuanotroResponse process(QuanotroRequest request) throws QuanotroRequestFault {
        // Declared without an initializer: each catch block below ends in a throw, so the compiler
        // accepts the later return because this variable is only read after the try completes
        // normally.
        QuanotroResponse response;
        // Only QuanotroRequestException is converted to a fault. Every other exception keeps its
        // own type on the way out, so callers see either the declared fault or an unchecked
        // exception or Error.
        try {
            // The router is looked up on each call rather than cached in a field, so this class
            // depends on getInstance for whatever instance is current. The request object is
            // passed on exactly as received, including null, with no check made here.
            response = RequestRouter.getInstance().processNonEjb(request);
        } catch (QuanotroRequestException e) {
            // this is an "exception" for business reasons
            // convert it to a fault
            throw createFault(e);
        } catch (RuntimeException re) {
            // The log message is empty, so the log entry carries only the throwable's own class,
            // message and stack trace.
            log.error("", re);
            // Rethrowing the same object keeps its original stack trace. The caller gets the exact
            // RuntimeException the router threw, now logged once here.
            throw re;
        } catch (Error er) {
            // Errors are caught separately because they are not RuntimeExceptions. Without this
            // handler they would pass through unlogged by this class.
            log.error("", er);
            // The Error is rethrown unchanged after logging, so nothing here tries to recover from
            // it.
            throw er;
        }
        // Reached only when processNonEjb returned normally. The value may be null if the router
        // returned null, and each public method's cast then lets that null through to its caller.
        return response;
    }

    private QuanotroRequestFault createFault(QuanotroRequestException e) {
        // A new fault is built for each exception. Only the fields set below carry over from e,
        // and e itself is not handed to the logger or attached to the fault in this method.
        QuanotroRequestFault fault = new QuanotroRequestFault();
        // The error code is copied as is, so a caller matching on fault codes sees the same code
        // the router put in the exception.
        fault.setErrorCode(e.getErrorCode());
        fault.setErrorMessage(e.getErrorMessage());
        // Keeping the request name lets a caller or log reader tell which operation failed, since
        // every public method shares this one conversion path.
        fault.setRequestName(e.getRequestName());

        // Every business-rule failure is logged exactly once, here, before process throws it. The
        // stack trace logged is the fault's, taken where it was constructed in this method, not
        // the router's original one.
        log.error("", fault);

        // Returned rather than thrown, so process writes throw createFault(e) and the compiler
        // sees that catch block end in a throw.
        return fault;
    }

    /**
     * Process the AuthenticateRequest.
     *
     * @param request an <code>AuthenticateRequest</code> object.
     * @return an <code>AuthenticateResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public AuthenticateResponse authenticate(AuthenticateRequest request) throws com.quanotro.sif.message.QuanotroRequestFault {

        // The throws clause names the fault by its full package name, which is the same class as
        // the imported QuanotroRequestFault, so callers handle it as they do for every other
        // method here.
        return (AuthenticateResponse) this.process(request);
    }

    /**
     * Process the GetRequest.
     *
     * @param request a <code>GetRequest</code> object.
     * @return a <code>GetResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public GetResponse get(GetRequest request) throws QuanotroRequestFault {

        // If the router returns null, the cast passes it and the caller gets a null GetResponse.
        // If the router returns another response type, ClassCastException is thrown on this line,
        // outside the try in process, so this class does not log it.
        return (GetResponse) this.process(request);
    }

	/**
	 * Process the GetXrefForEffectiveDateRequest.
	 *
	 * @param request the request to get an xref at an effective date.
	 * @return a <code>GetXrefForEffectiveDateResponse</code> object.
	 * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
	 */
	public GetXrefForEffectiveDateResponse getXrefForEffectiveDate(GetXrefForEffectiveDateRequest request) throws QuanotroRequestFault {

		// The request is passed on as given. No field of it, such as the effective date, is read
		// or checked in this class.
		return (GetXrefForEffectiveDateResponse) this.process(request);
	}

    /**
     * Process the GetEffectivePeriodsRequest.
     *
     * @param request the request to get the effective periods for a given record in a b*o.
     * @return a <code>GetEffectivePeriodsResponse</code> object.
     * @throws QuanotroRequestFault if the operation failed for a business rule reason.
     */
    public GetEffectivePeriodsResponse getEffectivePeriods(GetEffectivePeriodsRequest request) throws QuanotroRequestFault {

        // The concrete response type is decided only by this cast. The object itself is whatever
        // the router built for this request.
        return (GetEffectivePeriodsResponse) this.process(request);
    }

    /**
     * Process the GetAggregatePeriodRequest.
     *
     * @param request the request to get the calculated aggregate period for a given record in a b*o.
     * @return a <code>GetAggregatePeriodResponse</code> object.
     * @throws QuanotroRequestFault if the operation failed for a business rule reason.
     */
    public GetAggregatePeriodResponse getAggregatePeriod(GetAggregatePeriodRequest request) throws QuanotroRequestFault {

        // A failure here reaches the caller in one of three forms: a QuanotroRequestFault for a
        // QuanotroRequestException, or the original RuntimeException or Error after process has
        // logged it.
        return (GetAggregatePeriodResponse) this.process(request);
    }

    /**
     * Process the GetDependentObjectRequest.
     *
     * @param request a <code>GetDependentObjectRequest</code> object.
     * @return a <code>GetDependentObjectResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public GetDependentObjectResponse getDependentObject(GetDependentObjectRequest request) throws QuanotroRequestFault {

        // Casting through Object lets this compile whatever the declared type relation between
        // QuanotroResponse and GetDependentObjectResponse is. At run time it still throws
        // ClassCastException if the returned object is not a GetDependentObjectResponse.
        return (GetDependentObjectResponse) (Object) this.process(request);
    }

    /**
     * Process the PutRequest.
     *
     * @param request a <code>PutRequest</code> object.
     * @return a <code>PutResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public PutResponse put(PutRequest request) throws QuanotroRequestFault {
        // Writes go through the same path as reads. A business-rule failure comes back as a
        // QuanotroRequestFault, not as a partial response.
        return (PutResponse) this.process(request);
    }

    /**
     * Process the TokenizeRequest.
     * @param request an <code>TokenizeRequest</code> object
     * @return a <code>TokenizeResponse</code> object
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public TokenizeResponse tokenize(TokenizeRequest request) throws QuanotroRequestFault {

        // Goes through the same router call as reads and writes. No caching is done in this class,
        // so sending the same request twice reaches the router twice.
        return (TokenizeResponse) this.process(request);
    }

    /**
     * Process the MergeRequest.
     *
     * @param request a <code>MergeRequest</code> object.
     * @return a <code>MergeResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public MergeResponse merge(MergeRequest request) throws QuanotroRequestFault {

        // The merge itself runs in the router. This line only narrows the returned object, so
        // callers get a MergeResponse whenever no exception was thrown and the router returned
        // non-null.
        return (MergeResponse) this.process(request);
     }

    /**
     * Process the ProcessRulesRequest.
     *
     * @param request a <code>ProcessRulesRequest</code> object.
     * @return a <code>ProcessRulesResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public ProcessRulesResponse processRules(ProcessRulesRequest request) throws QuanotroRequestFault {

        // ProcessRulesRequest comes from the am message package while most other requests come
        // from mrm. process treats them alike because it accepts any QuanotroRequest.
        return (ProcessRulesResponse) this.process(request);
     }
    /**
     * Process the SetPasswordRequest.
     *
     * @param request a <code>SetPasswordRequest</code> object.
     * @return a <code>SetPasswordResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public SetPasswordResponse setPassword(SetPasswordRequest request) throws QuanotroRequestFault {

        // The request goes to the router untouched. This class never logs request objects, only
        // the exceptions and faults that come back.
        return (SetPasswordResponse) this.process(request);
    }

    /**
     * Process the UnmergeRequest.
     *
     * @param request a <code>UnmergeRequest</code> object.
     * @return a <code>UnmergeResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public UnmergeResponse unmerge(UnmergeRequest request) throws QuanotroRequestFault {

        // If the router raises a QuanotroRequestException for this unmerge, createFault logs it
        // once and the caller receives it as a fault, not as an UnmergeResponse.
        return (UnmergeResponse) this.process(request);
    }

    /**
     * Process the AuditRequest.
     *
     * @param request a <code>AuditRequest</code> object.
     * @return a <code>AuditResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public AuditResponse audit(AuditRequest request) throws QuanotroRequestFault {

        // Nothing is returned until the router call completes. This class does no asynchronous
        // handling, so the calling thread waits for the audit request to finish.
        return (AuditResponse) this.process(request);
    }


    /**
     * Process the CleanseRequest.
     *
     * @param request a <code>CleanseRequest</code> object.
     * @return a <code>CleanseResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public CleanseResponse cleanse(CleanseRequest request) throws QuanotroRequestFault {
        // Only the cast to CleanseResponse ties this method to its operation. cleansePut below is
        // a separate request type with its own cast.
        return (CleanseResponse)this.process(request);
    }

    /**
     * Process the PutDependentObjectRequest.
     *
     * @param request a <code>PutDependentObjectRequest</code> object.
     * @return a <code>PutDependentObjectResponse</code> object.
     * @throws QuanotroRequestFault if the operation fails for a "business rule" reason
     */
    public PutDependentObjectResponse putDependentObject(PutDependentObjectRequest request)
        throws QuanotroRequestFault {
        // Unlike getDependentObject, this method casts straight from QuanotroResponse without
        // going through Object first.
        return (PutDependentObjectResponse) this.process(request);
    }

    /**
     * Process the CleansePutRequest.  This is Cleanse + Put.
     *
     * @param request a <code>CleansePutRequest</code> object.
     *
     * @return a <code>CleansePutResponse</code> object.
     */
    public CleansePutResponse cleansePut(CleansePutRequest request)
        throws QuanotroRequestFault {
        // The combined operation is one router call here, so this class either returns the cast
        // response or throws. It never assembles a partial result.
        return (CleansePutResponse) this.process(request);
    }

    /**
     * Changes the state of the current record.
     */
    public SetRecordStateResponse setRecordState(SetRecordStateRequest request) throws QuanotroRequestFault {
        // The record affected is whatever the request identifies. This method reads nothing from
        // the request and returns the router's response cast to SetRecordStateResponse.
        return (SetRecordStateResponse) this.process(request);
    }

    /**
     * Flags a record for automerge.
     */
    public FlagForAutomergeResponse flagForAutomerge (FlagForAutomergeRequest request) throws QuanotroRequestFault {
        // A null request is not rejected here. It is handed to process and on to the router as is.
        return (FlagForAutomergeResponse) this.process(request);
    }

    /**
     * Has no javadoc but keeps the same contract as the documented methods: business-rule
     * exceptions become QuanotroRequestFault, and other failures are logged and rethrown.
     */
    public UpdateMatchRecordResponse updateMatchRecord (UpdateMatchRecordRequest request) throws QuanotroRequestFault {
        return (UpdateMatchRecordResponse) this.process(request);
    }

    /**
     * Get a lookup value from the lookup table.
     * @param request the request
     * @return a GetLookupValueResponse
     * @throws QuanotroRequestFault if there is a failure to process the request
     */
	public GetLookupValueResponse getLookupValue(GetLookupValueRequest request) throws QuanotroRequestFault {
        // Singular counterpart of getLookupValues. In this class the two differ only in their
        // request and response types.
        return (GetLookupValueResponse) this.process(request);

	}

    /**
     * Process the GetLookupValuesRequest.
     * @param request the request
     * @return a GetLookupValuesResponse
     * @throws QuanotroRequestFault if there is a failure to execute the request
     */
	public GetLookupValuesResponse getLookupValues(GetLookupValuesRequest request) throws QuanotroRequestFault {
        // The response is returned without being inspected, so an empty result is passed to the
        // caller the same way as a full one.
        return (GetLookupValuesResponse) this.process(request);
	}


    /**
     * Lists the Quanotro objects.
     * @param request the request
     * @return a ListQuanotroObjectsResponse
     * @throws QuanotroRequestFault if there is a failure to process the request
     */
    public ListQuanotroObjectsResponse listQuanotroObjects(ListQuanotroObjectsRequest request) throws QuanotroRequestFault {
        // The object returned is the one the router produced, cast but not copied in this class.
        return (ListQuanotroObjectsResponse)this.process(request);
    }

    /**
     * Describes a Quanotro object.
     * @param request the request
     * @return a DescribeQuanotroObjectResponse
     * @throws QuanotroRequestFault if there is a failure to process the request
     */
    public DescribeQuanotroObjectResponse describeQuanotroObject(DescribeQuanotroObjectRequest request) throws QuanotroRequestFault {
        // A ClassCastException from this line means the router returned a response of another type
        // for this request. It reaches the caller without being logged by this class.
        return (DescribeQuanotroObjectResponse)this.process(request);
    }

    /**
     * searchMatch, searchQuery and getSearchResults each go through process with their own request
     * type. This class keeps no search state between them.
     */
    public SearchMatchResponse searchMatch (SearchMatchRequest request) throws QuanotroRequestFault {
        return (SearchMatchResponse) this.process(request);
    }

    /**
     * Same delegation as searchMatch. Only the request type and the cast target differ.
     */
    public SearchQueryResponse searchQuery (SearchQueryRequest request) throws QuanotroRequestFault {
        return (SearchQueryResponse) this.process(request);
    }

    public GetSearchResultsResponse getSearchResults (GetSearchResultsRequest request) throws QuanotroRequestFault {
        return (GetSearchResultsResponse) this.process(request);
    }

    /**
     * Reads and writes are not treated differently in this class. Both use the same process call
     * and the same fault conversion.
     */
    public GetMergeHistoryResponse getMergeHistory (GetMergeHistoryRequest request) throws QuanotroRequestFault {
        return (GetMergeHistoryResponse) this.process(request);
    }

    /**
     * Checking whether records can be unmerged and performing an unmerge are separate router
     * calls. Nothing in this class links the answer from one to a later call of the other.
     */
    public CanUnmergeRecordsResponse canUnmergeRecords (CanUnmergeRecordsRequest request) throws QuanotroRequestFault {
        return (CanUnmergeRecordsResponse) this.process(request);
    }

    /**
     * getTrustScore, getSystemTrustSettings and getTrustGraphData are plain pass-throughs. Each
     * returns whatever the router builds, cast to its own response type.
     */
    public GetTrustScoreResponse getTrustScore(GetTrustScoreRequest request) throws QuanotroRequestFault {
        return (GetTrustScoreResponse) this.process(request);
    }

    public GetSystemTrustSettingsResponse getSystemTrustSettings(GetSystemTrustSettingsRequest request) throws QuanotroRequestFault {
        return (GetSystemTrustSettingsResponse) this.process(request);
    }

    public GetTrustGraphDataResponse getTrustGraphData(GetTrustGraphDataRequest request) throws QuanotroRequestFault {
        return (GetTrustGraphDataResponse) this.process(request);
    }

    /**
     * Accepts records matching a specific criteria as unique.
     */
    public AcceptUnmatchedRecordsAsUniqueResponse acceptUnmatchedRecordsAsUnique (AcceptUnmatchedRecordsAsUniqueRequest request)
        throws QuanotroRequestFault {
        // The criteria in the request are not checked here. An empty or missing criterion reaches
        // the router unchanged.
        return (AcceptUnmatchedRecordsAsUniqueResponse) this.process(request);
    }

    /**
     * The table to clean travels inside the request. This method adds no confirmation step or
     * guard of its own before the router runs it.
     */
    public CleanTableResponse cleanTable (CleanTableRequest request) throws QuanotroRequestFault {
        return (CleanTableResponse) this.process(request);
    }

    /**
     * The executeBatch methods each send one request and wait for the router's reply. This class
     * enforces no order among them, so any sequence needed between staging, loading, matching and
     * later steps must be kept outside it.
     */
    public ExecuteBatchStageResponse executeBatchStage (ExecuteBatchStageRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchStageResponse) this.process(request);
    }

    /**
     * Returns only after the router returns, so the calling thread waits however long the load
     * takes.
     */
    public ExecuteBatchLoadResponse executeBatchLoad (ExecuteBatchLoadRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchLoadResponse) this.process(request);
    }

    public ExecuteBatchGenerateMatchTokensResponse executeBatchGenerateMatchTokens (ExecuteBatchGenerateMatchTokensRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchGenerateMatchTokensResponse) this.process(request);
    }

    /**
     * A failed match run reported by the router as a QuanotroRequestException reaches the caller
     * as a QuanotroRequestFault with the same error code, message and request name.
     */
    public ExecuteBatchMatchResponse executeBatchMatch (ExecuteBatchMatchRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchMatchResponse) this.process(request);
    }

    public ExecuteBatchMatchAnalyzeResponse executeBatchMatchAnalyze (ExecuteBatchMatchAnalyzeRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchMatchAnalyzeResponse) this.process(request);
    }

    /**
     * executeBatchAutomerge and executeBatchAutoMatchAndMerge are distinct request types. This
     * class neither combines nor splits them.
     */
    public ExecuteBatchAutomergeResponse executeBatchAutomerge (ExecuteBatchAutomergeRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchAutomergeResponse) this.process(request);
    }

    public ExecuteBatchAutoMatchAndMergeResponse executeBatchAutoMatchAndMerge(ExecuteBatchAutoMatchAndMergeRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchAutoMatchAndMergeResponse) this.process(request);
    }

    public ExecuteBatchBVTSnapshotResponse executeBatchBVTSnapshot (ExecuteBatchBVTSnapshotRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchBVTSnapshotResponse) this.process(request);
    }

    public ExecuteBatchExternalMatchResponse executeBatchExternalMatch (ExecuteBatchExternalMatchRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchExternalMatchResponse) this.process(request);
    }

    public ExecuteBatchKeyMatchResponse executeBatchKeyMatch (ExecuteBatchKeyMatchRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchKeyMatchResponse) this.process(request);
    }

    public ExecuteBatchPromoteResponse executeBatchPromote (ExecuteBatchPromoteRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchPromoteResponse) this.process(request);
    }

    /**
     * The only confirmation the caller gets is the ExecuteBatchResetMatchTableResponse the router
     * built. This method adds nothing to it.
     */
    public ExecuteBatchResetMatchTableResponse executeBatchResetMatchTable (ExecuteBatchResetMatchTableRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchResetMatchTableResponse) this.process(request);
    }

    public ExecuteBatchRevalidateResponse executeBatchRevalidate (ExecuteBatchRevalidateRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchRevalidateResponse) this.process(request);
    }

    public ExecuteBatchSynchronizeResponse executeBatchSynchronize (ExecuteBatchSynchronizeRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchSynchronizeResponse) this.process(request);
    }

    public ExecuteBatchRecalculateBoResponse executeBatchRecalculateBo (ExecuteBatchRecalculateBoRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchRecalculateBoResponse) this.process(request);
    }

    public ExecuteBatchRecalculateBvtResponse executeBatchRecalculateBvt (ExecuteBatchRecalculateBvtRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchRecalculateBvtResponse) this.process(request);
    }

    public ExecuteBatchValidateFKRelationshipsResponse executeBatchValidateFKRelationships (ExecuteBatchValidateFKRelationshipsRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchValidateFKRelationshipsResponse) this.process(request);
    }

    /**
     * Batch and single unmerge use different request types. This one goes to the router as
     * ExecuteBatchUnmergeRequest and is cast back to the batch response.
     */
    public ExecuteBatchUnmergeResponse executeBatchUnmerge (ExecuteBatchUnmergeRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchUnmergeResponse) this.process(request);
    }

    /**
     * As with every batch call, an unchecked exception from the router is logged with an empty
     * message and rethrown as the same object, so its stack trace is kept.
     */
    public ExecuteBatchDeleteResponse executeBatchDelete (ExecuteBatchDeleteRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchDeleteResponse) this.process(request);
    }

    public ExecuteBatchCleanStrpResponse executeBatchCleanStrp (ExecuteBatchCleanStrpRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchCleanStrpResponse) this.process(request);
    }

    public ExecuteBatchExtractBVTVersionsResponse executeBatchExtractBVTVersions (ExecuteBatchExtractBVTVersionsRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchExtractBVTVersionsResponse) this.process(request);
    }

    /**
     * This class keeps no record of earlier registrations, so whether a repeated registration is
     * accepted is decided beyond this method.
     */
    public RegisterCustomIndexResponse registerCustomIndex (RegisterCustomIndexRequest request) throws QuanotroRequestFault {
        return (RegisterCustomIndexResponse) this.process(request);
    }

    public RegisterCustomTableObjectResponse registerCustomTableObject (RegisterCustomTableObjectRequest request) throws QuanotroRequestFault {
        return (RegisterCustomTableObjectResponse) this.process(request);
    }

    public GenerateConstraintsResponse generateConstraints (GenerateConstraintsRequest request) throws QuanotroRequestFault {
        return (GenerateConstraintsResponse) this.process(request);
    }

    /**
     * In this class, executeBatchBackfill and executeBatchBackfillAll differ only in their request
     * and response types.
     */
    public ExecuteBatchBackfillResponse executeBatchBackfill (ExecuteBatchBackfillRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchBackfillResponse) this.process(request);
    }

    public ExecuteBatchBackfillAllResponse executeBatchBackfillAll (ExecuteBatchBackfillAllRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchBackfillAllResponse) this.process(request);
    }

    /**
     * Get unmerged record count based on the given criteria
     *
     * @param request the request
     * @return a <code>GetUnmergedRecordCountResponse</code> holding the unmerged record count
     */
     public GetUnmergedRecordCountResponse getUnmergedRecordCount (GetUnmergedRecordCountRequest request) throws QuanotroRequestFault {
        // The count is never read here. The router's response object is returned as is after the
        // cast.
        return (GetUnmergedRecordCountResponse) this.process(request);
    }

     /**
      * A third lookup-related entry point. All three reach the router the same way and share the
      * same fault handling.
      */
     public SearchLookupValuesResponse searchLookupValues (SearchLookupValuesRequest request) throws QuanotroRequestFault {
         return (SearchLookupValuesResponse) this.process(request);
     }

     /**
      * getMatchedRecords and removeMatchedRecords are separate calls. A removal does not reuse
      * anything from an earlier get, because this class stores nothing.
      */
     public GetMatchedRecordsResponse getMatchedRecords (GetMatchedRecordsRequest request) throws QuanotroRequestFault {
         return (GetMatchedRecordsResponse) this.process(request);
     }

     public RemoveMatchedRecordsResponse removeMatchedRecords (RemoveMatchedRecordsRequest request) throws QuanotroRequestFault {
         return (RemoveMatchedRecordsResponse) this.process(request);
     }

    /**
     * Get the SIF compatibility for an existing Quanotro Object
     */
    public GetQuanotroObjectCompatibilityResponse getQuanotroObjectCompatibility (GetQuanotroObjectCompatibilityRequest request) throws QuanotroRequestFault{
        return (GetQuanotroObjectCompatibilityResponse) this.process(request);
    }

    /**
     * This class keeps no assignment state, so clearing, assigning, reassigning and reading
     * assigned records are each independent calls here.
     */
    public ClearAssignedUnmergedRecordsResponse clearAssignedUnmergedRecords (ClearAssignedUnmergedRecordsRequest request)
    throws QuanotroRequestFault {
        return (ClearAssignedUnmergedRecordsResponse) this.process(request);
    }

    public ExecuteBatchInitialSmartSearchIndexingResponse executeBatchInitialSmartSearchIndexing (ExecuteBatchInitialSmartSearchIndexingRequest request)throws QuanotroRequestFault {
        return (ExecuteBatchInitialSmartSearchIndexingResponse) this.process(request);
    }

    public ReassignRecordsResponse reassignRecords (ReassignRecordsRequest request) throws QuanotroRequestFault {
        return (ReassignRecordsResponse) this.process(request);
    }

    public AssignUnmergedRecordsResponse assignUnmergedRecords (AssignUnmergedRecordsRequest request) throws QuanotroRequestFault {
        return (AssignUnmergedRecordsResponse) this.process(request);
    }

    public GetAssignedRecordsResponse getAssignedRecords (GetAssignedRecordsRequest request) throws QuanotroRequestFault {
        return (GetAssignedRecordsResponse) this.process(request);
    }

    /**
     * The relationship and graph methods take request types from the hm message package but flow
     * through the same process call as the mrm ones.
     */
    public SearchHmQueryResponse searchHmQuery(SearchHmQueryRequest request) throws QuanotroRequestFault {
        return (SearchHmQueryResponse) this.process(request);
    }

    /**
     * Adding, updating and deleting a relationship are three separate router calls. This class
     * does not wrap them in any shared unit of work.
     */
    public AddRelationshipResponse addRelationship(AddRelationshipRequest request) throws QuanotroRequestFault {
        return (AddRelationshipResponse) this.process(request);
    }

    public UpdateRelationshipResponse updateRelationship(UpdateRelationshipRequest request) throws QuanotroRequestFault {
        return (UpdateRelationshipResponse) this.process(request);
    }

    public DeleteRelationshipResponse deleteRelationship(DeleteRelationshipRequest request) throws QuanotroRequestFault {
        return (DeleteRelationshipResponse) this.process(request);
    }

    public GetOneHopResponse getOneHop(GetOneHopRequest request) throws QuanotroRequestFault {
        return (GetOneHopResponse) this.process(request);
    }

    public GetEntityGraphResponse getEntityGraph(GetEntityGraphRequest request) throws QuanotroRequestFault {
        return (GetEntityGraphResponse) this.process(request);
    }

    /**
     * Returns the router's response cast to GetOrsListResponse. Like the other methods, it returns
     * null if the router does.
     */
    public GetOrsListResponse getOrsList(GetOrsListRequest request) throws QuanotroRequestFault {
        return (GetOrsListResponse) this.process(request);
    }

    /**
     * Process the RegisterUsers request
     */
    public RegisterUsersResponse registerUsers(RegisterUsersRequest request) throws QuanotroRequestFault {
        // Either the cast response or an exception comes back. This class never builds a response
        // of its own, so it cannot hand back a partial result.
        return (RegisterUsersResponse) this.process(request);
    }

    /**
     * Process the UnregisterUsers request
     */
    public UnregisterUsersResponse unregisterUsers(UnregisterUsersRequest request)
            throws QuanotroRequestFault {
        return (UnregisterUsersResponse) this.process(request);
    }

    /**
     * Process the ValidateMetadata request
     */
    public ValidateMetadataResponse validateMetadata(ValidateMetadataRequest request)
            throws QuanotroRequestFault {
        return (ValidateMetadataResponse) this.process(request);
    }

    /**
     * validateMetadata and getValidationStatus are separate calls. No status from a
     * validateMetadata call is cached in this class.
     */
    public GetValidationStatusResponse getValidationStatus(GetValidationStatusRequest request) 
            throws QuanotroRequestFault {
        return (GetValidationStatusResponse) this.process(request);
    }

    /**
     * link, unlink, link2 and unlink2 take four distinct request types. The method signatures stop
     * a caller from passing one kind of link request where another is expected.
     */
    public LinkResponse link(LinkRequest request) throws QuanotroRequestFault {
        return (LinkResponse) this.process(request);
    }

    public UnlinkResponse unlink(UnlinkRequest request) throws QuanotroRequestFault {
        return (UnlinkResponse) this.process(request);
    }

    public Link2Response link2(Link2Request request) throws QuanotroRequestFault {
        return (Link2Response)this.process(request);
    }

    public Unlink2Response unlink2(Unlink2Request request) throws QuanotroRequestFault {
        return (Unlink2Response) this.process(request);
    }

    /**
     * Process the MultiMerge request
     */
    public MultiMergeResponse multiMerge(MultiMergeRequest request) throws QuanotroRequestFault {
        // Runs as a single router call, like merge, and casts the result to MultiMergeResponse.
        return (MultiMergeResponse) this.process(request);
    }

    /**
     * executeBatchGroup, getBatchGroupStatus and resetBatchGroup are independent calls here. This
     * class keeps no batch group state, so polling a status or resetting a group depends only on
     * the request and the router.
     */
    public ExecuteBatchGroupResponse executeBatchGroup(ExecuteBatchGroupRequest request) throws QuanotroRequestFault {
        return (ExecuteBatchGroupResponse) this.process(request);
    }

    public GetBatchGroupStatusResponse getBatchGroupStatus(GetBatchGroupStatusRequest request) throws QuanotroRequestFault {
        return (GetBatchGroupStatusResponse) this.process(request);
    }

    public ResetBatchGroupResponse resetBatchGroup(ResetBatchGroupRequest request) throws QuanotroRequestFault {
        return (ResetBatchGroupResponse) this.process(request);
    }

    /**
     * getBvt and previewBvt are separate requests with separate casts. This class does not decide
     * whether either one changes stored data.
     */
    public GetBvtResponse getBvt(GetBvtRequest request) throws QuanotroRequestFault {
        return (GetBvtResponse) this.process(request);
    }

    public PreviewBvtResponse previewBvt(PreviewBvtRequest request) throws QuanotroRequestFault {
        return (PreviewBvtResponse) this.process(request);
    }

    /**
     * The parameter is named applyRequest rather than request, but it is handled exactly like
     * every other request.
     */
    public ApplyChangeListResponse applyChangeList(ApplyChangeListRequest applyRequest) throws QuanotroRequestFault {

        return (ApplyChangeListResponse) this.process(applyRequest);
    }
    
    /**
     * createChangeList, validateChangeList and applyChangeList are separate calls, and this class
     * enforces no order among them.
     */
    public CreateChangeListResponse createChangeList(CreateChangeListRequest request) throws QuanotroRequestFault {
        return (CreateChangeListResponse) this.process(request);
    }
    
    public GetOrsMetadataResponse getOrsMetadata(GetOrsMetadataRequest request) throws QuanotroRequestFault {
        return (GetOrsMetadataResponse) this.process(request);
    }
    
    public ValidateChangeListResponse validateChangeList(ValidateChangeListRequest request) throws QuanotroRequestFault {
        return (ValidateChangeListResponse) this.process(request);
    }
    
    public PromotePendingXrefsResponse promotePendingXrefs(PromotePendingXrefsRequest request) throws QuanotroRequestFault {
        return (PromotePendingXrefsResponse) this.process(request);
    }
    
    /**
     * delete and restore are separate requests. This class keeps nothing between them, so a
     * restore depends only on its own request and the router.
     */
    public DeleteResponse delete(DeleteRequest request) throws QuanotroRequestFault {
        return (DeleteResponse) this.process(request);
    }
    
    public RestoreResponse restore(RestoreRequest request) throws QuanotroRequestFault {
        return (RestoreResponse) this.process(request);
    }
    
    public SyncCustomResourcesResponse syncCustomResources(SyncCustomResourcesRequest request) throws QuanotroRequestFault {
        return (SyncCustomResourcesResponse) this.process(request);
    }
    
    /**
     * This class makes no privilege check of its own before calling process, here or in any other
     * method.
     */
    public GetResourcePrivilegesResponse getResourcePrivileges(GetResourcePrivilegesRequest request) throws QuanotroRequestFault {
        return (GetResourcePrivilegesResponse) this.process(request);
    }

    /**
     * Each task method maps one request to one router call. A task created here is not tracked by
     * this class, so later task calls depend only on their own requests.
     */
    public CreateTaskResponse createTask(CreateTaskRequest request) throws QuanotroRequestFault {
        return (CreateTaskResponse) this.process(request);
    }

    public UpdateTaskResponse updateTask(UpdateTaskRequest request) throws QuanotroRequestFault {
        return (UpdateTaskResponse) this.process(request);
    }

    public GetTasksResponse getTasks(GetTasksRequest request) throws QuanotroRequestFault {
        return (GetTasksResponse) this.process(request);
    }

    public GetTaskLineageResponse getTaskLineage(GetTaskLineageRequest request) throws QuanotroRequestFault {
        return (GetTaskLineageResponse) this.process(request);
    }

    /**
     * Last of the pass-through methods. A new request type needs its own method here with the
     * matching cast, because process accepts any QuanotroRequest and only the cast fixes the
     * response type.
     */
    public GetAssignableUsersForTasksResponse getAssignableUsersForTasks(GetAssignableUsersForTasksRequest request) throws QuanotroRequestFault {
        return (GetAssignableUsersForTasksResponse) this.process(request);
    }
}
