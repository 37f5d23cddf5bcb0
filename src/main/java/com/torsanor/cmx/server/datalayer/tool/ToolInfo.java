package com.torsanor.cmx.server.datalayer.tool;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposToolUserRelBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposToolUserRelDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRowsForUser;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposContext;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposProcess;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposProcessStep;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposTool;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposWorkbench;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * All the tools information. Holds tools organized by
 * ReposWorkbench and the processes in a ReposContext.
 */
public class ToolInfo implements Serializable, ConvertableDataObject, Cloneable {
  Map<String, ReposWorkbench> workbenches;
  Map contexts;

  /** The singleton representation of ToolInfo. */
  private static ToolInfo toolInfo = null;
  /** The logger object associated with the ToolInfo class. */
  private static Category log = Category.getInstance(ToolInfo.class);
  /** Makes sure the Singleton is creating the tool information in a synchronized manner and is reading it in a concurrent manner */
  private static ReadWriteLock toolInfoLock = new ReentrantReadWriteLock();


  static private Lock aquireToolInfoReadLock() throws InterruptedException {
    Lock sync = toolInfoLock.readLock();
    sync.lock();
    return sync;
  }

  static private Lock aquireToolInfoWriteLock() throws InterruptedException {
    Lock sync = toolInfoLock.writeLock();
    sync.lock();
    return sync;
  }


  /**
   * Maps the information contained in this tool info to an XML element.
   *
   * @param targetDocument The document through which the XML element will be created.
   * @return The tool info mapped to an XML element.
   */
  public Element toXml(Document targetDocument) {
	  // Returns null; no XML form is built.
	  return null;
  }

  /**
   * Creates this tool info based on the given XML information.
   *
   * @param xmlElement The information used to create this tool info. Expected to be a TOOL_INFO element.
   */
  public void fromXml(Element xmlElement) {
    throw new UnsupportedOperationException("TODO: Not yet implemented.");
  }

  /**
   * Returns a copy of the workbench map.
   * @return a copy of the workbench map.
   */
  public Map<String, ReposWorkbench> getWorkbenches() {
    // Returns a new map on each call so callers cannot change the map held by this instance.
    return new OrderedHashMap(workbenches);
  }

  /**
   * Returns a copy of the context map.
   * @return a copy of the context map.
   */
  public Map getContexts() {
    return new OrderedHashMap(contexts);
  }

  /**
   * Duplicates the tool info by using a shallow copy of the tool info.
   *
   * @return a copy of the tool info.
   */
  public ToolInfo duplicate() {
    try {
      return (ToolInfo)clone();
    }
    catch (CloneNotSupportedException ex) {
      String msg = "Couldn't create copy of itself via clone().";
      log.debug(msg);
      throw new IllegalStateException(msg);
    }
  }

  /**
   * Checks if a tool name exists.
   * @param programmaticName the programmatic name we are looking for tools.
   * @return true if the tool is found.
   * @throws ReposException when ToolInfo can't be created.
   */
  public boolean isToolProgrammaticName(final String programmaticName) throws ReposException {
    return (getToolViaProgrammaticName(programmaticName) != null);
  }

  /**
   * Retrieves a tool object via the programmatic name.
   * @param programmaticName the programmatic name of the tool wanted.
   * @return the tool wanted or null if it isn't found.
   * @throws ReposException when ToolInfo can't be created.
   */
  public ReposTool getToolViaProgrammaticName(final String programmaticName) throws ReposException {
    // Searches the singleton, not this instance, so a user-specific ToolInfo still finds tools the
    // user cannot access.
    ToolInfo toolInfo = ToolInfo.getInstance();
    Iterator workBenchesIterator = toolInfo.getWorkbenches().values().iterator();
    while(workBenchesIterator.hasNext()) {
      ReposWorkbench workbench = (ReposWorkbench) workBenchesIterator.next();
      Iterator toolsIterator = workbench.getTools().iterator();
      while(toolsIterator.hasNext()) {
        ReposTool tool = (ReposTool) toolsIterator.next();
        // Throws NullPointerException if a tool has no programmatic name.
        if (tool.getProgrammaticName().equals(programmaticName)) {
          return tool;
        }
      }
    }
    return null;
  }

  /**
   * Retrieves a tool object based on the row id of the tool.
   * @param toolRowId the row id of the tool wanted.
   * @return the tool wanted or null if it isn't found.
   * @throws ReposException when ToolInfo can't be created.
   */
  public ReposTool getToolViaRowId(final String toolRowId) throws ReposException {
    ToolInfo toolInfo = ToolInfo.getInstance();
    Iterator workBenchesIterator = toolInfo.getWorkbenches().values().iterator();
    while(workBenchesIterator.hasNext()) {
      ReposWorkbench workbench = (ReposWorkbench) workBenchesIterator.next();
      Iterator toolsIterator = workbench.getTools().iterator();
      while(toolsIterator.hasNext()) {
        ReposTool tool = (ReposTool) toolsIterator.next();
        if (tool.getPrimaryKey().equals(toolRowId))
        {
          return tool;
        }
      }
    }
    return null;
  }

