package com.valmeto.search;

/**
 * One bucket of a range facet: values from "from" (included) to "to" (excluded), shown with a
 * label.
 */
public class FacetRange {

    /**
     * All fields are final, so a bucket never changes after construction.
     */
    private final String fieldName;
    private final String label;
    private final Object from;
    private final Object to;

    /**
     * Creates the bucket.
     *
     * @param fieldName the facet field
     * @param label the label, which also names the bucket in the results
     * @param from the lower bound, a number or a date text
     * @param to the upper bound, a number or a date text
     */
    public FacetRange(String fieldName, String label, Object from, Object to) {
        // Nothing is checked here: a null bound, bounds of different kinds, or a "from" that is
        // not below "to" are all kept as given.
        this.fieldName = fieldName;
        this.label = label;
        this.from = from;
        this.to = to;
    }

    /**
     * Returns the facet field.
     *
     * @return the field name
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Returns the label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the lower bound.
     *
     * @return the lower bound
     */
    public Object getFrom() {
        return from;
    }

    /**
     * Returns the upper bound.
     *
     * @return the upper bound
     */
    public Object getTo() {
        return to;
    }
}
