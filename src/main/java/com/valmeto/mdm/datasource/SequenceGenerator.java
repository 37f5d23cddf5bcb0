/*
 * Static helpers that produce new rowid strings from SequenceManager, wrapping any failure in a
 * RuntimeException that names the key type and the database.
 */
package com.valmeto.mdm.datasource;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.sequence.SequenceManager;

import java.sql.Connection;

public class SequenceGenerator
{
    public static String generateNextRowid(int keyType,
                                           ConnectionData connectionData,
                                           Connection connection)
    {
        try {
            return generateJavaRowid(keyType, connectionData);
        } catch (Exception e) {
            throw new RuntimeException("Can't generate next sequence value. Type: " + keyType +
                        ", Database: " + connectionData.getDatabaseName(), e);
        }
    }

    public static String[] generateNextRowidArray(AbstractConnectionData connectionData,
                                                  int type,
                                                  int numberOfGeneratedValues)
    {
        try {
            return generateJavaRowidArray(connectionData, type, numberOfGeneratedValues);
        } catch (Exception e) {
            throw new RuntimeException("Can't generate next sequence value. Type: " + type +
                        ", Database: " + connectionData.getDatabaseName(), e);
        }
    }

    private static String generateJavaRowid(int keyType, ConnectionData connectionData)
        throws ReposException
    {
        // A connection to the master database takes rowids from the master source and ignores
        // keyType; any other connection uses the keyType sequence of its own database id.
        if (connectionData.connectedToMasterDatabase()) {
            return SequenceManager.getNextRowidFromMaster();
        }
        return SequenceManager.getNextSequenceAsRowid(keyType, connectionData.getDatabaseId());
    }

    private static String[] generateJavaRowidArray(AbstractConnectionData connectionData,
                                                   int keyType,
                                                   int numberOfValues)
        throws ReposException
    {
        // Makes one sequence call per element with no master-database check; a count of zero
        // yields an empty array, and a negative count fails on allocation and reaches the caller
        // wrapped in RuntimeException.
        String[] result = new String[numberOfValues];
        for (int i = 0; i < numberOfValues; i++) {
            result[i] = SequenceManager.getNextSequenceAsRowid(keyType, connectionData.getDatabaseId());
        }
        return result;
    }
}
