/*
 * Stores and loads BPM adapter records through a data object that is either freshly created or
 * loaded by DataAccessManager, and exposes the record's fields through getters and setters. At
 * startup, initialize writes each stored adapter jar into its own directory under the workflow
 * folder of cmx.home and registers one URLClassLoader per adapter name in a shared static map,
 * which getClassLoaderForBPMAdapter reads. The map starts empty, so initialize must run before any
 * loader can be found. Lookups by row id or name load every row and scan the list. Deleting an
 * adapter first deletes its workflow engines, then marks and commits the adapter row.
 */
package com.torsanor.cmx.server.datalayer.repository.workflow;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposBpmAdapterDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.quanotro.mrm.server.TaskAssignmentManager;
import com.quanotro.mrm.workflow.BpmAdapterName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/***
 * Class that provides the persistence mechanism for the BPM adapter domain object for the Repository package.
 */
public class ReposBpmAdapter extends ReposObjectControlAdapter implements ReposObject, Serializable {

    private static final long serialVersionUID = 1L;
    private final static  Logger log = Logger.getLogger(ReposBpmAdapter.class);

    private static final String workflowBaseDir = AppProperties.getInstance().getProperty("cmx.home");
    private static final String workflowDirName = "workflow";
    /**
     * Maps adapter name to the class loader for its jar. Reads and writes synchronize on the map
     * instance itself, and initialize replaces it with a new empty map, so loaders for adapters no
     * longer stored are dropped.
     */
    private static Map<String, URLClassLoader> workflowClassLoaders = new HashMap<String, URLClassLoader>();
    /**
     * Adapter class names that make isActiveVOSAdapter return true even when the adapter's name
     * matches neither ActiveVOS name. It is an anonymous HashSet subclass filled by an instance
     * initializer, which is why it carries its own serialVersionUID.
     */
    private static Set<String> AVOS_ADAPTERS = new HashSet<String>()
    {
        private static final long serialVersionUID = -18141814143178117L;

    {
        add("com.valmeto.mdm.bpm.activevos.ActiveVOSWorkflowAdapter");
        add("com.valmeto.mdm.bpm2.be.activevos.ActiveVOSWorkflowAdapter");
    }};
    private ReposBpmAdapterDataObject bpmAdapterDataObject;

