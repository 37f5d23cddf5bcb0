/*
 * Pairs a module name and type with a numeric log level, and converts between the five numeric
 * levels and their status strings in both directions, falling back to INFO for anything
 * unrecognized. getLogModuleData reads the stored log-module rows through DataAccessManager and
 * wraps each row in a LogModule.
 */
package com.torsanor.cmx.server.em;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposLogModuleDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

// the log module class

public class LogModule implements Serializable {

  private static final long serialVersionUID = 1L;
  // the module type string
  public static final String SIF_API_TYPE = "SIF API"; 
  public static final String BATCH_JOB_TYPE = "BATCH JOB";
  
  //the status string for each log level
  public static final String STATUS_ALL = "ALL";
  public static final String STATUS_DEBUG= "DEBUG";
  public static final String STATUS_INFO = "INFO";
  public static final String STATUS_WARNING = "WARNING";
  public static final String STATUS_ERROR = "ERROR";
  
  // the log levels
  public static final int ALL_LEVEL = 500;
  /**
   * Levels run from ERROR at 100 to ALL at 500 in steps of 100; getLogLevelStr and getLogLevel map
   * each one to and from its status string above.
   */
  public static final int DEBUG_LEVEL = 400;
  public static final int INFO_LEVEL = 300;
  public static final int WARNING_LEVEL = 200;
  public static final int ERROR_LEVEL = 100;
  
  private String moduleName = null;
  private String moduleType = null;
  private int logLevel;
  
  private static Logger log = Logger.getLogger(VersionHistory.class);  
 
  //constructor
  public LogModule(String moduleName, String moduleType, int logLevel) {
    this.moduleName = moduleName;
    this.moduleType = moduleType;
    this.logLevel = logLevel;
  }
  
  public String getModuleName() {
    return moduleName;
  }
  
  public String getModuleType() {
    return moduleType;
  }
  
  //return the integer log level
  public int getLogLevel() {
    return logLevel;
  }
  
  // return the string for the log level 
  public static String getLogLevelStr(int logLevel) {
   
    String status = null;
 
    switch(logLevel) {
      case ALL_LEVEL: status = STATUS_ALL; break;
      case DEBUG_LEVEL: status = STATUS_DEBUG; break;
      case INFO_LEVEL: status = STATUS_INFO; break;
      case WARNING_LEVEL: status = STATUS_WARNING; break;
      case ERROR_LEVEL: status = STATUS_ERROR; break;
      // Any other number, for example 250 or 0, is reported as INFO, so converting back with
      // getLogLevel yields 300 rather than the original value.
      default: status = STATUS_INFO; break;
    }
    
    return status;
  }
  
  // return the string value for the log level  
  public static String getLogLevelStr(Integer integer) {
    // A null Integer makes intValue throw a NullPointerException.
    return getLogLevelStr(integer.intValue());
  }
  
  public String getLogLevelStr() {
    return getLogLevelStr(logLevel);
  }
  
  //get the integer value of the log level  
  public static int getLogLevel(String status) {
    // Matching ignores case, so "warning" gives 200; a null status throws a NullPointerException
    // because equalsIgnoreCase is called on it.
    if(status.equalsIgnoreCase(STATUS_ALL)) return ALL_LEVEL;
    else if(status.equalsIgnoreCase(STATUS_DEBUG)) return DEBUG_LEVEL; 
    else if(status.equalsIgnoreCase(STATUS_INFO)) return INFO_LEVEL;
    else if(status.equalsIgnoreCase(STATUS_WARNING)) return WARNING_LEVEL;
    else if(status.equalsIgnoreCase(STATUS_ERROR)) return ERROR_LEVEL;
    else return INFO_LEVEL; 
  }
  
  public void setLogLevel (String status) {
    // An unrecognized status silently sets the level to INFO (300).
    logLevel = getLogLevel(status);
  }
  
  public static List getLogModuleData(ConnectionData connectionData){ 
    List modules = new ArrayList();
    try {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      List logModules = dataAccessManager.loadDataObjects(DataObjectType.LOG_MODULE);
      // When no rows are found the method returns an empty list, not null.
      if (logModules != null && logModules.size()>0) {
        for (int i=0; i<logModules.size();i++) {
          ReposLogModuleDataObject lmd = (ReposLogModuleDataObject) logModules.get(i);
          // A row with a null log level makes intValue throw, which the catch below turns into a
          // null result for the whole call.
          modules.add(new LogModule(lmd.getModuleName(), lmd.getModuleType(), lmd.getLogLevel().intValue()));
        }
      } 
  
      return modules;
    } catch (Exception exc) {
      log.error ("", exc);
      // Any failure, in connecting or in loading, is logged and reported as null, so callers must
      // check for null as well as for an empty list.
      return null;
    }
  }

}
