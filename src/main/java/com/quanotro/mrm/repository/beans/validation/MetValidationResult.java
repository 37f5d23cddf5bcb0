/*
 * Wraps a ReposMetValidResultDataObject together with counts of domain errors and warnings.
 * Severity counts read from the data object turn null into zero. The list of validation errors is
 * set after construction and read back as a read-only view.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;

public class MetValidationResult implements Serializable{

	private final ReposMetValidResultDataObject dao;
	private final int domainErrors;
	private final int domainWarnings;
	/**
	 * The only mutable field. It stays null until setValidationErrors is called.
	 */
	private List<ValidationError> validationErrors;

	public MetValidationResult(ReposMetValidResultDataObject dao, int domainErrors, int domainWarnings) {
		this.dao = dao;
		this.domainErrors = domainErrors;
		this.domainWarnings = domainWarnings;
	}

	public int getNDomainError(){
		return domainErrors;
	}

	public int getNDomainWarning(){
		return domainWarnings;
	}

	public boolean isDomainInvalid(){
		// Domain warnings alone never make the result invalid.
		return domainErrors > 0;
	}

	public ReposMetValidResultDataObject getDao(){
		return dao;
	}

	public List<ValidationError> getValidationErrors() {
		// A null list reads as an empty list. Otherwise this is an unmodifiable view of the list
		// that was passed in, so later changes to that list show through.
		return validationErrors==null?Collections.emptyList():Collections.unmodifiableList(validationErrors);
	}

	public void setValidationErrors(List<ValidationError> validationErrors) {
		this.validationErrors = validationErrors;
	}

	private static int get(Integer i){
		// Maps null to 0, because unboxing a null Integer would throw NullPointerException.
		return i==null?0:i;
	}

	public int getNFatal(){
		return get(getDao().getNFatal());
	}

	public int getNCritical(){
		return get(getDao().getNCritical());
	}

	public int getNError(){
		return get(getDao().getNError());
	}

	public int getNWarning(){
		return get(getDao().getNWarning());
	}

	public int getNInfo(){
		return get(getDao().getNInfo());
	}

	public Timestamp getCreateDate() {
		return getDao().getCreateDate();
	}

	public String getCreator() {
		return getDao().getCreator();
	}

	public Boolean getPartialValidationInd() {
		return getDao().getPartialValidationInd();
	}
	public String getPrimaryKey(){
		return getDao().getPrimaryKey();
	}

}
