/*
 * Navigates and edits composite-object configuration trees, where each XmlObject node hangs under
 * a parent ObjectContainer. Dotted paths are built upward from a node by buildPath and resolved
 * downward from a container by getNode and find, which can optionally follow COReference nodes to
 * their targets; getNodes flattens a whole tree so it can be filtered by type. Logical constraints
 * are converted between a flat element list, a per-type EnumMap and a ValueMap of strings. Other
 * methods look up task triggers, task types and templates for a step context, collect
 * business-entity names, and build join SQL from the hub objects and foreign-key constraints along
 * a path of composites. Every method is static and the class keeps no mutable state.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DataChangeEventElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.EnforcementActionElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintTypeElement;
import com.torsanor.util.StringUtil;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.BEObject;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COConstrained;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.schema.Value;
import com.quanotro.mrm.repository.beans.schema.ValueMap;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.schema.XmlObjectProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

/**
 * Collection of CO related utilities.
 */
public class COUtil {

    /**
     * Character used to quote name components in complex names (e.g. paths)
     */
    public static final char COMPOSITE_NAME_QUOTE = '\'';

    /**
     * Character used to separate name components in complex names (e.g. paths)
     */
    public static final char CO_PATH_SEPARATOR = '.';

    /**
     * Only static members are offered; the private constructor prevents instances.
     */
    private COUtil() {
    }

    /**
     * Build path for provided element.
     *
     * @param element element to build path
     * @return constructed element path
     */
    public static String buildPath(XmlObject<?, ?> element) {
        // A blank name falls back to the class's simple name with "Element" removed and its first
        // letter lowercased, so an unnamed ViewConfigElement gives the segment "viewConfig".
        String name = element.getName();
        String elementPath = StringUtils.isNotBlank(name) ? name
                : StringUtils.uncapitalize(element.getClass().getSimpleName()
                .replace("Element", ""));
        Object parent = element.getParent();
        // Recursion climbs parents until it reaches a BEObject or a parent that is not an
        // XmlObject. A BEObject's path is only its own segment, so a field "city" inside an entity
        // "Person" gives "Person.city" whatever sits above Person.
        if (!(element instanceof BEObject) && parent instanceof XmlObject) {
            return getChildPath(buildPath((XmlObject<?, ?>) parent), elementPath);
        } else {
            return elementPath;
        }
    }

    /**
     * Build path for provided element.
     *
     * @param element     element to build path
     * @param excludeRoot if {@code true} the first path segment is dropped
     * @return constructed element path
     */
    public static String buildPath(XmlObject<?, ?> element, boolean excludeRoot) {
        String path = buildPath(element);
        // When the path has no dot, indexOf returns -1 and substring(0) keeps the whole path;
        // "Person.city" becomes "city".
        return excludeRoot ? path.substring(path.indexOf('.') + 1) : path;
    }

    /**
     * Return child path.
     *
     * @param parentPath parent path
     * @param child      child name
     * @return path to child
     */
    public static String getChildPath(String parentPath, String child) {
        // An empty parent path means the child is top level, so no leading separator is added; "a"
        // plus "b" gives "a.b".
        return parentPath.isEmpty() ? child : parentPath + '.' + child;
    }

    /**
     * Build all possible path variations to target element.
     *
     * @param coElement target object
     * @return constructed element path
     */
    public static Set<String> buildCOPathBranches(XmlObject<?, ?> coElement) {
        return doBuildCOPathBranches(new HashSet<XmlObject<?, ?>>(), coElement);
    }

    private static Set<String> doBuildCOPathBranches(Set<XmlObject<?, ?>> processed, XmlObject<?, ?> coElement) {
        // The processed set is shared across the whole recursion, so an element already visited
        // adds nothing the second time; this ends the recursion when references form a cycle.
        if (processed.contains(coElement)) {
            return Collections.emptySet();
        }
        processed.add(coElement);
        Set<String> branches = new HashSet<String>();
        Set<XmlObject<?, ?>> elements = new HashSet<XmlObject<?, ?>>();
        // Each reference whose target is this element is another route to it, so branches are
        // built through the reference's own parents as well as through the element's.
        elements.addAll(getReferences(coElement));
        elements.add(coElement);
        for (XmlObject<?, ?> element : elements) {
            String name = element.getName();
            String elementPath = StringUtils.isNotBlank(name) ? name
                    : StringUtils.uncapitalize(element.getClass().getSimpleName()
                    .replace("Element", ""));
            Object parentObject = element.getParent();
            // An element whose parent is not an XmlObject ends a branch with its own segment;
            // otherwise every branch of the parent is extended by this segment.
            if (parentObject instanceof XmlObject) {
                XmlObject<?, ?> parent = (XmlObject<?, ?>) parentObject;
                Set<String> parentBranches = doBuildCOPathBranches(processed, parent);
                for (String parentBranch : parentBranches) {
                    branches.add(getChildPath(parentBranch, elementPath));
                }
            } else {
                branches.add(elementPath);
            }
        }
        return branches;
    }

