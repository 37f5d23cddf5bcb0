/*
 * Builds an in-memory MrmRepository that already holds the records every repository needs: a
 * default system, system objects from a validated change-list resource, a fixed set of match
 * populations, SAM resources and a proxy role. createEmptyRepository picks the HM or the non-HM
 * builder. Each builder creates one DataAccessManager and passes it, with the new repository,
 * through a fixed sequence of init methods that append to the repository's collections. The static
 * block reads a population settings template once per class load, and createMatchPopulation
 * formats it for each population. In the HM builder both change lists are processed before initHm
 * looks up foreign keys on C_RBO_REL_TYPE.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.ChangeListRunner;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.change.queryGroup.AddQueryGroup;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.sam.Role;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Factory class to generate empty {@link MrmRepository}s. Almost everything needs to have an {@link MrmRepository}. This
 * is the standard way of constructing one that will have everything needed present (such as the system records).
 * 
 */
public class EmptyRepositoryFactory {

    private static final Logger log = Logger.getLogger(EmptyRepositoryFactory.class);
    /**
     * Classpath resource with the base system-object change list; the leading slash makes
     * Class.getResource treat the path as absolute.
     */
    public static final String CHANGE_LIST = "/com/quanotro/mrm/repository/SystemObjects.change.xml";
    public static final String HM_CHANGE_LIST = "/com/quanotro/mrm/repository/HMSystemObjects.change.xml";
    
    /**
     * Settings template filled by the static block; it stays null if reading fails, and
     * createMatchPopulation then leaves the settings XML unset.
     */
    private static String ssaPopulation = null;
    /**
     * Name and enabled-indicator pairs, where 1 enables a population and 0 disables it;
     * Arrays.asList returns a fixed-size list, so calling add or remove on it throws.
     */
    public static final List<Pair<String,Integer>> DEFAULT_POPULATIONS;

    static {
    	// Load the SSA population settings
    	InputStream is = IOUtil.getResourceAsStream(MrmMatchPopulation.class.getClassLoader(), 
    			"com/quanotro/mrm/repository/message/match_population_internal.xml");
		
		// An IOException is only logged, so class loading still succeeds and ssaPopulation keeps
		// its null value.
		try {
			ssaPopulation = IOUtil.readToString(is); 
		} catch (IOException e) {
			log.error("Cannot read match_population_internal.xml", e);
		}

		// Fixed list of default populations, only US is enabled
    	DEFAULT_POPULATIONS = Arrays.asList(
    			new Pair<String,Integer>("US", 1),
    			new Pair<String,Integer>("Canada", 0),
    			new Pair<String,Integer>("International", 0),
    			new Pair<String,Integer>("Denmark", 0),
    			new Pair<String,Integer>("Sweden", 0),
    			new Pair<String,Integer>("Finland", 0),
    			new Pair<String,Integer>("Norway", 0),
    			new Pair<String,Integer>("Demo", 0)
    			);
    }
    
    /**
     * Row id shared by the BATCH_GROUP SAM resource and the proxy role's privilege record, which
     * is what links the two; it is package-visible and not final.
     */
    static String batchGrRowid = "16";


    /**
     * Creates a generated empty {@link MrmRepository} object from the given connection data object.
     * 
     * @param connectionData
     *            Used so that the correct type of repository is created.
     * @param hmEnbled
     *            If true, an HM repository is created.
     * 
     * @return Empty {@link MrmRepository}.
     * @throws DataAccessException 
     */
    public static MrmRepository createEmptyRepository(ConnectionData connectionData, boolean hmEnbled) throws DataAccessException {
        // The flag only selects the builder; either way a new repository is built on every call.
        if (hmEnbled) {
            return createHmEmptyRepository(connectionData);
        } else {
            return createNonHmEmptyRepository(connectionData);
        }
    }

