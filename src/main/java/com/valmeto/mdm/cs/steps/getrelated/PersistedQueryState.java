/*
 * Holds the SQL pieces and bind parameters of a related-records query so that later pages can
 * reuse them. Each relationship has an index query and a data query. The index queries are
 * combined with UNION ALL, numbered by the sort columns and cut to a row range, while the data
 * query fetches full rows for chosen ids. A count and a token are carried alongside, and the class
 * is Serializable.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.quanotro.sql.beans.SortColumn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Persisted state of the query that may be reused in further pages processing
 *
 */
class PersistedQueryState implements Serializable {
    /**
     * Renumbers the already numbered union by ROW_NBR and keeps rows first to last inclusive, for
     * example rows 11 to 20 for a second page of ten.
     */
    private static final String PAGED_INDEX =
            "SELECT * FROM (SELECT ROW_NUMBER() OVER (ORDER BY ROW_NBR ) AS ROW_NUMBER, T_OUTER.* " +
                    "FROM (%s) T_OUTER) T_PAGED WHERE ROW_NUMBER BETWEEN %d AND %d";
    /**
     * Numbers the union of all index queries by the requested sort, giving each row its ROW_NBR.
     */
    private static final String INDEX_SQL =
            "SELECT ROW_NUMBER() OVER ( ORDER BY %s ) AS ROW_NBR , T_UNION.* " +
                    "from (%s) T_UNION";
    private static final String UNION_ALL = " UNION ALL ";

    private static final String COUNT_SQL = "SELECT count(1) as CNT from (%s) t_cnt";

    private final List<Object> parameters;
    private final List<String> relationships;
    /**
     * SQL per relationship name that selects the rows to number; index and data are keyed by the
     * same names as the relationships list.
     */
    private final Map<String, String> index;
    private final Map<String, String> data;
    private final Set<String> tempTables;
    private final List<SortColumn> sort;
    private Integer count;

    private String token;

    public PersistedQueryState(List<Object> parameters,
                               List<String> relationships,
                               Map<String, String> index,
                               Map<String, String> data,
                               Set<String> tempTables,
                               List<SortColumn> sort, Integer count) {
        this.parameters = parameters;
        this.relationships = relationships;
        this.index = index;
        this.data = data;
        this.tempTables = tempTables;
        this.sort = sort;
        this.count = count;
    }


    public List<String> getRelationships() {
        return relationships;
    }

    public String getToken() {
        return token;
    }

    public PersistedQueryState setToken(String token) {
        this.token = token;
        return this;
    }


    public String getIndexSql(
            int first, int last) {
        return String.format(PAGED_INDEX, getIndexSql(), first, last);
    }

    public String getIndexSql() {
        // Index queries are taken in the order of the relationships list and joined with UNION
        // ALL, which keeps duplicate rows.
        List<String> sorted = new ArrayList<>();
        for (String rel : relationships) {
            sorted.add(index.get(rel));
        }
        return String.format(INDEX_SQL,
                sort.stream().map(c -> buildOrderBy(c)).collect(Collectors.joining(",")),
                StringUtils.join(sorted, UNION_ALL));
    }

    /**
     * Case-insensitive columns are wrapped in upper(); a descending case-insensitive NAME gives
     * upper(NAME) DESC.
     */
    private String buildOrderBy(SortColumn column) {
        StringBuilder output = new StringBuilder();
        String columnName = column.getColumnReference().getColumnName();

        if (column.isCaseInsensitive()) {
            output.append("upper(").append(columnName).append(")");
        } else {
            output.append(columnName);
        }
        if (column.isAscending()) {
            output.append(" ASC ");
        } else {
            output.append(" DESC ");
        }
        return output.toString();
    }

    public List<Object> getParameters() {
        return parameters;
    }

    public String getData(String rel, int ids) {
        // Adds one placeholder per id, so ids of 3 gives IN (?,?,?), and the caller binds the ids
        // in that order.
        return data.get(rel) + " WHERE BO.ROWID_OBJECT IN (" +
                StringUtils.repeat("?", ",", ids) + ")";
    }

    public Set<String> getTempTables() {
        return tempTables;
    }

    public String getSqlCount() {
        // Counts over every index query in the map, regardless of the order of the relationships
        // list.
        return String.format(COUNT_SQL, StringUtils.join(index.values(), UNION_ALL));
    }

    public Integer getCount() {
        return count;
    }


    public PersistedQueryState setCount(Integer count) {
        this.count = count;
        return this;
    }
}
