package com.valmeto.mdm.jdbc.authentication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Supplies the database credentials of some databases from outside the hub, for example from a
 * password vault, so that their passwords are not stored in the hub. Databases with a credential
 * provider are connected through JDBC only, never through the database's own loader tools, which
 * would need the password on their command line.
 * <p>
 * Providers are modules: jar files in the directory {@value Provider#MODULES_DIRECTORY} of the hub's
 * home, each declaring its implementations of this interface as a service
 * (META-INF/services/com.valmeto.mdm.jdbc.authentication.CredentialProvider).
 */
public interface CredentialProvider {

    /**
     * @param databaseId the id of a database
     * @return true if this provider supplies the credentials of the database
     */
    boolean providesCredentialsFor(String databaseId);

    /**
     * @param databaseId the id of a database this provider supplies credentials for
     * @return the user name and password of the database
     */
    PasswordAuthentication getCredentials(String databaseId);

    /**
     * The credential providers loaded from the modules.
     */
    final class Provider {

        private static final Logger LOGGER = Logger.getLogger(Provider.class);

        /**
         * Directory of the hub's home that holds the credential provider modules.
         */
        public static final String MODULES_DIRECTORY = "credentialprovider";

        /**
         * Copy-on-write, so lookups iterate without locking while loadModules replaces the
         * contents.
         */
        private static final List<CredentialProvider> PROVIDERS = new CopyOnWriteArrayList<CredentialProvider>();

        private Provider() {
        }

        /**
         * Loads the credential providers of the module jars under the hub's home, replacing those
         * loaded before. Without a home or a module directory no provider is loaded.
         *
         * @param cmxHome the hub's home directory
         * @throws IOException if the module directory cannot be read
         * @throws NoSuchMethodException if a provider has no public no-argument constructor
         * @throws InvocationTargetException if a provider's constructor fails or the provider
         *         cannot be instantiated
         * @throws IllegalAccessException if a provider's constructor is not accessible
         */
        public static synchronized void loadModules(String cmxHome)
                throws IOException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
            // Filled first and only swapped in at the end, so a failure while loading keeps the
            // providers loaded before.
            List<CredentialProvider> loaded = new ArrayList<CredentialProvider>();
            // The canonical path is logged and reported, so the real location of the directory
            // shows. It can throw IOException itself.
            File directory = cmxHome == null ? null : new File(cmxHome, MODULES_DIRECTORY).getCanonicalFile();
            if (directory == null || !directory.isDirectory()) {
                LOGGER.info("No credential provider modules (" + directory + ")");
            } else {
                // Only files ending in .jar, in any letter case. listFiles returns null on an I/O
                // error, hence the check below.
                File[] jars = directory.listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
                if (jars == null) {
                    throw new IOException("Cannot list credential provider modules in " + directory);
                }
                // Sorted so the class path order, and thus the order providers are asked in, is
                // the same on every load.
                Arrays.sort(jars);
                List<URL> urls = new ArrayList<URL>();
                for (File jar : jars) {
                    urls.add(jar.toURI().toURL());
                }
                // The parent is this interface's loader, so modules share the same
                // CredentialProvider type and their classes can be used as it.
                ClassLoader loader = new URLClassLoader(urls.toArray(new URL[urls.size()]),
                        CredentialProvider.class.getClassLoader());
                // stream() yields provider types without creating instances, so construction
                // happens below and its failures reach the caller as checked exceptions.
                Iterator<ServiceLoader.Provider<CredentialProvider>> services =
                        ServiceLoader.load(CredentialProvider.class, loader).stream().iterator();
                while (services.hasNext()) {
                    Class<? extends CredentialProvider> type = services.next().type();
                    // Throws NoSuchMethodException without a public no-argument constructor; the
                    // whole load then fails.
                    Constructor<? extends CredentialProvider> constructor = type.getConstructor();
                    try {
                        loaded.add(constructor.newInstance());
                    } catch (InstantiationException e) {
                        // Wrapped so every failed construction reaches the caller as
                        // InvocationTargetException.
                        throw new InvocationTargetException(e, "Cannot instantiate credential provider " + type.getName());
                    }
                    LOGGER.info("Loaded credential provider " + type.getName());
                }
            }
            // Reached only when every module loaded; an empty result removes all providers.
            PROVIDERS.clear();
            PROVIDERS.addAll(loaded);
        }

        /**
         * @param databaseId the id of a database; null has no provider
         * @return true if a loaded provider supplies the credentials of the database
         */
        public static boolean hasProvider(String databaseId) {
            return findProvider(databaseId) != null;
        }

        /**
         * Returns the credentials of a database from its provider.
         *
         * @param databaseId the id of a database that {@link #hasProvider(String) has a provider}
         * @return the user name and password of the database
         * @throws IllegalStateException if no loaded provider supplies the database's credentials
         */
        public static PasswordAuthentication getCredentials(String databaseId) {
            CredentialProvider provider = findProvider(databaseId);
            if (provider == null) {
                // A caller error: hasProvider must be checked first.
                throw new IllegalStateException("No credential provider for database " + databaseId);
            }
            return provider.getCredentials(databaseId);
        }

        private static CredentialProvider findProvider(String databaseId) {
            // A null id is never passed to a provider.
            if (databaseId == null) {
                return null;
            }
            // The first provider in jar order that claims the database wins, even if later ones
            // claim it too.
            for (CredentialProvider provider : PROVIDERS) {
                if (provider.providesCredentialsFor(databaseId)) {
                    return provider;
                }
            }
            return null;
        }
    }
}