    /**
     * Creates a generated empty HM repository object from the given connection data object.
     * 
     * @param connectionData
     *            Used so that the correct type of repository is created.
     * @return Empty {@link MrmRepository}.
     * 
     * @throws DataAccessException in case of any problem related to the particular Data Access Object method implemented
     */
    public static MrmRepository createHmEmptyRepository(ConnectionData connectionData)
            throws DataAccessException {
        // This one manager creates every data object the init methods add to this repository.
        DataAccessManager manager = new DataAccessManager();
        MrmRepository repository = new MrmRepository();
        repository.setDatabaseType(connectionData.getDatabaseType());

        // The default system and base system objects come first; the HM-only steps follow the
        // match populations, and both builders end with the SAM resources and the proxy role.
        initSystems(manager, repository);
        initSystemObjects(connectionData, repository);
        initMatchPopulation(manager, repository);
        
        // The HM change list is validated against a repository that already holds the base system
        // objects and the match populations.
        initHMSystemObjects(connectionData, repository);
        initHm(manager, repository);
        initSamDefaultGroup(manager, repository);
        createSamRoles(manager, repository);
        
        return repository;
    }

    /**
     * Same steps as the HM builder, without the HM change list and without initHm.
     */
    private static MrmRepository createNonHmEmptyRepository(ConnectionData connectionData)
            throws DataAccessException {
        DataAccessManager manager = new DataAccessManager();
        MrmRepository repository = new MrmRepository();
        repository.setDatabaseType(connectionData.getDatabaseType());

        initSystems(manager, repository);
        initSystemObjects(connectionData, repository);
        initMatchPopulation(manager, repository);
        initSamDefaultGroup(manager, repository);
        createSamRoles(manager, repository);
        return repository;
    }

    private static void initSystemObjects(ConnectionData connectionData, MrmRepository repository) {
        try {
            // Any failure from here on, such as a missing resource or a failed cast, is caught
            // below and only logged.
            URL url = EmptyRepositoryFactory.class.getResource(CHANGE_LIST);
            
            // Load empty system object change list...
            ChangeList changeList = MetManagerXmlUtil.toChangeList(url);

            // ...validate it.
            ChangeListRunner runner = new ChangeListRunner();

            // Removes only the first AddQueryGroup named !!MRMQueryGroup, so that change is not
            // validated; the break ends the loop right after the removal, so the iterator is never
            // advanced over the changed list.
            for (Change change : changeList.getChanges()) {
                if (change instanceof AddQueryGroup && ((AddQueryGroup)change).getName().equals("!!MRMQueryGroup")) {
                    changeList.getChanges().remove(change);
                    break;
                }
            }

            // The simulationMode flag is set on the object that duplicate() returns;
            // FakeConnectionData returns itself there, so with it the caller's own instance gets
            // the flag, and any ConnectionData that is not an AbstractConnectionData fails the
            // cast.
            AbstractConnectionData acd = (AbstractConnectionData) connectionData.duplicate();
            acd.setProperty("simulationMode", Boolean.TRUE);
            ExecutionResult result = runner.validateChangeList(acd, repository, changeList.getChanges(), false);

            // Validation errors are only logged; the build carries on and the repository is
            // returned with whatever this step produced.
            if (!result.isSuccess()) {
                for (ChangeError error : result.getErrors()) {
                    log.error("Error in system object change list (change " + error.getSourceActionIndex() + ": "
                            + MessageUtil.getChangeMessage(error));
                }
            }

            // Adds one sequence with key type 1 after validation; if any earlier step threw, the
            // sequence is skipped because the catch covers the whole block.
            MrmSequence seq = new MrmSequence();
            seq.setSequence(new ReposSequenceDataAccessObject());
            seq.getSequence().setKeyType(1);
            repository.getSequences().add(seq);

        } catch (Exception e) {
            // Catches every exception, so a broken change list gives a repository without these
            // objects instead of an exception for the caller.
            log.error("Failed loading system object change list", e);
        }
    }

