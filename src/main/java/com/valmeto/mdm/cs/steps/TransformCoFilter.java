/*
 * Converts a filter tree written against a view into an equivalent filter tree written against the
 * composite object (CO) that the view is built from. It uses the repository's view configuration
 * and CO-to-view transformation configuration. convert first expands any depth setting on the view
 * filter root into explicit child nodes, then builds a fresh CO root node and walks the view tree
 * with processNode. For each view node, processNode finds the nearest mapping group, creates or
 * reuses the matching CO path under the current tail, and copies key, pager, order and filter,
 * translating field names. The view filter passed in is changed in place by the depth expansion,
 * and its content-metadata lists may gain an entry.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.sss.Condition;
import com.valmeto.mdm.sss.SmartSearchQueryToolkit;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.ViewChild;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Helper class to transform View CoFilter to CO CoFilter.
 *
 */
public class TransformCoFilter {

    private static final Logger LOGGER = Logger.getLogger(TransformCoFilter.class);

    public static final String CO_FILTER = "coFilter";
    public static final String ORIGINAL_CO_FILTER = CO_FILTER + "Original";
    /**
     * Strips one leading sign from an order entry, so "-name" and "+name" both become "name".
     */
    private static final Pattern ORDER_PREFIX = Pattern.compile("^[+-]");
    /**
     * Matches a value containing whitespace, a single or double quote, or an asterisk anywhere, so
     * "New York" matches and "NY" does not.
     */
    private static final Pattern QUOTE_PATTERN = Pattern.compile(".*[\\s'\"*]+.*");
    /**
     * Supplies the helper context and repositories; the static helpers receive it as an argument
     * rather than reading the field.
     */
    private StepContext stepContext;

