/*
 * Builds a single-key SIF delete request and sends one or more SIF requests through the step
 * context's SIF client, collecting their responses.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.DeleteRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SIF API Helper
 *
 */
public class SifApiHelper {
    /**
     * Wraps the one record key in a new mutable list, so the request always targets exactly that
     * record under the given hub object UID and interaction id.
     */
    public static DeleteRequest createDeleteRequest(String interactionId, String uid, RecordKey recordKey) {
        List<RecordKey> recordKeys = new ArrayList<RecordKey>();
        recordKeys.add(recordKey);

        DeleteRequest sifRequest = new DeleteRequest();
        sifRequest.setInteractionId(interactionId);
        sifRequest.setQuanotroObjectUid(uid);
        sifRequest.setRecordKeys(recordKeys);
        return sifRequest;
    }

    /**
     * Sends the requests one by one in argument order, so the responses line up by index. If a
     * call throws, later requests are not sent. No requests gives an empty list, and the returned
     * list cannot be modified.
     */
    public static List<QuanotroResponse> executeSifs(StepContext stepContext, QuanotroRequest ... sifRequests) throws StepException {
        List<QuanotroResponse> responses = new ArrayList<>();
        for(QuanotroRequest sifRequest : sifRequests) {
            responses.add(stepContext.getSif().call(sifRequest));
        }
        return Collections.unmodifiableList(responses);
    }
}
