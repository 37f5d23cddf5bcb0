/*
 * Builds a RepositoryChanges list from two repositories. Objects present in both with differing
 * properties get a Conflict entry holding one child per differing property, and objects found on
 * one side only get InSource or InTarget entries. compare stores both repositories in fields, then
 * passes one category at a time to compareObjects while updating a shared progress array that
 * getStatus exposes. compareObjects turns each collection into uid-keyed Items, lets Differ pair
 * them, reads the introspected properties of pairs and recurses into child collections chosen by
 * runtime type. The repository fields must be set before compareObjects runs, and a Filter decides
 * which categories take part.
 */
package com.quanotro.mrm.repository.change;

import com.torsanor.util.AppPropertyAcccessor;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.google.common.base.Optional;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVInOut;
import com.quanotro.mrm.repository.beans.schema.CVMapping;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.CoCsConfig;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.DefaultValueHolder;
import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MetaAllow;
import com.quanotro.mrm.repository.beans.schema.MetaAllowNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.beans.schema.MetaDeny;
import com.quanotro.mrm.repository.beans.schema.MetaDenyNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MetaOtherValues;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.WriteCOAbstract;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.schema.domain.DomainConfig;
import com.quanotro.mrm.repository.beans.schema.e360.ComponentInstance;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Compares a source and a target repository and collects the differences as repository changes.
 * 
 */
public class ReposComparator {

    /**
     * Logger.
     */
    private static final Logger log = Logger.getLogger(ReposComparator.class);

    /**
     * Immutable pair of switches fixed at construction; because the constructor is private, only
     * the three presets below can exist. includeInfrastructure decides whether
     * InfrastructureConfig entries survive getCoCsConfigs. isFromConfigUI is one of the two
     * conditions compare needs before it skips every category from global settings up to SAM user
     * resources.
     */
    public static class Filter {

        /**
         * Both switches off: infrastructure configs are dropped from the CoCs comparison, and the
         * partial provisioning compare never applies, whatever the application property says.
         */
        public static final Filter DEFAULT = new Filter(false, false);

        /**
         * Keeps InfrastructureConfig entries in the CoCs comparison while still running every
         * category of compare, because isFromConfigUI stays false.
         */
        public static final Filter INCLUDE_INFRASTRUCTURE = new Filter(true, false);

        /**
         * The only preset with isFromConfigUI set, so it is the only one under which the
         * application-wide partial compare property can shrink the comparison; it also keeps
         * infrastructure configs.
         */
        public static final Filter PROVISIONING = new Filter(true, true);

        /**
         * Read by compare through includeInfrastructure() and passed on as the infrastructure flag
         * of getCoCsConfigs for both repositories.
         */
        private boolean includeInfrastructure;

        /**
         * Read by compare through isFromConfigUI(); on its own it changes nothing, since
         * AppPropertyAcccessor must also report partial provisioning compare.
         */
        private boolean isFromConfigUI;

        private Filter(boolean includeInfrastructure, boolean isFromConfigUI) {
            this.includeInfrastructure = includeInfrastructure;
            this.isFromConfigUI = isFromConfigUI;
        }

        public boolean includeInfrastructure() {
            return includeInfrastructure;
        }

        public boolean isFromConfigUI() {
            return isFromConfigUI;
        }
    }

    /**
     * Status strings written onto RepositoryObject entries. Conflict marks an object present in
     * both repositories with at least one differing property, and it is set only on the parent
     * entry, not on the per-property children below it.
     */
    public static final String Conflict = "Conflict";

    /**
     * Status for an entry whose object was found only in the source list.
     * constructRepositoryObject also falls back to it when neither side of the entry ends up
     * holding an object.
     */
    public static final String InSource = "InSource";

    /**
     * Status for an entry whose object was found only in the target list, set by
     * constructRepositoryObject when Differ reports flag 1 and the object is not null.
     */
    public static final String InTarget = "InTarget";

    /**
     * Set on a per-property child entry when its descriptor reports the property as not mutable; a
     * mutable differing property leaves the child's status as a new RepositoryObject has it.
     */
    public static final String ReadOnly = "ReadOnly";

    /**
     * I18N key for the operation label that every progress update in compare passes as the current
     * operation; the per-category status text uses its own key each time.
     */
    private static final String MET_COMPARATOR_COMPARE = "met_comparator_compare";

    /**
     * Source side of the current comparison, assigned at the start of compare and read by every
     * compareObjects call for uid, type and property lookups. Because it lives on the instance,
     * two comparisons running at once on one comparator would overwrite each other's repositories
     * and progress.
     */
    protected MrmRepository sourceRepository;

    /**
     * Target side counterpart, set and used in the same way; target uids, target object types,
     * target foreign keys and target property values are all resolved against it.
     */
    protected MrmRepository targetRepository;

    // when set, HM system objects are left out of the comparison
    protected boolean filterSystemObjects = true;

    /**
     * Used by the no-argument constructor; the other constructor replaces it, mapping a null
     * argument back to DEFAULT, so this field is never null.
     */
    private Filter filter = Filter.DEFAULT;

    /**
     * Runs with Filter.DEFAULT, so infrastructure configs are excluded and the partial
     * provisioning compare can never apply.
     */
    public ReposComparator() {
    }

    /**
     * Optional.fromNullable(...).or(DEFAULT) means passing null behaves exactly like the
     * no-argument constructor.
     */
    public ReposComparator(Filter filter) {
        this.filter = Optional.fromNullable(filter).or(Filter.DEFAULT);
    }

    /**
     * Returns non system cleanse libs
     */
    List<MrmCleanseLibrary> getUserCleanseLibs(MrmRepository repos) {
        // Keeps only the libraries that ChangeUtil does not flag as system objects of the given
        // repository, in iteration order. An empty library list yields an empty result, which
        // compareObjects treats as nothing on that side.
        List<MrmCleanseLibrary> list = new ArrayList<MrmCleanseLibrary>();
        for (MrmCleanseLibrary lib : repos.getCleanseLibraries()) {
            if (!ChangeUtil.isSystemObject(repos, lib)) {
                list.add(lib);
            }
        }

        return list;
    }

