/*
 * Applies a before-and-after change from an external source to the hub. The two XML snapshots are
 * compared, using the request's XML-to-entity mapping and system name, to build a composite object
 * holding the update. That object is written through the invoker as a nested write-entity request.
 * The write response's object, interaction ID and process ID are then copied into the update
 * response.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CompareXML;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.DaaSChangeEntity;
import mdm.informatica.cs_ors.DaaSUpdateEntity;
import mdm.informatica.cs_ors.DaaSUpdateEntityParameters;
import mdm.informatica.cs_ors.DaaSUpdateEntityReturn;
import mdm.informatica.cs_ors.DaaSUpdateEntityReturnParameters;
import mdm.informatica.cs_ors.WriteEntity;
import mdm.informatica.cs_ors.WriteEntityParameters;
import mdm.informatica.cs_ors.WriteEntityReturn;

public class DaaSUpdateEntityProcessor
    extends AbstractProcessor<DaaSUpdateEntity, DaaSUpdateEntityReturn, Void> {

  public DaaSUpdateEntityProcessor(StepContext stepContext) {
    super(stepContext);
  }

  @Override
  public DaaSUpdateEntityReturn process(DaaSUpdateEntity request, Void config)
      throws SipException, StepException {

    // Extract information from SDO
    DaaSChangeEntity changeXMLObject = request.getObject();
    DaaSUpdateEntityParameters parameters = request.getParameters();

    // Compare XML
    DataObject updateCoObject = new CompareXML(stepContext)
        .compare(changeXMLObject.getBefore(), changeXMLObject.getAfter(), parameters.getXml2Be(),
            parameters.getSystemName());

    // Write Entity
    WriteEntity writeEntity = sdoFactory.create(WriteEntity.class);
    // The compare step returns a plain data object. It must be a composite object to serve as the
    // write payload, or this cast fails.
    writeEntity.setObject((CompositeObjectBase) updateCoObject);
    WriteEntityParameters writeEntityParameters = sdoFactory
        .create(WriteEntityParameters.class);
    // The write options mirror the update parameters field by field, the same set the DaaS import
    // handler copies. The system name passed here is also the one used in the comparison above.
    writeEntityParameters.setEffectivePeriod(parameters.getEffectivePeriod());
    writeEntityParameters.setInteractionId(parameters.getInteractionId());
    writeEntityParameters.setRecordState(parameters.getRecordState());
    writeEntityParameters.setSystemName(parameters.getSystemName());
    writeEntityParameters.setTaskAttachments(parameters.getTaskAttachments());
    writeEntityParameters.setTaskComment(parameters.getTaskComment());
    writeEntityParameters.setValidateOnly(parameters.isValidateOnly());
    writeEntity.setParameters(writeEntityParameters);
    // The write runs through the step context's invoker with a null second argument. Its result
    // must be a write return, or the cast fails.
    WriteEntityReturn writeEntityReturn =
        (WriteEntityReturn) stepContext.getInvoker().invoke(writeEntity, null);

    // Return information in SDO
    DaaSUpdateEntityReturn daaSUpdateEntityReturn =
        sdoFactory.create(DaaSUpdateEntityReturn.class);
    daaSUpdateEntityReturn.setObject(writeEntityReturn.getObject());
    DaaSUpdateEntityReturnParameters daaSUpdateEntityReturnParameters =
        sdoFactory
            .create(DaaSUpdateEntityReturnParameters.class);
    // Both IDs are read from the write's response parameters rather than echoed from the request.
    daaSUpdateEntityReturnParameters.setInteractionId(writeEntityReturn.getParameters()
        .getInteractionId());
    daaSUpdateEntityReturnParameters.setProcessId(writeEntityReturn.getParameters().getProcessId());
    daaSUpdateEntityReturn.setParameters(daaSUpdateEntityReturnParameters);
    return daaSUpdateEntityReturn;
  }
}
