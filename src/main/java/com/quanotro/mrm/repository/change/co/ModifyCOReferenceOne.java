/*
 * Modify change for a single-valued reference; COReferenceOne is used raw as the type argument,
 * hence the rawtypes suppression.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COReferenceOne;

@SuppressWarnings("rawtypes")
public class ModifyCOReferenceOne extends ModifyCOReference<COReferenceOne> {
	private static final long serialVersionUID = -8088733862975364799L;

	@Override
    public String getObjectType() {
        return "ReferenceOne";
    }
}