    /**
     * Returns object references for provided element (which defined in schema).
     *
     * @param element source object
     * @return list of all referenced objects
     */
    public static Set<COReference<?>> getReferences(XmlObject<?, ?> element) {
        Set<COReference<?>> references = new HashSet<COReference<?>>();
        // The element's full path is compared with each COReference's object string, so a
        // reference matches only when it names the target by exactly this path.
        String objectName = buildPath(element);
        // The cast requires the element's top container to be a COConfig; under any other root it
        // throws ClassCastException.
        COConfig config = (COConfig) getRoot(element);
        for (COReference<?> reference : getNodes(config, COReference.class)) {
            if (objectName.equals(reference.getObject())) {
                references.add(reference);
            }
        }
        return references;
    }

    /**
     * Returns root for provided element.
     *
     * @param xmlObject potential root
     * @return appropriate root
     */
    public static ObjectContainer getRoot(XmlObject<?, ?> xmlObject) {
        XmlObject<?, ?> node = xmlObject;
        ObjectContainer root = null;
        // Walks up while the parent is itself an XmlObject. The first parent that is not an
        // XmlObject is the root, and when the topmost node has no parent at all, that node is the
        // root.
        while (root == null) {
            ObjectContainer parent = node.getParent();
            if (parent instanceof XmlObject) {
                node = (XmlObject<?, ?>) parent;
            } else {
                root = parent == null ? node : parent;
            }
        }
        return root;
    }

    /**
     * Return CO root for provided CO simple object.
     *
     * @param coSimple any {@link COSimple} object.
     * @return optional CO root for provided object.
     */
    public static Optional<CORoot> getCORoot(COSimple<?, ?> coSimple) {
        ObjectContainer root = getRoot(coSimple);
        // Empty when the topmost container is not a CORoot.
        return root instanceof CORoot ? Optional.of((CORoot) root) : Optional.empty();
    }

    /**
     * Returns base object ancestor for provided node.
     *
     * @param node source node
     * @return base object ancestor for provided node
     * @throws IllegalArgumentException If the node or any of its ancestors does not implement {@code BEObject}
     */
    public static XmlObject<?, ?> getBEObject(XmlObject<?, ?> node) {
        // Returns the node itself when it is a BEObject, otherwise its nearest BEObject ancestor;
        // the loop stops once a parent is not an XmlObject.
        while (node != null) {
            if (node instanceof BEObject) {
                return node;
            }
            ObjectContainer parent = node.getParent();
            if (parent instanceof XmlObject) {
                node = (XmlObject<?, ?>) parent;
            } else {
                node = null;
            }
        }
        throw new IllegalArgumentException("The provided node does not have nor is a BEObject");
    }

    /**
     * Return node.
     *
     * @param container root node
     * @param path      path to target node
     * @return appropriate node
     */
    public static <T extends XmlObject<?, ?>> T getNode(ObjectContainer container, String path) {
        // The cast is unchecked: the caller picks T, and a node of another type shows up as
        // ClassCastException at the call site. References are not followed, so a path that passes
        // through a COReference stops at the reference.
        return (T) find(container, splitCoPath(path), 0, false);
    }

    public static String[] splitCoPath(String path) {
        // StringUtils.split collapses adjacent separators and ignores quotes, so "a..b" gives two
        // segments; pathSegments is the method for names that contain quoted dots.
        return StringUtils.split(path, CO_PATH_SEPARATOR);
    }

    public static String buildCoPath(String[] path) {
        return StringUtils.join(path, CO_PATH_SEPARATOR);
    }

