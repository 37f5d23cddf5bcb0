/*
 * Gives the builder a context and a child relationship made from dynamic proxies, joins the
 * address child table to the party root, and adds one include filter on a root field. It then
 * checks the resulting where clause. Each proxy answers only the calls named in its handler and
 * returns null for all others, so the builder runs without a database or repository.
 */
package com.valmeto.mdm.cs.securityfilter.sql;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.quanotro.sif.message.QuanotroObjectType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.valmeto.mdm.cs.securityfilter.SecurityFilterType;
import com.valmeto.mdm.cs.securityfilter.model.FieldSecurityFilter;
import com.valmeto.mdm.cs.server.invoker.Child;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;

/**
 * Builds the security subquery of a child node joined to the root table.
 */
class SqlSecuritySelectStatementBuilderTest {

    @Test
    void rootFieldFiltersUseRootAliasAfterChildJoin() {
        // Only getSelectStatementBuilder gets an answer, and each call returns a new builder from
        // the factory for the given database type.
        SqlSecurityFilterContext context = (SqlSecurityFilterContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {SqlSecurityFilterContext.class},
                (proxy, method, args) -> "getSelectStatementBuilder".equals(method.getName())
                        ? SqlBuilderFactory.createInstance(DatabaseType.ORACLE).createSelectStatementBuilder()
                        : null);
        // Describes the join: parent table C_PARTY by ROWID_OBJECT to child table C_ADDRESS by
        // PARTY_ID, with column ids written as TABLE|COLUMN.
        Child address = (Child) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Child.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getParentTable":
                            return new QuanotroUID(QuanotroObjectType.BASE_OBJECT, "C_PARTY");
                        case "getParentColumn":
                            return new QuanotroUID(QuanotroObjectType.COLUMN, "C_PARTY|ROWID_OBJECT");
                        case "getChildTable":
                            return new QuanotroUID(QuanotroObjectType.BASE_OBJECT, "C_ADDRESS");
                        case "getChildColumn":
                            return new QuanotroUID(QuanotroObjectType.COLUMN, "C_ADDRESS|PARTY_ID");
                        default:
                            return null;
                    }
                });
        // An INCLUDE filter on column COUNTRY whose single allowed value is NL.
        FieldSecurityFilter country = new FieldSecurityFilter(null, "country", "COUNTRY", SecurityFilterType.INCLUDE,
                new ArrayList<>(Arrays.asList("NL")));

        SqlSecuritySelectStatementBuilder builder = new SqlSecuritySelectStatementBuilder(context);
        // The child join is added before the field filter, so the test covers a root field filter
        // that follows a join.
        builder.addChildToJoinClause(address);
        builder.addEnclosedCoFieldFiltersToWhereClause(Arrays.asList(country), SqlOperator.AND);

        String where = builder.getWhereClause();
        // The column must carry the alias n1, which the assertion expects for the root table; on
        // failure the whole clause is printed.
        assertTrue(where.contains("n1.COUNTRY"), where);
    }
}
