package com.quanotro.mrm.repository.runtime.changes;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.AppPropertyAcccessor;
import com.torsanor.util.appserver.AppServerType;
import com.valmeto.mdm.api.BoRegistryEventPublisher;
import com.valmeto.mdm.cs.server.HelperContextAware;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeListGenerator;
import com.quanotro.mrm.repository.change.ChangeListRunner;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.change.ReposComparator;
import com.quanotro.mrm.repository.ejbs.RepositoryLoggingEjb;
import com.quanotro.mrm.repository.ejbs.RepositoryLoggingImpl;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * A Transaction is a high level unit of work consisting of a sequence of steps, which will all succeed or all will be
 * rolled back.
 * 
 * The MET Transaction consists of the following sequence of steps: <br>- start MET Transaction and begin the JTA
 * transaction <br>- make some changes to MET<br>
 * - generate a list of changes based on diff between the started and the current MET<br>
 * - execute the list of changes<br>- put the target MET into the server cache<br>- commit the transaction<br>
 * <br>
 * The steps must be executed strictly in the sequence above.
 */
public class MetTransactionUtil {
    
    /** Logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(MetTransactionUtil.class);

    /**
     * A list of object type names that need updating of the SDO types
     * when a change list is committed.
     */
	private static final Set<String> CO_RELATED_CHANGES = new HashSet<String>() {{
		/* COMMON */
		add("COConfiguration");
        /* HIERARCHY */
        add("Root");       
        add("Icon");
        /* RELATIONSHIP */
        add("One");
        add("Many");
        add("Lookup");
        add("ReferenceOne");
        add("Field");
        add("Relationship");
        add("Hierarchy");       
        add("HierarchyRelationship");       
        /* FILTERS */
        add("FieldFilter");  
        add("NodeFilter");      
        add("Allow");
        add("Deny");
        add("DataFilterValue");
        add("AllowNoRecords");
        add("DenyNoRecords");
        add("OtherValues");
        /* CO Role */
        add("CORole");
        add("OtherRoles");
        add("DefaultValue");
        add("LookupFilter");
        /* Tree View */
        add("ViewConfiguration");
        add("ViewField");
        add("ViewChildMany");       
        add("ViewRoot");
        add("ViewChildOne");
	}};

