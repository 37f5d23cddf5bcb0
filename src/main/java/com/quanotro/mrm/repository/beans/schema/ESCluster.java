/*
 * Wraps an ESClusterElement from the infrastructure configuration and keeps a list of ESNode
 * wrappers in step with the element's own node list. setDataObject builds a wrapper for each node
 * element already present. addEsNode and removeEsNode change the wrapper list and the element list
 * together, and set or clear each node's parent link. The cluster's global UID is its parent's UID
 * extended by a fixed name, and its child objects are its nodes.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.infrastructureconfig.ESClusterElement;
import com.torsanor.cmx.server.datalayer.jaxb.infrastructureconfig.ESNodeElement;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * Repository wrapper for ESCluster Elements
 */

public class ESCluster extends XmlObject<ESClusterElement, InfrastructureConfig> {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Node wrappers, kept in the same order as the element's node list by setDataObject and by the
     * add and remove methods.
     */
    private List<ESNode> esNodes = new ArrayList<ESNode>();

    public ESCluster() {
        this(new ESClusterElement());
    }

    public ESCluster(ESClusterElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        // A constant, so the global UID is always the parent's UID plus "ESCluster"; two clusters
        // under one parent would get the same UID.
        return "ESCluster";
    }
    
    @Override
    public String[] getGlobalUid(MrmRepository repo) {
        String[] parentUid = this.getParent().getGlobalUid(repo);
        return GlobalUidUtil.makeUid(parentUid, StringUtils.trimToEmpty(this.getName()));
    }
    
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.ES_CLUSTER;
    }

    @Override
    public Collection<Object> getChildObjects() {
        return new CompositeCollection(getEsNodes());
    }

    public List<ESNode> getEsNodes() {
        return esNodes;
    }
    
    public void setDataObject(ESClusterElement dataObject) {
        super.setDataObject(dataObject);
        
        List<ESNodeElement> esNodeElements = dataObject.getEsNode();
        // Appends to the existing wrapper list rather than replacing it; each new wrapper points
        // back to this cluster.
        for (ESNodeElement esNodeElement : esNodeElements) {
            esNodes.add(createEsNode(esNodeElement));
        }
    }
    
    private ESNode createEsNode(ESNodeElement esNodeElement) {
        ESNode esNode = new ESNode();
        esNode.setParent(this);
        esNode.setDataObject(esNodeElement);
        
        return esNode;
    }
    
    public void addEsNode(ESNode esNode) {
        // ArrayList.add returns true, so on every call the parent link is set and the element is
        // appended to the XML list, even for a node already present.
        if(esNodes.add(esNode)) {
            esNode.setParent(this);
            getDataObject().getEsNode().add(esNode.getDataObject());
        }
    }
    
    public void removeEsNode(ESNode esNode) {
        // Removal uses equals; if the node is not in the list nothing changes, otherwise its
        // parent is cleared and its element is removed from the XML list as well.
        if(esNodes.remove(esNode)) {
            esNode.setParent(null);
            getDataObject().getEsNode().remove(esNode.getDataObject());
        }
    }
}
