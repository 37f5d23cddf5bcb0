package com.quanotro.sif.message;

/**
 * How a match search finds candidate records.
 */
public enum MatchType {

    /** No match: a plain search. */
    NONE,

    /** Fuzzy match with the automatic match rules. */
    AUTO,

    /** Fuzzy match with the automatic and the manual match rules. */
    BOTH,

    /** Search of the match index only. */
    INDEXSEARCH,

    /** Fuzzy match with the exact rules filtered in the database. */
    DBFILTERED
}
