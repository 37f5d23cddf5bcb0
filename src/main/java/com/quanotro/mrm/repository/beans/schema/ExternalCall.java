/*
 * Wraps one ExternalCallElement, exposing its name, SOAP service and operation, and deriving
 * copied lists of its service phases and business entities. Its global UID sits in an "External
 * Calls" group under the owning ExtensionsConfig, and ExtensionsConfig.findExternalCall filters
 * calls through the two list copies.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.BusinessEntityElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.ExternalCallElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.ServicePhaseElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Repository wrapper for ExternalCallElement Elements.
 */
public class ExternalCall extends XmlObject<ExternalCallElement, ExtensionsConfig>{
    
    private static final long serialVersionUID = -6383623785976489542L;

    public ExternalCall() {
        this(new ExternalCallElement());
    }

    public ExternalCall(ExternalCallElement dataObject) {
        super(dataObject);
    }
    
    @Override
    public String[] getGlobalUid(MrmRepository repo) {
        // A parent is required; the name is trimmed, and a null name becomes an empty string
        // before it is appended.
        String[] parentUid = this.getParent().getGlobalUid(repo);
        return HubObject.appendGlobalUid(parentUid, "External Calls", StringUtils.trimToEmpty(this.getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.EXT_EXTERNAL_CALL;
    }
    
    @Override
    public String getName() {
        return getDataObject().getName();
    }
    
    public String getSoapService() {
        return getDataObject().getSoapService();
    }

    public String getSoapOperation() {
        return getDataObject().getSoapOperation();
    }

    public void setName(String name) {
        getDataObject().setName(name);
    }

    public void setSoapService(String soapService) {
        getDataObject().setSoapService(soapService);
    }

    public void setSoapOperation(String soapOperation) {
        getDataObject().setSoapOperation(soapOperation);
    }
    
    public List<String> getServicePhases() {
        // Copies each phase's enum value string into a new list, so changes to the result do not
        // reach the XML element; findExternalCall compares these strings with
        // ServicePhase.value().
        List<String> list = new ArrayList<String>();
        for (ServicePhaseElement servicePhase : getDataObject().getServicePhase()) {
            list.add(servicePhase.getName().value());
        }
        return list;
    }
    
    public List<String> getBusinessEntities() {
        // A fresh copy of the entity names; findExternalCall treats an empty result as applying to
        // every entity.
        List<String> list = new ArrayList<String>();
        for (BusinessEntityElement businessEntity : getDataObject().getBusinessEntity()) {
            list.add(businessEntity.getName());
        }
        return list;
    }
}
