/*
 * Runs domain validation on a repository through a plugin from DomainValidationProvider and
 * converts its results to ValidationError. available() reports whether the repository, its domain
 * config and the plugin are all present, and the other public methods need it to be true. The
 * no-argument getDomainErrors builds an original repository from the schema the plugin derives
 * from the domain config, diffs it against a freshly loaded repository, and passes both to the
 * plugin.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidMsgDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.DomainValidation;
import com.quanotro.mrm.repository.beans.validation.DomainValidationError;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.ChangeListGenerator;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.mrm.util.DomainValidationProvider;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class DomainValidationService {
    private static final Logger LOG = Logger.getLogger(DomainValidationService.class);

    private final ConnectionData connectionData;

    private final MrmRepository repository;

    /**
     * Empty when the provider has no plugin; the methods below call get() on it, which throws
     * NoSuchElementException on an empty value, so available() must be true first.
     */
    private final Optional<DomainValidation> domainValidation;

    public DomainValidationService(ConnectionData connectionData, MrmRepository repository) {
        super();
        this.connectionData = connectionData;
        this.repository = repository;
        DomainValidationProvider provider = DomainValidationProvider.getInstance();
        domainValidation = provider.domainValidation();
    }

    /**
     * Keeps only the error id and the level, mapped to its change-error counterpart; the message
     * and parameters are not carried over.
     */
    public static ChangeError toChangeError(ValidationError error) {
        ChangeError changeError = new ChangeError();
        changeError.setErrorId(error.getErrorId());
        changeError.setLevel(error.getLevel().getChangeErrorLevel());
        return changeError;
    }

    public boolean available() {
        return repository != null && repository.getDomainConfig() != null && domainValidation.isPresent();
    }

    /**
     * Get Domain validation errors
     * 
     * @return
     * @throws DataAccessException
     * @throws ReposException
     */
    public Collection<ValidationError> getDomainErrors() throws DataAccessException, ReposException {
        Document domain = DOMUtil.createDocument(repository.getDomainConfig().getDataObject().getData());
        // The plugin derives the original domain schema as a string from the current config, which
        // is encoded as UTF-8 and parsed back into a DOM.
        Document original = DOMUtil.createDocument(domainValidation.get().domainSchema(domain).getBytes(StandardCharsets.UTF_8));
        MrmRepository originalRepos = null;
        ChangeList originalCl = null;
        ChangeList current = null;
        try {
            // current is the repository as it now stands, exported to a change list whose name is
            // "Export of " followed by the database id.
            MrmRepository cloneRepos = new RepositoryLoader().loadRepository(connectionData);
            current = MetManagerXmlUtil.repositoryToChangeList(connectionData, cloneRepos, connectionData.getDatabaseId(),
                    "Export of " + connectionData.getDatabaseId());
            // The original schema goes through a change list into an in-memory repository so it
            // can be diffed against the loaded one.
            originalCl = MetManagerXmlUtil.toChangeList(original);
            originalRepos = MetManagerXmlUtil.toRepository(connectionData, originalCl);
        } catch (Exception e) {
            // Any failure in loading or conversion is rethrown as DataAccessException with the
            // cause and its message.
            throw new DataAccessException(e, e.getLocalizedMessage());
        }
        MrmRepository cloneRepos = new RepositoryLoader().loadRepository(connectionData);
        // diff lists the differences between the original repository and a freshly loaded one; the
        // plugin receives the full export, this diff and the domain DOM.
        ChangeList diff = new ChangeListGenerator().generateChangeList(originalRepos, cloneRepos);
        LOG.info("Domain Validation start");
        Collection<DomainValidationError> domainErrors = domainValidation.get().execute(current.getChanges(), diff.getChanges(), domain);
        LOG.info("Domain Validation end");
        return domainErrors.stream().map(e -> convert(e)).collect(Collectors.toList());
    }

    /**
     * Get domain validation errors
     * 
     * @param changes
     * @return
     * @throws DataAccessException
     */
    public Collection<ValidationError> getDomainErrors(List<Change> changes) throws DataAccessException {
        Document domain = DOMUtil.createDocument(repository.getDomainConfig().getDataObject().getData());
        LOG.info("Domain Validation start");
        // Unlike the no-argument overload, nothing is loaded from the database: only the supplied
        // changes and the domain DOM reach the plugin.
        Collection<DomainValidationError> domainErrors = domainValidation.get().execute(changes, domain);
        LOG.info("Domain Validation end");
        return domainErrors.stream().map(e -> convert(e)).collect(Collectors.toList());
    }

    /**
     * Conversion from plugin's to the core product's types.
     * 
     * @param error
     *            the error from the plugin to be converted
     * @return the converted value
     */
    ValidationError convert(DomainValidationError error) {
        ReposMetValidMsgDataAccessObject dao = new ReposMetValidMsgDataAccessObject();
        dao.setErrorId(error.getFormattedId());
        // The plugin's level code is mapped to an enum, and that enum's ordinal is stored as the
        // numeric level.
        dao.setLevel(DomainValidationError.getErrorLevel(error.getErrorLevel()).ordinal());
        dao.setMessage(error.getMessage());
        ValidationError err = new ValidationError(dao);
        err.getParameters().addAll(error.getParameters());
        return err;
    }

    /**
     * Builds the change list of the original domain schema.
     * 
     * @return
     * @throws DataAccessException
     */
    public ChangeList getOriginalDomainChangeList() throws DataAccessException {
        Document domain = DOMUtil.createDocument(repository.getDomainConfig().getDataObject().getData());
        try {
            // The derived schema string goes straight to the change-list converter, without the
            // UTF-8 DOM round trip used in getDomainErrors; any failure is logged, then wrapped.
            return MetManagerXmlUtil.toChangeList(domainValidation.get().domainSchema(domain));
        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage(), e);
            throw new DataAccessException(e, e.getLocalizedMessage());
        }
    }

}
