package com.quanotro.common.xml.sdo;

import com.quanotro.common.xml.XmlSchema;

import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.persistence.sdo.helper.SDOXSDHelper;
import org.eclipse.persistence.sdo.helper.SchemaResolver;
import org.xml.sax.InputSource;

/**
 * Defines the SDO types of XML schemas in a helper context. Imports are resolved among the
 * schemas given and the schemas they import, by schema location and else by namespace. An import
 * that matches none of them is skipped, so its types must already be defined in the context.
 */
public class XmlSchemaLoader {

    private static final Logger LOG = Logger.getLogger(XmlSchemaLoader.class);

    private final HelperContext helperContext;

    /**
     * @param helperContext the helper context the types are defined in
     */
    public XmlSchemaLoader(HelperContext helperContext) {
        this.helperContext = helperContext;
    }

    /**
     * Defines the types of one schema, with those of the schemas it imports.
     *
     * @param schema the schema
     * @return the types defined by this call
     */
    public List<Type> loadSchema(XmlSchema schema) {
        return loadSchemas(Collections.singletonList(schema));
    }

    /**
     * Defines the types of the schemas, in the order given. Null entries and schemas without XSD
     * text, such as a schema whose generation failed, are skipped. Types already defined in the
     * context are kept as they are.
     *
     * @param schemas the schemas
     * @return the types defined by this call
     */
    public List<Type> loadSchemas(Collection<XmlSchema> schemas) {
        // The resolver is built from the whole collection before anything is defined, so a schema
        // can import one that comes later in the list or that is reachable only through another
        // schema's imported schemas.
        SchemaResolver resolver = new XmlSchemaResolver(schemas);
        // The define overload that takes a SchemaResolver is on SDOXSDHelper; a context whose XSD
        // helper is of another class fails here with a ClassCastException.
        SDOXSDHelper xsdHelper = (SDOXSDHelper) helperContext.getXSDHelper();
        List<Type> types = new ArrayList<Type>();
        for (XmlSchema schema : schemas) {
            if (schema == null) {
                continue;
            }
            // Same test as in the resolver's register, so a schema skipped here is never handed
            // out as an import either.
            if (StringUtils.isBlank(schema.getXsd())) {
                LOG.warn("Schema '" + schema.getSchemaLocation() + "' {" + schema.getNamespace()
                        + "} has no XSD and is not loaded.");
                continue;
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("Loading schema '" + schema.getSchemaLocation() + "' {" + schema.getNamespace() + "}");
            }
            // The helper returns an untyped list, so each element is cast to Type below.
            List<?> defined = xsdHelper.define(toSource(schema), resolver);
            for (Object type : defined) {
                types.add((Type) type);
            }
        }
        return types;
    }

    private static Source toSource(XmlSchema schema) {
        // A new reader on each call, because a reader can be consumed only once and the same
        // schema may be loaded and also resolved as an import. The schema location becomes the
        // system id of the source.
        return new StreamSource(new StringReader(schema.getXsd()), schema.getSchemaLocation());
    }

    /**
     * Resolves imports and includes to the known schemas.
     */
    private static final class XmlSchemaResolver implements SchemaResolver {

        /**
         * Keyed by file name only, so schemas in different directories with the same file name
         * collide and the first one registered wins.
         */
        private final Map<String, XmlSchema> schemasByLocation = new LinkedHashMap<String, XmlSchema>();

        /**
         * Several schemas may share a namespace; only the first registered is found by namespace.
         */
        private final Map<String, XmlSchema> schemasByNamespace = new LinkedHashMap<String, XmlSchema>();

        XmlSchemaResolver(Collection<XmlSchema> schemas) {
            for (XmlSchema schema : schemas) {
                register(schema);
            }
        }

        /**
         * Registers a schema and, once, the schemas it imports; the first schema registered for a
         * location or namespace wins.
         */
        private void register(XmlSchema schema) {
            if (schema == null || StringUtils.isBlank(schema.getXsd())) {
                return;
            }
            // A schema without a location is still registered by namespace, and its imports are
            // walked.
            String location = fileName(schema.getSchemaLocation());
            if (location != null) {
                // Returning before the imports are walked stops import cycles among schemas that
                // have a location.
                if (schemasByLocation.containsKey(location)) {
                    return;
                }
                schemasByLocation.put(location, schema);
            }
            if (schema.getNamespace() != null && !schemasByNamespace.containsKey(schema.getNamespace())) {
                schemasByNamespace.put(schema.getNamespace(), schema);
            }
            for (XmlSchema imported : schema.getImportedSchemas()) {
                register(imported);
            }
        }

        private XmlSchema find(String namespace, String schemaLocation) {
            XmlSchema schema = null;
            String location = fileName(schemaLocation);
            if (location != null) {
                schema = schemasByLocation.get(location);
            }
            // Location is tried first, so two schemas of one namespace are told apart by file
            // name; the namespace is the fallback when the location is blank or unknown.
            if (schema == null && namespace != null) {
                schema = schemasByNamespace.get(namespace);
            }
            return schema;
        }

        @Override
        public Source resolveSchema(Source sourceXSD, String namespace, String schemaLocation) {
            XmlSchema schema = find(namespace, schemaLocation);
            if (schema == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Import of '" + schemaLocation + "' {" + namespace + "} is not resolved; its types must be defined already.");
                }
                // Null lets the helper go on without loading the import, which then relies on
                // types already in the context.
                return null;
            }
            return toSource(schema);
        }

        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // Entities are matched by system id alone, compared by file name.
            XmlSchema schema = find(null, systemId);
            if (schema == null) {
                return null;
            }
            InputSource source = new InputSource(new StringReader(schema.getXsd()));
            source.setSystemId(schema.getSchemaLocation());
            return source;
        }

        /**
         * Returns the last segment of a location, so "./xsd/co-base.xsd" matches "co-base.xsd".
         */
        private static String fileName(String location) {
            if (StringUtils.isBlank(location)) {
                return null;
            }
            String trimmed = location.trim();
            // Both separators count, so "C:\xsd\a.xsd" and "xsd/a.xsd" both give "a.xsd"; with no
            // separator, lastIndexOf gives -1 and the whole trimmed string is kept.
            int slash = Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\'));
            return slash >= 0 ? trimmed.substring(slash + 1) : trimmed;
        }
    }
}
