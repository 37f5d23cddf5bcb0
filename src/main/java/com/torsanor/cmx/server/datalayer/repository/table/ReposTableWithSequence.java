/*
 * Declares getting and setting a table's sequence type, both of which may throw ReposException,
 * and reading an integer key type.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.repository.ReposException;

/**
 * Tables with sequences
 *
 * Description: Sequence creation
 */
public interface ReposTableWithSequence {

    void setSequenceType(SequenceType sequenceType) throws ReposException;

    SequenceType getSequenceType() throws ReposException;

    int getKeyType();
}
