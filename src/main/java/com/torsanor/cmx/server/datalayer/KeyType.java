/*
 * A key kind given by a short code with two shared constants; equality and hash use only the code
 * string, so new KeyType("R") equals ROWID.
 */
package com.torsanor.cmx.server.datalayer;

import java.io.Serializable;

public class KeyType implements Serializable {
	public static final KeyType ROWID = new KeyType("R");
	public static final KeyType PKEY = new KeyType("S");
	
	private String value;
	
	public KeyType(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}
	
    @Override
	public boolean equals(Object obj) {
        return (obj instanceof KeyType) && value.equals(((KeyType)obj).value);
    }
    
    @Override
	public int hashCode() {
        return value.hashCode();
    }
}
