package com.torsanor.cmx.server.datalayer.migration;

import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Upgrades &lt;mapping&gt; elements containing group structure from the flat-list schema format to
 * the recursive group-in-group format. The format is as follows
 * 
 * <mapping>
 * 
 * <group source="blackBerrys" target="blackberrys">
 *     <group source="blackBerry" target="blackBerry">
 *      ...
 *     </group>
 * </group>
 * 
 * ...
 * 
 * </mapping>
 * 
 * The "blackBerrys" -> "blackberrys" group translates in the v0 version to
 * 
 * <group source="blackBerrys" target="blackberrys">
 * ...
 * </group>  
 *  
 *  and its children are in individual &lt;group&gt; elements whose source and target are fully-qualified BO names: 
 * 
 * <group source="blackBerry" target="blackberrys.blackBerry" [...] />
 * 
 * Nesting in the V1 format is recursive, so the children of the "blackBerrys" -> "blackberrys" in v0 will be nested in it:
 * 
 * <group source="blackBerry" target="blackBerry">
 *  ,,,
 * </group>
 * 
 */
public class UpgradeTransformationsConfigToV1 {

    private static final Logger LOG = Logger.getLogger(UpgradeTransformationsConfigToV1.class);
    private COConfig coConfig;
    private ViewConfig viewConfig;

    public UpgradeTransformationsConfigToV1(COConfig coConfig, ViewConfig viewConfig) {
        this.coConfig = coConfig;
        this.viewConfig = viewConfig;
    }

    /**
     * The three mapping kinds are converted separately, and each mapping element reads only the
     * groups under it.
     */
    public Document upgrade(Document document) throws XPathExpressionException {
        for (String mapping : new String[] {"co2view", "view2co", "co2co"}) {
            NodeList mappingElements = document.getDocumentElement().getElementsByTagName(mapping);
            for (int i = 0; i < mappingElements.getLength(); i++) {
                reGroupMapping(document, (Element) mappingElements.item(i), mapping);
            }
        }
        document.getDocumentElement().setAttribute("version", "1");
        return document;
    }

    private void reGroupMapping(Document document, Element mappingElement, String mapping) {
        // First Map all groups by their target path to later find children for parents
        Map<String, Element> groups = groupsByTarget(mappingElement);

        if (groups.isEmpty()) {
            return; // nothing to do for this mapping element.
        }

        // next, fix any missing root co elements
        if (mapping.equals("co2co")) {
            // make copy of the map since it will be modified during iteration
            for (Map.Entry<String, Element> entry : new HashMap<String, Element>(groups).entrySet()) {
                String thisGroupTarget = entry.getKey();
                Element thisGroup = entry.getValue();
                // identify parent path and ensure its existence
                final int lastDot = thisGroupTarget.lastIndexOf('.');
                // lastDot > 0 skips root targets and also a target that begins with a dot.
                if (lastDot > 0) {
                    String parentGroupTarget = thisGroupTarget.substring(0, lastDot);
                    ensureParentGroupExists(document, groups, thisGroup, parentGroupTarget);
                }
            }
        }

        // re-group the children of co groups, move the described groups from the mapping node to
        // their parent nodes
        List<Element> rootGroups = new ArrayList<Element>();
        for (Map.Entry<String, Element> entry : groups.entrySet()) {
            final String thisGroupTarget = entry.getKey();
            final Element thisGroup = entry.getValue();
            if (!thisGroupTarget.contains(".")) {
                rootGroups.add(thisGroup);
            } else {
                // identify parent path
                int n = thisGroupTarget.length();
                // Tries ever shorter prefixes of the target until one names an existing group. For
                // example, for "a.b.c" it tries "a.b" first, then "a". The child's target becomes
                // the remainder after that prefix.
                while (n > 0) {
                    // lastIndexOf from n finds the dot at or before position n. Setting n = i - 1
                    // then moves the search past that dot. If no dot is found, the prefix is
                    // empty, so a group with an empty target would become the parent.
                    int i = thisGroupTarget.lastIndexOf('.', n);
                    i = i >= 0 ? i : 0;
                    String parentGroupTarget = thisGroupTarget.substring(0, i);
                    Element parentGroup = groups.get(parentGroupTarget);
                    if (parentGroup != null) {
                        thisGroup.setAttribute("target", thisGroupTarget.substring(i + 1));
                        parentGroup.appendChild(thisGroup);
                        // break out of loop
                        n = -1;
                    } else {
                        n = i - 1;
                    }
                }
            }
        }

        // simplify source paths, remove all redundant source paths
        for (Element rootGroup : rootGroups) {
            // Sources are shortened only after the tree is nested, because fixSource follows the
            // new parent chain.
            fixSource(rootGroup, null);
        }

        // then move all remaining group elements from the mapping node up one level
        for (Element rootGroup : rootGroups) {
            // Each root group is replaced by its children in the enclosing element, which is then
            // named "source_target" after that root group.
            Element mappletElement = (Element) rootGroup.getParentNode();
            Element[] children = DOMUtil.getChildren(rootGroup);
            for (Element child : children) {
                mappletElement.appendChild(child);
            }
            mappletElement.setAttribute("name",
                    rootGroup.getAttribute("source") + "_" + rootGroup.getAttribute("target"));
            mappletElement.removeChild(rootGroup);
        }

        // group pahts fixed, next, let's add indexes
        List<Element> groups2 = groups(mappingElement);
        for (Element group : groups2) {
            // indexes need only adjusting on group element start; nested groups are reached by recursion
            if (!"group".equals(((Element) group.getParentNode()).getTagName())) {
                fixIndexedGroups(group, mapping);
            }
        }

    }

