/*
 * Stand-in for the CWM metamodel repository, which can't be had here: the entry point to the
 * metadata repositories. The default repository holds the CWM metamodel from its start, as one
 * into which the metamodel was loaded: its metamodel extent "CWM" lists the package ExtRelational,
 * whose interfaces (org.netbeans.jmi.cwm.*, org.omg.cwm.*) stand in for that metamodel. Extents of
 * that package are created in memory (CwmExtent); a write transaction holds the repository for
 * its thread until it ends.
 */
package org.netbeans.api.mdr;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.jmi.model.ModelPackage;
import javax.jmi.model.MofPackage;
import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefPackage;

/**
 * Gives access to the metadata repositories.
 */
public class MDRManager {

    private static final MDRManager DEFAULT = new MDRManager();

    private final MDRepository defaultRepository = new CwmRepository();

    private MDRManager() {
    }

    /**
     * Returns the default manager.
     *
     * @return the manager
     */
    public static MDRManager getDefault() {
        return DEFAULT;
    }

    /**
     * Returns the default repository.
     *
     * @return the repository
     */
    public MDRepository getDefaultRepository() {
        return defaultRepository;
    }

    /**
     * A repository holding the CWM metamodel and extents of its package ExtRelational.
     */
    private static final class CwmRepository implements MDRepository {

        /** The name of the extent holding the metamodel. */
        private static final String METAMODEL_EXTENT = "CWM";

        private final ReentrantLock transactions = new ReentrantLock();
        private final Map<String, RefPackage> extents = new LinkedHashMap<String, RefPackage>();
        private final MofPackage cwmPackage = new MofPackage() {
            @Override
            public String getName() {
                return CwmExtent.PACKAGE_NAME;
            }

            @Override
            public String refMofId() {
                return METAMODEL_EXTENT + "." + CwmExtent.PACKAGE_NAME;
            }
        };

        CwmRepository() {
            extents.put(METAMODEL_EXTENT, new ModelPackage() {
                @Override
                public RefClass getMofPackage() {
                    return () -> Collections.singletonList(cwmPackage);
                }

                /** The metamodel stays loaded. */
                @Override
                public void refDelete() {
                    throw new IllegalStateException("The metamodel extent " + METAMODEL_EXTENT + " can't be deleted");
                }
            });
        }

        /** Holds the repository for the calling thread until the matching {@link #endTrans()}. */
        @Override
        public void beginTrans(boolean writeAccess) {
            // writeAccess is ignored, so every transaction holds the repository alone. MDR lets
            // read transactions run side by side.
            transactions.lock();
        }

        @Override
        public void endTrans() {
            if (!transactions.isHeldByCurrentThread()) {
                throw new IllegalStateException("No transaction to end");
            }
            transactions.unlock();
        }

        @Override
        public synchronized RefPackage getExtent(String name) {
            return extents.get(name);
        }

        @Override
        public synchronized String[] getExtentNames() {
            return extents.keySet().toArray(new String[extents.size()]);
        }

        /** Creates an extent of the metamodel package ExtRelational; no other package is known. */
        @Override
        public synchronized void createExtent(final String name, MofPackage metaPackage)
                throws CreationFailedException {
            if (extents.containsKey(name)) {
                throw new CreationFailedException("An extent named " + name + " exists already");
            }
            if (metaPackage != cwmPackage) {
                throw new CreationFailedException("No metamodel package "
                        + (metaPackage == null ? null : metaPackage.getName()) + " is loaded; extent " + name + " not created");
            }
            extents.put(name, new CwmExtent(() -> {
                synchronized (CwmRepository.this) {
                    extents.remove(name);
                }
            }).getRoot());
        }
    }
}
