/*
 * Holds the database type for the concrete import factories. The constructor and the setter store
 * it, and getDatabaseType returns it to meet that part of ImportFactory.
 */
package com.valmeto.mdm.tool.seed.importdata;

import com.torsanor.util.database.DatabaseType;

public abstract class AbstractImportFactory implements ImportFactory {
    
    private DatabaseType databaseType;
    
    public AbstractImportFactory(DatabaseType type) {
        this.databaseType = type;
    }
    
    @Override
	public DatabaseType getDatabaseType() {
        return databaseType;
    }
    
    public void setDatabaseType(DatabaseType type) {
        this.databaseType = type;
    }

}
