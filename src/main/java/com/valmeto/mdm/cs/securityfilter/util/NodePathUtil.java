package com.valmeto.mdm.cs.securityfilter.util;

import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

/**
 * Utility for finding and dealing with specific nodes for security filters.
 */
public final class NodePathUtil
{
    private NodePathUtil() {
        throw new IllegalAccessError();
    }
    /**
     * Returns true if the parent node of the security filter <code>MetaNodeFilter</code>
     * is an instance of <code>COChild</code>.
     */
    public static boolean parentNodeIsAnInstanceOfCoChild(MetaNodeFilter metaNodeFilter)
    {
        XmlObject<?, ?> parentNode = getParentNodeOfMetaNodeFilter(metaNodeFilter);
        // False both for other node types and when the lookup returns null.
        return parentNode instanceof COChild;
    }

    /**
     * Returns the path that represents the parent node of the security filter <code>MetaNodeFilter</code>.
     */
    public static String getParentNodePath(MetaNodeFilter metaNodeFilter) {
        XmlObject<?, ?> parentNode = getParentNodeOfMetaNodeFilter(metaNodeFilter);
        return COUtil.buildPath(parentNode);
    }

    /**
     * Returns the parent node of a <code>MetaNodeFilter</code> defined in the meta relationships.
     */
    public static XmlObject<?, ?> getParentNodeOfMetaNodeFilter(MetaNodeFilter metaNodeFilter)
    {
        // The cast requires the filter's parent to be a COSimple; any other parent type throws
        // ClassCastException.
        COSimple<?, ?> containerNodeOfFilter = (COSimple<?, ?>) metaNodeFilter.getParent();
        String childNodeName = metaNodeFilter.getNode();
        // The node is looked up by the filter's node name under that container, so the parent is
        // the named child, not the container.
        return COUtil.getNode(containerNodeOfFilter, childNodeName);
    }
}
