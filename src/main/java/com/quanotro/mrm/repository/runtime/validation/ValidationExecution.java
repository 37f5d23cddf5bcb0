/*
 * Collects validation checklets into three ordered lists by kind and runs them against schema
 * metadata and a repository, returning the ValidationError objects they report. validateSystem
 * runs only the system list. validateRepository runs the physical list and then the repository
 * list, unless one of the physical results carries a particular error id. All repository checklets
 * share one ExecutionContext, built over an empty repository whose connection object refuses real
 * database connections and whose apply-to-database flag is off. Each run filters checklets through
 * an optional set of ValidationCheck values, and createPopulatedExecution builds an instance with
 * the standard checklets registered.
 */
package com.quanotro.mrm.repository.runtime.validation;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.api.validation.Checklet;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.api.validation.SystemChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.CheckExtensions;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.internal.validation.physical.CheckForeignKeys;
import com.quanotro.mrm.repository.internal.validation.physical.CheckPackage;
import com.quanotro.mrm.repository.internal.validation.physical.CheckPrimaryKeys;
import com.quanotro.mrm.repository.internal.validation.physical.CheckTableIndexes;
import com.quanotro.mrm.repository.internal.validation.physical.CheckTablesAndColumns;
import com.quanotro.mrm.repository.internal.validation.physical.CheckUniqueKeys;
import com.quanotro.mrm.repository.internal.validation.repository.CheckBaseObject;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCascadeUnmerge;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCleanseFunction;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCoOrsSdoSchema;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCompositeObject;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCsOrsSdoSchema;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCustomGuiFunc;
import com.quanotro.mrm.repository.internal.validation.repository.CheckDbBundleConfig;
import com.quanotro.mrm.repository.internal.validation.repository.CheckExternalSchemas;
import com.quanotro.mrm.repository.internal.validation.repository.CheckHmEntityObject;
import com.quanotro.mrm.repository.internal.validation.repository.CheckHmHierarchy;
import com.quanotro.mrm.repository.internal.validation.repository.CheckHmProfile;
import com.quanotro.mrm.repository.internal.validation.repository.CheckHmRelationshipObject;
import com.quanotro.mrm.repository.internal.validation.repository.CheckHmTables;
import com.quanotro.mrm.repository.internal.validation.repository.CheckInfrastructure;
import com.quanotro.mrm.repository.internal.validation.repository.CheckJobGroup;
import com.quanotro.mrm.repository.internal.validation.repository.CheckLookup;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMapping;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMatchColumn;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMatchPathComponent;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMatchRule;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMqRule;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMrmComponentInstance;
import com.quanotro.mrm.repository.internal.validation.repository.CheckOrsSif;
import com.quanotro.mrm.repository.internal.validation.repository.CheckPackages;
import com.quanotro.mrm.repository.internal.validation.repository.CheckPropertiesBundle;
import com.quanotro.mrm.repository.internal.validation.repository.CheckQuery;
import com.quanotro.mrm.repository.internal.validation.repository.CheckSam;
import com.quanotro.mrm.repository.internal.validation.repository.CheckSearchableCOConfig;
import com.quanotro.mrm.repository.internal.validation.repository.CheckStagingColumn;
import com.quanotro.mrm.repository.internal.validation.repository.CheckStagingTable;
import com.quanotro.mrm.repository.internal.validation.repository.CheckSystem;
import com.quanotro.mrm.repository.internal.validation.repository.CheckTables;
import com.quanotro.mrm.repository.internal.validation.repository.CheckTasksConfig;
import com.quanotro.mrm.repository.internal.validation.repository.CheckTransformation;
import com.quanotro.mrm.repository.internal.validation.repository.CheckTrust;
import com.quanotro.mrm.repository.internal.validation.repository.CheckValidationRule;
import com.quanotro.mrm.repository.internal.validation.repository.CheckView;
import com.quanotro.mrm.repository.internal.validation.repository.CheckWriteCOConfig;
import com.quanotro.mrm.repository.internal.validation.repository.CheckedOrphanedTables;
import com.quanotro.mrm.repository.internal.validation.system.CheckSystemForeignKey;
import com.quanotro.mrm.repository.internal.validation.system.CheckSystemTablesAndColumns;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.EmptyRepositoryFactory;
import com.quanotro.sif.message.ValidationCheck;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Validation Execution:
 * Runs the registered checklets in three groups:
 * - system checklets against the system schema metadata
 * - physical checklets against the repository and the database metadata
 * - repository checklets against the repository rules, using a fake execution context.
 */