    /**
     * Same flow as initSystemObjects but for the HM change list, with no query-group removal and
     * no sequence added afterwards.
     */
    private static void initHMSystemObjects(ConnectionData connectionData, MrmRepository repository) {
        try {
            URL url = EmptyRepositoryFactory.class.getResource(HM_CHANGE_LIST);

            // Load empty system object change list...
            ChangeList changeList = MetManagerXmlUtil.toChangeList(url);

            // ...validate it.
            ChangeListRunner runner = new ChangeListRunner();

            AbstractConnectionData acd = (AbstractConnectionData) connectionData.duplicate();
            acd.setProperty("simulationMode", Boolean.TRUE);
            ExecutionResult result = runner.validateChangeList(acd, repository, changeList.getChanges(), false);

            if (!result.isSuccess()) {
                for (ChangeError error : result.getErrors()) {
                    log.error("Error in HM system object change list (change " + error.getSourceActionIndex() + ": "
                            + MessageUtil.getChangeMessage(error));
                }
            }

        } catch (Exception e) {
            log.error("Failed loading system object change list", e);
        }
    }
    
    /**
     * Adds the Master sandbox with key 1 and eight package usage types, then marks the key
     * constraint of each foreign key on C_RBO_REL_TYPE as a system object.
     */
    private static void initHm(DataAccessManager manager, MrmRepository repository) throws DataAccessException {
        ReposHmSandboxDataObject defaultProfileDataObject = (ReposHmSandboxDataObject) manager
                .createDataObject(DataObjectType.HM_SANDBOX);
        defaultProfileDataObject.setName("Master");
        defaultProfileDataObject.setDescription("Master sandbox");
        defaultProfileDataObject.setPrimaryKey("1");
        HmSandbox profile = new HmSandbox();
        profile.setSandbox(defaultProfileDataObject);
        repository.getHmSandboxes().add(profile);

        String[] hmPackageUsageTypeNames = { "Label", "Tooltip", "Search", "List", "Detail", "Put", "Common", "Add" };
        for (int i = 0; i < hmPackageUsageTypeNames.length; i++) {
            ReposHmPackageUsageTypeDataObject usageType = (ReposHmPackageUsageTypeDataObject) manager
                    .createDataObject(DataObjectType.HM_PACKAGE_USAGE_TYPE);
            // Keys come from the array position plus one, so Label gets 1 and Add gets 8; putting
            // a new name in the middle would renumber every name after it.
            usageType.setPrimaryKey(String.valueOf(i + 1));
            usageType.setName(hmPackageUsageTypeNames[i]);
            repository.getHmPackageUsageTypes().add(usageType);
        }
        
        // If the repository has no foreign keys on this table, the loop changes nothing.
        List<MrmForeignKey> rboFKs = repository.findForeignKeysByTableName("C_RBO_REL_TYPE");
        for (MrmForeignKey fk: rboFKs) {
        	fk.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
        }
    }
    
    private static void initSystems(DataAccessManager manager, MrmRepository repository)
            throws DataAccessException {
    	// Exactly one system is created, with key SYS0 and the default-system flag set.
    	ReposSystemDataObject defaultSystemObject = manager.createDataObject(DataObjectType.SYSTEM);
    	defaultSystemObject.setPrimaryKey("SYS0");
    	defaultSystemObject.setName("Admin");
    	defaultSystemObject.setDescription("Administration System");
    	defaultSystemObject.setDefaultSystemIndicator(BooleanUtil.I_TRUE);
    	MrmSystem defaultSystem = new MrmSystem();
    	defaultSystem.setSystem(defaultSystemObject);
        repository.getSystems().add(defaultSystem);
    }

