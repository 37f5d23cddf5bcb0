package com.valmeto.mdm.api.merge;

import com.valmeto.mdm.boc.BaseObjectRow;

/**
 * Target base object to merge into.
 */
public class TargetBaseObjectMergeData {

    // Target base object to merge into
    private BaseObjectRow targetBaseObject;

    // Original target base object prior to merge processing.
    private Object originalTargetBaseObject;

    public TargetBaseObjectMergeData(BaseObjectRow aTargetBaseObject) {
        targetBaseObject = aTargetBaseObject;
    }

    /**
     * The original object is held untyped. Only this constructor sets it; otherwise it stays null.
     */
    public TargetBaseObjectMergeData(BaseObjectRow aTargetBaseObject, Object aOoriginalTargetBaseObject) {
        this(aTargetBaseObject);
        originalTargetBaseObject = aOoriginalTargetBaseObject;
    }

    public BaseObjectRow getTargetBaseObject() {
        return targetBaseObject;
    }

    public Object getOriginalTargetBaseObject() {
        return originalTargetBaseObject;
    }

}