    /**
     * Start a transaction on MET.
     * 
     * @param cd
     *            {@link ConnectionData} to application database
     * @return {@link MetTransactionContext} holding the loaded repository, needed for further processing of the MET
     *         Transaction.
     */
    public static MetTransactionContext startMetTransaction(ConnectionData cd) throws ReposException {
        LOGGER.debug("MET transaction - start MET Transaction");
        MetTransactionContext metTransactionContext = new MetTransactionContext(cd);
        try {
            RepositoryLoader loader = new RepositoryLoader();
            // The repository is loaded before the JTA transaction begins, so a failed load rolls
            // back a transaction that was never begun.
            MrmRepository repository = loader.loadRepository(cd, true, true, true, true);
            LOGGER.debug("MET transaction - begin JTA transaction");
            metTransactionContext.beginTransaction();
            // Reads the cached repository for this connection after the transaction has begun; the
            // result is not kept here.
            ServerCache.getServerCache().get(ServerCache.CacheType.ALWAYS_ENABLE, RepositoryLoader.CACHE_COMPONENT_NAME,
                    cd, RepositoryLoader.CACHE_COMPONENT_KEY, true);
            // The repository is set only after begin and the cache read have succeeded, so a
            // context returned from here always holds a repository.
            metTransactionContext.setRepository(repository);
            return metTransactionContext;
        } catch (ReposException e) {
            // Any ReposException from loading or the cache lookup rolls back before rethrowing, so
            // callers get no half-open transaction.
            metTransactionContext.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Returns null instead of throwing when the JNDI lookup fails, so callers must check for null
     * before use.
     */
    private static RepositoryLoggingEjb getLogginEjb() throws ReposException {
        try {
            InitialContext context = AppServerType.getInstance().getLookupContext();
            Object objRef = context.lookup("java:global/quanotro-mrm/quanotro-ejb/RepositoryLoggingEjb");
            Object obj = PortableRemoteObject.narrow(objRef, RepositoryLoggingEjb.class);
            return (RepositoryLoggingEjb) obj;
        } catch (NamingException exc) {
            LOGGER.error(exc.getLocalizedMessage(), exc);
            return null;
        }
    }
    
    /**
     * Commits the current MET Transaction without a filter and with resetting of MET validation.
     * 
     * @param metTransactionContext
     *            MetTransactionContext of this transaction
     * @return {@link ExecutionResult} object that contain result of Changes Execution
     * @throws ReposException
     *             if ExecutionResult.success == false
     */
    public static ExecutionResult commitMetTransaction(MetTransactionContext metTransactionContext)
    throws ReposException {
    	return commitMetTransaction(metTransactionContext, null, true);
    }
    
    /**
     * Commits the current MET Transaction without a filter.
     * 
     * @param metTransactionContext
     *            MetTransactionContext of this transaction
     * @param flagResetMETValidation
     *            Reset MET Validation
     * @throws ReposException
     *             if ExecutionResult.success == false
     */    
    public static ExecutionResult commitMetTransaction(MetTransactionContext metTransactionContext, boolean flagResetMETValidation)
    throws ReposException {
    	return commitMetTransaction(metTransactionContext, null, flagResetMETValidation);
    }

    /**
     * Commits the current MET Transaction with resetting of MET validation.
     * 
     * @param metTransactionContext
     *            MetTransactionContext of this transaction
     * @param filter
     *            ChangeList filter
     * @throws ReposException
     *             if ExecutionResult.success == false
     */
    public static ExecutionResult commitMetTransaction(MetTransactionContext metTransactionContext,
            ReposComparator.Filter filter) throws ReposException {
        return commitMetTransaction(metTransactionContext, filter, true);
    }

    /**
     * Commits the current MET Transaction. Valid MetTransactionContext could be created only by
     * {@link #startMetTransaction(ConnectionData)}. Generates the change list; if it is empty the transaction is rolled
     * back, otherwise the change list is executed and committed and the SDO types are updated when CO related objects
     * were changed.
     * 
     * @param metTransactionContext
     *            MetTransactionContext of this transaction
     * @param filter
     *            ChangeList filter
     * @param flagResetMETValidation
     *            Reset MET Validation
     * @return {@link ExecutionResult} object that contain result of Changes Execution
     * @throws ReposException
     *             if ExecutionResult.success == false
     */
    public static ExecutionResult commitMetTransaction(MetTransactionContext metTransactionContext, ReposComparator.Filter filter, boolean flagResetMETValidation)
    throws ReposException {
        try {
            LOGGER.debug("MET transaction - start commit");
            ChangeList changeList = generateChangeList(metTransactionContext, filter);
            // An empty diff means there is nothing to persist, so the JTA transaction is rolled
            // back instead of committed and the cache is left untouched.
            if (changeList.getChanges().isEmpty()) {
                LOGGER.debug("MET transaction - nothing to change");
                metTransactionContext.rollbackTransaction();
                // Returns whatever result the context already holds; on this path no change list
                // was executed, so it may be null.
                return metTransactionContext.getExecutionResult();
            } else {
                dumpChangeList(changeList);
            }
            MrmRepository targetRepository = metTransactionContext.getTargetRepository();
            // This call commits the transaction only on success; on failure it throws, so the SDO
            // update below runs only after a successful commit.
            ExecutionResult executionResult = executeChangeListAndCommit(metTransactionContext, targetRepository, changeList, flagResetMETValidation);

            /*
             * Handle sdoTypes Revision. 
			 */
			final List<Change> collect = changeList.getChanges().stream()
					.filter(c -> CO_RELATED_CHANGES.contains(c.getObjectType()))
					.collect(Collectors.toList());
			
			// SDO types are refreshed only when at least one change touches a CO related object
			// type; other MET changes leave them unchanged.
			if (!collect.isEmpty()) {
				// A partial update needs all three conditions: the property is enabled, a filter
				// is given, and the filter says the call comes from the config UI. The no-filter
				// overloads therefore always take the full path.
				if (AppPropertyAcccessor.getInstance().isProvisioningPartialUpdate() && filter != null
						&& filter.isFromConfigUI()) {
					LOGGER.debug("Partial SDO types updated is used");
					new HelperContextAware().update(targetRepository, collect);
				} else {
					LOGGER.debug("Full SDO types updated is used");
					// The full rebuild is asynchronous, so the new SDO types may not be visible
					// yet when this method returns.
					new HelperContextAware().getSDOHelperContextAsync(
							targetRepository.getReposSettings().getDatabaseId(), targetRepository);
				}	
				
				// Registry listeners are reset after either kind of SDO update, and never when no
				// CO related changes exist.
				BoRegistryEventPublisher.getInstance().reset();
			}
            return executionResult;
        } catch (RuntimeException e) {
            throw convertRuntimeExceptionToReposException(metTransactionContext, e);
        }
    }

    /**
     * Generates a full change list of MET configuration from the diff between the started and the current version of
     * MET, using a {@link ReposComparator}.
     * 
     * @param metTransactionContext
     *            MetTransactionContext of this transaction
     * @return {@link ChangeList} containing all Changes for applying for current tracking transaction
     * @throws ReposException
     *             if exception occurs
     */
    public static ChangeList generateChangeList(MetTransactionContext metTransactionContext)
    throws ReposException {
        return generateChangeList(metTransactionContext, null);
    }

    public static ChangeList generateChangeList(MetTransactionContext metTransactionContext, ReposComparator.Filter filter)
    throws ReposException {
        try {
            MrmRepository sourceRepository = metTransactionContext.getSourceRepository();
            MrmRepository targetRepository = metTransactionContext.getTargetRepository();
            ChangeListGenerator comparator = new ChangeListGenerator();
            // compare against a copy of the target repository
            MrmRepository changedTarget = targetRepository.clone(false);
            return comparator.generateChangeList(sourceRepository, changedTarget, new ReposComparator(filter));
        } catch (RuntimeException e) {
            throw convertRuntimeExceptionToReposException(metTransactionContext, e);
        }
    }

    public static void removeDependentObjectsFromSourceRepository(MetTransactionContext metTransactionContext)
    throws ReposException {
        try {
            MrmRepository sourceRepository = metTransactionContext.getSourceRepository();
            MrmRepository targetRepository = metTransactionContext.getTargetRepository();
            ChangeListGenerator comparator = new ChangeListGenerator();
            // compare against a copy of the target repository
            MrmRepository changedTarget = targetRepository.clone(false);
            comparator.removeDependentObjectFromSourceRepository(sourceRepository, changedTarget);
        } catch (RuntimeException e) {
            throw convertRuntimeExceptionToReposException(metTransactionContext, e);
        }
    }

    /**
     * When debug logging is enabled, dumps a changelist to a file with a name
     * {@code yyyy-MM-dd'T'HH-mm-ss.SSSZ.change.xml} into the {@code logs} directory inside the {@code cmx.home}
     * directory.
     * @param changeList - a change list to save
     */
    private static void dumpChangeList(ChangeList changeList) {
        if (LOGGER.isDebugEnabled()) {
            try {
                // Changes the list type on the live change list before it is executed, not on a
                // copy; this happens only when debug logging is enabled.
                changeList.setListType("comparison");
                // A new formatter is made per call because SimpleDateFormat is not thread safe.
                // The pattern uses dashes in place of colons so the name is valid on all file
                // systems, e.g. 2020-01-31T13-05-09.123+0100.change.xml.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss.SSSZ");
                String filename = simpleDateFormat.format(new Date()) + ".change.xml";
                File file = new File(new File(AppProperties.getInstance().getProperty("cmx.home"), "logs"),
                        filename);
                MetManagerXmlUtil.toXml(file, changeList);
            } catch (Exception e) {
                // A failed dump is logged and ignored so that debug output can never break the
                // commit.
                LOGGER.error(e);
            }
        }
    }
    
    /**
     * Validates the list of change objects against the target MET without executing or committing anything.
     * 
     * @param metTransactionContext
     *            MetTransactionContext of this transaction
     * @param targetRepository
     *            target MET repository
     * @param changeList
     *            ChangeList for modification target MET
     * @return ExecutionResult object that contain result of Validation process
     * @throws ReposException
     *             custom {@link ReposException} if there are some failed operations
     */
    public static ExecutionResult validateChangeList(MetTransactionContext metTransactionContext,
            MrmRepository targetRepository, ChangeList changeList) throws ReposException {
        try {
            ChangeListRunner changeListRunner = new ChangeListRunner();
            LOGGER.debug("MET transaction - validate changelist");
            AbstractConnectionData cd = (AbstractConnectionData) metTransactionContext.getConnectionData();
            // Executes against a new JdbcConnectionData copied from the context's connection, with
            // database transactions enabled, rather than against the context's connection itself.
            AbstractConnectionData changeContext = new JdbcConnectionData(cd.getDatabaseHost(), cd
                    .getDatabaseServer(), cd.getDatabaseName(), cd.getDatabaseType(), cd.getDriverClassName(), cd
                    .getConnectionUrl(), cd.isSidConnectionType(), cd.getDatabaseUserName(), cd.getDatabasePassword(),
                    cd.getConnectionProperties(), cd.getDdmConnectionUrl());
            changeContext.setConnectedUser(cd.getConnectedUser());
            // The final false argument differs from execute only in the mode passed on; this
            // method never commits or touches the cache.
            changeContext.setUseDBTx(true);
            return changeListRunner.validateChangeList(changeContext, targetRepository, changeList.getChanges(), false);
        } catch (RuntimeException e) {
            throw convertRuntimeExceptionToReposException(metTransactionContext, e);
        }
    }

    /**
     * Executes the list of change objects against the target MET. On success puts the target MET into the server
     * cache and commits the transaction.
     * 
     * @param metTransactionContext
     *            MetTransactionContext of this transaction
     * @param targetRepository
     *            target MET repository
     * @param changeList
     *            ChangeList for modification target MET
     * @param flagResetMETValidation
     *            Reset MET Validation
     * @return ExecutionResult Object if Changes executed successfully
     * @throws ReposException
     *             if the execution failed
     */
    private static ExecutionResult executeChangeListAndCommit(MetTransactionContext metTransactionContext,
            MrmRepository targetRepository, ChangeList changeList, boolean flagResetMETValidation)
    throws ReposException {
    	ChangeListRunner changeListRunner = new ChangeListRunner();
        LOGGER.debug("MET transaction - execute changelist");
        AbstractConnectionData cd = (AbstractConnectionData) metTransactionContext.getConnectionData();
        // The connection data is copied field by field, so a new connection property must also be
        // added here and in validateChangeList.
        AbstractConnectionData changeContext = new JdbcConnectionData(cd.getDatabaseHost(), cd.getDatabaseServer(), cd
                .getDatabaseName(), cd.getDatabaseType(), cd.getDriverClassName(), cd.getConnectionUrl(), cd
                .isSidConnectionType(), cd.getDatabaseUserName(), cd.getDatabasePassword(), cd
                .getConnectionProperties(), cd.getDdmConnectionUrl());
        changeContext.setConnectedUser(cd.getConnectedUser());
        changeContext.setUseDBTx(true);
        // FULL_ROLLBACK is passed to the runner as the error mode, together with the context, so
        // that the runner takes part in the same transaction.
        ExecutionResult result = changeListRunner.execute(cd.getConnectedUser().getUserName(), changeContext, targetRepository, changeList.getChanges(),
                "FULL_ROLLBACK", new RepositoryLoggingImpl(), false, metTransactionContext, flagResetMETValidation);
        // The result is stored on the context before checking success, so it stays available even
        // when the method throws.
        metTransactionContext.setExecutionResult(result);
        if (result.isSuccess()) {
            long t = System.currentTimeMillis();
            LOGGER.debug("Met repository put in cache started");
            // The cache is updated before the commit; if the commit fails, the cache already holds
            // the new target repository.
            ServerCache.getServerCache().put(ServerCache.CacheType.ALWAYS_ENABLE,
                    RepositoryLoader.CACHE_COMPONENT_NAME, metTransactionContext.getConnectionData(),
                    RepositoryLoader.CACHE_COMPONENT_KEY, targetRepository);
            metTransactionContext.commitTransaction();
            LOGGER.debug("Met repository put in cache done in " + (System.currentTimeMillis() - t) + " ms");
            LOGGER.debug("MET transaction - Done");
            return result;
        } else {
            StringBuilder msg = new StringBuilder();
            // Errors may be null, in which case the exception message is empty.
            if (result.getErrors() != null) {
                for (ChangeError error : result.getErrors()) {
                    msg.append(error.toString()).append(" ");
                }
            }
            // Throws without rolling back here; rollback is left to the runner's FULL_ROLLBACK
            // handling or to the caller.
            throw new ReposException(msg.toString());
        }
    }
    
    /**
     * Reloads the repository, rebuilds the SDO helper context and wraps the runtime exception.
     * 
     * @param metTransactionContext MetTransactionContext
     * @param e RuntimeException
     *
     * @return ReposException, or the exception thrown while reloading the repository
     */
    private static ReposException convertRuntimeExceptionToReposException(
    		MetTransactionContext metTransactionContext,RuntimeException e){
    	RepositoryLoader loader = new RepositoryLoader();
    	MrmRepository targetRepository;
		try {
			// A failed reload takes priority: its ReposException is returned and the original
			// runtime exception is neither logged nor wrapped.
			targetRepository = loader.loadRepository(metTransactionContext.getConnectionData(), true, false, false, false);
		} catch (ReposException e1) {
			return e1;
		} 
        
        // Rebuilds the SDO helper context from the freshly loaded repository so that SDO types do
        // not stay built from a target that was only partly applied.
        new HelperContextAware().getSDOHelperContextAsync(
				targetRepository.getReposSettings().getDatabaseId(), targetRepository);
        LOGGER.error("", e);
        return new ReposException(e, "Exception is thrown "
                + "when working with MET transaction");
    }
}
