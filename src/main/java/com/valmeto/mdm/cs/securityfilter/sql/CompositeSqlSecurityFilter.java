/*
 * Builds the security WHERE condition for a non-administrator caller by resolving a record's rowid
 * and delegating to a SqlSecurityQueryBuilder. The constructor creates one SecurityFilterProvider
 * from the context's repository, root simple and role names. It hands that same provider to the
 * query builder, so both read the same filter definitions. A RecordKey call turns the key into a
 * quoted SQL literal and then goes through the String overload. That overload returns nothing
 * unless the root has filters.
 */
package com.valmeto.mdm.cs.securityfilter.sql;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.securityfilter.SecurityFilterProvider;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.sif.message.RecordKey;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CompositeSqlSecurityFilter
        implements SqlSecurityFilter {

    private static final Logger LOGGER = Logger.getLogger(CompositeSqlSecurityFilter.class);

    private final SecurityFilterProvider securityFilterProvider;
    private final SqlSecurityQueryBuilder sqlSecurityQueryBuilder;

    public CompositeSqlSecurityFilter(SqlSecurityFilterContext context) {
        this.securityFilterProvider = new SecurityFilterProvider(context.getMrmRepository(),
                                                                 context.getRootSimple(),
                                                                 context.roleNames());
        this.sqlSecurityQueryBuilder = new SqlSecurityQueryBuilder(securityFilterProvider, context);
    }

    @Override
    public Optional<String> getFilter(Simple rootSimple, RecordKey rootRecordKey) {
        String rowidObject = rootRecordKey.getRowid();
        if (rowidObject == null) {
            try {
                // Keys without a rowid are resolved through the hub object's table; if that lookup
                // fails the error is logged and rethrown, so no filter is built.
                rowidObject = StepHelper.findRowidObject(securityFilterProvider.getOrsId(),
                                                         rootSimple.getHubObject().getUid().getName(),
                                                         rootRecordKey);
            } catch (StepException e) {
                LOGGER.error(e.getLocalizedMessage(), e);
                // Wrapped in an unchecked exception because the interface methods declare no
                // checked exceptions; the caller gets no partial filter.
                throw new IllegalStateException(e.getLocalizedMessage(), e);
            }
        }

        // quoted as an SQL string literal, with embedded quotes escaped
        rowidObject = "'" + StringUtils.replace(MetaDataUtils.getFormatedRowidObject(rowidObject), "'", "''") + "'";

        // The String overload receives the rowid in the quoted form built above and passes it
        // unchanged to the query builder.
        return getFilter(rootSimple, rowidObject);
    }

    @Override
    public Optional<String> getFilter(Simple rootSimple, String rowidObject) {
        // Checking for filters first avoids creating a statement builder, which looks up the
        // repository database through the context, when the root has none.
        if (securityFilterProvider.coSimpleHasFilters(rootSimple)) {
            return sqlSecurityQueryBuilder.build(rootSimple, rowidObject);
        } else {
            return Optional.absent();
        }
    }
}
