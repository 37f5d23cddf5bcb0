package com.valmeto.mdm.sdo;

import com.quanotro.common.util.StringUtil;
import com.quanotro.common.xml.XmlSchemaModel;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.PropertyDef;
import com.quanotro.mrm.repository.beans.schema.SchemaDef;
import com.quanotro.mrm.repository.beans.schema.TypeDef;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Base of the generators of the schemas that are built from the repository, such as the CO ORS
 * and CS ORS schemas. A subclass defines the types of the schema; this class writes them as XSD
 * text, each with a global element of the type's name with its first letter in lower case (as
 * readPerson for ReadPerson), with an import for every other namespace the types refer to.
 */
public abstract class AbstractSchemaGenerator {

    /**
     * Must stay "xsd": the tags below write this prefix as literal text, not through the map.
     */
    private static final String XSD_PREFIX = "xsd";

    private static final String TARGET_PREFIX = "tns";

    /**
     * Prefixes of the namespaces that have a usual one; other namespaces get "ns1", "ns2" and so on.
     */
    private static final Map<String, String> KNOWN_PREFIXES = new LinkedHashMap<String, String>();

    static {
        KNOWN_PREFIXES.put(XMLConstants.W3C_XML_SCHEMA_NS_URI, XSD_PREFIX);
        KNOWN_PREFIXES.put("commonj.sdo", "sdo");
        KNOWN_PREFIXES.put("commonj.sdo/java", "sdoJava");
        KNOWN_PREFIXES.put("commonj.sdo/xml", "sdoXML");
    }

    protected final MrmRepository mrmRepository;

    protected final String targetNamespace;

    /**
     * @param mrmRepository the repository the types are built from
     * @param targetNamespace the namespace of the generated schema
     */
    protected AbstractSchemaGenerator(MrmRepository mrmRepository, String targetNamespace) {
        this.mrmRepository = mrmRepository;
        this.targetNamespace = targetNamespace;
    }

    /**
     * Defines the types of the schema.
     *
     * @param schemaLocations the locations of the schemas the types may refer to, keyed by namespace
     * @param schemaModel the model of those schemas
     * @return the definition of the schema
     */
    protected abstract SchemaDef generateSchemaDef(Map<String, String> schemaLocations, XmlSchemaModel schemaModel);

    /**
     * Generates the schema as XSD text. Every namespace that a type refers to, other than the
     * target namespace and XML Schema's own, is imported from its location in schemaLocations, or
     * without a location when the map has none for it.
     *
     * @param schemaLocations the locations of the schemas the types may refer to, keyed by namespace
     * @param schemaModel the model of those schemas
     * @return the XSD text
     */
    public String generateSchema(Map<String, String> schemaLocations, XmlSchemaModel schemaModel) {
        SchemaDef schemaDef = generateSchemaDef(schemaLocations, schemaModel);
        // Insertion order is declaration order: xsd and tns come first, then the other namespaces
        // in the order a type first uses them.
        Map<String, String> prefixes = new LinkedHashMap<String, String>();
        prefixes.put(XMLConstants.W3C_XML_SCHEMA_NS_URI, XSD_PREFIX);
        prefixes.put(targetNamespace, TARGET_PREFIX);

        // Types are written before the header because writing them fills prefixes, and the xmlns
        // declarations and imports need the full map.
        StringBuilder types = new StringBuilder();
        for (TypeDef typeDef : schemaDef.getTypeDefs()) {
            appendType(types, typeDef, prefixes);
            // a document of the type, such as a SOAP body, loads as the type through its element
            String name = escape(typeDef.getType().getLocalPart());
            types.append("  <xsd:element name=\"").append(StringUtil.firstCharToLowerCase(name))
                    .append("\" type=\"").append(TARGET_PREFIX).append(':').append(name).append("\"/>\n");
        }

        StringBuilder xsd = new StringBuilder();
        xsd.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xsd.append("<xsd:schema");
        for (Map.Entry<String, String> prefix : prefixes.entrySet()) {
            xsd.append(" xmlns:").append(prefix.getValue()).append("=\"").append(escape(prefix.getKey())).append('"');
        }
        xsd.append(" targetNamespace=\"").append(escape(targetNamespace)).append('"');
        xsd.append(" elementFormDefault=\"qualified\">\n");
        // Every other namespace in the map was met while writing types, so each one gets exactly
        // one import.
        for (String namespace : prefixes.keySet()) {
            if (namespace.equals(targetNamespace) || namespace.equals(XMLConstants.W3C_XML_SCHEMA_NS_URI)) {
                continue;
            }
            xsd.append("  <xsd:import namespace=\"").append(escape(namespace)).append('"');
            String location = schemaLocations != null ? schemaLocations.get(namespace) : null;
            // An empty location counts as none and leaves schemaLocation off.
            if (StringUtils.isNotEmpty(location)) {
                xsd.append(" schemaLocation=\"").append(escape(location)).append('"');
            }
            xsd.append("/>\n");
        }
        xsd.append(types);
        xsd.append("</xsd:schema>\n");
        return xsd.toString();
    }

