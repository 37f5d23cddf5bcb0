package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.ServerCache;
import com.valmeto.mdm.cs.steps.TransformationUtil;
import com.valmeto.mdm.cs.util.CacheHelper;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.ViewChild;
import com.quanotro.mrm.repository.beans.schema.ViewChildMany;
import com.quanotro.mrm.repository.beans.schema.ViewChildOne;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Util for meta-model objects.
 *
 */
public class ViewTransformUtil {

    private static final Logger LOGGER = Logger.getLogger(ViewTransformUtil.class);

    /**
     * This matches one bracketed decimal index such as "[12]". Negative numbers and empty brackets
     * are not matched.
     */
    private static final Pattern INDEX = Pattern.compile("\\[\\d+\\]");

    private static final String ROWID_OBJECT = "rowidObject";

    private ViewTransformUtil() {
    }

    /**
     * Find ViewPath for specified CoPath
     * @param mrmRepository - Repository
     * @param viewRoot - root of the View
     * @param coPath - CoPath to search
     * @return String - ViewPath
     */
    public static String findViewPathForCOPath(MrmRepository mrmRepository, ViewRoot viewRoot, String coPath) {
        String viewName = viewRoot.getName();

        TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();
        if(transformationConfig == null) {
            return null;
        }

        CO2View co2View = transformationConfig.findCo2View(viewName);
        if(co2View == null) {
            return null;
        }

        Map<String, AbstractCVGroup<?, ?>> groupMap = TransformationUtil.groupsBySource(mrmRepository, co2View);
        for(Map.Entry<String, AbstractCVGroup<?, ?>> entry : groupMap.entrySet()) {
            AbstractCVGroup<?,?> group = entry.getValue();
            String source = entry.getKey();

            List<BENodeTransformation> transformations = group.getTransformations(mrmRepository);
            for(BENodeTransformation transformation : transformations) {
                if("direct".equals(transformation.getType())) {
                    List<? extends InOut> inputs = transformation.getInputs();
                    for(InOut input : inputs) {
                        String field = input.getField();
                        // Indexes are stripped from the joined path so that an indexed source or
                        // field such as "a[0].b" still matches the unindexed coPath "a.b".
                        String pathFromGroup = removeIndex(source + "." + field);
                        if(pathFromGroup.equals(coPath)) {
                            // found match
                            List<? extends InOut> outputs = transformation.getOutputs();
                            for(InOut output : outputs) {
                                // An output pairs with an input through a shared name, not through
                                // its position in the list. The first output whose name matches
                                // wins.
                                if(StringUtils.equals(output.getName(), input.getName())) {
                                    // The first matching direct transformation across all groups
                                    // decides the result. Iteration order then follows the map
                                    // that groupsBySource returns.
                                    return group.getTargetPath(mrmRepository) + "." + output.getField();
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Finds a view path for the rowidObject of the root of a CHILD_ONE virtual mapping.
     */
    public static String findViewChildOneRowidObjectPath(MrmRepository repository, String virtualRowidObjectPath) {
        String virtualRowidObjectSuffix = '_' + ROWID_OBJECT;

        if (virtualRowidObjectPath.endsWith(virtualRowidObjectSuffix)) {
            // replace removes every occurrence of the suffix, not only the trailing one, so any
            // "_rowidObject" in the middle of the path is removed as well.
            String viewPath = virtualRowidObjectPath.replace(virtualRowidObjectSuffix, "");
            String[] pathParts = viewPath.split("\\.");

            if (pathParts.length > 1) {
                // The second-to-last segment is taken as the parent node name. For
                // "r.p.c_rowidObject" that is "p".
                String parentViewNodeName = pathParts[pathParts.length - 2];
                ViewNode parentViewNode = repository.getViewConfig().findViewNodeByName(parentViewNodeName);

                if (parentViewNode != null) {
                    List<ViewChild> children = parentViewNode.getViewChildren();
                    // Only the first 1:1 child of the parent is used, whatever its name. The last
                    // segment of the path is replaced by that child's name.
                    for (ViewChild viewChild : children) {
                        if (viewChild instanceof ViewChildOne) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < pathParts.length - 1; i++) {
                                sb.append(pathParts[i]).append(".");
                            }
                            sb.append(viewChild.getName()).append(".").append(ROWID_OBJECT);
                            return sb.toString();
                        }
                    }
                }
            }
        }

        // The input is returned unchanged when it has no suffix, no parent segment, no matching
        // parent node or no 1:1 child.
        return virtualRowidObjectPath;
    }

    /**
     * Find BEField object mapped to specified ViewField
     * @param repository - repository
     * @param viewField - viewField
     * @return BEField mapped to viewField
     */
    public static BEField findBEFieldForViewField(MrmRepository repository, ViewField viewField) {
        XmlObject<?, ?> xmlObject = findCOItemForViewField(repository, viewField);
        if(xmlObject instanceof COReferenceOne) {
            return new COLookupField((COReferenceOne) xmlObject);
        } else {
            // Throws ClassCastException if the mapped node is neither a COReferenceOne nor a
            // BEField; null passes through.
            return (BEField)xmlObject;
        }
    }

    /**
     * Find BE Node mapped to specified ViewField
     * @param mrmRepository - repository
     * @param viewField - viewField
     * @return CO item mapped to viewField
     */
    public static XmlObject<?, ?> findCOItemForViewField(MrmRepository mrmRepository, ViewField viewField) {
        // get view name
        BENode viewRoot = (BENode) COUtil.getBEObject(viewField);
        String viewName = viewRoot.getName();

        TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();
        if(transformationConfig == null) {
            return null;
        }

        CO2View co2View = transformationConfig.findCo2View(viewName);
        if(co2View == null) {
            return null;
        }

        // find group
        ViewNode<?, ?> viewNode = (ViewNode) viewField.getParent();
        ViewNode<?, ?> viewGroupRoot = getGroupRoot(viewNode);

        String viewGroupPath = COUtil.buildPath(viewGroupRoot);
        String viewFieldPath = COUtil.buildPath(viewField);
        // The path relative to the group is found by cutting off the group path and its dot. This
        // assumes the field path starts with the group path.
        String viewFieldPathInsideGroup = viewFieldPath.substring(viewGroupPath.length() + 1);
        
        AbstractCVGroup<?, ?> cvGroup = co2View.findGroupByTargetPath(mrmRepository, viewGroupPath);
        if(cvGroup == null) {
            return null;
        }

        // find input
        String coFieldPathInsideGroup = cvGroup.findInputField(viewFieldPathInsideGroup);
        if(coFieldPathInsideGroup == null) {
            return null;
        }

        String coGroupPath = cvGroup.getSourcePath(mrmRepository);
        String coFieldPath = removeIndex(coGroupPath + "." + coFieldPathInsideGroup);

        // The result can be null when the cached lookup finds no node for the unindexed path.
        return getNode(mrmRepository, coFieldPath, true);
    }

    /**
     * Find CO Node mapped to specified ViewNode
     * @param mrmRepository - Repository
     * @param viewNode - ViewNode
     * @return CO item mapped to viewNode
     */
    public static XmlObject<?, ?> findCOItemForViewNode(MrmRepository mrmRepository, ViewNode viewNode) {
        // get view name
        BENode viewRoot = (BENode) COUtil.getBEObject(viewNode);
        String viewName = viewRoot.getName();

        TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();
        if(transformationConfig == null) {
            return null;
        }

        CO2View co2View = transformationConfig.findCo2View(viewName);
        if(co2View == null) {
            return null;
        }

        ViewNode<?, ?> viewGroupRoot = getGroupRoot(viewNode);

        String viewGroupPath = COUtil.buildPath(viewGroupRoot);
        AbstractCVGroup<?, ?> cvGroup = co2View.findGroupByTargetPath(mrmRepository, viewGroupPath);
        if(cvGroup == null) {
            return null;
        }

        // The source path passes here without removeIndex, unlike the other lookups, so the cache
        // key keeps any indexes it has.
        return getNode(mrmRepository, cvGroup.getSourcePath(mrmRepository), true);
    }

    /**
     * Remove all indexes in specified path
     * @param path -
     * @return path without indexes
     */
    public static String removeIndex(String path) {
        return INDEX.matcher(path).replaceAll("");
    }

    /**
     * Get all Source Paths from all Transformations for given group. Source Paths can have relative\absolute root.
     *
     * @param mrmRepository Repository
     * @param group group whose transformation inputs are collected
     * @return Set of PathHolder. Each path is already parsed by PathHolder, so fields has been split and indexes
     * extracted.
     */
    public static Collection<PathHolder> getSourceCoNodes(MrmRepository mrmRepository, AbstractCVGroup<?, ?> group) {
        Collection<PathHolder> paths = new LinkedList<>();

        List<CVTransformation> transformations = group.getTransformations();
        for (CVTransformation transformation : transformations) {
            List<? extends InOut> inputs = transformation.getInputs();

            for (InOut input : inputs) {
                boolean fromRoot = false;
                String field = input.getField();
                String coPath = removeIndex(field);
                String fullPath;
                if (coPath.startsWith("../../")) {
                    String sourcePath = group.getSourcePath(mrmRepository);
                    //index of the last seen dot
                    int i = sourcePath.length();
                    String s = coPath;
                    // Each "../../" climbs exactly one segment. If there are more prefixes than
                    // dots, lastIndexOf returns -1 and the substring below throws.
                    while ((s.startsWith("../../"))) {
                        s = s.substring(6);
                        i = sourcePath.lastIndexOf('.', i - 1);
                    }
                    // The resolved node is the ancestor group itself, and whatever follows the
                    // "../../" prefixes in the input is dropped.
                    fullPath = sourcePath.substring(0, i);
                    //Split by the first dot
                    int dot = fullPath.indexOf('.');
                    // The root name before the first dot is removed, so "a.b" yields field "b". A
                    // bare root with no dot yields an empty field, meaning the CO root.
                    field = (dot > 0) ? fullPath.substring(dot + 1) : "";

                    fromRoot = true;
                } else {
                    // Relative inputs are appended to the group's source path with its indexes
                    // stripped, because getNode resolves and caches by unindexed path.
                    fullPath = removeIndex(group.getSourcePath(mrmRepository)) + '.' + coPath;
                }
                
                XmlObject<?, ?> node = getNode(mrmRepository, fullPath, true);
                
                if (node != null) {
                    // Plain fields add only their parent path, and only when the input has a dot.
                    // A field directly under the group source adds nothing, because that node is
                    // already the group itself.
                    if (node instanceof COField) {
                        // If the input has 'xyz.abc' format, then exclude the '.abc' part of it, only add the a.b.c path.
                        // We do that, because the input could be like this:
                        // - address.country.id
                        // - address.country.iso_code_3
                        // - address.city.name
                        // We need address.country and address.city resolved into view path here - hence we exclude
                        // the elements like '.id', '.iso_code_3'
                        if (field.contains(".")) {
                            paths.add(new PathHolder(COUtil.getParentPath(field)));
                        }
                    } else {
                        // Add into the list only non-simple nodes. CO Fields could be many - we don't care about them -
                        // they always present in the same path as their parent, just different names.
                        paths.add(new PathHolder(field, fromRoot));
                    }
                }
            }
        }
        // Return only uniques
        return new HashSet<>(paths);
    }

    /**
     * Representing CO Path for some CO Root, where each Element has a name and an Index.
     * I.e. for CO Path "a[1].b.c[2]" elements will be "a" with index 1, "b" without index, "c" with index 2
     */
    public static class PathHolder {

        private final List<PathElementHolder> elements = new ArrayList<>();
        private final boolean fromRoot;

        /**
         * Parsing CO Path like "a[1].b.c[2]" into list of PathElement objects.
         * @param fullPath path to be parsed
         */
        public PathHolder(String fullPath) {
            this(fullPath, false);
        }

        /**
         * Parsing CO Path like "a[1].b.c[2]" into list of PathElement objects.
         * @param fullPath path to be parsed
         */
        public PathHolder(String fullPath, boolean fromRoot) {
            String[] items = COUtil.splitCoPath(fullPath);

            for (String item : items) {
                elements.add(new PathElementHolder(item));
            }
            
            this.fromRoot = fromRoot;
        }

        /**
         * Parsing CO Path like "a[1].b.c[2]" into list of PathElement objects. Path elements covered by shift
         * are excluded from path.
         *
         * @param shift leading path whose elements are skipped
         * @param fullPath path to be parsed
         */
        public PathHolder(String shift, String fullPath) {
            // If shift is null or empty - we start iteration from 0.
            int i = StringUtils.isBlank(shift) ? 0 : COUtil.splitCoPath(shift).length;
            String items[] = COUtil.splitCoPath(fullPath);
            for (; i < items.length; i++) {
                elements.add(new PathElementHolder(items[i]));
            }
            this.fromRoot = false;
        }

        public boolean isFromRoot() {
            return fromRoot;
        }
        
        public List<PathElementHolder> getElements() {
            return Collections.unmodifiableList(elements);
        }

    }

    public static class PathElementHolder {

        private final String name;
        private final Integer index;

        /**
         * Only the first "[n]" supplies the index, but removeIndex strips every bracket group from
         * the name. For "c[2]" this gives name "c" and index 2.
         */
        PathElementHolder(String name) {
            Matcher matcher = INDEX.matcher(name);
            if (matcher.find()) {
                String group = matcher.group(0).replace("[", "").replace("]", "");
                // The digits match \d+, so they always parse, but a value beyond int range throws
                // NumberFormatException.
                this.index = Integer.parseInt(group);
                this.name = removeIndex(name);
            } else {
                this.index = null;
                this.name = name;
            }
        }

        public Integer getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Gets CO Nodes from C2VGroup
     *
     * @param mrmRepository    - Repository
     * @param group  - AbstractGroup
     * @return List<COSimple>
     */
    public static List<COSimple> getCoNodesFromC2VGroup(MrmRepository mrmRepository, AbstractCVGroup<?, ?> group) {

        Set<String> coNodeNames = new HashSet<>();

        List<CVTransformation> transformations = group.getTransformations();
        for (CVTransformation transformation : transformations) {
            List<? extends InOut> inputs = transformation.getInputs();

            for (InOut input : inputs) {
                String field = input.getField();
                String coPath = removeIndex(field);
                String fullPath = removeIndex(group.getSourcePath(mrmRepository)) + '.' + coPath;
                // Each input adds the parent of its resolved path. The set collapses several
                // fields of the same node into one lookup.
                coNodeNames.add(COUtil.getParentPath(fullPath));
            }
        }

        List<COSimple> coNodes = new ArrayList<>();
        for (String coNodeName : coNodeNames) {
            Object object = getNode(mrmRepository, coNodeName, true);
            if (object != null) {
                if (object instanceof COReferenceOne) {
                    COReferenceOne coReferenceOne = (COReferenceOne) object;
                    // A reference-one node stands for its owning node, so the parent node is
                    // collected instead.
                    coNodes.add(coReferenceOne.getParent());
                } else {
                    // Anything that is neither a COReferenceOne nor a COSimple raises
                    // ClassCastException here.
                    coNodes.add((COSimple) object);
                }
            }
        }
        return coNodes;
    }

    /**
     * Gets CO Fields from C2VGroup
     *
     * @param mrmRepository          - repository
     * @param viewField       - viewField
     * @return List of CO Fields mapped to viewField
     */
    public static List<BEField> getCoFieldsFromC2VGroup(MrmRepository mrmRepository, ViewField viewField) {
        ViewNode<?, ?> viewNode = (ViewNode) viewField.getParent();
        AbstractCVGroup<?, ?> c2vGroup = getC2VGroupForTarget(mrmRepository, viewNode);
        if (c2vGroup == null) return Collections.emptyList();
        List<CVTransformation> transformations = c2vGroup.getTransformations();
        if (transformations == null) return Collections.emptyList();
        List<BEField> coFields = new ArrayList<>();
        // iterate through the transformations
        for (CVTransformation transformation : transformations) {
            // we run this check because on several transformation types
            // we should use field inputs as BE field data, not the tranformation outputs.
            //  Like on 'direct' transformation we will be interesting in
            // only single field as input but all transformation output if we use
            // cleansing or soap
            InOut output = findOutputByField(transformation, viewField, viewNode, "");
            if (output == null) continue;
            //check if we have an input with the same name
            InOut input = transformation.findInputByName(output.getName());
            if (input == null) continue;
            if ("direct".equals(transformation.getType())) {
                BEField beField = createBEFieldUsingInput(mrmRepository, c2vGroup, input);
                if (beField != null) {
                    coFields.add(beField);
                }
            } else if ("cleanse".equals(transformation.getType())
                    || "soap".equals(transformation.getType())) {
                // With cleanse or soap, every input of the transformation maps to the view field,
                // not only the input that was paired.
                coFields.addAll(createBEFieldsUsingInputs(mrmRepository, c2vGroup, transformation.getInputs()));
            } else {
                // Only direct, cleanse and soap types are supported. Any other type aborts the
                // whole lookup.
                throw new IllegalArgumentException("transformation.getType");
            }
        }
        return coFields;
    }

    private static InOut findOutputByField(CVTransformation transformation, ViewField viewField,
                                           ViewNode<?, ?> viewNode, String prefix) {
        InOut input = transformation.findOutputByField(prefix + viewField.getName());
        // When the field is not found, the search climbs one ancestor and adds the node name as a
        // prefix. For node "b" under "a", "name" is tried next as "b.name" against a's group.
        if (input == null && viewNode.getParent() instanceof ViewNode) {
            return findOutputByField(transformation, viewField,
                    (ViewNode<?, ?>) viewNode.getParent(), viewNode.getName() + "." + prefix);
        }
        return input;
    }

    /**
     * Get CO<->View transformation for target node
     *
     * @param mrmRepository
     * @param target
     * @return list of transformations
     */
    public static List<CVTransformation> getC2VTransformationsForTarget(MrmRepository mrmRepository, ViewNode<?, ?> target) {

        List<CVTransformation> transformations = new ArrayList<>();
        AbstractCVGroup<?, ?> c2vGroup = getC2VGroupForTarget(mrmRepository, target);
        if (c2vGroup != null) {
            List<CVTransformation> c2vTransformations = c2vGroup.getTransformations();
            if (c2vTransformations != null) { 
                transformations.addAll(c2vTransformations);
            }
        }

        return transformations;
    }

    /**
     * Get CO<->View group for target node
     *
     * @param mrmRepository
     * @param target node
     * @return CO<->View group
     */
    public static AbstractCVGroup<?, ?> getC2VGroupForTarget(MrmRepository mrmRepository, ViewNode<?, ?> target) {

        BENode viewRoot = (BENode) COUtil.getBEObject(target);
        String viewNodePath = COUtil.buildPath(target);
        TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();
        if (transformationConfig != null) {
            String viewName = viewRoot.getName();
            CO2View co2View = transformationConfig.findCo2View(viewName);
            if (co2View != null) {
                // The group is looked up either by target path or by an output field. Missing
                // config only gets a debug log and returns null.
                return co2View.findGroupByTargetPathOrOutputField(mrmRepository, viewNodePath);
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("<co2view view='" + viewName + "'/> is not found");
                }
            }
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("'TRANSFORMATIONS' CO/CS config is not found.");
            }
        }
        return null;
    }

    /**
     * Gets CO Nodes from V2CGroup
     *
     * @param mrmRepository    - Repository
     * @param group - AbstractGroup
     * @return List<COSimple>
     */
    public static List<COSimple> getCoNodesFromV2CGroup(MrmRepository mrmRepository, AbstractCVGroup<?, ?> group) {

        Set<String> coNodeNames = new HashSet<>();

        List<CVTransformation> transformations = group.getTransformations();
        for (CVTransformation transformation : transformations) {
            List<? extends InOut> outputs = transformation.getOutputs();

            for (InOut output : outputs) {
                String field = output.getField();
                String coPath = removeIndex(field);
                // V2C outputs resolve against the target path, which is the CO side for this
                // direction.
                String fullPath = removeIndex(group.getTargetPath(mrmRepository)) + '.' + coPath;
                coNodeNames.add(COUtil.getParentPath(fullPath));
            }
        }

        List<COSimple> coNodes = new ArrayList<>();
        for (String coNodeName : coNodeNames) {
            Object object = getNode(mrmRepository, coNodeName, true);
            if (object != null) {
                if (object instanceof COReferenceOne) {
                    COReferenceOne coReferenceOne = (COReferenceOne) object;
                    coNodes.add(coReferenceOne.getParent());
                } else {
                    coNodes.add((COSimple) object);
                }
            }
        }
        return coNodes;
    }

    /**
     * Gets CO Fields from V2CGroup
     *
     * @param mrmRepository          - repository
     * @param viewField       - viewField
     *
     * @return List of CO Fields mapped to viewField
     */
    public static List<BEField> getCoFieldsFromV2CGroup(MrmRepository mrmRepository, ViewField viewField) {
        ViewNode<?, ?> viewNode = (ViewNode) viewField.getParent();
        AbstractCVGroup<?, ?> v2cGroup = getV2CGroupForSource(mrmRepository, viewNode);
        if (v2cGroup == null) return Collections.emptyList();
        List<CVTransformation> transformations = v2cGroup.getTransformations();
        if (transformations == null) return Collections.emptyList();

        List<BEField> coFields = new ArrayList<>();
        // iterate through the transformations
        for (CVTransformation transformation : transformations) {
            // we run this check because on several transformation types
            // we should use field outputs as BE field data, not the tranformation inputs.
            //  Like on 'direct' transformation we will be interesting in
            // only single field as output but all transformation inputs if we use
            // cleansing or soap
            InOut input = findInputByField(transformation, viewField, viewNode, "");
            if (input == null) continue;
            //check if we have such output on target name
            InOut output = transformation.findOutputByName(input.getName());
            if (output == null) continue;
            if ("direct".equals(transformation.getType())) {
                BEField beField = createBEFieldUsingOutput(mrmRepository, v2cGroup, output);
                if (beField != null) {
                    coFields.add(beField);
                }
            } else if ("cleanse".equals(transformation.getType())
                    || "soap".equals(transformation.getType())) {
                coFields.addAll(createBEFieldsUsingOutputs(mrmRepository, v2cGroup, transformation.getOutputs()));
            } else {
                throw new IllegalArgumentException("transformation.getType");
            }
        }
        return coFields;
    }

    private static InOut findInputByField(CVTransformation transformation, ViewField viewField,
                                          ViewNode<?, ?> viewNode, String prefix) {
        // This mirrors findOutputByField, but on inputs, for the view-to-CO direction.
        InOut input = transformation.findInputByField(prefix + viewField.getName());
        if (input == null && viewNode.getParent() instanceof ViewNode) {
            return findInputByField(transformation, viewField,
                    (ViewNode<?, ?>) viewNode.getParent(), viewNode.getName() + "." + prefix);
        }
        return input;
    }

    /**
     * Get V2C Transformations for source view node.
     *
     * @param mrmRepository
     * @param source
     * @return list of transformations
     */
    public static List<CVTransformation> getV2CTransformationsForSource(MrmRepository mrmRepository, ViewNode<?, ?> source) {

        List<CVTransformation> transformations = new ArrayList<>();
        AbstractCVGroup<?, ?> v2cGroup = getV2CGroupForSource(mrmRepository, source);
        if (v2cGroup != null) {
            List<CVTransformation> v2cTransformation = v2cGroup.getTransformations();
            if (v2cTransformation != null) {
                transformations.addAll(v2cTransformation);
            }
        }
        return transformations;
    }

    /**
     * Get View2Co group for source view node
     *  @param mrmRepository
     * @param source node
     * @return V2C group
     */
    public static AbstractCVGroup<?, ?> getV2CGroupForSource(MrmRepository mrmRepository, ViewNode<?, ?> source) {
        BENode viewRoot = (BENode) COUtil.getBEObject(source);
        String viewNodePath = COUtil.buildPath(source);
        TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();
        if (transformationConfig != null) {
            String viewName = viewRoot.getName();
            View2CO view2Co = transformationConfig.findView2Co(viewName);
            if (view2Co != null) {
                return view2Co.findGroupBySourcePathOrInputField(mrmRepository, viewNodePath);
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("<view2co view='" + viewName + "'/> is not found");
                }
            }
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("'TRANSFORMATIONS' CO/CS config is not found.");
            }
        }
        return null;
    }

    public static boolean isGroupRoot(ViewNode<?, ?> viewNode) {
        return viewNode instanceof ViewRoot || viewNode instanceof ViewChildMany;
    }

    /**
     * Walks up past 1:1 child ViewNodes to the nearest ViewNode that is not of type 1:1
     *
     * @param viewNode - child ViewNode
     * @return group root ViewNode
     */
    private static ViewNode<?, ?> getGroupRoot(ViewNode<?, ?> viewNode) {
        // Only 1:1 children are skipped. A ViewRoot or ViewChildMany is the node that owns a
        // transformation group.
        while (viewNode instanceof ViewChildOne) {
            viewNode = (ViewNode<?, ?>) ((ViewChildOne) viewNode).getParent();
        }

        return viewNode;
    }

    /**
     * Creates list of BEField using list of InOut objects
     *
     * @param mrmRepository - Repository
     * @param group - AbstractCVGroup
     * @param inouts- list of InOut objects to work with
     * @return List<BEField> - list
     */
    private static List<BEField> createBEFieldsUsingInputs(MrmRepository mrmRepository, AbstractCVGroup<?, ?> group,
                                                     List<? extends InOut> inouts) {
        List<BEField> beFields = new ArrayList<>();
        for (InOut inout : inouts) {
            BEField beField = createBEFieldUsingInput(mrmRepository, group, inout);
            if (beField != null) {
                beFields.add(beField);
            }
        }
       return beFields;
    }

    /**
     * Creates BEField using InOut object
     *
     * @param mrmRepository - Repository
     * @param group - AbstractCVGroup
     * @param inout- InOut object to work with
     * @return BEField
     */
    private static BEField createBEFieldUsingInput(MrmRepository mrmRepository, AbstractCVGroup<?, ?> group,
                                                                InOut inout) {
        String field = inout.getField();
        String coPath = removeIndex(field);
        String fullPath = removeIndex(group.getSourcePath(mrmRepository)) + '.' + coPath;
        Object beField = getNode(mrmRepository, fullPath, true);
        if (beField instanceof COReferenceOne) {
            return new COLookupField((COReferenceOne) beField);
        }
        // A null lookup returns null. A node that is not a BEField throws ClassCastException,
        // while the output variant returns null in that case.
        return (BEField) beField;
    }

    /**
     * Creates list of BEField using list of InOut objects
     *
     * @param mrmRepository - Repository
     * @param group - AbstractCVGroup
     * @param inouts- list of InOut objects to work with
     * @return List<BEField> - list
     */
    private static List<BEField> createBEFieldsUsingOutputs(MrmRepository mrmRepository, AbstractCVGroup<?, ?> group,
                                                     List<? extends InOut> inouts) {
        List<BEField> beFields = new ArrayList<>();
        for (InOut inout : inouts) {
            BEField beField = createBEFieldUsingOutput(mrmRepository, group, inout);
            if (beField != null) {
                beFields.add(beField);
            }
        }
       return beFields;
    }

    /**
     * Creates BEField using InOut object
     *
     * @param mrmRepository - Repository
     * @param group - AbstractCVGroup
     * @param inout - InOut object to work with
     * @return BEField
     */
    private static BEField createBEFieldUsingOutput(MrmRepository mrmRepository, AbstractCVGroup<?, ?> group,
                                                                InOut inout) {
        String field = inout.getField();
        String coPath = removeIndex(field);
        String fullPath = removeIndex(group.getTargetPath(mrmRepository)) + '.' + coPath;
        Object beField = getNode(mrmRepository, fullPath, true);
        if (beField instanceof COReferenceOne) {
            return new COLookupField((COReferenceOne) beField);
        } else if (beField instanceof BEField) {
            return (BEField) beField;
        }
        return null;
    }

    private static XmlObject<?, ?> getNode(MrmRepository mrmRepository, final String fullPath, final boolean useRefBranch) {
        // Results are cached per database id, keyed by the UTF-8 bytes of the path, so the same
        // path string always resolves from the cache after its first lookup.
        return new CacheHelper<XmlObject<?, ?>>(ServerCache.CacheType.BES_METADATA,
                CacheHelper.ComponentName.BE_NODE, mrmRepository.getReposSettings().getDatabaseId())
                .computeIfAbsent(fullPath.getBytes(StandardCharsets.UTF_8), 
                () -> getBeNode(mrmRepository, fullPath, useRefBranch));
    }

    /**
     * The useRefBranch argument is passed to COUtil.getNode, but the shown callers always set it
     * to true. Because the cache key ignores this flag, a different value would share entries.
     */
    private static XmlObject<?, ?> getBeNode(MrmRepository mrmRepository, final String fullPath, final boolean useRefBranch) {
        return COUtil.getNode(mrmRepository.getCOConfig(), fullPath, useRefBranch);
    }
}
