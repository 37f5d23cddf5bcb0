package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Selects the columns of hierarchy packages (rows of C_REPOS_HM_COL_PKG) whose package belongs to
 * a profile in a sandbox, optionally only packages of one usage type, of one kind (entity or
 * relationship type), or of one entity or relationship type. Rows come ordered by package and then
 * by sequence, so the columns of a package are together and in their order. All values are bound
 * as parameters.
 */
public class QueryCriteriaHmPkgColumns extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    /**
     * Outer table; the package conditions go into a correlated subquery on C_REPOS_HM_PKG.
     */
    static final String C_REPOS_HM_COL_PKG = "C_REPOS_HM_COL_PKG";

    private String profileRowid = null;
    private String sandboxRowid = null;
    private String usageTypeRowid = null;

    /** Null when the columns of packages of both kinds are selected. */
    private Boolean forEntities = null;

    /** Rowid of the entity or relationship type whose package columns are selected. */
    private String hmClassRowid = null;

    /** Values to bind, in the order their placeholders appear in the statement. */
    private List parameters = new ArrayList();

    /**
     * Selects the columns of all packages of the profile in the sandbox.
     */
    public QueryCriteriaHmPkgColumns(ReposHmProfile profile, ReposHmSandbox sandbox)
    {
        this(profile.getPrimaryKey(), sandbox.getPrimaryKey());
    }

    /**
     * Private, so every instance comes from the public constructor or a factory, each of which
     * sets both rowids.
     */
    private QueryCriteriaHmPkgColumns(String profileRowid, String sandboxRowid)
    {
        this.profileRowid = profileRowid;
        this.sandboxRowid = sandboxRowid;
    }

    /**
     * Selects the columns of the packages of one usage type for entity types (forEntities true) or
     * relationship types, in the profile and sandbox.
     */
    public static QueryCriteriaHmPkgColumns getInstanceForUsageType(ReposHmProfile profile, ReposHmSandbox sandbox,
        HmUsageTypePackages.PackageUsageType usageType, boolean forEntities)
    {
        return getInstanceForUsageType(profile.getPrimaryKey(), sandbox.getPrimaryKey(), usageType.getUsageTypeRowid(),
            forEntities);
    }

    /**
     * Selects the columns of the packages of the usage type with the given rowid for entity types
     * (forEntities true) or relationship types, in the profile and sandbox with the given rowids.
     */
    public static QueryCriteriaHmPkgColumns getInstanceForUsageType(String profileRowid, String sandboxRowid,
        String usageTypeRowid, boolean forEntities)
    {
        QueryCriteriaHmPkgColumns result = new QueryCriteriaHmPkgColumns(profileRowid, sandboxRowid);
        result.usageTypeRowid = usageTypeRowid;
        // Setting the kind adds the TYPE_IND condition even though no class rowid is given.
        result.forEntities = Boolean.valueOf(forEntities);
        return result;
    }

    /**
     * Selects the columns of all packages of one entity type (isBoClass true) or relationship type,
     * in the profile and sandbox with the given rowids.
     */
    public static QueryCriteriaHmPkgColumns getInstanceForHmClass(String profileRowid, String sandboxRowid,
        String hmClassRowid, boolean isBoClass)
    {
        QueryCriteriaHmPkgColumns result = new QueryCriteriaHmPkgColumns(profileRowid, sandboxRowid);
        result.hmClassRowid = hmClassRowid;
        // The kind must be set here as well, because the class rowid is applied only while
        // forEntities is non-null and the kind picks its column.
        result.forEntities = Boolean.valueOf(isBoClass);
        return result;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
        // Package comes first and sequence second; swapping them would interleave the columns of
        // different packages.
        selectStatementToModify.addOrderByAscending(new SimpleColumn(C_REPOS_HM_COL_PKG, "ROWID_HM_PKG"));
        selectStatementToModify.addOrderByAscending(new SimpleColumn(C_REPOS_HM_COL_PKG, "SEQ"));
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // Cleared on every build so values from an earlier call do not shift the new placeholders.
        parameters.clear();
        String pkgTable = QueryCriteriaHmPackages.C_REPOS_HM_PKG;

        // Each list of the builder is cleared before it is filled, so the subquery holds only what
        // is added here.
        SelectStatementBuilder pkgSql = whereClause.createSelectStatementBuilder();
        pkgSql.clearSelectList();
        pkgSql.addToSelectList(new SimpleColumn(pkgTable, "ROWID_HM_PKG"));
        pkgSql.clearFromList();
        pkgSql.addToFromList(pkgTable);
        WhereClause pkgWc = pkgSql.getWhereClause();
        pkgWc.clear();
        // Correlates with the column row of the enclosing statement.
        pkgWc.addColumnComparison(new SimpleColumn(pkgTable, "ROWID_HM_PKG"), ComparisonOperator.EQUALS,
            new SimpleColumn(C_REPOS_HM_COL_PKG, "ROWID_HM_PKG"));
        // Profile and sandbox are always compared, never skipped as in QueryCriteriaHmPackages.
        addEquals(pkgWc, pkgTable, "ROWID_HM_PROFILE", profileRowid);
        addEquals(pkgWc, pkgTable, "ROWID_HM_SANDBOX", sandboxRowid);
        if (usageTypeRowid != null) {
            addEquals(pkgWc, pkgTable, "ROWID_HM_PKG_USG_TYPE", usageTypeRowid);
        }
        if (forEntities != null) {
            addEquals(pkgWc, pkgTable, "TYPE_IND", QueryCriteriaHmPackages.getPackageType(forEntities.booleanValue()));
            // A class rowid is ignored while forEntities is null, since the kind picks the column
            // to compare.
            if (hmClassRowid != null) {
                addEquals(pkgWc, pkgTable, QueryCriteriaHmPackages.getHmClassColumn(forEntities.booleanValue()),
                    hmClassRowid);
            }
        }
        // Filtering through EXISTS keeps the outer select and from lists on C_REPOS_HM_COL_PKG
        // alone.
        whereClause.addExists(pkgSql);
    }

    /**
     * Binds the values of the conditions in the order constructQuery added them.
     */
    @Override
    public void bindParameters(PreparedStatement stmt) throws SQLException
    {
        // Values are bound in subquery order. The correlation binds nothing, so
        // getInstanceForHmClass(p, s, c, true) binds p, s, the entity TYPE_IND value and c at 1 to
        // 4.
        QueryCriteriaHmPackages.bind(stmt, parameters);
    }

    private void addEquals(WhereClause whereClause, String table, String columnName, Object value)
    {
        // AND is always written because the correlation comparison is always the first condition
        // in the subquery.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addBoundComparison(new SimpleColumn(table, columnName), ComparisonOperator.EQUALS);
        parameters.add(value);
    }
}