    private void fixIndexedGroups(Element group, String mapping) {
        String target = group.getAttribute("target");
        String source = group.getAttribute("source");
        boolean targetSet = false;
        boolean sourceSet = false;
        // children are handled first so their lookups read the parents' unindexed paths
        Element[] children = DOMUtil.getChildren(group, "group");
        for (Element child : children) {
            fixIndexedGroups(child, mapping);
        }
        if (target.contains(".")) {
            String path = findParentBeNodePath(mapping, group, false);
            BENode beNode = findBeNode(mapping, false, path);
            // Indexes are added only when the BE node's parent is a many node; otherwise the
            // target stays unchanged.
            if (beNode.getParentNode().isMany()) {
                List<String> pathList = new ArrayList<String>(Arrays.asList(target.split("\\.")));
                addIndexesToGroupPath(beNode, pathList);
                group.setAttribute("target", StringUtils.join(pathList, '.'));
                targetSet = true;
            }
        }
        if (source.contains(".")) {
            String path = findParentBeNodePath(mapping, group, true);
            BENode beNode = findBeNode(mapping, true, path);
            if (beNode.getParentNode().isMany()) {
                List<String> pathList = new ArrayList<String>(Arrays.asList(source.split("\\.")));
                addIndexesToGroupPath(beNode, pathList);
                group.setAttribute("source", StringUtils.join(pathList, '.'));
                sourceSet = true;
            }
        }
        if (targetSet || sourceSet) {
            // The name is rebuilt from the indexed target, and every character that is not a word
            // character becomes '_'. For example, "a[1].b" becomes "a_1__b".
            List<String> pathList = Arrays.asList(group.getAttribute("target").split("\\."));
            group.setAttribute("name", StringUtils.join(pathList, '_').replaceAll("[^\\w\\d]", "_"));
        }
    }

    /*
     * walk up the ladder until first parent is found and concatenate path,
     * bail out against /coConfiguration, /view elements. also, the mapping
     * attribute source or target is derived
     */
    private String findParentBeNodePath(String mapping, Element group, boolean source) {
        final String attributeName = source ? "source" : "target";
        boolean view = isViewRoot(mapping, source);
        String rootName = "";
        String path = group.getAttribute(attributeName);
        Element parent = (Element) group.getParentNode();
        while (parent != null) {
            // The first ancestor without the attribute is taken as the mapping root. Its co or
            // view attribute supplies the root name.
            if (!parent.hasAttribute(attributeName)) {
                if (parent.hasAttribute("co")) {
                    rootName = parent.getAttribute("co");
                } else {
                    rootName = parent.getAttribute("view");
                    if (!view) {
                        // On the CO side of a mapping, a view root is replaced by its CO name.
                        // This assumes the view exists, because next() fails when nothing is
                        // found.
                        rootName = viewConfig.findViewRootsByName(rootName).iterator().next().getCoName();
                    }
                }
                // quit.
                break;
            } else {
                path = addPathElement(parent.getAttribute(attributeName), path);
                parent = (Element) parent.getParentNode();
            }
        }
        return addPathElement(rootName, path);
    }

