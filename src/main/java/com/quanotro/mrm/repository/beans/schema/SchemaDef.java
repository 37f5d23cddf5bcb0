package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.common.xml.XmlSchemaModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The definition of a generated schema: its target namespace, the locations of the schemas it
 * refers to (keyed by namespace), the model of those schemas, and the complex types it defines,
 * in the order they were first asked for.
 */
public class SchemaDef {

    private final String targetNamespace;
    private final Map<String, String> schemaLocations;
    private final XmlSchemaModel schemaModel;
    /**
     * LinkedHashMap keeps the order in which types were first asked for; that order is what
     * getTypeDefs returns.
     */
    private final Map<String, TypeDef> typeDefs = new LinkedHashMap<String, TypeDef>();

    /**
     * @param targetNamespace the namespace of the defined types
     * @param schemaLocations the locations of the referenced schemas, keyed by namespace
     * @param schemaModel the model of the referenced schemas
     */
    public SchemaDef(String targetNamespace, Map<String, String> schemaLocations, XmlSchemaModel schemaModel) {
        this.targetNamespace = targetNamespace;
        // The map is kept as given, not copied, so later changes by the caller show through
        // getSchemaLocations.
        this.schemaLocations = schemaLocations;
        this.schemaModel = schemaModel;
    }

    /**
     * Returns the type of the given local name, defining it first if it is not defined yet, so
     * every call for one name returns the same definition.
     *
     * @param name the local name of the type
     * @return the type definition
     */
    public TypeDef getTypeDef(String name) {
        TypeDef typeDef = typeDefs.get(name);
        if (typeDef == null) {
            // New types always take the target namespace. Since this call defines a missing type,
            // callers that only want to know whether it exists must use hasTypeDef.
            typeDef = new TypeDef(new QName(targetNamespace, name));
            typeDefs.put(name, typeDef);
        }
        return typeDef;
    }

    /**
     * @param name the local name of the type
     * @return true if the type has already been defined
     */
    public boolean hasTypeDef(String name) {
        return typeDefs.containsKey(name);
    }

    /**
     * @return the defined types, in the order they were first defined
     */
    public List<TypeDef> getTypeDefs() {
        // A fresh list on each call: adding to it or removing from it does not touch the schema,
        // but edits to the TypeDef objects in it do.
        return new ArrayList<TypeDef>(typeDefs.values());
    }

    /**
     * @return the namespace of the defined types
     */
    public String getTargetNamespace() {
        return targetNamespace;
    }

    /**
     * @return the locations of the referenced schemas, keyed by namespace
     */
    public Map<String, String> getSchemaLocations() {
        return schemaLocations;
    }

    /**
     * @return the model of the referenced schemas
     */
    public XmlSchemaModel getSchemaModel() {
        return schemaModel;
    }
}
