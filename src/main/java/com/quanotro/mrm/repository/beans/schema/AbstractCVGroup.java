/*
 * Wraps a JAXB group element from the transform configuration as a tree of CVTransformation and
 * CVGroup wrappers. It keeps each wrapper list in step with the element's own lists when children
 * are added or removed. setDataObject rebuilds both wrapper lists from the element, and every
 * child gets this group as its parent, which lets getParentMapping and the path methods climb
 * towards the root. The root mapping's support flags decide which generated transformations and
 * which MERGE group getTransformations and getGroups append. The lookup helpers search only the
 * direct children, by type, name, source or target.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.AbstractCVGroupElement;
import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVGroupElement;
import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVTransformationElement;
import com.quanotro.mrm.repository.util.BVTTransformation;
import com.quanotro.mrm.repository.util.MatchTransformation;
import com.quanotro.mrm.repository.util.TRUSTTransformation;
import com.quanotro.mrm.repository.util.ViewTransformUtil;
import com.quanotro.mrm.repository.util.VirtualTransformationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

public abstract class AbstractCVGroup<E extends AbstractCVGroupElement, P extends ObjectContainer>
    extends XmlObject<E, P> implements BENodeGroup {
    private static final long serialVersionUID = 1L;

    /**
     * Wrappers for the element's transformation entries, in element order. Only setDataObject,
     * addTransformation and removeTransformation change this list, and each changes the element
     * list along with it.
     */
    private List<CVTransformation> transformations = new ArrayList<>();
    private List<CVGroup> groups = new ArrayList<>();

    protected AbstractCVGroup(E dataObject) {
        super(dataObject);
    }

    @Override
    public void setDataObject(E dataObject) {
        super.setDataObject(dataObject);

        List<CVTransformationElement> transformationElements = dataObject.getTransformation();
        // Cleared before rebuilding so that a repeated setDataObject replaces the wrappers instead
        // of appending to them. The group list below is handled the same way.
        transformations.clear();
        for (CVTransformationElement transformationElement : transformationElements) {
            CVTransformation cvTransformation = new CVTransformation();
            cvTransformation.setParent(this);
            cvTransformation.setDataObject(transformationElement);
            transformations.add(cvTransformation);
        }
        List<CVGroupElement> groupElements = dataObject.getGroup();
        groups.clear();
        for (CVGroupElement groupElement : groupElements) {
            CVGroup cvGroup = new CVGroup();
            cvGroup.setParent(this);
            cvGroup.setDataObject(groupElement);
            groups.add(cvGroup);
        }
    }

    @Override
    public Collection<Object> getChildObjects() {
        // A live view over both lists, transformations first and then groups, so later additions
        // show up without calling this again.
        return new CompositeCollection(new Collection[] { transformations, groups });
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public void setName(String name) {
        getDataObject().setName(name);
    }

    public List<CVTransformation> getTransformations() {
        return Collections.unmodifiableList(this.transformations);
    }

    public void addTransformation(CVTransformation cvTransformation) {
        cvTransformation.setParent(this);
        transformations.add(cvTransformation);
        // The element list is updated as well, so the JAXB element keeps the same children as the
        // wrapper list.
        getDataObject().getTransformation().add(cvTransformation.getDataObject());
    }

    public void removeTransformation(CVTransformation cvTransformation) {
        // Parent and element are touched only if the wrapper was actually in this group. An
        // unknown wrapper leaves everything unchanged.
        if (transformations.remove(cvTransformation)) {
            cvTransformation.setParent(null);
            getDataObject().getTransformation().remove(cvTransformation.getDataObject());
        }
    }

    @Override
    public List<BENodeTransformation> getTransformations(MrmRepository mrmRepository) {
        // Result order: the pending-protected virtual transformation, then the explicit
        // transformations, then system fields, TRUST, BVT, the merge source/origin pair and match.
        // Each is added only when the root mapping supports it. TRUST is built from the explicit
        // transformations only.
        List<BENodeTransformation> beNodeTransformations = new ArrayList<>();
        if (getParentMapping().supportsPendingProtected()) {
            beNodeTransformations.add(VirtualTransformationUtil.createPendingProtectedFieldTransformation(mrmRepository, this));
        }
        beNodeTransformations.addAll(transformations);
        if (getParentMapping().supportsImplicitRowId()) {
            beNodeTransformations.add(VirtualTransformationUtil.createSystemFieldsTransformation(mrmRepository, this));
        }
        if (getParentMapping().supportsTRUST()) {
            beNodeTransformations.add(TRUSTTransformation.create(transformations));
        }
        if (getParentMapping().supportsBVT()) {
            beNodeTransformations.add(new BVTTransformation(this));
        }
        if (getParentMapping().supportsMERGE_SOURCE()) {
            beNodeTransformations.add(new MergeSourceTransformation());
            beNodeTransformations.add(new MergeOriginTransformation());
        }
        if (getParentMapping().supportsMATCH()) {
            beNodeTransformations.add(new MatchTransformation(this));
        }
        return beNodeTransformations;
    }

    /**
     * Finds which input field feeds an output field through "direct" transformations. It looks for
     * an output whose field equals outFieldName, then for the input with that output's name, and
     * returns that input's field. For example, output name "v" with field "OUT" and input name "v"
     * with field "IN" gives "IN" for "OUT". An output match without a same-named input keeps the
     * search going; null means no pair exists.
     */
    public String findInputField(String outFieldName) {
        for (CVTransformation transformation : transformations) {
            if (StringUtils.equals(transformation.getType(), "direct")) {
                List<? extends InOut> outputs = transformation.getOutputs();
                for (InOut output : outputs) {
                    if (StringUtils.equals(output.getField(), outFieldName)) {
                        for (InOut inOut : transformation.getInputs()) {
                            if (StringUtils.equals(inOut.getName(), output.getName())) {
                                return inOut.getField();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when childName names no child group but some transformation output writes to a field
     * under it, e.g. childName "addr" and output field "addr.city". The appended dot keeps
     * "addr2.city" from matching.
     */
    public boolean isPartChild(String childName) {
        if (findGroupByName(childName) != null) {
            return false;
        }
        for (CVTransformation transformation : transformations) {
            for (InOut output : transformation.getOutputs()) {
                if (StringUtils.startsWith(output.getField(), childName + ".")) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<CVGroup> getGroups() {
        // Returns the internal list, not a copy. Use addGroup and removeGroup so that the
        // element's group list changes too.
        return groups;
    }

    @Override
    public List<BENodeGroup> getGroups(MrmRepository mrmRepository) {
        // Copies the explicit groups and appends a MERGEGroup wrapping this group when the root
        // mapping supports MERGE. The returned list is new, so changing it leaves this group
        // unchanged.
        List<BENodeGroup> cvGroups = new ArrayList<>();
        cvGroups.addAll(groups);
        if (getParentMapping().supportsMERGE()) {
            cvGroups.add(new MERGEGroup(this));
        }
        return cvGroups;
    }

    public void addGroup(CVGroup cvGroup) {
        cvGroup.setParent(this);
        groups.add(cvGroup);
        // As with transformations, the element's group list is updated alongside the wrapper list.
        getDataObject().getGroup().add(cvGroup.getDataObject());
    }

    public void removeGroup(CVGroup cvGroup) {
        if (groups.remove(cvGroup)) {
            cvGroup.setParent(null);
            getDataObject().getGroup().remove(cvGroup.getDataObject());
        }
    }

    public CVGroup findGroupBySource(String source) {
        for (CVGroup group : groups) {
            // The group's source goes through ViewTransformUtil.removeIndex before the comparison,
            // while the argument is compared as given. The first match in list order wins.
            if (Objects.equals(ViewTransformUtil.removeIndex(group.getSource()), source)) {
                return group;
            }
        }
        return null;
    }

    public CVGroup findGroupByTarget(String target) {
        for (CVGroup group : groups) {
            if (Objects.equals(ViewTransformUtil.removeIndex(group.getTarget()), target)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Returns the first child group whose dot-split target path matches target[index],
     * target[index+1], and so on, segment by segment, never reading at or past maxLength. E.g.
     * target {"a","b","c"}, index 1, maxLength 3 and group target "b.c": "b" equals target[1], "c"
     * equals target[2], i reaches 2 and the group is returned. Groups with a null or empty target
     * are skipped.
     */
    public CVGroup findGroupByTarget(String[] target, int index, int maxLength) {
        int k = index;
        for (CVGroup group : groups) {
            // p restarts at index for each group and advances inside the loop condition.
            int p = k;
            String targetPath = ViewTransformUtil.removeIndex(group.getTarget());
            if (targetPath == null || targetPath.isEmpty()) {
                continue;
            }
            String[] split = targetPath.split("\\.");
            int i;
            // The loop stops at the first mismatch or when p reaches maxLength. Only a full run
            // over split, with i equal to split.length, counts as a match.
            for (i = 0; i < split.length && p < maxLength && Objects.equals(split[i], target[p++]); i++);
            if (i == split.length) {
                return group;
            }
        }
        return null;
    }

    public CVGroup findGroupByName(String name) {
        for (CVGroup group : groups) {
            if (Objects.equals(group.getName(), name)) {
                return group;
            }
        }
        return null;
    }

    @SuppressWarnings ("unchecked")
    public CVMapping<?> getParentMapping() {
        AbstractCVGroup parent = this;
        while (parent instanceof CVGroup) {
            parent = (AbstractCVGroup) ((CVGroup) parent).getParent();
        }
        return (CVMapping<?>) parent;
    }

    /**
     * Computes source dot-separated path to the current group from the root CVGroup or CVMapping
     */
    public String getSourcePath(MrmRepository repository) {
        // Each AbstractCVGroup on the way up, starting with this one, prepends its source. For
        // example, sources "x" (outermost), "y" and "z" (this group) give "x.y.z". The climb stops
        // at the first parent that is not an AbstractCVGroup.
        String path = null;
        ObjectContainer parent = this;
        while (parent instanceof AbstractCVGroup) {
            AbstractCVGroup group = (AbstractCVGroup) parent;
            String source = group.getSource(repository);
            path = path == null ? source : source + '.' + path;
            parent = group.getParent();
        }
        return path;
    }

    /**
     * Computes target dot-separated path to the current group from the root CVGroup or CVMapping
     */
    public String getTargetPath(MrmRepository repository) {
        // Same climb as getSourcePath, joining each group's target instead of its source.
        String path = null;
        ObjectContainer parent = this;
        while (parent instanceof AbstractCVGroup) {
            AbstractCVGroup group = (AbstractCVGroup) parent;
            String target = group.getTarget(repository);
            path = path == null ? target : target + '.' + path;
            parent = group.getParent();
        }
        return path;
    }

}
