package com.torsanor.util.database.ddl;

/**
 * Lets callers supply the reverse DDL from outside instead of the builder deriving it.
 */
public interface CustomReversableDdl extends ReversableDdl{
	public void setReverseDdl( DdlBuilder aReverseDdlBulder );
}
