/*
 * Static helpers for repository metadata that share no state beyond a logger, so their calls can
 * come in any order. One group gathers primary keys into arrays or indexes collections of data,
 * repository and mapping objects by key into insertion-ordered maps. Another derives display and
 * physical names and checks physical names. The rest match parsed SQL select columns to
 * alias-tagged copies of repository columns, and climb a table's parent chain to its base object.
 */
package com.torsanor.cmx.server.datalayer.repository;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StringUtil;
import com.torsanor.util.UUID;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReposUtil {
  private static Logger log = Logger.getLogger(ReposUtil.class);

  /**
   * The array is sized from size() and filled in iteration order. Every element must be a
   * ReposObject or a ClassCastException is thrown; an empty collection gives an empty array.
   */
  public static String[] getArrayOfReposObjectKeys(Collection reposObjects) {
    String[] sa = new String[reposObjects.size()];
    int index = 0;
    Iterator objectsIterator = reposObjects.iterator();
    while (objectsIterator.hasNext()) {
      ReposObject reposObject = (ReposObject) objectsIterator.next();
      sa[index++] = reposObject.getPrimaryKey();
    }
    return sa;
  }

  public static String[] getArrayOfDataObjectKeys(Collection dataObjects) {
    String[] sa = new String[dataObjects.size()];
    int index = 0;
    Iterator objectsIterator = dataObjects.iterator();
    while (objectsIterator.hasNext()) {
      DataObject dataObject = (DataObject) objectsIterator.next();
      sa[index++] = dataObject.getPrimaryKey();
    }
    return sa;
  }

  /**
   * A null collection yields an empty map. Null elements are skipped, and objects whose full
   * primary key is null are logged and left out. Under Map.put a later object with the same key
   * replaces the earlier value.
   */
  public static Map convertDataObjectCollectionToMap(Collection dataObjs) {
    Map result = new OrderedHashMap();
    if (dataObjs == null)
      return result;

    Iterator doIt = dataObjs.iterator();
    while (doIt.hasNext()) {
      DataObject curObj = (DataObject) doIt.next();

      if (curObj == null)
        continue;
      if (curObj.getFullPrimaryKey() != null)
        result.put(curObj.getFullPrimaryKey(), curObj);
      else
        log.warn("Data object of type " + curObj.getClass().getName() + " has rowid = null");
    }
    return result;
  }

  /**
   * The collection must be non-null. Each value is keyed by getPrimaryKey(), not the full key used
   * in convertDataObjectCollectionToMap.
   */
  public static Map convertReposObjectListToMap(Collection reposObjectList) {
    Map reposObjectMap = new OrderedHashMap();
    Iterator reposObjectIterator = reposObjectList.iterator();
    while (reposObjectIterator.hasNext()) {
      ReposObject reposObject = (ReposObject) reposObjectIterator.next();
      reposObjectMap.put(reposObject.getPrimaryKey(), reposObject);
    }
    return reposObjectMap;
  }

  public static Map convertMappingObjectListToMap(Collection mappingObjectList) {
    Map mappingObjectMap = new OrderedHashMap();
    Iterator mappingObjectIterator = mappingObjectList.iterator();
    while (mappingObjectIterator.hasNext()) {
      Mapping mappingObject = (Mapping) mappingObjectIterator.next();
      // The rowid is trimmed so padded ids still match lookups by the bare id. Every mapping must
      // have a non-null rowid.
      mappingObjectMap.put(mappingObject.getRowid().trim(), mappingObject);
    }
    return mappingObjectMap;
  }

  public static String createDefaultDisplayName(String physicalName) {
    // The name is split from underscore-separated form, rejoined with spaces, then title-cased.
    return StringUtil.toTitleCase(StringUtil.convertToCharSeparated(StringUtil.convertFromUnderscoreSeparated(physicalName), ' '));
  }

  public static String createDefaultPhysicalName(String displayName, DatabaseType type) {

    // Spaces become underscores first, so the filter below keeps word boundaries. For example
    // "Cust Name #2" becomes "Cust_Name_#2" and then "Cust_Name_2".
    String physicalName = StringUtil.replace(displayName, " ", "_");
    StringBuffer physicalNameBuffer = new StringBuffer();
    for (int i = 0; i < physicalName.length(); i++) {
      char character = physicalName.charAt(i);
      if (Character.isLetterOrDigit(character) || character == '_')
        physicalNameBuffer.append(character);
    }
    physicalName = StringUtil.convertToUnderscoreSeparated(physicalNameBuffer.toString()).toUpperCase();
    // Pairs of underscores are reduced to one underscore after the upper-casing step.
    physicalName = StringUtil.replace(physicalName, "__", "_");
    // A name that the given database type reports as reserved gets "_1" appended, so a reserved
    // word W becomes "W_1".
    if (type.isReservedWord(physicalName))
      physicalName = physicalName + "_1";

    return physicalName;
  }

  public static String generateUniqueName() {
    // The leading "C" gives the base-36 UUID text a letter to start with. The result is limited to
    // 25 characters.
    return StringUtil.trimLengthFromRight("C" + (new UUID()).generateBase36Number(), 25);
  }

  /**
   * This method check for valid Physical Names
   */
  public static boolean isValidPhysicalName(String name) {
    // An empty name is rejected. The first character must be an ASCII letter; later ones may also
    // be digits or '_'. For example "A_1" passes and "1A" fails.
    if (name.length() == 0)
      return false;

    char c = name.charAt(0);
    if (!isValidEnglishLetter(c))
      return false;

    for (int i = 1; i < name.length(); i++) {
      c = name.charAt(i);
      if (!isValidEnglishLetter(c))
        if (c < '0' || c > '9')
          if (c != '_')
            return false;
    }
    return true;
  }

  /**
   * Only the ASCII ranges count, so accented or other non-Latin letters return false.
   */
  private static boolean isValidEnglishLetter(char c) {
    if (c >= 'a' && c <= 'z')
      return true;
    if (c >= 'A' && c <= 'Z')
      return true;
    return false;
  }

  public static boolean isLegalPhysicalName(String tableName) {
    // Trimming and upper-casing first makes the prefix checks case-insensitive. For example "
    // c_repos_x " becomes "C_REPOS_X" and is rejected.
    tableName = tableName.trim().toUpperCase();
    return isValidPhysicalName(tableName) && !tableName.startsWith("C_REPOS") && !tableName.startsWith("C_REPAR");
  }

  /**
   * Works through SQL columns in order, using case-sensitive equals on physical names. An
   * unmatched SQL column adds nothing, so the result can be shorter than sqlColumns. Each hit is a
   * duplicate carrying an "alias" property, which leaves the table's own column object unchanged.
   */
  public static List identifyReposColumnsBasedOnSqlColumns(List tables, List sqlColumns) {
    List columnsInSelectList = new ArrayList();
    Iterator sqlColumnsIterator = sqlColumns.iterator();
    while (sqlColumnsIterator.hasNext()) {
      SimpleColumn sqlColumn = (SimpleColumn) sqlColumnsIterator.next();
      Iterator tablesIterator = tables.iterator();
      while (tablesIterator.hasNext()) {
        ReposTable table = (ReposTable) tablesIterator.next();
        if (table.getPhysicalName().equals(sqlColumn.getTableReference())) {
          Iterator columnsIterator = table.getColumns().iterator();
          while (columnsIterator.hasNext()) {
            ReposColumn column = (ReposColumn) columnsIterator.next();
            if (column.getPhysicalName().equals(sqlColumn.getColumnName())) {
              column = (ReposColumn) column.duplicate();
              column.setProperty("alias", sqlColumn.getAlias());
              columnsInSelectList.add(column);
              break;
            }
          }
          // Only the first table with a matching physical name is searched, even when none of its
          // columns match.
          break;
        }
      }
    }
    return columnsInSelectList;
  }

  /**
   * Description: This method returns the base object to which
   * either a table ID or quanotro table object allocated to it.
   *
   * @param repos Repository information for the quanotro environment.
   * @param sTableIDorSID Table ID or quanotro object ID.
   * @return MrmBaseObject object.
   */
  public static MrmBaseObject findBaseObject(final MrmRepository repos, final String sTableIDorSID) {
    MrmTable table =  null;

    // First get the table from which to get the base object.
    table = repos.findTableByName(sTableIDorSID);
    if (table == null) {

      // If the table was not found it means we have a SID
      table = (MrmTable) repos.findObjectByQuanotroObjectUid(sTableIDorSID);
    }

    // Get the base object by navigating the hierarchy.
    while (!(table instanceof MrmBaseObject)) {
      // Each pass replaces the current table with its parent. The loop stops at the first table in
      // the chain that is an MrmBaseObject, which can be the starting table itself.
      table = repos.findTableById(table.getParentId());
    }
    return (MrmBaseObject) table;
  }
}
