/*
 * Filter that never restricts reads: both lookups return an absent Optional, so no WHERE addition
 * is made for any root or rowid. The factory hands it to administrators.
 */
package com.valmeto.mdm.cs.securityfilter.sql;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.quanotro.sif.message.RecordKey;

public class AlwaysAllowSqlSecurityFilter implements SqlSecurityFilter {

    @Override
    public Optional<String> getFilter(Simple rootSimple, RecordKey rootRecordKey) {
        return Optional.absent();
    }

    @Override
    public Optional<String> getFilter(Simple rootSimple, String rowidObject) {
        return Optional.absent();
    }
}
