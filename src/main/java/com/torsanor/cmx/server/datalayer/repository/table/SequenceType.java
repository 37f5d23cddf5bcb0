package com.torsanor.cmx.server.datalayer.repository.table;

import java.io.Serializable;

/**
 * Fixed set of sequence kinds: BASE36 (id 0), NUMERIC (id 1) and DATABASE_DEFAULT (id -1). The
 * private constructor prevents any other instances. A deserialized value is a distinct object, so
 * compare with equals, which matches on the id, rather than ==.
 */
public class SequenceType implements Serializable {

    
    public static final SequenceType BASE36 = new SequenceType (0);
    public static final SequenceType NUMERIC = new SequenceType (1);
    public static final SequenceType DATABASE_DEFAULT = new SequenceType (-1);
    
    private int sequenceTypeId;
    
    private static final long serialVersionUID = 1L;
    
    private SequenceType (int sequenceTypeId) {
        this.sequenceTypeId = sequenceTypeId;
    }
    
    public int getType() {
        return this.sequenceTypeId;
    }
    
    public boolean equals (Object obj) {
        if (obj instanceof SequenceType) {
            return ((SequenceType)obj).sequenceTypeId == this.sequenceTypeId;
        } else {
            return false;
        }
    }
        
}
