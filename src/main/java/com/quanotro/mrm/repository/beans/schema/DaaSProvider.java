/*
 * Exposes a DaaS provider entry of the extensions configuration through getters and setters that
 * read and write the JAXB element directly. Its global UID extends the parent configuration's UID
 * with "DaaS Providers" and the trimmed name, so a parent must be set first. The no-arg
 * constructor starts from an empty element.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.DaaSProviderElement;
import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.DaasProviderTypeElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DaaSProvider extends XmlObject<DaaSProviderElement, ExtensionsConfig> {

	private static final long serialVersionUID = 7248071759540666335L;

	/**
	 * Not read or written by any of the methods here.
	 */
	private boolean wrapped;
	
	public DaaSProvider() {
		this(new DaaSProviderElement());
	}

	public DaaSProvider(DaaSProviderElement dataObject) {
		super(dataObject);
	}

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		String[] parentUid = getParent().getGlobalUid(repository);

		// A null or blank name becomes "", so the last segment is never null.
		return HubObject.appendGlobalUid(parentUid, "DaaS Providers", StringUtils.trimToEmpty(getName()));
	}

	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.EXT_DAAS_PROVIDER;
	}

	@Override
	public String getName() {
		return this.getDataObject().getName();
	}
	
	public String getType() {
		// Converts the JAXB enum to its string value. A null type fails here.
		return this.getDataObject().getType().value();
	}
	
	public String getSystemName() {
		return this.getDataObject().getSystemName();
	}
	
	public String getSoapService() {
		return this.getDataObject().getSoapService();
	}
	
	public String getSoapOperation() {
		return this.getDataObject().getSoapOperation();
	}
	
	public String getBE2XML() {
		return this.getDataObject().getBe2Xml();
	}
	
	public String getXML2BE() {
		return this.getDataObject().getXml2Be();
	}
		
	public String getBE() {
		return this.getDataObject().getBe();
	}
	
	public void setName(String name) {
		this.getDataObject().setName(name);
	}
	
	public void setType(String type) {
		// The string must match one of the enum's declared values for fromValue to map it.
		this.getDataObject().setType(DaasProviderTypeElement.fromValue(type));
	}
	
	public void setSystemName(String systemName) {
		this.getDataObject().setSystemName(systemName);
	}
	
	public void setSoapService(String soapService) {
		this.getDataObject().setSoapService(soapService);
	}
	
	public void setSoapOperation(String soapOperation) {
		this.getDataObject().setSoapOperation(soapOperation);
	}
	
	public void setBE2XML(String be2Xml) {
		this.getDataObject().setBe2Xml(be2Xml);
	}
	
	public void setXML2BE(String xml2Be) {
		this.getDataObject().setXml2Be(xml2Be);
	}
		
	public void setBE(String be) {
		this.getDataObject().setBe(be);
	}
	
	/**
	 * Builds a new list of just the names, so changes to it do not reach the element.
	 */
	public List<String> getRequiredFields() {
		List<String> requiredFields=new ArrayList<String>();
		// The element's live list. It is iterated only, never modified.
		List<DaaSProviderElement.RequiredField> requiredFieldElements =this.getDataObject().getRequiredField();	
		for(DaaSProviderElement.RequiredField requiredFieldElement:requiredFieldElements){
			requiredFields.add(requiredFieldElement.getName());
		}
			
		return requiredFields;
	}
	
	/**
	 * The score field and label format are plain pass-throughs to the element.
	 */
	public String getScoreField() {
		return this.getDataObject().getScoreField();
	}
	
	public void setScoreField(String scoreField) {
		this.getDataObject().setScoreField(scoreField);
	}
	
	public String getLabelFormat() {
		return this.getDataObject().getLabelFormat();
	}
	
	public void setLabelFormat(String labelFormat) {
		this.getDataObject().setLabelFormat(labelFormat);
	}	
}