    /**
     * The main method of the Comparator. Compares the source repository with the target repository.
     */
    public RepositoryChanges compare(MrmRepository sourceRepos, MrmRepository targetRepos) {
        // The result starts empty, and each category below appends to it. If any recursive step
        // throws, compare returns nothing, and the changes gathered so far are lost with this
        // local list.
        RepositoryChanges repositoryChanges = new RepositoryChanges();
        // These fields must be set before the first compareObjects call, since toItemList,
        // constructRepositoryObject and the property reads all resolve objects against them.
        this.sourceRepository = sourceRepos;
        this.targetRepository = targetRepos;

        // Progress values are rough percentages set before each category is compared. getStatus
        // therefore shows the category being processed, not the last one finished.
        setProggressStatus(0, I18N.string(MET_COMPARATOR_COMPARE),
                I18N.string("met_comparator_global_settings"));

        // The partial compare needs both the application property and a Filter built with
        // isFromConfigUI, and only Filter.PROVISIONING has that flag. Example: PROVISIONING with
        // the property on skips global settings through SAM user resources, and progress jumps
        // from 0 straight to 21 at HM profiles; DEFAULT with the property on still runs
        // everything.
        boolean provisioningPartialCompare = AppPropertyAcccessor.getInstance().isProvisioningPartialCompare()
                && filter.isFromConfigUI();
        if (!provisioningPartialCompare) {
            compareGlobalSettings(repositoryChanges);

            setProggressStatus(1, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_systems"));
            // Each category is a separate compareObjects call with its own Item lists, so objects
            // are paired only with objects of the same category; a source system is never paired
            // with a target base object.
            compareObjects(repositoryChanges, sourceRepos.getSystems(), targetRepos.getSystems());

            setProggressStatus(2, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_base_objects"));
            // Only the base objects are passed here. Their columns, match rules, foreign keys,
            // staging tables, indexes and other children are reached through the MrmTable branch
            // of compareObjects.
            compareObjects(repositoryChanges, sourceRepos.getUserBaseObjects(), targetRepos.getUserBaseObjects());

            setProggressStatus(10, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_landing_tables"));
            compareObjects(repositoryChanges, sourceRepos.getLandingTables(), targetRepos.getLandingTables());

            setProggressStatus(12, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_query_groups"));
            compareObjects(repositoryChanges, sourceRepos.getUserQueryGroup(), targetRepos.getUserQueryGroup());
            // The query group named !!BEQueryGroup is looked up by name in each repository and
            // compared in its own call, apart from the user query groups just above.
            MrmQueryGroup sourceBeQueryGroup = sourceRepos.findQueryGroupByName("!!BEQueryGroup");
            MrmQueryGroup targetBeQueryGroup = targetRepos.findQueryGroupByName("!!BEQueryGroup");
            // A missing group becomes an empty list rather than a list holding null. A group
            // present on one side only then comes out as a one-sided InSource or InTarget entry,
            // and absence on both sides produces nothing.
            compareObjects(
                    repositoryChanges,
                    sourceBeQueryGroup != null ? Collections.singletonList(sourceBeQueryGroup) : Collections
                            .<MrmQueryGroup> emptyList(),
                    targetBeQueryGroup != null ? Collections.singletonList(targetBeQueryGroup) : Collections
                            .<MrmQueryGroup> emptyList());

            setProggressStatus(13, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_user_packages"));
            compareObjects(repositoryChanges, sourceRepos.getUserPackages(), targetRepos.getUserPackages());

            setProggressStatus(14, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_user_cleanse_libraries"));
            // System cleanse libraries are removed on both sides first, so only user libraries,
            // and through the MrmCleanseLibrary branch their functions, can produce entries.
            compareObjects(repositoryChanges, getUserCleanseLibs(sourceRepos), getUserCleanseLibs(targetRepos));

            setProggressStatus(15, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_mappings"));
            compareObjects(repositoryChanges, sourceRepos.getMappings(), targetRepos.getMappings());

            setProggressStatus(16, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_trust"));
            compareObjects(repositoryChanges, sourceRepos.getSysColumnTrust(), targetRepos.getSysColumnTrust());

            setProggressStatus(17, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_job_groups"));
            compareObjects(repositoryChanges, sourceRepos.getJobGroups(), targetRepos.getJobGroups());

            setProggressStatus(18, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_sam_roles"));
            compareObjects(repositoryChanges, sourceRepos.getSamRoles(), targetRepos.getSamRoles());

            setProggressStatus(19, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_sam_groups"));

            // SAM resource groups are read through GlobalUidUtil as the children named Resource
            // Groups rather than through a repository getter; the raw lists go straight to
            // compareObjects.
            List sourceGroups = GlobalUidUtil.getChildren(sourceRepos, "Resource Groups");
            List targetGroups = GlobalUidUtil.getChildren(targetRepos, "Resource Groups");
            compareObjects(repositoryChanges, sourceGroups, targetGroups);

            setProggressStatus(20, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_sam_user_resources"));
            compareObjects(repositoryChanges, sourceRepos.getSamUserResources(), targetRepos.getSamUserResources());
        }

        setProggressStatus(21, I18N.string(MET_COMPARATOR_COMPARE),
                I18N.string("met_comparator_hm_profiles"));
        // HM profiles are compared even in partial provisioning mode; this step and every step
        // after it run whatever provisioningPartialCompare says.
        compareObjects(repositoryChanges, sourceRepos.getHmProfiles(), targetRepos.getHmProfiles());

        // Only the source repository's HM configuration is checked. When it is off, no HM
        // sandboxes, blobs, relationship or entity objects and types, hierarchies or packages are
        // compared at all, even if the target has them.
        if (sourceRepos.isHmConfigured()) {
            setProggressStatus(22, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_hm_sandboxes"));
            compareObjects(repositoryChanges, sourceRepos.getHmSandboxes(), targetRepos.getHmSandboxes());

            setProggressStatus(23, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_hm_blobs"));
            compareObjects(repositoryChanges, sourceRepos.getHmBlobs(), targetRepos.getHmBlobs());

            setProggressStatus(24, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_hm_relationship_objects"));
            compareObjects(repositoryChanges, sourceRepos.getMasterHmRelationshipObjects(),
                    targetRepos.getMasterHmRelationshipObjects());

            setProggressStatus(25, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_hm_relationship_types"));
            compareObjects(repositoryChanges, sourceRepos.getHmRelationshipTypes(), targetRepos.getHmRelationshipTypes());

            setProggressStatus(26, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_hm_entity_objects"));
            compareObjects(repositoryChanges, sourceRepos.getHmEntityObjects(), targetRepos.getHmEntityObjects());

            setProggressStatus(27, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_hm_entity_types"));
            compareObjects(repositoryChanges, sourceRepos.getHmEntityTypes(), targetRepos.getHmEntityTypes());

            setProggressStatus(28, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_hm_hierarchy"));
            compareObjects(repositoryChanges, sourceRepos.getHmHierarchies(), targetRepos.getHmHierarchies());

            setProggressStatus(29, I18N.string(MET_COMPARATOR_COMPARE),
                    I18N.string("met_comparator_hm_packages"));
            // HM packages are paired with HmPackageComparator instead of the default uid
            // comparator. Their package columns are then compared through the HmPackage branch,
            // which uses the default comparator again.
            compareObjects(repositoryChanges, sourceRepos.getMasterHmPackages(), targetRepos.getMasterHmPackages(),
                    new HmPackageComparator());
        }

        setProggressStatus(30, I18N.string(MET_COMPARATOR_COMPARE),
                I18N.string("met_comparator_co_cs_configs"));

        // The two branches differ only in the flag passed to getCoCsConfigs. With
        // includeInfrastructure true, InfrastructureConfig entries stay in both lists; otherwise
        // they are removed from both, so infrastructure differences cannot appear. DomainConfig is
        // removed in either case.
        if (filter.includeInfrastructure()) {
            compareObjects(repositoryChanges, getCoCsConfigs(sourceRepos.getCoCsConfigs(), true),
                    getCoCsConfigs(targetRepos.getCoCsConfigs(), true));
        } else {
            compareObjects(repositoryChanges, getCoCsConfigs(sourceRepos.getCoCsConfigs(), false),
                    getCoCsConfigs(targetRepos.getCoCsConfigs(), false));
        }

        setProggressStatus(33, I18N.string(MET_COMPARATOR_COMPARE),
                I18N.string("met_comparator_component_instances"));
        // Component instances are compared straight from each repository; their nested content is
        // reached through the ComponentInstance branch via getChildObjects.
        compareObjects(repositoryChanges, sourceRepos.getComponentInstances(), targetRepos.getComponentInstances());
        // Domain configs are kept out of the CoCs comparison above and compared here on their own,
        // each repository contributing its single domain config as a one-element list.
        compareObjects(repositoryChanges, Collections.singletonList(sourceRepos.getDomainConfig()),
                Collections.singletonList(targetRepos.getDomainConfig()));

        return repositoryChanges;
    }

    /**
     * Filters in encounter order and collects into a new list, leaving the repository's list as it
     * was. Example: [DomainConfig, InfrastructureConfig, COConfig] gives [COConfig] with
     * infrastructure false and [InfrastructureConfig, COConfig] with infrastructure true.
     */
    private List<CoCsConfig> getCoCsConfigs(List<CoCsConfig> cocsConfigs, boolean infrastructure) {
        return cocsConfigs
                .stream()
                .filter(conf -> !(conf instanceof DomainConfig))
                .filter(conf -> infrastructure || !(conf instanceof InfrastructureConfig))
                .collect(Collectors.toList());
    }

    /**
     * Default entry point for every category and every child collection. The comparator handed to
     * Differ is objectComparator, which compares the string forms of the global uids.
     */
    protected void compareObjects(RepositoryChanges repositoryChanges, Collection sourceObjects, Collection targetObjects) {
        compareObjects(repositoryChanges, sourceObjects, targetObjects, objectComparator);
    }

    // create internal list of filtered items
    private static List<Item> toItemList(MrmRepository repos, Collection objects, boolean filterSystemObjects) {
        // Objects for which GlobalUidUtil returns no uid are dropped without a log, so they can
        // never appear in the result as a conflict or as a one-sided object.
        List<Item> items = new ArrayList<Item>();
        // materialize uids
        for (Iterator i = objects.iterator(); i.hasNext();) {
            Object sourceObj = i.next();

            // The uid is resolved against the repository the object came from, which is why
            // compareObjects passes sourceRepository for source objects and targetRepository for
            // target objects.
            String[] uid = GlobalUidUtil.getUid(repos, sourceObj);
            if (uid != null) {
                // The flag is passed in because this helper is static. With it on, HM system
                // objects on either side are dropped before pairing, so such an object present in
                // only one repository is not reported.
                if (filterSystemObjects) {
                    // skip HM system objects
                    if (HmUtil.isHmSystemObject(repos, sourceObj)) {
                        continue;
                    }
                }
                // Each Item keeps the object together with its precomputed uid, so the comparator
                // can order items without calling GlobalUidUtil.getUid again.
                Item item = new Item();
                item.m_object = sourceObj;
                item.m_uid = uid;

                // add item to the list
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Core recursive step. Both collections are reduced to uid-keyed Items, Differ walks them with
     * comp, and each step is handled by differ.flag: 0 for a pair found on both sides, 2 for a
     * source-only item, 1 for a target-only item. Every child collection is compared by calling
     * back into the three-argument overload, so recursion depth follows the object tree. Results
     * are appended to repositoryChanges; nothing is returned.
     */
    protected void compareObjects(RepositoryChanges repositoryChanges, Collection sourceObjects, Collection targetObjects,
            Comparator comp) {
        // convert both source and target objects to internal lists of filtered items
        List<Item> sourceUids = toItemList(sourceRepository, sourceObjects, this.filterSystemObjects);
        List<Item> targetUids = toItemList(targetRepository, targetObjects, this.filterSystemObjects);

        // A fresh Differ is built per call. After each successful next(), the loop reads base as
        // the source item and compare as the target item; either may be null when the step is
        // one-sided.
        Differ differ = new Differ(sourceUids, targetUids, comp);
        while (differ.next()) {
            Item itemSource = ((Item) differ.base);
            Item itemTarget = (Item) differ.compare;

            // Only the uids are pulled out here. For a pair, the source uid becomes the global uid
            // of the Conflict entry, while one-sided entries recompute their uid in
            // constructRepositoryObject.
            Object source = itemSource != null ? itemSource.m_uid : null;
            Object target = itemTarget != null ? itemTarget.m_uid : null;

            // Compare objects present in both repositories
            if (differ.flag == 0) {
                String[] uid = (String[]) source;
                Object sourceObject = itemSource.m_object;
                Object targetObject = itemTarget.m_object;

                // The object type comes from the source side only. The target object is cast to
                // the same types below, so a paired target of a different kind would fail with
                // ClassCastException.
                String objectType = GlobalUidUtil.getObjectType(sourceRepository, sourceObject);
                // An object of type DependentObject aborts the whole comparison, not just this
                // category: the RuntimeException propagates out of every recursive level and out
                // of compare. The source-only and target-only branches carry the same check.
                if (objectType.equals("DependentObject")) {
                    throw new RuntimeException(I18N.string("met_comparator_dependent_objects_deprecated"));
                }

                // Descriptors are fetched per object type; each one reads a property value, tests
                // two values for equality and reports whether the property is mutable.
                MrmPropertyDescriptor[] props = MrmIntrospector.getPropertieDescriptors(objectType);

                // Types without descriptors are logged at debug level with their uid and skipped
                // entirely. Neither a Conflict entry nor any child comparison happens for them,
                // because continue moves to the next Differ step.
                if (props == null) {
                    objectType = GlobalUidUtil.getObjectType(sourceRepository, sourceObject);
                    log.debug("Wrong Type: " + objectType + " from " + GlobalUidUtil.toString(uid));
                    continue;
                }

                // Created lazily, so an object pair with no differing property adds nothing to the
                // result, although its children are still compared below.
                RepositoryObject conflictDiffObject = null;
                for (int i = 0; i < props.length; i++) {
                    MrmPropertyDescriptor prop = props[i];
                    // Each side is read from its own data object and resolved against its own
                    // repository, so any lookups inside the descriptor use the repository the
                    // object belongs to.
                    Object sourceValue = prop.get(MrmRepository.getDataObject(sourceObject), sourceRepository);
                    Object targetValue = prop.get(MrmRepository.getDataObject(targetObject), targetRepository);

                    // return differences only
                    if (!prop.equalsProperty(sourceValue, targetValue)) {
                        // On the first differing property, a parent entry holding both objects and
                        // the Conflict status is registered. Later differing properties of the
                        // same object only add children to it. Example: three properties differ,
                        // giving one parent and three property children.
                        if (conflictDiffObject == null) {
                            conflictDiffObject = new RepositoryObject();
                            conflictDiffObject.setGlobalUid(uid);
                            conflictDiffObject.setSourceObject(sourceObject);
                            conflictDiffObject.setTargetObject(targetObject);
                            conflictDiffObject.setStatus(Conflict);
                            // add first diff object for this uid
                            repositoryChanges.addRepositoryObject(conflictDiffObject);
                        }

                        // Property children use a one-element uid holding the property's external
                        // name, and carry the raw source and target property values rather than
                        // whole objects.
                        RepositoryObject child = new RepositoryObject();
                        child.setGlobalUid(new String[] { prop.getExternalName() });
                        child.setSourceObject(sourceValue);
                        child.setTargetObject(targetValue);
                        // Immutable properties are marked ReadOnly; for mutable ones the child's
                        // status is not set here.
                        if (!prop.isMutable()) {
                            child.setStatus(ReadOnly);
                        }
                        conflictDiffObject.getProperties().add(child);
                    }
                }

                // Compare children
                if (sourceObject instanceof MrmMqRule) {
                    // This test is a separate if rather than part of the chain below, so an
                    // MrmMqRule also continues through that chain. Its columns are compared
                    // directly, and its message trigger systems are compared as proxies that
                    // MessageTriggerSystemProxy builds for each rule.
                    MrmMqRule srcRule = (MrmMqRule) sourceObject;
                    MrmMqRule tgtRule = (MrmMqRule) targetObject;
                    compareObjects(repositoryChanges, srcRule.getColumns(), tgtRule.getColumns());
                    compareObjects(repositoryChanges, MessageTriggerSystemProxy.getProxies(srcRule),
                            MessageTriggerSystemProxy.getProxies(tgtRule));
                }

                // The else-if chain that starts here stops at the first matching type, so order
                // matters. A type matching several listed types is handled only by the earliest
                // one, and types matching none get no child comparison from the chain.
                if (sourceObject instanceof MrmTable) {
                    MrmTable sourceTable = (MrmTable) sourceObject;
                    MrmTable targetTable = (MrmTable) targetObject;
                    // Only non-system columns are compared, so system columns never produce
                    // entries on either side.
                    compareObjects(repositoryChanges, sourceTable.getNonSystemColumns(), targetTable.getNonSystemColumns());

                    // Base objects fan out into many child collections, each compared
                    // independently. An empty collection on one side turns every item on the other
                    // side into a one-sided entry.
                    if (sourceObject instanceof MrmBaseObject) {
                        MrmBaseObject sourceBaseObject = (MrmBaseObject) sourceObject;
                        MrmBaseObject targetBaseObject = (MrmBaseObject) targetObject;
                        compareObjects(repositoryChanges, sourceBaseObject.getDependentObjects(),
                                targetBaseObject.getDependentObjects());
                        compareObjects(repositoryChanges, sourceBaseObject.getMatchPathComponents(),
                                targetBaseObject.getMatchPathComponents());
                        compareObjects(repositoryChanges, sourceBaseObject.getMatchColumns(),
                                targetBaseObject.getMatchColumns());
                        compareObjects(repositoryChanges, sourceBaseObject.getPrimaryKeyMatchRules(),
                                targetBaseObject.getPrimaryKeyMatchRules());
                        compareObjects(repositoryChanges, sourceBaseObject.getMatchRuleSets(),
                                targetBaseObject.getMatchRuleSets());
                        compareObjects(repositoryChanges, sourceBaseObject.getValidationRules(),
                                targetBaseObject.getValidationRules());
                        compareObjects(repositoryChanges, sourceBaseObject.getDistinctSystems(),
                                targetBaseObject.getDistinctSystems());
                        // The golden source system is a single object, so each side is wrapped in
                        // a one-element list. Items whose uid strings are equal are then paired,
                        // and differences appear as Conflict entries with property children.
                        @SuppressWarnings("unchecked")
                        List<MrmGoldenSourceSystem> sgsList = Collections.singletonList(sourceBaseObject
                                .getGoldenSourceSystem());
                        @SuppressWarnings("unchecked")
                        List<MrmGoldenSourceSystem> tgsList = Collections.singletonList(targetBaseObject
                                .getGoldenSourceSystem());
                        compareObjects(repositoryChanges, sgsList, tgsList);
                        // User foreign keys are looked up in each repository by the id of that
                        // side's base object rather than read from the table object.
                        compareObjects(repositoryChanges,
                                sourceRepository.findUserForeignKeyByTableId(sourceBaseObject.getId()),
                                targetRepository.findUserForeignKeyByTableId(targetBaseObject.getId()));
                        compareObjects(repositoryChanges, sourceBaseObject.getStagingTables(), targetBaseObject
                                .getStagingTables());
                        // getIndexes keeps only the non-system indexes of each table before they
                        // are paired.
                        compareObjects(repositoryChanges, getIndexes(sourceBaseObject), getIndexes(targetBaseObject));
                        compareObjects(repositoryChanges, sourceBaseObject.getMessageQueueRules(), targetBaseObject
                                .getMessageQueueRules());
                    } else if (sourceObject instanceof MrmDependentObject) {
                        // Dependent objects reached here compare only foreign keys, staging tables
                        // and non-system indexes; their columns were already compared above
                        // through the MrmTable step.
                        MrmDependentObject sourceDepObject = (MrmDependentObject) sourceObject;
                        MrmDependentObject targetDepObject = (MrmDependentObject) targetObject;
                        compareObjects(repositoryChanges,
                                sourceRepository.findUserForeignKeyByTableId(sourceDepObject.getId()),
                                targetRepository.findUserForeignKeyByTableId(targetDepObject.getId()));
                        compareObjects(repositoryChanges, sourceDepObject.getStagingTables(), targetDepObject
                                .getStagingTables());
                        compareObjects(repositoryChanges, getIndexes(sourceDepObject), getIndexes(targetDepObject));
                    }
                } else if (sourceObject instanceof MrmQueryGroup) {
                    MrmQueryGroup sourceGroup = (MrmQueryGroup) sourceObject;
                    MrmQueryGroup targetGroup = (MrmQueryGroup) targetObject;
                    // Queries are paired by uid like any other child list, so a query renamed in a
                    // way that changes its uid shows as one InSource and one InTarget entry.
                    compareObjects(repositoryChanges, sourceGroup.getQueries(), targetGroup.getQueries());
                } else if (sourceObject instanceof MrmMatchRuleSet) {
                    MrmMatchRuleSet sourceRuleSet = (MrmMatchRuleSet) sourceObject;
                    MrmMatchRuleSet targetRuleSet = (MrmMatchRuleSet) targetObject;
                    // Rules of a rule set are compared here; each matched rule then reaches the
                    // MrmMatchRule branch for its components.
                    compareObjects(repositoryChanges, sourceRuleSet.getRules(), targetRuleSet.getRules());
                } else if (sourceObject instanceof MrmMatchRule) {
                    MrmMatchRule sourceRule = (MrmMatchRule) sourceObject;
                    MrmMatchRule targetRule = (MrmMatchRule) targetObject;
                    compareObjects(repositoryChanges, sourceRule.getComponents(), targetRule.getComponents());
                } else if (sourceObject instanceof MrmMatchPathComponent) {
                    MrmMatchPathComponent sourcePath = (MrmMatchPathComponent) sourceObject;
                    MrmMatchPathComponent targetPath = (MrmMatchPathComponent) targetObject;
                    // Both filters and nested child components are compared, and nested components
                    // come back through this same branch, so arbitrarily deep match paths are
                    // walked.
                    compareObjects(repositoryChanges, sourcePath.getFilters(), targetPath.getFilters());
                    compareObjects(repositoryChanges, sourcePath.getChildComponents(), targetPath.getChildComponents());
                } else if (sourceObject instanceof MrmValidationRule) {
                    MrmValidationRule sourceValidationRule = (MrmValidationRule) sourceObject;
                    MrmValidationRule targetValidationRule = (MrmValidationRule) targetObject;
                    compareObjects(repositoryChanges, sourceValidationRule.getColumns(), targetValidationRule.getColumns());
                } else if (sourceObject instanceof MrmCleanseLibrary) {
                    MrmCleanseLibrary sourceLibrary = (MrmCleanseLibrary) sourceObject;
                    MrmCleanseLibrary targetLibrary = (MrmCleanseLibrary) targetObject;
                    // Only libraries that passed getUserCleanseLibs at the top level reach this
                    // branch, so functions of system libraries are not compared.
                    compareObjects(repositoryChanges, sourceLibrary.getFunctions(), targetLibrary.getFunctions());
                } else if (sourceObject instanceof MrmSamRole) {
                    MrmSamRole sourceRole = (MrmSamRole) sourceObject;
                    MrmSamRole targetRole = (MrmSamRole) targetObject;
                    compareObjects(repositoryChanges, sourceRole.getResources(), targetRole.getResources());
                } else if (sourceObject instanceof HmPackage) {
                    HmPackage sourceHmPackage = (HmPackage) sourceObject;
                    HmPackage targetHmPackage = (HmPackage) targetObject;
                    // Package columns are compared with the default comparator, even though the
                    // packages themselves were paired with HmPackageComparator.
                    compareObjects(repositoryChanges, sourceHmPackage.getPackageColumns(), targetHmPackage
                            .getPackageColumns());
                } else if (sourceObject instanceof MrmForeignKey) {
                    MrmForeignKey sourceFk = (MrmForeignKey) sourceObject;
                    MrmForeignKey targetFk = (MrmForeignKey) targetObject;

                    // Foreign keys are not recursed into directly. Instead each side is wrapped in
                    // a CascadeUnmergeProxy when it is a user key or an HM key, and the proxies
                    // are compared. Example: a user key in the source whose target counterpart is
                    // a non-HM system key gives a one-element source list and an empty target
                    // list, so the proxy shows up as InSource.
                    List sourceCascadeUnmergeList = new ArrayList();
                    // compare the cascade unmerge property of user and HM foreign keys
                    if (!sourceFk.isSystem() || HmUtil.isHmForeignKey(sourceRepository, sourceFk)) {
                        CascadeUnmergeProxy proxy = new CascadeUnmergeProxy();
                        proxy.setMrmFk(sourceFk);
                        sourceCascadeUnmergeList.add(proxy);
                    }

                    List targetCascadeUnmergeList = new ArrayList();
                    if (!targetFk.isSystem() || HmUtil.isHmForeignKey(targetRepository, targetFk)) {
                        CascadeUnmergeProxy proxy = new CascadeUnmergeProxy();
                        proxy.setMrmFk(targetFk);
                        targetCascadeUnmergeList.add(proxy);
                    }

                    compareObjects(repositoryChanges, sourceCascadeUnmergeList, targetCascadeUnmergeList);
                } else if (sourceObject instanceof COConfig) {
                    COConfig sourceCOConfig = (COConfig) sourceObject;
                    COConfig targetCOConfig = (COConfig) targetObject;
                    // A CO config fans out into lookups, roots, network relationships and
                    // hierarchies; each of those gets its own children compared when its type
                    // matches a later branch.
                    compareObjects(repositoryChanges, sourceCOConfig.getCoLookups(), targetCOConfig.getCoLookups());
                    compareObjects(repositoryChanges, sourceCOConfig.getCoRoots(), targetCOConfig.getCoRoots());
                    compareObjects(repositoryChanges, sourceCOConfig.getNetworkRelationships(), targetCOConfig
                            .getNetworkRelationships());
                    compareObjects(repositoryChanges, sourceCOConfig.getCoHierarchies(), targetCOConfig.getCoHierarchies());
                } else if (sourceObject instanceof COHierarchy) {
                    COHierarchy sourceCOHierarchy = (COHierarchy) sourceObject;
                    COHierarchy targetCOHierarchy = (COHierarchy) targetObject;
                    // Hierarchy relationships are compared as the only children of a CO hierarchy.
                    compareObjects(repositoryChanges, sourceCOHierarchy.getCoHierarchyRelationships(),
                            targetCOHierarchy.getCoHierarchyRelationships());
                } else if (sourceObject instanceof COReferenceOne) {
                    COReferenceOne sourceCOReferenceOne = (COReferenceOne) sourceObject;
                    COReferenceOne targetCOReferenceOne = (COReferenceOne) targetObject;
                    // Lookup filters are the only children compared for a single reference, and
                    // the else-if chain stops here, so the COSimple branch below is not reached
                    // for it.
                    compareObjects(repositoryChanges, sourceCOReferenceOne.getLookupFilters(), targetCOReferenceOne
                            .getLookupFilters());
                } else if (sourceObject instanceof COSimple) {
                    // Fields, field filters and node filters are compared for every COSimple.
                    // Composites additionally compare their icons when they are roots, and then
                    // either all children or, for relationships, the children without nodes.
                    COSimple<?, ?> sourceCOSimple = (COSimple<?, ?>) sourceObject;
                    COSimple<?, ?> targetCOSimple = (COSimple<?, ?>) targetObject;
                    compareObjects(repositoryChanges, sourceCOSimple.getCoFields(), targetCOSimple.getCoFields());
                    compareObjects(repositoryChanges, sourceCOSimple.getFieldFilters(), targetCOSimple.getFieldFilters());
                    compareObjects(repositoryChanges, sourceCOSimple.getNodeFilters(), targetCOSimple.getNodeFilters());

                    if (sourceCOSimple instanceof COComposite<?, ?>) {
                        COComposite<?, ?> sourceCOComposite = (COComposite<?, ?>) sourceCOSimple;
                        COComposite<?, ?> targetCOComposite = (COComposite<?, ?>) targetCOSimple;
                        if (sourceCOComposite instanceof CORoot) {
                            CORoot sourceCoRoot = (CORoot) sourceCOComposite;
                            CORoot targetCoRoot = (CORoot) targetCOComposite;
                            compareObjects(repositoryChanges, sourceCoRoot.getCoIcons(), targetCoRoot.getCoIcons());
                        }
                        if (sourceCOComposite instanceof CORelationship) {
                            // compare children without relationship nodes
                            CORelationship sourceCORelationship = (CORelationship) sourceCOComposite;
                            CORelationship targetCORelationship = (CORelationship) targetCOComposite;

                            compareObjects(repositoryChanges, sourceCORelationship.getChildrenWithoutNodes(),
                                    targetCORelationship.getChildrenWithoutNodes());
                        } else {
                            compareObjects(repositoryChanges, sourceCOComposite.getChildren(), targetCOComposite
                                    .getChildren());
                        }
                    }
                } else if (sourceObject instanceof MetaFieldFilter) {
                    MetaFieldFilter sourceMetaFieldFilter = (MetaFieldFilter) sourceObject;
                    MetaFieldFilter targetMetaFieldFilter = (MetaFieldFilter) targetObject;
                    compareObjects(repositoryChanges, sourceMetaFieldFilter.getChildObjects(), targetMetaFieldFilter
                            .getChildObjects());
                } else if (sourceObject instanceof MetaNodeFilter) {
                    MetaNodeFilter sourceMetaFieldFilter = (MetaNodeFilter) sourceObject;
                    MetaNodeFilter targetMetaFieldFilter = (MetaNodeFilter) targetObject;
                    compareObjects(repositoryChanges, sourceMetaFieldFilter.getChildObjects(), targetMetaFieldFilter
                            .getChildObjects());
                } else if (sourceObject instanceof MetaAllow) {
                    MetaAllow sourceMetaAllow = (MetaAllow) sourceObject;
                    MetaAllow targetMetaAllow = (MetaAllow) targetObject;
                    compareObjects(repositoryChanges, sourceMetaAllow.getChildObjects(), targetMetaAllow.getChildObjects());
                } else if (sourceObject instanceof MetaDeny) {
                    MetaDeny sourceMetaDeny = (MetaDeny) sourceObject;
                    MetaDeny targetMetaDeny = (MetaDeny) targetObject;
                    compareObjects(repositoryChanges, sourceMetaDeny.getChildObjects(), targetMetaDeny.getChildObjects());
                } else if (sourceObject instanceof MetaFilterValue) {
                    MetaFilterValue sourceMetaFilterValue = (MetaFilterValue) sourceObject;
                    MetaFilterValue targetMetaFilterValue = (MetaFilterValue) targetObject;
                    compareObjects(repositoryChanges, sourceMetaFilterValue.getChildObjects(), targetMetaFilterValue
                            .getChildObjects());
                } else if (sourceObject instanceof MetaAllowNoRecords) {
                    MetaAllowNoRecords sourceMetaAllowNoRecords = (MetaAllowNoRecords) sourceObject;
                    MetaAllowNoRecords targetMetaAllowNoRecords = (MetaAllowNoRecords) targetObject;
                    compareObjects(repositoryChanges, sourceMetaAllowNoRecords.getChildObjects(), targetMetaAllowNoRecords
                            .getChildObjects());
                } else if (sourceObject instanceof MetaDenyNoRecords) {
                    MetaDenyNoRecords sourceMetaDenyNoRecords = (MetaDenyNoRecords) sourceObject;
                    MetaDenyNoRecords targetMetaDenyNoRecords = (MetaDenyNoRecords) targetObject;
                    compareObjects(repositoryChanges, sourceMetaDenyNoRecords.getChildObjects(), targetMetaDenyNoRecords
                            .getChildObjects());
                } else if (sourceObject instanceof MetaOtherValues) {
                    MetaOtherValues sourceMetaOtherValues = (MetaOtherValues) sourceObject;
                    MetaOtherValues targetMetaOtherValues = (MetaOtherValues) targetObject;
                    compareObjects(repositoryChanges, sourceMetaOtherValues.getChildObjects(), targetMetaOtherValues
                            .getChildObjects());
                } else if (sourceObject instanceof MetaDefaultValue) {
                    MetaDefaultValue sourceMetaDefaultValue = (MetaDefaultValue) sourceObject;
                    MetaDefaultValue targetMetaDefaultValue = (MetaDefaultValue) targetObject;
                    compareObjects(repositoryChanges, sourceMetaDefaultValue.getChildObjects(), targetMetaDefaultValue
                            .getChildObjects());
                } else if (sourceObject instanceof TaskConfig) {
                    // From here on, most branches differ only in the cast: each compares the
                    // getChildObjects lists of the two objects with the default comparator.
                    TaskConfig sourceTaskConfig = (TaskConfig) sourceObject;
                    TaskConfig targetTaskConfig = (TaskConfig) targetObject;
                    compareObjects(repositoryChanges, sourceTaskConfig.getChildObjects(), targetTaskConfig.getChildObjects());
                } else if (sourceObject instanceof TaskType) {
                    TaskType sourceTaskType = (TaskType) sourceObject;
                    TaskType targetTaskType = (TaskType) targetObject;
                    compareObjects(repositoryChanges, sourceTaskType.getChildObjects(), targetTaskType.getChildObjects());
                } else if (sourceObject instanceof TaskActionConfig) {
                    TaskActionConfig sourceTaskAction = (TaskActionConfig) sourceObject;
                    TaskActionConfig targetTaskAction = (TaskActionConfig) targetObject;
                    compareObjects(repositoryChanges, sourceTaskAction.getChildObjects(), targetTaskAction.getChildObjects());
                } else if (sourceObject instanceof TaskRole) {
                    TaskRole sourceTaskRole = (TaskRole) sourceObject;
                    TaskRole targetTaskRole = (TaskRole) targetObject;
                    compareObjects(repositoryChanges, sourceTaskRole.getChildObjects(), targetTaskRole.getChildObjects());
                } else if (sourceObject instanceof TaskTrigger) {
                    TaskTrigger sourceTaskTrigger = (TaskTrigger) sourceObject;
                    TaskTrigger targetTaskTrigger = (TaskTrigger) targetObject;
                    compareObjects(repositoryChanges, sourceTaskTrigger.getChildObjects(), targetTaskTrigger.getChildObjects());
                } else if (sourceObject instanceof WriteCOConfig) {
                    WriteCOConfig src = (WriteCOConfig) sourceObject;
                    WriteCOConfig tgt = (WriteCOConfig) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof WriteCOAbstract<?, ?>) {
                    WriteCOAbstract<?, ?> src = (WriteCOAbstract<?, ?>) sourceObject;
                    WriteCOAbstract<?, ?> tgt = (WriteCOAbstract<?, ?>) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof SearchableCOConfig) {
                    SearchableCOConfig src = (SearchableCOConfig) sourceObject;
                    SearchableCOConfig tgt = (SearchableCOConfig) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof SearchableComposite<?, ?>) {
                    SearchableComposite<?, ?> src = (SearchableComposite<?, ?>) sourceObject;
                    SearchableComposite<?, ?> tgt = (SearchableComposite<?, ?>) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof SearchableField) {
                    SearchableField src = (SearchableField) sourceObject;
                    SearchableField tgt = (SearchableField) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof ViewConfig) {
                    ViewConfig src = (ViewConfig) sourceObject;
                    ViewConfig tgt = (ViewConfig) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof ViewNode<?, ?>) {
                    ViewNode<?, ?> src = (ViewNode<?, ?>) sourceObject;
                    ViewNode<?, ?> tgt = (ViewNode<?, ?>) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof TransformationConfig) {
                    TransformationConfig src = (TransformationConfig) sourceObject;
                    TransformationConfig tgt = (TransformationConfig) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof CVMapping<?>) {
                    CVMapping<?> src = (CVMapping<?>) sourceObject;
                    CVMapping<?> tgt = (CVMapping<?>) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof CVTransformation) {
                    CVTransformation src = (CVTransformation) sourceObject;
                    CVTransformation tgt = (CVTransformation) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof CVGroup) {
                    CVGroup src = (CVGroup) sourceObject;
                    CVGroup tgt = (CVGroup) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof CVInOut) {
                    CVInOut src = (CVInOut) sourceObject;
                    CVInOut tgt = (CVInOut) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof ExtensionsConfig) {
                    ExtensionsConfig sourceConfig = (ExtensionsConfig) sourceObject;
                    ExtensionsConfig targetConfig = (ExtensionsConfig) targetObject;
                    compareObjects(repositoryChanges, sourceConfig.getChildObjects(), targetConfig.getChildObjects());
                } else if (sourceObject instanceof InfrastructureConfig) {
                    InfrastructureConfig sourceConfig = (InfrastructureConfig) sourceObject;
                    InfrastructureConfig targetConfig = (InfrastructureConfig) targetObject;
                    compareObjects(repositoryChanges, sourceConfig.getChildObjects(), targetConfig.getChildObjects());
                } else if (sourceObject instanceof ESCluster) {
                    ESCluster sourceConfig = (ESCluster) sourceObject;
                    ESCluster targetConfig = (ESCluster) targetObject;
                    compareObjects(repositoryChanges, sourceConfig.getChildObjects(), targetConfig.getChildObjects());
                } else if (sourceObject instanceof ComponentInstance) {
                    ComponentInstance src = (ComponentInstance) sourceObject;
                    ComponentInstance tgt = (ComponentInstance) targetObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                } else if (sourceObject instanceof XmlObject) {
                    XmlObject src = (XmlObject) sourceObject;
                    XmlObject tgt = (XmlObject) targetObject;
                    // XmlObject is tested last in the chain, so an object matching any earlier
                    // type is handled there and never reaches this branch.
                    compareObjects(repositoryChanges, src.getChildObjects(), tgt.getChildObjects());
                }

                // DefaultValueHolder children are compared independently of the type checks above
                if (sourceObject instanceof DefaultValueHolder) {
                    DefaultValueHolder sourceDefaultValueHolder = (DefaultValueHolder) sourceObject;
                    DefaultValueHolder targetDefaultValueHolder = (DefaultValueHolder) targetObject;
                    compareObjects(repositoryChanges, sourceDefaultValueHolder.getDefaultValues(),
                            targetDefaultValueHolder.getDefaultValues());
                }

                // DbBundleConfig children are compared independently of the type checks above
                if (sourceObject instanceof DbBundleConfig) {
                    DbBundleConfig src = (DbBundleConfig) sourceObject;
                    DbBundleConfig tgt = (DbBundleConfig) targetObject;
                    compareObjects(repositoryChanges, src.getDbBundles(), tgt.getDbBundles());
                }

                // DbBundle children are compared independently of the type checks above
                if (sourceObject instanceof DbBundle) {
                    DbBundle src = (DbBundle) sourceObject;
                    DbBundle tgt = (DbBundle) targetObject;
                    compareObjects(repositoryChanges, src.getDbBundleMappings(), tgt.getDbBundleMappings());
                }

            } else if (differ.flag == 2) {
                // object exists only in the source repository
                Object sourceObject = itemSource.m_object;

                // Source-only objects go through the same DependentObject check, this time
                // resolving the type against the source repository.
                String objectType = GlobalUidUtil.getObjectType(sourceRepository, sourceObject);
                if (objectType.equals("DependentObject")) {
                    throw new RuntimeException(I18N.string("met_comparator_dependent_objects_deprecated"));
                }

                // The object itself becomes one InSource entry. Every child collection is then
                // compared against an empty list, so each child is also reported as source-only,
                // recursively down the tree.
                RepositoryObject object = constructRepositoryObject(sourceObject, differ.flag);
                repositoryChanges.addRepositoryObject(object);

                if (sourceObject instanceof MrmTable) {
                    MrmTable sourceTable = (MrmTable) sourceObject;
                    List nonSystemColumns = sourceTable.getNonSystemColumns();
                    // With nothing on the target side, every non-system column can only come back
                    // as source-only, each getting its own entry and its own child walk.
                    compareObjects(repositoryChanges, nonSystemColumns, Collections.emptyList());

                    if (sourceObject instanceof MrmBaseObject) {
                        MrmBaseObject sourceBaseObject = (MrmBaseObject) sourceObject;
                        compareObjects(repositoryChanges, sourceBaseObject.getDependentObjects(), Collections.emptyList());
                        compareObjects(repositoryChanges, sourceBaseObject.getMatchPathComponents(), Collections.emptyList());
                        compareObjects(repositoryChanges, sourceBaseObject.getMatchColumns(), Collections.emptyList());
                        compareObjects(repositoryChanges, sourceBaseObject.getPrimaryKeyMatchRules(), Collections.emptyList());
                        compareObjects(repositoryChanges, sourceBaseObject.getMatchRuleSets(), Collections.emptyList());
                        compareObjects(repositoryChanges, sourceBaseObject.getValidationRules(), Collections.emptyList());
                        compareObjects(repositoryChanges, sourceBaseObject.getDistinctSystems(), Collections.emptyList());
                        // The golden source system is reported only when it has a data object. It
                        // is then compared against a placeholder MrmGoldenSourceSystem built on
                        // the same base object with a null second argument, rather than against an
                        // empty list like the other collections.
                        if (sourceBaseObject.getGoldenSourceSystem().getDataObject() != null) {
                            @SuppressWarnings("unchecked")
                            List<MrmGoldenSourceSystem> sgsList = Collections.singletonList(sourceBaseObject
                                    .getGoldenSourceSystem());
                            @SuppressWarnings("unchecked")
                            List<MrmGoldenSourceSystem> tgsList = Collections.singletonList(new MrmGoldenSourceSystem(
                                    sourceBaseObject, null));
                            compareObjects(repositoryChanges, sgsList, tgsList);
                        }
                        // Foreign keys of a source-only table are found by its id in the source
                        // repository; the MrmForeignKey branch then decides which of them produce
                        // cascade unmerge proxies.
                        compareObjects(repositoryChanges,
                                sourceRepository.findUserForeignKeyByTableId(sourceBaseObject.getId()),
                                Collections.emptyList());
                        compareObjects(repositoryChanges, sourceBaseObject.getStagingTables(), Collections.emptyList());
                        compareObjects(repositoryChanges, getIndexes(sourceBaseObject), Collections.emptyList());
                        compareObjects(repositoryChanges, sourceBaseObject.getMessageQueueRules(), Collections.emptyList());
                    } else if (sourceObject instanceof MrmDependentObject) {
                        MrmDependentObject sourceDepObject = (MrmDependentObject) sourceObject;
                        compareObjects(repositoryChanges,
                                sourceRepository.findUserForeignKeyByTableId(sourceDepObject.getId()),
                                Collections.emptyList());
                        compareObjects(repositoryChanges, sourceDepObject.getStagingTables(), Collections.emptyList());
                        compareObjects(repositoryChanges, getIndexes(sourceDepObject), Collections.emptyList());
                    }

                } else if (sourceObject instanceof MrmQueryGroup) {
                    MrmQueryGroup sourceGroup = (MrmQueryGroup) sourceObject;
                    compareObjects(repositoryChanges, sourceGroup.getQueries(), Collections.emptyList());
                } else if (sourceObject instanceof MrmMatchRuleSet) {
                    MrmMatchRuleSet sourceRuleSet = (MrmMatchRuleSet) sourceObject;
                    compareObjects(repositoryChanges, sourceRuleSet.getRules(), Collections.emptyList());
                } else if (sourceObject instanceof MrmMatchRule) {
                    MrmMatchRule sourceRule = (MrmMatchRule) sourceObject;
                    compareObjects(repositoryChanges, sourceRule.getComponents(), Collections.emptyList());
                } else if (sourceObject instanceof MrmMatchPathComponent) {
                    MrmMatchPathComponent sourcePath = (MrmMatchPathComponent) sourceObject;
                    compareObjects(repositoryChanges, sourcePath.getFilters(), Collections.emptyList());
                    compareObjects(repositoryChanges, sourcePath.getChildComponents(), Collections.emptyList());
                } else if (sourceObject instanceof MrmValidationRule) {
                    MrmValidationRule sourceValidationRule = (MrmValidationRule) sourceObject;
                    compareObjects(repositoryChanges, sourceValidationRule.getColumns(), Collections.emptyList());
                } else if (sourceObject instanceof MrmCleanseLibrary) {
                    MrmCleanseLibrary sourceLibrary = (MrmCleanseLibrary) sourceObject;
                    compareObjects(repositoryChanges, sourceLibrary.getFunctions(), Collections.emptyList());
                } else if (sourceObject instanceof MrmSamRole) {
                    MrmSamRole sourceRole = (MrmSamRole) sourceObject;
                    compareObjects(repositoryChanges, sourceRole.getResources(), Collections.emptyList());
                } else if (sourceObject instanceof HmPackage) {
                    HmPackage sourceHmPackage = (HmPackage) sourceObject;
                    compareObjects(repositoryChanges, sourceHmPackage.getPackageColumns(), Collections.emptyList());
                } else if (sourceObject instanceof MrmForeignKey) {
                    MrmForeignKey sourceFk = (MrmForeignKey) sourceObject;
                    List sourceCascadeUnmergeList = new ArrayList();

                    // only user or HM foreign keys with cascade unmerge enabled are reported
                    boolean isUserKey = !sourceFk.isSystem() || HmUtil.isHmForeignKey(sourceRepository, sourceFk);
                    // Unlike the matched case, the key must also have cascade unmerge enabled.
                    // Example: a user key with cascade unmerge off yields an empty list, so no
                    // proxy entry appears, although the key itself was already added as InSource
                    // above.
                    if (isUserKey && sourceFk.isCascadeUnmergeEnabled()) {
                        CascadeUnmergeProxy proxy = new CascadeUnmergeProxy();
                        proxy.setMrmFk(sourceFk);
                        sourceCascadeUnmergeList.add(proxy);
                    }

                    compareObjects(repositoryChanges, sourceCascadeUnmergeList, Collections.emptyList());
                } else if (sourceObject instanceof COConfig) {
                    COConfig sourceCOConfig = (COConfig) sourceObject;
                    compareObjects(repositoryChanges, sourceCOConfig.getCoLookups(), Collections.emptyList());
                    compareObjects(repositoryChanges, sourceCOConfig.getCoRoots(), Collections.emptyList());
                    compareObjects(repositoryChanges, sourceCOConfig.getNetworkRelationships(), Collections.emptyList());
                    compareObjects(repositoryChanges, sourceCOConfig.getCoHierarchies(), Collections.emptyList());
                } else if (sourceObject instanceof COHierarchy) {
                    COHierarchy sourceCOHierarchy = (COHierarchy) sourceObject;
                    compareObjects(repositoryChanges, sourceCOHierarchy.getCoHierarchyRelationships(),
                            Collections.emptyList());
                } else if (sourceObject instanceof COReferenceOne) {
                    COReferenceOne sourceCOReferenceOne = (COReferenceOne) sourceObject;
                    compareObjects(repositoryChanges, sourceCOReferenceOne.getLookupFilters(), Collections.emptyList());
                } else if (sourceObject instanceof COSimple) {
                    // The composite handling mirrors the matched case, with every child list
                    // compared against an empty target list.
                    COSimple<?, ?> sourceCOSimple = (COSimple<?, ?>) sourceObject;
                    compareObjects(repositoryChanges, sourceCOSimple.getCoFields(), Collections.emptyList());
                    compareObjects(repositoryChanges, sourceCOSimple.getFieldFilters(), Collections.emptyList());
                    compareObjects(repositoryChanges, sourceCOSimple.getNodeFilters(), Collections.emptyList());

                    if (sourceCOSimple instanceof COComposite<?, ?>) {
                        COComposite<?, ?> sourceCOComposite = (COComposite<?, ?>) sourceCOSimple;
                        if (sourceCOComposite instanceof CORoot) {
                            CORoot sourceCoRoot = (CORoot) sourceCOComposite;
                            compareObjects(repositoryChanges, sourceCoRoot.getCoIcons(), Collections.emptyList());
                        }
                        if (sourceCOComposite instanceof CORelationship) {
                            // compare children without relationship nodes
                            CORelationship sourceCORelationship = (CORelationship) sourceCOComposite;
                            compareObjects(repositoryChanges, sourceCORelationship.getChildrenWithoutNodes(),
                                    Collections.emptyList());
                        } else {
                            compareObjects(repositoryChanges, sourceCOComposite.getChildren(), Collections.emptyList());
                        }
                    }
                } else if (sourceObject instanceof MetaFieldFilter) {
                    MetaFieldFilter sourceMetaFieldFilter = (MetaFieldFilter) sourceObject;
                    compareObjects(repositoryChanges, sourceMetaFieldFilter.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof MetaNodeFilter) {
                    MetaNodeFilter sourceMetaFieldFilter = (MetaNodeFilter) sourceObject;
                    compareObjects(repositoryChanges, sourceMetaFieldFilter.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof MetaAllow) {
                    MetaAllow sourceMetaAllow = (MetaAllow) sourceObject;
                    compareObjects(repositoryChanges, sourceMetaAllow.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof MetaDeny) {
                    MetaDeny sourceMetaDeny = (MetaDeny) sourceObject;
                    compareObjects(repositoryChanges, sourceMetaDeny.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof MetaFilterValue) {
                    MetaFilterValue sourceMetaFilterValue = (MetaFilterValue) sourceObject;
                    compareObjects(repositoryChanges, sourceMetaFilterValue.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof MetaAllowNoRecords) {
                    MetaAllowNoRecords sourceMetaAllowNoRecords = (MetaAllowNoRecords) sourceObject;
                    compareObjects(repositoryChanges, sourceMetaAllowNoRecords.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof MetaDenyNoRecords) {
                    MetaDenyNoRecords sourceMetaDenyNoRecords = (MetaDenyNoRecords) sourceObject;
                    compareObjects(repositoryChanges, sourceMetaDenyNoRecords.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof MetaOtherValues) {
                    MetaOtherValues sourceMetaOtherValues = (MetaOtherValues) sourceObject;
                    compareObjects(repositoryChanges, sourceMetaOtherValues.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof MetaDefaultValue) {
                    MetaDefaultValue sourceMetaDefaultValue = (MetaDefaultValue) sourceObject;
                    compareObjects(repositoryChanges, sourceMetaDefaultValue.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof TaskConfig) {
                    TaskConfig sourceTaskConfig = (TaskConfig) sourceObject;
                    compareObjects(repositoryChanges, sourceTaskConfig.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof TaskType) {
                    TaskType sourceTaskType = (TaskType) sourceObject;
                    compareObjects(repositoryChanges, sourceTaskType.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof TaskActionConfig) {
                    TaskActionConfig sourceTaskAction = (TaskActionConfig) sourceObject;
                    compareObjects(repositoryChanges, sourceTaskAction.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof TaskRole) {
                    TaskRole sourceTaskRole = (TaskRole) sourceObject;
                    compareObjects(repositoryChanges, sourceTaskRole.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof TaskTrigger) {
                    TaskTrigger sourceTaskTrigger = (TaskTrigger) sourceObject;
                    compareObjects(repositoryChanges, sourceTaskTrigger.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof WriteCOConfig) {
                    WriteCOConfig src = (WriteCOConfig) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof WriteCOAbstract<?, ?>) {
                    WriteCOAbstract<?, ?> src = (WriteCOAbstract<?, ?>) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof SearchableCOConfig) {
                    SearchableCOConfig src = (SearchableCOConfig) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof SearchableComposite<?, ?>) {
                    SearchableComposite<?, ?> src = (SearchableComposite<?, ?>) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof SearchableField) {
                    SearchableField src = (SearchableField) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof ViewConfig) {
                    ViewConfig src = (ViewConfig) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof ViewNode<?, ?>) {
                    ViewNode<?, ?> src = (ViewNode<?, ?>) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof TransformationConfig) {
                    TransformationConfig src = (TransformationConfig) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof CVMapping<?>) {
                    CVMapping<?> src = (CVMapping<?>) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof CVTransformation) {
                    CVTransformation src = (CVTransformation) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof CVGroup) {
                    CVGroup src = (CVGroup) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof CVInOut) {
                    CVInOut src = (CVInOut) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof ExtensionsConfig) {
                    ExtensionsConfig sourceConfig = (ExtensionsConfig) sourceObject;
                    compareObjects(repositoryChanges, sourceConfig.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof InfrastructureConfig) {
                    InfrastructureConfig sourceConfig = (InfrastructureConfig) sourceObject;
                    compareObjects(repositoryChanges, sourceConfig.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof ESCluster) {
                    ESCluster sourceConfig = (ESCluster) sourceObject;
                    compareObjects(repositoryChanges, sourceConfig.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof ComponentInstance) {
                    ComponentInstance src = (ComponentInstance) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                } else if (sourceObject instanceof XmlObject) {
                    XmlObject src = (XmlObject) sourceObject;
                    compareObjects(repositoryChanges, src.getChildObjects(), Collections.emptyList());
                }

                // DefaultValueHolder children are compared independently of the type checks above
                if (sourceObject instanceof DefaultValueHolder) {
                    DefaultValueHolder sourceDefaultValueHolder = (DefaultValueHolder) sourceObject;
                    compareObjects(repositoryChanges, sourceDefaultValueHolder.getDefaultValues(), Collections.emptyList());
                }

                // DbBundleConfig children are compared independently of the type checks above
                if (sourceObject instanceof DbBundleConfig) {
                    DbBundleConfig src = (DbBundleConfig) sourceObject;
                    compareObjects(repositoryChanges, src.getDbBundles(), Collections.emptyList());
                }

                // DbBundle children are compared independently of the type checks above
                if (sourceObject instanceof DbBundle) {
                    DbBundle src = (DbBundle) sourceObject;
                    compareObjects(repositoryChanges, src.getDbBundleMappings(), Collections.emptyList());
                }

            } else if (differ.flag == 1) {
                // object exists only in the target repository
                Object targetObject = itemTarget.m_object;

                // Target-only objects resolve their type against the target repository and pass
                // the same DependentObject check.
                String objectType = GlobalUidUtil.getObjectType(targetRepository, targetObject);
                if (objectType.equals("DependentObject")) {
                    throw new RuntimeException(I18N.string("met_comparator_dependent_objects_deprecated"));
                }

                // The entry gets the target object and InTarget status. Its children are then
                // compared with an empty source list, so they are reported as target-only as well.
                RepositoryObject object = constructRepositoryObject(targetObject, differ.flag);
                repositoryChanges.addRepositoryObject(object);

                if (targetObject instanceof MrmTable) {
                    MrmTable targetTable = (MrmTable) targetObject;
                    // Empty source lists come first in each call here, mirroring the source-only
                    // branch with the sides swapped.
                    compareObjects(repositoryChanges, Collections.emptyList(), targetTable.getNonSystemColumns());

                    if (targetObject instanceof MrmBaseObject) {
                        MrmBaseObject targetBaseObject = (MrmBaseObject) targetObject;
                        compareObjects(repositoryChanges, Collections.emptyList(), targetBaseObject.getDependentObjects());
                        compareObjects(repositoryChanges, Collections.emptyList(), targetBaseObject.getMatchPathComponents());
                        compareObjects(repositoryChanges, Collections.emptyList(), targetBaseObject.getMatchColumns());
                        compareObjects(repositoryChanges, Collections.emptyList(), targetBaseObject.getPrimaryKeyMatchRules());
                        compareObjects(repositoryChanges, Collections.emptyList(), targetBaseObject.getMatchRuleSets());
                        compareObjects(repositoryChanges, Collections.emptyList(), targetBaseObject.getValidationRules());
                        compareObjects(repositoryChanges, Collections.emptyList(), targetBaseObject.getDistinctSystems());
                        // On the target side the golden source system is compared without any data
                        // object check, with a placeholder built on the target base object
                        // standing in for the missing source.
                        @SuppressWarnings("unchecked")
                        List<MrmGoldenSourceSystem> sgsList = Collections.singletonList(new MrmGoldenSourceSystem(
                                targetBaseObject, null));
                        @SuppressWarnings("unchecked")
                        List<MrmGoldenSourceSystem> tgsList = Collections.singletonList(targetBaseObject
                                .getGoldenSourceSystem());
                        compareObjects(repositoryChanges, sgsList, tgsList);
                        compareObjects(repositoryChanges, Collections.emptyList(),
                                targetRepository.findUserForeignKeyByTableId(targetBaseObject.getId()));
                        compareObjects(repositoryChanges, Collections.emptyList(), targetBaseObject.getStagingTables());
                        compareObjects(repositoryChanges, Collections.emptyList(), getIndexes(targetBaseObject));
                    } else if (targetObject instanceof MrmDependentObject) {
                        MrmDependentObject targetDepObject = (MrmDependentObject) targetObject;
                        compareObjects(repositoryChanges, Collections.emptyList(),
                                targetRepository.findUserForeignKeyByTableId(targetDepObject.getId()));
                        compareObjects(repositoryChanges, Collections.emptyList(), targetDepObject.getStagingTables());
                        compareObjects(repositoryChanges, Collections.emptyList(), getIndexes(targetDepObject));
                    }

                } else if (targetObject instanceof MrmQueryGroup) {
                    MrmQueryGroup targetGroup = (MrmQueryGroup) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetGroup.getQueries());

                } else if (targetObject instanceof MrmMatchRuleSet) {
                    MrmMatchRuleSet targetRuleSet = (MrmMatchRuleSet) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetRuleSet.getRules());
                } else if (targetObject instanceof MrmMatchRule) {
                    MrmMatchRule targetRule = (MrmMatchRule) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetRule.getComponents());
                } else if (targetObject instanceof MrmMatchPathComponent) {
                    MrmMatchPathComponent targetPath = (MrmMatchPathComponent) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetPath.getFilters());
                    compareObjects(repositoryChanges, Collections.emptyList(), targetPath.getChildComponents());
                } else if (targetObject instanceof MrmValidationRule) {
                    MrmValidationRule targetValidationRule = (MrmValidationRule) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetValidationRule.getColumns());
                } else if (targetObject instanceof MrmCleanseLibrary) {
                    MrmCleanseLibrary targetLibrary = (MrmCleanseLibrary) targetObject;
                    // Functions of a target-only library are reported as target-only entries; the
                    // library itself was already added above.
                    compareObjects(repositoryChanges, Collections.emptyList(), targetLibrary.getFunctions());
                } else if (targetObject instanceof MrmSamRole) {
                    // children of SAM roles are not compared
                } else if (targetObject instanceof HmPackage) {
                    // children of HM packages are not compared
                } else if (targetObject instanceof COConfig) {
                    COConfig targetCOConfig = (COConfig) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetCOConfig.getCoLookups());
                    compareObjects(repositoryChanges, Collections.emptyList(), targetCOConfig.getCoRoots());
                    compareObjects(repositoryChanges, Collections.emptyList(), targetCOConfig.getNetworkRelationships());
                    compareObjects(repositoryChanges, Collections.emptyList(), targetCOConfig.getCoHierarchies());
                } else if (targetObject instanceof COHierarchy) {
                    COHierarchy targetCOHierarchy = (COHierarchy) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetCOHierarchy
                            .getCoHierarchyRelationships());
                } else if (targetObject instanceof COReferenceOne) {
                    COReferenceOne targetCOReferenceOne = (COReferenceOne) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetCOReferenceOne.getLookupFilters());
                } else if (targetObject instanceof COSimple) {
                    COSimple<?, ?> targetCOSimple = (COSimple<?, ?>) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetCOSimple.getCoFields());
                    compareObjects(repositoryChanges, Collections.emptyList(), targetCOSimple.getFieldFilters());
                    compareObjects(repositoryChanges, Collections.emptyList(), targetCOSimple.getNodeFilters());

                    if (targetCOSimple instanceof COComposite<?, ?>) {
                        COComposite<?, ?> targetCOComposite = (COComposite<?, ?>) targetCOSimple;
                        if (targetCOComposite instanceof CORoot) {
                            CORoot targetCoRoot = (CORoot) targetCOComposite;
                            compareObjects(repositoryChanges, Collections.emptyList(), targetCoRoot.getCoIcons());
                        }
                        if (targetCOComposite instanceof CORelationship) {
                            // compare children without relationship nodes
                            CORelationship targetCORelationship = (CORelationship) targetCOComposite;
                            compareObjects(repositoryChanges, Collections.emptyList(), targetCORelationship
                                    .getChildrenWithoutNodes());
                        } else {
                            compareObjects(repositoryChanges, Collections.emptyList(), targetCOComposite.getChildren());
                        }
                    }
                } else if (targetObject instanceof MetaFieldFilter) {
                    MetaFieldFilter targetMetaFieldFilter = (MetaFieldFilter) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetMetaFieldFilter.getChildObjects());
                } else if (targetObject instanceof MetaNodeFilter) {
                    MetaNodeFilter targetMetaFieldFilter = (MetaNodeFilter) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetMetaFieldFilter.getChildObjects());
                } else if (targetObject instanceof MetaAllow) {
                    MetaAllow targetMetaAllow = (MetaAllow) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetMetaAllow.getChildObjects());
                } else if (targetObject instanceof MetaDeny) {
                    MetaDeny targetMetaDeny = (MetaDeny) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetMetaDeny.getChildObjects());
                } else if (targetObject instanceof MetaFilterValue) {
                    MetaFilterValue targetMetaFilterValue = (MetaFilterValue) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetMetaFilterValue.getChildObjects());
                } else if (targetObject instanceof MetaAllowNoRecords) {
                    MetaAllowNoRecords targetMetaAllowNoRecords = (MetaAllowNoRecords) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetMetaAllowNoRecords.getChildObjects());
                } else if (targetObject instanceof MetaDenyNoRecords) {
                    MetaDenyNoRecords targetMetaDenyNoRecords = (MetaDenyNoRecords) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetMetaDenyNoRecords.getChildObjects());
                } else if (targetObject instanceof MetaOtherValues) {
                    MetaOtherValues targetMetaOtherValues = (MetaOtherValues) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetMetaOtherValues.getChildObjects());
                } else if (targetObject instanceof MetaDefaultValue) {
                    MetaDefaultValue targetMetaDefaultValue = (MetaDefaultValue) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetMetaDefaultValue.getChildObjects());
                } else if (targetObject instanceof TaskConfig) {
                    TaskConfig targetTaskConfig = (TaskConfig) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetTaskConfig.getChildObjects());
                } else if (targetObject instanceof TaskType) {
                    TaskType targetTaskType = (TaskType) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetTaskType.getChildObjects());
                } else if (targetObject instanceof TaskActionConfig) {
                    TaskActionConfig targetTaskAction = (TaskActionConfig) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetTaskAction.getChildObjects());
                } else if (targetObject instanceof TaskRole) {
                    TaskRole targetTaskRole = (TaskRole) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetTaskRole.getChildObjects());
                } else if (targetObject instanceof TaskTrigger) {
                    TaskTrigger targetTaskTrigger = (TaskTrigger) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetTaskTrigger.getChildObjects());
                } else if (targetObject instanceof WriteCOConfig) {
                    WriteCOConfig tgt = (WriteCOConfig) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof WriteCOAbstract<?, ?>) {
                    WriteCOAbstract<?, ?> tgt = (WriteCOAbstract<?, ?>) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof SearchableCOConfig) {
                    SearchableCOConfig tgt = (SearchableCOConfig) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof SearchableComposite<?, ?>) {
                    SearchableComposite<?, ?> tgt = (SearchableComposite<?, ?>) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof SearchableField) {
                    SearchableField tgt = (SearchableField) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof ViewConfig) {
                    ViewConfig tgt = (ViewConfig) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof ViewNode<?, ?>) {
                    ViewNode<?, ?> tgt = (ViewNode<?, ?>) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof TransformationConfig) {
                    TransformationConfig tgt = (TransformationConfig) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof CVMapping<?>) {
                    CVMapping<?> tgt = (CVMapping<?>) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof CVTransformation) {
                    CVTransformation tgt = (CVTransformation) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof CVGroup) {
                    CVGroup tgt = (CVGroup) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof CVInOut) {
                    CVInOut tgt = (CVInOut) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof ExtensionsConfig) {
                    ExtensionsConfig targetConfig = (ExtensionsConfig) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetConfig.getChildObjects());
                } else if (targetObject instanceof ComponentInstance) {
                    ComponentInstance tgt = (ComponentInstance) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                } else if (targetObject instanceof XmlObject) {
                    XmlObject tgt = (XmlObject) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getChildObjects());
                }

                // DefaultValueHolder children are compared independently of the type checks above
                if (targetObject instanceof DefaultValueHolder) {
                    DefaultValueHolder targetDefaultValueHolder = (DefaultValueHolder) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), targetDefaultValueHolder.getDefaultValues());
                }

                // DbBundleConfig children are compared independently of the type checks above
                if (targetObject instanceof DbBundleConfig) {
                    DbBundleConfig tgt = (DbBundleConfig) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getDbBundles());
                }

                // DbBundle children are compared independently of the type checks above
                if (targetObject instanceof DbBundle) {
                    DbBundle tgt = (DbBundle) targetObject;
                    compareObjects(repositoryChanges, Collections.emptyList(), tgt.getDbBundleMappings());
                }
            }
        }
    }

    /**
     * Compares the match populations of the global settings.
     * 
     */
    private void compareGlobalSettings(RepositoryChanges repositoryChanges) {

        // Only the match populations of the repository settings are compared, so other settings
        // never appear in the result. The method reads the repository fields, so it is only valid
        // once compare has set them.
        List sourceList = sourceRepository.getReposSettings().getMatchPopulations();
        List targetList = targetRepository.getReposSettings().getMatchPopulations();
        compareObjects(repositoryChanges, sourceList, targetList);

    }

    /**
     * Helper method for constructing RepositoryObject.
     * 
     */
    private RepositoryObject constructRepositoryObject(Object value, int flag) {
        // Flag 2 fills the source side with InSource, and flag 1 fills the target side with
        // InTarget. The uid is recomputed against the repository the object came from. Any other
        // flag leaves both sides empty.
        RepositoryObject object = new RepositoryObject();

        if (flag == 2) {
            String[] globalUid = GlobalUidUtil.getUid(sourceRepository, value);
            object.setGlobalUid(globalUid);
            object.setSourceObject(value);
            object.setStatus(InSource);
        } else if (flag == 1) {
            String[] globalUid = GlobalUidUtil.getUid(targetRepository, value);
            object.setGlobalUid(globalUid);
            object.setTargetObject(value);
            object.setStatus(InTarget);
        }

        if (object.getGlobalUid() == null) {
        }

        // An entry with neither side set, from a flag other than 1 or 2 or from a null value, is
        // marked InSource. Example: flag 1 with a null value leaves the target unset, so the
        // status changes from InTarget to InSource.
        if (object.getSourceObject() == null && object.getTargetObject() == null) {
            object.setStatus(InSource);
        }

        return object;
    }

    /**
     * Returns indexes of table which are 'real' indexes (not system).
     * 
     * @param table table whose indexes are read
     * @return non system indexes of the table
     */
    private List getIndexes(MrmTable table) {
        // Builds a new list, in the table's index order, of the indexes whose key constraint
        // system indicator BooleanUtil.isFalse accepts; the table's own index list is left as it
        // was. Every index must have a key constraint, since it is dereferenced without a check.
        List indexes = new ArrayList();
        for (Iterator indexIt = table.getIndexes().iterator(); indexIt.hasNext();) {
            MrmIndex index = (MrmIndex) indexIt.next();
            // use only non system indexes
            if (BooleanUtil.isFalse(index.getKeyConstraint().getSystemIndicator())) {
                indexes.add(index);
            }
        }
        return indexes;
    }

    /*
     * Progress of the comparison: progress value, current operation and operation status.
     */
    private Object[] progressStatus = { 0, I18N.string(MET_COMPARATOR_COMPARE), "" };

    /**
     * Overwrites the three slots of progressStatus in place and logs the status text at debug
     * level. Nothing else is notified, so callers must poll getStatus to follow progress.
     */
    private void setProggressStatus(int progressValue, String currentOperation, String operationStatus) {
        log.debug(operationStatus);
        progressStatus[0] = progressValue;
        progressStatus[1] = currentOperation;
        progressStatus[2] = operationStatus;
    }

    /**
     * Returns progress comparison status.
     */
    public Object[] getStatus() {
        // Returns the live array rather than a copy. A caller holding it sees later updates, and
        // any write it makes changes the comparator's own status. Slot 0 is the progress value,
        // slot 1 the operation label and slot 2 the status text.
        return progressStatus;
    }

    /**
     * Internal holder of a repository object and its logical uid.
     * 
     */
    private static class Item {

        /**
         * Logical object uid.
         */
        String[] m_uid;

        /**
         * Object from repository.
         */
        Object m_object;
    }

    /**
     * Orders items by the lexicographic order of GlobalUidUtil.toString applied to their uids, and
     * returns zero only when the two uid strings are equal. It is an instance field initialised at
     * construction, so it exists before any compare call.
     */
    private Comparator objectComparator = new Comparator<Item>() {
        @Override
        public int compare(Item first, Item second) {
            String uid1 = GlobalUidUtil.toString(first.m_uid);
            String uid2 = GlobalUidUtil.toString(second.m_uid);
            // Example: uid strings Account and Address differ first at c versus d, so compareTo
            // returns a negative number and Account orders first.
            return uid1.compareTo(uid2);
        }
    };

    /**
     * Used only for the HM package category. It turns both uids into strings through getName and
     * compares them lexicographically, which gives the same ordering as objectComparator.
     */
    private static class HmPackageComparator implements Comparator<Item> {

        @Override
        public int compare(Item first, Item second) {
            String name0 = getName(first.m_uid, true);
            String name1 = getName(second.m_uid, false);
            return name0.compareTo(name1);
        }

        /**
         * Casts the value to a uid array and returns its string form from GlobalUidUtil.toString;
         * a value that is not a String array would throw ClassCastException.
         */
        String getName(Object uidValue, boolean isSource) {
            String[] uid = (String[]) uidValue;
            return GlobalUidUtil.toString(uid);
        }
    }
}
