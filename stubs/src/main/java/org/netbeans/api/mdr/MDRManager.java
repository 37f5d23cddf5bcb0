/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the entry point to the metadata repositories. No repository engine is present, so the default
 * repository is an empty one: it holds no extents, no metamodel is loaded in it, and creating an
 * extent fails with CreationFailedException, the exception the project handles for that.
 */
package org.netbeans.api.mdr;

import javax.jmi.model.MofPackage;
import javax.jmi.reflect.RefPackage;

/**
 * Gives access to the metadata repositories.
 */
public class MDRManager {

    private static final MDRManager DEFAULT = new MDRManager();

    private final MDRepository defaultRepository = new EmptyRepository();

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
     * A repository without an engine behind it: it holds no extents and can create none.
     */
    private static final class EmptyRepository implements MDRepository {

        private int openTransactions;

        @Override
        public synchronized void beginTrans(boolean writeAccess) {
            openTransactions++;
        }

        @Override
        public synchronized void endTrans() {
            if (openTransactions == 0) {
                throw new IllegalStateException("No transaction to end");
            }
            openTransactions--;
        }

        /** Finds nothing: the repository holds no extents. */
        @Override
        public RefPackage getExtent(String name) {
            return null;
        }

        /** Lists nothing: the repository holds no extents. */
        @Override
        public String[] getExtentNames() {
            return new String[0];
        }

        /** Fails: no repository engine is present to build the extent. */
        @Override
        public void createExtent(String name, MofPackage metaPackage) throws CreationFailedException {
            throw new CreationFailedException("No metadata repository engine is present; extent " + name
                    + " of package " + (metaPackage == null ? null : metaPackage.getName()) + " not created");
        }
    }
}
