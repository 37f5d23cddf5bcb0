/*
 * Immutable description of one filter on a named column: an operator with its values and one data
 * type per value, or, for sub-query operators, a SelectStatementBuilder whose result the column is
 * tested against. All public constructors pass through one private constructor. The first public
 * constructor copies a single type to every value. The other two fix the operator to IN_SUB_QUERY
 * or NOT_IN_SUB_QUERY. Callers read values and types by position or as lists, and a null array
 * reads as empty.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SelectStatementBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FieldCondition {

  private final String               name;
  private final OPERATOR              operator;
  private final Object[]             values;
  private final SelectStatementBuilder builder;
  private final DataType[]           types;
  private final boolean              caseInsensitive;

  public FieldCondition(String name, OPERATOR condition, Object[] values, DataType type, boolean caseInsensitive){
    // This form stores a null sub-query, so getSubQuery returns null for it. values must be
    // non-null here because its length sizes the type array.
    this(name, condition, values, null, buildTypesArray(values.length, type), caseInsensitive);
  }

  private static DataType[] buildTypesArray(int size, DataType type) {
    // For example, three values with one type give a three-element array of that type, so
    // getType(i) lines up with getValue(i).
    DataType[] types = new DataType[size];
    for (int i = 0; i < size; i++) {
      types[i] = type;
    }
    return types;
  }
  
  private FieldCondition(String name, OPERATOR condition, Object[] values, SelectStatementBuilder builder,
      DataType[] types, boolean caseInsensitive) {
    this.name = name;
    this.operator = condition;
    this.values = values;
    this.builder = builder;
    this.types = types;
    this.caseInsensitive = caseInsensitive;
  }

  public FieldCondition(String name, SelectStatementBuilder builder,
                        Object[] values, DataType[] types, boolean caseInsensitive) {
    this(name, OPERATOR.IN_SUB_QUERY, values, builder, types, caseInsensitive);
  }
  
  public FieldCondition(String name, SelectStatementBuilder builder,
      Object[] values, DataType[] types, boolean caseInsensitive, String Operator) {
	  // Only the exact text "!=" selects NOT_IN_SUB_QUERY; any other text, such as "=", gives
	  // IN_SUB_QUERY. A null Operator throws NullPointerException from equals.
	  this(name, Operator.equals("!=") ? OPERATOR.NOT_IN_SUB_QUERY : OPERATOR.IN_SUB_QUERY, values, builder, types, caseInsensitive);
	}

  public String getName() {
    return name;
  }

  public boolean isCaseInsensitive() {
    return caseInsensitive;
  }

  public DataType getType(int pos) {
    // pos is not checked here, so it must be a valid index into the types array.
    return types[pos];
  }

  public SelectStatementBuilder getSubQuery() {
    return builder;
  }

  public OPERATOR getOperator() {
    return operator;
  }

  public Object getValue(int pos) {
    return values[pos];
  }

  public int getValuesCount() {
    // A null values array counts as zero values, so a loop over getValue(i) runs no times.
    return values == null ? 0 : values.length;
  }

  public List<Object> getValues() {
    // Arrays.asList wraps the stored array as a fixed-size list, so callers cannot add to or
    // remove from it.
    return values == null ? Collections.emptyList() : Arrays.asList(values);
  }

  public List<DataType> getTypes() {
    return types == null ? Collections.emptyList() : Arrays.asList(types);
  }

  public enum OPERATOR {
    EQUALS, BETWEEN, IN, IN_SUB_QUERY, NOT_IN_SUB_QUERY, LIKE, NOT_EQUALS, NOT_LIKE, NOT_IN, NOT_BETWEEN
  }
}
