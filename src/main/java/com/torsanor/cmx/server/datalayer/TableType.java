/*
 * Defines a fixed set of table-type constants, each with a name passed to I18N, a numeric id, a
 * tag name, a system-table flag and an optional name suffix. The constants are gathered into
 * allTableTypes. A static block builds the suffix-bearing subset from that array, and getTableType
 * searches it by id. Ids repeat across constants, while the tag names all differ and serve as
 * identity for equals and hashCode.
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.util.I18N;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Used to identify a type of table used in the master database for a Hub
 * Store.
 */
public class TableType implements Serializable
{
  /**
   * No readResolve is defined, so a deserialized instance is a separate object from the constant;
   * compare with equals, not ==.
   */
  private static final long serialVersionUID = 1L;

  public static final TableType  BASE_OBJECT  = new TableType("tt_base_object", 1, "BASE_OBJECT", false);

  public static final TableType  XO = new TableType("tt_xo", 27, "XREF_ONLY_OBJECT", false);
  /**
   * Constructed with a suffix, so this type appears in getTableTypesWithSuffixes.
   */
  public static final TableType  XREF = new TableType("tt_xref", 2, "XREF", true, "_XREF");

  public static final TableType  DEPENDENT_OBJECT  = new TableType("tt_dependent_object", 4, "DEPENDENT", false);

  /**
   * LOOKUP and REMOTE are absent from allTableTypes, so getTableType(5) and getTableType(9) return
   * null and neither is in the suffix list.
   */
  public static final TableType  LOOKUP = new TableType("tt_lookup", 5, "LOOKUP", false);
  public static final TableType  PACKAGE  = new TableType("tt_package", 8, "PACKAGE", false);
  public static final TableType  REMOTE  = new TableType("tt_remote", 9, "REMOTE", false);

  public static final TableType  STAGING  = new TableType("tt_staging", 10, "STAGING", true);

  public static final TableType  RAW  = new TableType("tt_raw", 11, "RAW", true, "_RAW");

  public static final TableType  SYSTEM = new TableType("tt_system", 12, "SYSTEM", true);

  /**
   * HISTORY, MERGE_HISTORY, CONTROL_HISTORY, VALIDATION_XREF_HISTORY and XREF_HISTORY all share id
   * 14 and differ only by tag and suffix.
   */
  public static final TableType  HISTORY = new TableType("tt_history", 14, "HISTORY", true, "_HIST"); // 13 currently not used
  public static final TableType  MERGE_HISTORY = new TableType("tt_merge_history", 14, "MERGE_HISTORY", true, "_HMRG"); // 13 currently not used
  public static final TableType  CONTROL_HISTORY = new TableType("tt_control_history", 14, "CONTROL_HISTORY", true, "_HCTL"); // 13 currently not used
  public static final TableType  VALIDATION_XREF_HISTORY = new TableType("tt_validation_xref_history", 14, "VXREF_HISTORY", true, "_HVXR"); // 13 currently not used

  /**
   * Id 15 is shared by many types below, so an id alone cannot identify one of them.
   */
  public static final TableType  PRIVATE_SYSTEM  = new TableType("tt_private_system", 15, "PRIVATE_SYSTEM", true);
  public static final TableType  CONTROL  = new TableType("tt_control", 15, "CONTROL", true, "_CTL");
  public static final TableType  PENDING_CONTROL = new TableType("tt_pending_control", 31, "PENDING_CONTROL", true, "_PCTL");
  public static final TableType  PENDING_CONTROL_HISTORY = new TableType("tt_pending_control_history", 32, "PENDING_CONTROL_HISTORY", true, "_HPCT");

  public static final TableType  MATCHING = new TableType("tt_matching", 15, "MATCHING", true, "_STRP");
  public static final TableType  MATCHED = new TableType("tt_matched", 15, "MATCHED", true, "_MTCH");
  public static final TableType  MATCH_FLAG_AUDIT = new TableType("tt_match_flag_audit", 15, "MATCH_FLAG_AUDIT", true, "_FMHA");
  public static final TableType  VALIDATION_XREF = new TableType("tt_validation_xref", 15, "VALIDATION_XREF", true, "_VXR");
  public static final TableType  VALIDATION_CONTROL = new TableType("tt_validation_control", 15, "VALIDATION_CONTROL", true, "_VCT");
  
  public static final TableType LANDING = new TableType("tt_landing", 17, "LANDING", true);
  public static final TableType  REJECT  = new TableType("tt_reject", 18, "REJECT", true, "_REJ");
  public static final TableType  OTHER  = new TableType("tt_other", 20, "OTHER", true);

  public static final TableType  XREF_HISTORY = new TableType("tt_xref_history", 14, "XREF_HISTORY", true, "_HXRF"); // 13 currently not used
  public static final TableType  PREVIOUS_LANDING = new TableType("tt_previous_landing", 23, "PREVIOUS_LANDING", true, "_PRL");

  public static final TableType  REMOTE_PACKAGE  = new TableType("tt_remote_package", 24, "REMOTE_PACKAGE", false);

  public static final TableType  ONLINE_PREVIOUS_LANDING = new TableType("tt_online_previous_landing", 25, "ONLINE_PREVIOUS_LANDING", true, "_OPL");

  // Tables related to Link and Historic Link Merge
  public static final TableType  LINK  = new TableType("tt_link", 15, "LINK", true, "_LINK");
  public static final TableType  LMT_STAGE  = new TableType("tt_lmt_stage", 15, "LMT_STAGING", true, "_LMT");
  public static final TableType  LMT_HISTORY_GROUP_MERGE = new TableType("tt_lmt_history_group_merge", 15, "LMT_HISTORY_GROUP_MERGE", true, "_LMH");
  
