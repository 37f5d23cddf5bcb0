package com.valmeto.mdm.cs.steps.delete;

import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BEPath;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.merge.MatchDataProvider;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.cs.base.Keys;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsRequest;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MatchDeleteCoreBase implements MatchDeleteCore {
    private static final Logger LOGGER = LogManager.getLogger(MatchDeleteCoreBase.class);
    protected final MatchDeleteParams matchDeleteParams;
    protected final StepContext stepContext;
    protected final BusinessEntityKey beKeyParam;

    public MatchDeleteCoreBase(MatchDeleteParams matchDeleteParams, StepContext stepContext) throws StepException {
        this.matchDeleteParams = matchDeleteParams;
        this.stepContext = stepContext;
        beKeyParam = matchDeleteParams.getBusinessEntityKey();
        // Fails at construction when the request has no business entity key.
        Validate.notNull(beKeyParam);
    }

    @Override
    public void execute() throws StepException {
        // Find the CO model node that matches our be key
        CoRoot coRoot = (CoRoot) stepContext.getRepository().getCoElement(beKeyParam.getName());

        // Collect be keys together for multiple be key processing
        List<BusinessEntityKey> allBeKeys = collectAllBeKeysFromRequest(matchDeleteParams.getKeys());

        // Build paths per be key using built in helper method
        List<List<BEPath>> listOfBePaths = createBePathsForEachBeKey(coRoot, allBeKeys);

        // Group rowids by node name
        MapOfNodeNameToRowids mapOfNodeNameToRowids = groupRowidsByNodeName(listOfBePaths);

        // Query Match data and build up a collections of delete info structs to be used to call remove match API
        List<DeleteInfo> deleteInfoList = createDeleteInfoList(listOfBePaths, mapOfNodeNameToRowids);

        // Call the Remove Match API
        for (DeleteInfo deleteInfo : deleteInfoList) {
            executeRemoveMatchRecord(deleteInfo);
        }
    }

    /**
     * Collect all be keys, the original passed in be key use plus all the other ones needed for multiple
     * be key/be path processing.
     *
     * @param keys
     * @return List<BusinessEntityKey> list of keys
     */
    private List<BusinessEntityKey> collectAllBeKeysFromRequest(Keys keys) {
        List<BusinessEntityKey> allBeKeys = new ArrayList<>();

        // Add a copy of the parameter BeKey, which is always required (copied for safety)
        allBeKeys.add((BusinessEntityKey) StepHelper.copy(stepContext, (DataObject) beKeyParam));
        // Add copies of the other BeKeys (keys param, which might be null or empty) as required
        if (keys != null && keys.getKeys() != null) {
            // Each extra key is copied and wrapped as a BE key of the same entity name as the
            // parameter key.
            ((List<DataObject>) keys.getKeys()).stream().map(input -> {
                Key key = (Key) StepHelper.copy(stepContext, input);
                return StepHelper.createBEKey(stepContext, beKeyParam.getName(), key);
            }).forEach(allBeKeys::add);
        }
        return allBeKeys;
    }

    protected List<List<BEPath>> createBePathsForEachBeKey(Simple simple, List<BusinessEntityKey> allBeKeys)
            throws StepException {
        // Containers for our temporary working variables.
        List<List<BEPath>> listOfBePaths = new ArrayList<>();

        for (BusinessEntityKey beKey : allBeKeys) {
            // Build list of BePaths
            List<BEPath> bePaths = CoFilterHelper.buildFullPath(stepContext, simple, beKey);

            // Keys that yield no path are dropped, so the result may hold fewer lists than keys.
            if (!bePaths.isEmpty()) {
                // Add to our collection of paths
                listOfBePaths.add(bePaths);
            }
        }

        return listOfBePaths;
    }

    /**
     * A helper to build the map of Node Names to Rowids
     *
     * @param listOfBePaths
     * @return Map
     */
    protected MapOfNodeNameToRowids groupRowidsByNodeName(final List<List<BEPath>> listOfBePaths) {
        MapOfNodeNameToRowids mapOfNodeNameToRowids = new MapOfNodeNameToRowids();
        for (List<BEPath> bePaths : listOfBePaths) {
            for (BEPath bePath : bePaths) {
                // Only the last key of each path is recorded, the same key createDeleteInfoList
                // checks below.
                mapOfNodeNameToRowids.put(bePath.getLastKey());
            }
        }

        return mapOfNodeNameToRowids;
    }

    /**
     * A helper method to create the DeleteInfo list
     *
     * @param listOfBePaths
     * @param mapOfNodeNameToRowids
     * @return list of matches to remove
     * @throws StepException
     */
    protected List<DeleteInfo> createDeleteInfoList(List<List<BEPath>> listOfBePaths,
            MapOfNodeNameToRowids mapOfNodeNameToRowids) throws StepException {
        List<DeleteInfo> deleteInfoList = new ArrayList<>();
        MatchDataProvider matchDataProvider = new MatchDataProvider(stepContext);
        DuplicateTracker duplicateTracker = new DuplicateTracker();

        for (List<BEPath> bePaths : listOfBePaths) {

            for (BEPath bePath : bePaths) {
                BEPath.KeyModelPair keyModelPair = bePath.getLastKey();

                List<MatchRow> matchRows = matchDataProvider.findAllManualMatches(keyModelPair);
                for (MatchRow matchRow : matchRows) {
                    // Lookup in the key model pair map to see if we should keep this match row
                    if (mapOfNodeNameToRowids.matchRowReferencesRowidsInTheMap(keyModelPair, matchRow)) {
                        String nodeName = keyModelPair.getModel().getFullName();
                        // Trim each rowid.
                        String rowid1 = matchRow.getString("ROWID_OBJECT").trim();
                        String rowid2 = matchRow.getString("ROWID_OBJECT_MATCHED").trim();

                        // O.K. to delete this one since we haven't seen this pair in either order before
                        if (!duplicateTracker.isCombinationAdded(nodeName, rowid1, rowid2)) {
                            duplicateTracker.addCombination(nodeName, rowid1, rowid2);
                            DeleteInfo matchInfo = new DeleteInfo(nodeName, rowid1, rowid2);
                            deleteInfoList.add(matchInfo);
                        }

                    }
                }
            }
        }
        return deleteInfoList;
    }

    /**
     * As the name implies, this method calls the MRM API to remove the match
     *
     * @param deleteInfo
     * @throws StepException
     */
    protected void executeRemoveMatchRecord(DeleteInfo deleteInfo) throws StepException {
        Simple simple = (Simple) stepContext.getRepository().getCoElement(deleteInfo.getNodeName());

        RecordKey recordKey = new RecordKey();
        // rowid1 is the main record key and rowid2 the single entry in the matched list, so one
        // call removes one pair.
        recordKey.setRowid(deleteInfo.getRowid1());

        RecordKey matchedRecordKey = new RecordKey();
        matchedRecordKey.setRowid(deleteInfo.getRowid2());

        ArrayList<RecordKey> recordKeyList = new ArrayList<RecordKey>();
        recordKeyList.add(matchedRecordKey);

        RemoveMatchedRecordsRequest removeMatchRequest = new RemoveMatchedRecordsRequest();
        // The request targets the hub object of the node looked up by full name.
        removeMatchRequest.setQuanotroObjectUid(simple.getHubObject().getUid().toString());
        removeMatchRequest.setRecordKey(recordKey);
        removeMatchRequest.setRecordKeyList(recordKeyList);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(deleteInfo);
        }
        stepContext.getSif().call(removeMatchRequest);
    }


}
