/*
 * Looks up a single business record for an incoming data object and returns it converted to a CO
 * in a list. The record key comes from the object's "key" when that key is not empty, and
 * otherwise from a non-blank "rowidObject". If neither is set, an empty list is returned and
 * nothing is looked up. Otherwise getBoByKey sends a GetRequest for the element's hub object UID,
 * and readCOHelper converts the first record it returns.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.HubObject;
import com.valmeto.mdm.cs.server.invoker.Sif;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The implementation of {@link IdentifyingStrategy} that identifies Records by the key or, if the key is empty,
 * by the value of RowidObject.
 */
public class ByKeyIdentifyingStrategy implements IdentifyingStrategy {

    /**
     * Turns the fetched business record into a CO; setReadCOHelper lets code in this package swap
     * it before identify is called.
     */
    private ReadCOHelper readCOHelper = new ReadCOHelper();

    void setReadCOHelper(ReadCOHelper readCOHelper) {
        this.readCOHelper = readCOHelper;
    }

    @Override
    public List<DataObject> identify(DataObject dataObject, StepContext stepContext) throws StepException {

        String path = CoSdoTypeHelper.getCoElementFullName(dataObject.getType());
        Simple simple = (Simple) stepContext.getRepository().getCoElement(path);

        RecordKey recordKey = null;
        Key key = (Key) dataObject.get("key");
        String rowidObject = dataObject.getString("rowidObject");

        // The key takes precedence: rowidObject is only consulted when the key is empty, so an
        // object carrying both is looked up by key alone.
        if (!StepHelper.isEmptyKey(key)) {
            recordKey = StepHelper.createRecordKey(key);
        } else if (StringUtils.isNotBlank(rowidObject)) {
            recordKey = StepHelper.createRecordKey(rowidObject);
        }

        if (recordKey != null) {
            Record record = getBoByKey(stepContext.getSif(), simple, recordKey);
            if (record != null) {
                List<DataObject> dataObjects = new ArrayList<>();
                dataObjects.add(
                        readCOHelper.convertBoRecordToCo(stepContext, true, simple, record)
                );
                return dataObjects;
            }
        }

        // This shared empty list is immutable, so callers must not add to the result when no key
        // was available.
        return Collections.<DataObject>emptyList();
    }

    /**
     * Builds a GetRequest from the record key and the UID of the Simple element's hub object, then
     * sends it through the given Sif and returns the first record of the response.
     */
    protected Record getBoByKey(Sif sif, Simple simple, RecordKey recordKey) throws StepException {
        // retrieve business object by record key
        GetRequest getRequest = new GetRequest();
        getRequest.setRecordKey(recordKey);

        // retrieve record
        HubObject hubObject = simple.getHubObject();
        getRequest.setQuanotroObjectUid(hubObject.getUid().toString());
        GetResponse getResponse = (GetResponse) sif.call(getRequest);
        List<Record> records = getResponse.getRecords();
        // A key that matches nothing is reported as error SIP-50105 with the element's full name,
        // rather than as an empty result.
        if (records.isEmpty()) {
            throw new StepException("SIP-50105", new Object[] {simple.getFullName()});
        }
        // Only the first record is used; any further records in the response are ignored.
        return records.get(0);
    }

}
