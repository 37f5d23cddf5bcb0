package com.valmeto.mdm.bpm2.be.wrapper;

import com.valmeto.mdm.bpm.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm2.data.DatePeriod;
import com.valmeto.mdm.cs.server.IDConversionUtils;
import com.quanotro.mrm.workflow.TaskPriority;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Maps new-style task filter parameters and values to the enumeration and value forms the old
 * adapter expects.
 */
class ParameterConversionUtils {

	private IDConversionUtils idConversionUtils = IDConversionUtils.getDefault();

	/**
	 * Set this ID conversion utils.
	 * @param idConversionUtils ID conversion utils.
	 */
	void setIdConversionUtils(IDConversionUtils idConversionUtils) {
		this.idConversionUtils = idConversionUtils;
	}

	/**
	 * Convert the new parameter enumeration to the old one.
	 * @param newParameter New parameter.
	 * @return Old parameter.
	 * @throws UnsupportedFeatureException If there is no old counterpart for the new parameter.
	 */
	ParameterEnum getOldParameter(com.valmeto.mdm.bpm2.enumeration.ParameterEnum newParameter) throws UnsupportedFeatureException {
		if (com.valmeto.mdm.bpm2.enumeration.ParameterEnum.BUSINESS_ENTITY.equals(newParameter)) {
			return ParameterEnum.SUBJECT_AREA;
		}
		if (com.valmeto.mdm.bpm2.enumeration.ParameterEnum.TASK_RECORD_KEY.equals(newParameter)) {
			// Task record key has no old counterpart; callers that pass a default result turn this
			// into an empty result.
			throw new UnsupportedFeatureException();
		}
		// Remaining parameters are mapped through EnumUtils.copy into the old enumeration.
		return EnumUtils.copy(ParameterEnum.class, newParameter);
		
	}

	/**
	 * Convert the parameter value to the old value.
	 * @param orsId ORS ID.
	 * @param newParameter New parameter enumeration.
	 * @param newParameterValue New parameter value.
	 * @return Old parameter value.
	 */
	Object getOldParameterValue(String orsId, com.valmeto.mdm.bpm2.enumeration.ParameterEnum newParameter, Object newParameterValue) {
		// Throws NullPointerException when newParameter is null, since switch on a null enum
		// fails.
		switch (newParameter) {
			case BUSINESS_ENTITY:
				// Comma separated business entity names become comma separated subject area UIDs,
				// e.g. "A,B" gives "uidA,uidB". Names that fail lookup with
				// IllegalArgumentException are logged and skipped; if all fail, the result is
				// null. A null value throws NullPointerException.
				String value = newParameterValue.toString();
				String[] saNames = value.split(",");
				String oldParamValue = null;
				for (String sa : saNames) {
					try {
						String saUid = idConversionUtils.getSubjectArea(orsId, sa).getUid();
						// A one-character UID accumulated first is overwritten rather than joined,
						// because the join needs length greater than 1.
						if (oldParamValue != null && oldParamValue.length() > 1) {
							oldParamValue += "," + saUid;
						} else {
							oldParamValue = saUid;
						}
					} catch (IllegalArgumentException e) {
						Logger.getLogger(ParameterConversionUtils.class).debug(e.getMessage());
					}
				}
				return oldParamValue;
			case PRIORITY:
				// Priority arrives as a String name and is sent as the TaskPriority's value.
				return newParameterValue != null ? TaskPriority.getPriority((String) newParameterValue).getValue() : null;
			case DUE_DATE:
				// Due date filters use only the period's start date; creation date uses only the
				// end date.
				return newParameterValue == null ? null : ((DatePeriod) newParameterValue).getStartDate();
			case CREATE_DATE:
				return getOldDateParameter((DatePeriod) newParameterValue);
			default:
				return newParameterValue;
		}
	}

	private Date getOldDateParameter(DatePeriod newParameterValue) {
		return newParameterValue == null ? null : newParameterValue.getEndDate();
	}
}