    public static String buildCoPath(List<CoPathItem> path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each item's element id becomes one segment. The separator added after the last item is
        // removed by deleteCharAt, which is safe because the empty-list case has already returned
        // "".
        for (CoPathItem item : path) {
            sb.append(item.getCoElementId()).append(CO_PATH_SEPARATOR);
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Return node.
     *
     * @param container    root node
     * @param path         path to target node
     * @param useRefBranch If {@code true} follow reference nodes, otherwise stop at the reference.
     * @return appropriate node
     */
    public static <T extends XmlObject<?, ?>> T getNode(ObjectContainer container, String path, boolean useRefBranch) {
        return (T) find(container, splitCoPath(path), 0, useRefBranch);
    }

    /**
     * Return node.
     *
     * @param container    root node
     * @param path         path to target node
     * @param useRefBranch If {@code true} follow reference nodes, otherwise stop at the reference.
     * @return appropriate node
     */
    public static <T extends XmlObject<?, ?>> T getNode(ObjectContainer container, List<String> path, boolean useRefBranch) {
        return (T) find(container, path.toArray(new String[path.size()]), 0, useRefBranch);
    }

    /**
     * Return node.
     *
     * @param container root node
     * @param path      path to target node
     * @return appropriate node
     */
    public static XmlObject<?, ?> getNode(ObjectContainer container, String[] path) {
        return find(container, path, 0, false);
    }

    /**
     * Resolves one segment per recursion level, starting at pathIndex. The segment array must be
     * non-empty, because pathSegments[pathIndex] is read before any length check.
     */
    private static XmlObject<?, ?> find(ObjectContainer objectContainer, String[] pathSegments, int pathIndex, boolean useRefBranch) {
        if (objectContainer != null) {
            // A container that is an XmlObjectProvider does the lookup itself; any other container
            // is scanned linearly by exact name among its XmlObject children.
            XmlObject<?, ?> xmlObject = objectContainer instanceof XmlObjectProvider
                    ? ((XmlObjectProvider) objectContainer).find(pathSegments[pathIndex])
                    : find(objectContainer.getChildObjects(), pathSegments[pathIndex]);
            if (xmlObject != null) {
                // The last segment returns the matched node unchanged, even when it is a
                // reference, so useRefBranch affects only intermediate segments.
                if (pathSegments.length == pathIndex + 1) {
                    return xmlObject;
                }
                // With useRefBranch, in "order.customer.name" where customer is a reference,
                // "name" is looked up in the referenced object instead of under the reference
                // node.
                if (useRefBranch && xmlObject instanceof COReference) {
                    xmlObject = ((COReference<?>) xmlObject).getReferencedObject();
                    if (xmlObject == null) {
                        // Reference does not exist
                        return null;
                    }
                }
                return find(xmlObject, pathSegments, pathIndex + 1, useRefBranch);
            }
        }
        return null;
    }

    /**
     * When names repeat, the first match wins. Children that are not XmlObjects are skipped.
     */
    private static XmlObject<?, ?> find(Collection<Object> childObjects, String name) {
        for (Object childObject : childObjects) {
            if (childObject instanceof XmlObject) {
                XmlObject<?, ?> xmlObject = (XmlObject<?, ?>) childObject;
                if (StringUtils.equals(xmlObject.getName(), name)) {
                    return xmlObject;
                }
            }
        }
        return null;
    }

    /**
     * Return nodes with provided class.
     *
     * @param container root node
     * @param nodeClass requested class
     * @param <T>       type of requested nodes
     * @return list of appropriate nodes
     */
    public static <T> Iterable<T> getNodes(ObjectContainer container, final Class<T> nodeClass) {
        // The node list is captured here, when getNodes is called. Every Iterator that this
        // Iterable returns shares the same underlying iterator, so a second iteration continues
        // where the first stopped instead of starting over.
        final Iterator<Object> iterator = getNodes(container);
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new Iterator<T>() {
                    private T next;

                    @Override
                    public boolean hasNext() {
                        // hasNext prefetches the next matching node into next. Repeated hasNext
                        // calls do not advance, because next is refilled only after it has been
                        // cleared. Null nodes never satisfy isInstance, so null works as the
                        // "nothing fetched" marker.
                        if (next == null) {
                            while (iterator.hasNext()) {
                                Object node = iterator.next();
                                if (nodeClass.isInstance(node)) {
                                    next = (T) node;
                                    break;
                                }
                            }
                        }
                        return next != null;
                    }

                    @Override
                    public T next() {
                        if (!hasNext()) {
                            throw new NoSuchElementException();
                        }
                        // The finally block clears next after the return value is taken, so the
                        // following hasNext fetches a new node.
                        try {
                            return next;
                        } finally {
                            next = null;
                        }
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    /**
     * Return all nodes of provided root.
     *
     * @param container root node
     * @return list of all appropriate nodes
     */
    public static Iterator<Object> getNodes(ObjectContainer container) {
        if (container == null) {
            return Collections.emptyIterator();
        }
        ArrayList<Object> objects = new ArrayList<Object>();
        // Nodes are collected eagerly into a list, so nodes added to or removed from the tree
        // later are not reflected in the returned iterator.
        addNodes(objects, container);
        return objects.iterator();
    }

    private static void addNodes(Collection<Object> nodes, Object node) {
        // Traversal is pre-order depth-first: each node is added before its children, so the
        // container itself comes first. Children that are not ObjectContainers are leaves.
        nodes.add(node);
        if (node instanceof ObjectContainer) {
            for (Object child : ((ObjectContainer) node).getChildObjects()) {
                addNodes(nodes, child);
            }
        }
    }

    /**
     * Groups constraint elements by type, then by event. When two elements share both type and
     * event, the later action overwrites the earlier one. A type with no elements gets no entry.
     */
    private static Map<LogicalConstraintTypeElement, Map<DataChangeEventElement, EnforcementActionElement>> toMap(
            Iterable<LogicalConstraintElement> elementList) {
        Map<LogicalConstraintTypeElement, Map<DataChangeEventElement, EnforcementActionElement>> map =
                new EnumMap<LogicalConstraintTypeElement, Map<DataChangeEventElement, EnforcementActionElement>>(LogicalConstraintTypeElement.class);
        for (LogicalConstraintElement logicalConstraintElement : elementList) {
            LogicalConstraintTypeElement constraintType = logicalConstraintElement.getType();
            Map<DataChangeEventElement, EnforcementActionElement> constraints = map.get(constraintType);
            if (constraints == null) {
                constraints = new EnumMap<DataChangeEventElement, EnforcementActionElement>(DataChangeEventElement.class);
                map.put(constraintType, constraints);
            }
            constraints.put(logicalConstraintElement.getEvent(), logicalConstraintElement.getAction());
        }
        return map;
    }

    /**
     * Replaces every constraint of the given type. The existing ones are removed through the
     * iterator, then one new element per map entry is appended to the end of the list. The list
     * must support both removal and addition. An empty map simply deletes that type, and
     * constraints of other types stay in place.
     */
    public static void updateConstraints(List<LogicalConstraintElement> logicalConstraint, LogicalConstraintTypeElement constraintType, Map<DataChangeEventElement, EnforcementActionElement> values) {
        for (Iterator<LogicalConstraintElement> it = logicalConstraint.iterator(); it.hasNext(); ) {
            LogicalConstraintElement stateEnforcementElement = it.next();
            if (constraintType == stateEnforcementElement.getType()) {
                it.remove();
            }
        }
        for (Map.Entry<DataChangeEventElement, EnforcementActionElement> entry : values.entrySet()) {
            putStateEnforcement(constraintType, entry.getKey(), entry.getValue(), logicalConstraint);
        }
    }

    private static void putStateEnforcement(LogicalConstraintTypeElement type, DataChangeEventElement event,
            EnforcementActionElement action, Collection<LogicalConstraintElement> elementList) {
        LogicalConstraintElement stateEnforcementElement = new LogicalConstraintElement();
        stateEnforcementElement.setType(type);
        stateEnforcementElement.setEvent(event);
        stateEnforcementElement.setAction(action);
        elementList.add(stateEnforcementElement);
    }

    public static Map<DataChangeEventElement, EnforcementActionElement> readConstraints(
            LogicalConstraintTypeElement constraintType, Iterable<LogicalConstraintElement> elementList) {
        // Returns null, not an empty map, when no element has the requested type.
        return toMap(elementList).get(constraintType);
    }

    /**
     * Keys and values are stored as the enums' value() strings. A null map gives an empty
     * ValueMap, which covers the null that readConstraints returns for an absent type.
     */
    public static ValueMap toValueMap(Map<DataChangeEventElement, EnforcementActionElement> logicalConstraints) {
        ValueMap valueMap = new ValueMap();
        if (logicalConstraints != null) {
            for (Map.Entry<DataChangeEventElement, EnforcementActionElement> entry : logicalConstraints.entrySet()) {
                valueMap.getMapValues().put(entry.getKey().value(), new Value(entry.getValue().value()));
            }
        }
        return valueMap;
    }

    /**
     * The inverse of toValueMap: each string key and string value is turned back into its enum
     * with fromValue.
     */
    public static Map<DataChangeEventElement, EnforcementActionElement> fromValueMap(ValueMap valueMap) {
        Map<DataChangeEventElement, EnforcementActionElement> stateEnforcements =
                new EnumMap<DataChangeEventElement, EnforcementActionElement>(DataChangeEventElement.class);
        for (Map.Entry<String, Value> entry : valueMap.getMapValues().entrySet()) {
            stateEnforcements.put(DataChangeEventElement.fromValue(entry.getKey()),
                    EnforcementActionElement.fromValue(entry.getValue().getStringValue()));
        }
        return stateEnforcements;
    }

    public static String[] parseConstrain(String constraint) {
        // Expects exactly the form name(name).name(name), using word characters only. For example,
        // "ORDERS(ID).ITEMS(ORDER_ID)" gives ["ORDERS","ID","ITEMS","ORDER_ID"]. Spaces or extra
        // segments fail the full match and raise IllegalStateException. The pattern is compiled on
        // every call.
        Pattern pattern = Pattern.compile("(\\w+)\\((\\w+)\\)\\.(\\w+)\\((\\w+)\\)");
        Matcher matcher = pattern.matcher(constraint);
        if (matcher.matches() && matcher.groupCount() == 4) {
            return new String[]{matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4)};
        } else {
            throw new IllegalStateException("Invalid constraint format" + constraint);
        }
    }

    /**
     * If the given coPath is not the root, return the parent coPath, otherwise return null.
     */
    public static String getParentPath(String coPath) {
        // "a.b.c" gives "a.b" and "a" gives null; a path that starts with the separator, such as
        // ".a", also gives null because i must be above 0.
        int i = coPath.lastIndexOf('.');
        return i > 0 ? coPath.substring(0, i) : null;
    }

    public static String getLastPathSegment(String coPath) {
        // "a.b.c" gives "c". String.split drops trailing empty strings, so "a.b." gives "b".
        String[] split = coPath.split("\\.");
        return split[split.length - 1];
    }

    public static String getFirstPathSegment(String coPath) {
        // A path without dots is returned whole.
        String[] split = coPath.split("\\.");
        return split[0];
    }

    public static String coPath2SdoXPath(String coPath) {
        // Bracketed indexes first gain an extra item step, then dots become slashes.
        // "order.lines[2].qty" becomes "order.lines.item[2].qty" and then
        // "order/lines/item[2]/qty". Doing the two replaces in the other order would leave the
        // inserted dot unconverted.
        return coPath.replace("[", ".item[").replace('.', '/');
    }

    /**
     * Checks if xml object with provided path is exist in provided container.
     *
     * @param container container to check
     * @param element   element whose path is checked
     * @return true if provided xml object exists
     */
    public static boolean isXmlObjectExists(ObjectContainer container, XmlObject<?, ?> element) {
        // The element's path is built from its own ancestors, so it starts with its top BEObject
        // or root segment; the lookup succeeds only when the same chain of names exists under
        // container.
        String path = buildPath(element);
        return getNode(container, path) != null;
    }

    /**
     * Returns object (either CO or VIEW bo) for the provided BO name.
     *
     * @param repository repository to use
     * @param beName     bo name
     * @return corresponding object or null
     */
    public static XmlObject<?, ?> findBE(MrmRepository repository, String beName) {
        // Lookup order matters: a CO config node wins over a view config node with the same name,
        // and relationships are tried only when neither matches. The name is split on dots, so a
        // nested path also resolves.
        COConfig coConfig = repository.getCOConfig();
        if (coConfig != null) {
            XmlObject<?, ?> node = getNode(coConfig, beName);
            if (node != null) {
                return node;
            }
        }

        ViewConfig viewConfig = repository.getViewConfig();
        if (viewConfig != null) {
            XmlObject<?, ?> node = getNode(viewConfig, beName);
            if (node != null) {
                return node;
            }
        }

        if (coConfig != null) {
            return coConfig.findAnyRelationship(beName).orElse(null);
        }

        return null;
    }

    /**
     * Returns corresponding object for the provided field path.
     *
     * @param repository repository to use
     * @param fieldPath  field path to find object
     * @return corresponding object or null
     */
    public static XmlObject<?, ?> findBEField(MrmRepository repository, String fieldPath) {
        // "Person.address.city" resolves the entity "Person" and then "address.city" relative to
        // it.
        String beName = getFirstPathSegment(fieldPath);
        XmlObject<?, ?> be = findBE(repository, beName);
        if (be != null) {
            // removeStart strips only the leading entity name and its dot.
            String relativePath = StringUtils.removeStart(fieldPath, beName + ".");
            return getNode(be, relativePath);
        }
        return null;
    }

    /**
     * Checks searchable flag at any field of searchable root.
     *
     * @param mrmRepository repository to use
     * @param coSimple      object to inspect
     * @return if any searchable field found return true otherwise false
     */
    public static boolean hasSearchableField(MrmRepository mrmRepository, COSimple coSimple) {
        // Returns true as soon as any searchable root with the object's name has at least one
        // field flagged searchable; returns false when there is no searchable config.
        SearchableCOConfig searchableCoConfig = mrmRepository.getSearchableCOConfig();
        if (searchableCoConfig == null) {
            return false;
        }
        Collection<SearchableRoot> searchableRoots = searchableCoConfig.findRootsByName(coSimple.getName());
        for (SearchableRoot searchableRoot : searchableRoots) {
            for (SearchableField searchableField : searchableRoot.getSearchableFields()) {
                if (searchableField.isSearchable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if event trigger with provided event name exists.
     *
     * @param stepContext Step context.
     * @param coSimple    Object to inspect.
     * @param event       Event to check.
     * @return if [coSimple-based] event trigger with same name found return true otherwise false.
     */
    public static boolean hasEventTrigger(StepContext stepContext, COSimple coSimple, String event) {
        return getTrigger(stepContext, coSimple, event).isPresent();
    }

    public static boolean hasStartWorkflow(StepContext stepContext, COSimple coSimple, String event) {
        return getOptionalStartWorkflow(stepContext, coSimple, event).isPresent();
    }

    /**
     * Returns {@code StartWorkflow} from {@code TaskTrigger}
     *
     * @param stepContext Step context.
     * @param coSimple    Object to inspect.
     * @param event       Event to check.
     * @return optional {@code StartWorkflow}, empty if no trigger is available.
     */
    public static Optional<StartWorkflow> getOptionalStartWorkflow(
            StepContext stepContext, XmlObject<?, ?> coSimple, String event) {
        // Empty when no trigger is available. A trigger whose StartWorkflow is null also gives
        // empty, because Optional.map maps a null result to empty.
        return getTrigger(stepContext, coSimple, event).map(TaskTrigger::getStartWorkflow);
    }

    public static Optional<TaskTrigger> getTrigger(
            StepContext stepContext, XmlObject<?, ?> coSimple, String event) {
        // Without a task config there are no triggers. Otherwise TaskConfig decides availability
        // from the event, the current user's role names and the element's name.
        TaskConfig taskConfig = stepContext.getMrmRepository().getTaskConfig();
        if (taskConfig == null) {
            return Optional.empty();
        }
        List<String> roleNames = stepContext.getUserProfile().getUserRoleNames();
        return taskConfig.getAvailableTrigger(event, roleNames, coSimple.getName());
    }

    /**
     * Return {@link TaskType} for provided {@link StartWorkflow}.
     *
     * @param mrmRepository repository to be used
     * @param startWorkflow task step details
     * @return {@link Optional} task type
     * @throws StepException in case of error
     */
    public static Optional<TaskType> getOptionalTaskType(MrmRepository mrmRepository, StartWorkflow startWorkflow)
            throws StepException {
        // Checking hasTaskType first means a missing config or an unknown name gives an empty
        // result instead of the exceptions that findTaskType throws.
        if (hasTaskType(mrmRepository, startWorkflow.getFirstTaskType())) {
            return Optional.of(findTaskType(mrmRepository, startWorkflow.getFirstTaskType()));
        } else {
            return Optional.empty();
        }
    }

    public static boolean hasTaskType(MrmRepository mrmRepository, String taskTypeName) {
        TaskConfig taskConfig = mrmRepository.getTaskConfig();
        if (taskConfig != null) {
            return taskConfig.hasTaskType(taskTypeName);
        }
        return false;
    }

    /**
     * Find task type by name.
     *
     * @param mrmRepository repository to use
     * @param taskTypeName  name of task type to find
     * @return appropriate task type
     * @throws StepException if there is no any task with defined name
     */
    public static TaskType findTaskType(MrmRepository mrmRepository, String taskTypeName) throws StepException {
        // Fails in three distinct ways: StepException without arguments for a blank name,
        // IllegalStateException when the repository has no task config, and StepException carrying
        // the name when the config has no such type.
        if (StringUtils.isBlank(taskTypeName)) {
            throw new StepException("SIP-50248", null);
        }

        TaskConfig taskConfig = mrmRepository.getTaskConfig();
        if (taskConfig == null) {
            throw new IllegalStateException("taskConfig");
        }
        TaskType taskType = taskConfig.findTaskType(taskTypeName);
        if (taskType == null) {
            Object[] arg = {taskTypeName};
            throw new StepException("SIP-50249", arg);
        }
        return taskType;
    }

    public static Optional<TaskTemplate> getOptionalTaskTemplate(MrmRepository mrmRepository, StartWorkflow startWorkflow) throws StepException {
        // Same pattern as getOptionalTaskType: the existence check turns a missing config or an
        // unknown template into an empty result.
        if (hasTaskTemplate(mrmRepository, startWorkflow.getTaskTemplate())) {
            return Optional.of(findTaskTemplate(mrmRepository, startWorkflow.getTaskTemplate()));
        } else {
            return Optional.empty();
        }
    }

    public static boolean hasTaskTemplate(MrmRepository mrmRepository, String taskTemplateName) {
        TaskConfig taskConfig = mrmRepository.getTaskConfig();
        if (taskConfig != null) {
            return taskConfig.hasTaskTemplate(taskTemplateName);
        }
        return false;
    }

    public static TaskTemplate findTaskTemplate(MrmRepository mrmRepository, String taskTemplateName) throws StepException {
        // Mirrors findTaskType, with its own error codes for a blank name and an unknown template.
        if (StringUtils.isBlank(taskTemplateName)) {
            throw new StepException("SIP-20277", null);
        }

        TaskConfig taskConfig = mrmRepository.getTaskConfig();
        if (taskConfig == null) {
            throw new IllegalStateException("taskConfig");
        }
        TaskTemplate taskTemplate = taskConfig.findTaskTemplate(taskTemplateName);
        if (taskTemplate == null) {
            Object[] arg = {taskTemplateName};
            throw new StepException("SIP-20278", arg);
        }
        return taskTemplate;
    }

    public static COSimple<?, ?> getCoSimple(Simple simple) {
        // Works only for SimpleImpl instances; any other Simple implementation throws
        // ClassCastException.
        return ((SimpleImpl) simple).getDelegate();
    }

    public static Collection<COField> getSearchableFields(List<SearchableField> searchFields,
                                                          Collection<COField> collection) {
        // Keeps the order of collection, including duplicates. A field is kept when its name
        // matches any searchable field's name; entries not flagged searchable are ignored.
        Collection<COField> fields = new ArrayList<>();
        List<String> searchFieldNames = new ArrayList<>();
        for (SearchableField field : searchFields) {
            if (field.isSearchable()) {
                searchFieldNames.add(field.getName());
            }
        }
        for (COField coField : collection) {
            if (searchFieldNames.contains(coField.getName())) {
                fields.add(coField);
            }
        }
        return fields;
    }

    public static Pair<CORoot, ViewRoot> findEntity(MrmRepository mrmRepository, String name) {
        CORoot coRoot = null;
        ViewRoot viewRoot = null;
        // The name is resolved first as a CO root. Only when none matches and a view config exists
        // is it tried as a view root, whose CO root is then found through getCoName. A CO config
        // must be present. When several roots share the name, the first one is taken.
        Collection<CORoot> coRootsByName = mrmRepository.getCOConfig().findCoRootsByName(name);
        if (coRootsByName.isEmpty() && mrmRepository.getViewConfig() != null) {
            Collection<ViewRoot> viewRootsByName = mrmRepository.getViewConfig().findViewRootsByName(name);
            if (!viewRootsByName.isEmpty()) {
                viewRoot = viewRootsByName.iterator().next();
                // iterator().next() throws NoSuchElementException when no CO root carries the
                // view's CO name.
                coRoot = mrmRepository.getCOConfig().findCoRootsByName(viewRoot.getCoName()).iterator().next();
            }
        } else if (!coRootsByName.isEmpty()) {
            coRoot = coRootsByName.iterator().next();
        }
        // Throws when the name matches neither a CO root nor a view root. In the returned pair,
        // the view root is null when the name resolved directly as a CO root.
        if (coRoot == null) {
            throw new SipRuntimeException("SIP-50131", name, name + " not found");
        }
        return new Pair<>(coRoot, viewRoot);
    }

    /**
     * Return list of all BE names (COLookup, CORoot, Relationships (network & hierarchy) unique
     * View Root names set.
     *
     * @param repository MRM Repository
     * @return list of names.
     */
    public static Set<String> allBeNames(MrmRepository repository) {
        // The set merges equal names that come from different kinds of entity.
        Set<String> uniqueElementNames = new HashSet<>();
        COConfig coConfig = repository.getCOConfig();
        if (coConfig != null) {
            // LOOKUP NAME SET
            coConfig.getCoLookups().stream().map(COSimple::getName).forEach(uniqueElementNames::add);
            // CO ROOT SET
            coConfig.getCoRoots().stream().map(COSimple::getName).forEach(uniqueElementNames::add);
            // NETWORK RELATIONSHIPS SET
            coConfig.getNetworkRelationships().stream().map(COSimple::getName).forEach(uniqueElementNames::add);
            // HIERARCHY RELATIONSHIP SET
            for (COHierarchy coHierarchy : coConfig.getCoHierarchies()) {
                // Hierarchy relationships are nested inside each hierarchy rather than held
                // directly by the config.
                Collection<COHierarchyRelationship> coHierarchyRelationships = coHierarchy.getCoHierarchyRelationships();
                coHierarchyRelationships.stream().map(COSimple::getName).forEach(uniqueElementNames::add);
            }

        }
        ViewConfig viewConfig = repository.getViewConfig();
        if (viewConfig != null) {
            //View Roots Set
            viewConfig.getViewRoots().stream()
                    .map(ViewNode::getName)
                    .forEach(uniqueElementNames::add);
        }
        return uniqueElementNames;

    }

    /**
     * Walks depth-first from node, storing the node at depth i+1 in path. Each time a node's hub
     * name equals baseObject's name, one SELECT is added to sqls; it joins from the depth-1 node
     * down to the match and filters on the match's ROWID_OBJECT. The walk does not go below a
     * match. Callers start with i = 0 so the top node gets key 1, which buildSql treats as the
     * FROM table.
     */
    public static void traverseCOConfigBuildSqlToRoot(XmlObject node, int i, Map<Integer, XmlObject> path, List<String> sqls, MrmBaseObject baseObject, MrmRepository repos) {
        // Incrementing before the put makes i the depth of this node.
        i++;
        path.put(i, node);
        if (getName(node, repos).equals(baseObject.getName())) {
            StringBuilder sql = buildSql(path, repos);
            // Only the matched node's row is bound, through a single ? placeholder aliased by its
            // depth, for example "where BO3.ROWID_OBJECT = ?".
            sql.append(" where ").append("BO").append(i).append(".ROWID_OBJECT = ? ");
            sqls.add(sql.toString());
            // Each branch removes its own depth before returning, so siblings reuse the same key
            // and path always holds exactly the chain from the top to the current node.
            path.remove(i);
        } else if (hasChildren(node)) {
            // The cast is safe because hasChildren returned true only for a COComposite.
            for (XmlObject<?, ?> child : ((COComposite<?, ?>) node).getChildren()) {
                traverseCOConfigBuildSqlToRoot(child, i, path, sqls, baseObject, repos);
            }
            path.remove(i);
        } else {
            path.remove(i);
        }
    }

    private static boolean hasChildren(XmlObject node) {
        if (node instanceof COComposite<?, ?>) {
            return !((COComposite<?, ?>) node).getChildren().isEmpty();
        }
        return false;
    }

    /**
     * A composite gives its hub object. A reference gives the hub of the lookup or root named by
     * its getObject, with lookups checked first. A COReferenceOne with dependsOn set gives "". A
     * reference that names neither a lookup nor a root throws SipRuntimeException. Any other node
     * gives "".
     */
    private static Object getName(XmlObject node, MrmRepository repos) {
        if (node instanceof COComposite<?, ?>) {
            return ((COComposite<?, ?>) node).getHubObject();
        }
        if (node instanceof COReference<?>) {
            if (node instanceof COReferenceOne && ((COReferenceOne) node).getDependsOn() != null) {
                return "";
            }
            Optional<COLookup> lkp = repos.getCOConfig().getCoLookups().stream().filter(l -> l.getName().equals(((COReference<?>) node).getObject())).findFirst();
            if (lkp.isPresent()) {
                return lkp.get().getHubObject();
            }
            CORoot lkpRoot = repos.getCOConfig().getCoRoots().stream().filter(r -> r.getName().equals(((COReference<?>) node).getObject())).findFirst().orElseThrow(() -> {
                return new SipRuntimeException("Composite Object not found for " + ((COReference<?>) node).getObject());
            });
            return lkpRoot.getHubObject();
        }
        return "";
    }

    /**
     * Key 1 produces the SELECT and FROM part; every other key adds an INNER JOIN. The SQL is well
     * formed only when entries come in ascending depth starting at 1, and every entry after the
     * first must be COConstrained. For three levels the result is "Select BO1.ROWID_OBJECT as
     * ROWID_OBJECT, 'T1' as BO_NAME from T1 BO1 INNER JOIN T2 BO2 ON ... INNER JOIN T3 BO3 ON
     * ...", and the caller appends the where clause.
     */
    private static StringBuilder buildSql(Map<Integer, XmlObject> path, MrmRepository repos) {
        StringBuilder sql = new StringBuilder();
        for (Map.Entry<Integer, XmlObject> entry : path.entrySet()) {
            String alias = "BO" + entry.getKey();
            if (entry.getKey() == 1) {
                sql.append("Select ").append(alias).append(".ROWID_OBJECT as ROWID_OBJECT, '")
                        .append(getName(entry.getValue(), repos)).append("' as BO_NAME from ")
                        .append(getName(entry.getValue(), repos)).append(" ").append(alias);
            } else {
                sql.append(" INNER JOIN ").append(getName(entry.getValue(), repos)).append(" ").append(alias)
                        .append(" ON ").append(buildJoinFromConstraint(entry));
            }
        }
        return sql;
    }

    private static String buildJoinFromConstraint(Map.Entry<Integer, XmlObject> entry) {
        // The node's constraint string is handed to ForeignKey, which supplies the parent table
        // and the parent and child columns.
        COConstrained node = (COConstrained) entry.getValue();
        String constraint = node.getConstraint();
        ForeignKey fKey = new ForeignKey(constraint);
        // When the constrained object's hub is the key's parent table, the current node holds the
        // parent columns, so the two aliases swap. For key 3 that gives "BO3.pc = BO2.cc";
        // otherwise it gives "BO2.pc = BO3.cc", where pc and cc are the key's parent and child
        // columns.
        boolean manyToOne = node.getConstrainedObject().getHubObject().equals(fKey.getParentTable()) ? true : false;
        String childAlias = "BO" +
                (manyToOne ? entry.getKey() - 1 : entry.getKey());
        String parentAlias = "BO" +
                (manyToOne ? entry.getKey() : entry.getKey() - 1);
        return String.format("%1$s.%2$s = %3$s.%4$s",
                parentAlias, fKey.getParentColumn(), childAlias, fKey.getChildColumn());
    }

    /**
     * Returns CO field path for view field
     *
     * @param repository  metadata repository
     * @param viewName    name of view
     * @param targetField name of view field for which we need to find CO path
     * @return optional path to field, could be empty if nothing found
     */
    public static Optional<XmlObject<?, ?>> getBEFieldForViewField(MrmRepository repository, String viewName, String targetField) {
        // An empty view name gives an empty result. findEntity throws for a name that matches
        // nothing. The view is null when the name resolved as a CO root, and a missing field gives
        // an empty result.
        if (!StringUtil.isEmpty(viewName)) {
            ViewRoot view = findEntity(repository, viewName).getObject2();
            if (view != null) {
                ViewField field = view.getViewFieldByName(targetField);
                if (field != null) {
                    return Optional.ofNullable(ViewTransformUtil.findCOItemForViewField(repository, field));
                }
            }
        }
        return Optional.empty();
    }

    public static String[] pathSegments(String path) {
        // Uses the class's single-quote and dot constants as the defaults.
        return pathSegments(path, Character.toString(COMPOSITE_NAME_QUOTE), Character.toString(CO_PATH_SEPARATOR));
    }

    public static String[] pathSegments(String path, String compositeQuote, String nameSep) {
        // Without a quote, the fast split applies and collapses empty segments. With quotes, a
        // quoted section may contain the separator, so "a.'b.c'.d" gives ["a","b.c","d"].
        if (!StringUtils.contains(path, compositeQuote)) {
            return StringUtils.split(path, nameSep);
        }
        StrTokenizer tokenizer = new StrTokenizer(path, StrMatcher.stringMatcher(nameSep), StrMatcher.stringMatcher(compositeQuote));
        List<String> segments = new ArrayList<>();
        while (tokenizer.hasNext()) {
            String token = tokenizer.nextToken();
            segments.add(token);
        }
        return segments.toArray(new String[segments.size()]);
    }

    public static String relationshipName(String fullName) {
        if (fullName == null) {
            return null;
        }
        // Keeps the part before the first dot: "Rel.field" gives "Rel", and a name without a dot
        // is returned whole.
        int pos = fullName.indexOf('.');
        return pos >= 0 ? fullName.substring(0, pos) : fullName;
    }
}
