package com.valmeto.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A facet to count search results by: the distinct values of a field, or, when ranges are given,
 * the results within each range.
 */
public class ElasticSearchFacet {

    /**
     * Type of the values a facet counts.
     */
    public enum ES_DATA_TYPE {
        /** Text values, counted per distinct value. */
        STRING,
        /** Whole numbers. */
        INT,
        /** Decimal numbers. */
        NUMBER,
        /** Dates. */
        DATE
    }

    private final String fieldName;
    private ES_DATA_TYPE dataType = ES_DATA_TYPE.STRING;
    private List<FacetRange> ranges = new ArrayList<>();

    /**
     * Creates a facet counting the distinct values of a field.
     *
     * @param fieldName the field path, child entity fields as "Child.field"
     */
    public ElasticSearchFacet(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Returns the field path.
     *
     * @return the field name
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Returns the type of the values.
     *
     * @return the data type, STRING unless set otherwise
     */
    public ES_DATA_TYPE getDataType() {
        return dataType;
    }

    /**
     * Sets the type of the values.
     *
     * @param dataType the data type
     */
    public void setDataType(ES_DATA_TYPE dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns the ranges; empty for a facet of distinct values.
     *
     * @return the ranges
     */
    public List<FacetRange> getRanges() {
        return ranges;
    }

    /**
     * Sets the ranges.
     *
     * @param ranges the ranges; null for none
     */
    public void setRanges(List<FacetRange> ranges) {
        this.ranges = ranges == null ? new ArrayList<FacetRange>() : ranges;
    }
}
