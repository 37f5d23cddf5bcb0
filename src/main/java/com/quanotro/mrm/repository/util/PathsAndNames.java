package com.quanotro.mrm.repository.util;

import com.quanotro.common.util.StringUtil;

import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Holds the following prefixes for a CO node:
 *  - the name prefix
 *  - the CO field prefix
 *  - the CO path prefix
 */
public class PathsAndNames {

    /**
     * Removes "[n]" indexes when building the CO path prefix.
     */
    private static final Pattern INDEX = Pattern.compile("\\[\\d+\\]");
    /**
     * Each "[", "]." and "." becomes "_" in the name prefix.
     */
    private static final Pattern DOT_OR_BRACKET = Pattern.compile("(\\[)|(\\]\\.)|(\\.)");

    private final String namePrefix;
    private final String coFieldPrefix;
    private final String coPathPrefix;

    /**
     * For source "src" and coNode "a[0].b": coFieldPrefix is "a[0].b.", namePrefix is "a_0_b_" and
     * coPathPrefix is "src.a.b.". Neither argument may be null.
     */
    public PathsAndNames(String source, String coNode) {
        this.coFieldPrefix = addDotIfNotEmpty(coNode);
        this.namePrefix = DOT_OR_BRACKET.matcher(this.coFieldPrefix).replaceAll("_");
        this.coPathPrefix = addDotIfNotEmpty(source) + addDotIfNotEmpty(INDEX.matcher(coNode).replaceAll(""));
    }

    private static String addDotIfNotEmpty(String str) {
        // Empty input stays empty, so the group root gets no stray dot.
        return str + (str.isEmpty() ? "" : ".");
    }

    /**
     * Returns true if this is the first entry, describing the CoPath/CoField for the group root
     *
     * @return yes/no
     */
    public boolean isGroupRoot() {
        // True only for an empty coNode. Any non-empty node yields at least one "_" here.
        return StringUtil.isEmpty(namePrefix);
    }

    /**
     * Field name prefixed with the name prefix
     *
     * @param field field name
     */
    public String getName(String field) {
        return namePrefix + field;
    }

    /**
     * Simple CO field name
     *
     * @param field source/target name, which lies within the co path
     * @return source/target full co field name. For example full name in co is w_ord.city, but field is city.
     */
    public String getCoField(String field) {
        return coFieldPrefix + field;
    }

    /**
     * Return source/target CO path of a transformation part
     *
     * @param field src/target field name
     */
    public String getCoPath(String field) {
        return coPathPrefix + field;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PathsAndNames that = (PathsAndNames) o;
        return Objects.equals(namePrefix, that.namePrefix) &&
                Objects.equals(coFieldPrefix, that.coFieldPrefix) &&
                Objects.equals(coPathPrefix, that.coPathPrefix);
    }

    @Override
    public int hashCode() {

        return Objects.hash(namePrefix, coFieldPrefix, coPathPrefix);
    }

    @Override
    public String toString() {
        return "PathsAndNames{" +
                "namePrefix='" + namePrefix + '\'' +
                ", coFieldPrefix='" + coFieldPrefix + '\'' +
                ", coPathPrefix='" + coPathPrefix + '\'' +
                '}';
    }
}
