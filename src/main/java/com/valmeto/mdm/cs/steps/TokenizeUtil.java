/*
 * Decides after a write whether a record must be tokenized for fuzzy matching and, if so, sends a
 * tokenize request. The request/response entry point takes the first record from the request, the
 * record key from the response and the action type from a put response. The private
 * tokenizeIfNeeded then checks for a key, for fuzzy match columns on the object, and for fuzzy
 * values or the always-tokenize setting. tokenize sends the request through the step's SIF during
 * client-side batch processing, and as the admin user otherwise.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.server.invoker.Sif;
import com.valmeto.mdm.cs.server.invoker.SifImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.sif.message.AsynchronousOptions;
import com.quanotro.sif.message.DataProvider;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.message.mrm.TokenizeRequest;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Util-class used to invoke tokenize when needed.
 * The class checks if it is needed to tokenize,
 * and calls tokenize for records that needs to be tokenized.
 */
public class TokenizeUtil {

    private final boolean isAlwaysTokenize;
    private final MrmRepository mrmRepository;
    private StepContext stepContext;

    public TokenizeUtil(MrmRepository mrmRepository, StepContext stepContext) {
        // Read once per instance from application properties, defaulting to false.
        isAlwaysTokenize = AppProperties.getInstance().getBooleanProperty("cmx.bes.write.alwaystokenize", false);
        this.mrmRepository = mrmRepository;
        this.stepContext = stepContext;
    }

    public TokenizeUtil(StepContext stepContext) throws StepException {
        this(StepHelper.getRepository(stepContext), stepContext);
    }

    public void tokenizeIfNeeded(String quanotroObjectUid, QuanotroRequest request, QuanotroResponse response)
            throws StepException {
        // extract Record from request (if any)
        Record record = null;
        if (request instanceof DataProvider) {
            List<Record> data = ((DataProvider) request).getData();
            // Only the first record is considered. Null or empty data leaves record null, which
            // later counts as having fuzzy values.
            record = data != null && !data.isEmpty() ? data.get(0) : null;
        }

        // extract RecordKey from response (if any)
        RecordKey recordKey = null;
        if( response instanceof RecordKeyProvider) {
            recordKey = ((RecordKeyProvider) response).getRecordKey();
        }

        // Get action type from response (defaults to Update)
        String actionType = "Update";
        if( response instanceof PutResponse) {
            // Only a PutResponse carries an action type; every other response keeps "Update".
            actionType = ((PutResponse) response).getActionType();
        }

        tokenizeIfNeeded(quanotroObjectUid, record, recordKey, actionType);
    }

    private void tokenizeIfNeeded(String quanotroObjectUid, Record record, RecordKey recordKey, String actionType)
            throws StepException {
        if (recordKey == null) {
            // no record key, nothing to tokenize
            return;
        }
        Collection<String> fuzzyColumns = findColumnsUsedInFuzzyMatch(quanotroObjectUid);
        if (fuzzyColumns.isEmpty()) {
            // no columns used in fuzzy match. Nothing to tokenize
            return;
        }

        // A missing record is treated as having fuzzy values because there is nothing to inspect.
        // So the key-only overload tokenizes whenever the object has fuzzy columns.
        boolean hasFuzzyValues = record == null || hasValuesForFuzzyColumns(fuzzyColumns, record);
        // The always-tokenize setting can force a call even without fuzzy fields, but only after
        // the key and fuzzy-column checks have passed.
        if( hasFuzzyValues || isAlwaysTokenize()) {
            tokenize(recordKey, quanotroObjectUid, actionType);
        }
    }

