/*
 * Chooses the SQL security filter for a root object. Administrators get a filter that adds
 * nothing; every other caller gets a composite filter built over a context for the step, root and
 * states. Objects that are not a CoRoot, Relationship or Lookup are rejected before any filter is
 * made.
 */
package com.valmeto.mdm.cs.securityfilter.sql;

import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Lookup;
import com.valmeto.mdm.cs.server.invoker.Relationship;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;

public final class SqlSecurityFilterFactory {

    private SqlSecurityFilterFactory() {
        // Thrown so the class cannot be instantiated even through reflection.
        throw new IllegalAccessError();
    }

    public static SqlSecurityFilter sqlSecurityFilter(StepContext stepContext, Simple rootSimple, int[] boStates) {
        //TODO this is ok, as long as we are beeing called on a root.
        if (!(rootSimple instanceof CoRoot || rootSimple instanceof Relationship || rootSimple instanceof Lookup)) {
            throw new IllegalArgumentException("Filter Factory accepts only root objects. this one is not root: " + rootSimple.getFullName());
        }

        // The administrator check comes after the root check, so administrators also get the
        // exception for a non-root object.
        if (stepContext.isAdministrator()) {
            return new AlwaysAllowSqlSecurityFilter();
        } else {
            final SqlSecurityFilterContextBasedOnSimple contextBasedOnSimple = context(stepContext, rootSimple, boStates);
            return new CompositeSqlSecurityFilter(contextBasedOnSimple);
        }
    }

    private static SqlSecurityFilterContextBasedOnSimple context(StepContext stepContext, Simple rootSimple, int[] boStates) {
        return new SqlSecurityFilterContextBasedOnSimple(stepContext, rootSimple, boStates);
    }
}
