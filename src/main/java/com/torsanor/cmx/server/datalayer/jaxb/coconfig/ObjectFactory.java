/*
 * Registry that JAXB reads when building a context for this package: it creates empty instances of
 * each bound class and declares which XML elements may appear at top level. The no-argument
 * factory methods only call constructors. Each element declaration pairs a QName constant with an
 * @XmlElementDecl method that wraps a value in a JAXBElement. That wrapper lets an unmarshalled
 * root carry its element name, and lets a bare object be marshalled under that name. The root
 * coConfiguration element lives in the co-configuration namespace, and the other declared elements
 * live in meta-configuration.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final QName _CoConfiguration_QNAME = new QName("http://www.valmeto.com/mdm/co-configuration", "coConfiguration");
    private static final QName _DependsOn_QNAME = new QName("http://www.valmeto.com/mdm/meta-configuration", "dependsOn");
    private static final QName _DefaultValue_QNAME = new QName("http://www.valmeto.com/mdm/meta-configuration", "defaultValue");
    private static final QName _FieldFilter_QNAME = new QName("http://www.valmeto.com/mdm/meta-configuration", "fieldFilter");
    private static final QName _NodeFilter_QNAME = new QName("http://www.valmeto.com/mdm/meta-configuration", "nodeFilter");

    /**
     * Each create method returns a new, unconfigured instance by calling the public no-argument
     * constructor.
     */
    public COConfigurationElement createCOConfigurationElement() {
        return new COConfigurationElement();
    }

    public LogicalConstraintElement createLogicalConstraintElement() {
        return new LogicalConstraintElement();
    }

    public IconElement createIconElement() {
        return new IconElement();
    }

    public CoRootElement createCoRootElement() {
        return new CoRootElement();
    }

    public LookupElement createLookupElement() {
        return new LookupElement();
    }

    public FieldElement createFieldElement() {
        return new FieldElement();
    }

    public OneElement createOneElement() {
        return new OneElement();
    }

    public ManyElement createManyElement() {
        return new ManyElement();
    }

    public LookupFilterElement createLookupFilterElement() {
        return new LookupFilterElement();
    }

    public ReferenceOneElement createReferenceOneElement() {
        return new ReferenceOneElement();
    }

    public FilterElement createFilterElement() {
        return new FilterElement();
    }

    public FromElement createFromElement() {
        return new FromElement();
    }

    public ToElement createToElement() {
        return new ToElement();
    }

    public RelationshipElement createRelationshipElement() {
        return new RelationshipElement();
    }

    public HierarchyElement createHierarchyElement() {
        return new HierarchyElement();
    }

    public DependsOnElement createDependsOnElement() {
        return new DependsOnElement();
    }

    public DefaultValueElement createDefaultValueElement() {
        return new DefaultValueElement();
    }

    public FieldFilterElement createFieldFilterElement() {
        return new FieldFilterElement();
    }

    public NodeFilterElement createNodeFilterElement() {
        return new NodeFilterElement();
    }

    public RoleElement createRoleElement() {
        return new RoleElement();
    }

    public OtherRolesElement createOtherRolesElement() {
        return new OtherRolesElement();
    }

    public RoleSetElement createRoleSetElement() {
        return new RoleSetElement();
    }

    public FilterValueElement createFilterValueElement() {
        return new FilterValueElement();
    }

    public OtherValuesElement createOtherValuesElement() {
        return new OtherValuesElement();
    }

    public FilterSetElement createFilterSetElement() {
        return new FilterSetElement();
    }

    /**
     * LabelFormat is a static nested class of SimpleElement, so its factory method name joins the
     * outer and inner class names.
     */
    public SimpleElement.LabelFormat createSimpleElementLabelFormat() {
        return new SimpleElement.LabelFormat();
    }

    /**
     * Declares coConfiguration as a global element of the co-configuration namespace; JAXB
     * unmarshals such a document root into a JAXBElement holding a COConfigurationElement.
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/co-configuration", name = "coConfiguration")
    public JAXBElement<COConfigurationElement> createCoConfiguration(COConfigurationElement value) {
        // The null scope marks a global declaration rather than one local to a containing class.
        return new JAXBElement<COConfigurationElement>(_CoConfiguration_QNAME, COConfigurationElement.class, null, value);
    }

    /**
     * The remaining four declarations make dependsOn, defaultValue, fieldFilter and nodeFilter
     * global elements of the meta-configuration namespace. ReferenceOneElement's dependsOn and
     * defaultValue fields name that same namespace.
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/meta-configuration", name = "dependsOn")
    public JAXBElement<DependsOnElement> createDependsOn(DependsOnElement value) {
        return new JAXBElement<DependsOnElement>(_DependsOn_QNAME, DependsOnElement.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/meta-configuration", name = "defaultValue")
    public JAXBElement<DefaultValueElement> createDefaultValue(DefaultValueElement value) {
        return new JAXBElement<DefaultValueElement>(_DefaultValue_QNAME, DefaultValueElement.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/meta-configuration", name = "fieldFilter")
    public JAXBElement<FieldFilterElement> createFieldFilter(FieldFilterElement value) {
        return new JAXBElement<FieldFilterElement>(_FieldFilter_QNAME, FieldFilterElement.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/meta-configuration", name = "nodeFilter")
    public JAXBElement<NodeFilterElement> createNodeFilter(NodeFilterElement value) {
        return new JAXBElement<NodeFilterElement>(_NodeFilter_QNAME, NodeFilterElement.class, null, value);
    }

}
