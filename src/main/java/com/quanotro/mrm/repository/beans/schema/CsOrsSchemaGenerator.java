/*
 * Builds a schema definition from a list of SDO types, then adds concrete request and response
 * types for services derived from the repository configuration. generateSchemaDef creates the
 * SchemaDef and copies each type's abstract flag, first base type and declared properties. It then
 * calls generateOrsSpecific, which gathers composite objects, searchable roots, views, DaaS
 * providers and exposed XML-to-BE transformations, treating any missing configuration as empty.
 * For each service it copies four generic "<prefix>Entity<suffix>" template types, substituting
 * the entity's own type. typeDefStorage is set in generateSchemaDef and read by createReqRes, so
 * generateOrsSpecific depends on generateSchemaDef having run first.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.valmeto.mdm.sdo.AbstractSchemaGenerator;
import com.quanotro.common.xml.XmlSchemaModel;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.collections.collection.CompositeCollection;

public class CsOrsSchemaGenerator extends AbstractSchemaGenerator {

    public static final String RETURN = "Return";
    public static final String PROPERTY_OBJECT = "object";
    public static final String PARAMETERS = "Parameters";
    public static final String PROPERTY_PARAMETERS = "parameters";

    /**
     * The schema under construction; replaced on each generateSchemaDef call and shared with
     * createReqRes.
     */
    private SchemaDef typeDefStorage;
    private List<Type> types;

    public CsOrsSchemaGenerator(MrmRepository mrmRepository, String targetNamespace, List<Type> types) {
        super(mrmRepository, targetNamespace);
        this.types = types;
    }

    @Override
    protected SchemaDef generateSchemaDef(Map<String, String> namespaceToPrefixMap, XmlSchemaModel schemaModel) {
        typeDefStorage = new SchemaDef(targetNamespace, namespaceToPrefixMap, schemaModel);
        for (Type typeFromList : types) {
            final TypeDef typeDef = typeDefStorage.getTypeDef(typeFromList.getName());
            typeDef.setAbstractType(typeFromList.isAbstract());
            final List<Type> baseTypes = typeFromList.getBaseTypes();
            // Only the first base type is recorded; any further base types are ignored.
            if (!baseTypes.isEmpty()) {
                final Type baseType = baseTypes.get(0);
                typeDef.setBaseType(toQName(baseType));
            }
            final List<Property> instanceProperties = typeFromList.getDeclaredProperties();
            for (Property property : instanceProperties) {
                typeDef.addPropertyDef(property.getName(), toQName(property.getType()), property.isMany(), property.isNullable());
            }
        }

        generateOrsSpecific();

        return typeDefStorage;
    }

    private QName toQName(Type type) {
        return new QName(type.getURI(), type.getName());
    }

    public void generateOrsSpecific() {
        COConfig coConfig = mrmRepository.getCOConfig();
        ViewConfig viewConfig = mrmRepository.getViewConfig();
        SearchableCOConfig searchableCOConfig = mrmRepository.getSearchableCOConfig();
        ExtensionsConfig extensionsConfig = mrmRepository.getExtensionsConfig();
        TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();

        // A view over lookups, roots and network relationships, read without copying; a missing CO
        // config yields an empty set, so the loops below simply do nothing.
        Collection<COSimple<?, ?>> coEntities = coConfig != null
                ? new CompositeCollection(new Collection[] {coConfig.getCoLookups(), coConfig.getCoRoots(),
                coConfig.getNetworkRelationships()}) : Collections.<COSimple<?, ?>>emptySet();
        Collection<ViewRoot> coViews = viewConfig != null ? viewConfig.getViewRoots() : Collections.<ViewRoot>emptySet();
        Collection<SearchableRoot> coSearch = searchableCOConfig != null ? searchableCOConfig.getSearchableRoots() : Collections.<SearchableRoot>emptySet();
        Collection<DaaSProvider> daasProviders = extensionsConfig != null ? extensionsConfig.getDaasProviders() : Collections.<DaaSProvider>emptySet();
        Collection<XML2BE> xml2bes = transformationConfig != null ? transformationConfig.getXml2BEs() : Collections.<XML2BE>emptySet();
        generateOrsSpecific(coEntities, coViews, coSearch, daasProviders, xml2bes);
    }

    private void generateOrsSpecific(final Iterable<COSimple<?, ?>> coEntities, final Iterable<ViewRoot> coViews,
                                     final Iterable<SearchableRoot> coSearch, Iterable<DaaSProvider> daasProviders,
                                     Collection<XML2BE> xml2bes) {
        // Each composite object gets Read and Write types, in which references to
        // CompositeObjectBase are replaced by the object's own type in the co-ors namespace.
        for (COSimple<?, ?> coEntity : coEntities) {
            final String coSimpleName = coEntity.getName();
            final AbstractTypeResolver typeResolver = new AbstractTypeResolver(
                    new QName("urn:co-base.informatica.mdm", "CompositeObjectBase"),
                    new QName("urn:co-ors.informatica.mdm", coSimpleName));
            createReqRes("Read", coSimpleName, typeResolver);
            createReqRes("Write", coSimpleName, typeResolver);
        }
        // Searchable names are recorded before the views are processed, so a view gets Search
        // types only when its composite object is searchable.
        Set<String> searchableRoots = new HashSet<String>();
        for (SearchableRoot coRoot : coSearch) {
            final String searchableRootName = coRoot.getName();
            final AbstractTypeResolver typeResolver = new AbstractTypeResolver(
                    new QName("urn:co-base.informatica.mdm", "CompositeObjectBase"),
                    new QName("urn:co-ors.informatica.mdm", searchableRootName));
            createReqRes("Search", searchableRootName, typeResolver);
            searchableRoots.add(searchableRootName);
        }
        for (ViewRoot viewRoot : coViews) {
            // A view is skipped unless a CO config exists, a CO root carries the view's CO name,
            // and that root resolves to a hub object; with duplicate names only the first root is
            // used.
            final COConfig coConfig = mrmRepository.getCOConfig();
            if (coConfig == null) {
                continue;
            }
            final Collection<CORoot> coRoots = coConfig.findCoRootsByName(viewRoot.getCoName());

            if (coRoots.isEmpty()) {
                continue;
            }
            CORoot coRoot = coRoots.iterator().next();

            if (coRoot.findHubObject(mrmRepository) == null) {
                continue;
            }
            final String viewName = viewRoot.getName();
            final AbstractTypeResolver typeResolver = new AbstractTypeResolver(
                    new QName("urn:co-base.informatica.mdm", "CompositeObjectBase"),
                    new QName("urn:co-ors.informatica.mdm", viewName));
            createReqRes("Read", viewName, typeResolver);
            createReqRes("Write", viewName, typeResolver);
            if (searchableRoots.contains(viewRoot.getCoName())) {
                createReqRes("Search", viewName, typeResolver);
            }
        }
        for (DaaSProvider daasProvider : daasProviders) {
            final String daasProviderName = daasProvider.getName();
            // The substituted type is the provider's BE, while the generated type names use the
            // provider's own name.
            final String typeName = daasProvider.getBE();
            final AbstractTypeResolver typeResolver = new AbstractTypeResolver(
                    new QName("urn:co-base.informatica.mdm", "CompositeObjectBase"),
                    new QName("urn:co-ors.informatica.mdm", typeName));

            // Providers of any type other than READ or SEARCH get no generated types.
            switch (daasProvider.getDataObject().getType()) {
                case READ:
                    createReqRes("DaaSRead", daasProviderName, typeResolver);
                    break;
                case SEARCH:
                    createReqRes("DaaSSearch", daasProviderName, typeResolver);
                    break;
                default:
                    break;
            }
        }
        for (XML2BE xml2BE : xml2bes) {
            // Only transformations exposed as a service get types: DaaSImport replaces the generic
            // SDO DataObject with the transformation's URI and type, and DaaSUpdate replaces
            // DaaSChangeEntity with "DaaSChange" plus the name.
            if (xml2BE.isExposeAsService()) {
                final String xml2BEName = xml2BE.getName();
                AbstractTypeResolver typeResolver = new AbstractTypeResolver(
                        new QName("commonj.sdo", "DataObject"),
                        new QName(xml2BE.getUri(), xml2BE.getType()));
                createReqRes("DaaSImport", xml2BEName, typeResolver);
                typeResolver = new AbstractTypeResolver(
                        new QName("urn:cs-ors.informatica.mdm", "DaaSChangeEntity"),
                        new QName("urn:co-ors.informatica.mdm", "DaaSChange" + xml2BEName));
                createReqRes("DaaSUpdate", xml2BEName, typeResolver);
            }
        }
    }

    private void createReqRes(String servicePrefix, String name, AbstractTypeResolver typeResolver) {
        // Example: prefix "Read" and name "Person" produce ReadPersonParameters, ReadPerson,
        // ReadPersonReturnParameters and ReadPersonReturn, copied from ReadEntityParameters,
        // ReadEntity, ReadEntityReturnParameters and ReadEntityReturn.
        createReqRes(servicePrefix, name, typeResolver, PARAMETERS);
        createReqRes(servicePrefix, name, typeResolver, "");
        createReqRes(servicePrefix, name, typeResolver, "ReturnParameters");
        createReqRes(servicePrefix, name, typeResolver, RETURN);
    }

    private void createReqRes(String servicePrefix, String name, AbstractTypeResolver typeResolver, String suffix) {
        final TypeDef entityReq = typeDefStorage.getTypeDef(servicePrefix + "Entity" + suffix);
        final TypeDef concreteReq = typeDefStorage.getTypeDef(servicePrefix + name + suffix);
        // The concrete type inherits the template's base type.
        concreteReq.setBaseType(entityReq.getBaseType());

        final List<PropertyDef> propertyDefs = entityReq.getPropertyDefs();
        for (PropertyDef propertyDef : propertyDefs) {
            QName propertyType = propertyDef.getPropertyType();
            // The resolver swaps only the one abstract type it was built for; every other property
            // type passes through unchanged.
            propertyType = typeResolver.resolve(propertyType);
            final String propertyLocalName = propertyType.getLocalPart();
            // A property typed as the template's own parameters type is pointed at the concrete
            // one. For example, with prefix "Read", name "Person" and suffix "Return", a property
            // typed ReadEntityReturnParameters becomes ReadPersonReturnParameters.
            if (propertyLocalName.startsWith(servicePrefix + "Entity" + suffix + "Parameters")) {
                propertyType = new QName("urn:cs-ors.informatica.mdm", servicePrefix + name + suffix + PARAMETERS);
            }
            concreteReq.addPropertyDef(propertyDef.getPropertyName(), propertyType, propertyDef.isMany(),
                    propertyDef.isNullable());
        }
    }

    /**
     * Maps exactly one QName to a replacement; Objects.equals also lets a null type pass through
     * unchanged.
     */
    static class AbstractTypeResolver {
        private QName original, replacement;

        AbstractTypeResolver(final QName original, final QName replacement) {
            this.original = original;
            this.replacement = replacement;
        }

        public QName resolve(QName type) {
            return Objects.equals(type, original) ? replacement : type;
        }
    }

}
