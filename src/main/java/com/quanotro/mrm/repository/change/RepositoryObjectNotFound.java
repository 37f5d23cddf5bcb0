/*
 * A checked exception for a repository object that is not found; each constructor passes its
 * arguments unchanged to the matching Exception constructor.
 */
package com.quanotro.mrm.repository.change;

public class RepositoryObjectNotFound extends Exception {
    
	public RepositoryObjectNotFound() {
		super();
	}

	public RepositoryObjectNotFound( String message) {
		super(message);
	}

	public RepositoryObjectNotFound( String message, Throwable cause) {
		super(message,cause);
	}

	public RepositoryObjectNotFound( Throwable cause) {
		super(cause);
	}

	public RepositoryObjectNotFound( String message, 
									 Throwable cause, 
									 boolean enableSuppression, 
									 boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