@SuppressWarnings({ "nls", "unchecked" })
public class ValidationExecution {

    // Each list keeps registration order, which is the order its checklets run and the order their
    // errors appear in the result.
    private List<SystemChecklet> systemChecklets = new ArrayList<SystemChecklet>();
    private List<PhysicalChecklet> physicalChecklets = new ArrayList<PhysicalChecklet>();
    private List<RepositoryChecklet> repositoryChecklets = new ArrayList<RepositoryChecklet>();

    public void addSystemChecklet(SystemChecklet checklet) {
        systemChecklets.add(checklet);
    }

    public void addPhysicalChecklet(PhysicalChecklet checklet) {
        physicalChecklets.add(checklet);
    }

    public void addRepositoryChecklet(RepositoryChecklet checklet) {
        repositoryChecklets.add(checklet);
    }

    // Routes a checklet to the list of the first interface it implements, testing system, then
    // physical, then repository. A checklet implementing several is registered once, under the
    // earliest match, and one implementing none is dropped without any error.
    public void addChecklet(Checklet checklet) {

        if (checklet instanceof SystemChecklet) {
            addSystemChecklet((SystemChecklet) checklet);
        } else if (checklet instanceof PhysicalChecklet) {
            addPhysicalChecklet((PhysicalChecklet) checklet);
        } else if (checklet instanceof RepositoryChecklet) {
            addRepositoryChecklet((RepositoryChecklet) checklet);
        }
    }

    // Registers each element through addChecklet, so a checklet appearing twice in the input is
    // registered twice and runs twice.
    public void addChecklets(List<Checklet> checklets) {
        for (Checklet i : checklets)
            addChecklet(i);
    }

    // Builds a new list on each call, so changes to it leave the registered checklets untouched;
    // elements follow system, physical, repository order.
    public List<Checklet> getChecklets() {
        List<Checklet> list = new ArrayList<Checklet>();
        list.addAll(systemChecklets);
        list.addAll(physicalChecklets);
        list.addAll(repositoryChecklets);
        return list;
    }

    // Runs only the system checklets, handing each one both metadata objects unchanged; physical
    // and repository checklets are not run here. When no checklet is enabled, for example with an
    // empty checks set, the result is an empty list.
    public List<ValidationError> validateSystem(SchemaMetaData decree, SchemaMetaData metaData,
            Set<ValidationCheck> checks) {

        List<ValidationError> errors = new ArrayList<ValidationError>();

        for (SystemChecklet checklet : systemChecklets) {
            if (isCheckletEnabled(checklet, checks)) {
                errors.addAll(checklet.validate(decree, metaData));
            }
        }

        return errors;
    }

    // Runs the enabled physical checklets against the repository and metadata first, then the
    // repository checklets, collecting all errors into one list in that order.
    public List<ValidationError> validateRepository(MrmRepository repository, SchemaMetaData metaData,
            Set<ValidationCheck> checks) {

        List<ValidationError> list = new ArrayList<ValidationError>();

        for (PhysicalChecklet checklet : physicalChecklets) {
            if (isCheckletEnabled(checklet, checks)) {
                list.addAll(checklet.validate(repository, metaData));
            }
        }

        // ok. we have found an abnormality in the database system. Stop with
        // remaining checks.
        boolean stopFakeExecution = false;
        // Scans every physical error, and a single match on this id is enough to skip the whole
        // repository phase, so the returned list then holds physical errors only.
        for (ValidationError validationError : list) {
            if ("SIP-MV-10209".equals(validationError.getErrorId())) {
                stopFakeExecution = true;
            }
        }

        if (!stopFakeExecution) {
            // one fake execution context is shared by all repository checklets.
            ExecutionContext fakeExecutionContext = createFakeExecutionContext(repository);
            for (RepositoryChecklet checklet : repositoryChecklets) {
                // The context is set before the enabled test, so disabled checklets also receive
                // it even though they are not run.
                checklet.setExecutionContext(fakeExecutionContext);
                if (isCheckletEnabled(checklet, checks)) {
                    list.addAll(checklet.validate(repository));
                }
            }
        }

        return list;
    }

