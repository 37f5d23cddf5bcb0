package com.valmeto.mdm.api;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * Holds the Deala provider and repository passed to the constructor and returns them as given;
 * nothing in this class replaces either value after construction.
 */
public class BaseSifCallContext implements SifCallContext {

	private DealaProvider dealaProvider;
	private MrmRepository mrmRepository;

	public BaseSifCallContext(DealaProvider aDealaProvider, MrmRepository aMrmRepository) {
		dealaProvider = aDealaProvider;
		mrmRepository = aMrmRepository;
	}

	@Override
	public DealaProvider getDealaProvider() {
		return dealaProvider;
	}

	@Override
	public MrmRepository getMrmRepository() {
		return mrmRepository;
	}

}