    private static void initMatchPopulation(DataAccessManager manager, MrmRepository repository) throws DataAccessException {
		// Adds one population per DEFAULT_POPULATIONS entry, in list order, so US comes first and
		// Demo last.
		for (Pair<String, Integer> pair : DEFAULT_POPULATIONS) {
			repository.getReposSettings().getMatchPopulations().add(createMatchPopulation(manager, pair.getObject1(), pair.getObject2()));
		}
    }
    private static MrmMatchPopulation createMatchPopulation(DataAccessManager manager, String name, Integer enableIndicator) throws DataAccessException {
		ReposMatchPopulationDataObject dataObject = manager.createDataObject(DataObjectType.MATCH_POPULATION);
        dataObject.setName(name);
        dataObject.setEnabledIndicator(enableIndicator);
        // The template is used as a String.format pattern with the population name as its only
        // argument, so one template gives different settings XML for each population.
        if(ssaPopulation != null)
        	dataObject.setSettingsXml(String.format(ssaPopulation, name));
        return new MrmMatchPopulation(dataObject);
	}

    /**
     * Adds fourteen group resources with row ids 1 to 15, skipping 9, and then one BATCH_GROUP
     * resource that is not a group and whose row id is batchGrRowid.
     */
    private static void initSamDefaultGroup(DataAccessManager manager, MrmRepository repository) throws DataAccessException {
    	
    	// create the default SAM resources
		MrmSamResource resource = createSamResource(manager, "PACKAGE.*", "ALL_PACKAGES", "PACKAGE", "1", true);
		repository.getSamResources().add(resource);

		resource = createSamResource(manager, "BASE_OBJECT.*", "ALL_BASE_OBJECTS", "BASE_OBJECT", "2", true);
		repository.getSamResources().add(resource);

		resource = createSamResource(manager, "MAPPING.*", "ALL_MAPPINGS", "MAPPING", "3", true);
		repository.getSamResources().add(resource);

		resource = createSamResource(manager, "MATCH_RULE_SET.*", "ALL_MATCH_RULE_SETS", "MATCH_RULE_SET", "4", true);
		repository.getSamResources().add(resource);			

		resource = createSamResource(manager, "CLEANSE_FUNCTION.*", "ALL_CLEANSE_FUNCTIONS", "CLEANSE_FUNCTION", "5", true);
		repository.getSamResources().add(resource);			

		resource = createSamResource(manager, "HM_PROFILE.*", "ALL_HM_PROFILES", "HM_PROFILE", "6", true);
		repository.getSamResources().add(resource);	
		
		resource = createSamResource(manager, "REMOTE_PACKAGE.*", "ALL_REMOTE_PACKAGES", "REMOTE_PACKAGE", "7", true);
		repository.getSamResources().add(resource);	
		
		resource = createSamResource(manager, "GROUP.*", "ALL_GLOBAL_RESOURCES", "GROUP", "8", true);
		repository.getSamResources().add(resource);		

		resource = createSamResource(manager, "RAW.*", "ALL_RAW", "RAW", "10", true);
		repository.getSamResources().add(resource);
				
		resource = createSamResource(manager, "HISTORY.*", "ALL_HISTORY", "HISTORY", "11", true);
		repository.getSamResources().add(resource);

		resource = createSamResource(manager, "XREF_HISTORY.*", "ALL_XREF_HISTORY", "XREF_HISTORY", "12", true);
		repository.getSamResources().add(resource);

		resource = createSamResource(manager, "XREF.*", "ALL_XREF", "XREF", "13", true);
		repository.getSamResources().add(resource);
		
		resource = createSamResource(manager, "GROUP.ALL_CONTENT_METADATA.*", "ALL_CONTENT_METADATA", "GROUP", "14", true);
		repository.getSamResources().add(resource);

		resource = createSamResource(manager, "GROUP.ALL_HM_OBJECTS.*", "ALL_HM_OBJECTS", "GROUP", "15", true);
		repository.getSamResources().add(resource);
		
		// The only non-group resource; its row id has to match the one that createSamRoles uses
		// for the proxy role's privileges.
		resource = createSamResource(manager, "BATCH_GROUP.BATCH_GROUP", "BATCH_GROUP", "BATCH_GROUP", batchGrRowid, false);
		repository.getSamResources().add(resource);

    }

