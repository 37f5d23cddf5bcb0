/*
 * Selects saved search queries with a pluggable predicate. A QueriesFilter only delegates
 * matches() to the predicate it wraps. QueryPredicate extracts one value from a query and compares
 * it with an expected value, and CompositePredicate requires every one of its predicates to pass.
 * The factory method combines the two pieces to match a query by the name it is stored under for a
 * given user.
 */
package com.valmeto.mdm.searchquery;

import com.quanotro.common.util.Predicate;

import java.util.List;
import java.util.Objects;

public class QueriesFilter {

    private final Predicate<SearchQuery> predicate;

    public static class QueryPredicate<V> implements Predicate<SearchQuery> {
        private V expected;
        private ValueExtractor<V> extractor;

        public QueryPredicate(V expected, ValueExtractor<V> extractor) {
            this.expected = expected;
            this.extractor = extractor;
        }

        @Override
        public boolean test(SearchQuery v) {
            // Objects.equals is null-safe, so a null expected value matches a query whose
            // extracted value is also null.
            return Objects.equals(extractor.getValue(v), expected);
        }
    }

    public QueriesFilter(Predicate<SearchQuery> predicate) {
        this.predicate = predicate;
    }

    /**
     * The extractor computes each query's met name for this user. The filter therefore matches
     * when that name equals queryName exactly: for a private query the owner prefix is the given
     * user, and for a public query the prefix is PUBLIC.
     */
    public static QueriesFilter createMetNameFilter(String queryName, String userName) {
        return new QueriesFilter(new QueryPredicate<>(queryName,
                searchQuery -> SearchQueryMetName.getMetName(searchQuery, userName)));
    }

    public boolean matches(SearchQuery searchQuery) {
        return predicate.test(searchQuery);
    }

    public static interface ValueExtractor<V> {
        V getValue(SearchQuery searchQuery);
    }

    public static class CompositePredicate implements Predicate<SearchQuery> {
        private final List<Predicate<SearchQuery>> predicates;

        public CompositePredicate(List<Predicate<SearchQuery>> predicates) {
            this.predicates = predicates;
        }

        @Override
        public boolean test(SearchQuery v) {
            // This is a logical AND that stops at the first failing predicate, so later predicates
            // are not evaluated. An empty list matches every query.
            for (Predicate<SearchQuery> predicate : predicates) {
                if (!predicate.test(v)) {
                    return false;
                }
            }
            return true;
        }
    }

}
