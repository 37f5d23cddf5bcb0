/*
 * Builds and sends a BVT preview request for one record and returns the record carried by the
 * response. The first overload takes the uid and version flag from the model's hub object and
 * converts the key. The second overload assembles the request itself.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.PreviewBvtRequest;
import com.quanotro.sif.message.mrm.PreviewBvtResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class extracted to avoid duplicate of functionality
 *
 */
public class PromotePreviewHelper {

    private PromotePreviewHelper() {}

    public static Record previewBVT(StepContext stepContext, Simple model, Key key, String iid, Date effectiveDate) throws StepException {
        return previewBVT(stepContext, model.getHubObject().getUid().toString(), StepHelper.createRecordKey(key),
                iid, effectiveDate, model.getHubObject().isVersionEnabled());
    }

    public static Record previewBVT(StepContext stepContext, String uid, RecordKey key, String iid, Date effectiveDate, boolean versionEnabled) throws StepException {

        PreviewBvtRequest req = new PreviewBvtRequest();
        req.setQuanotroObjectUid(uid);
        req.setInteractionId(iid);

        // A one-element ArrayList holding the key.
        req.setRecordKeyList(new ArrayList<>(Collections.singletonList(key)));
        stepContext.getMrmRepository().findObjectByQuanotroObjectUid(uid);

        // With a non-blank iid such as ab'c, the clause becomes HUB_STATE_IND = 1 OR
        // (HUB_STATE_IND = 0 AND INTERACTION_ID='ab''c'). A null or blank iid leaves only the
        // first condition.
        StringBuilder filterClause = new StringBuilder("HUB_STATE_IND = 1");
        if (StringUtils.isNotBlank(iid)) {
            // escape quotes so the interaction id stays a literal
            filterClause.append(" OR (")
                    .append("HUB_STATE_IND")
                    .append(" = 0 AND ").append("INTERACTION_ID")
                    .append("='")
                    .append(StringUtils.replace(iid, "'", "''"))
                    .append("')");
        }
        req.setFilterClause(filterClause.toString());

        req.setPromotePairedXrefs(true);

        // The effective date is sent only for version-enabled objects. Otherwise any date passed
        // in is ignored.
        if (versionEnabled) {
            req.setEffectiveDate(effectiveDate);
        }

        PreviewBvtResponse resp = (PreviewBvtResponse) stepContext.getSif().call(req);
        return resp.getRecord();
    }

}
