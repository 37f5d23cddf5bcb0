/*
 * Runs a select whose outer query reads from an inner query limited to the given ids, then groups
 * the returned rows by key value. The inner builder gets a bracketed IN condition for each filter
 * column, joined by OR, and the ids are bound once per column. At least one of setKeyColumName or
 * setFilterColumNames must be called first. Grouping prefers the key column and filtering prefers
 * the filter columns, each falling back to the other. Id arrays longer than 1000 are queried in
 * chunks and merged.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.SqlHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DataLoaderExecutor {

  private static final Logger LOGGER = Logger.getLogger(DataLoaderExecutor.class);

  /**
   * Templates given to SelectStatementBuilder.newBuilder on every query; the inner one is placed
   * in the outer FROM list under innerAlias.
   */
  private final SelectStatementBuilder sqlOuter;
  private final SelectStatementBuilder sqlInner;
  private final String innerAlias;
  private String keyColumName;
  private Set<String> filterColumNames;
  
  

  public DataLoaderExecutor(SelectStatementBuilder sqlOuter, SelectStatementBuilder sqlInner, String innerAlias) {
    this.sqlOuter = sqlOuter;
    this.sqlInner = sqlInner;
    this.innerAlias = innerAlias;
  }

  /**
   * The limit is 1000, so 1000 ids go in one query and 1001 ids go in chunks of 1000 and 1. Bound
   * parameters are ids times filter columns, so two columns with 1000 ids bind 2000.
   */
  public <T extends Row> Map<String, List<T>> findTypedDataByIds(Deala deala, Class<T> klass, Object[] ids) throws SQLException {

    // split into chunks when the id count exceeds the query parameter limit
    if (ids.length > Math.min(1000, 2100)) {
      return findTypedDataByIdsLarge(deala, klass, ids);
    }
    return findTypedDataByIdsInternal(deala, klass, ids);
  }

  private <T extends Row> Map<String, List<T>> findTypedDataByIdsInternal(Deala deala, Class<T> klass, Object[] ids) throws SQLException {

    SelectStatementBuilder builderInner = SelectStatementBuilder.newBuilder(sqlInner);
    
    WhereClause whereClause = builderInner.getWhereClause();
    // AND only joins an existing condition; on an empty where clause it would leave a leading
    // operator.
    if (!whereClause.getWhereClause().isEmpty()) {
      whereClause.addLogicalOperator(LogicalOperator.AND);
    }
    
    Set<String> filterColumNames = getFilterColumNames();
    addFilterColumnsInCondition(ids, whereClause, filterColumNames);

    SelectStatementBuilder builderOuter = SelectStatementBuilder.newBuilder(sqlOuter);

    builderOuter.addToFromList(builderInner, innerAlias);

    // The order matches the placeholders column by column: ids [a, b] with two filter columns give
    // [a, b, a, b].
    Object[] idParams = getIdParams(filterColumNames.size(), ids);

    String sqlStatement = builderOuter.getSqlStatement();

    // Trace logs the statement with its parameters; otherwise only the SQL text is logged at debug
    // level.
    if (LOGGER.isTraceEnabled()) {
    	LOGGER.trace(SqlHelper.getStatementForLog(sqlStatement, idParams));
    }
    else {
    	LOGGER.debug(sqlStatement);
    }

    List<T> rows = deala.<T> typedQuery(null, klass, sqlStatement, idParams);
    
    Collection<String> keyColumNames = getKeyColumNames();

    Map<String, List<T>> map = new HashMap<String, List<T>>(ids.length);
    for (T row : rows) {
    	// A row is filed under the trimmed value of every key column, so with several filter
    	// columns and no key column one row can appear in more than one list.
    	for (String keyColumn : keyColumNames) {
		    String key = row.getString(keyColumn).trim();
		    List<T> addedRows = map.get(key);
		    if (addedRows == null) {
		      addedRows = new ArrayList<T>();
		      map.put(key, addedRows);
		    }
		    addedRows.add(row);
    	}
    }
    return map;
  }

	private void addFilterColumnsInCondition(Object[] ids, WhereClause whereClause, Set<String> filterColumNames) {
		whereClause.addOpenBracket();
		// OR goes only between columns and never after the last one, so the closing bracket ends a
		// complete expression.
		for (Iterator<String> filterColumnIterator = filterColumNames.iterator(); filterColumnIterator.hasNext();) {
			String filterColumName = filterColumnIterator.next();
			SimpleColumn column = new SimpleColumn(filterColumName);
			whereClause.addInComparison(column, ids.length);
			if (filterColumnIterator.hasNext()) {
				whereClause.addLogicalOperator(LogicalOperator.OR);	
			}
			else {
				break;
			}
		}
		whereClause.addCloseBracket();
	}

  private Object[] getIdParams(int numberOfFilterColumns, Object[] ids) {
		List<Object> result = new ArrayList<Object>(numberOfFilterColumns * ids.length);
		for (int i = 0; i < numberOfFilterColumns; i++) {
			result.addAll(Arrays.asList(ids));
		}
		return result.toArray();
	}


  private <T extends Row> Map<String, List<T>> findTypedDataByIdsLarge(Deala deala, Class<T> klass, Object[] ids) throws SQLException {
    int limit = Math.min(1000, 2100);
    Map<String, List<T>> map = new HashMap<String, List<T>>(ids.length);
    // 2500 ids give chunks starting at 0, 1000 and 2000, sized 1000, 1000 and 500.
    for (int i = 0; i < ids.length; i += limit) {
      Object[] idChunk = new Object[Math.min(limit, ids.length - i)];
      System.arraycopy(ids, i, idChunk, 0, idChunk.length);
      // With several filter columns a key can come back from two chunks: the chunk that holds the
      // key returns all its rows, another chunk only those whose other column is in that chunk, so
      // that list does not replace the whole one.
      Set<String> chunkKeys = new HashSet<String>();
      for (Object id : idChunk) {
        // Uses the trimmed string form so it matches the map keys, which are trimmed column
        // values.
        chunkKeys.add(String.valueOf(id).trim());
      }
      for (Map.Entry<String, List<T>> entry : findTypedDataByIdsInternal(deala, klass, idChunk).entrySet()) {
        if (chunkKeys.contains(entry.getKey()) || !map.containsKey(entry.getKey())) {
          map.put(entry.getKey(), entry.getValue());
        }
      }
    }
    return map;
  }
  
	/**
	 * Columns used for grouping: the key column if set, else the filter columns. Throws
	 * IllegalStateException when neither is set.
	 */
	Collection<String> getKeyColumNames() {
		if (StringUtils.isNotEmpty(keyColumName)) {
			return Collections.singleton(keyColumName);
		}
		else if (filterColumNames != null && !filterColumNames.isEmpty()) {
			return filterColumNames;
		}
		else {
			throw new IllegalStateException("Neither key column nor filter columns are provided");
		}
	}

    public DataLoaderExecutor setKeyColumName(String keyColumName) {
        this.keyColumName = keyColumName;
        return this;
    }
    
    /**
     * The reverse preference of getKeyColumNames: filter columns first, with the key column as a
     * one-column fallback.
     */
    private Set<String> getFilterColumNames() {
		if (filterColumNames != null && !filterColumNames.isEmpty()) {
			return filterColumNames;
		}
		else if (StringUtils.isNotEmpty(keyColumName)) {
			return Collections.singleton(keyColumName);
		}
		else {
			throw new IllegalStateException("Neither key column nor filter columns are provided");
		}
	}

	public DataLoaderExecutor setFilterColumNames(Set<String> set) {
		// An empty set counts as unset, so filtering falls back to the key column.
		this.filterColumNames = Collections.unmodifiableSet(set);
		return this;
	}
    
}
