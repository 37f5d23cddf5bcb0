package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterDataCollector;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.sdo.co.base.TrustData;
import com.valmeto.mdm.sdo.co.base.TrustSetting;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustGraphType;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.TrustTimeUnit;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * This class allows to wrap atomic operation for each node in Change Summary instead of executing them down the part in deep hierarchy.
 */
public abstract class WriteCoUnitOfWork {

    /**
     * MRM Repository
     */
    protected final MrmRepository mrmRepository;
    /**
     * Step context
     */
    protected StepContext stepContext;
    /**
     * Currently processed input parameters
     */
    protected WriteCOParams writeCOParams;
    /**
     * Queue item to process with related information
     */
    protected WriteCoExecutionQueueItem queueItem;
    protected ChangeSummary rootChangeSummary;

    /**
     * Standard constructor
     *
     * @param stepContext
     * @param writeCOParams
     */
    public WriteCoUnitOfWork(StepContext stepContext, WriteCOParams writeCOParams, WriteCoExecutionQueueItem queueItem, MrmRepository mrmRepository,
            ChangeSummary changeSummary) {
        this.stepContext = stepContext;
        this.writeCOParams = writeCOParams;
        this.queueItem = queueItem;
        this.mrmRepository = mrmRepository;
        this.rootChangeSummary = changeSummary;
    }

    /**
     * Execute Quanotro request, set interactionId and stores response in queue item
     *
     * @param currentItem
     * @param request
     * @return
     * @throws StepException
     */
    protected <T extends QuanotroResponse> T executeRequest(final WriteCoExecutionQueueItem currentItem, final QuanotroRequest request)
            throws StepException {

        // The SIF call may replace the thread-local security context, so all four values are
        // captured first and restored in the finally block, even when the call throws.
        Boolean savedThreadLocalAccessAllowed = SAManager.getThreadLocalAccessAllowed();
        AbstractConnectionData savedThreadLocalConnectionData = SAManager.getThreadLocalConnectionData();
        UserProfile savedThreadLocalUserProfile = SAManager.getThreadLocalUserProfile();
        SecurityCredential savedThreadLocalSecurityCredential = SAManager.getThreadLocalSecurityCredential();

        try {
            // The queue item is optional. When it is given, it keeps both the request and the
            // response for later steps.
            if (currentItem != null) {
                currentItem.setRequest(request);
            }
            // The current interaction id is sent with each request. A non-null id in the response
            // replaces it, so later requests in the same write carry it forward.
            request.setInteractionId(writeCOParams.getInteractionId());
            T response = stepContext.getSif().call(request);
            // Update interaction
            if (response.getInteractionId() != null) {
                writeCOParams.setInteractionId(response.getInteractionId());
            }
            if (currentItem != null) {
                currentItem.setResponse(response);
            }
            return response;
        } finally {
            SAManager.setThreadLocalAccessAllowed(savedThreadLocalAccessAllowed);
            SAManager.setThreadLocalConnectionData(savedThreadLocalConnectionData);
            SAManager.setThreadLocalUserProfile(savedThreadLocalUserProfile);
            SAManager.setThreadLocalSecurityCredential(savedThreadLocalSecurityCredential);
        }
    }

    /**
     * Set token to result if requested for this object/action
     *
     * @param quanotroObjectUid
     * @param request
     * @param response
     * @throws StepException
     */
    void tokenize(final String quanotroObjectUid, final QuanotroRequest request, final QuanotroResponse response) throws StepException {
        if (writeCOParams.isAutoTokenizeEnabled()) {
            new TokenizeUtil(mrmRepository, stepContext).tokenizeIfNeeded(quanotroObjectUid, request, response);
        }
    }

    /**
     * *********************************************************************
     * Start of common code for Data Loader for Trust Settings
     * *********************************************************************
     **/
    protected void updateTrustSettings(final WriteCoExecutionQueueItem currentItem, final DataObject trustSdo, final Record record)
            throws StepException {
        // Only properties whose names map to a non-system column get a trust override. Null trust
        // data, a null trust setting or a field absent from the record leaves the record unchanged.
        Simple simple = currentItem.getSimple();

        Map<String, String> columnToField = getNonSystemColumnMappedToFields(simple);

        for (Object object : trustSdo.getInstanceProperties()) {
            Property property = (Property) object;

            String fieldName = columnToField.get(property.getName());
            if (StringUtils.isNotBlank(fieldName)) {
                Field field = record.getField(fieldName);
                TrustData td = (TrustData) trustSdo.getDataObject(property);
                if (td != null && field != null) {
                    TrustSetting ts = td.getTrustSetting();
                    if (ts != null) {
                        // Field is not system, set trust Override if any
                        record.setField(createTrustOverrideField(field, ts));
                    }
                }
            }
        }
    }

