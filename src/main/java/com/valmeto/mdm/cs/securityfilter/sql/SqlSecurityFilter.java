package com.valmeto.mdm.cs.securityfilter.sql;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.quanotro.sif.message.RecordKey;

/**
 * Builds additions to the WHERE clause of an SQL statement and returns them as SQL text, if there are any.
 */
public interface SqlSecurityFilter {
    /**
     * Absent means the caller must add no restriction for this record.
     */
    Optional<String> getFilter(Simple rootSimple, RecordKey rootRecordKey);

    /**
     * rowidObject is inserted into SQL text as given, so it must already be a quoted literal.
     */
    Optional<String> getFilter(Simple rootSimple, String rowidObject);
}