  /**
   * Returns the singleton ToolInfo object.
   *
   * @return The singleton ToolInfo object.
   * @throws ReposException If there is a problem retrieving the tool information.
   */
  public static ToolInfo getInstance() throws ReposException {
    try {

      // The read lock is released before the write lock is taken, because a ReentrantReadWriteLock
      // cannot upgrade a held read lock to a write lock; trying would deadlock.
      Lock sync = aquireToolInfoReadLock();
      // Set once the read lock is given up for the write lock, so the finally block does not
      // unlock a lock this thread no longer holds.
      boolean readLockReleased = false; //makes sure the read lock isn't released twice
      try {
        if (toolInfo == null) {
          // The instance is published only after its maps are filled, under the write lock, and
          // only by the first thread that finds it still unset.
          //change locking to write lock in order to avoid other users trying to create the tools information in case of multiple threads at the same time
          sync.unlock();
          readLockReleased = true;

          Lock writeSync = aquireToolInfoWriteLock();
          try {
            if (toolInfo == null) {
              Map tools = ReposTool.getTools();
              ToolInfo newToolInfo = new ToolInfo();
              newToolInfo.workbenches = ReposWorkbench.getWorkbenches(tools);
              newToolInfo.contexts = ReposContext.getContextsWithProcesses(tools);
              toolInfo = newToolInfo;
            }

            // Callers get a shallow copy: the maps are shared with the singleton, and
            // getWorkbenches and getContexts copy them again on access.
            return toolInfo.duplicate();
          }
          finally {
            writeSync.unlock();
          }
        }
        else {
          return toolInfo.duplicate();
        }
      }
      finally {
        if (!readLockReleased) {
          sync.unlock();
          readLockReleased = true;
        }
      }
    }
    catch (InterruptedException ex) {
      String msg = "Couldn't get ToolInfo singleton due to read-write lock error.";
      log.debug(msg);
      throw new IllegalStateException(msg);
    }
  }

  /**
   * Returns the tool info for the given user.
   *
   * @param user The user whose tool information is to be retrieved.
   * @return The user-specific tool information.
   * @throws ReposException If there is a problem retrieving the tool information.
   */
  public static ToolInfo getInstance(ReposUser user) throws ReposException {
    //refresh the user to make sure it has the most up-to-date roles
    user.refresh();
    //if user is administrator, no need to apply user-specific security
    if (user.isAdministrator()) {
      return getInstance();
    }

    try {
      //load the tools that have have been specifically assigned to the user
      DataAccessManager dataAccessManager = new DataAccessManager(
          DataSourceConnectionData.createMasterDatabaseConnection());
      // Each relation row grants one tool; duplicates for the same tool overwrite one another in
      // the map.
      List allowedToolsList = dataAccessManager.loadDataObjects(
          DataObjectType.TOOL_USER_REL,
          new QueryCriteriaRowsForUser(user.getPrimaryKey()));
      Map allowedTools = new HashMap();
      for (Iterator allowedToolsIterator = allowedToolsList.iterator();
           allowedToolsIterator.hasNext(); ) {
        ReposToolUserRelDataObject toolUserRelationship = (ReposToolUserRelDataObject)
             allowedToolsIterator.next();
        allowedTools.put(toolUserRelationship.getToolRowId().trim(),
                         toolUserRelationship);
      }

      try {
        // Loaded before the read lock is taken, since getInstance() may need the write lock.
        ToolInfo toolInfo = getInstance();
        Lock sync = aquireToolInfoReadLock();
        try {
          ToolInfo userToolInfo = new ToolInfo();
          //prepare user specific workbenches
          userToolInfo.workbenches = new OrderedHashMap();
          // Reads the maps of the loaded singleton obtained from getInstance() above.
          for (ReposWorkbench workbench : toolInfo.workbenches.values()) {
            ReposWorkbench userWorkbench = new ReposWorkbench(workbench.getMetaData());
            for (Iterator toolsIterator = workbench.getTools().iterator();
                 toolsIterator.hasNext(); ) {
              ReposTool tool = (ReposTool) toolsIterator.next();
              // Keys in allowedTools are trimmed row ids, while tool.getPrimaryKey() is used
              // untrimmed here, so a padded key would not match.
              if (allowedTools.get(tool.getPrimaryKey()) != null) {
                userWorkbench.addContainedTool(tool);
              }
            }
            //don't include a workbench if the user has access to 0 tools
            //in it
            if (userWorkbench.getTools().size() > 0) {
              userToolInfo.workbenches.put(userWorkbench.getPrimaryKey(),
                                           userWorkbench);
            }
          }

          //prepare user specific contexts
          userToolInfo.contexts = new OrderedHashMap();
          for (Iterator contextsIterator = toolInfo.contexts.values().iterator(); contextsIterator.hasNext(); ) {
            ReposContext context = (ReposContext) contextsIterator.next();
            ReposContext userContext = new ReposContext(
                context.getMetaData());
            for (Iterator processesIterator = context.getProcesses().iterator();
                 processesIterator.hasNext(); ) {
              ReposProcess process = (ReposProcess) processesIterator.next();
              // A process is shown only when the user may use the tool of every one of its steps;
              // a process with no steps is always kept.
              boolean currentProccessAccessible = true;
              for (Iterator stepsIterator = process.getSteps().iterator();
                   stepsIterator.hasNext(); ) {
                ReposProcessStep step = (ReposProcessStep) stepsIterator.next();
                if (allowedTools.get(step.getMetaData().getRowIdTool().trim()) == null) {
                  //turn off the currentProcessAccessible flag and break out of the current loop
                  currentProccessAccessible = false;
                  break;
                }
              }
              if (currentProccessAccessible) {
                userContext.addContainedProcess(process);
              }
            }
            // Contexts are kept even when no process remains, unlike workbenches, which are
            // dropped when empty.
            userToolInfo.contexts.put(userContext.getPrimaryKey(), userContext);
          }

          return userToolInfo.duplicate();
        }
        finally {
          sync.unlock();
        }
      }
      catch (InterruptedException ex) {
        String msg = "Couldn't get ToolInfo for user due to read-write lock error.";
        log.debug(msg);
        throw new IllegalStateException(msg);
      }
    }
    catch (DataAccessException ex) {
      String msg = "Couldn't get ToolInfo for user due to data access error.";
      log.debug(msg);
      throw new ReposException(ex, msg);
    }
  }

