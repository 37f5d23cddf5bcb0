package com.quanotro.common.jvm;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A URL class loader that looks in its own URLs before asking its parent, so that classes in the
 * given jars win over classes of the same name higher up. Classes of the Java platform are always
 * taken from the parent.
 */
public class ParentLastURLClassLoader extends URLClassLoader {

    /**
     * Creates the loader.
     *
     * @param urls
     *            the jars and directories to load from first
     * @param parent
     *            the loader asked for what the URLs do not hold
     */
    public ParentLastURLClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    /**
     * Loads a class from the own URLs first and from the parent when they do not hold it.
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // The per-name lock keeps two threads from both defining the same class, which would fail
        // with a LinkageError. findLoadedClass below returns the class once either thread has
        // defined it.
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                // Platform types always come from the parent. A java. class cannot be defined by
                // this loader, and a javax. copy from the jars would not be the same class the
                // parent's code uses.
                if (name.startsWith("java.") || name.startsWith("javax.")) {
                    // Resolution is done once below, after whichever branch found the class.
                    loaded = super.loadClass(name, false);
                } else {
                    try {
                        loaded = findClass(name);
                    } catch (ClassNotFoundException e) {
                        // Falls back to normal parent-first loading. If the parent lacks the class
                        // too, ClassNotFoundException reaches the caller.
                        loaded = super.loadClass(name, false);
                    }
                }
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    /**
     * Finds a resource in the own URLs first and in the parent when they do not hold it.
     */
    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
    }

    /**
     * Lists a resource from the own URLs first, then from the parent.
     */
    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        // Own URLs come first in the enumeration, so callers taking the first match see the jars'
        // copy. A resource present in both appears twice.
        List<URL> urls = new ArrayList<URL>(Collections.list(findResources(name)));
        ClassLoader parent = getParent();
        // A null parent here means the system loader is searched, not only the bootstrap loader.
        Enumeration<URL> parentUrls = parent != null ? parent.getResources(name)
                : ClassLoader.getSystemClassLoader().getResources(name);
        urls.addAll(Collections.list(parentUrls));
        return Collections.enumeration(urls);
    }
}