    /**
     * Retrieve the map of (column name, field name) for non-system columns of the Co Element
     *
     * @param simple
     * @return map of (column name, field name)
     */
    Map<String, String> getNonSystemColumnMappedToFields(Simple simple) {
        return DataLoaderHelper.getNonSystemColumnMappedToFields(stepContext, simple);
    }

    /**
     * Creates TrustOverrideField using trust setting and field provided.
     *
     * @param field
     * @param ts
     * @return
     */
    private TrustOverrideField createTrustOverrideField(final Field field, final TrustSetting ts) throws StepException {
        // The override is built from the field's name and value; the caller passes only fields
        // that are on the record.
        TrustOverrideField toField = new TrustOverrideField(field.getName(), field.getValue());
        toField.setTrustOverride(createTrustSetting(ts));
        return toField;
    }

    /**
     * Creates Quanotro TrustSetting using TrustSetting provided
     *
     * @param ts
     * @return
     */
    private com.quanotro.sif.message.TrustSetting createTrustSetting(final TrustSetting ts) throws StepException {

        com.quanotro.sif.message.TrustSetting trustSetting = new com.quanotro.sif.message.TrustSetting();
        trustSetting.setCustom(ts.isCustom());
        // If customized
        if (trustSetting.isCustom()) {
            // A custom setting needs all five values. If any is missing the step fails, and a
            // graph type or time unit that is not an enum constant makes valueOf throw.
            if (!StringUtils.isEmpty(ts.getGraphType()) && ts.getMaximumTimeUnits() != null && ts.getMinimumTrust() != null
                    && ts.getMaximumTrust() != null && !StringUtils.isEmpty(ts.getTimeUnit())) {
                trustSetting.setGraphType(TrustGraphType.valueOf(ts.getGraphType()));
                trustSetting.setMaximumTimeUnits(ts.getMaximumTimeUnits().intValue());
                trustSetting.setMaximumTrust(ts.getMaximumTrust().intValue());
                trustSetting.setMinimumTrust(ts.getMinimumTrust().intValue());
                trustSetting.setTimeUnit(TrustTimeUnit.valueOf(ts.getTimeUnit()));
            } else {
                throw new StepException("SIP-50224", null);
            }
        }
        return trustSetting;
    }

    /**
     * *********************************************************************
     * End of Data Loader specific code
     * *********************************************************************
     */

    final boolean beforeChange(SecurityFilterDataCollector securityFilterDataCollector) throws StepException {
        // This final method keeps the entry point fixed, while subclasses change only
        // doBeforeChange.
        return doBeforeChange(securityFilterDataCollector);
    }

    /**
     * The default reports no pre-change work. Subclasses override it to feed the security filter
     * collector.
     */
    protected boolean doBeforeChange(SecurityFilterDataCollector collector) throws StepException {
        return false;
    }

    public abstract void applyChanges() throws StepException;

    /**
     * No-op by default, for units of work that do not link their changes to a task.
     */
    public void linkChangesToTask(final String processID) throws StepException {
    }

    protected void collect(SecurityFilterDataCollector collector, String rowIdObject) {
        collector.add(queueItem.getSimple(), rowIdObject);
    }

    protected void checkIfUnmodifiedSince(RecordKey recordKey) throws StepException {
        // A null unmodified-since is treated as 0, which skips the check. The check also needs a
        // base object name and a row id.
        long unmodifiedSince = Optional.ofNullable(queueItem.getUnmodifiedSince()).orElse(0L);
        String baseObjectName = queueItem.getSimple().getHubObject().getUid().getName();
        String rowIdObject = recordKey != null ? recordKey.getRowid() : null;
        if (unmodifiedSince <= 0 || baseObjectName == null || rowIdObject == null) {
            return;
        }

        // The base object name is formatted into the SQL text while the dates and rowid are bound.
        // The update succeeds only when the row has not changed after the caller's timestamp, and
        // it also stamps the row with the current time.
        String sql = String.format("UPDATE %s SET LAST_UPDATE_DATE=? WHERE LAST_UPDATE_DATE <= ? AND ROWID_OBJECT = ?", baseObjectName);

        // Try-with-resources closes the connection taken from the thread-local connection data
        // when the update ends.
        try (final Connection connection = SAManager.getThreadLocalConnectionData().getDatabaseConnection()) {
            int rc = SqlHelper.executeUpdate(connection, sql, new Timestamp(System.currentTimeMillis()), new Timestamp(unmodifiedSince),
                    rowIdObject);
            // Zero updated rows means the row is missing or was modified after the given time, so
            // the write is rejected with the row id.
            if (rc == 0) {
                throw new StepException("SIP-55405", new Object[] { rowIdObject });
            }
        } catch (SQLException | DataAccessException e) {
            throw new StepException(e);
        }
    }
}
