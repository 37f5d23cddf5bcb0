/*
 * Checks that a business entity key and each key in a related list may be accessed before a step
 * goes on. accessCheck picks the strategy on each call: when the object's simple definition has
 * security filters, it wraps a SecurityFilterSqlValidator; otherwise every row id passes.
 * allowOrThrow runs that one strategy over the business entity key first and then over the listed
 * keys in order. If validate throws for any key, the keys after it are not checked.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterSqlValidator;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.List;

abstract class AccessMatch {

    /**
     * Used when there are no security filters; it grants every row id and never throws.
     */
    private static class AlwaysAllow
        implements AccessCheck {

        @Override
        public boolean isAllowed(String rowid) {
            return true;
        }

        @Override
        public void allowOrThrow(Key key) {
            // always allowed
        }
    }

    private static class CheckData
        implements AccessCheck {
        private CoRoot coRoot;
        private SecurityFilterSqlValidator securityFilterSqlValidator;

        public CheckData(CoRoot coRoot, SecurityFilterSqlValidator securityFilterSqlValidator) {
            this.coRoot = coRoot;
            this.securityFilterSqlValidator = securityFilterSqlValidator;
        }

        @Override
        public boolean isAllowed(String rowid) {
            // Negates accessDenied, so this returns true exactly when the validator reports no
            // denial for the row id.
            return !securityFilterSqlValidator.accessDenied(coRoot, rowid);
        }

        @Override
        public void allowOrThrow(Key key) {
            // Unlike isAllowed, this returns no result, so a denial can only surface as an
            // exception from validate.
            securityFilterSqlValidator.validate(coRoot, key.getRowid());
        }
    }

    interface AccessCheck {
        boolean isAllowed(String rowid);

        void allowOrThrow(Key key);
    }

    protected AccessCheck accessCheck(StepContext stepContext, CoRoot coRoot) {
        boolean hasSecurityFilters = COUtil.getCoSimple(coRoot).hasSecurityFilters();
        if (hasSecurityFilters) {
            SecurityFilterSqlValidator securityFilterSqlValidator = new SecurityFilterSqlValidator(stepContext, coRoot,
                true);
            return new CheckData(coRoot, securityFilterSqlValidator);
        } else {
            return new AlwaysAllow();
        }
    }

    protected void allowOrThrow(StepContext stepContext, CoRoot coRoot, AccessMatchParams accessMatchParams)
        throws StepException {
        AccessCheck accessCheck = accessCheck(stepContext, coRoot);
        // check the business entity first
        accessCheck.allowOrThrow(accessMatchParams.getBusinessEntityKey().getKey());
        // then check each of the keys
        List<Key> keys = accessMatchParams.getKeys().getKeys();
        for (Key key : keys) {
            accessCheck.allowOrThrow(key);
        }
    }
}
