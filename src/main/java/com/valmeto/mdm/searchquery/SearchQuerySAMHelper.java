/*
 * Works out which fields of a business entity the caller may read. getReadableFieldNames(String)
 * gets the entity's object metadata from the subclass and walks its node tree depth-first. It
 * collects each field whose read operation is allowed, under a dotted path built from the names of
 * its ancestor child nodes. Subclasses also supply the variant that filters a given set of query
 * field names.
 */
package com.valmeto.mdm.searchquery;

import com.valmeto.mdm.sdo.co.meta.FieldMetadata;
import com.valmeto.mdm.sdo.co.meta.NodeMetadata;
import com.valmeto.mdm.sdo.co.meta.ObjectMetadata;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SearchQuerySAMHelper {

    public Set<String> getReadableFieldNames(String businessEntity) {
        ObjectMetadata objectMetadata = getObjectMetadata(businessEntity);
        Set<String> allowedFieldNames = new HashSet<>();
        NodeMetadata nodeMetadata = objectMetadata.getObject();
        collectReadableFields(allowedFieldNames, "", nodeMetadata);
        return allowedFieldNames;
    }

    protected abstract ObjectMetadata getObjectMetadata(String businessEntity);

    private static void collectReadableFields(Set<String> allowedFields, String prefix, NodeMetadata nodeMetadata) {
        List<FieldMetadata> fieldsMetadata = nodeMetadata.getField();
        for (FieldMetadata fieldMetadata : fieldsMetadata) {
            if (fieldMetadata.getOperations().getRead().isAllowed()) {
                allowedFields.add(prefix + fieldMetadata.getName());
            }
        }

        List<NodeMetadata> childNodes = nodeMetadata.getChild();
        for (NodeMetadata childNode : childNodes) {
            // Each level appends the child node's name and a dot. A readable field "city" under
            // child "Address" of the root is recorded as "Address.city", while fields of the root
            // itself get no prefix.
            collectReadableFields(allowedFields, prefix + childNode.getName() + ".", childNode);
        }
    }

    /**
     * Fetches only readable fields. Ignores all others.
     *
     * @return fields which are readable
     */
    abstract public Set<String> getReadableFieldNames(Collection<String> queryFieldNames, String businessEntity);
}