  /**
   * Reloads the tools information.
   *
   * @throws ReposException If there is a problem loading the tools information.
   */
  public static void load() throws ReposException {
    //dereference existing toolInfo to force reload
    try {
      // The write lock waits for all readers, so no getInstance call is copying the old instance
      // while it is cleared.
      Lock sync = aquireToolInfoWriteLock();
      try {
        toolInfo = null;
      }
      finally {
        sync.unlock();
      }
    }
    catch (InterruptedException ex) {
      String msg = "Couldn't reload ToolInfo singleton due to read-write lock error.";
      log.debug(msg);
      throw new IllegalStateException(msg);
    }
    //re-create singleton
    ToolInfo.getInstance();
  }

  /**
   * Returns the tool info mapped from the given XML elements.
   *
   * @param contextXml The CONTEXT XML element to be mapped.
   * @param workbenchXml The WORKBENCH element to be mapped.
   * @param processXml The PROCESS XML element to be mapped.
   * @param processStepXml The PROCESS_STEP XML element to be mapped.
   * @param toolXml The TOOL XML element to be mapped.
   * @return The tool info mapped from the given XML elements.
   */
  public static ToolInfo parseFromXml(Element contextXml,
                                      Element workbenchXml,
                                      Element processXml,
                                      Element processStepXml, Element toolXml) {
    Map reposTools = ReposTool.parseFromXml(toolXml);

    ToolInfo toolInfo = new ToolInfo();

    toolInfo.workbenches = ReposWorkbench.parseFromXml(workbenchXml,
                                                       reposTools);
    List processSteps = ReposProcessStep.parseFromXml(processStepXml,
        reposTools);
    Map processes = ReposProcess.parseFromXml(processXml, processSteps);
    toolInfo.contexts = ReposContext.parseFromXml(contextXml, processes);

    return toolInfo;
  }