    // A checklet passes when the filter holds either its check type or its check subtype. If a
    // filter holds only one subtype, a checklet with that subtype runs, while another checklet of
    // the same type but a different subtype does not. A non-null empty set disables every
    // checklet.
    boolean isCheckletEnabled(Checklet checklet, Set<ValidationCheck> checks) {
        // no filter given: every checklet is enabled.
        if (checks == null) {
            return true;
        }

        if (checks.contains(checklet.getCheckType())) {
            return true;
        }

        if (checks.contains(checklet.getCheckSubType())) {
            return true;
        }

        return false;
    }

    // Builds the shared context for repository checklets in three steps. It creates a connection
    // object carrying only the repository's database type and a simulation flag. It creates an
    // empty repository over that object with the same isHmConfigured value as the source. It wraps
    // both in a context that does not apply changes to the database. ValidationUtil then feeds the
    // source repository into that context, so checklets work against the simulated state.
    public ExecutionContext createFakeExecutionContext(MrmRepository repos) {

        DatabaseType databaseType = repos.getDatabaseType();

        AbstractConnectionData connData = new FakeConnectionData(databaseType);
        connData.setProperty("simulationMode", true);

        MrmRepository fakeRepos;
        try {
            fakeRepos = EmptyRepositoryFactory.createEmptyRepository(connData, repos.isHmConfigured());
        } catch (DataAccessException e) {
            // A DataAccessException here is wrapped in the unchecked SipRuntimeException, so
            // validateRepository declares no checked exception for this step.
            throw new SipRuntimeException("Should never get here", (Object) null, (Object) e);
        }

        // Copies the source database type onto the empty repository explicitly after creation, so
        // both repositories report the same type.
        fakeRepos.setDatabaseType(databaseType);

        ExecutionContext fakeExecutionContext = new ExecutionContext(connData, fakeRepos);
        // Turns off applying to the database; the fake connection data would throw in any case if
        // a real connection were requested.
        fakeExecutionContext.setApplyToDatabase(false);

        // do a fake execution.
        ValidationUtil.populateFakeExecutionContext(repos, fakeExecutionContext);

        return fakeExecutionContext;
    }

    // Connection data with no backing database. It records only the database type, hands itself
    // out as its own duplicate, and throws UnsupportedOperationException whenever a JDBC
    // connection is requested or released.
    private static class FakeConnectionData extends AbstractConnectionData {

        public FakeConnectionData(DatabaseType databaseType) {
            setDatabaseType(databaseType);
        }

        @Override
        public ConnectionData duplicate() {
            // Returns the same instance instead of a copy, so properties set on it, such as the
            // simulation flag, are shared by every holder of a duplicate.
            return this;
        }

        @Override
        public Connection getDatabaseConnection() throws DataAccessException {
            // Any code that reaches for a real connection during simulation fails here with an
            // unchecked exception.
            throw new UnsupportedOperationException();
        }

        @Override
        public void endDatabaseConnection(Connection connection) throws SQLException {
            throw new UnsupportedOperationException();
        }
    }

