package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.QuanotroObjectType;

public class HubObjectImpl implements HubObject {

	private MrmRepository mrmRepository;
	private QuanotroUID uid;

	/**
	 * Holds only the name; each flag query below looks the base object up again.
	 */
	public HubObjectImpl(String hubObjectName, MrmRepository mrmRepository) {
		this.mrmRepository = mrmRepository;
		uid = new QuanotroUID(QuanotroObjectType.BASE_OBJECT, hubObjectName);
	}

	@Override
	public QuanotroUID getUid() {
		return uid;
	}

	/**
	 * Throws NullPointerException if no base object with this name exists.
	 */
	@Override
	public boolean isStateEnabled() {
		// TODO: need to optimize like use of cached metadata
		MrmBaseObject mrmBaseObject = mrmRepository.findBaseObjectByName(uid.getName());
		return mrmBaseObject.isStateEnabled();
	}

	@Override
	public boolean isVersionEnabled() {
		// TODO: need to optimize like use of cached metadata
		MrmBaseObject mrmBaseObject = mrmRepository.findBaseObjectByName(uid.getName());
		return mrmBaseObject.isVersionEnabled();
	}

	@Override
	public boolean isHistoryEnabled() {
		// TODO: need to optimize like use of cached metadata
		MrmBaseObject mrmBaseObject = mrmRepository.findBaseObjectByName(uid.getName());
		return mrmBaseObject.isHistoryEnabled();
	}
}