    /**
     * Returns true at the first field whose name is in the fuzzy set. Field values are not
     * inspected, so a field that is present counts even if it is empty.
     */
    private static boolean hasValuesForFuzzyColumns(Collection<String> fuzzyColumns, Record record) {
        Collection<Field> fields = record.getFields();
        for( Field field: fields) {
            if(fuzzyColumns.contains(field.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Find all columns that are used in 'fuzzy type' of match columns for the given QuanotroObject.
     * <br/>
     * @param quanotroObjectUid Quanotro Object Uid
     * @return the column names used in fuzzy match columns, or an empty collection if no columns found.
     */
    public Collection<String> findColumnsUsedInFuzzyMatch(String quanotroObjectUid) {
        // A HashSet keeps base columns shared by several fuzzy match columns only once, without
        // ordering.
        Collection<String> fuzzyColumns = new HashSet<>();

        QuanotroObjectProvider quanotroObject = mrmRepository.findObjectByQuanotroObjectUid( quanotroObjectUid );
        // An object that is not an MrmBaseObject, including null when the uid is not found, yields
        // an empty set.
        if( quanotroObject instanceof MrmBaseObject) {
            MrmBaseObject mrmBaseObject = (MrmBaseObject) quanotroObject;
            List<MrmMatchColumn> matchColumns = mrmBaseObject.getMatchColumns();
            for( MrmMatchColumn matchColumn: matchColumns) {
                if( matchColumn.isFuzzy()) {
                    List<MrmColumn> baseColumns = matchColumn.getBaseColumns( mrmRepository );
                    for( MrmColumn baseColumn : baseColumns) {
                        fuzzyColumns.add( baseColumn.getName());
                    }
                }
            }
        }
        return fuzzyColumns;
    }

    /**
     *
     * @param recordKey RecordKey
     * @param quanotroObjectUid quanotroObjectUid
     * @throws StepException StepException
     */
    public void tokenizeIfNeeded(RecordKey recordKey, String quanotroObjectUid) throws StepException {
        // No record is passed, so this tokenizes with action "Update" whenever the key is non-null
        // and the object has fuzzy columns.
        tokenizeIfNeeded(quanotroObjectUid, null, recordKey, "Update");
    }

    /**
     * tokenize a record
     *
     * @param recordKey Record key
     * @param quanotroObjectUid
     * @param actionType
     * @throws StepException
     */
    public void tokenize(RecordKey recordKey, String quanotroObjectUid, String actionType) throws StepException {
        // True only for a batch process that is not a server-side batch. A server-side batch takes
        // the admin path.
        boolean batchProcessing = BESContext.isBatchProcess() && !BESContext.isServerSideBatch();
        tokenize(buildTokenizeRequest(recordKey, quanotroObjectUid, actionType, batchProcessing), batchProcessing);
    }

    private TokenizeRequest buildTokenizeRequest(RecordKey recordKey, String quanotroObjectUid, String actionType, boolean batchProcessing) {
        TokenizeRequest tokenizeRequest = new TokenizeRequest();
        tokenizeRequest.setRecordKey(recordKey);
        tokenizeRequest.setActionType(actionType);
        tokenizeRequest.setQuanotroObjectUid(quanotroObjectUid);
        // The asynchronous option is the inverse of the batch flag, so it is true outside batch
        // processing.
        tokenizeRequest.setAsynchronousOptions(new AsynchronousOptions(!batchProcessing));
        return tokenizeRequest;
    }

    private void tokenize(TokenizeRequest tokenizeRequest, boolean batchProcessing) throws StepException {
        try {
            Sif sif = stepContext.getSif();
            final String orsId = stepContext.getOrsId();
            SifImpl adminSif;
            if( !batchProcessing ) {
                // outside batch processing the call is made as the admin user
                ReposUser adminUser = ReposUser.getUser("admin");
                // The admin context combines the step's ORS id with the admin user's name and
                // stored password.
                CallContext adminCtx = new CallContext(orsId, adminUser.getUserName(), adminUser.getPassword());
                adminSif = new SifImpl(adminCtx);
                adminSif.call(tokenizeRequest);
            } else {
                // During client-side batch processing the request runs under the step's own SIF,
                // not the admin identity.
                sif.call(tokenizeRequest);
            }
        } catch (Exception e) {
            // Any failure, whether in the user lookup, context creation or the call, becomes a
            // StepException.
            throw new StepException(e);
        }
    }

    public boolean isAlwaysTokenize() {
        return isAlwaysTokenize;
    }
}