    public TransformCoFilter(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * Transforms View Filter into CO. Depth > 1 is converted into CoFilterNode hierarchy.
     * 
     * @param viewFilter input View Filter
     * @return CO Filter mapped from View filter
     * @throws StepException when View to CO transformation is not configured properly
     */
    public CoFilter convert(CoFilter viewFilter) throws StepException {
        HelperContext helperContext = stepContext.getHelperContext();
        SDOFactory sdoFactory = new SDOFactory(helperContext);
        MrmRepository mrmRepository = stepContext.getMrmRepository();
        ViewConfig viewConfig = mrmRepository.getViewConfig();
        // A null result means no conversion took place, so callers must be ready for null as well
        // as for a new filter.
        if (viewConfig == null) {
            return null;
        }
        TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("View Filter: " + SDOUtils.toString((DataObject) viewFilter, helperContext));
        }
        CoFilterNode viewFilterNode = viewFilter.getObject();
        String viewName = viewFilterNode.getName();
        Collection<ViewRoot> viewRootsByName = viewConfig.findViewRootsByName(viewName);
        // A name with no view root is either a CO name, in which case the filter is already
        // CO-based and null is returned, or unknown, which is an error.
        if (viewRootsByName.isEmpty()) {
            if (mrmRepository.getCOConfig().findCoRootsByName(viewName).isEmpty()) {
                // View and CO are not present
                throw new StepException("SIP-50131", new Object[]{viewName});
            }
            // CO is present
            return null;
        }
        // Only the first view root registered under this name is used.
        ViewRoot viewRoot = viewRootsByName.iterator().next();
        String coName = viewRoot.getCoName();
        // create CO FIlter Node, view filter will be populated recursively as a copy of CO Filter keeping view record state & content metadata
        replaceDepthWithNodes(stepContext, viewConfig, viewFilterNode);
        CO2View co2View = transformationConfig.findCo2View(viewName);
        if (co2View == null) {
            throw new StepException("SIP-50125", new Object[]{viewName});
        }
        CoFilter coFilter = sdoFactory.create(CoFilter.class);
        CoFilterNode coFilterNode = sdoFactory.create(CoFilterNode.class);
        coFilterNode.setName(coName);
        // The CO root inherits the view root's record state and content metadata; a BVT entry may
        // cause MERGE to be added to the view's own list here.
        setRecordStateIfDefined(coFilterNode, viewFilterNode.getRecordState());
        setContentMetadataIfDefined(coFilterNode, viewFilterNode.getContentMetadata());
        // The CO node is not yet attached to coFilter at this point, so root-relative paths
        // resolved during the walk fall back to this node via getRootObject.
        processNode(stepContext, mrmRepository, viewFilterNode, coFilterNode, co2View);
        coFilter.setObject(coFilterNode);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("CO Filter: " + SDOUtils.toString((DataObject) coFilter, helperContext));
        }
        return coFilter;
    }

    /**
     * Only a depth above 1 is expanded, and only on the node passed in. Its dotted path is looked
     * up in the view configuration, and children are added for depth minus one levels. Depth is
     * then reset to 1, so a second call does nothing. For example, depth 3 on "Person" adds
     * Person's view children and their children.
     */
    private static void replaceDepthWithNodes(StepContext stepContext, ObjectContainer viewConfig,
            CoFilterNode viewFilterNode) {
        if (viewFilterNode.getDepth() > 1) {
            String nodePath = getFilterNodePath(viewFilterNode);
            ViewNode<?, ?> parent = (ViewNode<?, ?>) COUtil.getNode(viewConfig, nodePath);
            // replace Depth with hierarchy of nodes, including Pager Index
            addViewChildren(stepContext, viewFilterNode, parent, viewFilterNode.getDepth());
            viewFilterNode.setDepth(1);
        }
    }

    /**
     * Recurses one level per call and stops when depth reaches 1. Existing child nodes of the same
     * name are reused, and new ones copy this node's record state and content metadata.
     */
    private static void addViewChildren(StepContext stepContext, CoFilterNode viewFilterNode, ViewNode<?, ?> parent,
            int depth) {
        if (depth <= 1) {
            return;
        }
        List<ViewChild> viewChildren = parent.getViewChildren();
        for (ViewChild viewChild : viewChildren) {
            String name = viewChild.getName();
            CoFilterNode childFilterNode = getOrCreateChildNode(stepContext, viewFilterNode,
                    new ViewTransformUtil.PathHolder(name), viewFilterNode.getRecordState(),
                    viewFilterNode.getContentMetadata());
            addViewChildren(stepContext, childFilterNode, viewChild, depth - 1);
        }
    }

    /**
     * Walks up the SDO containers only while they are filter nodes, so the enclosing CoFilter is
     * not part of the path; a node Address under Person gives "Person.Address".
     */
    private static String getFilterNodePath(CoFilterNode cfn) {
        DataObject node = (DataObject) cfn;
        List<String> list = new LinkedList<>(); // must be linked, due to prepending
        while (node instanceof CoFilterNode) {
            list.add(0, node.getString("name"));
            node = node.getContainer();
        }
        return StringUtils.join(list, '.');
    }

    /**
     * viewNode is read and coNode is the CO node under which its mapping is placed. The node
     * reached for this view node becomes the parent for its children, so the CO tree mirrors the
     * view nesting wherever groups map. When no group is found, the children are attached directly
     * to coNode.
     */
    private static void processNode(StepContext stepContext, MrmRepository mrmRepository, CoFilterNode viewNode,
            CoFilterNode coNode, CO2View co2View) throws StepException {
        String viewPath = getFilterNodePath(viewNode);
        String coPath = getFilterNodePath(coNode);
        if (viewNode.isSuppress()) { // for operations like delete - suppress on View propagates to CO
            coNode.setSuppress(true);
        }
        CoFilterNode tail = coNode;
        AbstractCVGroup<?, ?> group = null;
        // Tries the full view path first and then each parent path, for example
        // "Person.Address.Line", then "Person.Address", then "Person", until a group is found or
        // the parent path becomes null.
        String candidatePath = viewPath;
        while (group == null && candidatePath != null) {
            group = co2View.findGroupByTargetPath(mrmRepository, candidatePath);
            candidatePath = COUtil.getParentPath(candidatePath);
        }
        if (group != null) {
            List recordState = viewNode.getRecordState();
            List contentMetadata = viewNode.getContentMetadata();
            // The CO node for the group's source path is created or reused under the current CO
            // path, or under the root when the source path is absolute.
            ViewTransformUtil.PathHolder path = new ViewTransformUtil.PathHolder(coPath,
                    group.getSourcePath(mrmRepository));
            tail = getOrCreateChildNode(stepContext, tail, path, recordState, contentMetadata);
            Key key = viewNode.getKey();
            // A key is applied only when the group maps this exact view path, not an ancestor. A
            // second key for the same CO node gets its own same-named sibling, so each key keeps a
            // separate node.
            if (key != null && group.getTargetPath(mrmRepository).equals(viewPath)) {
                if (tail.getKey() != null) {
                    tail = createSibling(tail);
                }
                tail.setKey(key);
            }
            // For a node that is not suppressed, every CO node the group reads from is ensured
            // under tail and unsuppressed, so the data the view transformation needs is returned.
            if (!viewNode.isSuppress()) {
                Collection<ViewTransformUtil.PathHolder> sourceCoNodes = ViewTransformUtil.getSourceCoNodes(mrmRepository,
                        group);
                for (ViewTransformUtil.PathHolder sourceCoNode : sourceCoNodes) {
                    CoFilterNode node = getOrCreateChildNode(stepContext, tail, sourceCoNode, recordState,
                            contentMetadata);
                    if (node.isSuppress()) {
                        node.setSuppress(false);
                    }
                }
            }
            Pager pager = viewNode.getPager();
            if (pager != null) {
                tail.setPager(pager);
            }
            String viewOrder = viewNode.getOrder();
            if (viewOrder != null) {
                // Order and filter are rewritten with CO field names and may become null when none
                // of their fields map.
                tail.setOrder(transformOrder(mrmRepository, viewPath, group, viewOrder));
            }
            String viewFilter = viewNode.getFilter();
            if (viewFilter != null) {
                tail.setFilter(transformFilter(mrmRepository, viewPath, group, viewFilter));
            }
        }
        List<CoFilterNode> objects = viewNode.getObject();
        if (objects != null) {
            // Runs before the children are processed, so suppression on the CO node is lifted
            // before anything is built beneath it.
            unsupressIfNeeded(coNode, co2View, objects); // some views do not contain all data they depend on
            for (CoFilterNode viewFilterNode : objects) {
                processNode(stepContext, mrmRepository, viewFilterNode, tail, co2View);
            }
        }
    }

    /**
     * Clears suppression on coNode when at least one child view node names a part child of the
     * CO-to-view mapping. Nodes that are not suppressed are left as they are.
     */
    private static void unsupressIfNeeded(CoFilterNode coNode, CO2View co2View, List<CoFilterNode> objects) {
        Validate.notNull(coNode);
        Validate.notNull(co2View);
        Validate.notNull(objects);
        if (coNode.isSuppress()) {
            for (CoFilterNode viewFilterNode : objects) {
                if (co2View.isPartChild(viewFilterNode.getName())) { // child part node is specified in the view -> remove suppression
                    coNode.setSuppress(false);
                }
            }
        }
    }

    /**
     * Each parsed condition has its left-hand view field translated. Conditions whose field has no
     * CO counterpart are dropped, and the rest are joined with " AND ". For example, "firstName =
     * Ann" with firstName mapped to FIRST_NAME gives "FIRST_NAME = Ann". The result is null when
     * nothing maps.
     */
    private static String transformFilter(MrmRepository mrmRepository, String viewPath, AbstractCVGroup<?, ?> group,
            String viewFilter) throws StepException {
        List<String> list = new ArrayList<>();
        List<Condition> conditions = SmartSearchQueryToolkit.parse(viewFilter);
        for (Condition condition : conditions) {
            String viewField = condition.getLeft();
            Optional<String> coFieldOptional = findCoField(mrmRepository, viewPath, group, viewField);
            if (coFieldOptional.isPresent()) {
                list.add(coFieldOptional.get() + " " + condition.getOperator() + " "
                        + addQuotesIfNecessary(condition.getRight(), viewFilter));
            }
        }
        return list.isEmpty() ? null : StringUtils.join(list, " AND ");
    }

    /**
     * The value is checked against the whole original filter text to learn whether it was written
     * quoted. Quoted values come back single-quoted even if they were double-quoted. Unquoted
     * values are quoted only when QUOTE_PATTERN matches, so New York becomes 'New York' and 42
     * stays 42.
     */
    private static String addQuotesIfNecessary(String rightCondition, String viewFilter) {
        // check right condidtion if it is already in quotes
        String rightConditionSingleQuotes = "'" + rightCondition + "'";
        String rightConditionDoubleQuotes = "\"" + rightCondition + "\"";
        if (viewFilter.contains(rightConditionSingleQuotes) || viewFilter.contains(rightConditionDoubleQuotes)) {
            return rightConditionSingleQuotes;
        }
        // check if any special characters, if so put in quotes
        String quotes = QUOTE_PATTERN.matcher(rightCondition).matches() ? "'" : "";
        return quotes + rightCondition + quotes;
    }

    /**
     * Entries are split on commas. A leading '-' means descending and anything else means
     * ascending, and the output always carries an explicit sign. For example,
     * "-lastName,firstName" becomes "-LAST_NAME,+FIRST_NAME" when both fields map. Unmapped
     * entries are dropped, and the result is null if none remain.
     */
    private static String transformOrder(MrmRepository mrmRepository, String viewPath, AbstractCVGroup<?, ?> group,
            String viewOrder) throws StepException {
        List<String> list = new ArrayList<>();
        String[] split = viewOrder.split(",");
        for (String viewFieldOrder : split) {
            boolean desc = viewFieldOrder.startsWith("-");
            String viewField = ORDER_PREFIX.matcher(viewFieldOrder).replaceFirst("");
            Optional<String> coFieldOptional = findCoField(mrmRepository, viewPath, group, viewField);
            coFieldOptional.ifPresent(s -> list.add((desc ? "-" : "+") + s));
        }
        return list.isEmpty() ? null : StringUtils.join(list, ",");
    }

    /**
     * Fails when the field is not defined under viewPath in the view configuration. Otherwise it
     * scans the group's transformations that are direct or the boolean-parse function, takes the
     * output bound to the view field, and returns the CO field of the input with the same name.
     * The first match wins, and fields produced only by other functions give an empty result.
     */
    private static Optional<String> findCoField(MrmRepository mrmRepository, String viewPath,
            AbstractCVGroup<?, ?> group, String viewField) throws StepException {
        if (COUtil.getNode(mrmRepository.getViewConfig(), viewPath + "." + viewField) == null) {
            throw new StepException("SIP-50216", new Object[]{viewField, viewPath});
        }
        List<CVTransformation> transformations = group.getTransformations();
        for (CVTransformation transformation : transformations) {
            // direct or parse bool
            if (transformation.isDirect()
                    || StringUtils.equals("BES Library|ParseBoolean_Y_N", transformation.getFunction())) {
                InOut outputByField = transformation.findOutputByField(viewField);
                if (outputByField != null) {
                    InOut inputByName = transformation.findInputByName(outputByField.getName());
                    if (inputByName != null) {
                        return Optional.of(inputByName.getField());
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Only the name is copied to the new node in the same container; record state, content
     * metadata and pager are not.
     */
    private static CoFilterNode createSibling(CoFilterNode node) {
        DataObject obj = (DataObject) node;
        DataObject container = obj.getContainer();
        CoFilterNode sibling = (CoFilterNode) container.createDataObject("object");
        sibling.setName(node.getName());
        return sibling;
    }

    /**
     * Walks the path elements from parentNode, or from the filter root when the path is absolute,
     * reusing a child with the same name or creating one. An empty path returns the starting node.
     * The returnTotal check looks at the original parentNode, not at each intermediate node.
     */
    private static CoFilterNode getOrCreateChildNode(StepContext stepContext, CoFilterNode parentNode,
            ViewTransformUtil.PathHolder path, List recordState, List contentMetadata) {
        CoFilterNode result = parentNode;
        if (path.isFromRoot()) {
            result = rootCoFilterNode(result);
        }
        for (ViewTransformUtil.PathElementHolder item : path.getElements()) {
            // try to find existing object
            CoFilterNode node = CoFilterHelper.findChildNode(result, item.getName());
            if (node == null) {
                node = (CoFilterNode) ((DataObject) result).createDataObject("object");
                node.setName(item.getName());
                setRecordStateIfDefined(node, recordState);
                setContentMetadataIfDefined(node, contentMetadata);
                setPagerIfDefined(stepContext, node, item);
                // create pager with returnTotal if is on parent
                if (parentNode.getPager() != null && parentNode.getPager().isReturnTotal()) {
                    Pager pager = getOrCreatePager(stepContext, node);
                    pager.setReturnTotal(true);
                }
            } else {
                // An existing node reached again without an index loses its single-record pager,
                // widening it back to all records.
                unsetPagerIfNeeded(node, item);
            }
            result = node;
        }
        return result;
    }

    /**
     * When the topmost SDO object is a filter node, that node is the root. Otherwise the
     * containers are climbed to the enclosing CoFilter, which must then exist, and its top node is
     * returned.
     */
    private static CoFilterNode rootCoFilterNode(CoFilterNode result) {
        DataObject obj;
        if (((DataObject) result).getRootObject() instanceof CoFilterNode) { // legacy support, some filters are defined in the object
            result = (CoFilterNode) ((DataObject) result).getRootObject();
        } else {
            obj = (DataObject) result;
            while (!(obj instanceof CoFilter)) { // for API calls filter is defined on the CoFilter
                obj = obj.getContainer();
            }
            result = ((CoFilter) obj).getObject();
        }
        return result;
    }

    /**
     * Returns the node's existing pager when it has one, so settings already on it are kept.
     */
    private static Pager getOrCreatePager(StepContext stepContext, CoFilterNode node) {
        Pager pager = node.getPager();
        if (pager == null) {
            pager = (Pager) stepContext.getRepository().getHelperContext().getDataFactory().create(Pager.class);
            node.setPager(pager);
        }
        return pager;
    }

    /**
     * Nothing happens for an element without an index. An element with index 2 gives a pager with
     * firstRecord 2 and recordsToReturn 1.
     */
    private static void setPagerIfDefined(StepContext stepContext, CoFilterNode node,
            ViewTransformUtil.PathElementHolder item) {
        if (item.getIndex() != null) {
            Pager pager = getOrCreatePager(stepContext, node);
            // a single record, positioned by the index
            pager.setRecordsToReturn(1);
            pager.setFirstRecord(item.getIndex());
        }
    }

    private static void unsetPagerIfNeeded(CoFilterNode node, ViewTransformUtil.PathElementHolder item) {
        // Any pager returning exactly one record is treated as index-based here, including one set
        // by the caller.
        if (node.getPager() != null && node.getPager().getRecordsToReturn() == 1 && item.getIndex() == null) {
            node.setPager(null); // remove single record pager when no index is requested
        }
    }

    /**
     * A null list leaves the node's current record state untouched.
     */
    private static void setRecordStateIfDefined(CoFilterNode node, List<?> recordState) {
        if (recordState != null) {
            node.setRecordState(recordState);
        }
    }

    private static void setContentMetadataIfDefined(CoFilterNode node, List<String> contentMetadata) {
        if (contentMetadata != null) {
            // BVT implies MERGE. The list passed in is modified, so the caller's list and every
            // other node sharing it also gain MERGE, and the list must be mutable.
            if (contentMetadata.contains("BVT") && !contentMetadata.contains("MERGE")) {
                contentMetadata.add("MERGE");
            }
            node.setContentMetadata(contentMetadata);
        }
    }

}