    private static String addPathElement(String element, String path) {
        return element + (path.length() > 0 ? "." + path : "");
    }

    private BENode findBeNode(String mapping, boolean source, String path) {
        boolean view = isViewRoot(mapping, source);
        final ObjectContainer container = view ? viewConfig : coConfig;
        return (BENode) COUtil.getNode(container, path);
    }

    private static boolean isViewRoot(String mapping, boolean source) {
        // The view config is used for the source side of view2co and the target side of co2view;
        // every other case uses the CO config.
        if ((source && "view2co".equals(mapping)) || (!source && "co2view".equals(mapping))) {
            return true;
        }
        return false;
    }

    private static Map<String, Element> groupsByTarget(Element mappingElement) {
        Map<String, Element> groups = new HashMap<String, Element>();
        NodeList groupList = mappingElement.getElementsByTagName("group");
        for (int j = 0; j < groupList.getLength(); j++) {
            Element group = (Element) groupList.item(j);
            String target = group.getAttribute("target");
            groups.put(target, group);
        }
        return groups;
    }

    private static List<Element> groups(Element mappingElement) {
        List<Element> groups = new ArrayList<Element>();
        NodeList groupList = mappingElement.getElementsByTagName("group");
        for (int j = 0; j < groupList.getLength(); j++) {
            Element group = (Element) groupList.item(j);
            groups.add(group);
        }
        return groups;
    }

    private void ensureParentGroupExists(Document document, Map<String, Element> groups, Node thisGroup,
            String parentGroupTarget) {
        Element parentGroup = groups.get(parentGroupTarget);
        // Missing ancestors are created one level at a time, root first. Only levels that resolve
        // to a CORoot or COChildMany in the CO config get a new group.
        if (parentGroup == null) {
            // walk up the hierarchy to add parts of the missing group
            String path = null;
            String[] split = parentGroupTarget.split("\\.");
            for (String s : split) {
                path = path == null ? s : path + "." + s;
                if (!groups.containsKey(path)) {
                    XmlObject<?, ?> node = COUtil.getNode(coConfig, path);
                    if (node instanceof CORoot || node instanceof COChildMany) {
                        // create a new element for the group and add it
                        Element group = document.createElementNS(
                                "http://www.valmeto.com/mdm/transformation-configuration", "group");
                        group.setAttribute("source", s);
                        group.setAttribute("target", s);
                        if (parentGroup == null) {
                            // A missing top level is attached next to thisGroup, under the same
                            // mapping element.
                            thisGroup.getParentNode().appendChild(group);
                        } else {
                            parentGroup.appendChild(group);
                        }
                        groups.put(path, group);
                    }
                }
                parentGroup = groups.get(path);
            }
        }
    }

    private static void fixSource(Element thisGroup, String parentSource) {
        String thisSource = thisGroup.getAttribute("source");
        // The parent source is the full path built from the ancestors, so the prefix is stripped
        // only when the source repeats it. For example, parent "a" and child "a.b" give the child
        // "b".
        if (parentSource != null && thisSource.startsWith(parentSource + ".")) {
            thisSource = thisSource.substring(parentSource.length() + 1);
            thisGroup.setAttribute("source", thisSource);
        }
        // getElementsByTagName returns all descendants, not just direct children, so deeper groups
        // are visited more than once with different parent paths.
        NodeList childGroups = thisGroup.getElementsByTagName("group");
        for (int i = 0; i < childGroups.getLength(); i++) {
            fixSource((Element) childGroups.item(i), parentSource != null ? parentSource + "." + thisSource
                    : thisSource);
        }
    }
    
    /**
     * Adds the index "[1]" to every path element of the group path whose BENode is a many node.
     * 
     * @param groupNode
     *            BENode of Group
     * @param groupPath
     *            path elements of the group, modified in place
     */
    private static void addIndexesToGroupPath(BENode groupNode, List<String> groupPath) {

        if (groupPath.size() > 1) {
            // from the group node's path, walk down the path, find many nodes and add indexes
            BENode node = groupNode.getParentNode();
            // Walks the path from the second-to-last element upward in step with the BE parent
            // chain. For example, "x.y.z" with y's node many becomes "x.y[1].z".
            for (int n = groupPath.size() - 2; n >= 0; n--) {
                if (node.isMany()) {
                    groupPath.set(n, groupPath.get(n) + "[1]");
                }
                node = node.getParentNode();
            }
        }

    }


}
