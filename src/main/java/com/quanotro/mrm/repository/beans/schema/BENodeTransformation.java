/*
 * One transformation step: a type and function, its inputs and outputs, and status settings.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.util.List;

public interface BENodeTransformation {

	List<? extends InOut> getInputs();

	List<? extends InOut> getOutputs();
	
	String getType();

	String getFunction();

	String getStatusOutput();

	String getStatusSuccess();
}
