package com.valmeto.mdm.cs.steps.merge.validation;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valmeto.mdm.cs.steps.merge.MergedData;
import com.valmeto.mdm.cs.steps.merge.ParentRowAndChildIdsHolder;

import java.util.Collections;
import java.util.Map;

/**
 * A helper that translates {@link MergedData} into actual TO representing directed graph
 *
 */
public class DirectGraphBuilder {

    public static final String ROOTS = "roots";
    public static final String CHILDREN = "children";
    public static final String NAME = "name";
    public static final String ROWID = "rowid";
    public static final String PARENT = "parent";

    private static final DirectGraphBuilder instance = new DirectGraphBuilder();

    public static DirectGraphBuilder getInstance() {
        return instance;
    }

    private final ObjectMapper mapper = new ObjectMapper();

    private DirectGraphBuilder() {}

    /**
     * Builds {@link DirectGraph} based on {@link MergedData}
     * @param mergedData source data
     * @return directed graph from children to their parents
     */
    public DirectGraph build(MergedData mergedData) {
        DirectGraph dg = new DirectGraph();
        // The intermediate JSON has roots as an array of parent groups, each holding a children
        // array.
        ArrayNode nodes = (ArrayNode) convert(mergedData).get(ROOTS);
        for(JsonNode children : nodes) {
            for (JsonNode node : children.get(CHILDREN)) {
                // Edges run from child to parent. Every name and rowid is trimmed, so BeId
                // equality ignores surrounding whitespace. A missing field or a null text value
                // throws here.
                dg.addNode(node.get(NAME).textValue().trim(),
                        node.get(ROWID).textValue().trim(),
                        node.get(PARENT).get(NAME).textValue().trim(),
                        Collections.singleton(node.get(PARENT).get(ROWID).textValue().trim()));
            }
        }

        String rootName = mergedData.getMergedDataInfo().getBeKey().getName();

        // Add roots to graph (Every roots inherits from itself)
        for(String rowid : mergedData.getRootIds()) {
            // Roots take their name from the merged data's BE key, not from the relation data.
            dg.addNode(rootName, rowid.trim(), rootName, Collections.singleton(rowid.trim()));
        }
        return dg;
    }

    /**
     * A helper that translates {@link MergedData} into JsonObject representing directed graph
     * @param mergedData {@link MergedData}
     * @return JsonObject
     */
    public ObjectNode convert(MergedData mergedData) {
        ObjectNode root = mapper.createObjectNode();
        ArrayNode topLevelParents = root.arrayNode();
        root.replace(ROOTS, topLevelParents) ;
        for(String parent : mergedData.getParentEntityNames()) {
            ObjectNode node1 = convert(mergedData, parent);
            topLevelParents.add(node1);
        }
        return root;
    }

    /**
     * A helper that translates partial {@link MergedData} into JsonObject representing directed graph
     * @param mergedData {@link MergedData} on the base
     * @param parentName parent name to be translated into node
     * @return JsonObject
     */
    public ObjectNode convert(MergedData mergedData, String parentName) {
        ObjectNode root = mapper.createObjectNode();

        // The relations map has this shape: child entity name, then an inner key, then a holder
        // with the parent path, the parent rowid and the child ids.
        Map<String, Map<String, ParentRowAndChildIdsHolder>> relations = mergedData.getRelation(parentName);
        ArrayNode children = root.arrayNode();
        root.replace(CHILDREN, children);

        for( Map.Entry<String, Map<String, ParentRowAndChildIdsHolder>> relation : relations.entrySet() ) {
            String childName = relation.getKey();
            // In theory there are mutiple parents for for a single child
            for( Map.Entry<String, ParentRowAndChildIdsHolder> parents : relation.getValue().entrySet() ) {

                // Each child id becomes its own entry pointing to the holder's parent. A child
                // listed under several parents therefore yields several entries with the same
                // child id, and build merges them into one node.
                for(String childId : parents.getValue().getChildIds()) {
                    ObjectNode child = mapper.createObjectNode();
                    child.put(NAME, childName);
                    child.put(ROWID, childId);

                    ObjectNode parent = child.objectNode();
                    // The BE path of the parent is used as the node name, so parent ids must match
                    // the names used elsewhere for the same entity.
                    parent.put(NAME, parents.getValue().getBePath());
                    parent.put(ROWID, parents.getValue().getRowidObject());
                    child.replace(PARENT, parent);

                    children.add(child);
                }
            }
        }

        return root;
    }
}
