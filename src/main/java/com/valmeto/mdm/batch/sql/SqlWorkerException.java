package com.valmeto.mdm.batch.sql;

/**
 * Unchecked wrapper carrying worker failures through Callable and Future.
 */
class SqlWorkerException extends RuntimeException {

	private static final long serialVersionUID = 2062863014528880962L;

	protected SqlWorkerException(Exception e) {
		super(e);
	}
	

}
