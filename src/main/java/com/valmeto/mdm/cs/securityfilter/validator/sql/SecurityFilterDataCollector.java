/*
 * Gathers rowids per Simple before security validation. Each add finds or creates a SimpleData
 * entry keyed by the Simple's full name and stores the trimmed rowid in that entry's set. Callers
 * fill the collector first and then read getCollectedSimpleData, as
 * SecurityFilterSqlValidator.validate does.
 */
package com.valmeto.mdm.cs.securityfilter.validator.sql;

import com.valmeto.mdm.cs.server.invoker.Simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SecurityFilterDataCollector {

  /**
   * Keyed by getFullName, so two Simple instances with the same full name share one entry, and the
   * first instance added is the one kept.
   */
  private final Map<String, SimpleData> simpleDataMap = new HashMap<>();

  public void add(Simple simple, Set<String> rowids) {
    Objects.requireNonNull(rowids);

    for (String rowid : rowids) {
      add(simple, rowid);
    }
  }

  public void add(Simple simple, String rowid) {
    Objects.requireNonNull(simple);
    Objects.requireNonNull(rowid);

    SimpleData simpleData = getSimpleData(simple);
    // Trimming before the insert makes " 42 " and "42" one entry, and the HashSet ignores a
    // repeated rowid.
    simpleData.addRowid(rowid.trim());
  }

  private SimpleData getSimpleData(Simple simple) {
    SimpleData simpleData;
    String key = simple.getFullName();
    if (simpleDataMap.containsKey(key)) {
      simpleData = simpleDataMap.get(key);
    } else {
      simpleData = new SimpleData(simple);
      simpleDataMap.put(key, simpleData);
    }
    return simpleData;
  }

  public boolean isEmpty() {
    return simpleDataMap.isEmpty();
  }

  /**
   * Only the list is copied; the SimpleData objects and their live rowid sets are still shared
   * with the collector.
   */
  public List<SimpleData> getCollectedSimpleData() {
    return new ArrayList<SimpleData>(simpleDataMap.values());
  }

  public static class SimpleData {
    private final Simple simple;
    private final Set<String> rowids = new HashSet<>();

    public SimpleData(Simple simple) {
      this.simple = simple;
    }

    public void addRowid(String rowid) {
      rowids.add(rowid);
    }

    public Simple getSimple() {
      return simple;
    }

    public Set<String> getRowids() {
      return rowids;
    }

    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder("SimpleData{");
      sb.append("simple=").append(simple.getFullName());
      sb.append(", rowids=").append(rowids);
      sb.append('}');
      return sb.toString();
    }
  }
}