    /**
     * Creates a new, unsaved BPM_ADAPTER data object. A data access failure is wrapped in a
     * ReposException that is logged through this class's logger.
     */
    public ReposBpmAdapter() throws ReposException {
        super();
        try {
            DataAccessManager dataAccessManager = new DataAccessManager();
            this.bpmAdapterDataObject = dataAccessManager.createDataObject(DataObjectType.BPM_ADAPTER);
         } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't create new bpm adapter due to data access exception", log);
        }
    }

    /**
     * Wraps a data object that is already loaded. Only getBpmAdapters uses it, building one
     * instance per row.
     */
    private ReposBpmAdapter(ReposBpmAdapterDataObject bpmAdapterDataObject) {
        super();
        this.bpmAdapterDataObject = bpmAdapterDataObject;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    public void commit(ConnectionData connectionData) throws ReposException {

        try {
            oldCommitWarning(connectionData);

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            dataAccessManager.commit(this.bpmAdapterDataObject);

        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to commit bpm adapter: name - " + getName() + " due to data access error.", log);
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#delete(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    public void delete(ConnectionData connectionData) throws ReposException {

        oldCommitWarning(connectionData);

        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // Workflow engines linked to this adapter are deleted first, each with the same
            // connection data, before the adapter row itself is removed.
            List<ReposWorkflowEngine> wfEngines = ReposWorkflowEngine.getWorkflowEnginesForBpmAdapter(this.getPrimaryKey()); 
            
            for (ReposWorkflowEngine engine : wfEngines) {
            	engine.delete(connectionData);
            }
            // The row is removed by marking the data object deleted and committing it, not by a
            // separate delete call.
            this.bpmAdapterDataObject.markAsDeleted();
            dataAccessManager.commit(this.bpmAdapterDataObject);

        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to delete bpm adapter: name - " + getName() + ", type - " + getName() +
                                     " due to data access error.", log);
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
     */
    public ReposObject duplicate() {
        return null;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
     */
    public String getPrimaryKey() {
        // The key is trimmed, so padded stored keys compare equal in equals and in
        // getBpmAdapterByRowId. It is null only when no data object is held.
        return getDataObject() != null ? getDataObject().getPrimaryKey().trim() : null;
    }

    /**
     * @return bpmAdapterDataObject
     */
    private ReposBpmAdapterDataObject getDataObject() {
        return this.bpmAdapterDataObject;
    }

    /**
     * Writes every stored BPM adapter jar to the file system and registers a class loader for it.
     * @throws ReposException
     */
    public static void initialize()  throws ReposException {
        log.debug("In ReposBPMAdapter initialize");
        try {
            // The map is reset before loading, so a second call starts clean. If no adapters are
            // stored, the method returns with the map still empty.
            workflowClassLoaders = new HashMap<String, URLClassLoader>();
            // Load all the BPM adapter  jars from the database.
            List<ReposBpmAdapter> adapters = getBpmAdapters();

            // Check to see if there are anything in adapters or not - if not we have nothing to do
            if(adapters == null || adapters.size() == 0) {
                return;
            }

            for(ReposBpmAdapter adapter : adapters) {
                updateBPMAdapterJarToFileSystem(adapter);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, including a ReposException from one adapter's
            // directory or jar. Adapters earlier in the list keep their loaders; those after the
            // failing one are not written or registered.
            log.error("Could not initialize BPM adapter jars", e);
        }
    }

    /**
     * Does nothing when the adapter has no jar bytes. Otherwise it ensures the workflow and
     * adapter directories exist, empties the adapter directory, writes the jar and registers a
     * class loader for it.
     */
    private static void updateBPMAdapterJarToFileSystem(ReposBpmAdapter adapter) throws ReposException {

        // No need to load the jar at all if there is no file.
        if(adapter.getBpmAdapterJar() == null) {
            return;
        }

        // 1. Make sure workflow dir exists
        String workflowDirString  = workflowBaseDir + File.separator + workflowDirName;
        File workflowDirectory = new File(workflowDirString);
        checkIfDirectoryExists(workflowDirectory);

        // 2. Check if the adapter's directory exists or not. Create the directory only if it does not exist.
        File bpmDirectory = new File(workflowDirString + File.separator + adapter.getName());
        checkIfDirectoryExists(bpmDirectory);

        // Clear out any files left in the adapter's directory
        for(File nextFile : bpmDirectory.listFiles()) {
            if(!nextFile.delete()) {
                throw new ReposException("Could not delete files in workflow directory : " + nextFile.getAbsolutePath());
            }
        }
        // Write the jar
        try {
            // For an adapter named Foo the path is cmx.home/workflow/Foo/Foo.jar, using the
            // platform separator.
            File jarFile = new File(workflowDirString + File.separator + adapter.getName() + File.separator + adapter.getName() +".jar");
            FileOutputStream jarOutputStream = new FileOutputStream(jarFile);
            try {
                jarOutputStream.write(adapter.getBpmAdapterJar());
            } finally {
                // Closing in finally releases the file handle even when the write fails. The
                // IOException then surfaces as a ReposException.
                jarOutputStream.close();
            }
            
            // Each jar gets its own loader, whose parent is the loader of TaskAssignmentManager.
            // Classes the jar does not contain are therefore resolved through that parent.
            URLClassLoader cl = new URLClassLoader(new URL[] { jarFile.toURL() }, TaskAssignmentManager.class.getClassLoader());

            // The key is the untrimmed adapter name. Registering the same name again replaces the
            // earlier loader.
            updateClassLoaderMap(adapter.getName(), cl);
        } catch (IOException e) {
            throw new ReposException(e, e.getMessage());
        }
    }

    private static void updateClassLoaderMap(String name, URLClassLoader classLoader) {
        // Make sure we lock the collection.
        synchronized(workflowClassLoaders) {
            workflowClassLoaders.put(name, classLoader);
        }
   }

    /**
     * Returns null for a name that has not been registered, including any call made before
     * initialize has run.
     */
    public static URLClassLoader getClassLoaderForBPMAdapter(String name) {
        synchronized(workflowClassLoaders) {
            return workflowClassLoaders.get(name);
        }
    }

    /**
     * mkdirs also creates missing parent directories. A directory that already exists is left as
     * it is; a failed creation becomes a ReposException.
     */
    private static void checkIfDirectoryExists(File dir) throws ReposException {
        if(!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new ReposException("Could not create workflow directory : " + dir.getAbsolutePath());
            }
        }
    }

    /**
     * Method to get all the bpm adapters.
     * @return <code>List<ReposBpmAdapter></code> List of workflow adapters.
     */
    public static List<ReposBpmAdapter> getBpmAdapters() throws ReposException {
        log.debug("Getting all bpm adapters.");
        return getBpmAdapters(new QueryCriteriaAllRows());
    }

    /**
     * Loads all adapters and returns the first whose trimmed primary key equals the trimmed
     * argument, or null when none matches. A null argument raises NullPointerException at the trim
     * call.
     */
    public static ReposBpmAdapter getBpmAdapterByRowId(String bpmAdapterRowid) throws ReposException {
        List<ReposBpmAdapter> adapters = getBpmAdapters();

        if(adapters != null ) {
                for(ReposBpmAdapter adapter : adapters) {
                if(adapter.getPrimaryKey().trim().equals(bpmAdapterRowid.trim())) {
                    return adapter;
                }
            }
        }

        return null;
    }

    /**
     * Works like getBpmAdapterByRowId but compares trimmed names. The comparison is case-sensitive
     * and the first match in load order wins.
     */
    public static ReposBpmAdapter getBpmAdapterByName(String name) throws ReposException {
        List<ReposBpmAdapter> adapters = getBpmAdapters();

        if(adapters != null ) {
                for(ReposBpmAdapter adapter : adapters) {
                if(adapter.getName().trim().equals(name.trim())) {
                    return adapter;
                }
            }
        }

        return null;
    }

    private static List<ReposBpmAdapter> getBpmAdapters(QueryCriteria queryCriteria) throws ReposException {
        // The public lookups use a connection opened with useDBTx set to false.
        return getBpmAdapters(queryCriteria, false);
    }

    private static List<ReposBpmAdapter> getBpmAdapters(QueryCriteria queryCriteria, boolean useDBTx) throws ReposException {
        try {
            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection(useDBTx);
            // The connection returned by createBogusUserIfUserEmpty replaces the master database
            // connection before the DataAccessManager is built.
            connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
            DataAccessManager dam = new DataAccessManager(connectionData);

            // Now load the data objects.
            List<ReposBpmAdapterDataObject> workflowEngineDataObjects =
                dam.loadDataObjects(DataObjectType.BPM_ADAPTER, queryCriteria);

            // One wrapper per loaded row, in the order the rows were loaded. When no rows match,
            // the list is empty.
            List<ReposBpmAdapter> wfEngines = new ArrayList<ReposBpmAdapter>();

            //  for each DataObject instantiate a repository object
            for (ReposBpmAdapterDataObject wfEngineDataObject : workflowEngineDataObjects) {
                ReposBpmAdapter wfEngine = new ReposBpmAdapter(wfEngineDataObject);
                wfEngines.add(wfEngine);
            }
            return wfEngines;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't get bpm adapters due to data access error.", log);
        }
    }

    /**
     * Two bpm adapter objects are equal when they have the same primary key.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if(obj instanceof ReposBpmAdapter) {
            ReposBpmAdapter adapter = (ReposBpmAdapter)obj;
            // Only primary keys are compared, so two wrappers of the same row are equal even if
            // their unsaved fields differ.
            return adapter.getPrimaryKey().trim().equals(getPrimaryKey().trim());
        }

        return false;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Hash on the pk, consistent with equals
        return getPrimaryKey().hashCode();
    }


    public String getName() {
        return getDataObject().getName();
    }

    public void setDescription(String desc) {
        getDataObject().setDescription(desc);
    }

    public String getDescription() {
        return getDataObject().getDescription();
    }

    public void setName(String name) {
        getDataObject().setName(name);
    }

    public String getMergeTaskGeneratorClass() {
        return getDataObject().getMergeTaskGeneratorClass();
    }

    public void setMergeTaskGeneratorClass(String className) {
        getDataObject().setMergeTaskGeneratorClass(className);
    }

    public String getBpmAdapterClass() {
        return getDataObject().getBPMAdapterClass();
    }

    public void setBpmAdapterClass(String className) {
        getDataObject().setBPMAdapterClass(className);
    }

    public byte[] getBpmAdapterJar() {
        return getDataObject().getBPMAdapterJar();
    }

    public void setBpmAdapterJar(byte[] jar) {
        getDataObject().setBPMAdapterJar(jar);
    }

    /**
     * Returns true when the name equals the QUANOTRO adapter name, ignoring case. A null name
     * gives false.
     */
    public boolean isQuanotroAdapter() {
        String name = getName();
        if (name != null && name.equalsIgnoreCase(BpmAdapterName.QUANOTRO.getName())) {
            return true;
        }
        return false;
    }

    public boolean isActiveVOSAdapter() {
        String name = getName();
        String className = getBpmAdapterClass(); 

        // The name is checked first, against either ActiveVOS name and ignoring case. Only if it
        // matches neither is the class name checked for an exact, case-sensitive entry in
        // AVOS_ADAPTERS.
        if (name != null && (name.equalsIgnoreCase(BpmAdapterName.ACTIVEVOS.getName()) || name.equalsIgnoreCase(BpmAdapterName.BE_ACTIVEVOS.getName()))) {
            return true;
        }
        if (className != null && (AVOS_ADAPTERS.contains(className))) { 
            return true; 
        }  
        return false;
    }
}
