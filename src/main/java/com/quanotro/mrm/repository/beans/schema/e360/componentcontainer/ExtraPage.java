/*
 * Component container created with component type ExtraPages and reported under the
 * E360_EXTRA_PAGE object type.
 */
package com.quanotro.mrm.repository.beans.schema.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.QuanotroObjectType;

public class ExtraPage extends ComponentContainer {

	public ExtraPage() {
		super("ExtraPages");
	}

	@Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_EXTRA_PAGE;
    }
}