    // Registration order here is run order within each group. CheckSystem is registered before
    // everything else, so it is the first repository checklet to run, ahead of CheckTables. The
    // adapter is used only by the table-and-column and foreign-key physical checks.
    public static ValidationExecution createPopulatedExecution(DatabaseAdapter databaseAdapter) {
        ValidationExecution validationExecution = new ValidationExecution();

        // The system checklets are run first, followed by the physical
        // checklets and the repository checklets.

        // --- Repository

        validationExecution.addRepositoryChecklet(new CheckSystem());

        // --- SYSTEM

        validationExecution.addSystemChecklet(new CheckSystemTablesAndColumns());
        validationExecution.addSystemChecklet(new CheckSystemForeignKey());

        // --- PHYSICAL

        validationExecution.addPhysicalChecklet(new CheckTablesAndColumns(databaseAdapter));

        // Unlike the table-and-column check, the index, key and package checks are constructed
        // without any database information.
        validationExecution.addPhysicalChecklet(new CheckTableIndexes());

        validationExecution.addPhysicalChecklet(new CheckUniqueKeys());

        validationExecution.addPhysicalChecklet(new CheckPrimaryKeys());

        // Receives only the adapter's database type, not the adapter itself.
        validationExecution.addPhysicalChecklet(new CheckForeignKeys(databaseAdapter.getDatabaseType()));

        validationExecution.addPhysicalChecklet(new CheckPackage());

        // REPOSITORY
        validationExecution.addRepositoryChecklet(new CheckTables());

        validationExecution.addRepositoryChecklet(new CheckedOrphanedTables());

        validationExecution.addRepositoryChecklet(new CheckBaseObject());

        validationExecution.addRepositoryChecklet(new CheckTrust());

        validationExecution.addRepositoryChecklet(new CheckLookup());

        validationExecution.addRepositoryChecklet(new CheckMatchRule());

        validationExecution.addRepositoryChecklet(new CheckMatchColumn());

        validationExecution.addRepositoryChecklet(new CheckValidationRule());

        validationExecution.addRepositoryChecklet(new CheckQuery());

        validationExecution.addRepositoryChecklet(new CheckMapping());

        validationExecution.addRepositoryChecklet(new CheckCleanseFunction());

        validationExecution.addRepositoryChecklet(new CheckStagingTable());

        validationExecution.addRepositoryChecklet(new CheckStagingColumn());

        validationExecution.addRepositoryChecklet(new CheckCascadeUnmerge());

        validationExecution.addRepositoryChecklet(new CheckMatchPathComponent());

        validationExecution.addRepositoryChecklet(new CheckMqRule());

        validationExecution.addRepositoryChecklet(new CheckSam());

        validationExecution.addRepositoryChecklet(new CheckCustomGuiFunc());

        validationExecution.addRepositoryChecklet(new CheckJobGroup());

        validationExecution.addRepositoryChecklet(new CheckPackages());

        // ---- Object Relationship Service

        validationExecution.addRepositoryChecklet(new CheckOrsSif());

        // ---- Hierarchy Manager

        validationExecution.addRepositoryChecklet(new CheckHmTables());
        validationExecution.addRepositoryChecklet(new CheckHmEntityObject());
        validationExecution.addRepositoryChecklet(new CheckHmRelationshipObject());
        validationExecution.addRepositoryChecklet(new CheckHmHierarchy());
        validationExecution.addRepositoryChecklet(new CheckHmProfile());

        // Composite Objects and Service

        validationExecution.addRepositoryChecklet(new CheckCompositeObject());
        validationExecution.addRepositoryChecklet(new CheckCoOrsSdoSchema());
        validationExecution.addRepositoryChecklet(new CheckCsOrsSdoSchema());
        validationExecution.addRepositoryChecklet(new CheckWriteCOConfig());
        validationExecution.addRepositoryChecklet(new CheckSearchableCOConfig());

        validationExecution.addRepositoryChecklet(new CheckView());

        validationExecution.addRepositoryChecklet(new CheckTransformation());

        // standalonejobs
        validationExecution.addRepositoryChecklet(new CheckTasksConfig());

        // external schema
        validationExecution.addRepositoryChecklet(new CheckExternalSchemas());

        // CheckExtensions is the only checklet here imported from the validation package itself
        // rather than from its repository subpackage.
        validationExecution.addRepositoryChecklet(new CheckExtensions());

        // Repositories of different sorts
        validationExecution.addRepositoryChecklet(new CheckPropertiesBundle());
        validationExecution.addRepositoryChecklet(new CheckDbBundleConfig());
        validationExecution.addRepositoryChecklet(new CheckInfrastructure());

        // mrm components
        validationExecution.addRepositoryChecklet(new CheckMrmComponentInstance());

        // The returned instance can still be extended with the add methods before validating, and
        // later additions run after these within their group.
        return validationExecution;
    }

}
