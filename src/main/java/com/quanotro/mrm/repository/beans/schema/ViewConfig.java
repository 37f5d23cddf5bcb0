/*
 * Holds the view configuration as a JAXB root element plus an index from view-root name to
 * ViewRoot beans, with lists so that names can repeat. loadConfig swaps in the root and rebuilds
 * the index. addViewRoot and removeViewRoot update both the index and the root's list, so
 * generateConfig writes what the index shows. Name lookups go through the index, while CO-name and
 * node-name searches scan every root and its descendants.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ObjectFactory;
import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewConfigurationElement;
import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewRootElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

public class ViewConfig extends XmlConfig<ViewConfigurationElement> implements XmlObjectProvider {
    private static final long serialVersionUID = 1743022617691604272L;

    private ViewConfigurationElement viewConfiguration = new ViewConfigurationElement();

    /**
     * A single JAXBContext is built once from the view ObjectFactory and shared by all instances.
     * If creation fails, the class cannot initialize.
     */
    private static final transient JAXBContext JAXB_CONTEXT;
    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keyed by root name in first-seen order. Each list holds every root that shares the name, in
     * the order it was added.
     */
    private Map<String, List<ViewRoot>> viewRoots = new LinkedHashMap<>();

    public ViewConfig() {
        super("CO_VIEWS", JAXB_CONTEXT);
    }

    @Override
    protected String getSchemaPath() {
        return "/xsd/view-configuration.xsd";
    }

    /**
     * The meta-configuration schema is listed as a dependency of the view schema. A new list is
     * built on every call.
     */
    @Override
    protected List<String> getDependentSchemaPath() {
        final List<String> dependentObjectList = new ArrayList<>();
        dependentObjectList.add("/xsd/meta-configuration.xsd");
        return dependentObjectList;
    }

    @Override
    public void generateConfig() throws DataAccessException {
        ObjectFactory objectFactory = new ObjectFactory();
        JAXBElement<ViewConfigurationElement> jaxbElement;
        // The ObjectFactory wraps the root in a JAXBElement so that it carries its XML element
        // name before the base class serializes it.
        jaxbElement = objectFactory.createViewConfiguration(viewConfiguration);
        generateConfig(jaxbElement);
    }

    @Override
    public void loadConfig(ViewConfigurationElement rootElement) {
        // A null root only installs a new empty element.
        if (rootElement != null) {
            this.viewConfiguration = rootElement;

            // The index is cleared first so that reloading does not keep roots from the previous
            // configuration.
            viewRoots.clear();

            List<ViewRootElement> viewRootElements = viewConfiguration.getViewRoot();
            for (ViewRootElement viewRootElement : viewRootElements) {
                ViewRoot viewRoot = createViewRoot(viewRootElement);
                viewRoots.computeIfAbsent(viewRoot.getName(), k -> new ArrayList<>()).add(viewRoot);
            }
        } else {
            viewConfiguration = new ViewConfigurationElement();
        }
    }

    @Override
    public XmlObject<?, ?> find(String name) {
        // Returns the first root registered under the name, or null. A null or unknown name misses
        // the map and so also gives null.
        return Optional.ofNullable(viewRoots.get(name)).map(l -> l.get(0)).orElse(null);
    }

    /**
     * Each loaded root gets this config as parent before it is indexed.
     */
    private ViewRoot createViewRoot(ViewRootElement viewRootElement) {
        ViewRoot viewRoot = new ViewRoot();
        viewRoot.setParent(this);
        viewRoot.setDataObject(viewRootElement);
        return viewRoot;
    }

    public Collection<ViewRoot> getViewRoots() {
        return viewRoots.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
    }

    private static final String[] GLOBAL_UID = { "CO CS Configs", "ViewConfiguration" };

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return GLOBAL_UID;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.VIEW_CONFIGURATION;
    }

    /**
     * Returns a new list copied from the index, so callers may change it freely. A null or unknown
     * name gives an empty list.
     */
    public Collection<ViewRoot> findViewRootsByName(String name) {
        Collection<ViewRoot> roots = new ArrayList<>();
        if (name != null && viewRoots.containsKey(name)) {
            for (ViewRoot viewRoot : viewRoots.get(name)) {
                roots.add(viewRoot);
            }
        }

        return roots;
    }

    /**
     * Scans every root. StringUtils.equals is null-safe, so a null coName collects the roots whose
     * CO name is null.
     */
    public Collection<ViewRoot> findViewRootsByCoName(String coName) {
        ArrayList<ViewRoot> viewRootByCoName = new ArrayList<>();

        for (List<ViewRoot> list : viewRoots.values()) {
            for (ViewRoot viewRoot : list) {
                if (StringUtils.equals(viewRoot.getCoName(), coName)) {
                    viewRootByCoName.add(viewRoot);
                }
            }
        }
        return viewRootByCoName;
    }

    /**
     * The root is indexed under its current name and its element is appended to the root list so
     * that generateConfig writes it. A root renamed later is not found by removeViewRoot.
     */
    public void addViewRoot(ViewRoot viewRoot) {
        viewRoots.computeIfAbsent(viewRoot.getName(), k -> new ArrayList<>()).add(viewRoot);
        viewRoot.setParent(this);
        viewConfiguration.getViewRoot().add(viewRoot.getDataObject());
    }

    public void removeViewRoot(ViewRoot viewRoot) {
        List<ViewRoot> list = viewRoots.get(viewRoot.getName());
        // Acts only when the root is in the list for its current name. The key is dropped when its
        // list empties, which keeps find from seeing an empty list. The parent is then cleared and
        // the element removed from the output.
        if (list != null && list.remove(viewRoot)) {
            if (list.isEmpty()) {
                viewRoots.remove(viewRoot.getName());
            }
            viewRoot.setParent(null);
            viewConfiguration.getViewRoot().remove(viewRoot.getDataObject());
        }
    }

    @Override
    public Collection<Object> getChildObjects() {
        return new CompositeCollection(new Collection[] { getViewRoots() });
    }

    /**
     * All roots come first, followed by each root's descendants in root order. Because of that,
     * findViewNodeByName prefers a root over a nested node with the same name.
     */
    public List<ViewNode<?, ?>> getViewNodes() {
        List<ViewNode<?, ?>> viewNodes = new ArrayList<>();

        Collection<ViewRoot> viewRoots = getViewRoots();
        viewNodes.addAll(viewRoots);

        for (ViewNode<?, ?> node : viewRoots) {
            viewNodes.addAll(node.getDescendantNodes());
        }

        return viewNodes;
    }

    /**
     * Returns the first node in getViewNodes order whose name matches, or null. A null name
     * matches a node whose name is null.
     */
    public ViewNode<?, ?> findViewNodeByName(String name) {
        for (ViewNode<?, ?> viewNode : getViewNodes()) {
            if (StringUtils.equals(viewNode.getName(), name)) {
                return viewNode;
            }
        }

        return null;
    }
}
