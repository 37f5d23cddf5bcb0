package com.valmeto.mdm.cs.server;

import com.quanotro.common.xml.XmlSchemaList;
import com.quanotro.common.xml.XmlSchemaProvider;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.Collection;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Schema provider for one MRM repository that serves the analyzer's partial schema set. The
 * analyzer runs once in the constructor, so later calls return results already computed.
 */
class ServerSchemaProviderPartial implements XmlSchemaProvider<RuntimeException> {

    private final MrmRepository repository;

    private final SdoPartialChangeAnalyzer analyzer;

    public ServerSchemaProviderPartial(MrmRepository mrmRepo, List<Change> changes) {
        this.repository = mrmRepo;
        // Pruning happens here, against the repository's current XSD schemas and the given
        // changes.
        this.analyzer = new SdoPartialChangeAnalyzer (mrmRepo.getXsdRepository().getSchemas(), changes);
    }

    @Override
    public String getSchemasVersion() {
        return repository.getSchemaVersion();
    }

    @Override
    public XmlSchemaList getSchemas() {
        // The schema version always comes from the repository, even when only the pruned schema is
        // returned.
        return new XmlSchemaList(repository.getSchemaVersion(), analyzer.getUpdatedSchemas());
    }

    @Override
    public Collection<QName> deleted() {
        return analyzer.getDeleted();
    }

    @Override
    public boolean isLazy() {
        return false;
    }

    @Override
    public boolean onlyStaticTypes() {
        // Only static types apply when the repository has no CO configuration.
        return repository.getCOConfig() == null;
    }

    public boolean isPartialUpdate() {
        // False means getSchemas is returning the repository's full schema list.
        return this.analyzer.isPartial();
    }
}
