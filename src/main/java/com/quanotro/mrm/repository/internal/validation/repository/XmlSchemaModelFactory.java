package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.XmlSchema;
import com.quanotro.common.xml.XmlSchemaModel;
import com.quanotro.common.xml.dom.DOMUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds an {@link XmlSchemaModel} from the XSD text of a set of schemas: every named top-level
 * complex or simple type is defined, and its base type is the base of its extension or
 * restriction.
 */
public final class XmlSchemaModelFactory {

    private static final Logger LOG = Logger.getLogger(XmlSchemaModelFactory.class);

    /**
     * The factory has no fields; all state of a build lives in the maps made in create.
     */
    private static final XmlSchemaModelFactory INSTANCE = new XmlSchemaModelFactory();

    private XmlSchemaModelFactory() {
    }

    /**
     * @return the shared factory; it holds no state
     */
    public static XmlSchemaModelFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the model of the given schemas. Null lists, null schemas and schemas without XSD
     * text are skipped; a schema whose text cannot be parsed is logged and skipped.
     *
     * @param sdoSchemas the SDO schemas, may be null
     * @param schemas the other schemas, may be null
     * @return the model
     */
    public XmlSchemaModel create(List<XmlSchema> sdoSchemas, List<XmlSchema> schemas) {
        Map<QName, QName> baseTypes = new HashMap<QName, QName>();
        Set<QName> definedTypes = new HashSet<QName>();
        // Both lists feed one set and map; a type defined in both keeps one entry, and the base
        // read last, from schemas, replaces the earlier one.
        addSchemas(sdoSchemas, definedTypes, baseTypes);
        addSchemas(schemas, definedTypes, baseTypes);
        return new SchemaModel(definedTypes, baseTypes);
    }

    private void addSchemas(List<XmlSchema> schemas, Set<QName> definedTypes, Map<QName, QName> baseTypes) {
        if (schemas == null) {
            return;
        }
        for (XmlSchema schema : schemas) {
            if (schema == null || StringUtils.isBlank(schema.getXsd())) {
                continue;
            }
            Document document;
            try {
                // Only SipRuntimeException is caught; any other runtime exception ends the whole
                // build.
                document = DOMUtil.createDocument(schema.getXsd(), false, true);
            } catch (SipRuntimeException e) {
                LOG.warn("Can't parse schema " + schema.getSchemaLocation() + ", its types are left out of the model.", e);
                continue;
            }
            Element root = document.getDocumentElement();
            // "" is the no-namespace URI of QName, so types of a schema without targetNamespace
            // get no namespace.
            String targetNamespace = root.hasAttribute("targetNamespace") ? root.getAttribute("targetNamespace") : "";
            // Only direct children of the root are read; nested anonymous types are not, and
            // included or imported schemas count only if they are in the lists.
            for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (!(child instanceof Element) || !isXsd((Element) child, "complexType", "simpleType")) {
                    continue;
                }
                Element typeElement = (Element) child;
                String name = typeElement.getAttribute("name");
                // Unnamed types cannot be referred to and are skipped.
                if (StringUtils.isEmpty(name)) {
                    continue;
                }
                // targetNamespace "urn:a" and name "Order" give {urn:a}Order.
                QName type = new QName(targetNamespace, name);
                definedTypes.add(type);
                QName baseType = findBaseType(typeElement);
                if (baseType != null) {
                    baseTypes.put(type, baseType);
                }
            }
        }
    }

    /**
     * The base of the type's extension or restriction: under complexContent or simpleContent for
     * a complex type, or directly under a simple type; null when there is none.
     */
    private static QName findBaseType(Element typeElement) {
        for (Node child = typeElement.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            Element element = (Element) child;
            if (isXsd(element, "complexContent", "simpleContent")) {
                // Recurses into the content element; the first base found wins. A list or union
                // has none and yields null.
                QName base = findBaseType(element);
                if (base != null) {
                    return base;
                }
            } else if (isXsd(element, "extension", "restriction") && element.hasAttribute("base")) {
                return toQName(element, element.getAttribute("base"));
            }
        }
        return null;
    }

    /**
     * Resolves a prefixed name against the namespaces in scope at the element.
     */
    private static QName toQName(Element element, String prefixedName) {
        // Without a colon, colon is -1, so the whole text is the local part and the prefix null
        // looks up the default namespace.
        int colon = prefixedName.indexOf(':');
        String prefix = colon < 0 ? null : prefixedName.substring(0, colon);
        String localPart = prefixedName.substring(colon + 1);
        String namespace = element.lookupNamespaceURI(prefix);
        // An unbound prefix gives no namespace instead of failing.
        return new QName(namespace == null ? "" : namespace, localPart);
    }

    private static boolean isXsd(Element element, String... localNames) {
        // Needs a namespace-aware document; otherwise no element matches.
        if (!XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(element.getNamespaceURI())) {
            return false;
        }
        for (String localName : localNames) {
            if (localName.equals(element.getLocalName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The model built by {@link XmlSchemaModelFactory#create(List, List)}.
     */
    private static final class SchemaModel implements XmlSchemaModel {

        private final Set<QName> definedTypes;
        private final Map<QName, QName> baseTypes;

        SchemaModel(Set<QName> definedTypes, Map<QName, QName> baseTypes) {
            this.definedTypes = definedTypes;
            this.baseTypes = baseTypes;
        }

        /** Tells whether the schemas define a type. */
        @Override
        public boolean isTypeDefined(QName type) {
            // QName equality compares namespace and local part; the prefix is ignored.
            return definedTypes.contains(type);
        }

        /** Tells whether a type is the base type or derives from it. */
        @Override
        public boolean isInstanceOf(QName type, QName baseType) {
            // A null base type never matches a non-null type.
            if (type == null) {
                return false;
            }
            // A type is an instance of itself even if no schema defines it.
            return type.equals(baseType) || getBaseTypes(type).contains(baseType);
        }

        /**
         * Follows the base types until a type without a known base; a cycle ends the walk.
         */
        @Override
        public List<QName> getBaseTypes(QName type) {
            List<QName> result = new ArrayList<QName>();
            QName current = baseTypes.get(type);
            // A cycle A to B to A yields [B]; a repeated base ends the walk as well.
            while (current != null && !result.contains(current) && !current.equals(type)) {
                result.add(current);
                current = baseTypes.get(current);
            }
            // The empty result is immutable; a non-empty one is a fresh list the caller may
            // change.
            return result.isEmpty() ? Collections.<QName>emptyList() : result;
        }
    }
}
