/*
 * Finds and instantiates the user exit implementation of type T configured for one database. It
 * takes that database's class loader and a map from keys to implementation class names from
 * ReposCustomLibrary. If a loader exists but the map is empty or has no entry for this database
 * and T's package, it reinitializes the library over the database's connection and reads both
 * again. The implementation name is then looked up by database id plus T's full name. Callers
 * check canProcessUserExit before getUserExit, since a database without this exit leaves the
 * instance null.
 */
package com.valmeto.mdm.userexit;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.userexit.ReposCustomLibrary;

import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class UserExitManager<T> {

    private URLClassLoader loader;
    private T userExit;
    /**
     * Keys are a database id joined directly to a user exit interface's full name; values are
     * implementation class names.
     */
    private Map<String, String> classImplemntsIMap = new HashMap<String, String>();

    private static final Logger LOG = Logger.getLogger(UserExitManager.class);

    /**
     * Every checked failure during lookup or instantiation surfaces as UserExitInitException.
     */
    public UserExitManager(String dataBaseID, Class<T> userExitObjectClass) throws UserExitInitException {
        try {
            init(dataBaseID, userExitObjectClass);
        } catch (ReposException e) {
            throw new UserExitInitException(e);
        } catch (InstantiationException e) {
            throw new UserExitInitException(e);
        } catch (IllegalAccessException e) {
            throw new UserExitInitException(e);
        } catch (ClassNotFoundException e) {
            throw new UserExitInitException(e);
        }

    }

    @SuppressWarnings("unchecked")
    private void init(String dataBaseID, Class<T> userExitObjectClass) throws ReposException, UserExitInitException, InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        this.loader = ReposCustomLibrary.getUEClassLoaderMap().get(dataBaseID);
        this.classImplemntsIMap = ReposCustomLibrary.getClassAndInterfaceMap();

        // A reload is triggered when a loader exists but the class map is empty or has no key
        // for this database id.
        boolean attemptReload = false;
        boolean containsDBUE = false;

        // There is a loader for DB but no Implementations? Looks like init was not successful. Attempt ReInit
        if ((loader != null) && ((classImplemntsIMap == null) || (classImplemntsIMap.isEmpty()))) {
            LOG.info("Found clasloader for implementation but no implementation details");
            attemptReload = true;
        }

        // The prefix check uses T's package. For example, id "DB1" and a type a.b.Exit give the
        // prefix "DB1a.b.", so any exit of that package configured for DB1 counts.
        if ((loader != null) && (classImplemntsIMap != null) && (!classImplemntsIMap.isEmpty())) {
            for (Map.Entry<String, String> entry : classImplemntsIMap.entrySet()) {
                // A key is this id followed by a user exit interface name, all of which share
                // this package.
                if (entry.getKey().startsWith(dataBaseID + userExitObjectClass.getPackage().getName() + ".")) {
                    containsDBUE = true;
                    break;
                }

            }
            // There is a loader for DB but no Implementations for the given DB Looks like init was not successful. Attempt ReInit
            if (!containsDBUE) {
                attemptReload = true;
            }
        }

        if (attemptReload) {
            LOG.info("Reloading UserExit Implementation as inconsistency found");
            // Cleared so that only the loader read after reinitialization is used.
            loader = null;
            ReposCustomLibrary.reInitialize(ReposDatabase.getDatabaseById(dataBaseID).getConnection());

            loader = ReposCustomLibrary.getUEClassLoaderMap().get(dataBaseID);
            classImplemntsIMap = ReposCustomLibrary.getClassAndInterfaceMap();
            if ((classImplemntsIMap != null) && (!classImplemntsIMap.isEmpty())) {
                for (Map.Entry<String, String> entry : classImplemntsIMap.entrySet()) {
                    if (entry.getKey().startsWith(dataBaseID + userExitObjectClass.getPackage().getName() + ".")) {
                        containsDBUE = true;
                        break;
                    }
                }
            }

        }

        // The exact key is the id plus T's full name, e.g. "DB1a.b.Exit".
        String className = classImplemntsIMap.get(dataBaseID + userExitObjectClass.getName());
        // Fails only when a loader exists but the database still has no exits in this package. A
        // missing loader, or a database configured with other exits but not this one, leaves
        // userExit null instead.
        if ((className == null) && ((!containsDBUE) && (loader != null))) {
            LOG.error("Reload Config still no UE where expected, check system logs");
            throw new UserExitInitException("Could not find UE implementation even after reload, exiting call");
        }
        userExit = createUserExitImplInstance(className);
    }

    public boolean canProcessUserExit() {
        return userExit != null;
    }

    public T getUserExit() {
        return this.userExit;
    }

    @SuppressWarnings("unchecked")
    private T createUserExitImplInstance(String implClassName) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        T implObject = null;
        if (implClassName != null) {
            // The class is loaded through the database's loader without running its static
            // initializers at load time. newInstance then needs an accessible no-argument
            // constructor and initializes the class.
            implObject = (T) Class.forName(implClassName, false, loader).newInstance();
        }
        return implObject;
    }

}
