/*
 * Wraps a CVTransformationElement and keeps two wrapper lists, inputs and outputs, in step with
 * the element's own input and output lists. setDataObject rebuilds both wrapper lists from the
 * element and links each wrapper to this transformation as parent. The add and remove methods
 * change the wrapper list, the parent link and the element list together. Readers get unmodifiable
 * views. The lookup helpers search inputs or outputs by name, by field or by field prefix, and
 * CVMapping uses the prefix checks to resolve paths.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVInOutElement;
import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVTransformationElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * Transformation configuration object implementation based on XML beans.
 */
public class CVTransformation extends XmlObject<CVTransformationElement, AbstractCVGroup<?, ?>>
        implements BENodeTransformation {
    private static final long serialVersionUID = 2847351957616935638L;

    /**
     * Inputs
     */
    private List<CVInput> inputs = new ArrayList<CVInput>();

    /**
     * Outputs
     */
    private List<CVOutput> outputs = new ArrayList<CVOutput>();

    public CVTransformation() {
        this(new CVTransformationElement());
    }

    public CVTransformation(CVTransformationElement dataObject) {
        super(dataObject);
    }

    @Override
    public void setDataObject(CVTransformationElement dataObject) {
        super.setDataObject(dataObject);

        // Clearing first makes a repeated call replace the wrappers instead of appending
        // duplicates.
        inputs.clear();
        for (CVInOutElement elem : dataObject.getInput()) {
            CVInput input = new CVInput(elem);
            // ArrayList.add always returns true, so every wrapper built here gets this
            // transformation as parent.
            if (inputs.add(input)) {
                input.setParent(this);
            }
        }

        outputs.clear();
        for (CVInOutElement elem : dataObject.getOutput()) {
            CVOutput output = new CVOutput(elem);
            if (outputs.add(output)) {
                output.setParent(this);
            }
        }
    }

    public List<CVInput> getInputList() {
        // A read-only view: callers cannot add to it and bypass the element sync, but it still
        // reflects later addInput and removeInput calls.
        return Collections.unmodifiableList(inputs);
    }

    @Override
    public List<? extends InOut> getInputs() {
        return getInputList();
    }

    public List<CVOutput> getOutputList() {
        return Collections.unmodifiableList(outputs);
    }

    @Override
    public List<? extends InOut> getOutputs() {
        return getOutputList();
    }

    public void addInput(CVInput input) {
        // The element list is touched only when the wrapper list changed, which keeps the two
        // lists aligned.
        if (inputs.add(input)) {
            input.setParent(this);
            getDataObject().getInput().add(input.getDataObject());
        }
    }

    public void removeInput(CVInput input) {
        if (inputs.remove(input)) {
            // The parent link is cleared before the element entry is removed, so a removed input
            // no longer builds its uid under this transformation.
            input.setParent(null);
            getDataObject().getInput().remove(input.getDataObject());
        }
    }

    public void addOutput(CVOutput output) {
        if (outputs.add(output)) {
            output.setParent(this);
            getDataObject().getOutput().add(output.getDataObject());
        }
    }

    public void removeOutput(CVOutput output) {
        if (outputs.remove(output)) {
            output.setParent(null);
            getDataObject().getOutput().remove(output.getDataObject());
        }
    }

    @Override
    public String getName() {
        // Falls back to the type when the name is null or empty; for example, an unnamed element
        // of type "direct" is named "direct".
        return StringUtils.defaultIfEmpty(getDataObject().getName(), getDataObject().getType());
    }

    public void setName(String name) {
        getDataObject().setName(name);
    }

    @Override
    public String getFunction() {
        return getDataObject().getFunction();
    }

    public void setFunction(String function) {
        getDataObject().setFunction(function);
    }

    @Override
    public String[] getGlobalUid(MrmRepository mrmRepository) {
        String[] puid = getParent().getGlobalUid(mrmRepository);
        return HubObject.appendGlobalUid(puid, "Transformations", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository mrmRepository) {
        return QuanotroObjectType.TRANSFORMATION_TRANSFORMATION;
    }

    /**
     * Gets the type of the transformation node.
     *
     * @return The type value.
     */
    @Override
    public String getType() {
        return getDataObject().getType();
    }

    public void setType(String type) {
        getDataObject().setType(type);
    }

    @Override
    public Collection<Object> getChildObjects() {
        // CompositeCollection joins the two live lists, inputs first, without copying them, so
        // later changes show through.
        final CompositeCollection collection = new CompositeCollection();
        collection.addComposited(inputs);
        collection.addComposited(outputs);
        return collection;
    }

    @Override
    public String getStatusOutput() {
        return getDataObject().getStatusOutput();
    }

    public void setStatusOutput(String value) {
        getDataObject().setStatusOutput(value);
    }

    @Override
    public String getStatusSuccess() {
        return getDataObject().getStatusSuccess();
    }

    public void setStatusSuccess(String value) {
        getDataObject().setStatusSuccess(value);
    }

    /**
     * Returns the first input whose name equals the argument; a null name throws
     * NullPointerException, and no match gives null.
     */
    public InOut findInputByName(String name) {
        for (InOut inout : getInputs()) {
            if (name.equals(inout.getName())) {
                return inout;
            }
        }
        return null;
    }

    public InOut findInputByField(String field) {
        for (InOut inout : getInputs()) {
            if (field.equals(inout.getField())) {
                return inout;
            }
        }
        return null;
    }

    public InOut findOutputByName(String name) {
        for (InOut inout : getOutputs()) {
            if (name.equals(inout.getName())) {
                return inout;
            }
        }
        return null;
    }

    public InOut findOutputByField(String field) {
        for (InOut inout : getOutputs()) {
            if (field.equals(inout.getField())) {
                return inout;
            }
        }
        return null;
    }

    /**
     * CVMapping passes a segment followed by "."; a prefix "addr." matches field "addr.city" but
     * not "address".
     */
    public boolean hasFieldWithPrefix(String prefix) {
        return hasInputFieldWithPrefix(prefix) || hasOutputFieldWithPrefix(prefix);
    }

    public boolean hasInputFieldWithPrefix(String prefix) {
        for (InOut inout : getInputs()) {
            final String field = inout.getField();
            // Inputs without a field are skipped rather than failing.
            if (field != null && field.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasOutputFieldWithPrefix(String prefix) {
        for (InOut inout : getOutputs()) {
            final String field = inout.getField();
            if (field != null && field.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDirect() {
        // Exact, case-sensitive comparison; a null type gives false.
        return "direct".equals(getType());
    }
}
