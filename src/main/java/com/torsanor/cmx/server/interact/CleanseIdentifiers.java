/*
 * Holds public string constants, each equal to its own name, in a class that cannot be
 * instantiated, so callers use them only through static references.
 */
package com.torsanor.cmx.server.interact;

public class CleanseIdentifiers
{
  public static final String ROWID_STG_TABLE = "ROWID_STG_TABLE";
  public static final String ROWID_TABLE_OBJECT = "ROWID_TABLE_OBJECT";
  public static final String SERVER_URL = "SERVER_URL";
  public static final String DELTA_TABLE_NAME = "DELTA_TABLE_NAME";
  public static final String CLEANSE_TABLE_NAME = "CLEANSE_TABLE_NAME";
  public static final String SERVER_THREAD_COUNT = "SERVER_THREAD_COUNT";
  public static final String SYNC = "SYNC";
  public static final String ROWID_JOB_GROUP_CONTROL = "ROWID_JOB_GROUP_CONTROL";
  public static final String ROWID_JOB_GROUP_ITEM = "ROWID_JOB_GROUP_ITEM";
  public static final String GLOBAL_JOBID = "GLOBAL_JOBID";
  public static final String PARAMS = "PARAMS";
  public static final String DELTA_RECORD_COUNT = "DELTA_RECORD_COUNT";
  public static final String CALLER_TYPE = "CALLER_TYPE";
  /**
   * TRUE and FALSE are uppercase strings, not booleans, so any check against them is a
   * case-sensitive string comparison.
   */
  public static final String TRUE = "TRUE";
  public static final String FALSE = "FALSE";
  public static final String CREATOR = "CREATOR";
  public static final String UPDATED_BY = "UPDATED_BY";
  
  /**
   * The private constructor stops instantiation from outside the class, leaving only the static
   * constants usable.
   */
  private CleanseIdentifiers()
  {
    
  }
}
