package com.valmeto.mdm.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * Stopping the repository change monitor. The monitor is loaded in a class loader of its own, so
 * stopping it leaves the monitor that the other tests of this JVM use running.
 */
class RepositoryChangeMonitorTest {

    @Test
    void stoppingTheMonitorEndsTheThreadsThatRanTheListeners() throws Exception {
        Class<?> monitor = Class.forName(RepositoryChangeMonitor.class.getName(), true,
                new MonitorClassLoader(getClass().getClassLoader()));
        AtomicReference<Thread> listenerThread = new AtomicReference<>();
        monitor.getMethod("addListener", RepositoryChangeListener.class, boolean.class).invoke(null,
                new RepositoryChangeListener() {
                    @Override
                    public void onRepositoryChange(String databaseId, Timestamp changeDate) {
                    }

                    @Override
                    public void onDatabaseRemoved(String databaseId) {
                        listenerThread.set(Thread.currentThread());
                    }
                }, false);
        // a database that left the server is reported to the listeners, as a poll does it
        Field pollerField = monitor.getDeclaredField("g_thread");
        pollerField.setAccessible(true);
        Object poller = pollerField.get(null);
        Method deleteDatabase = poller.getClass().getDeclaredMethod("deleteDatabase", String.class);
        deleteDatabase.setAccessible(true);
        deleteDatabase.invoke(poller, "removed-ors");

        monitor.getMethod("stopMonitoring").invoke(null);

        listenerThread.get().join(10000);
        assertFalse(listenerThread.get().isAlive());
    }

    /** Defines the monitor's own classes anew; everything else comes from the parent. */
    private static class MonitorClassLoader extends ClassLoader {

        MonitorClassLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith(RepositoryChangeMonitor.class.getName())) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        loaded = defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                return loaded;
            }
        }
    }
}
