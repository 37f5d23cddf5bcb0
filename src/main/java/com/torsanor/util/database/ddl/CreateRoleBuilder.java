package com.torsanor.util.database.ddl;

import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.RoleMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Builder for ddl to create a role and adds permissions to a role.
 */
public class CreateRoleBuilder implements DdlBuilder {

    private static final String SELECT_INSERT_UPDATE_DELETE = "SELECT, INSERT, UPDATE, DELETE";
    private static final String ALL = "ALL";
    private static final String CONTROL = "CONTROL";
    
    /**
     * Names are compared upper-cased. On databases other than DB2 these views are granted SELECT
     * only.
     */
    public static final Set<String> SYSTEM_VIEWS;
    
    static {
        String[] initSet = {
                "C_REPOS_LANDING_TO_BO_COL_V",
                "C_REPOS_MATCH_COLUMN_V",
                "C_REPOS_USER_GROUP_ALL",
                "C_REPOS_LANDING_TO_BO_V",
                "C_REPOS_INDEX_REPOS_VS_DB",
                "C_REPOS_INDEX_DB_VS_REPOS",
                "C_REPOS_FK_VIEW",
                "C_REPOS_CONSTR_REPOS_VS_DB",
                "C_REPOS_CONSTR_DB_VS_REPOS",
                "C_REPOS_PACKAGE_ATTRIBUTES",
                "C_REPOS_TABLE_OBJECT_V" };
        SYSTEM_VIEWS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(initSet)));

    }
    
    // check grant properties
    private static final boolean GRANT_CONTROL = AppProperties.getInstance()
                                                              .getBooleanProperty("cmx.server.grant.control",
                                                                                  false);
    /**
     * Both properties are read once, when the class loads. With the defaults (ignore true), DB2
     * grants carry an empty privilege list.
     */
    private static final boolean GRANT_IGNORE = AppProperties.getInstance()
                                                             .getBooleanProperty("cmx.server.grant.ignore",
                                                                                 true);

    private boolean ignoreException = false;

    private RoleMetaData roleMetaData;

    private Object grantedObject;

    /**
     * Construct a builder to create a user/role.
     */
    public CreateRoleBuilder() {
        super();
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlType()
     */
    public DdlType getDdlType() {
        return DdlType.CREATE;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#strictOrder()
     */
    public boolean strictOrder () {
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlText(com.torsanor.util.database.DatabaseType)
     */
    public String getDdlText(DatabaseType databaseType) {
        String string = null;
        // Anything that is not a RoleMetaData, including null, produces a GRANT. For example, on
        // Oracle, table T and role R give "GRANT SELECT, INSERT, UPDATE, DELETE ON T TO R". A role
        // produces CREATE ROLE, except on DB2, where null is returned.
        if (!(grantedObject instanceof RoleMetaData)) {
            string = String.format("GRANT " + getPrivileges(databaseType, grantedObject) + " ON %s TO " + getOptionalKeyWord(databaseType)
                    + "%s", getDatabaseObject(grantedObject), roleMetaData.getName());
        } else {
            if (!databaseType.isSameDatabase(DatabaseType.DB2)) {
                string = "CREATE ROLE " + roleMetaData + getAuthorization(databaseType);
            }
        }
        return string;
    }
    
    /**
     * Adds authorization after the role name to set the owner for the newly
     * created role.
     * 
     * @param databaseType type of the current database;
     * @return authorization clause;
     */
    private String getAuthorization(DatabaseType databaseType) {
        return databaseType.isSameDatabase(DatabaseType.SQLSERVER) ? " AUTHORIZATION [dbo] " : "";
    }
    
    /**
     * Add optional key word to issue database specific syntax.
     * @param databaseType current database type;
     * @return database specific clause which could be empty or not;
     */
    private String getOptionalKeyWord(DatabaseType databaseType) {
        // On DB2 the grantee is written as ROLE followed by the name.
        return databaseType.isSameDatabase(DatabaseType.DB2) ? "ROLE " : "";
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#getIgnoreException()
     */
    public boolean getIgnoreException() {
        return ignoreException;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#setIgnoreException(boolean)
     */
    public void setIgnoreException(boolean ignoreExcpeption) {
        this.ignoreException = ignoreExcpeption;
    }

    public void setRoleMetaData(RoleMetaData roleMetaData) {
        this.roleMetaData = roleMetaData;
    }

    public void setGrantedObject(Object grantedObject) {
        this.grantedObject = grantedObject;
    }

    /**
     * Protected, so subclasses can replace the class-wide property values.
     */
    protected boolean isGrantIgnore() {
        return GRANT_IGNORE;
    }

    protected boolean isGrantControl() {
        return GRANT_CONTROL;
    }

    /**
     * Objects that are neither tables nor views get an empty privilege list.
     */
    protected String getPrivileges(DatabaseType databaseType, Object grantedObject) {
        String privileges = "";
        if (grantedObject instanceof TableMetaData) {
            privileges = getPrivilegesForTable(databaseType);
        } else if (grantedObject instanceof ViewMetaData) {
            privileges = getPrivilegesForView(databaseType, (ViewMetaData) grantedObject);
        }
        return privileges;
    }
    
    /**
     * Generates GRANT statement privileges clause for a table accordingly under
     * the database type.
     * 
     * @param currentDbType
     *            type of the database in the current environment;
     * @return GRANT statement privileges clause;
     */
    private String getPrivilegesForTable(DatabaseType currentDbType) {
        // On DB2 the order is ignore, then control, then ALL, so ignore wins even when control is
        // also set.
        if (currentDbType.isSameDatabase(DatabaseType.DB2)) {
            if (isGrantIgnore()) {
                return "";
            } else if (isGrantControl()) {
                return CONTROL;
            } else {
                return ALL;
            }
        } else {
            return SELECT_INSERT_UPDATE_DELETE;
        }
    }
    
    /**
     * Generates GRANT statement privileges clause for a view accordingly under
     * the database type.
     * 
     * @param currentDbType
     *            type of the database in the current environment;
     * @param view
     *            metadata of a current view;
     * @return GRANT statement privileges clause;
     */
    private String getPrivilegesForView(DatabaseType currentDbType, ViewMetaData view) {
        if (currentDbType.isSameDatabase(DatabaseType.DB2)) {
            if (isGrantIgnore()) {
                return "";
            } else if (isGrantControl()) {
                return CONTROL;
            } else {
                return ALL;
            }
        } else {
            // The view name must not be null here, because it is upper-cased before the lookup.
            return SYSTEM_VIEWS.contains(view.getName().toUpperCase()) ? "SELECT" : SELECT_INSERT_UPDATE_DELETE;
        }
    }

    private String getDatabaseObject(Object grantedObject) {
        if (grantedObject instanceof TableMetaData) {
            return ((TableMetaData) grantedObject).getName();
        } else if (grantedObject instanceof ViewMetaData) {
            return ((ViewMetaData) grantedObject).getName();
        }
        return "";
    }

}
