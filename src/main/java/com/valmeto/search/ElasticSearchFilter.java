package com.valmeto.search;

/**
 * A condition search results must meet without it affecting their score: the field has a value,
 * one of several values, or a value within a range. Set exactly one of term, values or range.
 */
public class ElasticSearchFilter {

    private final String field;
    private Object term;
    private Object[] inValues;
    private Object rangeFrom;
    private Object rangeTo;
    private boolean range;

    /**
     * Creates a filter on a field.
     *
     * @param field the field path
     */
    public ElasticSearchFilter(String field) {
        this.field = field;
    }

    /**
     * Returns the field path.
     *
     * @return the field
     */
    public String getField() {
        return field;
    }

    /**
     * Returns the value the field must have.
     *
     * @return the value, or null
     */
    public Object getTerm() {
        return term;
    }

    /**
     * Requires the field to have a value.
     *
     * @param term the value
     */
    public void setTerm(Object term) {
        this.term = term;
    }

    /**
     * Returns the values of which the field must have one.
     *
     * @return the values, or null
     */
    public Object[] getInValues() {
        return inValues;
    }

    /**
     * Requires the field to have one of several values.
     *
     * @param inValues the values
     */
    public void setInValues(Object[] inValues) {
        this.inValues = inValues;
    }

    /**
     * Requires the field to lie within a range, both ends included. An end that is null or an
     * empty text leaves that side open.
     *
     * @param from the lower bound
     * @param to the upper bound
     */
    public void setRange(Object from, Object to) {
        this.range = true;
        this.rangeFrom = from;
        this.rangeTo = to;
    }

    /**
     * Tells whether the filter is a range.
     *
     * @return true for a range
     */
    public boolean isRange() {
        return range;
    }

    /**
     * Returns the lower bound of the range.
     *
     * @return the lower bound, or null
     */
    public Object getRangeFrom() {
        return rangeFrom;
    }

    /**
     * Returns the upper bound of the range.
     *
     * @return the upper bound, or null
     */
    public Object getRangeTo() {
        return rangeTo;
    }
}
