/*
 * Decides whether a business-entity task needs a security-filter check and, if so, runs one chosen
 * by task kind. validate first applies cheap exclusions. It then sends REVIEW tasks through a
 * promote preview, MERGE tasks through a merge preview, and UNMERGE tasks through
 * SecurityFilterBePathValidator. Each path builds keys from the task records, where index 0 is the
 * root record and, for unmerge, index 1 is the node being unmerged. validate returns normally
 * unless a delegated step throws.
 */
package com.valmeto.mdm.cs.securityfilter.validator.task;

import com.valmeto.mdm.bpm2.be.BETaskActionType;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskRecord;
import com.valmeto.mdm.bpm2.be.BETaskType;
import com.valmeto.mdm.bpm2.enumeration.TaskKindEnum;
import com.valmeto.mdm.cs.securityfilter.validator.bepath.SecurityFilterBePathValidator;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.PreviewMergeCO;
import com.valmeto.mdm.cs.steps.PromotePreview;
import com.valmeto.mdm.cs.steps.PromotePreviewParams;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.merge.PreviewMergeCOParams;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class SecurityFilterTaskValidator {

  private final StepContext stepContext;

  public SecurityFilterTaskValidator(StepContext stepContext) {
    this.stepContext = stepContext;
  }

  public void validate(BETaskData beTaskData) throws StepException {
    if (validationNotNeeded(beTaskData)) {
      return;
    }

    String taskKind = beTaskData.getTaskType().getTaskKind();
    if (StringUtils.equals(TaskKindEnum.REVIEW.name(), taskKind)) {
      validateByPromotePreview(beTaskData);
    } else if (StringUtils.equals(TaskKindEnum.MERGE.name(), taskKind)) {
      validateByPreviewMerge(beTaskData);
    } else if (StringUtils.equals(TaskKindEnum.UNMERGE.name(), taskKind)) {
      validateByBePath(beTaskData);
    } else {
      // A HIERARCHIES task never reaches this point, because securityFiltersDisabled already made
      // validationNotNeeded return true.
      throw new IllegalArgumentException("taskKind");
    }
  }

  private boolean validationNotNeeded(BETaskData beTaskData) throws StepException {
    // The checks run in order and stop at the first true one. So the SIF Get in
    // rootBoDoesNotExists runs only for non-administrators, on filtered entities, whose task type
    // has a follow-up step.
    return stepContext.isAdministrator()
        || securityFiltersDisabled(beTaskData)
        || allTaskActionsDoesNotHaveANextTaskType(beTaskData)
        || rootBoDoesNotExists(beTaskData);
  }

  private boolean securityFiltersDisabled(BETaskData beTaskData) {
    // HIERARCHIES tasks skip filtering before the business entity's CO root is ever looked up.
    if(beTaskData.getTaskType().getTaskKind().equals("HIERARCHIES")) {
      return true;
    }
    return !getCoRoot(beTaskData).hasSecurityFilters();
  }

  /**
   * Returns true when no action of the task type names a next task type, including when there are
   * no actions; such tasks skip validation.
   */
  private boolean allTaskActionsDoesNotHaveANextTaskType(BETaskData beTaskData) {
    BETaskType taskType = (BETaskType) beTaskData.getTaskType();

    for (BETaskActionType action : taskType.getActions()) {
      if (action.getNextTaskType() != null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Reads the first task record's key from the root base object. An empty Get result means the
   * record is not there, and nothing is validated.
   */
  private boolean rootBoDoesNotExists(BETaskData beTaskData) throws StepException {
    CORoot coRoot = getCoRoot(beTaskData);
    String rootBoUid = getRootBoUid(coRoot);

    RecordKey recordKey = getRecordKey((BETaskRecord) beTaskData.getTaskRecords().get(0));

    GetRequest getRequest = new GetRequest();
    getRequest.setQuanotroObjectUid(rootBoUid);
    getRequest.setRecordKey(recordKey);

    GetResponse getResponse = (GetResponse) stepContext.getSif().call(getRequest);
    return getResponse.getRecords().isEmpty();
  }

  private CORoot getCoRoot(BETaskData beTaskData) {
    String beName = beTaskData.getBusinessEntity();
    COConfig coConfig = stepContext.getMrmRepository().getCOConfig();
    Collection<CORoot> beList = coConfig.findCoRootsByName(beName);
    // Takes the first root found for the entity name; an empty collection makes next() throw
    // NoSuchElementException.
    return beList.iterator().next();
  }

  private RecordKey getRecordKey(BETaskRecord beTaskRecord) {
    RecordKey recordKey = new RecordKey();
    recordKey.setRowid(beTaskRecord.getRowId());
    recordKey.setSystemName(beTaskRecord.getSystemName());
    recordKey.setSourceKey(beTaskRecord.getSourceKey());
    recordKey.setRowidXref(beTaskRecord.getXrefRowId());
    return recordKey;
  }

  private String getRootBoUid(CORoot coRoot) {
    // Resolves the CO root's hub object name to a base object and returns its UID for the Get
    // request.
    MrmBaseObject bo = stepContext.getMrmRepository().findBaseObjectByName(coRoot.getHubObject());
    return bo.getQuanotroObjectUid(stepContext.getMrmRepository());
  }

  private void validateByPromotePreview(BETaskData beTaskData) throws StepException {
    String beName = beTaskData.getBusinessEntity();
    BETaskRecord beTaskRecord = (BETaskRecord) beTaskData.getTaskRecords().get(0);

    BusinessEntityKey beKey = getBeKey(stepContext, beName, beTaskRecord);
    CoFilter coFilter = getCoFilter(stepContext, beName, beTaskRecord);

    PromotePreviewParams promotePreviewParams = new PromotePreviewParams();
    promotePreviewParams.setBusinessEntityKey(beKey);
    promotePreviewParams.setInteractionId(beTaskData.getInteractionId());
    promotePreviewParams.setCoFilter(coFilter);

    // Only whether invoke throws matters here; its result is discarded.
    new PromotePreview(stepContext).invoke(promotePreviewParams);
  }

  private void validateByPreviewMerge(BETaskData beTaskData) throws StepException {
    String beName = beTaskData.getBusinessEntity();
    BETaskRecord beTaskRecord = (BETaskRecord) beTaskData.getTaskRecords().get(0);

    BusinessEntityKey beKey = getBeKey(stepContext, beName, beTaskRecord);
    CoFilter coFilter = getCoFilter(stepContext, beName, beTaskRecord);
    // An empty KeysAndOverrides from StepHelper is set, so this code supplies no keys or overrides
    // of its own.
    KeysAndOverrides keysAndOverrides = StepHelper.createEmptyKeysAndOverrides(stepContext);

    PreviewMergeCOParams parameters = new PreviewMergeCOParams();
    parameters.setInteractionId(beTaskData.getInteractionId());
    parameters.setBusinessEntityKey(beKey);
    parameters.setCoFilter(coFilter);
    parameters.setKeysAndOverrides(keysAndOverrides);

    // As with the promote preview, the result is discarded and only a thrown exception reaches the
    // caller.
    new PreviewMergeCO(stepContext).preview(parameters);
  }

  public void validateByBePath(BETaskData beTaskData) throws StepException {
    String rootName = beTaskData.getBusinessEntity();
    BETaskRecord rootBeTaskRecord = (BETaskRecord) beTaskData.getTaskRecords().get(0);
    Key rootKey = getKey(stepContext, rootBeTaskRecord);

    // Unmerge tasks need a second record, the node being unmerged; with fewer than two records,
    // get(1) throws.
    BETaskRecord unmergeBeTaskRecord = (BETaskRecord) beTaskData.getTaskRecords().get(1);
    // Drops the XREF suffix so the validator receives the base node name; for example,
    // "Person.Address.XREF" becomes "Person.Address".
    String unmergeNodeName = unmergeBeTaskRecord.getBusinessEntityNode().replaceAll(".XREF", "");
    Key unmergeNodeKey = getKey(stepContext, unmergeBeTaskRecord);

    new SecurityFilterBePathValidator(stepContext).validate(rootName, rootKey, unmergeNodeName, unmergeNodeKey);
  }

  private static CoFilter getCoFilter(StepContext stepContext, String beName, BETaskRecord beTaskRecord) {
    Key key = getKey(stepContext, beTaskRecord);

    // Builds a filter whose single node names the entity and carries the task record's key.
    CoFilterNode coFilterNode = (CoFilterNode) stepContext.getRepository().getCsBaseTypes().create("CoFilterNode");
    coFilterNode.setName(beName);
    coFilterNode.setKey(key);

    CoFilter coFilter = (CoFilter) stepContext.getRepository().getCsBaseTypes().create("CoFilter");
    coFilter.setObject(coFilterNode);
    return coFilter;
  }

  private static BusinessEntityKey getBeKey(StepContext stepContext, String beName, BETaskRecord beTaskRecord) {
    Key key = getKey(stepContext, beTaskRecord);
    return StepHelper.createBEKey(stepContext, beName, key);
  }

  private static Key getKey(StepContext stepContext, BETaskRecord beTaskRecord) {
    // All four identifiers of the task record go into the key; StepHelper decides which ones it
    // uses.
    return StepHelper.createKey(stepContext, beTaskRecord.getRowId(), beTaskRecord.getSystemName(), beTaskRecord.getSourceKey(), beTaskRecord.getXrefRowId());
  }

}
