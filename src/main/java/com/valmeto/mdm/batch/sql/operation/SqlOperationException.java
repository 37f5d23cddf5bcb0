/*
 * Unchecked wrapper that carries SQL and lock failures out of operations.
 */
package com.valmeto.mdm.batch.sql.operation;

class SqlOperationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	protected SqlOperationException(Exception e) {
		super(e);
	}

}