    /**
     * Writes a complex type: its base type as an extension, and each property as an optional
     * element, repeated when it is many-valued and nillable when it is nullable.
     */
    private void appendType(StringBuilder xsd, TypeDef typeDef, Map<String, String> prefixes) {
        xsd.append("  <xsd:complexType name=\"").append(escape(typeDef.getType().getLocalPart())).append('"');
        if (typeDef.isAbstractType()) {
            xsd.append(" abstract=\"true\"");
        }
        xsd.append(">\n");
        // Properties sit two levels deeper when they are wrapped in complexContent and extension.
        String indent = "    ";
        QName baseType = typeDef.getBaseType();
        if (baseType != null) {
            xsd.append("    <xsd:complexContent>\n");
            xsd.append("      <xsd:extension base=\"").append(toPrefixedName(baseType, prefixes)).append("\">\n");
            indent = "        ";
        }
        // With no properties no sequence is written, so a type without base or properties is an
        // empty complexType.
        if (!typeDef.getPropertyDefs().isEmpty()) {
            xsd.append(indent).append("<xsd:sequence>\n");
            for (PropertyDef propertyDef : typeDef.getPropertyDefs()) {
                // Every property is optional (minOccurs 0), whatever its definition says.
                xsd.append(indent).append("  <xsd:element name=\"").append(escape(propertyDef.getPropertyName()))
                        .append("\" type=\"").append(toPrefixedName(propertyDef.getPropertyType(), prefixes))
                        .append("\" minOccurs=\"0\"");
                if (propertyDef.isMany()) {
                    xsd.append(" maxOccurs=\"unbounded\"");
                }
                if (propertyDef.isNullable()) {
                    xsd.append(" nillable=\"true\"");
                }
                xsd.append("/>\n");
            }
            xsd.append(indent).append("</xsd:sequence>\n");
        }
        if (baseType != null) {
            xsd.append("      </xsd:extension>\n");
            xsd.append("    </xsd:complexContent>\n");
        }
        xsd.append("  </xsd:complexType>\n");
    }

    /**
     * Returns the name with the prefix of its namespace, giving the namespace a prefix on first
     * use.
     */
    private static String toPrefixedName(QName name, Map<String, String> prefixes) {
        // A null namespace becomes the empty one, so it shares a single map key and prefix with
        // names that have no namespace.
        String namespace = StringUtils.defaultString(name.getNamespaceURI());
        String prefix = prefixes.get(namespace);
        if (prefix == null) {
            prefix = KNOWN_PREFIXES.get(namespace);
            if (prefix == null) {
                // The number is the map size at that moment. Because xsd and tns are always in the
                // map, the first unknown namespace gets ns2 and the next ns3. A known namespace
                // added between them also raises the count.
                prefix = "ns" + prefixes.size();
            }
            prefixes.put(namespace, prefix);
        }
        // Only the local part is escaped; prefixes come from the map or from ns plus a number.
        return prefix + ":" + escape(name.getLocalPart());
    }

    private static String escape(String text) {
        // Quotes are escaped as well as ampersands and angle brackets, because every value here
        // lands inside a double-quoted attribute.
        return StringEscapeUtils.escapeXml(text);
    }
}
