/*
 * Vets changes to a query definition against the repository. When new SQL arrives for a query that
 * is not custom, canModify parses it and walks the parsed statement twice. The first walk builds
 * an alias-to-table map. The second resolves each table-qualified column reference to a repository
 * table and, for certain table types, to a column; the first reference that does not resolve
 * returns a missing-objects error naming the query. canAdd rejects a new query whose short name is
 * already used by a query, and reports that query's group.
 */
package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.query.SqlElementTravler;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QueryChecker implements Checker {
  
  @Override
  public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props) {
    ChangeError error = new ChangeError();
    MrmQuery query = (MrmQuery) obj;
    
    // A query counts as custom if the incoming properties flag it or the stored query already is
    // custom, so either source skips the SQL check.
    if (props.containsKey("sql") && !isCustom(query, props)) {
      // do a check for missing tables/columns only for a "normal" query
      String sql = (String) props.get("sql");
      SelectStatement selectStatement = null;
      try {
        SqlParser parser = new SqlParser(new StringReader(sql));
        selectStatement = parser.parseSelectStatement();

      } catch (ParseException x) {
        // Unparsable SQL is thrown as an unchecked exception rather than returned as a
        // ChangeError, so the caller gets a failure instead of a validation message.
        throw new RuntimeException("Query has invalid SQL", x);
      }
      // create a map of aliases to table names for substituting in the column checks.
      HashMap<String, String> tableByAlias = new HashMap<String, String>();
      // The alias map is built completely before any column is checked, so a reference can resolve
      // an alias no matter where its defining table appears in the statement.
      Iterator i = new SqlElementTravler(selectStatement);
      while (i.hasNext()) {
        Object ii = i.next();
        if (!(ii instanceof Table)) {
          continue;
        }
        
        Table table = (Table) ii;
        if (table.getAlias() == null) {
          continue;
        }
        // If the same alias appears twice, the later table replaces the earlier one in the map.
        tableByAlias.put(table.getAlias(), table.getTableName());
      }

      
      Iterator i1 = new SqlElementTravler(selectStatement);
      while (i1.hasNext()) {
        Object ii = i1.next();
        if (!(ii instanceof ColumnReference)) {
          continue;
        }
        ColumnReference cr = (ColumnReference) ii;
        String tableName = cr.getTableName();
        String columnName = cr.getColumnName();
        // Unqualified columns are skipped because there is no table name to look up; for example
        // "SELECT a FROM t" checks nothing, while "SELECT x.a FROM t x" checks column a of table
        // t.
        if (tableName == null) {
          continue;
        }
        
       
        // The qualifier is tried first as a real table name and only then as an alias, so a
        // repository table wins over an alias with the same spelling.
        MrmTable table = repos.findTableByName(tableName);
        if (table == null) {
          // try again using this as an alias for a full table name
          tableName = tableByAlias.get(tableName);
          table = repos.findTableByName(tableName);
        }
        if (table == null) {
          error.setErrorId("met_migration_query_missing_objects");
          error.getParameters().add(query.getName());
          return error;
        }
        // Only tables of the listed types have their columns checked; for any other type, finding
        // the table is enough.
        if (isUserTable(table)) {
          MrmColumn col = table.findColumnByName(columnName);
          if (col == null) {
            error.setErrorId("met_migration_query_missing_objects");
            error.getParameters().add(query.getName());
            return error;
          }
        }
      }
    }
    
    return null;
  }
  
  /**
   * Returns true when the incoming "customIndicator" property equals true, otherwise falls back to
   * the flag stored on the query.
   */
  private boolean isCustom(MrmQuery query, Map<String, Object> props) {
    if (UberUtil.safeEqual(props.get("customIndicator"), true)) {
      return true;
    }
    return query.isCustom();
  }
  
  @Override
  public ChangeError canAdd(MrmRepository repos, Map<String, Object> props,
                            GlobalId gid, String type) {
    // a query with the same name must not exist already
    String queryName = gid.getShortName();
    // The lookup uses only the short name of the global id, so a name clashes with an existing
    // query whatever its group.
    MrmQuery query = repos.findQueryByName(queryName);
    if (query != null) {
      // The existing query's group is looked up so the error can name the group that already holds
      // the clashing name.
      MrmQueryGroup group = repos.findQueryGroupById(query.getQuery().getQueryGroupRowId());
      ChangeError error = new ChangeError();
      error.setErrorId("met_migration_query_exist_in_another_group");
      error.getParameters().add(queryName);
      error.getParameters().add(group.getName());
      return error;
    }
    return null; 
  }
  
  /**
   * Returns true only for table types 1, 4, 8, 10 and 17; a null table returns false.
   */
  private boolean isUserTable(MrmTable table) {
    if (table == null) {
      return false;
    }
    // table types whose columns are checked against the repository
    switch (table.getTableType()) {
      case 1:
      case 4:
      case 8:
      case 10:
      case 17:
        return true;
      default:
        return false;
    }
  }
}
