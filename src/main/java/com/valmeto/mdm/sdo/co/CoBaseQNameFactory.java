/*
 * Builds XML qualified names for the abstract base types of composite objects. Each getter pairs
 * one of the local-name constants declared in CoBaseTypeFactory with the one namespace URI fixed
 * in getQName. The two classes therefore share their type names through those constants. The class
 * holds no state, and every call returns a new QName. No schema or helper context is needed,
 * unlike CoBaseTypeFactory, which looks up actual SDO types.
 */
package com.valmeto.mdm.sdo.co;

import javax.xml.namespace.QName;

public class CoBaseQNameFactory {

	public QName getCompositeObjectBaseType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_CO);
    }

    public QName getRootType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_ROOT);
    }

    public QName getLookupType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_LOOKUP);
    }
    
    public QName getDaaSChangeType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_DAAS_CHANGE_TYPE);
    }

    public QName getRelationshipType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_RELATIONSHIP);
    }

    public QName getXREFType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_XREF);
    }

    public QName getHistoryType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_HISTORY);
    }

    public QName getBOType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_BO);
    }

    public QName getOneToManyType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_ONE_TO_MANY);
    }

    public QName getOneToOneType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_ONE_TO_ONE);
    }

    public QName getPagerType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_PAGER_TYPE);
    }

    // SmartSearch.Pager
    public QName getSmartSearchPagerType() {
        return getQName(CoBaseTypeFactory.SMART_SEARCH_PAGER_TYPE);
    }

    public QName getBVTType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_BVT);
    }

    // MergedRecord.Pager
    public QName getMergedRecordPagerType() {
        return getQName(CoBaseTypeFactory.MERGED_RECORD_PAGER_TYPE);
    }

    public QName getTrustType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_TRUST);
    }

    public QName getTrustDataType() {
        return getQName(CoBaseTypeFactory.ABSTRACT_TYPE_TRUST_DATA);
    }

    public QName getMatchedRecordType() {
        return getQName(CoBaseTypeFactory.MATCHED_RECORD_TYPE);
    }

    public QName getMatchedRecordPagerType() {
        return getQName(CoBaseTypeFactory.MATCHED_RECORD_PAGER_TYPE);
    }

    /**
     * Every getter ends here. The namespace URI is a literal and is not read from a schema, so all
     * names produced by this class share exactly this namespace. A change to the base schema's
     * namespace must be copied here by hand.
     */
    private static QName getQName(String typeName) {
        return new QName("urn:co-base.informatica.mdm", typeName);
    }
}
