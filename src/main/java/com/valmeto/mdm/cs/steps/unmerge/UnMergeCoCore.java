/*
 * Runs one composite-object unmerge. The security filter is checked for the root and the unmerged
 * node before anything changes. After that, either a workflow task is created when the trigger
 * fires, or the unmerge is sent straight through the SIF call. Parameters and result are shared
 * state: the direct path replaces the parameters' interaction id with the one in the response, and
 * unmerge copies it into the result afterwards. The response object is built by walking the
 * unmerged node's composite-object path down from the root and adding pager "item" elements where
 * needed.
 */
package com.valmeto.mdm.cs.steps.unmerge;

import com.valmeto.mdm.cs.securityfilter.validator.bepath.SecurityFilterBePathValidator;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.TokenizeUtil;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.UnmergeRequest;
import com.quanotro.sif.message.mrm.UnmergeResponse;

import commonj.sdo.DataObject;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UnMergeCoCore {

    /**
     * Size of the objects array: one slot for the root entity and one for the entity with its
     * XREF, in the same order as the two task records.
     */
    private static final int TASK_RECORDS_NUMBER = 2;

    private final UnMergeCOParams unMergeCOParams;
    /**
     * Created once per instance and filled by unmerge, so calling unmerge twice returns the same
     * object.
     */
    private final UnMergeCOResult unMergeCOResult = new UnMergeCOResult();
    private final StepContext stepContext;

    public UnMergeCoCore(StepContext stepContext, UnMergeCOParams unMergeCOParams) {
        this.stepContext = stepContext;
        this.unMergeCOParams = unMergeCOParams;
    }

    /**
     * The parameters must hold both keys, because validation reads the names and keys of each; for
     * a bare xref key this means fixUnMergeKey has to run first.
     */
    public UnMergeCOResult unmerge() throws StepException {
        UnMergeCoTrigger trigger = new UnMergeCoTrigger(stepContext, unMergeCOParams);

        // Validate data security filter
        this.validateDataSecurityFilter();

        // The workflow path returns a response holding only the root, because nothing has been
        // unmerged yet. The direct path also adds the unmerged node.
        if (trigger.doTrigger()) {
            // Create an unmerge task through the workflow
            this.executeWorkflow();

            // Build DOM
             unMergeCOResult.setObject((CompositeObjectBase) this.buildResponse(unMergeCOParams.getRootKey()));

        } else {
            // Execute unmerge directly
            RecordKey unmergedRecordKey = this.executeUnMerge();

            // Build DOM
            unMergeCOResult.setObject((CompositeObjectBase) this.buildResponse(unMergeCOParams.getRootKey(), unMergeCOParams.getUnMergeKey(), StepHelper.createKey(stepContext, unmergedRecordKey)));
        }

        // This is set after the branch so that the direct path reports the interaction id returned
        // by the unmerge, not the one supplied.
        unMergeCOResult.setInteractionId(unMergeCOParams.getInteractionId());


        return unMergeCOResult;
    }

    private void validateDataSecurityFilter() throws StepException {
        // The validator receives copies made by StepHelper.copy, not the parameter objects
        // themselves.
        BusinessEntityKey rootBeKey = (BusinessEntityKey) StepHelper.copy(stepContext, (DataObject) unMergeCOParams.getRootKey());
        BusinessEntityKey unmergeNodeBeKey = (BusinessEntityKey) StepHelper.copy(stepContext, (DataObject) unMergeCOParams.getUnMergeKey());

        //verify CO Data Security Filter Validation
        SecurityFilterBePathValidator bePathValidator = new SecurityFilterBePathValidator(stepContext);

        bePathValidator.validate(rootBeKey.getName(), rootBeKey.getKey(),
                unmergeNodeBeKey.getName(), unmergeNodeBeKey.getKey());
    }

    private void executeWorkflow() throws StepException {
        List<String> userRoleNames = stepContext.getUserProfile().getUserRoleNames();
        DataObject[] objects = new DataObject[TASK_RECORDS_NUMBER];
        objects[0] = UnMergeCoHelper.getRootBe(stepContext, unMergeCOParams.getRootKey());//BE data
        objects[1] = UnMergeCoHelper.getBeWithXref(stepContext, unMergeCOParams.getUnMergeKey());//BE data + XREF data

        CreateUnMergeTask task = new CreateUnMergeTask(stepContext);
        final String processId = task.createForUnMergeBEEvent(unMergeCOParams.getRootKey(),
                unMergeCOParams.getUnMergeKey(),
                unMergeCOParams.getInteractionId(),
                unMergeCOParams.getTaskComment(),
                unMergeCOParams.getTaskAttachments(),
                userRoleNames,
                objects);
        unMergeCOResult.setProcessId(processId);
    }

    

    /**
     * Resolves the base object from the unmerged key's metadata and sends its UID with the xref
     * key and flags in a SIF UnmergeRequest. It keeps the interaction id from the response,
     * re-tokenizes the root and unmerged records, and returns the unmerged record key.
     */
    public RecordKey executeUnMerge() throws StepException {
        BusinessEntityKey unmergeKey = this.unMergeCOParams.getUnMergeKey();
        Simple simple = UnMergeCoHelper.getSimple(unmergeKey, stepContext.getRepository());
        String boTableName = simple.getHubObject().getUid().getName();
        Key xrefKey = unmergeKey.getKey();

        BusinessEntityKey rootKey = unMergeCOParams.getRootKey();
        Simple root = UnMergeCoHelper.getSimple(rootKey, stepContext.getRepository());

        RecordKey rootRecordKey = StepHelper.createRecordKey(rootKey.getKey());
        String quanotroObjectUid = simple.getHubObject().getUid().toString();

        TokenizeUtil tokenizeUtil = new TokenizeUtil(stepContext);
        // Tokenizing is only considered when the base object has at least one column used in fuzzy
        // matching.
        boolean shouldTokenize = !tokenizeUtil.findColumnsUsedInFuzzyMatch(quanotroObjectUid).isEmpty();
        // resolve the record to tokenize from the xref when the root rowid is missing or belongs to another base object
        if (shouldTokenize && (StringUtils.isBlank(rootKey.getKey().getRowid()) || !simple.getHubObject().getUid().getName().equals(root.getHubObject().getUid().getName()))) {
            String rowidObject = StepHelper.getRowidObjectByRecordKey(stepContext, boTableName, StepHelper
                    .createRecordKey(xrefKey));
            rootRecordKey.setRowid(rowidObject);
        }

        UnmergeRequest unmergeRequest = new UnmergeRequest();
        unmergeRequest.setQuanotroObjectUid(quanotroObjectUid);
        // convert xref key to RecordKey (old API) should be used before SIF call
        unmergeRequest.setXrefKey(StepHelper.createXrefKeyUsingRowidXref(xrefKey, stepContext, boTableName));

        // Set interaction id and tree unmerge flag
        unmergeRequest.setInteractionId(this.unMergeCOParams.getInteractionId());
        unmergeRequest.setTreeUnmerge(this.unMergeCOParams.isTreeUnMerge());
        // The response is cast to UnmergeResponse, so the SIF call has to answer this request with
        // that type.
        UnmergeResponse unmergeResponse = (UnmergeResponse)stepContext.getSif().call(unmergeRequest);

        // Keep the interaction id returned by the unmerge
        unMergeCOParams.setInteractionId(unmergeResponse.getInteractionId());

        // The root record is tokenized after the unmerge, so its match tokens follow the new state
        // of the data.
        tokenizeUtil.tokenizeIfNeeded(rootRecordKey, quanotroObjectUid);

        // The response may carry no record key

        RecordKey unmergedRecordKey = unmergeResponse.getRecordKey();
        if (unmergedRecordKey == null) {
            // An empty key is returned in place of null so that the caller can pass it to
            // StepHelper.createKey.
            unmergedRecordKey = new RecordKey();
        } else {
            tokenizeUtil.tokenizeIfNeeded(unmergedRecordKey, quanotroObjectUid);
        }

        return unmergedRecordKey;
    }

    /**
     * Returns null for a null root key. Otherwise it creates a wrapper of the entity's type
     * holding one child element of the same name. rowidObject is set only for a non-blank rowid,
     * and the key element only when hasXrefKey accepts the key.
     */
    DataObject buildResponse(BusinessEntityKey rootKey) {
        if (rootKey == null) {
            return null;
        }

        String beName = rootKey.getName();
        DataObject wrapper = stepContext.getRepository().getCoOrsTypes().createObject(beName);
        DataObject rootObject = wrapper.createDataObject(beName);

        Key key = rootKey.getKey();
        if (StringUtils.isNotBlank(key.getRowid())) {
            rootObject.setString("rowidObject", key.getRowid());
        }
        if (UnMergeCoHelper.hasXrefKey(key)) {
            rootObject.setDataObject("key", (DataObject) key);
        }
        return wrapper;
    }

    /**
     * Build the response DOM using provided parameters considering the XPath
     */
    DataObject buildResponse(BusinessEntityKey rootKey, BusinessEntityKey unmergeKey, Key key) throws StepException {
        // create the root (or top level pager) DO
        DataObject object = this.buildResponse(rootKey);

        // Without an unmerge key the response is only the root.
        if (unmergeKey == null) {
            return object;
        }

        // A blank rowid on the unmerged key is filled from the returned key before the path is
        // computed from it.
        if (StringUtils.isBlank(unmergeKey.getKey().getRowid())) {
            unmergeKey.getKey().setRowid(key.getRowid());
        }

        List<CoPathItem> path = UnMergeCoHelper.getPath(unmergeKey);

        DataObject currentObject = object.getDataObject(rootKey.getName());
        // The first path item is skipped because the root element built above stands in for it;
        // each later item adds one level below the current element.
        for (int i = 1; i < path.size(); i++) {
            currentObject = buildResponse(path.get(i), currentObject);
        }
        // When the last level is a pager, the record is written into a new "item" element instead
        // of the pager itself.
        currentObject = CoSdoTypeHelper.isPagerType(currentObject.getType()) ? currentObject.createDataObject("item") : currentObject;
        if (StringUtils.isNotBlank(key.getRowid())) {
            currentObject.setString("rowidObject", key.getRowid());
        }
        if (UnMergeCoHelper.hasXrefKey(key)) {
            currentObject.setDataObject("key", (DataObject) key);
        }

        return object;
    }

    /**
     * Adds one path level under parent. For a pager parent the element goes into a new "item",
     * giving parent/item/element; otherwise it goes directly under parent.
     */
    DataObject buildResponse(CoPathItem coPathItem, DataObject parent) {
        DataObject object;
        if (CoSdoTypeHelper.isPagerType(parent.getType())) {//pager element proceed differently
            object = parent.createDataObject("item");
        } else {
            object = parent;
        }
        // create current level element
        object = object.createDataObject(coPathItem.getCoElementName());

        // skip RI element for pager elements
        if (!CoSdoTypeHelper.isPagerType(object.getType()) && StringUtils.isNotBlank(coPathItem.getCoElementId())) {
            object.setString("rowidObject", coPathItem.getCoElementId());
        }

        return object;
    }
}
