/*
 * Trims a composite data object down to the fields a CoFilter asks for. projectCO() picks the
 * object to project: either the input itself or its first instance property of a recognised CO
 * type. The recursive projectCO(sdo, node) then walks that object's set properties. Lists and
 * pager items recurse with a child filter node, MERGE pagers are unset unless the content metadata
 * names them, and single fields are unset or descended into. Missing child filter nodes are built
 * when first needed and cached by name for that call. The repository is fetched once and reused.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * projects {@link DataObject} according to the {@link CoFilter}
 *
 */
public class ProjectionCoCore {

    /**
     * True for root, lookup, relationship, child or pager types. Decides whether an object is
     * itself a projection target.
     */
    private static boolean checkType(Type type) {
        return CoSdoTypeHelper.isRootType(type) || CoSdoTypeHelper.isLookUpType(type) || CoSdoTypeHelper.isRelationshipType(type)
                || CoSdoTypeHelper.isChildType(type) || CoSdoTypeHelper.isPagerType(type);
    }

    /**
     * Property names whose generated child filter node copies the parent's field list. All other
     * names get only the content metadata.
     */
    private static final Set<String> CLONE_FIELDS_FOR_CHILDREN = new HashSet<String>() {
        private static final long serialVersionUID = -9216153163393617606L;
        {
            add("HISTORY");
            add("XREF");
        }
    };

    private final StepContext stepContext;
    private final DataObject inputSdo;
    private final CoFilter projectionFilter;
    private final boolean readSystemFields;
    private MrmRepository mrmRepository;

    public ProjectionCoCore(DataObject inputSdo, CoFilter projectionFilter, boolean readSystemFields, StepContext stepContext) {
        this.inputSdo = inputSdo;
        this.projectionFilter = projectionFilter;
        this.readSystemFields = readSystemFields;
        this.stepContext = stepContext;
    }

    private MrmRepository getMrmRepository() throws StepException {
        if (mrmRepository == null) {
            mrmRepository = StepHelper.getRepository(stepContext);
        }
        return mrmRepository;
    }

    /**
     * Package-private hook. Setting the repository here makes getMrmRepository skip the
     * StepContext lookup.
     */
    void setMrmRepository(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    /**
     * Only the first property whose type passes checkType is projected. The original input is
     * returned, whichever object was projected.
     */
    public DataObject projectCO() throws StepException {
        DataObject sdoToProject = null;

        if (!checkType(inputSdo.getType())) {
            for (Object o : inputSdo.getInstanceProperties()) {
                Property property = (Property) o;

                if (checkType(property.getType())) {
                    sdoToProject = inputSdo.getDataObject(property);
                    break;
                }

            }
        } else {
            sdoToProject = inputSdo;
        }

        projectCO(sdoToProject, projectionFilter.getObject());

        return inputSdo;
    }

    /**
     * 
     * @param sdo to project
     * @param filterNode filter describes how to project composite entity fields on the top level
     * @throws StepException if error occurs during in bean
     */
    public void projectCO(DataObject sdo, CoFilterNode filterNode) throws StepException {

        // A new checker for each object decides whether it can be projected and which fields are
        // required. Returning early leaves the object and all its children untouched.
        ProjectionCOChecker projectionCOChecker = new ProjectionCOChecker(stepContext, readSystemFields, sdo);
        projectionCOChecker.setMrmRepository(getMrmRepository());

        if (!projectionCOChecker.canBeProjected()) {
            return;
        }

        // get filter field to be included in the result CO
        Set<String> projection = ProjectionCOChecker.getProjectionFieldsSet(filterNode.getFields());

        // convert filter list to Map name->CoFilterNode
        Map<String, List<CoFilterNode>> filterNodeMap = ReadCOHelper.toMap(filterNode);

        // iterate properties
        List<Property> properties = sdo.getInstanceProperties();
        for (Property property : properties) {
            Type propertyType = property.getType();
            if (sdo.isSet(property)) {
                String propertyName = property.getName();
                // Many-valued properties are never unset here. Every element recurses with the
                // same filter node for the property name.
                if (property.isMany()) {
                    List<?> sdos = sdo.getList(property);
                    for (Object obj : sdos) {
                        DataObject item = (DataObject) obj;
                        projectCO(item, getFilterNode(filterNode, propertyName, filterNodeMap));
                    }
                } else if (CoSdoTypeHelper.isPagerType(propertyType)) {
                    // MERGE is kept only when the parent node's content metadata lists it, and it
                    // is never descended into.
                    if (StringUtils.equals(propertyName, "MERGE")) {
                        //remove "merge" field if it is not included into filter
                        if (!filterNode.getContentMetadata().contains("MERGE")) {
                            sdo.unset(property);
                        }
                    } else {
                        // Any other pager keeps its pager object. Each entry in its items list is
                        // projected with one shared child node.
                        Property items = CoSdoTypeHelper.getItemsProperty(propertyType);
                        DataObject pager = sdo.getDataObject(property);
                        CoFilterNode childFilterNode = getFilterNode(filterNode, propertyName, filterNodeMap);
                        for (Object obj : pager.getList(items)) {
                            DataObject item = (DataObject) obj;
                            projectCO(item, childFilterNode);
                        }
                    }
                } else {
                    // Example: a field that is not required, not suppressed, writable, not named
                    // label and not in the projection gives unSet true. A plain or lookup field is
                    // then unset, but a contained child is kept and recursed so its own required
                    // fields survive.
                    boolean unSet = shouldBeUnSet(projectionCOChecker, projection, property, filterNode.isSuppress());
                    boolean containment = property.isContainment(); // it could be child type
                    boolean lookup = CoSdoTypeHelper.isLookUpType(propertyType);
                    // unset value if we do not need it in projection
                    if (unSet && (!containment || lookup)) {
                        sdo.unset(property);
                    } else {
                        // go deeper if property is a container
                        if (containment) {
                            DataObject childDataObject = sdo.getDataObject(property);
                            projectCO(childDataObject, getFilterNode(filterNode, propertyName, filterNodeMap));
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: required wins over suppression, and suppression wins over the projection set.
     * Read-only properties and one named label are kept unless suppressed.
     */
    private boolean shouldBeUnSet(ProjectionCOChecker projectionCOChecker, Set<String> projection, Property property,
            boolean suppressed) throws StepException {
        if (projectionCOChecker.isRequired(property.getName())) {
            return false;
        }
        if (suppressed) {
            return true;
        }
        return !property.isReadOnly() && !"label".equals(property.getName())
                && !projectionCOChecker.shouldBeAdded(property.getName(), projection);
    }

    /**
     * When no node exists for the name, a new one is created with the parent's content metadata
     * (plus its fields for HISTORY or XREF). It is stored as a one-element list so siblings reuse
     * it. Only index 0 is ever returned.
     */
    private CoFilterNode getFilterNode(CoFilterNode parentFilterNode, String propertyName,
            Map<String, List<CoFilterNode>> filterNodeMap) {
        if (filterNodeMap.get(propertyName) == null) {
            // no need to consider multi child
            CoFilterNode node = (CoFilterNode) stepContext.getRepository().getCsBaseTypes().create("CoFilterNode");
            node.setName(propertyName);
            node.setContentMetadata(parentFilterNode.getContentMetadata());
            if (CLONE_FIELDS_FOR_CHILDREN.contains(propertyName)) {
                node.setFields(parentFilterNode.getFields());
            }
            filterNodeMap.put(propertyName, Collections.singletonList(node));
        }

        return filterNodeMap.get(propertyName).get(0);
    }

}
