/*
 * Holds the composite-object configuration as a JAXB COConfigurationElement, together with wrapper
 * beans for its lookups, roots, network relationships and hierarchies, indexed by name. loadConfig
 * rebuilds the four name-keyed maps from a parsed element, and the add and remove methods keep
 * each map, the wrapper's parent link and the element's JAXB lists in step. generateConfig then
 * serializes that same element through the inherited XmlConfig machinery. Lookups by name return
 * the first wrapper that was registered under that name. Relationship searches try network
 * relationships first and then the relationships held inside each hierarchy.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.COConfigurationElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.CoRootElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.HierarchyElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LookupElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ObjectFactory;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.RelationshipElement;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

@SuppressWarnings("nls")
public class COConfig
    extends XmlConfig<COConfigurationElement>
    implements XmlObjectProvider {

    private static final long serialVersionUID = -7091029537402081147L;
    public static final String ROWID_OBJECT = "ROWID_OBJECT";
    /**
     * Fixed identifier path that getGlobalUid returns whatever repository is passed.
     */
    private static final String[] GLOBAL_UID = { "CO CS Configs", "COConfiguration" };
    /**
     * Backing JAXB tree that generateConfig writes out; the add and remove methods edit its lists
     * directly, so it must stay in step with the maps below.
     */
    private COConfigurationElement coConfiguration = new COConfigurationElement();
    /**
     * Each name maps to a list because several elements may share a name. LinkedHashMap keeps
     * names in first-seen order, so flattened getters return document order grouped by name: roots
     * A1, B1, A2 come back as A1, A2, B1.
     */
    private Map<String, List<CORoot>> coRoots = new LinkedHashMap<>();
    private Map<String, List<COLookup>> coLookups = new LinkedHashMap<>();
    private Map<String, List<CONetworkRelationship>> networkRelationships = new LinkedHashMap<>();
    private Map<String, List<COHierarchy>> coHierarchies = new LinkedHashMap<>();
    /**
     * Built once for the class from ObjectFactory; a JAXBException here becomes an
     * IllegalStateException during class initialization, which leaves the class unusable.
     */
    public static final transient JAXBContext JAXB_CONTEXT;
    
    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    public COConfig() {
        super("COMPOSITE_OBJECTS", JAXB_CONTEXT);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return GLOBAL_UID;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Collection<Object> getChildObjects() {
        // The getters build fresh lists on each call, so this composite is a snapshot and does not
        // reflect later add or remove calls.
        return new CompositeCollection(new Collection[] { getCoLookups(), getCoRoots(), getNetworkRelationships(),
                getCoHierarchies() });
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Collection<Object> getBEObjects() {
        // Unlike getChildObjects, hierarchy wrappers are left out and the relationships inside
        // each hierarchy are added alongside the network relationships.
        List<CORelationship> relationships = getAllCoRelationships().collect(Collectors.toList());
        return new CompositeCollection(new Collection[] { getCoLookups(), getCoRoots(), relationships });
    }
    
    @Override
    public XmlObject<?, ?> find(String name) {
        if (coLookups.containsKey(name)) {
            return coLookups.get(name).get(0);
        } else if (coRoots.containsKey(name)) {
            return coRoots.get(name).get(0);
        } else {
            return findAnyRelationship(name).orElse(null);
        }
    }
    
    @Override
    public void loadConfig(COConfigurationElement rootElement) {
        if (rootElement != null) {
            coConfiguration = rootElement;
            // Each map is cleared before it is rebuilt, so reloading replaces entries instead of
            // appending duplicates to the per-name lists.
            coLookups.clear();
            List<LookupElement> lookupElements = coConfiguration.getLookup();
            for (LookupElement lookupElement : lookupElements) {
                COLookup coLookup = createCoLookup(lookupElement);
                coLookups.computeIfAbsent(coLookup.getName(), k -> new ArrayList<>()).add(coLookup);
            }
            coRoots.clear();
            List<CoRootElement> coRootElements = coConfiguration.getCoRoot();
            for (CoRootElement coRootElement : coRootElements) {
                CORoot coRoot = createCoRoot(coRootElement);
                coRoots.computeIfAbsent(coRoot.getName(), k -> new ArrayList<>()).add(coRoot);
            }
            networkRelationships.clear();
            List<RelationshipElement> relationshipElements = coConfiguration.getRelationship();
            for (RelationshipElement relationshipElement : relationshipElements) {
                CONetworkRelationship coRelationship = createCoRelationship(relationshipElement);
                networkRelationships.computeIfAbsent(coRelationship.getName(), k -> new ArrayList<>()).add(coRelationship);
            }
            coHierarchies.clear();
            List<HierarchyElement> hierarchyElements = coConfiguration.getHierarchy();
            for (HierarchyElement hierarchyElement: hierarchyElements) {
                COHierarchy coHierarchy = createCoHierarchy(hierarchyElement);
                coHierarchies.computeIfAbsent(coHierarchy.getName(), k -> new ArrayList<>()).add(coHierarchy);
            }
        } else {
            // On null input only the backing element is replaced by an empty one.
            coConfiguration = new COConfigurationElement();
        }
    }

    @Override
    protected String getSchemaPath() {
        return "/xsd/co-configuration.xsd";
    }

    @Override
    protected List<String> getDependentSchemaPath() {
        List<String> dependentObjectList = new ArrayList<String>();
        dependentObjectList.add("/xsd/meta-configuration.xsd");
        return dependentObjectList;
    }

    @Override
    public void generateConfig()
        throws DataAccessException {
        // ObjectFactory wraps the element as the root JAXB element that the inherited overload
        // serializes.
        generateConfig(new ObjectFactory().createCoConfiguration(coConfiguration));
    }

    private CORoot createCoRoot(
            CoRootElement coRootElement) {
        CORoot coRoot = new CORoot();
        coRoot.setParent(this);
        coRoot.setDataObject(coRootElement);
        return coRoot;
    }
    
    private CONetworkRelationship createCoRelationship(
            RelationshipElement relationshipElement) {
    	CONetworkRelationship coRelationship = new CONetworkRelationship();
        coRelationship.setParent(this);
        coRelationship.setDataObject(relationshipElement);
        return coRelationship;
    }

    private COHierarchy createCoHierarchy(
            HierarchyElement hierarchyElement) {
    	COHierarchy coHierarchy = new COHierarchy();
        coHierarchy.setParent(this);
        coHierarchy.setDataObject(hierarchyElement);
        return coHierarchy;
    }

    private COLookup createCoLookup(
            LookupElement lookupElement) {
        COLookup coLookup = new COLookup();
        coLookup.setParent(this);
        coLookup.setDataObject(lookupElement);
        return coLookup;
    }
    
    /**
     * Updates the name index, the parent link and the JAXB list, so the added lookup is written by
     * the next generateConfig call.
     */
    public void addCoLookup(COLookup coLookup) {
        coLookups.computeIfAbsent(coLookup.getName(), k -> new ArrayList<>()).add(coLookup);
        coLookup.setParent(this);
        coConfiguration.getLookup().add(coLookup.getDataObject());
    }

    public void addCoRoot(CORoot coRoot) {
        coRoots.computeIfAbsent(coRoot.getName(), k -> new ArrayList<>()).add(coRoot);
        coRoot.setParent(this);
        coConfiguration.getCoRoot().add(coRoot.getDataObject());
    }

    public void addNetworkRelationship(CONetworkRelationship coRelationship) {
        networkRelationships.computeIfAbsent(coRelationship.getName(), k -> new ArrayList<>()).add(coRelationship);
        coRelationship.setParent(this);
        coConfiguration.getRelationship().add(coRelationship.getDataObject());
    }
    
    public void addCoHierarchy(COHierarchy coHierarchy) {
        coHierarchies.computeIfAbsent(coHierarchy.getName(), k -> new ArrayList<>()).add(coHierarchy);
        coHierarchy.setParent(this);
        coConfiguration.getHierarchy().add(coHierarchy.getDataObject());
    }
    
    public void removeNetworkRelationship(CONetworkRelationship coRelationship) {
        // The non-short-circuit | makes both removals run even when the first one succeeds.
        // Removing by name drops every relationship stored under that name from the map, while
        // only this wrapper's element is removed from the JAXB list.
        if (coRelationship != null && (networkRelationships.remove(coRelationship.getName()) != null
                | coConfiguration.getRelationship().remove(coRelationship.getDataObject()))) {
            coRelationship.setParent(null);
        }
	}

    public void removeCoHierarchy(COHierarchy coHierarchy) {
        if (coHierarchy != null && (coHierarchies.remove(coHierarchy.getName()) != null
                | coConfiguration.getHierarchy().remove(coHierarchy.getDataObject()))) {
            coHierarchy.setParent(null);
        }
    }

    /**
     * The first call removes the map entry, but the loop keeps the list it already holds, so each
     * same-named relationship still has its element taken out of the JAXB list and its parent
     * cleared.
     */
    public void removeNetworkRelationship(String name) {
    	if (name != null && networkRelationships.containsKey(name)) {
    		for (CONetworkRelationship rel : networkRelationships.get(name)) {
    			removeNetworkRelationship(rel);
    		}
    	}
    }

    public void removeCoHierarchy(String name) {
        for (COHierarchy coHierarchy : findCoHierarchyByName(name)) {
            removeCoHierarchy(coHierarchy);
        }
    }
    
    /**
     * Returns the first entry stored under the key; a null key or an absent key gives an empty
     * Optional.
     */
    private <T> Optional<T> get(Map<String, List<T>> map, String key) {
        if (key != null && map.containsKey(key)) {
            return Optional.ofNullable(map.get(key).get(0));
        } else {
            return Optional.empty();
        }
    }
    
    /**
     * The argument is reduced by COUtil.relationshipName before the map lookup.
     */
    public Optional<CONetworkRelationship> findNetworkRelationship(String fullName) {
        return get(networkRelationships, COUtil.relationshipName(fullName));
    }

    public Optional<COHierarchy> findHierarchy(String name) {
        return get(coHierarchies, name);
    }

    /**
     * Network relationships take precedence: when a network and a hierarchy relationship share a
     * name, the network one is returned.
     */
    public Optional<? extends CORelationship<?>> findAnyRelationship(String fullName) {
        String name = COUtil.relationshipName(fullName);
        Optional<CONetworkRelationship> networkRelationship = findNetworkRelationship(name);
        if (networkRelationship.isPresent()) {
            return networkRelationship;
        } else {
            return findHierarchyRelationship(name);
        }
    }

    /**
     * Scans every hierarchy in map order and returns the first one that reports a matching
     * relationship.
     */
    public Optional<COHierarchyRelationship> findHierarchyRelationship(String fullName) {
        String name = COUtil.relationshipName(fullName);
        for (List<COHierarchy> hierarchies : coHierarchies.values()) {
            for (COHierarchy coHierarchy : hierarchies) {
                Optional<COHierarchyRelationship> hierarchyRelationship = coHierarchy.findHierarchyRelationship(name);
                if (hierarchyRelationship.isPresent()) {
                    return hierarchyRelationship;
                }
            }
        }
        return Optional.empty();
    }
    
    public Optional<COHierarchy> findHierarchyByRelName(String fullName) {
        String name = COUtil.relationshipName(fullName);
        // An empty or null reduced name short-circuits to empty; otherwise the result is any
        // hierarchy that contains a relationship with exactly that name.
        return StringUtils.isEmpty(name)
            ? Optional.empty()
            : getCoHierarchies().stream()
                .filter(h -> h.getCoHierarchyRelationships().stream().anyMatch(r -> name.equals(r.getName())))
                .findAny();
    }
    
    public Collection<COHierarchy> findCoHierarchyByName(String name) {
        // Returns the map's own list rather than a copy, or an immutable empty list when the name
        // is absent, including a null name.
        return coHierarchies.getOrDefault(name, Collections.emptyList());
    }

	/**
	 * coLookup must be non-null; as in removeNetworkRelationship, | runs both removals, and the
	 * whole name entry is dropped from the map.
	 */
	public void removeCoLookup(COLookup coLookup){
	    if (coLookups.remove(coLookup.getName()) != null
	            | coConfiguration.getLookup().remove(coLookup.getDataObject())) {
	        coLookup.setParent(null);
	    }
	}

	public void removeCoRoot(CORoot coRoot) {
        if (coRoots.remove(coRoot.getName()) != null
                | coConfiguration.getCoRoot().remove(coRoot.getDataObject())) {
            coRoot.setParent(null);
        }
	}

    public Collection<CORoot> findCoRootsByName(String name) {
        // A copy is returned, so removeCoRoot(String) can remove entries while it iterates over
        // the result.
        Collection<CORoot> roots = new ArrayList<>();
        if (name != null && coRoots.containsKey(name)) {
            roots.addAll(coRoots.get(name));
        }
        return roots;
    }

    public void removeCoRoot(String name) {
        Collection<CORoot> coRootsByName = findCoRootsByName(name);
        for (CORoot coRoot : coRootsByName) {
            removeCoRoot(coRoot);
        }
    }

    public Collection<COLookup> findCoLookupsByName(String name) {
        Collection<COLookup> lookups = new ArrayList<>();
        if (name != null && coLookups.containsKey(name)) {
            lookups.addAll(coLookups.get(name));
        }
        return lookups;
    }
    
    public void removeCoLookup(String name) {
        Collection<COLookup> coLookupsByName = findCoLookupsByName(name);
        for (COLookup coLookup : coLookupsByName) {
            removeCoLookup(coLookup);
        }
    }

    public boolean lookupExist(String name) {
        Collection<COLookup> coLookupsByName = findCoLookupsByName(name);
        return !coLookupsByName.isEmpty();
    }
    
    public Collection<CORoot> getCoRoots() {
        return coRoots.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
    }

    public Collection<COLookup> getCoLookups() {
        return coLookups.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
    }
    
    public Collection<CONetworkRelationship> getNetworkRelationships() {
        return networkRelationships.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
    }
    
    @SuppressWarnings("rawtypes")
    public Stream<CORelationship<?>> getAllCoRelationships() {
        // Network relationships come first, then hierarchy relationships in hierarchy order; each
        // call builds a new stream, which can be consumed only once.
        return Stream.concat(networkRelationships.values().stream().flatMap(list -> list.stream()),
                getHierarchicalRelations());
    }

    @SuppressWarnings("rawtypes")
    private Stream<CORelationship<?>> getHierarchicalRelations() {
        return coHierarchies.values().stream().flatMap(list -> list.stream())
                .flatMap(h -> h.getCoHierarchyRelationships().stream());
    }
    
    public Collection<COHierarchy> getCoHierarchies() {
        return coHierarchies.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
    }
    
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_CONFIGURATION;
    }
    
    public int getVersion() {
        return coConfiguration.getVersion();
    }
    
    public void setVersion(int version) {
        coConfiguration.setVersion(version);
    }

}
