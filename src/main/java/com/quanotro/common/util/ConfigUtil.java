package com.quanotro.common.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helpers for loading configuration and extension code from the installation directory.
 */
public final class ConfigUtil {

    private static final Logger LOG = Logger.getLogger(ConfigUtil.class);

    /**
     * Static helpers only; no instances.
     */
    private ConfigUtil() {
    }

    /**
     * Creates a class loader that reads classes and resources from the given directory and from
     * every jar and zip file directly inside it, delegating first to the loader of this class. A
     * missing directory gives a loader that only delegates.
     *
     * @param directory the directory holding extension classes and jars
     * @return the class loader
     */
    public static ClassLoader initClassLoader(String directory) {
        List<URL> urls = new ArrayList<URL>();
        File dir = new File(directory);
        // A plain file at the path is handled like a missing directory.
        if (dir.isDirectory()) {
            try {
                // The directory itself comes first, so loose classes and resources there win over
                // those in the jars.
                urls.add(dir.toURI().toURL());
                File[] files = dir.listFiles();
                if (files != null) {
                    // Sorted so that the search order does not depend on the file system.
                    Arrays.sort(files);
                    for (File file : files) {
                        String name = file.getName().toLowerCase();
                        // Only direct children are taken, so jars in subdirectories are not on the
                        // path.
                        if (file.isFile() && (name.endsWith(".jar") || name.endsWith(".zip"))) {
                            urls.add(file.toURI().toURL());
                        }
                    }
                }
            } catch (MalformedURLException e) {
                LOG.warn("Unable to add " + directory + " to the class path", e);
            }
        } else {
            LOG.debug("Directory " + directory + " does not exist; using the parent class loader only");
        }
        // This is an ordinary parent-first loader: a class also visible to this class's loader is
        // taken from there, not from the directory. Each call creates a separate loader whose
        // classes are distinct from those of any other.
        return new URLClassLoader(urls.toArray(new URL[urls.size()]), ConfigUtil.class.getClassLoader());
    }
}
