/*
 * Resolves the abstract base types of composite objects to SDO Type objects at run time. It
 * combines a local-name constant with the namespace of the supplied base schema and asks the
 * helper context's TypeHelper for the matching type. The public constants are the single source of
 * these local names: CoBaseQNameFactory reuses them to build plain QNames, so renaming one changes
 * both the resolved types and the generated names. An instance holds only the two collaborators it
 * is given, and each getter does a fresh lookup on every call without caching.
 */
package com.valmeto.mdm.sdo.co;

import com.quanotro.common.xml.XmlSchema;

import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;

public class CoBaseTypeFactory {

    /**
     * This supplies the TypeHelper through which every lookup goes. The schema's types must
     * already be defined in this context for getType to find them.
     */
    private final HelperContext helperContext;
    /**
     * Only the namespace of this schema is used. It becomes the URI half of each type lookup.
     */
    private final XmlSchema coBaseSchema;

    /**
     * These are the local names of the abstract types in the base schema. CoBaseQNameFactory also
     * reads them, so their values must stay in step with the schema's type names.
     */
    public static final String ABSTRACT_TYPE_CO = "CompositeObjectBase";
    public static final String ABSTRACT_TYPE_LOOKUP = "Lookup";
    public static final String ABSTRACT_TYPE_ROOT = "Root";
    public static final String ABSTRACT_TYPE_RELATIONSHIP = "Relationship";
    public static final String ABSTRACT_TYPE_CHILD = "Child";
    public static final String ABSTRACT_TYPE_ONE_TO_MANY = "Many";
    public static final String ABSTRACT_TYPE_ONE_TO_ONE = "One";
    public static final String ABSTRACT_PAGER_TYPE = "Pager";
    public static final String KEY_TYPE = "Key";
    public static final String ABSTRACT_TYPE_XREF = "XREF";
    public static final String ABSTRACT_TYPE_HISTORY = "HISTORY";
    public static final String ABSTRACT_TYPE_BVT = "BVT";
    public static final String MERGED_RECORD_PAGER_TYPE = "MergedRecord.Pager";
    public static final String ABSTRACT_TYPE_TRUST = "TRUST";
    public static final String ABSTRACT_TYPE_TRUST_DATA = "TrustData";
    public static final String ABSTRACT_TYPE_BO = "BaseObject";
    public static final String SMART_SEARCH_PAGER_TYPE = "SmartSearch.Pager";
    public static final String MATCHED_RECORD_TYPE = "MatchedRecord";
    public static final String MATCHED_RECORD_PAGER_TYPE = "MatchedRecord.Pager";
    public static final String ABSTRACT_DAAS_CHANGE_TYPE = "DaaSChange";

    public CoBaseTypeFactory(HelperContext helperContext, XmlSchema coBaseSchema) {
        this.helperContext = helperContext;
        this.coBaseSchema = coBaseSchema;
    }

    public Type getCompositeObjectBaseType() {
        return getType(ABSTRACT_TYPE_CO);
    }

    public Type getRootType() {
        return getType(ABSTRACT_TYPE_ROOT);
    }

    public Type getLookupType() {
        return getType(ABSTRACT_TYPE_LOOKUP);
    }

    public Type getXREFType() {
        return getType(ABSTRACT_TYPE_XREF);
    }

    public Type getHistoryType() {
        return getType(ABSTRACT_TYPE_HISTORY);
    }

    public Type getBOType() {
        return getType(ABSTRACT_TYPE_BO);
    }

    public Type getOneToManyType() {
        return getType(ABSTRACT_TYPE_ONE_TO_MANY);
    }

    public Type getOneToOneType() {
        return getType(ABSTRACT_TYPE_ONE_TO_ONE);
    }

    public Type getPagerType() {
        return getType(ABSTRACT_PAGER_TYPE);
    }

    public Type getMatchedRecordType() {
        return getType(MATCHED_RECORD_TYPE);
    }
    
    /**
     * The namespace comes from the schema on every call and is not copied at construction, and the
     * TypeHelper's result is returned unchanged. For example, getPagerType() looks up the local
     * name "Pager" in the schema's namespace.
     */
    private Type getType(String typeName) {
        return helperContext.getTypeHelper().getType(coBaseSchema.getNamespace(), typeName);
    }
}
