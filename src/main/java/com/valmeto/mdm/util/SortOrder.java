/*
 * Turns sort keywords such as "+", "desc" or "ascending" into a sort direction and its SQL
 * keyword. Aliases are trimmed and lower-cased once in the constructor, and getByAlias normalizes
 * its input the same way before checking each constant in declaration order, so case and
 * surrounding spaces do not matter.
 */
package com.valmeto.mdm.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public enum SortOrder {
    ASC("asc", "+", "asc", "ascending"),
    DSC("desc", "-", "dsc", "desc", "descending"),
    UNSORTED("");

    private final Set<String> alias;
    private final Optional<String> sqlSort;

    SortOrder(String sqlSort, String... aliases) {
        // Upper-cases the SQL keyword, so ASC gives "ASC" and DSC gives "DESC"; the blank keyword
        // of UNSORTED gives empty.
        this.sqlSort = StringUtils.isBlank(sqlSort) ? Optional.empty() : Optional.of(sqlSort.trim().toUpperCase());
        if (aliases.length > 0) {
            this.alias = new HashSet<>(aliases.length);
            for (String s : aliases) {
                this.alias.add(getKey(s));
            }
        } else {
            this.alias = Collections.emptySet();
        }
    }

    private static String getKey(String value) {
        return value.trim().toLowerCase();
    }

    public static SortOrder getByAlias(String alias) {
        if (StringUtils.isBlank(alias)) {
            return UNSORTED;
        }

        for (SortOrder order : SortOrder.values()) {
            if (order.alias.contains(getKey(alias))) {
                return order;
            }
        }
        // UNSORTED has no aliases, so unknown input such as "up" lands here.
        return UNSORTED;
    }

    /**
     * Sql sorting only for ASC/DSC, empty only for UNSORTED.
     *
     * @return sql statement for sorting
     */
    public Optional<String> sqlSort() {
        return sqlSort;
    }
}
