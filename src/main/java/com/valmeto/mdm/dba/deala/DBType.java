/*
 * Maps each supported database kind to its DatabaseType and back; getDBType scans the constants in
 * declaration order, returns the first whose type reports the same database, and throws
 * UnsupportedOperationException when none matches.
 */
package com.valmeto.mdm.dba.deala;

import com.torsanor.util.database.DatabaseType;

public enum DBType {
	ORACLE(DatabaseType.ORACLE),
	DB2(DatabaseType.DB2),
	SQL_SERVER(DatabaseType.SQLSERVER);
	
	private DatabaseType databaseType;
	
	private DBType(DatabaseType aDatabaseType) {
		databaseType = aDatabaseType;
	}
	
	public DatabaseType getDatabaseType() {
		return databaseType;
	}

    public static DBType getDBType(DatabaseType aDatabaseType) {
        for (DBType dbType: values()) {
            if (dbType.getDatabaseType().isSameDatabase(aDatabaseType)) {
                return dbType;
            }
        }
        //wrong combination or new database
        throw new UnsupportedOperationException("Database type " + aDatabaseType +
                                                " is not supported");
    }

}