  /**
   * Both external-match types have suffixes but are not system tables, so the two flags vary
   * independently.
   */
  public static final TableType  EXTERNAL_MATCH_INPUT = new TableType("tt_external_match_input", 28, "EMI", false, "_EMI");
  public static final TableType  EXTERNAL_MATCH_OUTPUT = new TableType("tt_external_match_output", 29, "EMO", false, "_EMO");

  public static final TableType  XREF_PROMOTION_HISTORY  = new TableType("tt_xref_promotion_history", 30, "XREF_PROMOTION_HISTORY", true, "_HXPR");

  public static final TableType  DIRTY = new TableType("tt_dirty", 15, "DIRTY", true, "_DRTY");
  public static final TableType  PENDING = new TableType("tt_pending", 15, "PENDING", true, "_PEND");

  /** Temporary area */
  public static TableType  TEMPORARY = new TableType("tt_temporary", 100, "TEMP", true, "_TEMP");

  // The Following object types are used for development and testing
  public static TableType  TEST  = new TableType("tt_test", 101, "TEST", true, "_TEST");

  private static TableType[] tableTypesWithSuffixes;


  private String tableTypeName;
  private String tableTagName;
  private int tableTypeId;
  /**
   * Defaults to empty so the four-argument constructor gives a non-null, suffix-less value that
   * the static block can test with length().
   */
  private String tableSuffix = "";
  private boolean systemTable;

  /**
   * Static fields initialize in source order, so every constant above exists before this array is
   * built. TEMPORARY and TEST are not listed, so lookups and the suffix list never return them.
   */
  private static final TableType allTableTypes[] = new TableType[]
  {
    BASE_OBJECT,
    XO, 
    XREF, 
    DEPENDENT_OBJECT,
    PACKAGE,
    STAGING,
    RAW,
    SYSTEM,
    HISTORY,
    MERGE_HISTORY,
    CONTROL_HISTORY,
    VALIDATION_XREF_HISTORY,
    PRIVATE_SYSTEM,
    CONTROL,
    MATCHING,
    MATCHED,
    MATCH_FLAG_AUDIT,
    LINK,
    LMT_STAGE,
    LMT_HISTORY_GROUP_MERGE,
    VALIDATION_XREF,
    VALIDATION_CONTROL,
    LANDING,
    REJECT,
    OTHER,
    XREF_HISTORY,
    PREVIOUS_LANDING,
    REMOTE_PACKAGE,
    ONLINE_PREVIOUS_LANDING,
    EXTERNAL_MATCH_INPUT,
    EXTERNAL_MATCH_OUTPUT,
    XREF_PROMOTION_HISTORY,
    DIRTY,
    PENDING,
    PENDING_CONTROL,
    PENDING_CONTROL_HISTORY,
  };

  /**
   * Must stay after allTableTypes; placed earlier, it would read a null array.
   */
  static
  {
    List tableTypesList = new LinkedList();
    for (int i = 0; i < allTableTypes.length; i++)
    {
      TableType tableType = allTableTypes[i];
      // Keeps allTableTypes order, so the result starts XREF, RAW, HISTORY.
      if (tableType.tableSuffix.length() > 0)
      {
        tableTypesList.add(tableType);
      }
    }
    // Built once; getTableTypesWithSuffixes hands out this same array on every call.
    tableTypesWithSuffixes = (TableType[])tableTypesList.toArray(new TableType[0]);
  }

  private TableType(String tableTypeName, int tableTypeId,
                    String tableTagName, boolean systemTable) {
    this.tableTypeName = tableTypeName;
    this.tableTypeId = tableTypeId;
    this.tableTagName = tableTagName;
    this.systemTable = systemTable;
  }

  private TableType(String tableTypeName, int tableTypeId,
                    String tableTagName, boolean systemTable, String suffix) {
    // Delegates the shared fields, then overrides the empty default suffix.
    this(tableTypeName, tableTypeId, tableTagName, systemTable);
    this.tableSuffix = suffix;
  }


  public String toString() {
    // Text comes from I18N.string keyed by tableTypeName, as in getTypeName and getDisplayName.
    return I18N.string(tableTypeName);
  }

  public boolean equals(Object obj) {
    // Compares tag names only, so HISTORY and MERGE_HISTORY are unequal despite both having id 14.
    return (obj instanceof TableType) && ((TableType)obj).tableTagName.equals(this.tableTagName) ;
  }

  public int hashCode() {
    // Hashes the same tag name equals compares, keeping the two consistent for hash-based
    // collections.
    return this.tableTagName.hashCode();
  }

  /**
   * Not unique across types; see getTableType for how ties resolve.
   */
  public int getId() {
    return tableTypeId;
  }
  
  public String getTypeName() {
    return I18N.string(tableTypeName);
  }
  
  public String getTableSuffix() {
    return tableSuffix;
  }
  
  public String getTagName() {
    return tableTagName;
  }
  
  public boolean isSystemTable() {
    // True for types such as XREF and STAGING, false for BASE_OBJECT, LOOKUP or the external-match
    // types.
    return this.systemTable;
  }
  
  /**
   * Callers share this array, so changing an element changes it for every caller.
   */
  public static TableType[] getTableTypesWithSuffixes() {
    return tableTypesWithSuffixes;
  }
  
  public String getDisplayName() {
    return I18N.string(tableTypeName);
  }

  public static TableType getTableType(int id)
  {
    // Linear scan that returns the first match in array order: id 14 gives HISTORY, id 15 gives
    // PRIVATE_SYSTEM, and id 13 gives null.
    for (int i = 0; i < allTableTypes.length; i++)
    {
      TableType tableType = allTableTypes[i];
      if (tableType.tableTypeId == id)
      {
        return tableType;
      }
    }
    return null;
  }
}