    private static void createSamRoles(DataAccessManager manager, MrmRepository repository) throws DataAccessException {
    	
    	ReposSamRolePrivsDataObject createReposSamRolePrivs;
    	String roleRowid;
    	
    	// The same value is the role's row id and the role reference in its privilege record.
    	roleRowid = "1";
    	MrmSamRole mrmSamRole = createSamRole(manager, "ROLE.Proxy Role", 
    			Role.PROXY_USER_ROLE, "This is the role for proxy user with no ability to change user schema", roleRowid);
    	// Privilege key 1 gives the proxy role execute and read on the BATCH_GROUP resource; the
    	// flags are positional, in the order create, delete, design, execute, merge, read, update.
    	createReposSamRolePrivs = createReposSamRolePrivs(manager, "1", roleRowid, batchGrRowid, false, false, false, true, false, true, false);
    	mrmSamRole.getResources().add(createReposSamRolePrivs);
    	repository.getSamRoles().add(mrmSamRole);  

    }

	/**
	 * Copies each argument into a new privileges data object, with the seven flags mapped one to
	 * one onto the privilege indicators in parameter order.
	 */
	private static ReposSamRolePrivsDataObject createReposSamRolePrivs(
			DataAccessManager manager, 
			String pk,
			String rolePk,
			String samResourceRowid,
			boolean create,
			boolean delete,
			boolean design,
			boolean execute,
			boolean merge,
			boolean read,
			boolean update) throws DataAccessException {
		ReposSamRolePrivsDataObject privsDataObject = manager.createDataObject(DataObjectType.SAM_ROLE_PRIVS);
		privsDataObject.setPrimaryKey(pk);
		privsDataObject.setSamRoleRowId(rolePk);
		privsDataObject.setSamResourceRowId(samResourceRowid);
		privsDataObject.setPrivilegeCreateInd(create);
		privsDataObject.setPrivilegeDeleteInd(delete);
		privsDataObject.setPrivilegeDesignInd(design);
		privsDataObject.setPrivilegeExecuteInd(execute);
		privsDataObject.setPrivilegeMergeInd(merge);
		privsDataObject.setPrivilegeReadInd(read);
		privsDataObject.setPrivilegeUpdateInd(update);
		return privsDataObject;
	}

	/**
	 * Every resource gets the status SECURE, and rowid becomes its primary key.
	 */
	private static MrmSamResource createSamResource(DataAccessManager manager, String uid, String name, String type, String rowid, boolean groupInd) throws DataAccessException {
		ReposSamResourceDataObject dataObject = manager.createDataObject(DataObjectType.SAM_RESOURCE);
		dataObject.setUid(uid);
		dataObject.setName(name);
		dataObject.setType(type);
		dataObject.setGroupInd(groupInd);
		dataObject.setStatus("SECURE");
		dataObject.setPrimaryKey(rowid);
		MrmSamResource samResource = new MrmSamResource();
		samResource.setDataObject(dataObject);
		return samResource;
	}

	/**
	 * Wraps a new SAM role data object carrying the given row id, name and description in an
	 * MrmSamRole.
	 */
	private static MrmSamRole createSamRole(DataAccessManager manager, String uid, String name, String description, String rowid) throws DataAccessException {
		ReposSamRoleDataObject dataObject = manager.createDataObject(DataObjectType.SAM_ROLE);
		dataObject.setRowId(rowid);
		dataObject.setName(name);
		dataObject.setDescription(description);
			
		MrmSamRole mrmSamRole = new MrmSamRole();
		mrmSamRole.setDataObject(dataObject);
		return mrmSamRole;
	}

}
