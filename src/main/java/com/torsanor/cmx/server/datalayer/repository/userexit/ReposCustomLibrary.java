/*
 * Extracts custom library jars stored for a repository database and maps the classes in them to
 * user-exit interfaces. initialize and reInitialize load the library rows through getUserExits,
 * write each jar with type indicator 1 to a file under cmx.home/customLib, and give it a
 * URLClassLoader registered under the database id. loadClassInterfaceMap then records, per
 * database id, which class implements each known interface. Two static maps hold this state for
 * the whole JVM: loaders keyed by database id and class names keyed by database id plus interface
 * name. commit and delete clear that database's mappings, so the next reInitialize reloads them.
 */
package com.torsanor.cmx.server.datalayer.repository.userexit;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCustomLibraryDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.userexit.AssignTasksUserExit;
import com.valmeto.mdm.userexit.GetAssignableUsersForTaskUserExit;
import com.valmeto.mdm.userexit.PostLandingUserExit;
import com.valmeto.mdm.userexit.PostLoadUserExit;
import com.valmeto.mdm.userexit.PostMatchUserExit;
import com.valmeto.mdm.userexit.PostMergeUserExit;
import com.valmeto.mdm.userexit.PostStageUserExit;
import com.valmeto.mdm.userexit.PostUnmergeUserExit;
import com.valmeto.mdm.userexit.PreMatchUserExit;
import com.valmeto.mdm.userexit.PreStageUserExit;
import com.valmeto.mdm.userexit.PreUnmergeUserExit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class ReposCustomLibrary extends ReposObjectControlAdapter implements Serializable,
		ReposObject {

	/**
	 * Backing row for this library; every getter and setter below reads or writes it.
	 */
	private ReposCustomLibraryDataObject customLibraryDataObject;

	/**
	 * Read once when the class is initialised, so a later change to the cmx.home property does not
	 * move the jar directory.
	 */
	private static final String customLibBaseDir = AppProperties.getInstance().getProperty("cmx.home");
	private static final String customLibDirName = "customLib";
	
	/**
	 * One loader per database id; writes go through setUEClassLoaderMap, which synchronizes on
	 * this map, and reInitialize holds the same lock for its whole run.
	 */
	private static Map<String, URLClassLoader> userExitClassLoaders = new HashMap<String, URLClassLoader>();
	/**
	 * Used only as a set of interface names: the value 1 is never read, and a lookup counts as a
	 * match when it is not null.
	 */
	private static Map<String, Integer> userExitInterfacesMap = new HashMap<String, Integer>(){
		{
			put(PostLoadUserExit.class.getName(), 1);
			put(PostLandingUserExit.class.getName(), 1);
			put(PostMatchUserExit.class.getName(), 1);
			put(PostMergeUserExit.class.getName(), 1);
			put(PostStageUserExit.class.getName(), 1);
			put(PostUnmergeUserExit.class.getName(), 1);
			put(PreMatchUserExit.class.getName(), 1);
			put(PreStageUserExit.class.getName(), 1);
			put(PreUnmergeUserExit.class.getName(), 1);
			put(AssignTasksUserExit.class.getName(), 1);
			put(GetAssignableUsersForTaskUserExit.class.getName(), 1);
		}
	};	
	/**
	 * Values are implementing class names, keyed by database id followed by interface name;
	 * wrapped as a synchronized map because several databases may load at once.
	 */
	private static Map<String, String> classImplementsUserExitInterfaceMap = Collections.synchronizedMap(new HashMap<String, String>());


	/**
	 * Creates an empty data object with no connection; commit later supplies the connection when
	 * it stores it.
	 */
	public ReposCustomLibrary() throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager();
			customLibraryDataObject = (ReposCustomLibraryDataObject) dataAccessManager
					.createDataObject(DataObjectType.CUSTOM_LIBRARY);
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Couldn't create new custom Library due to data access exception");
		}
	}

	/**
	 * Wraps a row already loaded by getUserExits, so it needs no data access and throws nothing.
	 */
	private ReposCustomLibrary(ReposCustomLibraryDataObject customLibDataObject) {
		this.customLibraryDataObject = customLibDataObject;
	}

	public static void initialize(ConnectionData connectionData) throws ReposException {
		List<ReposCustomLibrary> customLibs;

        customLibs = getUserExits(connectionData);
        
        // If there are no libraries for the current repository, just return.
        if ( (customLibs == null) || (customLibs.size() == 0) )
        	return;
        
        // Old mappings are cleared only when at least one library exists; with no rows, stale
        // entries for this database are left as they are.
        clearMapForOrs(connectionData.getDatabaseId());

        // Every type-1 library is written to the same jar path and registers its loader under the
        // same id. Each new loader replaces the previous one in the map, while interface mappings
        // from earlier jars remain unless a later jar overrides them.
        for (ReposCustomLibrary customLib : customLibs) {
			if (customLib.getTypeInd() == 1) 
				updateUserExitJarToFileSystem(customLib, connectionData);
        }

	}
	
	public static void reInitialize(ConnectionData connectionData) throws ReposException {
		synchronized (userExitClassLoaders) {
			// If any class-to-interface entry already carries this database id in its key, the ORS
			// is treated as loaded and nothing is reloaded. The key must be exactly this id
			// followed by a known interface name.
			for (Map.Entry<String, String> entry : getClassAndInterfaceMap().entrySet()) {
				if (entry.getKey().startsWith(connectionData.getDatabaseId())
						&& userExitInterfacesMap.containsKey(entry.getKey().substring(connectionData.getDatabaseId().length()))) {
					return;
				}
			}
			
			// Reaching here means no mapping exists for this database, so the rows are read again
			// while the loader map stays locked.
			List<ReposCustomLibrary> customLibs;
			customLibs = getUserExits(connectionData);
	        
	        // If there are no libraries for the current repository, just return.
			if ((customLibs == null) || (customLibs.size() == 0))
				return;
			
			URLClassLoader cl = userExitClassLoaders.get(connectionData
					.getDatabaseId());

			// Any failure from close, including when no loader is registered yet, is ignored so
			// that the reload can still go ahead.
			try {
				cl.close();
			} catch (Exception e) {
			}
			userExitClassLoaders.remove(connectionData.getDatabaseId());

			clearMapForOrs(connectionData.getDatabaseId());
			for (ReposCustomLibrary customLib : customLibs) {
				if (customLib.getTypeInd() == 1)
					updateUserExitJarToFileSystem(customLib, connectionData);
			}
		}
	}

	public void commit(ConnectionData connectionData) throws ReposException {
		try {
			// Mappings are cleared before the row is stored, so the next reInitialize finds
			// nothing for this database and loads the jar again.
			this.oldCommitWarning(connectionData);
			clearMapForOrs(connectionData.getDatabaseId());
			DataAccessManager dataAccessManager = new DataAccessManager( connectionData );
			dataAccessManager.commit(customLibraryDataObject);
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Unable to commit custom Library due to data access error.");
		}
	}

	public void delete(ConnectionData connectionData) throws ReposException {
		this.oldCommitWarning(connectionData);
		try {
			customLibraryDataObject.markAsDeleted();
			DataAccessManager dataAccessManager = new DataAccessManager(
					connectionData);
			dataAccessManager.commit(customLibraryDataObject);
			// After the row is deleted, the database's loader is closed and dropped, and then its
			// mappings are cleared. This keeps the maps from pointing at classes from the removed
			// jar.
			if (getUEClassLoaderMap().containsKey(connectionData.getDatabaseId())) {
				try {
					URLClassLoader cl = getUEClassLoaderMap().get(connectionData.getDatabaseId());
					cl.close();
				} catch (Exception e) {}	
				getUEClassLoaderMap().remove(connectionData.getDatabaseId());
			}
			clearMapForOrs(connectionData.getDatabaseId());
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Failed to delete query definition due to data access error");
		}

	}

	public static void updateUserExitJarToFileSystem(ReposCustomLibrary customLib,ConnectionData connData) throws ReposException  {
		if (customLib.getJarBlob() == null) 
			return;
		
		File jarFile;
		String customLibDirString = customLibBaseDir + File.separator + customLibDirName;
		File customLibDirectory = new File(customLibDirString);
		checkIfDirectoryExists(customLibDirectory);

		try {
			String uniqueId = "";
			// The jar name comes from the server name followed by the database name, for example
			// "dbhost" and "ors1" give dbhostors1.jar. With no server name, a temp file named
			// after the database is created and then deleted at once, and only its generated name
			// is used.
			if (connData.getDatabaseServerName() != null && connData.getDatabaseServerName().length() > 0) 
				uniqueId = connData.getDatabaseServerName().concat(connData.getDatabaseName());
			else {
				File tempFile = File.createTempFile(connData.getDatabaseName(), "");
				uniqueId = tempFile.getName();
				tempFile.delete();
			}
			jarFile = new File(customLibDirString + File.separator + uniqueId + ".jar");
			// The stream is closed in finally, so the jar is complete on disk before the class
			// loader opens it.
			FileOutputStream jarOutputStream = new FileOutputStream(jarFile);
			try {
				jarOutputStream.write(customLib.getJarBlob());
			} finally {
				jarOutputStream.close();
			}			
			// The parent is this class's own loader, so jar classes can resolve the user-exit
			// interfaces from it.
			URLClassLoader cl = new URLClassLoader(new URL[] { jarFile.toURL() },
						ReposCustomLibrary.class.getClassLoader());
			setUEClassLoaderMap(connData.getDatabaseId(), cl);						
			loadClassInterfaceMap(jarFile, cl ,connData.getDatabaseId());
		} catch (IOException e) {
			throw new ReposException(e,e.getMessage());
		}
	}

	/**
	 * Creates the directory and any missing parents; throws only if it is absent and cannot be
	 * made.
	 */
	private static void checkIfDirectoryExists(File dir) throws ReposException {
		if (!dir.exists()) {
			if (!dir.mkdirs())
				throw new ReposException("Could not create custom library directory : " + dir.getAbsolutePath());
		}
	}

	/**
	 * Scans every .class entry in the jar, loads and initialises it through the given loader, and
	 * records each class that implements a known user-exit interface. The key is the database id
	 * followed by the interface name, for example "ors1" +
	 * "com.valmeto.mdm.userexit.PostLoadUserExit". When two classes implement the same
	 * interface, the later entry in the jar wins. A class that cannot be loaded stops the scan
	 * with a ReposException.
	 */
	public static void loadClassInterfaceMap(File file, URLClassLoader loader,String dataBaseId) throws ReposException {
		try {
			@SuppressWarnings("resource")
			JarFile jarFile = new JarFile(file);
			Enumeration<JarEntry> e = jarFile
					.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				String filename = entry.getName();
				if ((filename != null) && (filename.endsWith(".class"))) {
					// Turns an entry path into a class name, for example "a/b/Exit.class" becomes
					// "a.b.Exit.class" and then "a.b.Exit".
					String classname = filename.replace('/', '.');
					int endIndex = classname.lastIndexOf(".class");
					classname = classname.substring(0, endIndex);
					@SuppressWarnings({ "rawtypes" })
					Class clazz;
					// Passing true runs each class's static initialiser while the jar is scanned.
					clazz = Class.forName(classname, true, loader);
					@SuppressWarnings({ "rawtypes" })
					Class[] interfaces = clazz.getInterfaces();
					for (int i = 0; i < interfaces.length; i++) {
						if (userExitInterfacesMap.get(interfaces[i].getName()) != null) {
							classImplementsUserExitInterfaceMap.put(dataBaseId + interfaces[i].getName() , classname);
						} 
					}

				}
			}
		} catch (ClassNotFoundException e) {
			throw new ReposException(e,e.getMessage());
		} catch (IOException e) {
			throw new ReposException(e,e.getMessage());
		}
	}
	
	private static void clearMapForOrs(String dataBaseID) {
		// Iterating a Collections.synchronizedMap requires holding the map's own lock, which also
		// guards the remove calls.
		synchronized (classImplementsUserExitInterfaceMap) {
			Iterator<Entry<String, String>> it = classImplementsUserExitInterfaceMap.entrySet().iterator();
			while ( it.hasNext() ) {
				Entry<String, String> entry = it.next();
				// The key must be exactly this id followed by a known interface name.
				if (entry.getKey().startsWith(dataBaseID)
						&& userExitInterfacesMap.containsKey(entry.getKey().substring(dataBaseID.length()))) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Returns the shared map itself, not a copy; callers that read it while loaders may change
	 * should lock on it, as setUEClassLoaderMap does.
	 */
	public static Map<String, URLClassLoader> getUEClassLoaderMap() {
		return userExitClassLoaders ;
	}

	public static void setUEClassLoaderMap(String dataBaseID,URLClassLoader cl) { 
		synchronized ( userExitClassLoaders ) {
			userExitClassLoaders.put(dataBaseID,cl);
		}
	}

	public static List<ReposCustomLibrary> getUserExits(ConnectionData connectionData) throws ReposException {
		return getUserExits(connectionData, new QueryCriteriaAllRows());
	}

	/**
	 * Each returned row is wrapped without further loading; an empty list means the database has
	 * no libraries.
	 */
	public static List<ReposCustomLibrary> getUserExits(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			
			List<ReposCustomLibraryDataObject> userExitDataObjects = dataAccessManager.loadDataObjects(DataObjectType.CUSTOM_LIBRARY, queryCriteria);
			
			List<ReposCustomLibrary> userExits = new ArrayList<ReposCustomLibrary>();
			for (ReposCustomLibraryDataObject userExitDataObject : userExitDataObjects) {
				ReposCustomLibrary userExit = new ReposCustomLibrary(userExitDataObject);
				userExits.add(userExit);
			}	

			return userExits;
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Couldn't get custom libraries due to data access error.");
		}
	}

	public byte[] getJarBlob() {
		return this.getDataObject().getJarBlob();
	}

	public void setJarBlob(byte[] jar) {
		this.getDataObject().setJarBlob(jar);
	}

	private ReposCustomLibraryDataObject getDataObject() {
		return this.customLibraryDataObject;
	}

	public String getPrimaryKey() {
		return this.getDataObject().getRowId();
	}

	public ReposObject duplicate() {
		return null;
	}

	public void setDescription(String desc) {
		this.getDataObject().setDescription(desc);
	}

	public String getDescription() {
		return this.getDataObject().getDescription();
	}
	
	public void setTypeInd(int typeInd){
		this.getDataObject().setTypeInd(typeInd);
	}
	
	/**
	 * Only the value 1 marks a library whose jar is written out and loaded by initialize and
	 * reInitialize.
	 */
	public int getTypeInd(){
		return this.getDataObject().getTypeInd();
	}

	/**
	 * Returns the shared synchronized map itself; iterating it needs a lock on the map, as
	 * clearMapForOrs takes.
	 */
	public static Map<String, String> getClassAndInterfaceMap() {
		return classImplementsUserExitInterfaceMap;
	}
}
