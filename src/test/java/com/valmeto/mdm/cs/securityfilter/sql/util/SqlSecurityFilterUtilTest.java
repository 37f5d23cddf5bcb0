/*
 * Gives the util a fixed security filter whose two getFilter overloads return the same region
 * condition. It checks how the util combines that condition with criteria that contain OR.
 */
package com.valmeto.mdm.cs.securityfilter.sql.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.base.Optional;
import com.quanotro.sif.message.RecordKey;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilter;
import com.valmeto.mdm.cs.server.invoker.Simple;

import org.junit.jupiter.api.Test;

/**
 * Joining the data security filter onto search filter criteria.
 */
class SqlSecurityFilterUtilTest {

    /**
     * Both overloads ignore their arguments, so the null root passed in the test is never read by
     * this filter.
     */
    private static final SqlSecurityFilter FILTER = new SqlSecurityFilter() {
        @Override
        public Optional<String> getFilter(Simple rootSimple, RecordKey rootRecordKey) {
            return Optional.of("(C_PARTY.REGION = 'NORTH')");
        }

        @Override
        public Optional<String> getFilter(Simple rootSimple, String rowidObject) {
            return Optional.of("(C_PARTY.REGION = 'NORTH')");
        }
    };

    @Test
    void securityFilterAppliesToEveryBranchOfCriteriaWithOr() {
        String criteria = SqlSecurityFilterUtil.getFilterCriteriaWithDataSecurityFilter(FILTER, null,
                "C_PARTY.ROWID_OBJECT", "C_PARTY.FIRST_NAME = ? OR C_PARTY.LAST_NAME = ?");

        // The criteria are wrapped in brackets before AND is added. Without them, AND would bind
        // only to the last OR term and the filter would not cover the first one.
        assertEquals("(C_PARTY.FIRST_NAME = ? OR C_PARTY.LAST_NAME = ?) AND (C_PARTY.REGION = 'NORTH')", criteria);
    }
}
