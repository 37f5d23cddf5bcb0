/*
 * Base for a transformation input or output: a named binding of a field path to a value that can
 * also be marked as null. Every property is read from and written to the wrapped element directly.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVInOutElement;

public abstract class CVInOut
    extends XmlObject<CVInOutElement, CVTransformation>
    implements InOut {

    private static final long serialVersionUID = 1L;

    public CVInOut() {
        this(new CVInOutElement());
    }

    public CVInOut(CVInOutElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public void setName(String value) {
        getDataObject().setName(value);
    }

    /**
     * Returns the field path without any array type indexing elements
     * accessors.
     */
    public String getFieldPath() {
        // strip off any array indexing
        String fPath = getField();
        // remove [#] index
        if (fPath != null) {
            // Removes every bracketed run of digits, so "a[0].b[12]" becomes "a.b". Brackets that
            // hold anything else, such as "[i]", are kept, and a null field stays null.
            fPath = fPath.replaceAll("\\[\\d+\\]", "");
        }
        return fPath;
    }

    @Override
    public String getField() {
        return getDataObject().getField();
    }

    public void setField(String value) {
        getDataObject().setField(value);
    }

    @Override
    public String getValue() {
        return getDataObject().getValue();
    }

    public void setValue(String value) {
        getDataObject().setValue(value);
    }

    @Override
    public boolean isNullValue() {
        return getDataObject().isNullValue();
    }

    public void setNullValue(Boolean value) {
        getDataObject().setNullValue(value);
    }
}
