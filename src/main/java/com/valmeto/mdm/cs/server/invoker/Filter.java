/*
 * An operator, IN or NOT_IN, applied to a list of values.
 */
package com.valmeto.mdm.cs.server.invoker;

import java.util.Collection;

/**
 * CO field filter representation.
 */
public interface Filter {

	enum Operator {
		IN,
		NOT_IN
	}

	Operator getOperator();

	Collection<String> getValues();
}
