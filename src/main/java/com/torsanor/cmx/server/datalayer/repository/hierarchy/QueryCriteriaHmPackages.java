package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.NullComparison;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Selects hierarchy packages (rows of C_REPOS_HM_PKG). The profile and sandbox given to the
 * constructor and every filter set afterwards are joined with AND; a filter left unset does not
 * restrict. All values are bound as parameters.
 */
public class QueryCriteriaHmPackages extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    /**
     * Package-visible so QueryCriteriaHmPkgColumns builds its subquery on the same table name.
     */
    static final String C_REPOS_HM_PKG = "C_REPOS_HM_PKG";

    private String profileRowid = null;
    private String sandboxRowid = null;

    /** Rowid of the entity or relationship type whose packages are selected, with its kind. */
    private String hmClassRowid = null;
    /**
     * Only read while hmClassRowid is set; it picks both the TYPE_IND value and the class column.
     */
    private boolean hmClassForEntities = false;

    /** Rowid of the entity or relationship type whose packages are left out, with its kind. */
    private String excludeHmClassRowid = null;
    private boolean excludeHmClassForEntities = false;

    private String usageTypeRowid = null;

    /** Null when packages of both kinds are selected. */
    private Integer packageType = null;

    /**
     * Null means no filter, unlike an empty collection, which matches nothing.
     */
    private Collection boClassRowids = null;
    private Collection relTypeRowids = null;
    private Collection profileRowids = null;

    /** Values to bind, in the order their placeholders appear in the statement. */
    private List parameters = new ArrayList();

    /**
     * Selects the packages of every profile and sandbox, until filters are set.
     */
    public QueryCriteriaHmPackages()
    {
    }

    /**
     * Selects the packages of the given sandbox, in every profile.
     */
    public QueryCriteriaHmPackages(ReposHmSandbox sandbox)
    {
        // Only the sandbox is set, so profileRowid stays null and no profile condition is added.
        // The sandbox must not be null.
        this.sandboxRowid = sandbox.getPrimaryKey();
    }

    /**
     * Selects the packages of the given profile in the given sandbox.
     */
    public QueryCriteriaHmPackages(ReposHmProfile profile, ReposHmSandbox sandbox)
    {
        // Both arguments must be non-null, since their keys are read at once.
        this(profile.getPrimaryKey(), sandbox.getPrimaryKey());
    }

    /**
     * Selects the packages of the profile in the sandbox with the given rowids.
     */
    public QueryCriteriaHmPackages(String profileRowid, String sandboxRowid)
    {
        // A null rowid leaves its condition out rather than matching null.
        this.profileRowid = profileRowid;
        this.sandboxRowid = sandboxRowid;
    }

    /**
     * Only the packages of the given entity type or relationship type.
     */
    public void setFilter(ReposHmClass hmClass)
    {
        // A later call replaces the earlier class filter; filters of one kind never accumulate.
        this.hmClassRowid = hmClass.getPrimaryKey();
        this.hmClassForEntities = hmClass.isForEntities();
    }

    /**
     * Only the packages of the given usage type.
     */
    public void setFilter(HmUsageTypePackages.PackageUsageType usageType)
    {
        this.usageTypeRowid = usageType.getUsageTypeRowid();
    }

    /**
     * Only the packages of entity types when forEntities is true, otherwise only those of
     * relationship types.
     */
    public void setFilterHmPackageType(boolean forEntities)
    {
        // Combined with an hmClass filter of the other kind, the two TYPE_IND conditions
        // contradict and no package matches.
        this.packageType = forEntities ? ReposHmPackage.PKG_TYPE_ENTITY : ReposHmPackage.PKG_TYPE_RELATIONSHIP;
    }

    /**
     * Leaves out the packages of the given entity type or relationship type.
     */
    public void setFilterExclude(ReposHmClass hmClass)
    {
        this.excludeHmClassRowid = hmClass.getPrimaryKey();
        this.excludeHmClassForEntities = hmClass.isForEntities();
    }

    /**
     * Only the packages of the entity types with the given rowids. An empty collection selects
     * nothing.
     */
    public void setFilterBOClasses(Collection boClassRowids)
    {
        // The collection is kept by reference and read only when constructQuery runs, so later
        // changes to it reach the query. It must hold strings, as bind shows.
        this.boClassRowids = boClassRowids;
    }

    /**
     * Only the packages of the relationship types with the given rowids. An empty collection
     * selects nothing.
     */
    public void setFilterRelTypes(Collection relTypeRowids)
    {
        this.relTypeRowids = relTypeRowids;
    }

    /**
     * Only the packages of the profiles with the given rowids. An empty collection selects
     * nothing.
     */
    public void setFilterProfiles(Collection profileRowids)
    {
        this.profileRowids = profileRowids;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only the where clause is changed; the select list, from list and ordering are left as
        // the caller built them.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // Cleared on every build so a second call does not leave old values ahead of the new
        // placeholders; bindParameters must follow the latest build.
        parameters.clear();
        // AND is written only between conditions; with no filter set, nothing is added to the
        // where clause.
        boolean first = true;

        if (profileRowid != null) {
            first = addEquals(whereClause, first, "ROWID_HM_PROFILE", profileRowid);
        }
        if (sandboxRowid != null) {
            first = addEquals(whereClause, first, "ROWID_HM_SANDBOX", sandboxRowid);
        }
        if (usageTypeRowid != null) {
            first = addEquals(whereClause, first, "ROWID_HM_PKG_USG_TYPE", usageTypeRowid);
        }
        if (packageType != null) {
            first = addEquals(whereClause, first, "TYPE_IND", packageType);
        }
        if (hmClassRowid != null) {
            // The type test keeps a rowid from matching in the class column of the other kind.
            first = addEquals(whereClause, first, "TYPE_IND", getPackageType(hmClassForEntities));
            first = addEquals(whereClause, first, getHmClassColumn(hmClassForEntities), hmClassRowid);
        }
        if (excludeHmClassRowid != null) {
            // A package of the other kind has no value in the class column, so the type test keeps
            // it in rather than letting the NULL comparison drop it.
            addAnd(whereClause, first);
            // The bracketed group counts as one condition, so later filters join it with AND.
            first = false;
            // Without brackets the OR would bind looser than the surrounding ANDs and loosen the
            // whole clause.
            whereClause.addOpenBracket();
            whereClause.addBoundComparison(new SimpleColumn(C_REPOS_HM_PKG, "TYPE_IND"), ComparisonOperator.NOT_EQUALS);
            // Each value is added right after its placeholder so the list stays in statement
            // order. Profile, sandbox and usage type set gives three values, bound at 1, 2 and 3.
            parameters.add(getPackageType(excludeHmClassForEntities));
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addBoundComparison(new SimpleColumn(C_REPOS_HM_PKG, getHmClassColumn(excludeHmClassForEntities)),
                ComparisonOperator.NOT_EQUALS);
            parameters.add(excludeHmClassRowid);
            whereClause.addCloseBracket();
        }
        if (boClassRowids != null) {
            // Each rowid gets its own placeholder; three rowids give IN (?, ?, ?) and three
            // values.
            first = addIn(whereClause, first, "ROWID_BO_CLASS", boClassRowids);
        }
        if (relTypeRowids != null) {
            first = addIn(whereClause, first, "ROWID_REL_TYPE", relTypeRowids);
        }
        if (profileRowids != null) {
            // With profileRowid also set, both profile conditions apply, so only a collection that
            // holds that rowid matches anything.
            first = addIn(whereClause, first, "ROWID_HM_PROFILE", profileRowids);
        }
    }

    /**
     * Binds the values of the conditions in the order constructQuery added them.
     */
    @Override
    public void bindParameters(PreparedStatement stmt) throws SQLException
    {
        // Uses the list from the latest constructQuery; called before any build, it binds nothing.
        bind(stmt, parameters);
    }

    private boolean addEquals(WhereClause whereClause, boolean first, String columnName, Object value)
    {
        addAnd(whereClause, first);
        whereClause.addBoundComparison(new SimpleColumn(C_REPOS_HM_PKG, columnName), ComparisonOperator.EQUALS);
        parameters.add(value);
        // Returns false so the caller clears its first flag in the same assignment.
        return false;
    }

    private boolean addIn(WhereClause whereClause, boolean first, String columnName, Collection values)
    {
        addAnd(whereClause, first);
        if (values.isEmpty()) {
            // IN () is not valid SQL; the primary key is never null, so this matches no package.
            whereClause.addComparison(new NullComparison(new SimpleColumn(C_REPOS_HM_PKG, "ROWID_HM_PKG")));
            return false;
        }
        whereClause.addInComparison(new SimpleColumn(C_REPOS_HM_PKG, columnName), values.size());
        parameters.addAll(values);
        return false;
    }

    private static void addAnd(WhereClause whereClause, boolean first)
    {
        if (!first) {
            whereClause.addLogicalOperator(LogicalOperator.AND);
        }
    }

    /**
     * Shared with QueryCriteriaHmPkgColumns so both map the entity or relationship flag to the
     * same TYPE_IND value.
     */
    static Integer getPackageType(boolean forEntities)
    {
        return forEntities ? ReposHmPackage.PKG_TYPE_ENTITY : ReposHmPackage.PKG_TYPE_RELATIONSHIP;
    }

    static String getHmClassColumn(boolean forEntities)
    {
        // Entity types are keyed in ROWID_BO_CLASS and relationship types in ROWID_REL_TYPE.
        return forEntities ? "ROWID_BO_CLASS" : "ROWID_REL_TYPE";
    }

    /**
     * Binds the values in order from index 1, integers as numbers and everything else as
     * strings.
     */
    static void bind(PreparedStatement stmt, List values) throws SQLException
    {
        // JDBC parameter indexes start at 1.
        int index = 1;
        for (Iterator valueIt = values.iterator(); valueIt.hasNext(); index++) {
            Object value = valueIt.next();
            // Only Integer is bound as a number; any other value must be a String, or the cast
            // throws ClassCastException.
            if (value instanceof Integer) {
                stmt.setInt(index, ((Integer) value).intValue());
            } else {
                stmt.setString(index, (String) value);
            }
        }
    }
}
