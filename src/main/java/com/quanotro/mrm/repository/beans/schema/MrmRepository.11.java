package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.schema.domain.DomainConfig;
import com.quanotro.mrm.repository.beans.schema.e360.ComponentInstanceFactory;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.RawRepository;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class MrmRepository implements Externalizable {

    private List<Object> m_junk = new ArrayList<>();
    private List<MrmGoldenSourceSystem> goldenSourceSystems = new ArrayList<>();

    // The current list of configuration objects in the repository.
    private RepositoryList<CoCsConfig> coCsConfigs = new RepositoryList<>(this);

    private Map<ComponentInstanceId, MrmComponentInstance> componentInstances = new LinkedHashMap<>();

    private volatile XsdRepository xsdRepository;
    private Timestamp lastChangeDate;

    private List<DataObject> extractDataObjects(Collection<? extends HubObject> reposObjectsList, boolean deepClone) {
        List<DataObject> result = new ArrayList<>();
        for (HubObject hubObject : reposObjectsList) {
            result.add(cloneDataObject(hubObject.getDataObject(), deepClone));
        }
        return result;
    }
    /**
     * Without deepClone the same object is returned, so callers share it with the repository; null
     * in gives null out.
     */
    private DataObject cloneDataObject(DataObject dataObject, boolean deepClone) {
        if(dataObject==null)
            return null;

        DataObject clone = dataObject;
        if (deepClone) {
            clone = (DataObject) dataObject.duplicateAsExisting();
        }
        return clone;
    }
    /**
     * Every element must be an MrmCustomGuiFunc or the loop throws ClassCastException.
     */
    private List<DataObject> cloneCustomFuncDataObjectList(Collection inList, boolean deepClone){
        ArrayList<DataObject> al= new ArrayList<>();
        for(MrmCustomGuiFunc f:(Collection<MrmCustomGuiFunc>)inList)
            al.add(f.getDataObject());

        return cloneDataObjectList(al, deepClone);
    }

    /**
     * A null list gives null rather than an empty list; null data objects stay in place as null
     * entries.
     */
    private List<DataObject> cloneDataObjectList(Collection<? extends DataObject> inList, boolean deepClone) {
        if (inList == null)
            return null;
        ArrayList<DataObject> cloneList = new ArrayList<>();
        for (DataObject dataObject : inList) {
            DataObject clone = cloneDataObject(dataObject, deepClone);
            cloneList.add(clone);
        }
        return cloneList;
    }

    /**
     * Depth-first, parent before children, so in the components list every component comes before
     * its descendants; filters are collected in the same walk.
     */
    private void recursiveAddMpc(MrmMatchPathComponent component,
                                 List<DataObject> matchPathComponentsList,
                                 List<DataObject> matchPathComponentFiltersList, boolean deepClone) {
        matchPathComponentsList.add(cloneDataObject(component.getDataObject(), deepClone));
        for (MrmMatchPathComponentFilter filter : component.getFilters()) {
            matchPathComponentFiltersList.add(cloneDataObject(filter.getDataObject(), deepClone));
        }
        for (MrmMatchPathComponent childComponent : component.getChildComponents()) {
            recursiveAddMpc(childComponent, matchPathComponentsList, matchPathComponentFiltersList, deepClone);
        }
    }


    /**
     * Serializes the shallow raw form, with no deep clone, so the written objects are the live
     * data objects.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        try {
            RawRepository rawRepos = getRawRepository(false);
            out.writeObject(rawRepos);
        } catch (DataAccessException e) {
            throw new IOException(e);
        }
    }

    /**
     * Rebuilds this instance from the raw form by loading into it; repository errors become
     * unchecked because readExternal can only declare IOException.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        RawRepository rawRepos = (RawRepository) in.readObject();
        RepositoryLoader loader = new RepositoryLoader();
        try {
            loader.loadRepository(this, rawRepos);
        } catch(ReposException ex) {
            throw new RuntimeException(ex);
        }
    }

    public List<Object> getJunk() {
        return m_junk;
    }

    /**
     * Every element of uids must be a String, or the cast throws; the order of the returned list
     * comes from DependenceAnalyzer.
     */
    public List<String> sortObjectsForDelete(Collection<String> uids) {
        Queue<String> queue = new LinkedList<>();
        for (Object uid : uids) {
            queue.add((String) uid);
        }
        DependenceAnalyzer analyzer = new DependenceAnalyzer(this);
        return analyzer.findDependentsLoop(queue);
    }

    public void addGoldenSourceSystemsToRepository(MrmGoldenSourceSystem goldenSourceSystem) {
        goldenSourceSystems.add(goldenSourceSystem);
    }

    public void removeGoldenSourceSystemsFromRepository(MrmGoldenSourceSystem goldenSourceSystem) {
        goldenSourceSystems.remove(goldenSourceSystem);
    }

    /**
     * Linear scan by table id and system id; returns null when nothing matches, and throws if a
     * stored data object has a null table id.
     */
    public MrmGoldenSourceSystem findGoldenSourceSystem(String tableId, String rowidSystem) {
        for (MrmGoldenSourceSystem mrmGoldSystem : goldenSourceSystems) {
            if (((ReposGoldenSourceSystemDataObject) mrmGoldSystem.getDataObject()).getTableId().equals(tableId) &&
                    ((ReposGoldenSourceSystemDataObject) mrmGoldSystem.getDataObject()).getSystemId().equals(rowidSystem)) {
                return mrmGoldSystem;
            }
        }
        return null;
    }

    public void addCoCsConfig(CoCsConfig coCsConfig) {
        coCsConfigs.add(coCsConfig);
    }

    public void removeCoCsConfig(CoCsConfig coCsConfig) {
        coCsConfigs.remove(coCsConfig);
    }

    public List<CoCsConfig> getCoCsConfigs() {
        return coCsConfigs;
    }

    public COConfig getCOConfig() {
        return findCoCsConfig("COMPOSITE_OBJECTS");
    }

    public CustomCosXsd getCustomCosXsd() {
        return findCoCsConfig("CUSTOM_XML_SCHEMA");
    }

    public ViewConfig getViewConfig() {
        return findCoCsConfig("CO_VIEWS");
    }

    public DomainConfig getDomainConfig() {
        return findCoCsConfig("DOMAIN");
    }

    public TransformationConfig getTransformationConfig() {
        return findCoCsConfig("TRANSFORMATIONS");
    }

    public TaskConfig getTaskConfig() {
        return findCoCsConfig("TASKS");
    }

    public ExtensionsConfig getExtensionsConfig() {
        return findCoCsConfig("EXTENSIONS");
    }

    public WriteCOConfig getWriteCOConfig() {
        return findCoCsConfig("WRITE_CO");
    }

    public SearchableCOConfig getSearchableCOConfig() {
        return findCoCsConfig("SEARCHABLE_CO");
    }

    public DbBundleConfig getDbBundleConfig() {
        return findCoCsConfig("DB_RESOURCE_BUNDLES");
    }

    public BesMetadataBundle getBesMetadataBundle() {
        return findCoCsConfig("BES_METADATA_BUNDLE");
    }

    public InfrastructureConfig getInfrastructureConfig() {
        return findCoCsConfig("INFRASTRUCTURE");
    }

    /**
     * Returns the first config of the given type in list order, or null if none; the cast is
     * unchecked, so a caller asking for the wrong subtype fails with ClassCastException at its own
     * assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends CoCsConfig> T findCoCsConfig(String configType) {
        for (CoCsConfig coCsConfig : coCsConfigs) {
            if (coCsConfig.getConfigType().equals(configType))
                return (T) coCsConfig;
        }
        return null;
    }

    /**
     * Read-only views backed by the map, so they reflect later adds and removes.
     */
    public Collection<MrmComponentInstance> getComponentInstances() {
        return Collections.unmodifiableCollection(componentInstances.values());
    }

    public Collection<ComponentInstanceId> getComponentInstanceIds() {
        return Collections.unmodifiableCollection(componentInstances.keySet());
    }

    /**
     * The factory builds a fresh instance for the type name only to learn its expected class; an
     * instance whose runtime class differs, a subclass included, is rejected.
     */
    public void addComponentInstance(MrmComponentInstance componentInstance) {
        MrmComponentInstance typed = ComponentInstanceFactory.create(componentInstance.getTypeName());
        if (!Objects.equals(typed.getClass(), componentInstance.getClass())) {
            throw new IllegalArgumentException(componentInstance + " must be instace of " + typed.getClass());
        }
        // Keyed by id, so adding a second instance with an existing id replaces the first while
        // keeping its original insertion position in the LinkedHashMap.
        componentInstances.put(componentInstance.getId(), componentInstance);
    }

    public void removeComponentInstance(MrmComponentInstance componentInstance) {
        componentInstances.remove(componentInstance.getId());
    }

    @SuppressWarnings("unchecked")
    public <T extends MrmComponentInstance> T getComponentInstance(ComponentInstanceId componentInstanceId) {
        return (T)componentInstances.get(componentInstanceId);
    }

    @SuppressWarnings("unchecked")
    public <T extends MrmComponentInstance> T findComponentInstanceByInstanceName(String instanceName) {
        return (T) componentInstances.values().stream().filter(ci -> StringUtils.equalsIgnoreCase(ci.getInstanceName(), instanceName))
                .findAny().orElse(null);
    }

    /**
     * Double-checked lazy load: the volatile field lets readers outside the lock see a fully built
     * XsdRepository, and the second null test stops two threads from both loading it.
     */
    public XsdRepository getXsdRepository() {
        if (xsdRepository == null) {
            synchronized (this) {
                if (xsdRepository == null) {
                    // The ORS-specific XSD flag is read only on the first load; changing the
                    // property later has no effect until the repository is reset through
                    // setXsdRepository(null).
                    boolean generateCsOrsSpecific = AppProperties.getInstance().getBooleanProperty("cmx.server.bes.generate-ors-specific-xsd", false);
                    xsdRepository = new XsdRepositoryLoader(generateCsOrsSpecific).loadXsdRepository(this);
                }
            }
        }
        return xsdRepository;
    }

    /**
     * Takes the same monitor as the lazy load, so a value set here is not overwritten by a load
     * already running in getXsdRepository.
     */
    public void setXsdRepository(XsdRepository xsdRepository) {
        synchronized (this) {
            this.xsdRepository = xsdRepository;
        }
    }

    public Timestamp getLastChangeDate() {
        return lastChangeDate;
    }

    public void setLastChangeDate(Timestamp lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    /**
     * @return schema version identification: the maximum last update timestamp of
     * the COConfig, ViewConfig and TransformationConfig objects, or "none" without a COConfig
     */
    public String getSchemaVersion() {
        if (getCOConfig() == null) {
            return "none";
        }
        Timestamp co = getCOConfig().getDataObject().getLastUpdateDate();
        Timestamp view = Optional.ofNullable(getViewConfig())
                .map(f -> f.getDataObject().getLastUpdateDate()).orElse(co);
        Timestamp transformation = Optional.ofNullable(getTransformationConfig())
                .map(f -> f.getDataObject().getLastUpdateDate()).orElse(co);
        // Every slot is non-null, since missing view and transformation dates fall back to the
        // COConfig date, so max() always has a value; a null COConfig date would make the
        // comparator throw.
        Timestamp result = Arrays.asList(co, view, transformation).stream()
                .max(Comparator.comparingLong(Timestamp::getTime)).get();
        return ObjectUtils.toString(result);
    }
}
