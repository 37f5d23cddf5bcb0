/*
 * Records or updates match pairs between one business entity and each of a list of matched keys,
 * using the platform's update-match request. For each matched key it resolves both record keys,
 * filling in missing rowids. It then looks the pair up in the hub's matched table in both orders
 * before choosing which requests to send. The step context is set once in the constructor and
 * serves the repository lookups, the database queries and the request calls.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.UpdateMatchRecordRequest;

import java.sql.Connection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MatchUpdate extends AccessMatch {

	private StepContext stepContext;

	public MatchUpdate(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public void update(MatchUpdateParams matchUpdateParams) throws StepException {
        update(stepContext, matchUpdateParams);
	}

	private void update(StepContext stepContext, MatchUpdateParams matchUpdateParams) throws StepException {

        BusinessEntityKey beKey = matchUpdateParams.getBusinessEntityKey();
        List<Key> matchedKeys = matchUpdateParams.getKeys().getKeys();

		// Compile-time metadata
		String beName = beKey.getName();
		CoRoot coRoot = (CoRoot)stepContext.getRepository().getCoElement(beName);

		// Runs the inherited access check before any key is built or any request is sent, so if it
		// throws, nothing is updated.
		allowOrThrow(stepContext, coRoot, matchUpdateParams);

		RecordKey recordKey1 = createRecordKey(stepContext, coRoot, beKey.getKey());

		// Matched keys are not de-duplicated, so each repeat causes its own lookups and requests;
		// an empty list sends nothing.
		for (Key matchedKey: matchedKeys)
		{
			RecordKey recordKey2 = createRecordKey(stepContext, coRoot, matchedKey);

			// The pair is looked up in both orders, so a stored row is found whichever record it
			// lists first.
			boolean matchPair12Exists = matchPairExists(stepContext,coRoot,recordKey1,recordKey2);
			boolean matchPair21Exists = matchPairExists(stepContext,coRoot,recordKey2,recordKey1);

			// Each stored order is updated as stored. For example, if only the row (B, A) exists
			// for entity A and match B, one request goes out with B as record and A as matched
			// record; if both rows exist, two requests go out.
			if (matchPair12Exists) {
				updateMatchRecord(stepContext, matchUpdateParams, coRoot, recordKey1, recordKey2);
			}
			if (matchPair21Exists) {
				updateMatchRecord(stepContext, matchUpdateParams, coRoot, recordKey2, recordKey1);
			}

			// When neither row exists, exactly one request is sent, with the entity's record
			// first.
			if (!matchPair12Exists && !matchPair21Exists) {
				updateMatchRecord(stepContext, matchUpdateParams, coRoot, recordKey1, recordKey2);
			}
		}
	}

	private RecordKey createRecordKey(StepContext stepContext, CoRoot coRoot, Key key) throws StepException {
		RecordKey recordKey = StepHelper.createRecordKey(key);
		StepHelper.populateRowidOfRecordKeyIfMissing(stepContext, coRoot, recordKey);
		return recordKey;
	}

    /**
     * True when the hub object's matched table holds a row with the first rowid as object and the
     * second as matched object; a connection is opened per call and closed by try-with-resources,
     * and any failure is rethrown as a StepException.
     */
    private boolean matchPairExists(StepContext stepContext, CoRoot coRoot, RecordKey recordKey1, RecordKey recordKey2) throws StepException {
        try {
            ReposDatabase reposDatabase = ReposDatabase.getDatabase(stepContext.getOrsId(), false);
            ConnectionData connectionData = reposDatabase.getConnection();
            try (Connection connection = connectionData.getDatabaseConnection()) {
                Deala deala = new Deala(connection);

                Object[] args = new Object[]{getPaddedRowid(recordKey1), getPaddedRowid(recordKey2)};
                String tableName = coRoot.getHubObject().getUid().getName() + TableType.MATCHED.getTableSuffix();
                String where = "ROWID_OBJECT = ? AND ROWID_OBJECT_MATCHED = ?";
                Row row = deala.queryTopFirstRow(null, Row.class, tableName, where, args);

                return row != null;
            }
        } catch (Exception e) {
            throw new StepException(e);
        }
    }

    /**
     * Right-pads the rowid with spaces to 14 characters before it is bound to the query; a rowid
     * of 14 or more characters is returned unchanged.
     */
    private String getPaddedRowid(RecordKey recordKey) {
        return StringUtils.rightPad(recordKey.getRowid(), 14);
	}

	private void updateMatchRecord(StepContext stepContext, MatchUpdateParams matchUpdateParams, CoRoot coRoot, RecordKey recordKey, RecordKey matchedRecordKey) throws StepException {

		UpdateMatchRecordRequest updateMatchRequest = new UpdateMatchRecordRequest();
		updateMatchRequest.setQuanotroObjectUid(coRoot.getHubObject().getUid().toString());
		updateMatchRequest.setRecordKey(recordKey);
		updateMatchRequest.setMatchedRecordKey(matchedRecordKey);
		updateMatchRequest.setAutomerge(matchUpdateParams.isAutoMerge());



		stepContext.getSif().call(updateMatchRequest);
	}





}
