/*
 * Appends a SQL condition with bind parameters for the filters set on a Simple's fields, ANDing
 * each filtered field onto an optional existing query. Callers configure it with chained setters
 * and then call build, which checks the inputs and creates empty query and parameter holders when
 * none were given. processs then walks the fields in order. The given query and parameter list are
 * appended to in place. When a repository and hub table are available, values for fixed-length
 * string columns are padded. reset clears every setting so the builder can be reused.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Filter;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.SqlWithBinds;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.Parameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class EntityFilterBuilder {

    private List<Parameter> parameters;
    private Simple simple;
    private StringBuilder query;

    private MrmRepository mrmRepository;
    /**
     * When true, build requires a repository and processs requires the hub table to be found, so
     * that every value is adjusted to its column.
     */
    private boolean alwaysCheckTypes = false;

    public boolean isAlwaysCheckTypes() {
        return alwaysCheckTypes;
    }

    public EntityFilterBuilder setAlwaysCheckTypes(boolean alwaysCheckTypes) {
        this.alwaysCheckTypes = alwaysCheckTypes;
        return this;
    }

    public EntityFilterBuilder setMrmRepository(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
        return this;
    }

    public EntityFilterBuilder setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
        return this;
    }

    public EntityFilterBuilder setSimple(Simple simple) {
        this.simple = simple;
        return this;
    }

    public EntityFilterBuilder setQuery(StringBuilder query) {
        this.query = query;
        return this;
    }

    public SqlWithBinds build() {
        // Validate throws IllegalArgumentException when simple is missing; the repository is only
        // mandatory with alwaysCheckTypes.
        Validate.notNull(simple);
        if (alwaysCheckTypes) {
            Validate.notNull(mrmRepository);
        }

        if (parameters == null) {
            parameters = new ArrayList<>();
        }
        if (query == null) {
            query = new StringBuilder();
        }

        return processs();
    }

    /**
     * Generates filter. <br>Example:
     * <code>HUB_STATE_INDICATOR = 0 AND ( COL1  IS  NULL ) AND ( COL2  IS  NOT  NULL ) AND ( COL3  IN (?) )</code><br> WHERE
     * <ul>
     * <li><code>HUB_STATE_INDICATOR = 0</code> is a filter already present in the given query - not part of the fields set</li>
     * <li><code>COL1</code> is a field with filter IN (NULL) where NULL is used as a value - no bind parameter is added
     * <li><code>COL2</code> is a field with filter NOT_IN (NULL) where NULL is used as a value - no bind parameter is added
     * <li><code>COL3</code> is a field with filter IN (SomeValue)</li>
     * </ul>
     */
    private SqlWithBinds processs() {
        // Without a repository, or when no table matches the hub object name, values are bound
        // unchanged.
        MrmTable table =
                (mrmRepository == null) ? null : mrmRepository.findTableByName(simple.getHubObject().getUid().getName());

        if (alwaysCheckTypes) {
            Validate.notNull(table);
        }

        for (Field field : simple.getFields()) {
            Filter filter = field.getFilter();
            if (filter != null) {
                processField(field, filter, Optional.ofNullable(table));
            }
        }

        return new SqlWithBinds(query.toString(), parameters);
    }

    private void processField(Field field, Filter filter, Optional<MrmTable> table) {
        Collection<String> values = filter.getValues();
        final Filter.Operator operator = filter.getOperator();
        // A filter with no values adds nothing to the query, not even the AND.
        if (!values.isEmpty()) {
            // AND is only needed when something comes before it, either the caller's own condition
            // or an earlier field.
            if (query.length() > 0) {
                query.append(" AND ");
            }

            // The NULL token is matched ignoring case, so "null" also becomes an IS NULL test
            // instead of a bound value.
            boolean isNullElementFilter = hasNULL(values);
            // remove NULL elements to avoid "IN (null)" expressions
            values = removeNULL(values);

            // add column's name
            String columnName = field.getColumn().getName().replace("|", ".");
            query.append(" ( ");

            // Worked case: NOT_IN with values [A, NULL] yields "( COL NOT IN (?) AND COL IS NOT
            // NULL )". IN with the same values yields "( COL IN (?) OR COL IS NULL )". Values of
            // only NULL give just the IS test.
            final boolean isNotInOperator = operator == Filter.Operator.NOT_IN;

            if (!values.isEmpty()) {
                query.append(columnName);
                if (isNotInOperator) {
                    query.append(" NOT ");
                }

                query.append(" IN (");
                for (String value : values) {
                    query.append("?,");
                    // The column is looked up by getNameSegment(1) of the field's column, while
                    // the SQL uses the full name with "|" turned into ".".
                    if (table.isPresent()) {
                        String adjustedValue = processFilterValue(
                                table.get().findColumnByName(field.getColumn().getNameSegment(1)), value);
                        parameters.add(createParameter(adjustedValue));
                    } else {
                        parameters.add(createParameter(value));
                    }
                }
                // Drops the trailing comma after the last placeholder; values is non-empty here,
                // so at least one comma exists.
                query.deleteCharAt(query.length() - 1);
                query.append(")");

                // OR widens an IN so that it also matches null rows, while AND makes a NOT IN also
                // exclude them.
                if (isNullElementFilter) {
                    if (isNotInOperator) {
                        query.append(" AND ");
                    } else {
                        query.append(" OR ");
                    }
                }
            }

            if (isNullElementFilter) {
                query.append(columnName);
                query.append(" IS ");

                if (isNotInOperator) {
                    query.append(" NOT ");
                }
                query.append(" NULL ");
            }

            query.append(" )");
        }
    }

    private static boolean hasNULL(Collection<String> values) {
        for (String value : values) {
            if (isNULL(value)) {
                return true;
            }
        }
        return false;
    }

    private static Collection<String> removeNULL(Collection<String> values) {
        List<String> result = new ArrayList<>();
        for (String value : values) {
            if (!isNULL(value)) {
                result.add(value);
            }
        }
        return result;
    }


    /**
     * In case of fixed string data types the filter value is right-padded with spaces to the column's data length,
     * so that it matches the stored values.
     */
    private String processFilterValue(MrmColumn column, String value) {
        // Example: "AB" on a fixed-length string column with data length 5 becomes "AB   ", so it
        // matches the stored padded value.
        String result = value;
        if (!column.getDataType().isFixedLengthString()) {
            return result;
        }

        result = StringUtils.rightPad(value, column.getColumn().getDataLength());

        return result;
    }

    private static Parameter createParameter(String value) {
        Parameter p = new Parameter();
        p.setStringValue(value);

        return p;
    }

    private static boolean isNULL(String s) {
        return "NULL".equalsIgnoreCase(s);
    }

    public void reset() {
        // The query and parameter fields are set to null rather than cleared, so lists and
        // builders passed in earlier keep their content.
        this.parameters = null;
        this.query = null;
        this.alwaysCheckTypes = false;
        this.mrmRepository = null;
        this.simple = null;
    }
}
