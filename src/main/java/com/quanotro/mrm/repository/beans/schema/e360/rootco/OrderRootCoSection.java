/*
 * A BasicChange carrying a single sections string, which is empty until set; getObjectType returns
 * null.
 */
package com.quanotro.mrm.repository.beans.schema.e360.rootco;

import com.quanotro.mrm.repository.change.BasicChange;

public class OrderRootCoSection extends BasicChange {

    private static final long serialVersionUID = 1L;

    private String sections = "";

    public String getSections() {
        return sections;
    }

    public void setSections(String sections) {
        this.sections = sections;
    }

    @Override
    public String getObjectType() {
        return null;
    }

}
