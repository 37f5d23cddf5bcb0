package com.valmeto.mdm.cs.server;

import com.quanotro.common.xml.XmlSchemaList;
import com.quanotro.common.xml.XmlSchemaProvider;
import com.quanotro.common.xml.sdo.HelperContextFactory;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.List;
import java.util.concurrent.Future;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * This class provides logic for managing SDOHelperContexts associated with repositories.
 *
 */
public class HelperContextAware {
    /**
     * Returns future for SDOHelperContext based on specified {@link MrmRepository}.
     *
     * @param orsId      the id of the ORS for which the schemas (and therefore {@link SDOHelperContext}) should be
     *                   generated.
     * @param repository specified mrm repository
     */
    public Future<SDOHelperContext> getSDOHelperContextAsync(String orsId, MrmRepository repository) {
        ServerSchemaProvider schema = new ServerSchemaProvider(repository);
        HelperContextFactory.getHelperContextFactory();
        // The context is cached per ORS id and reloaded only when the factory decides the schema
        // provider requires it.
        return HelperContextFactory.getHelperContextReloadIfNeededAsync(orsId, schema);
    }

    public SDOHelperContext update(MrmRepository repository, List<Change> changes) {
        // The partial provider supplies only the changed schema parts. The ORS is keyed by the
        // repository's database id rather than an explicit orsId.
        ServerSchemaProviderPartial schema = new ServerSchemaProviderPartial(repository, changes);
        HelperContextFactory.getHelperContextFactory();
        return HelperContextFactory.getHelperContextReloadIfNeeded(repository.getReposSettings().getDatabaseId(), schema);
    }

    /**
     * Returns SDOHelperContext based on specified {@link MrmRepository}.
     *
     * @param orsId      the id of the ORS for which the schemas (and therefore {@link SDOHelperContext}) should be
     *                   generated.
     * @param repository specified mrm repository
     */
    public SDOHelperContext getSDOHelperContext(String orsId, MrmRepository repository) {
        return getSDOHelperContext(orsId, new ServerSchemaProvider(repository));
    }

    <E extends Exception> SDOHelperContext getSDOHelperContext(String orsId, XmlSchemaProvider<E> schema) throws E {
        HelperContextFactory.getHelperContextFactory();
        return HelperContextFactory.getHelperContextReloadIfNeeded(orsId, schema);
    }

    /**
     * Returns schema version associated with repository
     *
     * @param repository - the repository to check
     * @return version of schemas from repository.
     */
    protected String getSchemaVersion(MrmRepository repository) {
        return repository.getSchemaVersion();
    }

    /**
     * Schema provider that gets schema data from specified repository bean.
     */
    private class ServerSchemaProvider
            implements XmlSchemaProvider<RuntimeException> {
        private final MrmRepository repository;

        public ServerSchemaProvider(MrmRepository repository) {
            this.repository = repository;
        }

        /**
         * {@inheritDoc}
         */
        public String getSchemasVersion() {
            return HelperContextAware.this.getSchemaVersion(repository);
        }

        /**
         * {@inheritDoc}
         */
        public XmlSchemaList getSchemas() {
            return new XmlSchemaList(
                    HelperContextAware.this.getSchemaVersion(repository),
                    repository.getXsdRepository().getSchemas());
        }

        /**
         * {@inheritDoc}
         */
        public boolean isLazy() {
            // schemas are loaded eagerly
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public boolean onlyStaticTypes() {
            // if repository doesn't contain CO configuration
            // then generate schemas only for static types
            return repository.getCOConfig() == null ? true : false;
        }
    }
}
