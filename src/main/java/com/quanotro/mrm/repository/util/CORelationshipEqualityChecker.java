/*
 * Decides whether two relationships are logically equal. Matching names (compared trimmed) settle
 * it as equal; otherwise every predicate in the list must hold. Each predicate first treats equal
 * objects as a match and a null right-hand side as a mismatch.
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.COSimple;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiPredicate;

public class CORelationshipEqualityChecker {

    private final static EqualPredicate<CORelationship> THE_SAME = new NamePredicate<CORelationship>();
    private final CORelationship left;
    private final List<EqualPredicate<CORelationship>> predicates = Arrays.asList(new FromToCompareIgnoreDirection(), new FromToCompareFieldInFilters());

    public CORelationshipEqualityChecker(CORelationship left) {
        this.left = left;
    }

    public boolean logicallyEqual(CORelationship right) {
        // Same name returns true without running the other predicates.
        if (THE_SAME.test(left, right)) {
            return true;
        }
        // Any failing predicate ends the check with false; true only when all pass.
        for (BiPredicate<CORelationship, CORelationship> predicate : predicates) {
            if (!predicate.test(left, right)) {
                return false;
            }
        }
        return true;
    }

    private static class NamePredicate<T extends COSimple> extends EqualPredicate<T> {

        @Override
        protected boolean testInternal(T coSimple, T coSimple2) {
            return UberUtil.equalsTrimmed(coSimple.getName(), coSimple2.getName());
        }
    }

    public abstract static class EqualPredicate<T extends COSimple> implements BiPredicate<T, T> {

        @Override
        public boolean test(T o1, T o2) {
            // Two nulls, or equal objects, count as a match before any subclass logic runs.
            if (Objects.equals(o1, o2)) {
                return true;
            } else if (o2 == null) {
                return false;
            }
            // Here o2 is known to be non-null.
            return testInternal(o1, o2);
        }

        abstract protected boolean testInternal(T o1, T o2);
    }



}
