/*
 * Selects distinct C_REPOS_SAM_ROLE_PRIVS rows joined to C_REPOS_SAM_ROLE for resources in a given
 * list, keeping only rows whose privilege indicator column equals 1. When a privilege type is
 * given, only that type's indicator is tested; when it is null, any of the seven indicators set to
 * 1 qualifies. The SelectStatementBuilder overload turns on DISTINCT and adds the privileges
 * table, then delegates to the WhereClause overload. The conditions name columns of both tables,
 * so a caller that uses the WhereClause overload alone needs both tables in its FROM list.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;

import java.util.List;

/**
 * Query criteria that searches the C_REPOS_SAM_ROLE_PRIVS table for records that grants privilege specified by argument
 * "privilegeType" to "samRole" roles, for resources listed in the Arg 'resources' list. There can be multiple rows that
 * match this search criteria.
 *
 */
public class QueryCriteriaSamRolesForPrivilegeOnResource extends QueryCriteriaAdapter
                                                         implements QueryCriteriaBuilderForDatabase {
    /**
     * Null means any privilege. Otherwise the value must equal the toString of one of the seven
     * PrivilegeType values handled below, compared case-sensitively.
     */
    private String privilegeType;
    /**
     * Raw list of resource row ids. It must be non-null and hold only Strings, because toArray
     * into a String[] throws ArrayStoreException for any other element type.
     */
    List resources;

    /**
     * Takes the resources first and the privilege type second. The list is stored as given and is
     * read only when the query is built.
     */
    public QueryCriteriaSamRolesForPrivilegeOnResource(final List resources,
                                                       final String privilegeType) {
        this.privilegeType = privilegeType;
        this.resources = resources;
    }

    /**
     * The row-level filter is built by the WhereClause overload; this overload only adds the
     * DISTINCT option and the privileges table.
     */
    public void constructQuery(final SelectStatementBuilder selectStatementToModify) {
        // Set the distinct option
        selectStatementToModify.selectDistinct();
        // Add the C_REPOS_SAM_ROLE_PRIVS table to the from list
        selectStatementToModify.addToFromList("C_REPOS_SAM_ROLE_PRIVS");
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(final WhereClause whereClause) {
        String columnName;
        // Add the IN( .... ) clause on the column ROWID_SAM_RESOURCE
        final String[] resourceIds = (String[])resources.toArray(new String[0]);
        whereClause.addInComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.ROWID_SAM_RESOURCE"), resourceIds);
        // Add the relationship between C_REPOS_SAM_ROLE_PRIVS and C_REPOS_SAM_ROLE
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addColumnComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.ROWID_SAM_ROLE"),
                                        ComparisonOperator.EQUALS,
                                        new SimpleColumn("C_REPOS_SAM_ROLE.ROWID_SAM_ROLE"));
        // Written before the branch so that either branch's privilege condition is ANDed onto the
        // resource and join conditions.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // For example, "UPDATE" selects PRIVILEGE_UPDATE_IND and produces PRIVILEGE_UPDATE_IND =
        // 1.
        if (privilegeType != null) {
            // Only fetch roles that match a specific privilege type
            columnName = "";
            if (privilegeType.equals(PrivilegeType.READ.toString())) {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_READ_IND";
            } else if (privilegeType.equals(PrivilegeType.CREATE.toString())) {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_CREATE_IND";
            } else if (privilegeType.equals(PrivilegeType.UPDATE.toString())) {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_UPDATE_IND";
            } else if (privilegeType.equals(PrivilegeType.DELETE.toString())) {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_DELETE_IND";
            } else if (privilegeType.equals(PrivilegeType.DESIGN.toString())) {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_DESIGN_IND";
            } else if (privilegeType.equals(PrivilegeType.MERGE.toString())) {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_MERGE_IND";
            } else if (privilegeType.equals(PrivilegeType.EXECUTE.toString())) {
                columnName = "C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_EXECUTE_IND";
            } else {
                // Any non-null value that matches none of the seven types throws at build time,
                // before any SQL runs.
                throw new SipRuntimeException("SIP-xxxxx", "Unknown privilege", null, null);
            }
            whereClause.addNumericComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS, 1);
        } else {
            //  Fetch roles that have one or more privileges
            whereClause.addOpenBracket();
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_READ_IND"),
                                             ComparisonOperator.EQUALS, 1);
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_CREATE_IND"),
                                             ComparisonOperator.EQUALS, 1);
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_UPDATE_IND"),
                                             ComparisonOperator.EQUALS, 1);
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_DELETE_IND"),
                                             ComparisonOperator.EQUALS, 1);
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_DESIGN_IND"),
                                             ComparisonOperator.EQUALS, 1);
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_MERGE_IND"),
                                             ComparisonOperator.EQUALS, 1);
            whereClause.addLogicalOperator(LogicalOperator.OR);
            whereClause.addNumericComparison(new SimpleColumn("C_REPOS_SAM_ROLE_PRIVS.PRIVILEGE_EXECUTE_IND"),
                                             ComparisonOperator.EQUALS, 1);
            whereClause.addCloseBracket();
        }
    }

}
