/*
 * Holds the transformation configuration as a JAXB root element, plus five name-keyed indexes of
 * wrapper beans, one for each mapping kind. loadConfig swaps in a new root, clears the indexes and
 * rebuilds them from the root's single mixed mapping list, choosing the bean type by element type.
 * Each add and remove method updates both the index and that list, so generateConfig, which wraps
 * the root and passes it to the base class, writes what the indexes show. Lookups by mapping name
 * go through the indexes, while lookups by view or CO scan every bean.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.BE2XMLElement;
import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CO2COElement;
import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CO2ViewElement;
import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVMappingElement;
import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.ObjectFactory;
import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.TransformationConfigurationElement;
import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.View2COElement;
import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.XML2BEElement;
import com.google.common.base.Optional;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class TransformationConfig extends XmlConfig<TransformationConfigurationElement> {
    private static final Logger LOGGER = Logger.getLogger(TransformationConfig.class);
    private static final long serialVersionUID = 8341466318896971034L;
    /**
     * The root element that is written out. A new instance starts with an empty element, which the
     * constructor stamps with version 1; loadConfig replaces it with the loaded root, so the
     * loaded version then applies.
     */
    private TransformationConfigurationElement transformationConfigurationElement = new TransformationConfigurationElement();

    /**
     * A single JAXBContext is built once from the ObjectFactory and shared by every instance. If
     * creation fails, the static block rethrows as IllegalStateException, so the class cannot
     * initialize.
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
     * Each map goes from mapping name to the beans of that kind, and holds a list because names
     * can repeat. LinkedHashMap groups beans by the order in which each name first appeared. For
     * example, loading elements A1, B, A2, where A1 and A2 share the name A, makes getCo2Views
     * return A1, A2, B.
     */
    private Map<String, List<CO2View>> co2Views = new LinkedHashMap<>();
    private Map<String, List<View2CO>> view2COs = new LinkedHashMap<>();
    private Map<String, List<CO2CO>> co2COs = new LinkedHashMap<>();
    private Map<String, List<BE2XML>> be2XMLs = new LinkedHashMap<>();
    private Map<String, List<XML2BE>> xml2BEs = new LinkedHashMap<>();

    public int getVersion() {
        return transformationConfigurationElement.getVersion();
    }

    public void setVersion(int version) {
        this.transformationConfigurationElement.setVersion(version);
    }

    public TransformationConfig() {
        super("TRANSFORMATIONS", JAXB_CONTEXT);
        setVersion(1);
    }

    @Override
    protected String getSchemaPath() {
        return "/xsd/transformation-configuration.xsd";
    }

    @Override
    public void generateConfig() throws DataAccessException {
        ObjectFactory objectFactory = new ObjectFactory();
        JAXBElement<TransformationConfigurationElement> jaxbElement;
        jaxbElement = objectFactory.createTransformationConfiguration(transformationConfigurationElement);
        generateConfig(jaxbElement);
    }

    @Override
    public Collection<Object> getChildObjects() {
        // Builds a composite over five freshly copied lists in a fixed order: CO2View, View2CO,
        // CO2CO, BE2XML, XML2BE. findMapping relies on this order. Because each getter copies its
        // index at call time, the composite is a snapshot.
        return new CompositeCollection(new Collection[] { getCo2Views(), getView2COs(), getCo2COs(), getBe2XMLs(),
                getXml2BEs() });
    }

    @Override
    public void loadConfig(TransformationConfigurationElement rootElement) {
        // A null root only installs a new empty element.
        if (rootElement != null) {
            this.transformationConfigurationElement = rootElement;

            // The indexes are cleared before rebuilding so that reloading does not leave beans
            // from the previous root.
            co2Views.clear();
            view2COs.clear();
            co2COs.clear();
            be2XMLs.clear();
            xml2BEs.clear();

            List<CVMappingElement> cvMappingElements = getMappingElements();
            for (CVMappingElement cvMappingElement : cvMappingElements) {
                // Each element becomes a bean of its kind. The bean gets this config as parent and
                // the element as its data object, and is then indexed under the name it reports.
                if (cvMappingElement instanceof CO2ViewElement) {
                    CO2View co2View = new CO2View();
                    co2View.setParent(this);
                    co2View.setDataObject((CO2ViewElement) cvMappingElement);
                    co2Views.computeIfAbsent(co2View.getName(), k -> new ArrayList<>()).add(co2View);

                } else if (cvMappingElement instanceof View2COElement) {
                    View2CO view2CO = new View2CO();
                    view2CO.setParent(this);
                    view2CO.setDataObject((View2COElement) cvMappingElement);
                    view2COs.computeIfAbsent(view2CO.getName(), k -> new ArrayList<>()).add(view2CO);

                } else if (cvMappingElement instanceof CO2COElement) {
                    CO2CO co2co = new CO2CO();
                    co2co.setParent(this);
                    co2co.setDataObject((CO2COElement) cvMappingElement);
                    co2COs.computeIfAbsent(co2co.getName(), k -> new ArrayList<>()).add(co2co);

                } else if (cvMappingElement instanceof BE2XMLElement) {
                    BE2XML be2XML = new BE2XML();
                    be2XML.setParent(this);
                    be2XML.setDataObject((BE2XMLElement) cvMappingElement);
                    be2XMLs.computeIfAbsent(be2XML.getName(), k -> new ArrayList<>()).add(be2XML);

                } else if (cvMappingElement instanceof XML2BEElement) {
                    XML2BE xml2BE = new XML2BE();
                    xml2BE.setParent(this);
                    xml2BE.setDataObject((XML2BEElement) cvMappingElement);
                    xml2BEs.computeIfAbsent(xml2BE.getName(), k -> new ArrayList<>()).add(xml2BE);

                } else {
                    // An unrecognised element is logged and left in the root list. generateConfig
                    // still writes it, but no getter or lookup returns it.
                    LOGGER.warn("Unknown mapping element: " + cvMappingElement);
                }
            }
        } else {
            transformationConfigurationElement = new TransformationConfigurationElement();
        }
    }

    /**
     * The live mixed list inside the root. The add and remove methods change it directly so the
     * serialized output matches the indexes.
     */
    private List<CVMappingElement> getMappingElements() {
        return transformationConfigurationElement.getCo2ViewOrView2CoOrCo2Co();
    }

    /**
     * Flattens the index into a new list on every call, grouped by name in first-seen order.
     * Changing the result does not affect this config.
     */
    public Collection<CO2View> getCo2Views() {
        return co2Views.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
    }

    public Collection<View2CO> getView2COs() {
        return view2COs.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
    }

    public Collection<CO2CO> getCo2COs() {
        return co2COs.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
    }

    public Collection<BE2XML> getBe2XMLs() {
        return be2XMLs.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
    }

    public Collection<XML2BE> getXml2BEs() {
        return xml2BEs.values().stream().flatMap(list -> list.stream()).collect(Collectors.toList());
    }

    /**
     * The fixed identity path shared by every instance. Child mappings such as View2CO append
     * their own segments to it.
     */
    private static final String[] GLOBAL_UID = { "CO CS Configs", "TransformationConfiguration" };

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return GLOBAL_UID;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TRANSFORMATION_CONFIGURATION;
    }

    /**
     * Scans all mapping kinds in composite order and returns the first bean whose name matches, or
     * null. StringUtils.equals is null-safe, so a null name matches a mapping whose name is null.
     * If a CO2View and a BE2XML are both named X, the CO2View is returned.
     */
    public CVMapping<?> findMapping(String mappingName) {
        for (Object o : getChildObjects()) {
            if (o instanceof CVMapping) {
                CVMapping<?> cvMapping = (CVMapping<?>) o;
                if (StringUtils.equals(mappingName, cvMapping.getName())) {
                    return cvMapping;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the mapped view rather than the mapping name, and returns the first hit in index
     * order. A null viewName throws NullPointerException once any CO2View exists.
     */
    public CO2View findCo2View(String viewName) {
        for (List<CO2View> list : co2Views.values()) {
            for (CO2View co2View : list) {
                if (viewName.equals(co2View.getView()))
                    return co2View;
            }
        }
        return null;
    }

    /**
     * Like findCo2View but over View2CO beans. It also matches on the view and throws on a null
     * viewName when any bean exists.
     */
    public View2CO findView2Co(String viewName) {
        for (List<View2CO> list : view2COs.values()) {
            for (View2CO view2CO : list) {
                if (viewName.equals(view2CO.getView()))
                    return view2CO;
            }
        }
        return null;
    }

    /**
     * Matches on the CO value rather than the mapping name. A null coName throws
     * NullPointerException once any CO2CO exists.
     */
    public CO2CO findCo2Co(String coName) {
        for (List<CO2CO> list : co2COs.values()) {
            for (CO2CO co2co : list) {
                if (coName.equals(co2co.getCo()))
                    return co2co;
            }
        }
        return null;
    }

    /**
     * Returns the first bean registered under the name, or absent for a null or unknown key. The
     * list is never empty here because the remove methods drop a key as soon as its list empties.
     */
    private <T> Optional<T> get(Map<String, List<T>> map, String key) {
        if (key != null && map.containsKey(key)) {
            return Optional.fromNullable(map.get(key).get(0));
        } else {
            return Optional.absent();
        }
    }

    public Optional<CO2View> getCo2View(String name) {
        return get(co2Views, name);
    }

    public Optional<View2CO> getView2Co(String name) {
        return get(view2COs, name);
    }

    public Optional<CO2CO> getCo2Co(String name) {
        return get(co2COs, name);
    }

    /**
     * Unlike findCo2View, this looks up by mapping name through the index.
     */
    public Optional<BE2XML> findBE2XML(String be2xmlName) {
        return get(be2XMLs, be2xmlName);
    }

    public Optional<XML2BE> findXML2BE(String xml2beName) {
        return get(xml2BEs, xml2beName);
    }

    /**
     * The bean is indexed under its name at the time of adding, gets this config as parent, and
     * its element is appended to the end of the root list. Removal looks the bean up under its
     * current name, so a bean renamed after adding is not found there.
     */
    public void addView2Co(View2CO view2CO) {
        view2COs.computeIfAbsent(view2CO.getName(), k -> new ArrayList<>()).add(view2CO);
        view2CO.setParent(this);
        getMappingElements().add(view2CO.getDataObject());
    }

    public void addCo2View(CO2View co2View) {
        co2Views.computeIfAbsent(co2View.getName(), k -> new ArrayList<>()).add(co2View);
        co2View.setParent(this);
        getMappingElements().add(co2View.getDataObject());
    }

    public void addBE2XML(BE2XML be2XML) {
        be2XMLs.computeIfAbsent(be2XML.getName(), k -> new ArrayList<>()).add(be2XML);
        be2XML.setParent(this);
        getMappingElements().add(be2XML.getDataObject());
    }

    public void addXML2BE(XML2BE xml2BE) {
        xml2BEs.computeIfAbsent(xml2BE.getName(), k -> new ArrayList<>()).add(xml2BE);
        xml2BE.setParent(this);
        getMappingElements().add(xml2BE.getDataObject());
    }

    public void addCo2Co(CO2CO co2co) {
        co2COs.computeIfAbsent(co2co.getName(), k -> new ArrayList<>()).add(co2co);
        co2co.setParent(this);
        getMappingElements().add(co2co.getDataObject());
    }

    /**
     * Nothing changes unless the bean is in the list for its current name. Otherwise the key is
     * dropped when its list empties, which keeps get from seeing an empty list. The parent is
     * cleared and the element is taken out of the root list so it is no longer written.
     */
    public void removeView2Co(View2CO view2CO) {
        List<View2CO> list = view2COs.get(view2CO.getName());
        if (list != null && list.remove(view2CO)) {
            if (list.isEmpty()) {
                view2COs.remove(view2CO.getName());
            }
            view2CO.setParent(null);
            getMappingElements().remove(view2CO.getDataObject());
        }
    }

    public void removeCo2View(CO2View co2View) {
        List<CO2View> list = co2Views.get(co2View.getName());
        if (list != null && list.remove(co2View)) {
            if (list.isEmpty()) {
                co2Views.remove(co2View.getName());
            }
            co2View.setParent(null);
            getMappingElements().remove(co2View.getDataObject());
        }
    }

    public void removeCo2Co(CO2CO co2co) {
        List<CO2CO> list = co2COs.get(co2co.getName());
        if (list != null && list.remove(co2co)) {
            if (list.isEmpty()) {
                co2COs.remove(co2co.getName());
            }
            co2co.setParent(null);
            getMappingElements().remove(co2co.getDataObject());
        }
    }

    public void removeBE2XML(BE2XML be2XML) {
        List<BE2XML> list = be2XMLs.get(be2XML.getName());
        if (list != null && list.remove(be2XML)) {
            if (list.isEmpty()) {
                be2XMLs.remove(be2XML.getName());
            }
            be2XML.setParent(null);
            getMappingElements().remove(be2XML.getDataObject());
        }
    }

    public void removeXML2BE(XML2BE xml2BE) {
        List<XML2BE> list = xml2BEs.get(xml2BE.getName());
        if (list != null && list.remove(xml2BE)) {
            if (list.isEmpty()) {
                xml2BEs.remove(xml2BE.getName());
            }
            xml2BE.setParent(null);
            getMappingElements().remove(xml2BE.getDataObject());
        }
    }
}
