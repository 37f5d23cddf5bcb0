/*
 * Parses a change list XML string into change objects. It checks that each element becomes its
 * matching change class in document order, and that attributes and child elements are carried into
 * the change.
 */
package com.quanotro.mrm.repository.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.infrastructure.AddEsCluster;
import com.quanotro.mrm.repository.change.infrastructure.AddEsNode;
import com.quanotro.mrm.repository.change.infrastructure.AddInfrastructureConfig;

/**
 * A change list that gives an ORS its search cluster reads into its changes, as a change list the
 * console or the services API sends is read.
 */
class MetManagerXmlUtilTest {

    @Test
    void readsTheSearchClusterOfAnOrs() throws Exception {
        ChangeList list = MetManagerXmlUtil.toChangeList("<changeList><changes>"
                + "<addInfrastructureConfig id=\"INFRASTRUCTURE_CONFIGURATION.INFRASTRUCTURE\"/>"
                + "<addEsCluster id=\"ES_CLUSTER.ESCluster\"/>"
                + "<addEsNode id=\"ES_NODE.ESCluster|node1\" parentId=\"ES_CLUSTER.ESCluster\"><name>node1</name>"
                + "<url>http://127.0.0.1:9200</url></addEsNode></changes></changeList>");

        // Classes are compared in sequence, so the change order has to follow the element order.
        assertEquals(Arrays.asList(AddInfrastructureConfig.class, AddEsCluster.class, AddEsNode.class),
                list.getChanges().stream().map(Object::getClass).collect(Collectors.toList()));
        AddEsNode node = (AddEsNode) list.getChanges().get(2);
        assertEquals("ES_CLUSTER.ESCluster", node.getParentId());
        // The url child element is read as the change's "url" property, and the parentId attribute
        // as the parent id.
        assertEquals("http://127.0.0.1:9200", node.getProperty("url"));
    }
}
