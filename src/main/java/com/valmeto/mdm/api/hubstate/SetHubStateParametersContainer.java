/*
 * Carries the inputs of a hub-state change in package-visible fields: object uid, interaction id
 * text, system name, source key, column rowids, a delete-BO flag and a user name. The longer
 * constructor also sets the fill-on-gap flag and a period reference time. The shorter constructor
 * leaves these at false and null.
 */
package com.valmeto.mdm.api.hubstate;

import java.sql.Timestamp;

public class SetHubStateParametersContainer {
	String m_objectUid;
	String m_interactionIdStr;
	String m_systemName;
	String m_sourceKey;
	String m_columnRowids;
	boolean m_isDeleteBo;
	String m_username;
	/**
	 * Set only by the longer constructor; otherwise it stays null.
	 */
	Timestamp periodReferenceTime;
	boolean isFillOnGap;

	public SetHubStateParametersContainer(String objectUid, String interactionIdStr, String systemName,
			String sourceKey, String columnRowids, boolean isDeleteBo, String username) {
		super();
		m_objectUid = objectUid;
		m_interactionIdStr = interactionIdStr;
		m_systemName = systemName;
		m_sourceKey = sourceKey;
		m_columnRowids = columnRowids;
		m_isDeleteBo = isDeleteBo;
		m_username = username;
	}

	public SetHubStateParametersContainer(String objectUid, String interactionIdStr, String systemName,
	                                      String sourceKey, String columnRowids, boolean isDeleteBo, String username,
	                                      boolean fillOnGap, Timestamp periodReferenceTime) {
		super();
		m_objectUid = objectUid;
		m_interactionIdStr = interactionIdStr;
		m_systemName = systemName;
		m_sourceKey = sourceKey;
		m_columnRowids = columnRowids;
		m_isDeleteBo = isDeleteBo;
		m_username = username;
		this.isFillOnGap = fillOnGap;
		this.periodReferenceTime = periodReferenceTime;
	}
}
