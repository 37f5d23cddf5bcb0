/*
 * Finds pairs of relationships that are logical duplicates, comparing each relationship of one
 * collection with each of another. Each comparison uses a CORelationshipEqualityChecker built for
 * the outer relationship, and every pair found is returned as (outer, inner).
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.CORelationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class CORelationshipDuplicatesValidator {

    /**
     * Checks one collection against itself.
     */
    public static <T extends CORelationship> List<Pair<T, T>> validateLogicalDuplicates(Collection<T> relationships) {
        return validateLogicalDuplicates(relationships, relationships);
    }

    public static <T1 extends CORelationship, T2 extends CORelationship> List<Pair<T1, T2>> validateLogicalDuplicates(Collection<T1> outerLoop, Collection<T2> innerLoop) {
        Set<String> processed = new HashSet<>();
        List<Pair<T1, T2>> duplicates = new ArrayList<>();
        for (T1 rel : outerLoop) {
            CORelationshipEqualityChecker checker = new CORelationshipEqualityChecker(rel);
            for (T2 rel2 : innerLoop) {
                // The same object is never compared with itself. Each ordered pair of names is
                // recorded, and the reverse order must also be new, so "a" against "b" is checked
                // once and "b" against "a" is then skipped. With two distinct objects both named
                // "x", the reverse key "x:x" is already taken, so the name-equality test lets that
                // first pair through.
                if (rel != rel2 && processed.add(rel.getName() + ":" + rel2.getName())
                        && (processed.add(rel2.getName() + ":" + rel.getName())
                                || Objects.equals(rel.getName(), rel2.getName()))
                        && checker.logicallyEqual(rel2)) {
                    duplicates.add(new Pair(rel, rel2));
                }
            }
        }
        return duplicates;

    }

    private CORelationshipDuplicatesValidator() {
    }
}