  /**
   * Given a XMLElement for all the objects in ToolInfo (Workbench, ProcessStep, Process, Tool),
   * returns a ToolInfo object that contains the appropriate links for all objects.
   * The contexts are taken from a hard-coded list.
   *
   * @param workbenchXml The XML element for the workbenches to be parsed.
   * @param processXml The XML element for the processes to be parsed.
   * @param processStepXml The XML element for the process steps to be parsed.
   * @param toolXml The XML element for the tools to be parsed.
   * @return A ToolInfo object with the appropriate links from the tools in the xmls.
   */
  public static ToolInfo parseFromXml(Element workbenchXml,
                                      Element processXml,
                                      Element processStepXml, Element toolXml) {
    boolean parsingException = false;

    try {
      // The three contexts come from a fixed inline document; getBytes() uses the platform
      // charset, which is enough for this ASCII text.
      Document contextXml = DocumentBuilderFactory.newInstance().
          newDocumentBuilder()
          .parse(new ByteArrayInputStream((
              "<CONTEXTS><CONTEXT ROWID_PROCESS_GROUP=\"C\" PROCESS_GROUP_NAME=\"Consolidation\" PROCESS_GROUP_DESC=\"Consolidation\"/>"
              +
              "<CONTEXT ROWID_PROCESS_GROUP=\"M\" PROCESS_GROUP_NAME=\"Management\" PROCESS_GROUP_DESC=\"Management\"/>"
              +
              "<CONTEXT ROWID_PROCESS_GROUP=\"X\" PROCESS_GROUP_NAME=\"eXchange\" PROCESS_GROUP_DESC=\"eXchange\"/>"
              +
              "</CONTEXTS>").getBytes()));
      return parseFromXml(contextXml.getDocumentElement(), workbenchXml,
                          processXml, processStepXml, toolXml);
    }
    catch (SAXException ex) {
      parsingException = true;
    }
    catch (IOException ex) {
      parsingException = true;
    }
    catch (ParserConfigurationException ex) {
      parsingException = true;
    }
    String msg = null;
    if (parsingException) {
      msg = "Couldn't parse hard-coded CONTEXT information";
    }
    else {
      // Only reached when parsingException is true, since every other path returns or throws from
      // inside the try.
      msg = "Couldn't build ToolInfo from XML";
    }
    log.debug(msg);
    throw new IllegalStateException(msg);
  }

  /**
   * Given a List of ReposProcess and/or ReposTool, break ReposProcess
   * to their ReposTools and populate the tool table.
   *
   * @param connectionData A ConnectionDataDetails object to be used during the data base connection.
   * @param toolList A List object, representing the ReposProcess
   * and/or ReposTool to be linked to the user.
   * @param user A ReposUser object representing the User to be populated.
   * @throws ReposException if there is a problem processing the ToolUserRel links.
   */
  public static void assignToolsToUser(ConnectionData connectionData, List toolList, ReposUser user) throws ReposException {
    log.debug("Assign tools to user " + user.getUserName());

    // Administrators already see every tool through getInstance(ReposUser), so stored relations
    // would never be used.
    if (user.isAdministrator()) {
      throw new ReposException("Cannot assign tools to an administrator user as they have rights to all tools.", log);
    }
    try {
      // First, delete the existing tool / user relationships of the user
      ((ConnectionDataDetails) connectionData).startSingleTransaction();
      try {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        ReposToolUserRelBulkDelete toolUserRelBulkDelete = (ReposToolUserRelBulkDelete) dataAccessManager.createDataObjectBulkDelete(DataObjectType.TOOL_USER_REL, new QueryCriteriaUserRecordByRowId(user.getPrimaryKey()));
        dataAccessManager.commitBulkProcess(toolUserRelBulkDelete);

        // A set, so a tool named directly and also reached through a process step is stored only
        // once.
        Set toolRowIds = new HashSet();
        for (Iterator toolListIterator = toolList.iterator(); toolListIterator.hasNext(); ) {
          ReposObject toolObj = (ReposObject) toolListIterator.next();
          if (toolObj instanceof ReposTool) {
            toolRowIds.add(toolObj.getPrimaryKey());
          }
          else if (toolObj instanceof ReposProcess) {
            // A process is broken into the tools of its steps; only tool relations are stored, not
            // the process itself.
            ReposProcess process = (ReposProcess)toolObj;
            for (Iterator stepsIterator = process.getSteps().iterator();
                 stepsIterator.hasNext(); ) {
              ReposProcessStep processStep = (ReposProcessStep) stepsIterator.next();
              toolRowIds.add(processStep.getTool().getPrimaryKey());
            }
          }
          else {
            // Any other object type aborts the whole assignment inside the transaction.
            throw new ReposException("Can only assign tools and processes, not " + toolObj.toString(), log);
          }
        }
        for (Iterator toolRowIdsIterator = toolRowIds.iterator();
             toolRowIdsIterator.hasNext(); ) {
          String toolRowId = (String) toolRowIdsIterator.next();
            ReposToolUserRelDataObject toolUserRelationship =
                (ReposToolUserRelDataObject)
                dataAccessManager.createDataObject(DataObjectType.
                TOOL_USER_REL);
            toolUserRelationship.setToolRowId(toolRowId);
            toolUserRelationship.setUserRowId(user.getPrimaryKey());
          dataAccessManager.commit(toolUserRelationship);
        }
      }
      finally {
        ((ConnectionDataDetails) connectionData).endSingleTransaction();
      }
    }
    catch (DataAccessException ex) {
      throw new ReposException(ex, "Unable to assign tools to user due to data access error.", log);
    }
  }
}
