/*
 * Extends a BVT field with the rowid of its base object. The constructor copies the name, value,
 * lineage, source key and system name, and leaves rowidObject null until it is set.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.quanotro.sif.message.BvtField;

class BeBvtField extends BvtField {

    private static final long serialVersionUID = -6794936445140629961L;
    private String rowidObject;

    BeBvtField(BvtField bvtField) {
        super(bvtField.getName(),bvtField.getValue(),bvtField.getRowidLineage(),bvtField.getSourceKey(),bvtField.getSystemName());
    }

    public String getRowidObject() {
        return rowidObject;
    }

    public void setRowidObject(String rowidObject) {
        this.rowidObject = rowidObject;
    }
}
